package com.org.adscash.utils;

/**
 * Small helpers shared by the screens and adapters.
 */
public class CommonMethods {

    /**
     * The server's ISO dates, e.g. "2017-03-05T10:15:30.000Z".
     */
    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final String DISPLAY_DATE_FORMAT = "dd MMM yyyy";

    /**
     * Shows a server date as e.g. "05 Mar 2017". A null date, or one in another format, gives "".
     */
    public static String formatDate(String date) {
        if (date == null) {
            return "";
        }
        return Constants.getFormattedDate(date, SERVER_DATE_FORMAT, DISPLAY_DATE_FORMAT);
    }
}
