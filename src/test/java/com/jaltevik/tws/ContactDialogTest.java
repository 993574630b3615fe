/*
 * Drives the drawer's contact item from end to end. Picking it loads the contact page and shows
 * the dialog tagged "contact", whose three rows are checked and then clicked. The rows are clicked
 * first with no handler app registered, then again after each handler is registered through the
 * shadow package manager. The install helper is what turns each click from a start that nothing
 * resolves into a recorded started intent.
 */
package com.jaltevik.tws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactDialogTest {

    @Test
    public void contactItemShowsTheDialogWhoseRowsStartTheirIntents() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.callingus, 0);
        // Runs the queued main-thread work, so the page load and the dialog transaction take
        // effect before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://manga-site.example/%D8%A7%D8%AA%D8%B5%D9%84-%D8%A8%D9%86%D8%A7/",
                shadowOf(MainActivity.WV).getLastLoadedUrl());

        fragPhonEmail dialog = (fragPhonEmail) activity.getFragmentManager().findFragmentByTag("contact");
        assertTrue(dialog.getDialog().isShowing());
        ListView rows = dialog.getView().findViewById(R.id.listView1);
        assertEquals(3, rows.getAdapter().getCount());
        // Builds row 0 through the adapter with no recycled view, so its label and icon can be
        // inspected without a layout pass.
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("اتصال هاتفى", ((TextView) first.findViewById(R.id.txt)).getText().toString());
        assertNotNull(((ImageView) first.findViewById(R.id.img)).getDrawable());

        // As on a device, starting an intent that no installed app handles throws.
        shadowOf(activity.getApplication()).checkActivities(true);
        // With checkActivities on, starting an intent that nothing resolves throws. The null check
        // below therefore needs all three clicks to absorb that, starting nothing and letting no
        // exception escape.
        rows.performItemClick(first, 0, 0);
        rows.performItemClick(null, 1, 1);
        rows.performItemClick(null, 2, 2);
        assertNull("no dialer, mail app or WhatsApp is installed", shadowOf(activity).getNextStartedActivity());

        install(activity, "com.example.dialer", Intent.ACTION_DIAL, "tel");
        rows.performItemClick(first, 0, 0);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number is compared as scheme plus scheme-specific part, so only tel:+201000000000
        // passes, however the Uri was built.
        assertEquals("tel:+201000000000", dial.getData().getScheme() + ":" + dial.getData().getSchemeSpecificPart());

        install(activity, "com.example.mail", Intent.ACTION_SENDTO, "mailto");
        rows.performItemClick(null, 1, 1);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:contact@mail.example", mail.getDataString());
        assertEquals("مرسل عبر تطبيق X-Team: ", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // The third row's intent is pinned to this package, so it resolves only once this https
        // VIEW filter is registered under that package.
        install(activity, "com.whatsapp", Intent.ACTION_VIEW, "https");
        rows.performItemClick(null, 2, 2);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", chat.getPackage());
        assertTrue(chat.getDataString().startsWith("https://api.whatsapp.com/send?phone=+201000000000&text="));
    }

    /**
     * Registers an activity named packageName.Main with one filter on action, the DEFAULT category
     * and scheme. DEFAULT is required because implicit intents passed to startActivity only match
     * filters that carry it.
     */
    private static void install(MainActivity activity, String packageName, String action, String scheme) {
        ComponentName app = new ComponentName(packageName, packageName + ".Main");
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, filter);
    }
}
