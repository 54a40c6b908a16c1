package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;

public class VendasRegistroVariacao {

    String descricaoVariacao;
    BigDecimal quantidade;
    Integer variacao;
}
