/*
 * Lists the document kinds that finish a sale or payment, each with a permanent id and a
 * permiteRefazer flag, and offers an in membership test and a fixed subset for mobile use. Ids 0
 * to 22 each appear exactly once, in no particular declaration order.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.Arrays;
import java.util.List;

import unnamed.XorStringDecoderA;

public enum TipoDocumentoFinalizador implements AbstractEnum<Integer> {

	CREDIARIO(5, true),
	ABATIMENTO_PONTOS(19, false),
	TEF(14, false),
	CARTEIRA_DIGITAL_PIX_INTEGRACAO(17, false),
	DEVOLUCAO(9, true),
	DINHEIRO(0, true),
	SEM_DOCUMENTO(6, true),
	TROCA_MERCADORIA(7, true),
	CHEQUE(8, true),
	POS_DEBITO(4, true),
	POS_CREDITO(3, true),
	CMC7(2, true),
	TICKET_REFEICAO(18, true),
	TEF_CREDITO(10, false),
	TEF_DEBITO(11, false),
	TEF_CARTEIRA_DIGITAL_PIX(15, false),
	PIX(16, false),
	CARTEIRA_DIGITAL(21, false),
	RESGATE_DOTZ(12, false),
	CONTRA_VALE(1, true),
	VALE_PRESENTE(20, true),
	PRE_PAGO(13, false),
	VALE_COMPRAS_INTEGRACAO(22, false);

	private final Integer id;
	private final String descricao;
	private final boolean permiteRefazer;

	private TipoDocumentoFinalizador(Integer id, boolean permiteRefazer) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.permiteRefazer = permiteRefazer;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public boolean isPermiteRefazer() {
		return permiteRefazer;
	}

	/**
	 * True when this constant is among the arguments; an empty call returns false.
	 */
	public boolean in(TipoDocumentoFinalizador... valores) {
		return Arrays.asList(valores).contains(this);
	}

	/**
	 * Returns a new fixed-size list of seven constants with mixed flags: POS_CREDITO and
	 * POS_DEBITO have permiteRefazer true, while the TEF, PIX and digital-wallet entries have it
	 * false.
	 */
	public static List<TipoDocumentoFinalizador> getListaMobile() {
		return Arrays.asList(POS_CREDITO, POS_DEBITO, TEF_CREDITO, TEF_DEBITO, PIX, CARTEIRA_DIGITAL, TEF_CARTEIRA_DIGITAL_PIX);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
