/*
 * Describes each NFC-e document status with an Integer id, a UnicoPaletaCor background and flags
 * for printing, SEF validity, SEF cancellation and email, plus the status it maps to when
 * exporting XML. Static helpers return fixed id arrays for groups such as authorized, pending and
 * SPED statuses. getForeground picks a text colour that contrasts with the background. Each helper
 * builds a fresh array on every call, so callers can change the result without affecting other
 * callers.
 */
package br.telnerio.commons.domain.pojo.enuns.pafecf;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;

import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.commons.modulo.exportacaoxml.pojo.StatusDocumentoFiscalExportacaoXML;
import unnamed.XorStringDecoderA;

public enum StatusNfce implements AbstractEnum<Integer> {

	/**
	 * Arguments after the id, in order: background colour, permiteImpressao, export status,
	 * validaSef, canceladaSef and permiteEnvioEmail. For example, NEGADA is not printable but is
	 * valid and cancelled for SEF, while CANCELADA is all three and can also be emailed.
	 */
	AUTORIZADA(0, UnicoPaletaCor.GREEN, true, StatusDocumentoFiscalExportacaoXML.AUTORIZADO, true, false, true),
	AUTORIZADA_COM_PENDENCIA(1, UnicoPaletaCor.YELLOW, true, StatusDocumentoFiscalExportacaoXML.AUTORIZADO, true, false, true),
	EMITIDA_EM_CONTIGENCIA(2, UnicoPaletaCor.ORANGE, true, StatusDocumentoFiscalExportacaoXML.AUTORIZADO, true, false, true),
	CONTIGENCIA_REJEITADA(3, UnicoPaletaCor.RED, false, StatusDocumentoFiscalExportacaoXML.INVALIDO, false, false, false),
	NUMERACAO_INUTILIZADA(4, UnicoPaletaCor.GRAY, false, StatusDocumentoFiscalExportacaoXML.INUTILIZADO, true, true, false),
	REJEITADA(5, UnicoPaletaCor.RED, false, StatusDocumentoFiscalExportacaoXML.INVALIDO, false, false, false),
	INUTILIZAR_NUMERACAO(6, UnicoPaletaCor.YELLOW, false, StatusDocumentoFiscalExportacaoXML.INVALIDO, false, false, false),
	PROBLEMAS_INUTILIZAR_NUMERACAO(7, UnicoPaletaCor.RED, false, StatusDocumentoFiscalExportacaoXML.INVALIDO, false, false, false),
	PROBLEMAS_NA_AUTORIZACAO(8, UnicoPaletaCor.RED, false, StatusDocumentoFiscalExportacaoXML.INVALIDO, false, false, false),
	PROBLEMAS_NA_CONSULTA(9, UnicoPaletaCor.RED, false, StatusDocumentoFiscalExportacaoXML.INVALIDO, false, false, false),
	CANCELADA(10, UnicoPaletaCor.GRAY, true, StatusDocumentoFiscalExportacaoXML.CANCELADO, true, true, true),
	PENDENTE(11, UnicoPaletaCor.YELLOW, false, StatusDocumentoFiscalExportacaoXML.INVALIDO, false, false, false),
	NEGADA(12, UnicoPaletaCor.RED, false, StatusDocumentoFiscalExportacaoXML.DENEGADO, true, true, false),
	EM_EDICAO(13, UnicoPaletaCor.WHITE, false, StatusDocumentoFiscalExportacaoXML.INVALIDO, false, false, false),
	AUTORIZANDO(14, UnicoPaletaCor.YELLOW, false, StatusDocumentoFiscalExportacaoXML.INVALIDO, false, false, false);

	private final Integer id;
	private final String descricao;
	private final UnicoPaletaCor paleta;
	private final boolean permiteImpressao;
	private final StatusDocumentoFiscalExportacaoXML statusExportacao;
	private final boolean validaSef;
	private final boolean canceladaSef;
	private final boolean permiteEnvioEmail;

	private StatusNfce(Integer id, UnicoPaletaCor paleta, boolean permiteImpressao, StatusDocumentoFiscalExportacaoXML statusExportacao, boolean validaSef, boolean canceladaSef, boolean permiteEnvioEmail) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.paleta = paleta;
		this.permiteImpressao = permiteImpressao;
		this.statusExportacao = statusExportacao;
		this.validaSef = validaSef;
		this.canceladaSef = canceladaSef;
		this.permiteEnvioEmail = permiteEnvioEmail;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public UnicoPaletaCor getBackground() {
		return paleta;
	}

	public boolean isPermiteImpressao() {
		return permiteImpressao;
	}

	public StatusDocumentoFiscalExportacaoXML getStatusExportacao() {
		return statusExportacao;
	}

	public boolean isValidaSef() {
		return validaSef;
	}

	public boolean isCanceladaSef() {
		return canceladaSef;
	}

	public boolean isPermiteEnvioEmail() {
		return permiteEnvioEmail;
	}

	/**
	 * Returns white text for RED and GRAY backgrounds and black for every other colour. For
	 * example, REJEITADA and CANCELADA get white, and AUTORIZADA (GREEN) gets black.
	 */
	public Color getForeground() {
		return paleta == UnicoPaletaCor.RED || paleta == UnicoPaletaCor.GRAY ? Color.WHITE : Color.BLACK;
	}

	/**
	 * EMITIDA_EM_CONTIGENCIA counts as authorized here and also appears in getStatusPendentes, so
	 * one status can fall into both groups.
	 */
	public static Integer[] getStatusAutorizadas() {
		return new Integer[] { AUTORIZADA.id, AUTORIZADA_COM_PENDENCIA.id, EMITIDA_EM_CONTIGENCIA.id };
	}

	/**
	 * Same ids as getStatusAutorizadas plus AUTORIZANDO (14), so report queries also see documents
	 * still being authorized.
	 */
	public static Integer[] getStatusAutorizadasRelatorio() {
		return new Integer[] { AUTORIZADA.id, AUTORIZADA_COM_PENDENCIA.id, EMITIDA_EM_CONTIGENCIA.id, AUTORIZANDO.id };
	}

	/**
	 * Arrays.asList wraps a new array, so the list is fixed-size: add or remove throws
	 * UnsupportedOperationException.
	 */
	public static List<Integer> getArrayStatusAutorizadasRelatorio() {
		return Arrays.asList(getStatusAutorizadasRelatorio());
	}

	public static Integer[] getStatusPendentes() {
		return new Integer[] { PENDENTE.id, CONTIGENCIA_REJEITADA.id, REJEITADA.id, PROBLEMAS_NA_AUTORIZACAO.id, PROBLEMAS_NA_CONSULTA.id, INUTILIZAR_NUMERACAO.id, PROBLEMAS_INUTILIZAR_NUMERACAO.id, EMITIDA_EM_CONTIGENCIA.id, AUTORIZANDO.id };
	}

	/**
	 * Holds every status whose export maps to AUTORIZADO, CANCELADO, DENEGADO or INUTILIZADO,
	 * which are exactly the six constants with validaSef true.
	 */
	public static Integer[] getStatusSped() {
		return new Integer[] { AUTORIZADA.id, AUTORIZADA_COM_PENDENCIA.id, EMITIDA_EM_CONTIGENCIA.id, CANCELADA.id, NEGADA.id, NUMERACAO_INUTILIZADA.id };
	}

	/**
	 * Matches by enum identity through equals; with no arguments the list is empty and the result
	 * is false.
	 */
	public boolean in(StatusNfce... valores) {
		return Arrays.asList(valores).contains(this);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
