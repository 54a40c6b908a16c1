/*
 * Builds combo selects and lists of payment conditions, filtered by any mix of escopo, tipo, fator
 * and other ids, and returns the values of one record by id. The combo selects come back
 * unexecuted, so callers can add conditions to them. Most filter arguments are optional: a null
 * value leaves its condition out.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.enuns.EscopoCondicaoPagamento;
import br.telnerio.commons.domain.pojo.enuns.TipoCondicaoPagamento;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class CondicaoPagamentoCommonDAO extends AbstractDAO<CondicaoPagamento> {

	public USelect getSelectCombo(Sessao sessao, Object valor2) {
		List<Condicao> condicoes = new ArrayList<>();
		// os chamadores passam nulo para o combo sem filtro; a condição neutra (todos os registros) deixa o where
		// pronto para o "E (...)" que CondicaoPagamentoCommonRN.getSelectComboAPrazo acrescenta
		if (valor2 != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor2));
		} else {
			condicoes.add(new Condicao(true));
		}
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		select.add(new Ordem(XorStringDecoderB.decode("")));
		return select;
	}

	public USelect getSelectCombo(Sessao sessao, EscopoCondicaoPagamento escopo, Long id, TipoCondicaoPagamento tipo, BigDecimal fatorCondicao) {
		List<Condicao> condicoes = new ArrayList<>();
		// Each filter is added only when its argument is non-null. With all four null the select
		// has no condition at all and lists every row in the set order.
		if (escopo != null) {
			// Enum arguments are compared through their getId value, not through the constant
			// itself.
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, escopo.getId()));
		}
		if (id != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		}
		if (tipo != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipo.getId()));
		}
		if (fatorCondicao != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, fatorCondicao));
		}
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		select.add(new Ordem(XorStringDecoderB.decode("")));
		return select;
	}

	public CondicaoPagamento buscarPorPrazo(String prazo) {
		List<Condicao> condicoes = new ArrayList<>();
		// The prazo text is compared for equality exactly as given, with no trimming or
		// normalising.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, prazo));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<CondicaoPagamento> buscaCondicoesPagamentoPorEscopoWeb(Sessao sessao_atual, EscopoCondicaoPagamento escopo, String filtro, int start, TipoCondicaoPagamento tipo, BigDecimal fator, Long id_grupo_item) {
		// Follows the same optional-filter pattern as the second getSelectCombo, with filtro and
		// id_grupo_item as extra equality filters.
		List<Condicao> condicoes = new ArrayList<>();
		if (escopo != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, escopo.getId()));
		}
		if (filtro != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filtro));
		}
		if (tipo != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipo.getId()));
		}
		if (fator != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, fator));
		}
		if (id_grupo_item != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id_grupo_item));
		}
		// start é a posição da página pedida pela web, não um filtro
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), start, 0, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<CondicaoPagamento> buscarListaCondPagtoPorEscopos(Integer[] escopos) {
		List<Condicao> condicoes = new ArrayList<>();
		// A null or empty array adds no condition, so every payment condition is listed, not none.
		// For example, escopos {1, 2} matches rows whose column holds 1 or 2.
		if (escopos != null && escopos.length > 0) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object[]) escopos));
		}
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/** Sem condicao de pagamento (DAV, pedido, orcamento, OS ou nota sem ela) o mapa vem vazio: isCondicaoPagamentoAVista/PrazoZero leem o campo como vazio. */
	@Override
	public Map<String, Object> buscarValoresPorID(Long id, String... campos) {
		// A null id returns a new, empty, mutable map before any query runs. A non-null id goes to
		// the inherited lookup with the same campos.
		return id == null ? new HashMap<>() : super.buscarValoresPorID(id, campos);
	}
}
