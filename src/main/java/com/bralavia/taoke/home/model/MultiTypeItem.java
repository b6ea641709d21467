/*
 * Tags each list item with one of three distinct type constants.
 */
package com.bralavia.taoke.home.model;

public interface MultiTypeItem {

    int TYPE_GOODS = 0;

    int TYPE_BANNER = 1;

    int TYPE_KINGKONG = 2;

    int getItemType();

}
