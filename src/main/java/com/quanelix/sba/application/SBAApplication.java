package com.quanelix.sba.application;

import android.app.Application;

import com.quanelix.sba.model.SBALayer;

import java.util.ArrayList;

import io.paperdb.Paper;

/**
 * The app's Application: keeps the sign-in flag, the map mode and the map layers for all screens.
 */
public class SBAApplication extends Application {
    private static final int LAYER_COUNT = 9;

    private static SBAApplication instance;
    private static boolean authenticated;

    private boolean listStatus;
    /** True means aerial, false means street. */
    private boolean mapMode;
    private ArrayList<SBALayer> layers;

    public static SBAApplication getInstance() {
        return instance;
    }

    public static void setAuthenticated(boolean value) {
        authenticated = value;
    }

    public static boolean getAuthenticated() {
        return authenticated;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        authenticated = false;
        Paper.init(this);
    }

    public void setListStatus(boolean value) {
        listStatus = value;
    }

    public boolean getListStatus() {
        return listStatus;
    }

    public void setMapMode(boolean value) {
        mapMode = value;
    }

    public boolean getMapMode() {
        return mapMode;
    }

    /** The layers the Legends screen lists and toggles; built from the resources on first use. */
    public ArrayList<SBALayer> getLayers() {
        if (layers == null) {
            layers = new ArrayList<>();
            for (int type = 0; type < LAYER_COUNT; type++) {
                layers.add(new SBALayer(type));
            }
        }
        return layers;
    }

    /** Ids of the layers switched on, in layer order. */
    public int[] getActiveLayerIDs() {
        ArrayList<Integer> active = new ArrayList<>();
        for (SBALayer layer : getLayers()) {
            if (layer.activated) active.add(layer.id);
        }
        int[] ids = new int[active.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = active.get(i);
        return ids;
    }
}
