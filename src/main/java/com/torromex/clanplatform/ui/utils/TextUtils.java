/*
 * Wraps text into lines of at most a given size, breaking at spaces where possible.
 */
package com.torromex.clanplatform.ui.utils;

public class TextUtils {

    /**
     * str must be non-null, and strings within lineSize come back unchanged. Example: "hello world
     * foo" with lineSize 8 gives "hello\nworld\nfoo".
     */
    public static String wrapString(String str, int lineSize) {

        if (str.length() > lineSize) {

            int startPos = 0;
            int endPos = lineSize;
            String result = "";

            while (true) {

                // step back to the nearest space to break the line there
                if (str.charAt(endPos) != ' ') {
                    if (endPos > startPos) {
                        endPos--;
                        continue;
                    }
                }
                // no space found: cut the word at the full line size
                if (endPos == startPos) {
                    endPos += lineSize;
                }

                // Each piece is trimmed, so the space it broke at is dropped.
                String substr = str.substring(startPos, endPos);
                substr = substr.trim();
                substr += "\n";
                result += substr;
                startPos = endPos;
                endPos += lineSize;

                if (endPos >= str.length()) break;
            }

            // The remainder after the last break is appended without a trailing newline.
            String substr = str.substring(startPos);
            substr = substr.trim();
            result += substr;

            return result;
        } else {
            return str;
        }
    }

}
