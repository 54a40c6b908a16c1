/*
 * Business rules for the reboques of a manifesto. The query and deletion by manifesto id go to
 * ManifestoReboqueCommonDAO, and lists are saved one item at a time through the inherited incluir.
 * Shared instances come from PoolRegraNegocio through getInstance.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.ManifestoReboqueCommonDAO;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoReboque;

import java.util.List;

public class ManifestoReboqueCommonRN extends AbstractRegraNegocio<ManifestoReboque, ManifestoReboqueCommonDAO> {

    public ManifestoReboqueCommonRN() {
        super(new ManifestoReboqueCommonDAO());
    }

    public ManifestoReboqueCommonRN(ManifestoReboqueCommonDAO dao) {
        super(dao);
    }

    public List<ManifestoReboque> buscarListaPorIdManifesto(Long idManifesto) {
        return getDao().buscarListaPorIdManifesto(idManifesto);
    }

    public void excluirPorIdManifesto(Sessao sessao, Long idManifesto) {
        getDao().excluirPorIdManifesto(sessao, idManifesto);
    }

    /**
     * Each reboque gets idManifesto set before incluir, so the caller's objects end up pointing at
     * this manifesto. A null list is skipped, and a failing item stops the remaining ones.
     */
    public void incluirLista(Sessao sessao, Long idManifesto, List<ManifestoReboque> reboques) throws UnicoMensagemUsuarioException {
        if (reboques != null) {
            for (ManifestoReboque reboque : reboques) {
                reboque.setIdManifesto(idManifesto);
                incluir(reboque, sessao);
            }
        }
    }

    public static ManifestoReboqueCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ManifestoReboqueCommonRN.class);
    }
}
