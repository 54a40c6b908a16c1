/*
 * Collects what is known about one payment while it is entered: payer, amount and finalizer, bank
 * account fields, installments, TEF receipts, release authorization, wallet and Pix details, and
 * discount or surcharge. Most members are plain storage. getValorCondicaoPagamento, getDesconto
 * and getAcrescimo turn null into zero. getCodigoCliente, getDescricaoCondicaoPagamento and
 * getIdCondicaoPagamento read through the linked client or payment condition and tolerate its
 * absence, and isPixOuCarteiraDigitalIntegracaoTef classifies the payment from its TEF receipt.
 */
package Sistema.Model;

import Sistema.Tef.ComprovanteTef;

import br.telnerio.commons.domain.pojo.enuns.IntegradorCarteiraDigital;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import evdemex.pojo.Cliente;
import evdemex.pojo.Parcela;

/**
 * Fields are filled through setters after the default constructor; no method validates input or
 * keeps fields consistent with each other, so for example valor and the parcelas list can
 * disagree.
 */
public class BufferPagamento {

private Cliente cliente;
private BigDecimal valor;
private String documento;
private FinalizadorPdv finalizador;
private LocalDate data;
private String cpf;
private String banco;
private String agencia;
private String conta;
private String emitente;
/**
 * An Integer rather than an int, so it stays null until set, and unboxing it into an int without a
 * check throws NullPointerException.
 */
private Integer numeroParcelas;
/**
 * A primitive, so it reads 0 until set, unlike numeroParcelas.
 */
private int moeda;
/**
 * Both lists stay null until their setters run, and the getters return the stored list itself, so
 * a caller that changes it changes this buffer.
 */
private List<Parcela> parcelas;
private List<String> comprovante;
private ComprovanteTef comprovanteTef;
private CondicaoPagamentoPdv condicaoPagamento;
private int motivoLiberacao;
private String usuarioLiberacao;
private int pontosConsumidosCartaoFidelidade;
/**
 * Has no default: its getter returns null until set, unlike the desconto and acrescimo getters.
 */
private BigDecimal trocoLancarComoAcrescimoRepique;
private BigDecimal valorCondicaoPagamento;
private String qrCode;
private String carteiraDigital;
private String provedorPix;
private IntegradorCarteiraDigital integradorCarteiraDigital;
private boolean aprovadoPorSenha;
private boolean aprovadoPorBiometria;
private Long idContaCorrente;
private BigDecimal dotzResgatados;
private String documentoContraVale;
private String txtId;
private String end2End;
/**
 * The only field that starts true; every other boolean here starts false.
 */
private boolean validarFinanceiroCliente = true;
private boolean possuiSaldoValeCompra;
private BigDecimal desconto;
private BigDecimal acrescimo;
private String motivoPagamentoPOS;

/**
 * Starts as an empty list, so its getter returns a list that can be added to without a null check,
 * unless the setter was given null.
 */
private List<UsuarioPdv> carteiraDigitalSemConfirmacao = new ArrayList<>();

public Cliente getCliente() {
	return this.cliente;
}

public void setCliente(Cliente cliente) {
	this.cliente = cliente;
}

public BigDecimal getValor() {
	return this.valor;
}

public void setValor(BigDecimal valor) {
	this.valor = valor;
}

public String getDocumento() {
	return this.documento;
}

public void setDocumento(String documento) {
	this.documento = documento;
}

public FinalizadorPdv getFinalizador() {
	return this.finalizador;
}

public void setFinalizador(FinalizadorPdv finalizador) {
	this.finalizador = finalizador;
}

public LocalDate getData() {
	return this.data;
}

public void setData(LocalDate data) {
	this.data = data;
}

public String getCpf() {
	return this.cpf;
}

public void setCpf(String cpf) {
	this.cpf = cpf;
}

public String getBanco() {
	return this.banco;
}

public void setBanco(String banco) {
	this.banco = banco;
}

public String getAgencia() {
	return this.agencia;
}

public void setAgencia(String agencia) {
	this.agencia = agencia;
}

public String getConta() {
	return this.conta;
}

public void setConta(String conta) {
	this.conta = conta;
}

public String getEmitente() {
	return this.emitente;
}

public void setEmitente(String emitente) {
	this.emitente = emitente;
}

public Integer getNumeroParcelas() {
	return numeroParcelas;
}

public void setNumeroParcelas(Integer numeroParcelas) {
	this.numeroParcelas = numeroParcelas;
}

public List<Parcela> getParcelas() {
	return this.parcelas;
}

public void setParcelas(List<Parcela> parcelas) {
	this.parcelas = parcelas;
}

/**
 * Kept separate from comprovanteTef; nothing here keeps the two in step.
 */
public List<String> getComprovante() {
	return comprovante;
}

public void setComprovante(List<String> comprovante) {
	this.comprovante = comprovante;
}

public ComprovanteTef getComprovanteTef() {
	return comprovanteTef;
}

public void setComprovanteTef(ComprovanteTef comprovanteTef) {
	this.comprovanteTef = comprovanteTef;
}

public CondicaoPagamentoPdv getCondicaoPagamento() {
	return condicaoPagamento;
}

public void setCondicaoPagamento(CondicaoPagamentoPdv condicaoPagamento) {
	this.condicaoPagamento = condicaoPagamento;
}

public int getMotivoLiberacao() {
	return this.motivoLiberacao;
}

public void setMotivoLiberacao(int motivoLiberacao) {
	this.motivoLiberacao = motivoLiberacao;
}

public String getUsuarioLiberacao() {
	return this.usuarioLiberacao;
}

public void setUsuarioLiberacao(String usuarioLiberacao) {
	this.usuarioLiberacao = usuarioLiberacao;
}

public int getMoeda() {
	return moeda;
}

public void setMoeda(int moeda) {
	this.moeda = moeda;
}

public int getPontosConsumidosCartaoFidelidade() {
	return this.pontosConsumidosCartaoFidelidade;
}

public void setPontosConsumidosCartaoFidelidade(int pontosConsumidosCartaoFidelidade) {
	this.pontosConsumidosCartaoFidelidade = pontosConsumidosCartaoFidelidade;
}

public BigDecimal getTrocoLancarComoAcrescimoRepique() {
	return this.trocoLancarComoAcrescimoRepique;
}

public void setTrocoLancarComoAcrescimoRepique(BigDecimal trocoLancarComoAcrescimoRepique) {
	this.trocoLancarComoAcrescimoRepique = trocoLancarComoAcrescimoRepique;
}

/**
 * Returns zero instead of null when no value was set, so sums over payments need no null check;
 * getDesconto and getAcrescimo follow the same rule.
 */
public BigDecimal getValorCondicaoPagamento() {
	if (valorCondicaoPagamento != null) {
		return valorCondicaoPagamento;
	}
	return BigDecimal.ZERO;
}

public void setValorCondicaoPagamento(BigDecimal valorCondicaoPagamento) {
	this.valorCondicaoPagamento = valorCondicaoPagamento;
}

public String getQrCode() {
	return qrCode;
}

public void setQrCode(String qrCode) {
	this.qrCode = qrCode;
}

public String getCarteiraDigital() {
	return carteiraDigital;
}

public void setCarteiraDigital(String carteiraDigital) {
	this.carteiraDigital = carteiraDigital;
}

public IntegradorCarteiraDigital getIntegradorCarteiraDigital() {
	return integradorCarteiraDigital;
}

public void setIntegradorCarteiraDigital(IntegradorCarteiraDigital integradorCarteiraDigital) {
	this.integradorCarteiraDigital = integradorCarteiraDigital;
}

public String getProvedorPix() {
	return provedorPix;
}

public void setProvedorPix(String provedorPix) {
	this.provedorPix = provedorPix;
}

public boolean isAprovadoPorBiometria() {
	return aprovadoPorBiometria;
}

public void setAprovadoPorBiometria(boolean aprovadoPorBiometria) {
	this.aprovadoPorBiometria = aprovadoPorBiometria;
}

public boolean isAprovadoPorSenha() {
	return aprovadoPorSenha;
}

public void setAprovadoPorSenha(boolean aprovadoPorSenha) {
	this.aprovadoPorSenha = aprovadoPorSenha;
}

public Long getIdContaCorrente() {
	return idContaCorrente;
}

public void setIdContaCorrente(Long idContaCorrente) {
	this.idContaCorrente = idContaCorrente;
}

public BigDecimal getDotzResgatados() {
	return dotzResgatados;
}

public void setDotzResgatados(BigDecimal dotzResgatados) {
	this.dotzResgatados = dotzResgatados;
}

public String getDocumentoContraVale() {
	return documentoContraVale;
}

public void setDocumentoContraVale(String documentoContraVale) {
	this.documentoContraVale = documentoContraVale;
}

public String getTxtId() {
	return txtId;
}

public void setTxtId(String txtId) {
	this.txtId = txtId;
}

public boolean isValidarFinanceiroCliente() {
	return validarFinanceiroCliente;
}

public void setValidarFinanceiroCliente(boolean validarFinanceiroCliente) {
	this.validarFinanceiroCliente = validarFinanceiroCliente;
}

public boolean isPossuiSaldoValeCompra() {
	return possuiSaldoValeCompra;
}

public void setPossuiSaldoValeCompra(boolean possuiSaldoValeCompra) {
	this.possuiSaldoValeCompra = possuiSaldoValeCompra;
}

/**
 * True only when a TEF receipt is attached and its payment form code is 5 or 6; without a receipt
 * it is false, whatever qrCode or carteiraDigital hold.
 */
public boolean isPixOuCarteiraDigitalIntegracaoTef() {
	if (comprovanteTef == null) {
		return false;
	}

	int formaPagamento = comprovanteTef.getFormaPagamento();

	if (formaPagamento == 5 || formaPagamento == 6) {
		return true;
	}

	return false;
}

/**
 * Returns an empty string without a client, while getIdCondicaoPagamento returns null without a
 * payment condition, so callers must check these two differently.
 */
public String getCodigoCliente() {
	if (cliente != null) {
		return cliente.getCodigo();
	}
	return "";
}

/**
 * Returns an empty string when no payment condition is linked.
 */
public String getDescricaoCondicaoPagamento() {
	if (condicaoPagamento != null) {
		return condicaoPagamento.getDescricao();
	}
	return "";
}

public Long getIdCondicaoPagamento() {
	if (condicaoPagamento != null) {
		return condicaoPagamento.getId();
	}
	return null;
}

/**
 * Returns the stored list itself, not a copy.
 */
public List<UsuarioPdv> getCarteiraDigitalSemConfirmacao() {
	return carteiraDigitalSemConfirmacao;
}

public void setCarteiraDigitalSemConfirmacao(List<UsuarioPdv> carteiraDigitalSemConfirmacao) {
	this.carteiraDigitalSemConfirmacao = carteiraDigitalSemConfirmacao;
}

public BigDecimal getDesconto() {
	if (desconto != null) {
		return desconto;
	}
	return BigDecimal.ZERO;
}

public void setDesconto(BigDecimal desconto) {
	this.desconto = desconto;
}

public BigDecimal getAcrescimo() {
	if (acrescimo != null) {
		return acrescimo;
	}
	return BigDecimal.ZERO;
}

public void setAcrescimo(BigDecimal acrescimo) {
	this.acrescimo = acrescimo;
}

public String getMotivoPagamentoPOS() {
	return motivoPagamentoPOS;
}

public void setMotivoPagamentoPOS(String motivoPagamentoPOS) {
	this.motivoPagamentoPOS = motivoPagamentoPOS;
}

public String getEnd2End() {
	return end2End;
}

public void setEnd2End(String end2End) {
	this.end2End = end2End;
}
}
