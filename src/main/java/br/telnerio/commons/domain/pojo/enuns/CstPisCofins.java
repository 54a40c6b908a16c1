/*
 * PIS/COFINS situation codes, each fixed at construction with direction flags, a taxed flag, a
 * TipoTributacaoPisCofins and an NFS-e flag. Codes 01 to 09 and 49 are exit only, 50 to 98 are
 * entry only, and 99 is both. Lookups go through EnumUtils by string id. getCstEntrada and
 * getTributadoNFCe derive their answers from the direction flags, so a new constant must set them
 * consistently.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.XorStringDecoderA;

/**
 * Código de Situação Tributária do PIS e da COFINS (tabela 4.3.3 do SPED).
 */
public enum CstPisCofins implements AbstractEnum<String> {

	/**
	 * Arguments in order are id, entrada, saida, tributado, tipoTributacao and nfseNacional;
	 * tributado is null for 49, 98 and 99, leaving taxation undefined for them.
	 */
	TRIBUTAVEL_ALIQUOTA_NORMAL("01", false, true, Boolean.TRUE, TipoTributacaoPisCofins.ALIQUOTA, true),
	TRIBUTAVEL_ALIQUOTA_DIFERENCIADA("02", false, true, Boolean.TRUE, TipoTributacaoPisCofins.ALIQUOTA, true),
	TRIBUTAVEL_ALIQUOTA_POR_UNIDADE("03", false, true, Boolean.TRUE, TipoTributacaoPisCofins.QUANTIDADE, true),
	/**
	 * Only 01 to 03 carry a real rate type: ALIQUOTA for 01 and 02, QUANTIDADE for 03. Code 05
	 * keeps tributado TRUE with NAO_TRIBUTADO, while 04 and 06 to 09 have FALSE.
	 */
	TRIBUTAVEL_MONOFASICO("04", false, true, Boolean.FALSE, TipoTributacaoPisCofins.NAO_TRIBUTADO, true),
	TRIBUTAVEL_SUBSTITUICAO_TRIBUTARIA("05", false, true, Boolean.TRUE, TipoTributacaoPisCofins.NAO_TRIBUTADO, true),
	TRIBUTAVEL_ALIQUOTA_ZERO("06", false, true, Boolean.FALSE, TipoTributacaoPisCofins.NAO_TRIBUTADO, true),
	ISENTA_CONTRIBUICAO("07", false, true, Boolean.FALSE, TipoTributacaoPisCofins.NAO_TRIBUTADO, true),
	SEM_INCIDENCIA_CONTRIBUICAO("08", false, true, Boolean.FALSE, TipoTributacaoPisCofins.NAO_TRIBUTADO, true),
	SUSPENCAO_CONTRIBUICAO("09", false, true, Boolean.FALSE, TipoTributacaoPisCofins.NAO_TRIBUTADO, true),
	OUTRAS_OPERACOES_SAIDA("49", false, true, null, TipoTributacaoPisCofins.OUTROS, false),
	OPERACOES_CREDITO_TRIBUTADA_MERCADO_INTERNO("50", true, false, Boolean.TRUE, TipoTributacaoPisCofins.OUTROS, false),
	OPERACOES_CREDITO_NAO_TRIBUTADA_MERCADO_INTERNO("51", true, false, Boolean.TRUE, TipoTributacaoPisCofins.OUTROS, false),
	OPERACOES_CREDITO_EXPORTACAO("52", true, false, Boolean.TRUE, TipoTributacaoPisCofins.OUTROS, false),
	OPERACOES_CREDITO_TRIBUTADA_NAO_TRIBUTADA_MERCADO_INTERNO("53", true, false, Boolean.TRUE, TipoTributacaoPisCofins.OUTROS, false),
	OPERACOES_CREDITO_TRIBUTADA_MERCADO_INTERNO_EXPORTACAO("54", true, false, Boolean.TRUE, TipoTributacaoPisCofins.OUTROS, false),
	OPERACOES_CREDITO_NAO_TRIBUTADA_MERCADO_INTERNO_EXPORTACAO("55", true, false, Boolean.TRUE, TipoTributacaoPisCofins.OUTROS, false),
	OPERACOES_CREDITO_TRIBUTADA_NAO_TRIBUTADA_MERCADO_INTERNO_EXPORTACAO("56", true, false, Boolean.TRUE, TipoTributacaoPisCofins.OUTROS, false),
	CREDITO_PRESUMIDO_TRIBUTADO_MERC_INTERNO("60", true, false, Boolean.TRUE, TipoTributacaoPisCofins.OUTROS, false),
	CREDITO_PRESUMIDO_NAO_TRIBUTADO_MERC_INTERNO("61", true, false, Boolean.TRUE, TipoTributacaoPisCofins.OUTROS, false),
	CREDITO_PRESUMIDO_EXPORTACAO("62", true, false, Boolean.TRUE, TipoTributacaoPisCofins.OUTROS, false),
	CREDITO_PRESUMIDO_TRIBUTADO_NAO_TRIBUTADO_MERC_INTERNO("63", true, false, Boolean.TRUE, TipoTributacaoPisCofins.OUTROS, false),
	CREDITO_PRESUMIDO_TRIBUTADO_MERC_INTERNO_EXPORTACAO("64", true, false, Boolean.TRUE, TipoTributacaoPisCofins.OUTROS, false),
	CREDITO_PRESUMIDO_NAO_TRIBUTADO_MERC_INTERNO_EXPORTACAO("65", true, false, Boolean.TRUE, TipoTributacaoPisCofins.OUTROS, false),
	CREDITO_PRESUMIDO_TRIBUTADO_NAO_TRIBUTADO_MERC_INTERNO_EXPORTACAO("66", true, false, Boolean.TRUE, TipoTributacaoPisCofins.OUTROS, false),
	CREDITO_PRESUMIDO_OUTRAS_OPERACOES("67", true, false, Boolean.TRUE, TipoTributacaoPisCofins.OUTROS, false),
	OPERACAO_AQUISICAO_DIREITO_CREDITO("70", true, false, Boolean.FALSE, TipoTributacaoPisCofins.OUTROS, false),
	OPERACAO_AQUISICAO_ISENCAO("71", true, false, Boolean.FALSE, TipoTributacaoPisCofins.OUTROS, false),
	OPERACAO_AQUISICAO_SUSPENSAO("72", true, false, Boolean.FALSE, TipoTributacaoPisCofins.OUTROS, false),
	OPERACAO_AQUISICAO_ALIQUOTA_ZERO("73", true, false, Boolean.FALSE, TipoTributacaoPisCofins.OUTROS, false),
	OPERACAO_AQUISICAO_SEM_INCIDENCIA("74", true, false, Boolean.FALSE, TipoTributacaoPisCofins.OUTROS, false),
	OPERACAO_AQUISICAO_SUBSTITUICAO_TRIBUTARIA("75", true, false, Boolean.FALSE, TipoTributacaoPisCofins.OUTROS, false),
	OUTRAS_OPERACOES_ENTRADA("98", true, false, null, TipoTributacaoPisCofins.OUTROS, false),
	/**
	 * The only code with both directions set, so getCstsSaida includes it and getCstEntrada
	 * returns its own id.
	 */
	OUTRAS_OPERACOES("99", true, true, null, TipoTributacaoPisCofins.OUTROS, false);

