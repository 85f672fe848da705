/*
 * Lets the user pick the filter style from a list and saves it under "setting_filter_style". Taps
 * only update the adapter's highlight and the in-memory filterStyle. The save menu item commits it
 * and returns RESULT_OK, while home leaves without writing anything.
 */
package com.elnovel.beescan.ui.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.elnovel.beescan.R;

import app.listeners.BaseActivity;

import app.pages.ProcessAdapter;

public class ProcessSettingActivity extends BaseActivity {
    /**
     * Holds the list position of the current choice; it starts from the stored value, which
     * defaults to 0.
     */
    public int filterStyle;
    public ListView listView;
    public ProcessAdapter adapter;
    public SharedPreferences prefs;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        prefs = getSharedPreferences("beescan_sp", MODE_PRIVATE);
        filterStyle = prefs.getInt("setting_filter_style", 0);

        listView = findViewById(R.id.listView);

        adapter = new ProcessAdapter(this);
        adapter.selectedIndex = filterStyle;
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unlike the page-size list, every tap redraws the list, even on the row that is
                // already selected.
                adapter.selectedIndex = position;
                adapter.notifyDataSetChanged();
                filterStyle = position;

            }
        });
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.save:
                // commit writes synchronously, so a caller that re-reads the preference after
                // RESULT_OK sees the new value.
                prefs.edit().putInt("setting_filter_style", filterStyle).commit();
                setResult(RESULT_OK);
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
