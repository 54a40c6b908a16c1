/*
 * Serves the financial screens with queries on tipos de documento financeiro. Most methods pass
 * the Sessao and filters straight to one TipoDocumentoFinanceiroDAO select and wrap the result in
 * a UnicoComboboxControler for a combo box. The rest return TipoDocumentoFinanceiro lists or a
 * single record from the DAO unchanged. The constructor gives the superclass a
 * TipoDocumentoFinanceiroDAO, and the getDao override casts it back to that type so these
 * DAO-specific methods can be called.
 */
package br.telnerio.commons.modulo.financeiro.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.LocalUsoTipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoUsoTipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.TipoDocumentoFinanceiroCommonRN;
import br.telnerio.commons.modulo.financeiro.dao.TipoDocumentoFinanceiroDAO;

import java.util.List;

public class TipoDocumentoFinanceiroRN extends TipoDocumentoFinanceiroCommonRN {

    public TipoDocumentoFinanceiroRN() {
        // The DAO must be a TipoDocumentoFinanceiroDAO, because getDao casts the stored DAO to
        // that class and a different DAO would fail with ClassCastException.
        super(new TipoDocumentoFinanceiroDAO());
    }

    public UnicoComboboxControler getComboPorIntegracao(Sessao sessao, TipoIntegracaoFinanceiro tipoIntegracao) {
        // This form calls the DAO's own two-argument overload, not the four-argument one used by
        // the overloads below.
        return new UnicoComboboxControler(getDao().getComboPorIntegracao(sessao, tipoIntegracao));
    }

    /**
     * @param excluirRegistro no recebimento, deixa de fora o tipo de documento reservado do sistema
     */
    public UnicoComboboxControler getComboPorIntegracao(Sessao sessao, TipoIntegracaoFinanceiro tipoIntegracao, boolean excluirRegistro) {
        // adiantamentoFornecedor is fixed to false, so this overload never adds the supplier
        // advance types.
        return new UnicoComboboxControler(getDao().getComboPorIntegracao(sessao, tipoIntegracao, excluirRegistro, false));
    }

    /**
     * @param excluirRegistro no recebimento, deixa de fora o tipo de documento reservado do sistema
     * @param adiantamentoFornecedor inclui tambem os tipos de adiantamento a fornecedor
     */
    public UnicoComboboxControler getComboPorIntegracao(Sessao sessao, TipoIntegracaoFinanceiro tipoIntegracao, boolean excluirRegistro,
            boolean adiantamentoFornecedor) {
        // Both flags reach the DAO unchanged; this is the only overload that lets callers set
        // adiantamentoFornecedor.
        return new UnicoComboboxControler(getDao().getComboPorIntegracao(sessao, tipoIntegracao, excluirRegistro, adiantamentoFornecedor));
    }

    /** Tipos de documento usados na conciliacao de recebimentos. */
    public UnicoComboboxControler getComboTipoDocumentoConciliacaoRecebimento(Sessao sessao) {
        return new UnicoComboboxControler(getDao().getSelectTipoDocumentoConciliacaoRecebimento(sessao));
    }

    public UnicoComboboxControler getComboTipoDocumento(Sessao sessao, LocalUsoTipoDocumentoFinanceiro localUso) {
        // null goes as the third DAO argument, so the select gets no value for that filter.
        return new UnicoComboboxControler(getDao().getSelectTipoDocumento(sessao, localUso, null));
    }

    public UnicoComboboxControler getComboTipoDocumentoCadastramento(Sessao sessao) {
        // The last DAO argument is likewise passed as null.
        return new UnicoComboboxControler(getDao().getSelectTipoDocumentoCadastramento(sessao, null));
    }

    public UnicoComboboxControler getComboTipoDocumentoCartoes(Sessao sessao) {
        return new UnicoComboboxControler(getDao().getComboTipoDocumentoCartoes(sessao));
    }

    public UnicoComboboxControler getComboTipoDocumentoConhecimento(Sessao sessao) {
        return new UnicoComboboxControler(getDao().getSelectTipoDocumentoConhecimento(sessao));
    }

    public UnicoComboboxControler getComboTipoDocumentoNegociacao(Sessao sessao) {
        return new UnicoComboboxControler(getDao().getSelectTipoDocumentoNegociacao(sessao));
    }

    public UnicoComboboxControler getComboTipoDocumentoPagar(Sessao sessao) {
        return new UnicoComboboxControler(getDao().getSelectTipoDocumentoPagar(sessao));
    }

