package net.tordador.brokxpro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Locale;

import net.tordador.brokxpro.Adapters.PropertyListingAdapter;
import net.tordador.brokxpro.Async.ExportPropertyDetails;
import net.tordador.brokxpro.Helpers.DBHelper;
import net.tordador.brokxpro.Helpers.RequestPermissionsHelper;
import net.tordador.brokxpro.Models.PropertyModel;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * This is the main activity of this application.
 * Here, all properties added by user are listed in
 * {@link #rvPropertyListing RecyclerView}. <br />
 * <br />
 * Here one can search properties by giving any keyword related to
 * property in {@link #toolbar ActionBar} where on each letter written
 * results are filtered related to it. <br />
 * <br />
 * In home screen (listing properties) there is floating action button
 * which indicates to add new property in app. <br />
 * <br />
 * In this activity to backup and restore app properties, one can go via
 * the options menu where an option is given to start
 * {@link DataBackup} activity. <br />
 * <br />
 * Features like my profile, advance search, export property details,
 * backup and restore, terms and conditions and about us are available
 * in form of options in top menu.
 *
 * @see AddProperty
 * @see Profile
 * @see AdvanceSearch
 * @see ExportPropertyDetails
 * @see DataBackup
 * @see TermsAndConditions
 * @see About
 */
public class PropertyListing extends AppCompatActivity {

    /**
     * This {@link ArrayList<PropertyModel>} is a source of data for {@link #rvPropertyListing RecyclerView}
     */
    private ArrayList<PropertyModel> propertyModelList = new ArrayList<>();

    /**
     * {@link RecyclerView} which display read properties
     * list from database in form of {@link CardView}.
     */
    private RecyclerView rvPropertyListing;

    /**
     * An adapter object for {@link #rvPropertyListing RecyclerView}.
     */
    private PropertyListingAdapter adapterPropertyListing;

    /**
     * This {@link Toolbar} is an customized actionBar
     * which is shown on top of activity. Here user
     * can get access to options from button shown at
     * right side of toolbar.
     */
    private Toolbar toolbar;

    /**
     * {@link LinearLayout} object which is visible when
     * there is no property present in SQLite database.
     */
    private LinearLayout linearLayoutNoRecords;

    /**
     * Showcase view helper class object
     */
    private ShowcaseView showcaseView;

    /**
     * Counter to guide through list of showcase view items one at a time
     */
    private int counter = 0;

    /**
     * To keep track if back button is pressed once or more than once
     */
    private boolean doubleBackToExitPressedOnce = false;

    /**
     * Three dots menu object in ActionBar for {@link ShowcaseView}
     */
    private View menu3dots;

    /**
     * Resources of the application
     */
    private Resources resources;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so the custom fonts apply to every view this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_listing);

        // Get toolbar object instance from given layout
        toolbar = findViewById(R.id.toolbar_property_listing);

        // Set toolbar as ActionBar in activity
        setSupportActionBar(toolbar);

        /* *** START - Initialize showcase view *** */
        {
            resources = getResources();

            // Set layout params for ShowcaseView button
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Pins the showcase button to the bottom-left corner of its parent.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // Converts 16dp to pixels for the current screen and truncates toward zero. For
            // example, a density of 2.0 gives a margin of 32 px, and 1.5 gives 24 px.
            int margin = (int) (resources.getDisplayMetrics().density * 16);
            layoutParams.setMargins(margin, margin, margin, margin);

            // Get instance of floating action button
            FloatingActionButton fab = findViewById(R.id.fab_add_property);

            // Attach onClick event to floating action button
            fab.setOnClickListener(view ->
                    startActivity(new Intent(getBaseContext(), AddProperty.class)));

            // Initialize ShowcaseView
            showcaseView = new ShowcaseView
                    .Builder(this)
                    .setTarget(new ViewTarget(fab))
                    .setOnClickListener(view -> loadNextShowcaseView())
                    .setContentTitle(resources.getString(R.string.showcase_add_property_title))
                    .setContentText(resources.getString(R.string.showcase_add_property_content))
                    .singleShot(1989)
                    .build();

            // Set position of ShowcaseView button
            showcaseView.setButtonPosition(layoutParams);

            // Apply customized theme to ShowcaseView
            showcaseView.setStyle(R.style.CustomShowcaseTheme);

            // Set text for button displayed in ShowcaseView
            showcaseView.setButtonText(resources.getString(R.string.showcase_next_button));
        }
        /* *** END - Initialize showcase view *** */

        // Linking UI Elements
        rvPropertyListing = findViewById(R.id.rv_property_listing);
        // Fixed size lets RecyclerView skip re-measuring itself when items change. This assumes
        // the list's own bounds do not depend on its content.
        rvPropertyListing.setHasFixedSize(true);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        rvPropertyListing.addItemDecoration(itemDecoration);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvPropertyListing.setLayoutManager(layoutManager);
        linearLayoutNoRecords = findViewById(R.id.layout_listing_no_records);

        // Load list of properties
        loadPropertyListing();

        // Tracker for Google Analytics
        Tracker mTracker = ((App) getApplication()).getDefaultTracker();
        mTracker.setScreenName(getString(R.string.title_activity_properties));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Load next showcase view items in sequence
     */
    private void loadNextShowcaseView() {
        // Assumes the toolbar's second child is the ViewGroup that holds the menu item views. If
        // it is not a ViewGroup, menu3dots keeps its previous value, which is null on the first
        // step.
        View child = toolbar.getChildAt(1);
        // Each tap on the showcase button advances one step. Step 0 highlights quick search, step
        // 1 highlights more features and relabels the button to close, and step 2 hides the
        // showcase. Counter values above 2 match no case and do nothing.
        switch (counter) {
            case 0:
                // Quick search
                if (child instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) child;
                    // The first child of the menu view is taken as the search action item.
                    menu3dots = viewGroup.getChildAt(0);
                }

                // Set menu item as target to showcase view
                showcaseView.setShowcase(new ViewTarget(menu3dots), true);

                // Set text to showcase view
                showcaseView.setContentTitle(resources.getString(R.string.showcase_quick_search_title));
                showcaseView.setContentText(resources.getString(R.string.showcase_quick_search_content));
                break;

            case 1:
                // More features
                if (child instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) child;
                    // The second child of the menu view is taken as the overflow (three dots)
                    // button.
                    menu3dots = viewGroup.getChildAt(1);
                }

                // Set menu item as target to showcase view
                showcaseView.setShowcase(new ViewTarget(menu3dots), true);

                // Set text to showcase view
                showcaseView.setContentTitle(resources.getString(R.string.showcase_more_features_title));
                showcaseView.setContentText(resources.getString(R.string.showcase_more_features_content));

                // Change button text to showcase view
                showcaseView.setButtonText(resources.getString(R.string.showcase_close_button));
                break;

            case 2:
                showcaseView.hide();
                break;
        }
        // Incremented after the switch, so each click shows the step for the current value and
        // prepares the next one.
        counter++;
    }

    /**
     * Reads all active properties from database and shows them in the list,
     * or shows the empty view when there are none.
     */
    private void loadPropertyListing() {
        // The cursor is closed by try-with-resources, and the helper is closed in the finally
        // block, even when reading fails.
        DBHelper dbHandle = DBHelper.getInstance(getApplicationContext());
        try (Cursor cursor = dbHandle.getAllActiveProperties()) {
            // Clear existing list if any
            if (!propertyModelList.isEmpty()) {
                // This method runs from both onCreate and onResume, so a first launch loads twice.
                // Clearing the list first stops rows from being duplicated on each reload.
                propertyModelList.clear();
            }

            // With zero rows, the empty view is shown and the list hidden. The adapter is not
            // replaced, so it still refers to this now-empty list.
            if (cursor.getCount() > 0) {
                linearLayoutNoRecords.setVisibility(View.GONE);
                rvPropertyListing.setVisibility(View.VISIBLE);

                // Point to next row in output from database
                while (cursor.moveToNext()) {
                    // Retrieve column values
                    String expectedPrice = cursor.getString(cursor.getColumnIndex("expected_price"));
                    // Columns are looked up by name on every row. A renamed column makes
                    // getColumnIndex return -1 and the read throws, which ends up in the catch
                    // below.
                    String residenceType = cursor.getString(cursor.getColumnIndex("residence_type"));
                    String transactionType = cursor.getString(cursor.getColumnIndex("transaction_type"));
                    String location = cursor.getString(cursor.getColumnIndex("locality"));
                    String address = cursor.getString(cursor.getColumnIndex("address"));
                    String propertyType = cursor.getString(cursor.getColumnIndex("property_type"));
                    String dealType = cursor.getString(cursor.getColumnIndex("deal_type"));
                    String userType = cursor.getString(cursor.getColumnIndex("user_type"));
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    long updatedOn = cursor.getLong(cursor.getColumnIndex("updated_on"));

                    PropertyModel lstModel = new PropertyModel(id, expectedPrice, residenceType, transactionType,
                            location, address, propertyType, dealType, userType, updatedOn);

                    // Saving each model comprising property
                    propertyModelList.add(lstModel);
                }

                // Pass results to PropertyListing ListView Adapter class
                adapterPropertyListing = new PropertyListingAdapter(propertyModelList, this, rvPropertyListing, "PropertyListing");

                // Bind ListView adapter property
                rvPropertyListing.setAdapter(adapterPropertyListing);

                // Let ListView know that data is updated
                adapterPropertyListing.notifyDataSetChanged();
            } else {
                linearLayoutNoRecords.setVisibility(View.VISIBLE);
                rvPropertyListing.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Failures are only printed. The list may be left partly filled and the visibility
            // unchanged.
            e.printStackTrace();
        } finally {
            dbHandle.close();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_property_listing, menu);
        final SearchView searchView =
                (SearchView) menu.findItem(R.id.action_search_property).getActionView();
        searchView.setQueryHint(getString(R.string.label_quick_search));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to SearchView; filtering already happens
                // as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Check given value is null or not else throws NullPointerException
                if (adapterPropertyListing == null) {
                    return false;
                }

                // Filter properties by searched string that was typed in SearchView
                adapterPropertyListing.filter(newText.toLowerCase(Locale.getDefault()));
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_my_profile:
                startActivity(new Intent(getBaseContext(), Profile.class));
                return true;

            case R.id.action_advance_search:
                startActivity(new Intent(getBaseContext(), AdvanceSearch.class));
                return true;

            case R.id.action_export_details:
                // Export starts here only if the storage permission check passes. Otherwise it
                // starts from onRequestPermissionsResult once the user grants the permission.
                if (RequestPermissionsHelper.checkStoragePermission(getBaseContext(), this)) {
                    new ExportPropertyDetails(rvPropertyListing, PropertyListing.this).execute();
                }
                return true;

            case R.id.action_backup_restore:
                startActivity(new Intent(getBaseContext(), DataBackup.class));
                return true;

            case R.id.action_search_property:
                // The search item is consumed here because its action view handles all input.
                return true;

            case R.id.action_terms:
                startActivity(new Intent(getBaseContext(), TermsAndConditions.class));
                return true;

            case R.id.action_about_us:
                startActivity(new Intent(getBaseContext(), About.class));
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to this screen so that properties added or edited in other
        // activities appear.
        loadPropertyListing();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Storage permission request
        if (requestCode == 9001) {
            // grantResults can be empty if the request was interrupted, so the length is checked
            // before indexing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new ExportPropertyDetails(rvPropertyListing, PropertyListing.this).execute();
            } else {
                Snackbar.make(rvPropertyListing, getString(R.string.error_message_storage_permission), Snackbar.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clear share preferences saved for advance search
        SharedPreferences sharedPreferencesAdvanceSearch = getSharedPreferences("AdvanceSearchSavedState", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorAdvanceSearch = sharedPreferencesAdvanceSearch.edit();
        editorAdvanceSearch.clear();
        editorAdvanceSearch.apply();

        // Clear share preferences for advance search result
        SharedPreferences sharedPreferencesAdvanceSearchResult = getSharedPreferences("AdvanceSearchResultSavedState", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorAdvanceSearchResult = sharedPreferencesAdvanceSearchResult.edit();
        editorAdvanceSearchResult.clear();
        editorAdvanceSearchResult.apply();
    }

    @Override
    public void onBackPressed() {
        // Exits only on a second back press within 2000 ms of the first. A later press starts the
        // cycle again.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
        } else {
            // Set boolean value to true for next back press
            doubleBackToExitPressedOnce = true;

            Toast.makeText(this, getString(R.string.message_double_tap_exit), Toast.LENGTH_SHORT).show();

            // If default back button is not pressed in 2 seconds the reset double tap to exit
            new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
        }
    }
}
