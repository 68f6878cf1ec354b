/*
 * Keyboard view that gives certain keys a second character. A long press on one of them sends that
 * character to the listener, and onDraw writes the same character small in the key's upper right
 * corner. Both switches match on the key's first code, so a code added to one usually belongs in
 * the other too. Codes 99 and 1579 open Settings on long press and get no drawn hint. Codes 1567
 * and 1575 get a drawn hint only. Any other long press goes to the platform handler.
 */
package com.garritia.modeveloper.paperkeyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import java.util.List;

public class MyKeyboardView extends KeyboardView {

    /**
     * Constructor used when the view is inflated from layout XML.
     */
    public MyKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns true for each listed code so KeyboardView treats the long press as handled and opens
     * no popup keyboard. The alternate goes through onKey as a bare int with no key-code array.
     * PaperKeyboard reads that int as a char: '8' arrives as 56, is not a letter, and is committed
     * as the text 8 whatever the caps state.
     */
    @Override
    protected boolean onLongPress(Keyboard.Key popupKey) {

        switch (popupKey.codes[0]) {
            case 111:
                getOnKeyboardActionListener().onKey('8', null);
                break;
            case 105:
                getOnKeyboardActionListener().onKey('7', null);
                break;
            case 112:
                getOnKeyboardActionListener().onKey('9', null);
                break;
            case 113:
                getOnKeyboardActionListener().onKey('0', null);
                break;
            case 114:
                getOnKeyboardActionListener().onKey('3', null);
                break;
            case 119:
                getOnKeyboardActionListener().onKey('1', null);
                break;
            case 116:
                getOnKeyboardActionListener().onKey('4', null);
                break;
            case 121:
                getOnKeyboardActionListener().onKey('5', null);
                break;
            case 117:
                getOnKeyboardActionListener().onKey('6', null);
                break;
            case 101:
                getOnKeyboardActionListener().onKey('2', null);
                break;
            case 44:
                getOnKeyboardActionListener().onKey('.', null);
                break;
            case 33:
                getOnKeyboardActionListener().onKey('%', null);
                break;
            // This long press opens Settings instead of typing a character.
            case 99:
                // The listener matches -16 before its default branch, so no character is committed
                // for this press.
                getOnKeyboardActionListener().onKey(MyKeyboard.goto_settings, null);
                break;
            case 38:
                getOnKeyboardActionListener().onKey('\u00A3', null);
                break;
            case 48:
                getOnKeyboardActionListener().onKey('+', null);
                break;
            // The Arabic letter codes from 1580 to 1605 send Arabic-Indic digits in the U+0660 to
            // U+0669 range. 1607 and 1608 send other Arabic letters instead.
            case 1580:  // ج
                getOnKeyboardActionListener().onKey('\u0666', null);
                break;
            case 1581:  // ح
                getOnKeyboardActionListener().onKey('\u0665', null);
                break;
            case 1582: // خ
                getOnKeyboardActionListener().onKey('\u0664', null);
                break;
            case 1583: // د
                getOnKeyboardActionListener().onKey('\u0667', null);
                break;
            case 1593: // ع
                getOnKeyboardActionListener().onKey('\u0663', null);
                break;
            case 1594: // غ
                getOnKeyboardActionListener().onKey('\u0662', null);
                break;
            case 1601: // ف
                getOnKeyboardActionListener().onKey('\u0661', null);
                break;
            case 1602: // ق
                getOnKeyboardActionListener().onKey('\u0660', null);
                break;
            case 1603 : // ك
                getOnKeyboardActionListener().onKey('\u0668', null);
                break;
            case 1605 : // م
                getOnKeyboardActionListener().onKey('\u0669', null);
                break;
            case 1607 : // ه
                getOnKeyboardActionListener().onKey('\u0629', null);
                break;
            // Opens Settings, the same as code 99 above.
            case 1579 : // ث
                getOnKeyboardActionListener().onKey(MyKeyboard.goto_settings, null);
                break;
            case 1608 : // و
                getOnKeyboardActionListener().onKey('\u0624', null);
                break;


            // Unlisted codes keep the platform behavior, which opens the key's popup keyboard when
            // the layout defines one and returns false otherwise.
            default:
                return super.onLongPress(popupKey);

        }
        // Reached only after one of the listed cases breaks.
        return true;
    }


