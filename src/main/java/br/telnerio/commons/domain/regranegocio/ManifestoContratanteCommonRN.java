/*
 * Business rules for the contracting parties of a manifest. It reads them by manifest id, deletes
 * all of a manifest's entries through one DAO call, and includes a list of entries under a
 * manifest id. incluirLista only adds, so existing entries for that manifest remain until they are
 * deleted.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.ManifestoContratanteCommonDAO;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoContratante;

import java.util.List;

public class ManifestoContratanteCommonRN extends AbstractRegraNegocio<ManifestoContratante, ManifestoContratanteCommonDAO> {

    public ManifestoContratanteCommonRN() {
        super(new ManifestoContratanteCommonDAO());
    }

    public ManifestoContratanteCommonRN(ManifestoContratanteCommonDAO dao) {
        super(dao);
    }

    public List<ManifestoContratante> buscarListaPorIdManifesto(Long idManifesto) {
        return getDao().buscarListaPorIdManifesto(idManifesto);
    }

    /**
     * Uses the DAO's excluirPorIdManifestoTipo to remove the manifest's entries in one call,
     * bypassing per-entry excluir.
     */
    public void excluirPorIdManifesto(Sessao sessao, Long idManifesto) {
        getDao().excluirPorIdManifestoTipo(sessao, idManifesto);
    }

    /**
     * Assigns idManifesto to each contracting party and then includes it, in list order; a null
     * list includes nothing.
     */
    public void incluirLista(Sessao sessao, Long idManifesto, List<ManifestoContratante> lista) throws UnicoMensagemUsuarioException {
        if(lista != null) {
            for(ManifestoContratante contratante : lista) {
                contratante.setIdManifesto(idManifesto);
                incluir(contratante, sessao);
            }
        }
    }

    /**
     * Returns the instance kept by PoolRegraNegocio for this class.
     */
    public static ManifestoContratanteCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ManifestoContratanteCommonRN.class);
    }

}
