/*
 * Applies the business rules for lots linked to a production-record item, delegating storage to
 * RegistroProducaoItemLoteDAO through AbstractRegraNegocio. The batch insert links each lot to an
 * item id and inserts the lots one at a time. Deletion and lookup are both keyed by that same item
 * id.
 */
package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.RegistroProducaoItemLoteDAO;
import br.telnerio.commons.domain.pojo.producao.RegistroProducaoItemLote;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

public class RegistroProducaoItemLoteRN extends AbstractRegraNegocio<RegistroProducaoItemLote, RegistroProducaoItemLoteDAO> {
    public RegistroProducaoItemLoteRN() {
        super(new RegistroProducaoItemLoteDAO());
    }

    public RegistroProducaoItemLoteRN(RegistroProducaoItemLoteDAO dao) {
        super(dao);
    }

    public static RegistroProducaoItemLoteRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(RegistroProducaoItemLoteRN.class);
    }

    /**
     * Each lot gets only the item id set before it is inserted through the single-entity incluir;
     * unlike the input lots, no record id is copied here. A failing insert stops the loop, and the
     * lots before it have already been passed on.
     */
    public void incluir(List<RegistroProducaoItemLote> registroItemLoteList, Sessao sessao, Long idItem) throws UnicoMensagemUsuarioException {
        for (RegistroProducaoItemLote item : registroItemLoteList) {
            item.setIdRegistroProducaoItem(idItem);
            incluir(item, sessao);
        }
    }

    @Override
    public Long incluir(RegistroProducaoItemLote vo, Sessao sessao) throws UnicoMensagemUsuarioException {
        return super.incluir(vo, sessao);
    }

    /**
     * Hands the item id straight to the DAO in a single call, without loading the lots first as
     * the input-lot version does.
     */
    public void excluirPorIdRegistroProducaoItem(Sessao s, Long idRegistroProducaoItem) {
        getDao().excluir(s, idRegistroProducaoItem);
    }

    /**
     * Lookup uses the same item id that the batch insert stamps onto each lot, so it finds the
     * lots inserted under that id.
     */
    public List<RegistroProducaoItemLote> buscarListaRegistroProducaoItemLote(Long idRegistroProducaoItem) {
        return getDao().buscarPorRegistroProducaoItem(idRegistroProducaoItem);
    }

}
