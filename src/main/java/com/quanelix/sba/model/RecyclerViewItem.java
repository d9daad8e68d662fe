/*
 * Empty base class extended by HeaderSearch and FooterSearch, so one list can hold both.
 */
package com.quanelix.sba.model;

public class RecyclerViewItem {
}
