package com.garritia.modeveloper.paperkeyboard;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.inputmethodservice.Keyboard;
import java.util.StringJoiner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts PaperKeyboard in its host, binds it to a field and taps the keys given on the command line
 * (see README): -DinputType, -DimeOptions (numbers, plain text by default) and -Dkeys, a list split
 * by spaces whose words are typed letter by letter; @N taps the key with code N; ~ before a letter
 * or @N holds that key down instead.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void run() {
        KeyboardHost host = new KeyboardHost();
        host.bind(Integer.decode(System.getProperty("inputType", "1")),
                Integer.decode(System.getProperty("imeOptions", "0")));
        for (String word : System.getProperty("keys", "").trim().split("\\s+")) {
            boolean hold = word.startsWith("~");
            if (hold) word = word.substring(1);
            int[] codes = word.startsWith("@") ? new int[] {Integer.parseInt(word.substring(1))}
                    : word.codePoints().toArray();
            for (int code : codes) {
                if (hold) host.longPress(code); else host.tap(code);
            }
        }
        StringJoiner labels = new StringJoiner(" ");
        for (Keyboard.Key key : host.view().getKeyboard().getKeys()) {
            labels.add(key.label != null ? key.label : "[" + key.codes[0] + "]");
        }
        Keyboard.Key enter = host.enterKey();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("text: " + host.field.getText());
        System.out.println("layout: " + labels);
        System.out.println("enter key: code " + enter.codes[0] + ", label " + enter.label);
        System.out.println("keyboard shown: " + host.shown());
        System.out.println("started: " + (started == null ? "nothing" : started.getComponent().getClassName()));
    }
}
