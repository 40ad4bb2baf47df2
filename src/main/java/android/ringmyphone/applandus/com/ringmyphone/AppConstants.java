/*
 * Static strings shared by the app: the tag used in its log calls, a key string for actions, and
 * feedback form settings.
 */
package android.ringmyphone.applandus.com.ringmyphone;

public class AppConstants {
    public static String appName="RingMyPhone";

    public static String actionKey="key_action";


    public static String formKey="YOUR_API_KEY";
    public static String feedbackFormUrl="https://feedback.example/forms/viewform?usp=send_form";

}
