/*
 * Saves the configuration when an action fires, either to its current file or to a file picked in
 * a save dialog. The dialog opens when no file is set yet or when the listener was built with
 * saveAs true. Cancelling the dialog returns without saving, and an IOException from saving is
 * shown to the user in a message dialog.
 */
package fr.lorrafen.lgtools.distagger;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class SaveActionListener implements ActionListener {

	private AnneConfiguration config;
	private boolean saveAs;
	private Component parent;

	
	public SaveActionListener(AnneConfiguration config, boolean saveAs, Component parent) {
		this.config = config;
		this.saveAs = saveAs;
		this.parent = parent;
	}
	
	public void actionPerformed(ActionEvent e) {
		File conf = config.getConfig();
		if (conf == null || saveAs) {
			JFileChooser fc = new JFileChooser(DistaggerMain.CURRENT_DIR);
			int returnVal = fc.showSaveDialog(parent);
			// Any result other than approval aborts the save.
			if (returnVal != JFileChooser.APPROVE_OPTION)
				return;
			conf = fc.getSelectedFile(); 
			if (conf == null)
				return;
		}
		try {
			config.save(conf.getAbsolutePath());
		} catch (IOException ex) {
			JOptionPane.showMessageDialog(parent, ex.getMessage());
		}
	}

}
