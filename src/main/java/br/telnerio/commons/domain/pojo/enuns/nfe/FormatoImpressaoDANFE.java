/*
 * Each print format is an id from 0 to 5, equal to its ordinal, plus a description from
 * XorStringDecoderA. The enum has no helper methods, so callers compare constants to decide which
 * formats apply.
 */
package br.telnerio.commons.domain.pojo.enuns.nfe;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

/**
 * Formato de impressao do DANFE (tpImp da NF-e): 0 sem DANFE, 1 retrato, 2 paisagem, 3 simplificado, 4 DANFE NFC-e,
 * 5 NFC-e em mensagem eletronica. Os que o sistema nao emite existem para ler os documentos recebidos.
 */
public enum FormatoImpressaoDANFE implements AbstractEnum<Integer> {

	SEM_DANFE(0),
	NORMAL_RETRATO(1),
	NORMAL_PAISAGEM(2),
	SIMPLIFICADO(3),
	NFCE(4),
	NFCE_MENSAGEM_ELETRONICA(5);

	private final Integer id;
	private final String descricao;

	private FormatoImpressaoDANFE(Integer id) {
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
