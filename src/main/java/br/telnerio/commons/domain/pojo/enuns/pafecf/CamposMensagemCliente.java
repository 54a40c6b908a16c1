package br.telnerio.commons.domain.pojo.enuns.pafecf;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum CamposMensagemCliente implements AbstractEnum<Integer> {

	CODIGOCLIENTE(0),
	CNPJCPFCLIENTE(1),
	RAZAOSOCIALCLIENTE(2),
	IECLIENTE(3),
	NOMECLIENTE(4),
	ENDERECOCLIENTE(5),
	NUMEROENDERECOCLIENTE(6),
	BAIRROCLIENTE(7),
	CIDADECLIENTE(8),
	CEP(9),
	ESTADOCLIENTE(10),
	TELEFONECLIENTE(11),
	SALDOPREPAGO(12);

	private final Integer id;
	private final String descricao;

	private CamposMensagemCliente(Integer id) {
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
