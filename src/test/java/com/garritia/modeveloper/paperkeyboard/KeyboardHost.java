package com.garritia.modeveloper.paperkeyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ImeTracker;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Plays the system's part for the tests and the start example: creates PaperKeyboard, binds it to
 * a text field, shows its window and touches its keys.
 */
class KeyboardHost {
    final PaperKeyboard service = Robolectric.buildService(PaperKeyboard.class).create().get();
    final InputMethod inputMethod = service.onCreateInputMethodInterface();
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    EditText field;

    KeyboardHost() throws Exception {
        // attachToken fails under Robolectric; the window only needs a token to show.
        ReflectionHelpers.callInstanceMethod(service.getWindow(), "setToken",
                ClassParameter.from(IBinder.class, new Binder()));
        // requestHideSelf asks the system, which answers by hiding the keyboard.
        Class<?> ops = Class.forName("com.android.internal.inputmethod.IInputMethodPrivilegedOperations");
        Object system = Proxy.newProxyInstance(ops.getClassLoader(), new Class<?>[] {ops}, (proxy, method, args) -> {
            if (method.getName().equals("hideMySoftInput")) {
                new Handler(Looper.getMainLooper()).post(() -> fromSystem("hideSoftInputWithToken"));
            }
            for (Object arg : args == null ? new Object[0] : args) {
                if (arg instanceof CompletableFuture) ((CompletableFuture<Object>) arg).complete(null);
            }
            return null;
        });
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(service, "mPrivOps"), "set",
                ClassParameter.from(ops, system));
    }

    /** Focuses a new field of this type and options, as the system does when the user taps one. */
    void bind(int inputType, int imeOptions) {
        field = new EditText(activity);
        activity.setContentView(field);
        field.requestFocus();
        field.setInputType(inputType);
        field.setImeOptions(imeOptions);
        EditorInfo info = new EditorInfo();
        inputMethod.startInput(field.onCreateInputConnection(info), info);
        fromSystem("showSoftInputWithToken");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** showSoftInput and hideSoftInput refuse calls that do not come from the system. */
    private void fromSystem(String method) {
        ReflectionHelpers.callInstanceMethod(inputMethod, method, ClassParameter.from(int.class, 0),
                ClassParameter.from(ResultReceiver.class, null), ClassParameter.from(IBinder.class, new Binder()),
                ClassParameter.from(ImeTracker.Token.class, null));
    }

    MyKeyboardView view() {
        return ReflectionHelpers.getField(service, "keyboardView");
    }

    Keyboard.Key key(int code) {
        for (Keyboard.Key key : view().getKeyboard().getKeys()) {
            if (key.codes[0] == code) return key;
        }
        throw new AssertionError("no key " + code + " on the layout shown");
    }

    /** The enter key, whatever code setKey gave it. */
    Keyboard.Key enterKey() {
        for (Keyboard.Key key : view().getKeyboard().getKeys()) {
            if (key.codes[0] == MyKeyboard.enter_code || key.codes[0] == MyKeyboard.done_code) return key;
        }
        throw new AssertionError("no enter key");
    }

    /** Touches the key's centre, holding it for the given time. */
    void press(int code, long holdMillis) {
        MyKeyboardView view = view();
        Keyboard.Key key = key(code);
        float x = view.getPaddingLeft() + key.x + key.width / 2f;
        float y = view.getPaddingTop() + key.y + key.height / 2f;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    void tap(int... codes) {
        for (int code : codes) press(code, 0);
    }

    void longPress(int code) {
        press(code, 1000);
    }

    boolean shown() {
        return service.isInputViewShown();
    }
}
