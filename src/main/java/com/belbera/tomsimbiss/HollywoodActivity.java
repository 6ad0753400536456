/*
 * Hosts a native runtime that runs an applet inside one Android activity, and bridges it to the
 * platform. Native code calls the methods here to open and switch display surfaces, build options
 * menus, show dialogs, toasts and pickers, and read screen and device data. Lifecycle, key, menu
 * and result callbacks go back to it through the native methods. Nearly all state is static and
 * reached through mSingleton, and initialize resets it at creation and destruction. A request sets
 * mReqState to -1; a dialog or activity result then stores the answer and calls resumeOrWakeup,
 * and native code reads it back through the getters.
 */
package com.belbera.tomsimbiss;

import android.Manifest;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Static fields hold nearly all state, so methods called from native code can be static and reach
 * the activity through mSingleton; a second instance would share and overwrite the same fields. In
 * multi-threaded mode the applet runs on its own thread and UI work is posted to the main thread.
 * In single-threaded mode it runs on the UI thread and most calls go straight through.
 */
public class HollywoodActivity extends AppCompatActivity
{
    // ============================================================================================
    // Methods
    // ============================================================================================

    private static void buildMenu(Menu menu, ArrayList<HWMenuItem> menuitems,
        AtomicInteger totalc, AtomicInteger radioc)
    {
        // Adds menuitems to menu in list order, recursing into submenus. totalc is shared by every
        // level and is incremented once per leaf or separator, so ids continue on from its
        // starting value. radioc is incremented once per run of consecutive radio items, and its
        // value is that run's group id. Example: with totalc at 0 and radioc at 1000, the items A,
        // R1 (radio), R2 (radio), B get ids 1 to 4, R1 and R2 share group 1001, and reaching B
        // makes group 1001 exclusive. findMenuId depends on this exact counting order.
        boolean isradio = false;
        ColorMatrixColorFilter disabled_filter = null;

        for (int i=0; i < menuitems.size(); i++)
        {
            HWMenuItem mitem = menuitems.get(i);

            // Is this item part of a radio button group?
            if ((mitem.Flags & HWOS_MENUFLAGS_RADIO) != 0)
            {
                // Only the first item of a run bumps radioc, so every item of the run reuses the
                // same group id.
                if (!isradio)
                {
                    isradio = true;
                    radioc.incrementAndGet();
                }
            }
            else
            {
                if (isradio)
                {
                    isradio = false;
                    // A run ends at the first non-radio item; marking its group exclusive makes
                    // checking one of its items uncheck the others in the platform menu.
                    menu.setGroupCheckable(radioc.get(),true,true);
                }
            }

            // Build menu item

            String name = mitem.Name;

            // A separator takes an id from totalc but adds no entry. This keeps the numbering in
            // step with findMenuId and findMenuList, which count every item without Children,
            // provided a separator carries no Children.
            if (name.equals("__separator__"))
            {
                mitem.AndroidID = totalc.incrementAndGet();
            }
            else
            {
                // Filter out auto keys

                if ((mitem.Flags & HWOS_MENUFLAGS_AUTOKEY) != 0)
                    name = name.replace("_", "");

                // A parent becomes a submenu and takes no id of its own; its children are numbered
                // with the same counters, continuing the sequence.
                if (mitem.Children != null)
                {
                    SubMenu submenu = menu.addSubMenu(Menu.NONE, Menu.NONE,
                                                      Menu.NONE, name);
                    buildMenu(submenu, mitem.Children, totalc, radioc);
                }
                else
                {
                    // Ids are pre-incremented, so the first leaf under offset N gets N+1, for
                    // example 100001 in the cycler list. The id is written back to the item so
                    // that selectMenuItem can later pass it to selectRadioMenuItem.
                    mitem.AndroidID = totalc.incrementAndGet();
                    // Items inside a radio run join that run's group; all other items stay
                    // ungrouped under Menu.NONE.
                    MenuItem menuitem = menu.add(isradio?radioc.get():Menu.NONE,
                        mitem.AndroidID, Menu.NONE, name);

                    // Flags are applied straight from the item's bit mask. enableMenuItem and
                    // selectMenuItem change only the mask, so their effect shows the next time the
                    // menu is built.
                    if ((mitem.Flags & HWOS_MENUFLAGS_DISABLED) != 0)
                        menuitem.setEnabled(false);

                    if ((mitem.Flags & HWOS_MENUFLAGS_TOGGLE) != 0)
                        menuitem.setCheckable(true);

                    if ((mitem.Flags & HWOS_MENUFLAGS_SELECTED) != 0)
                        menuitem.setChecked(true);

                    // Image support ?

                    if (mitem.Image != null)
                    {
                        // Convert image to grayscale if disabled

                        if ((mitem.Flags & HWOS_MENUFLAGS_DISABLED) != 0)
                        {
                            // Saturation 0 turns the icon gray. The filter is set on the item's
                            // Image object itself, so it stays on that drawable until a later
                            // build sets another filter or clears it.
                            ColorMatrix cmatrix = new ColorMatrix();
                            cmatrix.setSaturation(0);
                            disabled_filter = new ColorMatrixColorFilter(cmatrix);
                            mitem.Image.setColorFilter(disabled_filter);
                        }
                        else if ((mitem.Flags & HWOS_MENUFLAGS_SELECTED) != 0)
                        {
                            // A selected icon gets a half-transparent white overlay, alpha 128 of
                            // 255. SRC_ATOP draws it only over the icon's own opaque pixels.
                            mitem.Image.setColorFilter(Color.argb(128, 255, 255, 255),
                                PorterDuff.Mode.SRC_ATOP);
                        }
                        else mitem.Image.setColorFilter(null);

                        // Any item with an image is shown as an action button rather than in the
                        // overflow list.
                        menuitem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                        menuitem.setIcon(mitem.Image);
                    }
                }
            }
        }

        // Closes a radio run that reaches the end of this list; the loop's else branch never sees
        // such a run end.
        if (isradio) menu.setGroupCheckable(radioc.get(),true,true);
    }

    public static void cleanupImageReq()
    {
        // Drops the pixel array that onActivityResult filled for an image request, together with
        // its size.
        mImageReqPixels = null;
        mImageReqWidth = 0;
        mImageReqHeight = 0;
    }

    /***********************************************/

    public static void clearClipboard()
    {
        mClipboardManager.setText("");
    }

    public static void copyTextToClipboard(final String text)
    {
        // Replaces the whole clip with plain text, through the text-only ClipboardManager obtained
        // in onCreate.
        mClipboardManager.setText(text);
    }

    /***********************************************/

