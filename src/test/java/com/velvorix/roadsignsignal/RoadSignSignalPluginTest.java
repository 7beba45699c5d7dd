/*
 * Each test builds a fresh sample viewer, loads the plug-in with load(), and then changes ticks
 * through the table models, the buttons or the GUI's public methods. The helpers find Swing
 * components by walking the panel's tree and read ticks from column 1 and keys from column 2.
 * draw() records the registered renderers' renderSign calls, and sign() builds the expected calls
 * from the same sample link geometry. A failed comparison therefore points at the rule that chose
 * a sign's offset, rotation or extra icon. Tests that change the map's layers do so before load().
 */
package com.velvorix.roadsignsignal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velvorix.RDF_Viewer.RDFViewer;
import com.velvorix.RDF_Viewer.RDFViewerComponent;
import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoader;
import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoaderMapDisplay;
import com.velvorix.rdf_psf_lite.map_object.MapDisplayObjectRoadLink;
import com.velvorix.rdf_psf_lite.renderer.MDContext;
import com.velvorix.rdf_psf_lite.renderer.MDWorkflowElement;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.Before;
import org.junit.Test;

/**
 * What the plug-in does, through the host stand-in's sample map: init1 and init2, then the
 * registered panel's tables and buttons, and the renderers that init2 put on the map component.
 */
public class RoadSignSignalPluginTest {
  /**
   * These are the tab titles, and showAndHide compares its tab argument with them by reference, so
   * callers must pass the constants themselves.
   */
  static final String DA = "Driver Alert Signs", RS = "Road Signs and Signals", CS = "Calculated Signs";

  RDFViewerComponent viewer;
  RoadSignSignalPluginGUI gui;

  @Before
  public void start() throws Exception {
    // Each test gets a new sample map and viewer, so layer changes and ticks never carry over; gui
    // stays null until load().
    viewer = RDFViewer.buildViewer();
  }

  void load() throws Exception {
    gui = RDFViewer.loadPlugin(viewer);
    // Blocks until the speech bubble and except-for-loading images have finished loading or
    // failed, so their sizes are known before a test draws.
    MediaTracker tracker = new MediaTracker(gui);
    tracker.addImage(gui.getSpeechBubbleImage(), 0);
    tracker.addImage(gui.getExceptForLoadingImage(), 0);
    tracker.waitForAll();
  }

  /**
   * The search is depth-first in component order and goes into nested containers, so get(0) is the
   * first match in that order and a JTable inside a scroll pane is still found.
   */
  static <T> List<T> find(Container container, Class<T> type) {
    List<T> found = new ArrayList<T>();
    for (Component c : container.getComponents()) {
      if (type.isInstance(c))
        found.add(type.cast(c));
      if (c instanceof Container)
        found.addAll(find((Container) c, type));
    }
    return found;
  }

  Container tab(String title) {
    JTabbedPane tabs = find(gui, JTabbedPane.class).get(0);
    // indexOfTab gives -1 for an unknown title, which makes getComponentAt throw.
    return (Container) tabs.getComponentAt(tabs.indexOfTab(title));
  }

  JTable table(String tab) {
    return find(tab(tab), JTable.class).get(0);
  }

  /**
   * Throwing instead of returning null means a bare call asserts that the button exists; toggle
   * and radio buttons count as well.
   */
  static AbstractButton button(Container container, String text) {
    for (AbstractButton b : find(container, AbstractButton.class))
      if (b.getText().equals(text))
        return b;
    throw new AssertionError("no button " + text);
  }

  /** The view row of the key, as a person finds it in the table. */
  static int row(JTable table, int key) {
    // Column 2 holds the key as an Integer, so equals matches only an Integer of the same value as
    // the boxed int.
    for (int r = 0; r < table.getRowCount(); r++)
      if (table.getValueAt(r, 2).equals(key))
        return r;
    throw new AssertionError("no row " + key);
  }

  List<Integer> ticked(String tab) {
    JTable table = table(tab);
    List<Integer> keys = new ArrayList<Integer>();
    // Rows are read in view order, and column 1 holds a Boolean.
    for (int r = 0; r < table.getRowCount(); r++)
      if ((Boolean) table.getValueAt(r, 1))
        keys.add((Integer) table.getValueAt(r, 2));
    return keys;
  }

