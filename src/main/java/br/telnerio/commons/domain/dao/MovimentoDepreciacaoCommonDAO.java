/*
 * Queries MovimentoDepreciacao rows: existence checks, the latest movement of an asset, and
 * ordered lists by registro, by asset or by both. Existence checks count with
 * getQuantidadeRegistros and compare to zero. Checks by filial or period first collect registro
 * ids through RegistroAtivoImobilizadoCommonDAO, then count movements on those ids with
 * CONTIDO_EM. An empty id array ends the check as false before the count.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.ativoimobilizado.AbstractAtivoImobilizado;
import br.telnerio.commons.domain.pojo.ativoimobilizado.MovimentoDepreciacao;
import br.telnerio.commons.domain.pojo.ativoimobilizado.RegistroAtivoImobilizado;
import br.telnerio.commons.domain.pojo.enuns.contabil.MesFiscal;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class MovimentoDepreciacaoCommonDAO extends AbstractDAO<MovimentoDepreciacao> {

	public boolean verificaSeAtivoPossuiMovimento(Long idAtivo) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idAtivo));
		// A count above zero means the asset has at least one depreciation movement.
		return getQuantidadeRegistros(condicoes.toArray(new Condicao[condicoes.size()])) > 0;
	}

	/**
	 * mes, ano and idFilial are each optional. A null drops that condition, so with all three
	 * null, movements of any registro are counted.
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
		// The && guard returns false for an empty array, so CONTIDO_EM never gets an empty list.
		return idsRegistro.length > 0 && getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object[]) idsRegistro)) > 0;
	}

	public MovimentoDepreciacao buscarUltimoMovimentoAtivo(Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		// The limit of 1 with this Ordem, flagged true, returns just the first row in that
		// ordering, or whatever buscarPor yields when none matches.
		return buscarPor(1, new Ordem(XorStringDecoderB.decode(""), true), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public boolean verificaSeFilialPossuiMovimento(Long idFilial) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		// a filial e do registro do periodo; o movimento liga-se a ele
		Long[] idsRegistro = new RegistroAtivoImobilizadoCommonDAO().buscarLista(condicoes.toArray(new Condicao[condicoes.size()])).stream().map(RegistroAtivoImobilizado::getId).toArray(Long[]::new);
		// With registros 4 and 11 for the filial, this counts movements whose column is in (4,
		// 11). With none, it is false.
		return idsRegistro.length > 0 && getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object[]) idsRegistro)) > 0;
	}

	public List<MovimentoDepreciacao> buscarPorRegistroAtivo(RegistroAtivoImobilizado registro) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, registro.getId()));
		// registro must be non-null. All of its movements come back in the given order.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<MovimentoDepreciacao> buscarPorAtivoERegistroAtivo(RegistroAtivoImobilizado idReg, AbstractAtivoImobilizado ativo) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idReg.getId()));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ativo.getId()));
		// Both idReg and ativo must be non-null, and a row must match both ids to be listed.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/** Movimentos de depreciacao do bem, em ordem cronologica. */
	public List<MovimentoDepreciacao> buscarListaPorAtivo(AbstractAtivoImobilizado ativo) {
		// ativo must be non-null, since getId is called before the query runs.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ativo.getId()));
	}
}
