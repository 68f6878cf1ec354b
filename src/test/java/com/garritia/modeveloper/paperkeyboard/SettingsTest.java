/*
 * Checks that long presses open the Settings activity and that choices saved there reach the
 * keyboard once the next field is bound.
 */
package com.garritia.modeveloper.paperkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.widget.ListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static Intent nextStarted() {
        // Fails unless the next activity the application was asked to start is Settings; the
        // intent is returned so that activity can be built from it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void longPressOnThaOpensSettings() {
        KeyboardHost host = new KeyboardHost();
        host.bind(InputType.TYPE_CLASS_TEXT, 0);
        host.longPress('ث');
        nextStarted();
    }

    @Test
    public void choicesMadeInSettingsApplyAtTheNextField() {
        KeyboardHost host = new KeyboardHost();
        host.bind(InputType.TYPE_CLASS_TEXT, 0);
        host.tap(-23);
        // Pressed after -23 switches to the layout that holds c.
        host.longPress('c');
        Settings settings = Robolectric.buildActivity(Settings.class, nextStarted()).setup().get();
        ListView list = settings.getListView();
        // Clicking the first two rows turns preview on and opens the theme dialog, which idling
        // the looper shows before its list is read.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        ListView themes = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
        // Item 4 of the theme list is expected to select theme5.
        themes.performItemClick(null, 4, 4);
        shadowOf(Looper.getMainLooper()).idle();

        // The keyboard reads the preferences when a field is bound, so the new preview and
        // background only show after this bind.
        host.bind(InputType.TYPE_CLASS_TEXT, 0);
        assertTrue(host.view().isPreviewEnabled());
        assertEquals(R.drawable.theme5, shadowOf(host.view().getBackground()).getCreatedFromResId());
    }
}
