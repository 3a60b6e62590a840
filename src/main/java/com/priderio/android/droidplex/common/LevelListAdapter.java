/*
 * List adapter that shows one row per level name, coloured by state, with the level number, name
 * and best time. The current level is drawn in bold italic. It registers a Handler as a high-score
 * listener. Each score update is posted as a Message to that handler's thread, which calls
 * notifyDataSetChanged so the list redraws.
 */
package com.priderio.android.droidplex.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

// Levels list with score view adapter
class LevelListAdapter extends ArrayAdapter<String> {

    /**
     * Completed levels are drawn in green, playable but unfinished levels in amber, and locked
     * levels in blue.
     */
    int completedColour = Color.argb(0xFF, 0x00, 0xFF, 0x00);
    int incompleteColour = Color.argb(0xFF, 0xFF, 0xC8, 0x00);
    int lockedColour = Color.argb(0xFF, 0x28, 0x28, 0xFF);

    /**
     * Field initialisers run before the constructor body, so the handler already exists when it is
     * registered as a listener. It binds to the looper of the thread that creates the adapter.
     */
    Handler updatesHandler = new UpdatesHandler(this);

    LevelListAdapter(DroidPlexStartActivity menu, String[] levels) {
        super(menu, R.layout.menu_list_item, R.id.level_name, levels);

        // receive updates for scores
        GameHighScores scores = Globals.getHighScores(getContext());
        scores.addListener((GameHighScores.HighScoresListener) updatesHandler);
    }

    /**
     * Position 0 is level 1. convertView is reused when present; otherwise the row layout is
     * inflated. The colour starts as locked, becomes incomplete if the level is playable, and
     * becomes completed if a playable level also has a best time other than NULL_TIME.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = new LinearLayout(getContext());

        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = (LinearLayout) vi.inflate(R.layout.menu_list_item, parent, false);
        } else {
            row = (LinearLayout) convertView;
        }

        if (row != null) {
            int levelNumber = -1;

            int currentColour = lockedColour;

            levelNumber = position + 1;

            int bestTime = Globals.getHighScores(getContext()).getBestTime(
                    0, 0, levelNumber);

            if (Globals.isLevelPlayable(levelNumber)) {
                currentColour = incompleteColour;
                if (bestTime != GameHighScores.NULL_TIME) {
                    currentColour = completedColour;
                }
            }

            TextView levelNum = (TextView) row.findViewById(R.id.level_num);
            TextView levelName = (TextView) row.findViewById(R.id.level_name);
            TextView levelTime = (TextView) row.findViewById(R.id.level_time);

            if (levelNum != null) {
                // Zero-pads the number to three digits: level 7 becomes "007".
                String levelNumText = String.format("%03d", levelNumber);
                levelNum.setText(levelNumText);
                levelNum.setTextColor(currentColour);
                // Only the row for the current level is bold italic. Every other row is reset to
                // normal, which matters because reused rows keep their old style.
                levelNum.setTypeface(levelNum.getTypeface(), (levelNumber ==
                        Globals.getCurrentLevel() ? Typeface.BOLD_ITALIC : Typeface.NORMAL));
            }

            if (levelName != null) {
                levelName.setText(getItem(position));
                levelName.setTextColor(currentColour);
                levelName.setTypeface(levelNum.getTypeface(), (levelNumber ==
                        Globals.getCurrentLevel() ? Typeface.BOLD_ITALIC : Typeface.NORMAL));
            }

            if (levelTime != null || !Globals.isLevelPlayable(levelNumber)) {
                // A level that is not playable shows "Trial" instead of a time.
                if (!Globals.isLevelPlayable(levelNumber)) {
                    levelTime.setText("Trial");
                } else {
                    levelTime.setText(GameHighScores.getFormattedTimeValue(bestTime));
                }
                levelTime.setTypeface(levelNum.getTypeface(), (levelNumber ==
                        Globals.getCurrentLevel() ? Typeface.BOLD_ITALIC : Typeface.NORMAL));
                levelTime.setTextColor(currentColour);
            }
        }
        return row;
    }

    class UpdatesHandler extends Handler implements GameHighScores.HighScoresListener {
        LevelListAdapter parent = null;

        public UpdatesHandler(LevelListAdapter parent) {
            this.parent = parent;
        }

        /**
         * The level and time are packed into the message, but handleMessage ignores them and
         * refreshes the whole list. Posting through the Handler moves the refresh onto the thread
         * whose looper the handler uses, whichever thread this callback runs on.
         */
        public void onUpdate(int userId, int levelSetId, int levelNumber, int bestTime) {
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putInt("level", levelNumber);
            data.putInt("time", bestTime);
            msg.setData(data);
            sendMessage(msg);
        }

        public void handleMessage(Message message) {
            parent.notifyDataSetChanged();
        }
    }
}
