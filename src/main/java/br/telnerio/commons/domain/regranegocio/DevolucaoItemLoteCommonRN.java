/*
 * Manages lot records attached to a return item. Lookup and deletion by item id go straight to the
 * DAO, and gravarLotes links each given lot to an item id and inserts it.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.DevolucaoItemLoteCommonDAO;
import br.telnerio.commons.domain.pojo.DevolucaoItemLote;

import java.util.List;

public class DevolucaoItemLoteCommonRN extends AbstractRegraNegocio<DevolucaoItemLote, DevolucaoItemLoteCommonDAO> {

    public DevolucaoItemLoteCommonRN() {
        super(new DevolucaoItemLoteCommonDAO());
    }

    public DevolucaoItemLoteCommonRN(DevolucaoItemLoteCommonDAO dao) {
        super(dao);
    }

    public static DevolucaoItemLoteCommonRN getInstance() {
        DevolucaoItemLoteCommonRN rn = PoolRegraNegocio.getInstance().getRegraNegocio(DevolucaoItemLoteCommonRN.class);
        return rn;
    }

    /**
     * Removes all lots of the item in one DAO call.
     */
    public void exluirPorIdDevolucaoItem(Sessao sessao, Long id) {
        getDao().exluirPorIdDevolucaoItem(sessao, id);
    }

    /**
     * Sets the item id on each lot before inserting it, so every lot in the list is stored under
     * that one item; each lot goes through the inherited incluir.
     */
    public void gravarLotes(Sessao sessao, List<DevolucaoItemLote> listaLotes, Long id)
            throws UnicoMensagemUsuarioException {
        for (DevolucaoItemLote devolucaoItemLote : listaLotes) {
            devolucaoItemLote.setIdDevolucaoItem(id);
            incluir(devolucaoItemLote, sessao);
        }
    }

    /**
     * Returns the lots of the item as loaded by the DAO.
     */
    public List<DevolucaoItemLote> buscarPorIdDevolucaoItem(Long id) {
        return getDao().buscarPorIdDevolucaoItem(id);
    }
}
