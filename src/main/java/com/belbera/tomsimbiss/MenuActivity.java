/*
 * Start screen that lists Hollywood applets (.hwa files) in a Hollywood folder on external storage
 * and launches the chosen one in HollywoodDelegate, passing its name and an options string as
 * Intent extras. onCreate loads the native glue library and reads six version strings for the
 * About dialog. It then fills the list at once, or, on Android 6 and later without write
 * permission, asks for it and fills the list in onRequestPermissionsResult. The options dialog
 * edits optSel, which the click handler turns into flags through the parallel optMap array.
 */
package com.belbera.tomsimbiss;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class MenuActivity extends AppCompatActivity
{
    public static final String TAG = "Hollywood";

    /**
     * Request code that links the permission request in onCreate to onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_WRITE_STORAGE = 1;

    /**
     * Filled from getNativeVersion items 0 to 5 in onCreate and shown only by showAboutDialog.
     */
    private String hwVersion;
    private String copyrightYear;
    private String buildPlatform;
    private String buildDate;
    private String buildArch;
    private String buildBeta;

    /**
     * Same object as this, kept so the click listener can finish the activity.
     */
    private AppCompatActivity myActivity;
    private ListView listView;

    /**
     * Applet names in list order, so a clicked position indexes straight into this list.
     */
    private ArrayList<String> names;

    /**
     * Labels for the options dialog; index i matches optMap[i] and optSel[i], so the three arrays
     * must keep the same order and length.
     */
    private final CharSequence[] optItems =
    {
      "Full screen (auto scale)",                       // -autoscale
      "Full screen (layer scale)",                      // -layerscale
      "Keep proportions",                               // -keepproportions
      "Interpolate",                                    // -smoothscale
      "Hide action bar",                                // -hidetitlebar
      "Hide options menu",                              // -hideoptionsmenu
      "Keep screen on",                                 // -keepscreenon
      "No sound"                                        // -nosound
    };

    private final String[] optMap =
    {
        "-autoscale",
        "-layerscale",
        "-keepproportions",
        "-smoothscale",
        "-hidetitlebar",
        "-hideoptionsmenu",
        "-keepscreenon",
        "-nosound"
    };

    /**
     * Current choices, with Interpolate and Keep screen on set by default; optSelC holds the copy
     * taken when the options dialog opens.
     */
    private boolean[] optSel = { false,false,false,true,false,false,true,false };
    private boolean[] optSelC = { false,false,false,false,false,false,false,false };
    /**
     * Set when no applet is found, so clicks on the placeholder row are ignored.
     */
    private boolean noApplets = false;

    // Native functions
    public static native String getNativeVersion(int item);

    private void fillListView()
    {
        listView = findViewById(R.id.menuactivity_listview);
        names = new ArrayList<String>();

        // Find all HWA files
        final String appsPath = Environment.getExternalStorageDirectory()+"/Hollywood";
        File hwDir = new File(appsPath);
        hwDir.mkdir();
        hwDir = new File(appsPath,"Plugins");
        hwDir.mkdir();
        // Only the top level is scanned; directories, including Plugins, are skipped.
        File hwFiles[] = (new File(appsPath)).listFiles();

        // Any exception while scanning is logged, and the list keeps whatever was collected before
        // it.
        try
        {
            for (File file : hwFiles)
            {
                if (!file.isDirectory())
                {
                    String fn = file.getName();
                    if (FileRequest.endsWith(fn,".hwa",true))
                    {
                        // The suffix is removed regardless of case, so Demo.HWA and Demo.hwa both
                        // show as Demo.
                        names.add(fn.replaceAll("(?i)\\.hwa$",""));
                    }

                }
            }
        } catch (Exception e)
        {
            Log.v(TAG,"*** CAUGHT AN EXCEPTION: "+e.getMessage());
        }

        // An empty result shows one placeholder row and sets noApplets; otherwise the names are
        // sorted in natural String order, which puts uppercase before lowercase.
        if (names.isEmpty())
        {
            names.add("(no applets found)");
            noApplets = true;
        } else
        {
            Collections.sort(names);
        }

        ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,names);
        listView.setAdapter(stringArrayAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3)
            {
                if (noApplets)
                {
                    return;
                }

                // arg2 is the clicked position, which is the index into names.
                String appName = names.get(arg2);
                String optString = "";
                boolean isFirst = true;

                // Joins the selected flags with single spaces in array order; with the defaults
                // this gives -smoothscale -keepscreenon.
                for (int i = 0; i < optSel.length; i++)
                {
                    if (optSel[i])
                    {
                        if (!isFirst)
                        {
                            optString += " ";
                        }

                        isFirst = false;
                        optString += optMap[i];
                    }
                }

                // If one of the two scale options is selected, then also add -fitscale
                if (optSel[0] || optSel[1])
                {
                    optString += " -fitscale";
                }

                Intent intent = new Intent(MenuActivity.this,HollywoodDelegate.class);
                intent.putExtra(".HollywoodActivity.Applet",appName);
                intent.putExtra(".HollywoodActivity.Options",optString);
                // The menu finishes before the applet activity starts, so leaving the applet does
                // not return to this list.
                myActivity.finish();
                startActivity(intent);
            }
        });
    }

    private void showAboutDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        String aboutText =
                "Hollywood "+hwVersion+buildBeta+"\n"+
                        "\n"+
                        "The Cross-Platform Multimedia Application Layer\n"+
                        "\n"+
                        "(C) Copyright "+copyrightYear+" by Jonas Weber\n"+
                        "\n"+
                        "Platform: "+buildPlatform+" ["+buildArch+"]\n"+
                        "Build date: "+buildDate+"\n"+
                        "\n"+
                        "Contact: support@vendor.example\n"+
                        "http://www.vendor.example/\n"+
                        "\n"+
                        "This software uses Lua by Paul Miller, Tom Baker and Carl Stone. Please refer to the manual for the Lua license.\n"+
                        "\n"+
                        "This software uses libjpeg by the Independent JPEG Group.\n"+
                        "\n"+
                        "This software uses libpng by the PNG Development Group and zlib by Eric Hall and Dan Price.\n"+
                        "\n"+
                        "This software uses PTPlay (C) Copyright 2001, 2003, 2004 by Kurt Lang, Nils R. Berg, Olaf Sund.\n"+
                        "\n"+
                        "This software uses the Open Source Computer Vision Library (C) Copyright 2000 by Intel Corporation. Please see the documentation for the license.\n"+
                        "\n"+
                        "This software uses ImageMagick by ImageMagick Studio LLC. Please refer to the documentation for the license.\n"+
                        "\n"+
                        "This software uses the GD Graphics Library by Frank Hill. Please refer to the documentation for the license.\n"+
                        "\n"+
                        "This software uses Pixman. Please refer to the documentation for the Pixman license.\n"+
                        "\n"+
                        "Portions of this software are copyright (C) 2010 The FreeType Project (www.freetype.org). All rights reserved.\n"+
                        "\n"+
                        "This software uses libogg, liboggz, libtheora, and libvorbis (C) Copyright 2008 Xiph.org Foundation. Please refer to the documentation for the license.\n"+
                        "\n"+
                        "The Android version of Hollywood uses the Simple DirectMedia Layer (SDL) by  Glen Ward. Please refer to the documentation for the license.\n"+
                        "\n"+
                        "This software uses LuaSocket by Ivo Brandt. Please refer to the documentation for the license.\n"+
                        "\n"+
                        "This software uses librs232 by Lukas Novo. Please refer to the documentation for the license.\n"+
                        "\n"+
                        "This software uses UsbSerial by Marco Ruiz. Please refer to the documentation for the license.\n"+
                        "\n"+
                        "Hollywood uses the Bitstream Vera font family. Please see the documentation for the license of these fonts.\n"+
                        "\n"+
                        "All trademarks are the property of their respective owners.\n";

        builder.setTitle("About").setMessage(aboutText)
                .setPositiveButton("OK",new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // n/a
                    }
                });

        AlertDialog optDialog = builder.create();
        optDialog.show();

        ((TextView)optDialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
    }

    private void showOptionsDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Snapshot of the current choices, which Cancel restores.
        for (int i = 0; i < optSel.length; i++)
        {
            optSelC[i] = optSel[i];
        }

        // Not cancelable, so Back cannot close the dialog; closing it that way would keep the
        // edits without the Cancel restore.
        builder.setTitle("Options").setCancelable(false)
                .setMultiChoiceItems(optItems,optSel,new DialogInterface.OnMultiChoiceClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int item, boolean isChecked)
                    {
                        // The two full-screen scale modes exclude each other: checking item 1
                        // while item 0 is on turns item 0 off in both the array and the list, and
                        // the reverse holds for item 0.
                        if (item == 1 && isChecked && optSel[0])
                        {
                            optSel[0] = false;
                            ((AlertDialog)dialog).getListView().setItemChecked(0,false);
                        } else if (item == 0 && isChecked && optSel[1])
                        {
                            optSel[1] = false;
                            ((AlertDialog)dialog).getListView().setItemChecked(1,false);
                        }
                    }
                })
                .setPositiveButton("OK",new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // n/a
                    }
                })
                .setNegativeButton("Cancel",new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        for (int i = 0; i < optSel.length; i++)
                        {
                            optSel[i] = optSelC[i];
                        }
                    }
                });

        AlertDialog optDialog = builder.create();
        optDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Load auxiliary shared object from Java
        System.loadLibrary("hollywoodjavaglue");

        // Now try to ask Java glue for its version string
        hwVersion = getNativeVersion(0);
        copyrightYear = getNativeVersion(1);
        buildPlatform = getNativeVersion(2);
        buildDate = getNativeVersion(3);
        buildArch = getNativeVersion(4);
        buildBeta = getNativeVersion(5);

        setContentView(R.layout.menuactivity);
        Toolbar myToolbar = findViewById(R.id.menuactivity_toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setSubtitle("The Cross-Platform Multimedia Application Layer");

        myActivity = this;

        // Run-time permissions (Android 6+)
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) &&
            (ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
             PackageManager.PERMISSION_GRANTED))
        {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_WRITE_STORAGE);
        } else
        {
            fillListView();
        }

    } // onCreate

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menuactivity_options,menu);
        return true;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Options opens the flag dialog and About opens the credits; other items go to the default
        // handling.
        switch (item.getItemId())
        {
            case R.id.menuactivity_options:
                showOptionsDialog();
                return true;
            case R.id.menuactivity_about:
                showAboutDialog();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        // The list is filled for this request code whatever grantResults holds.
        switch (requestCode)
        {
            case MY_PERMISSIONS_WRITE_STORAGE:
                fillListView();
        }
    } // onRequestPermissionsResult
}
