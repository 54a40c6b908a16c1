/*
 * Reads CustoMedioDiario records: pending ones without an empresa, ones after a year and month,
 * one by filial, year and month, and pending ones of an empresa in order. Filters are equality or
 * IS_NULL Condicoes passed to buscarLista or buscarPor, and the after-period search trims its
 * result in memory.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.enuns.contabil.MesFiscal;
import br.telnerio.commons.domain.pojo.enuns.estoque.SituacaoCustoMedio;
import br.telnerio.commons.domain.pojo.estoque.CustoMedioDiario;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class CustoMedioDiarioCommonDAO extends AbstractDAO<CustoMedioDiario> {

	public List<CustoMedioDiario> getRegistrosPendentesSemEmpresa() {
		// Uses a single IS_NULL condition and no Ordem, so the row order is left to buscarLista.
		return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
	}

	public List<CustoMedioDiario> buscarRegistrosPendentesAposData(Long id, String valor2, MesFiscal valor3) {
		List<Condicao> condicoes = new ArrayList<>();
		if (id != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		}
		// The period cut is not part of the query. All rows of the id are loaded first, or all
		// rows when id is null, and only then trimmed.
		List<CustoMedioDiario> custos = buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
		if (valor2 != null && valor3 != null) {
			// Year and month are packed as ano*100 + month id. For example, ano "12" with a month
			// id of 3 gives 1203, and every record at or before 1203 is removed, keeping only
			// later ones. A non-numeric ano throws NumberFormatException. With valor2 or valor3
			// null, nothing is trimmed.
			int anoMes = Integer.parseInt(valor2) * 100 + valor3.getId();
			custos.removeIf(custo -> Integer.parseInt(custo.getAno()) * 100 + custo.getMes().getId() <= anoMes);
		}
		return custos;
	}

	/**
	 * Each non-null argument adds one equality, so nulls widen the search; with all three null,
	 * buscarPor gets no condition.
	 */
	public CustoMedioDiario buscaPorAnoMes(Long idFilial, String ano, MesFiscal mes) {
		List<Condicao> condicoes = new ArrayList<>();
		if (idFilial != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		}
		if (ano != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ano));
		}
		if (mes != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, mes.getId()));
		}
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Keeps the rows of the empresa whose situation equals PENDENTE's id as an int, in the fixed
	 * Ordem.
	 */
	public List<CustoMedioDiario> buscarRegistrosPendentesEmpresaOrdenadaAnoMes(Long idEmpresa) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresa));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, SituacaoCustoMedio.PENDENTE.getId().intValue()));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
