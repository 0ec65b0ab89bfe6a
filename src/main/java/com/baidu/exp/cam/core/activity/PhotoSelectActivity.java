/*
 * A dialog-style screen that gets a photo from the camera or the album and returns it to the
 * caller. Options come from intent extras injected during super.onCreate: crop flag, title,
 * selection type, article mode and album limit. onCreate then either opens a picker at once or
 * waits for the camera and album buttons, and picks the output size from article mode and network
 * type. Each picker first creates an empty temp file on external storage. onActivityResult routes
 * the answer through optional square cropping or in-place downscaling, and returns either the
 * album's own data or the temp file; the file's path survives recreation through the saved state.
 */
package com.baidu.exp.cam.core.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.common.event.EventHandler;
import com.baidu.common.helper.FileUtils;
import com.baidu.common.helper.NetworkUtils;
import com.baidu.common.klog.KLog;
import com.baidu.common.router.IntentRouter;
import com.baidu.common.widgets.crop.ImageCropper;
import com.baidu.exp.cam.core.R;
import com.baidu.exp.cam.core.intentconfig.AlbumActivityConfig;
import com.baidu.exp.cam.core.intentconfig.PhotoActivityConfig;
import com.baidu.exp.cam.core.intentconfig.PhotoSelectActivityConfig;
import com.baidu.common.helper.BitmapHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;

/**
 * 图片选择对话框
 */
public class PhotoSelectActivity extends KsBaseActivity {
    /**
     * One key serves two purposes: the result extra holding the File, and the saved-state entry
     * holding its path string.
     */
    private static final String EXTRA_OUTPUT_FILE = "result_photo_file";
    private static final String TAG = "PhotoSelectActivity";

    private File photoFile;
    private View bodyView;

    private String fileSuffix = ".jpg";
    /**
     * With these zero defaults nothing is scaled; onCreate sets the flags, target size and 124 KB
     * limit before any picker result can arrive.
     */
    private int scaleFlags = 0;
    private int targetWidth = 0;
    private int targetHeight = 0;
    private int maxFileSizeKb = 0;

    /**
     * When true, both camera and album results go through the 110x110 square cropper before
     * returning.
     */
    boolean cropFlag = false;

    int dialogTitleRes = R.string.photo_title;

    ArrayList<String> photoPaths; // 相册中选择时，已经选择的照片

    int maxPhotoNum; // 相册中选择时，最大允许选择的照片数

    int photoSelectType = PHOTO_SELECT_TYPE_UNKNOWN; // 直接选择的拍照还是相册

    /**
     * Article mode makes onCreate choose a 1024x1024 target size instead of the network-based
     * ones.
     */
    boolean inputFromArticle = false;
    
    public static final String INPUT_KEY_CROP_FLAG = "crop_flag";
    public static final String INPUT_KEY_TITLE = "photo_select_dialog_title";
    public static final String PHOTO_SELECT_TYPE = "PHOTO_SELECT_TYPE";
    public static final String INPUT_KEY_ARTICLE = "INPUT_KEY_ARTICLE";

    public static final int PHOTO_SELECT_TYPE_UNKNOWN = 0; // 未知
    public static final int PHOTO_SELECT_TYPE_CAMERA = 1; // 拍照
    public static final int PHOTO_SELECT_TYPE_ALBUM = 2; // 相册 (图库)
    
