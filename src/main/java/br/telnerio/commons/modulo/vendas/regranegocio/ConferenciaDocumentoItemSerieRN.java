/*
 * Keeps the series rows of a conference item in step with the item's in-memory series list.
 * alterarConferenciaItem inserts series that have no id through incluirLista and updates those
 * that have an id through alterarLista. It then reloads the stored series of the item and deletes
 * those whose ids are not among the updated ones. Search by item and bulk delete by item go
 * straight to ConferenciaDocumentoItemSerieDAO, while single-row insert, update and delete come
 * from AbstractRegraNegocio.
 */
package br.telnerio.commons.modulo.vendas.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.vendas.ConferenciaDocumentoItem;
import br.telnerio.commons.domain.pojo.vendas.ConferenciaDocumentoItemSerie;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.vendas.dao.ConferenciaDocumentoItemSerieDAO;

import java.util.List;
import java.util.stream.Collectors;

public class ConferenciaDocumentoItemSerieRN extends AbstractRegraNegocio<ConferenciaDocumentoItemSerie, ConferenciaDocumentoItemSerieDAO> {

    public ConferenciaDocumentoItemSerieRN() {
        super(new ConferenciaDocumentoItemSerieDAO());
    }

    public static ConferenciaDocumentoItemSerieRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ConferenciaDocumentoItemSerieRN.class);
    }

    public List<ConferenciaDocumentoItemSerie> buscarListaPorIdItem(Long idItem) {
        return getDao().buscarListaPorIdItem(idItem);
    }

    public void excluirListaPorIdItem(Sessao sessao, Long idItem) {
        getDao().excluirListaPorIdItem(sessao, idItem);
    }

    /**
     * Does nothing on a null or empty list; otherwise it writes idItemPedido onto each series
     * object passed in before inserting it.
     */
    public void incluirLista(Sessao sessao, Long idItemPedido, List<ConferenciaDocumentoItemSerie> lista) throws UnicoMensagemUsuarioException {
        if (!Util.listNullOrEmpty(lista)) {
            for (ConferenciaDocumentoItemSerie serie : lista) {
                serie.setIdConferenciaDocumentoItem(idItemPedido);
                incluir(serie, sessao);
            }
        }
    }

    public void alterarLista(Sessao sessao, List<ConferenciaDocumentoItemSerie> lista) throws UnicoMensagemUsuarioException {
        if (!Util.listNullOrEmpty(lista)) {
            for (ConferenciaDocumentoItemSerie serie : lista) {
                alterar(serie, sessao);
            }
        }
    }

    public void alterarConferenciaItem(Sessao sessao, ConferenciaDocumentoItem conferenciaItem) throws UnicoMensagemUsuarioException {
        // A series counts as new when its id is null or zero; getSeries() must not be null, as
        // stream() is called on it directly.
        incluirLista(sessao, conferenciaItem.getId(), conferenciaItem.getSeries().stream().filter(s -> Util.longNullOuZero(s.getId())).collect(Collectors.toList()));
        List<ConferenciaDocumentoItemSerie> series = conferenciaItem.getSeries().stream().filter(s -> !Util.longNullOuZero(s.getId())).collect(Collectors.toList());
        alterarLista(sessao, series);
        // Example: with series ids 10 and 12 on the item and 10, 11 and 12 stored, only series 11
        // is passed to excluirLista.
        List<Long> idsSeries = series.stream().map(ConferenciaDocumentoItemSerie::getId).collect(Collectors.toList());
        List<ConferenciaDocumentoItemSerie> seriesExcluir = buscarListaPorIdItem(conferenciaItem.getId()).stream().filter(s -> !idsSeries.contains(s.getId())).collect(Collectors.toList());
        excluirLista(sessao, seriesExcluir);
    }

}
