package com.quanelix.sba.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quanelix.sba.R;

import java.util.ArrayList;

/**
 * Grid of bitmaps for the photo forms (ReportAnIssueActivity, EmailSupportActivity). It keeps the
 * caller's list object, so changes either side affect both.
 */
public class ImageAdapter extends BaseAdapter {
    /** A form that keeps the photos' URIs in the same order as the grid's images. */
    public interface UriOwner {
        void removeUris(int position);
    }

    private final ArrayList<Bitmap> images;
    Context context;
    private final UriOwner owner;
    private LayoutInflater layoutInflater;

    public <T extends Context & UriOwner> ImageAdapter(T context, ArrayList<Bitmap> images) {
        this.images = images;
        this.context = context;
        this.owner = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            layoutInflater = LayoutInflater.from(context);
            convertView = layoutInflater.inflate(R.layout.grid_cell_image, parent, false);
            holder.imageView = convertView.findViewById(R.id.grid_item_image);
            holder.crossButton = convertView.findViewById(R.id.grid_item_cross);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Bitmap image = images.get(position);
        holder.imageView.setImageBitmap(image);
        // The listener is rebound on every bind, so a recycled cell removes the position it shows
        // now.
        holder.crossButton.setOnClickListener(view -> removeImage(position));
        return convertView;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void addImage(Bitmap image) {
        images.add(image);
        notifyDataSetChanged();
    }

    public int getImageCount() {
        return images.size();
    }

    /**
     * Removes the bitmap and the form's URI at the same index. The form's URI list must stay in
     * the same order as images.
     */
    public void removeImage(int position) {
        images.remove(position);
        owner.removeUris(position);
        notifyDataSetChanged();
    }

    public void removeAll() {
        images.clear();
        notifyDataSetChanged();
    }

    static class ViewHolder {
        ImageView imageView;
        ImageView crossButton;
    }
}
