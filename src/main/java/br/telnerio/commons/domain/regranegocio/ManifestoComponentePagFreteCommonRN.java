/*
 * Business rules for the freight payment components that belong to a manifest's payment
 * information. Components are saved as a list under one payment-information id and read back by
 * that id through ManifestoComponentePagFreteCommonDAO, with the instance shared through
 * PoolRegraNegocio.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.ManifestoComponentePagFreteCommonDAO;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoComponentePagFrete;

import java.util.List;

public class ManifestoComponentePagFreteCommonRN extends AbstractRegraNegocio<ManifestoComponentePagFrete, ManifestoComponentePagFreteCommonDAO> {

    public ManifestoComponentePagFreteCommonRN() {
        super(new ManifestoComponentePagFreteCommonDAO());
    }

    /**
     * Assigns idManifestoInfoPagFrete to each component and saves it with gravar, passing 0 as the
     * operation type, in list order. The list must not be null; an empty list saves nothing.
     */
    public void gravarListaPorIdManifestoInfoPagFrete(Sessao sessao, Long idManifestoInfoPagFrete, List<ManifestoComponentePagFrete> listaManifestoComponentePagFrete)throws UnicoMensagemUsuarioException{
        for(ManifestoComponentePagFrete manifestoComponentePagFrete : listaManifestoComponentePagFrete){
            manifestoComponentePagFrete.setIdManifestoInfoPagFrete(idManifestoInfoPagFrete);
            gravar(0, manifestoComponentePagFrete, sessao);
        }
    }

    public List<ManifestoComponentePagFrete> buscarListaPorIdManifestoInfoPagFrete(Long idManifestoInfoPagFrete){
        return getDao().buscarListaPorIdManifestoInfoPagFrete(idManifestoInfoPagFrete);
    }

    /**
     * Returns the instance kept by PoolRegraNegocio for this class.
     */
    public static ManifestoComponentePagFreteCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ManifestoComponentePagFreteCommonRN.class);
    }

}
