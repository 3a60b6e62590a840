/*
 * Reads fixed-size 1536-byte level records from a byte stream and either builds one LevelData from
 * a record or collects the 23-byte name of every record. loadLevel skips to the requested record
 * and fills a whole record with readFully. loadLevelFromData then slices the tiles, flags, counts
 * and special-port entries out of the record at fixed offsets. getLevelNames jumps from name to
 * name, one record apart. Skips are relative to the stream's current position, so the stream must
 * start at the first record. An IOException ends either method quietly, giving null or the names
 * read so far.
 */
package com.priderio.android.droidplex.common;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class LevelsDatLoader {
    /**
     * Level n starts at byte (n-1)*1536 of the stream.
     */
    private static final int LEVEL_BYTES = 1536;
    /**
     * One tile byte per grid cell, row data for the 60x24 grid (60*24 = 1440).
     */
    private static final int TILES_BYTES = 1440;
    private static final int NAME_BYTES = 23;
    private static final int SPECIAL_BYTES = 6;
    private static final int HAS_GRAVITY_OFFSET = 1444;
    private static final int NAME_OFFSET = 1446;
    private static final int FREEZE_ZONKS_OFFSET = 1469;
    private static final int NUM_INFOTRONS_OFFSET = 1470;
    private static final int NUM_SPECIAL_OFFSET = 1471;
    /**
     * Up to ten port entries of SPECIAL_BYTES each, so they can span bytes 1472 to 1531 of a
     * record.
     */
    private static final int NUM_SPECIAL = 10;
    private static final int SPECIAL_OFFSET = 1472;

    private static final int LEVEL_WIDTH = 60;
    private static final int LEVEL_HEIGHT = 24;

    public static LevelData loadLevel(InputStream levelsStream, int levelNum) {
        LevelData level = null;
        byte[] levelData = new byte[LEVEL_BYTES];
        // levelNum is 1-based: level 1 skips 0 bytes and level 3 skips 3072.
        long bytesToSkip = (levelNum - 1) * LEVEL_BYTES;

        try {
            levelsStream.skip(bytesToSkip);
            // A short read, for example past the last record, leaves level null, as does an
            // IOException, so callers get null for a missing level.
            if (readFully(levelsStream, levelData) == LEVEL_BYTES) {
                level = loadLevelFromData(levelNum, levelData);
            }
        } catch (IOException e) {
        }

        return level;
    }

    public static Vector<String> getLevelNames(InputStream levelsStream, boolean trim) {
        Vector<String> levelNames = new Vector<>();
        byte[] levelName = new byte[NAME_BYTES];
        String str; 
        int nameStartPos, nameLen;

        try {
            // After each name, skipping 1536-23 bytes lands on the next name: 1446+23+1513 = 2982
            // = 1536+1446.
            levelsStream.skip(NAME_OFFSET);
            while (readFully(levelsStream, levelName) == NAME_BYTES) {
                str = new String(levelName);
                nameStartPos = 0;
                nameLen = NAME_BYTES;
                if (trim) {
                    // Trimming works on raw bytes. Leading and trailing '-' padding is dropped,
                    // and a name made only of dashes becomes empty because the second loop stops
                    // at nameStartPos.
                    while (nameStartPos < nameLen && levelName[nameStartPos] == '-') {
                        nameStartPos++;
                    }
                    while (nameLen > nameStartPos && levelName[nameLen - 1] == '-') {
                        nameLen--;
                    }
                }
                str = str.substring(nameStartPos, nameLen);
                levelNames.add(str);
                // only moves forward the distance left to get to the
                //  next NAME_OFFSET
                levelsStream.skip(LEVEL_BYTES - NAME_BYTES);
            }
        } catch (IOException e) {
        }

        return levelNames;
    }

    /**
     * Reads until the buffer is full or the stream ends, since one read call may return less.
     */
    private static int readFully(InputStream in, byte[] buffer) throws IOException {
        int total = 0, count;
        // Stops when the buffer is full or when read returns 0 or -1, so a result below
        // buffer.length means the stream ran out.
        while (total < buffer.length && (count = in.read(buffer, total, buffer.length - total)) > 0) {
            total += count;
        }
        return total;
    }

    private static LevelData loadLevelFromData(int levelNum, byte[] levelData) {
        LevelData level = null;

        if (levelData.length == LEVEL_BYTES) {
            level = new LevelData(levelNum, new String(getSubArray(levelData, NAME_OFFSET, NAME_BYTES)), LEVEL_WIDTH, LEVEL_HEIGHT);
            level.setTiles(getSubArray(levelData, 0, TILES_BYTES));
            level.setFreezeZonks(levelData[FREEZE_ZONKS_OFFSET] != 0);
            level.setHasGravity(levelData[HAS_GRAVITY_OFFSET] != 0);
            // Masking reads the byte as unsigned 0..255, so a stored byte of -56 gives 200
            // required infotrons.
            level.setInfotronsRequired(levelData[NUM_INFOTRONS_OFFSET] & 0xFF);
            int specialPorts = levelData[NUM_SPECIAL_OFFSET] & 0xFF;
            int offset = SPECIAL_OFFSET;
            // The stored count is capped at NUM_SPECIAL. A count of 12 reads only entries 0..9,
            // and entry i is taken from offset 1472 + 6*i.
            for (int i = 0; i < specialPorts && i < NUM_SPECIAL; i++) {
                level.addSpecialPort(i, getSubArray(levelData, offset, SPECIAL_BYTES));
                offset += SPECIAL_BYTES;
            }
        }

        return level;
    }

    public static byte[] getSubArray(byte[] src, int startpos, int len) {
        byte[] subarray = new byte[len];
        System.arraycopy(src, startpos, subarray, 0, len);
        return subarray;
    }
}
