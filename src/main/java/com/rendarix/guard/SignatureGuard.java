/*
 * Reads the app's own signing certificate through the package manager and, when the hash of its
 * string form differs from a fixed value, schedules the process to exit on the main thread. If the
 * signature cannot be read, the app keeps running.
 */
package com.rendarix.guard;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Looper;

import java.util.Random;

public class SignatureGuard {
    /**
     * 签名校验
     */
    public static void enforceSignature(final Context context) {
        Signature[] result = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (packageInfo != null) {
                result = packageInfo.signatures;
            }
        } catch (Exception ex) {
        }
        // A null result, from a swallowed lookup exception or missing package info, skips the
        // check entirely.
        if (result != null && result[0] != null) {
            String signChar = result[0].toCharsString();
            // On a signature hash mismatch, exit the process after a random 2-6 second delay
            if (signChar != null && signChar.hashCode() != Integer.valueOf("386333006").intValue()) {
                // The handler is bound to the main looper, so the exit is posted there even when
                // this is called from a background thread.
                Handler handler =new Handler(Looper.getMainLooper());
                Random random = new Random();
                // nextInt(5) returns 0 through 4, so a draw of 3 gives delay 5, posted as 5000 ms.
                int delay = random.nextInt(5) + 2;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        System.exit(0);
                    }
                },delay * 1000);
            }
        }
    }
}
