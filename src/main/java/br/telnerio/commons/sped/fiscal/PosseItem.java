/*
 * Classifies who owns and who holds an inventory item. Each constant has a String id and a remessa
 * flag; the flag is set on every constant except PROPRIEDADE_INFORMANTE_EM_SEU_PODER.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public enum PosseItem implements AbstractEnum<String> {

	PROPRIEDADE_INFORMANTE_EM_SEU_PODER("0", false),
	PROPRIEDADE_INFORMANTE_EM_POSSE_TERCEIROS("1", true),
	PROPRIEDADE_TERCEIROS_EM_POSSE_DO_INFORMANTE("2", true);

	private final String id;
	private final String descricao;
	private final boolean remessa;

	private PosseItem(String id, boolean remessa) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.remessa = remessa;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public boolean isRemessa() {
		return remessa;
	}

	/**
	 * Returns a fresh list of the constants whose remessa flag is true, which are ids "1" and "2",
	 * in declaration order.
	 */
	public static List<PosseItem> getListaRemessaCfop() {
		List<PosseItem> lista = new ArrayList<>();
		for (PosseItem posse : values()) {
			if (posse.isRemessa()) {
				lista.add(posse);
			}
		}
		return lista;
	}

	/** Codigo da posse no registro 74 do SINTEGRA (1, 2 ou 3), um acima do codigo do SPED. */
	public String getCodigoSintegra() {
		// For example, id "1" parses to 1 and yields "2".
		return String.valueOf(Integer.parseInt(id) + 1);
	}
}
