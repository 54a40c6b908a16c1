/*
 * Mutable holder that pairs a fiscal document's id, origin, number and generated file with the
 * boletos printed alongside it.
 */
package br.telnerio.commons.domain.regranegocio.financeiro.cobranca;

import br.telnerio.commons.core.uboleto.boleto.Boleto;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class DocumentoFiscaisBoletos {

	/**
	 * Documento fiscal (nota ou cupom) com os boletos que o acompanham na impressão.
	 */
	private Long idDocumentoFiscal;
	private Integer origem;
	private String numeroDocumentoFiscal;
	/**
	 * Holds the rendered document in memory and stays null until it is set.
	 */
	private ByteArrayOutputStream arquivoDocumentoFiscal;
	/**
	 * The list is final and created empty, with no setter. Callers add boletos to the list
	 * returned by the getter.
	 */
	private final List<Boleto> listaBoletos = new ArrayList<>();

	public Long getIdDocumentoFiscal() {
		return idDocumentoFiscal;
	}

	public void setIdDocumentoFiscal(Long idDocumentoFiscal) {
		this.idDocumentoFiscal = idDocumentoFiscal;
	}

	public Integer getOrigem() {
		return origem;
	}

	public void setOrigem(Integer origem) {
		this.origem = origem;
	}

	public String getNumeroDocumentoFiscal() {
		return numeroDocumentoFiscal;
	}

	public void setNumeroDocumentoFiscal(String numeroDocumentoFiscal) {
		this.numeroDocumentoFiscal = numeroDocumentoFiscal;
	}

	public ByteArrayOutputStream getArquivoDocumentoFiscal() {
		return arquivoDocumentoFiscal;
	}

	public void setArquivoDocumentoFiscal(ByteArrayOutputStream arquivoDocumentoFiscal) {
		this.arquivoDocumentoFiscal = arquivoDocumentoFiscal;
	}

	public List<Boleto> getListaBoletos() {
		return listaBoletos;
	}
}
