/*
 * Business rule for AuditoriaRegistro records. It adds a check for whether record auditing is
 * enabled and a lookup of audit records by table and record id, both answered by
 * AuditoriaRegistroCommonDAO. getInstance returns the pooled instance.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.AuditoriaRegistroCommonDAO;
import br.telnerio.commons.domain.pojo.AuditoriaRegistro;

import java.util.List;

public class AuditoriaRegistroCommonRN extends AbstractRegraNegocio<AuditoriaRegistro, AuditoriaRegistroCommonDAO> {

	public AuditoriaRegistroCommonRN() {
		super(new AuditoriaRegistroCommonDAO());
	}

	public AuditoriaRegistroCommonRN(AuditoriaRegistroCommonDAO dao) {
		super(dao);
	}

	public static AuditoriaRegistroCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(AuditoriaRegistroCommonRN.class);
	}

	public boolean isHabilitarAuditoriaRegistro() {
		// The enabled flag is read from the DAO on every call.
		return getDao().isHabilitarAuditoriaRegistro();
	}

	public List<AuditoriaRegistro> buscarListaPorTabelaIdRegistro(String nomeCompletoTabela, Long id) {
		// The table is given by its full name, and the id is that of the audited row.
		return getDao().buscarListaPorTabelaIdRegistro(nomeCompletoTabela, id);
	}
}
