/*
 * Shows, in a tabbed panel, which sign feature types of three families (driver alerts, road signs
 * and signals, calculated signs) are drawn on the map, and keeps the chosen types in three vectors
 * exposed through getters. The host calls init1 to store the name and then init2, which needs the
 * "RDF Display" plugin, gathers each family's attribute layers in functional-class order, flags a
 * family as uncompiled, creates three icon renderers and registers the panel built by
 * initComponents. init2 then fills the description and EU/US icon maps and builds the tables, so
 * initComponents must run before any rebuild method, because those set models on the tables it
 * creates. Ticking a Show cell updates the matching vector through a model listener and repaints
 * the map, and the radio buttons switch every table between EU and US icons while keeping the
 * selections.
 */
package com.velvorix.roadsignsignal;

import com.velvorix.RDF_Viewer.Plugin;
import com.velvorix.RDF_Viewer.RDFViewerComponent;
import com.velvorix.rdf_psf_lite.Map;
import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoader;
import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoaderAttribute;
import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoaderMapDisplay;
import com.velvorix.rdf_psf_lite_mapdisplay.Controller;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import org.w3c.dom.Element;

/**
 * Acts both as the Plugin and as the panel that init2 registers, since initComponents lays its
 * widgets out into this object and returns it.
 */
public class RoadSignSignalPluginGUI extends JPanel implements Plugin {
  private static final long serialVersionUID = 1L;

  /**
   * Directory handed to the icon loader for driver alert icons; the speech bubble and
   * except-for-loading images are also loaded from it.
   */
  static final String DRIVER_ALERT_ICONS = "icons/plugins/driver_alert";

  static final String ROAD_SIGN_SIGNAL_ICONS = "icons/plugins/road_sign_signals";

  static final String CALCULATED_SIGN_ICONS = "icons/plugins/calculated_signs";

  /**
   * A feature type key is this prefix followed by a two-digit number, parsed as an int: number 5
   * gives "99991" + "05", which is 9999105.
   */
  static final String DRIVER_ALERT_FT_PREFIX = "99991";
  
  /**
   * Upper bound of the driver alert loop, so the keys run from 9999101 to 9999158.
   */
  static final int DRIVER_ALERT_FT_MAX = 58;

  /**
   * Road sign keys come from ROAD_SIGN_SIGNAL_FTS: 11 gives 9999211 and 16 gives 9999216.
   */
  static final String ROAD_SIGN_SIGNAL_FT_PREFIX = "99992";

  static final int[] ROAD_SIGN_SIGNAL_FTS = { 11, 16 };

  /**
   * Same prefix as the road sign keys; the calculated sign numbers 31 to 37 give the keys 9999231
   * to 9999237, which do not overlap 9999211 and 9999216.
   */
  static final String CALCULATED_SIGN_FT_PREFIX = "99992";

  /**
   * Parallel to CALCULATED_SIGN_DESCS: index i of both arrays gives one key and its text, so both
   * must keep the same length and order (seven entries each).
   */
  static int[] CALCULATED_SIGN_FTS = { 31, 32, 33, 34, 35, 36, 37 };

  /**
   * Used as the calculated sign descriptions directly, with no lookup in the map tables.
   */
  static String[] CALCULATED_SIGN_DESCS = { "Calculated Sign - TAR Weight Restriction",
      "Calculated Sign - TAR Height Restriction", "Calculated Sign - TAR Length Restriction",
      "Calculated Sign - TAR Width Restriction", "Calculated Sign - TAR Weight per Axle Restriction",
      "Calculated Sign - TAR Weight Restriction (except for loading/access)",
      "Calculated Sign - TAR Hazmat Restriction" };

  static final String SPEECH_BUBBLE = "speech_bubble.png";

  static final String EXCEPT_FOR_LOADING = "except_for_loading.png";

  /**
   * Set in init2 and used for the map, the layer lookups and every map repaint.
   */
  private RDFViewerComponent mainComponent; // Main Component.

  private String name;

  /**
   * Navigable link layers indexed 0 to 4 by functional class; init2 matches attribute layers
   * against these entries by reference.
   */
  public LayerTileLoader[] navLinkLayersSortedByFc;

  /**
   * Attribute layers of one family, ordered by the functional class of their base link layer; it
   * can hold fewer than five entries.
   */
  public List<LayerTileLoader> driverAlertLayersSortedByFc;

  public List<LayerTileLoader> roadSignSignalLayersSortedByFc;

  public List<LayerTileLoader> calculatedSignLayersSortedByFc;

  /**
   * Computed in init2 before initComponents, which reads these flags to disable a tab and add its
   * label.
   */
  private boolean driverAlertUncompiled = false;

  private boolean roadSignSignalUncompiled = false;

  private boolean calcSignUncompiled = false;

  private JTable driverAlertIconTable;

  private JTable roadSignSignalIconTable;

  private JTable calculatedSignIconTable;

  private DefaultTableModel modelDriverAlert;

  private DefaultTableModel modelRoadSignSignal;

  private DefaultTableModel modelCalculatedSign;

  /**
   * Together with usStyleIcons this forms one ButtonGroup, so exactly one of them is selected once
   * initComponents has run.
   */
  private JRadioButton euStyleIcons;

  private JRadioButton usStyleIcons;

  /**
   * Needed only while init2 loads icons; init2 sets it back to null afterwards.
   */
  private RoadSignSignalIconLoader roadSignSignalIconLoader;

  /**
   * Set to true only by showNaturalGuidSignSignals(true) or the setter; every edit of a Show cell
   * sets it back to false.
   */
  private boolean showOnlyNatGuid = false;

  /**
   * Keyed by feature type and filled in init2 by the icon loader; the EU or US map in use supplies
   * the table rows, so a feature type without an icon gets no row.
   */
  private HashMap<Integer, Image> driverAlertEUIcons = new HashMap<Integer, Image>();

