/*
 * Text pane that paints a rounded, themed background and outline behind its text, reading the fill
 * mode and colours from the theme at construction. Fill mode 1 is solid, 2 is a diagonal gradient,
 * and any other value draws only the outline. The colour setters keep the painted colours in step
 * with the component's own.
 */
package Sistema.Componentes;

import Sistema.evlarix.LancamentoProdutoEvlarix;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.JTextPane;

import evdemex.AparenciaEvdeMex;

public class TextPane extends JTextPane {

    protected Dimension arcs = new Dimension(10, 10);
    private Color corMoldura, foreground, background, corGradienteFinal;
    private int efeito;

    public TextPane() {
        super();
        this.setOpaque(false);
        // Ten-pixel padding keeps the text clear of the rounded outline.
        this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        this.efeito = AparenciaEvdeMex.getTema().getEfeitoValor();
        this.foreground = AparenciaEvdeMex.getTema().getCorValorFrente();
        this.background = AparenciaEvdeMex.getTema().getCorValorFundo();
        this.corMoldura = AparenciaEvdeMex.getTema().getCorMolduraFrente();
        this.corGradienteFinal = AparenciaEvdeMex.getTema().getCorGradienteFundo();
        // Mode 0 draws no fill, so the background is made fully transparent; through the override
        // below, this also sets the painted background field.
        if (this.efeito == 0) {
            this.setBackground(new Color(0, 0, 0, 0));
        }
        setForeground(this.foreground);
        this.putClientProperty(LancamentoProdutoEvlarix.decodeXorString(""), true);
    }

    @Override
    protected void paintComponent(Graphics g) {
        final int width = getWidth();
        final int height = getHeight();
        Graphics2D graphics = (Graphics2D) g;
        Graphics2D g2d = graphics;
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // Shapes use width - 1 and height - 1 so the outline fits inside the bounds; super paints
        // the text last, on top.
        if (this.efeito == 1) {
            g2d.setColor(this.background);
            g2d.fillRoundRect(0, 0, width - 1, height - 1, arcs.width, arcs.height);
        } else if (this.efeito == 2) {
            GradientPaint gradiente = new GradientPaint(0, 0, this.background, width - 1, height - 1, this.corGradienteFinal, false);
            g2d.setPaint(gradiente);
            g2d.fillRoundRect(0, 0, width - 1, height - 1, arcs.width, arcs.height);
        }

        g2d.setColor(this.corMoldura);
        g2d.drawRoundRect(0, 0, width - 1, height - 1, arcs.width, arcs.height);
        super.paintComponent(g);
    }

    /**
     * The mode, frame and gradient setters take effect only at the next repaint, because none of
     * them requests one.
     */
    public void setEfeito(final int efeito) {
        this.efeito = efeito;
    }

    public void setCorMoldura(final Color corMoldura) {
        this.corMoldura = corMoldura;
    }

    public void setCorGradienteFinal(final Color corGradienteFinal) {
        this.corGradienteFinal = corGradienteFinal;
    }

    /**
     * Keeps the field read by paintComponent equal to the Swing property.
     */
    @Override
    public void setForeground(final Color foreground) {
        super.setForeground(foreground);
        this.foreground = foreground;
    }

    @Override
    public void setBackground(final Color background) {
        super.setBackground(background);
        this.background = background;
    }

    @Override
    public void setText(final String text) {
        super.setText(text);
    }
}
