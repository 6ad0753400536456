/*
 * Opens a USB serial adapter through the activity's UsbManager and offers reads, writes and line
 * settings on it. Callers pass small RS232_* codes, and each setter maps them to the value
 * UsbSerialDevice takes, returning false for unknown codes. openDevice asks for permission, opens
 * the first usable device and applies the settings given to the constructor; closeDevice releases
 * it. The setters, readBytes and writeBytes all use mSerialDevice, so they need a successful
 * openDevice first.
 */
package com.belbera.tomsimbiss;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.util.Log;

import com.belbera.tomsimbiss.usbserial.usbserial.UsbSerialDevice;

import java.util.Map;

public class SerialDevice {
    /**
     * Log tag for the message written by openDevice.
     */
    public static final String TAG = "Hollywood";

    /**
     * The baud codes are not in speed order: 600 and 1200 come last, as 9 and 10.
     */
    private static final int RS232_BAUD_300 = 0;
    private static final int RS232_BAUD_2400 = 1;
    private static final int RS232_BAUD_4800 = 2;
    private static final int RS232_BAUD_9600 = 3;
    private static final int RS232_BAUD_19200 = 4;
    private static final int RS232_BAUD_38400 = 5;
    private static final int RS232_BAUD_57600 = 6;
    private static final int RS232_BAUD_115200 = 7;
    private static final int RS232_BAUD_460800 = 8;
    private static final int RS232_BAUD_600 = 9;
    private static final int RS232_BAUD_1200 = 10;

    private static final int RS232_DATA_5 = 0;
    private static final int RS232_DATA_6 = 1;
    private static final int RS232_DATA_7 = 2;
    private static final int RS232_DATA_8 = 3;

    private static final int RS232_STOP_1 = 0;
    private static final int RS232_STOP_2 = 1;

    private static final int RS232_PARITY_NONE = 0;
    private static final int RS232_PARITY_ODD = 1;
    private static final int RS232_PARITY_EVEN = 2;

    private static final int RS232_FLOW_OFF = 0;
    private static final int RS232_FLOW_HW = 1;
    private static final int RS232_FLOW_XON_XOFF = 2;

    private static final int RS232_DTR_OFF = 0;
    private static final int RS232_DTR_ON = 1;

    private static final int RS232_RTS_OFF = 0;
    private static final int RS232_RTS_ON = 1;

    private UsbDeviceConnection mConnection;
    private UsbSerialDevice mSerialDevice;

    /**
     * Settings are held as RS232_* codes until openDevice applies them to the device.
     */
    private int mBaud;
    private int mDataBits;
    private int mStopBits;
    private int mParity;
    private int mFlowControl;

    SerialDevice(int baud, int dataBits, int stopBits, int parity, int flowControl) {
        mBaud = baud;
        mDataBits = dataBits;
        mStopBits = stopBits;
        mParity = parity;
        mFlowControl = flowControl;
    }

    /**
     * The finally block clears both fields even if closing throws, so readBytes and writeBytes
     * need a new openDevice afterwards.
     */
    public void closeDevice() {
        try {
            if (mSerialDevice != null) {
                mSerialDevice.syncClose();
            }
            if (mConnection != null) {
                mConnection.close();
            }
        } finally {
            mSerialDevice = null;
            mConnection = null;
        }
    }

    public boolean openDevice() {
        UsbSerialDevice serial;
        boolean open;

        // Devices are tried in map order, and the first one that opens successfully is kept.
        Map<String, UsbDevice> deviceList = HollywoodActivity.mUsbManager.getDeviceList();
        if (!deviceList.isEmpty()) {
            // There are some devices attached
            for (UsbDevice usbDevice : deviceList.values()) {
                // Skip devices with vendor ID 0x1D6B
                int vendorId = usbDevice.getVendorId();
                int productId = usbDevice.getProductId();
                if ((vendorId != 7531) && ((productId != 0x01) || (productId != 0x02) || (productId != 0x03))) {
                    // Permission and open
                    HollywoodActivity.mGotUsbPermission = -1;
                    // The flag is reset to -1 before asking, and the loop below polls it every 10
                    // ms until it changes. Only the value 1 leads to opening; the calling thread
                    // is blocked until then.
                    HollywoodActivity.mUsbManager.requestPermission(usbDevice, HollywoodActivity.mPermissionIntent);
                    while (HollywoodActivity.mGotUsbPermission == -1) {
                        // We are waiting here, hope there is no deadlock...
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                        }
                    }
                    if (HollywoodActivity.mGotUsbPermission == 1) {
                        // We got permission to connect to the device, now try to open the device
                        try {
                            // A throwing openDevice is only logged, and the device is skipped when
                            // no connection was stored.
                            mConnection = HollywoodActivity.mUsbManager.openDevice(usbDevice);
                        } catch (Exception e) {
                            Log.v(TAG, "*** CAUGHT AN EXCEPTION: " + e.getMessage());
                        }
                        if (mConnection != null) {
                            // An Android connection has been established to the USB Serial Device
                            serial = UsbSerialDevice.createUsbSerialDevice(usbDevice, mConnection);
                            // Stored before opening so that closeDevice can release it if syncOpen
                            // fails.
                            mSerialDevice = serial;
                            if (serial != null) {
                                open = serial.syncOpen();
                            } else {
                                open = false;
                            }
                            if (open) {
                                // Baud rate and other parameters
                                setBaudRate(mBaud);
                                // The setters' results are not checked, so an unknown code from
                                // the constructor skips that setting and open still succeeds.
                                setDataBits(mDataBits);
                                setStopBits(mStopBits);
                                setParity(mParity);
                                setFlowControl(mFlowControl);

                                return true;
                            }
                            // A failure after the connection opened releases it, and the loop
                            // moves on to the next device.
                            closeDevice();
                        }
                    }
                }
            }
        }

