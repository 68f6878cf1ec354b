package com.garritia.modeveloper.paperkeyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import com.android.internal.inputmethod.IInputMethodPrivilegedOperations;
import com.android.internal.inputmethod.InputMethodPrivilegedOperations;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for the host (the Android system) for the tests and the start example: creates
 * PaperKeyboard as the system does, binds it to a text field, shows its window, answers its request
 * to hide, and touches its keys.
 */
class KeyboardHost {
    final PaperKeyboard service = Robolectric.buildService(PaperKeyboard.class).create().get();
    final InputMethod inputMethod = service.onCreateInputMethodInterface();
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    EditText field;

    KeyboardHost() {
        // attachToken fails under Robolectric; the window only needs a token to show.
        ReflectionHelpers.callInstanceMethod(service.getWindow(), "setToken",
                ClassParameter.from(IBinder.class, new Binder()));
        // requestHideSelf asks the system, which answers by hiding the keyboard.
        InputMethodPrivilegedOperations privOps = ReflectionHelpers.getField(service, "mPrivOps");
        privOps.set((IInputMethodPrivilegedOperations) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IInputMethodPrivilegedOperations.class}, (proxy, method, args) -> {
                    if (method.getName().equals("hideMySoftInput")) {
                        new Handler(Looper.getMainLooper()).post(
                                () -> system().hideSoftInputWithToken(0, null, new Binder(), null));
                    }
                    for (Object arg : args == null ? new Object[0] : args) {
                        if (arg instanceof CompletableFuture) ((CompletableFuture<?>) arg).complete(null);
                    }
                    return null;
                }));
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
        system().showSoftInputWithToken(0, null, new Binder(), null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Its showSoftInput and hideSoftInput refuse calls that do not come from the system. */
    private InputMethodService.InputMethodImpl system() {
        return (InputMethodService.InputMethodImpl) inputMethod;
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

    boolean popupShown() {
        return ReflectionHelpers.<Boolean>getField(view(), "mMiniKeyboardOnScreen");
    }
}
