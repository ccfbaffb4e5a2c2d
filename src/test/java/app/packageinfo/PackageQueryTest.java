/*
 * Exercises PackageQuery against Robolectric's package manager for the app's own package. It
 * covers package info, app label, permission checks, uid ownership and the instant-caller flag,
 * plus the NameNotFoundException thrown for a package that is not installed.
 */
package app.packageinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackageQueryTest {

    @Test
    public void answersAboutThisAppAndRefusesUnknownPackages() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageQuery query = new PackageQuery(context);
        assertEquals("org.calbetec.metronome", query.getPackageInfo("org.calbetec.metronome", 0).packageName);
        assertEquals(context.getString(org.calbetec.metronome.R.string.app_name),
                query.getAppLabel("org.calbetec.metronome").toString());
        // INTERNET starts denied here; after the shadow app grants it the same query answers
        // granted, so each call reads the current state.
        assertEquals(PackageManager.PERMISSION_DENIED, query.checkCallingOrSelfPermission("android.permission.INTERNET"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.INTERNET");
        assertEquals(PackageManager.PERMISSION_GRANTED, query.checkCallingOrSelfPermission("android.permission.INTERNET"));
        assertTrue(query.isPackageOfUid(Process.myUid(), "org.calbetec.metronome"));
        // The test uid owns only this app's package, so the same uid paired with another package
        // name gives false.
        assertFalse(query.isPackageOfUid(Process.myUid(), "com.example.other"));
        assertFalse(query.isInstantCaller());
        // getAppInfo must throw for an unknown package; fail() catches a quiet return.
        try {
            query.getAppInfo("com.example.other", 0);
            fail();
        } catch (PackageManager.NameNotFoundException expected) {
        }
    }
}
