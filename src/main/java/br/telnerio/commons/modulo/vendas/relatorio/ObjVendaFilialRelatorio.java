package br.telnerio.commons.modulo.vendas.relatorio;

import java.util.List;

public class ObjVendaFilialRelatorio {

    String codigo;
    String nome;
    List<Object> mapAgrupado;
}
