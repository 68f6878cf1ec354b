/*
 * Input method service that owns five MyKeyboard layouts (Arabic, English, one symbol page for
 * each, and a phone pad) and one MyKeyboardView that shows one layout at a time. Calls must come
 * in this order: onCreate loads preferences, and onInitializeInterface builds the layouts. Then
 * onStartInput picks currentKeyboard and restyles the enter keys from the field's input type and
 * IME options. onStartInputView then applies that choice, together with the popup and background
 * preferences, to the view. As key listener, the service turns negative control codes into layout
 * switches, Settings or hiding, and commits any other code as one character.
 */
package com.garritia.modeveloper.paperkeyboard;

import android.content.Intent;
import android.content.SharedPreferences;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.support.v7.preference.PreferenceManager;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

public class PaperKeyboard extends InputMethodService implements KeyboardView.OnKeyboardActionListener {
    private MyKeyboardView keyboardView;
    /**
     * currentKeyboard is set in onStartInput and applied only in onStartInputView. Layout-switch
     * keys change the view directly and leave this field as it was.
     */
    private MyKeyboard keyboardEng,keyboardEngS ,keyboardAr,keyboardArS,phoneKeyboard ,currentKeyboard;
    /**
     * key_preview and theme are read again from preferences at each onStartInput and used by the
     * next onStartInputView.
     */
    private boolean key_preview;
    private String theme;
    private InputConnection currentInputConnection;
    /**
     * Toggled by the shift key and used for every committed letter, whichever layout is showing,
     * but only keyboardEng gets its shifted state updated.
     */
    private boolean caps = false;
    private SharedPreferences sharedPreferences;
    InputMethodManager inputMethodManager;
    String TAG="go";

    @Override
    public void onCreate() {
        super.onCreate();
        sharedPreferences= PreferenceManager.getDefaultSharedPreferences(this);
        inputMethodManager=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
    }

    @Override
    public void onInitializeInterface() {
        super.onInitializeInterface();
        // The platform calls this after creation and again when the configuration changes, so all
        // five layouts are rebuilt each time and replace the earlier objects.
        keyboardAr = new MyKeyboard(this, R.xml.keyboard_ar);
        keyboardEng = new MyKeyboard(this, R.xml.keyboard_en);
        keyboardArS = new MyKeyboard(this, R.xml.keyboard_ar_symbol);
        keyboardEngS = new MyKeyboard(this, R.xml.keyboard_en_symbol);
        phoneKeyboard = new MyKeyboard(this, R.xml.keyboard_phone);
    }



    @Override
    public View onCreateInputView() {
        keyboardView =(MyKeyboardView) getLayoutInflater().inflate(R.layout.my_key,null);
        keyboardView.setOnKeyboardActionListener(this);
        // Arabic is only the first layout shown; onStartInputView swaps in currentKeyboard before
        // input starts.
        keyboardView.setKeyboard(keyboardAr);
        return keyboardView;
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);
        // With nothing stored, popups are off and theme1 is used.
        key_preview=sharedPreferences.getBoolean("enable_popup",false);

        theme=sharedPreferences.getString("set_background","Th_value1");

