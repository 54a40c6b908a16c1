/*
 * Business rules for the vehicle entries of a manifest's drivers. It reads them by manifest id,
 * deletes all of a manifest's entries through one DAO call, and includes a list of entries under a
 * manifest id. Including does not remove what is already stored for that manifest.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.ManifestoCondutorVeiculoCommonDAO;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoCondutorVeiculo;

import java.util.List;

public class ManifestoCondutorVeiculoCommonRN extends AbstractRegraNegocio<ManifestoCondutorVeiculo, ManifestoCondutorVeiculoCommonDAO> {

    public ManifestoCondutorVeiculoCommonRN() {
        super(new ManifestoCondutorVeiculoCommonDAO());
    }

    public ManifestoCondutorVeiculoCommonRN(ManifestoCondutorVeiculoCommonDAO dao) {
        super(dao);
    }

    public List<ManifestoCondutorVeiculo> buscarListaPorIdManifesto(Long idManifesto) {
        return getDao().buscarListaPorIdManifesto(idManifesto);
    }

    /**
     * The DAO removes every entry of the manifest at once; excluir is not called per entry.
     */
    public void excluirPorIdManifesto(Sessao sessao, Long idManifesto) {
        getDao().excluirPorIdManifesto(sessao, idManifesto);
    }

    /**
     * Points each vehicle at idManifesto and then includes it, in list order; a null list is
     * skipped, and an exception from incluir stops the remaining entries.
     */
    public void incluirLista(Sessao sessao, Long idManifesto, List<ManifestoCondutorVeiculo> lista) throws UnicoMensagemUsuarioException {
        if(lista != null) {
            for(ManifestoCondutorVeiculo veiculo : lista) {
                veiculo.setIdManifesto(idManifesto);
                incluir(veiculo, sessao);
            }
        }
    }

    /**
     * Returns the instance kept by PoolRegraNegocio for this class.
     */
    public static ManifestoCondutorVeiculoCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ManifestoCondutorVeiculoCommonRN.class);
    }

}
