/*
 * Holds two strings, footerItem and result, behind plain accessors. Extending RecyclerViewItem
 * lets it share one list with HeaderSearch.
 */
package com.quanelix.sba.model;

public class FooterSearch extends RecyclerViewItem {

    private String footerItem, result;

    public String getFooterItem() {
        return footerItem;
    }

    public void setFooterItem(String footerItem) {
        this.footerItem = footerItem;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
