/*
 * Row for one client in the SPC operations report; the amount owed starts at zero and the text
 * fields stay null until set.
 */
package br.telnerio.commons.modulo.financeiro.relatorio;

import java.math.BigDecimal;

/**
 * Cliente listado no relatório de operações no SPC.
 */
class ObjRelatorioSPC {

    String codigo;
    String nome;
    String cnpjcpf;
    String telefone;
    String registradospc;
    BigDecimal totalDevido = BigDecimal.ZERO;
    String dataUltimoPagamento;
    String acao;
}
