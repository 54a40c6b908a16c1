/*
 * Keeps a running balance while the account-entry table loads. inicioCarga seeds the balance from
 * the window's previous balance. carregaLinha adds each credit or subtracts each debit, writes the
 * running value into the row map and stores it back in the window as the period balance.
 * finalCarga puts a label and the closing balance into footer row 0.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.desktop.UnicoTableListener;

import java.math.BigDecimal;
import java.util.Map;

import unnamed.StringDecoder;

class ContaCorrenteLancamentoSemHeaderWWSaldoListener implements UnicoTableListener {

    final ContaCorrenteLancamentoSemHeaderWW headerWW;
    private BigDecimal saldo;

    ContaCorrenteLancamentoSemHeaderWWSaldoListener(ContaCorrenteLancamentoSemHeaderWW headerWW) {
        this.headerWW = headerWW;
    }

    @Override
    public void inicioCarga() {
        // Reset at the start of every load, so a reload does not pile onto the last total.
        saldo = ContaCorrenteLancamentoSemHeaderWW.getSaldoAnterior(headerWW);
    }

    @Override
    public void finalCarga() {
        int indexColuna = headerWW.getTable().getIndexColuna(StringDecoder.decode(""));

        // The footer is written only when the balance column exists and the panel has a footer.
        if (indexColuna > -1 && headerWW.getTablePanel().getTableFooter() != null) {

            headerWW.getTablePanel().getTableFooter().setValueAt(StringDecoder.decode(""), 0, headerWW.buscaPosicaoParaTotalizador());

            // Paged tables take the closing figure from getSaldoFinalPeriodo. Unpaged tables use
            // the period balance accumulated by carregaLinha.
            if (headerWW.getTablePanel().isPaginado()) {
                this.headerWW.getTablePanel().getTableFooter().setValueAt(headerWW.getSaldoFinalPeriodo(), 0, indexColuna);
            } else {
                this.headerWW.getTablePanel().getTableFooter().setValueAt(ContaCorrenteLancamentoSemHeaderWW.getSaldoPeriodo(this.headerWW), 0, indexColuna);
            }
        }
    }

    @Override
    public void carregaLinha(int linha, Map<String, Object> valores) {

        BigDecimal valorCredito = (BigDecimal) valores.get(StringDecoder.decode(""));
        BigDecimal valorDebito = (BigDecimal) valores.get(StringDecoder.decode(""));

        // A row missing either value leaves both the balance and the row map untouched.
        if ((valorCredito != null) && (valorDebito != null)) {
            // A positive credit is added; otherwise the debit is subtracted. Example: starting at
            // 100, a row with credit 0 and debit 30 gives 70, then a row with credit 50 gives 120.
            if (valorCredito.compareTo(BigDecimal.ZERO) > 0) {
                saldo = saldo.add(valorCredito);
            } else {
                saldo = saldo.subtract(valorDebito);
            }

            ContaCorrenteLancamentoSemHeaderWW.setSaldoPeriodo(headerWW, saldo);

            valores.put(StringDecoder.decode(""), saldo);
        }
    }
}
