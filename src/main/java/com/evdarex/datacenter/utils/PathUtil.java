/*
 * Builds file locations for the app under its internal files and cache folders. These cover
 * install and download folders, a JSON data file, and voice-room audio recordings stored per party
 * as app/room/<partyId>/audioRecord/<timestamp>.aac in the cache. Only the audio-identify debug
 * path creates its folder; the other methods just return paths.
 */
package com.evdarex.datacenter.utils;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PathUtil {
    @NonNull
    public static String getInstalledPath() {
        return PathUtils.join(PathUtils.getInternalAppFilesPath(), "app/install");
    }

    @NonNull
    public static String getDownloadPath() {
        return PathUtils.join(PathUtils.getInternalAppFilesPath(), "app/download");
    }

    @NonNull
    public static String getOpenInstallDataFullPath() {
        return PathUtils.join(PathUtils.getInternalAppFilesPath(), "app/openInstallData.json");
    }

    @NonNull
    public static String generateVoiceRoomAudioRecordFilePath(long partyId) {
        // Each call gives a new name from the current millisecond time. The folder is not created
        // here, so the caller must create it before writing.
        return PathUtils.join(
                PathUtils.getInternalAppCachePath(),
                "app/room/" + partyId + "/audioRecord/" + System.currentTimeMillis() + ".aac"
        );
    }

    @NonNull
    public static List<String> getAllVoiceRoomAudioRecordFilePaths() {
        List<String> paths = new ArrayList<>();
        // Walks two levels: each party folder under app/room, then the files directly inside its
        // audioRecord folder. Non-folders at the first level and subfolders at the second are
        // skipped.
        List<File> roomRootFiles = FileUtils.listFilesInDir(PathUtils.join(PathUtils.getInternalAppCachePath(), "app/room"));
        for (File roomRootFile : roomRootFiles) {
            if (FileUtils.isDir(roomRootFile)) {
                String audioRecordRootPath = PathUtils.join(roomRootFile.getAbsolutePath(), "audioRecord");
                if (FileUtils.isFileExists(audioRecordRootPath) && FileUtils.isDir(audioRecordRootPath)) {
                    List<File> audioRecordRootFiles = FileUtils.listFilesInDir(audioRecordRootPath);
                    for (File audioRecordRootFile : audioRecordRootFiles) {
                        if (FileUtils.isFile(audioRecordRootFile)) {
                            paths.add(audioRecordRootFile.getAbsolutePath());
                        }
                    }
                }
            }
        }
        return paths;
    }

    @NonNull
    public static String generateAudioIdentifyDebugPath() {
        // Prefers the external cache folder and falls back to the internal one; the folder is
        // created if needed before returning.
        String path = PathUtils.join(PathUtils.getCachePathExternalFirst(), "app/audioIdentify");
        FileUtils.createOrExistsDir(path);
        return path;
    }
}
