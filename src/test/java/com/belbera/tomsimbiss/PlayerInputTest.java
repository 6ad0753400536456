/*
 * Checks how the player turns Android input into engine calls. Each test starts a single-threaded
 * player, opens a display with handle 7 through DisplayTest.open, and dispatches touch, mouse, key
 * or sensor events to the surface or the activity. It then compares the logged engine calls, each
 * of which ends with the handle. event builds MotionEvents with fixed coordinates so that the
 * expected strings can be written out in full. touches trims touch calls down to their first four
 * arguments.
 */
package com.belbera.tomsimbiss;

import static com.belbera.tomsimbiss.DisplayTest.engineCallsStartingWith;
import static com.belbera.tomsimbiss.DisplayTest.open;
import static com.belbera.tomsimbiss.EngineTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class PlayerInputTest
{
	/**
	 * The running player's controller. tearDown stops it even when a test fails.
	 */
	private ActivityController<HollywoodDelegate> c;

	@After
	public void tearDown()
	{
		stopPlayer(c);
	}

	/** A motion event of the given fingers (or mouse, when source is SOURCE_MOUSE) at x = 10, 30, ... and y = 20. */
	private static MotionEvent event(int action, int pointers, int source, int tool, int buttons)
	{
		// Worked: with two pointers the fingers sit at (10,20) and (30,20) and have pointer ids 0
		// and 1.
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[pointers];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
		for (int i = 0; i < pointers; i++)
		{
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = tool;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = 10 + 20 * i;
			coords[i].y = 20;
			coords[i].pressure = 1;
		}
		// buttons also sets the wheel direction. -1 gives a VSCROLL of -1, and Math.max below
		// turns it into no buttons; any other value gives a VSCROLL of 1.
		coords[0].setAxisValue(MotionEvent.AXIS_VSCROLL, buttons == -1 ? -1 : 1);
		// The arguments are down time 100, event time 200, meta state 0, the button state, x and y
		// precision 1, device id 0, edge flags 0, the source and flags 0.
		return MotionEvent.obtain(100, 200, action, pointers, props, coords, 0, Math.max(buttons, 0), 1, 1, 0, 0,
			source, 0);
	}

	private static MotionEvent touch(int action, int pointers)
	{
		return event(action, pointers, InputDevice.SOURCE_TOUCHSCREEN, MotionEvent.TOOL_TYPE_FINGER, 0);
	}

	@Test
	public void sendsTouchesOfSeveralFingersWithTheDisplaysHandle()
	{
		c = startPlayer(SINGLE_THREADED);
		HollywoodSurface s = open("One", 7, false);
		s.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1));
		// The pointer index in the action bits says that the second finger, index 1, went down.
		s.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2));
		s.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 2));
		s.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2));
		s.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 1));

		// Only the first finger at (10,20) drives the mouse, so five events give three mouse
		// calls. The flag before the handle is true here for touch and false in the mouse test.
		assertEquals(Arrays.asList("onNativeMouse(1,10,20,1,true,7)", "onNativeMouse(1,10,20,-1,true,7)",
			"onNativeMouse(1,10,20,0,true,7)"), engineCallsStartingWith("onNativeMouse"));
		// action, x, y, pointer id of each finger
		assertEquals(Arrays.asList("0,10,20,0", "2,10,20,0", "0,30,20,1", "2,10,20,0", "2,30,20,1", "2,10,20,0",
			"1,30,20,1", "1,10,20,0"), touches());
		// Every touch call must carry the display's handle as its last argument.
		for (String call : engineCallsStartingWith("onNativeTouch"))
		{
			assertTrue(call, call.endsWith(",7)"));
		}
	}

	private static List<String> touches()
	{
		List<String> list = new ArrayList<String>();
		for (String call : engineCallsStartingWith("onNativeTouch("))
		{
			// The prefix is cut off before splitting, so args[0] is the first argument. Anything
			// after the pointer id is ignored here, since the handle is checked separately.
			String[] args = call.substring("onNativeTouch(".length()).split(",");
			list.add(args[0] + "," + args[1] + "," + args[2] + "," + args[3]);
		}
		return list;
	}

	@Test
	public void sendsMouseButtonsHoverAndWheel()
	{
		c = startPlayer(SINGLE_THREADED);
		HollywoodSurface s = open("One", 7, false);
		int mouse = MotionEvent.TOOL_TYPE_MOUSE;
		s.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 1, InputDevice.SOURCE_MOUSE, mouse, MotionEvent.BUTTON_PRIMARY));
		s.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 1, InputDevice.SOURCE_MOUSE, mouse,
			MotionEvent.BUTTON_PRIMARY | MotionEvent.BUTTON_SECONDARY));
		s.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 1, InputDevice.SOURCE_MOUSE, mouse, MotionEvent.BUTTON_TERTIARY));
		s.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 1, InputDevice.SOURCE_MOUSE, mouse, 0));
		s.dispatchGenericMotionEvent(event(MotionEvent.ACTION_HOVER_MOVE, 1, InputDevice.SOURCE_MOUSE, mouse, 0));
		s.dispatchGenericMotionEvent(event(MotionEvent.ACTION_SCROLL, 1, InputDevice.SOURCE_MOUSE, mouse, -1));
		s.dispatchGenericMotionEvent(event(MotionEvent.ACTION_SCROLL, 1, InputDevice.SOURCE_MOUSE, mouse, 0));

		// Worked: the first argument is the button bit (primary 1, secondary 2, tertiary 4) and
		// the fourth is 1 for pressed and 0 for released. Only buttons that change state produce
		// calls. The move adds secondary (2,…,1). The up with only tertiary held releases 1 and 2
		// and presses 4. The last up releases 4, and the hover reports button 0.
		assertEquals(Arrays.asList("onNativeMouse(1,10,20,1,false,7)", "onNativeMouse(2,10,20,1,false,7)",
			"onNativeMouse(1,10,20,0,false,7)", "onNativeMouse(2,10,20,0,false,7)", "onNativeMouse(4,10,20,1,false,7)",
			"onNativeMouse(4,10,20,0,false,7)", "onNativeMouse(0,10,20,0,false,7)"), engineCallsStartingWith("onNativeMouse"));
		assertEquals(Arrays.asList("onNativeWheel(1,7)", "onNativeWheel(0,7)"), engineCallsStartingWith("onNativeWheel"));
		// Mouse events never reach the touch path.
		assertTrue(engineCallsStartingWith("onNativeTouch").isEmpty());
	}

	@Test
	public void sendsKeysAndTextToTheCurrentDisplay()
	{
		c = startPlayer(SINGLE_THREADED);
		HollywoodSurface s = open("One", 7, false);
		s.surfaceChanged(s.getHolder(), 0, 640, 480);
		idle();
		c.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		c.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
		c.get().dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), "héllo", 0, 0));
		// KEYCODE_A is 29. Down gives action 0 and up gives action 1. The text event gives action
		// 2 with code 0, and its characters go to the engine in a separate UTF-8 call.
		assertEquals(Arrays.asList("onNativeKey(0,29,0,7)", "onNativeKey(1,29,0,7)", "onNativeKey(2,0,0,7)"),
			engineCallsStartingWith("onNativeKey("));
		assertTrue(engineGot("onNativeUTF8Key(héllo,7)"));

		// with no display left, text has no handle to go to
		DisplayTest.display(4, s, false, false, false, null, 0);
		c.get().dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), "more", 0, 0));
		// The count stays at 1: text typed while no display is left is dropped.
		assertEquals(1, engineCallsStartingWith("onNativeUTF8Key").size());
	}

	@Test
	public void reportsTheSurfaceAndItsSensors()
	{
		c = startPlayer(SINGLE_THREADED);
		// Robolectric's sensor manager only knows the sensors added here, so the player can
		// register listeners for them.
		ShadowSensorManager sensors = shadowOf((SensorManager)c.get().getSystemService(Context.SENSOR_SERVICE));
		Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		Sensor gyro = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
		Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
		sensors.addSensor(accel);
		sensors.addSensor(gyro);
		sensors.addSensor(light);
		HollywoodSurface s = open("One", 7, false);
		s.surfaceCreated(s.getHolder());
		s.surfaceChanged(s.getHolder(), 0, 640, 480);
		assertEquals(1, engineCallsStartingWith("onNativeSurfaceChanged(640,480,").size());
		assertTrue(engineCallsStartingWith("onNativeSurfaceChanged").get(0).endsWith(",7)"));
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[] {1, 2, 3}).build());
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(gyro, new float[] {4, 5, 6}).build());
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(light, new float[] {7, 8, 9}).build());
		// Worked: the first argument is the sensor type, 1 for the accelerometer and 4 for the
		// gyroscope, followed by the three values. The light sensor's event is not passed on.
		assertEquals(Arrays.asList("onNativeSensor(1,1,2,3,7)", "onNativeSensor(4,4,5,6,7)"),
			engineCallsStartingWith("onNativeSensor"));

		// a size that does not fit the requested orientation is skipped
		c.get().switchToOrientation(HollywoodActivity.HWOS_ORIENTATION_LANDSCAPE);
		// A portrait size of 480 by 640 while landscape is requested adds no surface call, so the
		// count stays at 1.
		s.surfaceChanged(s.getHolder(), 0, 480, 640);
		assertEquals(1, engineCallsStartingWith("onNativeSurfaceChanged").size());

		s.surfaceDestroyed(s.getHolder());
		assertTrue(engineGot("onNativeSurfaceDestroyed(7)"));
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[] {1, 2, 3}).build());
		// After the surface is destroyed, sensor events no longer reach the engine, so the count
		// stays at 2.
		assertEquals(2, engineCallsStartingWith("onNativeSensor").size());
	}
}
