/*
 * Plays a timed slideshow of 77 images in step with an audio file kept in the app's data folder.
 * onCreate works out positions from the screen size and builds three reusable animation sets, and
 * onResume places three framed images and then either starts playback or asks to download the
 * file. Playback is prepared in animasyonBaslat and started through the animationKontrol handler.
 * From then on, each end of the left-to-right animation raises step and queues the next round.
 * onPause stops everything and finishes the activity, so every visit runs from step 0.
 */
package com.draverio.namaztesbihati;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class IsmiAzamActivity extends Activity {
	
	
	/**
	 * Length in milliseconds of every move and scale animation; the pauses queued in
	 * onAnimationEnd are added on top of it.
	 */
	static int DURATION = 2100;
	/**
	 * Drawable ids filled by resimleriYukle; index step is the centre image, step+1 the right and
	 * step+2 the left.
	 */
	private int[] resimler;
	/**
	 * Count of finished rounds, reset in onResume; its parity and size choose the delay before the
	 * next round.
	 */
	private int step = 0;
	private PowerManager.WakeLock wl;
	private int buyukCap,kucukCap;
	private int en;
	private int boy;
	private MediaPlayer mp;
	private boolean isSessiz = false;
	private ImageView top1,top2,top3;
	private ImageView motifGolge;
	/**
	 * Vertical gap kept below the two small frames, scaled to the screen height plus the title bar
	 * allowance.
	 */
	private int ortaFark;
	private AnimationSet sagdanOrtaya,ortadanSola,soldanSaga;
	private int solX,solY,ortaX,ortaY,sagX,sagY;
	private float oran;
	private int centerY;
	
	@Override
	public void onCreate(Bundle icicle) {
	    super.onCreate(icicle);
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// Title bar height guess by screen density, subtracted when centring; other densities fall
		// back to 25.
		int baslik=25;
		
		switch(dm.densityDpi){
			case DisplayMetrics.DENSITY_LOW:baslik = 19;break; // ldpi lcd
			case DisplayMetrics.DENSITY_MEDIUM:baslik = 25;break; // mdpi lcd
			case DisplayMetrics.DENSITY_HIGH:baslik = 38;break; // hdpi lcd
			default: baslik = 25;
		}
		
		
		en = dm.widthPixels;
		boy = dm.heightPixels;
		// Example: an 800x480 hdpi screen gives baslik 38, ortaFark 60*800/460+38 = 104+38 = 142,
		// kucukCap 120, buyukCap 240, solY 538, ortaX 120, ortaY 381-120 = 261, sagX 360 and
		// centerY 381-240 = 141.
		ortaFark = (60*boy)/460 + baslik;
		oran = ((float)boy)/en;
		kucukCap = en/4;
		buyukCap = en/2;
		solX = 0;
		solY = boy - ortaFark - kucukCap;
		ortaX = (en/2) - (buyukCap/2);
		ortaY = ((boy-baslik)/2) - (buyukCap/2);
		sagX = en - kucukCap;
		sagY = boy - ortaFark - kucukCap;
		centerY = ((boy-baslik)/2) - (en/2);
		
		setContentView(R.layout.ismiazam);
		
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.relativeLayout);
		// Square of screen width, pushed down by centerY so the rotating pattern and its shadow
		// sit centred below the title bar; both views share these params.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(en,en);
		params.addRule(RelativeLayout.ALIGN_TOP, R.id.relativeLayout);
        params.addRule(RelativeLayout.ALIGN_LEFT, R.id.relativeLayout);
        params.setMargins(0, centerY, 0, 0);
		
		final ImageView img = new ImageView(this);
		img.setImageResource(R.drawable.motifdon);
		
		img.setLayoutParams(params);
		rl.addView(img);
		
		img.startAnimation(AnimationUtils.loadAnimation(this, R.anim.donme_efekti));
		
		motifGolge = new ImageView(this);
		motifGolge.setImageResource(R.drawable.motifgolge);
		
		motifGolge.setLayoutParams(params);
		rl.addView(motifGolge);
		
		
		resimleriYukle();
		
		TranslateAnimation moveLefttoRight,moveCenterToLeft,moveRightToCenter;
		ScaleAnimation decreaseAnimation, increaseAnimation;
		
		moveLefttoRight = new TranslateAnimation(0f, (sagX-solX), 0f, 0f);
		moveLefttoRight.setDuration(DURATION);
		moveLefttoRight.setFillAfter(true); // Tell it to persist after the animation ends
		
		// The shift is doubled because the half-size scale in the same set shrinks it; with the
		// numbers above it is (0-120)*2 = -240 by (538-261)*2 = 554.
		moveCenterToLeft = new TranslateAnimation(0f, (solX-ortaX)*2, 0f, (solY-ortaY)*2);
		moveCenterToLeft.setDuration(DURATION);
		moveCenterToLeft.setFillAfter(true); // Tell it to persist after the animation ends
		
		// The shift is halved because the doubling scale in the same set stretches it; with the
		// numbers above it is (120-360)/2 = -120 by -277/2 = -138 in integer division.
		moveRightToCenter = new TranslateAnimation(0f, (ortaX-sagX)/2, 0f, (ortaY-sagY)/2);
		moveRightToCenter.setDuration(DURATION);
		moveRightToCenter.setFillAfter(true); // Tell it to persist after the animation ends
		
		increaseAnimation = new ScaleAnimation(1f, 2f, 1f, 2f);
		increaseAnimation.setDuration(DURATION);
		increaseAnimation.setFillAfter(true);
		
		decreaseAnimation = new ScaleAnimation(1f, 0.5f, 1f, 0.5f);
		decreaseAnimation.setDuration(DURATION);
		decreaseAnimation.setFillAfter(true);
		
		// Passing false gives each child animation its own interpolator; fill-after keeps the
		// views at their end position until the next round restarts them.
		sagdanOrtaya = new AnimationSet(false);
		sagdanOrtaya.setFillAfter(true);
		sagdanOrtaya.setDuration(DURATION);
		sagdanOrtaya.addAnimation(moveRightToCenter);
		sagdanOrtaya.addAnimation(increaseAnimation);

		ortadanSola = new AnimationSet(false);
		ortadanSola.setFillAfter(true);
		ortadanSola.setDuration(DURATION);
		ortadanSola.addAnimation(moveCenterToLeft);
		ortadanSola.addAnimation(decreaseAnimation);
		
		soldanSaga = new AnimationSet(false);
		soldanSaga.setFillAfter(true);
		soldanSaga.setDuration(DURATION);
		soldanSaga.addAnimation(moveLefttoRight);
		
		// Only this set has a listener, and all three start together, so its end marks the end of
		// a round.
		soldanSaga.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				step++;
				
				// Rounds stop after step reaches 77, the length of resimler. Even steps wait 300
				// ms. Odd steps wait 4400 ms before step 10, 4050 ms before 50, then 4000 ms, so
				// the pictures keep pace with the audio.
				if (step < 77) {
					
					if((step%2)==0){
						animationKontrol.sendEmptyMessageDelayed(0, 300);
					}else {
						if (step<10){
							animationKontrol.sendEmptyMessageDelayed(0, 4400);
						}else if(step<50){
							animationKontrol.sendEmptyMessageDelayed(0, 4050);
						}else{
							animationKontrol.sendEmptyMessageDelayed(0, 4000);
						}
					}
				}
			}
		});
		
		final TextView sesAcKapat = (TextView) findViewById(R.id.textView1);
		sesAcKapat.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Muting only changes the player volume, so playback position and animation timing
				// continue unchanged.
				if(v != null && mp != null){
					if (!isSessiz) {
						isSessiz = true;
						mp.setVolume(0.0f, 0.0f);
						sesAcKapat.setBackgroundResource(R.drawable.seskapali);
					}else {
						isSessiz = false;
						mp.setVolume(1.0f, 1.0f);
						sesAcKapat.setBackgroundResource(R.drawable.sesacik);
					}
				}
				
			}
		});
	}
	
	private void animasyonBaslat(){
		try {
			// The player is reused while the activity lives; reset clears any earlier source
			// before setDataSource.
			if (mp==null) {
				mp = new MediaPlayer();
			}
			//MediaPlayer oluşturuluyor.
			FileInputStream fileInputStream = new FileInputStream("/data/data/com.draverio.namaztesbihati/ismiAzam.mp3");
			mp.reset();
			mp.setDataSource(fileInputStream.getFD());
			// The stream can be closed right after setDataSource because the player keeps its own
			// reference to the descriptor.
			fileInputStream.close();
			mp.prepare();
			mp.setVolume(1.0f, 1.0f);
			mp.setLooping(false);
			// Playback starts 200 ms into the file. Message 3 follows 3500 ms later, which leaves
			// time for the fade-in from onResume.
			mp.seekTo(200);
			animationKontrol.sendEmptyMessageDelayed(3, 3500);
		} catch (Exception e) {
			// A file the player cannot read is dropped, so the next visit offers the download again.
			new File("/data/data/com.draverio.namaztesbihati/ismiAzam.mp3").delete();
			Toast.makeText(this, "Ses dosyası açılamadı, yeniden indirilmesi gerekiyor.", Toast.LENGTH_LONG).show();
		}
	}
	
	private Handler animationKontrol = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Shows the next three images, then moves them. A failed lookup leaves the old images
			// and still animates.
			case 0:
				// animasyonu başlat
				try {
					top1.setImageResource(resimler[(step)]);
					top2.setImageResource(resimler[(step+2)]);
					top3.setImageResource(resimler[(step+1)]);
				} catch (Exception e) {
				}
				animate();
				break;
			// First round only: moves the images set in onResume without swapping them.
			case 1:
				// animasyonu başlat
				animate();
				break;
			// Starts the audio and queues the first round 1000 ms later, so sound and motion begin
			// a fixed distance apart.
			case 3:
				// animasyonu başlat
				animationKontrol.sendEmptyMessageDelayed(1, 1000);	
				mp.start();
				break;
			
			default:
				break;
			}
		};
	};
	
	
	
	private void animate(){
		// Reads mp, so this runs only while a player exists; onPause nulls mp and removes pending
		// messages before that could happen.
		Log.v("timing", ""+mp.getCurrentPosition());	    

		top1.startAnimation(ortadanSola);
		top2.startAnimation(soldanSaga);
		top3.startAnimation(sagdanOrtaya);
		
		
	}
	
		@Override
	public void onResume() {
		super.onResume();
		
			// Resetting here matters because the three image views below are rebuilt from
			// resimler[step] each time.
			step=0;
			
			AlphaAnimation aa = new AlphaAnimation(0, 1);
			aa.setDuration(2000);
			aa.setFillAfter(true);
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.relativeLayout);
			top1 = new ImageView(this);

			top1.setBackgroundResource(R.drawable.buyuklevha);
			RelativeLayout.LayoutParams ortaParams = new RelativeLayout.LayoutParams(buyukCap, buyukCap);
			ortaParams.addRule(RelativeLayout.ALIGN_TOP, R.id.relativeLayout);
	        ortaParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.relativeLayout);
	        ortaParams.setMargins(ortaX,ortaY,0,0);
			// Padding of a seventh of the width and a fifth of the height keeps each image inside
			// its frame drawable.
			top1.setPadding(buyukCap/7, buyukCap/5, buyukCap/7, buyukCap/5);
			top1.setImageResource(resimler[step]);
			top1.setLayoutParams(ortaParams);
			layout.addView(top1);
			// All three views share one fade so they appear together over 2000 ms.
			top1.setAnimation(aa);
			
			top2 = new ImageView(this);

			top2.setBackgroundResource(R.drawable.buyuklevha);
			RelativeLayout.LayoutParams solParams = new RelativeLayout.LayoutParams(kucukCap, kucukCap);
			solParams.addRule(RelativeLayout.ALIGN_TOP, R.id.relativeLayout);
	        solParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.relativeLayout);
	        solParams.setMargins(solX,solY,0,0);
			top2.setPadding(kucukCap/7, kucukCap/5, kucukCap/7, kucukCap/5);
			top2.setImageResource(resimler[step+2]);
			top2.setLayoutParams(solParams);
			layout.addView(top2);
			top2.setAnimation(aa);
			
			top3 = new ImageView(this);

			top3.setBackgroundResource(R.drawable.buyuklevha);
			RelativeLayout.LayoutParams sagParams = new RelativeLayout.LayoutParams(kucukCap, kucukCap);
			sagParams.addRule(RelativeLayout.ALIGN_TOP, R.id.relativeLayout);
	        sagParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.relativeLayout);
	        sagParams.setMargins(sagX,sagY,0,0);
			top3.setPadding(kucukCap/7, kucukCap/5, kucukCap/7, kucukCap/5);
			top3.setImageResource(resimler[(step+1)]);
			top3.setLayoutParams(sagParams);
			layout.addView(top3);
			top3.setAnimation(aa);
			
		
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			// Keeps the screen on for the whole run; it is released in onPause.
			wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "okuyor");
			wl.acquire();
			
			if (fileExist("ismiAzam.mp3")) {
				animasyonBaslat();
				
			}else {
				AlertDialog.Builder adb = new AlertDialog.Builder(this);
				adb.setTitle(getString(android.R.string.dialog_alert_title));
				// The dialog cannot be dismissed without a choice: yes starts the download, and no
				// closes the screen.
				adb.setMessage("Ses dosyası henüz indirilmemi˛. Dosya indirlsin mi?")
			       .setCancelable(false)
			       .setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
			    	   public void onClick(DialogInterface dialog, int id) {
			    		   dialog.dismiss();
			    		   dosyaIndir("ismiAzam.mp3");
			    	   }
			       })
			       .setNegativeButton(getString(android.R.string.no), new DialogInterface.OnClickListener() {
			    	   public void onClick(DialogInterface dialog, int id) {
			    		   dialog.cancel();
			    		   finish();
			    	   }
			       });
				adb.show();
			
		}
		
		
	}
	
	/**
	 * Returns true only if the name exists in the app's data folder; any error from the check
	 * counts as missing.
	 */
	private boolean fileExist(String fileName){
	       try{
	            File file = new File("/data/data/com.draverio.namaztesbihati/"+fileName);
	            if(file.exists()) return true;
	       }catch (Exception e) {}
	       
	       return false;
	 }
	
	
	private ProgressDialog mProgressDialog;
	private void dosyaIndir(String dosyaAdi){
		// Horizontal bar of 0 to 100, fed by onProgressUpdate from the percentages the task
		// publishes.
		mProgressDialog = new ProgressDialog(this);
	    mProgressDialog.setMessage("Gerekli ses dosyas˝ indiriliyor...");
	    mProgressDialog.setIndeterminate(false);
	    mProgressDialog.setMax(100);
	    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	    DownloadFile downloadFile = new DownloadFile();
	    downloadFile.execute("http://media.example/app/tesbihat/"+dosyaAdi);
	}
	
	/**
	 * Downloads to the same path that animasyonBaslat reads. It returns null on success or the
	 * error text, which onPostExecute uses to decide whether to start playback.
	 */
	class DownloadFile extends AsyncTask<String, Integer, String> {
		
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog.show();
		}
		 
	    @Override
	    protected String doInBackground(String... url) {
	        int count;

	            try {
	            	URL durl = new URL(url[0]);
	            	URLConnection conexion = durl.openConnection();
	                conexion.connect();
	                // this will be useful so that you can show a tipical 0-100% progress bar
	                int lenghtOfFile = conexion.getContentLength();

	                // download the file
	                InputStream input = new BufferedInputStream(durl.openStream());

	                // Output stream
	                OutputStream output = new FileOutputStream("/data/data/com.draverio.namaztesbihati/ismiAzam.mp3");

	                byte data[] = new byte[1024];
	                long total = 0;

	                while ((count = input.read(data)) != -1) {
	                    total += count;
	                    // publishing the progress....
	                    publishProgress((int)(total * 100 / lenghtOfFile));

	                    output.write(data, 0, count);
	                }

	                output.flush();
	                output.close();
	                input.close();
	            } catch (Exception e) {
	            	// Removes any partial file so fileExist does not report a broken download as
	            	// present on the next visit.
	            	new File("/data/data/com.draverio.namaztesbihati/ismiAzam.mp3").delete();
	            	return e.toString();
	            }

	        return null;
	    }
	    protected void onProgressUpdate(Integer... progress) {
	        mProgressDialog.setProgress(progress[0]);
	    }

	    @Override
	    protected void onPostExecute(String hata) {
	        mProgressDialog.dismiss();
	        if (hata != null) {
	        	Toast.makeText(IsmiAzamActivity.this, "Ses dosyası indirilemedi.", Toast.LENGTH_LONG).show();
	        	return;
	        }
	        // Skipping playback here avoids creating a player after onPause has already released
	        // resources.
	        if (isFinishing()) {
	        	// The screen was left meanwhile; the file waits for the next visit.
	        	return;
	        }
	        animasyonBaslat();
	    }
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		
		// The images are cleared, pending rounds are removed, and the player and wake lock are
		// released. The screen then finishes, so coming back always starts a fresh instance.
		try {
			top1.setImageResource(0);
			top2.setImageResource(0);
			top3.setImageResource(0);
			animationKontrol.removeMessages(0);
			animationKontrol.removeMessages(1);
			animationKontrol.removeMessages(3);
			if (mp!=null) {
				mp.release();
			}
			mp = null;
			wl.release();
			finish();
			System.gc();
		} catch (Exception e) {
		}
	}
	
	
	/**
	 * Looks up drawables named res1 to res77 by name; a missing name gives id 0.
	 */
	private void resimleriYukle() {
		resimler = new int[77];
	    for (int i = 0; i < 77 ; i++) {
			resimler[i]=getResources().getIdentifier("res"+(i+1),"drawable",getPackageName());
		}
	}
 
}
