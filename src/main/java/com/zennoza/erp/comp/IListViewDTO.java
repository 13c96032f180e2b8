/*
 * Marker type with no members, passed to IListView.renderView as data.
 */
package com.zennoza.erp.comp;

public interface IListViewDTO {

}
