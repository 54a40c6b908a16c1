package br.telnerio.commons.domain.pojo.enuns;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

/**
 * Motivo da desoneração do ICMS (campo motDesICMS da NF-e).
 */
public enum MotivoDesoneracaoIcms implements AbstractEnum<Integer> {

	SUFRAMA(7),
	OUTROS(9);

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
		if (cst == null) {
			return lista;
		}
		if (cst.in(CstICMS.ISENTO_COM_SUBSTITUICAO_TRIBUTARIA, CstICMS.ISENTA, CstICMS.NAO_TRIBUTADO, CstICMS.SUSPENSAO)) {
			lista.add(SUFRAMA);
		}
		if (cst.in(CstICMS.REDUCAO_BASE_CALCULO, CstICMS.ISENTO_COM_SUBSTITUICAO_TRIBUTARIA, CstICMS.ISENTA, CstICMS.NAO_TRIBUTADO, CstICMS.SUSPENSAO,
				CstICMS.REDUCAO_BASE_CALCULO_SUBSTITUICAO_TRIBUTARIA, CstICMS.OUTROS)) {
			lista.add(OUTROS);
		}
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
		return id + XorStringDecoderA.decode("") + descricao;
	}
}
