package br.telnerio.commons.domain.pojo.config;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum PdvChave implements AbstractEnum<Integer> {

	ATUALIZAR_BASE(0),
	ATUALIZAR_VERSAO_WEB(1),
	CHAVE_ACESSO_WEB(2),
	CONTA_WEB(3),
	FILIAL(4),
	IP_SERVIDOR(5),
	MAC_ADDRESS(6),
	MODO_REDE(7),
	NUMERO(8),
	NUMERO_VALIDADO(9),
	PORTA_SERVIDOR(10),
	PORTA_SERVIDOR_SECUNDARIO(11),
	TIPO_SERVIDOR(12);

	private final Integer id;
	private final String descricao;
	private final String chave;

	private PdvChave(Integer id) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.chave = XorStringDecoderA.decode("");
	}

	public String getChave() {
		return chave;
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
