/*
 * Checks NetPingManager's delay callback against the local machine, and NetSpeedUtil's mapping of
 * delays and storage percentages to four labelled bands. Each label's position in the list, plus
 * one, gives the matching status code, from 1 to 4.
 */
package com.sylelix.module.clean.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sylelix.speed.RunningApp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetPingTest {

    @Rule
    public RunningApp app = new RunningApp();

    /**
     * Returns [delay, loss] from onDelay, or an empty list from onError. Either callback releases
     * the latch.
     */
    private static List<Long> ping(String host) throws InterruptedException {
        List<Long> answer = new ArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        new NetPingManager(RuntimeEnvironment.getApplication(), host, new NetPingManager.IOnNetPingListener() {
            @Override
            public void onDelay(long delay, int loss) {
                answer.add(delay);
                answer.add((long) loss);
                done.countDown();
            }

            @Override
            public void onError() {
                done.countDown();
            }
        }).getDelay();
        // Fails if neither callback comes within 10 seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return answer;
    }

    @Test
    public void thisMachineAnswersEveryProbeWithinTheGoodBand() throws InterruptedException {
        List<Long> answer = ping("127.0.0.1");
        // The loopback address is expected to answer every probe, so the loss is 0.
        assertEquals(0L, (long) answer.get(1));
        // a delay under a millisecond still counts as 1 ms, which is "good", not "very poor"
        assertEquals(NetSpeedUtil.STATUS_LH, NetSpeedUtil.getNetStatus(answer.get(0)));
        assertEquals(List.of(), ping(""));
    }

    @Test
    public void delayAndStorageBands() {
        // Delay bands: 1–60 ms good, 61–90 normal, 91–120 poor, and above 120, 0 or negative very
        // poor. For example, 91 maps to 较差, the third label, so its status is 3.
        long[] delays = {1, 60, 61, 90, 91, 120, 121, 0, -1};
        String[] delayLabels = {"良好", "良好", "普通", "普通", "较差", "较差", "很差", "很差", "很差"};
        for (int i = 0; i < delays.length; i++) {
            assertEquals(delayLabels[i], NetSpeedUtil.getNetStatusTxt(delays[i]));
            assertEquals(List.of("良好", "普通", "较差", "很差").indexOf(delayLabels[i]) + 1, NetSpeedUtil.getNetStatus(delays[i]));
        }
        // Storage bands by percent used: up to 40, 41–60, 61–80 and 81–100. For example, 75 %
        // falls in the third band.
        int[] percents = {1, 40, 41, 60, 61, 80, 81, 100};
        String[] storageLabels = {"良好", "良好", "普通", "普通", "较差", "较差", "很差", "很差"};
        for (int i = 0; i < percents.length; i++) {
            assertEquals(storageLabels[i], NetSpeedUtil.getStorageStatusTxt(percents[i]));
            assertEquals(List.of("良好", "普通", "较差", "很差").indexOf(storageLabels[i]) + 1, NetSpeedUtil.getStorageStatus(percents[i]));
        }
    }
}
