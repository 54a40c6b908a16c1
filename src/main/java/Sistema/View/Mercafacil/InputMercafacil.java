/*
 * Shows a dialog that displays a message and asks for one line of text, with OK and cancel
 * buttons. The constructor puts the message into the lazily built text area. initComponents then
 * lays out the message-and-input panel over the button row, packs the window, centres it on the
 * main frame and shows it. OK accepts only a non-empty entry: it sets the ok flag and disposes,
 * while cancel disposes and leaves ok false. Callers read isOk and getInput afterwards to learn
 * whether and what the operator typed.
 */
package Sistema.View.Mercafacil;

import Sistema.Componentes.Button;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.TextAreaDisplay;
import Sistema.Componentes.TextInput;
import Sistema.Model.OperacaoParaRecuperar;
import Sistema.RN.GeraDanfeMei;
import Sistema.Util.FontePdv;
import Sistema.Util.UIUtil;

import br.telnerio.commons.core.util.Util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JPanel;

public class InputMercafacil extends Dialog {

    private Button botaoOk;
    private Button botaoCancelar;
    private TextAreaDisplay textArea;
    private TextInput textInput;
    private boolean ok;

    /**
     * @wbp.parser.constructor
     */
    public InputMercafacil(String message) {
        super("");
        // getTextArea creates the area on its first call, so the message can be set before
        // initComponents places it in the layout; the later call inside getPanelTextAreInput
        // returns this same instance.
        getTextArea().setText(message);
        initComponents();
    }

    private void initComponents() {
        setLayout(new BorderLayout(5, 5));

        add(getPanelTextAreInput(), OperacaoParaRecuperar.xorDecode(""));
        add(getPanelBotoes(), GeraDanfeMei.decodeXorString(""));

        UIUtil.setCorRotulos(this);
        // pack has to run before setLocationRelativeTo so the final size is known when the window
        // is centred on the frame.
        pack();
        setLocationRelativeTo(getPC().getFrame());
        setVisible(true);
    }

    /**
     * Stacks the read-only message above a panel that holds the input field, both inside one
     * BorderLayout panel.
     */
    private JPanel getPanelTextAreInput() {
        var panelInput = new RoundedPanel();
        panelInput.add(getTextInput());

        var panel = new RoundedPanel();
        panel.setLayout(new BorderLayout());
        panel.add(getTextArea(), OperacaoParaRecuperar.xorDecode(""));
        panel.add(panelInput, GeraDanfeMei.decodeXorString(""));

        return panel;
    }

    private JPanel getPanelBotoes() {
        var panel = (JPanel) new RoundedPanel();
        panel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        panel.add(getBotaoOk());
        panel.add(getBotaoCancelar());

        return panel;
    }

    private TextAreaDisplay getTextArea() {

        // The area is display-only: it is not focusable, so keystrokes go to the text field, and
        // word wrap keeps long messages within 30 columns.
        if (this.textArea == null) {
            this.textArea = new TextAreaDisplay();
            this.textArea.setRows(5);
            this.textArea.setColumns(30);
            this.textArea.setFocusable(false);
            this.textArea.setFont(FontePdv.derivar(Font.BOLD, 17));
            this.textArea.setLineWrap(true);
            this.textArea.setWrapStyleWord(true);
            this.textArea.setOpaque(false);
        }

        return this.textArea;
    }

    private TextInput getTextInput() {
        if (this.textInput == null) {
            this.textInput = new TextInput(100);
            // A fixed preferred size of 300 by 60 keeps the field readable with the 24-point bold
            // font whatever its content.
            this.textInput.setPreferredSize(new Dimension(300,60));
            this.textInput.setFont(FontePdv.NEGRITO_24);
            this.textInput.setOpaque(true);
        }

        return this.textInput;
    }

    private Button getBotaoCancelar() {
        if (this.botaoCancelar == null) {
            this.botaoCancelar = new Button(OperacaoParaRecuperar.xorDecode(""));
            // Cancel only closes the window; ok stays false, so isOk reports the dialog as
            // abandoned.
            this.botaoCancelar.addActionListener((e) -> {
                dispose();
            });
        }

        return this.botaoCancelar;
    }

    private Button getBotaoOk() {
        if (this.botaoOk == null) {
            this.botaoOk = new Button(GeraDanfeMei.decodeXorString(""));
            this.botaoOk.addActionListener((e) -> {
                acaoOk();
            });
        }

        return this.botaoOk;
    }

    /**
     * Null or empty text shows a message and returns focus to the field so the operator can type
     * again; only non-empty input sets ok and closes the dialog.
     */
    private void acaoOk(){
        if (Util.stringNullOrEmpty(getInput())){
            getPC().exibeMensagem(OperacaoParaRecuperar.xorDecode(""), GeraDanfeMei.decodeXorString(""));
            getTextInput().requestFocus();
            return;
        }


        ok = true;
        dispose();
    }

    /**
     * Reads the field directly, so after cancel it still returns whatever was typed; check isOk
     * first.
     */
    public String getInput () {
        return getTextInput().getText();
    }

    public boolean isOk() {
        return ok;
    }
}
