/*
 * Pairs a field's id with its type. toString builds the text that LogCampo.formatarItem writes for
 * it.
 */
package br.telnerio.desktop.logcampos;

import unnamed.XorStringDecoderA;

public class LogCampoItem {

	private String id;
	private String tipo;

	public LogCampoItem(String id, String tipo) {
		this.id = id;
		this.tipo = tipo;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	@Override
	public String toString() {
		// A null id or tipo shows up as "null" through string concatenation.
		return XorStringDecoderA.decryptWithFixedKey("") + id + XorStringDecoderA.decryptWithFixedKey("") + tipo;
	}
}
