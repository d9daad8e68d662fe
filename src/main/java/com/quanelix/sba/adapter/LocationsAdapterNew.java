/*
 * Binds MapLayerInfo items to clickable location cards in a RecyclerView, each showing the site
 * code, the site name and an icon chosen from the item's layer name. A tap hands the bound item to
 * the LocationClickListener, and layerIcon is static so that other adapters can reuse the same
 * name-to-icon mapping.
 */
package com.quanelix.sba.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quanelix.sba.R;
import com.quanelix.sba.controller.interfaces.LocationClickListener;
import com.quanelix.sba.model.MapLayerInfo;

import java.util.ArrayList;

public class LocationsAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Gets the exact MapLayerInfo of the tapped card.
     */
    private LocationClickListener locationClickListener;

    /**
     * The list may be null; getItemCount then reports 0, so nothing is bound.
     */
    private ArrayList<MapLayerInfo> mapLayerInfoArrayList;

    public LocationsAdapterNew(Context context, LocationClickListener locationClickListener, ArrayList<MapLayerInfo> mapLayerInfoArrayList) {
        this.context = context;
        this.locationClickListener = locationClickListener;
        this.mapLayerInfoArrayList = mapLayerInfoArrayList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.location_list_item, parent, false);
        return new LocationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // There is only one view type, so this check always passes for holders created by this
        // adapter.
        if (holder instanceof LocationViewHolder) {
            LocationViewHolder locationViewHolder = (LocationViewHolder) holder;
            final MapLayerInfo mapLayerInfo = mapLayerInfoArrayList.get(position);
            // A recycled row is cleared first, so it never shows or reports an earlier item.
            locationViewHolder.siteCode.setText(null);
            locationViewHolder.siteName.setText(null);
            locationViewHolder.towerImage.setImageDrawable(null);
            locationViewHolder.cvLocations.setOnClickListener(null);
            // A null entry leaves the cleared row blank and only writes a debug log line.
            if (mapLayerInfo != null) {
                // Items missing either a site name or a site code stay blank, with no click
                // listener.
                if (!(TextUtils.isEmpty(mapLayerInfo.getSiteName()) || TextUtils.isEmpty(mapLayerInfo.getSiteCode()))) {
                    locationViewHolder.siteCode.setText(mapLayerInfo.getSiteCode());
                    locationViewHolder.siteName.setText(mapLayerInfo.getSiteName());
                    // An unknown layer name gives a null drawable, which leaves the icon empty.
                    locationViewHolder.towerImage.setImageDrawable(layerIcon(context, mapLayerInfo.getLayerName()));

                    // The lambda captures this item, so a recycled card reports the item it was
                    // last bound to.
                    locationViewHolder.cvLocations.setOnClickListener(v -> locationClickListener.onLocationItemClick(mapLayerInfo));
                }
            } else {
                Log.d("data", "finished!");
            }
        }
    }

    /**
     * The icon of a site's layer, also for NearbySitesAdapter. Layer names match ignoring case. An
     * unmatched name gives null, which clears the icon. "Africa" maps to the south_africa drawable.
     */
    public static Drawable layerIcon(Context context, String layerName) {
        // layerName must not be null, because equalsIgnoreCase is called on it. For example "sba
        // owned" gives the sba_owned drawable, while "Europe" matches no branch and returns null.
        Drawable drawable = null;
        if (layerName.equalsIgnoreCase("New Construction")) {
            drawable = ContextCompat.getDrawable(context, R.drawable.new_construction);
        } else if (layerName.equalsIgnoreCase("SBA Owned")) {
            drawable = ContextCompat.getDrawable(context, R.drawable.sba_owned);
        } else if (layerName.equalsIgnoreCase("SBA Managed")) {
            drawable = ContextCompat.getDrawable(context, R.drawable.sba_managed);
        } else if (layerName.equalsIgnoreCase("Canada")) {
            drawable = ContextCompat.getDrawable(context, R.drawable.canada);
        } else if (layerName.equalsIgnoreCase("Central America")) {
            drawable = ContextCompat.getDrawable(context, R.drawable.central_america);
        } else if (layerName.equalsIgnoreCase("South America")) {
            drawable = ContextCompat.getDrawable(context, R.drawable.south_america);
        } else if (layerName.equalsIgnoreCase("Africa")) {
            drawable = ContextCompat.getDrawable(context, R.drawable.south_africa);
        } else if (layerName.equalsIgnoreCase("Competitors")) {
            drawable = ContextCompat.getDrawable(context, R.drawable.competitors);
        } else if (layerName.equalsIgnoreCase("Asia")) {
            drawable = ContextCompat.getDrawable(context, R.drawable.asia);
        }
        return drawable;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return mapLayerInfoArrayList == null ? 0 : mapLayerInfoArrayList.size();
    }

    /**
     * Looks up the card and its three child views once, when the holder is created.
     */
    private class LocationViewHolder extends RecyclerView.ViewHolder {

        private CardView cvLocations;
        private ImageView towerImage;
        private TextView siteName;
        private TextView siteCode;

        LocationViewHolder(View view) {
            super(view);
            cvLocations = view.findViewById(R.id.cv_locations);
            towerImage = view.findViewById(R.id.towers);
            siteName = view.findViewById(R.id.sitename);
            siteCode = view.findViewById(R.id.sitecode);
        }
    }
}
