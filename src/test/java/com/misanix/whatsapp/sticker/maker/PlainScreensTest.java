/*
 * Starts three activities that have no logic under test and checks that each is declared in the
 * manifest and sets a single FrameLayout as the root of its content.
 */
package com.misanix.whatsapp.sticker.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.misanix.whatsapp.sticker.maker.activities.AddStickerToPackActivity;
import com.misanix.whatsapp.sticker.maker.activities.FreeHandCropActivity;
import com.misanix.whatsapp.sticker.maker.activities.RequestFeautreActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlainScreensTest {

    @Test
    public void plainScreensOpenWithTheirLayouts() throws Exception {
        List<Class<? extends Activity>> screens = Arrays.asList(
                AddStickerToPackActivity.class, FreeHandCropActivity.class, RequestFeautreActivity.class);
        for (Class<? extends Activity> screen : screens) {
            // setup runs create, start and resume, so a crash in any of them fails the test.
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            // throws NameNotFoundException when the manifest does not declare it
            activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0);
            ViewGroup content = activity.findViewById(android.R.id.content);
            // android.R.id.content holds whatever the activity set as its content view, so one
            // child means exactly one root view.
            assertEquals(1, content.getChildCount());
            assertTrue(content.getChildAt(0) instanceof FrameLayout);
        }
    }
}
