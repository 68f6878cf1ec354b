/*
 * Checks long presses on the keyboard view. A key with a shortcut types the character that onDraw
 * draws over it as a hint. A key whose shortcut is a popup opens the mini keyboard instead and
 * types nothing. Each test starts from a new host bound to a plain text field.
 */
package com.garritia.modeveloper.paperkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.inputmethodservice.KeyboardView;
import android.text.InputType;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MyKeyboardViewTest {
    private KeyboardHost host;

    @Before
    public void start() {
        host = new KeyboardHost();
        host.bind(InputType.TYPE_CLASS_TEXT, 0);
    }

    /** The hints onDraw draws over the keys of the layout shown. */
    private List<String> hints() {
        // Draws onto a 10x10 canvas whose drawText only records its text, so the list holds every
        // string onDraw passes to drawText for the layout shown.
        List<String> drawn = new ArrayList<>();
        host.view().onDraw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        return drawn;
    }

    private void longPressEach(String keys, String shortcuts) {
        // Cleared so the assertion sees only what these long presses type; the hints are read
        // before any press, from the layout shown at that moment.
        host.field.setText("");
        List<String> hints = hints();
        for (char key : keys.toCharArray()) {
            host.longPress(key);
        }
        // The keys and shortcuts are matched by position, so long-pressing ف then غ must give ١٢,
        // and so on.
        assertEquals(shortcuts, host.field.getText().toString());
        for (char shortcut : shortcuts.toCharArray()) {
            assertTrue(shortcut + " not hinted", hints.contains(String.valueOf(shortcut)));
        }
    }

    @Test
    public void longPressTypesTheHintedShortcut() {
        longPressEach("فغعخحجدكمقهو", "١٢٣٤٥٦٧٨٩٠ةؤ");
        // After each of these taps a different layout is shown, so the next call checks that
        // layout's keys against its own hints.
        host.tap(-23);
        longPressEach("wertyuiopq,", "1234567890.");
        host.tap(-21);
        longPressEach("!&0", "%£+");
    }

    @Test
    public void longPressOpensThePopupOfKeysItPassesOn() {
        assertTrue(hints().containsAll(List.of("أ", "،")));
        host.longPress('ا');
        assertEquals("أ", popupKeyboard().getKeys().get(0).label);
        // Closes the first popup so the next long press opens a new one.
        host.view().handleBack();
        host.longPress('؟');
        assertEquals("،", popupKeyboard().getKeys().get(0).label);
        // Neither long press that opened a popup typed anything.
        assertEquals("", host.field.getText().toString());
    }

    private android.inputmethodservice.Keyboard popupKeyboard() {
        // Checked first so a long press that failed to open a popup fails here instead of reading
        // the mini keyboard field.
        assertTrue(host.popupShown());
        return ReflectionHelpers.<KeyboardView>getField(host.view(), "mMiniKeyboard").getKeyboard();
    }
}
