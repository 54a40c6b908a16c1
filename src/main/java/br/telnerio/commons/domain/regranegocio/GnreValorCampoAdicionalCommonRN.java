/*
 * Holds the additional field values of a Gnre. GnreCommonRN calls buscarListaPorIdGnre when
 * reading, gravarLista after inserting, and excluirPorIdGnre followed by gravarLista when
 * updating.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.GnreValorCampoAdicionalCommonDAO;
import br.telnerio.commons.domain.pojo.gnre.GnreValorCampoAdicional;

import java.util.List;

public class GnreValorCampoAdicionalCommonRN extends AbstractRegraNegocio<GnreValorCampoAdicional, GnreValorCampoAdicionalCommonDAO> {
    public GnreValorCampoAdicionalCommonRN() {
        super(new GnreValorCampoAdicionalCommonDAO());
    }

    public GnreValorCampoAdicionalCommonRN(GnreValorCampoAdicionalCommonDAO dao) {
        super(dao);
    }

    public List<GnreValorCampoAdicional> buscarListaPorIdGnre(Long idGnre) {
        return this.getDao().buscarListaPorIdGnre(idGnre);
    }

    public void excluirPorIdGnre(Sessao sessao, Long idGnre) {
        this.getDao().excluirPorIdGnre(sessao, idGnre);
    }

    /**
     * Only a null list is skipped; an empty one simply loops zero times. Each passed object has
     * its idGnre overwritten before incluir, so the caller's objects are changed in place. Nothing
     * is deleted here, which is why GnreCommonRN.alterar calls excluirPorIdGnre first, so
     * rewritten values do not pile up beside the old ones.
     */
    public void gravarLista(Long idGnre, List<GnreValorCampoAdicional> lista, Sessao sessao) throws UnicoMensagemUsuarioException {
        if (lista != null) {
            for (GnreValorCampoAdicional pojo : lista) {
                pojo.setIdGnre(idGnre);
                this.incluir(pojo, sessao);
            }
        }
    }

    public static GnreValorCampoAdicionalCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(GnreValorCampoAdicionalCommonRN.class);
    }
}
