/*
 * Keeps a frame's title in step with the configuration: the file's name, or "New" when no file is
 * set, with " *" appended after a change and dropped after a clean, load or save. The name is read
 * from the configuration on every event, so the title follows whatever file it holds at that
 * moment.
 */
package fr.lorrafen.lgtools.distagger;

import java.io.File;

import javax.swing.JFrame;

public class TitleConfigListener implements ConfigListener {

	private JFrame frame;
	private AnneConfiguration config;
	
	public TitleConfigListener(JFrame frame, AnneConfiguration config) {
		this.frame = frame;
		this.config = config;
	}
	
	private String getTitle() {
		String title = "New";
		File file = config.getConfig();
		if (file != null)
			title = file.getName();
		return title;
	}
	
	private void setTitleWithStar() {
		frame.setTitle(getTitle() + " *");	
	}
	
	private void setNormalTitle() {
		frame.setTitle(getTitle());	
	}
	
	public void configChanged() {
		// For example "a.xml" becomes "a.xml *" until the next clean, load or save.
		setTitleWithStar();
	}

	public void configCleaned() {
		setNormalTitle();
	}

	public void configLoaded() {
		setNormalTitle();
	}

	public void configSaved() {
		setNormalTitle();
	}

}
