/*
 * Holds one cash statement entry, filled once through the constructor; fields have package access
 * and no accessors.
 */
package br.telnerio.commons.modulo.financeiro.relatorio;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Lançamento da conta corrente no extrato de caixa.
 */
class RDadosLancamentosExtratoCaixaRelatorio {

    String documento;
    LocalDate dataHora;
    BigDecimal valor;
    String historico;
    String planoContas;
    String codigoFornecedor;
    String nomeFornecedor;

    RDadosLancamentosExtratoCaixaRelatorio(String documento, LocalDate dataHora, BigDecimal valor, String historico, String planoContas, String codigoFornecedor,
            String nomeFornecedor) {
        this.documento = documento;
        this.dataHora = dataHora;
        // A null amount is stored as zero, so code that sums valor needs no null check.
        this.valor = valor != null ? valor : BigDecimal.ZERO;
        this.historico = historico;
        this.planoContas = planoContas;
        this.codigoFornecedor = codigoFornecedor;
        this.nomeFornecedor = nomeFornecedor;
    }
}
