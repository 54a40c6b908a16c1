/*
 * Read-only form for a gift voucher that shows its value, the person who receives it and an email
 * address. The getters are public, so code outside the class fills the fields. Each field is
 * created once and reused.
 */
package Sistema.View;

import Sistema.Componentes.Densidade;
import Sistema.Componentes.FormPanel;
import Sistema.Componentes.NumericInput;
import Sistema.Componentes.TextInput;
import Sistema.Control.Selfcheckout.Gourmet.Pojo.ComboContexto;
import Sistema.Model.DadosCliente;

public class ValePresenteConfirmacaoView extends FormPanel {

    private NumericInput txtValor;
    private TextInput txtPresenteado;
    private TextInput txtEmail;

    public ValePresenteConfirmacaoView() {
        super(ComboContexto.decodeXorString(""), Densidade.BAIXA);
        // The value field is added with an empty label text. The other two are added with a third
        // argument of true.
        addComponent(getTxtValor(), "");
        addComponent(getTxtPresenteado(), DadosCliente.unscrambleText(""), true);   
        addComponent(getTxtEmail(), ComboContexto.decodeXorString(""), true);
    }

    public NumericInput getTxtValor() {
        if (txtValor == null) {
            txtValor = new NumericInput("", 1);
            // The value field cannot take focus, while the two text fields are disabled. Either
            // way the user cannot edit them.
            txtValor.setFocusable(false);
            txtValor.setColumns(10);
        }
        return txtValor;
    }

    public TextInput getTxtPresenteado() {
        if (txtPresenteado == null) {
            // The text fields are created with sizes of 40 and 256.
            txtPresenteado = new TextInput(40, false);
            txtPresenteado.setEnabled(false);
        }
        return txtPresenteado;
    }
    
    public TextInput getTxtEmail() {
        if (txtEmail == null) {
            txtEmail = new TextInput(256, false);
            txtEmail.setEnabled(false);
        }
        return txtEmail;
    }

}
