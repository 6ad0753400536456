/*
 * Robolectric tests of the round trip of the file and path requester. The player's fileRequest or
 * pathRequest call starts a FileRequest activity, and the test builds that activity from the
 * started intent. It then taps list entries and buttons, finishes the activity and hands its
 * result code back to the player. Results are read from HollywoodActivity's static request
 * results, from the EditText given to the request, and from the resume call that reached the
 * engine.
 */
package com.belbera.tomsimbiss;

import static com.belbera.tomsimbiss.EngineTestSupport.MULTI_THREADED;
import static com.belbera.tomsimbiss.EngineTestSupport.SINGLE_THREADED;
import static com.belbera.tomsimbiss.EngineTestSupport.engineCalls;
import static com.belbera.tomsimbiss.EngineTestSupport.idle;
import static com.belbera.tomsimbiss.EngineTestSupport.startPlayer;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FileRequestTest extends PlayerFixture
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The requester, the intent that started it, the text field given to the request and the
	 * folder it lists; start and requester fill these in for the helpers below.
	 */
	private ActivityController<FileRequest> req;
	private Intent started;
	private EditText text;
	private File root;

	/** Starts the player and makes a folder holding the given entries (names ending in "/" are folders). */
	private HollywoodDelegate start(String applet, String... names) throws IOException
	{
		player = startPlayer(applet);
		text = new EditText(player.get());
		text.setText("old");
		root = tmp.newFolder("root");
		for (String n : names)
		{
			File f = new File(root, n);
			// A name ending in "/" becomes a folder and any other name an empty file, so a folder
			// must come before the files inside it, as "Alpha/" before "Alpha/x.png".
			if (n.endsWith("/")) f.mkdirs(); else f.createNewFile();
		}
		return player.get();
	}

	/** Builds the requester from the intent that the engine's call started. */
	private FileRequest requester()
	{
		started = shadowOf(player.get()).getNextStartedActivity();
		// Robolectric does not launch the started activity, so it is built here from the same
		// intent.
		req = Robolectric.buildActivity(FileRequest.class, started).setup();
		idle();
		return req.get();
	}

	/** Ends the finishing requester and hands its result to the player, as the system does. */
	private void ended()
	{
		assertTrue(req.get().isFinishing());
		req.pause().stop().destroy();
		// Only the result code is passed back, with no data; the chosen paths are read through
		// HollywoodActivity's getters.
		shadowOf(player.get()).receiveResult(started, shadowOf(req.get()).getResultCode(), null);
		idle();
	}

	private static List<String> names(FileRequest fr)
	{
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < fr.getListAdapter().getCount(); i++)
		{
			names.add(((ReqItem) fr.getListAdapter().getItem(i)).Name);
		}
		return names;
	}

	private static void tap(FileRequest fr, int pos)
	{
		shadowOf(fr.getListView()).performItemClick(pos);
		idle();
	}

	private static void click(FileRequest fr, int id)
	{
		fr.findViewById(id).performClick();
		idle();
	}

	private static String saveName(FileRequest fr)
	{
		return ((EditText) fr.findViewById(R.id.SaveName)).getText().toString();
	}

	private static void answer(String message, int button)
	{
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.getButton(button).performClick();
		idle();
	}

	private static int resumes(String call)
	{
		// Counts one engine call. Single-threaded applets are resumed with nativeResumeLua() and
		// multi-threaded ones with nativeWakeupNDK(), once per request.
		return Collections.frequency(engineCalls(), call);
	}

	@Test
	public void normalModeListsFoldersThenMaskedFilesAndReturnsTheTappedFile() throws Exception
	{
		start(SINGLE_THREADED, "beta/", "Alpha/", "b.PNG", "a.jpg", "c.txt", "Alpha/x.png").fileRequest(
				"Load", "Pick a picture", ".png|.jpg", FileRequest.HWOS_REQ_NORMAL, root.getPath(), null, text);
		FileRequest fr = requester();
		// ".." comes first, then folders, then files, each sorted regardless of case. The mask
		// matches extensions regardless of case, so b.PNG is kept and c.txt is hidden.
		assertEquals(asList("..", "Alpha", "beta", "a.jpg", "b.PNG"), names(fr));

		// Position 1 is Alpha, which is entered; tapping a file there then ends the request with
		// its path.
		tap(fr, 1);
		assertEquals(asList("..", "x.png"), names(fr));
		tap(fr, 1);
		ended();

		String path = new File(root, "Alpha/x.png").getPath();
		assertEquals(1, HollywoodActivity.getSystemRequestResult());
		assertEquals(path, HollywoodActivity.getStringRequestResult());
		assertEquals(path, text.getText().toString());
		assertEquals(1, resumes("nativeResumeLua()"));
	}

	@Test
	public void maskThatMeansAllHidesNoFileAndBackReturnsZero() throws Exception
	{
		HollywoodDelegate hw = start(MULTI_THREADED, "a.txt", "b.png");
		int n = 0;
		for (String mask : new String[]{"*", "#?", "#", ""})
		{
			hw.fileRequest("Load", "Pick", mask, FileRequest.HWOS_REQ_NORMAL, root.getPath(), null, text);
			FileRequest fr = requester();
			// Each of these masks lists every file.
			assertEquals(mask, asList("..", "a.txt", "b.png"), names(fr));
			fr.onBackPressed();
			ended();
			assertEquals(0, HollywoodActivity.getSystemRequestResult());
			assertEquals(++n, resumes("nativeWakeupNDK()"));
		}
		// A cancelled request leaves the text field as it was.
		assertEquals("old", text.getText().toString());
	}

	@Test
	public void multiSelectNeedsACheckedFileAndReturnsTheCheckedNames() throws Exception
	{
		start(SINGLE_THREADED, "a.txt", "b.txt", "c.txt").fileRequest(
				"Load", "Pick files", null, FileRequest.HWOS_REQ_MULTISELECT, root.getPath(), null, text);
		FileRequest fr = requester();
		assertEquals(asList("..", "a.txt", "b.txt", "c.txt"), names(fr));

		// Button01 with nothing checked shows an alert and keeps the requester open.
		click(fr, R.id.Button01);
		answer("You need to select at least one file!", DialogInterface.BUTTON_POSITIVE);
		assertFalse(fr.isFinishing());

		ListView list = fr.getListView();
		// Children 2 and 3 are b.txt and c.txt, with child 0 being "..".
		list.getChildAt(2).findViewById(R.id.CheckBox01).performClick();
		list.getChildAt(3).findViewById(R.id.CheckBox01).performClick();
		click(fr, R.id.Button01);
		ended();

		assertEquals(1, HollywoodActivity.getSystemRequestResult());
		// The multi result holds bare names, while the string result holds the full path of the
		// first checked file.
		assertArrayEquals(new String[]{"b.txt", "c.txt"}, HollywoodActivity.getMultiReqResult());
		assertEquals(new File(root, "b.txt").getPath(), HollywoodActivity.getStringRequestResult());
		assertEquals(1, resumes("nativeResumeLua()"));
	}

	@Test
	public void saveModeAsksBeforeOverwritingAnExistingFile() throws Exception
	{
		start(SINGLE_THREADED, "old.txt", "other.txt").fileRequest(
				"Save", "Save as", null, FileRequest.HWOS_REQ_SAVEMODE, root.getPath(), "new.txt", text);
		FileRequest fr = requester();
		assertEquals("new.txt", saveName(fr));

		// In save mode, tapping a file only copies its name into the save field.
		tap(fr, 1);
		assertEquals("old.txt", saveName(fr));
		click(fr, R.id.Button01);
		// Declining the overwrite prompt keeps the requester open; accepting it below finishes it.
		answer("File old.txt already exists. Overwrite?", DialogInterface.BUTTON_NEGATIVE);
		assertFalse(fr.isFinishing());
		click(fr, R.id.Button01);
		answer("File old.txt already exists. Overwrite?", DialogInterface.BUTTON_POSITIVE);
		ended();

		// Save results join the canonical folder path and the name with "/".
		String path = root.getCanonicalPath() + "/old.txt";
		assertEquals(1, HollywoodActivity.getSystemRequestResult());
		assertEquals(path, HollywoodActivity.getStringRequestResult());
		assertEquals(path, text.getText().toString());
		assertEquals(1, resumes("nativeResumeLua()"));
	}

	@Test
	public void saveModeReturnsANewNameAtOnceAndCancelReturnsZero() throws Exception
	{
		HollywoodDelegate hw = start(SINGLE_THREADED, "old.txt");
		hw.fileRequest("Save", "Save as", null, FileRequest.HWOS_REQ_SAVEMODE, root.getPath(), "new.txt", text);
		// A name that does not exist yet is accepted without a prompt.
		click(requester(), R.id.Button01);
		ended();
		assertEquals(1, HollywoodActivity.getSystemRequestResult());
		assertEquals(root.getCanonicalPath() + "/new.txt", text.getText().toString());

		hw.fileRequest("Save", "Save as", null, FileRequest.HWOS_REQ_SAVEMODE, root.getPath(), "x.txt", text);
		// Button02 cancels with result 0 and leaves the field holding the earlier result.
		click(requester(), R.id.Button02);
		ended();
		assertEquals(0, HollywoodActivity.getSystemRequestResult());
		assertEquals(root.getCanonicalPath() + "/new.txt", text.getText().toString());
		assertEquals(2, resumes("nativeResumeLua()"));
	}

	@Test
	public void pathModeListsFoldersOnlyAndReturnsTheCurrentFolder() throws Exception
	{
		start(MULTI_THREADED, "b/", "A/", "A/in/", "file.txt").pathRequest("Pick a folder", root.getPath(), text);
		FileRequest fr = requester();
		// Path mode shows ".." and the folders only, so file.txt is not listed.
		assertEquals(asList("..", "A", "b"), names(fr));

		tap(fr, 1);
		assertEquals(asList("..", "in"), names(fr));
		// Button01 returns the folder being listed, here A, as a canonical path.
		click(fr, R.id.Button01);
		ended();

		String path = new File(root, "A").getCanonicalPath();
		assertEquals(1, HollywoodActivity.getSystemRequestResult());
		assertEquals(path, HollywoodActivity.getStringRequestResult());
		assertEquals(path, text.getText().toString());
		assertEquals(1, resumes("nativeWakeupNDK()"));
	}
}
