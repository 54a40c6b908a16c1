/*
 * Business rules for ControleSupervisorPdv records with two list queries: one delegated to a
 * dedicated DAO method, the other built here from a single equality condition.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.ControleSupervisorPdvCommonDAO;
import br.telnerio.commons.domain.pojo.ControleSupervisorPdv;

import java.util.List;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import unnamed.XorStringDecoderB;

public class ControleSupervisorPdvCommonRN extends AbstractRegraNegocio<ControleSupervisorPdv, ControleSupervisorPdvCommonDAO> {

	public ControleSupervisorPdvCommonRN() {
		super(new ControleSupervisorPdvCommonDAO());
	}

	public ControleSupervisorPdvCommonRN(ControleSupervisorPdvCommonDAO dao) {
		super(dao);
	}

	public static ControleSupervisorPdvCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ControleSupervisorPdvCommonRN.class);
	}

	public List<ControleSupervisorPdv> getListControleSupervisorFaltaReplicar(long valor1) {
		// valor1 is a primitive long passed unchanged to the DAO, which alone defines the
		// selection.
		return getDao().getListControleSupervisorFaltaReplicar(valor1);
	}

	public List<ControleSupervisorPdv> buscarListaPorOperacao(Long idOperacao) {
		// Lists every record whose condition column equals idOperacao; a null id goes into the
		// condition as it is.
		return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOperacao));
	}
}
