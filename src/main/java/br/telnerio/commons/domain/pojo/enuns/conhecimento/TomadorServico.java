package br.telnerio.commons.domain.pojo.enuns.conhecimento;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum TomadorServico implements AbstractEnum<Integer> {

	OUTROS(0, "0"),
	DESTINATARIO(1, "2"),
	REMETENTE(2, "1"),
	RECEBEDOR(3, "0"),
	EXPEDIDOR(4, "0");

	private final Integer id;
	private final String descricao;
	/** Modalidade do frete no SINTEGRA: 1 CIF (remetente paga), 2 FOB (destinatario paga), 0 outros. */
	private final String tipoFreteSintegra;

	private TomadorServico(Integer id, String tipoFreteSintegra) {
		this.id = id;
		this.tipoFreteSintegra = tipoFreteSintegra;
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

	public String getTipoFreteSintegra() {
		return tipoFreteSintegra;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
