/*
 * Lists a directory as a browsable file requester and returns the user's choice through
 * HollywoodActivity's static result setters. The mode extra picks the layout and behavior: normal
 * mode returns on the first file tap, multi-select and path modes confirm with a Done button, and
 * save mode takes a typed name and asks before overwriting. scanDir rebuilds the list each time
 * the current directory changes, with folders first. Success paths set mResCode to 1 and finish,
 * and onDestroy then stores that code only if no result code is set yet, then wakes the activity.
 */
package com.belbera.tomsimbiss;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileRequest extends ListActivity
{
	public static final int HWOS_REQ_NORMAL = 0;
	public static final int HWOS_REQ_MULTISELECT = 1;
	public static final int HWOS_REQ_SAVEMODE = 2;
	public static final int HWOS_REQ_PATH = 3;
	public static final int HWOS_REQ_GALLERY = 4;
	public static final int HWOS_REQ_CAMERA = 5;

	public static final String TAG = "Hollywood";

	private File mCurrentDir;
	private ReqItemArrayAdapter mAdapter;
	private Comparator<ReqItem> mComparator;
	private int mReqMode;
	private String mFilterMask[];
	private String mReqTitle;
	private String mWinTitle;
	private String mCurSaveFile;

	// default is 'cancelled' - for "Normal" exist we don't know if we
	// really exited via a selected item or a click on the back-button next
	// to home
	private int mResCode = 0;

	/**
	 * Suffix test that is true for two nulls and false for one; e.g. endsWith("Photo.PNG", ".png",
	 * true) compares the last four characters ignoring case and returns true.
	 */
	public static boolean endsWith(String base, String search, boolean ignoreCase)
	{
		if (base == null || search == null)
		{
			return base == search;
		}

		if (search.length() > base.length())
		{
			return false;
		}

		return base.regionMatches(ignoreCase, base.length() - search.length(), search, 0, search.length());
	}

	/**
	 * Yes completes the save with mCurSaveFile; No only closes the prompt and leaves the requester
	 * open for another name.
	 */
	private void confirmSave(String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(mWinTitle)
		    .setMessage(message)
		    .setCancelable(false)
		    .setPositiveButton("Yes", new DialogInterface.OnClickListener()
		    {
			    public void onClick(DialogInterface dialog, int id)
			    {
				    dialog.cancel();
				    finishSaveReq();
			    }

		    })
		    .setNegativeButton("No", new DialogInterface.OnClickListener()
		    {
			    public void onClick(DialogInterface dialog, int id)
			    {
				    dialog.cancel();
			    }
		    });

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Plain message box whose single OK button just closes it.
	 */
	private void doReq(String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(mWinTitle)
		    .setMessage(message)
		    .setCancelable(false)
		    .setPositiveButton("OK", new DialogInterface.OnClickListener()
		    {
			    public void onClick(DialogInterface dialog, int id)
			    {
				    dialog.cancel();
			    }
		    });

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Shared end of both save paths; mCurSaveFile must already hold the full target path.
	 */
	private void finishSaveReq()
	{
		HollywoodActivity.setStringRequestResult(mCurSaveFile);

		mResCode = 1;

		setResult(RESULT_OK);

		finish();
	}

	private void onFileClick(ReqItem item, int itemNum)
	{
		HollywoodActivity.setStringRequestResult(item.Path);

		mResCode = 1;

		setResult(RESULT_OK);

		finish();
	}

	/**
	 * Entries are split into folders and files, each sorted by name ignoring case, then joined; a
	 * '..' entry goes first when the parent can be listed. In path mode files are left out, and
	 * otherwise each file must end with one of the mask suffixes, if there are any.
	 */
	private void scanDir(File dir)
	{
		File[] entries = dir.listFiles();
		List<ReqItem> folders = new ArrayList<ReqItem>();
		List<ReqItem> files = new ArrayList<ReqItem>();

		setTitle(mReqTitle);

		try
		{
			String path = dir.getCanonicalPath();

			// Needs the layout set in onCreate before the first scan, since this view is looked up
			// in it.
			TextView dirView = (TextView) findViewById(R.id.CurrentDir);
			dirView.setText("Current Dir: " + path);

			for (File entry : entries)
			{
				String name = entry.getName();
				int i;
				boolean allow_file;

				if (entry.isDirectory())
				{
					ReqItem item = new ReqItem(name, "Folder", entry.getAbsolutePath());
					folders.add(item);
				}
				else
				{
					if (mReqMode != HWOS_REQ_PATH)
					{
						allow_file = true;

						if (mFilterMask != null)
						{
							for (i = 0; i < mFilterMask.length; i++)
							{
								if (endsWith(name, mFilterMask[i], true))
								{
									break;
								}
							}

							// i reaches the full length only when the loop never broke, so it
							// doubles as the no-match flag.
							if (i == mFilterMask.length)
							{
								allow_file = false; // no filter matched.
							}
						}

						if (allow_file)
						{
							ReqItem item = new ReqItem(name, "File Size: " + entry.length(), entry.getAbsolutePath());
							files.add(item);
						}
					}
				}
			}
		}
		// this can happen if we lack permissions to open the dir so
		// entries is null
		catch (Exception e)
		{
			Log.v(TAG, "*** CAUGHT AN EXCEPTION: " + e.getMessage());
		}

		Collections.sort(folders, mComparator);
		Collections.sort(files, mComparator);

		folders.addAll(files);

		String parent = dir.getParent();

		// hack: java thinks the parent dir always exists, but sometimes it can
		// not be read. We check if we can access it, and if not, dont add the ..
		if (parent != null && (new File(parent)).listFiles() != null)
		{
			ReqItem pitem = new ReqItem("..", "Parent Directory", parent);
			folders.add(0, pitem);
		}

		mAdapter = new ReqItemArrayAdapter(this, (mReqMode == HWOS_REQ_MULTISELECT), folders);

		setListAdapter(mAdapter);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Intent i = getIntent();

		mReqMode = i.getIntExtra(".FileRequest.Mode", HWOS_REQ_NORMAL);

		// Modes 1 to 3 get Done and Cancel buttons; save mode uses its own layout with a name
		// field, and every other mode value uses the standard list layout.
		if (mReqMode == HWOS_REQ_MULTISELECT || mReqMode == HWOS_REQ_SAVEMODE || mReqMode == HWOS_REQ_PATH)
		{
			setContentView(mReqMode == HWOS_REQ_MULTISELECT || mReqMode == HWOS_REQ_PATH ? R.layout.filerequest : R.layout.filerequest_savemode);

			Button b = (Button) findViewById(R.id.Button01); // Done

			b.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					boolean all_ok = true;
					int cnt;

					switch (mReqMode)
					{
					case HWOS_REQ_SAVEMODE:
						EditText etx = (EditText) findViewById(R.id.SaveName);
						String str = etx.getText().toString();

						try
						{
							// The typed name is appended to the canonical current directory; e.g.
							// /sdcard/Docs plus "a.txt" gives /sdcard/Docs/a.txt.
							mCurSaveFile = mCurrentDir.getCanonicalPath() + "/" + str;
						}
						catch (Exception e)
						{
							Log.v(TAG, "*** CAUGHT AN EXCEPTION: " + e.getMessage());
						}

						if ((new File(mCurSaveFile)).exists())
						{
							confirmSave("File " + str + " already exists. Overwrite?");
							all_ok = false; // user first must confirmSave overwrite
						}
						else
						{
							finishSaveReq();
							all_ok = false; // finishSaveReq() has already closed the requester
						}
						break;

					case HWOS_REQ_MULTISELECT:
						ListView lv = FileRequest.this.getListView();
						int count = lv.getCount();
						ReqItemArrayAdapter adapt = mAdapter;
						int fst = 0;

						// The first pass only counts selections, so the result array can be sized
						// exactly.
						for (int j = cnt = 0; j < count; j++)
						{
							if (adapt.getItem(j).Selected) cnt++;
						}

						if (cnt == 0)
						{
							all_ok = false;
							doReq("You need to select at least one file!");
							break;
						}

						int id = 0;
						String[] choices = new String[cnt];

						for (int j = 0; j < count; j++)
						{
							ReqItem item = adapt.getItem(j);

							if (item.Selected)
							{
								// Names go into the multi-select result, while the string result
								// gets the full path of only the first selected item.
								choices[id++] = item.Name;

								if (fst == 0)
								{
									HollywoodActivity.setStringRequestResult(item.Path);
									fst = 1;
								}
							}
						}

						HollywoodActivity.setMultiReqResult(choices);
						break;

					case HWOS_REQ_PATH:
						String path;

						try
						{
							path = mCurrentDir.getCanonicalPath();
						}
						// this can happen if we lack permissions to open the dir
						catch (Exception e)
						{
							path = "";
							Log.v(TAG, "*** CAUGHT AN EXCEPTION: " + e.getMessage());
						}

						// On failure the empty path is still reported and the requester still
						// closes with success.
						HollywoodActivity.setStringRequestResult(path);
						break;
					}

					if (all_ok)
					{
						mResCode = 1;
						setResult(RESULT_OK);
						finish();
					}
				}
			});

			b = (Button) findViewById(R.id.Button02); // Cancel

			b.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// mResCode stays 0 here, so onDestroy reports a cancel unless a result was
					// already set.
					setResult(RESULT_CANCELED);
					finish();
				}
			});

			if (mReqMode == HWOS_REQ_SAVEMODE)
			{
				// preset savebox with given default filename
				String start = getIntent().getStringExtra(".FileRequest.DefFile");

				if (start != null)
				{
					EditText etx = (EditText) findViewById(R.id.SaveName);
					etx.setText(start);
				}
			}
		}
		else
		{
			setContentView(R.layout.filerequest_std);
		}

		mReqTitle = getIntent().getStringExtra(".FileRequest.Title");

		mCurrentDir = new File(getIntent().getStringExtra(".FileRequest.DefDrawer"));

		if (mReqMode != HWOS_REQ_PATH)
		{
			String mask = getIntent().getStringExtra(".FileRequest.Mask");

			// "*", "#?", "#" and an empty mask all mean no filter; otherwise the mask is split on
			// '|', so ".jpg|.png" gives two suffixes.
			if (mask != null && !mask.equals("*") && !mask.equals("#?") && !mask.equals("#") && mask.length() != 0)
			{
				mFilterMask = mask.split("\\|");
			}

			mWinTitle = getIntent().getStringExtra(".FileRequest.WinTitle");
		}

		// Must exist before scanDir runs below, because scanDir sorts with it.
		mComparator = new Comparator<ReqItem>()
		{
			public int compare(ReqItem f1, ReqItem f2)
			{
				return f1.Name.compareToIgnoreCase(f2.Name);
			}
		};

		scanDir(mCurrentDir);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Acts only on a real finish, not on a teardown where the activity is not finishing, and
		// wakes the activity after the result code is settled.
		if (isFinishing())
		{
			if (HollywoodActivity.getSystemRequestResult() == -1)
			{
				HollywoodActivity.setSystemRequestResult(mResCode);
			}

			HollywoodActivity.mSingleton.resumeOrWakeup();
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);

		ReqItem item = mAdapter.getItem(position);

		// Folders navigate in place. For a file, save mode only fills the name box, normal mode
		// returns at once, and other modes do nothing here.
		if (mAdapter.isFolder(item))
		{
			mCurrentDir = new File(item.Path);
			scanDir(mCurrentDir);
		}
		else
		{
			if (mReqMode == HWOS_REQ_SAVEMODE)
			{
				EditText etx = (EditText) findViewById(R.id.SaveName);
				etx.setText(item.Name);
			}
			else if (mReqMode == HWOS_REQ_NORMAL)
			{
				onFileClick(item, position);
			}
		}
	}
}
