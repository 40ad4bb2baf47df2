package android.ringmyphone.applandus.com.ringmyphone.model;

/**
 * Tone settings. RingmyphoneApp holds a reference; the tone choice itself is kept in preferences
 * (RingUtils.getToneSetting).
 */
public class ToneSettings {
}
