/*
 * Shows one property by placing a PropertyInfo fragment in its container, with the property_id
 * extra passed in as the fragment's argument.
 */
package net.tordador.brokxpro;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import net.tordador.brokxpro.Fragments.PropertyInfo;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Hosts {@link PropertyInfo} for the property given by the "property_id" extra.
 */
public class PropertyDetails extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_details);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The fragment manager restores the fragment itself after a configuration change
        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            // The id is passed on unchanged as a String, the form in which PropertyListingAdapter
            // puts it; a missing extra passes null.
            arguments.putString("property_id", getIntent().getStringExtra("property_id"));
            PropertyInfo propertyInfo = new PropertyInfo();
            propertyInfo.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().add(R.id.property_info_container, propertyInfo).commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
