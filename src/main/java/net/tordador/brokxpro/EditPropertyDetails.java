/*
 * Shows a form for one stored property, loads its row by the id passed in the launching intent,
 * and writes the edited values back through DBHelper. onCreate binds every widget and attaches the
 * listeners before LoadPropertyDetails runs, so the property-type listener is live when loading
 * checks a radio button. Row values pass through the string fields into loadSelectedValues, which
 * fills the widgets. The property-type radio group switches between residential and commercial
 * sections and rebuilds the residence-type spinner adapter, which loading and saving both read.
 * Saving validates the form, then inserts or updates and returns the id to the caller.
 */
package net.tordador.brokxpro;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import net.tordador.brokxpro.Helpers.CommonHelper;
import net.tordador.brokxpro.Helpers.DBHelper;
import net.tordador.brokxpro.Helpers.DateFormatHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class EditPropertyDetails extends AppCompatActivity{

    //Spinner fields
    private Spinner residenceTypeSpinner;
    /**
     * Replaced by a new adapter on every property-type change; loadSelectedValues looks up the
     * stored residence type in whichever adapter is current, so its contents must match the
     * checked property type.
     */
    private ArrayAdapter<String> residenceTypeAdapter;

    //Text View fields
    private TextView residentialTypeLabel;

    //Text fields
    private EditText contactName;
    private EditText contactNumber;
    private EditText contactEmail;
    private EditText numberOfBalconies;
    private EditText floorNumbers;
    private EditText totalFloors;
    private EditText numberOfBathrooms;
    private EditText locality;
    private EditText address;
    private EditText superBuiltUpArea;
    private EditText builtUpArea;
    private EditText carpetArea;
    private EditText availableFrom;
    private EditText expectedPrice;

    //String fields loaded from the database
    private String propertyID;
    /**
     * These strings hold one database row between LoadPropertyDetails reading the cursor and
     * loadSelectedValues copying the values into the widgets; they are not read again when saving.
     */
    private String residence_type;
    private String user_type;
    private String deal_type;
    private String property_type;
    private String furnished_status;
    private String personal_washroom;
    private String str_pantry;
    private String corner_shop;
    private String main_road;
    private String contact_name;
    private String contact_number;
    private String contact_email;
    private String number_of_balconies;
    private String floor_number;
    private String total_floors;
    private String number_of_bathrooms;
    private String str_locality;
    private String str_address;
    private String super_built_up_area;
    private String built_up_area;
    private String carpet_area;
    private String available_from;
    private String expected_price;

    private String transaction_type;

    //Radio Groups
    private RadioGroup userType;
    private RadioGroup dealType;
    private RadioGroup propertyType;
    private RadioGroup isFurnished;
    private RadioGroup personalWashroom;
    private RadioGroup pantry;
    private RadioGroup cornerShop;
    private RadioGroup mainRoad;
    private RadioGroup transactionType;

    //Radio Buttons
    private RadioButton rb_userTypeOwner;
    private RadioButton rb_userTypeAgent;
    private RadioButton rb_userTypeBuilder;
    private RadioButton rb_dealTypeSale;
    private RadioButton rb_dealTypeRent;
    private RadioButton rb_propertyTypeResidential;
    private RadioButton rb_propertyTypeCommercial;
    private RadioButton rb_isFurnishedFur;
    private RadioButton rb_isFurnishedSemiFur;
    private RadioButton rb_isFurnishedNo;
    private RadioButton rb_transactionTypeNew;
    private RadioButton rb_transactionTypeResale;
    private RadioButton rb_personalWashroomYes;
    private RadioButton rb_personalWashroomNo;
    private RadioButton rb_pantryDry;
    private RadioButton rb_pantryWet;
    private RadioButton rb_pantryNa;
    private RadioButton rb_cornerShopYes;
    private RadioButton rb_cornerShopNo;
    private RadioButton rb_mainRoadYes;
    private RadioButton rb_mainRoadNo;

    //Layouts
    private LinearLayout layoutPersonalWashroom;
    private LinearLayout layoutPantry;
    private LinearLayout layoutCornerShop;
    private LinearLayout layoutRoadFacing;
    private LinearLayout layoutNoOfBalconies;

    //Date View and Setter
    private Calendar calendarPropertyAvailableFrom;


    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy wraps the base context so its font handling applies to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_property_details);
        // Entry slide animation; goBackAction plays the matching right-slide animation on exit.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

        Toolbar toolbar = findViewById(R.id.editPropertyDetailsToolbar);
        setSupportActionBar(toolbar);
        // Show the Up button in the action bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        residentialTypeLabel        = findViewById(R.id.tv_residential_type);
        contactName                 = findViewById(R.id.et_contact_name);
        contactNumber               = findViewById(R.id.et_contact_number);
        contactEmail                = findViewById(R.id.et_contact_email);
        numberOfBalconies           = findViewById(R.id.et_number_of_balconies);
        floorNumbers                = findViewById(R.id.et_floor_number);
        totalFloors                 = findViewById(R.id.et_total_floors);
        numberOfBathrooms           = findViewById(R.id.et_number_of_bathrooms);
        locality                    = findViewById(R.id.et_locality);
        address                     = findViewById(R.id.et_address);
        superBuiltUpArea            = findViewById(R.id.et_super_built_up_area);
        builtUpArea                 = findViewById(R.id.et_built_up_area);
        carpetArea                  = findViewById(R.id.et_carpet_area);
        availableFrom               = findViewById(R.id.et_available_from);
        expectedPrice               = findViewById(R.id.et_expected_price);

        userType                    = findViewById(R.id.rg_user_type);
        dealType                    = findViewById(R.id.rg_deal_type);
        propertyType                = findViewById(R.id.rg_property_type);
        isFurnished                 = findViewById(R.id.rg_is_furnished);
        personalWashroom            = findViewById(R.id.rg_personal_washroom);
        pantry                      = findViewById(R.id.rg_pantry);
        cornerShop                  = findViewById(R.id.rg_corner_shop);
        mainRoad                    = findViewById(R.id.rg_is_road_facing);
        transactionType             = findViewById(R.id.rg_transaction_type);

        rb_userTypeOwner            = findViewById(R.id.rb_owner);
        rb_userTypeAgent            = findViewById(R.id.rb_agent);
        rb_userTypeBuilder          = findViewById(R.id.rb_builder);
        rb_dealTypeSale             = findViewById(R.id.rb_sale);
        rb_dealTypeRent             = findViewById(R.id.rb_rent);
        rb_propertyTypeResidential  = findViewById(R.id.rb_residential);
        rb_propertyTypeCommercial   = findViewById(R.id.rb_commercial);
        rb_isFurnishedFur           = findViewById(R.id.rb_furnished_furnished);
        rb_isFurnishedSemiFur       = findViewById(R.id.rb_furnished_semi_furnished);
        rb_isFurnishedNo            = findViewById(R.id.rb_furnished_no);
        rb_transactionTypeNew       = findViewById(R.id.rb_transaction_type_new);
        rb_transactionTypeResale    = findViewById(R.id.rb_transaction_type_resale);
        rb_personalWashroomYes      = findViewById(R.id.rb_personal_washroom_yes);
        rb_personalWashroomNo       = findViewById(R.id.rb_personal_washroom_no);
        rb_pantryDry                = findViewById(R.id.rb_pantry_dry);
        rb_pantryWet                = findViewById(R.id.rb_pantry_wet);
        rb_pantryNa                 = findViewById(R.id.rb_pantry_na);
        rb_cornerShopYes            = findViewById(R.id.rb_corner_shop_yes);
        rb_cornerShopNo             = findViewById(R.id.rb_corner_shop_no);
        rb_mainRoadYes              = findViewById(R.id.rb_road_facing_yes);
        rb_mainRoadNo               = findViewById(R.id.rb_road_facing_no);

        layoutPersonalWashroom      = findViewById(R.id.layout_personal_washroom);
        layoutPantry                = findViewById(R.id.layout_pantry);
        layoutCornerShop            = findViewById(R.id.layout_corner_shop);
        layoutRoadFacing            = findViewById(R.id.layout_road_facing);
        layoutNoOfBalconies         = findViewById(R.id.layout_no_of_balconies);

        Button btEditPropertyDetails = findViewById(R.id.bt_edit_property);

        residenceTypeSpinner        = findViewById(R.id.sp_residence_type);

        calendarPropertyAvailableFrom = Calendar.getInstance();


        // Listeners
        btEditPropertyDetails.setOnClickListener(v -> editPropertyDetails());

        // Fills the spinner with the residential list at start-up; clearList must be false here
        // because residenceTypeAdapter is still null until this first call creates it.
        changeResidenceSpinnerItems(getString(R.string.label_property_type_residential), false);

        // Copies the picked year, zero-based month and day into the shared calendar, then rewrites
        // the text field from it, so the field and the calendar stay in step after each pick.
        DatePickerDialog.OnDateSetListener date_start = (view, year, monthOfYear, dayOfMonth) -> {
            calendarPropertyAvailableFrom.set(Calendar.YEAR, year);
            calendarPropertyAvailableFrom.set(Calendar.MONTH, monthOfYear);
            calendarPropertyAvailableFrom.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            updatePropertyAvailableFrom();
        };

        // The picker opens at the calendar's current value, which starts at the present moment and
        // becomes the last picked date after any pick.
        availableFrom.setOnClickListener(v -> new DatePickerDialog(
                EditPropertyDetails.this, date_start,
                calendarPropertyAvailableFrom.get(Calendar.YEAR),
                calendarPropertyAvailableFrom.get(Calendar.MONTH),
                calendarPropertyAvailableFrom.get(Calendar.DAY_OF_MONTH)).show());

        // Called each time the checked property-type button changes, including when
        // loadSelectedValues checks one, so the section visibility and spinner list follow both
        // user taps and loaded data.
        propertyType.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton radioButton = group.findViewById(checkedId);
            // The choice is made by comparing button text with the commercial label; any other
            // text is treated as residential.
            if (radioButton.getText().toString().equals(getString(R.string.label_property_type_commercial))) {
                layoutPersonalWashroom.setVisibility(View.VISIBLE);
                layoutPantry.setVisibility(View.VISIBLE);
                layoutCornerShop.setVisibility(View.VISIBLE);
                layoutRoadFacing.setVisibility(View.VISIBLE);

                layoutNoOfBalconies.setVisibility(View.GONE);
                residentialTypeLabel.setText(getString(R.string.label_property_type_commercial_type));
            } else {
                layoutPersonalWashroom.setVisibility(View.GONE);
                layoutPantry.setVisibility(View.GONE);
                layoutCornerShop.setVisibility(View.GONE);
                layoutRoadFacing.setVisibility(View.GONE);

                layoutNoOfBalconies.setVisibility(View.VISIBLE);
                residentialTypeLabel.setText(getString(R.string.label_property_type_residential_type));
            }

            // Passes true so the old adapter is emptied before a new list for the chosen type
            // replaces it.
            changeResidenceSpinnerItems(radioButton.getText().toString(), true);
        });

        // propertyID stays null when the intent has no extras; LoadPropertyDetails queries by it
        // and goBackAction returns it to the caller.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            propertyID = extras.getString("property_id");
        }

        // Runs after every view is bound and every listener attached, because loading checks radio
        // buttons and fills fields that must already exist.
        LoadPropertyDetails();

        App application = (App) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName(getString(R.string.title_activity_edit_property_details));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Builds a fresh adapter from the commercial or residential string array depending on whether
     * the given text equals the commercial label, and installs it on the spinner.
     */
    private void changeResidenceSpinnerItems(String propertyType, boolean clearList){
        if(clearList) {
            // Empties the previous adapter before the field is pointed at a new one, so the list
            // that was on screen is cleared first.
            residenceTypeAdapter.clear();
            residenceTypeAdapter.notifyDataSetChanged();
        }

        String[] residence_type;
        List<String> residence_type_list;

        if(propertyType.equals(getString(R.string.label_property_type_commercial))) {
            residence_type = getResources().getStringArray(R.array.commercial_type_array);
            // The array is copied into an ArrayList because a list from Arrays.asList is
            // fixed-size and the adapter's later clear() would throw on it.
            residence_type_list = new ArrayList<>(Arrays.asList(residence_type));
        }
        else{
            residence_type = getResources().getStringArray(R.array.residence_type_array);
            residence_type_list = new ArrayList<>(Arrays.asList(residence_type));
        }

        // Installing a new adapter starts the spinner again at its first entry, so any earlier
        // residence-type selection is lost on each type change.
        residenceTypeAdapter = new ArrayAdapter<>(EditPropertyDetails.this, android.R.layout.simple_spinner_item, residence_type_list);
        residenceTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        residenceTypeSpinner.setAdapter(residenceTypeAdapter);
    }

    /**
     * Writes the shared calendar's date into the available-from field as a two-digit day,
     * two-digit month and four-digit year separated by slashes, using fixed US locale digits.
     */
    private void updatePropertyAvailableFrom() {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        availableFrom.setText(sdf.format(calendarPropertyAvailableFrom.getTime()));
    }

    /**
     * Reads the property row for propertyID into the string fields and hands off to
     * loadSelectedValues; the inner try owns the cursor and the outer try owns the database
     * helper, so each is closed even when the other step throws.
     */
    private void LoadPropertyDetails(){
        DBHelper dbHelper = DBHelper.getInstance(getApplicationContext());
        try {
            Cursor c = dbHelper.getPropertyDetailsById(propertyID);
            try {
                // Only the first row is used; with no matching row the string fields stay unset
                // and the widgets keep their layout defaults.
                if (c.getCount() > 0) {
                    c.moveToFirst();

                    contact_name = c.getString(c.getColumnIndex("contact_name"));
                    contact_number = c.getString(c.getColumnIndex("contact_number"));
                    contact_email = c.getString(c.getColumnIndex("contact_email"));
                    number_of_balconies = c.getString(c.getColumnIndex("balconies"));
                    floor_number = c.getString(c.getColumnIndex("floor_number"));
                    total_floors = c.getString(c.getColumnIndex("total_floor"));
                    number_of_bathrooms = c.getString(c.getColumnIndex("no_of_bathrooms"));
                    str_locality = c.getString(c.getColumnIndex("locality"));
                    str_address = c.getString(c.getColumnIndex("address"));
                    super_built_up_area = c.getString(c.getColumnIndex("super_built_up"));
                    built_up_area = c.getString(c.getColumnIndex("built_up"));
                    carpet_area = c.getString(c.getColumnIndex("carpet_area"));
                    available_from = c.getString(c.getColumnIndex("available_from"));
                    expected_price = c.getString(c.getColumnIndex("expected_price"));
                    user_type = c.getString(c.getColumnIndex("user_type"));
                    deal_type = c.getString(c.getColumnIndex("deal_type"));
                    property_type = c.getString(c.getColumnIndex("property_type"));
                    residence_type = c.getString(c.getColumnIndex("residence_type"));
                    furnished_status = c.getString(c.getColumnIndex("furnished_status"));
                    personal_washroom = c.getString(c.getColumnIndex("personal_washroom"));
                    str_pantry = c.getString(c.getColumnIndex("pantry"));
                    corner_shop = c.getString(c.getColumnIndex("corner_shop"));
                    main_road = c.getString(c.getColumnIndex("main_road"));
                    transaction_type = c.getString(c.getColumnIndex("transaction_type"));

                    // Called only after every column has been read, so the widget-filling code
                    // sees a complete row.
                    loadSelectedValues();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Any exception from reading columns or from loadSelectedValues is printed in the
                // catch above, and the cursor is still closed here.
                if (c != null) {
                    c.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }  finally {
            // The helper is closed whether the query succeeded, returned no row or threw.
            dbHelper.close();
        }
    }

    private void loadSelectedValues(){

        //Property type
        if(property_type.equals(getString(R.string.label_property_type_residential))) {
            // Only a stored value equal to the residential label takes this branch; every other
            // stored value, commercial or not, shows the commercial section.
            layoutPersonalWashroom.setVisibility(View.GONE);
            layoutPantry.setVisibility(View.GONE);
            layoutCornerShop.setVisibility(View.GONE);
            layoutRoadFacing.setVisibility(View.GONE);
            rb_propertyTypeResidential.setChecked(true);
            layoutNoOfBalconies.setVisibility(View.VISIBLE);
            residentialTypeLabel.setText(getString(R.string.label_property_type_residential_type));
        }
        else{
            layoutPersonalWashroom.setVisibility(View.VISIBLE);
            layoutPantry.setVisibility(View.VISIBLE);
            layoutCornerShop.setVisibility(View.VISIBLE);
            layoutRoadFacing.setVisibility(View.VISIBLE);
            rb_propertyTypeCommercial.setChecked(true);
            layoutNoOfBalconies.setVisibility(View.GONE);
            residentialTypeLabel.setText(getString(R.string.label_property_type_commercial_type));
        }

        // Read after the property-type button is checked, because checking it fires the group
        // listener, which rebuilds the adapter for that type before the stored residence type is
        // looked up.
        int spinnerPosition = residenceTypeAdapter.getPosition(residence_type);
        residenceTypeSpinner.setSelection(spinnerPosition);

        //USER TYPE
        if(user_type.equals(getString(R.string.label_radio_agent))) {
            rb_userTypeAgent.setChecked(true);
        }
        else if(user_type.equals(getString(R.string.label_radio_owner))){
            rb_userTypeOwner.setChecked(true);
        }
        else{
            // Any stored user type other than the agent and owner labels falls through to builder,
            // so unexpected values appear as builder.
            rb_userTypeBuilder.setChecked(true);
        }

        // DEAL TYPE
        if(deal_type.equals(getString(R.string.label_radio_sale))) {
            rb_dealTypeSale.setChecked(true);
        }
        else {
            rb_dealTypeRent.setChecked(true);
        }

        //Furnished Status
        if(furnished_status.equals(getString(R.string.label_radio_furnished))){
            rb_isFurnishedFur.setChecked(true);
        }
        else if(furnished_status.equals(getString(R.string.label_radio_semi_furnished))){
            rb_isFurnishedSemiFur.setChecked(true);
        }
        else {
            // Any stored status other than the furnished and semi-furnished labels is shown as not
            // furnished; the deal-type, transaction, washroom, pantry, corner-shop and road checks
            // use the same last-branch default.
            rb_isFurnishedNo.setChecked(true);
        }

        //Transaction Type
        if(transaction_type.equals(getString(R.string.label_radio_new))){
            rb_transactionTypeNew.setChecked(true);
        }
        else {
            rb_transactionTypeResale.setChecked(true);
        }

        //Personal Washroom
        if(personal_washroom.equals(getString(R.string.label_radio_yes))) {
            rb_personalWashroomYes.setChecked(true);
        }
        else {
            rb_personalWashroomNo.setChecked(true);
        }

        //Pantry
        if(str_pantry.equals(getString(R.string.label_radio_dry))) {
            rb_pantryDry.setChecked(true);
        }
        else if(str_pantry.equals(getString(R.string.label_radio_wet))) {
            rb_pantryWet.setChecked(true);
        }
        else{
            rb_pantryNa.setChecked(true);
        }

        //Corner Shop
        if(corner_shop.equals(getString(R.string.label_radio_yes))) {
            rb_cornerShopYes.setChecked(true);
        }
        else {
            rb_cornerShopNo.setChecked(true);
        }

        //Main Road
        if(main_road.equals(getString(R.string.label_radio_yes))) {
            rb_mainRoadYes.setChecked(true);
        }
        else {
            rb_mainRoadNo.setChecked(true);
        }

        // Text fields are filled last, after the radio buttons and spinner have been set.
        contactName.setText(contact_name);
        contactNumber.setText(contact_number);
        contactEmail.setText(contact_email);
        locality.setText(str_locality);
        address.setText(str_address);
        expectedPrice.setText(expected_price);
        floorNumbers.setText(floor_number);
        totalFloors.setText(total_floors);
        numberOfBathrooms.setText(number_of_bathrooms);
        numberOfBalconies.setText(number_of_balconies);
        // Only the text is set from the stored value; the shared calendar is left unchanged, so
        // the date picker still opens at its own current date.
        availableFrom.setText(available_from);
        carpetArea.setText(carpet_area);
        builtUpArea.setText(built_up_area);
        superBuiltUpArea.setText(super_built_up_area);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action-bar Up button goes through goBackAction so the caller gets the result intent
        // with the property id instead of default up navigation.
        if (id == android.R.id.home) {
            goBackAction();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns RESULT_OK with the current property id in the "property_id" extra, then closes the
     * screen with the right-slide animation; it serves both the Up button and a successful save.
     */
    private void goBackAction(){
        Intent intent = new Intent();
        intent.putExtra("property_id", propertyID);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    private void editPropertyDetails(){
        // Clears the error markers from the previous attempt so fields corrected since then no
        // longer show an error.
        resetErrors();

        View focusView = null;
        String contactName = this.contactName.getText().toString();
        String contactNumber = this.contactNumber.getText().toString();
        String contactEmail = this.contactEmail.getText().toString();
        String residenceType = residenceTypeSpinner.getSelectedItem().toString();
        String floorNumber = this.floorNumbers.getText().toString();
        String totalFloors = this.totalFloors.getText().toString();
        String numberOfBathrooms = this.numberOfBathrooms.getText().toString();
        String locality = this.locality.getText().toString();
        String address = this.address.getText().toString();
        String superBuiltUpArea = this.superBuiltUpArea.getText().toString();
        String builtUpArea = this.builtUpArea.getText().toString();
        String carpetArea = this.carpetArea.getText().toString();
        String availableFrom = this.availableFrom.getText().toString();
        String expectedPrice = this.expectedPrice.getText().toString();

        // Each group's checked button id is turned back into its RadioButton below, and the
        // button's text is what gets saved.
        int currentUserTypeRBId = userType.getCheckedRadioButtonId();
        int currentDealTypeRBId = dealType.getCheckedRadioButtonId();
        int currentPropertyTypeRBId = propertyType.getCheckedRadioButtonId();
        int currentIsFurnishedRBId = isFurnished.getCheckedRadioButtonId();
        int currentPersonalWashroomRBId = personalWashroom.getCheckedRadioButtonId();
        int currentPantryRBId = pantry.getCheckedRadioButtonId();
        int currentCornerShopRBId = cornerShop.getCheckedRadioButtonId();
        int currentMainRoadRBId = mainRoad.getCheckedRadioButtonId();
        int currentTransactionTypeRBId = transactionType.getCheckedRadioButtonId();

        RadioButton tempRadioButton;
        tempRadioButton = findViewById(currentUserTypeRBId);
        String userType = tempRadioButton.getText().toString();
        tempRadioButton = findViewById(currentDealTypeRBId);
        String dealType = tempRadioButton.getText().toString();
        tempRadioButton = findViewById(currentPropertyTypeRBId);
        String propertyType = tempRadioButton.getText().toString();
        tempRadioButton = findViewById(currentIsFurnishedRBId);
        String isFurnished = tempRadioButton.getText().toString();
        // Commercial-only buttons are read only for commercial properties
        RadioButton personalWashroomButton = findViewById(currentPersonalWashroomRBId);
        RadioButton pantryButton = findViewById(currentPantryRBId);
        RadioButton cornerShopButton = findViewById(currentCornerShopRBId);
        RadioButton mainRoadButton = findViewById(currentMainRoadRBId);
        tempRadioButton = findViewById(currentTransactionTypeRBId);
        String transactionType = tempRadioButton.getText().toString();

        // Fields hidden for the chosen type are saved as empty strings: a residential property
        // stores "" for washroom, pantry, corner shop and road, and a commercial one stores "" for
        // balconies.
        String propertyTypeSpecific_Balconies = propertyType.equals(getString(R.string.label_property_type_residential)) ? this.numberOfBalconies.getText().toString() : "";
        String propertyTypeSpecific_PersonalWashroom = propertyType.equals(getString(R.string.label_property_type_commercial)) ? personalWashroomButton.getText().toString() : "";
        String propertyTypeSpecific_Pantry = propertyType.equals(getString(R.string.label_property_type_commercial)) ? pantryButton.getText().toString() : "";
        String propertyTypeSpecific_CornerShop = propertyType.equals(getString(R.string.label_property_type_commercial)) ? cornerShopButton.getText().toString() : "";
        String propertyTypeSpecific_Road = propertyType.equals(getString(R.string.label_property_type_commercial)) ? mainRoadButton.getText().toString() : "";

        // Set by any failing check; each check still runs, so every invalid field gets its own
        // error marker in one pass.
        boolean cancel = false;

        // Check for a valid expected price
        if (TextUtils.isEmpty(expectedPrice)) {
            // Checks run from the bottom of the form upward and each failure overwrites focusView,
            // so the topmost failing field wins; for example an empty price and an empty contact
            // name leave focus on the contact name.
            this.expectedPrice.setError(getString(R.string.error_expected_price));
            focusView = this.expectedPrice;
            cancel = true;
        }

        if (TextUtils.isEmpty(carpetArea)) {
            this.carpetArea.setError(getString(R.string.error_carpet_area));
            focusView = this.carpetArea;
            cancel = true;
        }

        if (TextUtils.isEmpty(builtUpArea)) {
            this.builtUpArea.setError(getString(R.string.error_built_up_area));
            focusView = this.builtUpArea;
            cancel = true;
        }

        if (TextUtils.isEmpty(superBuiltUpArea)) {
            this.superBuiltUpArea.setError(getString(R.string.error_super_built_up_area));
            focusView = this.superBuiltUpArea;
            cancel = true;
        }

        if (TextUtils.isEmpty(locality)) {
            this.locality.setError(getString(R.string.error_locality));
            focusView = this.locality;
            cancel = true;
        }


        try {
            // Carpet area may not exceed either larger area; for example carpet 900, built-up 1000
            // and super built-up 1200 pass, while carpet 1100 with built-up 1000 flags the carpet
            // field.
            if (Integer.parseInt(carpetArea) > Integer.parseInt(builtUpArea) || Integer.parseInt(carpetArea) > Integer.parseInt(superBuiltUpArea)) {
                this.carpetArea.setError(getString(R.string.error_carpet_area_value));
                focusView = this.carpetArea;
                cancel = true;
            }
            // Built-up area may not exceed super built-up area; built-up 1300 against super
            // built-up 1200 flags the built-up field.
            if (Integer.parseInt(builtUpArea) > Integer.parseInt(superBuiltUpArea)) {
                this.builtUpArea.setError(getString(R.string.error_super_built_up_value));
                focusView = this.builtUpArea;
                cancel = true;
            }
            // Floor number may not exceed the total; floor 5 of 4 total floors flags the floor
            // field, while floor 4 of 4 passes.
            if(Integer.parseInt(floorNumber) > Integer.parseInt(totalFloors)){
                this.floorNumbers.setError(getString(R.string.error_floor_number));
                focusView = this.floorNumbers;
                cancel = true;
            }
        } catch (NumberFormatException e) {
            // A blank, non-numeric or out-of-int-range value ends the block at the first failed
            // parse, so the comparisons after it are skipped; an empty floor number skips only the
            // floor check, while an empty carpet area skips all three.
            e.printStackTrace();
        }

        // Email is optional; it is validated only when something was typed.
        if (!TextUtils.isEmpty(contactEmail) && !CommonHelper.isValidEmail(contactEmail)) {
            this.contactEmail.setError(getString(R.string.error_invalid_email_address));
            focusView = this.contactEmail;
            cancel = true;
        }
        // The format check runs before the emptiness check, so for an empty number the later check
        // replaces this message with the required-field one.
        if (!CommonHelper.isValidMobile(contactNumber)) {
            this.contactNumber.setError(getString(R.string.error_invalid_mobile_number));
            focusView = this.contactNumber;
            cancel = true;
        }
        if (TextUtils.isEmpty(contactNumber)) {
            this.contactNumber.setError(getString(R.string.error_contact_number));
            focusView = this.contactNumber;
            cancel = true;
        }
        if (TextUtils.isEmpty(contactName)) {
            this.contactName.setError(getString(R.string.error_contact_name));
            focusView = this.contactName;
            cancel = true;
        }


        // With any failed check nothing is written and only the focus moves, leaving the form as
        // typed.
        if (cancel) {
            // There was an error; don't attempt the update and focus the first
            // form field with an error.
            focusView.requestFocus();
        }
        else {
            // One timestamp is taken per save and passed twice to insertProperty or once to
            // updateProperty.
            long contact_timestamp = DateFormatHelper.getCurrentTimeStamp();
            DBHelper dbHelper = DBHelper.getInstance(this);
            try {

                // String concatenation turns a null value into the text "null". A form opened
                // without a property id (AddProperty) is inserted as a new active property.
                if(propertyID == null ? dbHelper.insertProperty(null, ""+userType, ""+contactName, ""+contactNumber, ""+contactEmail, ""+dealType, ""+propertyType, ""+residenceType, ""+propertyTypeSpecific_Balconies, ""+floorNumber, ""+totalFloors,
                        ""+isFurnished, ""+numberOfBathrooms, ""+propertyTypeSpecific_PersonalWashroom, ""+propertyTypeSpecific_Pantry, ""+propertyTypeSpecific_CornerShop, ""+propertyTypeSpecific_Road,
                        ""+locality, ""+address, ""+superBuiltUpArea, ""+builtUpArea, ""+carpetArea, ""+transactionType, ""+availableFrom, ""+expectedPrice, contact_timestamp, contact_timestamp, "Y") :
                        dbHelper.updateProperty(""+propertyID, ""+userType, ""+contactName, ""+contactNumber, ""+contactEmail, ""+dealType, ""+propertyType, ""+residenceType, ""+propertyTypeSpecific_Balconies, ""+floorNumber, ""+totalFloors,
                        ""+isFurnished, ""+numberOfBathrooms, ""+propertyTypeSpecific_PersonalWashroom, ""+propertyTypeSpecific_Pantry, ""+propertyTypeSpecific_CornerShop, ""+propertyTypeSpecific_Road,
                        ""+locality, ""+address, ""+superBuiltUpArea, ""+builtUpArea, ""+carpetArea, ""+transactionType, ""+availableFrom, ""+expectedPrice, contact_timestamp)){
                    // The same success message is shown for an insert and an update, and
                    // goBackAction then returns to the caller.
                    Toast.makeText(getApplicationContext(), "Property details updated successfully!",Toast.LENGTH_SHORT).show();
                    goBackAction();
                }
                else{
                    Toast.makeText(getApplicationContext(), "Something went wrong!",Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closed whether the write succeeded, reported failure or threw.
                dbHelper.close();
            }
        }
    }

    private void resetErrors(){
        // Passing null removes both the error icon and its message from each field.
        contactName.setError(null);
        contactNumber.setError(null);
        contactEmail.setError(null);
        numberOfBalconies.setError(null);
        floorNumbers.setError(null);
        totalFloors.setError(null);
        numberOfBathrooms.setError(null);
        locality.setError(null);
        address.setError(null);
        superBuiltUpArea.setError(null);
        builtUpArea.setError(null);
        carpetArea.setError(null);
        expectedPrice.setError(null);
    }
}
