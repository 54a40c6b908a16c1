/*
 * Holds the customer contact data or the issue date that identifies one block, and the block's
 * sales keyed by a string.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bloco do relatorio de vendas por cliente e produto (um cliente ou uma data de emissao), com as vendas dele.
 */
public class ObjVendaAgrupamentoRelatorio {

    String telefoneCliente;
    String whatsappCliente;
    String cnpjCpfCliente;
    LocalDate dataEmissao;
    String codigoCliente;
    String nomeCliente;
    /**
     * LinkedHashMap makes iteration follow the order in which each sale key was first put.
     */
    Map<String, ObjVendaCabecalhoRelatorio> mapVendas = new LinkedHashMap<>();
}
