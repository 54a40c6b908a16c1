/*
 * Specializes the generic billing item grid for OrcamentoFaturamentoItem by supplying the item
 * factory, the business-rule singleton, a fixed origin code and the collector-import hooks. The
 * stock check, lot validation, lot component and both serial-number hooks all return false.
 */
package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;

import br.telnerio.commons.domain.pojo.OrcamentoFaturamentoItem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoValorPreco;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.OrcamentoFaturamentoItemRN;
import br.telnerio.desktop.modulo.edi.ww.JanelaImportaDadosColetor;

import java.util.List;

public class OrcamentoFaturamentoViewItens extends AbstractFaturamentoViewItens<OrcamentoFaturamentoItem, OrcamentoFaturamentoView, OrcamentoFaturamentoItemRN> {

    public OrcamentoFaturamentoViewItens(final OrcamentoFaturamentoView viewHeader, final TipoRegistroProduto tipoRegistroProduto) {
        super(viewHeader, tipoRegistroProduto);
    }

    @Override
    public int getOrigemDocumento() {
        // The same origin code, 43, is reported for every grid of this class, products and
        // services alike.
        return 43;
    }

    @Override
    protected OrcamentoFaturamentoItemRN getRegraNegocioItem() {
        return OrcamentoFaturamentoItemRN.getInstance();
    }

    @Override
    public OrcamentoFaturamentoItem getNovoObjeto() {
        return new OrcamentoFaturamentoItem();
    }

    @Override
    public List<OrcamentoFaturamentoItem> getListaColetor(final JanelaImportaDadosColetor itemTmp) {
        return itemTmp.getListaItensOrcamento();
    }

    @Override
    public JanelaImportaDadosColetor getJanelaColetor(final Long idEmpresa, final Long idFilial, final TipoValorPreco tipoValorPreco) {
        // The window is typed to OrcamentoFaturamentoItem and receives the company, branch and
        // price type exactly as the caller passes them.
        return new JanelaImportaDadosColetor<OrcamentoFaturamentoItem>(OrcamentoFaturamentoItem.class, idEmpresa, idFilial, tipoValorPreco);
    }

    @Override
    protected boolean isVerificarEstoque(final Produto produto, final OrcamentoFaturamentoItem item) {
        // The answer is false for every product and item, so no stock verification is requested
        // for these lines.
        return false;
    }

    @Override
    protected boolean isValidarLote(final Produto produto) {
        return false;
    }

    @Override
    protected boolean isIncluirComponenteLoteView() {
        return false;
    }

    @Override
    protected boolean chamaJanelaNumeroSerie(final Produto produto, final OrcamentoFaturamentoItem item, final int posicao) {
        // The answer is false at every position, so no serial-number window is opened;
        // controlaNumeroSerie below is false as well.
        return false;
    }

    @Override
    protected boolean controlaNumeroSerie(final Produto produto) {
        return false;
    }
}
