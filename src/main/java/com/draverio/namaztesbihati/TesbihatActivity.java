/*
 * Shows the text for one prayer time, chosen by the "vakitAdi" intent extra, as swipeable pages
 * and plays the matching mp3 segment for the current page. onStart parses the pages from an XML
 * asset into kitap, and each page's start and end offsets drive playback: playVakit seeks a
 * MediaPlayer to cOffset, and the playerWatchDog handler polls the position until it passes
 * pEndOffset, then advances the pager and, while still playing, plays the next page. If the mp3 is
 * missing from the app data directory, playVakit offers to fetch it with DownloadFile and resumes
 * after a successful download. Font size and the reverse toggle restyle existing pages through
 * MyPagerAdapter.myUpdate, and onPause saves the size, releases the player and wake lock, and
 * finishes the activity.
 */
package com.draverio.namaztesbihati;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.PowerManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.SimpleOnPageChangeListener;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Playback state is shared by the button listeners, the page listener and the handler, and all of
 * them run on the main thread: pos selects the page, the offsets bound its audio, and mp is null
 * whenever no player is held.
 */
public class TesbihatActivity extends Activity {
	
	private LinearLayout baslikLayout;
	private RelativeLayout playerLayout;

	/**
	 * Replaced wholesale by parseXml; the adapter's page count and every offset lookup read from
	 * it, so pager positions index directly into this list.
	 */
	private ArrayList<Sayfa> kitap=new ArrayList<Sayfa>();
	private ViewPager myPager,currentPager;
	private MyPagerAdapter adapter;
	private PageListener pageListener;
	private Typeface font;
	private int fontSize;
	private Button aeksi,aarti;
	
	
	private Button plRWBtn;
	private Button plStopBtn;
	private Button plPlayBtn;
	private Button plPauseBtn;
	private Button plFWBtn;
	private Button tamEkranBtn;
	
	/**
	 * Index of the visible page in kitap, kept in step with the pager by PageListener and by the
	 * REW/FW buttons.
	 */
	private int pos;
	private MediaPlayer mp;
	/**
	 * Audio positions compared with MediaPlayer.getCurrentPosition, which is in milliseconds;
	 * cOffset is where the next playVakit seeks, normally the page start.
	 */
	private int pStartOffset,pEndOffset,cOffset;
	private String mp3Adi;
	private ProgressDialog mProgressDialog;
	/**
	 * isPaused makes playVakit resume instead of restarting; isPlaying decides whether reaching a
	 * page end auto-advances; isReversed picks black-on-light instead of white text.
	 */
	private boolean isPaused=false;
	private boolean isTamEkran=false;
	private boolean isPlaying=false;
	private boolean isReversed=false;
	
	/**
	 * Acquired in onStart once an intent extra is present and released in onPause.
	 */
	private  PowerManager.WakeLock wl; 
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
       
        setContentView(R.layout.tesbihatana);
        
        baslikLayout=(LinearLayout)findViewById(R.id.linearLayout2);
        playerLayout=(RelativeLayout)findViewById(R.id.linearLayout1);
        
        // Both bars start visible; the full-screen button and handler message 1 hide or show them
        // together.
        baslikLayout.setVisibility(View.VISIBLE);
        playerLayout.setVisibility(View.VISIBLE);
        
