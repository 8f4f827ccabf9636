/*
 * Checks that enforceSignature reads the app's own package record from Robolectric's shadow
 * package manager and posts a delayed main-looper task only when that record carries a foreign
 * signature. Each test sets up the package manager, calls the guard, then reads the main looper's
 * next scheduled time.
 */
package com.rendarix.guard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SignatureGuardTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void foreignSignatureSchedulesExitInTwoToSixSeconds() {
        PackageInfo info = new PackageInfo();
        info.packageName = context.getPackageName();
        info.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3, 4})};
        // Installing the record makes this single signature the one the guard sees for the app's
        // package.
        shadowOf(context.getPackageManager()).installPackage(info);

        SignatureGuard.enforceSignature(context);

        // The scheduled time is an absolute uptime, so subtracting the current uptime gives the
        // delay: a task at 103500 with the clock at 100000 gives 3500.
        long delay = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis()
                - SystemClock.uptimeMillis();
        // Both bounds are inclusive, so delays of exactly 2000 or 6000 pass.
        assertTrue("delay " + delay, delay >= 2000 && delay <= 6000);
    }

    @Test
    public void packageNotInstalledSchedulesNothing() {
        shadowOf(context.getPackageManager()).removePackage(context.getPackageName());

        SignatureGuard.enforceSignature(context);

        // Duration.ZERO means no task is pending on the main looper, so the guard posted nothing.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
