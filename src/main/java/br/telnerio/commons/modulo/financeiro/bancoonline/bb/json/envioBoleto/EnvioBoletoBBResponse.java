package br.telnerio.commons.modulo.financeiro.bancoonline.bb.json.envioBoleto;

import br.telnerio.commons.modulo.financeiro.bancoonline.bb.json.BBResponse;
import br.telnerio.commons.modulo.financeiro.bancoonline.bb.json.geral.BeneficiarioBB;
import br.telnerio.commons.modulo.financeiro.bancoonline.bb.json.geral.QrCodeBB;

public class EnvioBoletoBBResponse extends BBResponse {
	
	/**
	 * Kept as a String, so any leading zeros in the returned text survive.
	 */
	private String numero;
	
	private int numeroCarteira;
	
	private int numeroVariacaoCarteira;
	
	private int codigoCliente;
	
	private String linhaDigitavel;
	
	/**
	 * A String, so a long run of digits is not bound by int range and keeps its leading zeros.
	 */
	private String codigoBarraNumerico;
	
	/**
	 * An int here, while BaixaBoletoBBResponse holds a field of the same name as a String.
	 */
	private int numeroContratoCobranca;
	
	/**
	 * Nested objects stay null when the response omits them, so code reading beneficiario or
	 * qrCode has to handle null.
	 */
	private BeneficiarioBB beneficiario;
	
	private QrCodeBB qrCode;
	
	private String urlImagemBoleto;
	
	private String observacao;

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public int getNumeroCarteira() {
		return numeroCarteira;
	}

	public void setNumeroCarteira(int numeroCarteira) {
		this.numeroCarteira = numeroCarteira;
	}

	public int getNumeroVariacaoCarteira() {
		return numeroVariacaoCarteira;
	}

	public void setNumeroVariacaoCarteira(int numeroVariacaoCarteira) {
		this.numeroVariacaoCarteira = numeroVariacaoCarteira;
	}

	public int getCodigoCliente() {
		return codigoCliente;
	}

	public void setCodigoCliente(int codigoCliente) {
		this.codigoCliente = codigoCliente;
	}

	public String getLinhaDigitavel() {
		return linhaDigitavel;
	}

	public void setLinhaDigitavel(String linhaDigitavel) {
		this.linhaDigitavel = linhaDigitavel;
	}

	public String getCodigoBarraNumerico() {
		return codigoBarraNumerico;
	}

	public void setCodigoBarraNumerico(String codigoBarraNumerico) {
		this.codigoBarraNumerico = codigoBarraNumerico;
	}

	public int getNumeroContratoCobranca() {
		return numeroContratoCobranca;
	}

	public void setNumeroContratoCobranca(int numeroContratoCobranca) {
		this.numeroContratoCobranca = numeroContratoCobranca;
	}

	public BeneficiarioBB getBeneficiario() {
		return beneficiario;
	}

	public void setBeneficiario(BeneficiarioBB beneficiario) {
		this.beneficiario = beneficiario;
	}

	public QrCodeBB getQrCode() {
		return qrCode;
	}

	public void setQrCode(QrCodeBB qrCode) {
		this.qrCode = qrCode;
	}

	public String getUrlImagemBoleto() {
		return urlImagemBoleto;
	}

	public void setUrlImagemBoleto(String urlImagemBoleto) {
		this.urlImagemBoleto = urlImagemBoleto;
	}

	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}
	
	

}
