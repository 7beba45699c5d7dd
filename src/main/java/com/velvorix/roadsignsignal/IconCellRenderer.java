package com.velvorix.roadsignsignal;

import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows the java.awt.Image held in a table cell as the cell's icon, with no text.
 */
public class IconCellRenderer extends DefaultTableCellRenderer {
  private static final long serialVersionUID = 1L;

  @Override
  protected void setValue(Object value) {
    setIcon(value == null ? null : new ImageIcon((Image) value));
  }
}