    /**
     * 对原图片进行压缩，以减少所占用的存储空间
     * @param activity 页面对象，用于访问android页面
     * @param sourceFile 原图片文件
     * @param scale 压缩算法标识位，0x10按高度缩放，0x100按宽度缩放，1按文件大小缩放，0为不压缩
     * @param targetHeight 输出图像的高度，0表示不调整图像
     * @param targetWidth 输出图像的宽度，0表示不调整图像
     * @param maxSize 输出图像文件大小上限(KB)
     * @return 是否成功
     */
    public static boolean scaleImageFile(Activity activity, File sourceFile, int scale, int targetHeight,
            int targetWidth, int maxSize) {
        // A zero flag value skips all work and reports success, even for a missing or null file.
        if (scale == 0) {
            return true;
        }
        if (null == sourceFile || !sourceFile.exists()) {
            return false;
        }

        // The EXIF rotation is read first so the bounds can be ordered and the decoded bitmap
        // turned upright.
        int orientation = getExifRotation(sourceFile.getAbsolutePath());

        Uri originalUri = Uri.fromFile(sourceFile);
        if (null == originalUri || null == activity) {
            return false;
        }
        boolean result = false;
        ContentResolver cr = activity.getContentResolver();
        ParcelFileDescriptor sourceFD = null;
        try {
            sourceFD = cr.openFileDescriptor(originalUri, "r");

            // 只读取原图信息
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            opts.inDither = false;
            // The first pass decodes bounds only, filling outWidth and outHeight without
            // allocating pixels.
            opts.inJustDecodeBounds = true;
            Bitmap sourceBitmap = BitmapFactory.decodeFileDescriptor(sourceFD.getFileDescriptor(), null, opts);
            // originHeight receives the pixel width and originWidth the pixel height.
            float originHeight = opts.outWidth;
            float originWidth = opts.outHeight;
            // 根据旋转角度调整width和height
            if (orientation == 0 || orientation == 90 || orientation == 270) {
                if (originHeight > originWidth) {
                    float swap = originHeight;
                    originHeight = originWidth;
                    originWidth = swap;
                }
            }

            float scaleW = 1.0f;
            float scaleH = 1.0f;
            // 调整width为targetHeight的scaleW倍, height为targetWidth的scaleH倍
            if ((scale & 0x10) == 0x10 && targetHeight > 0) {
                scaleW = originHeight / (float) targetHeight;
                if (scaleW < 1.0f) {
                    scaleW = 1.0f;
                }
            }
            if ((scale & 0x100) == 0x100 && targetWidth > 0) {
                scaleH = originWidth / (float) targetWidth;
                if (scaleH < 1.0f) {
                    scaleH = 1.0f;
                }
            }

            // 取scaleW和scaleH中较大的值, 大于1的话, 缩放图片
            float maxScale = scaleW > scaleH ? scaleW : scaleH;
            // The larger ratio is squared here and its square root taken later, so without the
            // size bit the sample size is that ratio rounded up: 3.75 becomes 14.0625, then 4.
            float inSampleSize = maxScale * maxScale;

            // 调整文件到指定大小
            if ((scale & 1) == 1 && maxSize > 0) {
                InputStream fi = new FileInputStream(sourceFile);
                int sourceKBytes = fi.available() / 1024;
                fi.close();

                if (sourceKBytes / (inSampleSize * inSampleSize) > maxSize) {
                    inSampleSize = sourceKBytes / (float) maxSize;
                }
            }

            // Square root, then ceiling, gives a whole sample size.
            inSampleSize = (float) Math.ceil((float) Math.sqrt(inSampleSize));

            // Values at or below 1 are pinned to 1, meaning a full-resolution decode.
            if (inSampleSize <= 1.0f) {
                inSampleSize = 1;
            }

            opts.inSampleSize = (int) inSampleSize;
            opts.inJustDecodeBounds = false;
            // The second pass decodes pixels with the chosen sample size from the same descriptor.
            sourceBitmap = BitmapFactory.decodeFileDescriptor(sourceFD.getFileDescriptor(), null, opts);
            // 调整到目标图像宽高
            if (null != sourceBitmap) {
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, opts.outWidth, opts.outHeight, true);
                // The source is recycled only when a new bitmap came back, since the returned one
                // is still needed for saving.
                if (scaledBitmap != sourceBitmap) {
                    sourceBitmap.recycle();
                }

                sourceFD.close();

                // A non-zero EXIF angle is applied to the pixels, so the saved bitmap itself is
                // upright.
                if (orientation != 0) {
                    Matrix matrix = new Matrix();
                    matrix.setRotate(orientation);
                    // 根据旋转角度，生成旋转后的图片
                    scaledBitmap = Bitmap.createBitmap(
                            scaledBitmap, 0, 0,
                            scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
                }
                // 保存调整文件到指定文件
                result = saveBitmapToFile(scaledBitmap, sourceFile);
            }
        } catch (IOException e) {
            result = false;
        } catch (OutOfMemoryError e) {
            result = false;
        }
        // The descriptor is closed on every path, and a close failure also turns the result false.
        try {
            if (sourceFD != null) {
                sourceFD.close();
            }
        } catch (IOException e) {
            result = false;
        }
        return result;
    }

