/*
 * Classifies an entry as revenue, acquisition or other, pairing each string id with a receita flag
 * that decides which CSTs getCsts returns. The ids do not follow declaration order: AQUISICAO is
 * "0" although it is declared second.
 */
package br.telnerio.commons.sped.contribuicoes;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public enum TipoOperacaoGeradoraContribuicao implements AbstractEnum<String> {

	RECEITA("1", true),
	AQUISICAO("0", false),
	OUTRAS("2", true);

	private final String id;
	private final String descricao;
	/**
	 * True for RECEITA and OUTRAS; false only for AQUISICAO.
	 */
	private final boolean receita;

	private TipoOperacaoGeradoraContribuicao(String id, boolean receita) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.receita = receita;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public boolean isReceita() {
		return receita;
	}

	/**
	 * CSTs de PIS/COFINS aceitos no lancamento: as operacoes de receita usam os CSTs de saida (abaixo de 50),
	 * as demais os de entrada (50 em diante); o 99 (outras operacoes) vale para as duas.
	 */
	public List<String> getCsts() {
		List<String> csts = new ArrayList<>();
		for (CstPisCofins cst : CstPisCofins.values()) {
			// Every CstPisCofins id must parse as an integer, or parseInt throws
			// NumberFormatException and no list is returned.
			int codigo = Integer.parseInt(cst.getId());
			// For RECEITA, "01" passes and "50" fails; for AQUISICAO it is the reverse; "99"
			// passes for both. Each call builds a new list in CstPisCofins declaration order.
			if (codigo == 99 || (receita ? codigo < 50 : codigo >= 50)) {
				csts.add(cst.getId());
			}
		}
		return csts;
	}
}
