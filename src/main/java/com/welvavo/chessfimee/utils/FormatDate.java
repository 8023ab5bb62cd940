package com.welvavo.chessfimee.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Names a saved board after its date. The date is stored as Utils.getCurrentDate() writes it
 * ("EEE hh:mma MMM d, yyyy"); the name is the same moment as "yyyy.MM.dd HH:mm". A date in any
 * other form is returned as it is.
 */
public class FormatDate {

    public static String convertToName(String date) {
        try {
            return new SimpleDateFormat("yyyy.MM.dd HH:mm")
                    .format(new SimpleDateFormat("EEE hh:mma MMM d, yyyy").parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