    /**
     * Replaces the file: it deletes it, creates it empty, then writes the bitmap compressed
     * through BitmapHelper with the argument 70. It returns false on null input, a failed delete
     * or create, a recycled bitmap, empty compressed data or a write error, and closes the stream
     * in finally either way.
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, File file) {
        if (null == bitmap || null == file) {
            return false;
        }
        if (file.exists()) {
            if (!file.delete()) {
                return false;
            }
        }
        FileOutputStream outStream = null;
        try {
            // save the file
            try {
                if (!file.createNewFile()) {
                    return false;
                }
                if (bitmap.isRecycled()) {
                    return false;
                }
                byte[] data = BitmapHelper.compressToBytes(bitmap, 70);
                if (data == null || data.length <= 0) {
                    return false;
                }
                outStream = new FileOutputStream(file);
                outStream.write(data);
                outStream.flush();
            } catch (IOException e) {
                KLog.logErrorWith(TAG, e, "sage image file error");
                return false;
            }
            return true;
        } finally {
            try {
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {
                KLog.logErrorWith(TAG, e, "sage image file error");
            }
        }
    }

    /**
     * 获取指定文件对应的旋转角度, 若不存在或无法读取,则返回0
     * 通过 Exif 获取图片的旋转角度
     * @param filepath 图片地址
     * @return 度数
     */
    public static int getExifRotation(String filepath) {
        // Only the three pure rotation values map to degrees; mirrored or transposed orientation
        // values, like a missing tag, give 0.
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(filepath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }
    
    /**
     * 调用系统相机拍照界面
     */
    private void launchCamera() {
        // photoFile is replaced on each launch. The camera writes into it through a FileProvider
        // URI under the package's ".fileprovider" authority, and the write-permission flag lets
        // the camera app do so.
        photoFile = createTempImageFile();
        if (photoFile != null && photoFile.exists()) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Extra asking the camera screen to use portrait orientation.
            intent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            try {
                // Request code 0 marks the camera answer in onActivityResult.
                startActivityForResult(intent, 0);
            } catch (Exception e) {
                // Any launch failure, such as no activity handling the capture intent, shows an
                // error and closes the screen.
                showToast(R.string.error_start_camera);
                finish();
            }
        } else {
            showToast(R.string.sdcard_disable);
            finish();
        }
    }
    
