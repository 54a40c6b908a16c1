/*
 * Lists the component kinds an attribute can be documented as, with ids 0 to 17 given explicitly.
 * Reordering the constants therefore leaves the ids unchanged, though ordinal() would change.
 * getDescricao and toString return one text built by XorStringDecoderA.decode.
 */
package br.telnerio.commons.domain.pojo.documentacao;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoComponente implements AbstractEnum<Integer> {

	AUTO_COMPLETION_COMBO_BOX(0),
	BOTAO(1),
	CHECK_BOX(2),
	COMBO_BOX(3),
	DATE_FIELD(4),
	DATE_TIME_FIELD(5),
	ESCOLHA_EMPRESA_FILIAL(6),
	FILIAL_COMBO_BOX(7),
	LABEL(8),
	MASK_FIELD(9),
	MENU_ITEM(10),
	NUMBER_FIELD(11),
	PROMPT_TEXT_FIELD(12),
	RADIO_BUTTON(13),
	TABLE_COMBO_BOX(14),
	TEXT_AREA(15),
	TEXT_FIELD(16),
	TREE_COMBO_BOX(17);

	private final Integer id;
	private final String descricao;

	private TipoComponente(Integer id) {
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

	@Override
	public String toString() {
		return descricao;
	}
}