  private HashMap<Integer, Image> driverAlertUSIcons = new HashMap<Integer, Image>();

  private HashMap<Integer, Image> roadSignSignalEUIcons = new HashMap<Integer, Image>();

  private HashMap<Integer, Image> roadSignSignalUSIcons = new HashMap<Integer, Image>();

  private HashMap<Integer, Image> calculatedSignEUIcons = new HashMap<Integer, Image>();

  private HashMap<Integer, Image> calculatedSignUSIcons = new HashMap<Integer, Image>();

  /**
   * Starts true to match euStyleIcons, which initComponents selects; switchEUUSIcons refreshes it
   * from the radio button.
   */
  boolean euIconStyleSelected = true;

  /**
   * Feature type to description text; it stays empty when the family's first attribute layer is
   * uncompiled, which leaves the Description cells null.
   */
  private HashMap<Integer, String> driverAlertFTDesc = new HashMap<Integer, String>();

  private HashMap<Integer, String> roadSignSignalFTDesc = new HashMap<Integer, String>();

  private HashMap<Integer, String> calculatedSignFTDesc = new HashMap<Integer, String>();

  private Image speechBubbleImage;

  private Image exceptForLoadingImage;

  /**
   * Feature types whose Show cell is ticked; the getters return these same vectors rather than
   * copies, so callers see each edit at once.
   */
  private Vector<Integer> selectedDriverAlertFTs = new Vector<Integer>();

  private Vector<Integer> selectedRoadSignSignalFTs = new Vector<Integer>();

  private Vector<Integer> selectedCalculatedSignFTs = new Vector<Integer>();

  /**
   * Found by name in init2, which throws if it is missing.
   */
  public Controller rdfDisplayPlugin;

  /**
   * Only the name is kept; config and userSessionState are not read.
   */
  public void init1(String name, Element config, Properties userSessionState) throws Exception {
    this.name = name;
  }

  public void init2(RDFViewerComponent mainComponent) throws Exception {
    // Stored first because the rest of init2, initComponents and the listeners all reach the map
    // through it.
    this.mainComponent = mainComponent;

    rdfDisplayPlugin = (Controller) mainComponent.getPluginByName("RDF Display");
    if (rdfDisplayPlugin == null) {
      throw new Exception("Plugin " + name + " requires 'RDF Display' plugin");
    }

    navLinkLayersSortedByFc = (LayerTileLoader[]) mainComponent.getMap().layers
        .getNavigableLinkLayerTileLoaderMapDisplaysSortedByFc();
    // An empty result skips the ordering loop and leaves the list empty, which later marks this
    // family uncompiled.
    LayerTileLoader[] driverAlertAttribLayersUnsorted = (LayerTileLoader[]) mainComponent.getMap().layers
        .getLayerByTableNamePrefix("RDFPL_DRIVER_ALERT");
    driverAlertLayersSortedByFc = new ArrayList<LayerTileLoader>();
    if (driverAlertAttribLayersUnsorted.length > 0) {
      // sort the attribute layers to match the fc order of the navigable link layers
      // Builds the list so that entry fc belongs to navLinkLayersSortedByFc[fc]. If several
      // attribute layers share one base layer, they are added in their unsorted order. An
      // attribute layer with no matching base layer is left out.
      for (int fc = 0; fc < 5; fc++) {
        for (int u = 0; u < driverAlertAttribLayersUnsorted.length; u++) {
          LayerTileLoader lu = driverAlertAttribLayersUnsorted[u];
          // Compared by reference, so only the very layer object held in navLinkLayersSortedByFc
          // matches.
          if (((LayerTileLoaderAttribute) lu).baseLinkGeomLayer == navLinkLayersSortedByFc[fc]) {
            driverAlertLayersSortedByFc.add(lu);
          }
        }
      }
    }
    // Same ordering by functional class as for the driver alert layers.
    LayerTileLoader[] roadSignSignalAttribLayersUnsorted = (LayerTileLoader[]) mainComponent.getMap().layers
        .getLayerByTableNamePrefix("RDFPL_ROAD_SIGN_SIGNAL");
    roadSignSignalLayersSortedByFc = new ArrayList<LayerTileLoader>();
    if (roadSignSignalAttribLayersUnsorted.length > 0) {
      // sort the attribute layers to match the fc order of the navigable link layers
      for (int fc = 0; fc < 5; fc++) {
        for (int u = 0; u < roadSignSignalAttribLayersUnsorted.length; u++) {
          LayerTileLoader lu = roadSignSignalAttribLayersUnsorted[u];
          if (((LayerTileLoaderAttribute) lu).baseLinkGeomLayer == navLinkLayersSortedByFc[fc]) {
            roadSignSignalLayersSortedByFc.add(lu);
          }
        }
      }
    }
    // Same ordering by functional class as for the driver alert layers.
    LayerTileLoader[] calculatedSignAttribLayersUnsorted = (LayerTileLoader[]) mainComponent.getMap().layers
        .getLayerByTableNamePrefix("RDFPL_CALCULATED_SIGN");
    calculatedSignLayersSortedByFc = new ArrayList<LayerTileLoader>();
    if (calculatedSignAttribLayersUnsorted.length > 0) {
      // sort the attribute layers to match the fc order of the navigable link layers
      for (int fc = 0; fc < 5; fc++) {
        for (int u = 0; u < calculatedSignAttribLayersUnsorted.length; u++) {
          LayerTileLoader lu = calculatedSignAttribLayersUnsorted[u];
          if (((LayerTileLoaderAttribute) lu).baseLinkGeomLayer == navLinkLayersSortedByFc[fc]) {
            calculatedSignLayersSortedByFc.add(lu);
          }
        }
      }
    }

    // A null entry, or a functional class with no entry, counts as uncompiled too. A single such
    // layer greys out the whole tab.
    driverAlertUncompiled = driverAlertLayersSortedByFc.size() < 5;
    // Example: five matched layers that are all compiled leave the flag false; four matched layers
    // set it true before this loop runs.
    for (LayerTileLoader layerTileLoader : driverAlertLayersSortedByFc) {
      if (layerTileLoader == null || !layerTileLoader.compiled) {
        driverAlertUncompiled = true;
      }
    }

    // Same rule as for driver alerts: fewer than five layers, or any null or uncompiled one, marks
    // the tab uncompiled.
    roadSignSignalUncompiled = roadSignSignalLayersSortedByFc.size() < 5;
    for (LayerTileLoader layerTileLoader : roadSignSignalLayersSortedByFc) {
      if (layerTileLoader == null || !layerTileLoader.compiled) {
        roadSignSignalUncompiled = true;
      }
    }

    // Same rule again for the calculated sign layers.
    calcSignUncompiled = calculatedSignLayersSortedByFc.size() < 5;
    for (LayerTileLoader layerTileLoader : calculatedSignLayersSortedByFc) {
      if (layerTileLoader == null || !layerTileLoader.compiled) {
        calcSignUncompiled = true;
      }
    }

    // add extra map image renderer(s)
    new DriverAlertIconRenderer(mainComponent.getMap(), mainComponent, this);
    // Each renderer receives the map, the main component and this plugin; none of them is stored
    // in a field here.
    new RoadSignSignalIconRenderer(mainComponent.getMap(), mainComponent, this);
    new CalculatedSignIconRenderer(mainComponent.getMap(), mainComponent, this);

    // Builds the tables before the rebuild calls below, which would otherwise set models on null
    // tables; the panel is registered under "RDF Content".
    mainComponent.pluginWindowRegister(initComponents(), "RDF Content");

    // Build FT info from Human readable table
    if (driverAlertAttribLayersUnsorted.length > 0 && driverAlertAttribLayersUnsorted[0].compiled) {
      // Only the first unsorted layer's compiled flag decides whether descriptions are looked up.
      buildDriverAlertFTDesc(mainComponent.getMap());
    }
    if (roadSignSignalAttribLayersUnsorted.length > 0 && roadSignSignalAttribLayersUnsorted[0].compiled) {
      buildRoadSignSignalFTDesc(mainComponent.getMap());
    }
    if (calculatedSignAttribLayersUnsorted.length > 0 && calculatedSignAttribLayersUnsorted[0].compiled) {
      buildCalculatedSignFTDesc(mainComponent.getMap());
    }

    // The loader fills the EU and US maps for each family from its icon directory.
    roadSignSignalIconLoader = new RoadSignSignalIconLoader(this);
    roadSignSignalIconLoader.loadEUUSIconsIntoHashesFromDir(DRIVER_ALERT_ICONS, driverAlertEUIcons, driverAlertUSIcons);
    roadSignSignalIconLoader.loadEUUSIconsIntoHashesFromDir(ROAD_SIGN_SIGNAL_ICONS, roadSignSignalEUIcons,
        roadSignSignalUSIcons);
    roadSignSignalIconLoader.loadEUUSIconsIntoHashesFromDir(CALCULATED_SIGN_ICONS, calculatedSignEUIcons,
        calculatedSignUSIcons);

    // The image path is the driver alert directory joined with the file name using the platform
    // separator.
    setSpeechBubbleImage(roadSignSignalIconLoader.loadIcon(DRIVER_ALERT_ICONS + File.separator + SPEECH_BUBBLE));
    setExceptForLoadingImage(roadSignSignalIconLoader.loadIcon(DRIVER_ALERT_ICONS + File.separator + EXCEPT_FOR_LOADING));
    // Released once every icon has been loaded.
    roadSignSignalIconLoader = null;

    // Starts every tab with all Show cells unticked and all vectors empty; this comes after the
    // icon and description maps are filled because the rows are read from them.
    rebuildDriverAlertIconTable(false);
    rebuildRoadSignSignalIconTable(false);
    rebuildCalculatedSignIconTable(false);

  }

