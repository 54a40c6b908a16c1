/*
 * Fills the running balance column while ContaCorrenteLancamentoWW loads its table, sharing state
 * with the window through its saldoAnterior and saldoPeriodo fields. inicioCarga copies
 * saldoAnterior. carregaLinha updates the balance for each row and mirrors it into saldoPeriodo.
 * finalCarga writes a label and the closing balance into footer row 0.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.desktop.UnicoTableListener;

import java.math.BigDecimal;
import java.util.Map;

import unnamed.XorStringDecoderA;

class ContaCorrenteLancamentoWWSaldoListener implements UnicoTableListener {
    private BigDecimal saldo;
    final ContaCorrenteLancamentoWW janela;

    @Override
    public void inicioCarga() {
        // Reseeded at each load, so a reload starts again from the previous balance.
        this.saldo = this.janela.saldoAnterior;
    }

    @Override
    public void finalCarga() {
        int coluna = this.janela.getTable().getIndexColuna(XorStringDecoderA.decryptWithFixedKey(""));
        if (coluna > -1 && this.janela.getTablePanel().getTableFooter() != null) {
            this.janela.getTablePanel().getTableFooter().setValueAt(XorStringDecoderA.decryptWithFixedKey(""), 0, this.janela.buscaPosicaoParaTotalizador());
            // A paged table shows getSaldoFinalPeriodo. Otherwise the footer shows saldoPeriodo,
            // the last balance written by carregaLinha.
            if (this.janela.getTablePanel().isPaginado()) {
                this.janela.getTablePanel().getTableFooter().setValueAt(this.janela.getSaldoFinalPeriodo(), 0, coluna);
            } else {
                this.janela.getTablePanel().getTableFooter().setValueAt(this.janela.saldoPeriodo, 0, coluna);
            }
        }

    }

    @Override
    public void carregaLinha(int linha, Map<String, Object> coluna) {
        BigDecimal valor = (BigDecimal)coluna.get(XorStringDecoderA.decryptWithFixedKey(""));
        BigDecimal valor2 = (BigDecimal)coluna.get(XorStringDecoderA.decryptWithFixedKey(""));
        // A row missing either value changes neither the balance nor the row.
        if (valor != null && valor2 != null) {
            // acumula o saldo linha a linha
            if (valor.compareTo(BigDecimal.ZERO) > 0) {
                // Example: a balance of 200 with credit 50 becomes 250. With credit 0 and debit 80
                // it becomes 120.
                this.saldo = this.saldo.add(valor);
            } else {
                this.saldo = this.saldo.subtract(valor2);
            }

            this.janela.saldoPeriodo = this.saldo;
            coluna.put(XorStringDecoderA.decryptWithFixedKey(""), this.saldo);
        }

    }

    ContaCorrenteLancamentoWWSaldoListener(ContaCorrenteLancamentoWW janela) {
        this.janela = janela;
    }
}
