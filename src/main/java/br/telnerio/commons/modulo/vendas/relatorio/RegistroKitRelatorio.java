package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;

public class RegistroKitRelatorio {

    String codigoProduto;
    String nomeProduto;
    BigDecimal quantidade;
    BigDecimal valorTotal;
}
