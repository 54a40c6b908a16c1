/*
 * Keeps the biometric record it is given and shows one label inside a form panel as the dialog
 * content. The panel and label are built lazily on the first request. The record is only stored
 * and returned by getRegistroBiometria; nothing here changes it.
 */
package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.domain.pojo.RegistroBiometria;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoFormPanel;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import static unnamed.XorStringDecoderA.decryptWithFixedKey;

/**
 * Janela de captura de uma digital para o registro de biometria.
 */
public class BiometriaView<E extends RegistroBiometria> extends UnicoDialog {

    public static final long serialVersionUID = 1L;
    private final E registroBiometria;
    private UnicoFormPanel formDados;
    private JLabel lblDigital;

    public BiometriaView(E registroBiometria) {
        super(UnicoSistema.getTituloSistema());
        this.registroBiometria = registroBiometria;
        // With DISPOSE_ON_CLOSE, closing the dialog releases it instead of only hiding it.
        this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    }

    @Override
    protected JPanel criarContentPanel() {
        return getFormDados();
    }

    private UnicoFormPanel getFormDados() {
        if (formDados == null) {
            formDados = new UnicoFormPanel();
            formDados.add(decryptWithFixedKey(""), getLblDigital(), true);
        }
        return formDados;
    }

    private JLabel getLblDigital() {
        if (lblDigital == null) {
            // imagem em branco até a leitura da digital
            lblDigital = new JLabel(new ImageIcon(new BufferedImage(160, 200, BufferedImage.TYPE_INT_ARGB)), SwingConstants.CENTER);
            // The preferred size is 20 pixels larger than the image on each axis (180 by 220),
            // which leaves a margin around the centred image.
            lblDigital.setPreferredSize(new Dimension(180, 220));
            lblDigital.setToolTipText(decryptWithFixedKey(""));
        }
        return lblDigital;
    }

    public E getRegistroBiometria() {
        return registroBiometria;
    }
}
