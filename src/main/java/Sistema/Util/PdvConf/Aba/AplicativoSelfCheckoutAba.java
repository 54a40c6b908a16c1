/*
 * Builds a configuration panel for a self-checkout app as a tabbed pane with three tabs. The first
 * tab stacks a general form of checkboxes and a key-name text field, a login form and a
 * payment-method form. The second tab holds a BalancaConferenciaAba, and the third holds a
 * signal-post form with a brand enum combo, a serial-port combo and a number field. Each component
 * is created on the first call to its getter and cached in a field. The instance placed in the
 * layout is therefore the same one that callers get back when they read or load values. The
 * constructor builds the whole tree through getAbas, so every cached field is set once
 * construction ends.
 */
package Sistema.Util.PdvConf.Aba;

import Sistema.Componentes.FormUtility;
import Sistema.Model.DadosCliente;

import br.telnerio.commons.core.periferico.MarcaPosteSinalizador;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPasswordField;
import br.telnerio.desktop.UnicoTabbedPane;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldUsuario;

import javax.swing.DefaultComboBoxModel;

/**
 * Panel whose public getters expose each input so outside code can read and fill the settings; it
 * holds no values of its own beyond the components.
 */
public class AplicativoSelfCheckoutAba extends UnicoFormPanel {

    private UnicoTabbedPane abas;
    private UnicoCheckBox chkHabilitar, chkExibirTelaInicial,
            chkIncluirComanda, chkUtilizarApenasComanda, chkFLV,
            chkIdentificacao, chkDigitarCodigo;
    private UnicoTextField txtNomeTeclaConsulta;
    private UnicoPromptTextFieldUsuario textUsuario;
    private UnicoPasswordField textSenha;
    private UnicoCheckBox chkCartaoCredito, chkCartaoDebito, chkCarteiraDigital, chkPix;
    private UnicoEnumComboBox<MarcaPosteSinalizador> comboMarcaPoste;
    private UnicoComboBox comboPortaSerialPoste;
    private UnicoNumberField textTempoSirene;
    private BalancaConferenciaAba balancaConferencia;
    /**
     * Fixed list of nine entries that becomes the model of the serial-port combo, so a selected
     * index maps directly to a position in this array.
     */
    private final String[] seriais = {
        DadosCliente.unscrambleText(""),
        FormUtility.decodeText(""),
        DadosCliente.unscrambleText(""),
        FormUtility.decodeText(""),
        DadosCliente.unscrambleText(""),
        FormUtility.decodeText(""),
        DadosCliente.unscrambleText(""),
        FormUtility.decodeText(""),
        DadosCliente.unscrambleText("")
    };

    public AplicativoSelfCheckoutAba() {
        // Calling getAbas here forces every lazy getter to run during construction; code that runs
        // later can call any getter without creating a second instance.
        add(FormUtility.decodeText( ""), getAbas(), false);
    }

    private UnicoFormPanel getAbaGeral() {
        UnicoFormPanel panel = new UnicoFormPanel();
        // The three forms are stacked in this order inside the first tab; each is built once,
        // because getAbaGeral is reached only through getAbas, which caches its result.
        panel.add(DadosCliente.unscrambleText(""), getFormGeral(), true);
        panel.add(FormUtility.decodeText( ""), getFormLogin(), true);
        panel.add(DadosCliente.unscrambleText(""), getFormPagamento(), true);
        return panel;
    }

    /**
     * Creates a new form on every call but reuses the cached components, so it is called only
     * once, from getAbaGeral.
     */
    private UnicoForm getFormGeral() {
        UnicoForm form = new UnicoForm(FormUtility.decodeText( ""));
        form.addFormComponente(DadosCliente.unscrambleText( ""), null, getChkHabilitar(), 60, true);
        form.addFormComponente(FormUtility.decodeText( ""), null, getChkExibirTelaInicial(), 60, true);
        form.addFormComponente(DadosCliente.unscrambleText( ""), null, getChkIdentificacao(), 60, true);
        form.addFormComponente(FormUtility.decodeText( ""), null, getChkIncluirComanda(), 60, true);
        form.addFormComponente(DadosCliente.unscrambleText( ""), null, getChkUtilizarApenasComanda(), 60, true);
        form.addFormComponente(FormUtility.decodeText( ""), null, getChkDigitarCodigo(), 60, true);
        form.addFormComponente(DadosCliente.unscrambleText( ""), null, getChkFLV(), 60, true);
        // This row is the only one in the form with a second text argument and a narrower width of
        // 50 instead of 60.
        form.addFormComponente(FormUtility.decodeText( ""), DadosCliente.unscrambleText(""), getTxtNomeTeclaConsulta(), 50, true);
        return form;
    }

