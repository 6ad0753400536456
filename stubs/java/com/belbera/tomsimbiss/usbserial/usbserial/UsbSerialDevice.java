/*
 * Keeps an in-memory byte queue per adapter, so bytes passed to syncWrite come back from a later
 * syncRead, and it logs each call instead of talking to a USB device.
 */
package com.belbera.tomsimbiss.usbserial.usbserial;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.util.Log;

import java.util.ArrayDeque;

/**
 * Stand-in for the USB-serial adapter library, which no registry serves here; it stands for the
 * device. It acts as a loopback adapter: the bytes given to syncWrite are what a later syncRead
 * returns. It does no USB work; each call and each setting is logged under the tag
 * "UsbSerialStub". Only the members SerialDevice uses are here; SerialDevice passes raw setting
 * values (data bits 5..8, stop bits 1..2, parity 0 none / 1 odd / 2 even, flow control 0 off /
 * 1 hardware / 3 XON-XOFF), so no constants are needed.
 */
public class UsbSerialDevice {
    public static final String TAG = "UsbSerialStub";

    private final ArrayDeque<Byte> mQueue = new ArrayDeque<>();
    private boolean mOpen;

    // A new adapter for the device, or null when there is no device.
    public static UsbSerialDevice createUsbSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
        Log.i(TAG, "createUsbSerialDevice(" + (device != null ? device.getDeviceName() : "null") + ")");
        return (device != null) ? new UsbSerialDevice() : null;
    }

    public synchronized boolean syncOpen() {
        Log.i(TAG, "syncOpen()");
        mOpen = true;
        mQueue.clear();
        return true;
    }

    public synchronized void syncClose() {
        Log.i(TAG, "syncClose()");
        mOpen = false;
        mQueue.clear();
        notifyAll();
    }

    // Loops the bytes back; returns the count written, or -1 when closed or given no buffer.
    public synchronized int syncWrite(byte[] buffer, int timeout) {
        int n = -1;

        if (mOpen && buffer != null) {
            for (byte b : buffer) {
                mQueue.add(b);
            }
            n = buffer.length;
            notifyAll();
        }
        Log.i(TAG, "syncWrite(" + describe(buffer) + "," + timeout + ") -> " + n);
        return n;
    }

    /**
     * Copies up to buffer.length waiting bytes and returns their count. With nothing waiting it
     * waits up to timeout ms (no wait for timeout <= 0) and then returns 0. -1 when closed or
     * given no buffer.
     */
    public synchronized int syncRead(byte[] buffer, int timeout) {
        long end = System.currentTimeMillis() + Math.max(timeout, 0);
        long left;
        int n = 0;

        while (mOpen && mQueue.isEmpty() && (left = end - System.currentTimeMillis()) > 0) {
            try {
                wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        if (!mOpen || buffer == null) {
            n = -1;
        } else {
            while (n < buffer.length && !mQueue.isEmpty()) {
                buffer[n++] = mQueue.poll();
            }
        }
        Log.i(TAG, "syncRead(" + describe(buffer) + "," + timeout + ") -> " + n);
        return n;
    }

    /**
     * This only logs; the library's setter sends the rate to the adapter hardware.
     */
    public void setBaudRate(int baudRate) {
        Log.i(TAG, "setBaudRate(" + baudRate + ")");
    }

    public void setDataBits(int dataBits) {
        Log.i(TAG, "setDataBits(" + dataBits + ")");
    }

    public void setStopBits(int stopBits) {
        Log.i(TAG, "setStopBits(" + stopBits + ")");
    }

    public void setParity(int parity) {
        Log.i(TAG, "setParity(" + parity + ")");
    }

    public void setFlowControl(int flowControl) {
        Log.i(TAG, "setFlowControl(" + flowControl + ")");
    }

    public void setDTR(boolean state) {
        Log.i(TAG, "setDTR(" + state + ")");
    }

    public void setRTS(boolean state) {
        Log.i(TAG, "setRTS(" + state + ")");
    }

    private static String describe(byte[] buffer) {
        return (buffer == null) ? "null" : buffer.length + " bytes";
    }
}
