/*
 * Holds the broadcast action and extra key that the listener service sends with.
 */
package android.ringmyphone.applandus.com.ringmyphone;

public class Constants {

    public static String MESSAGE = "message";
    public static String INTENT_FILTER_LISTENER_SERVICE = "listener_service";
}
