/*
 * Keeps the lot rows of a conference item in step with the item's in-memory lot list.
 * alterarConferenciaItem is the main path. It inserts lots that have no id through incluirLista
 * and updates lots that have an id through alterarLista. It then reloads the stored lots of the
 * item and deletes those whose ids were not in the updated set. The per-item search and the bulk
 * delete go straight to ConferenciaDocumentoItemLoteDAO, while single-row insert, update and
 * delete come from AbstractRegraNegocio.
 */
package br.telnerio.commons.modulo.vendas.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractItemLote;
import br.telnerio.commons.domain.pojo.vendas.ConferenciaDocumentoItem;
import br.telnerio.commons.domain.pojo.vendas.ConferenciaDocumentoItemLote;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.vendas.dao.ConferenciaDocumentoItemLoteDAO;

import java.util.List;
import java.util.stream.Collectors;

public class ConferenciaDocumentoItemLoteRN extends AbstractRegraNegocio<ConferenciaDocumentoItemLote, ConferenciaDocumentoItemLoteDAO> {

    public ConferenciaDocumentoItemLoteRN() {
        super(new ConferenciaDocumentoItemLoteDAO());
    }

    public static ConferenciaDocumentoItemLoteRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ConferenciaDocumentoItemLoteRN.class);
    }

    public List<ConferenciaDocumentoItemLote> buscarListaPorIdItem(Long idItem) {
        return getDao().buscarListaPorIdItem(idItem);
    }

    public void excluirListaPorIdItem(Sessao sessao, Long idItem) {
        getDao().excluirListaPorIdItem(sessao, idItem);
    }

    /**
     * Does nothing on a null or empty list; otherwise it writes idItem onto each lot object the
     * caller passed before inserting it.
     */
    public void incluirLista(Sessao sessao, Long idItem, List<ConferenciaDocumentoItemLote> lista) throws UnicoMensagemUsuarioException {
        if (!Util.listNullOrEmpty(lista)) {
            for (ConferenciaDocumentoItemLote ctx : lista) {
                ctx.setIdConferenciaDocumentoItem(idItem);
                incluir(ctx, sessao);
            }
        }
    }

    public void alterarLista(Sessao sessao, List<ConferenciaDocumentoItemLote> lista) throws UnicoMensagemUsuarioException {
        if (!Util.listNullOrEmpty(lista)) {
            for (ConferenciaDocumentoItemLote ctx : lista) {
                alterar(ctx, sessao);
            }
        }
    }

    public void alterarConferenciaItem(Sessao sessao, ConferenciaDocumentoItem conferenciaItem) throws UnicoMensagemUsuarioException {
        // A lot counts as new when its id is null or zero, and those are inserted under the item's
        // id; getLotes() must not be null, as stream() is called on it directly.
        incluirLista(sessao, conferenciaItem.getId(), conferenciaItem.getLotes().stream().filter(l -> Util.longNullOuZero(l.getId())).collect(Collectors.toList()));
        List<ConferenciaDocumentoItemLote> lotes = conferenciaItem.getLotes().stream().filter(l -> !Util.longNullOuZero(l.getId())).collect(Collectors.toList());
        alterarLista(sessao, lotes);
        // Example: if the item carries lots with ids 4 and 7 and the database holds 4, 7 and 9,
        // only lot 9 is handed to excluirLista.
        List<Long> idsLote = lotes.stream().map(l -> l.getId()).collect(Collectors.toList());
        List<ConferenciaDocumentoItemLote> lotesExcluir = buscarListaPorIdItem(conferenciaItem.getId()).stream().filter(l -> !idsLote.contains(l.getId())).collect(Collectors.toList());
        excluirLista(sessao, lotesExcluir);
    }

}