    private UnicoForm getFormLogin() {
        UnicoForm form = new UnicoForm(FormUtility.decodeText( ""));
        form.addFormComponente(DadosCliente.unscrambleText( ""), FormUtility.decodeText( ""), getTextUsuario(), 20, false);
        // The user prompt field's display component is added as its own row, so the field and its
        // display come from the same cached getTextUsuario instance.
        form.addFormComponente(DadosCliente.unscrambleText( ""), null, getTextUsuario().getTextDisplay(), 40, false, true);
        form.addFormComponente(FormUtility.decodeText( ""), DadosCliente.unscrambleText( ""), getTextSenha(), 20, false);
        return form;
    }

    private UnicoForm getFormPagamento() {
        UnicoForm form = new UnicoForm(FormUtility.decodeText( ""));
        form.addFormComponente(DadosCliente.unscrambleText( ""), null, getChkCartaoCredito(), 60, true);
        form.addFormComponente(FormUtility.decodeText( ""), null, getChkCartaoDebito(), 60, true);
        form.addFormComponente(DadosCliente.unscrambleText( ""), null, getChkPix(), 60, true);
        form.addFormComponente(FormUtility.decodeText( ""), null, getChkCarteiraDigital(), 60, true);
        return form;
    }

    /**
     * This form is built without a title, unlike the other three, and becomes the third tab
     * directly rather than being wrapped in a panel.
     */
    private UnicoForm getFormPosteSinalizador() {
        UnicoForm form = new UnicoForm();
        form.addFormComponente(DadosCliente.unscrambleText( ""), FormUtility.decodeText( ""), getComboMarcaPoste(), 30, false, true);
        form.addFormComponente(DadosCliente.unscrambleText( ""), FormUtility.decodeText( ""), getComboPortaSerialPoste(), 13, false, true);
        form.addFormComponente(DadosCliente.unscrambleText( ""), FormUtility.decodeText( ""), getTextTempoSirene(), 13, true);
        return form;
    }

    /**
     * Lazy getter: the first call creates the checkbox, and later calls return that same instance;
     * the getters below follow the same pattern.
     */
    public UnicoCheckBox getChkHabilitar() {
        if (chkHabilitar == null) {
            chkHabilitar = new UnicoCheckBox(DadosCliente.unscrambleText(""), "");
        }
        return chkHabilitar;
    }

    public UnicoCheckBox getChkExibirTelaInicial() {
        if (chkExibirTelaInicial == null) {
            chkExibirTelaInicial = new UnicoCheckBox(FormUtility.decodeText(""), "");
        }
        return chkExibirTelaInicial;
    }

    public UnicoCheckBox getChkIncluirComanda() {
        if (chkIncluirComanda == null) {
            chkIncluirComanda = new UnicoCheckBox(DadosCliente.unscrambleText(""), "");
        }
        return chkIncluirComanda;
    }

    public UnicoCheckBox getChkUtilizarApenasComanda() {
        if (chkUtilizarApenasComanda == null) {
            chkUtilizarApenasComanda = new UnicoCheckBox(FormUtility.decodeText(""), "");
        }
        return chkUtilizarApenasComanda;
    }

    public UnicoCheckBox getChkFLV() {
        if (chkFLV == null) {
            chkFLV = new UnicoCheckBox(DadosCliente.unscrambleText(""), "");
        }
        return chkFLV;
    }

    public UnicoCheckBox getChkIdentificacao() {
        if (chkIdentificacao == null) {
            chkIdentificacao = new UnicoCheckBox(FormUtility.decodeText(""), "");
        }
        return chkIdentificacao;
    }

