/*
 * Modal dialog that shows the name, points and balance of a UsuarioCresceVendas in read-only
 * fields, with one button that closes it. The caller passes a user to setUsuario, which fills the
 * fields and then makes the dialog visible.
 */
package Sistema.View;

import Sistema.Componentes.Button;
import Sistema.Componentes.Densidade;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.FormPanel;
import Sistema.Componentes.NumericInput;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.TextInput;
import Sistema.Model.CMC7;
import Sistema.Sql.ConexaoEvdeMex;

import br.telnerio.commons.core.integracaocrescevendas.model.request.UsuarioCresceVendas;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

public class UsuarioCresceVendasView extends Dialog {

    private TextInput txtNome;
    private NumericInput txtPontos;
    private NumericInput txtSaldo;
    private Button btnOk;

    public UsuarioCresceVendasView() {
        super(getPC().getFrame(), CMC7.decodeString(""));
        initComponents();
    }

    protected void initComponents() {
        // Modal, so the setVisible(true) call in setUsuario blocks the caller until the button
        // closes the dialog.
        setModal(true);
        getContentPane().setLayout(new BorderLayout(5, 5));
        getContentPane().add(getFormPanel(), ConexaoEvdeMex.unmaskAlternatingXor(""));
        getContentPane().add(getPanelBotoes(), CMC7.decodeString(""));
        // Packs after both panels are added, so the size fits the form and the button row, and the
        // dialog is then centred on screen.
        pack();
        setLocationRelativeTo(null);
    }

    private FormPanel getFormPanel() {
        // A new form panel is built on each call, unlike the fields, which are each created once
        // and then reused.
        FormPanel formPanel = new FormPanel("", Densidade.BAIXA);
        formPanel.addComponent(getTxtNome(), ConexaoEvdeMex.unmaskAlternatingXor(""));
        formPanel.addComponent(getTxtPontos(), CMC7.decodeString(""));
        formPanel.addComponent(getTxtSaldo(), ConexaoEvdeMex.unmaskAlternatingXor(""));
        return formPanel;
    }

    private RoundedPanel getPanelBotoes() {
        RoundedPanel panelBotoes = new RoundedPanel();
        panelBotoes.setLayout(new FlowLayout(FlowLayout.RIGHT));
        panelBotoes.add(getBtnOk());
        return panelBotoes;
    }

    private TextInput getTxtNome() {
        if (txtNome == null) {
            txtNome = new TextInput(100);
            txtNome.setColumns(30);
            // None of the fields can take focus, so the user can only read them. The focus goes to
            // the button instead.
            txtNome.setFocusable(false);
        }
        return txtNome;
    }

    private NumericInput getTxtPontos() {
        if (txtPontos == null) {
            txtPontos = new NumericInput("", 0);
            txtPontos.setColumns(10);
            txtPontos.setFocusable(false);
        }
        return txtPontos;
    }

    private NumericInput getTxtSaldo() {
        if (txtSaldo == null) {
            txtSaldo = new NumericInput("", 0);
            txtSaldo.setColumns(10);
            txtSaldo.setFocusable(false);
        }
        return txtSaldo;
    }

    private Button getBtnOk() {
        if (btnOk == null) {
            btnOk = new Button("");
            btnOk.addActionListener((ActionEvent evento) -> {
                // Closing is the only action. No data is read back from the fields.
                dispose();
            });
        }
        return btnOk;
    }

    /**
     * Fills the fields first and then shows the dialog. Because the dialog is modal, this call
     * returns only after it is closed.
     */
    public void setUsuario(UsuarioCresceVendas usuario) {
        getTxtNome().setText(usuario.getName());
        getTxtPontos().setValor(usuario.getTotalPoints());
        getTxtSaldo().setValor(usuario.getTotalBalance());
        setVisible(true);
    }
}
