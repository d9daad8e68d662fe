/*
 * Builds a layer entry from an integer type code. The constructor stores the code as id, marks the
 * layer activated, and picks a localized name and a drawable id in the switch. Names come through
 * the SBAApplication singleton's resources, so that instance must exist before any layer is built.
 * The string is fixed at construction, so a later language change does not update it.
 */
package com.quanelix.sba.model;

import com.quanelix.sba.R;
import com.quanelix.sba.application.SBAApplication;

public class SBALayer {
    /**
     * This is the model for the different types of layers that we are using for our app
     */
    public String name;
    /**
     * Drawable resource id chosen in the constructor, or 0 when the type matched no case.
     */
    public int iconID;
    /**
     * Same value as the constructor's type argument, kept even when that code matched no case.
     */
    public int id;
    public boolean activated;

    /**
     * Based on the user's language, retrieve the layer names from resources, and assign the appropriate iconID.
     * @param type The type of layer we're creating.
     */
    public SBALayer(int type){
        activated = true;

        this.id = type;

        // Codes 0 to 8 each have a case. Any other code, say 9, matches nothing and there is no
        // default, so name stays null and iconID 0, while id is still 9 and activated true.
        switch(type){
            case 0:
                this.name = SBAApplication.getInstance().getResources().getString(R.string.new_construction);
                this.iconID = R.drawable.new_construction;
                break;
            case 1:
                this.name= SBAApplication.getInstance().getResources().getString(R.string.sba_owned);
                this.iconID = R.drawable.sba_owned;
                break;
            case 2:
                this.name= SBAApplication.getInstance().getResources().getString(R.string.sba_managed);
                this.iconID = R.drawable.sba_managed;
                break;
            case 3:
                this.name = SBAApplication.getInstance().getResources().getString(R.string.canada);
                this.iconID = R.drawable.canada;
                break;
            case 4:
                this.name = SBAApplication.getInstance().getResources().getString(R.string.central_america);
                this.iconID = R.drawable.central_america;
                break;
            case 5:
                this.name = SBAApplication.getInstance().getResources().getString(R.string.south_america);
                this.iconID = R.drawable.south_america;
                break;
            case 6:
                this.name= SBAApplication.getInstance().getResources().getString(R.string.south_africa);
                this.iconID = R.drawable.south_africa;
                break;
            case 7:
                this.name = SBAApplication.getInstance().getResources().getString(R.string.competitors);
                this.iconID = R.drawable.competitors;
                break;
            case 8:
                this.name = SBAApplication.getInstance().getResources().getString(R.string.asia);
                this.iconID = R.drawable.asia;
                break;
        }

    }
}
