/*
 * Shows five image buttons for the prayer times and sizes them from the screen metrics. A tap
 * opens TesbihatActivity for the matching prayer time.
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

public class TesbihatMenuActivity extends Activity{

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.tesbihatmenu);

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			LinearLayout layout=(LinearLayout)findViewById(R.id.linearLayout1);
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
			
			// Example: on a 480×800 screen the top margin is 250 and the side margins are 96 each.
			params.topMargin=dm.heightPixels*5/16;
			params.rightMargin=dm.widthPixels/5;
			params.leftMargin=dm.widthPixels/5;
			layout.setLayoutParams(params);

			ImageView iv1=(ImageView)findViewById(R.id.imageView1);
			ImageView iv2=(ImageView)findViewById(R.id.imageView2);
			ImageView iv3=(ImageView)findViewById(R.id.imageView3);
			ImageView iv4=(ImageView)findViewById(R.id.imageView4);
			ImageView iv5=(ImageView)findViewById(R.id.imageView5);


			int kalan=dm.heightPixels-(params.topMargin+60);

			int en=dm.widthPixels-(dm.widthPixels/5)*2;
			// Each button height is the width times 162/500. Continuing the example: width 288
			// gives a height of 93.
			int boy=(en*162)/500;


			// Each image is at least a fifth of the remaining height. In the example the remaining
			// height is 800 - 310 = 490, so the height becomes 98.
			if(boy<(kalan/5))
				boy=kalan/5;

			LinearLayout.LayoutParams ivParams=new LinearLayout.LayoutParams(en,boy);

			iv1.setLayoutParams(ivParams);
			iv2.setLayoutParams(ivParams);
			iv3.setLayoutParams(ivParams);
			iv4.setLayoutParams(ivParams);
			iv5.setLayoutParams(ivParams);




		}catch(Exception e){

		}
	}

	/**
	 * Maps the tapped image to a prayer time name. An unmatched id still starts the activity, just
	 * without a vakitAdi extra.
	 */
	public void onClick(View v) {

		try{
			Intent intent=new Intent(this, TesbihatActivity.class);

			switch(v.getId()){

			case R.id.imageView1:
				intent.putExtra("vakitAdi", "Sabah");
				break;

			case R.id.imageView4:
				intent.putExtra("vakitAdi", "Aksam");
				break;

			case R.id.imageView3:
				intent.putExtra("vakitAdi", "Ikindi");
				break;

			case R.id.imageView2:
				intent.putExtra("vakitAdi", "Ogle");
				break;

			case R.id.imageView5:
				intent.putExtra("vakitAdi", "Yatsi");
				break;

			}

			startActivity(intent);
		}catch(Exception e){

		}
	}
	public void onStop() {
		super.onStop();

		System.gc();
	}


}
