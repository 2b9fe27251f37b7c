package net.tordador.brokxpro;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Shows the terms and conditions; {@link About} shows its own text the same way.
 */
public class TermsAndConditions extends AppCompatActivity {

    // The string resource that this screen shows
    protected int textId = R.string.text_terms;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ((TextView) findViewById(R.id.tv_text)).setText(textId);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
