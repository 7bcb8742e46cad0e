// A stand-in for the MaskEditText library (com.santalu.maskedittext), which no registry here serves; only the
// members the app calls: an AppCompatEditText whose raw text is its text without the spaces a phone mask puts in.
package com.santalu.maskedittext;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class MaskEditText extends AppCompatEditText {
    public MaskEditText(Context context) { super(context); }
    public MaskEditText(Context context, AttributeSet attrs) { super(context, attrs); }
    public MaskEditText(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    public String getRawText() {
        return getText() == null ? "" : getText().toString().replaceAll("\\s", "");
    }
}
