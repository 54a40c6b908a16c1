/*
 * Defines the PDV configuration keys, ids 0 to 12, each tied to the Java type of its stored value.
 * Every constant builds two strings once in its constructor: descricao, returned by getDescricao
 * and toString, and chave, returned by getChave.
 */
package br.telnerio.commons.domain.pojo.config;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum PdvChave implements AbstractEnum<Integer> {

	ATUALIZAR_BASE(0, Boolean.class),
	ATUALIZAR_VERSAO_WEB(1, Boolean.class),
	CHAVE_ACESSO_WEB(2, String.class),
	CONTA_WEB(3, String.class),
	FILIAL(4, String.class),
	IP_SERVIDOR(5, String.class),
	MAC_ADDRESS(6, String.class),
	MODO_REDE(7, Boolean.class),
	NUMERO(8, Integer.class),
	NUMERO_VALIDADO(9, Boolean.class),
	PORTA_SERVIDOR(10, Integer.class),
	PORTA_SERVIDOR_SECUNDARIO(11, Integer.class),
	/**
	 * Ids here stop at 12, while 100-104 and 200-210 belong to GourmetChave and PdvGridProdChave,
	 * so the next key here can take 13.
	 */
	TIPO_SERVIDOR(12, Integer.class);

	private final Integer id;
	private final Class<?> tipo;
	private final String descricao;
	private final String chave;

	private PdvChave(Integer id, Class<?> tipo) {
		this.id = id;
		this.tipo = tipo;
		this.descricao = XorStringDecoderA.decode("");
		this.chave = XorStringDecoderA.decode("");
	}

	public String getChave() {
		return chave;
	}

	/** Tipo do valor gravado na chave (Integer, Boolean ou String). */
	public Class<?> getTipo() {
		return tipo;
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
