/*
 * A small Swing window for the standalone patcher with a single button. The button opens a file
 * chooser, patches the chosen jar through ManualPatch.patchCB with the bundled /patch.bin
 * resource, and reports the result in a dialog. Closing the window exits the JVM.
 */
package me.bibo38.ChgUsers;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class GManualPatch extends JFrame
{
	private static final long serialVersionUID = 4070836765915494957L;

	public GManualPatch()
	{
		super("ChgUsers Un-/Patcher");
		
		getContentPane().setBackground(Color.LIGHT_GRAY);
		
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setSize(400, 300);
		
		JButton selectcb = new JButton("Select Bukkit.jar");
		selectcb.setBounds(180, 20, 40, 30);
		// Patches the chosen jar with /patch.bin; a cancelled chooser does nothing.
		selectcb.addActionListener(e -> {
			JFileChooser chooser = new JFileChooser();
			if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
				return;
			boolean patched = ManualPatch.patchCB(chooser.getSelectedFile().getPath(), getClass().getResourceAsStream("/patch.bin"));
			JOptionPane.showMessageDialog(this, patched ? "Successful patched Craftbukkit!" : "Patching Craftbukkit failed!");
		});
		getContentPane().add(selectcb);
		
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// Subtracts half of the 400x300 size so the window is centred; on a 1920x1080 screen it
		// lands at (760, 390).
		setLocation((int)(screen.getWidth() / 2d) - 200, (int)(screen.getHeight() / 2d) - 150);
		
		setVisible(true);
	}
}