  /** What the registered renderers draw now, one list of renderSign arguments a sign. */
  List<List<Object>> draw() throws Exception {
    final List<List<Object>> calls = new ArrayList<List<Object>>();
    // This context has no Graphics and is sized like the 700 by 700 map component; its renderSign
    // records the call instead of painting, so the renderers run without a screen.
    MDContext context = new MDContext(null, viewer.getMapComponent().view, 700, 700) {
      @Override
      public void renderSign(double lat, double lon, Color postColor, int postPixelHeight, int offsetPixel,
          Stroke stroke, int sequence, Image icon, int iconRotAngle, Image suppIcon, int suppIconOffsetX,
          int suppIconOffsetY) {
        // The stroke is left out, and the supplementary offsets are zeroed when there is no
        // supplementary icon, so expected lists need not know what a renderer passes for them.
        calls.add(Arrays.<Object> asList(lat, lon, postColor, postPixelHeight, offsetPixel, sequence, icon,
            iconRotAngle, suppIcon, suppIcon == null ? 0 : suppIconOffsetX, suppIcon == null ? 0 : suppIconOffsetY));
      }
    };
    // Unlike paintComponent, which prints and swallows a renderer's exception, this lets the
    // exception fail the test.
    for (MDWorkflowElement element : viewer.getMapComponent().workflow)
      element.render(context);
    return calls;
  }

  /** A sign as it must be drawn on the link of functional class fc (1 to 5). */
  List<Object> sign(int fc, boolean firstPoint, int offset, int sequence, Image icon, int rotation, Image suppIcon,
      int suppX, int suppY) {
    // Each sample layer has one tile holding one link, so the first object is the link of that
    // class.
    LayerTileLoader links = viewer.getMap().layers.getLayerByTableName("RDFPL_NAV_LINK_FC" + fc);
    double[] p = ((MapDisplayObjectRoadLink) links.tiles.values().iterator().next().get(0)).latLonZ;
    // latLonZ holds three values per point, so p.length - 3 is the index of the last point's
    // latitude, which is 6 for the three-point sample links.
    int n = firstPoint ? 0 : p.length - 3;
    // The expected post is black and 25 pixels high at the first point, and grey and -25 at the
    // last; the elements follow the order in which draw() records them.
    return Arrays.<Object> asList(p[n], p[n + 1], firstPoint ? Color.BLACK : Color.GRAY, firstPoint ? 25 : -25,
        offset, sequence, icon, rotation, suppIcon, suppX, suppY);
  }

  @Test
  public void startRegistersPanelWithStyleSwitchAndThreeFilledTabs() throws Exception {
    load();
    // The host's right side is the tabbed pane of plug-in windows, and the panel must sit there
    // under "RDF Content".
    JTabbedPane windows = (JTabbedPane) viewer.getRightComponent();
    assertSame(gui, windows.getComponentAt(windows.indexOfTab("RDF Content")));
    // button() throws when the text is missing, so these two calls check that both style buttons
    // exist.
    button(gui, "EU Style Icons");
    button(gui, "US Style Icons");
    JTabbedPane tabs = find(gui, JTabbedPane.class).get(0);
    assertEquals(3, tabs.getTabCount());

    JTable da = table(DA);
    assertEquals(58, da.getRowCount());
    assertEquals("Driver Alert - Sample traffic sign 1", da.getValueAt(row(da, 9999101), 3));
    // 9999158 has no description in the sample map, so its cell keeps only the prefix.
    assertEquals("Driver Alert - ", da.getValueAt(row(da, 9999158), 3));
    // By default column 0 holds the EU icon image itself.
    assertSame(gui.getDriverAlertEUIcons().get(9999158), da.getValueAt(row(da, 9999158), 0));
    // This runs the column's renderer, which must show an ImageIcon around that same image.
    JLabel iconCell = (JLabel) da.getCellRenderer(0, 0).getTableCellRendererComponent(da, da.getValueAt(0, 0), false,
        false, 0, 0);
    assertSame(da.getValueAt(0, 0), ((ImageIcon) iconCell.getIcon()).getImage());
    JTable rs = table(RS);
    // Only 9999216 and 9999211 are road sign rows, and 9999211 has no sample description.
    assertEquals(2, rs.getRowCount());
    assertEquals("Road Sign & Signal - Sample condition 16", rs.getValueAt(row(rs, 9999216), 3));
    assertEquals("Road Sign & Signal - ", rs.getValueAt(row(rs, 9999211), 3));
    JTable cs = table(CS);
    assertEquals(7, cs.getRowCount());
    // The sample map holds no calculated sign descriptions, so this text comes from the plug-in's
    // own array.
    assertEquals(RoadSignSignalPluginGUI.CALCULATED_SIGN_DESCS[6], cs.getValueAt(row(cs, 9999237), 3));
    assertEquals(Arrays.asList(), ticked(DA));
    assertEquals(Arrays.asList(), ticked(RS));
    assertEquals(Arrays.asList(), ticked(CS));
  }

