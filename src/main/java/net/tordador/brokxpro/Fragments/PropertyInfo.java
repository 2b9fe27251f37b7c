/*
 * Shows one stored property record in a fragment and lets the user share it as plain text, dial or
 * email its contact, edit it in another screen, or delete it after a confirmation dialog.
 * onCreateView reads the property id from the fragment arguments, opens the preferences and calls
 * LoadPropertyDetails, which queries DBHelper by that id and fills the layout.
 * SharePropertyDetails and deletePropertyDetails query the same id again, and each of the three
 * closes the database helper in its finally block. The root view, id and preferences are fields
 * set in onCreateView, so the share button and menu actions depend on it having run first. After a
 * successful edit, onActivityResult takes the returned id and reloads the views.
 */
package net.tordador.brokxpro.Fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Objects;

import net.tordador.brokxpro.EditPropertyDetails;
import net.tordador.brokxpro.Helpers.CurrencyHelper;
import net.tordador.brokxpro.Helpers.DBHelper;
import net.tordador.brokxpro.R;

public class PropertyInfo extends Fragment
{
    /**
     * Root view inflated in onCreateView; every view lookup, and the context for the database,
     * toasts and dialog, comes from it.
     */
    private View mainView;

    /**
     * Id of the displayed property, passed to every DBHelper query and to the edit screen;
     * onActivityResult replaces it with the id returned after an edit.
     */
    private String propertyID;
    /**
     * Opened from "userPreferences" in onCreateView; it supplies the sharer's name and mobile
     * number for the share text.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Request code used to start the edit screen and matched in onActivityResult, so results from
     * other requests are ignored.
     */
    private int EDIT_REQUEST_CODE = 1001;
    /**
     * Formats the stored expected_price string for display, both on screen and in the shared text.
     */
    private CurrencyHelper currencyHelper = new CurrencyHelper();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mainView = inflater.inflate(R.layout.fragment_property_info, container, false);
        // Without this, the fragment's onCreateOptionsMenu is not called and the edit and
        // deactivate items do not appear.
        setHasOptionsMenu(true);
        // The fragment must be created with arguments holding "property_id"; every later query
        // uses this value.
        propertyID = getArguments().getString("property_id");

        FloatingActionButton fabShareProperty = mainView.findViewById(R.id.fab_share_property);
        fabShareProperty.setOnClickListener(v -> SharePropertyDetails());

        // Preferences are read here, before any share click, so SharePropertyDetails can use them.
        sharedPreferences = mainView.getContext().getSharedPreferences("userPreferences", Context.MODE_PRIVATE);

        // Loading runs synchronously during view creation, so the layout is filled before it is
        // returned.
        LoadPropertyDetails();

