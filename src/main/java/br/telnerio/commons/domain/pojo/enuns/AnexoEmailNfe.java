/*
 * Chooses which files go with an NF-e e-mail; the three isEnviar methods turn the chosen constant
 * into separate yes-or-no flags.
 */
package br.telnerio.commons.domain.pojo.enuns;

import java.util.Arrays;

import unnamed.XorStringDecoderA;

public enum AnexoEmailNfe implements AbstractEnum<Integer> {

	XML(0),
	PDF_XML(1),
	PDF_XML_BOLETO(2),
	PDF(3);

	private final Integer id;
	private final String descricao;

	private AnexoEmailNfe(Integer id) {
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

	/**
	 * True when this constant is among the arguments, and false when none are passed.
	 */
	public boolean in(AnexoEmailNfe... valores) {
		return Arrays.asList(valores).contains(this);
	}

	public boolean isEnviarXml() {
		return in(XML, PDF_XML, PDF_XML_BOLETO);
	}

	/**
	 * PDF_XML, for example, answers true here and in isEnviarXml but false in isEnviarBoleto.
	 */
	public boolean isEnviarPdf() {
		return in(PDF, PDF_XML, PDF_XML_BOLETO);
	}

	public boolean isEnviarBoleto() {
		return this == PDF_XML_BOLETO;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
