/*
 * Enumerates customer fields (code, CNPJ/CPF, company name, IE, name, address parts, CEP, state,
 * phone and prepaid balance), each holding a String id from its constant and a description. getId
 * serves as the key through AbstractEnum<String>. toString returns the description rather than
 * name(), so string concatenation shows the description text.
 */
package br.telnerio.commons.domain.pojo.enuns.pafecf;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum CamposMensagemCliente implements AbstractEnum<String> {

	CODIGOCLIENTE(XorStringDecoderA.decode("")),
	CNPJCPFCLIENTE(XorStringDecoderA.decode("")),
	RAZAOSOCIALCLIENTE(XorStringDecoderA.decode("")),
	IECLIENTE(XorStringDecoderA.decode("")),
	NOMECLIENTE(XorStringDecoderA.decode("")),
	ENDERECOCLIENTE(XorStringDecoderA.decode("")),
	NUMEROENDERECOCLIENTE(XorStringDecoderA.decode("")),
	BAIRROCLIENTE(XorStringDecoderA.decode("")),
	CIDADECLIENTE(XorStringDecoderA.decode("")),
	CEP(XorStringDecoderA.decode("")),
	ESTADOCLIENTE(XorStringDecoderA.decode("")),
	TELEFONECLIENTE(XorStringDecoderA.decode("")),
	SALDOPREPAGO(XorStringDecoderA.decode(""));

	private final String id;
	private final String descricao;

	/**
	 * Stores the constant's id; the description is built independently of it.
	 */
	private CamposMensagemCliente(String id) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
	}

	@Override
	public String getId() {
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
