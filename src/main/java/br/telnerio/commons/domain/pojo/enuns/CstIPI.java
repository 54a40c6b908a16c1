/*
 * IPI situation codes as two-digit string ids, where entry codes run 00 to 49 and exit codes 50 to
 * 99. The direction is derived from the numeric value of the id, and the static helpers filter
 * values() by it, so ids must stay numeric. getCstEntrada maps each exit code to its entry
 * counterpart.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import br.telnerio.commons.core.util.Util;
import unnamed.XorStringDecoderA;

/**
 * Código de Situação Tributária do IPI.
 */
public enum CstIPI implements AbstractEnum<String> {

	ENTRADA_COM_RECUPERACAO_DE_CREDITO("00"),
	ENTRADA_TRIBUTADA_ALIQUOTA_ZERO("01"),
	ENTRADA_ISENTA("02"),
	ENTRADA_NAO_TRIBUTADA("03"),
	ENTRADA_IMUNE("04"),
	ENTRADA_COM_SUSPENSAO("05"),
	OUTRAS_ENTRADAS("49"),
	SAIDA_TRIBUTADA("50"),
	SAIDA_TRIBUTADA_ALIQUOTA_ZERO("51"),
	SAIDA_ISENTA("52"),
	SAIDA_NAO_TRIBUTADA("53"),
	SAIDA_IMUNE("54"),
	SAIDA_COM_SUSPENSAO("55"),
	OUTRAS_SAIDAS("99");

	private final String id;
	private final String descricao;

	private CstIPI(String id) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
	}

	/**
	 * Walks values() in declaration order, giving "00", "01", "02", "03", "04", "05", "49"; builds
	 * a new array on each call.
	 */
	public static String[] getArrayDeIdsEntrada() {
		List<String> ids = new ArrayList<>();
		for (CstIPI cst : values()) {
			if (!cst.isSaida()) {
				ids.add(cst.id);
			}
		}
		return ids.toArray(new String[0]);
	}

	/**
	 * Same walk for exit codes, giving "50" through "55" and "99".
	 */
	public static String[] getArrayDeIdsSaida() {
		List<String> ids = new ArrayList<>();
		for (CstIPI cst : values()) {
			if (cst.isSaida()) {
				ids.add(cst.id);
			}
		}
		return ids.toArray(new String[0]);
	}

	/**
	 * Lista SQL das CSTs de entrada que geram crédito.
	 */
	public static String getCstsGeradorasCredito() {
		// Only 00 passes isCstGeradoraCredito, so Util.formataListaEnum receives a one-element
		// list.
		List<CstIPI> lista = new ArrayList<>();
		for (CstIPI cst : values()) {
			if (cst.isCstGeradoraCredito()) {
				lista.add(cst);
			}
		}
		return Util.formataListaEnum(lista);
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public boolean isSaida() {
		// Parses the id, so "49" is entry and "50" is exit; a non-numeric id would throw
		// NumberFormatException.
		return Integer.parseInt(id) >= 50;
	}

	public boolean isCstGeradoraCredito() {
		return this == ENTRADA_COM_RECUPERACAO_DE_CREDITO;
	}

	public boolean isCstNaoGeradoraCredito() {
		return Arrays.asList(ENTRADA_TRIBUTADA_ALIQUOTA_ZERO, ENTRADA_ISENTA, ENTRADA_NAO_TRIBUTADA, ENTRADA_IMUNE, ENTRADA_COM_SUSPENSAO).contains(this);
	}

	public boolean isTributado() {
		return this == ENTRADA_COM_RECUPERACAO_DE_CREDITO || this == SAIDA_TRIBUTADA;
	}

	public boolean isAliquotaZero() {
		return this == ENTRADA_TRIBUTADA_ALIQUOTA_ZERO || this == SAIDA_TRIBUTADA_ALIQUOTA_ZERO;
	}

	/** CST de entrada correspondente (a de saida 5x/99 vira a de entrada 0x/49). */
	public String getCstEntrada() {
		// Each exit code maps to its id minus fifty, so SAIDA_IMUNE "54" gives "04" and 99 gives
		// "49". Entry codes fall to default and return their own id.
		switch (this) {
			case SAIDA_TRIBUTADA:
				return ENTRADA_COM_RECUPERACAO_DE_CREDITO.id;
			case SAIDA_TRIBUTADA_ALIQUOTA_ZERO:
				return ENTRADA_TRIBUTADA_ALIQUOTA_ZERO.id;
			case SAIDA_ISENTA:
				return ENTRADA_ISENTA.id;
			case SAIDA_NAO_TRIBUTADA:
				return ENTRADA_NAO_TRIBUTADA.id;
			case SAIDA_IMUNE:
				return ENTRADA_IMUNE.id;
			case SAIDA_COM_SUSPENSAO:
				return ENTRADA_COM_SUSPENSAO.id;
			case OUTRAS_SAIDAS:
				return OUTRAS_ENTRADAS.id;
			default:
				return id;
		}
	}

	@Override
	public String toString() {
		return id + XorStringDecoderA.decode("") + descricao;
	}
}
