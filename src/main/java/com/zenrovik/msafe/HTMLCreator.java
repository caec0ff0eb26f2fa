package com.zenrovik.msafe;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;

/**
 * Writes the HTML that shows an applet: one page a movie, or one page for the batch built up in
 * sb between addStart(null) and addEnd.
 */
class HTMLCreator {

    static StringBuffer sb;

    static void addStart(AppSpec spec) {
        sb = new StringBuffer();
        sb.append("<html>\n<head><title>");
        sb.append(spec == null ? ESUtils.NAME : spec.name);
        sb.append("</title></head>\n<body");
        int rgb = EditPrefs.pagecol.getRGB();
        // 0 means no colour was picked, and the browser's own background stays
        if (rgb != 0) sb.append(String.format(" bgcolor=\"#%06x\"", rgb & 0xFFFFFF));
        sb.append(">\n");
        if (EditPrefs.center.isYes()) sb.append("<center>\n");
    }

    static void addEnd() {
        if (EditPrefs.center.isYes()) sb.append("</center>\n");
        sb.append("</body>\n</html>\n");
    }

    /**
     * The applet tag with the parameters that the applet reads.
     */
    static String getApplet(AppSpec spec) {
        String jar = spec.name + LayoutFile.SUFFIX;
        if (EditPrefs.relative.isYes()) jar = EditPrefs.reldir.getText() + "/" + jar;
        return "<applet code=\"" + spec.mainclass + "\" archive=\"" + jar + "\" width=\"" + spec.dim.width
            + "\" height=\"" + spec.dim.height + "\">\n"
            + "<param name=\"data\" value=\"" + spec.paramfile + "\">\n"
            + "<param name=\"author\" value=\"" + ISLib.getAuthor() + "\">\n"
            + "<param name=\"version_message\" value=\"" + EditPrefs.version.getText() + "\">\n"
            + "</applet>\n";
    }

    static boolean createHTML(AppSpec spec) {
        String applet = getApplet(spec);
        if (EditPrefs.clipboard.isYes()) {
            Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
            String text = "";
            try {
                text = (String)cb.getData(DataFlavor.stringFlavor);
            } catch (Exception e) {
            }
            cb.setContents(new StringSelection(text + applet), Bar.handle);
        }
        switch (EditPrefs.html.getOption()) {
        case EditPrefs.MANY_FILES:
            addStart(spec);
            sb.append(applet);
            addEnd();
            return ESUtils.saveStringAsFile(sb.toString(), spec.file);
        case EditPrefs.ONE_FILE:
            sb.append(applet);
        }
        return true;
    }
}
