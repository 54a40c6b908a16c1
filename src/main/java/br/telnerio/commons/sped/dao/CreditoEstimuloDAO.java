/*
 * Queries stimulus credits by assessment type, finds another credit with the same type, and tells
 * whether an adjustment is referenced by any credit.
 */
package br.telnerio.commons.sped.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.enuns.TipoApuracao;
import br.telnerio.commons.domain.pojo.fiscal.CreditoEstimulo;

import java.util.List;

import unnamed.XorStringDecoderB;

public class CreditoEstimuloDAO extends AbstractDAO<CreditoEstimulo> {

	public List<CreditoEstimulo> buscarPorTipoApuracao(TipoApuracao tipoApuracao) {
		// A null tipoApuracao throws NullPointerException when its id is read.
		return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoApuracao.getId()));
	}

	/** Outro credito estimulo (id diferente do informado) para a mesma sub-apuracao. */
	public CreditoEstimulo buscarCreditoSubApuracaoDuplicada(Long id, TipoApuracao tipoApuracao) {
		// A null id becomes 0, so the not-equal filter still works for an unsaved credit. Example:
		// a new credit with id null matches any existing credit of that type, while a saved one
		// with id 7 skips itself.
		return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoApuracao.getId()), new Condicao(CAMPO_ID, Operador.DIFERENTE, id == null ? Long.valueOf(0L) : id));
	}

	public boolean isAjusteUtilizadoCreditoEstimulo(Long idAjuste) {
		// True when the count of credits that reference the adjustment id is greater than zero.
		return getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idAjuste)) > 0;
	}
}
