// Stand-in for the game's native library libcocos2dcpp: a Robolectric shadow of the activity's five
// native methods that records every call with its arguments, in order, so that a run can read what
// the game was told. The worker thread calls it too, so the record is thread-safe. Robolectric runs
// the resetters of shadows that a ShadowProvider names, so Provider clears the record between tests.
package org.cocos2dx.lib;

import com.evvolia.connectfour.ConFourKingActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

@Implements(ConFourKingActivity.class)
public class ShadowConFourKingActivity extends ShadowActivity {
    private static final List<String> sCalls = new ArrayList<>();

    private static synchronized void record(String call) {
        sCalls.add(call);
    }

    /** The calls so far, each as its name and arguments, such as "setGooPlayMessage g 1 0 0". */
    public static synchronized List<String> calls() {
        return new ArrayList<>(sCalls);
    }

    @Resetter
    public static synchronized void reset() {
        sCalls.clear();
    }

    public static class Provider implements ShadowProvider {
        @Override
        public void reset(ClassTracker classTracker) {
            ShadowConFourKingActivity.reset();
        }

        @Override
        public String[] getProvidedPackageNames() {
            return new String[0];
        }

        @Override
        public Collection<Map.Entry<String, String>> getShadows() {
            return List.of();
        }
    }

    /** A message's code as a letter and its three data bytes as numbers. */
    @Implementation
    public static void setGooPlayMessage(byte[] byData) {
        record("setGooPlayMessage " + (char) byData[0] + " " + byData[1] + " " + byData[2] + " " + byData[3]);
    }

    @Implementation
    public static void setCountryLang(byte[] byCountry, byte[] byLang) {
        record("setCountryLang " + new String(byCountry) + " " + new String(byLang));
    }

    @Implementation
    public static void setGooPlayOppName(byte[] byname) {
        record("setGooPlayOppName " + new String(byname));
    }

    @Implementation
    public static void setGooPlayOppInfo(byte[] byCountry, int nWin, int nLose, int nFirst) {
        record("setGooPlayOppInfo " + new String(byCountry) + " " + nWin + " " + nLose + " " + nFirst);
    }

    @Implementation
    public static void setGooPlayCloudData(int nWin, int nLose) {
        record("setGooPlayCloudData " + nWin + " " + nLose);
    }
}
