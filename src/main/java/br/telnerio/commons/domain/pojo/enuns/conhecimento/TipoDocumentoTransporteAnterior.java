/*
 * Lists the previous transport document types of a CT-e by Integer id. It separates the electronic
 * CT-e from paper documents and lists the types allowed from version 3.00.
 */
package br.telnerio.commons.domain.pojo.enuns.conhecimento;

import java.util.Arrays;
import java.util.List;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum TipoDocumentoTransporteAnterior implements AbstractEnum<Integer> {

	/**
	 * CT-e anterior: vai pela chave (idDocAntEle), nunca como tpDoc; seu id fica fora dos codigos do layout.
	 */
	CONHECIMENTO_TRANSPORTE_ELETRONICO(-1),
	/**
	 * Paper types count from 0, so each ordinal is its id plus one because of the -1 constant
	 * above. For example, CTRC is ordinal 1 and id 0.
	 */
	CTRC(0),
	CTAC(1),
	ACT(2),
	NF_MODELO_7(3),
	NF_MODELO_27(4),
	CONHECIMENTO_AEREO_NACIONAL(5),
	CTMC(6),
	ATRE(7),
	DTA(8),
	CONHECIMENTO_AEREO_INTERNACIONAL(9),
	CONHECIMENTO_CARTA_PORTE_INTERNACIONAL(10),
	CONHECIMENTO_CARGA_AVULSA(11),
	TIF(12),
	BL(13);

	private final Integer id;
	private final String descricao;

	private TipoDocumentoTransporteAnterior(Integer id) {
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

	public boolean isDocumentoEmPapel() {
		// Every constant except the electronic CT-e counts as paper, so a new constant added here
		// would be paper by default.
		return this != CONHECIMENTO_TRANSPORTE_ELETRONICO;
	}

	/**
	 * Documentos anteriores aceitos a partir da versao 3.00 do CT-e: o CT-e e os em papel de codigo 07 a 13.
	 */
	public static List<TipoDocumentoTransporteAnterior> getDocumentosVersao3() {
		// ATRE through BL are the constants with ids 7 to 13. Each call builds a new fixed-size
		// list, so changing it throws UnsupportedOperationException.
		return Arrays.asList(CONHECIMENTO_TRANSPORTE_ELETRONICO, ATRE, DTA, CONHECIMENTO_AEREO_INTERNACIONAL,
				CONHECIMENTO_CARTA_PORTE_INTERNACIONAL, CONHECIMENTO_CARGA_AVULSA, TIF, BL);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
