/*
 * ICMS relief reasons keyed by the motDesICMS codes, with a filter that lists the reasons allowed
 * for a CST. The filter adds each group of constants when the CST is in that group's set, then
 * sorts the result.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.XorStringDecoderA;

/**
 * Motivo da desoneração do ICMS (campo motDesICMS da NF-e).
 */
public enum MotivoDesoneracaoIcms implements AbstractEnum<Integer> {

	TAXI(1),
	PRODUTOR_AGROPECUARIO(3),
	FROTISTA_LOCADORA(4),
	DIPLOMATICO_CONSULAR(5),
	UTILITARIOS_MOTOCICLETAS_AMAZONIA_OCIDENTAL_AREAS_LIVRE_COMERCIO(6),
	SUFRAMA(7),
	VENDA_ORGAO_PUBLICO(8),
	OUTROS(9),
	DEFICIENTE_CONDUTOR(10),
	DEFICIENTE_NAO_CONDUTOR(11),
	ORGAO_FOMENTO_DESENVOLVIMENTO_AGROPECUARIO(12),
	OLIMPIADAS_RIO_2016(16),
	SOLICITADO_PELO_FISCO(90);

	private final Integer id;
	private final String descricao;

	private MotivoDesoneracaoIcms(Integer id) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
	}

	/**
	 * Motivos que o leiaute da NF-e aceita para a CST.
	 */
	public static List<MotivoDesoneracaoIcms> getMotivoDesoneracaoPorCST(CstICMS cst) {
		List<MotivoDesoneracaoIcms> lista = new ArrayList<>();
		// A null CST gives an empty, mutable list instead of an exception.
		if (cst == null) {
			return lista;
		}
		// Each reason appears in exactly one of these blocks, so the list holds no duplicates even
		// when a CST matches several blocks.
		if (cst.in(CstICMS.ISENTA, CstICMS.NAO_TRIBUTADO, CstICMS.SUSPENSAO)) {
			lista.addAll(Arrays.asList(TAXI, FROTISTA_LOCADORA, DIPLOMATICO_CONSULAR, VENDA_ORGAO_PUBLICO, DEFICIENTE_CONDUTOR, DEFICIENTE_NAO_CONDUTOR,
					OLIMPIADAS_RIO_2016, SOLICITADO_PELO_FISCO));
		}
		if (cst.in(CstICMS.REDUCAO_BASE_CALCULO, CstICMS.ISENTA, CstICMS.NAO_TRIBUTADO, CstICMS.SUSPENSAO, CstICMS.REDUCAO_BASE_CALCULO_SUBSTITUICAO_TRIBUTARIA,
				CstICMS.OUTROS)) {
			lista.add(PRODUTOR_AGROPECUARIO);
		}
		if (cst.in(CstICMS.ISENTO_COM_SUBSTITUICAO_TRIBUTARIA, CstICMS.ISENTA, CstICMS.NAO_TRIBUTADO, CstICMS.SUSPENSAO)) {
			lista.add(UTILITARIOS_MOTOCICLETAS_AMAZONIA_OCIDENTAL_AREAS_LIVRE_COMERCIO);
			lista.add(SUFRAMA);
		}
		if (cst.in(CstICMS.REDUCAO_BASE_CALCULO, CstICMS.REDUCAO_BASE_CALCULO_SUBSTITUICAO_TRIBUTARIA, CstICMS.OUTROS)) {
			lista.add(ORGAO_FOMENTO_DESENVOLVIMENTO_AGROPECUARIO);
		}
		if (cst.in(CstICMS.REDUCAO_BASE_CALCULO, CstICMS.ISENTO_COM_SUBSTITUICAO_TRIBUTARIA, CstICMS.ISENTA, CstICMS.NAO_TRIBUTADO, CstICMS.SUSPENSAO,
				CstICMS.REDUCAO_BASE_CALCULO_SUBSTITUICAO_TRIBUTARIA, CstICMS.OUTROS)) {
			lista.add(OUTROS);
		}
		// An enum's natural order is declaration order, which here is ascending id. For example,
		// ISENTA collects every reason except 12 and comes back as 1, 3, 4, 5, 6, 7, 8, 9, 10, 11,
		// 16, 90, while REDUCAO_BASE_CALCULO gives 3, 9, 12.
		lista.sort(null);
		return lista;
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
		// Unlike the other enums, this text starts with the numeric id, followed by decoded text
		// and then descricao.
		return id + XorStringDecoderA.decode("") + descricao;
	}
}
