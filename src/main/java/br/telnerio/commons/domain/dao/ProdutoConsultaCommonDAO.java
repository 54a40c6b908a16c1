/*
 * Reads ProdutoConsulta records in three ways: a filtered period search, the label requests of one
 * day for a branch, and the records of a set of products. Each method assembles Condicao objects
 * and passes them to the inherited buscarLista.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.ProdutoConsulta;
import br.telnerio.commons.domain.regranegocio.EnumEtiquetasImpressas;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ProdutoConsultaCommonDAO extends AbstractDAO<ProdutoConsulta> {

	/**
	 * All parameters are Object and optional: each non-null one adds a condition. Both date bounds
	 * are inclusive. For example, only dataInicial given yields one MAIOR_IGUAL_QUE condition, and
	 * all null yields no filter.
	 */
	public List<ProdutoConsulta> buscarListaPorPeriodo(Object idFilial, Object dataInicial, Object dataFinal, Object idProduto, Object etiquetasImpressas) {
		List<Condicao> condicoes = new ArrayList<>();
		if (idFilial != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		}
		if (dataInicial != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		}
		if (dataFinal != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
		}
		if (idProduto != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		}
		if (etiquetasImpressas != null && etiquetasImpressas != EnumEtiquetasImpressas.TODOS) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, etiquetasImpressas));
		}
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<ProdutoConsulta> buscarEtiquetasSolicitadasMobile(Long idFilial, LocalDate data) {
		List<Condicao> condicoes = new ArrayList<>();
		// idFilial is not checked, and data must not be null, because atStartOfDay and atTime are
		// called on it.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		// as consultas gravam data e hora (ProdutoConsultaCommonRN.incluirConsulta): todas as do dia
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.ENTRE, data.atStartOfDay(), data.atTime(LocalTime.MAX)));
		// The day's records come back in the Ordem column's order.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/** Consultas registradas dos produtos informados. */
	public List<ProdutoConsulta> buscarListaPorIdsProdutos(List<Long> idsProdutos) {
		// A null or empty list returns a new empty ArrayList right away, so CONTIDO_EM is never
		// built from an empty array.
		if (idsProdutos == null || idsProdutos.isEmpty()) {
			return new ArrayList<>();
		}
		// The list is copied into a Long array for the CONTIDO_EM condition, and no ordering is
		// applied.
		return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsProdutos.toArray(new Long[idsProdutos.size()])));
	}
}