    public UnicoCheckBox getChkDigitarCodigo() {
        if (chkDigitarCodigo == null) {
            chkDigitarCodigo = new UnicoCheckBox(DadosCliente.unscrambleText(""), "");
        }
        return chkDigitarCodigo;
    }

    public UnicoPromptTextFieldUsuario getTextUsuario() {
        if (textUsuario == null) {
            textUsuario = new UnicoPromptTextFieldUsuario();
        }
        return textUsuario;
    }

    public UnicoPasswordField getTextSenha() {
        if (textSenha == null) {
            // Password field created with a size argument of 50.
            textSenha = new UnicoPasswordField(50, "");
        }
        return textSenha;
    }

    public UnicoCheckBox getChkCartaoCredito() {
        if (chkCartaoCredito == null) {
            chkCartaoCredito = new UnicoCheckBox(FormUtility.decodeText(""), "");
        }
        return chkCartaoCredito;
    }

    public UnicoCheckBox getChkCartaoDebito() {
        if (chkCartaoDebito == null) {
            chkCartaoDebito = new UnicoCheckBox(DadosCliente.unscrambleText(""), "");
        }
        return chkCartaoDebito;
    }

    public UnicoCheckBox getChkCarteiraDigital() {
        if (chkCarteiraDigital == null) {
            chkCarteiraDigital = new UnicoCheckBox(FormUtility.decodeText(""), "");
        }
        return chkCarteiraDigital;
    }

    public UnicoCheckBox getChkPix() {
        if (chkPix == null) {
            chkPix = new UnicoCheckBox(DadosCliente.unscrambleText(""), "");
        }
        return chkPix;
    }

    /**
     * The balance tab is a separate panel class, cached like the other components and added as the
     * second tab.
     */
    public BalancaConferenciaAba getBalancaConferencia() {
        if (balancaConferencia == null) {
            balancaConferencia = new BalancaConferenciaAba();
        }
        return balancaConferencia;
    }

    public UnicoEnumComboBox<MarcaPosteSinalizador> getComboMarcaPoste() {
        if (comboMarcaPoste == null) {
            // The combo lists the constants of the MarcaPosteSinalizador enum, so its choices
            // follow that enum's values.
            comboMarcaPoste = new UnicoEnumComboBox<MarcaPosteSinalizador>(MarcaPosteSinalizador.class, FormUtility.decodeText(""));
        }
        return comboMarcaPoste;
    }

    public UnicoComboBox getComboPortaSerialPoste() {
        if (comboPortaSerialPoste == null) {
            // The model is set only on first creation, so the combo's items are the seriais
            // entries in array order.
            comboPortaSerialPoste = new UnicoComboBox("");
            comboPortaSerialPoste.setModel(new DefaultComboBoxModel<>(seriais));
        }
        return comboPortaSerialPoste;
    }

    public UnicoNumberField getTextTempoSirene() {
        if (textTempoSirene == null) {
            // Number field for the siren time, created with two text arguments and cached like the
            // other inputs.
            textTempoSirene = new UnicoNumberField(DadosCliente.unscrambleText(""), FormUtility.decodeText(""));
        }
        return textTempoSirene;
    }

    /**
     * Tab order is fixed here, with the general tab at index 0, the balance tab at index 1 and the
     * signal-post tab at index 2; the guard keeps the tabs from being added twice if this getter
     * is called again.
     */
    public UnicoTabbedPane getAbas() {
        if (abas == null) {
            abas = new UnicoTabbedPane();
            abas.add(DadosCliente.unscrambleText(""), getAbaGeral());
            abas.add(FormUtility.decodeText(""), getBalancaConferencia());
            abas.add(DadosCliente.unscrambleText(""), getFormPosteSinalizador());
        }
        return abas;
    }

    public UnicoTextField getTxtNomeTeclaConsulta() {
        if (txtNomeTeclaConsulta == null) {
            // Text field created with a size argument of 64.
            txtNomeTeclaConsulta = new UnicoTextField( 64,"");
        }
        return txtNomeTeclaConsulta;
    }
}
