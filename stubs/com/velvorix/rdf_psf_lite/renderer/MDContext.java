// Stand-in for the host's map library: what a workflow element draws with during one paint.
package com.velvorix.rdf_psf_lite.renderer;

import com.velvorix.rdf_psf_lite.util.WgsRectangle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

public class MDContext {
  private Graphics2D graphics;
  private WgsRectangle view;
  private int width, height;

  public MDContext(Graphics2D graphics, WgsRectangle view, int width, int height) {
    this.graphics = graphics;
    this.view = view;
    this.width = width;
    this.height = height;
  }

  public WgsRectangle getCurrentMapViewRect() {
    return view;
  }

  /**
   * Draws a post from the point, postPixelHeight pixels up (down when negative), and the icon at its
   * end, moved sideways by offsetPixel, rotated by iconRotAngle degrees and pushed one icon height
   * further out for each sequence number after the first. The supplementary icon is drawn at the
   * icon's position plus its offsets.
   */
  public void renderSign(double lat, double lon, Color postColor, int postPixelHeight, int offsetPixel, Stroke stroke,
      int sequence, Image icon, int iconRotAngle, Image suppIcon, int suppIconOffsetX, int suppIconOffsetY) {
    int x = (int) ((lon - view.left) / (view.right - view.left) * width);
    int y = (int) ((view.top - lat) / (view.top - view.bottom) * height);
    int postEnd = y - postPixelHeight;
    graphics.setColor(postColor);
    graphics.setStroke(stroke);
    graphics.drawLine(x, y, x, postEnd);

    int iconWidth = icon.getWidth(null);
    int iconHeight = icon.getHeight(null);
    int iconX = x + offsetPixel - iconWidth / 2;
    int iconY = postPixelHeight > 0 ? postEnd - sequence * iconHeight : postEnd + (sequence - 1) * iconHeight;
    AffineTransform before = graphics.getTransform();
    graphics.rotate(Math.toRadians(iconRotAngle), iconX + iconWidth / 2.0, iconY + iconHeight / 2.0);
    graphics.drawImage(icon, iconX, iconY, null);
    graphics.setTransform(before);
    if (suppIcon != null) {
      graphics.drawImage(suppIcon, iconX + suppIconOffsetX, iconY + suppIconOffsetY, null);
    }
  }
}
