/*
 * Ids 0 to 3 equal the ordinals, but each id is set explicitly in its constant. Reordering the
 * declarations would leave getId unchanged while ordinal() would shift. Descriptions come from
 * XorStringDecoderA and are what toString shows.
 */
package br.telnerio.commons.domain.pojo.enuns.nfe;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

/**
 * Modalidade de determinacao da base de calculo do ICMS (modBC da NF-e): 0 margem de valor agregado, 1 pauta,
 * 2 preco tabelado maximo, 3 valor da operacao. O sistema emite pelo valor da operacao; as demais vem nos documentos
 * recebidos.
 */
public enum ModalidadeBaseIcmsNFE implements AbstractEnum<Integer> {

	MARGEM_VALOR_AGREGADO(0),
	PAUTA(1),
	PRECO_TABELADO_MAXIMO(2),
	VALOR_OPERACAO(3);

	private final Integer id;
	private final String descricao;

	private ModalidadeBaseIcmsNFE(Integer id) {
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
