/*
 * Binds a list of tower strings into rows for a RecyclerView, one row per string. getItemCount
 * treats a null list as having no rows.
 */
package com.quanelix.sba.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanelix.sba.databinding.ItemTowerBinding;

import java.util.List;

/**
 * Lists the towers of the site shown on the details screen, one line each.
 */
public class TowersAdapter extends RecyclerView.Adapter<TowersAdapter.TowerViewHolder> {

    private final List<String> towers;

    /**
     * This may be given null. Only getItemCount checks for null, and with a count of zero
     * RecyclerView never asks for a row to be bound.
     */
    public TowersAdapter(List<String> towers) {
        this.towers = towers;
    }

    @NonNull
    @Override
    public TowerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false leaves attaching the row to RecyclerView, while the parent still shapes
        // the row's layout params.
        return new TowerViewHolder(ItemTowerBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TowerViewHolder holder, int position) {
        holder.binding.tvTower.setText(towers.get(position));
    }

    @Override
    public int getItemCount() {
        // A site without towers is shown as an empty list.
        return towers == null ? 0 : towers.size();
    }

    static class TowerViewHolder extends RecyclerView.ViewHolder {
        private final ItemTowerBinding binding;

        TowerViewHolder(ItemTowerBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
