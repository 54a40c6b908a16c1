/*
 * Business rules for the seguros of a manifesto. The query and deletion by manifesto id go to
 * ManifestoSeguroCommonDAO, and lists are saved one item at a time through the inherited incluir.
 * Shared instances come from PoolRegraNegocio through getInstance.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.ManifestoSeguroCommonDAO;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoSeguro;

import java.util.List;

public class ManifestoSeguroCommonRN extends AbstractRegraNegocio<ManifestoSeguro, ManifestoSeguroCommonDAO> {

    public ManifestoSeguroCommonRN() {
        super(new ManifestoSeguroCommonDAO());
    }

    public ManifestoSeguroCommonRN(ManifestoSeguroCommonDAO dao) {
        super(dao);
    }

    public List<ManifestoSeguro> buscarListaPorIdManifesto(Long idManifesto) {
        return getDao().buscarListaPorIdManifesto(idManifesto);
    }

    public void excluirPorIdManifesto(Sessao sessao, Long idManifesto) {
        getDao().excluirPorIdManifesto(sessao, idManifesto);
    }

    /**
     * Each seguro gets idManifesto set before incluir, so the caller's objects are changed in
     * place. A null list is skipped, and an exception from one item stops the remaining ones.
     */
    public void incluirLista(Sessao sessao, Long idManifesto, List<ManifestoSeguro> seguros) throws UnicoMensagemUsuarioException {
        if (seguros != null) {
            for (ManifestoSeguro manifestoSeguro : seguros) {
                manifestoSeguro.setIdManifesto(idManifesto);
                incluir(manifestoSeguro, sessao);
            }
        }
    }

    public static ManifestoSeguroCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ManifestoSeguroCommonRN.class);
    }
}
