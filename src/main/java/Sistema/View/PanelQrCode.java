/*
 * Shows a payment QR code between a heading line and a line with the formatted payment value, all
 * centred in a vertical box. It accepts either a ready-made image or the QR text. When given text,
 * construirPanelPrincipal renders the image with BarCodeUtil on the first build and keeps it in
 * imgQrCode, so later builds reuse it.
 */
package Sistema.View;

import Sistema.Componentes.Label;
import Sistema.Componentes.RoundedPanel;
import Sistema.RN.ValidaConfiguracoes;
import Sistema.Util.FontePdv;
import Sistema.WS.VersaoPafEcfAutorizadaResponse;

import br.telnerio.commons.core.periferico.impressoraNaoFiscal.BarCodeUtil;
import br.telnerio.commons.core.util.Util;

import java.awt.BorderLayout;
import java.math.BigDecimal;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Exibe uma imagem qrcode com o valor do pagamento
 */
public class PanelQrCode extends RoundedPanel implements DisplayConsumidor {

    private String qrCode;
    private final BigDecimal valor;
    private ImageIcon imgQrCode;

    public PanelQrCode(ImageIcon imgQrCode, BigDecimal valor){
        this.valor = valor;
        this.imgQrCode = imgQrCode;
        initComponents();
    }

    public PanelQrCode(String qrCode, BigDecimal valor){
        this.qrCode = qrCode;
        this.valor = valor;
        initComponents();
    }

    private void initComponents() {
        setLayout(new BorderLayout());
        add(construirPanelPrincipal(), ValidaConfiguracoes.decodifica(""));
    }

    @Override
    public JPanel construirPanelPrincipal() {
        Label labelMensagem1 = new Label(VersaoPafEcfAutorizadaResponse.decodifica(""));
        labelMensagem1.setFont(FontePdv.NEGRITO_28);
        labelMensagem1.setAlignmentX(0.5f);
        labelMensagem1.setBorder(BorderFactory.createEmptyBorder(0, 0, 20, 0));

        // The value is formatted by Util.formataNumero with a pattern string and is preceded by a
        // fixed string.
        Label labelMensagem2 = new Label(ValidaConfiguracoes.decodifica("") + Util.formataNumero(valor, VersaoPafEcfAutorizadaResponse.decodifica("")));
        labelMensagem2.setFont(FontePdv.NEGRITO_36);
        labelMensagem2.setAlignmentX(0.5f);
        labelMensagem2.setBorder(BorderFactory.createEmptyBorder(15, 0, 0, 0));

        // Only the text constructor leaves imgQrCode null, so only that path generates an image,
        // and the result is cached in the field.
        if(imgQrCode == null) {
            imgQrCode = new ImageIcon(BarCodeUtil.getQrCode(qrCode, 500, true));
        }
        JLabel labelQrCode = new JLabel(imgQrCode);
        labelQrCode.setAlignmentX(0.5f);

        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        // Glue above and below keeps the heading, QR image and value line vertically centred.
        panel.add(Box.createVerticalGlue());
        panel.add(labelMensagem1);
        panel.add(labelQrCode);
        panel.add(labelMensagem2);
        panel.add(Box.createVerticalGlue());

        return panel;
    }
}