            // The multi-line bit is checked before the input class, so any field with it set takes
            // this branch. The four text layouts get return keys, and the phone pad is left as it
            // was.
            switch (attribute.inputType & InputType.TYPE_TEXT_FLAG_MULTI_LINE) {
                case InputType.TYPE_TEXT_FLAG_MULTI_LINE:
                    keyboardAr.setEnterKey(getResources());
                    currentKeyboard=keyboardAr;
                    keyboardArS.setEnterKey(getResources());
                    keyboardEng.setEnterKey(getResources());
                    keyboardEngS.setEnterKey(getResources());
                    return;
                default:
                    // Outside that branch, each text layout's enter key follows imeOptions, so
                    // switching layouts keeps the same action; IME_ACTION_SEARCH shows the search
                    // icon on all four.
                    switch (attribute.inputType & InputType.TYPE_MASK_CLASS) {
                        case InputType.TYPE_CLASS_PHONE:
                            // Only the phone pad is restyled here; the text layouts keep whatever
                            // enter key an earlier field gave them.
                            phoneKeyboard.setKey(getResources(),attribute.imeOptions);
                            currentKeyboard=phoneKeyboard;

                            return;
                        // Numeric fields open on the English symbol layout.
                        case InputType.TYPE_CLASS_NUMBER:
                            keyboardEngS.setKey(getResources(),attribute.imeOptions);
                            currentKeyboard=keyboardEngS;

                            keyboardArS.setKey(getResources(),attribute.imeOptions);
                            keyboardEng.setKey(getResources(),attribute.imeOptions);
                            keyboardAr.setKey(getResources(),attribute.imeOptions);
                            return;
                        default:
                            keyboardAr.setKey(getResources(),attribute.imeOptions);
                            currentKeyboard= keyboardAr;

                            keyboardArS.setKey(getResources(),attribute.imeOptions);
                            keyboardEng.setKey(getResources(),attribute.imeOptions);
                            keyboardEngS.setKey(getResources(),attribute.imeOptions);
                            return;
                    }


            }
        }


    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info,  restarting);
        keyboardView.setKeyboard(currentKeyboard);
        keyboardView.setPreviewEnabled(key_preview);
        // A stored value matching none of the seven cases leaves the background from the previous
        // field or the layout.
        switch (theme) {
            case "Th_value1":
                keyboardView.setBackgroundResource(R.drawable.theme1);
                break;
            case "Th_value2":
                keyboardView.setBackgroundResource(R.drawable.theme2);
                break;
            case "Th_value3":
                keyboardView.setBackgroundResource(R.drawable.theme3);
                break;
            case "Th_value4":
                keyboardView.setBackgroundResource(R.drawable.theme4);
                break;
            case "Th_value5":
                keyboardView.setBackgroundResource(R.drawable.theme5);
                break;
            case "Th_value6":
                keyboardView.setBackgroundResource(R.drawable.theme6);
                break;
            case "Th_value7":
                keyboardView.setBackgroundResource(R.drawable.theme7);
        }
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        super.onFinishInputView(finishingInput);
        if(keyboardView!=null){
        // closing dismisses any open popup or preview before the view is hidden.
        keyboardView.closing();}
    }



    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        // Only the first back event of a press, not auto-repeats, gives the view a chance to close
        // an open popup. If nothing was closed, default handling runs, and that can hide the
        // keyboard.
        if (keycode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && keyboardView != null) {
            if (keyboardView.handleBack()) {
                return true;
            }
        }
        return super.onKeyDown(keycode, event);
    }


    @Override
    public void onPress(int i) {

    }

    @Override
    public void onRelease(int i) {

    }
    /**
     * Sends a down event then an up event, so the editor sees one complete key press.
     */
    private void keyDownUp(int keyEventCode) {
        getCurrentInputConnection().sendKeyEvent(
                new KeyEvent(KeyEvent.ACTION_DOWN, keyEventCode));
        getCurrentInputConnection().sendKeyEvent(
                new KeyEvent(KeyEvent.ACTION_UP, keyEventCode));
    }

    /**
     * Only enter_code maps to a key event; any other code is ignored.
     */
    private void sendKey(int keyEventCode) {


        switch (keyEventCode) {
            case MyKeyboard.enter_code:
                keyDownUp(KeyEvent.KEYCODE_ENTER);
                break;

        }

    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // Fetched again on each key because the connection changes whenever the target field
        // changes.
        currentInputConnection=getCurrentInputConnection();
        Log.d(TAG, "onKey: This on Key Method ");

        switch (primaryCode) {
            // Flips caps and redraws every key so the shifted labels show at once.
            case Keyboard.KEYCODE_SHIFT: {
                caps = !caps;
                keyboardEng.setShifted(caps);
                keyboardView.invalidateAllKeys();
                break;

            }

            case Keyboard.KEYCODE_DELETE:

                // Removes one character before the cursor and none after it.
                currentInputConnection.deleteSurroundingText(1, 0);
                break;

            // These layout switches change only the view. Because currentKeyboard stays as it was,
            // the next onStartInputView returns to the layout chosen for the field.
            case MyKeyboard.symbol_en_key:
                keyboardView.setKeyboard(keyboardEngS);
                break;

            case MyKeyboard.symbol_ar_key:
                keyboardView.setKeyboard(keyboardArS);
                break;

            case MyKeyboard.symbol_to_en_key:
                keyboardView.setKeyboard(keyboardEng);
                break;

            case MyKeyboard.symbol_to_ar_key:
                keyboardView.setKeyboard(keyboardAr);
                break;
            case MyKeyboard.ar_to_en_key:
                keyboardView.setKeyboard(keyboardEng);
                break;
            case MyKeyboard.en_to_ar_key:
                keyboardView.setKeyboard(keyboardAr);
                break;
            case MyKeyboard.goto_settings:
                final Intent intent = new Intent(this, Settings.class);
                 // The new-task flag is required when starting an activity from a service context
                 // rather than from an activity.
                 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case MyKeyboard.enter_code:
                sendKey(primaryCode);
                break;
            case MyKeyboard.done_code:
                // done_code comes from enter keys that setKey restyled for actions other than Go,
                // Next or Search.
                requestHideSelf(0);
                break;
            default:
                // Any other code is committed as one char. With caps on, 97 becomes "A", while
                // Arabic letters pass through unchanged because they have no uppercase form.
                char code = (char) primaryCode;
                if (Character.isLetter(code) && caps) {
                    code = Character.toUpperCase(code);
                }
                // A cursor position of 1 leaves the cursor just after the inserted character.
                currentInputConnection.commitText(String.valueOf(code), 1);
        }
}

    @Override
    public void onText(CharSequence charSequence) {

    }

    @Override
    public void swipeLeft() {

    }

    @Override
    public void swipeRight() {

    }

    @Override
    public void swipeDown() {
        // Hides the keyboard and closes any popup still open on the view.
        requestHideSelf(0);
        keyboardView.closing();

    }

    @Override
    public void swipeUp() {

    }
}