  /**
   * For each number from 1 to 58, looks up its text and stores it under the prefixed key; a failed
   * lookup still stores "Driver Alert - " with empty text, so every number gets an entry.
   */
  private void buildDriverAlertFTDesc(Map map) {

    for (int i = 1; i <= DRIVER_ALERT_FT_MAX; i++) {
      String desc;
      try {
        // The lookup passes the number unpadded, such as "7", while the key uses the padded "07".
        desc = map.getTableColumnAttributeDescriptions("RDF_CONDITION_DRIVER_ALERT", "TRAFFIC_SIGN_TYPE",
            String.format("%d", i));
      } catch (Exception e) {
        desc = "";
      }

      // Example: i = 20 gives "99991" + "20", stored under 9999120.
      driverAlertFTDesc.put(Integer.parseInt(DRIVER_ALERT_FT_PREFIX + String.format("%02d", i)), "Driver Alert - "
          + desc);
    }
  }

  /**
   * Same scheme as buildDriverAlertFTDesc, but only for the numbers in ROAD_SIGN_SIGNAL_FTS,
   * looked up in another table and column.
   */
  private void buildRoadSignSignalFTDesc(Map map) {

    for (int i : ROAD_SIGN_SIGNAL_FTS) {
      String desc;
      try {
        desc = map.getTableColumnAttributeDescriptions("RDF_CONDITION", "CONDITION_TYPE", String.format("%d", i));
      } catch (Exception e) {
        desc = "";
      }

      // Example: i = 16 gives "99992" + "16", stored under 9999216.
      roadSignSignalFTDesc.put(Integer.parseInt(ROAD_SIGN_SIGNAL_FT_PREFIX + String.format("%02d", i)),
          "Road Sign & Signal - " + desc);
    }
  }

