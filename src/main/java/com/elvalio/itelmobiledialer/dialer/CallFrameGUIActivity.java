/*
 * Runs the in-call screen for one incoming or outgoing call. User actions such as accept, reject,
 * mute, speaker, Bluetooth, sound and keypad digits go to the dialer as local broadcasts through
 * sendGuiBroadcast. Dialer status comes back through DialerStatusReceiver, which updates the
 * status, timer and quality views and finishes the activity when the call ends or is rejected.
 * onCreate wires the views, chooses which toggles to show by platform level, registers the
 * receiver and the proximity sensor and takes a wake lock; onDestroy undoes these and sends stop
 * messages for toggles still checked. Bluetooth headset access goes through an asynchronous
 * profile proxy whose listeners share headset state with onResume and onDestroy.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.List;

import com.elvalio.itelmobiledialer.customview.MultiDirectionSlidingDrawer;
import com.elvalio.itelmobiledialer.media.AudioLevels;
import com.elvalio.itelmobiledialer.media.AudioMode;
import com.elvalio.itelmobiledialer.media.CallQualityMonitor;
import com.elvalio.itelmobiledialer.util.ActivityTracker;
import com.elvalio.itelmobiledialer.util.ContactLookup;
import com.elvalio.itelmobiledialer.util.DtmfTonePlayer;
import com.elvalio.mobiledialer.easy_group.sarkertell.R;

/*
 * Class:    CallFrameGUIActivity 
 * Function: Displays the calling screen & helps control the call hardware & software
 * when an incoming or outgoing call occurs 
 */

