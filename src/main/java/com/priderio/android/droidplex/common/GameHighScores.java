/*
 * Keeps each level's best completion time, in seconds, in a SQLite database, together with a small
 * key/value meta table. On first use it loads the best times of one user and level set into a map
 * held in memory. Reads go through that map. setBestTime writes a new record to both the table and
 * the map, tells the registered listeners, and submits the score to the game service leaderboards.
 * The static updateAchievements turns the play counters kept in Globals into game service events
 * and achievement steps, then resets the kill and collection counters.
 */
package com.priderio.android.droidplex.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.android.gms.games.Games;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GameHighScores
    extends SQLiteOpenHelper
    {
    /**
     * Time used for a level with no recorded time; getFormattedTimeValue shows it as "--:--".
     */
    public static final int NULL_TIME = -1;

    /**
     * Notified by setBestTime only when a new record is stored, not on every completed level.
     */
    public interface HighScoresListener
    	{
    	public void onUpdate (int user_id, int levelset_id, int level, int value);
    	}

    /**
     * Maps level number to best time. It is null until initialise runs, and holds the rows of the
     * user and level set given on that first call.
     */
    private Map<Integer,Integer> timeCache;
    /**
     * A HashSet, so adding the same listener twice keeps one copy and the order of notification is
     * not defined.
     */
    private Set<HighScoresListener> listeners = new HashSet<HighScoresListener>();
	
	public GameHighScores (Context context)
		{
		// Schema version 3; on older databases onUpgrade adds whatever they lack.
		super(context,"droidplex",null,3);
		}
    
    public void addListener (HighScoresListener listener)
    	{
    	listeners.add(listener);
    	}

	@Override
	public void onCreate (SQLiteDatabase db)
		{
		db.execSQL("CREATE TABLE highscores (user_id INT, levelset_id INT, level_number INT, best_time INT, score_posted INT, achievement_posted INT);");
		db.execSQL("CREATE TABLE meta (key VARCHAR, value VARCHAR);");
		}

    @Override
	public void onUpgrade (SQLiteDatabase db, int oldVer, int newVer)
		{
		// Version 1 tables lack the posted flags; they are added and every old row is set to 0, so
		// syncroniseAll will resubmit them.
		if (oldVer < 2)
		    {
			db.execSQL("ALTER TABLE highscores ADD COLUMN score_posted INT;");
			db.execSQL("ALTER TABLE highscores ADD COLUMN achievement_posted INT;");
			
			ContentValues values = new ContentValues();
			values.put("score_posted",0);
			values.put("achievement_posted",0);

			db.update("highscores",values,null,null);
		    }

		// The meta table only exists from version 3, so both version 1 and version 2 databases
		// create it here.
		if (oldVer < 3)
		    {
		    db.execSQL("CREATE TABLE meta (key VARCHAR, value VARCHAR);");
		    }
		}

	public String getValue (String key, String defaultValue)
	    {   
		SQLiteDatabase db = getReadableDatabase();
		
		String[] selectionArgs = { key };
		Cursor cursor =
				db.rawQuery("SELECT * from meta WHERE key = ?",selectionArgs);
	
		String value = defaultValue;
		if (cursor.getCount() != 0)
		    {
			cursor.moveToPosition(0);
			// Column 1 is value, following the column order in the CREATE statement; if several
			// rows matched, only the first would be read.
			value = cursor.getString(1);
			}
		cursor.close();
		
		return value;
	    }

	public void setValue (String key, String value)
	    {   
		SQLiteDatabase db = getWritableDatabase();
		
		String[] whereArgs = { key };
		// Deleting before inserting keeps at most one row per key, which getValue relies on.
		db.delete("meta","key = ?",whereArgs);

		ContentValues values = new ContentValues();
		values.put("key",key);
		values.put("value",value);
		
		db.insert("meta",null,values);
	    }

	public int getTimeValue (int hours, int mins, int secs)
	    {
		// Example: 1, 2 and 5 give 3600 + 120 + 5 = 3725 seconds.
		return hours * 3600 + mins * 60 + secs;
		}

    public static int getLeaderboardId (int levelset, int level)
    	{
    	// Only level set 0 has ids. Levels 1–7 and 8–111 use separate bases, so level 3 gives
    	// 761436 and level 8 gives 762996; anything else gives 0.
    	if (levelset == 0)
    	    {
    	    if (level > 0 && level <= 7)
    	        return 761406 + level * 10;
    	        
    	    if (level > 7 && level <= 111)
    	        return 762916 + level * 10;
    	    }
    	
    	return 0;
    	}

    public static int getAchievementId (int levelset, int level)
    	{
    	// Unlike getLeaderboardId, the level is not range-checked here; level 2 gives 1004452.
    	if (levelset == 0)
    	    return 1004432 + level * 10;
    	
    	return 0;
    	}

	public static String getFormattedTimeValue (int curBestTime)
	    {
		String d = "--:--";
		
		if (curBestTime != NULL_TIME)
		    {
			int hours = curBestTime / 3600;
			int mins = (curBestTime % 3600) / 60;
			int secs = (curBestTime % 60);
			
			// Hours are folded into the minutes field, so 3725 seconds shows as "62:05", not
			// "1:02:05".
			d = String.format("%02d:%02d",hours * 60 + mins,secs);
			}
		
		return d;
		}

    public void setBestTime (int user_id, int levelset_id, int level, int time)
    	{
    	// Loads the cache before the playable check, so even a rejected call fills it.
    	initialise(user_id,levelset_id);
    	
        if (!Globals.isLevelPlayable(level))
            return;
    	    	
    	// Does the time beat an existing record?
    	int lastBestTime = getBestTime(user_id,levelset_id,level);
    	// Only a strictly lower time replaces a record; a time equal to the record is not written.
    	if (lastBestTime == NULL_TIME || time < lastBestTime)
	    	{
	    	SQLiteDatabase db = getWritableDatabase();
	    	
	    	// Delete any existing
	    	String[] whereArgs = new String[] {Integer.toString(user_id),Integer.toString(levelset_id),Integer.toString(level)};
	    	// Delete, then insert, keeps one row per user, level set and level; the new row starts
	    	// with both posted flags at 0.
	    	db.delete("highscores","user_id = ? AND levelset_id = ? AND level_number = ?",whereArgs);
	    	
	    	// Add new score
		    ContentValues values = new ContentValues();
		    values.put("user_id",user_id);
		    values.put("levelset_id",levelset_id);
		    values.put("level_number",level);
		    values.put("best_time",time);
		    values.put("score_posted",0);
		    values.put("achievement_posted",0);
		    
		    db.insert("highscores",null,values);

			// Update cache with new value
	    	timeCache.put(level,time);

	    	// Listeners hear only of new records, after both the database and the cache hold the
	    	// value.
	    	updateListeners(user_id,levelset_id,level,time);
	    	}

        // Update Google Play
        postScore(user_id, levelset_id, level,time);
        // The score is posted on every playable completion, whether or not it set a record.
        postAchievements(user_id, levelset_id);
    	}

    public void syncroniseAll (int user_id, int levelset_id)
    	{
	    SQLiteDatabase db = getReadableDatabase();
    		
	    String[] selectionArgs =
		    new String[] {Integer.toString(user_id),Integer.toString(levelset_id)};

	    Cursor cursor =
			    db.rawQuery("SELECT level_number, best_time FROM highscores WHERE user_id = ? AND levelset_id = ? AND (score_posted = 0 OR achievement_posted = 0)",selectionArgs);

		for (int i = 0; i < cursor.getCount(); i++)
	    	{
		    cursor.moveToPosition(i);
		    postScore(user_id,levelset_id,cursor.getInt(0),cursor.getInt(1));
		    }
		
		if (Globals.getGoogleApiClient() != null && cursor.getCount() > 0)
		    Games.Leaderboards.submitScore(Globals.getGoogleApiClient(),Globals.leaderboard(0), cursor.getCount());

		postAchievements(user_id, levelset_id);
		cursor.close();
        }

    public void postScore (int user_id, int levelset_id, int level, int time)
    	{
        if (Globals.getGoogleApiClient() != null)
            {
            try
                {
                // Times are kept in seconds, so they are multiplied by 1000 for milliseconds. Each
                // post also refreshes board 0 with the total number of completed levels; any
                // exception is dropped, so a failed post leaves nothing to retry.
                Games.Leaderboards.submitScore(Globals.getGoogleApiClient(),Globals.leaderboard(level), time*1000);
                Games.Leaderboards.submitScore(Globals.getGoogleApiClient(),Globals.leaderboard(0), getNumLevelsCompleted(0,0,0));
                }
            catch (Exception e)
                {
                }
            }
        }
    
    public void postAchievements (int user_id, int levelset_id)
        {
        }

    public void setScorePosted (int user_id, int levelset_id, int level)
    	{
	    SQLiteDatabase db = getWritableDatabase();
    		
		ContentValues values = new ContentValues();
		values.put("score_posted",1);
		
	    String[] whereArgs =
			    new String[] {Integer.toString(user_id),Integer.toString(levelset_id),Integer.toString(level)};   	

		// Sets the flag on the single row for that user, level set and level; no row changes if
		// there is no record.
		db.update("highscores",values,"user_id = ? AND levelset_id = ? AND level_number = ?",whereArgs);
		}

    public void setAchievementPosted (int user_id, int levelset_id, int level)
    	{
	    SQLiteDatabase db = getWritableDatabase();
    		
		ContentValues values = new ContentValues();
		values.put("achievement_posted",1);
		
	    String[] whereArgs =
			    new String[] {Integer.toString(user_id),Integer.toString(levelset_id),Integer.toString(level)};   	

		db.update("highscores",values,"user_id = ? AND levelset_id = ? AND level_number = ?",whereArgs);
		}
    	
	static public void updateAchievements (Context context)
		{
		if (Globals.getGoogleApiClient() != null)
			{
            boolean success = Globals.lastLevelSuccess;
            // The time in Globals is in seconds; the event wants milliseconds.
            int gameTimeMs = Globals.lastLevelTime * 1000;
			
            try
                {
			    // Events
			    if (success)
					Games.Events.increment(Globals.getGoogleApiClient(),context.getString(R.string.event_level_completion),1);

				Games.Events.increment(Globals.getGoogleApiClient(),context.getString(R.string.event_level_attempt),1);
				
				if (gameTimeMs > 0)
	        		Games.Events.increment(Globals.getGoogleApiClient(),context.getString(R.string.event_total_time_played), gameTimeMs);
					
				// Whole minutes go to the achievements and the remaining seconds carry over.
				// Example: a carry of 40 plus 95 makes 135, which sends 2 minutes and keeps 15
				// seconds.
				Globals.secondsPlayed += gameTimeMs / 1000;
				
				int mins = Globals.secondsPlayed / 60;
				
				Globals.secondsPlayed = Globals.secondsPlayed % 60;
				
				if (mins > 0)
		            {
					Games.Achievements.increment(Globals.getGoogleApiClient(),context.getString(R.string.achievement_addict),mins);
					Games.Achievements.increment(Globals.getGoogleApiClient(),context.getString(R.string.achievement_having_fun_yet),mins);
					}
					
				if (Globals.infotronsConsumed > 0)
					{
					Games.Events.increment(Globals.getGoogleApiClient(),context.getString(R.string.event_infotrons_consumed), Globals.infotronsConsumed);
					
					Games.Achievements.increment(Globals.getGoogleApiClient(),context.getString(R.string.achievement_collector),Globals.infotronsConsumed);
					Games.Achievements.increment(Globals.getGoogleApiClient(),context.getString(R.string.achievement_too_much_info),Globals.infotronsConsumed);
					}
											
				if (Globals.snikSnaksKilled > 0)
					{
	            	Games.Events.increment(Globals.getGoogleApiClient(),context.getString(R.string.event_sniksnaks_destroyed), Globals.snikSnaksKilled);
					
					Games.Achievements.increment(Globals.getGoogleApiClient(),context.getString(R.string.achievement_killa),Globals.snikSnaksKilled);
					}
	            
	            if (Globals.electronsKilled > 0)
	            	Games.Events.increment(Globals.getGoogleApiClient(),context.getString(R.string.event_electrons_destroyed), Globals.electronsKilled);

	            if (success)
	                {
					if (Globals.getCurrentLevel() == 1)
						Games.Achievements.unlock(Globals.getGoogleApiClient(),context.getString(R.string.achievement_warm_up));
					
					// s7 counts completed levels up to 7 and s111 those up to 111; "fifty" is
					// capped at 50 steps, and "lite_weight" is set only once all seven early
					// levels are done.
					int  s7 = Globals.getHighScores(null).getNumLevelsCompleted(0,0,7);
			        int s111 = Globals.getHighScores(null).getNumLevelsCompleted(0,0,111);
					if (s111 > 0)
			            {
			            Games.Achievements.setSteps(Globals.getGoogleApiClient(),context.getString(R.string.achievement_fifty),Math.min(50,s111));
			            Games.Achievements.setSteps(Globals.getGoogleApiClient(),context.getString(R.string.achievement_brainman),s111);
			            }
			            
					if (s7 == 7)
			            Games.Achievements.setSteps(Globals.getGoogleApiClient(),context.getString(R.string.achievement_lite_weight),7);
	                }
				}
			catch (Exception e)
				{
				}
			}

		// Clear down dynamic counters
        Globals.snikSnaksKilled = 0;
        // These counters are cleared even when there is no client or a call threw, so a session's
        // counts are never sent twice; secondsPlayed keeps its carry.
        Globals.electronsKilled = 0;
        Globals.infotronsConsumed = 0;
        }
    
    public int getBestTime (int user_id, int levelset_id, int level)
    	{
    	initialise(user_id,levelset_id);
    	int result = NULL_TIME;

    	if (timeCache.containsKey(level))
    		result = timeCache.get(level);
    	
    	return result;
    	}
    
    public int getNumLevelsCompleted (int user_id, int levelset_id, int upTo)
    	{
    	initialise(user_id,levelset_id);
    	
    	int res = 0;
    	// Zero or a negative value means no upper limit. With cached levels 2, 5 and 9, an upTo of
    	// 7 gives 2, and 0 gives 3.
    	if (upTo <= 0) upTo = 9999999;
    	
    	for (Integer level : timeCache.keySet())
    		if (level <= upTo)
    		    res++;
    	
    	return res;
    	}
    
    public String getFormattedBestTime(int userId, int levelSetId, int level) {
        int bestTime = getBestTime(userId, levelSetId, level);
        return getFormattedTimeValue(bestTime);
    }

	private void initialise (int user_id, int levelset_id)
		{
    	// The database is read only when the cache is empty; later calls with other ids reuse the
    	// map loaded on the first call.
    	if (timeCache == null)
    		{
	    	timeCache = new HashMap<Integer,Integer>();

	    	requery(user_id,levelset_id);
    		}
		}

	private void requery (int user_id, int levelset_id)
		{
		SQLiteDatabase db = getWritableDatabase();
    		
	    String[] selectionArgs =
		    new String[] {Integer.toString(user_id),Integer.toString(levelset_id)};

	    Cursor cursor =
			    db.rawQuery("SELECT level_number, best_time FROM highscores WHERE user_id = ? AND levelset_id = ?",selectionArgs);

		// The map is cleared before filling, so it mirrors the selected rows exactly; levels are
		// the keys and best times the values.
		timeCache.clear();

		for (int i = 0; i < cursor.getCount(); i++)
	    	{
		    cursor.moveToPosition(i);
		    timeCache.put(cursor.getInt(0),cursor.getInt(1));
		    }

		cursor.close();
		}

	private void updateListeners (int user_id, int levelset_id, int level, int value)
		{
		// Listeners run in order on the calling thread, inside setBestTime.
		for (HighScoresListener listener : listeners)
			listener.onUpdate(user_id,levelset_id,level,value);
		}
    }
