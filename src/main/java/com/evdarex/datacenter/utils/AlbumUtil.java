/*
 * Saves downloaded or local images and videos into the device photo album, under DCIM in a folder
 * named by the app's configured album name, and returns the resulting File through an RxJava
 * Single. Each public entry first asks for the storage permission on the main thread, then moves
 * to the io scheduler to open a stream, build a timestamped file name and write it. The private
 * writers branch on the Android version: before Q they write a file directly and ask the media
 * scanner to index it; from Q on they insert a MediaStore row with a relative path and copy the
 * stream into it. Permission denial and write failure both surface as an ApiException with code 1.
 */
package com.evdarex.datacenter.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.UriUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.http.ApiException;
import com.evdarex.datacenter.http.DownloadResponseBody;
import com.evdarex.datacenter.http.modules.Api;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AlbumUtil
{
    /**
     * Used when the URL or path yields no extension, so the generated name still maps to a MIME
     * type on Q and later.
     */
    private static final String sDefaultImageExtension = "jpg";
    private static final String sDefaultVideoExtension = "mp4";

    /**
     * Passes url and listener to Api.download, then saves the response body into the image album.
     */
    public static Single<File> downloadImage2Album(String url, DownloadResponseBody.Listener listener)
    {
        // The Boolean from the permission step is ignored: it only ever emits true, and a denial
        // errors the chain before the download starts. observeOn(io) keeps the disk write off
        // whichever thread the download result arrives on.
        return requestStoragePermission()
                .flatMap(isGranted -> Api.download(url, listener))
                .observeOn(Schedulers.io())
                .map(body ->
                {
                    String extension = FileUtils.getFileExtension(url);
                    if (extension.length() == 0)
                    {
                        extension = sDefaultImageExtension;
                    }
                    // The name is the current epoch milliseconds plus the extension, e.g. 12345
                    // and png give 12345.png.
                    String fileName = System.currentTimeMillis() + "." + extension;
                    File file = saveImage2Album(body.byteStream(), fileName);
                    if (file != null)
                    {
                        return file;
                    } else
                    {
                        // A null File from the writer becomes an error on the Single rather than a
                        // null emission, which RxJava 2 does not allow.
                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_save_file_failed));
                    }
                });
    }

    /**
     * Same flow as downloadImage2Album, but it falls back to mp4 and writes through the video
     * collection.
     */
    public static Single<File> downloadVideo2Album(String url, DownloadResponseBody.Listener listener)
    {
        return requestStoragePermission()
                .flatMap(isGranted -> Api.download(url, listener))
                .observeOn(Schedulers.io())
                .map(body ->
                {
                    String extension = FileUtils.getFileExtension(url);
                    if (extension.length() == 0)
                    {
                        extension = sDefaultVideoExtension;
                    }
                    String fileName = System.currentTimeMillis() + "." + extension;
                    File file = saveVideo2Album(body.byteStream(), fileName);
                    if (file != null)
                    {
                        return file;
                    } else
                    {
                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_save_file_failed));
                    }
                });
    }

    /**
     * Copies an existing image file at path into the album; as above, only the permission step's
     * success matters, not its value.
     */
    public static Single<File> saveImage2Album(String path)
    {
        return requestStoragePermission()
                .observeOn(Schedulers.io())
                .map(isGranted ->
                {
                    String extension = FileUtils.getFileExtension(path);
                    if (extension.length() == 0)
                    {
                        extension = sDefaultImageExtension;
                    }
                    String fileName = System.currentTimeMillis() + "." + extension;
                    // If path does not exist, the constructor throws FileNotFoundException, which
                    // map's Function may throw, so the Single errors with it instead of the
                    // ApiException.
                    FileInputStream is = new FileInputStream(new File(path));
                    File file = saveImage2Album(is, fileName);
                    if (file != null)
                    {
                        return file;
                    } else
                    {
                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_save_file_failed));
                    }
                });
    }

    /**
     * Reads the video through the ContentResolver, so content URIs as well as file URIs can be
     * opened.
     */
    public static Single<File> saveVideo2Album(Uri uri)
    {
        return requestStoragePermission()
                .observeOn(Schedulers.io())
                .map(isGranted ->
                {
                    ContentResolver contentResolver = Utils.getApp().getContentResolver();
                    // The extension is taken from the whole URI string; a URI whose last segment
                    // has no dot gets mp4.
                    String extension = FileUtils.getFileExtension(uri.toString());
                    if (extension.length() == 0)
                    {
                        extension = sDefaultVideoExtension;
                    }
                    String fileName = System.currentTimeMillis() + "." + extension;
                    InputStream is = contentResolver.openInputStream(uri);
                    // openInputStream can return null, which is treated like a failed write rather
                    // than passed to the writer.
                    File file = is == null ? null : saveVideo2Album(is, fileName);
                    if (file != null)
                    {
                        return file;
                    } else
                    {
                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_save_file_failed));
                    }
                });
    }

    /**
     * Path variant of saveVideo2Album; a missing file errors the Single with
     * FileNotFoundException, as in saveImage2Album(String).
     */
    public static Single<File> saveVideo2Album(String path)
    {
        return requestStoragePermission()
                .observeOn(Schedulers.io())
                .map(isGranted ->
                {
                    String extension = FileUtils.getFileExtension(path);
                    if (extension.length() == 0)
                    {
                        extension = sDefaultVideoExtension;
                    }
                    String fileName = System.currentTimeMillis() + "." + extension;
                    InputStream is = new FileInputStream(path);
                    File file = saveVideo2Album(is, fileName);
                    if (file != null)
                    {
                        return file;
                    } else
                    {
                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_save_file_failed));
                    }
                });
    }

    /**
     * Wraps PermissionUtils' callback API in a Single that succeeds with true only when every
     * requested permission is granted and otherwise errors with an ApiException carrying the
     * storage-permission string. subscribeOn(mainThread) makes the request run on the main thread,
     * and the callers' observeOn(io) then moves the save work off it.
     */
    private static Single<Boolean> requestStoragePermission()
    {
        return Single
                .<Boolean>create(emitter ->
                {
                    PermissionUtils.permission("STORAGE").callback((isAllGranted, granted, deniedForever, denied) ->
                    {
                        if (isAllGranted)
                        {
                            emitter.onSuccess(true);
                        } else
                        {
                            emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_permission_error_storage)));
                        }
                    }).request();
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Chooses the storage route by SDK level: below Q a plain file under public DCIM, from Q on a
     * MediaStore insert into the images collection.
     */
    private static File saveImage2Album(final InputStream is, final String displayName)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
        {
            return saveMedia2AlbumBelowQ(is, displayName);
        } else
        {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
            // The MIME type comes from the display name's extension, e.g. 12345.png gives
            // image/png; an unknown extension makes the lookup return null, and that null is
            // stored as the value.
            values.put(MediaStore.MediaColumns.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getFileExtension(displayName)));
            Uri uri;
            // Uses the external images collection when shared storage is mounted, otherwise the
            // internal one.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            {
                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else
            {
                uri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
            }
            // RELATIVE_PATH places the item in DCIM joined with the album name, the same folder
            // the pre-Q writer uses.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, PathUtils.join(Environment.DIRECTORY_DCIM, DataCenter.getInstance().getAppInfo().getAlbumName()));
            return saveMedia2AlbumQ(values, uri, is);
        }
    }

    /**
     * Mirrors saveImage2Album but targets the video collections; both share the same two writers.
     */
    private static File saveVideo2Album(final InputStream is, final String displayName)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
        {
            return saveMedia2AlbumBelowQ(is, displayName);
        } else
        {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getFileExtension(displayName)));
            Uri uri;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            {
                uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else
            {
                uri = MediaStore.Video.Media.INTERNAL_CONTENT_URI;
            }
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, PathUtils.join(Environment.DIRECTORY_DCIM, DataCenter.getInstance().getAppInfo().getAlbumName()));
            return saveMedia2AlbumQ(values, uri, is);
        }
    }

    /**
     * Writes to the album-name folder under public external DCIM, with displayName as the file
     * name.
     */
    private static File saveMedia2AlbumBelowQ(final InputStream is, final String displayName)
    {
        File picPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM
        );
        File file = new File(
                picPath,
                PathUtils.join(
                        DataCenter.getInstance().getAppInfo().getAlbumName(),
                        displayName
                )
        );
        // On success the media scanner is notified so galleries index the file; on failure the
        // partial file is removed and null is returned, so the caller raises the save-failed
        // error.
        if (FileIOUtils.writeFileFromIS(file, is))
        {
            FileUtils.notifySystemToScan(file);
            return file;
        } else
        {
            FileUtils.delete(file);
            return null;
        }
    }

    /**
     * Returns null on any failure, and a row that was inserted is deleted again. The input stream
     * is always closed, the output stream in finally.
     */
    private static File saveMedia2AlbumQ(ContentValues values, Uri uri, final InputStream is)
    {
        // A null Uri from insert means no row was created, so only the input stream needs closing
        // before returning.
        Uri mediaUri = Utils.getApp().getContentResolver().insert(uri, values);
        if (mediaUri == null)
        {
            try
            {
                is.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
            return null;
        }
        OutputStream os = null;
        try
        {
            os = Utils.getApp().getContentResolver().openOutputStream(mediaUri);
            // A null output stream or a failed copy deletes the new row, so no empty entry is left
            // in the album.
            if (os == null || !FileIOUtil.writeOSFromIS(os, is))
            {
                Utils.getApp().getContentResolver().delete(mediaUri, null, null);
                return null;
            }
            // Converts the new row's content Uri back to a File, so every entry point returns the
            // same type.
            return UriUtils.uri2File(mediaUri);
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
            Utils.getApp().getContentResolver().delete(mediaUri, null, null);
            return null;
        } finally
        {
            // The finally block closes both streams on every path inside the try, including the
            // failure returns.
            if (os != null)
            {
                try
                {
                    os.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            try
            {
                is.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
}
