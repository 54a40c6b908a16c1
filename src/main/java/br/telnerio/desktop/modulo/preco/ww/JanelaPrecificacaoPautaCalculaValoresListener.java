/*
 * Keeps each pauta's percentage, sale price and minimum quantity fields in step through the
 * window's single formacaoPrecoBase object. A typed percentage goes into the shared adjusted
 * profit or markup percentage, and FormacaoPrecoRN computes the adjusted price, which is copied to
 * that pauta's price field. A typed price goes to calcularLucroMarkupAjustado with the pauta
 * number, and the resulting per-pauta percentage is copied back. Quantity fields only store their
 * value. All four pautas write into the same formacaoPrecoBase, so each branch reads results right
 * after its own calculation.
 */
package br.telnerio.desktop.modulo.preco.ww;

import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key listener shared by the pauta fields of JanelaPrecificacaoPauta; on each key release it
 * recalculates the field paired with the one being edited, so percent and price stay consistent as
 * the user types.
 */
class JanelaPrecificacaoPautaCalculaValoresListener extends KeyAdapter {
    /**
     * The window whose fields are matched by identity and whose formacaoPrecoBase and
     * panelFormacaoPreco are read and written on every key release, so one instance can serve all
     * the pauta fields.
     */
    final JanelaPrecificacaoPauta janela;

    JanelaPrecificacaoPautaCalculaValoresListener(JanelaPrecificacaoPauta janela) {
        this.janela = janela;
    }

