package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.pedidos;

import java.math.BigDecimal;

public class PedidoFaturamentoMercosEcommerce {

	private String numeroNota;
	private BigDecimal valorFaturado;
	private long idPedido;
	private String dataFaturamento;

	public String getNumeroNota() {
		return numeroNota;
	}

	public void setNumeroNota(String numeroNota) {
		this.numeroNota = numeroNota;
	}

	public BigDecimal getValorFaturado() {
		return valorFaturado;
	}

	public void setValorFaturado(BigDecimal valorFaturado) {
		this.valorFaturado = valorFaturado;
	}

	public long getIdPedido() {
		return idPedido;
	}

	public void setIdPedido(long idPedido) {
		this.idPedido = idPedido;
	}

	public String getDataFaturamento() {
		return dataFaturamento;
	}

	public void setDataFaturamento(String dataFaturamento) {
		this.dataFaturamento = dataFaturamento;
	}
}
