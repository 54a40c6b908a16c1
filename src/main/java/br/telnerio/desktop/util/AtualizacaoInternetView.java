/*
 * Builds a Swing form panel with a status label above a progress bar. Both components are created
 * lazily by their getters, so initComponents and outside callers share the same instances.
 */
package br.telnerio.desktop.util;

import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;

import java.awt.Dimension;

import javax.swing.JProgressBar;

import unnamed.XorStringDecoder;

public class AtualizacaoInternetView extends UnicoFormPanel {
    public static final long serialVersionUID = -7243834850600599368L;
    private UnicoLabel labelStatus;
    private JProgressBar progressBar;

    public AtualizacaoInternetView() {
        initComponents();
    }

    private void initComponents() {
        // Each getter call here creates its component on first use, and packAllForms runs only
        // after both are added.
        add(XorStringDecoder.decryptWithFixedKey(""), getLabelStatus(), true);
        add(XorStringDecoder.decryptWithFixedKey(""), getProgressBar(), true);
        packAllForms();
    }

    public UnicoLabel getLabelStatus() {
        if (labelStatus == null) {
            labelStatus = new UnicoLabel();
            labelStatus.setText(XorStringDecoder.decryptWithFixedKey(""));
            labelStatus.setUtilizarSufixoLabel(false);
        }
        return labelStatus;
    }

    public JProgressBar getProgressBar() {
        if (progressBar == null) {
            progressBar = new JProgressBar();
            progressBar.setFocusable(false);
            // A painted string shows the progress percentage inside the bar, 35 pixels tall.
            progressBar.setStringPainted(true);
            progressBar.setPreferredSize(new Dimension(900, 35));
        }
        return progressBar;
    }

}
