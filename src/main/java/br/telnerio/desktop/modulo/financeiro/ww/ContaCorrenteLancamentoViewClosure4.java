package br.telnerio.desktop.modulo.financeiro.ww;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;

class ContaCorrenteLancamentoViewClosure4 extends FocusAdapter {
    final ContaCorrenteLancamentoView view;

    ContaCorrenteLancamentoViewClosure4(ContaCorrenteLancamentoView view) {
        this.view = view;
    }

    @Override
    public void focusLost(FocusEvent e) {
        if (!e.isTemporary() && ContaCorrenteLancamentoView.access$500(this.view).getValor() != null && !ContaCorrenteLancamentoView.access$600(this.view).equals(ContaCorrenteLancamentoView.access$500(this.view).getValor())) {
            if (this.view.isPlanoContasUtilizaCentroCusto()) {
                this.view.getPainelCentroCusto().initComponentes(null, this.view.getTxtValor().getValor(), null, Boolean.valueOf(false));
                this.view.redimensionaJanela(650);
            } else {
                this.view.getPainelCentroCusto().setValorBase(BigDecimal.ZERO);
                this.view.getPainelCentroCusto().limparComponentes();
                this.view.redimensionaJanela(450);
            }

            ContaCorrenteLancamentoView.access$602(this.view, ContaCorrenteLancamentoView.access$500(this.view).getValor());
        }

    }
}
