/*
 * Runs a remote cloud phone session on screen. It asks the server for connection details for the
 * phone id passed in the intent, opens a session through Emulator, draws the incoming video in a
 * SurfaceViewRenderer and plays its audio at a level tied to the device music volume. Touches over
 * the video are forwarded as input, and volume keys change both the local and the remote volume. A
 * floating button opens a control popup that is handed this activity. The session is dropped in
 * onPause and on network loss and rebuilt in onResume or on reconnect from the cached credentials,
 * so a null mEmulator means "not connected", and a loading dialog covers each connection attempt.
 */
package com.quavetor.cloudapp.emulator;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lzf.easyfloat.EasyFloat;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.activity.FileManagerActivity;
import com.quavetor.cloudapp.activity.MainActivity;
import com.quavetor.cloudapp.common.AppUtil;
import com.quavetor.cloudapp.common.CommonData;
import com.quavetor.cloudapp.common.Const;
import com.quavetor.cloudapp.common.NetworkUtils;
import com.quavetor.cloudapp.dialog.LoadingDialog;
import com.quavetor.cloudapp.emulator.Audio.AudioReceiver;
import com.quavetor.cloudapp.emulator.Audio.VolumeChangeObserver;
import com.quavetor.cloudapp.emulator.NetWork.NetStateChangeObserver;
import com.quavetor.cloudapp.emulator.NetWork.NetWorkStateReceiver;
import com.quavetor.cloudapp.emulator.NetWork.NetworkType;
import com.quavetor.cloudapp.model.ClipboardData;
import com.quavetor.cloudapp.net.ApiResponse;
import com.quavetor.cloudapp.net.NetUtils;
import com.quavetor.cloudapp.widget.EmulatorControllerView;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EmulatorActivity extends BaseNotchActivity implements NetStateChangeObserver, VolumeChangeObserver {
    private EglBase mEglBase;
    private Emulator mEmulator;
    private SurfaceViewRenderer mSvr;
    private EmulatorControllerView mEmulatorControllerView;
    /**
     * Video area bounds in the coordinates touch events arrive in; computed on the first touch and
     * then reused.
     */
    private Rect mSvrRect;
    /**
     * Filled only by the connect-info response; while null, lifecycle and network reconnects must
     * wait for getWebUrl to connect first.
     */
    private String mAuthentication;
    private String mGrpcAddress;
    private int mPhoneId;
    private String mSeries;
    private LoadingDialog loadingDialog;
    /**
     * Minimum finger travel, in pixels, before a MOVE is forwarded; one hundredth of the video
     * area's diagonal.
     */
    private double MIN_TRIGGER_DISTANCE=0;
    /**
     * Position of the last forwarded DOWN, with -100 marking "no finger down"; MOVE distance is
     * measured from this point, which changes only on DOWN and UP.
     */
    private float mLastUploadPointX=-100, mLastUploadPointY=-100;
    private AudioManager mAudioManager;
    /**
     * Stream whose audio tracks follow the device music volume; set when a remote stream carrying
     * audio arrives.
     */
    private MediaStream mAudioStream;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // 不允许横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.layout_emulator);

        int w=getResources().getDisplayMetrics().widthPixels;
        int h=getResources().getDisplayMetrics().heightPixels;
        // Provisional value from the full display; replaced below once the view height is
        // known.
        MIN_TRIGGER_DISTANCE=Math.sqrt(w*w+h*h)/100;
        mEglBase = EglBase.create();
        mSvr = findViewById(R.id.surfaceView_1);
        mSvr.init(mEglBase.getEglBaseContext(), null);
        mSvr.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        mSvr.setKeepScreenOn(true);
        mSvr.setZOrderMediaOverlay(true);
        mSvr.setEnableHardwareScaler(false);
        RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)mSvr.getLayoutParams();
        int w_real=w;
        // 按720x1280的比例计算播放窗口高度
        int h_real=(int)(float)(w_real/720.0*1280.0);
        layoutParams.height=h_real;
        // For a 1080-pixel-wide screen h_real is 1080/720*1280 = 1920 and the diagonal is about
        // 2203, so a finger must move about 22 pixels before a MOVE is sent.
        MIN_TRIGGER_DISTANCE=Math.sqrt(w_real*w_real+h_real*h_real)/100;

        mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        // Checked after the renderer is set up, so onPause and onDestroy still have mSvr to work
        // on when the activity finishes here.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShort(R.string.please_check_internet);
            finish();
            return;
        }
        initDialog();
        showLoadingDialog();
        Intent intent = getIntent();
        // -1 when the extra is missing; the value is passed as-is to the server requests.
        mPhoneId = intent.getIntExtra("phoneId", -1);
        mSeries = intent.getStringExtra("series");
        // Connecting starts asynchronously; mAuthentication stays null until the response arrives, so
        // onResume will not connect before that.
        getWebUrl();
        // Pushes the local clipboard to the remote phone once per creation; the result is only
        // logged.
        setClipBoard();
        setFloatView();
    }

    @Override
    public void onVolumeChanged(int currentVolume){
        if (mAudioStream == null)
            return;
        int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Avoids dividing by zero if the stream reports no volume steps.
        if(max <=0) max = 1;
        double dB = currentVolume * currentVolume * 10.0 /(max*max);
        for(int i = 0; i < mAudioStream.audioTracks.size(); i++){
            Log.e("Stf", "onVolumeChanged()--->volume = "+dB);
            mAudioStream.audioTracks.get(i).setVolume(dB);
        }
    }

    @Override
    public void onResume() {
        // Receivers live only while the activity is in the foreground and are dropped in onPause,
        // so network and volume callbacks do not arrive while paused.
        NetWorkStateReceiver.registerReceiver(this);
        NetWorkStateReceiver.registerObserver(this);
        AudioReceiver.registerReceiver(this);
        AudioReceiver.registerObserver(this);
        super.onResume();
        mSvr.disableFpsReduction();
        // Reconnects after onPause dropped the session; before the connect-info response
        // mAuthentication is null and getWebUrl makes the first connection instead.
        if (mEmulator == null && mAuthentication != null) {
            showLoadingDialog();
            remoteVideo(mEglBase, mAuthentication, mGrpcAddress);
        }
        // 模拟连续按两次power键
        if (mEmulator != null) {
            mEmulator.onPowerPressed();
            mEmulator.onPowerPressed();
        }
    }

    @Override
    public void onPause() {
        NetWorkStateReceiver.unregisterReceiver(this);
        NetWorkStateReceiver.unregisterObserver(this);
        AudioReceiver.unregisterReceiver(this);
        AudioReceiver.unregisterObserver(this);
        super.onPause();
        // Video is paused and the session dropped whenever the activity leaves the foreground;
        // onResume rebuilds it from the cached credentials.
        mSvr.pauseVideo();
        if (mEmulator != null) {
            mEmulator.disconnect();
            mEmulator = null;
        }
    }

    @Override
    public void onNetConnected(NetworkType networkType) {
        // Only reconnects when nothing is connected; without credentials yet, the pending
        // getWebUrl response does the connecting.
        if (mEmulator == null) {
            showLoadingDialog();
            if (mAuthentication != null) {
                remoteVideo(mEglBase, mAuthentication, mGrpcAddress);
            }
        }
    }

    //网络断开连接
    @Override
    public void onNetDisconnected() {
        Toast.makeText(this, "网络已断开", Toast.LENGTH_SHORT).show();
        hideLoadingDialog();
        // With the field cleared, later showLoadingDialog calls show nothing, since initDialog
        // runs only in onCreate.
        loadingDialog = null;
        // 没有网络时源管理对象置空, 当从网络断开到重新连接刷新一次页面等同于执行onResume()
        //断开rtc连接
        if (mEmulator != null) {
            mEmulator.disconnect();
            mEmulator = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are consumed here: they change the local music stream with the system volume
        // UI and also step the remote phone's volume when connected; every other key gets the
        // default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                if (mEmulator != null) {
                    mEmulator.volumeUp();
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                if (mEmulator != null) {
                    mEmulator.volumeDown();
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    // mSvr.getLocationOnScreen()返回的是view在屏幕上的坐标，获取的top跟状态栏的高度有关
    // 所以touch事件的x和y位置也是相对于屏幕的位置；mSvr.getDrawingRect(rect)返回的是
    // view在页面中的坐标，top一定是为0，bottom为view的高度
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Left and right keep the drawing rect's 0..width, while top is moved to the view's
        // on-screen y and bottom keeps the view's height below it.
        if (mSvrRect == null) {
            mSvrRect = new Rect();
            mSvr.getDrawingRect(mSvrRect);
            int[] location = new int[2];
            mSvr.getLocationOnScreen(location);

            int height = mSvrRect.height();
            mSvrRect.top = location[1];
            mSvrRect.bottom = mSvrRect.top + height;
        }
        // Touches outside the video get the default handling; touches inside are consumed even
        // when nothing is sent, except that false is returned while no emulator is connected.
        if (event.getX() < mSvrRect.left || event.getX() > mSvrRect.right || event.getY() < mSvrRect.top || event.getY() > mSvrRect.bottom) {
            return super.onTouchEvent(event);
        }

        if (mEmulator == null) return false;
        switch (event.getActionMasked()) {
            // Every pointer's DOWN is forwarded and records the first pointer's position as the
            // reference for MOVE throttling.
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                Log.v("Stf","onTouchEvent. event="+event);
                mLastUploadPointX=event.getX();
                mLastUploadPointY=event.getY();
                mEmulator.sendTouch(event, mSvrRect);
                break;
            // Resets the reference to the -100 sentinel, so a MOVE with no new DOWN is measured
            // from off-screen and normally passes the threshold.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                Log.v("Stf","onTouchEvent. event="+event);
                mLastUploadPointX=-100;
                mLastUploadPointY=-100;
                mEmulator.sendTouch(event, mSvrRect);
                break;
            case MotionEvent.ACTION_MOVE:
                // Distance from the last DOWN, not from the last forwarded MOVE: with a 22-pixel
                // threshold, moves within 22 pixels of where the finger landed are dropped and
                // every move beyond that is sent.
                double distance=Math.sqrt((double)(mLastUploadPointX-event.getX())*(mLastUploadPointX-event.getX())
                                 + (double)(mLastUploadPointY-event.getY())*(mLastUploadPointY-event.getY()));
                //prevent upload too frequently
                if(distance-MIN_TRIGGER_DISTANCE > 0.000001) {
                    Log.v("Stf","onTouchEvent. event="+event);
                    mEmulator.sendTouch(event, mSvrRect);
                }
                break;
            // Cancel, outside and scroll events are swallowed without reaching the emulator.
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_SCROLL:
            default:
        }

        return true;
    }

    /**
     * Stores the new Emulator in mEmulator at once; its callback later hides the dialog when
     * ready, closes the activity on failure, and wires received tracks to the renderer and volume.
     */
    private void remoteVideo(EglBase eglBase, final String authentication, final String grpcAddress) {
        if (eglBase == null) {
            ToastUtils.showShort(getString(R.string.em_create_failed));
            finish();
            return;
        }
        mEmulator = Emulator.getEmulator(this, eglBase, authentication, grpcAddress, new Emulator.Callback() {
            @Override
            public void onReady() {
                Log.i("Stf", "onReady");
                hideLoadingDialog();
            }

            @Override
            public void onFailed() {
                Log.i("Stf", "onFailed");
                hideLoadingDialog();
                loadingDialog = null;
                com.quavetor.cloudapp.common.ToastUtils.toastForShort(EmulatorActivity.this, "系统繁忙，稍后再试！");
                finish();
            }

            @Override
            public void onAddStream(MediaStream mediaStreams) {
                if (mediaStreams == null) {
                    Log.w("Stf", "mediaStreams is null");
                    return;
                }
                int video_size = mediaStreams.videoTracks.size();
                // Every video track is drawn into the same renderer.
                if(video_size>0){  //videoTracks是视频轨道列表
                    for( int i=0;i<video_size;i++ ){  //遍历、接收视频流
                        mediaStreams.videoTracks.get(i).addSink(mSvr);   //将视频流添加到指定的容器之中
                        mediaStreams.videoTracks.get(i).setEnabled(true);  // 把视频流设置为可访问的
                    }
                }
                int audio_size = mediaStreams.audioTracks.size();
                if(audio_size>0){
                    // Kept so onVolumeChanged can retune these tracks; each starts at the level
                    // the same square formula gives for the current music volume.
                    mAudioStream = mediaStreams;
                    for(int i=0 ; i<audio_size ; i++){
                        mediaStreams.audioTracks.get(i).setEnabled(true);
                        int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        if(max <= 0) max = 1;
                        int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        double dB = currentVolume * currentVolume * 10.0 /(max*max);
                        mediaStreams.audioTracks.get(i).setVolume(dB);
                    }
                }
            }
        });
    }

    /**
     * Shows a local camera preview in the same renderer instead of a remote session; getWebUrl
     * calls it only when Const.useLocal is set. It initializes PeerConnectionFactory with the
     * H.264 high-profile field trial, then captures 480x640 at 30 fps on the SurfaceTextureHelper
     * thread.
     */
    private void localVideo(EglBase eglBase) {
        PeerConnectionFactory.InitializationOptions initializationOptions =
                PeerConnectionFactory.InitializationOptions.builder(this)
                        .setEnableInternalTracer(true)
                        .setFieldTrials("WebRTC-H264HighProfile/Enabled/")
                        .createInitializationOptions();
        PeerConnectionFactory.initialize(initializationOptions);

        PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
        options.disableNetworkMonitor = true;

        PeerConnectionFactory peerConnectionFactory = PeerConnectionFactory.builder()
                .setVideoDecoderFactory(
                        new DefaultVideoDecoderFactory(eglBase.getEglBaseContext()))
                .setVideoEncoderFactory(
                        new DefaultVideoEncoderFactory(eglBase.getEglBaseContext(), true, true))
                .setOptions(options)
                .createPeerConnectionFactory();

        SurfaceTextureHelper surfaceTextureHelper = SurfaceTextureHelper.create("VideoCapturerThread", eglBase.getEglBaseContext());

        // 创建AudioSource来获取音频。
        AudioSource audioSource = peerConnectionFactory.createAudioSource(new MediaConstraints());

        // 通过上面的AudioSource创建出AudioTrack
        peerConnectionFactory.createAudioTrack(Const.AUDIO_TRACK_ID, audioSource);


        // 创建出VideoCapturer来 捕获视频帧
        VideoCapturer localVideoCapturer = createLocalVideoCapturer();

        // 创建出VideoSource并与VideoCapturer绑定。
        VideoSource videoSource = peerConnectionFactory.createVideoSource(localVideoCapturer.isScreencast());
        // The capturer must be initialized with the helper and the source's observer before
        // startCapture so that frames reach the video source.
        localVideoCapturer.initialize(surfaceTextureHelper, this, videoSource.getCapturerObserver());

        // 借助VideoCapturer在SurfaceTexture上捕获视频帧。
        localVideoCapturer.startCapture(480, 640, 30);

        // 创建VideoTrack
        VideoTrack localVideoTrack = peerConnectionFactory.createVideoTrack(Const.VIDEO_TRACK_ID, videoSource);

        // 然后就可以将此VideoTrack显示出来
        localVideoTrack.addSink(mSvr);

        // 开启此VideoTrack
        localVideoTrack.setEnabled(true);
    }

    /**
     * Camera2 is used where the device supports it; otherwise Camera1 captures to a texture.
     */
    private VideoCapturer createLocalVideoCapturer() {
        if (Camera2Enumerator.isSupported(this)) {
            return createCameraCapturer(new Camera2Enumerator(this));
        } else {
            return createCameraCapturer(new Camera1Enumerator(true));
        }
    }

    // 返回匹配的VideoCapturer对象
    private VideoCapturer createCameraCapturer(CameraEnumerator enumerator) {
        // Front cameras are tried before back ones; returns null when no camera yields a capturer.
        final String[] deviceNames = enumerator.getDeviceNames();

        // 先获取前置，如果能获取到，那就用前置的
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }
        // 再获取后置
        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        return null;
    }

    /**
     * Asks the server for connection info for mPhoneId. A reply with code 1 carries
     * data.webrtc_url, grpc_address and authentication; in remote mode the credentials are cached
     * for later reconnects and a session opens at once. Any other code, a missing body, malformed
     * JSON, a non-numeric port or a network failure ends in a "failed" message and closes the
     * activity.
     */
    public void getWebUrl() {
        NetUtils.getInstance().getConnectIp(mPhoneId, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    ResponseBody body = response.body();
                    if (body == null) {
                        throw new IOException("empty body " + response.code());
                    }
                    String result = body.string();
                    if (result == null) {
                        return;
                    }
                    JSONObject resultJson = new JSONObject(result);
                    int code = resultJson.getInt("code");
                    if (code == 1) {
                        JSONObject dataJson = resultJson.getJSONObject("data");
                        String url = dataJson.getString("webrtc_url");
                        String grpc_address = dataJson.getString("grpc_address");
                        String authentication = dataJson.getString("authentication");
                        if(url == null || grpc_address == null || authentication == null) {
                            Toast.makeText(EmulatorActivity.this, getString(R.string.get_url_failed), Toast.LENGTH_LONG).show();
                            finish();
                        }
                        if (url != null) {
                            // Example: "host:8443" gives pos 4, so the port "8443" is parsed only
                            // to validate it (a NumberFormatException lands in the catch) and
                            // webUrl becomes "host", which is only logged.
                            int pos = url.lastIndexOf(":");
                            String webUrl = "";
                            if(Const.useLocal) {
                                String[] permissions = {
                                        Manifest.permission.CAMERA,
                                        Manifest.permission.RECORD_AUDIO
                                };
                                requestPermissions(permissions, 100);
                                localVideo(mEglBase);
                            }else{
                                // 端口号需为数字
                                Integer.valueOf(url.substring(pos + 1, url.length()));
                                webUrl = url.substring(0, pos);
                                // The "authentication" value goes out as the gRPC user agent and
                                // grpc_address is the channel's target.
                                mAuthentication = authentication;
                                mGrpcAddress = grpc_address;
                                remoteVideo(mEglBase, mAuthentication, mGrpcAddress);
                            }

                            Log.d("YJ", "getWebUrl " + code + " url " + url + " grpc_address " + grpc_address + " webUrl " + webUrl);
                        }
                    } else {
                        Toast.makeText(EmulatorActivity.this, getString(R.string.get_url_failed), Toast.LENGTH_LONG).show();
                        finish();
                    }
                } catch (IOException | JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    getUrlFailed();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                getUrlFailed();
            }
        });
    }

    /**
     * Shared failure path for getWebUrl: dismisses the dialog, tells the user and closes the
     * activity.
     */
    private void getUrlFailed() {
        hideLoadingDialog();
        Toast.makeText(this, getString(R.string.get_url_failed), Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * Null while disconnected or before the first connection.
     */
    public Emulator getEmulator() {
        return mEmulator;
    }

    /**
     * Public actions for objects holding this activity; each first hides and drops the loading
     * dialog, and the volume actions do nothing while disconnected.
     */
    public void volumeDown() {
        hideLoadingDialog();
        loadingDialog = null;
        if (mEmulator != null) {
            mEmulator.volumeDown();
        }
    }

    public void volumeUp() {
        hideLoadingDialog();
        loadingDialog = null;
        if (mEmulator != null) {
            mEmulator.volumeUp();
        }
    }

    /**
     * Opens the file manager for the same phone id; leaving triggers onPause, which drops the
     * session until onResume reconnects.
     */
    public void gotoUpload() {
        hideLoadingDialog();
        loadingDialog = null;
        Intent intent = new Intent(this, FileManagerActivity.class);
        intent.putExtra("phoneId", mPhoneId);
        startActivityForResult(intent, 1001);
    }

    /**
     * Returns to the main screen and closes this one, which disconnects through onPause and
     * onDestroy.
     */
    public void gotoMain() {
        hideLoadingDialog();
        loadingDialog = null;
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mEmulator != null) {
            mEmulator.onPowerPressed();
            mEmulator.onPowerPressed();
        }
    }

    /**
     * Creates the dialog once; tapping outside it does not dismiss it.
     */
    private void initDialog() {
        if (loadingDialog == null) {
            synchronized(this) {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(this);
                    loadingDialog.setCanceledOnTouchOutside(false);
                }
            }
        }
    }

    private void showLoadingDialog() {
        // Runs on the UI thread because network and emulator callbacks call this as well as
        // lifecycle methods; runOnUiThread runs at once when already on it. Each show clears any
        // earlier loading text.
        runOnUiThread(() -> {
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.setLoadingContent(null);
                loadingDialog.show();
            }
        });
    }

    private void hideLoadingDialog() {
        // The dialog is made back-cancelable before it is dismissed, so a later show can be closed
        // with the back key.
        runOnUiThread(() -> {
            if(loadingDialog == null)return;
            loadingDialog.setCancelable(true); //返回键可取消对话框
            loadingDialog.dismiss(); // 对话框消失
        });
    }

    @Override
    protected void onDestroy() {
        if (mEmulator != null) {
            mEmulator.disconnect();
            mEmulator = null;
        }
        super.onDestroy();
        int[] loc = new int[2];
        if (EasyFloat.getFloatView() != null) {
            EasyFloat.getFloatView().getLocationInWindow(loc);
            int floatx = loc[0];
            int floaty = loc[1];
            Log.w("EasyFlow", "floatx,y:" + floatx + floaty);
            CommonData.getSingleton().savePhoneFloatLoction(mPhoneId, floatx, floaty);
        }

        hideLoadingDialog();
        loadingDialog = null;

        if (mEmulatorControllerView != null) {
            mEmulatorControllerView.dismiss();
            mEmulatorControllerView = null;
        }
        mSvr.release();
        if (mEglBase != null) {
            mEglBase.detachCurrent();
            mEglBase.release();
            mEglBase = null;
        }
    }

    /**
     * Shows a floating button through EasyFloat; tapping it opens an XPopup holding an
     * EmulatorControllerView built with this activity, the series and the phone id, and keeps the
     * popup so onDestroy can dismiss it.
     */
    private void setFloatView() {
        EasyFloat.with(this)
                .setLayout(R.layout.float_btn, view -> {
                    View btn = view.findViewById(R.id.cloud_phone_menu);
                    btn.setOnClickListener(v -> mEmulatorControllerView = (EmulatorControllerView) new XPopup.Builder(view.getContext())
                                    .asCustom(new EmulatorControllerView(view.getContext(), this, mSeries, mPhoneId))
                                    .show());
                })
                .show();
    }

    /**
     * Sends the local clipboard text for mPhoneId to the server; nothing changes locally whatever
     * the result.
     */
    public void setClipBoard(){
        NetUtils.getInstance().setClipboard(mPhoneId, AppUtil.getClipboardContent(this), new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                ApiResponse apiResponse = response.body();
                if (apiResponse == null) {
                    return;
                }
                Log.d("TAG", "setClipboard  mPhoneId=" + mPhoneId + " data =" + apiResponse.data + " msg=" +apiResponse.message);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                Log.d("TAG", " setClipboard onFailure=" + t.getMessage());
            }
        });
    }

    /**
     * Copies the remote phone's clipboard text to the local clipboard and shows a short toast; an
     * empty body returns silently and a failure is only logged.
     */
    public void getClipBoard(){
        NetUtils.getInstance().getClipboard(mPhoneId, new Callback<ClipboardData>() {
            @Override
            public void onResponse(Call<ClipboardData> call, Response<ClipboardData> response) {
                ClipboardData data = response.body();
                if (data == null) {
                    return;
                }
                AppUtil.setClipboardContent(EmulatorActivity.this, data.getText());
                ToastUtils.showShort("已复制到剪切板");
            }

            @Override
            public void onFailure(Call<ClipboardData> call, Throwable t) {
                Log.d("TAG", " getClipboard onFailure=" + t.getMessage());
            }
        });
    }
}
