/*
 * Business rules for the lots of a service order item. Lookup and deletion by item id are handed
 * to the DAO. gravarLotes sets the item id on each lot and includes it with the session.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.OrdemServicoItemLoteCommonDAO;
import br.telnerio.commons.domain.pojo.OrdemServicoItemLote;

import java.util.List;

public class OrdemServicoItemLoteCommonRN
        extends AbstractRegraNegocio<OrdemServicoItemLote, OrdemServicoItemLoteCommonDAO> {

    public OrdemServicoItemLoteCommonRN() {
        super(new OrdemServicoItemLoteCommonDAO());
    }

    public OrdemServicoItemLoteCommonRN(OrdemServicoItemLoteCommonDAO dao) {
        super(dao);
    }

    public static OrdemServicoItemLoteCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(OrdemServicoItemLoteCommonRN.class);
    }

    public void exluirPorIdOrdemServicoItem(Sessao sessao, Long idOrdemServicoItem) {
        getDao().exluirPorIdOrdemServicoItem(sessao, idOrdemServicoItem);
    }

    /**
     * lotes must be non-null; there is no empty-list guard here. Each lot is changed in place
     * before inclusion, and a failure part way leaves the earlier lots already included.
     */
    public void gravarLotes(Sessao sessao, List<OrdemServicoItemLote> lotes, Long idItemOS) throws UnicoMensagemUsuarioException {
        for (OrdemServicoItemLote lote : lotes) {
            lote.setIdOrdemServicoItem(idItemOS);
            incluir(lote, sessao);
        }
    }

    public List<OrdemServicoItemLote> buscarPorIdOrdemServicoItem(Long idItemOS) {
        // No null guard, so a null idItemOS reaches the DAO query as is.
        return getDao().buscarPorIdOrdemServicoItem(idItemOS);
    }

}
