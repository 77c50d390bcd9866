/*
 * Checks Utility.versionCheck on dotted version strings, and Utility.checkInformationExist on an
 * information file encrypted with DecryptUtilityTest.encrypt and written under files/file.
 */
package com.syvilor.jp.sankei.news_app.utility;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.syvilor.jp.sankei.news_app.Define;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Utility.versionCheck (0 current, 1 older, 2 unsupported) and checkInformationExist on the encrypted information file. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest
{
	@Test
	public void versionCheckComparesNumberByNumber()
	{
		// The arguments read as installed, current and supported versions. 2.0.10 against 2.0.9
		// gives 0, so the parts compare as numbers and not as text.
		assertEquals(0, Utility.versionCheck("2.0.10", "2.0.10", "2.0.0"));
		assertEquals(0, Utility.versionCheck("2.0.10", "2.0.9", "2.0.0"));
		assertEquals(1, Utility.versionCheck("2.0.10", "2.0.11", "2.0.9"));
		// A supported version equal to the installed one still counts as supported: 1, not 2.
		assertEquals(1, Utility.versionCheck("2.0.10", "2.0.11", "2.0.10"));
		assertEquals(2, Utility.versionCheck("2.0.10", "2.0.11", "2.0.11"));
	}

	/** Pins a suspected slip: a higher later part of the installed version wins over a lower earlier one. */
	@Test
	public void versionCheckLetsTheFirstDifferingPartDecide()
	{
		assertEquals(1, Utility.versionCheck("2.0.10", "2.1.0", "2.0.0"));
	}

	@Test
	public void informationIsFetchedUnlessNothingIsNewForThisVersion() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		// With no information file the result is true.
		assertEquals(true, Utility.checkInformationExist(context));
		// With currentversioncode 2.0.10 a 'current' text gives true; with 2.0.11 a 'current' text
		// gives false but an 'older' text gives true. A supportversioncode of 2.0.11, a non-object
		// message or any infomessage gives true.
		String[][] cases = {
				// currentversioncode, supportversioncode, infomessage, message, expected
				{"2.0.10", "2.0.0", "", "{}", "false"},
				{"2.0.10", "2.0.0", "お知らせ", "{}", "true"},
				{"2.0.10", "2.0.0", "", "{'current':'最新版です'}", "true"},
				{"2.0.11", "2.0.0", "", "{'current':'最新版です'}", "false"},
				{"2.0.11", "2.0.0", "お知らせ", "{}", "true"},
				{"2.0.11", "2.0.0", "", "{'older':'更新してください'}", "true"},
				{"2.0.11", "2.0.11", "", "{}", "true"},
				{"2.0.10", "2.0.0", "", "'no object'", "true"},
		};
		for (String[] c : cases)
		{
			String info = String.format("{'messages':{'infomessage':'%s','appversionmessage':"
					+ "{'currentversioncode':'%s','supportversioncode':'%s','message':%s}}}", c[2], c[0], c[1], c[3]);
			write(context, DecryptUtilityTest.encrypt(Define.DECRYPT_KEY_INFORMATION, info.replace('\'', '"')));
			// The joined case row is the failure message, naming the row that failed.
			assertEquals(String.join(",", c), Boolean.parseBoolean(c[4]), Utility.checkInformationExist(context));
		}
		// A file encrypted with a different key gives true.
		write(context, DecryptUtilityTest.encrypt(Define.DECRYPT_KEY_INFORMATION + "x", "{'messages':{}}"));
		assertEquals(true, Utility.checkInformationExist(context));
	}

	private static void write(Context context, byte[] data) throws Exception
	{
		File file = new File(context.getFilesDir(), "file/" + Define.FILE_NAME_INFORMATION);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data);
	}
}
