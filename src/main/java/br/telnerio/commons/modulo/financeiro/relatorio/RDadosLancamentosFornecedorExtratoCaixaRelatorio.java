/*
 * Holds one supplier's entry and exit totals for the cash statement, with a display label built
 * from its code and name.
 */
package br.telnerio.commons.modulo.financeiro.relatorio;

import java.math.BigDecimal;

import unnamed.XorStringDecoderB;

/**
 * Totais de entradas e saídas de um fornecedor no extrato de caixa.
 */
class RDadosLancamentosFornecedorExtratoCaixaRelatorio {

    String codigoFornecedor;
    String codigoNomeFornecedor;
    BigDecimal totalEntrada;
    BigDecimal totalSaida;

    RDadosLancamentosFornecedorExtratoCaixaRelatorio(String codigoFornecedor, String nomeFornecedor, BigDecimal totalEntrada, BigDecimal totalSaida) {
        this.codigoFornecedor = codigoFornecedor;
        // The label is the code, a separator, then the name; a null code or name appears as the
        // text "null" through string concatenation. Both totals are stored as given, nulls
        // included.
        this.codigoNomeFornecedor = codigoFornecedor + XorStringDecoderB.decode("") + nomeFornecedor;
        this.totalEntrada = totalEntrada;
        this.totalSaida = totalSaida;
    }
}
