/*
 * Builds and runs the Swing window that edits a shared AnneConfiguration and preprocesses its text
 * files. main creates the configuration first, since the menu and panel read the static field
 * while they are built. Each file field registers a ConfigListener so its text follows loads,
 * changes and clears, and its browse button writes back through GUIOperations. The Preprocess
 * button checks that the classes, euh, inserts and meta files are set, then writes one "_norm"
 * output per listed text. Closing the window offers to save when the configuration reports unsaved
 * work.
 */
package fr.lorrafen.lgtools.distagger;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.jdom.JDOMException;

/**
 * This class is used to launch the GUI.
 */
public class DistaggerMain {
	private static AnneConfiguration config;

	public final static String CURRENT_DIR = new File(".").getAbsolutePath();

	/**
	 * Uses two grid rows from y: the label across columns 0 and 1, then the text field in column
	 * 0, the optional clear button in column 1 and browse in column 2, so callers step y by two.
	 */
	private static void addFileComponent(JPanel p, int y, JLabel txtMsg,
			JTextField textField, JButton browseButton, JButton clear) {
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(5, 5, 5, 5);
		c.gridy = y;
		c.gridwidth = 2;
		c.gridx = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		p.add(txtMsg, c);
		c.gridy = y + 1;
		c.gridwidth = 1;
		p.add(textField, c);
		c.fill = GridBagConstraints.NONE;
		if (clear != null) {
			c.gridx = 1;
			c.anchor = GridBagConstraints.WEST;
			p.add(clear, c);
		}
		c.gridx = 2;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.EAST;
		p.add(browseButton, c);
	}

	private static void createAndAddFileComponent(int y, JPanel p,
			final GUIOperations op, String label) {
		createAndAddFileComponent(y, p, op, label, false);
	}

