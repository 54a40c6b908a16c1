/*
 * Saves and loads the installment rows of a freight payment entry, all keyed by that entry's id.
 * ManifestoInfoPagFreteCommonRN calls it while saving an entry and when filling an entry's
 * installment list.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.ManifestoInfoPagPrazoFreteCommonDAO;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoInfoPagPrazoFrete;

import java.util.List;

public class ManifestoInfoPagPrazoFreteCommonRN extends
		AbstractRegraNegocio<ManifestoInfoPagPrazoFrete, ManifestoInfoPagPrazoFreteCommonDAO> {

	public ManifestoInfoPagPrazoFreteCommonRN() {
		super(new ManifestoInfoPagPrazoFreteCommonDAO());
	}
    
	/**
	 * Only appends rows, with no delete of rows already stored under the same id. Each installment
	 * gets its parent id before gravar(0, ...) so the row is linked to the payment entry.
	 */
	public void gravarListaPorIdManifestoInfoPagFrete(Sessao sessao, Long idManifestoInfoPagFrete, 
			List<ManifestoInfoPagPrazoFrete> listaInfoPagPrazo) throws UnicoMensagemUsuarioException {
		// pagamentos a vista chegam sem lista de prazos
		if (listaInfoPagPrazo == null) {
			return;
		}
		for (ManifestoInfoPagPrazoFrete infoPagPrazoFrete : listaInfoPagPrazo) {
			infoPagPrazoFrete.setIdManifestoInfoPagFrete(idManifestoInfoPagFrete);
			gravar(0, infoPagPrazoFrete, sessao);
		}
	}
    
    /**
     * A plain pass-through to the DAO with no extra filtering or ordering.
     */
    public List<ManifestoInfoPagPrazoFrete> buscarListaPorIdManifestoInfoPagFrete(Long idManifestoInfoPagFrete) {
    	return getDao().buscarListaPorIdManifestoInfoPagFrete(idManifestoInfoPagFrete);
    }
    
	public static ManifestoInfoPagPrazoFreteCommonRN getInstance() {
    	return PoolRegraNegocio.getInstance().getRegraNegocio(ManifestoInfoPagPrazoFreteCommonRN.class);
	}
}
