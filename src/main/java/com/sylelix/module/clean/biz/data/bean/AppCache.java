package com.sylelix.module.clean.biz.data.bean;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * The junk of one installed app, as the clean screens list it. The screens fill the fields;
 * wrapperSize is the sum of the nodes' sizes.
 */
public class AppCache {

    public String packageName;
    public String label;
    public Drawable icon;
    public long wrapperSize;
    public List<JunkNode> junkNodes;

    public void delete() {
        if (junkNodes != null) {
            for (JunkNode junkNode : junkNodes) {
                junkNode.delete();
            }
        }
    }
}