  @Test
  public void startFailsWithoutRdfDisplay() throws Exception {
    // Removing it from the registry before loading means init2 cannot find it.
    viewer.plugins.remove("RDF Display");
    try {
      load();
      // fail() throws an AssertionError, which catch (Exception) does not catch, so a load that
      // succeeds fails the test.
      fail();
    } catch (Exception e) {
      assertEquals("Plugin Road Sign Signal requires 'RDF Display' plugin", e.getMessage());
    }
  }

  /** Ticks one row, unticks it, then Show all and Hide all, checking the selection and the map. */
  void showAndHide(String tab, int key) throws Exception {
    load();
    // The same Vector object is checked after each change, so the GUI must update it in place
    // rather than replace it.
    Vector<Integer> selection = tab == DA ? gui.getDriverAlertFTs() : tab == RS ? gui.getRoadSignSignalFTs() : gui
        .getCalculatedSignFTs();
    JTable table = table(tab);
    // Setting column 1 stands for a click on the tick box and must update the family's selection
    // at once.
    table.setValueAt(true, row(table, key), 1);
    assertEquals(Arrays.asList(key), selection);
    List<List<Object>> drawn = draw();
    assertFalse(drawn.isEmpty());
    for (List<Object> sign : drawn)
      assertSame(table.getValueAt(row(table, key), 0), sign.get(6));
    table.setValueAt(false, row(table, key), 1);
    assertTrue(selection.isEmpty());
    assertTrue(draw().isEmpty());

    button(tab(tab), "Show all signs").doClick();
    assertEquals(table.getRowCount(), ticked(tab).size());
    assertEquals(table.getRowCount(), selection.size());
    // The 10 signs are five links with two signs of this family each, all of whose types become
    // ticked rows.
    assertEquals(10, draw().size());
    button(tab(tab), "Hide all signs").doClick();
    assertEquals(Arrays.asList(), ticked(tab));
    assertTrue(selection.isEmpty());
  }

  @Test
  public void driverAlertTabShowsAndHides() throws Exception {
    showAndHide(DA, 9999120);
  }

  @Test
  public void roadSignTabShowsAndHides() throws Exception {
    showAndHide(RS, 9999216);
  }

  @Test
  public void calculatedSignTabShowsAndHides() throws Exception {
    showAndHide(CS, 9999233);
  }

  /** A missing driver alert family and one uncompiled calculated sign layer; road signs stay. */
  @Test
  public void uncompiledOrMissingLayerDisablesOnlyItsOwnTab() throws Exception {
    // This removes all five driver alert layers, FC1 to FC5.
    removeLayers("RDFPL_DRIVER_ALERT");
    // One uncompiled layer out of five is enough to disable the calculated sign tab.
    viewer.getMap().layers.getLayerByTableName("RDFPL_CALCULATED_SIGN_FC3").compiled = false;
    load();
    String[][] tabs = { { DA, "Driver Alert layer is uncompiled." }, { CS, "Calculated Sign layer is uncompiled." } };
    for (String[] t : tabs) {
      assertEquals(t[1], find(tab(t[0]), JLabel.class).get(0).getText());
      assertFalse(button(tab(t[0]), "Show all signs").isEnabled());
      assertFalse(button(tab(t[0]), "Hide all signs").isEnabled());
      assertFalse(table(t[0]).isEnabled());
    }
    // A usable tab has no JLabel at all, so the first JLabel found in the other tabs is the
    // message.
    assertTrue(find(tab(RS), JLabel.class).isEmpty());
    assertTrue(button(tab(RS), "Show all signs").isEnabled());
    assertTrue(table(RS).isEnabled());
  }

  /** Four road sign layers, one for each of functional classes 1 to 4. */
  @Test
  public void fewerThanFiveLayersCountAsUncompiled() throws Exception {
    // This leaves road sign layers FC1 to FC4, all of them compiled.
    removeLayers("RDFPL_ROAD_SIGN_SIGNAL_FC5");
    load();
    assertEquals("Road Sign Signal layer is uncompiled.", find(tab(RS), JLabel.class).get(0).getText());
    assertFalse(table(RS).isEnabled());
  }

