/*
 * Builds a settings panel of identification options: the constructor adds two sections to the
 * inherited UnicoFormPanel, one from getFormGeral and one from getFormConsumidor. Each control
 * lives in a private field that stays null until its public getter first runs; that getter then
 * builds the control and stores it, and later calls return the same instance. The form builders
 * fetch controls through those getters, so the widget placed on screen is the object outside
 * callers receive, and reading or setting a value through a getter acts on what the user sees. Two
 * controls start disabled, and labels and combo entries come from XorStringDecoderA.decode calls.
 */
package evdemex.view.pdvconf.global.aplicativo;

import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import javax.swing.DefaultComboBoxModel;

import unnamed.XorStringDecoderA;

public class AplicativoIdentificacaoPanelGlobal extends UnicoFormPanel {
    /**
     * Cached controls: each stays null until its getter builds it, and the getter's null check
     * stops a second call from replacing an instance already placed in a form.
     */
    private UnicoComboBox cmbIdentificaInicioVenda;    
    private UnicoCheckBox chkIdentificaVendedor;
    private UnicoCheckBox chkIdentificaPauta;
    private UnicoCheckBox chkIdentificaCliente;
    private UnicoCheckBox chkIdentificaClienteComanda;
    private UnicoCheckBox chkExibeLimiteCredito;
    private UnicoCheckBox chkIdentificaCPFConsumidor;
    private UnicoCheckBox chkIdentificaNomeConsumidor;
    private UnicoCheckBox chkIdentificaEnderecoConsumidor;
    private UnicoCheckBox chkIdentificaConsumidorDAV;
    private UnicoCheckBox chkIdentificaCPFConsumidorComanda;
    private UnicoCheckBox chkIdentificaNomeConsumidorComanda;
    private UnicoCheckBox chkForcaIdentificarVendedor;
    private UnicoCheckBox chkIdentificaClientePorCodigoOuCPFCNPJ;
    private UnicoComboBox cmbIdentificacaoDelivery;
    private UnicoTextField txtClienteDefault;
    private UnicoCheckBox chkExibeDependentes;

    /**
     * The two minimum-value fields sit in different sections: the client one in the general form,
     * the CPF one in the consumer form.
     */
    private UnicoNumberField txtValorMinimoIdentificaCliente;
    private UnicoNumberField txtValorMinimoIdentificaCpf;
    private UnicoCheckBox chkExibirInformacoesClienteDialog;
    private UnicoCheckBox chkPermitirCadastrarCliente;
    private UnicoCheckBox chkCadastroClienteSimplificado;
    private UnicoCheckBox chkPadraoDestacarClienteNoDocFiscal;

