package br.telnerio.commons.domain.pojo.enuns;

import java.util.Arrays;
import java.util.List;

import unnamed.XorStringDecoderA;

public enum IPPT implements AbstractEnum<Integer> {

	MERCADORIA_MANUFATURADA_POR_TERCEIROS(0),
	MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE(1),
	MERCADORIA_DE_TERCEIROS(2);

	private final Integer id;
	private final String descricao;

	private IPPT(Integer id) {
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

	public static List<IPPT> getListaRelatorio() {
		return Arrays.asList(values());
	}

	public static List<IPPT> getListaEnumRelatorio() {
		return Arrays.asList(values());
	}

	@Override
	public String toString() {
		return descricao;
	}
}
