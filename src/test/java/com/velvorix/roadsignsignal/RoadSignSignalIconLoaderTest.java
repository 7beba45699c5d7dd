/*
 * Checks that the icon loader fills the EU and US maps from one directory, keyed by the number
 * before the underscore, and that the images it returns are already loaded. Only files named as a
 * number, an underscore, EU or US in any case and .png in any case are loaded.
 */
package com.velvorix.roadsignsignal;

import static org.junit.Assert.assertEquals;

import java.awt.Image;
import java.io.File;
import java.util.Arrays;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RoadSignSignalIconLoaderTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void loadsKeyEuAndKeyUsFilesAndSkipsOtherNames() throws Exception {
    // One real 32-pixel-wide icon is copied under every name, so only the names decide what gets
    // loaded.
    Path png = new File(RoadSignSignalPluginGUI.DRIVER_ALERT_ICONS, "9999101_EU.png").toPath();
    // 12_x_eu.png is skipped because its prefix is not a number, and speech_bubble.png and
    // 5_EU.gif because of their endings.
    for (String name : new String[] { "7_EU.png", "7_US.png", "8_eu.png", "9_us.PNG", "12_x_eu.png",
        "speech_bubble.png", "5_EU.gif" })
      Files.copy(png, folder.getRoot().toPath().resolve(name));
    // A directory with a matching name must be skipped too.
    folder.newFolder("6_EU.png");
    HashMap<Integer, Image> eu = new HashMap<Integer, Image>(), us = new HashMap<Integer, Image>();
    RoadSignSignalIconLoader loader = new RoadSignSignalIconLoader(new RoadSignSignalPluginGUI());
    loader.loadEUUSIconsIntoHashesFromDir(folder.getRoot().getPath(), eu, us);
    assertEquals(new TreeSet<Integer>(Arrays.asList(7, 8)), new TreeSet<Integer>(eu.keySet()));
    assertEquals(new TreeSet<Integer>(Arrays.asList(7, 9)), new TreeSet<Integer>(us.keySet()));
    // getWidth(null) gives -1 while an image is still loading, so 32 here and 16 below show that
    // the loader returns loaded images.
    assertEquals(32, eu.get(7).getWidth(null));

    Image bubble = loader.loadIcon(RoadSignSignalPluginGUI.DRIVER_ALERT_ICONS + File.separator
        + RoadSignSignalPluginGUI.SPEECH_BUBBLE);
    // An empty directory must load without throwing.
    loader.loadEUUSIconsIntoHashesFromDir(folder.newFolder().getPath(), eu, us);
    assertEquals(16, bubble.getWidth(null));
  }
}
