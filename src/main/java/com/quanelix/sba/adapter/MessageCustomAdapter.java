/*
 * Shows a list of strings in a RecyclerView, one message row per string, with the string set as
 * the row's text on bind. The caller's list is kept by reference, so the adapter shows whatever
 * that list holds when it binds.
 */
package com.quanelix.sba.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanelix.sba.databinding.MessageRowItemBinding;

import java.util.ArrayList;

/**
 * Lists the alert messages, one message_row_item per message.
 */
public class MessageCustomAdapter extends RecyclerView.Adapter<MessageCustomAdapter.ViewHolder> {
    /**
     * This is the caller's own list, not a copy. Both binding and getItemCount read it, so after
     * the list changes the caller must notify the adapter before the rows match.
     */
    private final ArrayList<String> messages;

    public MessageCustomAdapter(ArrayList<String> messages) {
        this.messages = messages;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false lets RecyclerView attach the row itself. The parent is still passed so the
        // row's layout params are built for it.
        return new ViewHolder(MessageRowItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.binding.tvMessage.setText(messages.get(position));
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final MessageRowItemBinding binding;

        ViewHolder(MessageRowItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
