/*
 * Launches whatever activity the package's launch intent names, fully set up by Robolectric. It
 * then pumps the main looper until the balance text changes, a toast appears or about three
 * seconds pass. Finally it prints the screen class, title, balance and any toast, plus the text
 * and visibility of six wallet links.
 */
package com.sk.weichat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app (not a test: run it by name, see README): the manifest's launcher activity under
 * Robolectric, talking to the server of the app's own settings, and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.sk.weichat");
        // The class name comes from the manifest, so this runs whichever activity is the launcher;
        // setup drives it through create, start and resume.
        Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        TextView balance = screen.findViewById(R.id.myblance);
        String before = balance.getText().toString();
        // At most 300 rounds of 10 ms each, about three seconds plus looper work. The loop ends
        // early on a changed balance or on any toast.
        for (int i = 0; i < 300 && balance.getText().toString().equals(before) && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println("screen: " + screen.getClass().getSimpleName());
        System.out.println("title: " + ((TextView) screen.findViewById(R.id.tv_title_center)).getText());
        System.out.println("balance: " + balance.getText());
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Each id must exist on the launched screen, or findViewById returns null and
        // getVisibility throws.
        int[] links = {R.id.iv_title_right, R.id.chongzhi, R.id.quxian, R.id.scan_recharge, R.id.scan_withdraw, R.id.tvPayPassword};
        for (int id : links) {
            View link = screen.findViewById(id);
            // Prints the resource entry name, such as quxian, with the text only when the view is
            // a TextView.
            System.out.println("link " + screen.getResources().getResourceEntryName(id)
                    + (link instanceof TextView ? " \"" + ((TextView) link).getText() + "\"" : "")
                    + (link.getVisibility() == View.VISIBLE ? ": visible" : ": hidden"));
        }
    }
}
