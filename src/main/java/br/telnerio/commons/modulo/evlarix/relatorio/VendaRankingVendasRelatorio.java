package br.telnerio.commons.modulo.evlarix.relatorio;

import java.math.BigDecimal;

public class VendaRankingVendasRelatorio {

    String cep;
    String endereco;
    BigDecimal vendas;
}
