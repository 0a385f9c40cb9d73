/*
 * Robolectric tests for the in-call screen. Each test starts CallFrameGUIActivity with a
 * from_dialer state and a number, and feeds it the status broadcasts the dialer core sends. It
 * clicks the screen's controls and keys, then checks the texts, icons and visibilities it shows.
 * It also checks the from_call, send_dtmf and other extras the screen broadcasts back. Bluetooth,
 * sensor, toast and tone results are read from Robolectric's shadows.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.TestData;
import com.elvalio.itelmobiledialer.media.CallQualityMonitor;
import com.elvalio.mobiledialer.easy_group.sarkertell.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static android.R.drawable.*;
import static com.elvalio.mobiledialer.easy_group.sarkertell.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallFrameGUIActivityTest {

    /**
     * Registered when the field is set, so the receiver exists before start and hears every
     * broadcast the screen sends; each test runs on a new instance with its own list.
     */
    private final List<Intent> dialer = TestData.dialer();
    private ActivityController<CallFrameGUIActivity> controller;
    private CallFrameGUIActivity call;

    /**
     * from_dialer picks the opening state: incoming shows accept and decline, and outgoing shows
     * the end button.
     */
    private void start(String fromDialer) {
        controller = Robolectric.buildActivity(CallFrameGUIActivity.class, new Intent()
                .putExtra("from_dialer", fromDialer).putExtra("number", "15550101")).setup();
        call = controller.get();
    }

    /** LocalBroadcastManager is static: an open screen would hear later tests. */
    @After
    public void close() {
        // The check skips tests that already destroyed the screen themselves.
        if (!call.isDestroyed())
            controller.destroy();
    }

    /** Extras: name, value, ...; gives the status text. */
    private String status(String status, String... extras) {
        // The status rides in from_dialer, and extras follow as name and value pairs, so
        // status("time", "caltime", "00:42") adds caltime = 00:42.
        Intent intent = new Intent("com.elvalio.dialer.broadcastfromdialer").putExtra("from_dialer", status);
        for (int i = 0; i < extras.length; i += 2)
            intent.putExtra(extras[i], extras[i + 1]);
        LocalBroadcastManager.getInstance(call).sendBroadcast(intent);
        TestData.idle();
        // Idling first lets the receiver update statustview before it is read.
        return text(statustview);
    }

    private String text(int id) {
        return call.<TextView>findViewById(id).getText().toString();
    }

    private void click(int id) {
        call.findViewById(id).performClick();
        // Idles a full second of main looper time, so posts a click delays also run before the
        // assertion.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private List<String> sent(String key) {
        // Keeps only the broadcasts that carry the key, in sending order, so each kind of extra
        // can be checked on its own.
        return dialer.stream().filter(i -> i.hasExtra(key)).map(i -> i.getStringExtra(key)).toList();
    }

    private int visibility(int id) {
        return call.findViewById(id).getVisibility();
    }

    private int image(int id) {
        return shadowOf(call.<ImageView>findViewById(id).getDrawable()).getCreatedFromResId();
    }

    private boolean key(int code) {
        // Calls onKeyDown directly; the result says whether the screen consumed the key.
        return call.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    @Test
    public void incomingCallIsAnsweredAndEnded() {
        start("incoming");
        assertEquals("Incoming call", text(statustview));
        // Before the call is answered the end button's space is INVISIBLE; after "connected" the
        // accept and decline space hides and the end space shows.
        assertEquals(View.INVISIBLE, visibility(endcall_button_space));
        click(accept_button);
        assertEquals(List.of("accept"), sent("from_call"));
        assertEquals("Connected", status("connected"));
        assertEquals(View.INVISIBLE, visibility(accept_decline_button_space));
        assertEquals(View.VISIBLE, visibility(endcall_button_space));
        // While the call is up, the volume keys control the voice call stream.
        assertEquals(AudioManager.STREAM_VOICE_CALL, call.getVolumeControlStream());
        click(endcall_button);
        assertEquals(List.of("accept", "reject"), sent("from_call"));
        // End sends reject, and the later "disconnected" status shows "Call ended" and finishes
        // the screen.
        assertEquals("Call ended", status("disconnected"));
        assertTrue(call.isFinishing());
    }

    @Test
    public void statusesShowTheirTexts() {
        start("outgoing");
        assertEquals("Calling…", text(statustview));
        assertEquals(View.VISIBLE, visibility(endcall_button_space));
        assertEquals("Ringing…", status("ringing"));
        assertEquals("Busy", status("busy"));
        assertEquals("Not available", status("notavailable"));
        // "unknown" falls back to "Not available", the same text as "notavailable".
        assertEquals("Not available", status("unknown"));
        status("time", "caltime", "00:42");
        assertEquals("00:42", text(timertview));
        // Each jitterbuffer broadcast sets "Buffering…". A following "buffering" shows Buffering
        // state + 1 for states 0 to 3, so state 2 shows "Buffering 3", and state 4 keeps
        // "Buffering…".
        for (int state = 0; state < 5; state++) {
            assertEquals("Buffering…", status("jitterbuffer", "jitterbuffer", "" + state));
            assertEquals(state < 4 ? "Buffering " + (state + 1) : "Buffering…", status("buffering"));
        }
        click(endcall_button);
        assertEquals(List.of("reject"), sent("from_call"));
        assertEquals("Call ended", status("reject"));
        assertTrue(call.isFinishing());
    }

    @Test
    public void qualityShowsItsLevelAndIconByThresholds() {
        start("outgoing");
        // count gets received and lost out of 100 on both sides of each threshold: 90 Excellent,
        // 89 Good, 70 Medium, 60 Bad, 59 Poor. The icons go online, away, busy.
        int[] received = { 90, 89, 70, 60, 59 };
        String[] texts = { "Excellent", "Good", "Medium", "Bad", "Poor" };
        int[] icons = { presence_online, presence_online, presence_away, presence_away, presence_busy };
        for (int i = 0; i < received.length; i++) {
            CallQualityMonitor.count(received[i], 100 - received[i]);
            status("quality");
            assertEquals(texts[i], text(link_quality));
            assertEquals(icons[i], shadowOf(call.findViewById(link_quality_image).getBackground()).getCreatedFromResId());
        }
        assertEquals(View.VISIBLE, visibility(quality_bar));
    }

    @Test
    public void keypadKeysSendDtmfAndCallKeysAnswerOrEnd() {
        start("incoming");
        // The keys are listed in tone order: index 0 to 9 are the digits, 10 star and 11 hash,
        // matching the tone types played.
        int[] keys = { cp_zero, cp_one, cp_two, cp_three, cp_four, cp_five, cp_six, cp_seven, cp_eight, cp_nine, cp_star, cp_hash };
        for (int tone = 0; tone < keys.length; tone++) {
            click(keys[tone]);
            assertEquals(tone, ShadowToneGenerator.getPlayedTones().get(tone).type());
        }
        assertEquals("0123456789*#", text(enternumber));
        // Each key sends its one character in send_dtmf, and the characters collect in
        // enternumber.
        assertEquals(List.of("0123456789*#".split("")), sent("send_dtmf"));

        // The digit, call and end-call keys are consumed, but volume up is left to the system. The
        // call key sends accept and the end-call key sends reject.
        assertTrue(key(KeyEvent.KEYCODE_5));
        assertTrue(key(KeyEvent.KEYCODE_CALL));
        assertTrue(key(KeyEvent.KEYCODE_ENDCALL));
        assertFalse(key(KeyEvent.KEYCODE_VOLUME_UP));
        TestData.idle();
        assertEquals(List.of("accept", "reject"), sent("from_call"));
    }

    @Test
    public void togglesSendStartAndStopAndClosingStopsThoseStillOn() {
        start("outgoing");
        // Sound and mute toggle twice, speaker and Bluetooth once each. Sound starts on, so its
        // first click sends stop_sound. Bluetooth is off, so its click asks for enabling instead
        // of broadcasting.
        for (int id : new int[] { sound_button, sound_button, mute_button, mute_button,
                speaker_button, bluetooth_button })
            click(id);
        // Bluetooth off: a refused enable request turns the button off.
        Intent request = shadowOf(call).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
        shadowOf(call).receiveResult(request, Activity.RESULT_CANCELED, null);
        // After the refused request sent stop_bluetooth, this click turns Bluetooth on again.
        // Destroying the screen then stops speaker and Bluetooth, the two still on.
        click(bluetooth_button);
        controller.destroy();
        TestData.idle();
        assertEquals(List.of("stop_sound", "start_sound", "start_mute", "stop_mute", "start_speaker", "stop_bluetooth",
                "stop_speaker", "stop_bluetooth"), sent("from_call"));
    }

    @Test
    public void withoutBluetoothItsButtonTurnsBackOff() {
        // With no Bluetooth support the button unchecks itself at once and a toast shows
        // no_bluetooth.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        start("outgoing");
        click(bluetooth_button);
        assertFalse(call.bluetoothButton.isChecked());
        assertEquals(call.getString(R.string.no_bluetooth), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerGainPanelLevelsAndProximityChangeTheScreen() {
        // The proximity sensor is added before start so the screen can find it and listen to it.
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(sensors).addSensor(proximity);
        start("outgoing");
        // The handle toggles the keypad drawer, as its image shows. The gain button opens the
        // sound panel and close shuts it.
        click(handle);
        assertEquals(R.drawable.keypad_on, image(handle));
        click(handle);
        assertEquals(R.drawable.keypad_off, image(handle));
        click(sound_control_button);
        assertEquals(R.drawable.gain_on, image(sound_control_button));
        assertEquals(View.VISIBLE, visibility(sound_control_panel));
        click(close_button);
        assertEquals(R.drawable.gain_off, image(sound_control_button));
        assertEquals(View.GONE, visibility(sound_control_panel));

        // The label matching each bar's level turns green and the others stay white: in 3 and out
        // 0 are green, in 1 and out 1 white.
        call.<SeekBar>findViewById(in_control).setProgress(3);
        call.<SeekBar>findViewById(out_control).setProgress(0);
        int[] labels = { in_control_3, out_control_0, in_control_1, out_control_1 };
        for (int i = 0; i < 4; i++)
            assertEquals(i < 2 ? Color.GREEN : Color.WHITE, call.<TextView>findViewById(labels[i]).getCurrentTextColor());

        // The first child of content is the whole layout. A reading of 0 hides it as INVISIBLE and
        // a reading of 5 shows it again.
        View screen = call.<ViewGroup>findViewById(android.R.id.content).getChildAt(0);
        for (float reading : new float[] { 0, 5 }) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] { reading }).build());
            assertEquals(reading > 0 ? View.VISIBLE : View.INVISIBLE, screen.getVisibility());
        }
    }
}
