/*
 * Models shipments to or from third parties, pairing each constant with the PosseItem that says
 * who owns and who holds the item: ENVIO with the informant's goods held by third parties,
 * RECEBIMENTO_BENEFICIAMENTO with third-party goods held by the informant. getListaTipoRemessa
 * filters the constants by that pairing.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.ArrayList;
import java.util.List;

import br.telnerio.commons.sped.fiscal.PosseItem;
import unnamed.XorStringDecoderA;

public enum TipoRemessaTerceiros implements AbstractEnum<Integer> {

	ENVIO(0, PosseItem.PROPRIEDADE_INFORMANTE_EM_POSSE_TERCEIROS),
	RECEBIMENTO_BENEFICIAMENTO(1, PosseItem.PROPRIEDADE_TERCEIROS_EM_POSSE_DO_INFORMANTE);

	private final Integer id;
	private final String descricao;
	private final PosseItem posseItem;

	private TipoRemessaTerceiros(Integer id, PosseItem posseItem) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.posseItem = posseItem;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	/** Remessa para industrializacao em que o item sai para (ou vem de) terceiros por conta de outro. */
	public boolean isTriangulacao() {
		// Both declared constants pass a non-null PosseItem, so this is true for each of them.
		return posseItem != null;
	}

	/** Tipos de remessa possiveis para a posse do item escolhida na natureza de operacao. */
	public static List<TipoRemessaTerceiros> getListaTipoRemessa(PosseItem posseItem) {
		// Built fresh on each call and never null; PROPRIEDADE_INFORMANTE_EM_POSSE_TERCEIROS
		// yields [ENVIO], while null or a PosseItem no constant carries yields an empty list.
		List<TipoRemessaTerceiros> lista = new ArrayList<>();
		for (TipoRemessaTerceiros tipo : values()) {
			if (tipo.posseItem == posseItem) {
				lista.add(tipo);
			}
		}
		return lista;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
