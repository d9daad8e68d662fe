/*
 * Holds two strings, headerItem and result, behind plain accessors. Extending RecyclerViewItem
 * lets it share one list with FooterSearch.
 */
package com.quanelix.sba.model;

public class HeaderSearch extends RecyclerViewItem {

    private String headerItem, result;

    public String getHeaderItem() {
        return headerItem;
    }

    public void setHeaderItem(String headerItem) {
        this.headerItem = headerItem;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