  void removeLayers(String tableNamePrefix) {
    // Removing through the iterator avoids a ConcurrentModificationException on the list.
    Iterator<LayerTileLoader> layers = viewer.getMap().layers.all.iterator();
    while (layers.hasNext())
      if (layers.next().tableName.startsWith(tableNamePrefix))
        layers.remove();
  }

  @Test
  public void styleSwitchKeepsEveryTickAndDrawsTheOtherStyle() throws Exception {
    load();
    table(DA).setValueAt(true, row(table(DA), 9999120), 1);
    table(RS).setValueAt(true, row(table(RS), 9999216), 1);
    table(CS).setValueAt(true, row(table(CS), 9999231), 1);
    // The switch must keep every tick and change only the icons.
    button(gui, "US Style Icons").doClick();
    assertEquals(Arrays.asList(9999120), ticked(DA));
    assertEquals(Arrays.asList(9999216), ticked(RS));
    assertEquals(Arrays.asList(9999231), ticked(CS));
    assertSame(gui.getCalculatedSignUSIcons().get(9999231), table(CS).getValueAt(row(table(CS), 9999231), 0));
    List<Image> drawn = new ArrayList<Image>();
    for (List<Object> sign : draw())
      drawn.add((Image) sign.get(6));
    // 11 = 9999120 at the first point of all five links, 9999216 likewise, and 9999231 only on the
    // FC1 link.
    assertEquals(11, drawn.size());
    assertTrue(drawn.contains(gui.getDriverAlertUSIcons().get(9999120)));
    assertTrue(drawn.contains(gui.getRoadSignSignalUSIcons().get(9999216)));
    assertTrue(drawn.contains(gui.getCalculatedSignUSIcons().get(9999231)));
    assertFalse(drawn.contains(gui.getCalculatedSignEUIcons().get(9999231)));
  }

  /**
   * The sample map has 9999120 at the first point of every link (importanceInd 1 on FC2 and FC4,
   * signalSignLoc 0 to 3 on FC1 to FC4), and 9999101 at the last point of the FC1 link.
   */
  @Test
  public void driverAlertsDrawnByTheirRulesAndNotOnHiddenLayers() throws Exception {
    load();
    gui.showSignFromDriverAlert(9999120);
    gui.showSignFromDriverAlert(9999101);
    Image icon = gui.getDriverAlertEUIcons().get(9999120), bubble = gui.getSpeechBubbleImage();
    ((LayerTileLoaderMapDisplay) viewer.getMap().layers.getLayerByTableName("RDFPL_NAV_LINK_FC5")).visible = false;
    // The expected signs follow these rules: importanceInd 1 adds the speech bubble at (16, -16);
    // signalSignLoc 0 gives offset 0, 1 gives 15, 2 gives -15, and 3 gives 0 with rotation -90.
    // For example, the FC4 link has importanceInd 1 and signalSignLoc 3, hence the bubble and -90.
    // Lists compare element by element, so the renderers must draw class by class, with the first
    // point before the last.
    assertEquals(Arrays.asList(sign(1, true, 0, 1, icon, 0, null, 0, 0),
        sign(1, false, 15, 1, gui.getDriverAlertEUIcons().get(9999101), 0, bubble, 16, -16),
        sign(2, true, 15, 1, icon, 0, bubble, 16, -16), sign(3, true, -15, 1, icon, 0, null, 0, 0),
        sign(4, true, 0, 1, icon, -90, bubble, 16, -16)), draw());
  }

  /** 9999211 sits at the last point of every link, importanceInd 1 on FC1, FC3 and FC5. */
  @Test
  public void roadSignsDrawnByTheirRules() throws Exception {
    load();
    gui.showSignFromRoadSignSignal(9999211);
    Image icon = gui.getRoadSignSignalEUIcons().get(9999211), bubble = gui.getSpeechBubbleImage();
    // Road signs follow the same rules with sequence 2; on FC1, importanceInd 1 and signalSignLoc
    // 3 give the bubble and -90, and on FC4 signalSignLoc 2 gives -15.
    assertEquals(Arrays.asList(sign(1, false, 0, 2, icon, -90, bubble, 16, -16),
        sign(2, false, 0, 2, icon, 0, null, 0, 0), sign(3, false, 15, 2, icon, 0, bubble, 16, -16),
        sign(4, false, -15, 2, icon, 0, null, 0, 0), sign(5, false, 0, 2, icon, -90, bubble, 16, -16)), draw());
  }

