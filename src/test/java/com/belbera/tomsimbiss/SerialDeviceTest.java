/*
 * Tests SerialDevice against Robolectric's UsbManager and a stub adapter that logs its calls under
 * the UsbSerialStub tag. A device is attached without permission, and openDevice runs on its own
 * thread because it waits for the permission answer. The test sends that answer through the
 * activity's PendingIntent. The adapter log is then compared with the exact sequence expected from
 * opening with the chosen setting indices, doing I/O, setting line control and closing.
 */
package com.belbera.tomsimbiss;

import static com.belbera.tomsimbiss.EngineTestSupport.MULTI_THREADED;
import static com.belbera.tomsimbiss.EngineTestSupport.idle;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SerialDeviceTest extends PlayerFixture
{
	/** Plugs a device into the player's UsbManager, without permission yet. */
	private static UsbDevice attach(String name, int vendor, int product)
	{
		UsbDevice device = new UsbDevice.Builder(name, vendor, product, 0, 0, 0, "maker", "serial", "1.0",
				new UsbConfiguration[0], "1", false, false, false, false, false).build(new IUsbSerialReader.Default());
		// Passing false leaves the device without permission, so opening it must ask.
		shadowOf(HollywoodActivity.mUsbManager).addOrUpdateUsbDevice(device, false);
		return device;
	}

	/**
	 * Runs openDevice on an engine thread; when asked is not null, waits for the permission request
	 * and answers it as the system does, by sending the app's PendingIntent with the extras filled in.
	 */
	private boolean open(SerialDevice serial, UsbDevice asked, boolean grant) throws Exception
	{
		// openDevice runs off the main thread so that the main thread stays free to deliver the
		// answer.
		FutureTask<Boolean> task = new FutureTask<Boolean>(serial::openDevice);
		Thread engine = new Thread(task);
		engine.start();
		// Polls for up to about 5 s until the engine thread sits in a timed wait, meaning
		// openDevice is waiting, before sending the answer.
		for (int i = 0; asked != null && engine.getState() != Thread.State.TIMED_WAITING && i < 500; i++)
		{
			Thread.sleep(10);
		}
		if (asked != null)
		{
			Intent answer = new Intent().putExtra(UsbManager.EXTRA_DEVICE, asked)
					.putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, grant);
			// Sends the PendingIntent with the device and grant extras filled in, which is what
			// the system does when the user answers.
			HollywoodActivity.mPermissionIntent.send(player.get(), 0, answer);
		}
		// idle delivers the broadcast on the main looper, while join waits up to 10 ms per round,
		// for about 5 s in all.
		for (int i = 0; engine.isAlive() && i < 500; i++)
		{
			idle();
			engine.join(10);
		}
		assertFalse("openDevice still waits", engine.isAlive());
		return task.get();
	}

	private static List<String> adapterCalls()
	{
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UsbSerialStub"))
		{
			// Strips the arguments from syncWrite and syncRead so the list does not depend on
			// buffers or timeouts.
			calls.add(item.msg.replaceAll("^sync(Write|Read)\\(.*", "sync$1"));
		}
		return calls;
	}

	@Test
	public void opensWithSettingsLoopsBytesBackAndCloses() throws Exception
	{
		start(MULTI_THREADED);
		UsbDevice device = attach("/dev/bus/usb/001/002", 0x0403, 0x6001);
		// 115200 baud, 8 data bits, 2 stop bits, even parity, XON/XOFF
		SerialDevice serial = new SerialDevice(7, 3, 1, 2, 2);

		// According to the log below, the indices map to 115200 baud, 8 data bits, stop bits 2,
		// parity 2 and flow control 3.
		assertTrue(open(serial, device, true));
		assertEquals(3, serial.writeBytes(new byte[]{'a', 'b', 'c'}, 100));
		byte[] buf = new byte[8];
		// The stub loops the written bytes back.
		assertEquals(3, serial.readBytes(buf, 100));
		assertArrayEquals(new byte[]{'a', 'b', 'c'}, Arrays.copyOf(buf, 3));
		assertTrue(serial.setDTR(1));
		assertTrue(serial.setRTS(0));
		// Unknown indices leave the adapter alone
		assertFalse(serial.setBaudRate(11) || serial.setDataBits(4) || serial.setStopBits(2) || serial.setParity(3)
				|| serial.setFlowControl(3) || serial.setDTR(2) || serial.setRTS(-1));
		// Every call in the chain above returned false, so all of them ran, yet none of them shows
		// in the expected log.
		serial.closeDevice();

		assertEquals(asList("createUsbSerialDevice(/dev/bus/usb/001/002)", "syncOpen()", "setBaudRate(115200)",
				"setDataBits(8)", "setStopBits(2)", "setParity(2)", "setFlowControl(3)", "syncWrite", "syncRead",
				"setDTR(true)", "setRTS(false)", "syncClose()"), adapterCalls());
	}

	@Test
	public void skipsTheHubAndARefusedPermissionGivesFalse() throws Exception
	{
		start(MULTI_THREADED);
		attach("/dev/bus/usb/001/001", 0x1D6B, 0x0002);
		SerialDevice serial = new SerialDevice(3, 3, 0, 0, 0);

		// The only attached device is skipped, so no permission is asked and open gives false.
		assertFalse(open(serial, null, false));

		UsbDevice device = attach("/dev/bus/usb/001/003", 0x2341, 0x0043);
		assertFalse(open(serial, device, false));
		// A refused permission stops openDevice before any adapter is created.
		assertTrue(adapterCalls().isEmpty());
	}
}
