/*
 * Holds the business rules for LoteContabilizado records. Its three lookups pass straight to
 * LoteContabilizadoCommonDAO: two take a pair of Long values, and one takes a code and a
 * LocalDate.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.LoteContabilizadoCommonDAO;
import br.telnerio.commons.domain.pojo.contabil.LoteContabilizado;

import java.time.LocalDate;
import java.util.List;

public class LoteContabilizadoCommonRN extends AbstractRegraNegocio<LoteContabilizado, LoteContabilizadoCommonDAO> {

	public LoteContabilizadoCommonRN() {
		super(new LoteContabilizadoCommonDAO());
	}

	public LoteContabilizadoCommonRN(LoteContabilizadoCommonDAO dao) {
		super(dao);
	}

	public static LoteContabilizadoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(LoteContabilizadoCommonRN.class);
	}

	public List<LoteContabilizado> buscaLotesPorEmpresa(Long valor1, Long valor2) {
		// Both Long values are passed to the DAO in the order received, and its list is returned
		// unchanged.
		return getDao().buscaLotesPorEmpresa(valor1, valor2);
	}

	public List<LoteContabilizado> buscaLotes(Long valor1, Long valor2) {
		return getDao().buscaLotes(valor1, valor2);
	}

	public LoteContabilizado buscaLote(String codigo, LocalDate data) {
		// Returns whatever the DAO finds for this code and date, unchanged.
		return getDao().buscaLote(codigo, data);
	}
}