        // Also reached when no device is attached or when every request is refused.
        return false;
    }

    public int readBytes(byte[] array, int timeout) {
        // Passes straight to syncRead with the caller's timeout and returns its result.
        return mSerialDevice.syncRead(array, timeout);
    }

    /**
     * Maps a baud code to bits per second; for example, RS232_BAUD_600 (9) sends 600. An unknown
     * code returns false and leaves the device untouched.
     */
    public boolean setBaudRate(int baud) {
        int baudInt;

        switch (baud) {
            case RS232_BAUD_115200:
                baudInt = 115200;
                break;
            case RS232_BAUD_1200:
                baudInt = 1200;
                break;
            case RS232_BAUD_19200:
                baudInt = 19200;
                break;
            case RS232_BAUD_2400:
                baudInt = 2400;
                break;
            case RS232_BAUD_300:
                baudInt = 300;
                break;
            case RS232_BAUD_38400:
                baudInt = 38400;
                break;
            case RS232_BAUD_4800:
                baudInt = 4800;
                break;
            case RS232_BAUD_460800:
                baudInt = 460800;
                break;
            case RS232_BAUD_57600:
                baudInt = 57600;
                break;
            case RS232_BAUD_600:
                baudInt = 600;
                break;
            case RS232_BAUD_9600:
                baudInt = 9600;
                break;
            default:
                return false;
        }

        mSerialDevice.setBaudRate(baudInt);

        return true;
    }

    public boolean setDTR(int direction) {
        // Only the two DTR codes are accepted: ON raises the line and OFF lowers it.
        if ((direction == RS232_DTR_ON) || (direction == RS232_DTR_OFF)) {
            mSerialDevice.setDTR(direction == RS232_DTR_ON);
            return true;
        }

        return false;
    }

    public boolean setDataBits(int dataBits) {
        int serialInterfaceDBits;

        // Codes 0..3 map to 5..8 data bits; for example, RS232_DATA_8 (3) gives 8.
        switch (dataBits) {
            case RS232_DATA_5:
                serialInterfaceDBits = 5;
                break;
            case RS232_DATA_6:
                serialInterfaceDBits = 6;
                break;
            case RS232_DATA_7:
                serialInterfaceDBits = 7;
                break;
            case RS232_DATA_8:
                serialInterfaceDBits = 8;
                break;
            default:
                return false;
        }

        mSerialDevice.setDataBits(serialInterfaceDBits);

        return true;
    }

    public boolean setFlowControl(int flowControl) {
        int serialInterfaceFlowC;

        // Flow codes map to the library's values: off to 0, hardware to 1 and XON/XOFF to 3, so
        // code 2 becomes 3.
        switch (flowControl) {
            case RS232_FLOW_HW:
                serialInterfaceFlowC = 1;
                break;
            case RS232_FLOW_OFF:
                serialInterfaceFlowC = 0;
                break;
            case RS232_FLOW_XON_XOFF:
                serialInterfaceFlowC = 3;
                break;
            default:
                return false;
        }

        mSerialDevice.setFlowControl(serialInterfaceFlowC);

        return true;
    }

    public boolean setParity(int parity) {
        int serialInterfaceParity;

        // Parity codes pass through unchanged (none 0, odd 1, even 2), and any other value returns
        // false.
        switch (parity) {
            case RS232_PARITY_EVEN:
                serialInterfaceParity = 2;
                break;
            case RS232_PARITY_NONE:
                serialInterfaceParity = 0;
                break;
            case RS232_PARITY_ODD:
                serialInterfaceParity = 1;
                break;
            default:
                return false;
        }

        mSerialDevice.setParity(serialInterfaceParity);

        return true;
    }

    public boolean setRTS(int direction) {
        // As with DTR, only the two RTS codes are accepted.
        if ((direction == RS232_RTS_ON) || (direction == RS232_RTS_OFF)) {
            mSerialDevice.setRTS(direction == RS232_RTS_ON);
            return true;
        }

        return false;
    }

    public boolean setStopBits(int stopBits) {
        int serialInterfaceSBits;

        // Code 0 gives one stop bit and code 1 gives two.
        switch (stopBits) {
            case RS232_STOP_1:
                serialInterfaceSBits = 1;
                break;
            case RS232_STOP_2:
                serialInterfaceSBits = 2;
                break;
            default:
                return false;
        }

        mSerialDevice.setStopBits(serialInterfaceSBits);

        return true;
    }

    public int writeBytes(byte[] bytes, int timeout) {
        // Passes straight to syncWrite with the caller's timeout and returns its result.
        return mSerialDevice.syncWrite(bytes, timeout);
    }

}
