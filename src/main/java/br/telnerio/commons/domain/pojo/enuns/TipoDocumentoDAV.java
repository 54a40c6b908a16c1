/*
 * Describes each sales document type with the data other code needs to handle it: a stored id, a
 * programa number, a print title, two table-name strings, a print model, a traceability type, a
 * faturamento flag and an origem code. Ids do not follow declaration order, so stored values must
 * come from getId, never ordinal(). The in method tests membership against any set of these
 * constants.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.Arrays;

import br.telnerio.commons.core.impressao.TipoModelo;
import unnamed.XorStringDecoderA;

public enum TipoDocumentoDAV implements AbstractEnum<Integer> {

	/**
	 * faturamento is true for PEDIDO_FATURAMENTO, VENDA_NFCE and ORCAMENTO_FATURAMENTO. origem is
	 * nonzero only for PEDIDO_FATURAMENTO (18) and ORCAMENTO_FATURAMENTO (43); every other
	 * constant passes 0.
	 */
	PEDIDO_FATURAMENTO(6, 126, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), TipoModelo.PEDIDO_FATURAMENTO, TipoRastreabilidadeDocumento.PEDIDO_FATURAMENTO, true, 18),
	PEDIDO(4, 111, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), TipoModelo.PEDIDO, TipoRastreabilidadeDocumento.PEDIDO, false, 0),
	DAV_OS(5, 105, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), TipoModelo.DAVOS, TipoRastreabilidadeDocumento.ORDEMSERVICO, false, 0),
	/**
	 * PREVENDA and VENDA_NFCE pass null as tipoModelo, and VENDA_NFCE also has programa 0, so
	 * callers of getTipoModelo must handle null.
	 */
	PREVENDA(1, 102, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), null, TipoRastreabilidadeDocumento.PDV, false, 0),
	VENDA_NFCE(3, 0, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), null, TipoRastreabilidadeDocumento.NFC_E, true, 0),
	ORCAMENTO(2, 103, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), TipoModelo.ORCAMENTO, TipoRastreabilidadeDocumento.ORCAMENTO, false, 0),
	ORCAMENTO_FATURAMENTO(7, 146, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), TipoModelo.ORCAMENTO_FATURAMENTO, TipoRastreabilidadeDocumento.ORCAMENTO_FATURAMENTO, true, 43);

	private final Integer id;
	private final String descricao;
	private final String descricaoResumida;
	private final int programa;
	private final String tituloImpressao;
	private final String tabelaCamposExtra;
	private final String tabelaVisao;
	private final TipoModelo tipoModelo;
	private final TipoRastreabilidadeDocumento tipoRastreabilidadeDocumento;
	private final boolean faturamento;
	private final int origem;

	/**
	 * descricao and descricaoResumida are computed here rather than passed in, so the constant
	 * list supplies only the other nine values, in this parameter order.
	 */
	private TipoDocumentoDAV(Integer id, int programa, String tituloImpressao, String tabelaCamposExtra, String tabelaVisao, TipoModelo tipoModelo, TipoRastreabilidadeDocumento tipoRastreabilidadeDocumento, boolean faturamento, int origem) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.descricaoResumida = XorStringDecoderA.decode("");
		this.programa = programa;
		this.tituloImpressao = tituloImpressao;
		this.tabelaCamposExtra = tabelaCamposExtra;
		this.tabelaVisao = tabelaVisao;
		this.tipoModelo = tipoModelo;
		this.tipoRastreabilidadeDocumento = tipoRastreabilidadeDocumento;
		this.faturamento = faturamento;
		this.origem = origem;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	/** Nome curto do tipo de documento, para colunas estreitas de relatorio. */
	public String getDescricaoResumida() {
		return descricaoResumida;
	}

	/** Numero do programa (funcionalidade de menu) do documento, usado nas permissoes de acao. */
	public int getPrograma() {
		return programa;
	}

	public String getTituloImpressao() {
		return tituloImpressao;
	}

	public String getTabelaCamposExtra() {
		return tabelaCamposExtra;
	}

	public String getTabelaVisao() {
		return tabelaVisao;
	}

	public TipoModelo getTipoModelo() {
		return tipoModelo;
	}

	public TipoRastreabilidadeDocumento getTipoRastreabilidadeDocumento() {
		return tipoRastreabilidadeDocumento;
	}

	public boolean isFaturamento() {
		return faturamento;
	}

	public int getOrigem() {
		return origem;
	}

	/**
	 * Tests membership with equals on a list of the arguments. Calling in() with no arguments
	 * gives false, and a null element never matches. An explicitly null array makes Arrays.asList
	 * throw NullPointerException.
	 */
	public boolean in(TipoDocumentoDAV... valores) {
		return Arrays.asList(valores).contains(this);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
