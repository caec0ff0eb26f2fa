import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Example host for the applets that MovieSafe writes. It stands in for a browser with a Java
 * plug-in, which is not here, and does the host's part and no more: it reads the applet tag of
 * the page, loads the code class from the page's archive in a class loader of its own, hands the
 * applet the page's parameters, code base and document base, and shows it in a window.
 * showStatus and showDocument are printed.
 *
 * java -cp target/classes AppletHost PAGE.html
 */
public class AppletHost implements AppletStub, AppletContext {

    URL doc, codeBase;
    Map<String, String> params = new HashMap<String, String>();
    Applet applet;

    AppletHost(URL page) throws Exception {
        doc = page;
        InputStream in = page.openStream();
        String html = new String(in.readAllBytes());
        in.close();
        Matcher m = Pattern.compile("<applet([^>]*)>", Pattern.CASE_INSENSITIVE).matcher(html);
        if (!m.find()) throw new IllegalArgumentException("No applet tag in " + page);
        Map<String, String> tag = attributes(m.group(1));
        m = Pattern.compile("<param([^>]*)>", Pattern.CASE_INSENSITIVE).matcher(html.substring(m.end()));
        while (m.find()) {
            Map<String, String> p = attributes(m.group(1));
            params.put(p.get("name").toLowerCase(), p.get("value"));
        }
        codeBase = new URL(doc, tag.containsKey("codebase") ? tag.get("codebase") + "/" : ".");
        URL archive = new URL(codeBase, tag.get("archive"));
        // The archive comes first, as the page's own classes do in a browser; the host's class
        // path serves what the archive lacks, as an installed plug-in would.
        ClassLoader loader = new URLClassLoader(new URL[] { archive }, getClass().getClassLoader()) {
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                synchronized (getClassLoadingLock(name)) {
                    Class<?> c = findLoadedClass(name);
                    if (c != null) return c;
                    try {
                        return findClass(name);
                    } catch (ClassNotFoundException e) {
                        return super.loadClass(name, resolve);
                    }
                }
            }
        };
        Thread.currentThread().setContextClassLoader(loader);
        String code = tag.get("code").replaceAll("\\.class$", "");
        applet = (Applet)loader.loadClass(code).getDeclaredConstructor().newInstance();
        applet.setStub(this);
        applet.setSize(Integer.parseInt(tag.get("width")), Integer.parseInt(tag.get("height")));
        applet.setPreferredSize(applet.getSize());
    }

    static Map<String, String> attributes(String s) {
        Map<String, String> map = new HashMap<String, String>();
        Matcher m = Pattern.compile("(\\w+)\\s*=\\s*(\"([^\"]*)\"|(\\S+))").matcher(s);
        while (m.find()) map.put(m.group(1).toLowerCase(), m.group(3) != null ? m.group(3) : m.group(4));
        return map;
    }

    public static void main(String[] args) throws Exception {
        URL page = args[0].matches("\\w\\w+:.*") ? new URL(args[0]) : new File(args[0]).toURI().toURL();
        final AppletHost host = new AppletHost(page);
        Frame f = new Frame("Applet " + page);
        f.add(host.applet);
        f.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                host.applet.stop();
                host.applet.destroy();
                System.exit(0);
            }
        });
        host.applet.init();
        f.pack();
        f.setVisible(true);
        host.applet.start();
    }

    // AppletStub

    public boolean isActive() { return true; }
    public URL getDocumentBase() { return doc; }
    public URL getCodeBase() { return codeBase; }
    public String getParameter(String name) { return params.get(name.toLowerCase()); }
    public AppletContext getAppletContext() { return this; }
    public void appletResize(int width, int height) { applet.setSize(width, height); }

    // AppletContext

    public AudioClip getAudioClip(URL url) { return Applet.newAudioClip(url); }
    public Image getImage(URL url) { return applet.getToolkit().getImage(url); }
    public Applet getApplet(String name) { return null; }
    public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.singleton(applet)); }
    public void showDocument(URL url) { showDocument(url, "_self"); }
    public void showDocument(URL url, String target) { System.out.println("showDocument " + url + " " + target); }
    public void showStatus(String status) { System.out.println("showStatus " + status); }
    public void setStream(String key, InputStream stream) { }
    public InputStream getStream(String key) { return null; }
    public Iterator<String> getStreamKeys() { return Collections.<String>emptyIterator(); }
}
