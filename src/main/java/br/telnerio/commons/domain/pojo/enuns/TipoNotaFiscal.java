/*
 * Invoice type, binding each kind to a string id, two titles, a TipoMovimento and a
 * TipoOperacaoNFE, so callers can derive stock direction and NF-e operation from one value. SAIDA
 * maps to the exit side of both, while ENTRADA and CONHECIMENTO_TRANSPORTE both map to the entry
 * side.
 */
package br.telnerio.commons.domain.pojo.enuns;

import br.telnerio.commons.domain.pojo.enuns.nfe.TipoOperacaoNFE;
import unnamed.XorStringDecoderA;

public enum TipoNotaFiscal implements AbstractEnum<String> {

	SAIDA("1", XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), TipoMovimento.SAIDA, TipoOperacaoNFE.SAIDA),
	ENTRADA("0", XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), TipoMovimento.ENTRADA, TipoOperacaoNFE.ENTRADA),
	/**
	 * The transport document gets the same TipoMovimento and TipoOperacaoNFE as ENTRADA, so code
	 * that only reads those getters cannot tell the two apart; compare the constant itself when
	 * the difference matters.
	 */
	CONHECIMENTO_TRANSPORTE("2", XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), TipoMovimento.ENTRADA, TipoOperacaoNFE.ENTRADA);

	private final String id;
	private final String descricao;
	private final String tituloWW;
	private final String tituloView;
	private final TipoMovimento tipoMovimento;
	private final TipoOperacaoNFE tipoOperacaoNFE;

	private TipoNotaFiscal(String id, String tituloWW, String tituloView, TipoMovimento tipoMovimento, TipoOperacaoNFE tipoOperacaoNFE) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.tituloWW = tituloWW;
		this.tituloView = tituloView;
		this.tipoMovimento = tipoMovimento;
		this.tipoOperacaoNFE = tipoOperacaoNFE;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public String getTituloWW() {
		return tituloWW;
	}

	public String getTituloView() {
		return tituloView;
	}

	public TipoMovimento getTipoMovimento() {
		return tipoMovimento;
	}

	public TipoOperacaoNFE getTipoOperacaoNFE() {
		return tipoOperacaoNFE;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
