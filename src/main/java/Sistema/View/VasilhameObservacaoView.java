/*
 * Dialog where the user types a note in a wrapping text area and then confirms or cancels. After
 * the dialog closes, the caller checks isOk and, if it is true, reads the text through
 * getObservacao. OK refuses blank text and leaves the dialog open. Cancel closes it with ok still
 * false.
 */
package Sistema.View;

import Sistema.Componentes.Button;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.Scroll;
import Sistema.Componentes.TextAreaInput;
import Sistema.Model.ComponenteFichaTecnica;
import Sistema.Util.FontePdv;
import Sistema.WS.VersaoPafEcfAutorizadaResponse;

import br.telnerio.commons.core.util.Util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.JPanel;

public class VasilhameObservacaoView extends Dialog {

    private TextAreaInput txtObservacao;

    private Button btnOk;

    private Button btnCancelar;

    /**
     * Becomes true only when OK is pressed with text present, so closing any other way leaves it
     * false.
     */
    private boolean ok;

    public VasilhameObservacaoView() {
        super(VersaoPafEcfAutorizadaResponse.decodeXorString(""));

        setLayout(new BorderLayout());
        add(new Scroll(getTxtObservacao()), ComponenteFichaTecnica.decodeXorString(""));
        add(getPanelBotoes(), VersaoPafEcfAutorizadaResponse.decodeXorString(""));

        pack();
        setLocationRelativeTo(null);
    }

    private TextAreaInput getTxtObservacao() {
        if (txtObservacao == null) {
            txtObservacao = new TextAreaInput(256);

            // The fixed preferred size of 600 by 200 sets how big the scroll area is when pack
            // runs.
            txtObservacao.setPreferredSize(new Dimension(600, 200));
            txtObservacao.setFont(FontePdv.derivar(Font.PLAIN, 22.0F));

            // Wraps lines at word boundaries, so the text grows downward instead of scrolling
            // sideways.
            txtObservacao.setWrapStyleWord(true);
            txtObservacao.setLineWrap(true);
        }

        return txtObservacao;
    }

    private Button getBtnOk() {
        if (btnOk == null) {
            btnOk = new Button("");
            btnOk.addActionListener((ActionEvent evento) -> {
                // A null or empty note shows a message and returns early, so the dialog stays open
                // and ok stays false.
                if (Util.stringNullOrEmpty(getTxtObservacao().getText())) {
                    getPC().exibeMensagem(VersaoPafEcfAutorizadaResponse.decodeXorString(""), ComponenteFichaTecnica.decodeXorString(""));
                    return;
                }

                // The flag is set before dispose, so a caller that waits for the dialog to close
                // sees true.
                ok = true;
                dispose();
            });
        }
        return btnOk;
    }

    private Button getBtnCancelar() {
        if (btnCancelar == null) {
            btnCancelar = new Button(ComponenteFichaTecnica.decodeXorString(""));
            btnCancelar.addActionListener((ActionEvent evento) -> {
                // Closes without setting ok. Any text that was typed stays in the field but is
                // reported as cancelled.
                dispose();
            });
        }
        return btnCancelar;
    }

    private JPanel getPanelBotoes() {
        JPanel panelBotoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panelBotoes.add(getBtnOk());
        panelBotoes.add(getBtnCancelar());

        return panelBotoes;
    }

    public boolean isOk() {
        return ok;
    }

    public String getObservacao() {
        // Returns the text even when the dialog was cancelled, so callers should check isOk first.
        return getTxtObservacao().getText();
    }
}
