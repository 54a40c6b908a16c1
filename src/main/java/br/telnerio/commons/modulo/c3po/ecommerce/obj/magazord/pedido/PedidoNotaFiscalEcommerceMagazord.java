/*
 * Carries an invoice attached to a Magazord order: access key, date text, amounts, status, type,
 * number and series, the XML document as a string, and whether the carrier should be notified. A
 * mutable bean with no logic.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.pedido;

public class PedidoNotaFiscalEcommerceMagazord {

	private String chave;
	private String data;
	/**
	 * Primitive doubles default to 0.0, so an unset amount reads back as zero, never null.
	 */
	private double valorFrete;
	private double valor;
	/**
	 * Integer may be null, while tipo below is a primitive int that reads 0 when never set.
	 */
	private Integer situacao;
	private int tipo;
	/**
	 * The whole XML kept as one string; nothing here parses or checks it.
	 */
	private String xml;
	/**
	 * Defaults to false, so the carrier flag is off unless set.
	 */
	private boolean notificaTransportadora;
	/**
	 * Long wrappers: an unset number or series reads back as null.
	 */
	private Long numero;
	private Long serie;

	public String getChave() {
		return chave;
	}

	public void setChave(String chave) {
		this.chave = chave;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public double getValorFrete() {
		return valorFrete;
	}

	public void setValorFrete(double valorFrete) {
		this.valorFrete = valorFrete;
	}

	public double getValor() {
		return valor;
	}

	public void setValor(double valor) {
		this.valor = valor;
	}

	public Integer getSituacao() {
		return situacao;
	}

	public void setSituacao(Integer situacao) {
		this.situacao = situacao;
	}

	public int getTipo() {
		return tipo;
	}

	public void setTipo(int tipo) {
		this.tipo = tipo;
	}

	public String getXml() {
		return xml;
	}

	public void setXml(String xml) {
		this.xml = xml;
	}

	public boolean isNotificaTransportadora() {
		return notificaTransportadora;
	}

	public void setNotificaTransportadora(boolean notificaTransportadora) {
		this.notificaTransportadora = notificaTransportadora;
	}

	public Long getNumero() {
		return numero;
	}

	public void setNumero(Long numero) {
		this.numero = numero;
	}

	public Long getSerie() {
		return serie;
	}

	public void setSerie(Long serie) {
		this.serie = serie;
	}
}
