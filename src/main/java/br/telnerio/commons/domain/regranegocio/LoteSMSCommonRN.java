/*
 * Business rules for SMS lots: looks up the lots of a queue through LoteSMSCommonDAO and deletes a
 * given list of lots, with the instance shared through PoolRegraNegocio.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.LoteSMSCommonDAO;
import br.telnerio.commons.domain.pojo.LoteSMS;

import java.util.List;

public class LoteSMSCommonRN extends AbstractRegraNegocio<LoteSMS, LoteSMSCommonDAO> {

    public LoteSMSCommonRN() {
        super(new LoteSMSCommonDAO());
    }

    public static LoteSMSCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(LoteSMSCommonRN.class);
    }


    public List<LoteSMS> buscaListaPorIdFila(Long idFila) {
        return getDao().buscaListaPorIdFila(idFila);
    }

    /**
     * Deletes the lots one by one through excluir, in list order, so every rule excluir applies
     * runs for each lot; an exception ends the loop before the later lots are deleted.
     */
    public void excluiLista(Sessao sessao, List<LoteSMS> lista) throws UnicoMensagemUsuarioException {
        for (LoteSMS lote : lista) {
            excluir(lote, sessao);
        }
    }
}
