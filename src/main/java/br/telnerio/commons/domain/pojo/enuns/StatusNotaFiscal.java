/*
 * Records, per invoice state, a colour, an XML export status, a Sintegra situation text, four
 * permission flags, the delete action and an optional justification. Every text comes from
 * XorStringDecoderA.decode when the constants are built. Callers read the flags through the
 * getters, test sets of states with in and take the billed states from getListaFaturadas.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.modulo.exportacaoxml.pojo.StatusDocumentoFiscalExportacaoXML;
import unnamed.XorStringDecoderA;

public enum StatusNotaFiscal implements AbstractEnum<Integer> {

	/**
	 * Arguments are, in order: id, colour, export status, Sintegra text, permiteTransmitir,
	 * permiteAlterar, permiteRetransmitirNfse, permiteTransmissaoEPEC, delete action,
	 * justification. Only NORMAL, NFE_REJEITADA and NFSE_REJEITADA allow editing, and they are the
	 * ones that use EXCLUIR; the states exported as AUTORIZADO use CANCELAR.
	 */
	NORMAL(0, UnicoPaletaCor.WHITE, StatusDocumentoFiscalExportacaoXML.INVALIDO, XorStringDecoderA.decode(""), true, true, false, true, TipoAcaoExcluir.EXCLUIR, null),
	CANCELADA(1, UnicoPaletaCor.GRAY, StatusDocumentoFiscalExportacaoXML.CANCELADO, XorStringDecoderA.decode(""), false, false, false, false, TipoAcaoExcluir.NENHUMA, null),
	NFE_AUTORIZADA(2, UnicoPaletaCor.GREEN, StatusDocumentoFiscalExportacaoXML.AUTORIZADO, XorStringDecoderA.decode(""), false, false, false, false, TipoAcaoExcluir.CANCELAR, null),
	NFSE_AUTORIZADA(3, UnicoPaletaCor.GREEN, StatusDocumentoFiscalExportacaoXML.AUTORIZADO, XorStringDecoderA.decode(""), false, false, true, false, TipoAcaoExcluir.CANCELAR, null),
	/**
	 * Only the two denied states carry a justification; getJustificativa returns null for every
	 * other constant.
	 */
	NFE_NEGADA(4, UnicoPaletaCor.RED, StatusDocumentoFiscalExportacaoXML.DENEGADO, XorStringDecoderA.decode(""), false, false, false, false, TipoAcaoExcluir.NENHUMA, XorStringDecoderA.decode("")),
	/**
	 * The contingency and EPEC states still allow transmission and are exported as AUTORIZADO, yet
	 * they block editing.
	 */
	NFE_EMITIDA_CONTINGENCIA(5, UnicoPaletaCor.ORANGE, StatusDocumentoFiscalExportacaoXML.AUTORIZADO, XorStringDecoderA.decode(""), true, false, false, false, TipoAcaoExcluir.CANCELAR, null),
	NFE_EMITIDA_EPEC(6, UnicoPaletaCor.ORANGE, StatusDocumentoFiscalExportacaoXML.AUTORIZADO, XorStringDecoderA.decode(""), true, false, false, false, TipoAcaoExcluir.CANCELAR, null),
	NFE_REJEITADA(7, UnicoPaletaCor.RED, StatusDocumentoFiscalExportacaoXML.INVALIDO, XorStringDecoderA.decode(""), true, true, false, true, TipoAcaoExcluir.EXCLUIR, null),
	/**
	 * The two waiting NF-e states allow transmission but neither editing nor any delete action
	 * (NENHUMA).
	 */
	NFE_AGUARDANDO_PROCESSAMENTO(8, UnicoPaletaCor.YELLOW, StatusDocumentoFiscalExportacaoXML.INVALIDO, XorStringDecoderA.decode(""), true, false, false, false, TipoAcaoExcluir.NENHUMA, null),
	NFE_AGUARDANDO_RECIBO(9, UnicoPaletaCor.YELLOW, StatusDocumentoFiscalExportacaoXML.INVALIDO, XorStringDecoderA.decode(""), true, false, false, false, TipoAcaoExcluir.NENHUMA, null),
	/**
	 * permiteRetransmitirNfse is true only for NFSE_AUTORIZADA, this state and NFSE_REJEITADA.
	 */
	NFSE_AGUARDANDO_RETORNO(10, UnicoPaletaCor.YELLOW, StatusDocumentoFiscalExportacaoXML.INVALIDO, XorStringDecoderA.decode(""), true, false, true, false, TipoAcaoExcluir.NENHUMA, null),
	NFSE_REJEITADA(11, UnicoPaletaCor.RED, StatusDocumentoFiscalExportacaoXML.INVALIDO, XorStringDecoderA.decode(""), true, true, true, false, TipoAcaoExcluir.EXCLUIR, null),
	/**
	 * One of three states allowing EPEC transmission, with NORMAL and NFE_REJEITADA; unlike them,
	 * it cannot be edited or deleted.
	 */
	NFE_PROBLEMAS_CONSULTA_RECIBO(12, UnicoPaletaCor.YELLOW, StatusDocumentoFiscalExportacaoXML.INVALIDO, XorStringDecoderA.decode(""), true, false, false, true, TipoAcaoExcluir.NENHUMA, null),
	NFE_NEGADA_PENDENTE_ESTORNO(13, UnicoPaletaCor.RED, StatusDocumentoFiscalExportacaoXML.DENEGADO, XorStringDecoderA.decode(""), false, false, false, false, TipoAcaoExcluir.NENHUMA, XorStringDecoderA.decode(""));

	private final Integer id;
	private final String descricao;
	private final UnicoPaletaCor paleta;
	private final StatusDocumentoFiscalExportacaoXML statusExportacao;
	private final String situacaoSintegra;
	private final boolean permiteTransmitir;
	private final boolean permiteAlterar;
	private final boolean permiteRetransmitirNfse;
	private final boolean permiteTransmissaoEPEC;
	private final TipoAcaoExcluir tipoAcaoExcluirNotaFiscal;
	private final String justificativa;

	private StatusNotaFiscal(Integer id, UnicoPaletaCor paleta, StatusDocumentoFiscalExportacaoXML statusExportacao, String situacaoSintegra, boolean permiteTransmitir, boolean permiteAlterar, boolean permiteRetransmitirNfse, boolean permiteTransmissaoEPEC, TipoAcaoExcluir tipoAcaoExcluirNotaFiscal, String justificativa) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.paleta = paleta;
		this.statusExportacao = statusExportacao;
		this.situacaoSintegra = situacaoSintegra;
		this.permiteTransmitir = permiteTransmitir;
		this.permiteAlterar = permiteAlterar;
		this.permiteRetransmitirNfse = permiteRetransmitirNfse;
		this.permiteTransmissaoEPEC = permiteTransmissaoEPEC;
		this.tipoAcaoExcluirNotaFiscal = tipoAcaoExcluirNotaFiscal;
		this.justificativa = justificativa;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public UnicoPaletaCor getPaleta() {
		return paleta;
	}

	public StatusDocumentoFiscalExportacaoXML getStatusExportacao() {
		return statusExportacao;
	}

	public String getSituacaoSintegra() {
		return situacaoSintegra;
	}

	public boolean isPermiteTransmitir() {
		return permiteTransmitir;
	}

	public boolean isPermiteAlterar() {
		return permiteAlterar;
	}

	public boolean isPermiteRetransmitirNfse() {
		return permiteRetransmitirNfse;
	}

	public boolean isPermiteTransmissaoEPEC() {
		return permiteTransmissaoEPEC;
	}

	public TipoAcaoExcluir getTipoAcaoExcluirNotaFiscal() {
		return tipoAcaoExcluirNotaFiscal;
	}

	public String getJustificativa() {
		return justificativa;
	}

	public boolean in(StatusNotaFiscal... valores) {
		// False when called with no states; duplicates in valores do not change the result.
		return Arrays.asList(valores).contains(this);
	}

	public static List<StatusNotaFiscal> getListaFaturadas() {
		// Returns a new mutable ArrayList on each call, so callers may add or remove entries; it
		// is NORMAL plus the four states exported as AUTORIZADO.
		return new ArrayList<>(Arrays.asList(NORMAL, NFE_AUTORIZADA, NFSE_AUTORIZADA, NFE_EMITIDA_CONTINGENCIA, NFE_EMITIDA_EPEC));
	}

	@Override
	public String toString() {
		return descricao;
	}
}
