/*
 * Rounded panel that stacks the given input display above an on-screen numeric keypad, with glue
 * above and below centring both vertically. The keypad is built once in getTeclado and receives
 * the same listener and input that were given to the constructor.
 */
package Sistema.View;

import Sistema.Componentes.RoundedPanel;
import Sistema.RN.SangriaSuprimento.LancaSangriaSuprimento;
import Sistema.View.Tecladonumerico.TecladoNumerico;
import Sistema.View.Tecladonumerico.TecladoNumericoInputDefault;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class PanelTecladoNumerico extends RoundedPanel {

    private TecladoNumerico teclado;
    private TecladoNumericoListener listener;
    private TecladoNumericoInputDefault input;

    public PanelTecladoNumerico(TecladoNumericoInputDefault input, TecladoNumericoListener listener) {
        super();
        // Both fields must be set before initComponents runs, because it calls getTeclado, which
        // passes them to the keypad; reversing the order would hand the keypad nulls.
        this.listener = listener;
        this.input = input;
        initComponents();
    }

    private void initComponents() {

        setLayout(new BorderLayout());

        JPanel content = new JPanel();
        content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
        content.setOpaque(false);

        content.add(Box.createVerticalGlue());
        content.add(input);
        content.add(Box.createVerticalStrut(20));
        content.add(getTeclado().getPanel());
        content.add(Box.createVerticalGlue());

        add(content, LancaSangriaSuprimento.obterTextoSangria(""));
    }

    public TecladoNumerico getTeclado() {
        // Built on the first call and reused afterwards; the fixed 500 by 300 minimum and maximum
        // sizes keep the vertical BoxLayout from stretching or squeezing it.
        if (teclado == null) {
            Dimension dimension = new Dimension(500, 300);
            teclado = new TecladoNumerico();
            teclado.getPanel().setMaximumSize(dimension);
            teclado.getPanel().setMinimumSize(dimension);
            teclado.setListener(listener);
            teclado.setIntput(input);
        }
        return teclado;
    }

}
