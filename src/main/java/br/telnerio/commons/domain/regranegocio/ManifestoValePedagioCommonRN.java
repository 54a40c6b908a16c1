/*
 * Business rules for the vale-pedágio entries of a manifesto. The query and deletion by manifesto
 * id go to ManifestoValePedagioCommonDAO, and lists are saved one item at a time through the
 * inherited incluir. Shared instances come from PoolRegraNegocio through getInstance.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.ManifestoValePedagioCommonDAO;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoValePedagio;

import java.util.List;

public class ManifestoValePedagioCommonRN extends AbstractRegraNegocio<ManifestoValePedagio, ManifestoValePedagioCommonDAO> {

    public ManifestoValePedagioCommonRN() {
        super(new ManifestoValePedagioCommonDAO());
    }

    public ManifestoValePedagioCommonRN(ManifestoValePedagioCommonDAO dao) {
        super(dao);
    }

    public List<ManifestoValePedagio> buscarListaPorIdManifesto(Long idManifesto) {
        return getDao().buscarListaPorIdManifesto(idManifesto);
    }

    public void excluirPorIdManifesto(Sessao sessao, Long idManifesto) {
        getDao().excluirPorIdManifesto(sessao, idManifesto);
    }

    /**
     * Each entry gets idManifesto set before incluir, so the caller's objects are changed in
     * place. A null list is skipped and an empty one does nothing, and an exception from incluir
     * leaves later entries unsaved.
     */
    public void incluirLista(Sessao sessao, Long idManifesto, List<ManifestoValePedagio> pedagios) throws UnicoMensagemUsuarioException {
        if (pedagios != null) {
            for (ManifestoValePedagio pedagio : pedagios) {
                pedagio.setIdManifesto(idManifesto);
                incluir(pedagio, sessao);
            }
        }
    }

    public static ManifestoValePedagioCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ManifestoValePedagioCommonRN.class);
    }
}
