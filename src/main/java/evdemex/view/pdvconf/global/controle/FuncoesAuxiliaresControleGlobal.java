/*
 * Maps six numbered editable properties of PdvConfGlobalModel to checkboxes on the
 * auxiliary-functions tab. Four are plain boolean flags, and two are print-mode codes holding
 * IMPRESSAO_ECF or IMPRESSAO_NAO_FISCAL.
 */
package evdemex.view.pdvconf.global.controle;

import evdemex.pdvconf.model.PdvConfGlobalModel;
import evdemex.view.pdvconf.PanelControle;
import evdemex.view.pdvconf.global.FuncoesAuxiliaresAbaGlobal;

public class FuncoesAuxiliaresControleGlobal extends PanelControle<FuncoesAuxiliaresAbaGlobal> {

    /**
     * Print-mode codes are stored as strings under properties 146 and 202, and a checked box means
     * non-fiscal printing.
     */
    public static final String IMPRESSAO_ECF = "1";
    public static final String IMPRESSAO_NAO_FISCAL = "2";

    private final PdvConfGlobalModel model;

    public FuncoesAuxiliaresControleGlobal(PdvConfGlobalModel model) {
        super(new FuncoesAuxiliaresAbaGlobal());
        this.model = model;
    }

    @Override
    protected void inicializarPropriedades() {
        panel.getChkPrevendas().setSelected(model.getPropEditavelBoolean(246));
        panel.getChkPedidoVenda().setSelected(model.getPropEditavelBoolean(248));
        panel.getChkOrcamento().setSelected(model.getPropEditavelBoolean(247));
        panel.getChkOrdemServico().setSelected(model.getPropEditavelBoolean(249));

        // Only an exact match with IMPRESSAO_NAO_FISCAL checks the box, so any other stored code,
        // such as "3", loads unchecked.
        panel.getChkImprimirDavNaoFiscal().setSelected(model.getPropEditavel(
                146).equals(IMPRESSAO_NAO_FISCAL));
        panel.getChkImprimirPedidoNaoFiscal().setSelected(model.getPropEditavel(
                202).equals(IMPRESSAO_NAO_FISCAL));
    }

    @Override
    public void gravarPropriedades() {
        model.setPropEditavel(246, panel.getChkPrevendas().isSelected());
        model.setPropEditavel(248, panel.getChkPedidoVenda().isSelected());
        model.setPropEditavel(247, panel.getChkOrcamento().isSelected());
        model.setPropEditavel(249, panel.getChkOrdemServico().isSelected());
        // An unchecked box writes IMPRESSAO_ECF, so an unrecognised stored code such as "3"
        // becomes "1" after a load followed by a save.
        model.setPropEditavel(146,
                panel.getChkImprimirDavNaoFiscal().isSelected() ? IMPRESSAO_NAO_FISCAL : IMPRESSAO_ECF);
        model.setPropEditavel(202,
                panel.getChkImprimirPedidoNaoFiscal().isSelected() ? IMPRESSAO_NAO_FISCAL : IMPRESSAO_ECF);
    }
}