    private File createImageFile() throws IOException
    {
        // Create an image file name

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The prefix is JPEG_ plus a local timestamp in year-month-day_hour-minute-second form and
        // a trailing underscore.
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        // createTempFile appends a unique suffix and .jpg to the prefix. The path is also kept in
        // mCurrentPhotoPath, which getCameraReqFile returns once the camera result arrives.
        File image = File.createTempFile(imageFileName,".jpg",storageDir);

        // Remember the path of the photo file

        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /***********************************************/

    public static void cycleToOpenWindow(final View view)
    {
        // Windows in mOpenWindows are either widget views tagged with an HWWidget or surfaces
        // tagged with their HWDisplay, and the tag picks which of the two show paths brings the
        // window to the front.
        Object tag = view.getTag();
        if (tag instanceof HWWidget)
            RapaGUI.showWindow(view);
        else showDisplay((HWDisplay)tag);
    }

    /***********************************************/

    private static View displayDispatcher(final int op,View view, final int width, final int height,
        final boolean activate,final boolean hide_title,final boolean hide_menu,
        final boolean fullscreen,final boolean nocycler,final boolean usercw,final int imm_mode,
        final String title,final String subtitle, ArrayList<HWMenuItem> menuitems,long osd)
    {
        // Runs on the UI thread, either directly or through displayDispatcherEntry. Only the open
        // command uses the size, flags, titles, menu and osd to build a display. The other
        // commands look up the HWDisplay stored in view's tag, except refresh, which passes osd
        // and size straight to native code.
        if (op == HWANDROIDCMD_OPENDISPLAY)
        {
            // Create the linear layout

            LinearLayout layout = new LinearLayout(getContext());
            // The root layout stacks an optional toolbar above the surface. showDisplay and
            // showHideActionBar depend on the toolbar being child 0 whenever it is present.
            layout.setOrientation(LinearLayout.VERTICAL);

            // Add a title bar?

            if (!hide_title)
            {
                // Built from title and subtitle only; installActionBar wires it into the activity
                // when the display is shown.
                Toolbar tb = RapaGUI.createActionBar(title,subtitle);
                layout.addView(tb);
            }

            // Create the view

            HollywoodSurface hwview = new HollywoodSurface(getContext());
            // The surface gets the requested size and the osd value, the same value later passed
            // back to native code in activation and key callbacks.
            hwview.setData(width,height,osd,false);

            // Add it to the stack

            layout.addView(hwview);
            // The caller receives the surface, not the layout, and passes it back later for show,
            // hide, close and for title or menu changes.
            view = hwview;

            // Add layout to display

            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

            // Create a new display entry

            HWDisplay display = new HWDisplay(layout,hwview,title,subtitle,hide_title,hide_menu,
                fullscreen,imm_mode,nocycler,menuitems,osd);

            // Tagging the surface with its HWDisplay lets every later command and
            // cycleToOpenWindow recover the display from the view.
            hwview.setTag(display);

            // Activate the view

            if (activate) showDisplay(display);

            // Store the surface view, so we can identify the window for
            // show, hide and close actions

            HollywoodActivity.mOpenWindows.add(hwview);
        }
        else
        {
            HWDisplay display;

            switch (op)
            {
                case HWANDROIDCMD_REFRESHDISPLAY:
                    // Refresh does not touch the view; it only forwards the osd and the new size.
                    nativeRefreshDisplay(osd,width,height);
                break;
                case HWANDROIDCMD_SHOWDISPLAY:
                    // Show, hide, close and user-close all expect the surface returned by the open
                    // command, because they cast its tag to HWDisplay.
                    display = (HWDisplay)view.getTag();
                    showDisplay(display);
                break;
                case HWANDROIDCMD_HIDEDISPLAY:
                    display = (HWDisplay)view.getTag();
                    // Hide keeps the surface in mOpenWindows, so it still appears in the window
                    // cycler; close removes it.
                    hideDisplay(display,false);
                break;
                case HWANDROIDCMD_CLOSEDISPLAY:
                    display = (HWDisplay)view.getTag();
                    hideDisplay(display,true);
                break;
                case HWANDROIDCMD_SETUSERCLOSEWINDOW:
                    display = (HWDisplay)view.getTag();
                    // Only stored here; onBackPressed reads it to decide whether the back key may
                    // leave the activity.
                    display.UserCloseWindow = usercw;
                break;
            }

            // Only a newly opened display returns a view

            view = null;
        }

        return view;
    }

    /***********************************************/

    public static View displayDispatcherEntry(final int op,final View view, final int width, final int height,
        final boolean activate,final boolean hide_title,final boolean hide_menu,
        final boolean fullscreen,final boolean nocycler,final boolean usercw,final int imm_mode,
        final String title,final String subtitle, final ArrayList<HWMenuItem> menuitems,final long osd)
    {
        // Note: Called from a non-UI thread in case of multi-threading

        // Is the application multi-threaded?

        if (!isSingleThreaded())
        {
            // The lock covers mCurrentFutureTask and mForbidFutureTask together. onDestroy
            // therefore either sees this task and cancels it, or has already forbidden tasks, in
            // which case this call returns null without posting anything.
            mFutureTaskLock.lock();
            if (mForbidFutureTask) { mFutureTaskLock.unlock(); return null; }

            // Create the callable object

            Callable<Object> callable = new Callable<Object>()
            {
                @Override
                public Object call() throws Exception
                {
                    return displayDispatcher(op,view,width,height,activate,hide_title,hide_menu,
                        fullscreen,nocycler,usercw,imm_mode,title,subtitle,menuitems,osd);
                }
            };

            // Use a future task so we can wait for the return value

            mCurrentFutureTask = new FutureTask<Object>(callable);
            // Posting from this non-UI thread queues the task on the main looper; its result
            // exists only once the UI thread has run it.
            mSingleton.runOnUiThread(mCurrentFutureTask);
            // The lock is released before waiting. onDestroy takes it on the UI thread, so holding
            // it across get() while the UI thread waits for the lock would stall both threads.
            mFutureTaskLock.unlock();

            View result;

            try
            {
                // Blocks this thread until the UI thread has run displayDispatcher. If onDestroy
                // cancels the task, get() throws and the catch below turns that into a null view.
                result = (View) (mCurrentFutureTask.get());
            }
            catch(Exception e)
            {
                Log.v(TAG,"*** DISPLAYDISPATCHER() CAUGHT AN EXCEPTION: "+e.getMessage());
                result = null;
            }

            // Cleared under the lock, so a later onDestroy finds no task to cancel.
            mFutureTaskLock.lock();
            mCurrentFutureTask = null;
            mFutureTaskLock.unlock();

            return result;
        }

        // Single-threaded mode already runs on the UI thread, so the dispatcher is called in
        // place.
        return displayDispatcher(op,view,width,height,activate,hide_title,hide_menu,
            fullscreen,nocycler,usercw,imm_mode,title,subtitle,menuitems,osd);
    }

    /***********************************************/

    public static void enableMenuItem(HWMenuItem mitem,boolean enabled)
    {
        // Only the flag bit changes; the visible menu follows when buildMenu next rebuilds it.
        if (enabled) mitem.Flags &= ~HWOS_MENUFLAGS_DISABLED;
        else mitem.Flags |= HWOS_MENUFLAGS_DISABLED;
    }

    /***********************************************/

    private static HWMenuItem findMenuId(ArrayList<HWMenuItem> menuitems,
        AtomicInteger item,int id)
    {
        // Finds the leaf whose id equals id by recounting leaves in the order buildMenu numbered
        // them, starting from item's initial value. Every item without Children, separators
        // included, uses one number; parents only recurse. Example: counting [A, P{B, C}, D] from
        // 0 gives A 1, B 2, C 3, D 4, so id 3 returns C. Returns null when the id lies outside
        // this list's range.
        for (int i=0; i < menuitems.size(); i++)
        {
            HWMenuItem mitem = menuitems.get(i);

            if (mitem.Children != null)
            {
                HWMenuItem sub = findMenuId(mitem.Children,item,id);
                if (sub != null) return sub;
            }
            else
            {
                // The counter is shared with the recursion, so numbering carries across submenu
                // boundaries exactly as in buildMenu.
                int iid = item.incrementAndGet();

                if (iid == id)
                    return mitem;
            }
        }

        return null;
    }

    /***********************************************/

    private static ArrayList<HWMenuItem> findMenuList(ArrayList<HWMenuItem> menuitems,
        AtomicInteger item,int id)
    {
        // Uses the same walk as findMenuId but returns the list that directly holds the matching
        // leaf. That sibling list is what selectRadioMenuItem scans for the radio run.
        for (int i=0; i < menuitems.size(); i++)
        {
            HWMenuItem mitem = menuitems.get(i);

            if (mitem.Children != null)
            {
                ArrayList<HWMenuItem> sub = findMenuList(mitem.Children,item,id);
                if (sub != null) return sub;
            }
            else
            {
                int iid = item.incrementAndGet();

                // Returns the current level's list, not the item.
                if (iid == id)
                    return menuitems;
            }
        }

        return null;
    }

    /***********************************************/

    public static String getCameraReqFile()
    {
        // Path of the last file created for a camera request; null until one has been made after
        // initialize.
        return mCurrentPhotoPath;
    }

    /***********************************************/

    public static Context getContext()
    {
        // Set in onCreate before initialize runs, and initialize does not clear it.
        return mContext;
    }

    /***********************************************/

    public static float getDensity()
    {
        // density is the scale factor from dp to pixels. densityDpi below is the platform's
        // density bucket, and xdpi and ydpi further down are the physical values per axis.
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        return metrics.density;
    }

    /***********************************************/

    public static int getDensityDpi()
    {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        return metrics.densityDpi;
    }

    /***********************************************/

    public static int getImageReqHeight()
    {
        return mImageReqHeight;
    }

    /***********************************************/

    public static int[] getImageReqPixels()
    {
        // Pixels as packed ARGB ints, row by row, width*height entries. Null after cleanupImageReq
        // or while no image request has succeeded.
        return mImageReqPixels;
    }

    /***********************************************/

    public static int getImageReqWidth()
    {
        return mImageReqWidth;
    }

    /***********************************************/

    public static int getListRequestResult()
    {
        // Index of the list item chosen in the last list request, or -1 when none was chosen or
        // the dialog was cancelled.
        return mReqListState;
    }

    /***********************************************/

    public static String[] getMultiReqResult()
    {
        // Set from outside through setMultiReqResult; no method in this class fills it.
        return mMultiReqResult;
    }

    /***********************************************/

    public static String getStringRequestResult()
    {
        // Text entered in the last string request, or an empty string after Cancel.
        // onActivityResult copies this value into mReqEditText after a successful file or path
        // request.
        return mReqStringState;
    }

    /***********************************************/

    public static String getStringRequestResult2()
    {
        return mReqStringState2;
    }

    /***********************************************/

    public static int getSystemRequestResult()
    {
        // -1 while a request is pending, then the value set by the dialog or result callback. For
        // system requests the values come from mButtonMask.
        return mReqState;
    }

    /***********************************************/

    public static String getTextFromClipboard()
    {
        CharSequence text = mClipboardManager.getText();
        // Returns null rather than an empty string when the clipboard holds no text.
        return text != null ? text.toString() : null;
    }

    /***********************************************/

    public static ArrayList<HWMenuItem> getWindowCyclerMenu()
    {
        // Returns null unless more than one window is open, so a single window gets no cycler.
        // Otherwise builds one parent item with a radio child per window in mOpenWindows order.
        // The child for the window on screen carries the selected flag, and the children form one
        // radio run in buildMenu.
        ArrayList<HWMenuItem> cycler = null;

        if (mOpenWindows != null && mOpenWindows.size() > 1)
        {
            cycler = new ArrayList<HWMenuItem>();
            ArrayList<HWMenuItem> items = new ArrayList<HWMenuItem>();

            for (int i=0; i < mOpenWindows.size(); i++)
            {
                // Open windows are on the list

                View view = mOpenWindows.get(i);
                View rootview = view;
                // Every entry is a radio item, so buildMenu puts all of them into one exclusive
                // group.
                int mode = HWOS_MENUFLAGS_RADIO;
                String title;

                // Widget windows take their title from a creation tag of their HWWidget; display
                // windows use the HWDisplay title.
                Object tag = view.getTag();

                if (tag instanceof HWWidget)
                {
                    HWWidget widget = (HWWidget)tag;

                    // Window title tag

                    title = (String) HWTagItem.FindTagItem(widget.CreateTags,-2143113923).ObjectData;
                }
                else
                {
                    HWDisplay display = (HWDisplay)tag;
                    title = display.Title;
                    // mCurrentContentView holds a display's root layout, not its surface, so the
                    // comparison below uses RootView for displays and the view itself for widget
                    // windows.
                    rootview = display.RootView;
                }

                if (mCurrentContentView == rootview)
                    mode |= HWOS_MENUFLAGS_SELECTED;

                // The view is passed as the item's identifier, so selecting the entry reaches
                // cycleToOpenWindow through the View case of onOptionsItemSelected.
                HWMenuItem mitem = new HWMenuItem(title,view,null,mode);
                items.add(mitem);
            }

            // The parent has no identifier; findMenuId never returns items with children, so the
            // parent itself cannot be selected.
            HWMenuItem parent = new HWMenuItem("Windows",null,items,Menu.NONE);
            cycler.add(parent);
        }

        return cycler;
    }

    /***********************************************/

    public static float getXDpi()
    {
        // Physical pixels per inch along x; getYDpi gives the same for y, and the two may differ.
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        return metrics.xdpi;
    }

    /***********************************************/

    public static float getYDpi()
    {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        return metrics.ydpi;
    }

    /***********************************************/

    public static void hideDisplay(HWDisplay display,boolean close)
    {
        // Acts only on displays whose surface is in mOpenWindows; any other display is ignored.
        int index = mOpenWindows.indexOf(display.HollywoodView);

        if (index != -1)
        {
            // Is the display currently visible?

            if (display.RootView == mCurrentContentView)
            {
                // Notifies the display being hidden before another one replaces it on screen.
                sendDisplayDeactivationMessage();

                // Are there any remaining windows?

                if (mOpenWindows.size() > 1)
                {
                    // Picks the window before the hidden one, or the second window when the hidden
                    // one is first. Example: with windows [A, B, C], hiding B shows A and hiding A
                    // shows B. The list still contains the hidden window at this point, which is
                    // why removal comes after the switch.
                    index = index != 0 ? index-1 : 1;
                    cycleToOpenWindow(mOpenWindows.get(index));
                }
                else
                {
                    // Exit to OS

                    showDisplay(null);
                    // With no other window left, the dummy display replaces the content and the
                    // task moves to the background rather than finishing the activity.
                    mSingleton.moveTaskToBack(true);
                }
            }

            // Remove it from the window list?

            if (close) mOpenWindows.remove(display.HollywoodView);
        }
    }

    /***********************************************/

    public static void initialize()
    {
        // Resets the shared static state, since statics outlive the activity instance. onCreate
        // calls it before setup and onDestroy after teardown. mContext, mApplet, mOptions,
        // mReqEditText and the string, list and multi request results are left unchanged.
        mSingleton = null;
        mCurrentContentView = null;
        mCurrentDisplay = null;
        mCurrentToolbar = null;
        mDummyDisplay = null;
        mHWThread = null;
        mExitCalledFromJava = false;
        mDidRunHollywood = false;
        mSingleThreaded = false;
        mReqState = 0;
        mClipboardManager = null;
        mKeyboardVisible = false;
        mHideOptionsMenu = false;
        mMenuItems = null;
        mCyclerMenu = null;
        mDefaultMenu = null;
        mMenuMode = HWMODE_FULLSCREEN;
        mRapaGUIMenu = false;
        mNoCyclerMenu = false;
        // A fresh lock for each run; the future-task fields below are changed only while it is
        // held.
        mFutureTaskLock = new ReentrantLock();
        mCurrentFutureTask = null;
        mForbidFutureTask = false;
        // Starts empty; surfaces and widget windows are added as they open.
        mOpenWindows = new ArrayList<View>();
        // -1 matches no Configuration orientation, so the first onConfigurationChanged call always
        // counts as a change.
        mOrientation = -1;
        mUsbManager = null;
        mPermissionIntent = null;
        // -1 means no USB permission answer has arrived yet; mUsbReceiver sets 1 or 0.
        mGotUsbPermission = -1;
        mImageReqPixels = null;
        mImageReqWidth = 0;
        mImageReqHeight = 0;
        mCurrentPhotoPath = null;
        mHideStatusBar = false;
        mErrorString = null;
        mSkipNativeQuit = false;
        mTerminateCalled = false;
        mInitHandler = null;

        RapaGUI.initialize();
    }

    /***********************************************/

    public static void installActionBar(Toolbar tb,int evalue)
    {
        // Passing null detaches the current action bar; showDisplay does this for displays without
        // a title bar.
        mSingleton.setSupportActionBar(tb);
        // evalue is in pixels; both callers pass 4 dp converted with RapaGUI.dpToPx.
        if (tb != null) mSingleton.getSupportActionBar().setElevation(evalue);
    }

    /***********************************************/

    public static boolean isSingleThreaded()
    {
        // Decided once in onCreate from the applet. True means the applet runs on the UI thread,
        // and requests are shown without posting.
        return mSingleThreaded;
    }

    /***********************************************/

    private void listRequestReal(String title,String body,String[] items,int active,final boolean noneactive)
    {
        // Shows a single-choice list dialog that cannot be dismissed outside its buttons. A tap
        // only records the position in mReqListState. The result is reported when a button is
        // pressed, through mReqState and resumeOrWakeup.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = mSingleton.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.listrequest,null);

        TextView msg = (TextView)dialogView.findViewById(R.id.reqlistmsg);
        msg.setText(body);

        ListView listview = (ListView)dialogView.findViewById(R.id.reqlist);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, items);
        listview.setAdapter(adapter);
        
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(final AdapterView<?> parent, View view, final int position, final long id)
            {
                // A tap just moves the choice; nothing is reported until OK is pressed.
                mReqListState = position;
            }
        });

        builder.setView(dialogView).setCancelable(false).setTitle(title).setPositiveButton("OK",new DialogInterface.OnClickListener()
        {
            public void onClick(android.content.DialogInterface dialogInterface, int i)
            {
                // OK with no chosen item counts as a cancel and reports 0; with an item chosen it
                // reports 1, and the index stays in mReqListState.
                mReqState = mReqListState == -1? 0 : 1;
                dialogInterface.cancel();
                resumeOrWakeup();
            }
        });

        // With noneactive set there is no Cancel button, so OK is the only way out.
        if (!noneactive)
        {
            builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener()
            {
                public void onClick(android.content.DialogInterface dialogInterface, int i)
                {
                    // Cancel reports 0 and clears the choice, so getListRequestResult returns -1.
                    mReqState = 0;
                    mReqListState = -1;
                    dialogInterface.cancel();
                    resumeOrWakeup();
                }
            });
        }

        AlertDialog dialog = builder.create();
        dialog.show();

        // Preselection needs the dialog's own list, which exists only after show(). active is used
        // as given, and -1 means nothing is preselected.
        if (active != -1)
        {
            ListView lv = (ListView)dialog.findViewById(R.id.reqlist);
            lv.setItemChecked(active,true);
            lv.setSelection(active);
        }
    
        // Seeds the stored choice with the preselected index, so OK without a tap returns it. With
        // active at -1, OK reports 0.
        mReqListState = active;
    }

    /***********************************************/

    public static int peekClipboard()
    {
        // Reports the text type whenever the clipboard returns any text, and the unknown type
        // otherwise; HWOS_CLIPTYPE_NONE is never returned here.
        String text = mClipboardManager.getText() != null? "text" : null;
        return text == null? HWOS_CLIPTYPE_UNKNOWN : HWOS_CLIPTYPE_TEXT;
    }

    /***********************************************/

    public static void playBeep()
    {
        // Plays the default notification sound once rather than a generated tone.
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(getContext(),uri);
        r.play();
    }

    /***********************************************/

    public static void selectMenuItem(HWMenuItem mitem,boolean selected)
    {
        // A radio item is always selected here, whatever selected says, and the rest of its run is
        // cleared. Any other item just has its flag set or cleared.
        if ((mitem.Flags & HWOS_MENUFLAGS_RADIO) != 0)
        {
            selectRadioMenuItem(mitem,mitem.AndroidID);
        }
        else
        {
            // Only the flag changes; onOptionsItemSelected and buildMenu carry it to the shown
            // menu.
            if (selected) mitem.Flags |= HWOS_MENUFLAGS_SELECTED;
            else mitem.Flags &= ~HWOS_MENUFLAGS_SELECTED;
        }
    }

    /***********************************************/

    public static void selectRadioMenuItem(HWMenuItem mitem,int item)
    {
        // Sets the flag on mitem, finds the list that holds id item by recounting the shown menus
        // from their offsets, then clears the selected flag on the other members of mitem's radio
        // run. Only flags change; the visible menu follows on its next rebuild.
        mitem.Flags |= HWOS_MENUFLAGS_SELECTED;

        // Look for the selected item

        ArrayList<HWMenuItem> radio = null;
        // The default menu is not searched; its entries are built with no flags, so it never holds
        // radio items.
        if (mCyclerMenu != null) radio = findMenuList(mCyclerMenu,new AtomicInteger(HWMENUOFFSET_CYCLER),item);
        if (radio == null && mMenuItems != null) radio = findMenuList(mMenuItems,new AtomicInteger(HWMENUOFFSET_NORMAL),item);
        if (radio == null && mCurrentToolbar != null) radio = findMenuList(mCurrentToolbar.TBMenu,new AtomicInteger(HWMENUOFFSET_TOOLBAR),item);

        // An item of a menu that is not shown is found in none of these lists, or its id in
        // another one: only its own flag is set.
        if (radio == null || !radio.contains(mitem)) return;

        // Clear flags of the other objects

        int radiostart = -1;

        // Scans up to mitem and restarts the run at every non-radio item, so radiostart ends as
        // the first index of the run that holds mitem. Example: for [X, R1, R2, Y, R3, R4] with
        // mitem R4, the start ends at 4 and only R3 is cleared.
        for (int i=0; i < radio.size(); i++)
        {
            HWMenuItem ritem = radio.get(i);

            if ((ritem.Flags & HWOS_MENUFLAGS_RADIO) != 0)
            {
                if (radiostart == -1) radiostart = i;
            }
            else radiostart = -1;

            if (ritem == mitem) break;
        }

        if (radiostart != -1)
        {
            for (int i=radiostart; i < radio.size(); i++)
            {
                HWMenuItem ritem = radio.get(i);
                // The run ends at the first non-radio item after it.
                if ((ritem.Flags & HWOS_MENUFLAGS_RADIO) == 0) break;
                if (ritem != mitem) ritem.Flags &= ~HWOS_MENUFLAGS_SELECTED;
            }
        }
    }

    /***********************************************/

    public static void sendDisplayActivationMessage()
    {
        // Tells the content on screen that it became active. Displays are told through native code
        // with their OSD; widget windows get an event only when their view carries that tag.
        // Nothing is sent when no content has been shown yet.
        if (mCurrentContentView != null)
        {
            if (mCurrentDisplay != null)
            {
                onNativeActivateDisplay(mCurrentDisplay.OSD);
            }
            else
            {
                // Is this a RapaGUI application?

                boolean rgui = RapaGUI.findWidgetTag(mCurrentContentView,-2143122129) != null;

                if (rgui)
                {
                    RapaGUI.doRapaGUIEvent(mCurrentContentView,-2143122129,0);
                }
            }
        }
    }

    /***********************************************/

    public static void sendDisplayDeactivationMessage()
    {
        // Counterpart of the activation message for the content about to leave the screen;
        // showDisplay calls it before replacing mCurrentContentView.
        if (mCurrentContentView != null)
        {
            if (mCurrentDisplay != null)
            {
                onNativeDeactivateDisplay(mCurrentDisplay.OSD);
            }
            else
            {
                // Is this a RapaGUI application?

                boolean rgui = RapaGUI.findWidgetTag(mCurrentContentView,-2143122129) != null;

                if (rgui)
                {
                    RapaGUI.doRapaGUIEvent(mCurrentContentView,-2143122129,0);
                }
            }
        }
    }

    /***********************************************/

    public static void setListRequestResult(int result)
    {
        // These setters let outside code store a request result, which the matching getter later
        // hands to native code.
        mReqListState = result;
    }

    /***********************************************/

    public static void setMultiReqResult(String[] result)
    {
        mMultiReqResult = result;
    }

    /***********************************************/

    public static void setStringRequestResult(String result)
    {
        mReqStringState = result;
    }

    /***********************************************/

    public static void setStringRequestResult2(String result2)
    {
        mReqStringState2 = result2;
    }

    /***********************************************/

    public static void setSystemRequestResult(int result)
    {
        mReqState = result;
    }

    /***********************************************/

    public static void setUserMenuNoDelg(ArrayList<HWMenuItem> menu, boolean nocycler)
    {
        // Installs a menu list for widget content without posting to the UI thread, so the caller
        // must already be on the UI thread. mRapaGUIMenu makes onPrepareOptionsMenu take the
        // HIDEBAR path for this list.
        mMenuItems = menu;
        mRapaGUIMenu = true;
        mNoCyclerMenu = nocycler;

        mSingleton.invalidateOptionsMenu();
    }

    /***********************************************/

    public static void showDisplay(HWDisplay indisplay)
    {
        // Returns at once when indisplay is already current; passing null while no display has
        // been shown also returns here.
        if (mCurrentDisplay == indisplay) return;

        // null selects the dummy display made in onCreate, an empty layout with no title bar and
        // no surface, which blanks the screen.
        HWDisplay display = indisplay == null? mDummyDisplay : indisplay;
        Toolbar toolbar = null;

        // With a title bar, child 0 of the root layout is the toolbar created in displayDispatcher
        // or showHideActionBar.
        if (!display.HideTitleBar)
        {
            ViewGroup vlayout = (ViewGroup) display.RootView;
            toolbar = (Toolbar)vlayout.getChildAt(0);
        }

        // Set as main root view

        mSingleton.setContentView(display.RootView);

        // Set immersive mode or toggle status bar

        if (display.ImmMode != HWOS_IMMERSIVE_NONE)
        {
            // Each display keeps its own immersive mode or status bar choice, which is reapplied
            // whenever it comes to the front.
            mSingleton.setImmersiveModeReal(display.ImmMode);
        }
        else
        {
            mSingleton.showHideStatusBar(!display.HideTitleBar);
        }

        // Send deactivation message to old view, if any

        sendDisplayDeactivationMessage();

        // The menu state is copied from the display, so the options menu rebuilt below follows
        // whichever display is current. A toolbar menu left by another window is dropped.
        mCurrentContentView = display.RootView;
        mCurrentDisplay = display;
        mCurrentToolbar = null;
        mRapaGUIMenu = false;
        mMenuItems = display.MenuItems;
        mHideOptionsMenu = display.HideOptionsMenu;
        mNoCyclerMenu = display.NoCyclerMenu;

        // toolbar is null for displays without a title bar, which removes the previous action bar.
        installActionBar(toolbar, RapaGUI.dpToPx(4));
        mSingleton.invalidateOptionsMenu();

        // Send activation message

        sendDisplayActivationMessage();
    }

    /***********************************************/

    private static int getFineTune(int value,int grav)
    {
        // Turns an anchored coordinate into its offset. Example: -99990 near CO_CENTER becomes 10.
        return value-grav;
    }

    /***********************************************/

    private static boolean isInRange(int value,int grav)
    {
        // Each anchor accepts values strictly within 5000 of it. Anchors lie 10000 apart, so the
        // windows never overlap, and plain screen coordinates or CO_UNSPECIFIED fall in none of
        // them.
        return value > grav-5000 && value < grav+5000;
    }

    /***********************************************/

    private void showToastReal(String text, int pax, int pay, final boolean longTime)
    {
        // px and py are each a plain position, an anchor plus an offset, or CO_UNSPECIFIED. A
        // plain value keeps the toast anchored top-left at that offset; an anchored value chooses
        // the gravity and keeps only its offset.
        int px = pax;
        int py = pay;
        int ga = 0;

        // Build the position flags

        int ga_x = Gravity.LEFT;
        int ga_y = Gravity.TOP;

        // Example: px of -89980 falls in CO_LEFT's window, so gravity is LEFT and the x offset is
        // 20.
        if (isInRange(px,CO_CENTER))
        {
            ga_x = Gravity.CENTER_HORIZONTAL;
            px = getFineTune(px,CO_CENTER);
        }
        else if (isInRange(px,CO_LEFT))
        {
            ga_x = Gravity.LEFT;
            px = getFineTune(px,CO_LEFT);
        }
        else if (isInRange(px,CO_RIGHT))
        {
            ga_x = Gravity.RIGHT;
            px = getFineTune(px,CO_RIGHT);
        }

        if (isInRange(py,CO_CENTER))
        {
            ga_y = Gravity.CENTER_VERTICAL;
            py = getFineTune(py,CO_CENTER);
        }
        else if (isInRange(py,CO_TOP))
        {
            ga_y = Gravity.TOP;
            py = getFineTune(py,CO_TOP);
        }
        else if (isInRange(py,CO_BOTTOM))
        {
            ga_y = Gravity.BOTTOM;
            py = getFineTune(py,CO_BOTTOM);
        }

        ga |= ga_x | ga_y;

        // Show the message

        Toast message =
            Toast.makeText(getContext(),text,
                longTime?Toast.LENGTH_LONG:Toast.LENGTH_SHORT);

        // Only an axis with a value moves the toast. With both axes unspecified, setGravity is not
        // called and the platform's default position is kept.
        if (px != CO_UNSPECIFIED && py != CO_UNSPECIFIED)
            message.setGravity(ga,px,py);
        else if (px != CO_UNSPECIFIED && py == CO_UNSPECIFIED)
            message.setGravity(ga,px,0);
        else if (px == CO_UNSPECIFIED && py != CO_UNSPECIFIED)
        {
            // With only y given, the toast is centered horizontally instead of sticking to the
            // left edge.
            ga &= ~Gravity.LEFT;
            ga |= Gravity.CENTER_HORIZONTAL;
            message.setGravity(ga,0,py);
        }

        message.show();
    }

    /***********************************************/

    private void stringRequestReal(String reqtitle,String body, String def, int accept, int maxchars,boolean password)
    {
        // Shows a text entry dialog. The OK handler reads the field back from the dialog and
        // reports 1 with the text; Cancel reports 0 with an empty string. Both then call
        // resumeOrWakeup.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = mSingleton.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.stringrequest,null);
        TextView msg = (TextView)dialogView.findViewById(R.id.reqstringmsg);
        msg.setText(body);

        final EditText et = (EditText)dialogView.findViewById(R.id.reqtext);

        // Numerical mode limits input to digits through both the keyboard type and a digits key
        // listener.
        if (accept == HWOS_ACPT_NUMERICAL)
        {
            et.setInputType(InputType.TYPE_CLASS_NUMBER);
            et.setKeyListener(DigitsKeyListener.getInstance());
        }

        // The default text is applied only when it is not empty.
        if (def != null && def.length() > 0) et.setText(def);

        // A maxchars of 0 or less means no length limit.
        if (maxchars > 0)
        {
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(maxchars);
            et.setFilters(filters);
        }

        // Password setup runs after the numerical setup, so its input type replaces the numeric
        // one when both are requested.
        if (password)
        {
            et.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
            et.setTransformationMethod(new PasswordTransformationMethod());
        }

        builder.setView(dialogView).setCancelable(false).setTitle(reqtitle).setPositiveButton("OK",new DialogInterface.OnClickListener()
        {
            public void onClick(android.content.DialogInterface dialogInterface, int i)
            {
                mReqState = 1;
                mReqStringState = ((EditText)((AlertDialog)dialogInterface).findViewById(R.id.reqtext)).getText().toString();
                dialogInterface.cancel();
                resumeOrWakeup();
            }
        }).setNegativeButton("Cancel",new DialogInterface.OnClickListener()
        {
            public void onClick(android.content.DialogInterface dialogInterface, int i)
            {
                mReqState = 0;
                mReqStringState = "";
                dialogInterface.cancel();
                resumeOrWakeup();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /***********************************************/

    public static void vibrateDevice(int millisec)
    {
        // One vibration of millisec milliseconds through the system vibrator service.
        Vibrator v = (Vibrator)mSingleton.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(millisec);
    }

    // ============================================================================================
    // Callbacks
    // ============================================================================================

    public void checkEvents()
    {
        // runOnUiThread runs a task at once when it is called on the UI thread. This branch posts
        // through a Handler instead, so nativeCheckEvents runs after the current call returns
        // rather than inside it.
        if (Looper.getMainLooper().getThread() == Thread.currentThread())
        {
            Handler handler = new Handler();

            handler.post(new Runnable()
            {
                // ====================================================================================
                // Overridden methods
                // ====================================================================================

                public void run()
                {
                    // Skipped once terminateHollywood has run, since the task may still be queued
                    // while the activity finishes.
                    if (!mTerminateCalled) nativeCheckEvents();
                }
            });
        }
        else
        {
            runOnUiThread(new Runnable()
            {
                // ====================================================================================
                // Overridden methods
                // ====================================================================================

                public void run()
                {
                    if (!mTerminateCalled) nativeCheckEvents();
                }
            });
        }
    }

    /***********************************************/

    public int colorRequest(final String title,final int inicolor)
    {
        // Mark the request as pending

        mReqState = -1;

        // Marks the request pending and then shows the picker. In multi-threaded mode this returns
        // before the dialog exists.
        if (isSingleThreaded())
        {
            colorRequestReal(title,inicolor,null);
        }
        else
        {
            runOnUiThread(new Runnable()
            {
                // ====================================================================================
                // Overridden methods
                // ====================================================================================

                public void run()
                {
                    colorRequestReal(title,inicolor,null);
                }
            });
        }

        // Always returns 0; mReqState stays at -1 until something stores the result.
        return 0;
    }

    /***********************************************/

    public void colorRequestReal(String title,int inicolor, View resultView)
    {
        // The dialog cannot be cancelled from outside it. resultView is passed through unchanged,
        // and colorRequest passes null.
        final ColorPickerDialog colorPickerDialog =
            new ColorPickerDialog(this,inicolor,title,resultView);
        colorPickerDialog.setCancelable(false);
        colorPickerDialog.show();
    }

    /***********************************************/
    
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Process multiple key inputs

        if (event.getAction() == KeyEvent.ACTION_MULTIPLE && event.getKeyCode() == KeyEvent.KEYCODE_UNKNOWN)
        {
            // ACTION_MULTIPLE with KEYCODE_UNKNOWN is how the platform delivers a whole string,
            // read with getCharacters. It goes to the current display or, for widget content, to a
            // surface found inside it.
            long osd;

            // Send the key input messages to Hollywood

            if (mCurrentDisplay != null)
            {
                osd = mCurrentDisplay.OSD;
            }
            else
            {
                // Searches the current widget layout for an embedded surface; a result of 0 means
                // none, and the text is dropped.
                osd = RapaGUI.findHollywoodWidget((ViewGroup)mCurrentContentView);
            }

            if (osd != 0)
            {
                onNativeUTF8Key(event.getCharacters(),osd);
            }
        }
        
        // Every event, including the multi-character one, also continues through normal dispatch.
        return super.dispatchKeyEvent(event);
    }

    /***********************************************/
    
    public void dumpObjectType(Object obj)
    {
        // Debug helper that logs the runtime class name of obj.
        Log.v(TAG,"*** OBJECT TYPE "+obj.getClass().getName());
    }

    /***********************************************/

    public void enableKeepScreenOn()
    {
        // Posted to the UI thread like the other window changes; no method here clears the flag
        // again.
        runOnUiThread(new Runnable()
        {
            // ====================================================================================
            // Overridden methods
            // ====================================================================================

            public void run()
            {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }

    /***********************************************/

    public int enterMenuMode(final String version,final String notice,
        final String platform,final String date,final String arch)
    {
        // Opens the separate menu activity with the given texts as extras and marks a request
        // pending; this method sets no result itself.
        mReqState = -1;

        Intent intent = new Intent(this,MenuActivity.class);
        intent.putExtra(".MenuActivity.hwVersion",version);
        intent.putExtra(".MenuActivity.copyrightYear",notice);
        intent.putExtra(".MenuActivity.buildPlatform",platform);
        intent.putExtra(".MenuActivity.buildDate",date);
        intent.putExtra(".MenuActivity.buildArch",arch);
        startActivity(intent);
        return 0;
    }

    /***********************************************/

    public int fileRequest(final String wintitle,final String title,final String mask,
        final int mode,final String defdrawer,final String deffile,EditText reqtext)
    {
        // Marks the request pending and remembers reqtext, so onActivityResult can copy the chosen
        // path into that field on success.
        mReqState = -1;
        mReqEditText = reqtext;

        Intent intent = new Intent(this,FileRequest.class);
        // A null or empty default drawer falls back to the root of external storage.
        intent.putExtra(".FileRequest.DefDrawer",defdrawer == null || defdrawer.length() <= 0?
                        Environment.getExternalStorageDirectory().getAbsolutePath() : defdrawer);
        intent.putExtra(".FileRequest.DefFile",deffile);
        intent.putExtra(".FileRequest.Mask",mask);
        intent.putExtra(".FileRequest.Mode",mode);
        intent.putExtra(".FileRequest.Title",title);
        intent.putExtra(".FileRequest.WinTitle",wintitle);

        // The answer comes back in onActivityResult under RESULT_FILEREQUEST.
        startActivityForResult(intent,RESULT_FILEREQUEST);
        return 0;
    }

    /***********************************************/

    public int getCurrentOrientation()
    {
        // One of the Configuration orientation constants; onCreate also passes it to native setup.
        return this.getResources().getConfiguration().orientation;
    }

    /***********************************************/

    public String getDeviceCountry()
    {
        // Country and language both come from the configuration's primary locale.
        return this.getResources().getConfiguration().locale.getCountry();
    }

    /***********************************************/

    public String getDeviceLanguage()
    {
        return this.getResources().getConfiguration().locale.getLanguage();
    }

    /***********************************************/

    public int getDeviceScreenHeight(boolean imm)
    {
        // imm asks for the full physical display, including the areas under the system bars, which
        // immersive mode can use. Otherwise the default display's usable height is returned.
        if (imm)
        {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            return dm.heightPixels;
        }

        // Without imm the result leaves out system decorations, so it can be smaller than the
        // physical height.
        return getWindowManager().getDefaultDisplay().getHeight();
    }

    /***********************************************/

    public int getDeviceScreenWidth(boolean imm)
    {
        if (imm)
        {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            return dm.widthPixels;
        }

        return getWindowManager().getDefaultDisplay().getWidth();
    }

    /***********************************************/

    public int getStatusBarHeight()
    {
        // Reads the platform's status bar height dimension, in pixels.
        int result = 0;
        int resourceId = this.getResources().getIdentifier("status_bar_height","dimen","android");

        // The result stays 0 when the resource cannot be found.
        if (resourceId > 0)
        {
            result = this.getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    /***********************************************/

    public int imageRequest(final int mode)
    {
        // Marks the request pending and starts either a gallery pick or a camera capture. Any
        // other mode starts nothing and leaves the request pending.
        mReqState = -1;

        switch (mode)
        {
            // Pick an image from the device

            case FileRequest.HWOS_REQ_GALLERY:
            {
                Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The gallery result comes back in onActivityResult under RESULT_IMAGEREQUEST.
                startActivityForResult(pickPhoto , RESULT_IMAGEREQUEST);
            }
            break;

            // Take a photo with the camera

            case FileRequest.HWOS_REQ_CAMERA:
            {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // Proceeds only when some app can handle the capture intent.
                if (takePictureIntent.resolveActivity(getPackageManager()) != null)
                {
                    File photoFile = null;

                    try
                    {
                        photoFile = createImageFile();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }

                    // The camera app writes to the file through a FileProvider content URI, which
                    // needs an explicit write grant.
                    if (photoFile != null)
                    {
                        Uri photoURI = FileProvider.getUriForFile(this,
                                "com.example.demoapp.fileprovider",
                                photoFile);

                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                        // From LOLLIPOP the platform carries EXTRA_OUTPUT as clip data, so the
                        // flag alone grants access.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        {
                            takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        }
                        else
                        {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                            {
                                // On JELLY_BEAN through KITKAT the URI is attached as clip data by
                                // hand, so the write flag applies to it.
                                ClipData clipData = ClipData.newUri(getContentResolver(),"photo Uri",photoURI);
                                takePictureIntent.setClipData(clipData);
                                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            }
                            else
                            {
                                // Older versions grant write access to each package that can
                                // handle the intent.
                                List<ResolveInfo> resInfoList =  getPackageManager().queryIntentActivities(takePictureIntent,PackageManager.MATCH_DEFAULT_ONLY);
                                for (ResolveInfo resolveInfo : resInfoList) {
                                    String packageName = resolveInfo.activityInfo.packageName;
                                    grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                }
                            }
                        }

                        startActivityForResult(takePictureIntent,RESULT_CAMERAREQUEST);
                        // Leaves the switch once the camera has started; the fallback below runs
                        // only when no app or no file was available.
                        break;
                    }
                }

                // Without a camera app or a file the request ends as a cancelled one, once this
                // call has returned.
                new Handler(Looper.getMainLooper()).post(new Runnable()
                {
                    public void run()
                    {
                        // The mTerminateCalled check keeps the wakeup from reaching native code
                        // after termination has begun.
                        setSystemRequestResult(0);
                        if (!mTerminateCalled) resumeOrWakeup();
                    }
                });
            }
            break;
        }

        return 0;
    }

    /***********************************************/

    public int listRequest(final String title,final String body,final String[] items,
        final int active,final boolean noneactive)
    {
        // Follows the same pattern as colorRequest; the answer is reported from the dialog's
        // buttons.
        mReqState = -1;

        if (isSingleThreaded())
        {
            listRequestReal(title,body,items,active,noneactive);
        }
        else
        {
            runOnUiThread(new Runnable()
            {
                // ====================================================================================
                // Overridden methods
                // ====================================================================================

                public void run()
                {
                    listRequestReal(title,body,items,active,noneactive);
                }
            });
        }

        return 0;
    }

    /***********************************************/

    protected void onActivityResult(int requestCode,int resultCode,Intent data)
    {
        // Handles results for the three request codes started in this class; any other code is
        // ignored.
        super.onActivityResult(requestCode,resultCode,data);

        switch (requestCode)
        {
            case RESULT_FILEREQUEST:
                if (resultCode == RESULT_OK)
                {
                    // Copies the chosen path from mReqStringState into the field given with the
                    // request. A cancelled request leaves the field unchanged.
                    if (mReqEditText != null)
                        mReqEditText.setText(mReqStringState);
                }
            break;

            case RESULT_IMAGEREQUEST:
                if (resultCode == RESULT_OK)
                {
                    // A successful pick delivers the content URI of the image in data.
                    Uri pickedImage = data.getData();

                    try
                    {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),pickedImage);

                        mImageReqWidth = bitmap.getWidth();
                        mImageReqHeight = bitmap.getHeight();

                        // One int per pixel. Example: a 4 by 3 bitmap gives 12 entries, with the
                        // second row starting at index 4.
                        mImageReqPixels = new int[mImageReqWidth*mImageReqHeight];

                        // The stride equals the width, so rows are packed without gaps.
                        bitmap.getPixels(mImageReqPixels,0,mImageReqWidth,0,0,mImageReqWidth,mImageReqHeight);

                        // The result object is the pixel array

                        setSystemRequestResult(1);
                        resumeOrWakeup();
                    }
                    catch (FileNotFoundException e)
                    {
                        e.printStackTrace();
                        // An unreadable image reports 0 like a cancelled pick, so every branch of
                        // the image case resumes the waiting side.
                        setSystemRequestResult(0);
                        resumeOrWakeup();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        setSystemRequestResult(0);
                        resumeOrWakeup();
                    }
                }
                else
                {
                    setSystemRequestResult(0);
                    resumeOrWakeup();
                }
            break;

            case RESULT_CAMERAREQUEST:
                // Only the result code counts; the photo itself is in the file at
                // mCurrentPhotoPath.
                if (resultCode == RESULT_OK)
                    setSystemRequestResult(1);
                else setSystemRequestResult(0);

                resumeOrWakeup();
            break;
        }
    }

    /***********************************************/

    public void onBackPressed()
    {
        Log.v(TAG,"onBackPressed()");

        // Send custom message back button to Hollywood

        if (mCurrentDisplay == null && mCurrentContentView != null)
        {
            // Widget content that listens for the back key gets it as an event, and the key is
            // consumed.
            boolean rgui = RapaGUI.findWidgetTag(mCurrentContentView,-2143098770) != null;

            if (rgui)
            {
                RapaGUI.doRapaGUIEvent(mCurrentContentView,-2143098770,0);
                return;
            }
        }

        // A display that asked for user close handling swallows the back key; otherwise the
        // default handling runs.
        if (mCurrentDisplay == null || !mCurrentDisplay.UserCloseWindow)
            super.onBackPressed();
    }

    /***********************************************/

    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        Log.v(TAG,"onConfigurationChanged()");

        // Only real orientation changes go further; other configuration changes are ignored.
        if (newConfig.orientation != mOrientation)
        {
            mOrientation = newConfig.orientation;
            
            // Only widget content tagged for it receives an event; displays get nothing here.
            if (mCurrentContentView != null && mCurrentDisplay == null)
            {
                boolean rgui = RapaGUI.findWidgetTag(mCurrentContentView,-2147483392) != null;

                if (rgui)
                {
                    RapaGUI.doRapaGUIEvent(mCurrentContentView,-2147483392,0);
                }
            }
        }
    }

    /***********************************************/

    public void onCreate(Bundle savedInstanceState)
    {
        Log.v(TAG,"Device: "+ Build.DEVICE);
        Log.v(TAG,"Model: "+ Build.MODEL);
        Log.v(TAG,"onCreate()");

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String action = intent.getAction();
        // mApplet is reset first, so the two sources below can be tried in order.
        mApplet = null;
        // mContext is set before initialize, which leaves it alone, so getContext works during the
        // rest of setup.
        mContext = this;

        // Start with a clean slate

        initialize();

        // Applet passed via a view intent?

        if (Intent.ACTION_VIEW.equals(action))
        {
            Uri data = intent.getData();

            if (data != null)
            {
                // The data URI of a view intent is decoded and taken as the applet location, with
                // fixed options.
                mApplet = Uri.decode(data.toString());
                mOptions = "-keepscreenon -smoothscale";
            }
        }

        // Applet passed via intent extras?

        if (mApplet == null)
        {
            // Without a view intent, applet and options come from the extras; either may be null.
            mApplet = intent.getStringExtra(".HollywoodActivity.Applet");
            mOptions = intent.getStringExtra(".HollywoodActivity.Options");
        }

        // Load core library

        System.loadLibrary("hollywoodjavaglue");

        // Setup the native layer

        int screenwidth = getDeviceScreenWidth(false);
        int screenheight = getDeviceScreenHeight(false);
        int immscreenwidth = getDeviceScreenWidth(true);
        int immscreenheight = getDeviceScreenHeight(true);
        // The inset above the content is the status bar height plus the action bar height.
        int topinset = getStatusBarHeight() + RapaGUI.getActionBarHeight();
        int orientation = getCurrentOrientation();

        // Native calls need the library loaded just above. Screen data reaches native code before
        // nativeIsRapaGUIApplet examines the applet.
        nativeSetupJNI(screenwidth,screenheight,immscreenwidth,immscreenheight,topinset,orientation);

        // Single threaded mode?

        mSingleThreaded = nativeIsRapaGUIApplet(mApplet);

        Log.v(TAG,"Single threaded: "+mSingleThreaded);

        // Get the clipboard manager

        mClipboardManager = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);

        // Get the USB manager

        mUsbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        // The broadcast for USB permission answers must be mutable, so the system can add the
        // device and grant extras that mUsbReceiver reads.
        mPermissionIntent = PendingIntent.getBroadcast(this,0,new Intent(HollywoodActivity.ACTION_USB_PERMISSION),PendingIntent.FLAG_MUTABLE);
        IntentFilter filter = new IntentFilter(HollywoodActivity.ACTION_USB_PERMISSION);
        // Registered here and unregistered in onDestroy.
        registerReceiver(mUsbReceiver,filter);

        // Create a dummy display used when no display is shown

        mDummyDisplay = new HWDisplay(new LinearLayout(getContext()),
                null,"Dummy","Dummy",true,true,false,HWOS_IMMERSIVE_NONE,false,null,0);

        // Remember the single instance

        mSingleton = this;
    }

    /***********************************************/

    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returning false keeps the options menu off. Its items are added in onPrepareOptionsMenu,
        // which runs each time the menu is shown or invalidated.
        return !mHideOptionsMenu;
    }

    /***********************************************/

    protected void onDestroy()
    {
        Log.v(TAG,"onDestroy()");

        if (mInitHandler != null)
        {
            // Drops a delayed start still waiting in the handler, so the applet is not started
            // after destruction.
            mInitHandler.removeCallbacksAndMessages(null);
        }

        if (!isSingleThreaded())
        {
            // Under the lock, cancels any task the native thread may be blocked on, so its get()
            // returns with an exception. It also forbids new tasks, so displayDispatcherEntry
            // returns null from now on.
            mFutureTaskLock.lock();
            if (mCurrentFutureTask != null)
                mCurrentFutureTask.cancel(false);
            mForbidFutureTask = true;
            mFutureTaskLock.unlock();

            // Stop the applet

            mExitCalledFromJava = true;
            // The quit request and the join below make the native thread end before the JNI layer
            // is cleaned up.
            nativeQuit(0);

            if (mHWThread != null)
            {
                // Wait for main native thread

                try
                {
                    // Blocks the UI thread until the native thread returns. mHWThread is null when
                    // terminateHollywood already dropped it, and then nothing is awaited.
                    mHWThread.join();
                }
                catch (Exception e)
                {
                    Log.v(TAG,"Exception from thread join: "+e);
                }

                mHWThread = null;

                Log.v(TAG,"Finished waiting for Hollywood thread");
            }
        }
        else if (!mSkipNativeQuit)
        {
            // Stop the applet

            nativeQuit(0);
        }

        unregisterReceiver(mUsbReceiver);

        // Cleanup native layer

        nativeCleanupJNI();

        // Cleanup

        super.onDestroy();
        // Statics are reset after super.onDestroy, so a later launch starts from a clean state.
        initialize();
    }

    /***********************************************/

    public void onLowMemory()
    {
        Log.v(TAG,"onLowMemory()");

        super.onLowMemory();
    }

    /***********************************************/

    public boolean onOptionsItemSelected(MenuItem item)
    {
        Log.v(TAG,"onOptionsItemSelected()");

        // Find the menu item that belongs to this id

        HWMenuItem mitem = null;

        // Searches cycler, normal, default and toolbar lists in that order, each recounted from
        // its own offset. The offsets keep the id ranges 50000 apart, so only one list can match
        // as long as each list has fewer than 50000 entries.
        if (mCyclerMenu != null) mitem = findMenuId(mCyclerMenu,
            new AtomicInteger(HWMENUOFFSET_CYCLER),item.getItemId());
        if (mitem == null && mMenuItems != null) mitem = findMenuId(mMenuItems,
            new AtomicInteger(HWMENUOFFSET_NORMAL),item.getItemId());
        if (mitem == null && mDefaultMenu != null) mitem = findMenuId(mDefaultMenu,
            new AtomicInteger(HWMENUOFFSET_DEFAULT),item.getItemId());
        if (mitem == null && mCurrentToolbar != null) mitem = findMenuId(mCurrentToolbar.TBMenu,
            new AtomicInteger(HWMENUOFFSET_TOOLBAR),item.getItemId());

        // An item with no identifier, or an id found in no list, is ignored but still reported as
        // handled.
        if (mitem != null && mitem.ID != null)
        {
            boolean redraw = false;

            // Select radio item

            if ((mitem.Flags & HWOS_MENUFLAGS_RADIO) != 0)
            {
                // Tapping the radio item that is already checked does nothing further, so no
                // action is sent again.
                if (!item.isChecked())
                {
                    item.setChecked(true);
                    selectRadioMenuItem(mitem,item.getItemId());
                    redraw = true;
                }
                else return true;
            }

            // Checked flag?

            else if ((mitem.Flags & HWOS_MENUFLAGS_TOGGLE) != 0)
            {
                // The toggle's flag follows the new checked state; redraw is true only when the
                // toggle was switched on.
                boolean checked = !item.isChecked();
                item.setChecked(checked);
                if (checked) mitem.Flags |= HWOS_MENUFLAGS_SELECTED;
                else mitem.Flags &= ~HWOS_MENUFLAGS_SELECTED;
                redraw = checked;
            }

            // Redraw the action bar on the next pass?

            if (((mitem.Flags & HWOS_MENUFLAGS_RADIO) != 0 ||
                 (mitem.Flags & HWOS_MENUFLAGS_TOGGLE) != 0) && item.getItemId() >= HWMENUOFFSET_TOOLBAR)
            {
                // Ids from the toolbar offset upward belong to toolbar items. Their icons get the
                // selected or plain filter only when buildMenu runs again.
                invalidateOptionsMenu();
            }

            if (mitem.ID instanceof AtomicInteger)
            {
                // Keep track of the fullscreen flag in the HWDisplay object
                // so we will enable or disable fullscreen mode when switching
                // back and forth between different displays

                int newmode = ((AtomicInteger)mitem.ID).get();

                // AtomicInteger identifiers come from the default menu built in
                // onPrepareOptionsMenu and hold a mode.
                switch (newmode)
                {
                    // Recording whether the display is fullscreen lets onPrepareOptionsMenu offer
                    // the matching default entries next time, also after switching away and back.
                    case HWMODE_FULLSCREEN:
                    case HWMODE_FULLSCREENWITHBAR:
                        if (mCurrentDisplay != null) mCurrentDisplay.FullScreen = true;
                    break;

                    case HWMODE_HIDEBAR:
                    case HWMODE_WINDOWED:
                        if (mCurrentDisplay != null) mCurrentDisplay.FullScreen = false;
                    break;
                }

                // Send mode switch message

                nativeMobileModeSwitch(newmode);
                // Rebuilding right after the switch replaces the default entries with those for
                // the new mode.
                invalidateOptionsMenu();
            }
            else if (mitem.ID instanceof View)
            {
                // View identifiers belong to window cycler entries.
                cycleToOpenWindow((View)mitem.ID);
            }
            else if (mitem.ID instanceof String)
            {
                // Send menu trigger message

                if (mCurrentDisplay != null)
                    nativeTriggerMenuItem((String)mitem.ID,redraw?1:0,mCurrentDisplay.OSD);
            }
            else
            {
                // Call event callback

                RapaGUI.runEventCallback((Long)mitem.ID,0);
            }
        }

        return true;
    }

    /***********************************************/

    protected void onPause()
    {
        Log.v(TAG,"onPause()");

        super.onPause();

        // Hide keyboard

        if (mKeyboardVisible)
        {
            // Tells native code the keyboard is gone, since the activity is leaving the
            // foreground.
            mKeyboardVisible = false;
            onNativeKeyboardVisible(false);
        }

        // Pause the native layer

        nativePause();
    }

    /***********************************************/

    public boolean onPrepareOptionsMenu(Menu menu)
    {
        Log.v(TAG,"onPrepareOptionsMenu()");

        // Determine the menu mode

        if (mRapaGUIMenu)
        {
            // mMenuMode here names which menu to build. FULLSCREEN means none, HIDEBAR means the
            // current menu list, and WINDOWED and FULLSCREENWITHBAR mean the default mode-switch
            // entries.
            mMenuMode = HWMODE_HIDEBAR;
        }
        else if (mHideOptionsMenu)
        {
            mMenuMode = HWMODE_FULLSCREEN;
        }
        else if (mCurrentDisplay != null)
        {
            // A display with its own menu shows that menu. Otherwise a fullscreen display offers
            // ways out of fullscreen, and any other display offers ways into it.
            if (mCurrentDisplay.MenuItems != null) mMenuMode = HWMODE_HIDEBAR;
            else if (mCurrentDisplay.FullScreen) mMenuMode = HWMODE_WINDOWED;
            else mMenuMode = HWMODE_FULLSCREENWITHBAR;
        }
        else mMenuMode = HWMODE_FULLSCREEN;

        // No options menu needed?

        if (mMenuMode == HWMODE_FULLSCREEN) return false;

        // Build window cycler menu

        mCyclerMenu = mNoCyclerMenu ? null : getWindowCyclerMenu();

        // Reset the default menu

        mDefaultMenu = null;

        // Nothing to do?
        
        if (mMenuMode == HWMODE_HIDEBAR && mCyclerMenu == null &&
            mMenuItems == null && mCurrentToolbar == null) return false;

        // Build drop down menu

        menu.clear();

        // The menu is rebuilt from scratch each time, because invalidateOptionsMenu leads back
        // here and item ids must match the lists just stored.
        switch (mMenuMode)
        {
            case HWMODE_FULLSCREENWITHBAR:
            case HWMODE_WINDOWED:
            {
                // Add default menu item

                boolean muff = mMenuMode == HWMODE_FULLSCREENWITHBAR;
                boolean mw = mMenuMode == HWMODE_WINDOWED;

                // Example: a display that is not fullscreen and has no menu gets Fullscreen and
                // Fullscreen (keep title bar) as ids 50001 and 50002. A fullscreen one gets Hide
                // title bar and Quit fullscreen mode under the same ids.
                mDefaultMenu = new ArrayList<HWMenuItem>();

                if (muff)
                {
                    HWMenuItem ff = new HWMenuItem("Fullscreen",new AtomicInteger(HWMODE_FULLSCREEN),null,Menu.NONE);
                    mDefaultMenu.add(ff);
                }

                if (muff)
                {
                    HWMenuItem bf = new HWMenuItem("Fullscreen (keep title bar)",new AtomicInteger(HWMODE_FULLSCREENWITHBAR),null,Menu.NONE);
                    mDefaultMenu.add(bf);
                }

                if (mw)
                {
                    HWMenuItem hs = new HWMenuItem("Hide title bar",new AtomicInteger(HWMODE_HIDEBAR),null,Menu.NONE);
                    mDefaultMenu.add(hs);

                    HWMenuItem qf = new HWMenuItem("Quit fullscreen mode",new AtomicInteger(HWMODE_WINDOWED),null,Menu.NONE);
                    mDefaultMenu.add(qf);
                }

                // Radio group ids start 1000 above each list's offset, so the first group of each
                // list is 1001, 51001, 101001 or 151001. Group ids and item ids are separate
                // numbers in the platform menu.
                buildMenu(menu, mDefaultMenu,new AtomicInteger(HWMENUOFFSET_DEFAULT),new AtomicInteger(HWMENUOFFSET_DEFAULT+1000));
            }
            break;

            case HWMODE_HIDEBAR:
            {
                // HIDEBAR without a menu list still goes on to add the cycler or toolbar items.
                if (mMenuItems != null)
                    buildMenu(menu,mMenuItems,new AtomicInteger(HWMENUOFFSET_NORMAL),new AtomicInteger(HWMENUOFFSET_NORMAL+1000));
            }
            break;
        }

        // Build menu cycler

        if (mCyclerMenu != null)
            buildMenu(menu,mCyclerMenu,new AtomicInteger(HWMENUOFFSET_CYCLER),new AtomicInteger(HWMENUOFFSET_CYCLER+1000));

        // Build toolbar menu

        if (mCurrentToolbar != null) buildMenu(menu,mCurrentToolbar.TBMenu,
            new AtomicInteger(HWMENUOFFSET_TOOLBAR),new AtomicInteger(HWMENUOFFSET_TOOLBAR+1000));

        return true;
    }

    /***********************************************/

    public void onRequestPermissionsResult(int request, String[] permissions, int[] grantResults)
    {
        // Handles only the request code used by permissionRequest.
        boolean result = false;

        switch (request)
        {
            case PERMRESULT_PERMREQUEST:
                result = true;

                // Check if everything has been granted

                for (int i=0; i < grantResults.length; i++)
                {
                    // A single refusal makes the whole request fail.
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                    {
                        result = false;
                        break;
                    }
                }

                // Set result request

                setSystemRequestResult(result ? 1 : 0);
                resumeOrWakeup();
            break;
        }
    }

    /***********************************************/

    protected void onResume()
    {
        Log.v(TAG,"onResume()");

        super.onResume();
        // Each lifecycle call goes to native code after the platform's own handling; onStart and
        // onStop follow the same pattern.
        nativeResume();
    }

    /***********************************************/

    protected void onStart()
    {
        Log.v(TAG,"onStart()");

        super.onStart();
        nativeStart();
    }

    /***********************************************/

    protected void onStop()
    {
        Log.v(TAG,"onStop()");

        super.onStop();
        nativeStop();
    }

    /***********************************************/

    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        Log.v(TAG,"onWindowFocusChanged(): "+ hasFocus);

        if (hasFocus)
        {
            // The first focus gain starts the applet once; only initialize resets
            // mDidRunHollywood.
            if (!mDidRunHollywood)
            {
                mDidRunHollywood = true;
    
                if (isSingleThreaded())
                {
                    // Start Hollywood right away if initialization succeeds

                    if (nativeInitSingleThreaded())
                    {
                        // In single-threaded mode the applet runs on the UI thread from here.
                        nativeRunHollywood(mApplet,mOptions);
                    }
                    else
                    {
                        // Delay if not ready

                        mInitHandler = new Handler();

                        // If native init is not ready yet, the applet is started once after 2000
                        // ms. The handler is kept so that onDestroy can drop a start that is still
                        // pending.
                        final Runnable delayedStart = new Runnable()
                        {
                            public void run()
                            {
                                nativeRunHollywood(mApplet,mOptions);
                            }
                        };

                        mInitHandler.postDelayed(delayedStart,2000);
                    }
                }
                else
                {
                    // Start hollywood

                    mHWThread = new Thread(new HWMain(),"HWThread");
                    // Multi-threaded mode runs the applet on its own thread, which onDestroy
                    // joins.
                    mHWThread.start();
                }
            }
            else
            {
                // Later focus gains reapply the current display's immersive flags, since the
                // system may have shown the bars while focus was away.
                if (mCurrentDisplay != null && mCurrentDisplay.ImmMode != HWOS_IMMERSIVE_NONE)
                {
                    setImmersiveModeReal(mCurrentDisplay.ImmMode);
                }
            }
        }
    }

    /***********************************************/

    public int openURL(String url)
    {
        // URL request could be either a file or web request

        Uri uri = Uri.parse(url);

        // File request?

        if (url.startsWith("file://"))
        {
            String addr = url.substring("file://".length());

            // App request?

            if (!addr.startsWith("/"))
            {
                try
                {
                    Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    // Looks through launcher activities for one whose package equals addr,
                    // ignoring case, and starts the first match in a new task.
                    List<ResolveInfo> pkgAppsList = getPackageManager().queryIntentActivities(mainIntent, 0);

                    for (ResolveInfo info : pkgAppsList)
                    {
                        String pname = info.activityInfo.packageName;

                        if (pname.equalsIgnoreCase(addr))
                        {
                            Intent LaunchIntent = new Intent(Intent.ACTION_MAIN);
                            LaunchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            LaunchIntent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                            LaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(LaunchIntent);
                            return 0;
                        }
                    }
                }
                catch (ActivityNotFoundException e)
                {
                }

                // When no launcher activity matches, or the start fails, the result is
                // ERR_FINDACTIVITY.
                return ERR_FINDACTIVITY;
            }

            // Files are shared through the FileProvider, so the receiving app gets a content URI
            // with read permission instead of a file path.
            File file = new File(url.substring("file://".length()));
            Uri file_uri = FileProvider.getUriForFile(this,
                "com.example.demoapp.fileprovider",file);

            // APK file

            if (url.endsWith(".apk"))
            {
                // APK files go to the package installer; a failed start returns ERR_EXECUTE.
                Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                intent.setData(file_uri);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                try
                {
                    startActivity(intent);
                }
                catch (Exception e)
                {
                    Log.v(TAG,"Exception from startActivity: "+e);

                    return ERR_EXECUTE;
                }
            }
            else
            {
                // Get the filename extension

                String extension;
                int i = url.lastIndexOf('.');

                if (i > 0 && i < url.length()-1)
                    extension = url.substring(i+1).toLowerCase();
                else return ERR_WRONGUSAGE;

                // Determine mime type

                String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

                // An extension that the platform's MIME map does not know gives
                // ERR_UNKNOWNMIMETYPE.
                if (mimetype == null) return ERR_UNKNOWNMIMETYPE;

                // Execute externally

                Intent intent = new Intent(Intent.ACTION_VIEW,file_uri);
                intent.setDataAndType(file_uri,mimetype);
                // Read permission is granted for the URI; if no app can view the type, the result
                // is ERR_NOMIMEVIEWER.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);

                try
                {
                    startActivity(intent);
                }
                catch (Exception e)
                {
                    Log.v(TAG,"Exception from startActivity: "+e);

                    return ERR_NOMIMEVIEWER;
                }
            }
        }
        else
        {
            // Any other URL goes to ACTION_VIEW, for example a web address to a browser.
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        return 0;
    }

    /***********************************************/

    public int pathRequest(final String title,final String defdrawer,EditText reqtext)
    {
        // Follows the same flow as fileRequest, with the FileRequest activity in path mode and
        // only the drawer and title passed.
        mReqState = -1;
        mReqEditText = reqtext;

        Intent intent = new Intent(this,FileRequest.class);
        intent.putExtra(".FileRequest.DefDrawer",defdrawer == null || defdrawer.length() <= 0?
                        Environment.getExternalStorageDirectory().getAbsolutePath() : defdrawer);

        // Path request mode

        intent.putExtra(".FileRequest.Mode",FileRequest.HWOS_REQ_PATH);
        // The result arrives under RESULT_FILEREQUEST, the same code file requests use.
        intent.putExtra(".FileRequest.Title",title);

        startActivityForResult(intent,RESULT_FILEREQUEST);
        return 0;
    }

    /***********************************************/

    public boolean permissionRequest(int perms)
    {
        // Returns true only when a permission dialog was started, with the result arriving in
        // onRequestPermissionsResult. False means there is nothing to wait for: the platform is
        // below M, or every requested permission is already held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // Check permissions

            List<String> permissions = new ArrayList<String>();

            // perms is a bit mask, 1 for reading and 2 for writing external storage; only
            // permissions not yet held are requested.
            if ((perms & HWOS_PERM_READEXTERNAL) != 0 &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);

            if ((perms & HWOS_PERM_WRITEEXTERNAL) != 0 &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (!permissions.isEmpty())
            {
                ActivityCompat.requestPermissions(this,
                    permissions.toArray(new String[permissions.size()]),PERMRESULT_PERMREQUEST);

                // Mark the request as pending

                mReqState = -1;
                return true;
            }
        }

        return false;
    }

    /***********************************************/

    public void postResumeLua()
    {
        // new Handler() binds to the calling thread's looper, so the caller needs one. The post
        // makes nativeResumeLua run after the current call returns rather than inside it.
        Handler handler = new Handler();

        handler.post(new Runnable()
        {
            // ====================================================================================
            // Overridden methods
            // ====================================================================================

            public void run()
            {
                if (!mTerminateCalled) nativeResumeLua();
            }
        });
    }

    /***********************************************/

    public void refreshVideoFrames()
    {
        // Queued on the UI thread; like the other posted native calls, it is skipped once
        // termination has begun.
        runOnUiThread(new Runnable()
        {
            // ====================================================================================
            // Overridden methods
            // ====================================================================================

            public void run()
            {
                if (!mTerminateCalled) nativeRefreshVideoFrames();
            }
        });
    }

    /***********************************************/

    public void resumeOrWakeup()
    {
        // Single-threaded mode resumes the script directly on this thread; otherwise
        // nativeWakeupNDK is called, because the applet runs on its own thread.
        if (isSingleThreaded())
        {
            nativeResumeLua();
        }
        else
        {
            nativeWakeupNDK();
        }
    }

    /***********************************************/

    public void runPipeCmd(final long cmd,final long msg)
    {
        // Run on the main thread

        runOnUiThread(new Runnable()
        {
            // ====================================================================================
            // Overridden methods
            // ====================================================================================

            public void run()
            {
                // cmd and msg pass through unchanged; the mTerminateCalled check drops the command
                // once termination has begun.
                if (!mTerminateCalled) nativeRunPipeCmd(cmd,msg);
            }
        });
    }

    /***********************************************/

    public void setActionBarTitle(final View view, final String title, final String subtitle)
    {
        // Posted to the UI thread. Stores the new title on the display behind view. The action bar
        // changes only when that display is current, but the menu is always rebuilt because the
        // window cycler lists display titles.
        runOnUiThread(new Runnable()
        {
            // ====================================================================================
            // Overridden methods
            // ====================================================================================

            public void run()
            {
                HWDisplay display = (HWDisplay)view.getTag();
                display.Title = title;

                if (display == mCurrentDisplay)
                {
                    // Modify title and subtitle (action bar)

                    ActionBar actionbar = getSupportActionBar();

                    if (actionbar != null)
                    {
                        actionbar.setTitle(title);
                        actionbar.setSubtitle(subtitle);
                    }
                }

                // Update menu, if necessary

                invalidateOptionsMenu();
            }
        });
    }

    /***********************************************/

    public void setApplet(String applet,String options)
    {
        // Only stores the values. They are used if set before the first window focus starts the
        // applet with mApplet and mOptions.
        mApplet = applet;
        mOptions = options;
    }

    /***********************************************/

    public void setErrorString(String errstring)
    {
        // In single-threaded mode, terminateHollywood shows this text in a dialog before the
        // activity finishes.
        mErrorString = errstring;
    }

    /***********************************************/

    public void setImmersiveMode(final int flags)
    {
        // Applied on the UI thread and cached in the current display, so that showDisplay and
        // onWindowFocusChanged can reapply it.
        runOnUiThread(new Runnable()
        {
            // ====================================================================================
            // Overridden methods
            // ====================================================================================

            public void run()
            {
                // Applies the flags to the window first; the display object only keeps a copy.
                setImmersiveModeReal(flags);

                // Cache the value in the HWDisplay object

                if (mCurrentDisplay != null)
                    mCurrentDisplay.ImmMode = flags;
            }
        });
    }

    /***********************************************/

    public void setImmersiveModeReal(int flags)
    {
        // The layout flags are always set, so content is laid out as if the bars were absent.
        // HWOS_IMMERSIVE_NONE adds nothing more, and the bars stay visible.
        int f = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        // NORMAL and STICKY both hide the bars and differ in how the bars return after a swipe.
        // LEANBACK hides them without either immersive flag, so any touch brings them back.
        switch (flags)
        {
            case HWOS_IMMERSIVE_NORMAL:
                f |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_IMMERSIVE;
                break;
            case HWOS_IMMERSIVE_LEANBACK:
                f |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
                break;
            case HWOS_IMMERSIVE_STICKY:
                f |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                break;
        }

        // Set immersive mode

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            // Below JELLY_BEAN nothing is changed. Each call replaces the visibility listener set
            // by the previous one.
            View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
            {
                // ====================================================================================
                // Overridden methods
                // ====================================================================================

                @Override public void onSystemUiVisibilityChange(int visibility)
                {
                    // Reports the bars as visible whenever the fullscreen flag has been cleared,
                    // for example after the user swipes them in.
                    onNativeSystemBarsVisible((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0);
                }
            });

            decorView.setSystemUiVisibility(f);
        }
    }

    /***********************************************/

    public void setUserMenu(final View view,final ArrayList<HWMenuItem> menu)
    {
        // Posted to the UI thread. The list is stored on the display behind view and becomes the
        // shown menu only when that display is current.
        runOnUiThread(new Runnable()
        {
            // ====================================================================================
            // Overridden methods
            // ====================================================================================

            public void run()
            {
                HWDisplay display = (HWDisplay)view.getTag();
                display.MenuItems = menu;

                // Is this the current display?

                if (display == mCurrentDisplay)
                {
                    mMenuItems = menu;
                    invalidateOptionsMenu();
                }
            }
        });
    }

    /***********************************************/

    public void showHideActionBar(final boolean show)
    {
        // Posted to the UI thread. Toggles the status bar and any existing action bar. When none
        // exists, showing one creates a toolbar and puts it at index 0 of the current display's
        // root layout, where showDisplay expects it.
        runOnUiThread(new Runnable()
        {
            // ====================================================================================
            // Overridden methods
            // ====================================================================================

            public void run()
            {
                // Show / hide the status bar

                showHideStatusBar(show);

                // Is there an action bar?

                ActionBar actionbar = getSupportActionBar();

                if (actionbar != null)
                {
                    if (show) actionbar.show();
                    else actionbar.hide();
                }
                else
                {
                    if (show && mCurrentDisplay != null)
                    {
                        // Create an action bar and show it

                        Toolbar tb = RapaGUI.createActionBar(mCurrentDisplay.Title,mCurrentDisplay.SubTitle);

                        ViewGroup vlayout = (ViewGroup) mCurrentDisplay.RootView;
                        // Index 0 keeps the toolbar above the surface and at the position
                        // showDisplay reads.
                        vlayout.addView(tb,0);

                        installActionBar(tb,RapaGUI.dpToPx(4));
                    }
                }

                // Keep track of new state

                if (mCurrentDisplay != null)
                {
                    // Recorded so that showDisplay reinstalls or drops the toolbar correctly when
                    // switching back to this display.
                    mCurrentDisplay.HideTitleBar = !show;
                }
            }
        });
    }

    /***********************************************/

    public void showHideKeyboard(final boolean show)
    {
        Log.v(TAG,"showHideKeyboard()");

        // The flag and the native notice are set at once on the calling thread; the input method
        // change itself runs later on the UI thread.
        mKeyboardVisible = show;

        runOnUiThread(new Runnable()
        {
            // ====================================================================================
            // Overridden methods
            // ====================================================================================

            public void run()
            {
                // Acts on the view that currently holds focus in the activity's window.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                View view = mSingleton.getWindow().getCurrentFocus();

                if (show)
                {
                    imm.showSoftInput(view,0);
                }
                else
                {
                    imm.hideSoftInputFromWindow(view.getWindowToken(),0);
                }
            }
        });

        onNativeKeyboardVisible(show);
    }

    /***********************************************/

    public void showHideStatusBar(boolean show)
    {
        // Immersive mode?

        if (mCurrentDisplay != null && mCurrentDisplay.ImmMode != HWOS_IMMERSIVE_NONE)
        {
            // Under immersive mode the system UI flags control the bars, so window flag changes
            // are skipped and mHideStatusBar is not updated.
            return;
        }

        // Get the window handle

        Window win = getWindow();

        // Hide or show?

        if (show)
        {
            // FLAG_FULLSCREEN hides the status bar; clearing it shows the bar again.
            win.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        else
        {
            win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Cache the new status

        mHideStatusBar = !show;
    }

    /***********************************************/

    public void showToast(final String message,final int px,final int py,final boolean longTime)
    {
        // Posted to the UI thread, where the toast is built and positioned.
        runOnUiThread(new Runnable()
        {
            // ====================================================================================
            // Overridden methods
            // ====================================================================================

            public void run()
            {
                showToastReal(message,px,py,longTime);
            }
        });
    }

    /***********************************************/

    public int stringRequest(final String reqtitle,final String body, final String def, final int accept, final int maxchars,final boolean password)
    {
        // Marks the request pending; the dialog buttons report the answer later.
        mReqState = -1;

        if (isSingleThreaded())
        {
            stringRequestReal(reqtitle,body,def,accept,maxchars,password);
        }
        else
        {
            runOnUiThread(new Runnable()
            {
                // ====================================================================================
                // Overridden methods
                // ====================================================================================

                public void run()
                {
                    stringRequestReal(reqtitle,body,def,accept,maxchars,password);
                }
            });
        }

        return 0;
    }

    /***********************************************/

    public void switchToOrientation(int mode)
    {
        // Maps the script's orientation codes to a requested screen orientation.
        int orientation;

        switch (mode)
        {
            // NONE and any unknown value let the sensor decide.
            default:
            case HWOS_ORIENTATION_NONE:
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                break;
            case HWOS_ORIENTATION_PORTRAIT:
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case HWOS_ORIENTATION_REVPORTRAIT:
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                break;
            case HWOS_ORIENTATION_LANDSCAPE:
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case HWOS_ORIENTATION_REVLANDSCAPE:
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;
        }

        setRequestedOrientation(orientation);
    }

    /***********************************************/

    public int systemRequest(final String reqtitle, final String title, final String buttons)
    {
        // Marks the request pending; buttons is a list of button labels separated by |.
        mReqState = -1;

        if (isSingleThreaded())
        {
            systemRequestReal(reqtitle,title,buttons);
        }
        else
        {
            runOnUiThread(new Runnable()
            {
                // ====================================================================================
                // Overridden methods
                // ====================================================================================

                public void run()
                {
                    systemRequestReal(reqtitle,title,buttons);
                }
            });
        }

        return 0;
    }

    /***********************************************/

    public void systemRequestReal(String title,String body,String buttons)
    {
        // Labels are split on |. One label gives 0; two give 1 and 0; three give 1 for the first,
        // 2 for the second and 0 for the third. Example: Yes|No|Cancel shows Yes as positive (1),
        // No as neutral (2) and Cancel as negative (0). Labels after the third are ignored.
        String[] gadgets = buttons.split("\\|");
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        // Result values for positive, negative and neutral button

        switch (gadgets.length)
        {
            case 1:
                mButtonMask[0] = 0;
                break;
            case 2:
                mButtonMask[0] = 1;
                mButtonMask[1] = 0;
            break;
            // mButtonMask is shared and rewritten for each request before its handlers can read
            // it.
            default:
                mButtonMask[0] = 1;
                mButtonMask[1] = 0;
                mButtonMask[2] = 2;
            break;
        }

        builder.setTitle(title).setMessage(body).setCancelable(false).setPositiveButton(gadgets[0],new DialogInterface.OnClickListener()
        {
            public void onClick(android.content.DialogInterface dialogInterface, int i)
            {
                mReqState = mButtonMask[0];
                dialogInterface.cancel();
                resumeOrWakeup();
            }
        });

        if (gadgets.length > 1)
        {
            // The negative button shows the last label used: the second of two, or the third of
            // three or more.
            builder.setNegativeButton(gadgets[gadgets.length > 2?2:1],new DialogInterface.OnClickListener()
            {
                public void onClick(android.content.DialogInterface dialogInterface, int i)
                {
                    mReqState = mButtonMask[1];
                    dialogInterface.cancel();
                    resumeOrWakeup();
                }
            });
        }

        if (gadgets.length > 2)
        {
            // The neutral button holds the middle label when there are three or more.
            builder.setNeutralButton(gadgets[1],new DialogInterface.OnClickListener()
            {
                public void onClick(android.content.DialogInterface dialogInterface, int i)
                {
                    mReqState = mButtonMask[2];
                    dialogInterface.cancel();
                    resumeOrWakeup();
                }
            });
        }

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /***********************************************/

    public void terminateHollywood(boolean skipNativeQuit)
    {
        Log.v(TAG,"terminateHollywood() "+skipNativeQuit);

        // Both flags are set first. Queued UI tasks check mTerminateCalled and stop calling into
        // native code, and onDestroy reads mSkipNativeQuit.
        mSkipNativeQuit = skipNativeQuit;
        mTerminateCalled = true;

        // In single-threaded mode a pending error string is shown first; its OK button clears it
        // and calls this method again, and that call finishes the activity. In multi-threaded mode
        // the thread reference is dropped, so onDestroy does not join it.
        if (isSingleThreaded())
        {
            // Show error string, if any

            if (mErrorString != null)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

                builder.setTitle("Hollywood").setMessage(mErrorString).setCancelable(false).setPositiveButton("OK",new DialogInterface.OnClickListener()
                {
                    public void onClick(android.content.DialogInterface dialogInterface, int i)
                    {
                        dialogInterface.cancel();
                        mErrorString = null;
                        terminateHollywood(mSkipNativeQuit);
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
                // Returning here leaves finish() to the second call.
                return;
            }
        }
        else
        {
            // Set free thread reference

            mHWThread = null;
        }

        // Exit Hollywood

        finish();
        Log.v(TAG,"terminateHollywood() out");
    }

    // ============================================================================================
    // USB
    // ============================================================================================

    public static UsbManager mUsbManager;
    /**
     * Its broadcast carries the ACTION_USB_PERMISSION action that mUsbReceiver listens for.
     */
    public static PendingIntent mPermissionIntent;
    /**
     * -1 while no answer has arrived, 1 after a grant for a device, 0 after a refusal.
     */
    public static int mGotUsbPermission = -1;

    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    /**
     * Registered in onCreate and unregistered in onDestroy; it only records the answer in
     * mGotUsbPermission.
     */
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver()
    {
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action))
            {
                UsbDevice device = (UsbDevice)intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED,false))
                {
                    // A grant with no device in the extras leaves the value as it was.
                    if (device != null) mGotUsbPermission = 1;
                }
                else
                {
                    mGotUsbPermission = 0;
                }
            }
        }
    };

    // ============================================================================================
    // JNI Callbacks
    // ============================================================================================

    public static native void nativeCheckEvents();
    /**
     * These are implemented in the library that onCreate loads, so none may be called before the
     * System.loadLibrary call there. An osd parameter takes a display's OSD value.
     */
    public static native void nativeCleanupJNI();
    public static native boolean nativeInitSingleThreaded();
    public static native boolean nativeIsRapaGUIApplet(String applet);
    private static native void nativeMobileModeSwitch(int mode);
    public static native void nativePause();
    public static native void nativeQuit(int code);
    public static native void nativeRefreshDisplay(long osd,int width,int height);
    public static native void nativeRefreshVideoFrames();
    public static native void nativeResume();
    public static native void nativeResumeLua();
    /**
     * Called once per activity run from onWindowFocusChanged in single-threaded mode; in
     * multi-threaded mode the started thread takes over.
     */
    public static native void nativeRunHollywood(String appfile,String options);
    public static native void nativeRunPipeCmd(long type,long result);
    public static native void nativeSetupJNI(int screenwidth,int screenheight,int immscreenwidth,int immscreenheight,int topinset,
                                             int orientation);
    public static native void nativeStart();
    public static native void nativeStop();
    private static native void nativeTriggerMenuItem(String item,int from_action_bar,long osd);
    /**
     * Called by resumeOrWakeup in multi-threaded mode.
     */
    public static native void nativeWakeupNDK();
    public static native void onNativeActivateDisplay(long osd);
    public static native void onNativeDeactivateDisplay(long osd);
    public static native void onNativeKey(int action,int keycode,int scancode,long osd);
    public static native void onNativeKeyboardVisible(boolean visible);
    public static native void onNativeMouse(int btn,int x,int y,int action,boolean rm,long osd);
    public static native void onNativeSensor(int stype,float x,float y,float z,long osd);
    public static native void onNativeSurfaceChanged(int fmt,int width,int height,int scanlines,int textres,long osd);
    public static native void onNativeSurfaceDestroyed(long osd);
    public static native void onNativeSystemBarsVisible(boolean visible);
    public static native void onNativeTouch(int action,int x,int y,int id,float pressure,
                                            long down_time,long event_time,float size,float touchmajor,float touchminor,
                                            float toolmajor, float toolminor, float orientation,long osd);
    public static native void onNativeUTF8Key(String text,long osd);
    public static native void onNativeWheel(int delta,long osd);

    // ============================================================================================
    // Variables
    // ============================================================================================

	public static ClipboardManager mClipboardManager;
    /**
     * Set by createImageFile and read by getCameraReqFile.
     */
    private static String mCurrentPhotoPath;
    private static String mErrorString;
    public static boolean mExitCalledFromJava;
    /**
     * Guards mCurrentFutureTask and mForbidFutureTask between the native thread and onDestroy.
     */
    public static Lock mFutureTaskLock;
    /**
     * The task displayDispatcherEntry is waiting on, or null; onDestroy cancels it.
     */
    public static FutureTask<Object> mCurrentFutureTask;
    private static boolean mHideStatusBar;
    /**
     * The native thread in multi-threaded mode; null in single-threaded mode or after
     * terminateHollywood.
     */
    protected static Thread mHWThread;
    /**
     * Holds the delayed start so that onDestroy can remove it.
     */
    private static Handler mInitHandler;
    /**
     * Once true, displayDispatcherEntry posts no more tasks and returns null.
     */
    public static boolean mForbidFutureTask;
    /**
     * Last requested keyboard state, so onPause reports a hide only when the keyboard was shown.
     */
    public static boolean mKeyboardVisible;
    public static ArrayList<HWMenuItem> mMenuItems;
    public static ArrayList<HWMenuItem> mCyclerMenu;
    public static ArrayList<HWMenuItem> mDefaultMenu;
    /**
     * Surfaces of open displays and views of widget windows, in opening order. The cycler menu and
     * hideDisplay's choice of neighbor both follow this order.
     */
    public static ArrayList<View> mOpenWindows;
    /**
     * Last orientation seen by onConfigurationChanged.
     */
    private static int mOrientation;
    /**
     * Result values for the positive, negative and neutral buttons of the current system request.
     */
    private static int[] mButtonMask = new int[3];
    /**
     * True when the applet runs on the UI thread; native code decides this in onCreate.
     */
    private static boolean mSingleThreaded;
    public static String mApplet;
    public static String mOptions;
    /**
     * Set by terminateHollywood; posted tasks check it before calling native code.
     */
    private static boolean mTerminateCalled;

    // ============================================================================================
    // Constants
    // ============================================================================================

    private static final String TAG = "Hollywood";
    /**
     * Request codes for startActivityForResult. PERMRESULT_PERMREQUEST has the same value 1 but
     * arrives through the separate permission callback, so the two do not clash.
     */
    public static final int RESULT_FILEREQUEST = 1;
    public static final int RESULT_IMAGEREQUEST = 2;
    public static final int RESULT_CAMERAREQUEST = 3;
    public static final int PERMRESULT_PERMREQUEST = 1;
    /**
     * Error codes returned by openURL and by the RapaGUI menu methods; 0 means success.
     */
    public static final int ERR_WRONGUSAGE = 1055;
    public static final int ERR_UNKNOWNMIMETYPE = 1507;
    public static final int ERR_NOMIMEVIEWER = 1508;
    public static final int ERR_FINDACTIVITY = 1510;
    public static final int ERR_EXECUTE = 1579;
    /**
     * Each menu source numbers its items from its own offset, 50000 apart, so an item id tells
     * which list it belongs to.
     */
    private static final int HWMENUOFFSET_NORMAL = 0;
    private static final int HWMENUOFFSET_CYCLER = 100000;
    private static final int HWMENUOFFSET_DEFAULT = 50000;
    private static final int HWMENUOFFSET_TOOLBAR = 150000;
    /**
     * Commands accepted by displayDispatcherEntry; only OPENDISPLAY returns a view.
     */
    private static final int HWANDROIDCMD_OPENDISPLAY = 0;
    private static final int HWANDROIDCMD_REFRESHDISPLAY = 1;
    private static final int HWANDROIDCMD_SHOWDISPLAY = 2;
    private static final int HWANDROIDCMD_HIDEDISPLAY = 3;
    private static final int HWANDROIDCMD_CLOSEDISPLAY = 4;
    private static final int HWANDROIDCMD_SETUSERCLOSEWINDOW = 5;
	/**
	 * Bits of the mask passed to permissionRequest.
	 */
	public static final int HWOS_PERM_READEXTERNAL = 1;
	public static final int HWOS_PERM_WRITEEXTERNAL = 2;
    /**
     * Bits of HWMenuItem.Flags, which can be combined, for example a selected radio item as 8 | 2.
     */
    public static final int HWOS_MENUFLAGS_TOGGLE = 1;
    public static final int HWOS_MENUFLAGS_SELECTED = 2;
    public static final int HWOS_MENUFLAGS_DISABLED = 4;
    public static final int HWOS_MENUFLAGS_RADIO = 8;
    public static final int HWOS_MENUFLAGS_AUTOKEY = 16;
    /**
     * Accept modes for stringRequest; only the numerical one changes the input field.
     */
    private static final int HWOS_ACPT_ALL = 0;
    private static final int HWOS_ACPT_NUMERICAL = 3;
    /**
     * Immersive modes handled by setImmersiveModeReal; with NONE, showHideStatusBar controls the
     * status bar.
     */
    public static final int HWOS_IMMERSIVE_NONE = 0;
    public static final int HWOS_IMMERSIVE_NORMAL = 1;
    public static final int HWOS_IMMERSIVE_LEANBACK = 2;
    public static final int HWOS_IMMERSIVE_STICKY = 3;
    /**
     * Orientation codes mapped by switchToOrientation.
     */
    public static final int HWOS_ORIENTATION_NONE = 0;
    public static final int HWOS_ORIENTATION_PORTRAIT = 1;
    public static final int HWOS_ORIENTATION_REVPORTRAIT = 2;
    public static final int HWOS_ORIENTATION_LANDSCAPE = 3;
    public static final int HWOS_ORIENTATION_REVLANDSCAPE = 4;
    /**
     * Clipboard types; peekClipboard returns only TEXT or UNKNOWN.
     */
    private static final int HWOS_CLIPTYPE_NONE = 0;
    private static final int HWOS_CLIPTYPE_TEXT = 1;
    private static final int HWOS_CLIPTYPE_UNKNOWN = 4;
    /**
     * Menu modes chosen in onPrepareOptionsMenu; the default menu also passes them to
     * nativeMobileModeSwitch.
     */
    private static final int HWMODE_FULLSCREEN = 0;
    private static final int HWMODE_FULLSCREENWITHBAR = 1;
    private static final int HWMODE_WINDOWED = 2;
    private static final int HWMODE_HIDEBAR = 3;

    /**
     * CO_UNSPECIFIED marks a missing toast coordinate and lies outside every anchor window.
     */
    private static final int CO_UNSPECIFIED = 200000;
    /**
     * Toast anchors; a coordinate within 5000 of one of them means that anchor plus an offset.
     */
    private static final int CO_CENTER = -100000;
    private static final int CO_LEFT = -90000;
    private static final int CO_RIGHT = -80000;
    private static final int CO_TOP = -70000;
    private static final int CO_BOTTOM = -60000;

    // ============================================================================================
    // Flags
    // ============================================================================================

    private static boolean mDidRunHollywood;
    /**
     * Copied from the current display; when true, the options menu is suppressed entirely.
     */
    private static boolean mHideOptionsMenu;
	/**
	 * When true, the window cycler is left out of the options menu.
	 */
	private static boolean mNoCyclerMenu;
    /**
     * True while the menu list came from setUserMenuNoDelg; showDisplay clears it.
     */
    private static boolean mRapaGUIMenu;
	/**
	 * Set by terminateHollywood; in single-threaded mode it makes onDestroy skip nativeQuit.
	 */
	private static boolean mSkipNativeQuit;

    // ============================================================================================
    // Variables
    // ============================================================================================

    public static HWDisplay mCurrentDisplay;
    /**
     * Last mode chosen by onPrepareOptionsMenu.
     */
    private static int mMenuMode;
	public static Context mContext;
    /**
     * Root view currently set as content, either a display's root layout or a widget window view;
     * null before the first one.
     */
    public static View mCurrentContentView;
    /**
     * When set, its TBMenu list is added to the options menu with ids from HWMENUOFFSET_TOOLBAR;
     * showDisplay clears it.
     */
    public static HWToolbar mCurrentToolbar;
	/**
	 * Created in onCreate and shown by showDisplay(null) when no display should be visible.
	 */
	public static HWDisplay mDummyDisplay;
    /**
     * The field that receives the chosen path in onActivityResult.
     */
    private static EditText mReqEditText;
	/**
	 * Current or final choice of a list request; -1 means none.
	 */
	private static int mReqListState;
	private static String mReqStringState;
	private static String mReqStringState2;
    private static String[] mMultiReqResult;
	/**
	 * -1 marks a pending request. The dialogs and result callbacks set the answer, which is read
	 * through getSystemRequestResult.
	 */
	private static int mReqState;
	/**
	 * The running activity, set at the end of onCreate. Static helpers that use it depend on
	 * onCreate having finished.
	 */
	public static HollywoodActivity mSingleton;
    /**
     * Filled by onActivityResult for image requests and cleared by cleanupImageReq.
     */
    private static int mImageReqPixels[];
    private static int mImageReqHeight;
    private static int mImageReqWidth;

    // ============================================================================================
}
