/*
 * Queries MovimentoCiap rows for existence checks, deletion and a summed value. Existence checks
 * by asset, nota, appropriation mode or period count matches with getQuantidadeRegistros. Period
 * checks first resolve matching registro ids through RegistroAtivoImobilizadoCommonDAO, then count
 * movements linked to any of them. The summed value is read through a hand-built USelect with SUM
 * and defaults to zero.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.ativoimobilizado.MovimentoCiap;
import br.telnerio.commons.domain.pojo.ativoimobilizado.RegistroAtivoImobilizado;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.ModoApropriacaoComponenteCIAP;
import br.telnerio.commons.domain.pojo.enuns.contabil.MesFiscal;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class MovimentoCiapCommonDAO extends AbstractDAO<MovimentoCiap> {

	/**
	 * Each of mes, ano and idFilial is optional: a null argument drops its condition. If all three
	 * are null, the ids of every registro are used.
	 */
	public boolean verificarSePossuiMovimentoParaPeriodo(MesFiscal mes, String ano, Long idFilial) {
		List<Condicao> condicoes = new ArrayList<>();
		if (mes != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, mes.getId()));
		}
		if (ano != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ano));
		}
		if (idFilial != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		}
		// mes, ano e filial sao do registro do periodo; o movimento liga-se a ele
		Long[] idsRegistro = new RegistroAtivoImobilizadoCommonDAO().buscarLista(condicoes.toArray(new Condicao[condicoes.size()])).stream().map(RegistroAtivoImobilizado::getId).toArray(Long[]::new);
		// An empty id array returns false without a second query. Otherwise one matching movement
		// is enough to return true.
		return idsRegistro.length > 0 && getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object[]) idsRegistro)) > 0;
	}

	/**
	 * modoApropriacaoCIAP must be non-null, since its getId is called without a guard.
	 */
	public boolean possuiModoApropriacaoInvalido(Long id, ModoApropriacaoComponenteCIAP modoApropriacaoCIAP) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		// inválido: o ativo já tem movimento apropriado em outro modo que o do registro
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, modoApropriacaoCIAP.getId()));
		// Both conditions must hold on the same row for it to count.
		return getQuantidadeRegistros(condicoes.toArray(new Condicao[condicoes.size()])) > 0;
	}

	public boolean verificaSeAtivoPossuiMovimento(Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		// true when any movement references the asset id.
		return getQuantidadeRegistros(condicoes.toArray(new Condicao[condicoes.size()])) > 0;
	}

	public void excluirPorRegistroAtivo(Sessao sessao, RegistroAtivoImobilizado registro) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, registro.getId()));
		// registro must be non-null. All of its movements are removed in the caller's Sessao.
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public boolean verificaSePossuiMovimento(Long idNota) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNota));
		// This has the same count-above-zero test as the asset check, with the value coming from
		// idNota.
		return getQuantidadeRegistros(condicoes.toArray(new Condicao[condicoes.size()])) > 0;
	}

	public BigDecimal buscarValorPassivelApropriacaoPorRegistroAtivo(RegistroAtivoImobilizado registro) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, registro.getId()));
		USelect select = new USelect(getTabela());
		// SUM over one column, restricted to the registro by the single condition added below.
		select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		Sql sql = new Sql(select);
		sql.executaQuery();
		// A query that yields no row and a SQL NULL sum both leave valor null. The return then
		// maps that to zero, so a registro with no movements gives BigDecimal.ZERO, never null.
		BigDecimal valor = sql.next() ? sql.getBigDecimal(1) : null;
		sql.close();
		return valor == null ? BigDecimal.ZERO : valor;
	}
}
