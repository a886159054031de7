package com.sylelix.lib.widget;

import android.animation.AnimatorListenerAdapter;

/** An animator listener whose callbacks do nothing; override the ones needed. */
public abstract class PbsAnimationListener extends AnimatorListenerAdapter {
}
