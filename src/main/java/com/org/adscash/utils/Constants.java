/*
 * Collects shared string keys, screen labels, user messages and server endpoints, plus two static
 * helpers that turn raw server values into display text. The endpoints declared after BASE_URL are
 * built once, when the class first loads, by appending a path to it. Several end with a slash, a
 * query mark or a page parameter so the caller can append an id, a query or a page number. The
 * date helper parses with one pattern and prints with another, and the payment helper maps short
 * codes to labels; both return an empty string when the input does not parse or the code is
 * unknown.
 */
package com.org.adscash.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Constants {

    public static final String NAME = "name";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_SPONSOR = "sponsor";

    /**
     * Unlike the keys above, these messages are not final and may be reassigned at runtime.
     */
    public static String NETWORK_NOT_AVAILABLE = "Network not available";
    public static String CHACHE_NOT_AVAILABLE = "Chache not available";
    public static String SERVER_NOT_RESPOND = "server not response";
    public static String AUTH_FAILURE = "auth_failure";
    /**
     * Ends in an open query parameter that the caller completes; it is a fixed string, so the
     * base-address property does not affect it.
     */
    public static String SUPPORT_URL = "https://support.company.example/jwt.php?jwt=";
    public static final String WEB_URL = "web_url";

    /**
     * Every endpoint below is concatenated from this value during static initialisation; the order
     * matters, since a field declared above it would see null. The system property
     * adscash.base_url, when set, points the app at another server (the stub backend on this
     * machine).
     */
    public static String BASE_URL = System.getProperty("adscash.base_url", "https://api.company.example");
    /**
     * The concatenation runs once when the class loads, so assigning BASE_URL later changes none
     * of these endpoints; only setting the property before first use does.
     */
    public static String LOGIN_URL = BASE_URL + "/auth/local";
    public static String VERIFY_SPONSOR = BASE_URL + "/api/utilities/verify-sponsor";
    public static String VERIFY_USERNAME = BASE_URL + "/api/users/verify-user-name";
    public static String REGISTER_SPONSOR = BASE_URL + "/api/utilities/register-sponsor";
    public static String REGISTER_USER = BASE_URL + "/api/users";
    public static String USER_INFO = BASE_URL + "/api/users/me";
    public static String FRONTLINE_URL = BASE_URL + "/api/genealogys/list-view";
    public static String TEAM_URL = BASE_URL + "/api/genealogys/total-signups";
    /**
     * Ends with a query mark so callers append query parameters straight after it, as with
     * ALL_USERS_URL.
     */
    public static String LATEST_REGISTRATIONS_URL = BASE_URL + "/api/utilities/latest-signups?";
    public static String COUNTS_URL = BASE_URL + "/api/genealogys/signup-counts";
    public static String ALL_USERS_URL = BASE_URL + "/api/genealogys/all-members-list?";
    /**
     * Ends with page= so the caller appends the page number directly; PROSPECT_URL works the same
     * way.
     */
    public static String PURCHAGE_SALE_HISTORY_URL = BASE_URL + "/api/pay?page=";
    public static String COMMISION_URL = BASE_URL + "/api/campaigns/total-commission";
    public static String NOTIFICATION_URL = BASE_URL + "/api/team-communications";
    /**
     * Same path as NOTIFICATION_URL plus a trailing slash, so an id can be appended as a path
     * segment; TEAM_COMMUNICATION_URL is the identical string.
     */
    public static String NOTIFICATION_READ_URL = BASE_URL + "/api/team-communications/";
    public static String PROSPECT_URL = BASE_URL + "/api/prospects?page=";
    public static String PROSPECT_BY_ID_URL = BASE_URL + "/api/prospects/";
    public static String CREATE_PROSPECT_URL = BASE_URL + "/api/prospects/create";

    public static String VIDEOS_URL = BASE_URL + "/api/utilities/static-content";
    public static String SALES_LIST_URL = BASE_URL + "/api/utilities/sales-list";
    public static String SALES_STATUS_URL = BASE_URL + "/api/utilities/sales-status";
    public static String MY_REFFERAL_LINKS_URL = BASE_URL + "/api/utilities/landing-pages";
    public static String MY_TRAINING_VIDEOS_URL = BASE_URL + "/api/utilities/static-content/";
    public static String TOTAL_CIRCULATION_URL = BASE_URL + "/api/pay/current-circulation/";
    public static String TEAM_COMMUNICATION_URL = BASE_URL + "/api/team-communications/";
    public static String CI_GOLD_COIN_BALANCE_URL = BASE_URL + "/api/pay/ci-gold-coins-balance/";
    public static String ADSCASH_RATE_URL = BASE_URL + "/api/pay/currency-rate/";
    public static String GET_BALANCE_URL = BASE_URL + "/api/pay/packs-info/";
    public static String GET_PAYMENT_TOKEN_URL = BASE_URL + "/api/pay/token/";
    public static String PAY_URL = BASE_URL + "/api/pay/";
    public static String CANCEL_TRANSACTION_URL = BASE_URL + "/api/pay/cancel-transaction/";
    public static String VERIFY_TRANSACTION_URL = BASE_URL + "/api/pay/TOKEN/verify-payment/";
    public static String GENERATE_TRANSFER_OTP_URL = BASE_URL + "/api/pay/generate-and-send-otp/";
    public static String TRANSFER_USD_URL = BASE_URL + "/api/pay/transfer-usd-coins/";
    public static String USD_EQUIVALENT_BTC_URL = BASE_URL + "/api/pay/eq-btc-adscash/";
    public static String WITHDRAWAL_URL = BASE_URL + "/api/withdrawals/";
    public static String CANCEL_WITHDRAWAL_URL = BASE_URL + "/api/withdrawals/cancel-usdwithdrawal/";

    public static String SEND_MESSAGE_URL = BASE_URL + "/api/team-communications/create/";
    public static String SPONSOR_INFO_URL = BASE_URL + "/api/users/user-info/";

    public static String FORGET_PASSWORD_URL = BASE_URL + "/api/users/forget-password/";
    public static String FB_URL = BASE_URL + "/auth/facebook/phone";
    public static String GOOGLE_URL = BASE_URL + "/auth/google/phone";

    public static String COUNTRY_LIST_URL = BASE_URL + "/api/utilities/list-countries";
    /**
     * Same as REGISTER_USER plus a trailing slash, so a further segment can follow.
     */
    public static String COMPLETE_PROFILE_URL = BASE_URL + "/api/users/";

    public static final String IS_FROM_PN = "from_push_notification";

    //Key Words for api
    public static final String RESPONSE = "response";

    //Name of tablets

    public static final String SCREEN = "screen";
    public static final String PDF = "PDF Reader";
    public static final String TERMS_SERVICES = "Terms & Services";
    public static final String EMAIL_SAMPLES = "Email Samples";
    public static final String EMAIL_COPIES = "Email Copies";
    public static final String GRAPH = "Graph";
    public static final String SMS_BLAST = "SMS Blast";
    public static final String ONE_LINERS = "One Liners";
    public static final String COMMENTS = "comments";
    public static final String FACEBOOK_POST = "Facebook Posts";
    public static final String JOIN_CORPORATE = "Join Corporate";
    public static final String SUPPORT = "Support";

    //social logins

    public static final String FACEBOOK = "facebook";
    public static final String TWITTER = "twitter";
    public static final String GOOGLE = "google";
    public static final String USER_ID = "user_id";


    public static final String VIDEO_TYPE_KEY = "video_type";
    public static final int VIDEO_TYPE_PROSPECTING = 1;
    public static final int VIDEO_TYPE_TRAINING = 2;
    public static final String API = "api";


    /**
     * Parses oldDate with currentFormat and prints it with altFormat, both with English symbols so
     * month and day names ignore the device locale; for example, an altFormat containing MMM gives
     * three-letter English months such as Mar.
     */
    public static String getFormattedDate(String oldDate, String currentFormat, String altFormat) {
        String formattedDate = "";
        SimpleDateFormat originalFormat = new SimpleDateFormat(currentFormat, Locale.ENGLISH);
        try {
            // This parse starts at the beginning of the text and may stop before its end, so
            // characters after a match are ignored rather than rejected.
            Date originalDate = originalFormat.parse(oldDate);
            SimpleDateFormat altDate = new SimpleDateFormat(altFormat, Locale.ENGLISH);
            formattedDate = altDate.format(originalDate);
        } catch (ParseException p) {
            p.printStackTrace();
        }
        return formattedDate;
    }

    /**
     * Compares ignoring case, so GC and gc both give Gold Coins; an unknown code gives an empty
     * string, and a null mode throws NullPointerException.
     */
    public static String getPaymentMode(String mode) {
        String pMode = "";
        if (mode.equalsIgnoreCase("bitcoinBlockIO"))
            pMode = "Bitcoin";
        else if (mode.equalsIgnoreCase("gc"))
            pMode = "Gold Coins";
        else if (mode.equalsIgnoreCase("ic"))
            pMode = "USD Wallet";
        return pMode;
    }
}
