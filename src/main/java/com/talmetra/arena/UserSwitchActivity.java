/*
 * Start screen of the arena: it sets up the shared SoundPlayer and opens either the subject or the
 * poem flow.
 */
package com.talmetra.arena;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cm.nate.ilesson.R;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.talmetra.arena.MusicTools.SoundPlayer;

@EActivity(R.layout.arena_user_switch)
public class UserSwitchActivity extends Activity{
	
	@ViewById
	TextView title_bar;
	
	@AfterViews
	void init(){
		// Loading the sounds here lets the later screens call SoundPlayer.playsound.
		SoundPlayer.init(this);
		title_bar.setText("学习擂台");
	}
	
	public void toSubject(View v){
		Intent mainIntent = new Intent(this,MainActivity_.class);
		this.startActivity(mainIntent);
	}
	
	public void toPoem(View v){
		Intent mainIntent = new Intent(this,PoemActivity_.class);
		this.startActivity(mainIntent);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Frees the sound pool when this screen is left by back; the pool is built again only when
		// init runs on a new instance of this screen.
		SoundPlayer.Releasesoundplayer();
	}
	

}
