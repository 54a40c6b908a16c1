/*
 * Does for the service variant of the Simples Nacional table what the plain table DAO does: it
 * finds the table of a filial that applies on a date, and lists or deletes every table of a
 * filial. Each method builds a new Condicao array and calls an inherited AbstractDAO helper.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.FilialTabelaSimplesNacionalServico;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class FilialTabelaSimplesNacionalServicoCommonDAO extends AbstractDAO<FilialTabelaSimplesNacionalServico> {

	/**
	 * The filial equality and the "date <= data" condition both have to hold for a table to be a
	 * candidate.
	 */
	public FilialTabelaSimplesNacionalServico buscarTabelaSimplesNacionalPorPeriodo(Long idFilial, LocalDate data) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		// a tabela do periodo: a mais recente ate a data
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, data));
		// buscarPor receives 1 and the ordering flagged true, so one entity is returned from the
		// tables dated on or before data.
		return buscarPor(1, new Ordem(XorStringDecoderB.decode(""), true), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Returns every service table of the filial in Ordem order.
	 */
	public List<FilialTabelaSimplesNacionalServico> buscarListaPorFilial(Long idFilial) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Deletes every service table of the filial inside the given sessao.
	 */
	public void excluirListaPorFilial(Sessao sessao, Long idFilial) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
