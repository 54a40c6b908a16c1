/*
 * Flat order as read from the second platform, implementing PedidoEcommerce like
 * PedidoEcommerceClimba. Customer, address, payment and totals sit directly on the order, not in
 * nested beans, and only the product lines form a list. Every value is a string, amounts and
 * instalments included, so any number parsing happens outside this class. All fields start as
 * null.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.conectavenda.pedido;

import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.PedidoEcommerce;
import java.math.BigDecimal;
import java.util.List;

public class PedidoEcommerceConectavenda implements PedidoEcommerce {

	/**
	 * Status as raw text, not StatusPedidoEcommerceConectaVenda, so unknown values pass through
	 * unchanged.
	 */
	private String situacao;
	/**
	 * Order id as a string.
	 */
	private String id;
	/**
	 * Company document; it can sit alongside cpf, and nothing here checks that only one is set.
	 */
	private String cnpj;
	/**
	 * Person document as a string, so leading zeros are kept.
	 */
	private String cpf;
	/**
	 * State as given, unchecked.
	 */
	private String estado;
	/**
	 * Buyer name, stored apart from razaoSocial.
	 */
	private String comprador;
	/**
	 * State registration number as text, which may be empty for people.
	 */
	private String inscricaoEstadual;
	/**
	 * Company legal name, used next to cnpj.
	 */
	private String razaoSocial;
	/**
	 * Email as given, with no format check.
	 */
	private String email;
	/**
	 * Single phone string, unlike the phone list of the other order type.
	 */
	private String telefone;
	/**
	 * Neighbourhood as given.
	 */
	private String bairro;
	/**
	 * Street line as one string; the number is kept apart in numero.
	 */
	private String endereco;
	/**
	 * House number as text, so values like "S/N" fit.
	 */
	private String numero;
	/**
	 * Postal code as a string, keeping leading zeros.
	 */
	private String cep;
	/**
	 * Address complement as free text.
	 */
	private String complemento;
	/**
	 * City as given.
	 */
	private String cidade;
	/**
	 * Payment type as free text.
	 */
	private String pagamentoTipo;
	/**
	 * Product lines of the order; null until set.
	 */
	private List<ProdutoPedidoEcommerceConectavenda> listaProdutos;
	/**
	 * Buyer's note as free text.
	 */
	private String observacao;
	/**
	 * Creation date kept as text, not parsed here.
	 */
	private String dataCriacao;
	/**
	 * Instalment count as a string, while PedidoEcommerceClimba uses an int, so "3" must be parsed
	 * by the caller.
	 */
	private String parcelas;
	/**
	 * Order total as a string, so decimal separators arrive unparsed, unlike the BigDecimal of the
	 * other order type.
	 */
	private String valorPedido;
	/**
	 * Freight as a string, parsed only by callers.
	 */
	private String valorFrete;

	public String getSituacao() {
		return situacao;
	}

	public void setSituacao(String situacao) {
		this.situacao = situacao;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	public String getCpf() {
		return cpf;
	}

	public void setCpf(String cpf) {
		this.cpf = cpf;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public String getComprador() {
		return comprador;
	}

	public void setComprador(String comprador) {
		this.comprador = comprador;
	}

	public String getInscricaoEstadual() {
		return inscricaoEstadual;
	}

	public void setInscricaoEstadual(String inscricaoEstadual) {
		this.inscricaoEstadual = inscricaoEstadual;
	}

	public String getRazaoSocial() {
		return razaoSocial;
	}

	public void setRazaoSocial(String razaoSocial) {
		this.razaoSocial = razaoSocial;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getTelefone() {
		return telefone;
	}

	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}

	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	public String getEndereco() {
		return endereco;
	}

	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getCep() {
		return cep;
	}

	public void setCep(String cep) {
		this.cep = cep;
	}

	public String getComplemento() {
		return complemento;
	}

	public void setComplemento(String complemento) {
		this.complemento = complemento;
	}

	public String getCidade() {
		return cidade;
	}

	public void setCidade(String cidade) {
		this.cidade = cidade;
	}

	public String getPagamentoTipo() {
		return pagamentoTipo;
	}

	public void setPagamentoTipo(String pagamentoTipo) {
		this.pagamentoTipo = pagamentoTipo;
	}

	public List<ProdutoPedidoEcommerceConectavenda> getListaProdutos() {
		return listaProdutos;
	}

	public void setListaProdutos(List<ProdutoPedidoEcommerceConectavenda> listaProdutos) {
		this.listaProdutos = listaProdutos;
	}

	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	public String getDataCriacao() {
		return dataCriacao;
	}

	public void setDataCriacao(String dataCriacao) {
		this.dataCriacao = dataCriacao;
	}

	public String getParcelas() {
		return parcelas;
	}

	public void setParcelas(String parcelas) {
		this.parcelas = parcelas;
	}

	public String getValorPedido() {
		return valorPedido;
	}

	public void setValorPedido(String valorPedido) {
		this.valorPedido = valorPedido;
	}

	public String getValorFrete() {
		return valorFrete;
	}

	public void setValorFrete(String valorFrete) {
		this.valorFrete = valorFrete;
	}
}
