/*
 * Drives PaperKeyboard through KeyboardHost: each test binds a field with an input type and IME
 * options, taps or long-presses keys by code, then checks the text, the layout and enter key
 * shown, the background, or whether the keyboard is still shown. Drawables are compared by the
 * resource id they were created from. Several tests bind twice in a row, checking that nothing
 * from the earlier field stays with the next one.
 */
package com.garritia.modeveloper.paperkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaperKeyboardTest {
    private static final int TEXT = InputType.TYPE_CLASS_TEXT;
    private KeyboardHost host;

    @Before
    public void start() {
        host = new KeyboardHost();
    }

    private String text() {
        return host.field.getText().toString();
    }

    private int resId(android.graphics.drawable.Drawable drawable) {
        // Works on drawables loaded from a resource, giving the id to compare with R.drawable
        // constants.
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void opensOnTheArabicLayoutWithTheDefaultTheme() {
        host.bind(TEXT, 0);
        assertTrue(host.shown());
        assertEquals('ض', host.view().getKeyboard().getKeys().get(0).codes[0]);
        assertEquals(R.drawable.theme1, resId(host.view().getBackground()));
        // Preview stays off until it is enabled in Settings, as SettingsTest does.
        assertFalse(host.view().isPreviewEnabled());
    }

    @Test
    public void typesArabicLetters() {
        host.bind(TEXT, 0);
        host.tap('ك', 'ت', 'ب');
        assertEquals("كتب", text());
    }

    @Test
    public void typesEnglishLettersAndShiftTogglesCapitals() {
        host.bind(TEXT, 0);
        // -1 toggles shift: h is typed lower case, i capital after the first -1, and the second -1
        // turns it off so z is lower case, giving hIz.
        host.tap(-23, 'h', -1, 'i', -1, 'z');
        assertEquals("hIz", text());
    }

    @Test
    public void switchesBetweenTheFourLayouts() {
        host.bind(TEXT, 0);
        // host.key throws when a code is not on the layout shown, so each character typed proves
        // the switch tapped before it.
        host.tap(-23, 'q', -21, '1', -26, 'w', -24, -22, '١', -25, 'ض');
        assertEquals("q1w١ض", text());
    }

    @Test
    public void typesDigitsAndSymbols() {
        host.bind(TEXT, 0);
        host.tap(-23, -21, '7', '&', '?', -26, -24, -22, '٣', '؛', '٪');
        assertEquals("7&?٣؛٪", text());
    }

    @Test
    public void phoneAndNumberFieldsOpenOnTheirLayouts() {
        // A phone or number field opens on a layout holding these keys with no switch tapped
        // first.
        host.bind(InputType.TYPE_CLASS_PHONE, 0);
        host.tap('5', '*', '#');
        assertEquals("5*#", text());
        host.bind(InputType.TYPE_CLASS_NUMBER, 0);
        host.tap('4', '2');
        assertEquals("42", text());
    }

    @Test
    public void enterKeyFollowsTheField() {
        List<Integer> sent = new ArrayList<>();
        host.bind(TEXT, EditorInfo.IME_ACTION_GO);
        // Records the key codes sent to the field; returning false leaves them to the field as
        // well.
        host.field.setOnKeyListener((v, code, event) -> {
            sent.add(code);
            return false;
        });
        assertEquals("Go", host.enterKey().label);
        host.tap(MyKeyboard.enter_code);
        assertEquals(List.of(KeyEvent.KEYCODE_ENTER), sent);

        host.bind(TEXT, EditorInfo.IME_ACTION_DONE);
        assertEquals(R.drawable.done_key, resId(host.enterKey().icon));
        host.tap(MyKeyboard.done_code);
        // With IME_ACTION_DONE the key takes done_code and the done icon, and tapping it hides the
        // keyboard.
        assertFalse(host.shown());
    }

    @Test
    public void enterKeyNeverKeepsAStaleActionOrCode() {
        // Each bind must replace the enter key's code, icon and label: SEND gets done_code, while
        // NEXT keeps enter_code with an icon and no label.
        host.bind(TEXT, EditorInfo.IME_ACTION_SEARCH);
        assertEquals(R.drawable.search_key, resId(host.enterKey().icon));
        host.bind(TEXT, EditorInfo.IME_ACTION_SEND);
        assertEquals(MyKeyboard.done_code, host.enterKey().codes[0]);
        host.bind(TEXT, EditorInfo.IME_ACTION_NEXT);
        assertEquals(MyKeyboard.enter_code, host.enterKey().codes[0]);
        assertEquals(R.drawable.next_english_key, resId(host.enterKey().icon));
        assertNull(host.enterKey().label);
        // An enter action flagged as not wanted gets done.
        host.bind(TEXT, EditorInfo.IME_ACTION_GO | EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        assertEquals(MyKeyboard.done_code, host.enterKey().codes[0]);
        // A number field gives its action to all four layouts.
        host.bind(InputType.TYPE_CLASS_NUMBER, EditorInfo.IME_ACTION_GO);
        for (int layout : new int[] {-26, -24, -22, -25}) {
            host.tap(layout);
            assertEquals("Go", host.enterKey().label);
        }
    }

    @Test
    public void multiLineFieldsKeepTheReturnKeyOnEveryLayout() {
        // A DONE field is bound first so the multi-line bind must replace its done code on every
        // layout.
        host.bind(TEXT, EditorInfo.IME_ACTION_DONE);
        host.bind(TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, EditorInfo.IME_ACTION_GO);
        for (int layout : new int[] {-22, -25, -23, -21}) {
            host.tap(layout);
            assertEquals(MyKeyboard.enter_code, host.enterKey().codes[0]);
            assertEquals(R.drawable.return_key, resId(host.enterKey().icon));
        }
        // Unlike done, enter in a multi-line field leaves the keyboard shown.
        host.tap(MyKeyboard.enter_code);
        assertTrue(host.shown());
    }

    @Test
    public void deleteRemovesTheCharacterBeforeTheCursor() {
        host.bind(TEXT, 0);
        // Delete removes ت, the character before the cursor, leaving ب.
        host.tap('ب', 'ت', Keyboard.KEYCODE_DELETE);
        assertEquals("ب", text());
    }

    @Test
    public void capsStaysOnAcrossLayoutsAndAppliesToLetters() {
        host.bind(TEXT, 0);
        // Shift turned on in English stays on: 1 is unchanged, a becomes A back on the letters,
        // and ب has no capital, giving 1Aب.
        host.tap(-23, -1, -21, '1', -26, 'a', -24, 'ب');
        assertEquals("1Aب", text());
    }

    @Test
    public void anUnknownThemeKeepsThePreviousBackground() {
        // commit writes at once, so the bind that follows reads Th_value2 and shows theme2; the
        // unknown value bound next leaves theme2 in place.
        PreferenceManager.getDefaultSharedPreferences(host.service).edit().putString("set_background", "Th_value2").commit();
        host.bind(TEXT, 0);
        PreferenceManager.getDefaultSharedPreferences(host.service).edit().putString("set_background", "dark").commit();
        host.bind(TEXT, 0);
        assertEquals(R.drawable.theme2, resId(host.view().getBackground()));
    }

    @Test
    public void swipeDownHidesTheKeyboard() {
        host.bind(TEXT, 0);
        MyKeyboardView view = host.view();
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // Three events down the middle of the view, from 5 px below its top to 5 px above its
        // bottom, 20 ms apart, make a fast downward drag.
        int[] ys = {5, view.getHeight() / 2, view.getHeight() - 5};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 1 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, action, x, ys[i], 0));
        }
        // Runs the hide the host posts to the main looper before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(host.shown());
    }

    @Test
    public void backClosesAnOpenPopupFirst() {
        host.bind(TEXT, 0);
        host.longPress('ا');
        // The first back press is taken by closing the popup, and the keyboard stays shown.
        assertTrue(host.service.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(host.popupShown());
        assertTrue(host.shown());
        // With no popup open, the service's own back handling hides the keyboard.
        assertTrue(host.service.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The service hides only for a back key that was tracked since its down event, so the up
        // event carries FLAG_TRACKING.
        host.service.onKeyUp(KeyEvent.KEYCODE_BACK,
                new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0, 0, -1, 0, KeyEvent.FLAG_TRACKING));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(host.shown());
    }

    @Test
    public void finishingInputBeforeAnyViewExists() {
        // Passes if onFinishInputView does not throw on a service whose input view was never
        // created.
        Robolectric.buildService(PaperKeyboard.class).create().get().onFinishInputView(true);
    }
}
