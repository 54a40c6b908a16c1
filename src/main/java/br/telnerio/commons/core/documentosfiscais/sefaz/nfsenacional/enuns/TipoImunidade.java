/*
 * Enumerates the tpImunidade codes 0 to 5, where 0 marks an immunity whose kind the source note
 * left out and 1 to 5 follow the constitutional items. Each constant keeps its Integer code for
 * the XML and a description that XorStringDecoderB fixes at class load.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

/**
 * Tipo da imunidade do ISSQN na NFS-e (campo tpImunidade, CF/88 art. 150, VI).
 */
public enum TipoImunidade implements AbstractEnum<Integer> {

	/** Imunidade (tipo não informado na nota de origem). */
	NAO_INFORMADO(0),
	/** Patrimônio, renda ou serviços, uns dos outros (alínea a). */
	PATRIMONIO_RENDA_SERVICOS(1),
	/** Templos de qualquer culto (alínea b). */
	TEMPLOS(2),
	/** Partidos políticos, entidades sindicais, de educação e de assistência social (alínea c). */
	PARTIDOS_ENTIDADES(3),
	/** Livros, jornais, periódicos e o papel destinado a sua impressão (alínea d). */
	LIVROS_JORNAIS_PERIODICOS(4),
	/** Fonogramas e videofonogramas musicais produzidos no Brasil (alínea e). */
	FONOGRAMAS_VIDEOFONOGRAMAS(5);

	/**
	 * Because 0 belongs to NAO_INFORMADO, a zero here is a real code, not an unset marker; an
	 * unset value is only null.
	 */
	private final Integer id;
	private final String descricao;

	TipoImunidade(Integer id) {
		this.id = id;
		this.descricao = XorStringDecoderB.decode("");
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
