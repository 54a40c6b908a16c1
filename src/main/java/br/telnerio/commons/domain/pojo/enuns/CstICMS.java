/*
 * Maps each ICMS situation code, a two-digit string id, to a TributacaoProduto group. It answers
 * which calculations apply through fixed membership sets checked by in. Adding a constant means
 * deciding, for each predicate, whether it joins that set. The static helpers build the subsets
 * accepted by particular documents afresh on each call.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.Arrays;
import java.util.List;

import unnamed.XorStringDecoderA;

/**
 * Código de Situação Tributária do ICMS (tabela B do Anexo do Convênio SINIEF s/nº de 1970).
 */
public enum CstICMS implements AbstractEnum<String> {

	TRIBUTADO_INTEGRALMENTE("00", TributacaoProduto.TRIBUTADO),
	TRIBUTACAO_MONOFASICA_PROPRIA_COMBUSTIVEIS("02", TributacaoProduto.TRIBUTADO),
	TRIBUTADO_COM_SUBSTITUICAO_TRIBUTARIA("10", TributacaoProduto.SUBSTITUICAO_TRIBUTARIA),
	TRIBUTACAO_MONOFASICA_PROPRIA_RETENCAO_COMBUSTIVEIS("15", TributacaoProduto.SUBSTITUICAO_TRIBUTARIA),
	REDUCAO_BASE_CALCULO("20", TributacaoProduto.TRIBUTADO),
	ISENTO_COM_SUBSTITUICAO_TRIBUTARIA("30", TributacaoProduto.SUBSTITUICAO_TRIBUTARIA),
	ISENTA("40", TributacaoProduto.ISENTO),
	NAO_TRIBUTADO("41", TributacaoProduto.NAO_TRIBUTADO),
	SUSPENSAO("50", TributacaoProduto.NAO_TRIBUTADO),
	DIFERIMENTO("51", TributacaoProduto.NAO_TRIBUTADO),
	TRIBUTACAO_MONOFASICA_DIFERIMENTO_COMBUSTIVEIS("53", TributacaoProduto.NAO_TRIBUTADO),
	SUBSTITUICAO_TRIBUTARIA("60", TributacaoProduto.SUBSTITUICAO_TRIBUTARIA),
	TRIBUTACAO_MONOFASICA_ANTERIOR_COMBUSTIVEIS("61", TributacaoProduto.SUBSTITUICAO_TRIBUTARIA),
	REDUCAO_BASE_CALCULO_SUBSTITUICAO_TRIBUTARIA("70", TributacaoProduto.SUBSTITUICAO_TRIBUTARIA),
	OUTROS("90", TributacaoProduto.TRIBUTADO);

	private final String id;
	private final String descricao;
	/**
	 * A coarse group that several codes share; for example 10, 15, 30, 60, 61 and 70 all map to
	 * SUBSTITUICAO_TRIBUTARIA.
	 */
	private final TributacaoProduto tributacaoProduto;

