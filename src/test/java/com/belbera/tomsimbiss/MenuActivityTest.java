package com.belbera.tomsimbiss;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest
{
	@Test
	public void listsTheAppletsOfTheAppletFolder() throws Exception
	{
		File dir = new File(Environment.getExternalStorageDirectory(), "Hollywood");
		dir.mkdirs();
		new File(dir, "Zebra.hwa").createNewFile();
		new File(dir, "Apple.HWA").createNewFile();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, launch).setup().get();

		ListView list = menu.findViewById(R.id.menuactivity_listview);
		assertEquals(2, list.getCount());
		assertEquals("Apple", list.getItemAtPosition(0));
		assertEquals("Zebra", list.getItemAtPosition(1));
	}
}
