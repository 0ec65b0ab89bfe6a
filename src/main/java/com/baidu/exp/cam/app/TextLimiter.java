package com.baidu.exp.cam.app;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.Toast;

public class TextLimiter {

    /**
     * Counts weighted input text length.
     */
    public static int weightedLength(String text) {
        if (text == null || text.equals("")) {
            return 0;
        }

        // Wide chars count twice: "ab中" gives 1 wide + 3 length = 4.
        return countWideChars(text) + text.length();
    }

    public static void limitInput(final Context context, EditText input, final int maxLength, final String hint) {
        InputFilter[] filters = new InputFilter[1];
        // filter is fully overridden, so LengthFilter's own plain-length limit never applies.
        filters[0] = new InputFilter.LengthFilter(maxLength) {
            @Override
            public CharSequence filter(
                    CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The whole insertion is rejected, never trimmed; dest is counted without the span
                // being replaced.
                if (weightedLength(dest.toString()) - weightedLength(dest.subSequence(dstart, dend).toString())
                        + weightedLength(source.toString()) > maxLength) {
                    Toast.makeText(context, hint, Toast.LENGTH_SHORT).show();
                    return "";
                }

                return source;
            }
        };
        input.setFilters(filters);
    }

    // Counts chars that do not survive a round trip through a single byte.
    public static int countWideChars(String content) {
        int wideChars = 0;
        char[] chars = content.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // Only U+0000 to U+007F survive: 'é' (U+00E9) becomes byte -23, then char U+FFE9, so
            // it counts as wide.
            byte b = (byte) chars[i];
            if ((char) b != chars[i]) {
                wideChars++;
            }
        }

        return wideChars;
    }
}
