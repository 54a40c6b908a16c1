/*
 * Transparent overlay where the user drags a rectangle over a window, after which a screenshot of
 * that window goes to the clipboard. Mouse press and drag update dragStart and dragEnd and
 * repaint. paintComponent orders and clamps those points, then draws a translucent red selection
 * with an outline and a gray caption at the top right. Mouse release captures the window's screen
 * bounds with Robot and wraps the image in ImageSelection for the system clipboard. The overlay
 * starts invisible.
 */
package evdemex.view.pdvconf;

import java.awt.AWTException;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.JPanel;
import javax.swing.event.MouseInputAdapter;

import unnamed.XorStringDecoderA;

public class PdvConfCapturaTela extends JPanel {

    /**
     * Both points start at the origin, so the first paint draws a zero-size rectangle.
     */
    private Point dragStart;
    private Point dragEnd;
    private BasicStroke stroke;
    private Font fonte;
    private int alturaFonte;

    public PdvConfCapturaTela(final Window window) {
        super();
        this.setOpaque(false);
        this.setVisible(false);
        this.stroke = new BasicStroke(2f);
        // alturaFonte is assigned inline as 12 and is later used as the caption's baseline offset.
        this.fonte = new Font(XorStringDecoderA.decryptWithFixedKey(""), Font.BOLD, (this.alturaFonte = 12));
        this.dragStart = this.dragEnd = new Point(0, 0);
        final MouseInputAdapter adaptador = new MouseInputAdapter() {
            @Override
            public void mousePressed(final MouseEvent evento) {
                // A press sets both ends to the same point, so a new selection starts with zero
                // size.
                PdvConfCapturaTela.this.dragEnd = PdvConfCapturaTela.this.dragStart = evento.getPoint();
                PdvConfCapturaTela.this.repaint();
            }

            @Override
            public void mouseDragged(final MouseEvent evento) {
                PdvConfCapturaTela.this.dragEnd = evento.getPoint();
                PdvConfCapturaTela.this.repaint();
            }

            @Override
            public void mouseReleased(final MouseEvent evento) {
                try {
                    // The capture area is the window's location and size, independent of the drag
                    // points.
                    final Rectangle rectangle = new Rectangle(window.getLocation(), window.getSize());
                    setClipboard(new Robot().createScreenCapture(rectangle));
                } catch (AWTException ex) {
                    // captura ignorada se o Robot nao estiver disponivel
                }
            }
        };

        this.addMouseListener(adaptador);
        this.addMouseMotionListener(adaptador);
    }

    @Override
    protected void paintComponent(final Graphics g) {
        super.paintComponent(g);

        int startX = this.dragStart.x;
        int startY = this.dragStart.y;
        int endX = this.dragEnd.x;
        int endY = this.dragEnd.y;

        // Swaps coordinates so start is the top-left corner whichever way the user dragged.
        // Dragging from (100,80) to (40,20) gives start (40,20) and end (100,80).
        if (startX > endX) {
            startX = this.dragEnd.x;
            endX = this.dragStart.x;
        }
        if (startY > endY) {
            startY = this.dragEnd.y;
            endY = this.dragStart.y;
        }
        final int width = this.getSize().width;
        final int height = this.getSize().height;
        final int espessura = (int) this.stroke.getLineWidth();
        // Keeps the outline inside the panel. With width 300 and stroke 2, an end x of 299 becomes
        // 298.
        if (endX + espessura > width) {
            endX = width - espessura;
        }
        if (endY + espessura > height) {
            endY = height - espessura;
        }
        // A negative start, from dragging past the left or top edge, is moved to the stroke width,
        // 2.
        if (startX < 0) {
            startX = espessura;
        }
        if (startY < 0) {
            startY = espessura;
        }

        // Painting uses a copy of the Graphics so the font, stroke and hints do not leak into
        // other painting. The copy is disposed at the end.
        final Graphics2D g2d = (Graphics2D) g.create();
        g2d.setFont(this.fonte);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setStroke(this.stroke);

        // An alpha of 32 out of 255 gives a faint red fill, so the window stays visible
        // underneath.
        g2d.setColor(new Color(255, 0, 0, 32));
        g2d.fillRect(startX, startY, endX - startX, endY - startY);

        g2d.setColor(Color.red);
        g2d.drawRect(startX, startY, endX - startX, endY - startY);

        final String valor = XorStringDecoderA.decryptWithFixedKey("");
        // Right-aligns the caption by subtracting its width plus 4 pixels from the panel width.
        // The baseline sits 4 pixels below the font height.
        final int xValor = g2d.getFontMetrics().stringWidth(valor) + 4;
        g2d.setColor(Color.GRAY);
        g2d.drawString(valor, (width - xValor), this.alturaFonte + 4);

        g2d.dispose();
    }

    /**
     * A null owner means no notification when another program replaces the clipboard contents.
     */
    private static void setClipboard(final Image image) {
        final ImageSelection imgSel = new ImageSelection(image);
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(imgSel, null);
    }

    /**
     * Offers a single image flavor. A request for any other flavor throws
     * UnsupportedFlavorException.
     */
    private static class ImageSelection implements Transferable {

        private Image image;

        public ImageSelection(final Image image) {
            this.image = image;
        }

        @Override
        public DataFlavor[] getTransferDataFlavors() {
            final DataFlavor[] dataFlavors = new DataFlavor[1];
            dataFlavors[0] = DataFlavor.imageFlavor;
            return dataFlavors;
        }

        @Override
        public boolean isDataFlavorSupported(final DataFlavor flavor) {
            return DataFlavor.imageFlavor.equals(flavor);
        }

        @Override
        public Object getTransferData(final DataFlavor flavor) throws UnsupportedFlavorException, IOException {
            if (!DataFlavor.imageFlavor.equals(flavor)) {
                throw new UnsupportedFlavorException(flavor);
            }
            return this.image;
        }
    }
}
