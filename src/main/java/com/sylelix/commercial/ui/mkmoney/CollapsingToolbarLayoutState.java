/*
 * Three states of a collapsing toolbar: expanded, collapsed, in between.
 */
package com.sylelix.commercial.ui.mkmoney;

public enum  CollapsingToolbarLayoutState {
    /**完全展开*/
    EXPANDED,
    /**折叠*/
    COLLAPSED,
    /**中间状态*/
    INTERNEDIATE
}
