/*
 * Fills a given menu with the contents of one file-system directory, or with the list of storage
 * roots when the path is empty. Construction loads the three shared icons once and stores the
 * path, mode and menu. It then starts a low-priority thread whose run method picks which listing
 * to build, so items are appended to the caller's menu from that thread. The static helpers work
 * on path strings: shortenName builds a display label, and parentOf turns a path ending in a back
 * entry into its parent path.
 */
package sk.galvatro.vlkgps;

import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Image;

import sk.galvatro.vlkui.Console;
import sk.galvatro.vlkui.Menu;
import sk.galvatro.vlkui.SelectItem;

public class FileBrowser implements Runnable {
    private Thread thread = null;
    private String path;
    private boolean foldersOnly;

    private Menu itemList;

    /**
     * Shared by all browsers; an icon that fails to load stays null and is tried again by the next
     * constructor.
     */
    private static Image folderIcon;
    private static Image fileIcon;
    private static Image gpsFileIcon;
    /**
     * Shared back item placed at the top of every directory listing; the roots listing does not
     * get it.
     */
    private static SelectItem backEntry = new SelectItem("../", 1, "..", "/icons/back.png");

    public FileBrowser(Menu baseMenu, String startPath, boolean dirsOnly) {
        if(folderIcon == null) {
            try {
                folderIcon = Image.createImage("/icons/folder.png");
            } catch(Exception e) {
                Console.log("sk.galvatro.vlkgps.FileBrowser: error openning image \"/icons/folder.png\"");
            }
        }
        if(fileIcon == null) {
            try {
                fileIcon = Image.createImage("/icons/file.png");
            } catch(Exception e) {
                Console.log("sk.galvatro.vlkgps.FileBrowser: error openning image \"/icons/file.png\"");
            }
        }
        if(gpsFileIcon == null) {
            try {
                gpsFileIcon = Image.createImage("/icons/filevlkgps.png");
            } catch(Exception e) {
                Console.log("sk.galvatro.vlkgps.FileBrowser: error openning image \"/icons/filevlkgps.png\"");
            }
        }

        path = startPath;
        foldersOnly = dirsOnly;

        itemList = baseMenu;

        // The listing runs on its own thread, so the menu may still be filling when the
        // constructor returns.
        thread = new Thread(this);
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    public String getPath() {
        return path;
    }

    public void run() {
        if(path.length() > 0) {
            loadDirectory();
        } else {
            // Root directory
            loadRoots();
        }
    }

    private synchronized void loadDirectory() {

        try {
            // Added before the directory is opened, so the back entry is present even when opening
            // or listing fails.
            itemList.addItem(backEntry);

            FileConnection currentDir = (FileConnection)Connector.open("file:///" + path, Connector.READ);
            try {
                if (currentDir.isDirectory()) {
                    Enumeration fileList = currentDir.list();
                    String fileName;
                    while(fileList.hasMoreElements()) {
                        fileName = (String)fileList.nextElement();
                        // A trailing slash on a listed name is what marks it as a folder here.
                        if(fileName.endsWith("/")) {
                            itemList.addItem(new SelectItem(fileName, 1, fileName, folderIcon));
                        } else if(foldersOnly == false) {
                            // The extension test is case-sensitive, so a name ending in .GPX gets
                            // the plain file icon.
                            if(fileName.endsWith(".csv") || fileName.endsWith(".gpx") || fileName.endsWith(".kml") || fileName.endsWith(".loc")) {
                                itemList.addItem(new SelectItem(fileName, 1, fileName, gpsFileIcon));
                            } else {
                                itemList.addItem(new SelectItem(fileName, 1, fileName, fileIcon));
                            }
                        }
                    }
                }
            } finally {
                // The connection is closed even when listing throws; the exception then reaches
                // the outer handler and is only logged.
                currentDir.close();
            }
        } catch(Exception e) {
            Console.log("FS " + e);
        }
    }

    private synchronized void loadRoots() {
        String volumeName;

        try {
            for(Enumeration volumeList = FileSystemRegistry.listRoots(); volumeList.hasMoreElements();) {
                volumeName = (String)volumeList.nextElement();
                itemList.addItem(new SelectItem(volumeName, 1, volumeName, folderIcon));
            }
        } catch(Exception e) {
            Console.log("FS " + e);
        }
    }

    public static String shortenName(String fileName) {
        // An empty name is the roots level. A name longer than 20 characters becomes 4 + 2 + 14 =
        // 20 characters, so a 30-character name keeps its first 4 and last 14 characters around
        // "..".
        if(fileName.length() == 0) {
            return ("MyPhone");
        }
        if(fileName.length() > 20) {
            return (fileName.substring(0, 4) + ".." + fileName.substring(fileName.length() - 14));
        }
        return (fileName);
    }

    public static String parentOf(String fileName) {
        // The search starts at length - 5, which skips the trailing "/../" and the last character
        // of the current folder name. Example: "E:/maps/sub/../" searches from index 10, finds the
        // slash at 7 and returns "E:/maps/". "E:/../" finds no slash and returns "", the roots
        // level. Other names are returned unchanged.
        if(fileName.endsWith("../")) {
            return (fileName.substring(0, fileName.lastIndexOf('/', fileName.length() - 5)+ 1));
        }
        return (fileName);
    }

}
