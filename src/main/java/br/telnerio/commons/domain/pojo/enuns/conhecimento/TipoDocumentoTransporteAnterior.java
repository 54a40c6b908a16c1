package br.telnerio.commons.domain.pojo.enuns.conhecimento;

import java.util.Arrays;
import java.util.List;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum TipoDocumentoTransporteAnterior implements AbstractEnum<Integer> {

	CONHECIMENTO_TRANSPORTE_ELETRONICO(0),
	CTRC(1),
	CTAC(2),
	ACT(3),
	NF_MODELO_7(4),
	NF_MODELO_27(5),
	CONHECIMENTO_AEREO_NACIONAL(6),
	CTMC(7),
	ATRE(8),
	DTA(9),
	CONHECIMENTO_AEREO_INTERNACIONAL(10),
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
		return this != CONHECIMENTO_TRANSPORTE_ELETRONICO;
	}

	public static List<TipoDocumentoTransporteAnterior> getDocumentosVersao3() {
		return Arrays.asList(values());
	}

	@Override
	public String toString() {
		return descricao;
	}
}
