/*
 * Loads PNG sign icons from a folder into two maps keyed by feature type, one for EU style and one
 * for US style, and also loads single images by path. Every image is registered with one
 * MediaTracker. As a result, the folder loader returns only once all images registered so far have
 * loaded, or once the wait is interrupted.
 */
package com.velvorix.roadsignsignal;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class RoadSignSignalIconLoader {
   private MediaTracker tracker;

   /**
    * MediaTracker requires a Component, so the GUI passed here serves as its image observer.
    */
   public RoadSignSignalIconLoader(RoadSignSignalPluginGUI gui) {
      tracker = new MediaTracker(gui);
   }

   public void loadEUUSIconsIntoHashesFromDir(String folder, HashMap<Integer, Image> iconCacheEUStyle, HashMap<Integer, Image> iconCacheUSStyle)
         throws IOException {
      int iconCounter = 0;
      File dir = new File(folder);
      File[] files = dir.listFiles();
      // listFiles gives null when the path is not a readable directory.
      if (files == null)
         throw new IOException("Cannot read icon folder " + folder);
      for (File file : files) {
         // Only regular files ending in _eu.png or _us.png, in any letter case, are loaded; other
         // files are ignored.
         if (file.isFile() && (file.getName().toLowerCase().endsWith("_eu.png") || file.getName().toLowerCase().endsWith("_us.png"))) {
            Image roadSignSignalIcon = loadIcon(file, tracker, iconCounter);
            String iconName = file.getName();
            storeIcon(roadSignSignalIcon, iconName, iconCacheEUStyle, iconCacheUSStyle);
            iconCounter++;
         }
      }

      try {
         // Blocks until every image registered with this tracker has finished loading; an
         // interrupt is only printed and the method returns.
         tracker.waitForAll();
      }
      catch (InterruptedException e) {
         e.printStackTrace();
      }
   }

   private static void storeIcon(Image icon, String iconName, HashMap<Integer, Image> iconCacheEUStyle, HashMap<Integer, Image> iconCacheUSStyle) {
      // Strips the four-character extension and splits at the first underscore: 123_EU.png gives
      // feature type 123 and style EU. A name like 12_a_eu.png yields style a_eu and is stored
      // nowhere. A non-numeric prefix throws NumberFormatException out of the folder loader.
      iconName = iconName.substring(0, iconName.length() - 4);
      String featureTypeTxt = iconName.substring(0, iconName.indexOf('_'));
      String styleTxt = iconName.substring(iconName.indexOf('_') + 1);
      int featureType = Integer.parseInt(featureTypeTxt);
      if (styleTxt.equalsIgnoreCase("EU"))
         iconCacheEUStyle.put(featureType, icon);
      else if (styleTxt.equalsIgnoreCase("US"))
         iconCacheUSStyle.put(featureType, icon);
   }

   private static Image loadIcon(File pngFile, MediaTracker tracker, int count) throws IOException {
      Toolkit toolkit = Toolkit.getDefaultToolkit();
      Image image = toolkit.createImage(pngFile.getAbsolutePath());
      tracker.addImage(image, count);
      return image;
   }

   public Image loadIcon(String pngFileName) {
      File pngFile = new File(pngFileName);
      Toolkit toolkit = Toolkit.getDefaultToolkit();
      Image image = toolkit.createImage(pngFile.getAbsolutePath());
      // Registers the image under ID 0 without waiting; a later waitForAll on this tracker also
      // waits for it.
      tracker.addImage(image, 0);
      return image;
   }

}
