/*
 * Focus listener for the account-entry view that acts when the accounting combo holds a
 * plan-of-accounts id different from the one last stored. If that account uses cost centres, the
 * cost-centre panel is rebuilt for the entry amount and the window grows to 650. Otherwise the
 * panel is cleared and the window is set to 450.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;

class ContaCorrenteLancamentoViewAtualizacaoCentroCustoListener extends FocusAdapter {
    final ContaCorrenteLancamentoView view;

    ContaCorrenteLancamentoViewAtualizacaoCentroCustoListener(ContaCorrenteLancamentoView view) {
        this.view = view;
    }

    @Override
    public void focusLost(FocusEvent e) {
        // Temporary focus loss and an empty combo are ignored. Comparing with the stored id means
        // the panel changes only when the selection really changes.
        if (!e.isTemporary() && ContaCorrenteLancamentoView.getComboContabilDaView(this.view).getValor() != null && !ContaCorrenteLancamentoView.getIdPlanoContas(this.view).equals(ContaCorrenteLancamentoView.getComboContabilDaView(this.view).getValor())) {
            if (this.view.isPlanoContasUtilizaCentroCusto()) {
                this.view.getPainelCentroCusto().initComponentes(null, this.view.getTxtValor().getValor(), null, Boolean.valueOf(false));
                this.view.redimensionaJanela(650);
            } else {
                // The base is zeroed before clearing, so no split from the previous account
                // remains.
                this.view.getPainelCentroCusto().setValorBase(BigDecimal.ZERO);
                this.view.getPainelCentroCusto().limparComponentes();
                this.view.redimensionaJanela(450);
            }

            // The stored id is updated last, so a later focus loss with the same selection does
            // nothing.
            ContaCorrenteLancamentoView.setIdPlanoContas(this.view, ContaCorrenteLancamentoView.getComboContabilDaView(this.view).getValor());
        }

    }
}
