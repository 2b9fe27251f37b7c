/*
 * Binds property models to rows of a RecyclerView, showing seven fields of each and opening
 * PropertyDetails for the tapped row. The adapter shows the list it was given and keeps its own
 * copy of every property. filter clears the shown list and refills it from that copy, so the list
 * object the caller passed changes along with it. Row text and filter matching both come from
 * shownFields, so a search matches the text as displayed, price included in its rupee form.
 */
package net.tordador.brokxpro.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.tordador.brokxpro.Helpers.CurrencyHelper;
import net.tordador.brokxpro.Models.PropertyModel;
import net.tordador.brokxpro.PropertyDetails;
import net.tordador.brokxpro.R;

/**
 * Shows one row a property; tapping a row opens its details.
 */
public class PropertyListingAdapter extends RecyclerView.Adapter<PropertyListingAdapter.ViewHolder> {

    /**
     * The rows on screen; this is the same list object the caller passed, and filter clears and
     * refills it.
     */
    private final List<PropertyModel> propertyModelList;

    // Every property that was given, so that filtering can bring rows back
    private final List<PropertyModel> allProperties;

    private final Activity activity;
    private final RecyclerView recyclerView;
    private final CurrencyHelper currencyHelper = new CurrencyHelper();

    /**
     * The tag names the screen that shows the list.
     */
    public PropertyListingAdapter(List<PropertyModel> propertyModelList, Activity activity, RecyclerView recyclerView, String tag) {
        this.propertyModelList = propertyModelList;
        // Copied before any filtering, so later clears of the shown list leave this full set
        // intact.
        this.allProperties = new ArrayList<>(propertyModelList);
        this.activity = activity;
        this.recyclerView = recyclerView;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvExpectedPrice, tvResidenceType, tvTransactionType, tvLocality, tvAddress, tvDealType, tvUserType;

        ViewHolder(View row) {
            super(row);
            tvExpectedPrice = row.findViewById(R.id.tv_expected_price);
            tvResidenceType = row.findViewById(R.id.tv_residence_type);
            tvTransactionType = row.findViewById(R.id.tv_transaction_type);
            tvLocality = row.findViewById(R.id.tv_locality);
            tvAddress = row.findViewById(R.id.tv_address);
            tvDealType = row.findViewById(R.id.tv_deal_type);
            tvUserType = row.findViewById(R.id.tv_user_type);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(activity).inflate(R.layout.item_property_listing, parent, false);
        // The position is looked up when the row is clicked, so the tapped row maps to the model
        // now at that position after filtering. The id goes as a String extra, which
        // PropertyDetails reads back with getStringExtra.
        row.setOnClickListener(v -> {
            PropertyModel property = propertyModelList.get(recyclerView.getChildAdapterPosition(v));
            Intent intent = new Intent(activity, PropertyDetails.class);
            intent.putExtra("property_id", String.valueOf(property.getId()));
            activity.startActivity(intent);
        });
        return new ViewHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The indices follow the order of shownFields: price, residence type, transaction type,
        // locality, address, deal type, user type.
        String[] shown = shownFields(propertyModelList.get(position));
        holder.tvExpectedPrice.setText(shown[0]);
        holder.tvResidenceType.setText(shown[1]);
        holder.tvTransactionType.setText(shown[2]);
        holder.tvLocality.setText(shown[3]);
        holder.tvAddress.setText(shown[4]);
        holder.tvDealType.setText(shown[5]);
        holder.tvUserType.setText(shown[6]);
    }

    @Override
    public int getItemCount() {
        return propertyModelList.size();
    }

    /**
     * One array feeds both display and filter, which keeps them in step. The price passes through
     * convertToINR, so 250000 becomes ₹2,50,000, and filter searches that formatted form.
     */
    private String[] shownFields(PropertyModel property) {
        return new String[]{currencyHelper.convertToINR(property.getExpectedPrice()), property.getResidenceType(),
                property.getTransactionType(), property.getLocation(), property.getAddress(), property.getDealType(),
                property.getUserType()};
    }

    /**
     * Keeps the rows that hold the lower-case text in any shown field; empty text keeps them all.
     */
    public void filter(String text) {
        propertyModelList.clear();
        for (PropertyModel property : allProperties) {
            for (String field : shownFields(property)) {
                // The text is compared as given against the lower-cased field, and the first
                // matching field adds the property once before break moves on. A null field never
                // matches, so empty text keeps every property with at least one non-null field.
                if (field != null && field.toLowerCase(Locale.getDefault()).contains(text)) {
                    propertyModelList.add(property);
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }
}
