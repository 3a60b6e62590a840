package com.priderio.android.droidplex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DroidPlexGameActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
    }

    @Test
    public void tappingLevelOneOpensTheGameScreen() {
        GameDriver d = new GameDriver(1, 480, 800);
        assertEquals(61, d.murphy());
        assertEquals("001", d.text("levelNumberText"));
        assertEquals("-------WARM UP---------", d.text("levelNameText"));
        assertEquals("002", d.text("infotronsText"));
        assertEquals("00:00", d.text("gameTimeText"));
        assertNotNull(GameDriver.field(d.game, "keysRects"));
    }

    @Test
    public void keysMoveMurphyAndHeEatsInfotrons() {
        GameDriver d = new GameDriver(1, 480, 800);
        d.activity.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        d.frames(100);
        assertEquals(62, d.murphy());
        d.frames(200);
        assertEquals(63, d.murphy());
        d.activity.onKeyUp(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        d.frames(400);
        assertEquals(63, d.murphy());
        assertEquals(1, d.state().getInfotronsRequired());
        assertEquals("001", d.text("infotronsText"));
    }
}
