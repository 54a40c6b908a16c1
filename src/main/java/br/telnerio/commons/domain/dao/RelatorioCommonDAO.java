/*
 * Looks up Relatorio records through equality Condicao filters built for the AbstractDAO helpers:
 * one record by its numeric code, or a sorted list by location.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.relatorio.Relatorio;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class RelatorioCommonDAO extends AbstractDAO<Relatorio> {

	public Relatorio buscarPorCodigoLong(Long codigo) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigo));
		// Returns a single Relatorio for the code.
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<Relatorio> buscaPorLocalizacao(int localizacao) {
		List<Condicao> condicoes = new ArrayList<>();
		// The int location is boxed to Integer and passed as-is as the compared value.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, localizacao));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
