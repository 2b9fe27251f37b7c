/*
 * Builds the filter form at run time from string arrays, restores the last search's values into
 * it, and lists the matching rows. On Search it saves the form again and turns each group and each
 * pair of fields into a condition string for DBHelper. Form state goes through keepState in both
 * directions, keyed by resource entry names and button labels, so saved values reattach only when
 * the buttons are built with the same labels beforehand. Each condition is a text fragment such as
 * 'A','B' or >= 10, and "" means no filter.
 */
package net.tordador.brokxpro;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.tordador.brokxpro.Adapters.PropertyListingAdapter;
import net.tordador.brokxpro.Helpers.DBHelper;
import net.tordador.brokxpro.Models.PropertyModel;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Searches the active properties by the filters that
 * {@link DBHelper#getAllPropertiesByAdvanceSearch} takes and lists the matches. The filters of
 * the last search are kept in the AdvanceSearchSavedState preferences, which PropertyListing
 * clears on exit.
 */
public class AdvanceSearch extends AppCompatActivity {

    private SharedPreferences savedState;

    /**
     * The root of the form, which keepState walks both to save and to restore.
     */
    private ViewGroup form;

    private RecyclerView rvSearchResults;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advance_search);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The choices must exist before keepState runs below, because restoring only finds buttons
        // already in the groups.
        addChoices(R.id.rg_deal_type, R.array.deal_type_array);
        addChoices(R.id.rg_property_type, R.array.property_type_array);
        addChoices(R.id.gl_transaction_type, R.array.transaction_type_array);
        addChoices(R.id.gl_residence_type, R.array.residence_type_array);
        // Residence and commercial labels share one group, so checking either kind feeds the same
        // residence-type condition.
        addChoices(R.id.gl_residence_type, R.array.commercial_type_array);
        addChoices(R.id.gl_furnished_status, R.array.furnished_status_array);
        addChoices(R.id.gl_user_type, R.array.user_type_array);

        rvSearchResults = findViewById(R.id.rv_search_results);
        rvSearchResults.setLayoutManager(new LinearLayoutManager(this));
        rvSearchResults.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // Restore the filters of the last search
        form = findViewById(R.id.layout_advance_search_form);
        savedState = getSharedPreferences("AdvanceSearchSavedState", Context.MODE_PRIVATE);
        // A null editor means restore. Only true values are set, so a button with nothing saved
        // keeps its default, and Any stays checked in each RadioGroup until a saved choice
        // replaces it.
        keepState(form, null);

        findViewById(R.id.bt_search).setOnClickListener(v -> search());
    }

    /**
     * Adds a choice for each label of the array: radio buttons, the first of them "Any", to a
     * RadioGroup, and check boxes to any other group.
     */
    private void addChoices(int groupId, int arrayId) {
        ViewGroup group = findViewById(groupId);
        // Copied into an ArrayList because the list from Arrays.asList is fixed-size and cannot
        // take the added Any label.
        List<String> labels = new ArrayList<>(Arrays.asList(getResources().getStringArray(arrayId)));
        boolean single = group instanceof RadioGroup;
        if (single) {
            labels.add(0, getString(R.string.label_any));
        }
        for (String label : labels) {
            CompoundButton button = single ? new RadioButton(this) : new CheckBox(this);
            button.setText(label);
            group.addView(button);
        }
        // Checking Any by default gives choice() a checked button to read from the start; Any
        // itself yields no filter.
        if (single) {
            ((CompoundButton) group.getChildAt(0)).setChecked(true);
        }
    }

    /**
     * Saves each field and choice of the group to the editor or, without an editor, sets them
     * from the saved state.
     */
    private void keepState(ViewGroup group, SharedPreferences.Editor editor) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (view instanceof CompoundButton) {
                CompoundButton button = (CompoundButton) view;
                // A key joins the parent group's entry name and the label, as in gl_user_type:A.
                // The same label in two groups is therefore stored twice, and a changed label no
                // longer finds its saved value.
                String key = getResources().getResourceEntryName(group.getId()) + ":" + button.getText();
                if (editor != null) {
                    editor.putBoolean(key, button.isChecked());
                } else if (savedState.getBoolean(key, false)) {
                    button.setChecked(true);
                }
            } else if (view instanceof EditText) {
                EditText field = (EditText) view;
                String key = getResources().getResourceEntryName(field.getId());
                if (editor != null) {
                    editor.putString(key, field.getText().toString());
                } else {
                    // A field with nothing saved is set to the empty string, which range() treats
                    // as no bound.
                    field.setText(savedState.getString(key, ""));
                }
            } else if (view instanceof ViewGroup) {
                keepState((ViewGroup) view, editor);
            }
        }
    }

    private void search() {
        SharedPreferences.Editor editor = savedState.edit();
        // The form is saved before the query, so the filters are kept even if the search throws.
        keepState(form, editor);
        editor.apply();

        ArrayList<PropertyModel> results = new ArrayList<>();
        DBHelper dbHandle = DBHelper.getInstance(getApplicationContext());
        // The argument order must match the parameters of getAllPropertiesByAdvanceSearch. The
        // cursor is closed by try-with-resources and the helper in finally, and an exception
        // leaves results holding only the rows read so far.
        try (Cursor cursor = dbHandle.getAllPropertiesByAdvanceSearch(choice(R.id.rg_deal_type),
                choices(R.id.gl_transaction_type), choice(R.id.rg_property_type), choices(R.id.gl_residence_type),
                range(R.id.et_min_price, R.id.et_max_price), range(R.id.et_min_floor_number, R.id.et_max_floor_number),
                range(R.id.et_min_total_floors, R.id.et_max_total_floors), choices(R.id.gl_furnished_status),
                choices(R.id.gl_user_type), range(R.id.et_min_balconies, R.id.et_max_balconies),
                range(R.id.et_min_bathrooms, R.id.et_max_bathrooms))) {
            while (cursor.moveToNext()) {
                results.add(new PropertyModel(cursor.getInt(cursor.getColumnIndex("_id")),
                        cursor.getString(cursor.getColumnIndex("expected_price")),
                        cursor.getString(cursor.getColumnIndex("residence_type")),
                        cursor.getString(cursor.getColumnIndex("transaction_type")),
                        cursor.getString(cursor.getColumnIndex("locality")),
                        cursor.getString(cursor.getColumnIndex("address")),
                        cursor.getString(cursor.getColumnIndex("property_type")),
                        cursor.getString(cursor.getColumnIndex("deal_type")),
                        cursor.getString(cursor.getColumnIndex("user_type")),
                        cursor.getLong(cursor.getColumnIndex("updated_on"))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbHandle.close();
        }

        // Each search gets a new adapter, so it replaces the previous results instead of adding to
        // them. The empty-results message shows only when nothing matched.
        rvSearchResults.setAdapter(new PropertyListingAdapter(results, this, rvSearchResults, "AdvanceSearch"));
        findViewById(R.id.tv_no_search_results).setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
    }

    // The checked label of a RadioGroup, or "" for "Any"
    private String choice(int groupId) {
        RadioGroup group = findViewById(groupId);
        View checked = group.findViewById(group.getCheckedRadioButtonId());
        // Index 0 is the Any button that addChoices adds first, so it maps to no filter.
        return group.indexOfChild(checked) == 0 ? "" : ((CompoundButton) checked).getText().toString();
    }

    // The checked labels of a group as the quoted list that IN (...) takes, or "" for none
    private String choices(int groupId) {
        ViewGroup group = findViewById(groupId);
        List<String> checked = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            CompoundButton button = (CompoundButton) group.getChildAt(i);
            if (button.isChecked()) {
                // Each label is wrapped in single quotes, so checking A and B gives 'A','B'. With
                // nothing checked the result is "", because joining an empty list yields an empty
                // string.
                checked.add("'" + button.getText() + "'");
            }
        }
        return String.join(",", checked);
    }

    /**
     * The condition for a range from its two fields: BETWEEN both bounds, >= or <= the one that
     * is given, or "" for none.
     */
    private String range(int minId, int maxId) {
        String min = ((EditText) findViewById(minId)).getText().toString().trim();
        String max = ((EditText) findViewById(maxId)).getText().toString().trim();
        if (!min.isEmpty() && !max.isEmpty()) {
            // With min 10 and max 20 this gives BETWEEN 10 AND 20. Only min 10 gives >= 10, only
            // max 20 gives <= 20, and two blank fields give "". The text goes in as typed after
            // trimming.
            return "BETWEEN " + min + " AND " + max;
        }
        if (!min.isEmpty()) {
            return ">= " + min;
        }
        return max.isEmpty() ? "" : "<= " + max;
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
