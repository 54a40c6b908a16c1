/*
 * Screen for the negative-balance pending record that wraps a cancel-confirmation panel and passes
 * the operation on to it.
 */
package br.telnerio.desktop.modulo.pdv.ww.pendencias;

import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.desktop.modulo.pdv.ww.ConfirmaCancelamentoOperacaoView;

import unnamed.XorStringDecoderA;

public class PendenciaRecebimentoSaldoNegativoView extends SolucaoPendenciaView {

    /**
     * Created lazily by getPanel, so the constructor and setOperacao share one instance.
     */
    private ConfirmaCancelamentoOperacaoView panel;

    public PendenciaRecebimentoSaldoNegativoView() {
        super();
        initComponent();
    }

    private void initComponent() {
        this.add(XorStringDecoderA.decode(""), getPanel(), true);
        this.packAllForms();
    }

    public ConfirmaCancelamentoOperacaoView getPanel() {
        if (panel == null) {
            panel = new ConfirmaCancelamentoOperacaoView();
        }
        return panel;
    }

    @Override
    protected void setOperacao(Operacao operacao) {
        super.setOperacao(operacao);
        // The base class fills its header fields first, then the same operation goes to the cancel
        // panel.
        getPanel().setOperacao(operacao);
    }
}
