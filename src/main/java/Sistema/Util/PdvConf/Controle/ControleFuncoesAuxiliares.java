/*
 * Connects the auxiliary-functions tab to PDV settings. Four checkboxes for the document types are
 * stored under numeric keys through ControlePDVConf. Two checkboxes choose the print output for
 * documents and orders. A queue-flush combo index is kept in the PdvControl's configuration.
 * inicializa(PdvControl) stores the controller before the base initialization, because loading and
 * saving both read it. A listener keeps the pre-sale registration checkbox usable only while
 * pre-sales are on.
 */
package Sistema.Util.PdvConf.Controle;

import Sistema.Control.PdvControl;
import Sistema.RN.Operacao.DescontoAcrescimoFinalizador;
import Sistema.RN.SelfCheckout.LoginSelfCheckout;
import Sistema.Util.PdvConf.Aba.FuncoesAuxiliaresAba;

public class ControleFuncoesAuxiliares extends AbstractControle<FuncoesAuxiliaresAba> {
    
    /**
     * Set by inicializa(PdvControl); its configuration holds the combo index setting.
     */
    private PdvControl pdvControl;
    
    
    public ControleFuncoesAuxiliares(final FuncoesAuxiliaresAba aba) {
        super(aba);
    }
    
    public void inicializa(final PdvControl pdvControl) {
        this.pdvControl = pdvControl;
        inicializa();
    }
    
    public static final String SAIDA_IMPRESSAO_ECF = "";
    public static final String SAIDA_IMPRESSAO_IMPRESSORA_NAO_FISCAL = "";
    
    /**
     * Each checkbox is saved as a boolean. The two print checkboxes are saved as one of the output
     * constants, which the load step compares with the non-fiscal printer constant.
     */
    @Override
    public void gravaPropriedades() {
        ControlePDVConf.setPropriedadeUnico(246, getAba().getChkPrevendas().isSelected());        
        ControlePDVConf.setPropriedadeUnico(248, getAba().getChkPedidoVenda().isSelected());   
        ControlePDVConf.setPropriedadeUnico(247, getAba().getChkOrcamento().isSelected());
        ControlePDVConf.setPropriedadeUnico(249, getAba().getChkOrdemServico().isSelected());
        ControlePDVConf.setPropriedadeUnico(146, getAba().getChkImprimirDavImpressoraNaoFiscal().isSelected() ? SAIDA_IMPRESSAO_IMPRESSORA_NAO_FISCAL : SAIDA_IMPRESSAO_ECF);
        ControlePDVConf.setPropriedadeUnico(202, getAba().getChkImprimirPedidoImpressoraNaoFiscal().isSelected() ? SAIDA_IMPRESSAO_IMPRESSORA_NAO_FISCAL : SAIDA_IMPRESSAO_ECF);
        // Saved as the decimal text of the selected index; this is -1 when nothing is selected.
        pdvControl.getConfiguracao().setaPropriedade(LoginSelfCheckout.decodeText(""), String.valueOf(getAba().getCmbDescarregaFilaImpressao().getSelectedIndex()));
    }

    @Override
    protected void inicializaPropriedades() {
        // Each document-type checkbox defaults to selected when its key has no stored value.
        getAba().getChkPrevendas().setSelected(ControlePDVConf.getPropriedadeUnico(246, true));
        getAba().getChkPedidoVenda().setSelected(ControlePDVConf.getPropriedadeUnico(248, true));
        getAba().getChkOrcamento().setSelected(ControlePDVConf.getPropriedadeUnico(247, true));
        getAba().getChkOrdemServico().setSelected(ControlePDVConf.getPropriedadeUnico(249, true));
        getAba().getChkImprimirDavImpressoraNaoFiscal().setSelected(ControlePDVConf.getPropriedadeUnico(146, "").equals(SAIDA_IMPRESSAO_IMPRESSORA_NAO_FISCAL));
        getAba().getChkImprimirPedidoImpressoraNaoFiscal().setSelected(ControlePDVConf.getPropriedadeUnico(202, "").equals(SAIDA_IMPRESSAO_IMPRESSORA_NAO_FISCAL));
        // A missing value gives index 0, so the first combo entry is selected.
        getAba().getCmbDescarregaFilaImpressao().setSelectedIndex(pdvControl.getConfiguracao().getInt(DescontoAcrescimoFinalizador.decodeString(""), 0));
        
    }

    @Override
    protected void inicializaComponentes() {
        // A ChangeListener also fires on pressed and rollover changes, so the dependent checkbox's
        // state is reapplied often. Turning pre-sales off disables and unchecks it.
        getAba().getChkPrevendas().addChangeListener(evento -> {
            getAba().getChkCadastroPreVenda().setEnabled(getAba().getChkPrevendas().isSelected());
            if (!getAba().getChkPrevendas().isSelected()) {
                getAba().getChkCadastroPreVenda().setSelected(false);
            }
        });
    }
}
