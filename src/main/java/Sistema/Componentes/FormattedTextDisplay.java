/*
 * Displays formatted values inside a rounded frame drawn in theme colors. The constructor reads
 * the effect and colors from the current AparenciaEvdeMex theme. paintComponent then draws a solid
 * or gradient rounded fill, depending on efeito, outlines it with corMoldura and lets
 * JFormattedTextField paint the text over it. The setForeground and setBackground overrides keep
 * the private color fields in step with the component, so colors changed after construction show
 * on the next paint. setMascara installs a MaskFormatter, and setText wraps any text passed in
 * between two decoded strings.
 */
package Sistema.Componentes;

import Sistema.Periferico.Monitoramento.Monitoramento;
import Sistema.RN.GeraCupomPromocional;

import br.telnerio.commons.core.execoes.UnicoException;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.JFormattedTextField;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;

import evdemex.AparenciaEvdeMex;

public class FormattedTextDisplay
        extends JFormattedTextField {

    static final long serialVersionUID = 1L;
    /**
     * Corner arc width and height shared by the fill and the outline, so both shapes line up; a
     * subclass can replace it before painting.
     */
    protected Dimension arcs = new Dimension(10, 10);
    private Color corMoldura;
    private Color foreground;
    private Color background;
    private Color corGradienteFinal;
    /**
     * Painting mode read from the theme: 0 leaves the field transparent, 1 fills with background,
     * 2 fills with a gradient; any other value draws only the outline.
     */
    private int efeito;

    @Override
    @SuppressWarnings("empty-statement")
    protected void paintComponent(Graphics g) {
        int l = this.getWidth();
        int h = this.getHeight();
        Graphics2D  g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // 1 = fundo solido, 2 = fundo em gradiente
        if (efeito == 1) {
            g2d.setColor(background);
            g2d.fillRoundRect(0, 0, l - 1, h - 1, arcs.width, arcs.height);
        } else if (efeito == 2) {
            // Diagonal, non-cyclic gradient from background at the top-left corner to
            // corGradienteFinal at the bottom-right.
            GradientPaint gradient = new GradientPaint(0, 0, background, l - 1, h - 1, corGradienteFinal, false);
            g2d.setPaint(gradient);
            g2d.fillRoundRect(0, 0, l - 1, h - 1, arcs.width, arcs.height);
        };
        g2d.setColor(corMoldura);
        // Width and height are reduced by one because a Graphics outline covers one pixel more
        // than its size, which keeps the frame inside the bounds.
        g2d.drawRoundRect(0, 0, l - 1, h - 1, arcs.width, arcs.height);
        // Painted last so the text and caret land on top of the fill; setOpaque(false) keeps the
        // superclass from painting its own background over it.
        super.paintComponent(g);
    }

    public FormattedTextDisplay() {
        super();
        setOpaque(false);
        setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        efeito = AparenciaEvdeMex.getTema().getEfeitoValor();
        foreground = AparenciaEvdeMex.getTema().getCorValorFrente();
        background = AparenciaEvdeMex.getTema().getCorValorFundo();
        corMoldura = AparenciaEvdeMex.getTema().getCorMolduraFrente();
        corGradienteFinal = AparenciaEvdeMex.getTema().getCorGradienteFundo();
        // Only mode 0 pushes a fully transparent color into the component; the other modes keep
        // the theme color in the field for paintComponent.
        if (efeito == 0) {
            setBackground(new Color(0, 0, 0, 0));
        };
        setForeground(foreground);
        setPreferredSize(new Dimension(90, 23));
    }

    public void setEfeito(int area) {
        this.efeito = area;
    }

    public void setCorMoldura(Color cor) {
        this.corMoldura = cor;
    }

    public void setCorGradienteFinal(Color cor) {
        this.corGradienteFinal = cor;
    }

    public void setMascara(String mascara) {
        MaskFormatter formatter;
        try {
            formatter = new MaskFormatter(mascara);
            // Clears the value before the formatter factory changes, so the field starts empty
            // under the new mask.
            setValue(null);
            setFormatterFactory(new DefaultFormatterFactory(formatter));
        } catch (ParseException e) {
            // A mask that MaskFormatter cannot parse is rethrown unchecked as UnicoException, with
            // the cause kept.
            throw new UnicoException(Monitoramento.decodeXorText(""), e);
        };
    }

    @Override
    public void setForeground(Color cor) {
        super.setForeground(cor);
        foreground = cor;
    }

    @Override
    public void setBackground(Color cor) {
        super.setBackground(cor);
        background = cor;
    }

    @Override
    public void setText(String texto) {
        // Any text set here is wrapped between two decoded strings; a null texto becomes the
        // characters null through string concatenation.
        super.setText(GeraCupomPromocional.decodeXorString("") + texto + Monitoramento.decodeXorText(""));
    }

}
