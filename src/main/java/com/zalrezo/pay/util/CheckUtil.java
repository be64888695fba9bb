package com.zalrezo.pay.util;

import android.text.InputFilter;
import android.widget.TextView;

import java.util.regex.Pattern;

/**
 * Input checks of the account screens.
 */
public class CheckUtil {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * For example, 13812345678 passes, while 12812345678 and any 10-digit number fail.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * Drops the spaces of whatever is typed or pasted.
     */
    public static void inputFilterSpace(TextView input) {
        // Replaces every filter the view already has, such as a length limit.
        input.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            String text = source.subSequence(start, end).toString();
            // Returning null keeps the input as typed, so a copy is made only when spaces occur:
            // "a b" becomes "ab".
            return text.indexOf(' ') < 0 ? null : text.replace(" ", "");
        }});
    }

    public static boolean checkEmailValid(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /**
     * A mainland mobile number: 11 digits starting 13 to 19.
     */
    public static boolean isPhoneNumberValid(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }
}
