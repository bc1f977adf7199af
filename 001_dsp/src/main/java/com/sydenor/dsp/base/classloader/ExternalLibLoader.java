/*
 * Adds jar or directory URLs to a URLClassLoader at run time, and answers whether a named class
 * exists among the URLs registered under a key. addURLs reaches the loader's protected addURL
 * method through reflection and logs each URL it adds. registerUrl and containsClass share a
 * static map of URL lists per key. containsClass scans those jars and directories for a matching
 * .class entry and stores each answer in a second static map, which later calls consult first.
 * URLs should be registered before a class is first looked up under that key, since a stored
 * answer is not recomputed.
 */
package com.sydenor.dsp.base.classloader;

import com.sydenor.dsp.base.utils.BasicUtils;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class ExternalLibLoader {
    private static final Log log = LogFactory.getLog();
    public static final String LIST_KEY = "EXT_LIB_CL_LIST_KEY";
    /**
     * Key to list of registered URLs. Hashtable rejects null, so registerUrl with a null key
     * throws NullPointerException.
     */
    private static Map urlsByKey = new Hashtable();
    /**
     * Key to list of ClassRecord answers already computed by containsClass.
     */
    private static Map checkedClasses = new Hashtable();
    public ExternalLibLoader() {
        super();
    }
    public static void addURL(URL newUrl) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        addURLs(new URL[] { newUrl });
    }
    /**
     * Uses the loader that loaded this class. If it is not a URLClassLoader, nothing is added and
     * no error is raised.
     */
    public static void addURLs(URL[] newUrls) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        ClassLoader cl = ExternalLibLoader.class.getClassLoader();
        if (cl instanceof URLClassLoader) {
            addURLs((URLClassLoader)cl, newUrls);
        }
    }
    public static void addURLs(URLClassLoader cl, URL[] newUrls) throws NoSuchMethodException, IllegalAccessException,
            InvocationTargetException {
        addURLs(cl, newUrls, false);
    }
    public static void addURLs(URLClassLoader cl, URL[] newUrls, boolean print) throws NoSuchMethodException, IllegalAccessException,
            InvocationTargetException {
        URLClassLoader sysloader = cl;
        Class sysclass = URLClassLoader.class;
        Class[] parameters = new Class[] { URL.class };
        // addURL is protected on URLClassLoader, so it is looked up with getDeclaredMethod and
        // made accessible before being invoked on the given loader.
        Method method = sysclass.getDeclaredMethod("addURL", parameters);
        method.setAccessible(true);
        for (int i = 0; i < newUrls.length; i++) {
            method.invoke(sysloader, newUrls[i]);
            String info = "Añadiendo " + newUrls[i].toString() + " a ClassLoader: [" + BasicUtils.replaceReturnNewLine(cl.toString(), "|")
                    + "]";
            // print sends the message to standard output instead of the log.
            if (print) {
                System.out.println(info);
            } else {
                log.info(info);
            }
        }
    }
    /**
     * Creates the key's list on first use. The same URL registered twice is stored twice and
     * scanned twice.
     */
    public static void registerUrl(String key, URL url) {
        if (!urlsByKey.containsKey(key)) {
            urlsByKey.put(key, new ArrayList());
        }
        List arr = (List)urlsByKey.get(key);
        arr.add(url);
    }
    /**
     * Returns false for an unregistered key without storing anything. Otherwise a stored answer
     * for the class is returned before any scan.
     */
    public static boolean containsClass(String key, String clazz) {
        boolean contains = false;
        if (urlsByKey.containsKey(key)) {
            ClassRecord r = findRecord(key, clazz);
            if (r != null) {
                return r.isFound();
            }
            List urlList = (List)urlsByKey.get(key);
            for (Iterator it = urlList.iterator(); it.hasNext();) {
                URL url = (URL)it.next();
                File f = new File(url.getPath());
                // A URL is opened as a jar only when its path names an existing file and the URL
                // text ends with .jar.
                if (f.isFile() && url.toString().endsWith(".jar")) {
                    try {
                        // The JarFile is closed once its entries have been scanned.
                        JarFile jarFile = new JarFile(url.getPath());
                        try {
                        Enumeration e = jarFile.entries();
                        while (e.hasMoreElements()) {
                            JarEntry jarEntry = (JarEntry)e.nextElement();
                            String name = jarEntry.toString();
                            if (!jarEntry.isDirectory()) {
                                String className = ".class";
                                if ((name.endsWith(className))) {
                                    // Entry name a/b/C.class becomes a.b.C, which is compared with
                                    // the fully qualified name asked for.
                                    String finalName = name.substring(0, name.length() - className.length());
                                    finalName = finalName.replace('/', '.');
                                    finalName = finalName.replace('\\', '.');
                                    if (clazz.equals(finalName)) {
                                        contains = true;
                                        // The break ends only the scan of this jar. Remaining URLs
                                        // are still scanned, but contains stays true.
                                        break;
                                    }
                                }
                            }
                        }
                        } finally {
                            jarFile.close();
                        }
                    } catch (IOException e) {
                        // unreadable jar: skip it
                    }
                }
                if (f.isDirectory()) {
                    try {
                        Vector result = BasicUtils.getNameFilesDir(f);
                        for (Iterator itNext = result.iterator(); itNext.hasNext();) {
                            File fp = (File)itNext.next();
                            String name = fp.toString();
                            // Strips the directory prefix and one leading separator: directory
                            // /lib/classes and file /lib/classes/a/b/C.class give a/b/C.class,
                            // then a.b.C.
                            if (name.startsWith(f.toString())) {
                                name = name.substring(f.toString().length());
                                if (name.startsWith("/") || name.startsWith("\\")) {
                                    name = name.substring(1);
                                }
                            }
                            String className = ".class";
                            if ((name.endsWith(className))) {
                                String finalName = name.substring(0, name.length() - className.length());
                                finalName = finalName.replace('/', '.');
                                finalName = finalName.replace('\\', '.');
                                if (clazz.equals(finalName)) {
                                    contains = true;
                                    break;
                                }
                            }
                        }
                    } catch (FileNotFoundException e) {
                        // missing directory: skip it
                    }
                }
            }
            // The answer is stored whether true or false, so a miss is remembered too.
            recordResult(key, clazz, contains);
        }
        return contains;
    }
    private static void recordResult(String key, String clazz, boolean contains) {
        if (!checkedClasses.containsKey(key)) {
            checkedClasses.put(key, new ArrayList());
        }
        ClassRecord r = new ClassRecord(clazz, contains);
        List l = (List)checkedClasses.get(key);
        l.add(r);
    }
    /**
     * Returns the first record for the class under the key, or null when none was stored.
     */
    private static ClassRecord findRecord(String key, String clazz) {
        if (checkedClasses.containsKey(key)) {
            List l = (List)checkedClasses.get(key);
            for (Iterator it = l.iterator(); it.hasNext();) {
                ClassRecord r = (ClassRecord)it.next();
                if (clazz.equals(r.getClassName())) {
                    return r;
                }
            }
        }
        return null;
    }
    /**
     * Immutable pair of a class name and whether containsClass found it.
     */
    private static class ClassRecord {
        private final String className;
        private final boolean found;
        ClassRecord(String clazz, boolean found) {
            this.className = clazz;
            this.found = found;
        }
        private String getClassName() {
            return className;
        }
        private boolean isFound() {
            return found;
        }
    }
}
