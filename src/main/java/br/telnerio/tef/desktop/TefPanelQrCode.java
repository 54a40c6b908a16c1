/*
 * Shows a panel with a bold instruction label above an image label, both centered in a vertical
 * BoxLayout between glue so the pair stays in the middle of the free height. The image label is
 * created lazily and kept in a field, so the label placed by the constructor is the same one that
 * setQrCode later fills with the image produced by TefQrCode.
 */
package br.telnerio.tef.desktop;

import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.infraestrutura.TefQrCode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Objeto JPanel responsavel por exibir o QRCODE da transação
 */
public class TefPanelQrCode extends JPanel {

    private JLabel lblQrCode;

    public TefPanelQrCode() {
        super();
        TefPanelQrCode.this.setLayout(new BorderLayout());
        TefPanelQrCode.this.add(construirPanelPrincipal(), BorderLayout.CENTER);
    }

    public JPanel construirPanelPrincipal() {

        //Labels
        JLabel lbDesc = new JLabel("Leia o QR Code pelo seu celular");
        lbDesc.setFont(lbDesc.getFont().deriveFont(Font.BOLD, 20f));
        lbDesc.setAlignmentX(Component.CENTER_ALIGNMENT);

        // panelQrCode
        JPanel panelQrCode = new JPanel();
        panelQrCode.setOpaque(false);
        panelQrCode.setLayout(new BoxLayout(panelQrCode, BoxLayout.Y_AXIS));
        panelQrCode.add(Box.createVerticalGlue());
        panelQrCode.add(lbDesc);
        panelQrCode.add(Box.createVerticalStrut(2));
        // This is the cached label, so a later setQrCode changes what is already on screen without
        // rebuilding the layout.
        panelQrCode.add(getLblQrCode());
        panelQrCode.add(Box.createVerticalStrut(2));
        panelQrCode.add(Box.createVerticalGlue());

        return panelQrCode;
    }

    private JLabel getLblQrCode() {
        if (lblQrCode == null) {
            lblQrCode = new JLabel();
            lblQrCode.setAlignmentX(Component.CENTER_ALIGNMENT);
        }
        return lblQrCode;
    }

    public void setQrCode(String qrCode) throws UniTefException {
        // Each call replaces the previous icon; any UniTefException from generating the image
        // propagates and leaves the old icon in place.
        getLblQrCode().setIcon(new ImageIcon(TefQrCode.getQrCode(qrCode, 300)));
    }
}
