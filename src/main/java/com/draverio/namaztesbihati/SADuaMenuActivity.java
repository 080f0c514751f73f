/*
 * Shows a portrait-only menu with two images that open the same prayer screen, one for "sabah" and
 * one for "aksam". onCreate sizes the container and both images from the display's pixel size, and
 * onClick picks the extra values by the tapped view's id. Any exception in either method is caught
 * and ignored, so a failed step silently skips the rest.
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

public class SADuaMenuActivity extends Activity {
	
	private ImageView iv1,iv2;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.saduamenu);
	        
			// ekran özellikleri
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// ekran özellikleri

			//linearlayout boyutlalandırılması
			LinearLayout ll=(LinearLayout)findViewById(R.id.linearLayout1);
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			// The container starts 6/16 of the screen height down and is inset a fifth of the
			// width on each side.
			lp.topMargin=dm.heightPixels*6/16;
			lp.rightMargin=dm.widthPixels/5;
			lp.leftMargin=dm.widthPixels/5;
			ll.setLayoutParams(lp);
			//linearlayout boyutlandırılması
			
			// imagebuttonların boyutlandırılması
			 iv1=(ImageView)findViewById(R.id.imageView1);
			 iv2=(ImageView)findViewById(R.id.imageView2);
			
			
			// Width left after both side margins; on a 1080-pixel-wide screen 1080/5*2 = 432, so
			// en = 648.
			int en=(dm.widthPixels-(dm.widthPixels/5*2));
			// Keeps a 500:162 width-to-height ratio; with en = 648, boy = 104976/500 = 209 after
			// integer truncation.
			int boy=(en*162)/500;
			LinearLayout.LayoutParams layp=new LinearLayout.LayoutParams(en, boy);
			// One params object is shared, so both images get the identical size.
			iv1.setLayoutParams(layp);
			iv2.setLayoutParams(layp);
			// imagebuttonların boyutlandırılması
		}
        catch (Exception hata) {
        	}
	}

	public void onClick(View v) {
		try{
			switch(v.getId()){
			case R.id.imageView1 :
				// sabah duası button'u
					Intent i1=new Intent(SADuaMenuActivity.this,SabahAksamDualariActivity.class);
					// Both branches set isKuranDili to true and differ only in the vakitAdi value.
					i1.putExtra("vakitAdi", "sabah");
					i1.putExtra("isKuranDili", true);
					startActivity(i1);
				break;
			case R.id.imageView2 :
				// akşam duası button'u
					Intent i2=new Intent(SADuaMenuActivity.this,SabahAksamDualariActivity.class);
					i2.putExtra("vakitAdi", "aksam");
					i2.putExtra("isKuranDili", true);
					startActivity(i2);
				break;
				
			}
		}
		catch(Exception hata){}
		
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		iv1=null;
		iv2=null;
		System.gc();	
	}
}
