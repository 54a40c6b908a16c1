/*
 * Business rules for the load cities of a manifest. It reads them by manifest id, removes all of a
 * manifest's entries with one DAO call, and adds a list of entries under a manifest id.
 * incluirLista only adds, so entries already stored for the manifest stay unless they are deleted
 * first.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.ManifestoCidadeCargaCommonDAO;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoCidadeCarga;

import java.util.List;

public class ManifestoCidadeCargaCommonRN extends AbstractRegraNegocio<ManifestoCidadeCarga, ManifestoCidadeCargaCommonDAO> {


    public ManifestoCidadeCargaCommonRN() {
        super(new ManifestoCidadeCargaCommonDAO());
    }

    public ManifestoCidadeCargaCommonRN(ManifestoCidadeCargaCommonDAO dao) {
        super(dao);
    }

    public List<ManifestoCidadeCarga> buscarListaPorIdManifesto(Long idManifesto) {
        return getDao().buscarListaPorIdManifesto(idManifesto);
    }

    /**
     * Deletion goes straight to the DAO's excluirPorIdManifestoTipo as one call, not through
     * excluir for each entry.
     */
    public void excluirPorIdManifesto(Sessao sessao, Long idManifesto) {
        getDao().excluirPorIdManifestoTipo(sessao, idManifesto);
    }

    /**
     * Sets idManifesto on each entry before including it, replacing any manifest id it held; a
     * null list includes nothing.
     */
    public void incluirLista(Sessao sessao, Long idManifesto, List<ManifestoCidadeCarga> lista) throws UnicoMensagemUsuarioException {
        if (lista != null) {
            for (ManifestoCidadeCarga cidade : lista) {
                cidade.setIdManifesto(idManifesto);
                incluir(cidade, sessao);
            }
        }
    }

    /**
     * Returns the instance kept by PoolRegraNegocio for this class.
     */
    public static ManifestoCidadeCargaCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ManifestoCidadeCargaCommonRN.class);
    }

}
