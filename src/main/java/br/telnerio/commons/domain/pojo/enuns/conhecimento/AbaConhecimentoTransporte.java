/*
 * Identifies the tabs of the transport document screen by String ids "0" to "13", and each id
 * matches the constant's ordinal.
 */
package br.telnerio.commons.domain.pojo.enuns.conhecimento;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum AbaConhecimentoTransporte implements AbstractEnum<String> {

	/**
	 * Ids are text, so sorting them as strings puts "10" through "13" between "1" and "2". Compare
	 * them as numbers if their order matters.
	 */
	ABA_DOCUMENTOS_ANTERIORES("0"),
	ABA_SIMPLIFICADO_ENTREGA("1"),
	ABA_SUBTOTAL("2"),
	ABA_FINANCEIRO("3"),
	ABA_CARGA("4"),
	ABA_INFORMACAO_COMPLEMENTAR("5"),
	ABA_GERAL("6"),
	ABA_COMPONENTES("7"),
	ABA_NOTAS("8"),
	ABA_OUTROS_DOCUMENTOS("9"),
	ABA_VEICULOS("10"),
	ABA_LACRES("11"),
	ABA_PEDAGIO("12"),
	ABA_SUBSTITUICAO("13");

	private final String id;
	private final String descricao;

	private AbaConhecimentoTransporte(String id) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
	}

	@Override
	public String getId() {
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
