/*
 * Maps each card brand constant to its integer code through AbstractEnum.getId. Codes run without
 * gaps from 1 to 27 and then jump to 99, so converting an id back to a constant has to search the
 * values rather than index the values() array by id.
 */
package br.telnerio.commons.domain.pojo.enuns.nfe;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

/**
 * Bandeira da operadora de cartao (tBand da NF-e/NFC-e e do evento de conciliacao financeira), pelo codigo do leiaute,
 * que o XML escreve com dois digitos (01 a 27, 99 outras).
 */
public enum TipoBandeiraNFE implements AbstractEnum<Integer> {

	VISA(1),
	MASTERCARD(2),
	AMERICAN_EXPRESS(3),
	SOROCRED(4),
	DINERS_CLUB(5),
	ELO(6),
	HIPERCARD(7),
	AURA(8),
	CABAL(9),
	ALELO(10),
	BANES_CARD(11),
	CALCARD(12),
	CREDZ(13),
	DISCOVER(14),
	GOODCARD(15),
	GREENCARD(16),
	HIPER(17),
	JCB(18),
	MAIS(19),
	MAXVAN(20),
	POLICARD(21),
	REDECOMPRAS(22),
	SODEXO(23),
	VALECARD(24),
	VEROCHEQUE(25),
	VR(26),
	TICKET(27),
	/**
	 * OUTROS sits at 99, so values().length is 28 while the largest id is 99.
	 */
	OUTROS(99);

	private final Integer id;
	private final String descricao;

	private TipoBandeiraNFE(Integer id) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