	private final String id;
	private final String descricao;
	private final String descricaoRelatorio;
	/**
	 * Boxed, but every constant passes boolean literals, so entrada and saida are never null here;
	 * only tributado can be.
	 */
	private final Boolean entrada;
	private final Boolean saida;
	private final Boolean tributado;
	private final TipoTributacaoPisCofins tipoTributacao;
	/**
	 * True only for 01 to 09.
	 */
	private final boolean nfseNacional;

	private CstPisCofins(String id, Boolean entrada, Boolean saida, Boolean tributado, TipoTributacaoPisCofins tipoTributacao, boolean nfseNacional) {
		this.id = id;
		// Both descriptions come from XorStringDecoderA at construction; descricaoRelatorio is
		// exposed only through its getter.
		this.descricao = XorStringDecoderA.decode("");
		this.descricaoRelatorio = XorStringDecoderA.decode("");
		this.entrada = entrada;
		this.saida = saida;
		this.tributado = tributado;
		this.tipoTributacao = tipoTributacao;
		this.nfseNacional = nfseNacional;
	}

	/**
	 * Returns null for a null or unknown id; matching is by text, so "1" misses "01".
	 */
	public static CstPisCofins getById(String id) {
		return EnumUtils.getPorId(CstPisCofins.class, id);
	}

