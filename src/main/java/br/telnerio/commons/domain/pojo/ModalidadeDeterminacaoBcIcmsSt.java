/*
 * Lists the ways the ICMS ST calculation base can be determined, each with a fixed integer id;
 * getById turns a stored id back into a constant.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;

import java.util.Arrays;
import java.util.List;

import unnamed.XorStringDecoderA;

public enum ModalidadeDeterminacaoBcIcmsSt implements AbstractEnum<Integer> {

	/**
	 * The ids follow declaration order from 0 to 7, and getById looks constants up by them, so
	 * renumbering one makes stored ids resolve to a different constant.
	 */
	NENHUMA(0),
	LISTA_NEGATIVA(1),
	LISTA_POSITIVA(2),
	LISTA_NEUTRA(3),
	MARGEM_VALOR_AGREGADO(4),
	PAUTA_VALOR(5),
	VALOR_OPERACAO(6),
	CARGA_TRIBUTARIA_MEDIA(7);

	private final Integer id;
	private final String descricao;

	private ModalidadeDeterminacaoBcIcmsSt(Integer id) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
	}

	public static ModalidadeDeterminacaoBcIcmsSt getById(Integer id) {
		return EnumUtils.getPorId(ModalidadeDeterminacaoBcIcmsSt.class, id);
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	/**
	 * Modalidades oferecidas nos cadastros (as que o calculo do ICMS ST trata); o campo modBCST da NF-e
	 * aceita ainda as listas (1 a 3), lidas dos documentos recebidos.
	 */
	public static List<ModalidadeDeterminacaoBcIcmsSt> getListaNfe() {
		// Arrays.asList gives a fixed-size list, so add or remove throws
		// UnsupportedOperationException; a new list is built on every call.
		return Arrays.asList(NENHUMA, MARGEM_VALOR_AGREGADO, PAUTA_VALOR, VALOR_OPERACAO);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