        tamEkranBtn=(Button)findViewById(R.id.button3);
        tamEkranBtn.setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View v) {
				if(isTamEkran){
					tamEkranBtn.setBackgroundResource(R.drawable.fsac);
					playerLayout.setVisibility(View.VISIBLE);
					baslikLayout.setVisibility(View.VISIBLE);
					isTamEkran=false;
				}
				else{
					tamEkranBtn.setBackgroundResource(R.drawable.fskapa);
					isTamEkran=true;
					playerLayout.setVisibility(View.GONE);
					baslikLayout.setVisibility(View.GONE);
				}
				
			}
		});
        
        plRWBtn=(Button)findViewById(R.id.button4);
        plStopBtn=(Button)findViewById(R.id.button5);
        plPlayBtn=(Button)findViewById(R.id.button6);
        plPauseBtn=(Button)findViewById(R.id.button7);
        plFWBtn=(Button)findViewById(R.id.button8);
        
        plRWBtn.setOnClickListener(playerButtonListener);
        plStopBtn.setOnClickListener(playerButtonListener);
        plPlayBtn.setOnClickListener(playerButtonListener);
        plPauseBtn.setOnClickListener(playerButtonListener);
        plFWBtn.setOnClickListener(playerButtonListener);
      
        Button reverseB=(Button)findViewById(R.id.button9);
        reverseB.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The background is swapped here, but text colour depends on isReversed, so
				// already built pages must be recoloured by myUpdate; pages built later read the
				// flag in instantiateItem.
				LinearLayout bgbg=(LinearLayout)findViewById(R.id.bgbg);
				if(isReversed==false){
					isReversed=true;
					bgbg.setBackgroundResource(R.drawable.bgbeyaz);
				}
				else{
					isReversed=false;
					bgbg.setBackgroundResource(R.drawable.background);
				}
				adapter.myUpdate(currentPager);
			}
		});
        
        
    }
    
   
    /**
     * All setup lives here rather than in onCreate. Because onPause finishes the activity, onStart
     * normally runs once per instance.
     */
    @Override
	public void onStart() {
		super.onStart();
        try{
	        SharedPreferences settings = getSharedPreferences("AYAR", Context.MODE_PRIVATE);
	        // A stored 0 means no size has been saved yet, so a size is derived from the screen
	        // height instead.
	        fontSize = settings.getInt("fontsize", 0);
	        if(fontSize==0){
	        	getDefaultSize();
	        }
	        
	        aeksi = (Button) findViewById(R.id.button1);
	        aarti = (Button) findViewById(R.id.button2);
	        aeksi.setOnClickListener(alistener);
	        aarti.setOnClickListener(alistener);
	
	        adapter = new MyPagerAdapter();
	        myPager = (ViewPager) findViewById(R.id.pagerpanel);
	        myPager.setAdapter(adapter);
	        pageListener = new PageListener();
	        myPager.setOnPageChangeListener(pageListener);
	        
	        Intent sender=getIntent();
	       
		    // Without the extra there is nothing to show, so the activity ends at once.
		    if (sender.hasExtra("vakitAdi")) {
		    	String vakitAdi=sender.getExtras().getString("vakitAdi");
		    	parseXml(vakitAdi);
		    	// The page listener only reports page changes, so the first page's audio range is
		    	// loaded here by hand; an empty kitap leaves the offsets at 0.
		    	if(kitap.size()>0){
		    		pStartOffset=kitap.get(0).getOffsetStart();
		    		pEndOffset=kitap.get(0).getOffsetFinish();
		    		cOffset=pStartOffset;
		    	}
		    	// An unrecognised name leaves mp3Adi unset.
		    	setMp3File(vakitAdi);
		    	font = Typeface.createFromAsset(getAssets(), "suat.ttf");
		    	
			    PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE); 
			    // FULL_WAKE_LOCK keeps the screen on while the user reads along.
			    wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "okuyor"); 
		        wl.acquire(); 
	        }else{
	        	finish();
	        }
        }catch(Exception e){
        }
    }

    @Override
	public void onPause(){
		super.onPause();
		
		// Stored under "fontsize" in the "AYAR" preferences, the same key onStart reads back.
		SharedPreferences settings = getSharedPreferences("AYAR", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = settings.edit();
		edit.putInt("fontsize", fontSize);
		edit.commit();
		
		
		try{
			
			// Cancels the position poll before the player is released and nulled, so no
			// auto-advance fires afterwards.
			playerWatchDog.removeMessages(0);
			if(mp!=null){
				if(mp.isPlaying()){
					mp.stop();
				}
				mp.reset();
				mp.release();
				mp=null;
				
			}
			
			wl.release();
			
			// Leaving the screen ends the activity; it cannot be resumed, only relaunched with a
			// new intent.
			finish();

		}catch(Exception e){
			try{
				wl.release();
			}catch(Exception ee){}
		}
		
		
	
	}


	/**
	 * Matches the five names without regard to case; any other value leaves mp3Adi as it was.
	 */
	private void setMp3File(String vakitAdi) {
		if(vakitAdi.equalsIgnoreCase("Sabah")){
			mp3Adi="sabah.mp3";
		}else if(vakitAdi.equalsIgnoreCase("Ogle")){
			mp3Adi="ogle.mp3";
		}else if(vakitAdi.equalsIgnoreCase("Ikindi")){
			mp3Adi="ikindi.mp3";
		}else if(vakitAdi.equalsIgnoreCase("Aksam")){
			mp3Adi="aksam.mp3";
		}else if(vakitAdi.equalsIgnoreCase("Yatsi")){
			mp3Adi="yatsi.mp3";
		}
	}
	
     
     /**
      * Picks a size from the display height in pixels: for example 480 gives 22, 800 gives 25 and
      * 1280 gives 30. Arabic text uses this size in dip and other text uses it minus 10, so 22
      * gives 12.
      */
     private void getDefaultSize(){
    	 DisplayMetrics dm = new DisplayMetrics();
    	 getWindowManager().getDefaultDisplay().getMetrics(dm);
    	 if(dm.heightPixels<300){
    		 fontSize=19;
    	 }else if(dm.heightPixels<500){
    		 fontSize=22;
    	 }else if(dm.heightPixels<850){
    		 fontSize=25;
    	 }else{
    		 fontSize=30;
    	 }
    	 
    	 
     }
     
     /**
      * button1 lowers and button2 raises fontSize by one per tap, with no clamping; visible pages
      * are restyled through myUpdate and later pages pick the value up when built.
      */
     private OnClickListener alistener=new OnClickListener() {
 		
 		@Override
 		public void onClick(View v) {
 			if(v!=null){
 				aarti.setEnabled(false);aeksi.setEnabled(false);
 				switch (v.getId()) {
 				case R.id.button1:
 					fontSize--;
 					break;
 				case R.id.button2:
 					fontSize++;
 					break;
 				}
 				adapter.myUpdate(currentPager);
 				aarti.setEnabled(true);aeksi.setEnabled(true);
 			}
 		}
 	};
     
     /**
      * Message 0 polls the playback position, message 1 reapplies full-screen visibility after a
      * tap has shown the header, and message 2 releases the player after a page change.
      */
     private Handler playerWatchDog=new Handler(){
 		@Override
 		public void handleMessage(Message msg) {

 			switch (msg.what) {

 			case 0:
 				if(mp!=null){
 					// Once the position passes the page end, for example beyond 25000 for a page
 					// spanning 12000 to 25000, the player is released. mp is already null when
 					// setCurrentItem triggers onPageSelected, so no release message is queued, and
 					// the listener loads the next page's offsets before playVakit seeks to them.
 					// On the last page playback simply stops.
 					if(mp.getCurrentPosition()>pEndOffset){ // Bitti bitecek ...
 						try{
 							mp.stop();
 							mp.reset();
 							mp.release();
 							mp=null;

 							if(isPlaying){
	 							if(pos<kitap.size()-1){
	 								pos++;
	 								myPager.setCurrentItem(pos);
	 								playVakit();
	 							}else{
	 								playerWatchDog.removeMessages(0);
	 							}
 							}
 						}catch(Exception e){


 						}
 						playerWatchDog.removeMessages(0);	

 					}else{
 						// Not at the end yet, so the poll re-arms itself every 75 ms while the
 						// player exists.
 						playerWatchDog.sendEmptyMessageDelayed(0, 75);
 					}
 				}else{
 					// No player means nothing to watch, so polling stops and the playing state is
 					// cleared.
 					playerWatchDog.removeMessages(0);
 					isPlaying=false;
 				}
 				break;
 			case 1: // Sadece tam ekran hali ayariyla ilgilenen baslik gizle anims
 				// Reapplies the bars' visibility from isTamEkran, so in full screen the header a
 				// tap revealed disappears again.
 				if(isTamEkran){
 					tamEkranBtn.setBackgroundResource(R.drawable.fskapa);
 					playerLayout.setVisibility(View.GONE);
 					baslikLayout.setVisibility(View.GONE);
 				}else{
 					tamEkranBtn.setBackgroundResource(R.drawable.fsac);
 					playerLayout.setVisibility(View.VISIBLE);
 					baslikLayout.setVisibility(View.VISIBLE);

 				}
 				
 				
 				break;
 			case 2:
 				
 				// Deferred release after a swipe; if mp is already null the exception is
 				// swallowed.
 				try{
 					mp.stop();
 					mp.reset();
					mp.release();
 					mp=null;

 				}catch(Exception e){}
 				break;
 				

 			default:
 				break;
 			}

 		}
 	};
 	
 	/**
 	 * Every button except Play cancels the position poll first, so the old page cannot
 	 * auto-advance during a stop, pause or page jump.
 	 */
 	private OnClickListener playerButtonListener=new OnClickListener() {
 		@Override
 		public void onClick(View v) {
 			if(v!=null){
 				if(v.getId()!=R.id.button6){
 					playerWatchDog.removeMessages(0);
 				}
 				switch (v.getId()) {
 				// REW and FW release any player and move one page; they do not start playback, and
 				// onPageSelected resets the offsets to the new page's start. At the first or last
 				// page nothing happens.
 				case R.id.button4: // REW
 					if(pos>0){
 						if(mp!=null){//Calliyorsa durdur
 							mp.stop();
 							mp.reset();
 							mp.release();
 							mp=null;
 							isPlaying=false;
 						}
 						pos--;
 						myPager.setCurrentItem(pos);
 					}
 					break;
 				case R.id.button6: // PLAY
 					// A tap while audio is already playing is ignored; if isPlaying() throws, the
 					// tap falls through and playVakit runs.
 					if(mp!=null){
 						try{
 							if(mp.isPlaying()){
 								break;
 							}
 						}catch(Exception e){}
 					}
 					playVakit();
 					break;
 				case R.id.button8: // FW
 					if(pos < kitap.size()-1){
 						if(mp!=null){//Calliyorsa durdur
 							mp.stop();
 							mp.reset();
 							mp.release();
 							mp=null;
 							isPlaying=false;
 						}
 						pos++;
 						myPager.setCurrentItem(pos);

 					}
 					break;
 				// Stop rewinds cOffset to the page start so the next Play restarts the page, but
 				// only when a player existed.
 				case R.id.button5: // Stop
 					isPlaying=false;
 					isPaused=false;
 					if(mp!=null){
 						
 						if(mp.isPlaying()){
 							mp.stop();
 						}
 						mp.reset();
 						mp.release();
 						mp=null;
 						cOffset=pStartOffset;
 					}
 					break;
 				// Setting isPaused makes the next playVakit take the current position instead of
 				// the page start.
 				case R.id.button7: // Pause
 					if(mp!=null){
 						
 						isPlaying=false;
 						isPaused=true;
 						mp.pause();
 					}
 					break;
 					
 				default:
 					break;
 				}

 			}
 		}
 	};
     
     
 	/**
 	 * Plays the current page's audio from cOffset. If the mp3 file is absent it asks whether to
 	 * download it: yes starts dosyaIndir, and no finishes the activity. Otherwise it builds a new
 	 * MediaPlayer on the local file, prepares it synchronously, seeks, and starts playback and
 	 * polling only when the seek completes.
 	 */
 	private void playVakit(){
		
		if(isPaused){
			// Paused with no player to resume from: nothing is played.
			if(mp==null){
				
				return;
			}
			// The paused position is stored in cOffset, which the new player created below seeks
			// to.
			cOffset=mp.getCurrentPosition();
			isPaused=false;
			mp.reset();
			mp.seekTo(cOffset);
			mp.setOnSeekCompleteListener(new OnSeekCompleteListener() {
				
				@Override
				public void onSeekComplete(MediaPlayer mp) {
					mp.start();
					isPlaying=true;
					playerWatchDog.sendEmptyMessageDelayed(0, 50);
					
					isPaused=false;
				}
			});
			
		}
		
		// The download's onPostExecute calls back into this method, so after a successful fetch
		// this check passes.
		if(fileExist(mp3Adi)==false){
			AlertDialog.Builder adb = new AlertDialog.Builder(TesbihatActivity.this);
			adb.setTitle(getString(android.R.string.dialog_alert_title));
			adb.setMessage("Ses dosyası henüz indirilmemiş. Dosya indirlsin mi?")
			.setCancelable(false).setPositiveButton(getString(android.R.string.yes),
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					dosyaIndir(mp3Adi);
				}
			}).setNegativeButton(getString(android.R.string.no),
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					finish();
				}
			});
			adb.show();
		}else{
		
		
			try{
					
					// Only one player is held at a time; the previous one is released before being
					// replaced.
					if(mp!=null){
						mp.release();
					}
					mp = new MediaPlayer();
					
					// The file is opened by descriptor; the platform allows closing it once
					// setDataSource returns.
					FileInputStream fileInputStream = new FileInputStream("/data/data/com.draverio.namaztesbihati/" + mp3Adi);
	
					mp.reset();
					mp.setDataSource(fileInputStream.getFD());
					fileInputStream.close();
					mp.prepare();
					
					mp.setLooping(false);
					mp.setOnErrorListener(new OnErrorListener() {
	
						@Override
						public boolean onError(MediaPlayer mp, int what,
								int extra) {
							return false;
						}
				
					});
					// Playback starts in onSeekComplete rather than right after seekTo, so audio
					// begins at the page's offset instead of the file start.
					mp.seekTo(cOffset);	
					mp.setOnSeekCompleteListener(new OnSeekCompleteListener() {
						
					
	
						@Override
						public void onSeekComplete(MediaPlayer mp) {
							
	
								mp.start();
								isPlaying=true;
								// First poll 60 ms after starting; the handler then re-arms every
								// 75 ms.
								playerWatchDog.sendEmptyMessageDelayed(0, 60);
						
						}
					});
	
		
			
			}catch(Exception e){
				// A file the player cannot read is dropped, so the call below offers the download again.
				new File("/data/data/com.draverio.namaztesbihati/" + mp3Adi).delete();
				// Because the file was just deleted, fileExist now fails and this call ends at the
				// download prompt instead of looping.
				playVakit();
			}
		}

	}
    /**
     * Looks only in the app's private data directory, where downloads are saved; any exception
     * counts as absent.
     */
    private boolean fileExist(String fileName){
        try{
            File file = new File("/data/data/com.draverio.namaztesbihati/"+fileName);
            if(file.exists()){
            return true;
            }
        }catch(Exception e){}
            return false;
    }
    /**
     * Shows a determinate 0 to 100 progress dialog and fetches the file named by dosyaAdi from a
     * fixed base address on a background thread.
     */
    private void dosyaIndir(String dosyaAdi){

    	mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("Gerekli ses dosyası indiriliyor...");
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setMax(100);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		DownloadFile downloadFile=new DownloadFile();
		downloadFile.execute("http://files.example/app/tesbihat/"+dosyaAdi);
    }
    /**
     * Returns null on success or the exception text on failure; onPostExecute uses that to choose
     * between a toast and starting playback.
     */
    class DownloadFile extends AsyncTask<String, Integer, String> {
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		mProgressDialog.show();
    	}
    	@Override
    	protected String doInBackground(String... url) {
    		try{
    			URL durl=new URL(url[0]);
    			URLConnection conexion=durl.openConnection();
    			conexion.connect();
    			// this will be useful so that you can show a tipical 0-100% progress bar
    			int lenghtOfFile=conexion.getContentLength();

    			// The body is read through a second stream from the URL; the first connection is
    			// used only for its length.
    			InputStream input=new BufferedInputStream(durl.openStream());

    			// Writes to mp3Adi, the same name dosyaIndir receives at its single call, so the
    			// file lands where fileExist and playVakit look.
    			OutputStream output=new FileOutputStream("/data/data/com.draverio.namaztesbihati/"+mp3Adi);
    			byte data[]=new byte[1024];
    			long total=0;
    			int count;
    			while((count=input.read(data))!=-1){
    				total+=count;
    				// publishing the progress....
    				publishProgress((int)(total*100/lenghtOfFile));
    				output.write(data, 0, count);
    			}

    			output.flush();
				output.close();
				input.close();

    			
    			return null;
    		}catch(Exception e){
    			// A partial file is removed so fileExist does not report it as ready.
    			new File("/data/data/com.draverio.namaztesbihati/"+mp3Adi).delete();
    			return e.toString();
    		}
    	}
    	@Override
    	protected void onPostExecute(String hata) {
    		mProgressDialog.dismiss();
    		if(hata!=null){
    			Toast.makeText(TesbihatActivity.this, "Ses dosyası indirilemedi.", Toast.LENGTH_LONG).show();
    			return;
    		}
    		if(isFinishing()){
    			// The screen was left meanwhile; the file waits for the next visit.
    			return;
    		}
    		// The file now exists, so this call starts playback from cOffset.
    		playVakit();
    	}
    	@Override
    	protected void onProgressUpdate(Integer... progress) {
    		mProgressDialog.setProgress(progress[0]);
    	
    	}
    }
    
    /**
     * On a page change it stops polling, queues a player release 60 ms later when one exists,
     * clears the pause, and points the offsets at the new page; playback is restarted only by the
     * auto-advance path or the Play button.
     */
    private class PageListener extends SimpleOnPageChangeListener {
		public void onPageSelected(int position) {
			playerWatchDog.removeMessages(0);
			try{
				if(mp!=null){
					playerWatchDog.sendEmptyMessageDelayed(2, 60);	
				}
			}catch(Exception e){}
			isPaused=false;
			pos=position;
			pStartOffset=kitap.get(pos).getOffsetStart();
			pEndOffset=kitap.get(pos).getOffsetFinish();
			cOffset=pStartOffset;
		}
	}
    
    /**
     * Reads the asset XML, takes every element whose tag equals vakitAdi as one page, and reads
     * its no, startOffSet and endOffSet values plus its icerik blocks. An "E" flag, matched
     * without regard to case, means true, and an unparsable resimresid becomes 0. Any other
     * failure stops parsing and keeps the pages already added.
     */
    private void parseXml(String vakitAdi){
    	kitap = new ArrayList<Sayfa>();
    	
    	try{
    		
			InputStream raw = getApplicationContext().getAssets().open("namaztesbihati.xml");

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			
			Document doc = db.parse(raw);
			raw.close();
			doc.getDocumentElement().normalize();
			NodeList sayfalist = doc.getElementsByTagName(vakitAdi);
			for(int i=0; i<sayfalist.getLength();i++){

				Sayfa sayfa=new Sayfa();
			
				Element elementMain = (Element)sayfalist.item(i);
				
				NodeList noList = elementMain.getElementsByTagName("no");
				Element noText=(Element) noList.item(0);
				
				NodeList startList = elementMain.getElementsByTagName("startOffSet");
				Element startValue=(Element) startList.item(0);

				NodeList endList = elementMain.getElementsByTagName("endOffSet");
				Element endValue=(Element) endList.item(0);
				
				// Each value is read as the text of the element's first child node.
				sayfa.setNumarasi(Integer.parseInt(noText.getChildNodes().item(0).getNodeValue()));
				sayfa.setOffsetStart(Integer.parseInt(startValue.getChildNodes().item(0).getNodeValue()));
				sayfa.setOffsetFinish(Integer.parseInt(endValue.getChildNodes().item(0).getNodeValue()));

				NodeList icerikList = elementMain.getElementsByTagName("icerik");
				for(int z=0; z<icerikList.getLength();z++){
						
						Icerik icerik=new Icerik();
						Element icerikMain = (Element)icerikList.item(z);
						
						NodeList isResimList = icerikMain.getElementsByTagName("isresim");
						Element isResim=(Element) isResimList.item(0);
						if(isResim.getChildNodes().item(0).getNodeValue().equalsIgnoreCase("E")){
							icerik.setImage(true);
						}else{
							icerik.setImage(false);
						}
						
						NodeList resResourceList = icerikMain.getElementsByTagName("resimresid");
						Element resResource=(Element) resResourceList.item(0);
						try{
							icerik.setImageResId(Integer.parseInt(resResource.getChildNodes().item(0).getNodeValue()));
						}catch(Exception e){
							icerik.setImageResId(0);
						}
						
						
						NodeList isArabicList = icerikMain.getElementsByTagName("isarabic");
						Element isArabic=(Element) isArabicList.item(0);
						if(isArabic.getChildNodes().item(0).getNodeValue().equalsIgnoreCase("E")){
							icerik.setArabic(true);
						}else{
							icerik.setArabic(false);
						}
						

						NodeList gravityList = icerikMain.getElementsByTagName("gravity");
						Element gravity=(Element) gravityList.item(0);
						// Stored as a raw integer and applied later as Gravity flags.
						icerik.setGravity(Integer.parseInt(gravity.getChildNodes().item(0).getNodeValue()));
						
						NodeList textList = icerikMain.getElementsByTagName("text");
						Element text=(Element) textList.item(0);
						icerik.setText(text.getChildNodes().item(0).getNodeValue());
						
						sayfa.getIcerik().add(icerik);
				}
			
				kitap.add(sayfa);
			}
			
			
    	}catch(Exception e){}
    }
	
	/**
	 * One pager page: its number, its audio range in milliseconds, and its content blocks in
	 * display order.
	 */
	private class Sayfa{
		int numarasi,offsetStart,offsetFinish;
		ArrayList<Icerik> icerik=new ArrayList<Icerik>();
		
		
		
		public int getNumarasi() {
			return numarasi;
		}

		public void setNumarasi(int numarasi) {
			this.numarasi = numarasi;
		}

		public int getOffsetStart() {
			return offsetStart;
		}

		public void setOffsetStart(int offsetStart) {
			this.offsetStart = offsetStart;
		}

		public int getOffsetFinish() {
			return offsetFinish;
		}

		public void setOffsetFinish(int offsetFinish) {
			this.offsetFinish = offsetFinish;
		}

		public ArrayList<Icerik> getIcerik() {
			return icerik;
		}

		public void setIcerik(ArrayList<Icerik> icerik) {
			this.icerik = icerik;
		}

	}
	
	
	/**
	 * One content block, shown either as an image resource or as text, optionally in the Arabic
	 * style.
	 */
	private class Icerik{
		static final int GRAVITY_LEFT=Gravity.LEFT;
		static final int GRAVITY_CENTER=Gravity.CENTER;
		static final int GRAVITY_RIGHT=Gravity.RIGHT;
		boolean isImage,isArabic;
		int imageResId,gravity;
		String text;
		
		
		
		public int getGravity() {
			return gravity;
		}
		public void setGravity(int gravity) {
			this.gravity = gravity;
		}
		public boolean isImage() {
			return isImage;
		}
		public void setImage(boolean isImage) {
			this.isImage = isImage;
		}
		public boolean isArabic() {
			return isArabic;
		}
		public void setArabic(boolean isArabic) {
			this.isArabic = isArabic;
		}
		public int getImageResId() {
			return imageResId;
		}
		public void setImageResId(int imageResId) {
			this.imageResId = imageResId;
		}
		public String getText() {
			return text;
		}
		public void setText(String text) {
			this.text = text;
		}
		
		
	}
	
	
	/**
	 * Builds each page's views on demand from kitap; the page's ScrollView is both the view added
	 * to the pager and the key object returned.
	 */
	private class MyPagerAdapter extends PagerAdapter {
		public int getCount() {
			return kitap.size();
		}

		/**
		 * Text views get id 5 for Arabic and id 4 for other text, which is how myUpdate finds them
		 * later. A position outside kitap leaves the list empty and yields a blank page.
		 */
		public Object instantiateItem(View collection, int position) {
			
			ArrayList<Icerik> icerikler=new ArrayList<Icerik>();
			
			try{
				Sayfa sayfa=kitap.get(position);
				icerikler=sayfa.getIcerik();
			}catch(Exception e){}

			ScrollView sv=new ScrollView(getApplicationContext());
				sv.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));
				sv.setSmoothScrollingEnabled(true);
			LinearLayout pageLayout=new LinearLayout(TesbihatActivity.this);
			
			pageLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Each tap restarts the 3-second timer, so the header hides 3 s after the last
					// tap.
					if(isTamEkran){ // Sadece tam ekranda başlik gizle
						baslikLayout.setVisibility(View.VISIBLE);
						playerWatchDog.removeMessages(1);
						playerWatchDog.sendEmptyMessageDelayed(1, 3000);
					}
				}
			});
				pageLayout.setOrientation(LinearLayout.VERTICAL);
				for(int i=0;i<icerikler.size();i++){
					Icerik icerik=icerikler.get(i);
					if(icerik.isImage()){
						ImageView image=new ImageView(TesbihatActivity.this);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
						params.gravity=icerik.getGravity();
						image.setScaleType(ImageView.ScaleType.FIT_XY);
						image.setLayoutParams(params);
						image.setImageResource(icerik.getImageResId());
						pageLayout.addView(image);

					}else{
						TextView tv=new TextView(TesbihatActivity.this);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						tv.setLayoutParams(params);
						// The gravity is added to CENTER_VERTICAL: LEFT 3 plus 16 gives 19, the
						// same as LEFT|CENTER_VERTICAL.
						tv.setGravity(icerik.getGravity()+Gravity.CENTER_VERTICAL);//Text View 16 etkileniyor ...
						tv.setPadding(10, 0, 10, 0);
						
						if(icerik.isArabic()){
							tv.setId(5);
							// Line spacing multiplier by size: below 20 it is 1.5, from 20 to 27
							// it is 1.4, and from 28 up it is 1.5.
							if(fontSize < 20){// Seviyelere göre ayarla
								tv.setLineSpacing(0, 1.5f);
							}else if(fontSize<28){
								tv.setLineSpacing(0, 1.4f);
							}else{
								tv.setLineSpacing(0, 1.5f);
							}
							
							tv.setTypeface(font);
							// Arabic text passes through ArabicUtilities.reshape, is then parsed
							// as HTML, and is drawn in the suat.ttf asset font.
							tv.setText(Html.fromHtml(ArabicUtilities.reshape(icerik.getText())));
							tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
						}else{
							tv.setId(4);
							tv.setText(icerik.getText());
							// Non-Arabic text is drawn 10 dip smaller: a fontSize of 25 gives 15.
							tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize-10);
							
						}
						if(isReversed){
							tv.setTextColor(Color.BLACK);
						}else{
							tv.setTextColor(Color.WHITE);
						}
						pageLayout.addView(tv);
					}
				}

			sv.addView(pageLayout);
			((ViewPager) collection).addView(sv, 0);
			// Remembered so the font and colour buttons can restyle the pages the pager currently
			// holds.
			currentPager=((ViewPager) collection);
			return sv;
		}

		/**
		 * Walks the ScrollView children the pager currently holds and resets colour and size on
		 * text views with ids 5 and 4, using the same rules as instantiateItem; images are
		 * untouched and any failure is ignored.
		 */
		public void myUpdate(View pager) {
			try{
				ViewPager vp=((ViewPager) pager);
				for(int z=0;z<vp.getChildCount();z++){
					LinearLayout pageLayout=(LinearLayout) ((ScrollView)vp.getChildAt(z)).getChildAt(0);
					for(int i=0;i<pageLayout.getChildCount();i++){
						 View v=pageLayout.getChildAt(i);
						 if(v.getId()==5){
							 TextView tv=(TextView)v;
							 if(isReversed){
									tv.setTextColor(Color.BLACK);
								}else{
									tv.setTextColor(Color.WHITE);
								}
							 tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
							 tv.invalidate();
						 }else if(v.getId()==4){
							 TextView tv=(TextView)v;
							 if(isReversed){
									tv.setTextColor(Color.BLACK);
								}else{
									tv.setTextColor(Color.WHITE);
								}
							 tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize-10);
							 tv.invalidate();
						 }
					}
				}
			}catch(Exception e){
			}
		}
		
		
		/**
		 * Removes the ScrollView that instantiateItem returned for this position.
		 */
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((View) view);
		}


		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page view itself is the key, so identity comparison is enough.
			return view == object;
		}


		@Override
		public void finishUpdate(View arg0) {
			
		}


		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
			
		}


		@Override
		public Parcelable saveState() {
			// Nothing is saved, so the pager keeps no state across recreation.
			return null;
		}


		@Override
		public void startUpdate(View arg0) {
			
		}

	}

}
