package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.condicaopagamento;

public class CondicaoPagamentoMercosEcommerce {

	private String nome;
	private double valorMinimo;

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public double getValorMinimo() {
		return valorMinimo;
	}

	public void setValorMinimo(double valorMinimo) {
		this.valorMinimo = valorMinimo;
	}
}
