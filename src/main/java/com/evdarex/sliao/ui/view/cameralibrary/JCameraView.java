/*
 * Builds its preview and controls in code and drives one Camera through a small lifecycle.
 * onResume opens the camera, and the preview starts only once the camera is open and the
 * SurfaceView's surface exists, whichever happens second. ShutterButton turns touches into capture
 * or into startRecord and stopRecord according to features; the long-press start and the auto-stop
 * are posted on this view as cancellable Runnables. Recording hands the unlocked camera to a
 * MediaRecorder writing an MP4 in the cache. stopRecord then relocks the camera, checks the length
 * and passes the path and first frame to the JCameraListener, and failures go to the
 * ErrorListener.
 */
package com.evdarex.sliao.ui.view.cameralibrary;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.view.cameralibrary.listener.ErrorListener;
import com.evdarex.sliao.ui.view.cameralibrary.listener.JCameraListener;
import com.evdarex.uikit.util.SizeUtils;

import java.io.File;
import java.io.IOException;

/**
 * Camera screen body over the platform camera (android.hardware.Camera and MediaRecorder): the
 * preview, a shutter button with the tip above it, a back button on its left, an optional button
 * on its right, and flash and switch-camera buttons at the top. By the features, a tap on the
 * shutter takes a photo and holding it records a video (at most MAX_RECORD ms; one shorter than
 * MIN_RECORD ms is dropped), its bit rate the media quality. The camera is opened in onResume and
 * released in onPause, which the screen forwards.
 */
public class JCameraView extends FrameLayout implements SurfaceHolder.Callback {
    /**
     * Any features value other than these two, including the default 0x103, enables both
     * tap-to-capture and hold-to-record in ShutterButton.onTouchEvent.
     */
    private static final int ONLY_CAPTURE = 0x101;
    private static final int ONLY_RECORDER = 0x102;
    /**
     * In ms. startRecord posts the auto-stop after this long, and the shutter ring fills over the
     * same span.
     */
    private static final long MAX_RECORD = 10000;
    /**
     * Recordings shorter than this many ms are deleted by stopRecord instead of being delivered.
     */
    private static final long MIN_RECORD = 1500;
    /** With both features, a press held this long starts a recording instead of a photo. */
    private static final long LONG_PRESS = 400;

    private final SurfaceView preview;
    private final TextView tipTV;
    private final ShutterButton shutter;
    private final ImageView rightIV;
    private final TextView flashTV;
    private final TextView switchTV;

    private int features = 0x103;
    /**
     * Passed to MediaRecorder.setVideoEncodingBitRate; the default is 1.6 Mbit/s.
     */
    private int mediaQuality = 1600000;
    /**
     * Kept so stopRecord can restore the tip after startRecord clears it.
     */
    private String tip;
    private ErrorListener errorListener;
    private JCameraListener cameraListener;
    private Runnable rightClickListener;
    private Runnable leftClickListener;

    /**
     * Non-null only between a successful openCamera and releaseCamera.
     */
    private Camera camera;
    /**
     * Passed to Camera.open and Camera.getCameraInfo; switchCamera toggles it between the back and
     * front facing constants.
     */
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed; startPreview needs both this and an
     * open camera.
     */
    private boolean surfaceReady;
    private boolean flashOn;
    /**
     * Non-null while a recording is being set up or is running. The shutter draws its recording
     * look from this, and switchCamera refuses to act while it is set.
     */
    private MediaRecorder recorder;
    private File videoFile;
    /**
     * uptimeMillis just after recorder.start, used for the minimum-length check and for the ring's
     * progress.
     */
    private long recordStart;
    /**
     * Stops openCamera from reopening the camera after onPause, for example through switchCamera.
     */
    private boolean resumed;

    /**
     * Held as fields so that removeCallbacks can cancel these exact instances; a fresh lambda at
     * each post could never be removed.
     */
    private final Runnable startRecord = this::startRecord;
    private final Runnable stopRecord = () -> stopRecord(true);

    public JCameraView(@NonNull Context context) {
        this(context, null);
    }

