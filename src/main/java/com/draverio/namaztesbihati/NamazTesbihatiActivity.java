/*
 * Main menu that sizes three picture buttons and an info button to the screen, and opens a
 * separate activity for each. Button height is a third of the screen left after the title bar and
 * a tenth margin, and width is 7/6 of that. The info button size comes from a width ladder.
 */
package com.draverio.namaztesbihati;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class NamazTesbihatiActivity extends Activity {
	
	LinearLayout layout;
	ImageView ismiAzamBtn,namazTesbihatBtn,saDuaBtn,infoButton;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        // An ilkAcilis extra fades the menu in; any other start switches instantly.
        if (getIntent().hasExtra("ilkAcilis")) {
        	overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		}else {
			overridePendingTransition(0, 0);
		}
        
        setContentView(R.layout.main);
        
        ismiAzamBtn = (ImageView) findViewById(R.id.imageView1);
        ismiAzamBtn.setOnClickListener(ismiAzamListener);
        
        saDuaBtn = (ImageView) findViewById(R.id.imageView2);
        
        infoButton =(ImageView) findViewById(R.id.imageView4);
        
        saDuaBtn.setOnClickListener(aksamSabahListener);
        
        namazTesbihatBtn = (ImageView) findViewById(R.id.imageView3);
        namazTesbihatBtn.setOnClickListener(namazDuaListener);
        
        layout = (LinearLayout) findViewById(R.id.linearLayout1);
        
        DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		int baslik=25;
		
		switch(dm.densityDpi){
			case DisplayMetrics.DENSITY_LOW:baslik = 19;break; // ldpi lcd
			case DisplayMetrics.DENSITY_MEDIUM:baslik = 25;break; // mdpi lcd
			case DisplayMetrics.DENSITY_HIGH:baslik = 38;break; // hdpi lcd
			default: baslik = 25;
		}
		
		// Example: an 800-pixel hdpi screen gives (800-38-80)/3 = 227 high and 227*7/6 = 264 wide.
		int ikonBoy= (dm.heightPixels- baslik- dm.heightPixels/10)/3;
		int ikonGen =(ikonBoy*7)/6;
		
        // One params object is shared by all three buttons, so they stay the same size.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ikonGen,ikonBoy);
        
        ismiAzamBtn.setLayoutParams(params);
        saDuaBtn.setLayoutParams(params);
        namazTesbihatBtn.setLayoutParams(params);
        int infosize;
        
        // Width decides the info size: below 250 gives 25, below 330 gives 30, below 490 gives 40,
        // below 810 gives 50, else 57; a 480-wide screen gets 40.
        if (dm.widthPixels<250) {
        	//ldpi
        	infosize=25;
        }
        else if (dm.widthPixels<330) {
        	infosize=30;
        }else if(dm.widthPixels<490){
        	infosize=40;
        }else if (dm.widthPixels<810) {
        	//hdpi
        	infosize=50;
        }else {
        	infosize=57;	// tablet
        }
        
        LinearLayout.LayoutParams infoparams = new LinearLayout.LayoutParams(infosize,infosize);
        
        infoButton.setLayoutParams(infoparams);
        
		setTheme(android.R.style.Theme_Light_Panel);
        
		infoButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				Intent intent = new Intent(NamazTesbihatiActivity.this,InfoActivity.class);
		        NamazTesbihatiActivity.this.startActivity(intent);
				
			}
		});
        
    }
    
    /**
     * The three menu listeners each just open their own activity on top of this menu.
     */
    private View.OnClickListener ismiAzamListener = new View.OnClickListener() {

    	public void onClick(View v) {
			Intent intent = new Intent(NamazTesbihatiActivity.this,IsmiAzamActivity.class);
	        NamazTesbihatiActivity.this.startActivity(intent);
		}
	};
	
	private View.OnClickListener aksamSabahListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(NamazTesbihatiActivity.this,SADuaMenuActivity.class);
	        NamazTesbihatiActivity.this.startActivity(intent);
		}
	};
	private View.OnClickListener namazDuaListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(NamazTesbihatiActivity.this,TesbihatMenuActivity.class);
	        NamazTesbihatiActivity.this.startActivity(intent);
		}
	};
	@Override
	public void onResume() {
		
		super.onResume();
		System.gc();
	}
	@Override
	public void onPause() {
		super.onPause();
		System.gc();
	}
}
