/*
 * Business rules for the price entries tied to one priced record, each also keyed by a pauta id.
 * Lookups and the bulk delete go straight to the DAO. gravarLista stamps the parent id on each
 * entry before saving it through the inherited gravar.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.PrecificadoPautaPrecoDAO;
import br.telnerio.commons.domain.pojo.PrecificadoPautaPreco;

import java.util.List;

public class PrecificadoPautaPrecoRN extends AbstractRegraNegocio<PrecificadoPautaPreco, PrecificadoPautaPrecoDAO> {
    public PrecificadoPautaPrecoRN() {
        super(new PrecificadoPautaPrecoDAO());
    }

    public PrecificadoPautaPrecoRN(PrecificadoPautaPrecoDAO dao) {
        super(dao);
    }

    public void excluirPorIdPrecificado(Sessao sessao, Long idPrecificado) throws UnicoMensagemUsuarioException {
        getDao().excluirPorIdPrecificado(sessao, idPrecificado);
    }

    public List<PrecificadoPautaPreco> buscarListaPorIdPrecificado(Long idPrecificado) {
        return getDao().buscarListaPorIdPrecificado(idPrecificado);
    }

    public PrecificadoPautaPreco buscarPorIdPrecificadoPauta(Long idPrecificado, Long idPauta) {
        return getDao().buscarPorIdPrecificadoPauta(idPrecificado, idPauta);
    }

    /**
     * Does nothing for a null or empty list. Each entry's idPrecificado is overwritten, so callers
     * need not set it. Each entry is saved with operation 0, the same code
     * PreferenciaUsuarioModeloImpressaoRN passes for a newly built record.
     */
    public void gravarLista(Sessao sessao, Long idPrecificado, List<PrecificadoPautaPreco> precos) throws UnicoMensagemUsuarioException {
        if (!Util.listNullOrEmpty(precos)) {
            for (PrecificadoPautaPreco preco : precos) {
                preco.setIdPrecificado(idPrecificado);
                this.gravar(0, preco, sessao);
            }
        }
    }

    public static PrecificadoPautaPrecoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PrecificadoPautaPrecoRN.class);
    }
}
