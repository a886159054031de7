/*
 * Remembers the output length when a size tag opens and spans from there to the length when it
 * closes. Only one start offset is held, so an inner opening tag also moves the start used by the
 * outer closing tag.
 */
package com.sylelix.lib.utils;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;

import org.xml.sax.XMLReader;

/**
 * Html tag handler for {@code <size>...</size>}: the enclosed text gets the given size in sp.
 */
public class SizeLabel implements Html.TagHandler {

    private final int mSizeSp;
    private int mStart;

    public SizeLabel(int sizeSp) {
        mSizeSp = sizeSp;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!"size".equalsIgnoreCase(tag)) {
            return;
        }
        if (opening) {
            // The current length is where the enclosed text will begin; for example, 5 when five
            // characters came before the tag.
            mStart = output.length();
        } else {
            // The true flag makes the span read the size as device-independent rather than raw
            // pixels, and EXCLUSIVE_EXCLUSIVE keeps text added at either end outside the span.
            output.setSpan(new AbsoluteSizeSpan(mSizeSp, true), mStart, output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
