/*
 * Undecorated modal dialog, centred on screen, that shows a bold message and, only when a cancel
 * array is passed, a Cancelar button. The array is the caller's own one-element flag: the button
 * writes true into element 0 and disables itself, and isCancelado reads the same array, so the
 * background task and its owner both see the cancel through that reference.
 */
package br.telnerio.tef.desktop.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

public class TefDoInBackgroundView extends JDialog {

    private JButton btnCancelar;
    private JLabel lblMensagem;

    private final String mensagem;
    /**
     * When this is null there is no cancel button and isCancelado is always false.
     */
    private boolean[] cancelar;

    public TefDoInBackgroundView(String mensagem) {
        this(null, mensagem);
    }

    public TefDoInBackgroundView(boolean[] cancelar, String mensagem) {
        this.mensagem = mensagem;
        this.cancelar = cancelar;
        setModal(true);
        setUndecorated(true);

        JPanel painel = new JPanel();
        painel.setBorder(new EtchedBorder(EtchedBorder.RAISED));
        painel.setLayout(new BorderLayout());
        painel.add(getLblMensagem(), BorderLayout.CENTER);

        if (cancelar != null) {
            JPanel panelCancel = new JPanel(false);
            panelCancel.setLayout(new FlowLayout(FlowLayout.CENTER));
            panelCancel.add(getBtnCancelar());
            painel.add(panelCancel, BorderLayout.SOUTH);
        }
        setContentPane(painel);

        // Sizes the dialog to its content before centring, because setLocationRelativeTo(null)
        // uses the current size.
        pack();
        setLocationRelativeTo(null);
    }

    private JLabel getLblMensagem() {
        if (lblMensagem == null) {
            lblMensagem = new JLabel(mensagem);
            lblMensagem.setFont(lblMensagem.getFont().deriveFont(Font.BOLD, 18));
            lblMensagem.setHorizontalTextPosition(SwingConstants.CENTER);
            lblMensagem.setVerticalTextPosition(SwingConstants.TOP);
            lblMensagem.setBorder(BorderFactory.createEmptyBorder(20, 60, 20, 60));

        }
        return lblMensagem;
    }

    private JButton getBtnCancelar() {
        if (btnCancelar == null) {
            btnCancelar = new JButton("Cancelar");
            btnCancelar.setFont(btnCancelar.getFont().deriveFont(Font.BOLD, 20));
            btnCancelar.setPreferredSize(new Dimension(150, 40));
            btnCancelar.setFocusable(false);
            // Disabling the button stops repeated clicks; nothing in this class sets the flag back
            // to false.
            btnCancelar.addActionListener(e -> {
                cancelar[0] = true;
                btnCancelar.setEnabled(false);
            });
        }
        return btnCancelar;
    }

    public boolean isCancelado() {
        return cancelar != null && cancelar[0];
    }

    public void setMensagem(String msg) {
        // Can be called from the worker thread because the change is queued on the event thread;
        // the dialog is then packed and centred again, since a message of a different length
        // changes its size.
        SwingUtilities.invokeLater(() -> {
            getLblMensagem().setText(msg);
            pack();
            setLocationRelativeTo(null);
        });
    }

}
