/*
 * Order read from the ecommerce: reference code, status, timestamp, customer, items, instalment
 * count and money figures, all in public fields.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.tos;

import br.telnerio.commons.modulo.c3po.ecommerce.enums.StatusPrincipal;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

/**
 * Pedido como lido do serviço do ecommerce.
 */
public class Pedido {

	public String CodigoReferencial;
	public StatusPrincipal StatusPrincipal;
	public LocalDateTime Data;
	public Cliente Cliente;
	public List<Item> Itens;
	/**
	 * Boxed types, so a figure that was never filled in stays null rather than zero.
	 */
	public Integer NumeroParcelas;
	public BigDecimal ValorTotal;
	public BigDecimal ValorDescontosCupom;
	public BigDecimal ValorDescontosPagamento;
	public BigDecimal ValorFrete;
}
