/*
 * Label that fades its content in and out by painting through an alpha composite, with the alpha
 * toggled by a Swing timer.
 */
package Sistema.Componentes;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;
import javax.swing.Timer;

public class BlinkLabel extends JLabel {

    private float alpha = 1;
    private Timer blinker;

    public BlinkLabel(int delay) {
        // Each tick flips alpha between fully transparent and fully opaque, so one full on-off
        // cycle takes two delays.
        blinker = new Timer(delay, e -> {
            if (alpha > 0)
                setAlpha(0f);
            else
                setAlpha(1f);
        });
        blinker.setRepeats(true);
    }

    public void setAlpha(float f) {
        alpha = f;
        this.repaint();
    }

    public void blink(boolean iniciar) {
        if (iniciar) {
            setAlpha(0f);
            blinker.start();
        }
        else {
            blinker.stop();
            // Stopping leaves alpha at 0, so the label stays invisible until setAlpha or
            // blink(true) is called.
            setAlpha(0f);
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        g = (Graphics2D) g;
        ((Graphics2D) g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
        super.paintComponent(g);
        ((Graphics2D) g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1));
    }
}
