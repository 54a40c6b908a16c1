/*
 * Keyed lookup of one branch's blocks; HashMap gives no fixed iteration order, unlike the
 * LinkedHashMap used inside each block.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import java.util.HashMap;
import java.util.Map;

/**
 * Filial no relatorio de vendas por cliente e produto, com os blocos (cliente ou data de emissao) dela pela chave.
 */
public class ObjVendaFilialRelatorio {

    String codigo;
    String nome;
    Map<String, ObjVendaAgrupamentoRelatorio> mapAgrupado = new HashMap<>();
}
