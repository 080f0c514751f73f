/*
 * Shows one prayer time's morning/evening prayer texts as swipeable pages, read from the asset
 * sadua.xml and drawn either in Arabic with a bundled font or in Turkish. onStart reads the extras
 * and the saved font size, then parseXml fills kitap, and MyPagerAdapter builds a scrolling page
 * of images and text views for each entry. The font buttons, the colour toggle and the language
 * toggle change shared fields; myUpdate then restyles the pages the pager has already built, while
 * switching language restarts the activity. A screen wake lock is held from onStart until onPause,
 * which also finishes the activity.
 */
package com.draverio.namaztesbihati;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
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
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SabahAksamDualariActivity extends Activity{

	/**
	 * fontSize is the dip size of Arabic text; translated text is drawn 10 dip smaller. pos is the
	 * visible page index, kept current by PageListener and passed on when the language is
	 * switched.
	 */
	private int fontSize,pos;
	/**
	 * currentPager is set by instantiateItem and is the pager that myUpdate restyles; myPager is
	 * the one set up in onStart.
	 */
	private ViewPager myPager,currentPager;
	private MyPagerAdapter adapter;
	private PageListener pageListener;
	private ImageView tcizgi,kcizgi;
	/**
	 * isKuranDili picks the Arabic or the Turkish pages, and isReversed picks black text on a
	 * light background instead of white text on the default one.
	 */
	private boolean isKuranDili,isReversed;
	/**
	 * In full screen the header layout is hidden until the page is tapped.
	 */
	private boolean isTamEkran=false;
	private Button aarti,aeksi,tamEkranBtn;
	private LinearLayout baslikLayout;
	private Typeface font;
	/**
	 * Acquired in onStart and released in onPause.
	 */
	private WakeLock wl;

	/**
	 * Pages in display order; parseXml replaces the whole list.
	 */
	private ArrayList<Sayfa> kitap=new ArrayList<Sayfa>();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Passing 0 for both animations makes the restart on a language switch swap screens
		// without a transition.
		overridePendingTransition(0, 0);
		setContentView(R.layout.sadua);
		isKuranDili=true;
		isReversed=false;
		baslikLayout=(LinearLayout)findViewById(R.id.baslikLayout);
		tamEkranBtn=(Button)findViewById(R.id.button3);

		// Toggles full screen: the header is hidden or shown, and the button image shows the next
		// action.
		tamEkranBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(isTamEkran){
					tamEkranBtn.setBackgroundResource(R.drawable.fsac);
					baslikLayout.setVisibility(View.VISIBLE);
					isTamEkran=false;
				}else{
					tamEkranBtn.setBackgroundResource(R.drawable.fskapa);
					baslikLayout.setVisibility(View.GONE);
					isTamEkran=true;
				}
				tamEkranBtn.invalidate();
			}
		});

		Button reverseB=(Button)findViewById(R.id.button4);

		// Switches between the light and the default background, then recolours the text on
		// already-built pages to match.
		reverseB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LinearLayout bgbg=(LinearLayout)findViewById(R.id.bgbg);
				if(!isReversed){
					isReversed=true;
					bgbg.setBackgroundResource(R.drawable.bgbeyaz);
				}else{
					isReversed=false;
					bgbg.setBackgroundResource(R.drawable.background);
				}
				adapter.myUpdate(currentPager);
			}
		});

	}
	public void onStart() {
		super.onStart();
		// Any exception in setup is ignored, which can leave the screen partly set up.
		try {
			
			
			SharedPreferences settings = getSharedPreferences("AYAR",Context.MODE_PRIVATE);
			// A stored 0 means no size has been saved yet, so a size is derived from the screen
			// height.
			fontSize=settings.getInt("fontsize", 0);
			if(fontSize==0)
				getDefaultSize();
			
			
			aeksi=(Button)findViewById(R.id.button1);
			aarti=(Button)findViewById(R.id.button2);
			aeksi.setOnClickListener(alistener);
			aarti.setOnClickListener(alistener);



			Intent sender = getIntent();
			// Without a vakitAdi extra there is nothing to load, so the activity closes.
			if(sender.hasExtra("vakitAdi")){

				final String vakitAdi = sender.getExtras().getString("vakitAdi");
				isKuranDili= sender.getExtras().getBoolean("isKuranDili");

				if(sender.hasExtra("pos"))
					pos=sender.getExtras().getInt("pos");
				else
					pos=0;

				font = Typeface.createFromAsset(getAssets(), "suat.ttf");  
				ImageView turkceB=(ImageView)findViewById(R.id.imageView1);
				ImageView kuranB=(ImageView)findViewById(R.id.imageView2);
				tcizgi=(ImageView)findViewById(R.id.imageView3);
				kcizgi=(ImageView)findViewById(R.id.imageView4);

				// Switching language restarts this activity with the same vakitAdi, the opposite
				// language flag and the current page, then finishes this one. Tapping the language
				// already shown does nothing.
				turkceB.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(isKuranDili){
							kcizgi.setVisibility(View.GONE);
							tcizgi.setVisibility(View.VISIBLE);
							tcizgi.invalidate();
							kcizgi.invalidate();
							Intent intent=new Intent(SabahAksamDualariActivity.this,SabahAksamDualariActivity.class);
							intent.putExtra("vakitAdi", vakitAdi);
							intent.putExtra("isKuranDili", false);
							intent.putExtra("pos", pos);
							startActivity(intent);
							finish();
						}
					}
				});
				kuranB.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!isKuranDili){
							tcizgi.setVisibility(View.GONE);
							kcizgi.setVisibility(View.VISIBLE);
							kcizgi.invalidate();
							tcizgi.invalidate();
							Intent intent=new Intent(SabahAksamDualariActivity.this,SabahAksamDualariActivity.class);
							intent.putExtra("vakitAdi", vakitAdi);
							intent.putExtra("isKuranDili", true);
							intent.putExtra("pos", pos);
							startActivity(intent);
							finish();
						}
					}
				});

				// The underline image under the active language is shown.
				if(isKuranDili){
					parseXml(vakitAdi,"arapca");
					kcizgi.setVisibility(View.VISIBLE);
				}
				else{
					parseXml(vakitAdi,"turkce");
					tcizgi.setVisibility(View.VISIBLE);
				}



				adapter = new MyPagerAdapter();
				myPager = (ViewPager) findViewById(R.id.pagerpanel);
				myPager.setVerticalFadingEdgeEnabled(true);
				myPager.setAdapter(adapter);
				pageListener = new PageListener();
				myPager.setOnPageChangeListener(pageListener);
				// Reopens on the page passed in, so a language switch keeps the reader's place.
				myPager.setCurrentItem(pos);
				adapter.startUpdate(myPager.getChildAt(pos));
				myPager.invalidate();
				adapter.notifyDataSetChanged();

				PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE); 
				// Keeps the screen bright while reading. It is released in onPause.
				wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "okuyor"); 
				wl.acquire(); 
			}
			else{
				finish();
			}

		} catch (Exception e) {

		}
	}

	public void onPause() {
		super.onPause();

		try {
			SharedPreferences settings = getSharedPreferences("AYAR",Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = settings.edit();
			edit.putInt("fontsize", fontSize);
			edit.commit();
			// The font size is committed before the release, so it is saved even when no wake lock
			// was taken and release throws.
			wl.release(); 
		} catch (Exception e) {

		}

		// The activity always closes on pause, so the next visit runs onCreate and onStart again
		// from the intent.
		finish();
	}
	public void onDestroy(){
		super.onDestroy();
		System.gc();
	}

	private void getDefaultSize(){
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Example: a screen 480 px high gets 22, 800 px gets 25, and 1280 px gets 30.
		if(dm.heightPixels<300)
			fontSize=19;
		else if(dm.heightPixels<500)
			fontSize=22;
		else if(dm.heightPixels<850)
			fontSize=25;
		else
			fontSize=30;

	}

	private View.OnClickListener alistener=  new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v != null){

				// Both buttons are disabled while the pages are restyled, then enabled again. Each
				// tap changes the size by one dip, and onPause saves it.
				aarti.setEnabled(false);
				aeksi.setEnabled(false);

				switch (v.getId()) {
				case R.id.button1:

					fontSize--;

					break;

				case R.id.button2:

					fontSize++;

					break;
				}

				adapter.myUpdate(currentPager);

				aarti.setEnabled(true);
				aeksi.setEnabled(true);
			}
		}
	};

	private class PageListener extends SimpleOnPageChangeListener {

		/**
		 * Records the shown page so the language switch can reopen at it.
		 */
		public void onPageSelected(int position) {
			pos=position;
		}

	}

	private  class MyPagerAdapter extends PagerAdapter{

		public MyPagerAdapter() {
			super();
		}

		public int getCount() {
			return kitap.size();
		}
		/**
		 * Builds one page as a ScrollView around a vertical layout with one view per content item,
		 * and adds it to the pager. If the position is outside kitap the list stays empty and the
		 * page is blank.
		 */
		@Override
		public Object instantiateItem(View collection, int position) {
			
			ArrayList<Icerik> icerikler=new ArrayList<Icerik>();
			try{
				Sayfa sayfa=kitap.get(position);
				icerikler=sayfa.getIcerik();
			}catch(Exception e){}

			ScrollView sv=new ScrollView(getApplicationContext());
			sv.setLayoutParams(new LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			sv.setFillViewport(true);

			LinearLayout pageLayout = new LinearLayout(SabahAksamDualariActivity.this);
			// Tapping the page always shows the header. In full screen it also schedules the
			// handler to hide the header again after 3 seconds.
			pageLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(isTamEkran){
						tamEkranBtn.setBackgroundResource(R.drawable.fskapa);
						baslikLayout.setVisibility(View.VISIBLE);
						handler.sendEmptyMessageDelayed(0, 3000);
					}else{
						tamEkranBtn.setBackgroundResource(R.drawable.fsac);
						baslikLayout.setVisibility(View.VISIBLE);
					}
				}
			});

			pageLayout.setOrientation(LinearLayout.VERTICAL);

			for(int i=0;i<icerikler.size();i++){
				Icerik icerik=icerikler.get(i);
				if(icerik.isImage()){

					ImageView image=new ImageView(SabahAksamDualariActivity.this);
					LayoutParams params=new LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT);
					params.gravity=icerik.getGravity();
					image.setScaleType(ScaleType.FIT_XY);
					image.setLayoutParams(params);
					image.setImageResource(icerik.getImageResId());
					pageLayout.addView(image);
				}else{
					TextView tv=new TextView(SabahAksamDualariActivity.this);
					LayoutParams params = new LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT);
					tv.setLayoutParams(params);
					// The item's horizontal gravity from the XML is added to the vertical
					// centring.
					tv.setGravity(Gravity.CENTER_VERTICAL+icerik.getGravity());
					tv.setPadding(10, 0, 10, 0);

					if(icerik.isArabic()){
						// These ids let myUpdate tell Arabic and translated text apart later.
						tv.setId(5);
						// Example: a size of 22 gets a spacing multiplier of 1.4; sizes below 20
						// and from 28 up get 1.5.
						if(fontSize<20)
							tv.setLineSpacing(0f, 1.5f);
						else if(fontSize<28)
							tv.setLineSpacing(0f, 1.4f);
						else
							tv.setLineSpacing(0f, 1.5f);
						tv.setTypeface(font);
						// The Arabic text is reshaped before HTML parsing and drawn with the
						// bundled font.
						tv.setText(Html.fromHtml(ArabicUtilities.reshape(icerik.getText())));
						tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
					}else{
						tv.setId(4);
						tv.setText(Html.fromHtml(icerik.getText()));
						// Example: a fontSize of 25 gives translated text 15 dip.
						tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize-10);
					}
					
					if(isReversed)
						tv.setTextColor(Color.BLACK);
					else
						tv.setTextColor(Color.WHITE);
					
					pageLayout.addView(tv);
				}

			}
			sv.addView(pageLayout);
			((ViewPager) collection).addView(sv,0);
			// Remembers the pager so the button handlers can reach its built pages through
			// myUpdate.
			SabahAksamDualariActivity.this.currentPager=(ViewPager) collection;
			return sv;
		}
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// A page is its own key object, so the ScrollView returned by instantiateItem is
			// compared by identity.
			return view==object;
		}
		@Override
		public void finishUpdate(View arg0) {}
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {}
		/**
		 * No pager state is saved; the page is restored from the pos extra instead.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}
		@Override
		public void startUpdate(View arg0) {}

		/**
		 * Visits every page the pager currently holds and re-applies the current colour and font
		 * size to text views with id 5 or 4; image views are left as they are. The result shows
		 * without rebuilding the pages.
		 */
		public void myUpdate(View v){
			try {
				ViewPager vp=(ViewPager)v;
				// Each child is expected to be a ScrollView holding a LinearLayout, as built by
				// instantiateItem. A different view, or a null pager before any page is built,
				// throws, and the catch ends the update.
				for(int z=0;z<vp.getChildCount();z++){
					ScrollView sv=(ScrollView)vp.getChildAt(z);
					LinearLayout pageLayout=(LinearLayout)sv.getChildAt(0);
					for(int i=0;i<pageLayout.getChildCount();i++){

						View child=pageLayout.getChildAt(i);

						// id 5 marks Arabic text, id 4 the translated text
						if(child.getId()==5){
							TextView tv=(TextView)child;
							if(isReversed)
								tv.setTextColor(Color.BLACK);
							else
								tv.setTextColor(Color.WHITE);
							tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
							tv.invalidate();
						}
						else if(child.getId()==4){
							TextView tv=(TextView)child;
							if(isReversed)
								tv.setTextColor(Color.BLACK);
							else
								tv.setTextColor(Color.WHITE);
							tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize-10);
							tv.invalidate();
						}
					}
				}
			} catch (Exception e) {
			}
		}

	}

	
    /**
     * Brings the header back in line with isTamEkran when the delayed message from a page tap
     * arrives. If full screen was turned off in the meantime, the header stays visible.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(isTamEkran){
				tamEkranBtn.setBackgroundResource(R.drawable.fskapa);
				baslikLayout.setVisibility(View.GONE);
			}else{
				tamEkranBtn.setBackgroundResource(R.drawable.fsac);
				baslikLayout.setVisibility(View.VISIBLE);
			}
        }
    };

	/**
	 * Loads the pages for one prayer time and language from sadua.xml into a new kitap. An
	 * exception at any point stops parsing, and the pages completed before it stay in the list.
	 */
	private void parseXml(String vakitAdi,String key){
		
		kitap=new ArrayList<Sayfa>();
		
		try{
			DocumentBuilderFactory dbf=DocumentBuilderFactory.newInstance();
			DocumentBuilder db=dbf.newDocumentBuilder();
			InputStream raw=getApplicationContext().getAssets().open("sadua.xml");
			Document doc=db.parse(raw);
			raw.close();
			doc.getDocumentElement().normalize();


			// The page tag joins vakitAdi and the language key; for example Sabah with arapca
			// gives Sabaharapca.
			NodeList sayfalist = doc.getElementsByTagName(vakitAdi+key);

			for(int i=0;i<sayfalist.getLength();i++){
				Sayfa sayfa=new Sayfa();
				Element sayfaelement=(Element)sayfalist.item(i);

				NodeList noList=sayfaelement.getElementsByTagName("no");
				Element noElement=(Element)noList.item(0);
				// Only the first no element and its first child node are read. Missing or
				// non-numeric values throw and end the parse.
				sayfa.setNumarasi(Integer.parseInt(noElement.getChildNodes().item(0).getNodeValue()));
				NodeList icerikList=sayfaelement.getElementsByTagName("icerik");

				for(int z=0;z<icerikList.getLength();z++){
					Icerik icerik=new Icerik();
					Element itemElement=(Element)icerikList.item(z);
					
					NodeList isResimList=itemElement.getElementsByTagName("isresim");
					Element isResimElement=(Element)isResimList.item(0);
					// Only E, in either case, counts as true; any other value counts as false.
					if(isResimElement.getChildNodes().item(0).getNodeValue().equalsIgnoreCase("E"))
						icerik.setImage(true);
					else
						icerik.setImage(false);

					NodeList resResourceList=itemElement.getElementsByTagName("resimresid");
					Element resResourceElement=(Element)resResourceList.item(0);
					// A missing or non-numeric image id falls back to 0.
					try{
						icerik.setImageResId(Integer.parseInt(resResourceElement.getChildNodes().item(0).getNodeValue()));
					}catch(Exception e){
						icerik.setImageResId(0);
					}

					NodeList isArabicList=itemElement.getElementsByTagName("isarabic");
					Element isArabicElement=(Element)isArabicList.item(0);
					if(isArabicElement.getChildNodes().item(0).getNodeValue().equalsIgnoreCase("E"))
						icerik.setArabic(true);
					else
						icerik.setArabic(false);

					NodeList gravityList=itemElement.getElementsByTagName("gravity");
					Element gravityElement=(Element)gravityList.item(0);
					icerik.setGravity(Integer.parseInt(gravityElement.getChildNodes().item(0).getNodeValue()));

					NodeList textList=itemElement.getElementsByTagName("text");
					Element textElement=(Element)textList.item(0);
					icerik.setText(textElement.getChildNodes().item(0).getNodeValue());

					sayfa.getIcerik().add(icerik);

				}

				// A page is added only after all its items are parsed, so a failure partway
				// through a page drops that whole page.
				kitap.add(sayfa);
			}

		}catch (Exception e) {
		}
	}


	/**
	 * One page: its number from the XML and its content items in document order.
	 */
	private class Sayfa{

		int numarasi;
		ArrayList<Icerik> icerik=new ArrayList<Icerik>();

		public int getNumarasi() {
			return numarasi;
		}

		public void setNumarasi(int numarasi) {
			this.numarasi = numarasi;
		}

		public ArrayList<Icerik> getIcerik() {
			return icerik;
		}

		public void setIcerik(ArrayList<Icerik> icerik) {
			this.icerik = icerik;
		}
	}
	/**
	 * One content item: either an image resource or a block of HTML text, with an Arabic flag and
	 * a gravity value.
	 */
	private class Icerik{

		static final int GRAVITY_CENTER=Gravity.CENTER;
		static final int GRAVITY_RIGHT=Gravity.RIGHT;
		static final int GRAVITY_LEFT=Gravity.LEFT;


		int imageResId,gravity;
		boolean isImage,isArabic;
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




}
