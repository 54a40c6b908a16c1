package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;

public class ObjVendaFinalizadorRelatorio {

    BigDecimal valor;
    String nome;
}
