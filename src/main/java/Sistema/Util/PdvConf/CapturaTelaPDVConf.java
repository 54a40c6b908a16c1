/*
 * Overlay panel in which the user drags a rectangle. The rectangle is drawn in translucent red
 * with a solid red border, and a label is drawn in the top-right corner. Releasing the mouse grabs
 * the screen area of the whole frame, not the dragged rectangle, and puts the image on the system
 * clipboard. The nested ImageSelection is the Transferable that carries the image, offering only
 * the image flavor.
 */
package Sistema.Util.PdvConf;

import Sistema.Model.KitProduto;
import Sistema.RN.Operacao.GravarOperacao;

import java.awt.AWTException;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.event.MouseInputAdapter;

public class CapturaTelaPDVConf
        extends JPanel {

  private Point startPoint;
  private Point endPoint;
  private BasicStroke stroke = new BasicStroke(2);
  private Font font;
  private int alturaFonte = 12;

  public CapturaTelaPDVConf(final JFrame frame) {
    font = new Font(KitProduto.decodeText(""), Font.BOLD, alturaFonte);
    // Both points start as one shared Point at the origin, so nothing visible is drawn before the
    // first press.
    startPoint = endPoint = new Point(0, 0);
    final MouseInputAdapter m = new MouseInputAdapter() {

      @Override
      public void mousePressed(MouseEvent e) {
        startPoint = e.getPoint();
        endPoint = startPoint;
        repaint();
      }

      @Override
      public void mouseDragged(MouseEvent e) {
        endPoint = e.getPoint();
        repaint();
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        // The rectangle uses the frame's screen location and size. An AWTException from Robot
        // leaves the clipboard unchanged, with no message.
        try {
          final Rectangle rect = new Rectangle(frame.getLocation(), frame.
                  getSize());
          final Robot robot = new Robot();
          final BufferedImage bufferedImage = robot.createScreenCapture(rect);
          setClipboard(bufferedImage);
        } catch (AWTException ex) {
        }
      }
    };
    addMouseListener(m);
    addMouseMotionListener(m);
  }

  /**
   * The variables hold left, top, right and bottom after the swaps. Example: a drag from (50,80)
   * to (10,20) gives left 10, top 20, right 50, bottom 80. Right and bottom are clamped so the
   * stroke stays inside the panel: with width 300 and stroke 2, a right edge of 305 becomes 298. A
   * negative left or top becomes the stroke width, 2.
   */
  @Override
  protected void paintComponent(final Graphics g) {
    super.paintComponent(g);
    int xExcursaoX, xExcursaoY, yExcursaoX, yExcursaoY;
    xExcursaoX = startPoint.x;
    xExcursaoY = startPoint.y;
    yExcursaoX = endPoint.x;
    yExcursaoY = endPoint.y;

    if (xExcursaoX > yExcursaoX) {
      xExcursaoX = endPoint.x;
      yExcursaoX = startPoint.x;
    }

    if (xExcursaoY > yExcursaoY) {
      xExcursaoY = endPoint.y;
      yExcursaoY = startPoint.y;
    }

    final int w = getSize().width;
    final int h = getSize().height;

    final int s = (int) stroke.getLineWidth();
    if (yExcursaoX + s > w) {
      yExcursaoX = w - s;
    }
    if (yExcursaoY + s > h) {
      yExcursaoY = h - s;
    }

    if (xExcursaoX < 0) {
      xExcursaoX = s;
    }
    if (xExcursaoY < 0) {
      xExcursaoY = s;
    }

    final Graphics2D g2 = (Graphics2D) g.create();
    g2.setFont(font);
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2.setStroke(stroke);
    g2.setColor(new Color(255, 0, 0, 32));
    g2.fillRect(xExcursaoX, xExcursaoY, yExcursaoX - xExcursaoX, yExcursaoY
            - xExcursaoY);
    g2.setColor(Color.red);
    g2.drawRect(xExcursaoX, xExcursaoY, yExcursaoX - xExcursaoX, yExcursaoY
            - xExcursaoY);

    // The label is drawn twice, white one pixel lower-right and then gray, giving a shadow. It is
    // right-aligned with a 4-pixel margin and its baseline at font height plus margin, which is
    // 16.
    final String text = GravarOperacao.decodeText("");
    final FontMetrics fm = g2.getFontMetrics();
    final int margem = 4;
    final int wText = fm.stringWidth(text) + margem;
    g2.setColor(Color.white);
    g2.drawString(text, w - wText + 1, alturaFonte + margem + 1);
    g2.setColor(Color.gray);
    g2.drawString(text, w - wText, alturaFonte + margem);

    g2.dispose();
  }

  private static void setClipboard(final Image image) {
    final ImageSelection imageSelection = new ImageSelection(image);
    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(imageSelection,
            null);
  }

  private static class ImageSelection implements Transferable {

    private Image image;

    public ImageSelection(final Image image) {
      this.image = image;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
      return new DataFlavor[]{DataFlavor.imageFlavor};
    }

    @Override
    public boolean isDataFlavorSupported(final DataFlavor flavor) {
      return DataFlavor.imageFlavor.equals(flavor);
    }

    @Override
    public Object getTransferData(final DataFlavor flavor) throws UnsupportedFlavorException,
            IOException {
      // Any flavor other than imageFlavor is rejected, matching getTransferDataFlavors.
      if (!DataFlavor.imageFlavor.equals(flavor)) {
        throw new UnsupportedFlavorException(flavor);
      }
      return image;
    }
  }
}
