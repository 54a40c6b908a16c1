/*
 * Data row for one client in the irregular-situation report, filled field by field by package
 * code. The amount fields, including days overdue, start at zero, while the text fields stay null
 * until set.
 */
package br.telnerio.commons.modulo.financeiro.relatorio;

import java.math.BigDecimal;

/**
 * Cliente listado no relatório de situação irregular (atraso ou limite ultrapassado).
 */
class ObjRelatorioClienteIrregular {

    String codigo;
    String nome;
    String cnpjcpf;
    String telefone;
    BigDecimal diasAtraso = BigDecimal.ZERO;
    BigDecimal limite = BigDecimal.ZERO;
    BigDecimal limiteEspecial = BigDecimal.ZERO;
    BigDecimal limiteUltrapassado = BigDecimal.ZERO;
    BigDecimal totalDevido = BigDecimal.ZERO;
    String liberadoAtraso;
    String periodoLiberado;
    String bloqAtraso;
    String bloqueioCliente;
}