    public UnicoComboboxControler getComboTipoDocumentoPagar(Sessao sessao, Long idParametrizacao) {
        // Same combo as the one-argument getComboTipoDocumentoPagar, but it calls the DAO overload
        // that also takes idParametrizacao.
        return new UnicoComboboxControler(getDao().getSelectTipoDocumentoPagar(sessao, idParametrizacao));
    }

    public UnicoComboboxControler getComboTipoDocumentoReceber(Sessao sessao) {
        return new UnicoComboboxControler(getDao().getSelectTipoDocumentoReceber(sessao));
    }

    /** Tipos de documento a receber que podem ir em remessa bancaria (cobranca escritural). */
    public UnicoComboboxControler getComboTipoDocumentoReceberRemessaBancaria(Sessao sessao) {
        return new UnicoComboboxControler(getDao().getComboTipoDocumentoReceberRemessaBancaria(sessao));
    }

    public UnicoComboboxControler getComboTipoDocumentoReceber(Sessao sessao, Long idParametrizacao) {
        // Same relation to the one-argument getComboTipoDocumentoReceber as the pagar pair above,
        // with idParametrizacao forwarded.
        return new UnicoComboboxControler(getDao().getSelectTipoDocumentoReceber(sessao, idParametrizacao));
    }

    public UnicoComboboxControler getComboFormaPagamentoPagar(Sessao sessao) {
        return new UnicoComboboxControler(getDao().getSelectFormaPagamentoPagar(sessao));
    }

    public UnicoComboboxControler getComboFormaPagamentoReceber(Sessao sessao) {
        return new UnicoComboboxControler(getDao().getSelectFormaPagamentoReceber(sessao));
    }

    public UnicoComboboxControler getSelectComboAcao(Sessao sessao, TipoAcaoFinanceiro... tipoAcao) {
        // The varargs array is passed as is; a call with no actions sends an empty array to the
        // DAO.
        return new UnicoComboboxControler(getDao().getSelectComboAcao(sessao, tipoAcao));
    }

    public List<TipoDocumentoFinanceiro> getTiposDocumentosFinanceirosPorTipo(Sessao sessao, TipoFinanceiro tipo) {
        return getDao().getTiposDocumentosFinanceirosPorTipo(sessao, tipo);
    }

    public List<TipoDocumentoFinanceiro> buscaTiposDocumentosComAcaoCheque() {
        return getDao().buscaTiposDocumentosComAcaoCheque();
    }

    public List<TipoDocumentoFinanceiro> buscarListaPorAcoes(List<TipoAcaoFinanceiro> acoes) {
        return getDao().buscarListaPorAcoes(acoes);
    }

    public TipoDocumentoFinanceiro buscaTipoDocumentoFinanceiroPor(LocalUsoTipoDocumentoFinanceiro localUso, TipoUsoTipoDocumentoFinanceiro tipoUso,
            TipoAcaoFinanceiro acao, String filtroDescricao) {
        // Any of the four filters may be null, as buscarTipoDocumentoFinanceiroImportacaoXML does;
        // how a null filter narrows the search is decided by the DAO.
        return getDao().buscaTipoDocumentoFinanceiroPor(localUso, tipoUso, acao, filtroDescricao);
    }

    /**
     * Tipo de documento das parcelas a pagar geradas na importação do XML de compra.
     */
    public TipoDocumentoFinanceiro buscarTipoDocumentoFinanceiroImportacaoXML() {
        // Fixes the local de uso and the action to PAGAR, leaving tipoUso and the description
        // filter null.
        return buscaTipoDocumentoFinanceiroPor(LocalUsoTipoDocumentoFinanceiro.PAGAR, null, TipoAcaoFinanceiro.PAGAR, null);
    }

    @Override
    public TipoDocumentoFinanceiroDAO getDao() {
        // The covariant override narrows the return type so callers here get DAO-specific methods
        // without casting; it relies on the constructor having passed a
        // TipoDocumentoFinanceiroDAO.
        return (TipoDocumentoFinanceiroDAO) super.getDao();
    }

    public static TipoDocumentoFinanceiroRN getInstance() {
        // Fetched from PoolRegraNegocio keyed by this subclass, so callers get the version with
        // these extra queries.
        return PoolRegraNegocio.getInstance().getRegraNegocio(TipoDocumentoFinanceiroRN.class);
    }
}
