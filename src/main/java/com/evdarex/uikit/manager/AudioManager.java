/*
 * Plays short sounds for the app. The two system-sound methods share one Ringtone slot and stop
 * the previous sound before starting the default one. The three play methods each create a
 * MediaPlayer, store it in playerMap keyed by its audio session id and return that id. A caller
 * passes the id to stopSound to stop and release the player, and a player that is not looping
 * removes and releases itself on completion. A return of 0 means the source could not be opened
 * and nothing was stored.
 */
package com.evdarex.uikit.manager;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.blankj.utilcode.util.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AudioManager
{
    /**
     * Keeps each started player until it completes without looping or stopSound removes it. A
     * looping player stays here until stopSound is called.
     */
    private final Map<Integer, MediaPlayer> playerMap = new HashMap<>();
    private static AudioManager sInstance = null;
    private Ringtone rt;

    private AudioManager()
    {

    }

    public static AudioManager getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new AudioManager();
        }
        return sInstance;
    }

    public void playSystemNotificationSound()
    {
        // Stopping the earlier Ringtone first means the notification and ringtone methods never
        // overlap each other.
        if (rt != null)
        {
            rt.stop();
        }
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        rt = RingtoneManager.getRingtone(Utils.getApp(), notification);
        if (!rt.isPlaying())
        {
            rt.play();
        }
    }

    public void playSystemRingtoneSound()
    {
        if (rt != null)
        {
            rt.stop();
        }
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        rt = RingtoneManager.getRingtone(Utils.getApp(), notification);
        if (!rt.isPlaying())
        {
            rt.play();
        }
    }

    /**
     * autoRelease is passed to setLooping. When it is true the sound loops and the completion
     * callback skips cleanup, so release is left to stopSound. When it is false the sound plays
     * once, then removes and releases itself.
     */
    public int playSound(String path, boolean autoRelease)
    {
        MediaPlayer player = new MediaPlayer();
        try
        {
            player.setDataSource(path);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            player.release();
            return 0;
        }
        // prepareAsync returns at once and start waits for the prepared listener, so the id is
        // returned before playback begins.
        player.prepareAsync();
        player.setLooping(autoRelease);//设置循环播放
        player.setOnPreparedListener(mp -> player.start());
        player.setOnCompletionListener(mp -> {
            if (!player.isLooping())
            {
                playerMap.remove(player.getAudioSessionId());
                player.release();
            }
        });
        playerMap.put(player.getAudioSessionId(), player);
        return player.getAudioSessionId();
    }

    public int playResSound(int soundRes, boolean autoRelease)
    {
        // create returns an already prepared player, so start can be called directly without a
        // prepared listener.
        MediaPlayer player = MediaPlayer.create(Utils.getApp(), soundRes);
        player.setLooping(autoRelease);//设置循环播放
        player.setOnCompletionListener(mp -> {
            if (!player.isLooping())
            {
                playerMap.remove(player.getAudioSessionId());
                player.release();
            }
        });
        player.start();
        playerMap.put(player.getAudioSessionId(), player);
        return player.getAudioSessionId();
    }

    public int playAssetsSound(String assetsPath, boolean autoRelease)
    {
        AssetFileDescriptor afd;
        try
        {
            // The descriptor is opened first, so a missing asset returns 0 before any player is
            // created.
            afd = Utils.getApp().getResources().getAssets().openFd(assetsPath);
        }
        catch (IOException e1)
        {
            e1.printStackTrace();
            return 0;
        }
        MediaPlayer player = new MediaPlayer();
        try
        {
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        }
        catch (IOException e)
        {
            e.printStackTrace();
            player.release();
            return 0;
        }
        finally
        {
            // The descriptor is closed on both the success and failure paths, after setDataSource
            // has read its offset and length.
            try
            {
                afd.close();
            }
            catch (IOException e2)
            {
                e2.printStackTrace();
            }
        }
        player.prepareAsync();
        player.setLooping(autoRelease);//设置循环播放
        player.setOnPreparedListener(mp -> player.start());
        player.setOnCompletionListener(mp -> {
            if (!player.isLooping())
            {
                playerMap.remove(player.getAudioSessionId());
                player.release();
            }
        });
        playerMap.put(player.getAudioSessionId(), player);
        return player.getAudioSessionId();
    }

    public void stopSound(int audioSessionId)
    {
        // Removing the entry first makes a second call with the same id, or a call with an unknown
        // id, do nothing.
        MediaPlayer player = playerMap.remove(audioSessionId);
        if (player != null)
        {
            if (player.isPlaying())
            {
                player.stop();
            }
            player.release();
        }
    }

}
