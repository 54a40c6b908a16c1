/*
 * Answers the first and the last day that have daily sales summaries for the given branches, both
 * through one DAO query that takes a direction flag. Unlike ResumoVendaDiariaCommonRN, it has no
 * constructor that takes a DAO.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.ResumoVendaDiariaCommonDAO;
import br.telnerio.commons.domain.pojo.vendas.ResumoVendaDiaria;

import java.time.LocalDate;
import java.util.List;

/**
 * Periodo coberto pelo resumo diario de vendas usado nos relatorios gerenciais: as vendas dentro dele sao lidas do resumo,
 * as de fora, dos documentos.
 */
public class ResumoVendaDiariaGestaoRN extends AbstractRegraNegocio<ResumoVendaDiaria, ResumoVendaDiariaCommonDAO> {

	public ResumoVendaDiariaGestaoRN() {
		super(new ResumoVendaDiariaCommonDAO());
	}

	public static ResumoVendaDiariaGestaoRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ResumoVendaDiariaGestaoRN.class);
	}

	public LocalDate getPrimeiroDiaComResumo(List<Long> idsFiliais) {
		// Passing true here and false in getUltimoDiaComResumo is the only difference between the
		// two lookups.
		return getDao().buscarDataResumo(true, idsFiliais);
	}

	public LocalDate getUltimoDiaComResumo(List<Long> idsFiliais) {
		return getDao().buscarDataResumo(false, idsFiliais);
	}
}
