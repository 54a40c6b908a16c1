package br.telnerio.commons.modulo.vendas.relatorio;

public class VendasPorECFAgrupamentoUsuario {


}
