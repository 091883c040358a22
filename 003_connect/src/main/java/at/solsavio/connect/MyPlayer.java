package at.solsavio.connect;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Vibrator;

public  class MyPlayer {
	private Context mContext;
	private boolean mSound;
	private boolean mVibrate;

	private Vibrator mVibrator;
	
	public MyPlayer(Context context) {
		mContext = context;
		
		SharedPreferences settings = context.getSharedPreferences("ssis_prefences", 0);
		mSound = settings.getBoolean("Sound", true);
		mVibrate = settings.getBoolean("Vibrate", true);

        if (mVibrate){
        	mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
	}

	/**
	 * ButtonClick erzeugt einen Button - Sound und einen entsprechenden Vibrationsimpuls
	 */
	public void ButtonClick(){
		if (mSound){
			MediaPlayer mp = MediaPlayer.create(mContext, R.raw.click);
			mp.start();
			while(mp.isPlaying());
			mp.reset();
			mp.release();
		}
		if (mVibrate){
			mVibrator.vibrate(100);
		}
    }
	
	/**
	 * Bad_Login erzeugt einen Sound und einen entsprechenden Vibrationsimpuls
	 */
	public void Bad_Login(){
		if (mSound){
			MediaPlayer mp = MediaPlayer.create(mContext, R.raw.error);
			mp.start();
			while(mp.isPlaying());
			mp.reset();
			mp.release();
		}
		
		if (mVibrate){
			mVibrator.vibrate(800);
		}		
	}
	
	/**
	 * Mat_Add erzeugt einen Sound und einen entsprechenden Vibrationsimpuls
	 */
	public void Mat_Add(){
		if (mSound){
			MediaPlayer mp = MediaPlayer.create(mContext, R.raw.buttonpush);
			mp.start();
			while(mp.isPlaying());
			mp.reset();
			mp.release();
		}
		if (mVibrate){
			mVibrator.vibrate(300);
		}		
	}
	
	/**
	 * Mat_Sub erzeugt einen Sound und einen entsprechenden Vibrationsimpuls
	 */
	public void Mat_Sub(){
		if (mSound){
			MediaPlayer mp = MediaPlayer.create(mContext, R.raw.errorquit);
			mp.start();
			while(mp.isPlaying());
			mp.reset();
			mp.release();
		}
		if (mVibrate){
			long[] pattern = {0, 100, 100, 100, 0};
			mVibrator.vibrate(pattern, -1);
		}		
	}

	/**
	 * Ping erzeugt einen kurzen Hinweiston und einen kurzen Vibrationsimpuls
	 */
	public void Ping(){
		Play(R.raw.click, 50);
	}

	/**
	 * BeepShortGoSelect erzeugt einen kurzen Auswahlton und einen entsprechenden Vibrationsimpuls
	 */
	public void BeepShortGoSelect(){
		Play(R.raw.buttonpush, 100);
	}

	/**
	 * BeepError erzeugt einen Fehlerton und einen langen Vibrationsimpuls
	 */
	public void BeepError(){
		Play(R.raw.error, 500);
	}

	private void Play(int sound, long vibrate){
		if (mSound){
			MediaPlayer mp = MediaPlayer.create(mContext, sound);
			mp.start();
			while(mp.isPlaying());
			mp.reset();
			mp.release();
		}
		if (mVibrate){
			mVibrator.vibrate(vibrate);
		}
	}
}
