/*
 * Sets a no-disturb window relative to the current time on its screen and checks the call verdicts
 * inside and outside it. Times are chosen in popup wheels, so pickTime opens the popup, turns the
 * hour and minute wheels and confirms. window rounds the current time down to the 5-minute wheel
 * step before adding offsets. The switch also posts and removes a notification, checked through
 * the notification manager.
 */
package com.zc.jxcrtech.android.main.intercept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.intercept.ui.NoDisturbActivity;
import com.zc.jxcrtech.android.utils.InterceptSettings;
import com.zc.jxcrtech.android.view.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** The no-disturb schedule set on its screen blocks calls only inside its window. */
@RunWith(RobolectricTestRunner.class)
public class NoDisturbTest extends InterceptTestBase {
    /**
     * Set by the test before pickTime or window is used.
     */
    private NoDisturbActivity screen;

    /**
     * The content view of the most recently shown popup, which is the one the last click opened.
     */
    private View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Picks minutes-of-day on the time wheels of the start (R.id.tvStartTime) or end field. */
    private void pickTime(int field, int minuteOfDay) {
        // The click opens the time popup for that field. The minute of day wraps into 0 to 1439,
        // so -10 becomes 1430 (23:50) and 1450 becomes 10. The hour wheel gets minute / 60, and
        // the minute wheel, stepping by 5, gets the minute within the hour divided by 5: 605 gives
        // hour 10 and minute index 1.
        click(screen.findViewById(field));
        minuteOfDay = (minuteOfDay + 1440) % 1440;
        ((WheelView) popup().findViewById(R.id.wheelViewHour)).setCurrentItem(minuteOfDay / 60);
        ((WheelView) popup().findViewById(R.id.wheelViewMinute)).setCurrentItem(minuteOfDay % 60 / 5);
        // OK confirms the choice and saves it.
        click(popup().findViewById(R.id.tvOk));
    }

    private void window(int fromNow, int toNow) {
        Calendar now = Calendar.getInstance();
        // Rounds now down to a multiple of 5 so the wheels can show it exactly: 14:37 is 877
        // minutes, which becomes 875.
        int minute = (now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)) / 5 * 5;
        pickTime(R.id.tvStartTime, minute + fromNow);
        pickTime(R.id.tvEndTime, minute + toNow);
    }

    @Test
    public void scheduleBlocksOnlyInsideItsWindow() {
        screen = fromSettings(R.id.layoutNoDisturb, NoDisturbActivity.class);
        NotificationManager notifications = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        // Turning no-disturb on posts one notification.
        click(screen.findViewById(R.id.switchNoDisturb));
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        // From 10 minutes before now to 15 minutes after, so now lies inside the window.
        window(-10, 15);
        InterceptSettings settings = InterceptSettings.getInstance(screen);
        // The start time is stored as the same text the field shows.
        assertEquals(((TextView) screen.findViewById(R.id.tvStartTime)).getText().toString(), settings.getNoDisturbStartTime());
        // The default mode blocks strangers and lets contacts through.
        assertTrue(callBlocked(STRANGER));
        assertFalse(callBlocked(CONTACT));

        click(screen.findViewById(R.id.tvMode));
        // The all-intercept entry sets mode 2, which blocks contacts too.
        click(popup().findViewById(R.id.layoutAllIntercept));
        assertEquals(2, settings.getNoDisturbMode());
        assertTrue(callBlocked(CONTACT));

        // repeat ringer: a second call within minutes rings through
        click(screen.findViewById(R.id.switchBell));
        // The first call from this number is blocked and the repeat rings through.
        assertTrue(callBlocked("13500000005"));
        assertFalse(callBlocked("13500000005"));

        // Windows entirely ahead of now or entirely behind it block nothing.
        window(20, 40);
        assertFalse(callBlocked(CONTACT));
        assertFalse(callBlocked(STRANGER));
        window(-60, -20);
        assertFalse(callBlocked(STRANGER));

        // Turning no-disturb off clears the setting and removes the notification.
        click(screen.findViewById(R.id.switchNoDisturb));
        assertFalse(settings.isNoDisturbEnabled());
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }
}