  /** On the FC1 link 9999231 is at the first point and 9999237, except for loading, at the last. */
  @Test
  public void calculatedSignsDrawnWithExceptForLoading() throws Exception {
    load();
    table(CS).setValueAt(true, row(table(CS), 9999231), 1);
    table(CS).setValueAt(true, row(table(CS), 9999237), 1);
    // exceptForLoading 1 on the FC1 link's last sign adds the except-for-loading image at (32, 0)
    // instead of a bubble, while offset and rotation stay 0.
    assertEquals(Arrays.asList(sign(1, true, 0, 3, gui.getCalculatedSignEUIcons().get(9999231), 0, null, 0, 0),
        sign(1, false, 0, 3, gui.getCalculatedSignEUIcons().get(9999237), 0, gui.getExceptForLoadingImage(), 32, 0)),
        draw());
  }

  @Test
  public void naturalGuidanceOnlyUntilTheNextTickOrShowAll() throws Exception {
    load();
    // Every calculated sign is ticked first, to show that natural guidance clears them.
    button(tab(CS), "Show all signs").doClick();
    // Natural guidance ticks 9999120 and 9999216 and unticks the calculated signs.
    gui.showNaturalGuidSignSignals(true);
    assertEquals(Arrays.asList(9999120), ticked(DA));
    assertEquals(Arrays.asList(9999216), ticked(RS));
    assertEquals(Arrays.asList(), ticked(CS));
    Image bubble = gui.getSpeechBubbleImage();
    // Only signs with importanceInd 1 are drawn, here on the FC2 and FC4 links; 9999216 has
    // signalSignLoc 3 on FC2, giving rotation -90, and 1 on FC4, giving offset 15.
    assertEquals(Arrays.asList(sign(2, true, 15, 1, gui.getDriverAlertEUIcons().get(9999120), 0, bubble, 16, -16),
        sign(4, true, 0, 1, gui.getDriverAlertEUIcons().get(9999120), -90, bubble, 16, -16),
        sign(2, true, 0, 2, gui.getRoadSignSignalEUIcons().get(9999216), -90, bubble, 16, -16),
        sign(4, true, 15, 2, gui.getRoadSignSignalEUIcons().get(9999216), 0, bubble, 16, -16)), draw());

    // Ticking another row leaves the mode, so 15 = five links each for 9999120, 9999216 and
    // 9999211, now drawn whatever their importanceInd.
    table(RS).setValueAt(true, row(table(RS), 9999211), 1);
    assertFalse(gui.getShowOnlyNatGuid());
    assertEquals(15, draw().size());
    gui.showNaturalGuidSignSignals(true);
    // Hide all on any tab also leaves the mode.
    button(tab(CS), "Hide all signs").doClick();
    assertFalse(gui.getShowOnlyNatGuid());
    gui.showNaturalGuidSignSignals(true);
    // Turning the mode off unticks the rows it had ticked.
    gui.showNaturalGuidSignSignals(false);
    assertEquals(Arrays.asList(), ticked(DA));
    assertEquals(Arrays.asList(), ticked(RS));
    assertFalse(gui.getShowOnlyNatGuid());
  }

  @Test
  public void callerShowsAndHidesOneKey() throws Exception {
    load();
    // Showing the same key twice keeps one entry, and a key with no row changes nothing.
    gui.showSignFromDriverAlert(9999105);
    gui.showSignFromDriverAlert(9999105);
    gui.showSignFromDriverAlert(9999999);
    assertEquals(Arrays.asList(9999105), ticked(DA));
    assertEquals(Arrays.asList(9999105), gui.getDriverAlertFTs());
    gui.hideSignFromDriverAlert(9999105);
    assertEquals(Arrays.asList(), ticked(DA));
    gui.showSignFromRoadSignSignal(9999211);
    assertEquals(Arrays.asList(9999211), ticked(RS));
    gui.hideSignFromRoadSignSignal(9999211);
    assertEquals(Arrays.asList(), gui.getRoadSignSignalFTs());
  }

  @Test
  public void showLayerOnlyForAnExistingVisibleLayer() throws Exception {
    load();
    // Only a layer that exists and is visible gives true; an unknown table name gives false.
    assertTrue(gui.getShowLayer("RDFPL_NAV_LINK_FC2"));
    ((LayerTileLoaderMapDisplay) viewer.getMap().layers.getLayerByTableName("RDFPL_NAV_LINK_FC2")).visible = false;
    assertFalse(gui.getShowLayer("RDFPL_NAV_LINK_FC2"));
    assertFalse(gui.getShowLayer("NO_SUCH_TABLE"));
  }
}
