/*
 * Main screen: a tab host with four icon-only tabs, in the order keywords, clients, settings and
 * help, each showing its own activity started from an explicit Intent. It opens on the keywords
 * tab and titles itself from the serverstate preference, using the same default and texts as the
 * settings screen. It then passes a notice about the demo limits to KoActivity.showDialog.
 */
package com.jalsarel.autosmsserver;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TabHost;

public class Welcome extends TabActivity{
	/** Called when the activity is first created. */	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

	    Resources ressources = getResources();
	    TabHost tabHost = getTabHost(); 

	    Intent intentkeywords = new Intent().setClass(this, KeywordsActivity.class);
	    // Each indicator has an empty label and only an icon; the tag given to newTabSpec
	    // identifies the tab.
	    TabHost.TabSpec tabKeywords = tabHost
	      .newTabSpec("keywords")	      
	      .setIndicator("",ressources.getDrawable(R.drawable.keywords))	      
	      .setContent(intentkeywords); 
	    
	    Intent intentclients = new Intent().setClass(this, ClientsActivity.class);
	    TabHost.TabSpec tabClients = tabHost
	      .newTabSpec("Clients")	      
	      .setIndicator("",ressources.getDrawable(R.drawable.clients))	      
	      .setContent(intentclients); 
	    
	    Intent intentsettings = new Intent().setClass(this, SethingActivity.class);
	    TabHost.TabSpec tabSettings = tabHost
	      .newTabSpec("settings")	      
	      .setIndicator("",ressources.getDrawable(R.drawable.setting))	      
	      .setContent(intentsettings); 
	    //HelpActivity
	    Intent intenthelp = new Intent().setClass(this, HelpActivity.class);
	    TabHost.TabSpec tabHelp = tabHost
	      .newTabSpec("help")	      
	      .setIndicator("",ressources.getDrawable(R.drawable.help))	      
	      .setContent(intenthelp);   
	
	    // Tabs are indexed in the order they are added, so index 0 passed to setCurrentTab is the
	    // keywords tab.
	    tabHost.addTab(tabKeywords); 
	    tabHost.addTab(tabClients);
	    tabHost.addTab(tabSettings);
	    tabHost.addTab(tabHelp);
	    tabHost.setPadding(0, 0, 0, 0);
	    
	    tabHost.setCurrentTab(0);  
	    SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this);
	    // A default of true keeps this title in step with SmsListener, which also treats a missing
	    // value as the server being on.
	    boolean r_serverstate = preferences.getBoolean("serverstate", true);
	    if(r_serverstate){
	    	setTitle("Auto Sms Server is on");
	    }else{
	    	setTitle("Auto Sms Server is off");
	    }
	    KoActivity alert=new KoActivity();
	    alert.showDialog(this, "This is a demo version,it allow:\n- Only one customer \n"
				+ "-Only two keywords\n" + "-Only five SMS\n"
				+ "Purchase the full version to get unlimited keywords & costumers & SMS");
	}	
}
