/*
 * Status of a supplier's fiscal document, with a colour from UnicoPaletaCor and three permissions:
 * import, delete and ignore. Two static helpers return status ids for grid filters, one for the
 * pending set and one for everything except IGNORADA.
 */
package br.telnerio.commons.domain.pojo.enuns.notafiscal;

import java.util.ArrayList;
import java.util.List;

import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum SituacaoDocumentoFiscalFornecedor implements AbstractEnum<Integer> {

	/**
	 * Arguments after the id are paleta, podeImportar, podeExcluir and podeIgnorar. No constant
	 * sets podeImportar and podeExcluir together. podeIgnorar is true only for the three yellow
	 * statuses and SEFAZ_NAO_RETORNOU_XML.
	 */
	LIBERACAO_PENDENTE(0, UnicoPaletaCor.YELLOW, true, false, true),
	SEFAZ_NAO_RETORNOU_XML(1, UnicoPaletaCor.ORANGE, false, true, true),
	IMPORTACAO_PENDENTE(2, UnicoPaletaCor.YELLOW, true, false, true),
	NAO_REALIZADA_DESCONHECIDA(3, UnicoPaletaCor.RED, false, false, false),
	EXCLUSAO_PENDENTE(4, UnicoPaletaCor.ORANGE, false, true, false),
	XML_IMPORTADO(5, UnicoPaletaCor.GREEN, false, false, false),
	XML_PENDENTE(6, UnicoPaletaCor.YELLOW, true, false, true),
	CANCELADA(7, UnicoPaletaCor.GRAY, false, false, false),
	DENEGADA(8, UnicoPaletaCor.RED, false, false, false),
	ENTRADA(9, UnicoPaletaCor.BLUE, false, false, false),
	IGNORADA(10, UnicoPaletaCor.GRAY, false, true, false);

	private final Integer id;
	private final String descricao;
	private final UnicoPaletaCor paleta;
	private final boolean podeImportar;
	private final boolean podeExcluir;
	private final boolean podeIgnorar;

	private SituacaoDocumentoFiscalFornecedor(Integer id, UnicoPaletaCor paleta, boolean podeImportar, boolean podeExcluir, boolean podeIgnorar) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.paleta = paleta;
		this.podeImportar = podeImportar;
		this.podeExcluir = podeExcluir;
		this.podeIgnorar = podeIgnorar;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public UnicoPaletaCor getPaleta() {
		return paleta;
	}

	public boolean isPodeImportar() {
		return podeImportar;
	}

	public boolean isPodeExcluir() {
		return podeExcluir;
	}

	public boolean isPodeIgnorar() {
		return podeIgnorar;
	}

	/**
	 * Builds a new array on each call with ids 0, 1, 2, 4 and 6: the four pending statuses plus
	 * SEFAZ_NAO_RETORNOU_XML. A caller can change it without affecting others.
	 */
	public static Integer[] getListaPendentesGrid() {
		return new Integer[] { LIBERACAO_PENDENTE.id, SEFAZ_NAO_RETORNOU_XML.id, IMPORTACAO_PENDENTE.id, EXCLUSAO_PENDENTE.id, XML_PENDENTE.id };
	}

	/**
	 * Walks values() in declaration order and skips IGNORADA, so the result is ids 0 to 9. A new
	 * constant joins this list automatically unless excluded here, whereas getListaPendentesGrid
	 * has to be edited by hand.
	 */
	public static Integer[] getListaTodosGrid() {
		List<Integer> ids = new ArrayList<>();
		for (SituacaoDocumentoFiscalFornecedor situacao : values()) {
			if (situacao != IGNORADA) {
				ids.add(situacao.id);
			}
		}
		// Passing a zero-length array lets toArray allocate one of the exact size.
		return ids.toArray(new Integer[0]);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
