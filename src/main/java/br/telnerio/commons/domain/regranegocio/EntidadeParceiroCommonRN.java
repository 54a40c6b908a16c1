/*
 * Looks up an entity's partner record by main entity id, ParceiroBilling type and partner id,
 * passing the arguments to the DAO unchanged. The only constructor creates its own
 * EntidadeParceiroDAO.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.EntidadeParceiroDAO;
import br.telnerio.commons.domain.pojo.entidade.EntidadeParceiro;
import br.telnerio.commons.domain.pojo.enuns.ParceiroBilling;

public class EntidadeParceiroCommonRN extends AbstractRegraNegocio<EntidadeParceiro, EntidadeParceiroDAO> {

	public EntidadeParceiroCommonRN() {
		super(new EntidadeParceiroDAO());
	}

	public static EntidadeParceiroCommonRN getInstance(){
		return PoolRegraNegocio.getInstance().getRegraNegocio(EntidadeParceiroCommonRN.class);
	}

	public EntidadeParceiro buscarIdEntidadeTipoParceiro(Long idEntidadePrincipal, ParceiroBilling tipoParceiro, Long idParceiro){
		return getDao().buscarIdEntidadeTipoParceiro(idEntidadePrincipal, tipoParceiro, idParceiro);
	}

}
