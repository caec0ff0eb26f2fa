import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Example host for the applets that MovieSafe writes. It stands in for a browser with a Java
 * plug-in, which is not here, and does the host's part and no more: it reads each applet tag of
 * the page, loads its code class from its own archive in a class loader of its own, hands the
 * applet the parameters up to its own end tag, the code base and the document base, and shows the
 * page's applets side by side in one window. showStatus and showDocument are printed.
 *
 * java -cp target/classes AppletHost PAGE.html
 */
public class AppletHost implements AppletStub, AppletContext {

    URL doc, codeBase;
    Map<String, String> params = new HashMap<String, String>();
    ClassLoader loader;
    Applet applet;
    List<Applet> applets;

    /** Loads the applet of one applet tag, whose parameters are those in body, up to its own end tag. */
    AppletHost(URL page, String attributes, String body, List<Applet> applets) throws Exception {
        doc = page;
        this.applets = applets;
        Map<String, String> tag = attributes(attributes);
        Matcher m = Pattern.compile("<param([^>]*)>", Pattern.CASE_INSENSITIVE).matcher(body);
        while (m.find()) {
            Map<String, String> p = attributes(m.group(1));
            params.put(p.get("name").toLowerCase(), p.get("value"));
        }
        codeBase = new URL(doc, tag.containsKey("codebase") ? tag.get("codebase") + "/" : ".");
        URL archive = new URL(codeBase, tag.get("archive"));
        // The archive comes first, as the page's own classes do in a browser; the host's class
        // path serves what the archive lacks, as an installed plug-in would.
        loader = new URLClassLoader(new URL[] { archive }, getClass().getClassLoader()) {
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
        String code = tag.get("code").replaceAll("\\.class$", "");
        applet = (Applet)loader.loadClass(code).getDeclaredConstructor().newInstance();
        applet.setStub(this);
        applet.setSize(Integer.parseInt(tag.get("width")), Integer.parseInt(tag.get("height")));
        applet.setPreferredSize(applet.getSize());
        applets.add(applet);
    }

    /** A host for each applet of the page, in the page's order. */
    static List<AppletHost> load(URL page) throws Exception {
        InputStream in = page.openStream();
        String html = new String(in.readAllBytes());
        in.close();
        List<AppletHost> hosts = new ArrayList<AppletHost>();
        List<Applet> applets = new ArrayList<Applet>();
        Matcher m = Pattern.compile("<applet([^>]*)>(.*?)</applet>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(html);
        while (m.find()) hosts.add(new AppletHost(page, m.group(1), m.group(2), applets));
        if (hosts.isEmpty()) throw new IllegalArgumentException("No applet tag in " + page);
        return hosts;
    }

    /** Each applet's own class loader is the context class loader of the thread that runs its step. */
    void run(Runnable step) {
        Thread.currentThread().setContextClassLoader(loader);
        step.run();
    }

    static Map<String, String> attributes(String s) {
        Map<String, String> map = new HashMap<String, String>();
        Matcher m = Pattern.compile("(\\w+)\\s*=\\s*(\"([^\"]*)\"|(\\S+))").matcher(s);
        while (m.find()) map.put(m.group(1).toLowerCase(), m.group(3) != null ? m.group(3) : m.group(4));
        return map;
    }

    public static void main(String[] args) throws Exception {
        URL page = args[0].matches("\\w\\w+:.*") ? new URL(args[0]) : new File(args[0]).toURI().toURL();
        final List<AppletHost> hosts = load(page);
        Frame f = new Frame("Applet " + page);
        f.setLayout(new FlowLayout());
        f.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                for (AppletHost h : hosts) {
                    h.applet.stop();
                    h.applet.destroy();
                }
                System.exit(0);
            }
        });
        for (AppletHost h : hosts) {
            f.add(h.applet);
            h.run(h.applet::init);
        }
        f.pack();
        f.setVisible(true);
        for (AppletHost h : hosts) h.run(h.applet::start);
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
    public Enumeration<Applet> getApplets() { return Collections.enumeration(applets); }
    public void showDocument(URL url) { showDocument(url, "_self"); }
    public void showDocument(URL url, String target) { System.out.println("showDocument " + url + " " + target); }
    public void showStatus(String status) { System.out.println("showStatus " + status); }
    public void setStream(String key, InputStream stream) { }
    public InputStream getStream(String key) { return null; }
    public Iterator<String> getStreamKeys() { return Collections.<String>emptyIterator(); }
}