        return mainView;
    }

    /**
     * Builds the share text from the current record and opens a chooser for ACTION_SEND. If the
     * query returns no rows, nothing is shown. Exceptions are printed and swallowed.
     */
    @SuppressLint("StringFormatMatches")
    private void SharePropertyDetails() {
        DBHelper db = DBHelper.getInstance(mainView.getContext());

        // try-with-resources closes the cursor before the finally block closes the helper.
        try(Cursor res = db.getPropertyDetailsById(propertyID)) {
            if(res.getCount() > 0) {
                res.moveToFirst();

                String locality = res.getString(res.getColumnIndex("locality"));
                String address = res.getString(res.getColumnIndex("address"));
                String price = currencyHelper.convertToINR(res.getString(res.getColumnIndex("expected_price")));
                String dealType = res.getString(res.getColumnIndex("deal_type"));
                String residenceType = res.getString(res.getColumnIndex("residence_type"));
                String transactionType = res.getString(res.getColumnIndex("transaction_type"));

                // Falls back to "NA" when the preferences lack a stored name or mobile.
                String contactPerson = sharedPreferences.getString("_userName", "NA");
                String contactNumber = sharedPreferences.getString("_userMobile", "NA");

                // The argument order must match the placeholders in
                // placeholder_share_property_details: residence type, transaction type, deal type,
                // locality, address, price, contact person, number, app link. The SuppressLint
                // annotation silences lint's format-argument check for this call.
                String share_property_details = String.format(mainView.getContext().getResources().getString(R.string.placeholder_share_property_details), residenceType, transactionType,
                        dealType, locality, address, price, contactPerson, contactNumber, "http://placeholder.example/app");

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, share_property_details);
                intent.setType("text/plain");
                // createChooser makes the system show the app picker every time instead of using a
                // default app.
                startActivity(Intent.createChooser(intent, "Share"));
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * Reads every column of the record and writes it into the matching text view. An empty result
     * leaves the layout untouched. If any step throws, for example getString on a column index of
     * -1 when a column name is absent, the exception is printed and the views after that point
     * keep their previous text.
     */
    private void LoadPropertyDetails()
    {
        DBHelper db = DBHelper.getInstance(mainView.getContext());

        try(Cursor res = db.getPropertyDetailsById(propertyID)) {
            if(res.getCount() > 0) {
                res.moveToFirst();

                String contact_name = res.getString(res.getColumnIndex("contact_name"));
                String contact_number = res.getString(res.getColumnIndex("contact_number"));
                String contact_email = res.getString(res.getColumnIndex("contact_email"));
                String number_of_balconies = res.getString(res.getColumnIndex("balconies"));
                String floor_number = res.getString(res.getColumnIndex("floor_number"));


                String total_floors = res.getString(res.getColumnIndex("total_floor"));
                String number_of_bathrooms = res.getString(res.getColumnIndex("no_of_bathrooms"));
                String locality = res.getString(res.getColumnIndex("locality"));
                String address = res.getString(res.getColumnIndex("address"));
                String super_built_up_area = res.getString(res.getColumnIndex("super_built_up"));
                String built_up_area = res.getString(res.getColumnIndex("built_up"));
                String carpet_area = res.getString(res.getColumnIndex("carpet_area"));
                String available_from = res.getString(res.getColumnIndex("available_from"));
                String expected_price = res.getString(res.getColumnIndex("expected_price"));
                String user_type = res.getString(res.getColumnIndex("user_type"));
                String deal_type = res.getString(res.getColumnIndex("deal_type"));
                String property_type = res.getString(res.getColumnIndex("property_type"));
                String residence_type = res.getString(res.getColumnIndex("residence_type"));
                String isFurnished = res.getString(res.getColumnIndex("furnished_status"));
                String personalWashroom = res.getString(res.getColumnIndex("personal_washroom"));
                String pantry = res.getString(res.getColumnIndex("pantry"));
                String cornerShop = res.getString(res.getColumnIndex("corner_shop"));
                String mainRoad = res.getString(res.getColumnIndex("main_road"));
                String transactionType = res.getString(res.getColumnIndex("transaction_type"));

                LinearLayout commercialDetails = mainView.findViewById(R.id.layout_commercial_details);
                TextView tvResidenceTypePropertyDetails = mainView.findViewById(R.id.tv_residence_type_label);
                TextView tvLocality = mainView.findViewById(R.id.tv_locality_value);
                TextView tvAddress = mainView.findViewById(R.id.tv_address_value);
                TextView tvDealType = mainView.findViewById(R.id.tv_deal_type_value);
                TextView tvPropertyType = mainView.findViewById(R.id.tv_property_type_value);
                TextView tvExpectedPrice = mainView.findViewById(R.id.tv_expected_price_value);
                TextView tvResidenceType = mainView.findViewById(R.id.tv_residence_type_value);
                TextView tvContactDetails = mainView.findViewById(R.id.tv_contact_details);
                TextView tvContactName = mainView.findViewById(R.id.tv_contact_name_value);
                TextView tvContactNumber = mainView.findViewById(R.id.tv_contact_number_value);
                TextView tvContactEmail = mainView.findViewById(R.id.tv_contact_email_value);
                TextView tvFloorNumber = mainView.findViewById(R.id.tv_floor_number_value);
                TextView tvTotalFloors = mainView.findViewById(R.id.tv_total_floors_value);
                TextView tvNumberOfBathrooms = mainView.findViewById(R.id.tv_number_of_bathrooms_value);
                TextView tvIsFurnished = mainView.findViewById(R.id.tv_is_furnished_value);
                TextView tvNumberOfBalconiesLabel = mainView.findViewById(R.id.tv_number_of_balconies_label);
                TextView tvNumberOfBalconies = mainView.findViewById(R.id.tv_number_of_balconies_value);
                TextView tvAvailableFrom = mainView.findViewById(R.id.tv_available_from_value);
                TextView tvPersonalWashroom = mainView.findViewById(R.id.tv_personal_washroom_value);
                TextView tvPantry = mainView.findViewById(R.id.tv_pantry_value);
                TextView tvCornerShop = mainView.findViewById(R.id.tv_corner_shop_value);
                TextView tvMainRoad = mainView.findViewById(R.id.tv_main_road_value);
                TextView tvTransactionType = mainView.findViewById(R.id.tv_transaction_type_value);
                TextView tvbuilt_up_area = mainView.findViewById(R.id.tv_built_up_area_value);
                TextView tvCarpet_area = mainView.findViewById(R.id.tv_carpet_area_value);
                TextView tvSuper_built_up_area = mainView.findViewById(R.id.tv_super_built_up_area_value);

                // Only an exact match with the residential label, compared against the string
                // resource in the current locale, shows the balconies and hides the commercial
                // block. Any other value is treated as commercial.
                if (property_type.equals(getString(R.string.label_property_type_residential))) {
                    commercialDetails.setVisibility(View.GONE);
                    tvNumberOfBalconies.setVisibility(View.VISIBLE);
                    tvNumberOfBalconiesLabel.setVisibility(View.VISIBLE);
                    tvResidenceTypePropertyDetails.setText(getString(R.string.label_property_type_residential_type));

                    tvNumberOfBalconies.setText(number_of_balconies);
                } else {
                    commercialDetails.setVisibility(View.VISIBLE);
                    tvNumberOfBalconies.setVisibility(View.GONE);
                    tvNumberOfBalconiesLabel.setVisibility(View.GONE);
                    tvResidenceTypePropertyDetails.setText(getString(R.string.label_property_type_commercial_type));
                }

                // The price on screen uses the same conversion as the shared text, so both show
                // the same figure.
                String expected_price_in_inr = currencyHelper.convertToINR(expected_price);

                tvLocality.setText(locality);
                tvAddress.setText(address);
                tvDealType.setText(deal_type);
                tvPropertyType.setText(property_type);
                tvExpectedPrice.setText(expected_price_in_inr);
                tvResidenceType.setText(residence_type);

                String user_type_hint;

                // Agent and owner are matched exactly. Any other value, including unknown ones, is
                // shown as builder. For example, a stored value equal to label_radio_owner yields
                // the owner label.
                if (user_type.equals(getString(R.string.label_radio_agent))) {
                    user_type_hint = getString(R.string.label_radio_agent);
                } else if (user_type.equals(getString(R.string.label_radio_owner))) {
                    user_type_hint = getString(R.string.label_radio_owner);
                } else {
                    user_type_hint = getString(R.string.label_radio_builder);
                }

                // The chosen label fills the single placeholder in placeholder_user_details.
                tvContactDetails.setText(String.format(mainView.getContext().getResources().getString(R.string.placeholder_user_details), user_type_hint));

                tvContactName.setText(contact_name);
                tvContactNumber.setText(contact_number);
                tvContactEmail.setText(contact_email);
                tvFloorNumber.setText(floor_number);
                tvTotalFloors.setText(total_floors);
                tvNumberOfBathrooms.setText(number_of_bathrooms);
                tvIsFurnished.setText(isFurnished);
                tvAvailableFrom.setText(available_from);
                tvPersonalWashroom.setText(personalWashroom);
                tvPantry.setText(pantry);
                tvCornerShop.setText(cornerShop);
                tvMainRoad.setText(mainRoad);
                tvTransactionType.setText(transactionType);
                tvCarpet_area.setText(carpet_area);
                tvbuilt_up_area.setText(built_up_area);
                tvSuper_built_up_area.setText(super_built_up_area);

                // The listeners capture the values read in this pass. A reload replaces them,
                // because setOnClickListener keeps only the latest listener.
                tvContactNumber.setOnClickListener(v -> {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // ACTION_DIAL only opens the dialer with the number filled in. It does not
                    // place the call itself.
                    intent.setData(Uri.parse("tel:" + contact_number));
                    startActivity(intent);
                });

                tvContactEmail.setOnClickListener(v -> {
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    // EXTRA_EMAIL takes an array of recipient addresses; here it holds the single
                    // stored address.
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { contact_email });
                    emailIntent.setType("text/html");
                    startActivity(Intent.createChooser(emailIntent, "Send Mail"));
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * Adds the edit and deactivate items. The system calls this because setHasOptionsMenu(true)
     * was set in onCreateView.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_property_info,menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
            // Opens the edit screen for the current id. Its result comes back to onActivityResult
            // under EDIT_REQUEST_CODE.
            case R.id.action_edit_property_details:
                Intent intent = new Intent(mainView.getContext(), EditPropertyDetails.class);
                intent.putExtra("property_id", propertyID);
                startActivityForResult(intent, EDIT_REQUEST_CODE);

                return true;
            // Deactivate only opens the dialog; deletion happens only through the dialog's
            // positive button.
            case R.id.action_deactivate_property_details:
                showConfirmDialog();

                return true;
            default:
                // Unhandled items go to the superclass, which returns its own result for them.
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds the confirmation dialog from string resources. The positive button deletes the
     * record, and the negative button just dismisses the dialog.
     */
    private void showConfirmDialog() throws Resources.NotFoundException
    {
        new AlertDialog.Builder(mainView.getContext())
                .setTitle(getResources().getString(R.string.confirm_dialog_delete_title))
                .setMessage(getResources().getString(R.string.confirm_dialog_delete_message))
                .setPositiveButton(getResources().getString(R.string.confirm_dialog_delete_positive_button), (dialog, which) -> {
                    deletePropertyDetails();
                })
                .setNegativeButton(getResources().getString(R.string.confirm_dialog_delete_negative_button), (dialog, which) -> {
                    dialog.dismiss();
                })
                .show();
    }

    /**
     * Deletes the row for propertyID. On success it shows a toast and finishes the host activity,
     * which returns the user to the previous screen. On a false result it shows a generic error
     * and stays on this screen.
     */
    private void deletePropertyDetails() {
        DBHelper db = DBHelper.getInstance(mainView.getContext());

        try {
            Boolean is_deleted = db.deletePropertyDetailsById(propertyID);

            if(is_deleted) {
                Toast.makeText(mainView.getContext(), R.string.message_property_details_deleted, Toast.LENGTH_SHORT).show();
                // requireNonNull throws if the fragment has no activity. That exception is caught
                // and printed by the catch below, and the helper is still closed.
                Objects.requireNonNull(getActivity()).finish();
            } else {
                Toast.makeText(mainView.getContext(), R.string.error_something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * Only RESULT_OK from the edit request triggers a reload; cancelled edits leave the current
     * display as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == EDIT_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The edit screen's result intent must carry "property_id", because the next load
            // queries by this value.
            propertyID = data.getStringExtra("property_id");
            // Re-queries the record and overwrites every view and both click listeners with the
            // edited values.
            LoadPropertyDetails();
        }
    }

}
