/*
 * Wraps one BlocoSimples in a centered FlowLayout panel with 4-pixel gaps and sends foreground
 * color changes to the inner block instead of the panel.
 */
package Sistema.evlarix;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JPanel;

public class BlocoEvlarixTabela extends JPanel {

    private BlocoSimples bloco;

    public BlocoEvlarixTabela() {
        bloco = new BlocoSimples();
        setLayout(new FlowLayout(FlowLayout.CENTER, 4, 4));
        add(bloco);
    }

    @Override
    public void setForeground(Color cor) {
        // JPanel's constructor sets the foreground while installing look-and-feel defaults, before
        // bloco is assigned, so the null check is needed. Because super is not called, the panel's
        // own foreground stays unchanged, and the container's background fill is turned off.
        if (bloco != null) {
            bloco.getPanelContainer().setComFundo(false);
            bloco.getPanelContainer().setForeground(cor);
            bloco.getLabelBase().setForeground(cor);
        }
    }

    public BlocoSimples getBloco() {
        return bloco;
    }
}
