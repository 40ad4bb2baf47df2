/*
 * Two ring states for the phone: idle or ringing.
 */
package android.ringmyphone.applandus.com.ringmyphone;

public enum State {
    IDLE,
    RING
}
