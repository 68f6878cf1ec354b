/*
 * Extends the platform Keyboard so that, while the layout XML is parsed, the key whose first code
 * is 10 is remembered, and the service can restyle that one key later. setEnterKey turns it into a
 * return key with an icon, and setKey picks its code, label and icon from the editor's action
 * bits. Both methods need a layout with a code-10 key, because enterKey stays null otherwise. The
 * negative constants are the control codes that PaperKeyboard and MyKeyboardView switch on.
 */
package com.garritia.modeveloper.paperkeyboard;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;
import android.os.Build;
import android.view.inputmethod.EditorInfo;

public class MyKeyboard extends Keyboard{

    static final int symbol_to_ar_key = -25;
    static final int symbol_to_en_key = -26;
    static final int ar_to_en_key = -23;
    static final int en_to_ar_key = -24;
    static final int symbol_ar_key = -22;
    static final int symbol_en_key = -21;
    static final int goto_settings=-16;
    static final int done_code=-33;
    static final int enter_code= 10;

    /**
     * Assigned while the constructor parses the layout; if several keys carry code 10, the last
     * one parsed is kept.
     */
    private Key enterKey;

    public MyKeyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
    }
    /**
     * The Keyboard constructor calls this once per key in the XML, so enterKey is set before the
     * constructor returns.
     */
    @Override
    protected Key createKeyFromXml(Resources res, Row parent, int x, int y, XmlResourceParser parser) {
        Key key=new MyKey(res,parent,x,y,parser);

        if(key.codes[0]==enter_code){
            enterKey=key;
        }
        return key;
    }


    /**
     * Puts back code 10 even if an earlier setKey turned the key into done_code, and clears the
     * label so the return icon is what shows.
     */
    public void setEnterKey(Resources res){
        enterKey.label=null;
        enterKey.codes[0]=enter_code;
        // The getDrawable overload that takes a theme exists from Lollipop; older releases fall
        // back to the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            enterKey.icon=res.getDrawable(R.drawable.return_key,null);
        }else{
            enterKey.icon=res.getDrawable(R.drawable.return_key);
        }
    }



    public void setKey(Resources res,int imOptions) {
        // The no-enter-action flag is kept in the mask, so a field with that flag matches no case
        // and falls to default; IME_ACTION_GO with the flag set gives done_code, not Go.
        switch (imOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
            case EditorInfo.IME_ACTION_GO: {
                enterKey.codes[0] = enter_code;
                enterKey.iconPreview = null;
                enterKey.icon = null;
                enterKey.label="Go";
                break;
            }
            case EditorInfo.IME_ACTION_NEXT: {
                enterKey.codes[0] = enter_code;
                enterKey.label = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    enterKey.icon = res.getDrawable(R.drawable.next_english_key, null);
                }else{
                    enterKey.icon = res.getDrawable(R.drawable.next_english_key);
                }
                break;
            }
            case EditorInfo.IME_ACTION_SEARCH: {
                enterKey.codes[0] = enter_code;
                enterKey.label=null;
                enterKey.iconPreview=null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                enterKey.icon=res.getDrawable(R.drawable.search_key,null);
                }else{
                    enterKey.icon=res.getDrawable(R.drawable.search_key);
                }
                break;
            }
            // Any other action, unspecified and none included, makes the key send done_code, which
            // PaperKeyboard.onKey treats as a request to hide the keyboard.
            default: {
                enterKey.label = null;
                enterKey.iconPreview = null;
                enterKey.codes[0] = done_code;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    enterKey.icon=res.getDrawable(R.drawable.done_key,null);
                }else{
                    enterKey.icon=res.getDrawable(R.drawable.done_key);
                }
                break;
            }


        }

    }
    /**
     * Adds no behavior to Key; each key in these layouts is created as this type.
     */
    static class MyKey extends Key{

        public MyKey(Resources res,Row parent,int x,int y,XmlResourceParser parser){
            super(res,parent,x,y,parser);
        }

    }

}
