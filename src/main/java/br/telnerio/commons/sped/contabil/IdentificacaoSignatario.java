/*
 * Signatory qualifications for the accounting SPED file, keyed by three-digit string codes. The id
 * is text, so appendEnum in RegistroSpedContabil writes the code exactly as declared, for example
 * CONTADOR as 900.
 */
package br.telnerio.commons.sped.contabil;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum IdentificacaoSignatario implements AbstractEnum<String> {

	DIRETOR("203"),
	CONSELHEIRO_ADMINISTRACAO("204"),
	ADMINISTRADOR("205"),
	ADMINISTRADOR_GRUPO("206"),
	ADMINISTRADOR_SOCIEDADE_FILIADA("207"),
	ADMINISTRADOR_JUDICIAL_PF("220"),
	ADMINISTRADOR_JUDICIAL_PJ("222"),
	ADMINISTRADOR_JUDICIAL_GESTOR("223"),
	GESTOR_JUDICIAL("226"),
	PROCURADOR("309"),
	INVENTARIANTE("312"),
	LIQUIDANTE("313"),
	INTERVENTOR("315"),
	TITULAR_EMPRESA_INDIVIDUAL("401"),
	EMPRESARIO("801"),
	CONTADOR("900"),
	OUTROS("999");

	private final String id;
	private final String descricao;

	private IdentificacaoSignatario(String id) {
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
}
