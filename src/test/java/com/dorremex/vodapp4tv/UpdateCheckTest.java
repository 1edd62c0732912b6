package com.dorremex.vodapp4tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorremex.common.UpdateUtil;
import com.dorremex.vodapp4tvlive.R;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.LiveServer;

/** The update check the HW screen starts: update dialog, download, installer; or the notice. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
	private LiveHost host;

	@Before
	public void freshProcess() {
		// the check runs once a day per process; earlier tests in this JVM have used today's
		ReflectionHelpers.setStaticField(UpdateUtil.class, "lastCheckTime", 0L);
		host = new LiveHost();
	}

	@After
	public void serverVersion() {
		LiveServer.setVersionCode(null);
	}

	@Test
	public void newerVersionIsDownloadedWithProgressAndHandedToTheInstaller() {
		LiveServer.setVersionCode(2);
		LiveMainHWActivity a = host.launch(LiveMainHWActivity.class, null);
		String title = a.getString(R.string.updater_dialog_title);
		assertTrue(host.runUntil(() -> titled(title) != null, 10000));
		titled(title).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(host.runUntil(() -> installer() != null, 10000));
		AlertDialog download = titled("电视直播");
		Intent intent = installer();
		assertEquals("application/vnd.android.package-archive", intent.getType());
		long size = new File("stubs/data/update.apk").length();
		assertEquals(size, new File(intent.getData().getPath()).length());
		ProgressBar progress = (ProgressBar) download.findViewById(R.id.download_pb);
		assertEquals(size, progress.getMax());
		assertEquals(size, progress.getProgress());
		assertEquals("更新下载完成", ((TextView) download.findViewById(R.id.dialogcontent)).getText().toString());
		assertFalse(download.isShowing());
	}

	@Test
	public void noNewerVersionShowsTheNotice() {
		LiveMainHWActivity a = host.launch(LiveMainHWActivity.class, null);
		assertTrue(host.runUntil(() -> titled("系统公告") != null, 10000));
		assertEquals("欢迎使用电视直播，部分频道正在维护中。",
				((TextView) titled("系统公告").findViewById(R.id.updatecontent)).getText().toString());
		host.run(500);
		assertNull(titled(a.getString(R.string.updater_dialog_title)));
	}

	/** The latest dialog shown with that title. */
	private static AlertDialog titled(String title) {
		AlertDialog shown = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
				shown = (AlertDialog) dialog;
			}
		}
		return shown;
	}

	private Intent installer() {
		for (Intent intent : host.started) {
			if (Intent.ACTION_VIEW.equals(intent.getAction())) {
				return intent;
			}
		}
		return null;
	}
}