  /**
   * The map argument is not read; keys come from CALCULATED_SIGN_FTS and text from
   * CALCULATED_SIGN_DESCS at the same index, so 31 gives 9999231 with the first description.
   */
  private void buildCalculatedSignFTDesc(Map map) {

    for (int i = 0; i < CALCULATED_SIGN_FTS.length; i++) {
      calculatedSignFTDesc.put(
          Integer.parseInt(CALCULATED_SIGN_FT_PREFIX + String.format("%02d", CALCULATED_SIGN_FTS[i])),
          CALCULATED_SIGN_DESCS[i]);
    }
  }

  /**
   * Builds the style selector and one tab per family, each with Show all and Hide all buttons
   * above a sortable icon table; the tables start without rows until init2 calls the rebuild
   * methods.
   */
  private Container initComponents() {
    setName(name);
    euStyleIcons = new JRadioButton();
    usStyleIcons = new JRadioButton();
    euStyleIcons.setText("EU Style Icons");
    usStyleIcons.setText("US Style Icons");
    ButtonGroup gruppoIconStyle = new ButtonGroup();
    gruppoIconStyle.add(euStyleIcons);
    gruppoIconStyle.add(usStyleIcons);
    euStyleIcons.setSelected(true);

    // Both radio buttons share switchEUUSIcons, which reads the selected state rather than the
    // event.
    euStyleIcons.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        switchEUUSIcons(evt);
      }
    });
    usStyleIcons.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        switchEUUSIcons(evt);
      }
    });
    JPanel stylePanel = new JPanel();
    stylePanel.add(euStyleIcons);
    stylePanel.add(usStyleIcons);

    JButton driverAlertShowAll = new JButton();
    JButton driverAlertHideAll = new JButton();
    driverAlertShowAll.setText("Show all signs");
    driverAlertShowAll.setToolTipText("Layer must be shown to see signs");
    driverAlertHideAll.setText("Hide all signs");

    // Show all replaces the model with every row ticked and every type selected, then repaints so
    // the map follows.
    driverAlertShowAll.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        showOnlyNatGuid = false;
        rebuildDriverAlertIconTable(true);
        mainComponent.getMapComponent().repaint();
      }
    });
    driverAlertHideAll.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        showOnlyNatGuid = false;
        rebuildDriverAlertIconTable(false);
        mainComponent.getMapComponent().repaint();
      }
    });

    // Column 0 holds Image values, so it uses IconCellRenderer while every other column keeps the
    // JTable default.
    driverAlertIconTable = new JTable() {
      private static final long serialVersionUID = 1L;

      IconCellRenderer iconCellRenderer = new IconCellRenderer();

      // the icon column gets its own renderer
      @Override
      public TableCellRenderer getCellRenderer(int row, int column) {
        if (column == 0) {
          return iconCellRenderer;
        } else
          return super.getCellRenderer(row, column);
      }
    };

    driverAlertIconTable.setRowHeight(50);
    // The listeners read the model with the event's model row, so sorting the view does not change
    // which feature type is toggled.
    driverAlertIconTable.setAutoCreateRowSorter(true);
    JScrollPane driverAlertScrollPane = new JScrollPane();
    driverAlertScrollPane.setViewportView(driverAlertIconTable);
    driverAlertScrollPane.setAutoscrolls(true);
    driverAlertIconTable.setFillsViewportHeight(true);
    JPanel driverAlertPanel = new JPanel(new BorderLayout());
    // With the uncompiled label the grid has two rows: the label and an empty panel fill the
    // first, the buttons the second.
    JPanel driverAlertPanelTop = new JPanel(new GridLayout(driverAlertUncompiled ? 2 : 1, 2));
    if (driverAlertUncompiled) {
      JPanel driverAlertEmptyPanel = new JPanel();
      JLabel driverAlertUncompiledLabel = new JLabel("Driver Alert layer is uncompiled.");
      driverAlertPanelTop.add(driverAlertUncompiledLabel);
      driverAlertPanelTop.add(driverAlertEmptyPanel);
      // The buttons and table are disabled, but init2 still fills the table with rows.
      driverAlertShowAll.setEnabled(false);
      driverAlertHideAll.setEnabled(false);
      driverAlertIconTable.setEnabled(false);
    }
    driverAlertPanelTop.add(driverAlertShowAll);
    driverAlertPanelTop.add(driverAlertHideAll);
    driverAlertPanel.add(driverAlertPanelTop, BorderLayout.NORTH);
    driverAlertPanel.add(driverAlertScrollPane, BorderLayout.CENTER);

    // Same layout and handlers as the driver alert tab, working on the road sign table and vector.
    JButton roadSignSignalShowAll = new JButton();
    JButton roadSignSignalHideAll = new JButton();
    roadSignSignalShowAll.setText("Show all signs");
    roadSignSignalShowAll.setToolTipText("Layer must be shown to see signs");
    roadSignSignalHideAll.setText("Hide all signs");
    roadSignSignalShowAll.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        showOnlyNatGuid = false;
        rebuildRoadSignSignalIconTable(true);
        mainComponent.getMapComponent().repaint();
      }
    });
    roadSignSignalHideAll.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        showOnlyNatGuid = false;
        rebuildRoadSignSignalIconTable(false);
        mainComponent.getMapComponent().repaint();
      }
    });

    roadSignSignalIconTable = new JTable() {
      private static final long serialVersionUID = 1L;

      IconCellRenderer iconCellRenderer = new IconCellRenderer();

      // the icon column gets its own renderer
      @Override
      public TableCellRenderer getCellRenderer(int row, int column) {
        if (column == 0) {
          return iconCellRenderer;
        } else
          return super.getCellRenderer(row, column);
      }
    };

    roadSignSignalIconTable.setRowHeight(50);
    roadSignSignalIconTable.setAutoCreateRowSorter(true);
    JScrollPane roadSignSignalScrollPane = new JScrollPane();
    roadSignSignalScrollPane.setViewportView(roadSignSignalIconTable);
    roadSignSignalScrollPane.setAutoscrolls(true);
    roadSignSignalIconTable.setFillsViewportHeight(true);
    JPanel roadSignSignalPanel = new JPanel(new BorderLayout());
    JPanel roadSignSignalPanelTop = new JPanel(new GridLayout(roadSignSignalUncompiled ? 2 : 1, 2));
    if (roadSignSignalUncompiled) {
      JPanel roadSignSignalEmptyPanel = new JPanel();
      JLabel roadSignSignalUncompiledLabel = new JLabel("Road Sign Signal layer is uncompiled.");
      roadSignSignalPanelTop.add(roadSignSignalUncompiledLabel);
      roadSignSignalPanelTop.add(roadSignSignalEmptyPanel);
      roadSignSignalShowAll.setEnabled(false);
      roadSignSignalHideAll.setEnabled(false);
      roadSignSignalIconTable.setEnabled(false);
    }
    roadSignSignalPanelTop.add(roadSignSignalShowAll);
    roadSignSignalPanelTop.add(roadSignSignalHideAll);
    roadSignSignalPanel.add(roadSignSignalPanelTop, BorderLayout.NORTH);
    roadSignSignalPanel.add(roadSignSignalScrollPane, BorderLayout.CENTER);

    JButton calculatedSignShowAll = new JButton();
    JButton calculatedSignHideAll = new JButton();
    calculatedSignShowAll.setText("Show all signs");
    calculatedSignShowAll.setToolTipText("Layer must be shown to see signs");
    calculatedSignHideAll.setText("Hide all signs");
    // These two handlers leave showOnlyNatGuid unchanged, whereas the driver alert and road sign
    // buttons set it to false.
    calculatedSignShowAll.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        rebuildCalculatedSignIconTable(true);
        mainComponent.getMapComponent().repaint();
      }
    });
    calculatedSignHideAll.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        rebuildCalculatedSignIconTable(false);
        mainComponent.getMapComponent().repaint();
      }
    });

    calculatedSignIconTable = new JTable() {
      private static final long serialVersionUID = 1L;

      IconCellRenderer iconCellRenderer = new IconCellRenderer();

      // the icon column gets its own renderer
      @Override
      public TableCellRenderer getCellRenderer(int row, int column) {
        if (column == 0) {
          return iconCellRenderer;
        } else
          return super.getCellRenderer(row, column);
      }
    };

    calculatedSignIconTable.setRowHeight(50);
    calculatedSignIconTable.setAutoCreateRowSorter(true);
    JScrollPane calculatedSignScrollPane = new JScrollPane();
    calculatedSignScrollPane.setViewportView(calculatedSignIconTable);
    calculatedSignScrollPane.setAutoscrolls(true);
    calculatedSignIconTable.setFillsViewportHeight(true);
    JPanel calculatedSignPanel = new JPanel(new BorderLayout());
    JPanel calculatedSignPanelTop = new JPanel(new GridLayout(calcSignUncompiled ? 2 : 1, 2));
    if (calcSignUncompiled) {
      JPanel calculatedSignEmptyPanel = new JPanel();
      JLabel calculatedSignUncompiledLabel = new JLabel("Calculated Sign layer is uncompiled.");
      calculatedSignPanelTop.add(calculatedSignUncompiledLabel);
      calculatedSignPanelTop.add(calculatedSignEmptyPanel);
      calculatedSignShowAll.setEnabled(false);
      calculatedSignHideAll.setEnabled(false);
      calculatedSignIconTable.setEnabled(false);
    }
    calculatedSignPanelTop.add(calculatedSignShowAll);
    calculatedSignPanelTop.add(calculatedSignHideAll);
    calculatedSignPanel.add(calculatedSignPanelTop, BorderLayout.NORTH);
    calculatedSignPanel.add(calculatedSignScrollPane, BorderLayout.CENTER);

    // The style selector sits above the tabbed pane for all three tabs.
    this.setLayout(new BorderLayout());
    JTabbedPane tabbedPane = new JTabbedPane();
    tabbedPane.addTab("Driver Alert Signs", null, driverAlertPanel, "Signs delivered as part of driver alert");
    tabbedPane.addTab("Road Signs and Signals", null, roadSignSignalPanel,
        "Signs and signals not delivered as part of driver alert");
    tabbedPane.addTab("Calculated Signs", null, calculatedSignPanel, "Signs calculated for transport access restrictions");
    this.add(stylePanel, BorderLayout.NORTH);
    this.add(tabbedPane, BorderLayout.CENTER);

    // Returns the panel itself, which init2 registers as the plugin window.
    return this;
  }

  /**
   * Uses the rebuild methods without an argument, so selections survive: a row is ticked when its
   * type is in the vector, and a type absent from the new style's map stays in the vector with no
   * row.
   */
  private void switchEUUSIcons(ActionEvent evt) {
    euIconStyleSelected = euStyleIcons.isSelected();
    rebuildDriverAlertIconTable();
    rebuildRoadSignSignalIconTable();
    rebuildCalculatedSignIconTable();
    mainComponent.getMapComponent().repaint();
  }

  /**
   * Returns false when no layer has that table name, as well as when the layer is hidden.
   */
  public boolean getShowLayer(String layerTable) {
    LayerTileLoaderMapDisplay ptrLayer = (LayerTileLoaderMapDisplay) mainComponent.getMap().layers
        .getLayerByTableName(layerTable);
    return ptrLayer != null && ptrLayer.visible;
  }

  public void setSpeechBubbleImage(Image speechBubbleImage) {
    this.speechBubbleImage = speechBubbleImage;
  }

  public Image getSpeechBubbleImage() {
    return speechBubbleImage;
  }

  public void setExceptForLoadingImage(Image exceptForLoadingImage) {
    this.exceptForLoadingImage = exceptForLoadingImage;
  }

  public Image getExceptForLoadingImage() {
    return exceptForLoadingImage;
  }

  /**
   * Returns the live map filled in init2, not a copy.
   */
  public HashMap<Integer, Image> getDriverAlertEUIcons() {
    return driverAlertEUIcons;
  }

  public HashMap<Integer, Image> getDriverAlertUSIcons() {
    return driverAlertUSIcons;
  }

  public HashMap<Integer, Image> getRoadSignSignalEUIcons() {
    return roadSignSignalEUIcons;
  }

  public HashMap<Integer, Image> getRoadSignSignalUSIcons() {
    return roadSignSignalUSIcons;
  }

  public HashMap<Integer, Image> getCalculatedSignEUIcons() {
    return calculatedSignEUIcons;
  }

  public HashMap<Integer, Image> getCalculatedSignUSIcons() {
    return calculatedSignUSIcons;
  }

  /**
   * Replaces the driver alert model with a fresh one, ticking each row whose feature type is
   * already in selectedDriverAlertFTs, and leaves the vector as it is.
   */
  protected void rebuildDriverAlertIconTable() {

    modelDriverAlert = new DefaultTableModel() {
      private static final long serialVersionUID = 1L;

      @Override
      public Class<? extends Object> getColumnClass(int column) {
        // The class comes from the row 0 value, so the Boolean column gets a check box, the
        // Integer column sorts numerically and the Image column uses its renderer; a null value
        // falls back to String.
        Object o = getValueAt(0, column);
        return o == null ? String.class : o.getClass();
      }
    };

    modelDriverAlert.addColumn("Icon");
    modelDriverAlert.addColumn("Show");
    modelDriverAlert.addColumn("Feature Type");
    modelDriverAlert.addColumn("Description");

    // addRow fires insert events whose column is TableModelEvent.ALL_COLUMNS (-1), so filling rows
    // below never reaches the vector code; only edits of the Show column pass the check.
    modelDriverAlert.addTableModelListener(new TableModelListener() {
      public void tableChanged(TableModelEvent e) {
        showOnlyNatGuid = false;
        int col = e.getColumn();
        // getFirstRow is a model index, which is why the model is read directly rather than the
        // view.
        int row = e.getFirstRow();
        if (col != 1)
          return;
        Object o = modelDriverAlert.getValueAt(row, col);
        // A tick adds the row's feature type; an untick removes the first equal element from the
        // vector.
        if ((Boolean) o) {
          o = modelDriverAlert.getValueAt(row, 2);
          selectedDriverAlertFTs.add((Integer) o);
        } else {
          o = modelDriverAlert.getValueAt(row, 2);
          selectedDriverAlertFTs.removeElement(o);
        }
        mainComponent.getMapComponent().repaint();

      }
    });

    // HashMap iteration order is unspecified, so the starting row order is not fixed; the user can
    // sort by any column.
    HashMap<Integer, Image> map = euIconStyleSelected ? this.driverAlertEUIcons : this.driverAlertUSIcons;
    for (java.util.Map.Entry<Integer, Image> entry : map.entrySet()) {
      boolean initialValue = false;
      if (selectedDriverAlertFTs.contains(entry.getKey())) {
        initialValue = true;
      }

      // Row layout: Image, Boolean Show flag, Integer key, and the description, which is null when
      // no text was stored for that key.
      Object[] objs = { entry.getValue(), initialValue, entry.getKey(),
          driverAlertFTDesc.get(entry.getKey()) };
      modelDriverAlert.addRow(objs);
    }

    // setModel drops the previous model together with its listener, so only the newest model
    // updates the vector.
    driverAlertIconTable.setModel(modelDriverAlert);
    repaint();
  }

  /**
   * Like the no-argument version, but sets every Show cell to initialValue and rewrites the vector
   * to match.
   */
  protected void rebuildDriverAlertIconTable(boolean initialValue) {

    modelDriverAlert = new DefaultTableModel() {
      private static final long serialVersionUID = 1L;

      @Override
      public Class<? extends Object> getColumnClass(int column) {
        Object o = getValueAt(0, column);
        return o == null ? String.class : o.getClass();
      }
    };

    modelDriverAlert.addColumn("Icon");
    modelDriverAlert.addColumn("Show");
    modelDriverAlert.addColumn("Feature Type");
    modelDriverAlert.addColumn("Description");

    modelDriverAlert.addTableModelListener(new TableModelListener() {
      public void tableChanged(TableModelEvent e) {
        showOnlyNatGuid = false;
        int col = e.getColumn();
        int row = e.getFirstRow();
        if (col != 1)
          return;
        Object o = modelDriverAlert.getValueAt(row, col);
        if ((Boolean) o) {
          o = modelDriverAlert.getValueAt(row, 2);
          selectedDriverAlertFTs.add((Integer) o);
        } else {
          o = modelDriverAlert.getValueAt(row, 2);
          selectedDriverAlertFTs.removeElement(o);
        }
        mainComponent.getMapComponent().repaint();

      }
    });

    // Cleared first so the vector ends up equal to the ticked rows: every key when initialValue is
    // true, none when it is false.
    selectedDriverAlertFTs.clear();
    HashMap<Integer, Image> map = euIconStyleSelected ? this.driverAlertEUIcons : this.driverAlertUSIcons;
    for (java.util.Map.Entry<Integer, Image> entry : map.entrySet()) {
      Object[] objs = { entry.getValue(), initialValue, entry.getKey(),
          driverAlertFTDesc.get(entry.getKey()) };
      modelDriverAlert.addRow(objs);
      if (initialValue)
        selectedDriverAlertFTs.add(entry.getKey());
    }

    driverAlertIconTable.setModel(modelDriverAlert);
    repaint();
  }

  /**
   * Road sign counterpart of rebuildDriverAlertIconTable(): a fresh model whose ticks come from
   * selectedRoadSignSignalFTs, with the vector left unchanged.
   */
  protected void rebuildRoadSignSignalIconTable() {

    modelRoadSignSignal = new DefaultTableModel() {
      private static final long serialVersionUID = 1L;

      @Override
      public Class<? extends Object> getColumnClass(int column) {
        Object o = getValueAt(0, column);
        return o == null ? String.class : o.getClass();
      }
    };

    modelRoadSignSignal.addColumn("Icon");
    modelRoadSignSignal.addColumn("Show");
    modelRoadSignSignal.addColumn("Feature Type");
    modelRoadSignSignal.addColumn("Description");

    // Only Show column edits change selectedRoadSignSignalFTs; insert events from addRow carry
    // column -1 and return early.
    modelRoadSignSignal.addTableModelListener(new TableModelListener() {
      public void tableChanged(TableModelEvent e) {
        showOnlyNatGuid = false;
        int col = e.getColumn();
        int row = e.getFirstRow();
        if (col != 1)
          return;
        Object o = modelRoadSignSignal.getValueAt(row, col);
        if ((Boolean) o) {
          o = modelRoadSignSignal.getValueAt(row, 2);
          selectedRoadSignSignalFTs.add((Integer) o);
        } else {
          o = modelRoadSignSignal.getValueAt(row, 2);
          selectedRoadSignSignalFTs.removeElement(o);
        }
        mainComponent.getMapComponent().repaint();

      }
    });

    HashMap<Integer, Image> map = euIconStyleSelected ? this.roadSignSignalEUIcons : this.roadSignSignalUSIcons;
    for (java.util.Map.Entry<Integer, Image> entry : map.entrySet()) {
      boolean initialValue = false;
      if (selectedRoadSignSignalFTs.contains(entry.getKey())) {
        initialValue = true;
      }
      Object[] objs = { entry.getValue(), initialValue, entry.getKey(),
          roadSignSignalFTDesc.get(entry.getKey()) };
      modelRoadSignSignal.addRow(objs);
    }

    roadSignSignalIconTable.setModel(modelRoadSignSignal);
    repaint();
  }

  /**
   * Road sign counterpart of rebuildDriverAlertIconTable(boolean): every row gets initialValue and
   * the vector is rebuilt to match.
   */
  protected void rebuildRoadSignSignalIconTable(boolean initialValue) {

    modelRoadSignSignal = new DefaultTableModel() {
      private static final long serialVersionUID = 1L;

      @Override
      public Class<? extends Object> getColumnClass(int column) {
        Object o = getValueAt(0, column);
        return o == null ? String.class : o.getClass();
      }
    };

    modelRoadSignSignal.addColumn("Icon");
    modelRoadSignSignal.addColumn("Show");
    modelRoadSignSignal.addColumn("Feature Type");
    modelRoadSignSignal.addColumn("Description");

    modelRoadSignSignal.addTableModelListener(new TableModelListener() {
      public void tableChanged(TableModelEvent e) {
        showOnlyNatGuid = false;
        int col = e.getColumn();
        int row = e.getFirstRow();
        if (col != 1)
          return;
        Object o = modelRoadSignSignal.getValueAt(row, col);
        if ((Boolean) o) {
          o = modelRoadSignSignal.getValueAt(row, 2);
          selectedRoadSignSignalFTs.add((Integer) o);
        } else {
          o = modelRoadSignSignal.getValueAt(row, 2);
          selectedRoadSignSignalFTs.removeElement(o);
        }
        mainComponent.getMapComponent().repaint();

      }
    });

    // Clearing before the loop keeps vector and ticks equal, as in the driver alert version.
    selectedRoadSignSignalFTs.clear();
    HashMap<Integer, Image> map = euIconStyleSelected ? this.roadSignSignalEUIcons : this.roadSignSignalUSIcons;
    for (java.util.Map.Entry<Integer, Image> entry : map.entrySet()) {
      Object[] objs = { entry.getValue(), initialValue, entry.getKey(),
          roadSignSignalFTDesc.get(entry.getKey()) };
      modelRoadSignSignal.addRow(objs);
      if (initialValue)
        selectedRoadSignSignalFTs.add(entry.getKey());
    }

    roadSignSignalIconTable.setModel(modelRoadSignSignal);
    repaint();
  }

  /**
   * Calculated sign counterpart: ticks come from selectedCalculatedSignFTs and the vector is left
   * unchanged.
   */
  protected void rebuildCalculatedSignIconTable() {

    modelCalculatedSign = new DefaultTableModel() {
      private static final long serialVersionUID = 1L;

      @Override
      public Class<? extends Object> getColumnClass(int column) {
        Object o = getValueAt(0, column);
        return o == null ? String.class : o.getClass();
      }
    };

    modelCalculatedSign.addColumn("Icon");
    modelCalculatedSign.addColumn("Show");
    modelCalculatedSign.addColumn("Feature Type");
    modelCalculatedSign.addColumn("Description");

    // Only Show column edits change selectedCalculatedSignFTs; insert events from addRow carry
    // column -1 and return early.
    modelCalculatedSign.addTableModelListener(new TableModelListener() {
      public void tableChanged(TableModelEvent e) {
        showOnlyNatGuid = false;
        int col = e.getColumn();
        int row = e.getFirstRow();
        if (col != 1)
          return;
        Object o = modelCalculatedSign.getValueAt(row, col);
        if ((Boolean) o) {
          o = modelCalculatedSign.getValueAt(row, 2);
          selectedCalculatedSignFTs.add((Integer) o);
        } else {
          o = modelCalculatedSign.getValueAt(row, 2);
          selectedCalculatedSignFTs.removeElement(o);
        }
        mainComponent.getMapComponent().repaint();

      }
    });

    HashMap<Integer, Image> map = euIconStyleSelected ? this.calculatedSignEUIcons : this.calculatedSignUSIcons;
    for (java.util.Map.Entry<Integer, Image> entry : map.entrySet()) {
      boolean initialValue = false;
      if (selectedCalculatedSignFTs.contains(entry.getKey())) {
        initialValue = true;
      }
      Object[] objs = { entry.getValue(), initialValue, entry.getKey(),
          calculatedSignFTDesc.get(entry.getKey()) };
      modelCalculatedSign.addRow(objs);
    }

    calculatedSignIconTable.setModel(modelCalculatedSign);
    repaint();
  }

  /**
   * Calculated sign counterpart of the boolean rebuild: every row gets initialValue and the vector
   * is rebuilt to match.
   */
  protected void rebuildCalculatedSignIconTable(boolean initialValue) {

    modelCalculatedSign = new DefaultTableModel() {
      private static final long serialVersionUID = 1L;

      @Override
      public Class<? extends Object> getColumnClass(int column) {
        Object o = getValueAt(0, column);
        return o == null ? String.class : o.getClass();
      }
    };

    modelCalculatedSign.addColumn("Icon");
    modelCalculatedSign.addColumn("Show");
    modelCalculatedSign.addColumn("Feature Type");
    modelCalculatedSign.addColumn("Description");

    modelCalculatedSign.addTableModelListener(new TableModelListener() {
      public void tableChanged(TableModelEvent e) {
        showOnlyNatGuid = false;
        int col = e.getColumn();
        int row = e.getFirstRow();
        if (col != 1)
          return;
        Object o = modelCalculatedSign.getValueAt(row, col);
        if ((Boolean) o) {
          o = modelCalculatedSign.getValueAt(row, 2);
          selectedCalculatedSignFTs.add((Integer) o);
        } else {
          o = modelCalculatedSign.getValueAt(row, 2);
          selectedCalculatedSignFTs.removeElement(o);
        }
        mainComponent.getMapComponent().repaint();

      }
    });

    // Clearing before the loop keeps vector and ticks equal, as in the driver alert version.
    selectedCalculatedSignFTs.clear();
    HashMap<Integer, Image> map = euIconStyleSelected ? this.calculatedSignEUIcons : this.calculatedSignUSIcons;
    for (java.util.Map.Entry<Integer, Image> entry : map.entrySet()) {
      Object[] objs = { entry.getValue(), initialValue, entry.getKey(),
          calculatedSignFTDesc.get(entry.getKey()) };
      modelCalculatedSign.addRow(objs);
      if (initialValue)
        selectedCalculatedSignFTs.add(entry.getKey());
    }

    calculatedSignIconTable.setModel(modelCalculatedSign);
    repaint();
  }

  /**
   * Ticks the matching row through setValueAt, which fires the model listener that adds the type,
   * resets showOnlyNatGuid and repaints; nothing happens if the type is already selected or has no
   * row.
   */
  public void showSignFromDriverAlert(int featureType) {
    if (!selectedDriverAlertFTs.contains(featureType)) {
      for (int i = 0; i < modelDriverAlert.getRowCount(); i++)
        if (modelDriverAlert.getValueAt(i, 2).equals(featureType))
          modelDriverAlert.setValueAt(true, i, 1);
    }
  }

  /**
   * Unticks the matching row only when the type is currently selected; the listener then removes
   * it from the vector.
   */
  public void hideSignFromDriverAlert(int featureType) {
    if (selectedDriverAlertFTs.contains(featureType)) {
      for (int i = 0; i < modelDriverAlert.getRowCount(); i++)
        if (modelDriverAlert.getValueAt(i, 2).equals(featureType))
          modelDriverAlert.setValueAt(false, i, 1);
    }
  }
  
  /**
   * Road sign version of showSignFromDriverAlert, with the same listener effects.
   */
  public void showSignFromRoadSignSignal(int featureType) {
    if (!selectedRoadSignSignalFTs.contains(featureType)) {
      for (int i = 0; i < modelRoadSignSignal.getRowCount(); i++)
        if (modelRoadSignSignal.getValueAt(i, 2).equals(featureType))
          modelRoadSignSignal.setValueAt(true, i, 1);
    }
  }

  /**
   * Road sign version of hideSignFromDriverAlert.
   */
  public void hideSignFromRoadSignSignal(int featureType) {
    if (selectedRoadSignSignalFTs.contains(featureType)) {
      for (int i = 0; i < modelRoadSignSignal.getRowCount(); i++)
        if (modelRoadSignSignal.getValueAt(i, 2).equals(featureType))
          modelRoadSignSignal.setValueAt(false, i, 1);
    }
  }

  /**
   * With on true, clears all three selections and ticks one driver alert type and one road sign
   * type; with on false it unticks only those two and keeps other selections.
   */
  public void showNaturalGuidSignSignals(boolean on) {
    if (on) {
      rebuildDriverAlertIconTable(false);
      rebuildRoadSignSignalIconTable(false);
      rebuildCalculatedSignIconTable(false);
      // 9999120 is the driver alert prefix followed by 20, and 9999216 is the road sign prefix
      // followed by 16, both in the key form built by the description methods.
      showSignFromDriverAlert(9999120);
      showSignFromRoadSignSignal(9999216);
    } else {
      hideSignFromDriverAlert(9999120);
      hideSignFromRoadSignSignal(9999216);
    }
    // Must come after the show and hide calls, because the listener they trigger sets the flag
    // back to false.
    showOnlyNatGuid = on;
    mainComponent.getMapComponent().repaint();
  }

  public void shutdown() {

  }

  /**
   * Returns the live selection vector that the Show column listeners edit.
   */
  public Vector<Integer> getDriverAlertFTs() {
    return selectedDriverAlertFTs;
  }

  public Vector<Integer> getRoadSignSignalFTs() {
    return selectedRoadSignSignalFTs;
  }

  public Vector<Integer> getCalculatedSignFTs() {
    return selectedCalculatedSignFTs;
  }

  public boolean getShowOnlyNatGuid() {
    return showOnlyNatGuid;
  }

  /**
   * Changes only the flag; the tables and selection vectors are left as they are.
   */
  public void setShowOnlyNatGuid(boolean showOnlyNatGuid) {
    this.showOnlyNatGuid = showOnlyNatGuid;
  }

}
