/*
 * Shows the level list and the menu buttons at launch. It opens the game services client in
 * onCreate, when enabled, and shares it through Globals. It fills the list from the level names in
 * the assets, and starts the game activity when a level is picked. A level that isPlayable rejects
 * is first offered as a timed trial. The play services preference is read again at each use, so
 * the achievement and leaderboard controls are shown or hidden at creation and whenever the
 * options popup is built.
 */
package com.priderio.android.droidplex.common;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.priderio.vrengine.VRESystem;
import com.priderio.vrengine.android.VREDroidSystem;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Start screen
 * 
 * DroidPlex Start screen activity - where all the high score etc. 
 * bumf appears.
 */

public class DroidPlexStartActivity
	extends ListActivity
	implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
	
	{
	/**
	 * Public and mutable, so other classes can change it at run time; nothing in this class reads
	 * it.
	 */
	public static int MAX_PLAYABLE_LEVEL = 7;
	/**
	 * Master switch: when false, playServicesEnabled returns false whatever the user preference
	 * says, and onCreate builds no API client.
	 */
	public static boolean HAS_GAME_SERVICES = true;
	
    @Override
    public void onConnected(Bundle connectionHint)
    	{
    	// Called by the API client once it has connected; highScores is the shared store returned
    	// by Globals.
    	GameHighScores highScores = Globals.getHighScores(this);
		
    	// Send existing session to play services
    	if (playServicesEnabled() && highScores.getValue("scores_sync","") == "")
    	    {
    	    // Posts every stored time for user 0, level set 0 whose score or achievement flag is
    	    // still 0, so times won while offline reach the leaderboards.
    	    highScores.syncroniseAll(0,0);
 
    	    // The success flag is set and the current level reset so that updateAchievements takes
    	    // its success branch and recomputes the completion-count achievements from the stored
    	    // times; the flag is cleared again afterwards.
    	    Globals.lastLevelSuccess = true;
    	    Globals.setCurrentLevel(0,0);
    	    GameHighScores.updateAchievements(this);
    	    Globals.lastLevelSuccess = false;
    	    
    	    // Writing "yes" into the meta table marks the one-off push as done for the gate above.
    	    highScores.setValue("scores_sync","yes");
    	    };


        // The badge turns green only on a successful connect; the view may be missing from the
        // layout, hence the null check.
        ImageButton gameServices = (ImageButton) findViewById(R.id.lblPlayServices);
        if (gameServices != null)
		    {
		    gameServices.setImageResource(R.drawable.ic_play_games_badge_green);
		    }
    	};

    @Override
    public void onConnectionSuspended(int cause)
    	{
    	Log.d("DroidPlex", "Connection suspended: "+cause);
    	};
    	
    @Override
    public void onConnectionFailed(ConnectionResult result)
    	{
    	Log.d("DroidPlex", "Connection failed: "+result.toString());
        if (result.hasResolution())
            try
            	{
                // Lets the user settle the failure, for example by signing in, in an activity
                // started with request code 9000.
                result.startResolutionForResult(this,9000);
            	}
            catch (IntentSender.SendIntentException e)
            	{
            	// Resolution could not be started, so try connecting again
            	if (Globals.m_googleApiClient != null)
	                Globals.m_googleApiClient.connect();
            	}
    	}
    	
    public boolean playServicesEnabled()
    	{
    	// Missing preferences or an unset key both count as enabled, because the default passed to
    	// getBoolean is true.
    	if (!HAS_GAME_SERVICES) return false;
    	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplication());
		return (sp == null || sp.getBoolean("google_play_services",true) == true);
    	}
    			    
	protected void onCreate(Bundle savedInstanceState)
		{
			
		super.onCreate(savedInstanceState);

		// Globals receives the setting before the client is built, so the two agree from the first
		// screen.
		Globals.setPlayServicesEnabled(playServicesEnabled());
	    
	    try
		    {
    		if (HAS_GAME_SERVICES)
    	    	{
    			// The activity is both the connection and the failure callback. If building
    			// throws, the catch below is silent and setGoogleApiClient is never called.
    			GoogleApiClient googleApiClient =
    				new GoogleApiClient.Builder(this, this, this)
    					.addApi(Games.API).addScope(Games.SCOPE_GAMES)
    					.build();
    			if (playServicesEnabled())
    			    {
    			    googleApiClient.connect();
    			    Log.d("DroidPlex!","Connecting");
    			    }
    			
    			// The client is stored even when the preference is off and connect was not called.
    			Globals.setGoogleApiClient(googleApiClient);
    			}
			}
	    catch (Exception e)
		    {
		    }
			
		// Set up the view
		setContentView(R.layout.menu_layout);


        VRESystem vresys = new VREDroidSystem(this);
        InputStream in_s = vresys.getAssetStream("dat/levels.dat");
        String[] values = null;
        
        try
            {
            // If reading the asset throws, values stays null and is still passed to the adapter
            // below.
            Vector<String> levelNames = LevelsDatLoader.getLevelNames(in_s,false);
            values = new String[levelNames.size()];
             
            int i = 0;
            for (String level : levelNames)
                values[i++] = level;
            
            in_s.close();
            }
        catch (IOException e)
            {
            Log.e(this.toString(),e.toString());
            }
            
		LevelListAdapter listAdapter = new LevelListAdapter(this,values);
		
		setListAdapter(listAdapter);
		
        ListView lv = getListView();
        lv.setOnItemLongClickListener	
    		(new AdapterView.OnItemLongClickListener()
    			{
    			// A long press opens the leaderboard of that level; list positions start at 0 and
    			// levels at 1, so position 0 maps to level 1.
    			public boolean onItemLongClick (AdapterView<?> arg0, View v, int position, long id) 
    				{
                    if (Globals.getGoogleApiClient() != null)
    			        {
                        // These are the library's values for the all-time time span and the public
                        // collection.
                        int ALL_TIME = 2, PUBLIC = 0;
                        Intent intent = Games.Leaderboards.getLeaderboardIntent(Globals.getGoogleApiClient(),Globals.leaderboard(position+1),ALL_TIME,PUBLIC);
        				startActivityForResult(intent,1);
				        }
				    return true;
                    }
    			}
            );
		
	    
	    ImageButton settingsBut = (ImageButton)findViewById(R.id.btnSettings);
	    if (settingsBut != null)
		    {
		    settingsBut.setOnClickListener (new View.OnClickListener() 
				{	
				public void onClick (View v)
					{
					onPreferencesClicked(v);
					}
			    });
		    }

        ImageButton helpBut = (ImageButton)findViewById(R.id.btnHelp);
	    if (helpBut != null)
		    {
		    helpBut.setOnClickListener (new View.OnClickListener() 
				{	
				public void onClick (View v)
					{
					onHelpClicked(v);
					}
			    });
		    }

		    
        ImageButton achBut = (ImageButton)findViewById(R.id.btnAchievements);
	    if (achBut != null)
		    {
		    achBut.setOnClickListener (new View.OnClickListener() 
				{	
				public void onClick (View v)
					{
					onAchievementsClicked(v);
					}
			    });
			// Like the leaderboard and badge views below, this is hidden rather than disabled, so
			// the layout closes the gap when services are off.
			achBut.setVisibility(playServicesEnabled()?View.VISIBLE:View.GONE);
		    }

        ImageButton leaderBut = (ImageButton)findViewById(R.id.btnLeaderboards);
	    if (leaderBut != null)
		    {
		    leaderBut.setOnClickListener (new View.OnClickListener() 
				{	
				public void onClick (View v)
					{
					onLeaderboardsClicked(v);
					}
			    });
			leaderBut.setVisibility(playServicesEnabled()?View.VISIBLE:View.GONE);
		    }
		
        ImageButton serviceBut = (ImageButton)findViewById(R.id.lblPlayServices);
	    if (serviceBut != null)
			serviceBut.setVisibility(playServicesEnabled()?View.VISIBLE:View.GONE);
	    };
	    
    @Override
    protected void onDestroy()
    	{
        super.onDestroy();
        // Every activity shares the client through Globals, so leaving this screen disconnects it
        // for the rest of the app too.
        if (Globals.getGoogleApiClient() != null)
            {
            try
                {
                // Disconnect
                Globals.getGoogleApiClient().disconnect();
                }
            catch (Exception e)
                {
                }
	        }
    	}

    public void onOptionsClicked (View v)
    	{
    	// The popup uses the same menu resource as the options menu and sends each choice to
    	// onOptionsItemSelected, so both menus behave the same.
    	PopupMenu popup = new PopupMenu(this, v);
    	
        popup.setOnMenuItemClickListener
	        (new PopupMenu.OnMenuItemClickListener()
	    		{
	    		@Override
	    		public boolean onMenuItemClick (MenuItem item)
	    			{
	    			onOptionsItemSelected(item);
	    			return true;
                    }
            	}
            );

    	MenuInflater inflater = popup.getMenuInflater();
    	inflater.inflate(R.menu.droidplex_menu,popup.getMenu());
    	
    	// The two game service items are hidden only in the popup; onCreateOptionsMenu keeps all
    	// of its items.
    	if (!playServicesEnabled())
    	    {
    	    MenuItem ach = popup.getMenu().findItem(R.id.achievements);
    	    MenuItem lb  = popup.getMenu().findItem(R.id.leaderboards);
    	    if (ach != null) ach.setVisible(false);
    	    if (lb != null) lb.setVisible(false);
    	    }
    	
        popup.show();    		
    	}

    /**
     * Hook run after the game activity has been started; empty here, for subclasses to fill.
     */
    protected void onGameStart ()
    	{
    	}

	@Override
	protected void onListItemClick (ListView l, View v, int position, long id)
		{
		// A level that isPlayable rejects still opens, but as a trial. Its second argument to
		// setCurrentLevel is 60, which matches the 60-second limit the dialog promises; full
		// levels below pass 0.
		if (!Globals.isLevelPlayable(position + 1))
		    {
	        // The level is set before the dialog, so it is already current whatever button is
	        // chosen, Cancel included.
	        Globals.setCurrentLevel(position+1,60);
		    ((LevelListAdapter)getListAdapter()).notifyDataSetChanged();
	    	
		    // The final copy is needed because inside the listener "this" would be the listener,
		    // not the activity.
		    final DroidPlexStartActivity activity = this;
		    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		
		    builder.setTitle("Trial level");
			builder.setMessage("Gameplay for this trial level is limited to 60 seconds.")
			       .setCancelable(true)
			       .setPositiveButton
					   ("Continue",
				        new DialogInterface.OnClickListener()
							{
				            public void onClick (DialogInterface dialog, int id)
								{
								startGame();
								}
				           })
	               .setNeutralButton
					   ("Get Full", 
						new DialogInterface.OnClickListener()
							{
							public void onClick (DialogInterface dialog, int id)
								{
							    Intent i = new Intent(Intent.ACTION_VIEW); 
                                // Opens whatever address the getfullurl string holds with the
                                // system's view handler.
                                i.setData(Uri.parse(getString(R.string.getfullurl))); 
                                activity.startActivity(i); 
							    }
				        })
			       .setNegativeButton("Cancel",
					   new DialogInterface.OnClickListener()
							{
				            public void onClick (DialogInterface dialog, int id)
								{
							    }
				        });
								
			AlertDialog alert = builder.create();
    		
			alert.show();

		    return;
		    }

        // Same position-to-level offset as the long-press handler.
        Globals.setCurrentLevel(position+1,0);
	    ((LevelListAdapter)getListAdapter()).notifyDataSetChanged();
	    startGame();
		};

	protected void startGame ()
		{
		Intent intent = new Intent(this,DroidPlexGameActivity.class);
		
		this.startActivity(intent);
	    onGameStart();
		};
		
	protected void onStart ()
		{
		super.onStart();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplication());
		// A stored "0", or no value at all, marks the first run; every default is then written in
		// one commit. A non-numeric value would make parseInt throw.
		if (Integer.parseInt(sp.getString("zoom_level_2","0")) == 0)
			{
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("zoom_level_2","100");
			editor.putInt("vol_music",100);
			editor.putInt("vol_sound",100);
			editor.putBoolean("touch_controls",true);
			editor.putBoolean("reduce_timeshift",false);
			
            editor.putInt("key_action", KeyEvent.KEYCODE_SPACE);
            editor.putInt("key_up", KeyEvent.KEYCODE_DPAD_UP);
            editor.putInt("key_down", KeyEvent.KEYCODE_DPAD_DOWN);
            editor.putInt("key_left", KeyEvent.KEYCODE_DPAD_LEFT);
            editor.putInt("key_right", KeyEvent.KEYCODE_DPAD_RIGHT);
            
			// Stored explicitly so playServicesEnabled sees a real value rather than relying on
			// its default.
			editor.putBoolean("google_play_services",true);
			editor.putBoolean("show_tips",true);
			editor.commit();
			}
		};
	
    @Override
    public boolean onCreateOptionsMenu (Menu menu) 
    	{
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.droidplex_menu,menu);
        return true;
    	}

    public void onPreferencesClicked (View v)
    	{
		startActivity(new Intent(this,DroidPlexPreferencesActivity.class));
    	}
    
    public void onLeaderboardsClicked (View v)
    	{
		// The check is only for null; a client that exists but never connected still reaches the
		// intent call.
		if (Globals.getGoogleApiClient() != null)
			startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(Globals.getGoogleApiClient()),1);
		else
		    displayGameServicesFail();
    	}

    public void onAchievementsClicked (View v)
    	{
		if (Globals.getGoogleApiClient() != null)
			startActivityForResult(Games.Achievements.getAchievementsIntent(Globals.getGoogleApiClient()),1);
		else
		    displayGameServicesFail();
    	}
    	
    public void onHelpClicked (View v)
    	{
		startActivity(new Intent(this,DroidPlexHelpActivity.class));
    	}

	public void displayGameServicesFail ()
		{
		AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
		dlgAlert.setMessage("Unable to connect to Google Play Game Services");
		dlgAlert.setTitle("Game Services");
		dlgAlert.setPositiveButton("OK",null);
		dlgAlert.setCancelable(true);

		dlgAlert.create().show();
		}
    	
    /**
     * The list view is passed only because the click handlers take a View; none of them reads it.
     * Returning false for unknown ids lets the framework handle them.
     */
    public boolean onOptionsItemSelected (MenuItem item)
    	{
    	if (item.getItemId() == R.id.preferences)
    	    onPreferencesClicked(this.getListView());
    	else
        if (item.getItemId() == R.id.help)
    	    onHelpClicked(this.getListView());
    	else
    	if (item.getItemId() == R.id.leaderboards)
    	    onLeaderboardsClicked(this.getListView());
    	else
    	if (item.getItemId() == R.id.achievements)
    	    onAchievementsClicked(this.getListView());
    	else
    		return false;
    	
    	return true;
    	}
	}
