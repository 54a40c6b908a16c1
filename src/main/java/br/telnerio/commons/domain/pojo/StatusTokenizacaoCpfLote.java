package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum StatusTokenizacaoCpfLote implements AbstractEnum<Integer> {

	AGUARDANDO_PROCESSAMENTO(0),
	PROCESSANDO(1),
	SUCESSO(2),
	ERRO_ENVIO(3),
	ERRO_PROCESSAMENTO(4);

	private final Integer id;
	private final String descricao;
	private final String statusJson;

	private StatusTokenizacaoCpfLote(Integer id) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.statusJson = XorStringDecoderA.decode("");
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public String getStatusJson() {
		return statusJson;
	}

	public static StatusTokenizacaoCpfLote getPorStatusJson(String status) {
		for (StatusTokenizacaoCpfLote s : values()) {
			if (s.statusJson.equalsIgnoreCase(status)) {
				return s;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
