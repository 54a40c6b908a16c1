/*
 * Manages the lots attached to a disassembly record. Each lot is stamped with its parent
 * disassembly id and then inserted through the inherited incluir. Lookup and bulk deletion by that
 * id are delegated to the DAO.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.DesmontagemLoteDAO;
import br.telnerio.commons.domain.pojo.desmontagem.DesmontagemLote;

import java.util.List;

public class DesmontagemLoteRN extends AbstractRegraNegocio<DesmontagemLote, DesmontagemLoteDAO> {

    public DesmontagemLoteRN() {
        super(new DesmontagemLoteDAO());
    }

    public DesmontagemLoteRN(DesmontagemLoteDAO dao) {
        super(dao);
    }

    /**
     * A null or empty list does nothing. Each lot receives idDesmontagem before incluir, so every
     * stored lot points at the same parent id passed by the caller.
     */
    public void gravarLotes(Sessao sessao, List<DesmontagemLote> lotes, Long idDesmontagem) throws UnicoMensagemUsuarioException {
        if (!Util.listNullOrEmpty(lotes)) {
            for (DesmontagemLote lote : lotes) {
                lote.setIdDesmontagem(idDesmontagem);
                incluir(lote, sessao);
            }
        }
    }

    public List<DesmontagemLote> buscarLotesPorDesmontagem(Long idDesmontagem) {
        return getDao().buscarLotesPorDesmontagem(idDesmontagem);
    }

    public void excluirPorDesmontagem(Sessao sessao, Long idDesmontagem) {
        getDao().excluirLotesPorDesmontagem(sessao, idDesmontagem);
    }

    /**
     * Returns the shared instance kept by PoolRegraNegocio, cast back to this class.
     */
    public static DesmontagemLoteRN getInstance() {
        return ((DesmontagemLoteRN) PoolRegraNegocio.getInstance().getRegraNegocio(DesmontagemLoteRN.class));
    }
}
