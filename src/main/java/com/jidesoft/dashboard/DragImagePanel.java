/*
 * Paints a buffered image at a fixed opacity and sizes itself to that image; the drag handler uses
 * two of these, a faint placeholder and a translucent overlay.
 */
package com.jidesoft.dashboard;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

class DragImagePanel extends JPanel {
    private BufferedImage image;
    private float alpha;

    public DragImagePanel(BufferedImage image) {
        this(image, 0.30f);
    }

    public DragImagePanel(BufferedImage image, float alpha) {
        this.image = image;
        this.alpha = alpha;
    }

    @Override
    public Dimension getPreferredSize() {
        if (image != null) {
            return new Dimension(image.getWidth(), image.getHeight());
        }
        return super.getPreferredSize();
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (image != null) {
            Graphics2D graphics2D = (Graphics2D) g.create();
            // SRC_OVER with this alpha scales the image's own transparency, so 0.30 draws it at
            // 30% strength; the Graphics copy is disposed so the composite never reaches the
            // caller's Graphics.
            graphics2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
            graphics2D.drawImage(image, 0, 0, this);
            graphics2D.dispose();
        }
    }
}
