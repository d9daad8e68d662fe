package com.quanelix.sba.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.quanelix.sba.R
import com.quanelix.sba.databinding.LocationListItemBinding
import com.quanelix.sba.model.Site

/**
 * Nearby or searched sites, each with its name, code and its layer's icon. Tapping a card hands that
 * site to onSiteClick.
 */
class NearbySitesAdapter(
    private val sites: ArrayList<Site>,
    private val activity: Activity,
    private val onSiteClick: (Site) -> Unit
) : RecyclerView.Adapter<NearbySitesAdapter.SiteViewHolder>() {

    class SiteViewHolder(val binding: LocationListItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SiteViewHolder =
        SiteViewHolder(LocationListItemBinding.inflate(LayoutInflater.from(activity), parent, false))

    override fun onBindViewHolder(holder: SiteViewHolder, position: Int) {
        val site = sites[position]
        holder.binding.sitename.text = site.siteName
        holder.binding.sitecode.text = site.siteCode
        // Layer names match ignoring case, as in LocationsAdapterNew; an unknown layer shows no icon.
        val icon = when (site.layerName?.lowercase()) {
            "new construction" -> R.drawable.new_construction
            "sba owned" -> R.drawable.sba_owned
            "sba managed" -> R.drawable.sba_managed
            "canada" -> R.drawable.canada
            "central america" -> R.drawable.central_america
            "south america" -> R.drawable.south_america
            "africa" -> R.drawable.south_africa
            "competitors" -> R.drawable.competitors
            "asia" -> R.drawable.asia
            else -> 0
        }
        holder.binding.towers.setImageDrawable(if (icon == 0) null else ContextCompat.getDrawable(activity, icon))
        holder.binding.cvLocations.setOnClickListener { onSiteClick(site) }
    }

    override fun getItemCount(): Int = sites.size
}
