package com.ixrania.surfie.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.poccadotapps.ixrania.R;

/**
 * The WhatsApp protection screen of a child, opened from the child's WhatsApp tile with the
 * extras profName, profId and the child (CHILD_DATA): it says whose WhatsApp it is about and how
 * to set its protection up.
 */
public class WhatsappActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title and body both take the profName extra as their format argument; profId and
        // CHILD_DATA are not read here.
        setContentView(R.layout.whatsapp_activity);
        ((TextView) findViewById(R.id.whatsapp_title)).setText(getString(R.string.whatsapp_title, getIntent().getStringExtra("profName")));
        ((TextView) findViewById(R.id.whatsapp_text)).setText(getString(R.string.whatsapp_text, getIntent().getStringExtra("profName")));
    }
}
