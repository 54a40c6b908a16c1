package br.telnerio.commons.modulo.estoque.relatorio;

import java.util.List;
import java.util.Map;

public class ObjRelatorioRelatorioGiroEstoque {

    List<Object> listaVendasValor;
    List<Object> listaVendasQuantidade;
    List<Object> listaVendasValorCusto;
    String codigo;
    String nome;
    List<Object> listaComprasValor;
    List<Object> listaComprasValorCusto;
    List<Object> listaComprasQuantidade;
    List<Object> listaEstoqueQuantidade;
    boolean decimaisUnidadeMedida;
    List<Object> listaCustoMensal;
    Long idProduto;
    Map<Object, Object> listProdutos;
}
