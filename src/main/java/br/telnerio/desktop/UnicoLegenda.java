/*
 * Builds a legend entry: a small colour square outlined in black, followed by a label with its
 * description. The square and label are created lazily by their getters, so the constructor and
 * setCor always work on the same instances.
 */
package br.telnerio.desktop;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class UnicoLegenda extends JPanel {

    private JPanel panel;
    private JLabel label;

    /**
     * Uses a 13-pixel colour square.
     */
    public UnicoLegenda(Color cor, String descricao) {
        this(cor, descricao, 13);
    }

    public UnicoLegenda(Color cor, String descricao, int tamanhoCorPx) {
        getPanel().setPreferredSize(new Dimension(tamanhoCorPx, tamanhoCorPx));
        setCor(cor);
        getLabel().setText(descricao);

        UnicoLegenda.this.add(getPanel());
        UnicoLegenda.this.add(getLabel());
    }

    public void setCor(Color cor) {
        getPanel().setBackground(cor);
    }

    public JPanel getPanel() {
        if (panel == null) {
            panel = new JPanel();
            panel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        }
        return panel;
    }

    public JLabel getLabel() {
        if (label == null) {
            label = new JLabel();
        }
        return label;
    }
}
