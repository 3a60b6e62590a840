/*
 * Holds one level: a grid of one byte per tile in row-major order (width times height), level-wide
 * flags, and up to ten special ports. Ports are decoded from 6-byte records, and their position is
 * split into x and y using the level's current width. Because of this, width must be correct
 * before addSpecialPort is called. getSpecialPortData finds a port by its tile index through a
 * linear scan.
 */
package com.priderio.android.droidplex.common;

public class LevelData {

    private int m_number;
    private String m_name;
    private int m_width;
    private int m_height;
    /**
     * One byte per tile. getTile reads each one back as an unsigned value from 0 to 255.
     */
    private byte[] m_tiles;
    private SpecialPort[] m_specialPorts;
    private boolean m_hasGravity;
    private boolean m_freezeZonks;
    private int m_infotronsRequired;

    public LevelData(int number, String name, int width, int height) {
        this.m_number = number;
        // Ten fixed slots. An addSpecialPort call with an index outside 0 to 9 throws.
        m_specialPorts = new LevelData.SpecialPort[10];
        // The array is sized once here. setWidth and setHeight do not resize it; only setTiles
        // replaces it.
        m_tiles = new byte[width * height];
        m_name = name;
        m_width = width;
        m_height = height;
    }

    public int getNumber() {
        return m_number;
    }

    public String getName() {
        return m_name;
    }

    public int getWidth() {
        return m_width;
    }

    public int getHeight() {
        return m_height;
    }

    public byte[] getTiles() {
        return m_tiles;
    }

    /**
     * Computes the row-major index from the coordinates. With width 60, (3, 2) gives 123. Only the
     * final index is range-checked, so an x past the width runs into the next row: (61, 0) gives
     * 61, which is the tile at (1, 1).
     */
    public int getTileIndex(int itemPosX, int itemPosY) {
        int index = (itemPosY * m_width) + itemPosX;

        // out of range positions map to the first tile
        if (m_tiles.length <= index || index < 0) {
            index = 0;
        }
        return index;
    }

    public int getTile(int itemPosX, int itemPosY) {
        int index = getTileIndex(itemPosX, itemPosY);

        // The mask turns a signed byte into an unsigned one, so a stored -1 reads back as 255.
        return m_tiles[index] & 0x000000FF;
    }

    public boolean hasGravity() {
        return m_hasGravity;
    }

    public boolean getFreezeZonks() {
        return m_freezeZonks;
    }

    public int getInfotronsRequired() {
        return m_infotronsRequired;
    }

    /**
     * Slots never filled by addSpecialPort are null and are skipped. The method returns null if no
     * port matches the index.
     */
    public LevelData.SpecialPort getSpecialPortData(int index) {
        LevelData.SpecialPort port = null;

        for (LevelData.SpecialPort p : m_specialPorts) {
            if (p != null && p.getIndex() == index) {
                port = p;
                break;
            }
        }

        return port;
    }

    public void setName(String name) {
        m_name = name;
    }

    public void setWidth(int width) {
        m_width = width;
    }

    public void setHeight(int height) {
        m_height = height;
    }

    public void setTiles(byte[] tiles) {
        m_tiles = tiles;
    }

    public void setHasGravity(boolean hasGravity) {
        m_hasGravity = hasGravity;
    }

    public void setFreezeZonks(boolean freezeZonks) {
        m_freezeZonks = freezeZonks;
    }

    public void setInfotronsRequired(int infotronsRequired) {
        m_infotronsRequired = infotronsRequired;
    }

    /**
     * The slot index is the record's position and is unrelated to the port's tile index.
     * getSpecialPortData searches by tile index, not by slot. Adding to the same slot twice
     * replaces the earlier port.
     */
    public void addSpecialPort(int index, byte[] specials) {
        m_specialPorts[index] = new LevelData.SpecialPort(this, specials);
    }

    /**
     * A non-static inner class, so each port also holds a reference to the LevelData that created
     * it. Both constructors take the level explicitly to read its width.
     */
    public class SpecialPort {

        private int m_index;
        private int m_xPos;
        private int m_yPos;
        private boolean m_hasGravity;
        private boolean m_freezeZonks;
        private boolean m_freezeEnemy;

        public SpecialPort(LevelData levelData, int xPos, int yPos, boolean hasGravity,
                boolean freezeZonks, boolean freezeEnemy) {
            // Uses the level width at construction time. A later setWidth does not update this
            // index or the x/y values.
            m_index = levelData.getWidth() * yPos + xPos;
            m_xPos = xPos;
            m_yPos = yPos;
            m_hasGravity = hasGravity;
            m_freezeZonks = freezeZonks;
            m_freezeEnemy = freezeEnemy;
        }

        /**
         * Any length other than 6 leaves every field at its default: index 0 and all flags false.
         * The sixth byte is not read.
         */
        public SpecialPort(LevelData levelData, byte[] data) {
            if (data.length == 6) {
                // big-endian location, stored as twice the tile index
                int location = data[0] & 0x000000FF;
                location *= 256;
                location += data[1] & 0x000000FF;
                location /= 2;
                m_index = location;
                m_xPos = location % levelData.getWidth();
                // Integer division already truncates, so Math.floor does not change the value.
                m_yPos = (int) Math.floor(location / levelData.getWidth());
                m_hasGravity = (data[2] != 0);
                m_freezeZonks = (data[3] != 0);
                m_freezeEnemy = (data[4] != 0);
            }
        }

        public int getIndex() {
            return m_index;
        }

        public int getXPos() {
            return m_xPos;
        }

        public int getYPos() {
            return m_yPos;
        }

        public boolean hasGravity() {
            return m_hasGravity;
        }

        public boolean freezeZonks() {
            return m_freezeZonks;
        }

        public boolean freezeEnemy() {
            return m_freezeEnemy;
        }

        public void setXPos(int xPos) {
            m_xPos = xPos;
        }

        public void setYPos(int yPos) {
            m_yPos = yPos;
        }

        public void setHasGravity(boolean hasGravity) {
            m_hasGravity = hasGravity;
        }

        public void setFreezeZonks(boolean freezeZonks) {
            m_freezeZonks = freezeZonks;
        }

        public void setFreezeEnemy(boolean freezeEnemy) {
            m_freezeEnemy = freezeEnemy;
        }
    }

}
