/*
 * Answers date and existence questions about the RegistroAtivoImobilizado rows of one idFilial,
 * deletes the session's filial rows, and fetches one record by year and month. The two date
 * getters build a one-column USelect, order it, limit it to one row and read that row's date. They
 * return null when the filial has no rows.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.ativoimobilizado.RegistroAtivoImobilizado;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.SituacaoRegistroAtivoImobilizado;
import br.telnerio.commons.domain.pojo.enuns.contabil.MesFiscal;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class RegistroAtivoImobilizadoCommonDAO extends AbstractDAO<RegistroAtivoImobilizado> {

	public LocalDate getDataPrimeiroRegistro(Long idFilial) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		// o mais antigo
		select.add(new Ordem(XorStringDecoderB.decode("")));
		select.setLimit(1);
		Sql sql = new Sql(select);
		sql.executaQuery();
		// sql.next() is false when nothing matched, which gives null instead of reading a missing
		// row. close runs only after the value has been read.
		LocalDate valor = sql.next() ? sql.getDate(1) : null;
		sql.close();
		return valor;
	}

	public boolean possuiRegistroCalculado(Long idFilial) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		// calculado: registro já concluído (o cálculo do mês o marca CONCLUIDO)
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, SituacaoRegistroAtivoImobilizado.CONCLUIDO.getId()));
		// getQuantidadeRegistros counts the matching rows, so a single CONCLUIDO row for the
		// filial is enough to return true.
		return getQuantidadeRegistros(condicoes.toArray(new Condicao[condicoes.size()])) > 0;
	}

	public void excluirPorFilial(Sessao sessao) {
		List<Condicao> condicoes = new ArrayList<>();
		// só os registros da filial da sessão
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getIdFilial()));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public LocalDate getUltimaDataRegistro(Long idFilial) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		// o mais recente
		select.add(new Ordem(XorStringDecoderB.decode(""), true));
		// Same single-row read as getDataPrimeiroRegistro, but the order flag is true, so the
		// opposite end of the ordering is taken.
		select.setLimit(1);
		Sql sql = new Sql(select);
		sql.executaQuery();
		LocalDate valor = sql.next() ? sql.getDate(1) : null;
		sql.close();
		return valor;
	}

	/**
	 * ano is compared as a String and mes through its id. Each null argument drops its condition,
	 * so buscarPor sees fewer filters and a broader match.
	 */
	public RegistroAtivoImobilizado buscaPorFilialAnoMes(Long idFilial, String ano, MesFiscal mes) {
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
}
