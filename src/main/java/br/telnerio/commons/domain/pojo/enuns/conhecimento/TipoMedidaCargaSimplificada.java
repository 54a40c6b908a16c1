/*
 * Holds the tpMed measurement codes of the simplified CT-e as two-character String ids.
 */
package br.telnerio.commons.domain.pojo.enuns.conhecimento;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

/**
 * Tipo da medida (tpMed) da quantidade de carga do CT-e simplificado: codigo de 2 digitos
 * que vai no XML (GeradorXMLCTe usa getId() como o texto de tpMed).
 * Codigos conforme a tabela do CT-e simplificado (00..15, 99).
 */
public enum TipoMedidaCargaSimplificada implements AbstractEnum<String> {

	/**
	 * Ids keep their leading zero ("00", "07"), so comparing them with numbers or parsing them as
	 * numbers drops the padding the XML needs.
	 */
	CUBAGEM_NFE("00"),
	CUBAGEM_AFERIDA_TRANSPORTADOR("01"),
	PESO_BRUTO_NFE("02"),
	PESO_BRUTO_AFERIDO_TRANSPORTADOR("03"),
	PESO_CUBADO("04"),
	PESO_BASE_CALCULO_FRETE("05"),
	PESO_USO_OPERACIONAL("06"),
	CAIXAS("07"),
	PALETES("08"),
	SACAS("09"),
	CONTAINERS("10"),
	ROLOS("11"),
	BOMBONAS("12"),
	LATAS("13"),
	LITRAGEM("14"),
	MILHAO_BTU("15"),
	/**
	 * OUTROS breaks the sequence: its ordinal is 16 but its id is "99", so codes must come from
	 * getId.
	 */
	OUTROS("99");

	private final String id;
	private final String descricao;

	private TipoMedidaCargaSimplificada(String id) {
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