	private static void createAndAddFileComponent(int y, JPanel p,
			final GUIOperations op, String label, final boolean dir) {
		JButton browseButton = new JButton("...");

		JButton clear = null;

		// Disabled so the path only changes through the buttons or configuration events.
		final JTextField textField = new JTextField();
		textField.setEnabled(false);

		if (dir)
			clear = new JButton("Clear");

		// Shows op's file after a change or load, empties the field when the configuration is
		// cleared, and ignores saves.
		config.addConfigListener(new ConfigListener() {

			private String getFilename(File f) {
				if (f == null)
					return "";
				else
					return f.getAbsolutePath();
			}

			private void update() {
				textField.setText(getFilename(op.getFile(config)));
			}

			@Override
			public void configChanged() {
				update();
			}

			@Override
			public void configCleaned() {
				textField.setText("");
			}

			@Override
			public void configLoaded() {
				update();
			}

			@Override
			public void configSaved() {
			}

		});

		browseButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Starts in the working directory, or beside the configuration file once one is
				// set.
				JFileChooser fc = new JFileChooser(CURRENT_DIR);
				if (config.getConfig() != null)
					fc.setCurrentDirectory(config.getConfig().getParentFile());

				if (dir)
					fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				else
					fc.setFileSelectionMode(JFileChooser.FILES_ONLY);

				int returnVal = fc.showOpenDialog(p);
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					File f = fc.getSelectedFile();
					if (f == null)
						return;

					op.setFile(config, f);
				}

			}

		});

		if (clear != null) {
			// Only directory fields get this button, and it always resets the output directory,
			// whatever op is.
			clear.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					config.setOutDir(null);
				}

			});
		}

		addFileComponent(p, y, new JLabel(label), textField, browseButton,
				clear);
	}

	public static JPanel createMainPanel() {
		JPanel p = new JPanel();
		p.setLayout(new GridBagLayout());

		Dimension d = new Dimension(150, 200);

		createAndAddFileComponent(0, p, GUIOperations.EUH, "Euh class:");
		createAndAddFileComponent(2, p, GUIOperations.CLASSES,
				"Equivalence classes for self-correction:");
		createAndAddFileComponent(4, p, GUIOperations.INSERTS,
				"Inserts in disfluencies:");
		createAndAddFileComponent(6, p, GUIOperations.META, "Meta annotation:");
		createAndAddFileComponent(8, p, GUIOperations.OUT,
				"Output directory:", true);

		// Rows 0 to 9 hold the five file fields, two rows each.
		int row = 10;
		AnneListAdapter model = new AnneListAdapter(config);

		final JList list = new JList(model);

		list.setCellRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			public Component getListCellRendererComponent(JList list,
					Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				super.getListCellRendererComponent(list, value, index,
						isSelected, cellHasFocus);
				// The model holds File objects, each shown as its name followed by its parent
				// directory in brackets.
				File f = (File) value;

				setText(f.getName() + " [" + f.getParent() + "]");
				return this;
			}
		});
		JScrollPane scp = new JScrollPane(list);
		scp.setMinimumSize(d);

		JButton add = new JButton("Add...");
		add.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				JFileChooser fc = new JFileChooser(CURRENT_DIR);
				int returnVal = fc.showOpenDialog(p);

				if (returnVal == JFileChooser.APPROVE_OPTION) {
					File f = fc.getSelectedFile();
					if (f == null)
						return;

					config.add(f);
				}
			}

		});

		JButton remove = new JButton("Remove");
		remove.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (list.getSelectedIndices().length == 0)
					return;

				int[] tab = list.getSelectedIndices();
				// Removes from the highest index down, since getSelectedIndices is ascending and
				// each removal shifts later entries.
				for (int i = tab.length - 1; i >= 0; i--)
					config.remove(tab[i]);

			}

		});

		JButton preprocess = new JButton("Preprocess");
		preprocess.addActionListener(new ActionListener() {

			// The output directory and text list are not checked; meta is required although the
			// message does not name it.
			private boolean areValidArguments() {
				if (config.getClasses() == null)
					return false;

				if (config.getEuh() == null)
					return false;

				if (config.getInserts() == null)
					return false;

				if (config.getMeta() == null)
					return false;

				return true;
			}

			// Example: /data/a.b/talk.xml gives /data/a.b/talk_norm; /data/a.b/talk keeps its
			// name, as its only dot precedes the last separator; with output directory /out the
			// result is /out/talk_norm.
			private String getOutputFileName(File f, String suffix) {
				File pref = config.getOutDir();
				String s = "";
				if (pref == null)
					s = f.getAbsolutePath();
				else
					s = pref.getAbsolutePath() + "/" + f.getName();

				// removes file extension, not a dot of a folder name
				int i = s.lastIndexOf('.');
				if (i > s.lastIndexOf(File.separatorChar))
					s = s.substring(0, i);

				return s + suffix;
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				Preprocessor preproc = new Preprocessor(config);

				if (!areValidArguments()) {
					JOptionPane.showMessageDialog(p,
							"Missing classes, insertions or/and euh files!");
					return;
				}

				// A failure shows its message and the loop moves on to the next text.
				for (File f : config.getTexts()) {
					try {
						preproc.preprocess(f);
						preproc.write(getOutputFileName(f, "_norm"));
					} catch (IOException ex) {
						JOptionPane.showMessageDialog(p, ex.getMessage());
					} catch (AnneException ex) {
						JOptionPane.showMessageDialog(p, ex.getMessage());
					} catch (JDOMException ex) {
						JOptionPane.showMessageDialog(p, ex.getMessage());
					}
				}
			}

		});

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(5, 5, 5, 5);
		c.gridx = 0;
		c.gridy = row;
		// The list spans four rows. Add, Remove and Preprocess sit beside it, on rows row, row + 1
		// and row + 3.
		c.gridheight = 4;
		c.gridwidth = 1;
		p.add(scp, c);

		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridheight = 1;
		c.gridx = 1;
		c.gridwidth = 2;
		p.add(add, c);
		c.gridy = row + 1;
		p.add(remove, c);
		c.gridy = row + 3;
		c.anchor = GridBagConstraints.SOUTH;
		p.add(preprocess, c);

		return p;
	}

	private static JMenuBar createMenu(final JFrame frame) {
		JMenuBar jmb = new JMenuBar();

		JMenu config = new JMenu("Configuration");
		JMenuItem newConfig = new JMenuItem("New");
		newConfig.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				DistaggerMain.config.clear();
			}

		});

		JMenuItem open = new JMenuItem("Open...");
		open.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				JFileChooser fc = new JFileChooser(CURRENT_DIR);
				if (fc.showOpenDialog(frame) != JFileChooser.APPROVE_OPTION)
					return;

				File f = fc.getSelectedFile();
				if (f == null)
					return;

				// Any load failure is shown in a dialog instead of leaving the event handler.
				try {
					DistaggerMain.config.load(f.getAbsolutePath());
				} catch (Exception e1) {
					JOptionPane.showMessageDialog(frame, e1.getMessage());
				}
			}

		});

		JMenuItem save = new JMenuItem("Save");
		// These listeners capture the configuration while the menu is built, which is why main
		// assigns it before createMenu.
		save.addActionListener(new SaveActionListener(DistaggerMain.config,
				false, frame));

		JMenuItem saveAs = new JMenuItem("SaveAs...");
		saveAs.addActionListener(new SaveActionListener(DistaggerMain.config,
				true, frame));

		config.add(newConfig);
		config.add(open);
		config.add(save);
		config.add(saveAs);

		jmb.add(config);

		JMenu help = new JMenu("Help");
		help.setEnabled(false);

		jmb.add(help);

		return jmb;
	}

	public static void main(String[] args) {
		final JFrame frame = new JFrame("New");
		// Must precede createMenu and createMainPanel, which read this field as they build
		// listeners and the list model.
		config = new AnneConfiguration();
		
		config.addConfigListener(new TitleConfigListener(frame, config));

		frame.setJMenuBar(createMenu(frame));
		frame.setContentPane(createMainPanel());
		frame.addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosing(WindowEvent e) {
				// Nothing is asked without unsaved work; answering No closes without saving, and
				// the frame then exits through EXIT_ON_CLOSE.
				if (!config.isToBeSaved())
					return;

				int answer = JOptionPane.showConfirmDialog(frame,
						"Do you want to save configuration before closing?",
						"Saving confirmation", JOptionPane.YES_NO_OPTION);

				if (answer == JOptionPane.YES_OPTION)
					new SaveActionListener(config, false, frame)
							.actionPerformed(null);
			}

		});

		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
		frame.pack();
	}
}
