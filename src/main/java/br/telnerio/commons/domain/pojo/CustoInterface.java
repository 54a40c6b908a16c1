/*
 * Common read view of cost figures shared by Custo and CustoProduto, including a figure picked by
 * TipoValorPreco.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoValorPreco;

import java.math.BigDecimal;

public interface CustoInterface {

    int getCasasDecimais();

    BigDecimal getCusto();

    BigDecimal getCustoAquisicao();

    BigDecimal getCustoMedio();

    BigDecimal getPrecoCompra();

    BigDecimal getValorPorTipo(TipoValorPreco valor);
}
