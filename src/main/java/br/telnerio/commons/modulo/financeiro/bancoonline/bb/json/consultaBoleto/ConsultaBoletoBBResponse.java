package br.telnerio.commons.modulo.financeiro.bancoonline.bb.json.consultaBoleto;

import br.telnerio.commons.modulo.financeiro.bancoonline.bb.json.BBResponse;

import java.time.LocalDate;

public class ConsultaBoletoBBResponse extends BBResponse {

	private String numeroTituloCedenteCobranca;

	private LocalDate dataEmissaoTituloCobranca;

	private LocalDate dataVencimentoTituloCobranca;

	private LocalDate dataLimiteRecebimentoTitulo;

	/**
	 * Primitive int, so a status missing from the payload leaves 0 here rather than null.
	 */
	private int codigoEstadoTituloCobranca;

	public String getNumeroTituloCedenteCobranca() {
		return numeroTituloCedenteCobranca;
	}

	public void setNumeroTituloCedenteCobranca(String numeroTituloCedenteCobranca) {
		this.numeroTituloCedenteCobranca = numeroTituloCedenteCobranca;
	}

	public LocalDate getDataEmissaoTituloCobranca() {
		return dataEmissaoTituloCobranca;
	}

	public void setDataEmissaoTituloCobranca(LocalDate dataEmissaoTituloCobranca) {
		this.dataEmissaoTituloCobranca = dataEmissaoTituloCobranca;
	}

	public LocalDate getDataVencimentoTituloCobranca() {
		return dataVencimentoTituloCobranca;
	}

	public void setDataVencimentoTituloCobranca(LocalDate dataVencimentoTituloCobranca) {
		this.dataVencimentoTituloCobranca = dataVencimentoTituloCobranca;
	}

	public LocalDate getDataLimiteRecebimentoTitulo() {
		return dataLimiteRecebimentoTitulo;
	}

	public void setDataLimiteRecebimentoTitulo(LocalDate dataLimiteRecebimentoTitulo) {
		this.dataLimiteRecebimentoTitulo = dataLimiteRecebimentoTitulo;
	}

	public int getCodigoEstadoTituloCobranca() {
		return codigoEstadoTituloCobranca;
	}

	public void setCodigoEstadoTituloCobranca(int codigoEstadoTituloCobranca) {
		this.codigoEstadoTituloCobranca = codigoEstadoTituloCobranca;
	}

}
