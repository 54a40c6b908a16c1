/*
 * Reads and deletes centro de custo rateio rows through the inherited AbstractDAO helpers, either
 * by centro de custo id or by an origin and a record id. In the origin lookups the
 * OrigemRateioCentroCusto value filters one column itself and, through getAtributo, also names the
 * column that holds the record id. Listing and deleting therefore share the same pair of
 * conditions.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.financeiro.CentroCustoRateio;
import br.telnerio.commons.modulo.financeiro.centrocusto.enuns.OrigemRateioCentroCusto;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class CentroCustoRateioCommonDAO extends AbstractDAO<CentroCustoRateio> {

	public List<CentroCustoRateio> buscaRateiosPorCentroCusto(Long idCentroCusto) {
		List<Condicao> condicoes = new ArrayList<>();
		// A null idCentroCusto goes straight into the IGUAL condition without a check.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCentroCusto));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/** Rateios da origem: o id do registro fica no atributo que a origem indica (como o grava CentroCustoRateioCommonRN). */
	public List<CentroCustoRateio> buscaRateiosLancamentos(OrigemRateioCentroCusto origem, Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, origem));
		// origem must be non-null, because getAtributo is read here to choose the id column.
		condicoes.add(new Condicao(origem.getAtributo(), Operador.IGUAL, id));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public void excluirRateios(Sessao sessao, OrigemRateioCentroCusto origem, Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		// Uses the same two conditions as buscaRateiosLancamentos, so it deletes exactly the rows
		// that method lists, within the given sessao.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, origem));
		condicoes.add(new Condicao(origem.getAtributo(), Operador.IGUAL, id));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
