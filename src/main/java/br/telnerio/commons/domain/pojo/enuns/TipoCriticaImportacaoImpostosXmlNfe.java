package br.telnerio.commons.domain.pojo.enuns;

import java.util.Arrays;
import java.util.List;

import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoCalculoImposto;
import unnamed.XorStringDecoderA;

public enum TipoCriticaImportacaoImpostosXmlNfe implements AbstractEnum<Integer> {

	ICMS_NAO_CONFERE(0, Arrays.asList(TipoCalculoImposto.CST_ICMS, TipoCalculoImposto.BASE_ICMS, TipoCalculoImposto.ALIQUOTA_ICMS, TipoCalculoImposto.VALOR_ICMS)),
	CST_IPI_NAO_CONFIGURADA(1, Arrays.asList(TipoCalculoImposto.CST_IPI)),
	CST_PIS_COFINS_NAO_CONFERE(2, Arrays.asList(TipoCalculoImposto.CST_PIS, TipoCalculoImposto.CST_COFINS)),
	ICMS_ST_NAO_CONFERE(3, Arrays.asList(TipoCalculoImposto.ICMS_ST, TipoCalculoImposto.BASE_ICMS_ST));

	private final Integer id;
	private final String descricao;
	private final List<TipoCalculoImposto> tipos;

	private TipoCriticaImportacaoImpostosXmlNfe(Integer id, List<TipoCalculoImposto> tipos) {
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

	public List<TipoCalculoImposto> getTipos() {
		return tipos;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
