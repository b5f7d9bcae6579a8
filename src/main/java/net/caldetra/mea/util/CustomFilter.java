package net.caldetra.mea.util;

import android.text.InputFilter;

public final class CustomFilter {

    /**
     * Removes only the first char typed as other symbol or surrogate, together with the char after
     * it, treating them as one surrogate pair.
     */
    public static String filterEmoji(String input){
        String result = input;
        char[] inputArray = input.toCharArray();

        for (int index = 0; index < inputArray.length; index++) {
            if(Character.getType(inputArray[index]) == Character.OTHER_SYMBOL || Character.getType(inputArray[index]) == Character.SURROGATE){
                // For a single matching char the result is "". The removal stops at the end of
                // the string when the match is its last char.
                if(index > 1 || input.length() > 1){
                    result = input.substring(0, index)+ input.substring(Math.min(index + 2, input.length()), input.length());
                }else{
                    result = "";
                }
                break;
            }
        }

        return result;
    }
    public static InputFilter getEmojiInputFilter() {
        return (source, start, end, dest, dstart, dend) -> {
            if(end != 0){
                for (int index = 0; index < end; index++) {
                    // The registered sign is exempt, though it is also of type other symbol.
                    if((Character.getType(source.charAt(index)) == Character.OTHER_SYMBOL && source.charAt(index) != '®')|| Character.getType(source.charAt(index)) == Character.SURROGATE){
                        if(index > 1 || end > 1){
                            // Drops one char if more than two chars follow the index and it is not
                            // a surrogate pair, otherwise two up to end; the input past end is dropped.
                            return source.toString().substring(0, index) + source.toString().substring(Math.min(index +  (end > index+2 && !Character.isHighSurrogate(source.charAt(index)) ? 1 : 2), end), end);
                        }else{
                            return "";
                        }
                    }
                }
            }
            // Returning source keeps the input unchanged.
            return source;
        };
    }
}
