/*
 * Rewrites a server jar so that the class at patchFile holds bytes from a given stream, and can
 * undo this. patchCB and unpatchCB both build a new jar in a temp file entry by entry. They then
 * delete the original and copy the temp file to its path. The original class is kept under the
 * same name plus ".bak", which unpatchCB writes back under the class name before deleting the
 * plugin's data folder. main picks a console or Swing front end, and both pass the /patch.bin
 * resource to patchCB.
 */
package me.bibo38.ChgUsers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Scanner;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

public class ManualPatch
{
	/**
	 * The only entry that gets replaced; the entry with this name plus ".bak" holds the class the
	 * jar had before patching.
	 */
	private static final String patchFile = "net/minecraft/server/ServerConfigurationManagerAbstract.class";
	
	public static void main(String[] args)
	{
		if (args.length > 0)
		{
			// "-nogui path" patches that path, "-nogui" alone prompts for a path, any other first
			// argument is used as the path, and no arguments opens the window.
			if (args[0].equalsIgnoreCase("-nogui")) noGUI((args.length > 1) ? args[1] : null);
			else noGUI(args[0]);
		}
		else
			startGUI();
	}
	
	private static void startGUI()
	{
		new GManualPatch();
	}
	
	/**
	 * Reads the patch stream to its end and closes it. Any exception is printed and gives false.
	 * An exception thrown before the original jar is deleted leaves that jar untouched.
	 */
	protected static boolean patchCB(String path, InputStream patch)
	{
		try
		{
			File alt = new File(path);
			JarFile altjar = new JarFile(alt);
			File neu = File.createTempFile("tmp", ".jar");
			JarOutputStream neujar = new JarOutputStream(new FileOutputStream(neu));
			
			//Custom Patch einbauen
			JarEntry neuent = new JarEntry(patchFile);
			neujar.putNextEntry(neuent);
			// A 1 MiB buffer reused for every copy in this method.
			byte[] buffer = new byte[1048576];
			int bytesRead = 0;
			while ((bytesRead = patch.read(buffer)) != -1)
			{
				neujar.write(buffer, 0, bytesRead);
			}
			patch.close();
			
			Enumeration<JarEntry> entries = altjar.entries();
			while (entries.hasMoreElements())
			{
				JarEntry akt = entries.nextElement();
				String aktname = akt.getName();
				InputStream is = altjar.getInputStream(akt);
				
				// On a first patch, the old class goes to ".bak". On a second patch, a ".bak"
				// already exists and is copied through the first branch, while the old entry (the
				// earlier patch) is dropped. This keeps the first original.
				if (aktname.equals(patchFile) == false)
				{
					// Clears the compressed size taken from the old jar, so the output stream
					// records the size of its own recompression.
					akt.setCompressedSize(-1);
					neujar.putNextEntry(akt);
					while ((bytesRead = is.read(buffer)) != -1)
					{
						neujar.write(buffer, 0, bytesRead);
					}
				}
				else if (altjar.getJarEntry(patchFile + ".bak") == null)		//Zu ersetzende ClassDatei
				{
					//Umbenennen für die Reversibility!
					neuent = new JarEntry(patchFile + ".bak");
					neujar.putNextEntry(neuent);
					while ((bytesRead = is.read(buffer)) != -1)
					{
						neujar.write(buffer, 0, bytesRead);
					}
				}
				is.close();
			}
			neujar.flush();
			neujar.close();
			altjar.close();
			
			// The original is replaced only after the new jar is closed, by copying the temp file
			// over the same path.
			alt.delete();
			alt = new File(path);
			alt.createNewFile();
			InputStream is = new FileInputStream(neu);
			OutputStream os = new FileOutputStream(alt);
			while ((bytesRead = is.read(buffer)) != -1)
			{
				os.write(buffer, 0, bytesRead);
			}
			os.flush();
			os.close();
			is.close();
			neu.delete();
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Restores the original class in the jar and removes the plugin's data folder
	 * @param pluginDir that contains the plugin's data folder
	 * @param altpath of the jar that gets unpatched
	 * @return whether process was successful
	 */
	protected static boolean unpatchCB(File pluginDir, String altpath)
	{
		try
		{
			File alt = new File(altpath);
			JarFile altjar = new JarFile(alt);
			File neu = File.createTempFile("tmp", ".jar");
			JarOutputStream neujar = new JarOutputStream(new FileOutputStream(neu));
			
			byte[] buffer = new byte[1048576];
			Enumeration<JarEntry> entries = altjar.entries();
			while (entries.hasMoreElements())
			{
				JarEntry akt = entries.nextElement();
				String aktname = akt.getName();
				InputStream is = altjar.getInputStream(akt);
				
				// The patched class is dropped and the ".bak" entry is written back under its name;
				// without a ".bak" the class is kept as it is.
				if (aktname.equals(patchFile) == false || altjar.getJarEntry(patchFile + ".bak") == null)
				{
					if (aktname.equals(patchFile + ".bak"))
					{
						JarEntry neuent = new JarEntry(patchFile);
						neujar.putNextEntry(neuent);
						int bytesRead;
						while ((bytesRead = is.read(buffer)) != -1)
						{
							neujar.write(buffer, 0, bytesRead);
						}
					}
					else
					{
						// Same reason as in patchCB: the size is worked out again on output.
						akt.setCompressedSize(-1);
						neujar.putNextEntry(akt);
						int bytesRead;
						while ((bytesRead = is.read(buffer)) != -1)
						{
							neujar.write(buffer, 0, bytesRead);
						}						
					}
				}
				is.close();
			}
			
			neujar.flush();
			neujar.close();
			altjar.close();
			
			// Same temp-to-original copy as in patchCB.
			alt.delete();
			alt = new File(altpath);
			alt.createNewFile();
			InputStream is = new FileInputStream(neu);
			OutputStream os = new FileOutputStream(alt);
			int bytesRead = 0;
			while ((bytesRead = is.read(buffer)) != -1)
			{
				os.write(buffer, 0, bytesRead);
			}
			os.flush();
			os.close();
			is.close();
			neu.delete();
			
			//Dateien der Plugins löschen
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		// Reached only when the jar rewrite succeeded; an earlier failure returns false and keeps
		// the data folder.
		try
		{
			File dir = new File(pluginDir, "ChgUsers");
			delete(dir);
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Deletes depth first: children are removed, then the directory only if its listing is empty
	 * afterwards. A path that does not exist is passed to File.delete, which just returns false.
	 */
	private static void delete(File file) throws IOException
	{
		if (file.isDirectory())
		{
			if (file.list().length != 0)
			{
				String files[] = file.list();
				for (String temp : files)
				{
					File fileDelete = new File(file, temp);
					delete(fileDelete);
				}
				if (file.list().length == 0) file.delete();
			}
			else
			{
				file.delete();
			}
		}
		else
		{
			file.delete();
		}
	}
	
	/**
	 * With no path, reads one line from standard input. Only success is printed here; a failure
	 * shows up as the stack trace from patchCB.
	 */
	private static void noGUI(String path)
	{
		PrintStream ps = System.out;
		if (path == null)
		{
			ps.print("Please enter yout Craftbukkit Path: ");
			
			Scanner sc = new Scanner(System.in);
				path = sc.nextLine();
			ps.println();
		}
		
		ps.println("Start patching Craftbukkit:");
		InputStream patch = ManualPatch.class.getResourceAsStream("/patch.bin");
		if (patchCB(path, patch))
		{
			ps.println("Successful patched Craftbukkit!");
		}
	}
}