    /**
     * 调用程序相册界面
     */
    private void launchAlbum() {
        // The album flow also creates a temp file; with cropping on, the cropped image is later
        // copied into it.
        photoFile = createTempImageFile();
        if (photoFile != null && photoFile.exists()) {
            AlbumActivityConfig config = AlbumActivityConfig.createConfig(this, photoPaths, maxPhotoNum);
            config.setIntentAction(1);
            // Request code 1 marks the album answer in onActivityResult; the album config carries
            // the already selected paths and the photo limit.
            config.setRequestCode(1);
            IntentRouter.runUnlessDebounced(config);
        } else {
            showToast(R.string.sd_card_unvailable);
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including the cancel paths, plays this animation pair.
        overridePendingTransition(R.anim.slide_in_left, R.anim.iknow_dialog_exit);
    }

    @Override
    public EventHandler createLifecycleHelper() {
        // No event handler, so the base class registers nothing.
        return null;
    }

    /**
     * Builds external storage/iknow/tmp/current-millis plus suffix, creating the folder and an
     * empty file. It returns null if storage or the folder is unavailable or creation fails, and
     * returns a same-named existing file as is.
     */
    public File createTempImageFile() {
        File imageFile = null;
        Date date = new Date();
        File sdCard = Environment.getExternalStorageDirectory();
        if (sdCard == null) {
            return null;
        }
        try {
            if (sdCard.isDirectory()) {
                File iknowFolder = new File(sdCard + "/iknow/tmp");
                if (iknowFolder.exists() || iknowFolder.mkdirs()) {
                    String filename = "" + date.getTime();
                    imageFile = new File(iknowFolder, filename + fileSuffix);
                }
                // A null imageFile here means the folder could not be made, and null is returned.
                if (imageFile == null
                        || imageFile.exists() || imageFile.createNewFile()) {
                    return imageFile;
                } else {
                    return null;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancel from any request (camera, album or cropper) ends the screen with
        // RESULT_CANCELED before request codes are checked.
        if (resultCode == Activity.RESULT_CANCELED) {
            // 用户取消了照相或者选择照片，直接退出
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        // 然后从相册选择的
        if (requestCode == 1 && null != data) {
            // Without crop, the album's own data goes back marked as multi-photo. With crop, only
            // the first selected path is cropped to a 110x110 square into the cache. An empty list
            // cancels.
            try {
                if (!cropFlag) {
                    data.putExtra(PhotoSelectActivityConfig.IS_MULTI_PHOTOS, true);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                    return;
                }
                ArrayList<String> photos = data.getStringArrayListExtra(PhotoActivityConfig.SELECTED_PHOTOS);
                if (null != photos && !photos.isEmpty()) {
                    // The crop target is a fixed "cropped" file in the cache directory, reused by
                    // every crop.
                    Uri destUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
                    String srcFilePath = photos.get(0);
                    File srcFile = new File(srcFilePath);
                    Uri srcUri = Uri.fromFile(srcFile);
                    // The cropper's answer comes back later to this method under REQUEST_CROP.
                    ImageCropper.of(srcUri, destUri).withSize(110, 110).asSquare().start(this);
                    return;
                }
                setResult(Activity.RESULT_CANCELED);
                finish();
                return;
            } catch (Exception e) {
                // Any failure in the album branch still reports RESULT_OK, with an empty intent
                // carrying no file.
                setResult(Activity.RESULT_OK, new Intent());
                finish();
                return;
            }
        }
        try {
            if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
                // A camera shot without cropping falls through to the scaling step below.
                if (null != photoFile && photoFile.exists() && cropFlag) {
                    Uri destUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
                    Uri srcUri = Uri.fromFile(photoFile);
                    ImageCropper.of(srcUri, destUri).withSize(110, 110).asSquare().start(this);
                    return;
                }
            }
        } catch (Exception e) {
            return;
        }
        try {
            // 裁剪页面返回
            if (requestCode == ImageCropper.REQUEST_CROP) {
                if (resultCode == RESULT_OK) {
                    Uri croppedUri = ImageCropper.getOutput(data);
                    InputStream is = null;
                    OutputStream os = null;
                    try {
                        is = getContentResolver().openInputStream(croppedUri);
                        if (is != null && photoFile.exists()) {
                            os = FileUtils.openOutputStream(photoFile, false);
                            // A copy error is only logged, and the file keeps whatever it held
                            // before.
                            FileUtils.copy(is, os);
                        }
                    } catch (Exception e) {
                        KLog.logErrorWith(TAG, e, "image file read error");
                    } finally {
                        FileUtils.closeQuietly(is);
                        FileUtils.closeQuietly(os);
                    }
                }
            } else {
                // 调整上传的图片
                scaleImageFile(this, photoFile, scaleFlags, targetHeight, targetWidth, maxFileSizeKb);
            }
            Intent intent = new Intent();
            // The file extra is added only if the file still exists; otherwise RESULT_OK comes
            // back with no file.
            if (null != photoFile && photoFile.exists()) {
                intent.putExtra(EXTRA_OUTPUT_FILE, photoFile);
            }
            setResult(Activity.RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            setResult(Activity.RESULT_OK, new Intent());
            finish();
            return;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate injects the intent extras, so the selection type, title and other options
        // are set before the code below reads them.
        super.onCreate(savedInstanceState);

        // 准备创建对话框，此处只是创建一个空的对话框，用于操作
        this.setContentView(R.layout.activity_photo);
        // The camera or album type opens that picker at once, but not when recreated while it is
        // in front. The unknown type waits for the buttons.
        if (savedInstanceState == null && photoSelectType == PHOTO_SELECT_TYPE_CAMERA) {
            launchCamera();
        }
        if (savedInstanceState == null && photoSelectType == PHOTO_SELECT_TYPE_ALBUM) {
            launchAlbum();
        }
        // 设置对话框标题
        TextView dialogTitle = (TextView) findViewById(R.id.dialog_title);
        dialogTitle.setText(dialogTitleRes);
        
        // Only the height and width bits are on, so scaling follows the target dimensions, and the
        // 124 KB limit has effect only if bit 1 is added.
        scaleFlags = 0x10 | 0x100;
        maxFileSizeKb = 124;

        // 设置输出图片大小
        if (inputFromArticle) {
            targetHeight = 1024;
            targetWidth = 1024;
        } else if (!NetworkUtils.isWifiConnected() && !NetworkUtils.is3GConnected()) {
            // With neither Wi-Fi nor 3G the target is 640 wide by 480 high; otherwise it is 1280
            // by 800.
            targetHeight = 480;
            targetWidth = 640;
        } else {
            targetHeight = 800;
            targetWidth = 1280;
        }

        bodyView = findViewById(R.id.body);
        // Any touch on the backdrop first sets RESULT_CANCELED. A touch more than 20 px outside
        // the dialog body's bounds closes the screen and consumes the event; any other touch is
        // passed on.
        bodyView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setResult(RESULT_CANCELED);
                View dialogBody = findViewById(R.id.dialog_body);
                if (null != dialogBody) {
                    float x = event.getX();
                    float y = event.getY();
                    if (y < dialogBody.getTop() - 20 || y > dialogBody.getBottom() + 20 || x < dialogBody.getLeft() - 20 || x > dialogBody.getRight() + 20) {
                        finish();
                        return true;
                    }
                }
                return false;
            }
        });

        // 从相机中拍一张照片
        Button btnFromCamera = (Button) findViewById(R.id.camera);
        btnFromCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bodyView.setVisibility(View.GONE);
                launchCamera();
            }
        });
        // 从相册中选择图片
        Button btnFromAlbum = (Button) findViewById(R.id.album);
        btnFromAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bodyView.setVisibility(View.GONE);
                launchAlbum();
            }
        });
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the temp file path, so a result that arrives after recreation reaches the same
        // file.
        String path = savedInstanceState.getString(EXTRA_OUTPUT_FILE);
        if (path != null) {
            photoFile = new File(path);
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (null != photoFile) {
            // The path is saved because this activity may be destroyed while the camera or album
            // is in front.
            savedInstanceState.putString(EXTRA_OUTPUT_FILE, photoFile.toString());
        }
    }
}
