/*
 * Plain field holder with no behaviour. Code in the same package fills and reads the year-keyed
 * maps of monthly arrays for sales, purchases, stock and monthly cost directly, along with the
 * product id and unit decimal places.
 */
package br.telnerio.commons.modulo.estoque.relatorio;

import java.math.BigDecimal;
import java.util.Map;

/** Grupo (ou produto) do relatorio de giro de estoque: valores e quantidades mensais por ano (chave = ano). */
public class ObjRelatorioRelatorioGiroEstoque {

    Map<String, BigDecimal[]> listaVendasValor;
    Map<String, BigDecimal[]> listaVendasQuantidade;
    Map<String, BigDecimal[]> listaVendasValorCusto;
    String codigo;
    String nome;
    Map<String, BigDecimal[]> listaComprasValor;
    Map<String, BigDecimal[]> listaComprasValorCusto;
    Map<String, BigDecimal[]> listaComprasQuantidade;
    Map<String, BigDecimal[]> listaEstoqueQuantidade;
    int decimaisUnidadeMedida;
    Map<String, BigDecimal[]> listaCustoMensal;
    Long idProduto;
    Map<Long, Integer> listProdutos;
}
