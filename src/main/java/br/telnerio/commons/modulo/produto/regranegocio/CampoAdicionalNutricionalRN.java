/*
 * Business rules for the extra nutrition fields that belong to one nutrition-value record, backed
 * by CampoAdicionalNutricionalDAO. Reads go straight to the DAO by parent id. A save first
 * normalizes the incoming list and then hands it, together with the stored list, to the inherited
 * compararGravarLista.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CampoAdicionalNutricional;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.produto.dao.CampoAdicionalNutricionalDAO;

import java.util.List;

public class CampoAdicionalNutricionalRN extends AbstractRegraNegocio<CampoAdicionalNutricional, CampoAdicionalNutricionalDAO> {

    private static CampoAdicionalNutricionalRN instance;

    public CampoAdicionalNutricionalRN() {
        super(new CampoAdicionalNutricionalDAO());
    }

    public CampoAdicionalNutricionalRN(CampoAdicionalNutricionalDAO dao) {
        super(dao);
    }

    /**
     * The pooled instance is looked up on the first call and cached in the static field, so later
     * calls return that same object.
     */
    public static CampoAdicionalNutricionalRN getInstance() {
        if(instance == null){
            instance = PoolRegraNegocio.getInstance().getRegraNegocio(CampoAdicionalNutricionalRN.class);
        }
        return instance;
    }

    @Override
    public CampoAdicionalNutricionalDAO getDao() {
        return super.getDao();
    }

    public List<CampoAdicionalNutricional> buscarPorIdValorNutricional(Long idValorNutricional) {
        return getDao().buscarPorIdValorNutricional(idValorNutricional);
    }

    /**
     * A null or empty list returns at once, without reading or writing any stored rows.
     */
    public void gravarListaPorIdValorNutricional(Sessao sessao, Long idValorNutricional, List<CampoAdicionalNutricional> camposAdicionaisNovos) throws UnicoMensagemUsuarioException {
        if(Util.listNullOrEmpty(camposAdicionaisNovos)){
            return;
        }

        // Each incoming item is linked to the parent id before comparison, whatever parent it
        // carried before.
        for (CampoAdicionalNutricional campoAdicionalNutricionalNovo : camposAdicionaisNovos) {
            campoAdicionalNutricionalNovo.setIdValorNutricional(idValorNutricional);
            if (campoAdicionalNutricionalNovo.getId() != null) {
                // Ids below 1, such as 0 or -3, are cleared to null so those items are not taken
                // for existing rows.
                if (campoAdicionalNutricionalNovo.getId().compareTo(1L) < 0) {
                    campoAdicionalNutricionalNovo.setId(null);
                }
            }
        }

        // The stored rows are read after normalization, and both lists are passed to
        // compararGravarLista with the session.
        List<CampoAdicionalNutricional> camposAdicionaisAntigos = this.buscarPorIdValorNutricional(idValorNutricional);

        compararGravarLista(camposAdicionaisAntigos, camposAdicionaisNovos, sessao);
    }
}
