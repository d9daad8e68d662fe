package com.quanelix.sba.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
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
        // The layer's icon as LocationsAdapterNew picks it; a site without a layer shows none.
        holder.binding.towers.setImageDrawable(site.layerName?.let { LocationsAdapterNew.layerIcon(activity, it) })
        holder.binding.cvLocations.setOnClickListener { onSiteClick(site) }
    }

    override fun getItemCount(): Int = sites.size
}
