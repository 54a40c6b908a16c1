/*
 * Business rules for the transport documents listed in a manifest. It reads them by manifest id,
 * deletes a manifest's whole set through one DAO call, and includes a list under a manifest id.
 * Because including only adds, a set that is being replaced must be deleted first to avoid keeping
 * the old entries.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.ManifestoConhecimentoCommonDAO;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoConhecimento;

import java.util.List;

public class ManifestoConhecimentoCommonRN extends AbstractRegraNegocio<ManifestoConhecimento, ManifestoConhecimentoCommonDAO> {

    public ManifestoConhecimentoCommonRN() {
        super(new ManifestoConhecimentoCommonDAO());
    }

    public ManifestoConhecimentoCommonRN(ManifestoConhecimentoCommonDAO dao) {
        super(dao);
    }

    public List<ManifestoConhecimento> buscarListaPorIdManifesto(Long idManifesto) {
        return getDao().buscarListaPorIdManifesto(idManifesto);
    }

    /**
     * The DAO removes every document entry of the manifest in one call instead of going through
     * excluir for each.
     */
    public void excluirPorIdManifesto(Sessao sessao, Long idManifesto) {
        getDao().excluirPorIdManifesto(sessao, idManifesto);
    }

    /**
     * Sets idManifesto on each document before including it, overriding any value it carried; a
     * null list includes nothing.
     */
    public void incluirLista(Sessao sessao, Long idManifesto, List<ManifestoConhecimento> lista) throws UnicoMensagemUsuarioException {
        if(lista != null) {
            for(ManifestoConhecimento conhecimento : lista) {
                conhecimento.setIdManifesto(idManifesto);
                incluir(conhecimento, sessao);
            }
        }
    }

    /**
     * Returns the instance kept by PoolRegraNegocio for this class.
     */
    public static ManifestoConhecimentoCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ManifestoConhecimentoCommonRN.class);
    }

}
