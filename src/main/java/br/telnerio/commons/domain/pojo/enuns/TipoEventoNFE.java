package br.telnerio.commons.domain.pojo.enuns;

import java.util.Arrays;

import unnamed.XorStringDecoderA;

public enum TipoEventoNFE implements AbstractEnum<Integer> {

	DOWNLOAD(0),
	CONSULTA_DOCUMENTOS_DESTINADOS(1),
	CIENCIA_OPERACAO(2),
	CANCELAMENTO(3),
	CANCELAMENTO_SUBSTITUICAO(4),
	CARTACORRECAO(5),
	ECONF(6),
	ECONF_CANCELAMENTO(7),
	EPEC(8),
	CTE_AUTORIZADO(9),
	CTE_CANCELADO(10),
	MDFE_AUTORIZADO(11),
	MDFE_CANCELADO(12),
	CONFIRMACAO_OPERACAO(13),
	DESCONHECIMENTO_OPERACAO(14),
	OPERACAO_NAO_REALIZADA(15);

	private final Integer id;
	private final String descricao;

	private TipoEventoNFE(Integer id) {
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

	public boolean isCte() {
		return Arrays.asList(CTE_AUTORIZADO).contains(this);
	}

	public boolean isCteCancelado() {
		return Arrays.asList(CTE_CANCELADO).contains(this);
	}

	public boolean isMdfe() {
		return Arrays.asList(MDFE_AUTORIZADO).contains(this);
	}

	public boolean isMdfeCancelado() {
		return Arrays.asList(MDFE_CANCELADO).contains(this);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
