/*
 * Tax mismatches flagged during XML import. Each constant lists the TipoImportacaoXML kinds it
 * applies to, and every shown constant applies to all of them.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.Arrays;
import java.util.List;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoImportacaoXML;
import unnamed.XorStringDecoderA;

public enum TipoCriticaImportacaoImpostosXmlNfe implements AbstractEnum<Integer> {

	/**
	 * TipoImportacaoXML.values() returns a fresh array on each call, so each constant owns a
	 * separate fixed-size list in declaration order. Calling add or remove on that list throws
	 * UnsupportedOperationException.
	 */
	ICMS_NAO_CONFERE(0, Arrays.asList(TipoImportacaoXML.values())),
	CST_IPI_NAO_CONFIGURADA(1, Arrays.asList(TipoImportacaoXML.values())),
	CST_PIS_COFINS_NAO_CONFERE(2, Arrays.asList(TipoImportacaoXML.values())),
	ICMS_ST_NAO_CONFERE(3, Arrays.asList(TipoImportacaoXML.values()));

	private final Integer id;
	private final String descricao;
	private final List<TipoImportacaoXML> tipos;

	private TipoCriticaImportacaoImpostosXmlNfe(Integer id, List<TipoImportacaoXML> tipos) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.tipos = tipos;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public List<TipoImportacaoXML> getTipos() {
		return tipos;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
