/*
 * Tests ManualPatch against a small jar built in a temporary folder. Its entries hold known text
 * where class bytes would be, so each entry can be read back and compared after patching or
 * unpatching. patch runs ManualPatch.main with System.out sent into a buffer and returns what it
 * printed.
 */
package me.bibo38.ChgUsers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ManualPatchIT {
	/**
	 * The entry that patching replaces and backs up as .bak.
	 */
	private static final String CLASS = "net/minecraft/server/ServerConfigurationManagerAbstract.class";
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final PrintStream console = System.out;

	@After
	public void restore() {
		System.setOut(console);
	}

	private String patch(String... args) {
		out.reset();
		// Redirected on each call; restore puts the console back after the test.
		System.setOut(new PrintStream(out, true));
		ManualPatch.main(args);
		return out.toString();
	}

	private static String read(JarFile jar, String name) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		for (java.io.InputStream in = jar.getInputStream(jar.getEntry(name)); (n = in.read(buffer)) != -1;)
			bytes.write(buffer, 0, n);
		return bytes.toString("UTF-8");
	}

	private File serverJar() throws IOException {
		File server = folder.newFile("craftbukkit.jar");
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(server))) {
			// Two entries, so the checks can tell the patched one from one left alone.
			for (String name : new String[] { "a/Other.class", CLASS }) {
				jar.putNextEntry(new JarEntry(name));
				jar.write(("bytes of " + name).getBytes(StandardCharsets.UTF_8));
			}
		}
		return server;
	}

	@Test
	public void patchKeepsTheOriginalClassAsBak() throws IOException {
		File server = serverJar();
		assertTrue(patch("-nogui", server.getPath()).contains("Successful patched Craftbukkit!"));
		// Patching twice must keep the first backup, so the .bak still holds the original text.
		assertTrue(patch("-nogui", server.getPath()).contains("Successful patched Craftbukkit!"));
		try (JarFile jar = new JarFile(server)) {
			assertEquals("", read(jar, CLASS));
			assertEquals("bytes of " + CLASS, read(jar, CLASS + ".bak"));
			assertEquals("bytes of a/Other.class", read(jar, "a/Other.class"));
			// Only the other entry, the patched class and its .bak, with no duplicate entries.
			assertEquals(3, jar.size());
		}
	}

	@Test
	public void unpatchRestoresTheOriginalClassAndRemovesTheDataFolder() throws IOException {
		File server = serverJar();
		File plugins = folder.newFolder("plugins");
		assertTrue(new File(plugins, "ChgUsers").mkdir());
		patch("-nogui", server.getPath());
		assertTrue(ManualPatch.unpatchCB(plugins, server.getPath()));
		// A second unpatch still reports success.
		assertTrue(ManualPatch.unpatchCB(plugins, server.getPath()));
		assertFalse(new File(plugins, "ChgUsers").exists());
		try (JarFile jar = new JarFile(server)) {
			assertEquals("bytes of " + CLASS, read(jar, CLASS));
			// Back to the two original entries, with the .bak gone.
			assertEquals(2, jar.size());
		}
	}

	@Test
	public void fileThatIsNoJarIsLeftAsItWas() throws IOException {
		File server = folder.newFile("craftbukkit.jar");
		byte[] text = "no jar".getBytes(StandardCharsets.UTF_8);
		Files.write(server.toPath(), text);
		// A file that is not a zip gives no success message and keeps its bytes.
		assertFalse(patch(server.getPath()).contains("Successful"));
		assertArrayEquals(text, Files.readAllBytes(server.toPath()));
	}
}
