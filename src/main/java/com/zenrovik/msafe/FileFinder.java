/*
 * Shows a Swing panel for browsing directories and picking movie files, then processes the picked
 * files on a background thread. The "Look in" combo holds the filesystem roots plus the chain of
 * directories down to currdir. setDir fills the list with subdirectories first, then files whose
 * names end in a SUFFIX entry, each group sorted by name ignoring case. Choosing a directory in
 * either control changes currdir and prunes or extends the combo. The static ignore flag makes the
 * combo handler skip events caused by the code's own changes, and ignoreselect does the same for
 * list selection events.
 */
package com.zenrovik.msafe;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class FileFinder extends JPanel implements ActionListener, ListSelectionListener, Runnable {

	static final String[] SUFFIX = new String[] { ".mov", ".mpg", ".mpeg", ".avi", ".qt" };
	/**
	 * Each entry is the length of the SUFFIX entry at the same index (".mpeg" is 5), and setDir
	 * reads both arrays by one index, so they must stay the same length and in step.
	 */
	static final int[] LENS    = new int[] { 4, 4, 5, 4, 3 };

	static String trialMessage = "Until the software is registered, applets will only work for 72 hours after saving";

	static Color ALTCOL = new Color(153,153,255);

	static File HOME_DIR;			// home directory

	Dimension SQ  = new Dimension(26, 26);
	Dimension DIM = new Dimension(200, 20);

	static JList list;

	DefaultListModel vals;
	JScrollPane sp;
	JComboBox lookin;
	/**
	 * Must be set before the constructor runs, because setDir(currdir) and getDepth dereference
	 * it.
	 */
	static File currdir;
	static ImageIcon diricon, movicon, mpgicon, vivicon, aviicon, diskicon;
	Image dirimg  = ESUtils.getSystemImage("dir.gif");
	Image diskimg;
	LibButton goup, gohome, create, all, invert, run;

	static ImageLook imageLook;

	Thread runner;

	/**
	 * canrun lets the worker loop in run() continue, and the other two flags suppress re-entrant
	 * handling while the code changes the combo or the list itself.
	 */
	static boolean canrun, ignore, ignoreselect;

	FileFinder() {
		// false makes this panel not double buffered.
		super(false);
		diricon = new ImageIcon(dirimg);
		movicon = new ImageIcon(ESUtils.getSystemImage("mov.gif"));
		mpgicon = new ImageIcon(ESUtils.getSystemImage("mpg.gif"));
		aviicon = new ImageIcon(ESUtils.getSystemImage("avi.gif"));
		vivicon = new ImageIcon(ESUtils.getSystemImage("viv.gif"));
		diskimg = ESUtils.getSystemImage("disk.gif");
		diskicon = new ImageIcon(diskimg);
		setLayout(new BorderLayout());
		create = new LibButton("Create applet", "go.gif");

		// **** NORTH

		Container np = new JPanel(false);
		np.setLayout(new FlowLayout(FlowLayout.LEFT, 6, 5));
		np.add(new JLabel("Look in:"));
		np.add(lookin = new JComboBox());
		lookin.setRenderer(new LCRenderer(this));

		// Roots are added before the combo's listener is attached, so filling it fires no
		// directory change.
		addRoots();
		np.add(goup = new LibButton(null, "updir.gif"));
		goup.addActionListener(this);
		goup.setPreferredSize(SQ);
		goup.setToolTipText("Go up a directory level");
		np.add(gohome = new LibButton(null, "home.gif"));
		gohome.addActionListener(this);
		gohome.setPreferredSize(SQ);
		gohome.setToolTipText("Go to the home directory");
		add(np, BorderLayout.NORTH);

		// **** CENTER

		Container cp = new JPanel(false);
		cp.setLayout(new BorderLayout());
		sp = new JScrollPane();
		sp.setPreferredSize(new Dimension(160,245));
		vals = new DefaultListModel();
		list = new JList();
		list.setCellRenderer(new FFRenderer(this, list));
		list.setModel(vals);
		sp.getViewport().setView(list);
		cp.add(sp, BorderLayout.CENTER);

		JPanel rp = new JPanel(false);
		rp.setLayout(new VerticalLayout(0, 3, 1));
		rp.setBorder(BorderFactory.createEtchedBorder());
		rp.add(run = new LibButton("Play"));
		run.addActionListener(this);
		run.setEnabled(false);
		rp.add(imageLook = new ImageLook());
		cp.add(rp, BorderLayout.EAST);
		add(cp, BorderLayout.CENTER);

		// Listeners are attached only after every control exists, because the handlers touch goup,
		// run, create and imageLook.
		lookin.addActionListener(this);
		list.addListSelectionListener(this);

		// **** SOUTH

		Container sp = new JPanel(false);
		sp.setLayout(new FlowLayout(FlowLayout.LEFT, 3, 3));
		sp.add(all = new LibButton("Select all"));
		all.addActionListener(this);
		sp.add(invert = new LibButton("Invert"));
		invert.addActionListener(this);
		sp.add(new Dummy(20));
		sp.add(create);
		create.addActionListener(this);
		create.setPreferredSize(new Dimension(130, 35));
		add(sp, BorderLayout.SOUTH);

		// setDir must run first because it assigns currdir, which setUpDir reads to build the
		// combo chain.
		setDir(currdir);
		setUpDir();
	}


	public void actionPerformed(ActionEvent ae) {
		Object o = ae.getSource();
		if (o instanceof JComboBox) {
			if (ignore) return;
			File f = (File)lookin.getSelectedItem();
			// A null listing means the device or directory cannot be read, so the combo is put
			// back on currdir with ignore set and that revert does not re-enter this branch.
			if (f.listFiles() == null) {
				new ESZap("The device '" + f.getAbsolutePath() + "' is not accessible.");
				ignore = true;
				lookin.setSelectedItem(currdir);
				ignore = false;
				return;
			}
 			// Entries below the chosen directory are dropped before the list is refilled from it.
 			removeLookin(f);
			setDir(f);
		} else if (o instanceof LibButton) {
			LibButton lb = (LibButton)o;
			if (lb == goup) {
				// Depth 0 means currdir is a root, which has no parent to move to.
				if (getDepth(currdir) == 0) return;
				File f = currdir.getParentFile();
				setDir(f);
				removeLookin(f);
			} else if (lb == gohome) {
				setDir(HOME_DIR);
				// Every non-root entry is collected first and then removed, because removing
				// during the scan would shift later indices; setUpDir then rebuilds the chain from
				// a root down to HOME_DIR.
				Vector v = new Vector();
				int n = lookin.getItemCount();
				File f;
				for (int i=0; i<n; ++i) {
					f = (File)lookin.getItemAt(i);
					if (getDepth(f) > 0) v.addElement(f);
				}
				int s = v.size();
				ignore = true;
				for (int i=0; i<s; ++i) lookin.removeItem(v.elementAt(i));
				ignore = false;
				setUpDir();
			} else if (lb == create) {
				// runner stays non-null until run() finishes, so another click during a run starts
				// no second worker.
				if (runner == null) {
					canrun = true;
					runner = new Thread(this);
					runner.start();
				}
			} else if (lb == all || lb == invert) {
				// Directories are never selected; "all" takes every file index, and "invert" takes
				// the files not selected now, e.g. files at 2, 3, 4 with 3 selected become [2, 4].
				run.setEnabled(false);
				if (imageLook != null) imageLook.stopIt();
				int s = vals.getSize();
				File f;
				Vector v = new Vector(50);
				for (int i=0; i<s; ++i) {
					f = (File)vals.getElementAt(i);
					if (f.isDirectory()) continue;
					if (lb == all) v.addElement(new Integer(i));
					else if (!list.isSelectedIndex(i)) v.addElement(new Integer(i));
				}
				int size = v.size();
				int[] indices = new int[size];
				for (int i=0; i<size; ++i) indices[i] = ((Integer)v.elementAt(i)).intValue();
				ignoreselect = true;
				list.setSelectedIndices(indices);
				ignoreselect = false;
				// Play works on one file, so it is enabled only when exactly one is selected.
				if (indices.length == 1) run.setEnabled(true);
				if (indices.length > 0) create.setEnabled(true);
				else create.setEnabled(false);
			} else if (lb == run) {
				// Only the first selected entry is previewed, and Play is disabled until the
				// selection changes again.
				int index = list.getSelectedIndex();
				if (index < 0) return;
				File f = (File)vals.getElementAt(index);
				if (imageLook != null) imageLook.view(f);
				run.setEnabled(false);
			}
		}
	}


	void addRoots() {
		File[] f = File.listRoots();
		int n = f.length;
		ignore = true;
		for (int i=0; i<n; ++i) lookin.addItem(f[i]);
		ignore = false;
	}


	/**
	 * Matches the suffix case-insensitively at the end of s; when the suffix is longer than s the
	 * start offset is negative and regionMatches gives false.
	 */
	static boolean ends(String s, String suffix) {
		int l = s.length();
		int suflen = suffix.length();
		if (s.regionMatches(true, l-suflen, suffix, 0, suflen)) return true;
		return false;
	}


	/**
	 * Sorts only the first n entries by name, ignoring case; each pass carries the largest
	 * remaining name to position limit, so limit shrinks by one, and a pass with no swaps ends the
	 * loop, which happens at once for n of 0 or 1.
	 */
	static void fileBubbleSort(File[] names, int n) {
		int swaps;
		int limit = n-1;
		File temp;
		for (;;) {
			swaps = 0;
			for (int i=0; i<limit; ++i) {
				if (names[i].getName().compareToIgnoreCase(names[i+1].getName()) > 0) {
					// swap names[i] and names[i+1]
					temp = names[i+1];
					names[i+1] = names[i];
					names[i] = temp;
					swaps = 1;
				}
			}
			if (swaps == 0) break;
			--limit;
		}
	}


	/**
	 * Counts parent steps until none is left, so a root gives 0 and "/home/a" gives 2.
	 */
	int getDepth(File f) {
		int n = 0;
		for (;;) {
			f = f.getParentFile();
			if (f == null) break;
			++n;
		}
		return n;
	}


	/**
	 * Names matching none of these suffixes get movicon.
	 */
	static ImageIcon getSymbol(String file) {
			if (ends(file, ".mov")) return movicon;
			else if (ends(file, ".mpg")) return mpgicon;
			else if (ends(file, ".avi")) return aviicon;
			else if (ends(file, ".viv")) return vivicon;
			else if (ends(file, ".mpeg")) return mpgicon;
			else if (ends(file, ".qt")) return movicon;
		return movicon;
	}


	/**
	 * Removes every combo entry whose absolute path starts with f's path but is not f itself, e.g.
	 * for "/a" the entries "/a/b" and "/a/b/c" go.
	 */
	void removeLookin(File f) {
		Vector v = new Vector();
		int n = lookin.getItemCount();
		String f1 = f.getAbsolutePath();
		for (int i=0; i<n; ++i) {
			f = (File)lookin.getItemAt(i);
			String f2 = f.getAbsolutePath();
			if (f2.startsWith(f1) && !f2.equals(f1)) v.addElement(f);
		}
		int s = v.size();
		ignore = true;
		for (int i=0; i<s; ++i) lookin.removeItem(v.elementAt(i));
		ignore = false;
	}


	public void run() {
		if (!FileManager.registered) new ESMsg(trialMessage);
		// Normalises the relative directory: backslashes become slashes and one leading and one
		// trailing slash are cut, so "\out\" becomes "out"; an empty text or a lone "/" calls
		// relOff.
		if (EditPrefs.relative.isYes()) {
			if (EditPrefs.reldir.getText().equals("")) EditPrefs.origin.relOff();
			else {
				String s = EditPrefs.reldir.getText().replace('\\', '/');
				if (s.startsWith("/")) {
					if (s.length() == 1)
						EditPrefs.origin.relOff();
						else s = s.substring(1);
				}
				if (s.endsWith("/")) {
					if (s.length() != 1) s = s.substring(0, s.length()-1);
				}
				EditPrefs.reldir.setText(s);
			}
		}
		// The selection is captured here because it is cleared further down, before the files are
		// processed.
		Object[] f = list.getSelectedValues();
		int n = f.length;
		// With nothing selected the worker clears runner so a later click can start a new run.
		if (n == 0) {
			runner = null;
			return;
		}
		File name = null;
		// With several files the HTML name is asked for, and an empty answer cancels; with one
		// file it is the name up to its first dot plus ".html", so "clip.v2.mov" gives
		// "clip.html".
		if (EditPrefs.html.getOption() == EditPrefs.ONE_FILE) {
			if (n > 1) {
				String ns = GetText.ask("Enter the name of the HTML file");
				if (ns.equals("")) {
					runner = null;
					return;
				}
				name = new File(DestDir.dir, ESUtils.checkTextExtension(ns, "html"));
			} else {
				String ns = ((File)f[0]).getName();
				int ix = ns.indexOf(".");
				name = new File(DestDir.dir, ns.substring(0, ix) + ".html");
			}
		}
		create.setEnabled(false);
		run.setEnabled(false);
		if (imageLook != null) imageLook.stopIt();
 		list.clearSelection();
		RunProgress rp = new RunProgress(n);
		File file;
		AppSpec spec;
		int ask, i;
		boolean overwrite = true;
		if (EditPrefs.html.getOption() == EditPrefs.ONE_FILE) HTMLCreator.addStart(null);
		// The clipboard is replaced by an empty string before processing.
		if (EditPrefs.clipboard.isYes()) {
			// *** empty clipboard!
			Toolkit tk = Toolkit.getDefaultToolkit();
			Clipboard cb = tk.getSystemClipboard();
			StringSelection ss = new StringSelection("");
			cb.setContents(ss, Bar.handle);
		}
		// Stops early once canrun is false; the progress shows a 1-based count out of n.
		for (i=0; i<n && canrun; ++i) {
			file = (File)f[i];
			rp.set(i+1, file.getName());
			spec = ISLib.getNewMovie(file);
			if (spec != null) {
				// While overwrite is true each existing output is asked about: 3 aborts the whole
				// run, and 0 sets overwrite false so later existing files are saved without
				// asking.
				if (overwrite) {
					if (spec.file.exists()) {
						if (n > 1) {
							ask = ESTripleQ.ask("Overwrite the existing '" + spec.name + "' file ?", "Overwrite all", "Overwrite", "Cancel");
							if (ask == 3) {
								rp.closeDialog();
								runner = null;
								return;
							} else if (ask == 0) overwrite = false;
						} else {
							if (!ESQ.ask("Overwrite the existing file " + spec.name + "' ?", "Overwrite", "Cancel")) {
								rp.closeDialog();
								runner = null;
								return;
							}
						}
					}
				}
				rp.setMsg("Creating JAR file");
				LayoutFile.doSave(spec, rp);
			}
		}
		// The single HTML file is closed and written only after every selected file has been
		// processed.
		if (EditPrefs.html.getOption() == EditPrefs.ONE_FILE) {
			HTMLCreator.addEnd();
			if (!ESUtils.saveStringAsFile(HTMLCreator.sb.toString(), name)) new ESZap("Error writing HTML file");
		}
		// Clearing runner lets the create button start another run.
		runner = null;
		rp.closeDialog();
	}



	/**
	 * Returns early with an empty list when f cannot be listed, and then currdir is not changed.
	 */
	void setDir(File f) {
		if (getDepth(f) == 0) goup.setEnabled(false);
		else goup.setEnabled(true);
		// Emptying the list drops any selection, so both selection-based buttons are turned off.
		create.setEnabled(false);
		run.setEnabled(false);
		vals.removeAllElements();

		File[] list = f.listFiles();
		if (list == null) return;
		int n = list.length;
		File[] list2 = new File[n];
		int s = 0;

		for (int i=0; i<n; ++i) {
			File f2 = list[i];
			// list2 is reused: it first holds the directories, then the matching files, and each
			// group is sorted and added on its own, so directories always come first.
			if (f2.isDirectory()) list2[s++] = f2;
		}
		fileBubbleSort(list2, s);
		for (int i=0; i<s; ++i) vals.addElement(list2[i]);
		s = 0;
		int j, size;
		String name;
		size = SUFFIX.length;
		int namelen, l2;
		for (int i=0; i<n; ++i) {
			File f2 = list[i];
			if (f2.isDirectory()) continue;
			name = f2.getName();
			namelen = name.length();
			for (j=0; j<size; ++j) {
				l2 = LENS[j];
				if (name.regionMatches(true, namelen-l2, SUFFIX[j], 0, l2)) break;
			}
			if (j < size) list2[s++] = f2;
		}
		fileBubbleSort(list2, s);
		for (int i=0; i<s; ++i) vals.addElement(list2[i]);

		if (imageLook != null) imageLook.stopIt();
		// currdir is assigned last, so it only changes for a directory that could be listed.
		currdir = f;
	}


	/**
	 * Finds the first combo entry whose path prefixes currdir; for a root it just selects that
	 * entry.
	 */
	void setUpDir() {
		int i;
		ignore = true;
		int n = lookin.getItemCount();
		String s1 = currdir.getAbsolutePath();
		for (i=0; i<n; ++i) {
			String s = ((File)lookin.getItemAt(i)).getAbsolutePath();
			if (s1.startsWith(s)) break;
		}
		if (getDepth(currdir) == 0) {	// a root
			lookin.setSelectedIndex(i);
			ignore = false;
			return;
		}
		if (i == n) {
			new ESZap("A storage device is missing - unable to load the 'Lookin' directories.");
			ignore = false;
			return;
		}
		File f;
		// Inserts currdir, then each ancestor below the root, all at the same index, so each
		// insert pushes the previous one down. With "/" at index 0 of 1 and currdir "/home/u",
		// "/home/u" is appended, then "/home" is inserted at 1, giving "/", "/home", "/home/u". n
		// is set to -1 so every insert after the first uses insertItemAt.
		++i;
		f = currdir;
		for (;;) {
			if (i == n) lookin.addItem(f);
			else lookin.insertItemAt(f, i);
			f = f.getParentFile();
			if (f.getParentFile() == null) break;
			n = -1;
		}
		lookin.setSelectedItem(currdir);
		ignore = false;
	}



	/**
	 * setDir empties the model, and the selection event that this fires stops at the index < 0
	 * test.
	 */
	public void valueChanged(ListSelectionEvent lse) {
		if (ignoreselect) return;
		int index = list.getSelectedIndex();
		if (index < 0) return;
		File f = (File)vals.getElementAt(index);
		if (f.isDirectory()) {
			// An unreadable directory is refused as in the combo, so currdir and the combo agree.
			if (f.listFiles() == null) {
				new ESZap("The device '" + f.getAbsolutePath() + "' is not accessible.");
				return;
			}
			setDir(f);

			int n = lookin.getItemCount();
			String s1 = f.getAbsolutePath();
			int i;
			for (i=0; i<n; ++i) {
				String s = ((File)lookin.getItemAt(i)).getAbsolutePath();
				if (s1.startsWith(s)) break;
			}
			// When the matching entry is the last one, f is appended and selected without ignore
			// set, so the combo handler also runs for f; otherwise f is placed after its ancestors
			// in the chain and selected quietly.
			if (i == n-1) {
				lookin.addItem(f);
				lookin.setSelectedIndex(n);
			} else {
				for (; i<n; ++i) {
					String s = ((File)lookin.getItemAt(i)).getAbsolutePath();
					if (!s1.startsWith(s)) break;
				}
				lookin.insertItemAt(f, i);
				ignore = true;
				lookin.setSelectedItem(f);
				ignore = false;
			}
		} else {
			// A file selection enables creating and playing, and any running preview is stopped.
			create.setEnabled(true);
			if (imageLook != null) imageLook.stopIt();
	 		run.setEnabled(true);
		}
	}



	// ListCellRenderer
	static class LCRenderer extends Component implements ListCellRenderer {

		private final FileFinder fileFinder;

		boolean isdisk;
		Color back;
		String txt;
		int indent;
		boolean selected;

		public LCRenderer(FileFinder cf) {
			fileFinder=cf;
		}
		/**
		 * Roots show their full path with the disk image and others show their name with the
		 * folder image; index < 0 is the combo's closed display, which gets no indent, while
		 * dropdown rows are indented 1 + depth*8 pixels.
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			File f = (File)value;
			if (fileFinder.getDepth(f) > 0) {
				isdisk = false;
				txt = f.getName();
			} else {
				isdisk = true;
				txt = f.getAbsolutePath();
			}
			if (index < 0) indent = 0;
			else indent = 1 + fileFinder.getDepth(f)*8;
			selected = isSelected;
			return this;
		}
		public Dimension getPreferredSize() {
			return fileFinder.DIM;
		}
		public void paint(Graphics g) {
			// The background is taken from the parent on the first paint and reused afterwards.
			if (back==null) back = getParent().getBackground();
			g.setColor(selected ? ALTCOL : back);
			g.fillRect(0, 0, fileFinder.DIM.width+30, fileFinder.DIM.height);
			if (isdisk) g.drawImage(fileFinder.diskimg, indent, 2, null);
			else g.drawImage(fileFinder.dirimg, indent, 2, null);
			g.setFont(ESUtils.MSG_FONT);
			g.setColor(Color.black);
			g.drawString(txt, indent+21, 15);
		}
		public void update(Graphics g) {
		    paint(g);
		}
	}


	/**
	 * Shows each list entry by its file name, with the folder icon for directories and a
	 * suffix-based icon for files.
	 */
	static class FFRenderer extends DefaultListCellRenderer {

		private final FileFinder fileFinder;

		FFRenderer(FileFinder cf, JList list) {
			fileFinder=cf;
		}

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			File f = (File)value;
			String s = f.getName();
			// The default renderer clears the icon for a text value, so the icon is set after it.
			Component c = super.getListCellRendererComponent(list, s, index, isSelected, cellHasFocus);
			if (f.isDirectory()) setIcon(diricon);
			else setIcon(fileFinder.getSymbol(s));
			return c;
		}
	}

}
