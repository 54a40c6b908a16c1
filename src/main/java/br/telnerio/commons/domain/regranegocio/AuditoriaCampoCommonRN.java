/*
 * Business rule for AuditoriaCampo records that only adds a lookup of the field entries belonging
 * to one audit record. That lookup goes straight to AuditoriaCampoCommonDAO, and getInstance
 * returns the pooled instance.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.AuditoriaCampoCommonDAO;
import br.telnerio.commons.domain.pojo.AuditoriaCampo;

import java.util.List;

public class AuditoriaCampoCommonRN extends AbstractRegraNegocio<AuditoriaCampo, AuditoriaCampoCommonDAO> {

	public AuditoriaCampoCommonRN() {
		super(new AuditoriaCampoCommonDAO());
	}

	public AuditoriaCampoCommonRN(AuditoriaCampoCommonDAO dao) {
		super(dao);
	}

	public static AuditoriaCampoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(AuditoriaCampoCommonRN.class);
	}

	public List<AuditoriaCampo> buscarListaPorIdAuditoriaRegistro(Long id) {
		// The id is the audit record's id, and the DAO returns its field entries.
		return getDao().buscarListaPorIdAuditoriaRegistro(id);
	}
}
