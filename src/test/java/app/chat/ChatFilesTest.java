/*
 * Robolectric tests for ChatFiles. XML from buildFileInfoXml must parse back to the path, the type
 * and the extension, and plain text must parse as text with a null type and extension. String
 * resources and network availability are read through the test application's context.
 */
package app.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dalritra.android.me.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Chat message file info, resources and network state, in the Android host. */
@RunWith(RobolectricTestRunner.class)
public class ChatFilesTest {

	@Test
	public void fileInfoXmlRoundTripsAndPlainTextStaysText() {
		String xml = ChatFiles.buildFileInfoXml("/sdcard/a.png", "IMAGE");
		assertArrayEquals(new String[] { "/sdcard/a.png", "IMAGE", "png" }, ChatFiles.parseFileInfo(xml));
		assertArrayEquals(new String[] { "hello", null, null }, ChatFiles.parseFileInfo("hello"));
		// a type without a file URI is text
		String noUri = "<File-Info><File_Type>AUDIO</File_Type></File-Info>";
		assertEquals(null, ChatFiles.parseFileInfo(noUri)[1]);
	}

	@Test
	public void readsFrameworkStringsAndNetworkState() {
		Context context = RuntimeEnvironment.getApplication();
		// The expected value is the resource's Chinese text, so this fails if the resource is
		// reworded.
		assertEquals("正在连接…", ChatFiles.getStringResource(context, R.string.connecting));
		// Relies on Robolectric's default of reporting an active, connected network.
		assertTrue(ChatFiles.isNetworkAvailable(context));
	}
}
