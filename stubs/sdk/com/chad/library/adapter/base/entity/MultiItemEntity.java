// Small working replacement for the 2.x adapter API of com.chad.library.adapter.base, which is
// not served here: the members the app calls.
package com.chad.library.adapter.base.entity;

/** A row of a multi-type list: its type picks the row layout. */
public interface MultiItemEntity {

    int getItemType();
}
