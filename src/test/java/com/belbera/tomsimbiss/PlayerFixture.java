/*
 * Gives the player tests a shared player. start launches the named applet and keeps its controller
 * in player, and tearDown stops it after each test.
 */
package com.belbera.tomsimbiss;

import static com.belbera.tomsimbiss.EngineTestSupport.startPlayer;
import static com.belbera.tomsimbiss.EngineTestSupport.stopPlayer;

import org.junit.After;
import org.robolectric.android.controller.ActivityController;

/** The player tests' fixture: the player that a test starts, ended after each test. */
abstract class PlayerFixture
{
	ActivityController<HollywoodDelegate> player;

	@After
	public void tearDown()
	{
		stopPlayer(player);
	}

	HollywoodDelegate start(String applet)
	{
		player = startPlayer(applet);
		return player.get();
	}
}
