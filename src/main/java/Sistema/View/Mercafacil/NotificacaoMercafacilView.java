/*
 * Shows an informational dialog with a message and, when a QR code payload is given, a rendered QR
 * code image; a single OK button closes it. The constructor stores both values before calling
 * initComponents, because the lazy getters read msg and qrCode when they build the text area and
 * the QR label. initComponents places the central panel above the button row, packs the window,
 * centres it on the main frame and shows it. The dialog returns no result to its caller.
 */
package Sistema.View.Mercafacil;

import Sistema.Componentes.Button;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.Label;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.TextAreaDisplay;
import Sistema.Periferico.LeitorCMC7.LeitorCMC7Factory;
import Sistema.RN.CateriraDigital.ParametrosCarteiraDigital;
import Sistema.Util.FontePdv;
import Sistema.Util.UIUtil;

import br.telnerio.commons.core.periferico.impressoraNaoFiscal.BarCodeUtil;
import br.telnerio.commons.core.util.Util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.ImageIcon;

public class NotificacaoMercafacilView extends Dialog{

    private TextAreaDisplay textArea;
    private Button botaoOk;
    private Label labelQrCode;

    private String msg;
    private String qrCode;

    /**
     * @wbp.parser.constructor
     */
    public NotificacaoMercafacilView(String message, String qrCode) {
        super(LeitorCMC7Factory.decodeString(""));
        this.msg = message;
        this.qrCode = qrCode;
        initComponents();
    }

    private void initComponents() {
        setLayout(new BorderLayout(5, 5));

        add(getPanelCentral(), ParametrosCarteiraDigital.decodeObfuscatedString(""));
        add(getPanelBotoes(), LeitorCMC7Factory.decodeString(""));

        UIUtil.setCorRotulos(this);
        pack();
        setLocationRelativeTo(getPC().getFrame());
        setVisible(true);
    }

    private RoundedPanel getPanelCentral() {
        RoundedPanel panel = new RoundedPanel();
        panel.setLayout(new BorderLayout());
        panel.add(getTextArea(), ParametrosCarteiraDigital.decodeObfuscatedString(""));

        // A null or empty qrCode skips the QR panel entirely, so getLabelQrCode and BarCodeUtil
        // are never called and the dialog shows only the text.
        if (!Util.stringNullOrEmpty(qrCode)){
            var panelQrCode = new RoundedPanel(false);
            panelQrCode.setLayout(new FlowLayout(FlowLayout.CENTER));
            panelQrCode.add(getLabelQrCode());
            panel.add(panelQrCode, LeitorCMC7Factory.decodeString(""));
        }

        return panel;
    }

    private RoundedPanel getPanelBotoes() {
        var panel = new RoundedPanel();
        panel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        panel.add(getBotaoOk());

        return panel;
    }

    private TextAreaDisplay getTextArea() {

        if (this.textArea == null) {
            this.textArea = new TextAreaDisplay();
            this.textArea.setText(msg);
            this.textArea.setRows(5);
            // Fifty columns with word wrap set the packed width of the dialog, wider than the area
            // in the input dialog.
            this.textArea.setColumns(50);
            this.textArea.setFocusable(false);
            this.textArea.setFont(FontePdv.derivar(Font.BOLD, 17));
            this.textArea.setLineWrap(true);
            this.textArea.setWrapStyleWord(true);
            this.textArea.setOpaque(false);
        }

        return this.textArea;
    }

    private Button getBotaoOk() {
        if (this.botaoOk == null) {
            this.botaoOk = new Button(ParametrosCarteiraDigital.decodeObfuscatedString(""));
            // OK only disposes the window; nothing is recorded for the caller.
            this.botaoOk.addActionListener((e) -> {
                dispose();
            });
        }

        return this.botaoOk;
    }

    private Label getLabelQrCode() {
        if (this.labelQrCode == null) {
            this.labelQrCode = new Label();
            // The QR image is generated once from the stored payload at size 200 and kept in the
            // label for later calls.
            this.labelQrCode.setIcon(new ImageIcon(BarCodeUtil.getQrCode(qrCode, 200, true)));
        }

        return this.labelQrCode;
    }

}