    /**
     * Draws the normal keys first and then overlays the hints, so the hints sit on top of key
     * backgrounds and labels; both Paint objects are created again on every draw.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // p has the larger 30 size and is used for '.', U+0660 and U+060C. p2 has size 16 and is
        // used for every other hint. Both share one color.
        Paint p = new Paint();
        p.setTextSize(30);
        p.setColor(Color.argb(255, 249, 189, 162));
        // Right alignment makes the x passed to drawText the right end of the text, so hints line
        // up against the key's right edge whatever their width.
        p.setTextAlign(Paint.Align.RIGHT);
        Paint p2 = new Paint();
        p2.setTextSize(16);
        p2.setColor(Color.argb(255, 249, 189, 162));
        p2.setTextAlign(Paint.Align.RIGHT);

        List<Keyboard.Key> keys = getKeyboard().getKeys();
        for (Keyboard.Key key : keys) {
            // Only keys with a text label get a hint, so an icon-only key is skipped even when its
            // code matches a case.
            if (key.label != null) {

                switch (key.codes[0]) {
                    case 111:
                        // For a key at x=0, y=0 with width 100, the hint ends at x=90 with its
                        // baseline at y=18, which puts it 10 px in from the right edge and near
                        // the top.
                        canvas.drawText("8", key.x + (key.width - 10), key.y + 18, p2);
                        break;
                    case 105:
                        canvas.drawText("7", key.x + (key.width - 10), key.y + 18, p2);
                        break;
                    case 112:
                        canvas.drawText("9", key.x + (key.width - 10), key.y + 18, p2);
                        break;
                    case 113:
                        canvas.drawText("0", key.x + (key.width - 10), key.y + 18, p2);
                        break;
                    case 114:
                        canvas.drawText("3", key.x + (key.width - 10), key.y + 18, p2);
                        break;
                    case 119:
                        canvas.drawText("1", key.x + (key.width - 10), key.y + 18, p2);
                        break;
                    case 116:
                        canvas.drawText("4", key.x + (key.width - 10), key.y + 18, p2);
                        break;
                    case 121:
                        canvas.drawText("5", key.x + (key.width - 10), key.y + 18, p2);
                        break;
                    case 117:
                        canvas.drawText("6", key.x + (key.width - 10), key.y + 18, p2);
                        break;
                    case 101:
                        canvas.drawText("2", key.x + (key.width - 10), key.y + 18, p2);
                        break;
                    case 33:
                        canvas.drawText("%", key.x + (key.width - 10), key.y + 18, p2);
                        break;
                    case 44:
                        // The period uses the larger paint and a baseline 2 px lower, at y+20.
                        canvas.drawText(".", key.x + (key.width - 10), key.y + 20, p);
                        break;
                    case 38:
                        canvas.drawText("\u00A3", key.x + (key.width - 10), key.y + 18, p2);
                        break;
                    case 48:
                        canvas.drawText("+", key.x + (key.width - 10), key.y + 18, p2);
                        break;
                    case 1580:  // ج
                        canvas.drawText("\u0666", key.x + (key.width - 10), key.y + 18, p2);
                        break;
                    case 1581:  // ح
                        canvas.drawText("\u0665", key.x + (key.width - 10), key.y + 18, p2);
                        break;
                    case 1582: // خ
                        canvas.drawText("\u0664", key.x + (key.width - 10), key.y + 18, p2);
                        break;
                    case 1583: // د
                        canvas.drawText("\u0667", key.x + (key.width - 10), key.y + 18, p2);
                        break;
                    case 1593: // ع
                        canvas.drawText("\u0663", key.x + (key.width - 10), key.y + 18, p2);
                        break;
                    case 1594: // غ
                        canvas.drawText("\u0662", key.x + (key.width - 10), key.y + 18, p2);
                        break;
                    case 1601: // ف
                        canvas.drawText("\u0661", key.x + (key.width - 10), key.y + 18, p2);
                        break;
                    case 1602: // ق
                        // This digit is drawn with the larger paint, unlike the other Arabic-Indic
                        // digit hints.
                        canvas.drawText("\u0660", key.x + (key.width - 10), key.y + 18, p);
                        break;
                    case 1603 : // ك
                        canvas.drawText("\u0668", key.x + (key.width - 10), key.y + 18, p2);
                        break;
                    case 1605 : // م
                        canvas.drawText("\u0669", key.x + (key.width - 10), key.y + 18, p2);
                        break;
                    case 1607 : // ه
                        canvas.drawText("\u0629", key.x + (key.width - 10), key.y + 18, p2);
                        break;
                    case 1608 : // و
                        // Same small paint as its neighbors, but with the lower y+20 baseline.
                        canvas.drawText("\u0624", key.x + (key.width - 10), key.y + 20, p2);
                        break;
                    // Together with 1575, this code has a hint but no case in onLongPress, so its
                    // long press goes to the platform handler.
                    case 1567:
                        canvas.drawText("\u060C", key.x + (key.width - 10), key.y + 20, p);
                        break;
                    case 1575:
                        canvas.drawText("\u0623", key.x + (key.width - 10), key.y + 18, p2);
                        break;


                }
            }

        }
    }
}
