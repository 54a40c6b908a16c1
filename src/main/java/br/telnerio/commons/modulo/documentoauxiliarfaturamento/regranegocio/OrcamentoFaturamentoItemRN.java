/*
 * Persists orçamento items through the shared faturamento item logic and keeps each item's lot
 * rows in step with it. Every write path goes through the common orçamento-item rules. Insert
 * writes the lots after the item, update replaces the lots wholesale, and delete removes the lots
 * before the item. The DAV item rules decide from the item's id whether it may be changed.
 */
package br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.OrcamentoFaturamentoItem;
import br.telnerio.commons.domain.regranegocio.AbstractFaturamentoItemRN;
import br.telnerio.commons.domain.regranegocio.DavItemCommonRN;
import br.telnerio.commons.domain.regranegocio.OrcamentoFaturamentoItemCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.dao.OrcamentoFaturamentoItemDAO;

public class OrcamentoFaturamentoItemRN extends AbstractFaturamentoItemRN<OrcamentoFaturamentoItem, OrcamentoFaturamentoItemDAO> {

    public OrcamentoFaturamentoItemRN() {
        super(new OrcamentoFaturamentoItemDAO());
    }

    /**
     * Instances come from the pool keyed by class, not from the constructor.
     */
    public static OrcamentoFaturamentoItemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(OrcamentoFaturamentoItemRN.class);
    }

    /** Lotes do item gravados com ele, como no item de DAV. */
    @Override
    public Long incluir(OrcamentoFaturamentoItem item, Sessao sessao) throws UnicoMensagemUsuarioException {
        // The item is inserted first because its lots are written against the id it receives.
        Long id = super.incluir(item, sessao);
        OrcamentoFaturamentoItemCommonRN.getInstance().gravarLotes(sessao, item, id);
        return id;
    }

    @Override
    public void alterar(OrcamentoFaturamentoItem item, Sessao sessao) throws UnicoMensagemUsuarioException {
        // Old lots are deleted and the current list is rewritten, so lots removed from the item do
        // not linger.
        OrcamentoFaturamentoItemCommonRN.getInstance().excluirLotes(sessao, item.getId());
        super.alterar(item, sessao);
        OrcamentoFaturamentoItemCommonRN.getInstance().gravarLotes(sessao, item, item.getId());
    }

    @Override
    public void excluir(OrcamentoFaturamentoItem item, Sessao sessao) throws UnicoMensagemUsuarioException {
        OrcamentoFaturamentoItemCommonRN.getInstance().excluirLotes(sessao, item.getId());
        super.excluir(item, sessao);
    }

    @Override
    public boolean isPodeAlterarExcluir(OrcamentoFaturamentoItem item) {
        return DavItemCommonRN.getInstance().isPodeAlterarExcluir(item.getId());
    }
}
