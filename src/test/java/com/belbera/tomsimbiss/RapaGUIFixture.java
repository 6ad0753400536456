/*
 * Starts the single-threaded applet before each test; PlayerFixture's tearDown stops it
 * afterwards.
 */
package com.belbera.tomsimbiss;

import static com.belbera.tomsimbiss.EngineTestSupport.SINGLE_THREADED;

import org.junit.Before;

/** The RapaGUI tests' fixture: a running player of a RapaGUI (single-threaded) applet. */
abstract class RapaGUIFixture extends PlayerFixture
{
	@Before
	public void setUp()
	{
		start(SINGLE_THREADED);
	}
}
