package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;

public class CurvaABCServicos {

    BigDecimal valorTotal;
    String codigoServico;
    String nomeServico;
}
