/*
 * Swing scroll-bar look that paints the track and thumb in theme colours read from
 * AparenciaEvdeMex when the instance is created, and falls back to the basic painting when a
 * colour is null. The arrow buttons are replaced by zero-size, unfocusable buttons, and the thumb
 * is kept at least 40 by 40 pixels. createUI lets Swing install it through the UI manager.
 */
package evdemex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicScrollBarUI;

public class PdvScrollUI extends BasicScrollBarUI {

    /**
     * Read once per instance; setCorTrilha can replace it later, and a null value means default
     * painting.
     */
    private Color corTrilha = AparenciaEvdeMex.getTema().getCorBarraRolagemTrilha();

    private Color corBotao = AparenciaEvdeMex.getTema().getCorBarraRolagemBotao();

    @Override
    protected void paintTrack(Graphics g, JComponent c, Rectangle trackBounds) {
        if(corTrilha == null) {
            super.paintTrack(g, c, trackBounds);
            return;
        }
        int h = trackBounds.height;
        int w = trackBounds.width;
        Graphics2D g2d = (Graphics2D) g;
        g2d.setColor(corTrilha);
        g2d.fillRect(trackBounds.x, trackBounds.y, w, h);
    }

    @Override
    public void paintThumb(Graphics g, JComponent comp, Rectangle thumbBounds) {
        if(corBotao == null) {
            super.paintThumb(g, comp, thumbBounds);
            return;
        }
        int h = thumbBounds.height;
        int w = thumbBounds.width;
        int pad = 2;
        // Moves the graphics origin to the thumb's corner, so the rounded rectangle below is drawn
        // in thumb-local coordinates.
        g.translate(thumbBounds.x, thumbBounds.y);
        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setColor(corBotao);
        // The arc is half the thumb's cross-axis size. For example, a vertical thumb 12 wide gets
        // arcs of 6 and, inset by pad 2 on each side, an 8-wide fill.
        if(scrollbar.getOrientation() == JScrollBar.VERTICAL) {
            g2d.fillRoundRect(pad, pad, w - pad * 2, h - pad * 2, w / 2, w / 2);
        } else {
            g2d.fillRoundRect(pad, pad, w - pad * 2, h - pad * 2, h / 2, h / 2);
        }
    }

    @Override
    protected JButton createDecreaseButton(int orientation) {
        return createButton(null);
    }

    @Override
    protected JButton createIncreaseButton(int orientation) {
        return createButton(null);
    }

    private JButton createButton(ImageIcon icone) {
        JButton botao = new JButton();
        // Zero preferred, minimum and maximum sizes keep the arrow button from taking any space in
        // the bar.
        botao.setPreferredSize(new Dimension(0, 0));
        botao.setMinimumSize(new Dimension(0, 0));
        botao.setMaximumSize(new Dimension(0, 0));
        botao.setFocusable(false);
        return botao;
    }

    /**
     * Called by Swing's UI manager; each call creates a fresh instance with its own colours.
     */
    public static ComponentUI createUI(JComponent c) {

        return new PdvScrollUI();
    }

    public void setCorTrilha(Color corRolagem) {
        this.corTrilha = corRolagem;
    }

    public void setCorBotao(Color corBotao) {
        this.corBotao = corBotao;
    }

    /**
     * Overrides the basic minimum so the thumb never shrinks below 40 pixels in either direction.
     */
    @Override
    protected Dimension getMinimumThumbSize() {
        return new Dimension(40, 40);
    }
}
