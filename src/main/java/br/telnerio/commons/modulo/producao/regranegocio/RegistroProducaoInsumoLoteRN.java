/*
 * Applies the business rules for lots attached to a production-record input, on top of
 * AbstractRegraNegocio and its RegistroProducaoInsumoLoteDAO. A batch insert copies the parent
 * input's ids into each lot and then inserts the lots one by one. Deletion by input id first loads
 * the lots through buscarListaPorIdInsumo and then removes each one through the DAO. Callers
 * usually get the instance from the shared PoolRegraNegocio.
 */
package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.RegistroProducaoInsumoLoteDAO;
import br.telnerio.commons.domain.pojo.producao.RegistroProducaoInsumo;
import br.telnerio.commons.domain.pojo.producao.RegistroProducaoInsumoLote;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

public class RegistroProducaoInsumoLoteRN extends AbstractRegraNegocio<RegistroProducaoInsumoLote, RegistroProducaoInsumoLoteDAO> {

    /**
     * Builds its own DAO; the second constructor lets a caller supply one instead.
     */
    public RegistroProducaoInsumoLoteRN() {
        super(new RegistroProducaoInsumoLoteDAO());
    }

    public RegistroProducaoInsumoLoteRN(RegistroProducaoInsumoLoteDAO dao) {
        super(dao);

    }

    /**
     * Returns the instance held by PoolRegraNegocio for this class rather than creating a new
     * object.
     */
    public static RegistroProducaoInsumoLoteRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(RegistroProducaoInsumoLoteRN.class);
    }

    /**
     * Only delegates to the inherited insert; the batch method below calls this overload once per
     * lot.
     */
    @Override
    public Long incluir(RegistroProducaoInsumoLote vo, Sessao sessao) throws UnicoMensagemUsuarioException {
        return super.incluir(vo, sessao);
    }

    /**
     * The parent input must already carry its own id and its record id, since both are copied into
     * every lot, and an empty list inserts nothing. If one insert throws, the exception leaves the
     * loop: lots after it are not inserted, while those before it have already been passed to
     * incluir.
     */
    public void incluir(List<RegistroProducaoInsumoLote> listaInsumosLote,
                        Sessao sessao,
                        RegistroProducaoInsumo registroProducaoInsumo) throws UnicoMensagemUsuarioException {
        for (RegistroProducaoInsumoLote registroProducaoInsumoLote : listaInsumosLote) {
            registroProducaoInsumoLote.setIdRegistroProducao(registroProducaoInsumo.getIdRegistroProducao());
            registroProducaoInsumoLote.setIdRegistroProducaoInsumo(registroProducaoInsumo.getId());

            incluir(registroProducaoInsumoLote, sessao);
        }
    }

    /**
     * Deletes in two steps: one query for the lots of the given input id, then one DAO delete per
     * lot. When the query finds no rows, nothing is deleted.
     */
    public void excluirPorIdRegistroProducaoInsumo(Sessao sessao, Long id) {
        List<RegistroProducaoInsumoLote> listaInsumoLote = buscarListaPorIdInsumo(id);

        for (RegistroProducaoInsumoLote registroProducaoDelete : listaInsumoLote) {
            getDao().excluir(sessao, registroProducaoDelete);
        }
    }

    public List<RegistroProducaoInsumoLote> buscarListaPorIdInsumo(Long idRegistroProducaoInsumo) {
        return getDao().buscarListaPorIdInsumo(idRegistroProducaoInsumo);
    }
}