    public JCameraView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        preview = new SurfaceView(context);
        // The surface callbacks maintain surfaceReady, so the preview can only start once the
        // surface exists.
        preview.getHolder().addCallback(this);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.VERTICAL);
        bottom.setGravity(Gravity.CENTER_HORIZONTAL);
        tipTV = new TextView(context);
        tipTV.setTextColor(Color.WHITE);
        tipTV.setPadding(0, 0, 0, SizeUtils.dp2px(12));
        bottom.addView(tipTV);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        ImageView leftIV = new ImageView(context);
        leftIV.setImageResource(R.mipmap.app_icon_left_return_white);
        leftIV.setOnClickListener(v -> {
            if (leftClickListener != null) {
                leftClickListener.run();
            }
        });
        int side = SizeUtils.dp2px(48);
        bar.addView(leftIV, new LinearLayout.LayoutParams(side, side));
        shutter = new ShutterButton(context);
        int shutterSize = SizeUtils.dp2px(80);
        LinearLayout.LayoutParams shutterLp = new LinearLayout.LayoutParams(shutterSize, shutterSize);
        shutterLp.leftMargin = shutterLp.rightMargin = SizeUtils.dp2px(48);
        bar.addView(shutter, shutterLp);
        rightIV = new ImageView(context);
        rightIV.setImageResource(R.mipmap.app_icon_more_dian);
        // Hidden until setRightClickListener supplies a listener. INVISIBLE rather than GONE keeps
        // its 48dp slot in the bar.
        rightIV.setVisibility(INVISIBLE);
        rightIV.setOnClickListener(v -> {
            if (rightClickListener != null) {
                rightClickListener.run();
            }
        });
        bar.addView(rightIV, new LinearLayout.LayoutParams(side, side));
        bottom.addView(bar);
        LayoutParams bottomLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        bottomLp.bottomMargin = SizeUtils.dp2px(32);
        addView(bottom, bottomLp);

        LinearLayout top = new LinearLayout(context);
        flashTV = topButton(context, R.string.app_camera_flash_off);
        // Flips the stored flag; applyFlash pushes it to the camera only if one is open.
        flashTV.setOnClickListener(v -> setFlash(!flashOn));
        switchTV = topButton(context, R.string.app_camera_switch);
        switchTV.setOnClickListener(v -> switchCamera());
        top.addView(flashTV);
        top.addView(switchTV);
        addView(top, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    private static TextView topButton(Context context, int text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        int pad = SizeUtils.dp2px(12);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    /** 0x101 photos only, 0x102 videos only, 0x103 both. */
    public void setFeatures(int features) {
        this.features = features;
    }

    /** The video bit rate in bits per second. */
    public void setMediaQuality(int mediaQuality) {
        this.mediaQuality = mediaQuality;
    }

    public void setTip(String tip) {
        this.tip = tip;
        tipTV.setText(tip);
    }

    public void setErrorLisenter(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setJCameraLisenter(JCameraListener cameraListener) {
        this.cameraListener = cameraListener;
    }

    public void setRightClickListener(Runnable listener) {
        rightClickListener = listener;
        rightIV.setVisibility(listener == null ? INVISIBLE : VISIBLE);
    }

    public void setLeftClickListener(Runnable listener) {
        leftClickListener = listener;
    }

    public void setFlashIsShow(boolean show) {
        flashTV.setVisibility(show ? VISIBLE : GONE);
    }

    public void setSwitchCameraShow(boolean show) {
        switchTV.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * The host screen must forward this. Opening before the surface exists is fine, because
     * surfaceCreated starts the preview later.
     */
    public void onResume() {
        resumed = true;
        openCamera();
    }

    /**
     * Clears resumed first so nothing reopens the camera. It then drops any running recording
     * undelivered, so the recorder stops before the camera it uses is released.
     */
    public void onPause() {
        resumed = false;
        stopRecord(false);
        releaseCamera();
    }

    private void openCamera() {
        // A no-op when a camera is already open or the view is paused.
        if (camera != null || !resumed) {
            return;
        }
        // Camera.open throws when the camera is busy or missing; both that and a null result are
        // reported through error().
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            error();
            return;
        }
        // Orientation and flash are applied to every newly opened camera, including after
        // switchCamera.
        camera.setDisplayOrientation(orientation());
        applyFlash();
        // Does nothing yet if the surface is not ready; surfaceCreated retries.
        startPreview();
    }

    private void startPreview() {
        if (camera == null || !surfaceReady) {
            return;
        }
        try {
            camera.setPreviewDisplay(preview.getHolder());
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            error();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Degrees the camera image is turned from the upright screen. */
    private int orientation() {
        // Front cameras use the complement because their preview is mirrored. A front sensor at
        // 270 gives (360 - 270) % 360 = 90, and a back sensor at 90 gives 90. If the info cannot
        // be read, 90 is assumed.
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(cameraId, info);
        } catch (RuntimeException e) {
            return 90;
        }
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? (360 - info.orientation) % 360 : info.orientation;
    }

    /** Degrees the sensor image is turned from the upright screen, without mirroring. */
    private int sensorOrientation() {
        // Used both to rotate captured JPEGs and as the MediaRecorder orientation hint, so photo
        // and video follow the same sensor turn; it falls back to 90.
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(cameraId, info);
        } catch (RuntimeException e) {
            return 90;
        }
        return info.orientation;
    }

    private void setFlash(boolean on) {
        flashOn = on;
        flashTV.setText(on ? R.string.app_camera_flash_on : R.string.app_camera_flash_off);
        applyFlash();
    }

    private void applyFlash() {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters p = camera.getParameters();
            // Cameras reporting no flash modes are left alone. TORCH keeps the light on
            // continuously rather than only at capture, so it also lights video.
            if (p.getSupportedFlashModes() != null) {
                p.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(p);
            }
        } catch (RuntimeException ignored) {
            // a camera without flash keeps its parameters
        }
    }

    private void switchCamera() {
        // Refused while recording, since the recorder holds the unlocked camera, and on devices
        // with fewer than two cameras.
        if (recorder != null || Camera.getNumberOfCameras() < 2) {
            return;
        }
        // The open camera must be released before another id can be opened.
        releaseCamera();
        cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        openCamera();
    }

    private void capture() {
        if (camera == null) {
            error();
            return;
        }
        try {
            // The JPEG callback runs after the shot. takePicture stops the preview, so
            // startPreview is called again before the listener hears of the result.
            camera.takePicture(null, null, (data, cam) -> {
                // A failed decode leaves bitmap null, which is reported as an error instead of a
                // photo.
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap != null) {
                    Matrix m = new Matrix();
                    // Turns the image by the sensor orientation; with 90, a 4000x3000 decode
                    // becomes 3000x4000.
                    m.postRotate(sensorOrientation());
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                }
                startPreview();
                if (bitmap == null) {
                    error();
                } else if (cameraListener != null) {
                    cameraListener.captureSuccess(bitmap);
                }
            });
        } catch (RuntimeException e) {
            error();
        }
    }

    private void startRecord() {
        if (camera == null) {
            error();
            return;
        }
        // The recorder uses the microphone, so a missing grant goes to AudioPermissionError rather
        // than onError, and nothing is recorded.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            if (errorListener != null) {
                errorListener.AudioPermissionError();
            }
            return;
        }
        // Each recording gets a new timestamped file in the app cache's JCamera folder.
        File dir = new File(getContext().getCacheDir(), "JCamera");
        dir.mkdirs();
        videoFile = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4");
        recorder = new MediaRecorder();
        try {
            // The camera must be unlocked before MediaRecorder.setCamera. The setters must keep
            // this order (sources, output format, encoders, then file and prepare), or
            // MediaRecorder throws.
            camera.unlock();
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setVideoEncodingBitRate(mediaQuality);
            recorder.setOrientationHint(sensorOrientation());
            recorder.setOutputFile(videoFile.getAbsolutePath());
            recorder.setPreviewDisplay(preview.getHolder().getSurface());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            // On any setup failure the recorder is released, the camera is relocked and the
            // partial file is deleted.
            releaseRecorder();
            videoFile.delete();
            error();
            return;
        }
        recordStart = SystemClock.uptimeMillis();
        tipTV.setText("");
        // Redraws the shutter in its recording look; its onDraw then keeps animating for as long
        // as recorder is set.
        shutter.invalidate();
        // Auto-stops and delivers after MAX_RECORD ms.
        postDelayed(stopRecord, MAX_RECORD);
    }

    /**
     * Ends the recording; with deliver, a long enough one goes to the listener, any other is
     * deleted.
     */
    private void stopRecord(boolean deliver) {
        // Cancels a pending long-press start and the auto-stop, so neither fires after this point;
        // a release before LONG_PRESS thus never starts recording.
        removeCallbacks(startRecord);
        removeCallbacks(stopRecord);
        if (recorder == null) {
            return;
        }
        // Measured before stop so that teardown time does not count toward the length.
        long length = SystemClock.uptimeMillis() - recordStart;
        boolean saved = true;
        try {
            // MediaRecorder.stop throws when no valid data was recorded, for example on a stop
            // right after start; that file is treated as unsaved.
            recorder.stop();
        } catch (RuntimeException e) {
            saved = false;
        }
        releaseRecorder();
        shutter.invalidate();
        tipTV.setText(tip);
        // Example: a release at 1200 ms with deliver true fails 1200 < 1500, so the file is
        // deleted and the too-short text replaces the restored tip. With deliver false, from
        // onPause or a cancelled touch, the file is deleted silently.
        if (!deliver || !saved || length < MIN_RECORD) {
            videoFile.delete();
            if (deliver) {
                tipTV.setText(R.string.app_camera_record_too_short);
            }
            return;
        }
        Bitmap firstFrame = null;
        // Extracts a first frame for the listener. If that fails, the listener still gets the path
        // with a null bitmap.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoFile.getAbsolutePath());
            firstFrame = retriever.getFrameAtTime(0);
        } catch (RuntimeException ignored) {
            // the listener gets no first frame
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing held
            }
        }
        if (cameraListener != null) {
            cameraListener.recordSuccess(videoFile.getAbsolutePath(), firstFrame);
        }
    }

    private void releaseRecorder() {
        // reset and release free the recorder, and the camera is relocked so this view can use it
        // again for preview and photos.
        recorder.reset();
        recorder.release();
        recorder = null;
        if (camera != null) {
            try {
                camera.lock();
            } catch (RuntimeException ignored) {
                // the camera is released in onPause anyway
            }
        }
    }

    /**
     * The single route for camera and recorder failures; nothing happens when no listener is set.
     */
    private void error() {
        if (errorListener != null) {
            errorListener.onError();
        }
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        // Covers the case where the camera opened before the surface existed.
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        // Stops drawing to a surface that is going away. The camera stays open, and the next
        // surfaceCreated restarts the preview.
        surfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }

    /**
     * The round shutter: a tap takes a photo, a hold records; while recording a ring fills with
     * the time used of MAX_RECORD.
     */
    private class ShutterButton extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF ring = new RectF();
        private long downTime;

        ShutterButton(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The translucent outer disc stays fixed. The inner dot shrinks from 72% to 50% of the
            // radius and turns red while recording.
            float r = Math.min(getWidth(), getHeight()) / 2f;
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            boolean recording = recorder != null;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.argb(0x99, 0xDD, 0xDD, 0xDD));
            canvas.drawCircle(cx, cy, r, paint);
            paint.setColor(recording ? Color.rgb(0xE5, 0x39, 0x35) : Color.WHITE);
            canvas.drawCircle(cx, cy, r * (recording ? .5f : .72f), paint);
            if (recording) {
                // Fraction of MAX_RECORD used, capped at 1. After 2500 ms it is 0.25, which draws
                // a 90-degree arc starting at the top (-90).
                float used = Math.min(1f, (SystemClock.uptimeMillis() - recordStart) / (float) MAX_RECORD);
                float stroke = r * .12f;
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(stroke);
                paint.setColor(Color.rgb(0x43, 0xA0, 0x47));
                // Inset by half the stroke so the whole width of the arc stays inside the view.
                ring.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
                canvas.drawArc(ring, -90, 360 * used, false, paint);
                // Requests another frame, so the ring keeps growing until recorder becomes null.
                postInvalidateOnAnimation();
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // The press time decides between tap and hold on release.
                    downTime = SystemClock.uptimeMillis();
                    // Video-only mode starts at once. With both features the start waits
                    // LONG_PRESS ms and is cancelled if the finger lifts first.
                    if (features == ONLY_RECORDER) {
                        startRecord();
                    } else if (features != ONLY_CAPTURE) {
                        JCameraView.this.postDelayed(startRecord, LONG_PRESS);
                    }
                    // Consuming DOWN is needed to receive the later UP and CANCEL events.
                    return true;
                case MotionEvent.ACTION_UP:
                    // A running recording always ends on release and is delivered if it is long
                    // enough.
                    if (recorder != null) {
                        stopRecord(true);
                    } else if (features == ONLY_CAPTURE
                            || (features != ONLY_RECORDER && SystemClock.uptimeMillis() - downTime < LONG_PRESS)) {
                        // A release within LONG_PRESS ms, or any release in photo-only mode,
                        // cancels the pending start and takes a photo. With both features, down at
                        // 0 and up at 250 ms captures; up at 500 ms after recording began stops
                        // the recording instead.
                        JCameraView.this.removeCallbacks(startRecord);
                        capture();
                    }
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture drops any recording and any pending start without
                    // delivering anything.
                    stopRecord(false);
                    return true;
                default:
                    return true;
            }
        }
    }
}
