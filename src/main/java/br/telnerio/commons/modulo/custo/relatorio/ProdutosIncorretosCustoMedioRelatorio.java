package br.telnerio.commons.modulo.custo.relatorio;

public class ProdutosIncorretosCustoMedioRelatorio {


}
