/*
 * Lets the user pick the share page size from a list and saves it under "setting_share_page_size".
 * Taps only change the in-memory selection and the adapter's highlight. The save menu item commits
 * the index and returns RESULT_OK, which DocSettingActivity uses to re-read the value.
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

import app.pages.PageSizeAdapter;
import app.listeners.BaseActivity;

public class PageSizeSettingActivity extends BaseActivity {
    public SharedPreferences prefs;
    public ListView listView;
    public PageSizeAdapter adapter;

    /**
     * Starts at 1, the same default used when reading the preference, and is overwritten in
     * onCreate.
     */
    public int selectedPageSize = 1;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_size);

        prefs = getSharedPreferences("beescan_sp", MODE_PRIVATE);
        selectedPageSize = prefs.getInt("setting_share_page_size", 1);


        Toolbar toolbar = findViewById(R.id.toolbar);
        listView = findViewById(R.id.listView);
        setSupportActionBar(toolbar);
        adapter = new PageSizeAdapter(this);
        adapter.selectedIndex = selectedPageSize;
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the row that is already selected does not redraw the list.
                if (position != selectedPageSize) {
                    selectedPageSize = position;
                    adapter.selectedIndex = selectedPageSize;
                    adapter.notifyDataSetChanged();
                }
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
            // Going back through the toolbar finishes without saving or setting a result, so the
            // caller's RESULT_OK check fails and its display stays unchanged.
            case android.R.id.home:
                finish();
                break;
            case R.id.save:
                prefs.edit().putInt("setting_share_page_size", selectedPageSize).commit();
                setResult(RESULT_OK);
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
