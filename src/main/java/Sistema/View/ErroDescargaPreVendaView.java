/*
 * Shows a given message in a read-only, scrollable text area inside an 800 by 500 dialog, with a
 * button panel whose single button only disposes the dialog. The text area is built lazily by its
 * getter, so the constructor's first call creates and configures it before the message is set.
 */
package Sistema.View;

import Sistema.Componentes.Button;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.TextAreaInput;
import Sistema.RN.RegistroExtratoFechamentoPdv;
import Sistema.Util.FontePdv;
import Sistema.Util.Log;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JScrollPane;

public class ErroDescargaPreVendaView extends Dialog {

    private TextAreaInput textArea;

    public ErroDescargaPreVendaView(String message) {
        super(Log.decodeText(""));
        getTextArea().setText(message);

        getContentPane().setLayout(new BorderLayout(5, 5));
        getContentPane().add(new JScrollPane(getTextArea()), RegistroExtratoFechamentoPdv.unscrambleString(""));
        getContentPane().add(getPanelBotao(), Log.decodeText(""));

        setSize(800, 500);
        // Passing null centers the dialog on the screen rather than over a parent window.
        setLocationRelativeTo(null);
    }

    private RoundedPanel getPanelBotao() {
        Button ok;
        (ok = new Button("")).addActionListener(e -> {
            dispose();
        });

        RoundedPanel pBotao = new RoundedPanel();
        pBotao.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));
        pBotao.add(ok);

        return pBotao;
    }

    public TextAreaInput getTextArea() {
        if (textArea == null) {
            textArea = new TextAreaInput();
            textArea.setEditable(false);
            textArea.setFont(FontePdv.NORMAL_14);
        }
        return textArea;
    }
}
