package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoMascara implements AbstractEnum<Integer> {

	CNPJ(0),
	CPF(1),
	CEP(2),
	TELEFONE_COM_COMPLEMENTO(3),
	TELEFONE(4),
	TELEFONE_9_DIGITOS(5),
	PLACA_VEICULO(6),
	HORA(7),
	HORA_COM_SEGUNDOS(8),
	TELEFONE_WHATSAPP(9),
	CNPJ_CPF(10),
	CODIGO_BARRAS_ARRECADACAO(11),
	CODIGO_BARRAS_TITULO(12);

	private final Integer id;
	private final String descricao;

	private TipoMascara(Integer id) {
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
