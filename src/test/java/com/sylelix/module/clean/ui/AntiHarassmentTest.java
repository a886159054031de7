/*
 * Opens the anti-harassment screen through CleanServiceUtil and checks that each carrier button
 * starts an SMS compose intent with a fixed number and body; sms() clicks a button and returns the
 * started intent's data and body joined by a space.
 */
package com.sylelix.module.clean.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sylelix.mclean.export.CleanServiceUtil;
import com.sylelix.module.clean.R;
import com.sylelix.speed.RunningApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AntiHarassmentTest {

    @Rule
    public RunningApp app = new RunningApp();

    private static String sms(Activity screen, int button) {
        screen.findViewById(button).performClick();
        // Each click must start one activity; taking it off the queue lets the next call see the
        // following intent.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        return intent.getDataString() + " " + intent.getStringExtra("sms_body");
    }

    @Test
    public void theButtonsOpenTheSmsAppWithTheCarrierCode() {
        CleanServiceUtil.navigateAntiHarassment();
        Activity screen = Phone.open(AnitHarassmentActivity.class);
        assertEquals("smsto:10086 KTFSR", sms(screen, R.id.mobile_open));
        assertEquals("smsto:10001 KTFSRY", sms(screen, R.id.telecom_open));
    }
}
