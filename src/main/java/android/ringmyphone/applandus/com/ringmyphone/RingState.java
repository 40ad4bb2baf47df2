/*
 * Two ringing states: idle, or ringing.
 */
package android.ringmyphone.applandus.com.ringmyphone;

public enum RingState
{
    IDLE,RING
}