    /**
     * On key release a Swing text field already holds the typed character, so getValor sees the
     * value just entered.
     */
    @Override // java.awt.event.KeyAdapter, java.awt.event.KeyListener
    public void keyReleased(KeyEvent evento) {
        // Enter e Tab apenas navegam entre os campos, sem recalcular
        if (evento != null && (evento.getKeyCode() == KeyEvent.VK_ENTER || evento.getKeyCode() == KeyEvent.VK_TAB)) {
            // Consuming the event keeps Enter and Tab from reaching other listeners, and returning
            // skips the recalculation so merely leaving a field does not overwrite its partner.
            evento.consume();
            return;
        }
        // A null event does nothing; every branch below compares the source by identity against
        // the window's own fields, so a source that is none of them is also ignored.
        if (evento != null) {
            // The branches are tried in order and stop at the first match, so each field triggers
            // exactly one of them.
            if (evento.getSource() == this.janela.getTxtPercentualAjustadoPauta1()) {
                // The panel's mode decides which percentage the typed value feeds: margin of
                // contribution sets the adjusted profit percentage, otherwise the adjusted markup
                // percentage, and the matching mode id is passed so the business rule reads that
                // same field.
                if (this.janela.panelFormacaoPreco.isMargemContribuicao()) {
                    // The percentage branches of all four pautas write into the same
                    // percentualLucroAjustado or percentualMarkupAjustado, not into a per-pauta
                    // property, so only the value just typed drives this calculation.
                    this.janela.formacaoPrecoBase.setPercentualLucroAjustado(this.janela.getTxtPercentualAjustadoPauta1().getValor());
                    FormacaoPrecoRN.getInstance().calcularPrecoAjustadoPeloPercentual(this.janela.formacaoPrecoBase, ModoCalculoPreco.MARGEM_CONTRIBUICAO.getId().toString());
                } else {
                    this.janela.formacaoPrecoBase.setPercentualMarkupAjustado(this.janela.getTxtPercentualAjustadoPauta1().getValor());
                    FormacaoPrecoRN.getInstance().calcularPrecoAjustadoPeloPercentual(this.janela.formacaoPrecoBase, ModoCalculoPreco.MARKUP.getId().toString());
                }
                // The adjusted sale price is read back only after the calculation has filled it in
                // on formacaoPrecoBase; reading it before the call would show the previous value.
                this.janela.getTxtPrecoVendaAjustadoPauta1().setValor(this.janela.formacaoPrecoBase.getPrecoVendaAjustado());
            } else if (evento.getSource() == this.janela.getTxtPrecoVendaAjustadoPauta1()) {
                // The Long passed is the pauta number, 1 to 4, so the business rule knows which
                // pauta's percentage to fill; it must match the getter read on the next line.
                FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(this.janela.formacaoPrecoBase, this.janela.getTxtPrecoVendaAjustadoPauta1().getValor(), Long.valueOf(1L));
                // The percentage field is refreshed from getPercentualAjustadoPauta1, which the
                // call above computed from the typed price.
                this.janela.getTxtPercentualAjustadoPauta1().setValor(this.janela.formacaoPrecoBase.getPercentualAjustadoPauta1());
            } else if (evento.getSource() == this.janela.getTxtPercentualAjustadoPauta2()) {
                // Pauta 2 takes the same path as pauta 1. The shared adjusted percentage is
                // overwritten with pauta 2's value before the business rule runs.
                if (this.janela.panelFormacaoPreco.isMargemContribuicao()) {
                    this.janela.formacaoPrecoBase.setPercentualLucroAjustado(this.janela.getTxtPercentualAjustadoPauta2().getValor());
                    FormacaoPrecoRN.getInstance().calcularPrecoAjustadoPeloPercentual(this.janela.formacaoPrecoBase, ModoCalculoPreco.MARGEM_CONTRIBUICAO.getId().toString());
                } else {
                    this.janela.formacaoPrecoBase.setPercentualMarkupAjustado(this.janela.getTxtPercentualAjustadoPauta2().getValor());
                    FormacaoPrecoRN.getInstance().calcularPrecoAjustadoPeloPercentual(this.janela.formacaoPrecoBase, ModoCalculoPreco.MARKUP.getId().toString());
                }
                // getPrecoVendaAjustado is a single property, so it is copied only into pauta 2's
                // price field, right after the calculation that filled it.
                this.janela.getTxtPrecoVendaAjustadoPauta2().setValor(this.janela.formacaoPrecoBase.getPrecoVendaAjustado());
            } else if (evento.getSource() == this.janela.getTxtPrecoVendaAjustadoPauta2()) {
                // The Long 2 selects pauta 2 in the business rule and must match the
                // getPercentualAjustadoPauta2 read on the next line. Passing another number would
                // fill a different pauta's percentage and leave this field stale.
                FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(this.janela.formacaoPrecoBase, this.janela.getTxtPrecoVendaAjustadoPauta2().getValor(), Long.valueOf(2L));
                this.janela.getTxtPercentualAjustadoPauta2().setValor(this.janela.formacaoPrecoBase.getPercentualAjustadoPauta2());
            } else if (evento.getSource() == this.janela.getTxtPercentualAjustadoPauta3()) {
                // Pauta 3 repeats the percentage path, so the mode check must come before the
                // setter and the calculation.
                if (this.janela.panelFormacaoPreco.isMargemContribuicao()) {
                    this.janela.formacaoPrecoBase.setPercentualLucroAjustado(this.janela.getTxtPercentualAjustadoPauta3().getValor());
                    FormacaoPrecoRN.getInstance().calcularPrecoAjustadoPeloPercentual(this.janela.formacaoPrecoBase, ModoCalculoPreco.MARGEM_CONTRIBUICAO.getId().toString());
                } else {
                    this.janela.formacaoPrecoBase.setPercentualMarkupAjustado(this.janela.getTxtPercentualAjustadoPauta3().getValor());
                    FormacaoPrecoRN.getInstance().calcularPrecoAjustadoPeloPercentual(this.janela.formacaoPrecoBase, ModoCalculoPreco.MARKUP.getId().toString());
                }
                // Copies the price computed just above into pauta 3's own price field only.
                this.janela.getTxtPrecoVendaAjustadoPauta3().setValor(this.janela.formacaoPrecoBase.getPrecoVendaAjustado());
            } else if (evento.getSource() == this.janela.getTxtPrecoVendaAjustadoPauta3()) {
                // Long 3 pairs with getPercentualAjustadoPauta3 below. Number and getter must
                // change together.
                FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(this.janela.formacaoPrecoBase, this.janela.getTxtPrecoVendaAjustadoPauta3().getValor(), Long.valueOf(3L));
                this.janela.getTxtPercentualAjustadoPauta3().setValor(this.janela.formacaoPrecoBase.getPercentualAjustadoPauta3());
            } else if (evento.getSource() == this.janela.getTxtPercentualAjustadoPauta4()) {
                // Pauta 4 repeats the percentage path with its own fields.
                if (this.janela.panelFormacaoPreco.isMargemContribuicao()) {
                    this.janela.formacaoPrecoBase.setPercentualLucroAjustado(this.janela.getTxtPercentualAjustadoPauta4().getValor());
                    FormacaoPrecoRN.getInstance().calcularPrecoAjustadoPeloPercentual(this.janela.formacaoPrecoBase, ModoCalculoPreco.MARGEM_CONTRIBUICAO.getId().toString());
                } else {
                    this.janela.formacaoPrecoBase.setPercentualMarkupAjustado(this.janela.getTxtPercentualAjustadoPauta4().getValor());
                    FormacaoPrecoRN.getInstance().calcularPrecoAjustadoPeloPercentual(this.janela.formacaoPrecoBase, ModoCalculoPreco.MARKUP.getId().toString());
                }
                // Copies the shared adjusted price into pauta 4's price field.
                this.janela.getTxtPrecoVendaAjustadoPauta4().setValor(this.janela.formacaoPrecoBase.getPrecoVendaAjustado());
            } else if (evento.getSource() == this.janela.getTxtPrecoVendaAjustadoPauta4()) {
                // Long 4 pairs with getPercentualAjustadoPauta4 below.
                FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(this.janela.formacaoPrecoBase, this.janela.getTxtPrecoVendaAjustadoPauta4().getValor(), Long.valueOf(4L));
                this.janela.getTxtPercentualAjustadoPauta4().setValor(this.janela.formacaoPrecoBase.getPercentualAjustadoPauta4());
            } else if (evento.getSource() == this.janela.getTxtQuantidadeMinimaPauta1()) {
                // Quantity fields trigger no price or percentage calculation. They only store the
                // value on formacaoPrecoBase under the matching pauta number.
                this.janela.formacaoPrecoBase.setQuantidadePauta1(this.janela.getTxtQuantidadeMinimaPauta1().getValor());
                // Writing the stored quantity back to the field shows the value as
                // formacaoPrecoBase holds it after the setter, so the field reflects what was
                // actually kept.
                this.janela.getTxtQuantidadeMinimaPauta1().setValor(this.janela.formacaoPrecoBase.getQuantidadePauta1());
            } else if (evento.getSource() == this.janela.getTxtQuantidadeMinimaPauta2()) {
                // Pauta 2's quantity goes to setQuantidadePauta2 and is read back from
                // getQuantidadePauta2, so the field shows the stored value.
                this.janela.formacaoPrecoBase.setQuantidadePauta2(this.janela.getTxtQuantidadeMinimaPauta2().getValor());
                this.janela.getTxtQuantidadeMinimaPauta2().setValor(this.janela.formacaoPrecoBase.getQuantidadePauta2());
            } else if (evento.getSource() == this.janela.getTxtQuantidadeMinimaPauta3()) {
                // Pauta 3's quantity uses the same store and read-back pairing.
                this.janela.formacaoPrecoBase.setQuantidadePauta3(this.janela.getTxtQuantidadeMinimaPauta3().getValor());
                this.janela.getTxtQuantidadeMinimaPauta3().setValor(this.janela.formacaoPrecoBase.getQuantidadePauta3());
            } else if (evento.getSource() == this.janela.getTxtQuantidadeMinimaPauta4()) {
                // Pauta 4's quantity uses the same store and read-back pairing.
                this.janela.formacaoPrecoBase.setQuantidadePauta4(this.janela.getTxtQuantidadeMinimaPauta4().getValor());
                this.janela.getTxtQuantidadeMinimaPauta4().setValor(this.janela.formacaoPrecoBase.getQuantidadePauta4());
            }
        }
    }
}