public class CallFrameGUIActivity extends Activity implements
        SensorEventListener {

    /**
     * Each toggle's check listener forwards every change to the dialer. onDestroy reads the mute
     * and speaker checked states to send the matching stop messages.
     */
    private ToggleButton muteButton, speakerButton, soundButton;
    /**
     * setChecked(false) on a checked button runs BluetoothCheckListener, so every place that
     * unchecks it also sends stop_bluetooth through toggleBluetooth(false). On a button that is
     * already unchecked, the call does nothing.
     */
    ToggleButton bluetoothButton;
    /**
     * The drawer listeners swap this image between keypad_on and keypad_off.
     */
    ImageView handle;
    private ImageView contactImage;
    private TextView numberText, enterNumberText, nameText;
    /**
     * timerText shows the "caltime" string exactly as the dialer sends it. statusText holds the
     * current call state text.
     */
    TextView timerText, statusText;
    private MultiDirectionSlidingDrawer dialpadDrawer;
    private LinearLayout endCallButtonSpace, acceptDeclineSpace;
    /**
     * Hidden in onCreate and shown on each "quality" status.
     */
    LinearLayout qualityBar;
    private ViewGroup soundControlPanel;
    ImageView qualityImage;
    private ImageView soundControlButton;
    TextView qualityText;
    /**
     * Created in onCreate on the main thread. It runs HideQualityTask and is also the delivery
     * handler for proximity sensor events.
     */
    private Handler handler;
    /**
     * playTone takes the digit's own value for 0 to 9, 10 for star and 11 for hash.
     */
    DtmfTonePlayer dtmfPlayer;
    private final boolean unused = false;
    /**
     * The visibility of each of these backgrounds follows its toggle in the platform-level
     * branches of onCreate.
     */
    private LinearLayout muteButtonBack, bluetoothButtonBack, speakerButtonBack,
            soundButtonBack;
    private SensorManager sensorManager;
    private Sensor proximitySensor;
    PowerManager.WakeLock wakeLock;
    /**
     * savedVolumeStream is the volume stream in effect before this screen changed it. It is
     * restored on "disconnected" and in onDestroy.
     */
    private int savedVolumeStream, ready = 1;
    private SeekBar inControlBar, outControlBar;
    /**
     * state holds the integer parsed from a "jitterbuffer" status. A later "buffering" status
     * reads it to pick one of four labels.
     */
    int spare, state;
    /**
     * These are the resource names of the level labels currently highlighted on each bar. They
     * start at level 1, so the first move whitens label 1. For example, moving the in bar to 3
     * whitens in_control_1, greens in_control_3 and stores "in_control_3".
     */
    String inControlId = "in_control_1", outControlId = "out_control_1";

    /**
     * Mirrors the speaker toggle and is reset to false in onCreate. Because it is volatile, reads
     * on other threads see the latest write.
     */
    public static volatile boolean speakerOn = false;

    /**
     * Set in onCreate from the default adapter. It is null on a device without Bluetooth, and
     * toggleBluetooth then turns the button back off.
     */
    BluetoothAdapter bluetoothAdapter = null;
    /**
     * Set by ProfileRequestListener when a headset is found but not yet connected. onResume then
     * asks for a fresh proxy and clears the flag.
     */
    boolean resumeBluetoothPending = false;
    /**
     * The current headset proxy. Each new connection replaces it, and onDestroy closes the last
     * one.
     */
    BluetoothHeadset headset;
    private BluetoothProfile.ServiceListener profileListener;
    int headsetState = 0;
    /**
     * The first entry of the proxy's connected devices, or null when that list is empty.
     */
    private BluetoothDevice bluetoothDevice = null;
    /**
     * Shared by the sound control and close buttons so that either one flips the panel.
     */
    private boolean soundPanelShown = false;

    /**
     * Hides the bar now, then again when the handler reaches the posted task, after anything
     * already queued on it.
     */
    final void hideQualityBar() {
        qualityBar.setVisibility(View.INVISIBLE);
        handler.post(new HideQualityTask());
    }

    private class HideQualityTask implements Runnable {
        @Override
        public void run() {
            synchronized (qualityBar) {
                qualityBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Answers the proxy request made in onResume after a pending headset. Unlike
     * ProfileRequestListener, it never sets resumeBluetoothPending, so a headset still not
     * connected gets one more start_bluetooth and no further retry.
     */
    private class ProfileConnectedListener implements
            BluetoothProfile.ServiceListener {
        /**
         * Nothing happens when there is no adapter. A disabled adapter unchecks the button with
         * the no_bluetooth message.
         */
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            if (bluetoothAdapter != null) {
                if (bluetoothAdapter.isEnabled()) {
                    // Each request binds a new proxy, so the one it replaces is closed first.
                    if (headset != null && headset != proxy) {
                        bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, headset);
                    }
                    headset = (BluetoothHeadset) proxy;
                    // Only the first connected device is used. An empty list gives a null device,
                    // which unchecks the button and stops here.
                    List<BluetoothDevice> devices = headset.getConnectedDevices();
                    bluetoothDevice = devices.isEmpty() ? null : devices.get(0);
                    if (bluetoothDevice == null) {
                        bluetoothButton.setChecked(false);
                        Toast.makeText(CallFrameGUIActivity.this,
                                getString(R.string.no_bluetooth), 3000).show();
                        return;
                    }
                    // A device that is listed but not in STATE_CONNECTED still gets
                    // start_bluetooth, after the button is unchecked.
                    headsetState = headset.getConnectionState(bluetoothDevice);
                    if (headsetState != BluetoothHeadset.STATE_CONNECTED) {
                        bluetoothButton.setChecked(false);
                        Toast.makeText(CallFrameGUIActivity.this,
                                getString(R.string.connecting_bluetooth), 3000)
                                .show();
                        sendGuiBroadcast("from_call", "start_bluetooth");
                    } else {
                        Toast.makeText(CallFrameGUIActivity.this,
                                getString(R.string.bluetooth_on), 3000).show();
                        sendGuiBroadcast("from_call", "start_bluetooth");
                    }
                } else {
                    bluetoothButton.setChecked(false);
                    Toast.makeText(CallFrameGUIActivity.this,
                            getString(R.string.no_bluetooth), 3000).show();
                }
            }
        }

        /**
         * Once the proxy service goes away, the button is unchecked.
         */
        public void onServiceDisconnected(int profile) {
            bluetoothButton.setChecked(false);
        }
    }

    /**
     * Answers the proxy request that toggleBluetooth makes when the user checks the button. It
     * handles a null proxy, no device, a connecting device and a connected device. Only the
     * connected case leaves the button checked.
     */
    private class ProfileRequestListener implements
            BluetoothProfile.ServiceListener {

        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            if (bluetoothAdapter != null) {
                if (bluetoothAdapter.isEnabled()) {
                    // Each request binds a new proxy, so the one it replaces is closed first.
                    if (headset != null && headset != proxy) {
                        bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, headset);
                    }
                    headset = (BluetoothHeadset) proxy;
                    if (headset != null) {
                        List<BluetoothDevice> devices = headset.getConnectedDevices();
                        bluetoothDevice = devices.isEmpty() ? null : devices.get(0);
                        if (bluetoothDevice != null) {
                            headsetState = headset
                                    .getConnectionState(bluetoothDevice);
                            if (headsetState != BluetoothHeadset.STATE_CONNECTED) {
                                bluetoothButton.setChecked(false);
                                Toast.makeText(CallFrameGUIActivity.this,
                                        getString(R.string.connecting_bluetooth),
                                        3000).show();
                                sendGuiBroadcast("from_call", "start_bluetooth");
                                // check the headset again once the activity comes back
                                resumeBluetoothPending = true;
                            } else {
                                Toast.makeText(CallFrameGUIActivity.this,
                                        getString(R.string.bluetooth_on), 3000)
                                        .show();
                                sendGuiBroadcast("from_call", "start_bluetooth");
                            }
                        } else {
                            bluetoothButton.setChecked(false);
                            Toast.makeText(CallFrameGUIActivity.this,
                                    getString(R.string.no_bluetooth), 3000)
                                    .show();
                        }
                    } else {
                        bluetoothButton.setChecked(false);
                        Toast.makeText(CallFrameGUIActivity.this,
                                getString(R.string.no_bluetooth), 3000).show();
                    }
                } else {
                    bluetoothButton.setChecked(false);
                    Toast.makeText(CallFrameGUIActivity.this,
                            getString(R.string.no_bluetooth), 3000).show();
                }
            }
        }

        public void onServiceDisconnected(int profile) {
            bluetoothButton.setChecked(false);
        }
    }

    /**
     * Reads the "from_dialer" extra and matches it exactly with compareTo. Values it does not
     * list, a missing extra and a missing extras bundle are all ignored.
     */
    private class DialerStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle xtras = intent.getExtras();
            if (xtras != null) {
                String status = xtras.getString("from_dialer");
                if (status != null) {
                    if (status.compareTo("connected") == 0) {
                        statusText.setText(getString(R.string.connected));
                        showCallingState();
                    } else if (status.compareTo("disconnected") == 0) {
                        statusText.setText(getString(R.string.call_ended));
                        // The volume stream is restored before finishing. On "reject" the same
                        // restore happens in onDestroy.
                        setVolumeControlStream(savedVolumeStream);
                        finish();
                    } else if (status.compareTo("reject") == 0) {
                        statusText.setText(getString(R.string.call_ended));
                        finish();
                    } else if (status.compareTo("busy") == 0) {
                        statusText.setText(getString(R.string.busy));
                    } else if (status.compareTo("notavailable") == 0) {
                        statusText.setText(getString(R.string.not_available));
                    } else if (status.compareTo("ringing") == 0) {
                        statusText.setText(getString(R.string.ringing));
                        showCallingState();
                    } else if (status.compareTo("time") == 0) {
                        timerText.setText(xtras.getString("caltime"));
                    } else if (status.compareTo("quality") == 0) {
                        qualityBar.setVisibility(View.VISIBLE);
                        updateQuality();
                    } else if (status.compareTo("jitterbuffer") == 0) {
                        // parseInt throws NumberFormatException if the "jitterbuffer" extra is
                        // missing or not an integer.
                        state = Integer.parseInt(xtras
                                .getString("jitterbuffer"));
                        runOnUiThread(new Runnable() {
                            public void run() {
                                statusText.setText(getString(R.string.buffering));
                            }
                        });
                    } else if (status.compareTo("buffering") == 0) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // Values 0 to 3 each choose a label. Any other value leaves the
                                // current status text, for example the buffering text set by
                                // "jitterbuffer".
                                switch (state) {
                                case 0:
                                    statusText.setText(R.string.buffering1);
                                    break;
                                case 1:
                                    statusText.setText(R.string.buffering2);
                                    break;
                                case 2:
                                    statusText.setText(R.string.buffering3);
                                    break;
                                case 3:
                                    statusText.setText(R.string.buffering4);
                                    break;
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    private class DrawerOpenListener implements MultiDirectionSlidingDrawer.OnDrawerOpenListener {
        public void onDrawerOpened() {
            handle.setImageResource(R.drawable.keypad_on);
        }
    }

    private class DrawerCloseListener implements MultiDirectionSlidingDrawer.OnDrawerCloseListener {
        public void onDrawerClosed() {
            handle.setImageResource(R.drawable.keypad_off);
        }
    }

    /**
     * The check listeners fire both for taps and for setChecked calls made in code.
     */
    private class MuteCheckListener implements CompoundButton.OnCheckedChangeListener {
        public void onCheckedChanged(CompoundButton buttonView,
                boolean isChecked) {
            toggleMute(isChecked);
        }
    }

    private class BluetoothCheckListener implements CompoundButton.OnCheckedChangeListener {
        public void onCheckedChanged(CompoundButton buttonView,
                boolean isChecked) {
            toggleBluetooth(isChecked);
        }
    }

    private class SpeakerCheckListener implements CompoundButton.OnCheckedChangeListener {
        public void onCheckedChanged(CompoundButton buttonView,
                boolean isChecked) {
            toggleSpeaker(isChecked);
        }
    }

    private class SoundCheckListener implements CompoundButton.OnCheckedChangeListener {
        public void onCheckedChanged(CompoundButton buttonView,
                boolean isChecked) {
            toggleSound(isChecked);
        }
    }

    /**
     * Both bar listeners fire on any progress change, including ones set in code. Each whitens the
     * old level label before greening the new one.
     */
    private class InControlSeekListener implements SeekBar.OnSeekBarChangeListener {
        public void onProgressChanged(SeekBar seekBar, int progress,
                boolean fromUser) {
            clearLevelLabel(seekBar);
            highlightLevelLabel(seekBar, progress);
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    private class OutControlSeekListener implements SeekBar.OnSeekBarChangeListener {
        public void onProgressChanged(SeekBar seekBar, int progress,
                boolean fromUser) {
            clearLevelLabel(seekBar);
            highlightLevelLabel(seekBar, progress);
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    // Resets the label of the currently selected level of the given bar to white
    private void clearLevelLabel(SeekBar bar) {
        // A bar is treated as the in bar only when its id is R.id.in_control; any other bar uses
        // the out label. The label view is looked up by resource name at run time.
        String labelId;
        if (bar.getId() == R.id.in_control) {
            labelId = inControlId;
        } else {
            labelId = outControlId;
        }
        if (labelId != null) {
            ((TextView) findViewById(getResources()
                    .getIdentifier(labelId, "id", getPackageName()))).setTextColor(Color.WHITE);
        }
    }

    // Remembers and highlights the label of the newly selected level
    private void highlightLevelLabel(SeekBar bar, int level) {
        // The label name is built from the level. For example, level 2 on the out bar gives
        // "out_control_2", which is stored so the next change can whiten it.
        String labelId;
        if (bar.getId() == R.id.in_control) {
            labelId = "in_control_" + level;
            inControlId = labelId;
        } else {
            labelId = "out_control_" + level;
            outControlId = labelId;
        }
        ((TextView) findViewById(getResources().getIdentifier(labelId, "id", getPackageName())))
                .setTextColor(Color.GREEN);
    }

    /**
     * Each state shows a toast and sends start_mute or stop_mute. The dialer does the muting
     * itself.
     */
    private void toggleMute(boolean isChecked) {
        if (isChecked) {
            Toast.makeText(this, getString(R.string.mute_on), 3000).show();
            sendGuiBroadcast("from_call", "start_mute");
        } else {
            Toast.makeText(this, getString(R.string.mute_off), 3000).show();
            sendGuiBroadcast("from_call", "stop_mute");
        }
    }

    /**
     * Builds one intent with a single key and value on the GUI action. It is sent through
     * LocalBroadcastManager, so only receivers in this process registered for that action get it.
     */
    final void sendGuiBroadcast(String message_id, String message) {
        Intent guiIntent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        guiIntent.putExtra(message_id, message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(guiIntent);
    }

    /**
     * There are three checked paths. With no adapter, the button is unchecked. With a disabled
     * adapter, enabling is requested. With an enabled adapter, a headset proxy is requested on
     * Honeycomb and later, while older levels send start_bluetooth at once.
     */
    final void toggleBluetooth(boolean isChecked) {
        if (isChecked) {
            // Without an adapter the button turns back off. The enable request uses code 100,
            // which onActivityResult matches to retry this method or uncheck the button.
            if (bluetoothAdapter == null) {
                bluetoothButton.setChecked(false);
                Toast.makeText(CallFrameGUIActivity.this,
                        getString(R.string.no_bluetooth), 3000).show();
            } else if (!bluetoothAdapter.isEnabled()) {
                Intent intent = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(intent, 100);
            } else {
                // getProfileProxy answers asynchronously. Its result arrives in
                // ProfileRequestListener.onServiceConnected, not here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    profileListener = new ProfileRequestListener();
                    bluetoothAdapter.getProfileProxy(CallFrameGUIActivity.this,
                            profileListener, BluetoothProfile.HEADSET);
                } else {
                    Toast.makeText(CallFrameGUIActivity.this,
                            getString(R.string.bluetooth_on), 3000).show();
                    sendGuiBroadcast("from_call", "start_bluetooth");
                }
            }
        } else {
            // The unchecked path also runs when code unchecks the button, not only on a user tap.
            Toast.makeText(CallFrameGUIActivity.this,
                    getString(R.string.bluetooth_off), Toast.LENGTH_SHORT).show();
            sendGuiBroadcast("from_call", "stop_bluetooth");
        }
    }

    /**
     * Called by the accept button, by KEYCODE_CALL and from onCreate when the "fromDialogue" extra
     * is true.
     */
    private void acceptCall() {
        sendGuiBroadcast("from_call", "accept");
    }

    // Shows the measured link quality as text and a status icon
    private void updateQuality() {
        // The monitor's value is read, the monitor is reset, and the value is mapped with cut-offs
        // at 90, 80, 70 and 60. For example, 85 gives "good" with the online icon, 65 gives "bad"
        // with the away icon, and 59 gives "poor" with the busy icon.
        int quality = CallQualityMonitor.getQuality();
        CallQualityMonitor.reset();
        Log.i("jordan", "quality is " + quality);
        if (quality >= 90) {
            qualityText.setText(getString(R.string.quality_excellent));
            qualityImage.setBackgroundResource(android.R.drawable.presence_online);
        } else if (quality >= 80) {
            qualityText.setText(getString(R.string.quality_good));
            qualityImage.setBackgroundResource(android.R.drawable.presence_online);
        } else if (quality >= 70) {
            qualityText.setText(getString(R.string.quality_medium));
            qualityImage.setBackgroundResource(android.R.drawable.presence_away);
        } else if (quality >= 60) {
            qualityText.setText(getString(R.string.quality_bad));
            qualityImage.setBackgroundResource(android.R.drawable.presence_away);
        } else {
            qualityText.setText(getString(R.string.quality_poor));
            qualityImage.setBackgroundResource(android.R.drawable.presence_busy);
        }
    }

    /**
     * Shared by the end call button, the decline button and KEYCODE_ENDCALL. Each of these also
     * hides the quality bar.
     */
    private void rejectCall() {
        sendGuiBroadcast("from_call", "reject");
        hideQualityBar();
    }

    /**
     * The static speakerOn is written after the broadcast, so it follows the toggle.
     */
    private void toggleSpeaker(boolean isChecked) {
        if (isChecked) {
            Toast.makeText(this, getString(R.string.speaker_on), 3000).show();
            sendGuiBroadcast("from_call", "start_speaker");
            speakerOn = true;
        } else {
            Toast.makeText(this, getString(R.string.speaker_off), 3000).show();
            sendGuiBroadcast("from_call", "stop_speaker");
            speakerOn = false;
        }
    }

    /**
     * Moves the volume keys to the voice call stream and swaps the accept/decline row for the end
     * call row. It is called for an outgoing start and for "connected" and "ringing".
     */
    final void showCallingState() {
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        findViewById(R.id.accept_decline_button_space).setVisibility(View.INVISIBLE);
        findViewById(R.id.endcall_button_space).setVisibility(View.VISIBLE);
    }

    /**
     * The sense is inverted here: checked means sound off, which sends stop_sound, and unchecked
     * sends start_sound.
     */
    private void toggleSound(boolean isChecked) {
        if (isChecked) {
            Toast.makeText(this, getString(R.string.sound_off), 3000).show();
            sendGuiBroadcast("from_call", "stop_sound");
        } else {
            Toast.makeText(this, getString(R.string.sound_on), 3000).show();
            sendGuiBroadcast("from_call", "start_sound");
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * RESULT_OK reruns toggleBluetooth(true), which now finds the adapter enabled and requests the
     * proxy. A refusal unchecks the button, which also sends stop_bluetooth.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                toggleBluetooth(true);
            } else {
                bluetoothButton.setChecked(false);
            }
        }

    }

    /**
     * Dispatches by view id. Ids not listed are ignored.
     */
    public void onClick(View view) {
        switch (view.getId()) {

        case R.id.endcall_button:
            rejectCall();
            break;

        case R.id.accept_button:
            acceptCall();
            break;

        case R.id.decline_button:
            rejectCall();
            break;

        // Both buttons share one toggle. soundPanelShown starts false, so the first click opens the
        // panel and the next one closes it.
        case R.id.sound_control_button:
        case R.id.close_button:
            if (!soundPanelShown) {
                soundControlButton.setImageResource(R.drawable.gain_on);
                soundControlPanel.setVisibility(View.VISIBLE);
            } else {
                soundControlButton.setImageResource(R.drawable.gain_off);
                soundControlPanel.setVisibility(View.GONE);
            }
            soundPanelShown = !soundPanelShown;
            break;

        // Each keypad key sends its character as "send_dtmf", appends it to the entered text and
        // plays the local tone.
        case R.id.cp_one:
            sendGuiBroadcast("send_dtmf", "1");
            enterNumberText.setText(enterNumberText.getText().toString() + "1");
            dtmfPlayer.playTone(1);
            break;

        case R.id.cp_two:
            sendGuiBroadcast("send_dtmf", "2");
            enterNumberText.setText(enterNumberText.getText().toString() + "2");
            dtmfPlayer.playTone(2);
            break;

        case R.id.cp_three:
            sendGuiBroadcast("send_dtmf", "3");
            enterNumberText.setText(enterNumberText.getText().toString() + "3");
            dtmfPlayer.playTone(3);
            break;

        case R.id.cp_four:
            sendGuiBroadcast("send_dtmf", "4");
            enterNumberText.setText(enterNumberText.getText().toString() + "4");
            dtmfPlayer.playTone(4);
            break;

        case R.id.cp_five:
            sendGuiBroadcast("send_dtmf", "5");
            enterNumberText.setText(enterNumberText.getText().toString() + "5");
            dtmfPlayer.playTone(5);
            break;

        case R.id.cp_six:
            sendGuiBroadcast("send_dtmf", "6");
            enterNumberText.setText(enterNumberText.getText().toString() + "6");
            dtmfPlayer.playTone(6);
            break;

        case R.id.cp_seven:
            sendGuiBroadcast("send_dtmf", "7");
            enterNumberText.setText(enterNumberText.getText().toString() + "7");
            dtmfPlayer.playTone(7);
            break;

        case R.id.cp_eight:
            sendGuiBroadcast("send_dtmf", "8");
            enterNumberText.setText(enterNumberText.getText().toString() + "8");
            dtmfPlayer.playTone(8);
            break;

        case R.id.cp_nine:
            sendGuiBroadcast("send_dtmf", "9");
            enterNumberText.setText(enterNumberText.getText().toString() + "9");
            dtmfPlayer.playTone(9);
            break;

        case R.id.cp_star:

            sendGuiBroadcast("send_dtmf", "*");
            enterNumberText.setText(enterNumberText.getText().toString() + "*");
            // Star and hash have no digit value, so they use tone indexes 10 and 11.
            dtmfPlayer.playTone(10);
            break;

        case R.id.cp_zero:
            sendGuiBroadcast("send_dtmf", "0");
            enterNumberText.setText(enterNumberText.getText().toString() + "0");
            dtmfPlayer.playTone(0);
            break;

        case R.id.cp_hash:
            sendGuiBroadcast("send_dtmf", "#");
            enterNumberText.setText(enterNumberText.getText().toString() + "#");
            dtmfPlayer.playTone(11);
            break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Shared static state is reset for each new call screen, before any toggle can change it.
        speakerOn = false;
        AudioLevels.level = 0;
        AudioMode.mode = 0;
        // Saved before anything changes the volume stream, so onDestroy can restore it.
        savedVolumeStream = getVolumeControlStream();
        setContentView(R.layout.callframe);
        handler = new Handler();
        qualityBar = (LinearLayout) findViewById(R.id.quality_bar);
        qualityBar.setVisibility(View.INVISIBLE);
        qualityText = (TextView) findViewById(R.id.link_quality);
        qualityImage = (ImageView) findViewById(R.id.link_quality_image);
        soundControlButton = (ImageView) findViewById(R.id.sound_control_button);
        soundControlPanel = (LinearLayout) findViewById(R.id.sound_control_panel);
        dialpadDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.dialpad_drawer);
        handle = (ImageView) findViewById(R.id.handle);
        dialpadDrawer.setOnDrawerOpenListener(new DrawerOpenListener());
        dialpadDrawer.setOnDrawerCloseListener(new DrawerCloseListener());
        endCallButtonSpace = (LinearLayout) findViewById(R.id.endcall_button_space);
        acceptDeclineSpace = (LinearLayout) findViewById(R.id.accept_decline_button_space);
        statusText = (TextView) findViewById(R.id.statustview);
        timerText = (TextView) findViewById(R.id.timertview);
        numberText = (TextView) findViewById(R.id.numtview);
        nameText = (TextView) findViewById(R.id.nametview);
        enterNumberText = (TextView) findViewById(R.id.enternumber);
        contactImage = (ImageView) findViewById(R.id.contact_image);
        muteButton = (ToggleButton) findViewById(R.id.mute_button);
        muteButton.setOnCheckedChangeListener(new MuteCheckListener());
        bluetoothButton = (ToggleButton) findViewById(R.id.bluetooth_button);
        bluetoothButton.setOnCheckedChangeListener(new BluetoothCheckListener());
        speakerButton = (ToggleButton) findViewById(R.id.speaker_button);
        speakerButton.setOnCheckedChangeListener(new SpeakerCheckListener());
        soundButton = (ToggleButton) findViewById(R.id.sound_button);
        soundButton.setOnCheckedChangeListener(new SoundCheckListener());

        muteButtonBack = (LinearLayout) findViewById(R.id.mute_button_back);
        bluetoothButtonBack = (LinearLayout) findViewById(R.id.bluetooth_button_back);
        speakerButtonBack = (LinearLayout) findViewById(R.id.speaker_button_back);
        soundButtonBack = (LinearLayout) findViewById(R.id.sound_button_back);
        inControlBar = (SeekBar) findViewById(R.id.in_control);
        inControlBar.setOnSeekBarChangeListener(new InControlSeekListener());
        outControlBar = (SeekBar) findViewById(R.id.out_control);
        outControlBar.setOnSeekBarChangeListener(new OutControlSeekListener());

        // Below Gingerbread, only mute and sound show. From Gingerbread up to Honeycomb, mute and
        // Bluetooth show. From Honeycomb on, mute, speaker and Bluetooth show. The sound toggle
        // appears only on the oldest level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            muteButtonBack.setVisibility(View.VISIBLE);
            soundButtonBack.setVisibility(View.VISIBLE);
            speakerButtonBack.setVisibility(View.GONE);
            bluetoothButtonBack.setVisibility(View.GONE);
            muteButton.setVisibility(View.VISIBLE);
            soundButton.setVisibility(View.VISIBLE);
            speakerButton.setVisibility(View.GONE);
            bluetoothButton.setVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            muteButton.setVisibility(View.VISIBLE);
            speakerButton.setVisibility(View.GONE);
            bluetoothButton.setVisibility(View.VISIBLE);
            soundButton.setVisibility(View.GONE);
            muteButtonBack.setVisibility(View.VISIBLE);
            speakerButtonBack.setVisibility(View.GONE);
            bluetoothButtonBack.setVisibility(View.VISIBLE);
            soundButtonBack.setVisibility(View.GONE);
        } else {
            muteButton.setVisibility(View.VISIBLE);
            speakerButton.setVisibility(View.VISIBLE);
            bluetoothButton.setVisibility(View.VISIBLE);
            soundButton.setVisibility(View.GONE);
            muteButtonBack.setVisibility(View.VISIBLE);
            speakerButtonBack.setVisibility(View.VISIBLE);
            bluetoothButtonBack.setVisibility(View.VISIBLE);
            soundButtonBack.setVisibility(View.GONE);
        }

        dtmfPlayer = new DtmfTonePlayer();
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // The incoming layout is the default. The start status below switches it for an outgoing
        // call.
        acceptDeclineSpace.setVisibility(View.VISIBLE);
        endCallButtonSpace.setVisibility(View.GONE);

        // The receiver is registered before the start status is handled, and onDestroy unregisters
        // it. dialerStatusReceiver is set by its field initializer, which runs before onCreate.
        LocalBroadcastManager.getInstance(this).registerReceiver(dialerStatusReceiver, new IntentFilter("com.elvalio.dialer.broadcastfromdialer"));
        // "incoming" puts the volume keys on the ring stream. "outgoing" uses showCallingState. A
        // missing or other value keeps the accept and decline row.
        String status = getIntent().getStringExtra("from_dialer");
        if (status != null) {
            if (status.compareTo("incoming") == 0) {
                statusText.setText(getString(R.string.incoming_call));
                setVolumeControlStream(AudioManager.STREAM_RING);
                findViewById(R.id.endcall_button_space).setVisibility(View.INVISIBLE);
                findViewById(R.id.accept_decline_button_space).setVisibility(View.VISIBLE);
            } else {
                if (status.compareTo("outgoing") == 0) {
                    statusText.setText(getString(R.string.calling));
                    showCallingState();
                }
            }
        }

        // A null number is shown as empty. A failed name lookup shows the unknown string.
        String number = getIntent().getStringExtra("number");
        numberText.setText(number);

        String name = ContactLookup.getContactName(CallFrameGUIActivity.this, number);
        if (name == null) {
            name = getString(R.string.unknown);
        }

        nameText.setText(name);
        // The contact bitmap is used when there is one; otherwise the image is loaded from the
        // contact photo URI.
        Bitmap pict = ContactLookup.getContactPhoto(this, number);
        if (pict == null) {
            contactImage.setImageURI(ContactLookup.getContactPhotoUri(this, number));
        } else {
            contactImage.setImageBitmap(pict);
        }

        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);

        // Any exception leaves wakeLock null, and the later acquire and release checks skip it.
        try {
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "MobileDialer");
        } catch (Exception e) {
        }

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // This accept runs after the receiver is registered, so the dialer's replies to it are
        // received.
        if (getIntent().getBooleanExtra("fromDialogue", false)) {
            acceptCall();
        }

        // Passing the handler delivers proximity events on the thread that created it.
        sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL, handler);

        if (wakeLock != null) {
            wakeLock.acquire();
        }
        // These flags let the screen show over the lock screen, dismiss the keyguard, turn the
        // display on and keep it on. userActivity then counts as a user action.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        powerManager.userActivity(SystemClock.uptimeMillis(), true);

    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered before the stop messages go out, so the dialer's replies to
        // them are not handled here.
        setVolumeControlStream(savedVolumeStream);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dialerStatusReceiver);
        // The dialer is told to undo every toggle still on, so speaker, mute and Bluetooth do not
        // outlast the call screen. The last headset proxy is closed with it.
        if (headset != null) {
            bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, headset);
        }
        if (speakerButton.isChecked()) {
            sendGuiBroadcast("from_call", "stop_speaker");
        }
        if (muteButton.isChecked()) {
            sendGuiBroadcast("from_call", "stop_mute");
        }
        if (bluetoothButton.isChecked()) {
            sendGuiBroadcast("from_call", "stop_bluetooth");
        }
        // The wake lock is released only if it was created and is still held.
        sensorManager.unregisterListener(this);
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
        super.onDestroy();
    }

    /**
     * The key is mapped through the device's character map. Digits, star, hash and delete are
     * consumed with no action, CALL accepts and ENDCALL rejects. Other keys return false for
     * default handling. For example, a key mapping to '5' is swallowed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        KeyCharacterMap kmap = KeyCharacterMap
                .load(event.getDeviceId());
        char c = (char) kmap.getNumber(keyCode);
        if ((c >= '0' && c <= '9') || c == '#' || c == '*' || keyCode == KeyEvent.KEYCODE_DEL) {
        } else if (keyCode == KeyEvent.KEYCODE_CALL) {
            acceptCall();
        } else if (keyCode == KeyEvent.KEYCODE_ENDCALL) {
            rejectCall();
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ActivityTracker is told about every resume, whether or not a headset check is pending.
        ActivityTracker.activityResumed();
        // A pending headset on Honeycomb or later with an enabled adapter gets a new proxy through
        // ProfileConnectedListener. A pending one with a disabled adapter is unchecked. The flag
        // is cleared either way, so there is at most one retry per request.
        if (resumeBluetoothPending && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                && bluetoothAdapter.isEnabled()) {
            profileListener = new ProfileConnectedListener();
            bluetoothAdapter.getProfileProxy(CallFrameGUIActivity.this,
                    profileListener, BluetoothProfile.HEADSET);
        } else if (resumeBluetoothPending && !bluetoothAdapter.isEnabled()) {
            bluetoothButton.setChecked(false);
        }
        resumeBluetoothPending = false;
    }

    // Hides the call screen while something is close to the proximity sensor
    @Override
    public void onSensorChanged(SensorEvent event) {
        // A reading above 0 counts as far and shows the layout without fullscreen. A reading of 0
        // counts as near, which hides the root content view and sets fullscreen. For example, 0.0
        // hides the screen and 5.0 shows it again.
        Window window = getWindow();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        View view = ((ViewGroup) window.getDecorView().findViewById(
                android.R.id.content)).getChildAt(0);
        if (event.values[0] > 0.0) {
            params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            view.setVisibility(View.VISIBLE);
        } else {
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            view.setVisibility(View.INVISIBLE);
        }
        window.setAttributes(params);
    }

    /**
     * One instance is used for both register and unregister, since LocalBroadcastManager matches
     * receivers by object.
     */
    private BroadcastReceiver dialerStatusReceiver = new DialerStatusReceiver();

}
