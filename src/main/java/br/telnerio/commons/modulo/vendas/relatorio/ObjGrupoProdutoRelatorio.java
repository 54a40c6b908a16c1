package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;

public class ObjGrupoProdutoRelatorio {

    String nomeGrupoProduto;
    BigDecimal quantidade;
    BigDecimal valorTotal;
}
