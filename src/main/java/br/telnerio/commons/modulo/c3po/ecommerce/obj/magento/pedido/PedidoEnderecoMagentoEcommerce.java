package br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.pedido;

import java.util.List;

public class PedidoEnderecoMagentoEcommerce {

	private String siglaEstado;
	private String cidade;
	private String cep;
	private String telefone;
	private String cpfCnpj;
	private String primeiroNome;
	private String finalNome;
	private List<String> listaRua;

	public String getSiglaEstado() {
		return siglaEstado;
	}

	public void setSiglaEstado(String siglaEstado) {
		this.siglaEstado = siglaEstado;
	}

	public String getCidade() {
		return cidade;
	}

	public void setCidade(String cidade) {
		this.cidade = cidade;
	}

	public String getCep() {
		return cep;
	}

	public void setCep(String cep) {
		this.cep = cep;
	}

	public String getTelefone() {
		return telefone;
	}

	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}

	public String getCpfCnpj() {
		return cpfCnpj;
	}

	public void setCpfCnpj(String cpfCnpj) {
		this.cpfCnpj = cpfCnpj;
	}

	public String getPrimeiroNome() {
		return primeiroNome;
	}

	public void setPrimeiroNome(String primeiroNome) {
		this.primeiroNome = primeiroNome;
	}

	public String getFinalNome() {
		return finalNome;
	}

	public void setFinalNome(String finalNome) {
		this.finalNome = finalNome;
	}

	public List<String> getListaRua() {
		return listaRua;
	}

	public void setListaRua(List<String> listaRua) {
		this.listaRua = listaRua;
	}
}