	private CstICMS(String id, TributacaoProduto tributacaoProduto) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.tributacaoProduto = tributacaoProduto;
	}

	/**
	 * CSTs aceitas no grupo ICMS da NFC-e e do CF-e SAT.
	 */
	public static List<CstICMS> getListaCstNfceSat() {
		// Arrays.asList gives a fixed-size list, so callers can read or replace entries, but
		// adding or removing throws UnsupportedOperationException.
		return Arrays.asList(TRIBUTADO_INTEGRALMENTE, REDUCAO_BASE_CALCULO, ISENTA, NAO_TRIBUTADO, SUBSTITUICAO_TRIBUTARIA,
				TRIBUTACAO_MONOFASICA_ANTERIOR_COMBUSTIVEIS, OUTROS);
	}

	/**
	 * CSTs aceitas no grupo ICMS do CT-e.
	 */
	public static List<CstICMS> getListaCSTConhecimento() {
		return Arrays.asList(TRIBUTADO_INTEGRALMENTE, REDUCAO_BASE_CALCULO, ISENTA, NAO_TRIBUTADO, DIFERIMENTO,
				SUBSTITUICAO_TRIBUTARIA, OUTROS);
	}

	public static String[] getListaCstIcmsST() {
		// Returns the raw ids "10", "30", "60" and "70"; unlike isIcmsSt, it leaves out OUTROS
		// ("90").
		return new String[] { TRIBUTADO_COM_SUBSTITUICAO_TRIBUTARIA.id, ISENTO_COM_SUBSTITUICAO_TRIBUTARIA.id, SUBSTITUICAO_TRIBUTARIA.id,
				REDUCAO_BASE_CALCULO_SUBSTITUICAO_TRIBUTARIA.id };
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public TributacaoProduto getTributacaoProduto() {
		return tributacaoProduto;
	}

	public boolean in(CstICMS... csts) {
		return Arrays.asList(csts).contains(this);
	}

	public boolean isPossuiCalculoIcms() {
		// Codes whose own ICMS is computed: 00, 10, 20, 51, 70 and 90. isPossuiCalculoFcpInterno
		// uses the same set, so changing one without the other makes them diverge.
		return in(TRIBUTADO_INTEGRALMENTE, TRIBUTADO_COM_SUBSTITUICAO_TRIBUTARIA, REDUCAO_BASE_CALCULO, DIFERIMENTO, REDUCAO_BASE_CALCULO_SUBSTITUICAO_TRIBUTARIA, OUTROS);
	}

	/**
	 * ICMS calculado mas não devido na operação (diferido).
	 */
	public boolean isPossuiCalculoIcmsVirtual() {
		return this == DIFERIMENTO;
	}

	public boolean isPossuiReducaoBaseIcms() {
		return in(REDUCAO_BASE_CALCULO, REDUCAO_BASE_CALCULO_SUBSTITUICAO_TRIBUTARIA);
	}

	public boolean isIcmsSt() {
		// Includes OUTROS, so 90 counts as ST here even though getListaCstIcmsST omits it; for
		// example, 10 and 60 are true while 61 is false.
		return in(TRIBUTADO_COM_SUBSTITUICAO_TRIBUTARIA, ISENTO_COM_SUBSTITUICAO_TRIBUTARIA, SUBSTITUICAO_TRIBUTARIA,
				REDUCAO_BASE_CALCULO_SUBSTITUICAO_TRIBUTARIA, OUTROS);
	}

	public boolean isIcmsStAnterior() {
		// True only for 60 and 61; 10, 30 and 70 are ST codes but are false here.
		return in(SUBSTITUICAO_TRIBUTARIA, TRIBUTACAO_MONOFASICA_ANTERIOR_COMBUSTIVEIS);
	}

	public boolean isPodeEscriturarComo60() {
		// The ST codes 10, 30 and 70, but neither 60 itself nor 90;
		// isModalidadeBaseCalculoIcmsSTObrigatoria uses the same set.
		return in(TRIBUTADO_COM_SUBSTITUICAO_TRIBUTARIA, ISENTO_COM_SUBSTITUICAO_TRIBUTARIA, REDUCAO_BASE_CALCULO_SUBSTITUICAO_TRIBUTARIA);
	}

	public boolean isCalculaIcmsDesoneradoSemDesconto() {
		// 40, 41 and 50. Compared with isCalcularIcmsDesoneradoCte, it leaves out 20, 51 and 90
		// and adds 50.
		return in(ISENTA, NAO_TRIBUTADO, SUSPENSAO);
	}

	/** No CT-e o ICMS desonerado vai nos grupos ICMS20, ICMS45 (40, 41, 51) e ICMS90. */
	public boolean isCalcularIcmsDesoneradoCte() {
		return in(REDUCAO_BASE_CALCULO, ISENTA, NAO_TRIBUTADO, DIFERIMENTO, OUTROS);
	}

	public boolean isPossuiCalculoFcpInterno() {
		return in(TRIBUTADO_INTEGRALMENTE, TRIBUTADO_COM_SUBSTITUICAO_TRIBUTARIA, REDUCAO_BASE_CALCULO, DIFERIMENTO, REDUCAO_BASE_CALCULO_SUBSTITUICAO_TRIBUTARIA, OUTROS);
	}

	public boolean isPossuiCalculoFcpST() {
		// 10, 30, 70 and 90, which is the isIcmsSt set without 60.
		return in(TRIBUTADO_COM_SUBSTITUICAO_TRIBUTARIA, ISENTO_COM_SUBSTITUICAO_TRIBUTARIA, REDUCAO_BASE_CALCULO_SUBSTITUICAO_TRIBUTARIA, OUTROS);
	}

	public boolean isModalidadeBaseCalculoIcmsSTObrigatoria() {
		return in(TRIBUTADO_COM_SUBSTITUICAO_TRIBUTARIA, ISENTO_COM_SUBSTITUICAO_TRIBUTARIA, REDUCAO_BASE_CALCULO_SUBSTITUICAO_TRIBUTARIA);
	}

	/**
	 * CSTs em que a natureza pode informar benefício (incentivo) fiscal: redução de base, isenção, não incidência, suspensão e diferimento.
	 */
	public boolean isIncentivoFiscal() {
		return in(REDUCAO_BASE_CALCULO, ISENTO_COM_SUBSTITUICAO_TRIBUTARIA, ISENTA, NAO_TRIBUTADO, SUSPENSAO, DIFERIMENTO, REDUCAO_BASE_CALCULO_SUBSTITUICAO_TRIBUTARIA,
				OUTROS);
	}

	public boolean isMonofasicoCombustivel() {
		// Only the four fuel monophasic codes 02, 15, 53 and 61. No calculation, ST or incentive
		// predicate above accepts 02, 15 or 53.
		return in(TRIBUTACAO_MONOFASICA_PROPRIA_COMBUSTIVEIS, TRIBUTACAO_MONOFASICA_PROPRIA_RETENCAO_COMBUSTIVEIS, TRIBUTACAO_MONOFASICA_DIFERIMENTO_COMBUSTIVEIS,
				TRIBUTACAO_MONOFASICA_ANTERIOR_COMBUSTIVEIS);
	}

	@Override
	public String toString() {
		// Text form is the id, then a separator from XorStringDecoderA, then the description.
		return id + XorStringDecoderA.decode("") + descricao;
	}
}
