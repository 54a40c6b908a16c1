/*
 * Immutable record of a fiscal document, identified by number, series and model, together with the
 * kind of problem found for it.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;

public class DocumentoFiscalSpedNaoEncontrado {

	private final String numeroDocumento;
	private final String serie;
	private final ModeloNotaFiscal modelo;
	private final TipoDocumentoFiscalSpedNaoEncontrado tipo;

	public DocumentoFiscalSpedNaoEncontrado(String numeroDocumento, String serie, ModeloNotaFiscal modelo) {
		// The three-argument form defaults the kind to NAO_ENCONTRADO. Use the four-argument form
		// for any other kind.
		this(numeroDocumento, serie, modelo, TipoDocumentoFiscalSpedNaoEncontrado.NAO_ENCONTRADO);
	}

	public DocumentoFiscalSpedNaoEncontrado(String numeroDocumento, String serie, ModeloNotaFiscal modelo, TipoDocumentoFiscalSpedNaoEncontrado tipo) {
		this.numeroDocumento = numeroDocumento;
		this.serie = serie;
		this.modelo = modelo;
		this.tipo = tipo;
	}

	public String getNumeroDocumento() {
		return numeroDocumento;
	}

	public String getSerie() {
		return serie;
	}

	public ModeloNotaFiscal getModelo() {
		return modelo;
	}

	public TipoDocumentoFiscalSpedNaoEncontrado getTipo() {
		return tipo;
	}
}
