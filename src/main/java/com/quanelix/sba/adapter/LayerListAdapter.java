/*
 * Adapts a list of SBALayer objects for a list view. Each row shows the layer's icon and name, and
 * the enable button is visible only while the layer is activated.
 */
package com.quanelix.sba.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanelix.sba.R;
import com.quanelix.sba.model.SBALayer;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class LayerListAdapter extends BaseAdapter {


    /**
     * The caller's list is held by reference, so changes to layers or their activated flags show
     * up after forceReload.
     */
    private ArrayList<SBALayer> layers;

    private Context context;

    public LayerListAdapter(Context context, ArrayList<SBALayer> layers) {
        this.context = context;

        this.layers = layers;
    }

    @Override
    public int getCount() {
        return layers.size();
    }

    @Override
    public SBALayer getItem(int i) {


        return layers == null ? null : layers.get(i);

    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View vi = convertView;

        // Rows are inflated once and then recycled, with the child views cached in a ViewHolder
        // tag.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflator =
                    LayoutInflater.from(context);
            vi = inflator.inflate(R.layout.layer_list_item, parent, false);
            holder.towers = vi.findViewById(R.id.towers);
            holder.layerName = vi.findViewById(R.id.layer_name);
            holder.enableBtn = vi.findViewById(R.id.enable_btn);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        if (position <= layers.size()) {
            SBALayer layer = layers.get(position);
            holder.towers.setImageResource(layer.iconID);
            holder.layerName.setText(layers.get(position).name);



        }

        // INVISIBLE rather than GONE keeps the button's space, so names line up whether or not a
        // layer is activated.
        if(layers.get(position).activated)
            holder.enableBtn.setVisibility(View.VISIBLE);
        else
            holder.enableBtn.setVisibility(View.INVISIBLE);

        return vi;
    }


    /**
     * Redraws every row after the caller has changed the shared list.
     */
    public void forceReload() {

        notifyDataSetChanged();
    }

    class ViewHolder {
        private ImageButton enableBtn;
        private ImageView towers;
        private TextView layerName;
    }
}
