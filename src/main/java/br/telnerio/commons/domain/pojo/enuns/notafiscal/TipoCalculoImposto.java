/*
 * Identifies the tax calculation steps of an item, from CST and base to rates, amounts and SPED
 * tables, each with a stable integer id. getTipoCalculoInicialImposto picks the step a calculation
 * starts from, depending on whether the product is a service.
 */
package br.telnerio.commons.domain.pojo.enuns.notafiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import unnamed.XorStringDecoderA;

public enum TipoCalculoImposto implements AbstractEnum<Integer> {

	/**
	 * Ids run from 0 to 62 in declaration order, so each id equals the constant's ordinal.
	 * Declaring a new constant anywhere but the end would break that match.
	 */
	CST_IPI(0),
	TOTAL_ITEM(1),
	ICMS_APROVEITAMENTO_SN(2),
	FCP_VALOR_ST(3),
	AJUSTAR_FCP_ST_MANUAL(4),
	BASE_ICMS_ST_PRESUMIDO(5),
	AJUSTAR_ICMS_ST_MANUAL(6),
	BASE_ICMS(7),
	ALIQUOTA_PIS(8),
	ALIQUOTA_COFINS(9),
	BASE_PIS(10),
	VALOR_PIS(11),
	VALOR_COFINS(12),
	VALOR_IPI(13),
	CST_ICMS(14),
	REDUCAO_BASE_ICMS(15),
	PERCENTUAL_DIFERIMENTO_ICMS(16),
	VALOR_ICMS(17),
	ALIQUOTA_ICMS(18),
	FCP_VALOR_INTERNO(19),
	BASE_IPI(20),
	CST_PIS(21),
	ICMS_ST(22),
	TABELAS_SPED_PIS_COFINS(23),
	BASE_ICMS_ST(24),
	MODALIDADE_BC_ST(25),
	ALIQUOTA_PAUTA_MVA(26),
	VALOR_ICMS_MONO_RET_ANT(27),
	ALIQUOTA_ICMS_MONO_RET_ANT(28),
	BASE_ICMS_EFETIVO(29),
	MODO_CALCULO_IPI(30),
	BASE_ICMS_PARA_ELE_MESMO(31),
	ALIQUOTA_ICMS_EFETIVO(32),
	VALOR_ICMS_EFETIVO(33),
	VALOR_DIFERENCIAL_ICMS_ENTRADA(34),
	ALIQUOTA_IPI(35),
	PIS_COFINS_RETIDO(36),
	ALIQUOTA_IMPOSTO_RENDA(37),
	ALIQUOTA_DIFERENCIAL_ICMS_ENTRADA(38),
	ALIQUOTA_ICMS_PRESUMIDO(39),
	ALIQUOTA_ICMS_ST(40),
	ALIQUOTA_ICMS_ST_PRESUMIDO(41),
	BASE_COFINS(42),
	BASE_ICMS_MONO_RET_ANT(43),
	BASE_ICMS_PRESUMIDO(44),
	BASE_IMPOSTO_RENDA(45),
	CREDITO_PRESUMIDO_NFE(46),
	CST_COFINS(47),
	CST_SERVICO_PROVEDORES_DIVERSOS(48),
	DIFAL(49),
	FCP_ALIQUOTA_INTERNO(50),
	FCP_ALIQUOTA_ST(51),
	ICMS_DESONERADO_SEM_DESCONTO(52),
	ICMS_ST_RETIDO_ANTERIOR(53),
	IMPOSTO_APROXIMADO(54),
	INCENTIVO_FISCAL_ICMS(55),
	INCENTIVO_FISCAL_PIS_COFINS(56),
	IPI_NAO_DESTACADO(57),
	ORIGEM_PRODUTO(58),
	REDUCAO_BASE_ICMS_EFETIVO(59),
	TABELAS_INF_SPED_DIFERENCIAL_ICMS_ENTRADA(60),
	VALOR_ICMS_PRESUMIDO(61),
	VALOR_ICMS_ST_PRESUMIDO(62);

	private final Integer id;
	private final String descricao;

	private TipoCalculoImposto(Integer id) {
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

	/**
	 * SERVICO yields CST_PIS (id 21). Any other TipoRegistroProduto, and null, yields CST_IPI (id
	 * 0), because equals on the SERVICO constant is false for them.
	 */
	public static TipoCalculoImposto getTipoCalculoInicialImposto(TipoRegistroProduto tipoRegistro) {
		return TipoRegistroProduto.SERVICO.equals(tipoRegistro) ? CST_PIS : CST_IPI;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
