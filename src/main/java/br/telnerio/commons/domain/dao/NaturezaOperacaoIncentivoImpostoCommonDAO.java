/*
 * Reads and rewrites the NaturezaOperacaoIncentivoImposto rows that belong to one natureza de
 * operação. Lookups build Condicao lists for AbstractDAO's buscarLista and buscarPor. gravarLista
 * replaces the whole set in one Sessao: it deletes the existing rows, then inserts each given item
 * as new. The delete must come first, or the freshly inserted rows, which carry the same natureza
 * id, would match it too.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.NaturezaOperacaoIncentivoImposto;
import br.telnerio.commons.domain.pojo.enuns.TipoImpostoIncentivado;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class NaturezaOperacaoIncentivoImpostoCommonDAO extends AbstractDAO<NaturezaOperacaoIncentivoImposto> {

	public List<NaturezaOperacaoIncentivoImposto> buscarPorNaturezaOperacao(Long idNaturezaOperacao) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNaturezaOperacao));
		// All incentives for the natureza come back in the given order.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Every argument is optional and a null drops its condition. With all four null, buscarPor
	 * runs with no filter over the whole table.
	 */
	public NaturezaOperacaoIncentivoImposto buscarIncentivo(Long idNaturezaOperacao, Long idImposto, TipoImpostoIncentivado tipoImpostoIncentivado, Long idRegimeTributario) {
		List<Condicao> condicoes = new ArrayList<>();
		if (idNaturezaOperacao != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNaturezaOperacao));
		}
		if (idImposto != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idImposto));
		}
		if (tipoImpostoIncentivado != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoImpostoIncentivado.getId()));
		}
		if (idRegimeTributario != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idRegimeTributario));
		}
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public void excluirPorNaturezaOperacao(Sessao pSessao, Long idNaturezaOperacao) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNaturezaOperacao));
		// Removes every incentive row of the natureza in the given Sessao.
		excluir(pSessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public void gravarLista(Sessao sessao, Long idNaturezaOperacao, List<NaturezaOperacaoIncentivoImposto> lista) {
		// Existing rows go first, so the list given becomes the complete new set.
		excluir(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNaturezaOperacao));
		// A null list only clears the natureza's incentives.
		if (lista != null) {
			for (NaturezaOperacaoIncentivoImposto item : lista) {
				// Clearing the id makes incluir insert each item as a new row; the rows that held
				// the old ids were just deleted.
				item.setId(null);
				// Writes idNaturezaOperacao into one column of the item before inserting, so every
				// saved row belongs to this natureza whatever the item held.
				setValorColuna(item, XorStringDecoderB.decode(""), idNaturezaOperacao);
				incluir(sessao, item);
			}
		}
	}
}
