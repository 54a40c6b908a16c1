/*
 * Describes a fiscal-entry observation record whose layout line is the record identifier, a code
 * and a complementary description, written in that order through the RegistroSped append helpers.
 * Each concrete subclass owns a keyed map of adjustment records, adds to it and reports the
 * adjustment class it holds.
 */
package br.telnerio.commons.sped.fiscal;

import java.util.HashMap;

public abstract class RegistroObservacaoLancamentoFiscal extends RegistroSped {

	private String codigo;
	private String descricaoComplementar;

	@Override
	public String getLayout() {
		StringBuilder codigoLayout = new StringBuilder();

		// The identifier comes from the class annotation, so a subclass without
		// RegistroSpedFiscalAnotacao starts its line with the fallback identifier.
		appendString(codigoLayout, this.getRegistro());
		appendString(codigoLayout, this.getCodigo());
		appendString(codigoLayout, this.getDescricaoComplementar());
		appendFim(codigoLayout);
		return codigoLayout.toString();
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getDescricaoComplementar() {
		return descricaoComplementar;
	}

	public void setDescricaoComplementar(String descricaoComplementar) {
		this.descricaoComplementar = descricaoComplementar;
	}

	public abstract Class<? extends RegistroAjusteLancamentoFiscal> getClasseRegistroAjusteLancamentoFiscal();

	public abstract void addRegistroAjusteLancamentoFiscal(String chave, RegistroAjusteLancamentoFiscal item);

	public abstract HashMap<String, ? extends RegistroAjusteLancamentoFiscal> getAjustes();

}
