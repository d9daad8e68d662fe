/*
 * Lets the user pick the map mode and toggle map layers. Two buttons set the application-wide map
 * mode (true for aerial, false for street) and restyle themselves, and tapping a list row flips
 * that layer's activated flag. Toggles are written into the list taken from the application
 * object, and the result intent carries no data. Back, from the header button or the system,
 * finishes with RESULT_OK.
 */
package com.quanelix.sba.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.quanelix.sba.R;
import com.quanelix.sba.adapter.LayerListAdapter;
import com.quanelix.sba.application.SBAApplication;
import com.quanelix.sba.databinding.ActivityLegendsBinding;
import com.quanelix.sba.model.SBALayer;

import java.util.ArrayList;

public class Legends extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ActivityLegendsBinding binding;
    private ArrayList<SBALayer> layers;
    private LayerListAdapter listAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityLegendsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        initialize();
    }

    private void initialize() {
        binding.header.title.setText(getResources().getString(R.string.legends_title));
        binding.streetMapBtn.setOnClickListener(this);
        binding.aerialMapBtn.setOnClickListener(this);
        binding.header.backBtn.setOnClickListener(this);
        binding.legendsList.setOnItemClickListener(this);

        // The adapter is built on this same list, so flipping a layer's flag and calling
        // forceReload is enough to refresh the rows.
        layers = SBAApplication.getInstance().getLayers();
        listAdapter = new LayerListAdapter(this, layers);
        binding.legendsList.setAdapter(listAdapter);

        // The starting button styles mirror the stored mode, with the same pairing of true to
        // aerial and false to street used in onClick.
        if (SBAApplication.getInstance().getMapMode()) {
            binding.streetMapBtn.setBackgroundResource(R.drawable.street_btn_unsel);
            binding.aerialMapBtn.setBackgroundResource(R.drawable.aerial_btn_sel);
            binding.aerialMapBtn.setTextColor(Color.WHITE);
            binding.streetMapBtn.setTextColor(getResources().getColor(R.color.grey, getTheme()));
        } else {
            binding.streetMapBtn.setBackgroundResource(R.drawable.street_btn_sel);
            binding.aerialMapBtn.setBackgroundResource(R.drawable.aerial_btn_unsel);
            binding.streetMapBtn.setTextColor(Color.WHITE);
            binding.aerialMapBtn.setTextColor(getResources().getColor(R.color.grey, getTheme()));
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the mode that is already selected writes the same value again and reapplies the
        // same styles.
        if (id == R.id.street_map_btn) {
            SBAApplication.getInstance().setMapMode(false);
            binding.streetMapBtn.setBackgroundResource(R.drawable.street_btn_sel);
            binding.aerialMapBtn.setBackgroundResource(R.drawable.aerial_btn_unsel);
            binding.streetMapBtn.setTextColor(Color.WHITE);
            binding.aerialMapBtn.setTextColor(getResources().getColor(R.color.grey, getTheme()));
        } else if (id == R.id.aerial_map_btn) {
            SBAApplication.getInstance().setMapMode(true);
            binding.streetMapBtn.setBackgroundResource(R.drawable.street_btn_unsel);
            binding.aerialMapBtn.setBackgroundResource(R.drawable.aerial_btn_sel);
            binding.aerialMapBtn.setTextColor(Color.WHITE);
            binding.streetMapBtn.setTextColor(getResources().getColor(R.color.grey, getTheme()));
        } else if (id == R.id.back_btn) {
            // Routed through onBackPressed so that the header button and system back both return
            // RESULT_OK.
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the layers list directly, which lines up with the rows because the
        // adapter was built from that list.
        layers.get(position).activated = !(layers.get(position).activated);
        listAdapter.forceReload();
    }

}
