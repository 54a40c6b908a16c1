/*
 * Small 16-pixel window button that paints its own rounded outline and a short horizontal bar in
 * the theme's header color, and asks PdvControl to minimize the screen when clicked. The content
 * area is not filled and the component is transparent, so only these strokes and any superclass
 * text appear. It cannot take focus, so clicking it leaves keyboard focus where it was.
 */
package Sistema.Componentes;

import Sistema.Control.PdvControl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;

import evdemex.AparenciaEvdeMex;

public class MinimizeButton
        extends JButton {

    static final long serialVersionUID = 1L;
    protected Dimension arcs = new Dimension(10, 10);

    @Override
    protected void paintComponent(Graphics g) {
        int l = this.getWidth();
        int h = this.getHeight();
        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setColor(AparenciaEvdeMex.getTema().getCorCabecalhoFrente());
        // The outline starts one pixel in from the top-left, and width and height are reduced by
        // two so the stroke stays inside the bounds.
        g2d.drawRoundRect(1, 1, l - 2, h - 2, arcs.width, arcs.height);
        // Fixed 6 by 1 bar at x 6, y 12, placed for the 16 by 16 preferred size; it does not move
        // or scale if the button is resized.
        g2d.fillRect(6, 12, 6, 1);
        super.paintComponent(g);
    }

    public MinimizeButton() {
        super();
        setOpaque(false);
        setFocusable(false);
        setContentAreaFilled(false);
        setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        setBackground(new Color(0, 0, 0, 0));
        setForeground(AparenciaEvdeMex.getTema().getCorCabecalhoFrente());
        setPreferredSize(new Dimension(16, 16));
        setMinimumSize(new Dimension(16, 16));

        addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                PdvControl.getPdvControl().minimizaTela();
            }

        });

    }

}
