package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.financeiro.CentroCustoRateio;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class CentroCustoRateioCommonDAO extends AbstractDAO<CentroCustoRateio> {

	public List<CentroCustoRateio> buscaRateiosPorCentroCusto(Long idCentroCusto) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCentroCusto));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<CentroCustoRateio> buscaRateiosLancamentos(Object origem, Object id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, origem));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public void excluirRateios(Object sessao, Object origem, Object id) {
		List<Condicao> condicoes = new ArrayList<>();
		if (sessao != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao));
		}
		if (origem != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, origem));
		}
		if (id != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		}
		excluir(null, condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
