/*
 * Adapts a list of SearchResult objects for a list view, showing each result's title and address.
 * Rows are recycled through a ViewHolder, and forceReload redraws them after the caller has
 * changed the list it passed in.
 */
package com.quanelix.sba.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanelix.sba.R;
import com.quanelix.sba.model.SearchResult;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class SearchResultListAdapter extends BaseAdapter {


    /**
     * Held by reference, so the caller's later edits show up after forceReload.
     */
    private ArrayList<SearchResult> results;

    private Context context;

    public SearchResultListAdapter(Context context, ArrayList<SearchResult> results) {

        this.results = results;

        this.context = context;

    }

    @Override
    public int getCount() {
        // Unlike getItem, this does not check for a null list.
        return this.results.size();
    }

    @Override
    public SearchResult getItem(int i) {

        if(results == null)
            return null;
        return this.results.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View vi = convertView;

        // A new row is inflated only when there is no recycled view, and its text views are cached
        // in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflator =
                    LayoutInflater.from(context);
            vi = inflator.inflate(R.layout.search_result_list_item, parent, false);
            holder.siteName = vi.findViewById(R.id.search_result_title);
            holder.siteCode = vi.findViewById(R.id.search_result_subtitle);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        // The title goes into the title view and the address into the subtitle view, even though
        // the holder fields are named siteName and siteCode.
        if (results != null) {
            holder.siteName.setText(results.get(position).title);
            holder.siteCode.setText(results.get(position).address);
            Log.d("position", "" + position);
        }

        return vi;
    }



    public void forceReload() {

        notifyDataSetChanged();
    }

    class ViewHolder {
        private ImageView towerImage;
        private TextView siteName;
        private TextView siteCode;
    }
}
