/*
 * Plays warning feedback: vibration, the default ringtone or both, chosen by the warn-way strings
 * in BaseUtil. settingPlay gives a short preview, play sounds a roughly one-minute alarm, and stop
 * ends whatever is playing. All three use the static settingVibrator and settingRingtone, and each
 * first cancels what those fields hold, so a new call replaces the previous feedback instead of
 * stacking on it. Timed stops run on plain background threads that capture the ringtone they
 * started.
 */
package com.fenneto.out.meatprobe.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;

import java.lang.reflect.Field;

public class MediaUtil {

	
	/**
	 * These hold the last vibrator and ringtone started by settingPlay or play. stop reads only
	 * these fields, so feedback from vibrator or defaultMediaPlayer cannot be reached by it.
	 */
	private static Ringtone settingRingtone;
	private static Vibrator settingVibrator;
	
	public static void settingPlay(Context context,String warnWay){
		//先停掉上一次的震动和铃声
		if(settingVibrator != null && settingVibrator.hasVibrator()){
			settingVibrator.cancel();
		}
		if(settingRingtone != null && settingRingtone.isPlaying()){
			settingRingtone.stop();
		}
		// warnWay must be non-null because equals is called on it; an unknown value only stops the
		// previous feedback. The preview vibration lasts 3000 ms. The ringtone is stopped after 10
		// s, or after 5 s when it is combined with vibration.
		if (warnWay.equals(BaseUtil.WARN_WAY_SHOCK)) {
			settingVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			System.out.println("settingVibrator1 ==" + settingVibrator);
			settingVibrator.vibrate(3000);
		}else if (warnWay.equals(BaseUtil.WARN_WAY_RING)) {
			settingRingtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
			System.out.println("settingRingtone1 ==" + settingRingtone);
			settingRingtone.play();
			// After 10 s the thread stops this ringtone, not one that a later call started.
			final Ringtone ringtone = settingRingtone;
			Thread thread = new Thread(){
				@Override
				public void run() {
					try {
						Thread.sleep(10000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					ringtone.stop();
				}
			};
			thread.start();
		}else if (warnWay.equals(BaseUtil.WARN_WAY_SHOCK_RING)) {
			settingVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			System.out.println("settingVibrator2 ==" + settingVibrator);
			settingVibrator.vibrate(3000);
			settingRingtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
			System.out.println("settingRingtone2 ==" + settingRingtone);
			settingRingtone.play();
			final Ringtone ringtone = settingRingtone;
			Thread thread = new Thread(){
				@Override
				public void run() {
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					ringtone.stop();
				}
			};
			thread.start();
		}
	}
	
	public static void play(Context context,String warnWay){
		//先停掉上一次的震动和铃声
		if(settingVibrator != null && settingVibrator.hasVibrator()){
			settingVibrator.cancel();
		}
		if(settingRingtone != null && settingRingtone.isPlaying()){
			settingRingtone.stop();
		}
		if (warnWay.equals(BaseUtil.WARN_WAY_SHOCK)) {
			settingVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			// The pattern alternates off and on durations: a 0 ms wait, then 2000 ms on, followed
			// by 19 pairs of 1000 ms off and 2000 ms on, for 59000 ms in total. Repeat index -1
			// plays it once.
			long[] pattern = new long[40];
			for (int i = 0; i < 40; i+=2) {
				if(i == 0){
					pattern[i] = 0L;
				}else{
					pattern[i] = 1000L;
				}
				pattern[i+1] = 2000L;
			}
			settingVibrator.vibrate(pattern,-1);
		}else if (warnWay.equals(BaseUtil.WARN_WAY_RING)) {
			settingRingtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
			// Looping keeps the ringtone sounding until the thread below stops it after 60 s,
			// close to the vibration length.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				settingRingtone.setLooping(true);//在API level 28 后,Ringtone已经可以重复播放
			}else{  
				setRingtoneRepeat(settingRingtone);//在API 28 之前,通过反射设置重复播放
			}
			settingRingtone.play();
			final Ringtone ringtone = settingRingtone;
			Thread thread = new Thread(){
				@Override
				public void run() {
					try {
						Thread.sleep(60000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					ringtone.stop();
				}
			};
			thread.start();
		}else if (warnWay.equals(BaseUtil.WARN_WAY_SHOCK_RING)) {
			settingVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			long[] pattern = new long[40];
			for (int i = 0; i < 40; i+=2) {
				if(i == 0){
					pattern[i] = 0L;
				}else{
					pattern[i] = 1000L;
				}
				pattern[i+1] = 2000L;
			}
			settingVibrator.vibrate(pattern,-1);

			settingRingtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				settingRingtone.setLooping(true);//在API level 28 后,Ringtone已经可以重复播放
			}else{  
				setRingtoneRepeat(settingRingtone);//在API 28 之前,通过反射设置重复播放
			}
			settingRingtone.play();
			final Ringtone ringtone = settingRingtone;
			Thread thread = new Thread(){
				@Override
				public void run() {
					try {
						Thread.sleep(60000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					ringtone.stop();
				}
			};
			thread.start();
		}
	}
	
	/**
	 * Cancels only the objects held in the shared fields; a vibrator that reports no hardware is
	 * not cancelled.
	 */
	public static void stop(Context context){
		//先停掉上一次的震动和铃声
		if(settingVibrator != null && settingVibrator.hasVibrator()){
			settingVibrator.cancel();
		}
		if(settingRingtone != null && settingRingtone.isPlaying()){
			settingRingtone.stop();
		}
	}
	
	
	/**
	 * 震动
	 */
	public static void vibrator(Context context,long time){
		//获取系统震动服务
		Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(time);
	}
	
	/**
	 * type is passed to RingtoneManager.getDefaultUri. The ringtone is not kept, so stop cannot
	 * end it.
	 */
	public static void defaultMediaPlayer(Context context,int type){
		Uri alarmMusicUri = RingtoneManager.getDefaultUri(type);
		Ringtone ringtone = RingtoneManager.getRingtone(context, alarmMusicUri);
		ringtone.play();
	}
	
	/**
	 *  通过反射取得Ringtone内部的播放器并设置循环播放
	 */
	private static void setRingtoneRepeat(Ringtone ringtone){
        // Reaches the private mLocalPlayer field to loop its MediaPlayer. If the field is absent
        // or inaccessible, the exception is printed and the ringtone plays once.
        try {
            Field field = Ringtone.class.getDeclaredField("mLocalPlayer");
            field.setAccessible(true);

            MediaPlayer mediaPlayer = (MediaPlayer) field.get(ringtone);
            mediaPlayer.setLooping(true);
        }catch (NoSuchFieldException e) {
            e.printStackTrace();
        }catch (IllegalArgumentException e) {
            e.printStackTrace();
        }catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

	
}