    /**
     * Sections appear in call order, general before consumer. Each builder makes a fresh
     * UnicoForm, and both are private and called only from here.
     */
    public AplicativoIdentificacaoPanelGlobal() {
        add(XorStringDecoderA.decode(""), getFormGeral(), true);

        add(XorStringDecoderA.decode(""), getFormConsumidor(), true);
    }

    
    /**
     * Rows are added top to bottom in call order, so moving a line moves its row on screen. Most
     * rows pass null as the second argument; the delivery combo and the minimum-value field pass a
     * decoded string instead.
     */
    private UnicoForm getFormGeral(){
        UnicoForm form = new UnicoForm();
        form.addFormComponente(XorStringDecoderA.decode(""), null, getCmbIdentificaInicioVenda(), 60, true);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getChkIdentificaVendedor(), 60, true);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getChkForcaIdentificarVendedor(), 60, true);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getChkIdentificaPauta(), 60, true);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getChkExibeLimiteCredito(), 60, true);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getChkExibeDependentes(), 60, true);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getChkIdentificaCliente(), 60, true);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getChkIdentificaClienteComanda(), 60, true);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getChkIdentificaClientePorCodigoOuCPFCNPJ(), 60, true);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getChkExibirInformacoesClienteDialog(), 60, true);
        // getChkIdentificacaoDelivery returns the combo box cached in cmbIdentificacaoDelivery.
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getChkIdentificacaoDelivery(), 40, true);
        // This is the only row in either form whose last argument is false. The
        // simplified-registration checkbox follows directly after it.
        form.addFormComponente(XorStringDecoderA.decode(""), null, getChkPermitirCadastrarCliente(), 30, false);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getChkCadastroClienteSimplificado(), 40, true);
        // The field placed here was created disabled, so the row cannot be edited until a caller
        // enables it through getTxtValorMinimoIdentificaCliente.
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorMinimoIdentificaCliente(), 20, true);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getChkPadraoDestacarClienteNoDocFiscal(), 60, true);
        return form;
    }
    
    
    /**
     * Unlike getFormGeral, this form's UnicoForm is constructed with a decoded string. Its rows
     * are six consumer checkboxes, then the default-client text field and the CPF minimum field.
     */
    private UnicoForm getFormConsumidor(){
        UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
        form.addFormComponente(XorStringDecoderA.decode(""), null, getChkIdentificaCPFConsumidor(), 60, true);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getChkIdentificaNomeConsumidor(), 60, true);        
        form.addFormComponente(XorStringDecoderA.decode(""), null, getChkIdentificaEnderecoConsumidor(), 60, true);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getChkIdentificaConsumidorDAV(), 60, true);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getChkIdentificaNomeConsumidorComanda(), 60, true);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getChkIdentificaCPFConsumidorComanda(), 60, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtClienteDefault(), 40, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorMinimoIdentificaCpf(), 20, true);
        return form;
    }

    /**
     * Every getter below follows this pattern: build on the first call, store in the field, and
     * return the stored instance afterwards. This one passes two decoded strings to UnicoCheckBox,
     * as do the simplified-registration and fiscal-document checkboxes. Most other checkboxes pass
     * a plain literal as the second argument.
     */
    public UnicoCheckBox getChkExibeLimiteCredito() {
        if(chkExibeLimiteCredito == null){
            chkExibeLimiteCredito = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return chkExibeLimiteCredito;
    }

    /**
     * The combo is created first and then given a new model, so the constructor argument does not
     * supply the list entries.
     */
    public UnicoComboBox getCmbIdentificaInicioVenda() {
        if(cmbIdentificaInicioVenda == null){
            cmbIdentificaInicioVenda = new UnicoComboBox("");
            // Three entries. A DefaultComboBoxModel built from a non-empty array selects its first
            // element, so a new combo shows index 0, and valid selected indexes run from 0 to 2.
            DefaultComboBoxModel<String> modelo = new DefaultComboBoxModel<>(new String[]{XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")});
            cmbIdentificaInicioVenda.setModel(modelo);
        }
        return cmbIdentificaInicioVenda;
    }

    /**
     * Placed in the general form directly before getChkForcaIdentificarVendedor's checkbox, so the
     * two vendor options appear next to each other.
     */
    public UnicoCheckBox getChkIdentificaVendedor() {
        if(chkIdentificaVendedor == null){
            chkIdentificaVendedor = new UnicoCheckBox(XorStringDecoderA.decode(""), "");            
        }
        return chkIdentificaVendedor;
    }

    public UnicoCheckBox getChkIdentificaPauta() {
        if(chkIdentificaPauta == null){
            chkIdentificaPauta = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
        }
        return chkIdentificaPauta;
    }

    public UnicoCheckBox getChkIdentificaCliente() {
        if(chkIdentificaCliente == null){
            chkIdentificaCliente = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
        }
        return chkIdentificaCliente;
    }

    public UnicoCheckBox getChkIdentificaClienteComanda() {
        if(chkIdentificaClienteComanda == null){
            chkIdentificaClienteComanda = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
        }
        return chkIdentificaClienteComanda;
    }

    
    /**
     * Appears in the general form after the two client-identification checkboxes.
     */
    public UnicoCheckBox getChkIdentificaClientePorCodigoOuCPFCNPJ() {
        if(chkIdentificaClientePorCodigoOuCPFCNPJ == null){
            chkIdentificaClientePorCodigoOuCPFCNPJ = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
        }
        return chkIdentificaClientePorCodigoOuCPFCNPJ;
    }

    
    public UnicoCheckBox getChkIdentificaCPFConsumidor() {
        if(chkIdentificaCPFConsumidor == null){
            chkIdentificaCPFConsumidor = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
        }
        return chkIdentificaCPFConsumidor;
    }

    public UnicoCheckBox getChkIdentificaNomeConsumidor() {
        if(chkIdentificaNomeConsumidor == null){
            chkIdentificaNomeConsumidor = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
        }
        return chkIdentificaNomeConsumidor;
    }

    public UnicoCheckBox getChkIdentificaEnderecoConsumidor() {
        if(chkIdentificaEnderecoConsumidor == null){
            chkIdentificaEnderecoConsumidor = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
        }
        return chkIdentificaEnderecoConsumidor;
    }

    /**
     * Sits between the address checkbox and the two comanda checkboxes in the consumer form.
     */
    public UnicoCheckBox getChkIdentificaConsumidorDAV() {
        if(chkIdentificaConsumidorDAV == null){
            chkIdentificaConsumidorDAV = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
        }
        return chkIdentificaConsumidorDAV;
    }

    public UnicoCheckBox getChkIdentificaCPFConsumidorComanda() {
        if(chkIdentificaCPFConsumidorComanda == null){
            chkIdentificaCPFConsumidorComanda = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
        }
        return chkIdentificaCPFConsumidorComanda;
    }

    public UnicoCheckBox getChkIdentificaNomeConsumidorComanda() {
        if(chkIdentificaNomeConsumidorComanda == null){
            chkIdentificaNomeConsumidorComanda = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
        }
        return chkIdentificaNomeConsumidorComanda;
    }

    /**
     * Appears in the general form immediately after getChkIdentificaVendedor.
     */
    public UnicoCheckBox getChkForcaIdentificarVendedor() {
        if(chkForcaIdentificarVendedor == null){
            chkForcaIdentificarVendedor = new UnicoCheckBox(XorStringDecoderA.decode(""), "");            
        }
        return chkForcaIdentificarVendedor;
    }
    
    public UnicoCheckBox getChkExibirInformacoesClienteDialog() {
        if(chkExibirInformacoesClienteDialog == null){
            chkExibirInformacoesClienteDialog = new UnicoCheckBox(XorStringDecoderA.decode(""), "");            
        }
        return chkExibirInformacoesClienteDialog;
    }
    
    /**
     * Its row in getFormGeral is the one built with a false last argument.
     */
    public UnicoCheckBox getChkPermitirCadastrarCliente() {
        if(chkPermitirCadastrarCliente == null){
            chkPermitirCadastrarCliente = new UnicoCheckBox(XorStringDecoderA.decode(""), "");            
        }
        return chkPermitirCadastrarCliente;
    }
    
    /**
     * Paired on screen with getChkPermitirCadastrarCliente, whose row comes just before it.
     */
    public UnicoCheckBox getChkCadastroClienteSimplificado() {
        if(chkCadastroClienteSimplificado == null){
            chkCadastroClienteSimplificado = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));  
            // Created disabled. This class never calls setEnabled(true) on it, so it stays
            // disabled until code holding this getter's return value enables it.
            chkCadastroClienteSimplificado.setEnabled(false);
        }
        return chkCadastroClienteSimplificado;
    }

    /**
     * The only text field in the panel; it is placed in the consumer form, above the CPF minimum
     * field.
     */
    public UnicoTextField getTxtClienteDefault() {
        if(txtClienteDefault == null){
            txtClienteDefault = new UnicoTextField(100, XorStringDecoderA.decode(""));
        }
        return txtClienteDefault;
    }
    
    public UnicoCheckBox getChkExibeDependentes() {
        if(chkExibeDependentes == null){
            chkExibeDependentes = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
        }
        return chkExibeDependentes;
    }

    /**
     * Shares its construction arguments with getTxtValorMinimoIdentificaCpf; the two differ only
     * in the initial enabled state set below.
     */
    public UnicoNumberField getTxtValorMinimoIdentificaCliente() {
        if(txtValorMinimoIdentificaCliente == null){
            txtValorMinimoIdentificaCliente = new UnicoNumberField("", "");
            // Starts disabled, and this class never enables it again, so its enabled state changes
            // only through the reference this getter returns.
            txtValorMinimoIdentificaCliente.setEnabled(false);
        }
        return txtValorMinimoIdentificaCliente;
    }

    /**
     * Unlike the client minimum field, this one is left enabled when created.
     */
    public UnicoNumberField getTxtValorMinimoIdentificaCpf() {
        if(txtValorMinimoIdentificaCpf == null){
            txtValorMinimoIdentificaCpf = new UnicoNumberField("", "");
        }
        return txtValorMinimoIdentificaCpf;
    }

    /**
     * Returns a combo box rather than a checkbox. The cached field is cmbIdentificacaoDelivery,
     * and the combo is used in getFormGeral's delivery row.
     */
    public UnicoComboBox getChkIdentificacaoDelivery() {
        if(cmbIdentificacaoDelivery == null){
            cmbIdentificacaoDelivery = new UnicoComboBox(XorStringDecoderA.decode(""));
            // Like the sale-start combo, this has three entries, selects the first one by default,
            // and accepts indexes 0 to 2.
            DefaultComboBoxModel<String> modelo = new DefaultComboBoxModel<>(new String[]{XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")});          
            cmbIdentificacaoDelivery.setModel(modelo);
        }
        return cmbIdentificacaoDelivery;
    }

    /**
     * Last row of the general form, so a control added to getFormGeral after it appears below it.
     */
    public UnicoCheckBox getChkPadraoDestacarClienteNoDocFiscal() {
       if(chkPadraoDestacarClienteNoDocFiscal == null){
          chkPadraoDestacarClienteNoDocFiscal = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
       }      
       return chkPadraoDestacarClienteNoDocFiscal;
    }
    
}
