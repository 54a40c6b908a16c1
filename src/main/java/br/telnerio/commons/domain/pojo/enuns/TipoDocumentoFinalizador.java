package br.telnerio.commons.domain.pojo.enuns;

import java.util.Arrays;
import java.util.List;

import unnamed.XorStringDecoderA;

public enum TipoDocumentoFinalizador implements AbstractEnum<Integer> {

	CREDIARIO(0, true),
	ABATIMENTO_PONTOS(1, false),
	TEF(2, false),
	CARTEIRA_DIGITAL_PIX_INTEGRACAO(3, false),
	DEVOLUCAO(4, true),
	DINHEIRO(5, true),
	SEM_DOCUMENTO(6, true),
	TROCA_MERCADORIA(7, true),
	CHEQUE(8, true),
	POS_DEBITO(9, true),
	POS_CREDITO(10, true),
	CMC7(11, true),
	TICKET_REFEICAO(12, true),
	TEF_CREDITO(13, false),
	TEF_DEBITO(14, false),
	TEF_CARTEIRA_DIGITAL_PIX(15, false),
	PIX(16, false),
	CARTEIRA_DIGITAL(17, false),
	RESGATE_DOTZ(18, false),
	CONTRA_VALE(19, true),
	VALE_PRESENTE(20, true),
	PRE_PAGO(21, false),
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

	public boolean in(TipoDocumentoFinalizador... valores) {
		return Arrays.asList(valores).contains(this);
	}

	public static List<TipoDocumentoFinalizador> getListaMobile() {
		return Arrays.asList(POS_CREDITO, POS_DEBITO, TEF_CREDITO, TEF_DEBITO, PIX, CARTEIRA_DIGITAL, TEF_CARTEIRA_DIGITAL_PIX);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
