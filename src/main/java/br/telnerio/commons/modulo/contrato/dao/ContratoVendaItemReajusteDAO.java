/*
 * Builds filtered, ordered queries over item readjustment records and hands them to the inherited
 * buscarLista, which returns the matching entities. Each search turns its arguments into Condicao
 * objects and pairs them with a fixed Ordem, so callers pass only ids or date limits.
 */
package br.telnerio.commons.modulo.contrato.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.vendas.ContratoVendaItemReajuste;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ContratoVendaItemReajusteDAO extends br.telnerio.commons.domain.dao.ContratoVendaItemReajusteCommonDAO {

	/** Reajustes feitos no periodo informado, de contratos com data final no periodo de contrato informado (limites opcionais). */
	public List<ContratoVendaItemReajuste> buscaListaReajustePorPeriodo(LocalDate dataInicioReajuste, LocalDate dataFimReajuste,
			LocalDate dataInicioContrato, LocalDate dataFimContrato) {
		// Each non-null limit adds one inclusive condition (greater-or-equal for a start,
		// less-or-equal for an end). With all four null the array is empty and the query carries
		// no condition.
		List<Condicao> condicoes = new ArrayList<>();
		if (dataInicioReajuste != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicioReajuste));
		}
		if (dataFimReajuste != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFimReajuste));
		}
		if (dataInicioContrato != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicioContrato));
		}
		if (dataFimContrato != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFimContrato));
		}
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<ContratoVendaItemReajuste> buscaListaPorItemContrato(Long idContratoVendaItem) {
		return buscarLista(new Ordem(XorStringDecoderB.decode("")),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idContratoVendaItem));
	}

	public List<ContratoVendaItemReajuste> buscaListaItensPorIdsItemContrato(Long[] idsContratoVendaItem) {
		// A null or empty id array returns a new empty list without querying, so the CONTIDO_EM
		// condition is never built from an empty set.
		if (idsContratoVendaItem == null || idsContratoVendaItem.length == 0) {
			return new ArrayList<>();
		}
		return buscarLista(new Ordem(XorStringDecoderB.decode("")),
				new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object) idsContratoVendaItem));
	}
}
