/*
 * Shows one group row with its app rows, choosing the row layout by each item's getItemType.
 * FirstNode carries the group text, and SecondNode carries one app label.
 */
package com.sylelix.module.clean.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sylelix.module.clean.R;

import java.util.List;

/**
 * The cooling result list: a group row (title and subtitle) with the running apps below it once
 * expanded.
 */
public class ExpandableItemAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public static final int TYPE_FIRST = 0;
    public static final int TYPE_SECOND = 1;

    public ExpandableItemAdapter(List<MultiItemEntity> data) {
        super(data);
        // Each type value is tied to its layout here, and getItemType of each node returns one of
        // these values.
        addItemType(TYPE_FIRST, R.layout.item_temperature_group);
        addItemType(TYPE_SECOND, R.layout.item_temperature_app);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // Every item that is not a FirstNode is cast to SecondNode, so the list may hold only
        // these two classes.
        if (item instanceof FirstNode) {
            ((TextView) helper.getView(R.id.tv_title)).setText(((FirstNode) item).title);
            ((TextView) helper.getView(R.id.tv_subtitle)).setText(((FirstNode) item).subtitle);
        } else {
            ((TextView) helper.getView(R.id.tv_name)).setText(((SecondNode) item).label);
        }
    }

    /**
     * The node's children come from AbstractExpandableItem's sub-item list, which the adapter
     * inserts below this row on expand.
     */
    public static class FirstNode extends AbstractExpandableItem<SecondNode> implements MultiItemEntity {

        public final String title;
        public final String subtitle;

        public FirstNode(String title, String subtitle) {
            this.title = title;
            this.subtitle = subtitle;
        }

        @Override
        public int getItemType() {
            return TYPE_FIRST;
        }
    }

    public static class SecondNode implements MultiItemEntity {

        public final String label;
        /**
         * mPackageName is not set by the constructor and is not shown by convert; callers set it
         * after creating the node.
         */
        public String mPackageName;

        public SecondNode(String label) {
            this.label = label;
        }

        @Override
        public int getItemType() {
            return TYPE_SECOND;
        }
    }
}