	/**
	 * Keeps constants whose saida is TRUE, in declaration order: 01 to 09, 49 and 99. Returns a
	 * new mutable list.
	 */
	public static List<CstPisCofins> getCstsSaida() {
		List<CstPisCofins> lista = new ArrayList<>();
		for (CstPisCofins cst : values()) {
			if (Boolean.TRUE.equals(cst.getSaida())) {
				lista.add(cst);
			}
		}
		return lista;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public String getDescricaoRelatorio() {
		return descricaoRelatorio;
	}

	public Boolean getEntrada() {
		return entrada;
	}

	public Boolean getSaida() {
		return saida;
	}

	public Boolean getTributado() {
		return tributado;
	}

	/**
	 * Na NFC-e só as CSTs de saída dizem se a receita é tributada.
	 */
	public Boolean getTributadoNFCe() {
		// Entry-only codes give null even when tributado is TRUE, as with 50. Code 04 gives FALSE,
		// and 49 gives null because its own tributado is null.
		return Boolean.TRUE.equals(saida) ? tributado : null;
	}

	public TipoTributacaoPisCofins getTipoTributacao() {
		return tipoTributacao;
	}

	/**
	 * CST de entrada correspondente a esta CST de saída (de 01-05 crédito na 50, das demais sem crédito na 70, 49 e 99 na 98).
	 */
	public String getCstEntrada() {
		// Any code with entrada TRUE maps to itself, 99 included.
		if (Boolean.TRUE.equals(entrada)) {
			return id;
		}
		// Codes 01, 02, 03 and 05 map to "50"; 04 is absent here and falls through.
		if (in(TRIBUTAVEL_ALIQUOTA_NORMAL, TRIBUTAVEL_ALIQUOTA_DIFERENCIADA, TRIBUTAVEL_ALIQUOTA_POR_UNIDADE, TRIBUTAVEL_SUBSTITUICAO_TRIBUTARIA)) {
			return OPERACOES_CREDITO_TRIBUTADA_MERCADO_INTERNO.id;
		}
		// Code 49 maps to "98"; the rest, 04 and 06 to 09, map to "70".
		return this == OUTRAS_OPERACOES_SAIDA ? OUTRAS_OPERACOES_ENTRADA.id : OPERACAO_AQUISICAO_DIREITO_CREDITO.id;
	}

	public boolean isNfseNacional() {
		return nfseNacional;
	}

	public boolean isAliquotaZero() {
		// Monophasic 04 counts as zero rate alongside 06.
		return in(TRIBUTAVEL_MONOFASICO, TRIBUTAVEL_ALIQUOTA_ZERO);
	}

	/**
	 * Identity test over the arguments; no arguments gives false.
	 */
	public boolean in(CstPisCofins... csts) {
		return Arrays.asList(csts).contains(this);
	}

	@Override
	public String toString() {
		// Id, a separator from XorStringDecoderA, then the description; descricaoRelatorio is not
		// used here.
		return id + XorStringDecoderA.decode("") + descricao;
	}
}
