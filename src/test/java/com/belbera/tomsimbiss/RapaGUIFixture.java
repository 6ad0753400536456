package com.belbera.tomsimbiss;

import static com.belbera.tomsimbiss.EngineTestSupport.SINGLE_THREADED;
import static com.belbera.tomsimbiss.EngineTestSupport.startPlayer;
import static com.belbera.tomsimbiss.EngineTestSupport.stopPlayer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.android.controller.ActivityController;

/** The RapaGUI tests' fixture: a running player of a RapaGUI (single-threaded) applet. */
abstract class RapaGUIFixture
{
	ActivityController<HollywoodDelegate> player;

	@Before
	public void setUp()
	{
		player = startPlayer(SINGLE_THREADED);
	}

	@After
	public void tearDown()
	{
		stopPlayer(player);
	}
}
