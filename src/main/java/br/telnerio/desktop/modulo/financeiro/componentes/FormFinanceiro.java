/*
 * Abstract Swing form that splits a financial total into a cash portion (à vista) and a term
 * portion (a prazo), then splits each portion across payment-type fields. Every field is created
 * lazily by its getter. The à vista, a prazo, POS a prazo and outros parcelamentos fields, plus
 * the document-type combo, share one focus listener. When a value changes, that listener calls
 * atualizarDadosFinanceiro to rebalance the amounts, which ends in habilitaCampos to enable or
 * zero the breakdown fields. validarValores checks that the breakdowns add up before the data is
 * used.
 */
package br.telnerio.desktop.modulo.financeiro.componentes;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;

import javax.swing.JComponent;

import unnamed.XorStringDecoderA;

public abstract class FormFinanceiro extends UnicoForm {

    private UnicoNumberField txtValorFinanceiro;
    private UnicoNumberField txtValorAVista;
    private UnicoNumberField txtValorAPrazo;
    private UnicoNumberField txtValorDinheiro;
    private UnicoNumberField txtValorCheque;
    private UnicoNumberField txtValorDevolucao;
    private UnicoNumberField txtValorOutros;
    private UnicoNumberField txtValorPix;
    private UnicoNumberField txtValorCarteiraDigital;
    private UnicoNumberField txtValorPOSAVista;
    private UnicoNumberField txtValorPOSAPrazo;
    private UnicoNumberField txtValorOutrosParcelamentos;
    private UnicoAutoCompletionComboBox comboTipoDocumentoFinanceiro;
    /**
     * One listener instance is shared by all watched fields. Its remembered value stays correct
     * because each field's focusGained fires before its focusLost.
     */
    private FocusAdapter eventoFocoAvistaAPrazo;

    /**
     * May be null, in which case habilitaCampos never takes its early return.
     */
    private UnicoFormPanel formPanel;

    public FormFinanceiro(final UnicoFormPanel formPanel) {
        this.formPanel = formPanel;
        // Runs inside the superclass constructor, so subclass field initializers have not run yet
        // when adicionarComponentes executes.
        adicionarComponentes();
        this.habilitaCampos(null);
    }

    protected abstract void adicionarComponentes();

    /**
     * Returns early when the panel's transaction is not editable, leaving enabled states and
     * values untouched. objeto is the component whose focus loss triggered the update; it is used
     * to move focus onward.
     */
    private void habilitaCampos(final Component objeto) {

        if (this.formPanel != null && this.formPanel.getTransacao() != null && !this.formPanel.getTransacao().isTranscaoEditavel()) {
            return;
        }

        // A portion counts as filled when Util.bigDecimalNullOrZero rejects its value.
        final boolean isAvistaValor = !Util.bigDecimalNullOrZero(getTxtValorAVista().getValor());
        final boolean isaPrazoValor = !Util.bigDecimalNullOrZero(getTxtValorAPrazo().getValor());

        getTxtValorDinheiro().setEnabled(isAvistaValor);
        getTxtValorCheque().setEnabled(isAvistaValor);
        getTxtValorDevolucao().setEnabled(isAvistaValor);
        getTxtValorOutros().setEnabled(isAvistaValor);
        getTxtValorPix().setEnabled(isAvistaValor);
        getTxtValorCarteiraDigital().setEnabled(isAvistaValor);
        getTxtValorPOSAVista().setEnabled(isAvistaValor);
        // POS a prazo and outros parcelamentos follow the a prazo portion; the other seven fields
        // follow the à vista portion.
        getTxtValorPOSAPrazo().setEnabled(isaPrazoValor);
        getTxtValorOutrosParcelamentos().setEnabled(isaPrazoValor);

        // Disabled fields are zeroed, so validarValores never sums amounts the user can no longer
        // see or edit.
        if (!isAvistaValor) {
            getTxtValorDinheiro().setValor(BigDecimal.ZERO);
            getTxtValorCheque().setValor(BigDecimal.ZERO);
            getTxtValorDevolucao().setValor(BigDecimal.ZERO);
            getTxtValorOutros().setValor(BigDecimal.ZERO);
            getTxtValorPix().setValor(BigDecimal.ZERO);
            getTxtValorCarteiraDigital().setValor(BigDecimal.ZERO);
            getTxtValorPOSAVista().setValor(BigDecimal.ZERO);
        }

        if (!isaPrazoValor) {
            getTxtValorPOSAPrazo().setValor(BigDecimal.ZERO);
            getTxtValorOutrosParcelamentos().setValor(BigDecimal.ZERO);
        }

        // With an à vista amount, focus advances past the triggering component. Without one, focus
        // returns to the à vista field, which also happens on construction, where objeto is null.
        if (isAvistaValor) {
            if (objeto != null) {
                UtilDesktop.setFocoNoProximoComponente((JComponent) objeto);
            }
        }
        else {
            UtilDesktop.setFocoNoComponente(getTxtValorAVista());
        }
    }

    /**
     * Resets every portion and breakdown field but not the total. It does not call habilitaCampos,
     * so enabled states stay as they were until the next update.
     */
    public void zerarCampos() {
        getTxtValorAVista().setValor(BigDecimal.ZERO);
        getTxtValorAPrazo().setValor(BigDecimal.ZERO);
        getTxtValorDinheiro().setValor(BigDecimal.ZERO);
        getTxtValorCheque().setValor(BigDecimal.ZERO);
        getTxtValorDevolucao().setValor(BigDecimal.ZERO);
        getTxtValorOutros().setValor(BigDecimal.ZERO);
        getTxtValorPix().setValor(BigDecimal.ZERO);
        getTxtValorCarteiraDigital().setValor(BigDecimal.ZERO);
        getTxtValorPOSAPrazo().setValor(BigDecimal.ZERO);
        getTxtValorPOSAVista().setValor(BigDecimal.ZERO);
        getTxtValorOutrosParcelamentos().setValor(BigDecimal.ZERO);
    }

    public UnicoAutoCompletionComboBox getComboTipoDocumentoFinanceiro() {
        if (comboTipoDocumentoFinanceiro == null) {
            comboTipoDocumentoFinanceiro = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 24);
            // The combo is disabled while the CONDICAO_PAGAMENTO_POR_TIPO_DOCUMENTO feature is
            // active.
            comboTipoDocumentoFinanceiro.setEnabled(!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONDICAO_PAGAMENTO_POR_TIPO_DOCUMENTO));
            comboTipoDocumentoFinanceiro.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {
                @Override
                public UnicoComboboxControler getCombo() {
                    return TipoDocumentoFinanceiroRN.getInstance().getComboTipoDocumentoReceber(Contexto.getInstance().getSessao());
                }
            });
            // The combo's source matches none of the specific branches in
            // atualizarDadosFinanceiro. A changed selection therefore runs the general rebalance
            // from the à vista value.
            comboTipoDocumentoFinanceiro.addFocusListener(getEventoFocoAvistaAPrazo());
        }

        return comboTipoDocumentoFinanceiro;
    }

    private FocusAdapter getEventoFocoAvistaAPrazo() {
        if (this.eventoFocoAvistaAPrazo == null) {
            this.eventoFocoAvistaAPrazo = new FocusAdapter() {
                Object valorAnterior = null;

                @Override
                public void focusGained(final FocusEvent evento) {
                    super.focusGained(evento);
                    this.valorAnterior = ((UnicoFormComponent) evento.getSource()).getValor();
                }

                @Override
                public void focusLost(final FocusEvent evento) {
                    // Starts as true, so a null value before or after focus counts as a change.
                    // BigDecimal uses compareTo, so 10.0 and 10.00 count as unchanged, whereas
                    // equals would see a scale difference.
                    boolean valorMudou = true;
                    final Object valorAtual = ((UnicoFormComponent) evento.getSource()).getValor();
                    if (valorAtual != null && this.valorAnterior != null) {
                        if (valorAtual instanceof BigDecimal) {
                            valorMudou = ((BigDecimal) valorAtual).compareTo((BigDecimal) this.valorAnterior) != 0;
                        }
                        else {
                            valorMudou = !valorAtual.equals(this.valorAnterior);
                        }
                    }

                    if (valorMudou) {
                        atualizarDadosFinanceiro(evento);
                    }
                }
            };
        }
        return this.eventoFocoAvistaAPrazo;
    }

    /**
     * Picks a branch by event source and recomputes the dependent fields. Example with a null
     * event: total 100 and à vista 30 give a prazo 70; with POS a prazo 50, outros parcelamentos
     * becomes 20. If à vista is 120, it is clamped to 100 and a prazo becomes 0. POS a prazo then
     * exceeds a prazo, so it is set to 0 and outros parcelamentos to 0.
     */
    public void atualizarDadosFinanceiro(final FocusEvent evento) {

        BigDecimal valorTemp = null;

        // When a prazo is the source, à vista is derived as total minus a prazo, with no clamp at
        // zero.
        if (evento != null && evento.getSource() == getTxtValorAPrazo()) {
            // recalcula o valor a vista a partir do valor a prazo
            valorTemp = getTxtValorFinanceiro().getValor().subtract(getTxtValorAPrazo().getValor());
            getTxtValorAVista().setValor(valorTemp);
        }
        else if (evento != null && evento.getSource() == getTxtValorPOSAPrazo()) {
            // Outros parcelamentos receives the rest of a prazo. Example: a prazo 70 and POS 80
            // give -10, so POS is capped at 70 and outros becomes 0.
            valorTemp = getTxtValorAPrazo().getValor().subtract(getTxtValorPOSAPrazo().getValor());
            if (valorTemp.compareTo(BigDecimal.ZERO) < 0) {
                valorTemp = BigDecimal.ZERO;
                getTxtValorPOSAPrazo().setValor(getTxtValorAPrazo().getValor());
            }

            getTxtValorOutrosParcelamentos().setValor(valorTemp);
        }
        else if (evento != null && evento.getSource() == getTxtValorOutrosParcelamentos()) {
            // Mirror of the POS branch: POS a prazo receives whatever a prazo has left after
            // outros parcelamentos, capped the same way.
            valorTemp = getTxtValorAPrazo().getValor().subtract(getTxtValorOutrosParcelamentos().getValor());
            if (valorTemp.compareTo(BigDecimal.ZERO) < 0) {
                valorTemp = BigDecimal.ZERO;
                getTxtValorOutrosParcelamentos().setValor(getTxtValorAPrazo().getValor());
            }

            getTxtValorPOSAPrazo().setValor(valorTemp);
        }
        else {
            // Reached for a null event, the à vista field, the combo, or any other source.
            valorTemp = getTxtValorFinanceiro().getValor().subtract(getTxtValorAVista().getValor());
            if (valorTemp.compareTo(BigDecimal.ZERO) < 0) {
                valorTemp = BigDecimal.ZERO;
                getTxtValorAVista().setValor(getTxtValorFinanceiro().getValor());
            }

            getTxtValorAPrazo().setValor(valorTemp);

            // After a prazo is rewritten, it is re-split: POS a prazo is kept and outros
            // parcelamentos absorbs the difference.
            valorTemp = getTxtValorAPrazo().getValor().subtract(getTxtValorPOSAPrazo().getValor());
            if (valorTemp.compareTo(BigDecimal.ZERO) < 0) {
                valorTemp = BigDecimal.ZERO;
                getTxtValorPOSAPrazo().setValor(getTxtValorAPrazo().getValor());
            }

            getTxtValorOutrosParcelamentos().setValor(valorTemp);
        }
        // Always runs last, so enabling and zeroing reflect the amounts just computed.
        this.habilitaCampos(evento != null ? evento.getComponent() : null);
    }

    /**
     * Skipped entirely when à vista plus a prazo is zero. Otherwise three checks run in order and
     * the first mismatch throws. First, the total must equal the amount paid. Second, à vista must
     * equal its seven breakdown fields. Third, a prazo must equal POS a prazo plus outros
     * parcelamentos. Example: à vista 30 with dinheiro 20 and pix 10 passes, but pix 5 fails the
     * second check.
     */
    public void validarValores() throws UnicoMensagemUsuarioException {
        final BigDecimal totalAVista = getTxtValorDinheiro().getValor().add(getTxtValorCheque().getValor()).add(getTxtValorDevolucao().getValor()).add(getTxtValorOutros().getValor())
                .add(getTxtValorPix().getValor()).add(getTxtValorCarteiraDigital().getValor()).add(getTxtValorPOSAVista().getValor());
        final BigDecimal totalAPrazo = getTxtValorPOSAPrazo().getValor().add(getTxtValorOutrosParcelamentos().getValor());

        if (getValorPago().compareTo(BigDecimal.ZERO) > 0) {
            if (getTxtValorFinanceiro().getValor().compareTo(getValorPago()) != 0) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            }
            else if (getTxtValorAVista().getValor().compareTo(totalAVista) != 0) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            }
            else if (getTxtValorAPrazo().getValor().compareTo(totalAPrazo) != 0) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            }
        }
    }

    /**
     * Sum of the two portions; validarValores compares it against zero and against the total.
     */
    public BigDecimal getValorPago() {
        return getTxtValorAVista().getValor().add(getTxtValorAPrazo().getValor());
    }

    public UnicoNumberField getTxtValorFinanceiro() {
        if (this.txtValorFinanceiro == null) {
            this.txtValorFinanceiro = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
            // Read-only for the user; its value is set through setValorFinanceiro.
            this.txtValorFinanceiro.setEnabled(false);
        }
        return this.txtValorFinanceiro;
    }

    public UnicoNumberField getTxtValorAVista() {
        if (this.txtValorAVista == null) {
            this.txtValorAVista = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
            this.txtValorAVista.addFocusListener(getEventoFocoAvistaAPrazo());
        }
        return this.txtValorAVista;
    }

    public UnicoNumberField getTxtValorAPrazo() {
        if (this.txtValorAPrazo == null) {
            this.txtValorAPrazo = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
            // Disabled because its value is derived from the total and à vista, yet it still
            // carries the shared listener.
            this.txtValorAPrazo.setEnabled(false);
            this.txtValorAPrazo.addFocusListener(getEventoFocoAvistaAPrazo());
        }
        return this.txtValorAPrazo;
    }

    public UnicoNumberField getTxtValorDinheiro() {
        if (this.txtValorDinheiro == null) {
            this.txtValorDinheiro = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
        }
        return this.txtValorDinheiro;
    }

    public UnicoNumberField getTxtValorCheque() {
        if (this.txtValorCheque == null) {
            this.txtValorCheque = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
        }
        return this.txtValorCheque;
    }

    public UnicoNumberField getTxtValorDevolucao() {
        if (this.txtValorDevolucao == null) {
            this.txtValorDevolucao = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
        }
        return this.txtValorDevolucao;
    }

    public UnicoNumberField getTxtValorOutros() {
        if (this.txtValorOutros == null) {
            this.txtValorOutros = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
        }
        return this.txtValorOutros;
    }

    public UnicoNumberField getTxtValorPix() {
        if (this.txtValorPix == null) {
            this.txtValorPix = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
        }
        return this.txtValorPix;
    }

    public UnicoNumberField getTxtValorCarteiraDigital() {
        if (this.txtValorCarteiraDigital == null) {
            this.txtValorCarteiraDigital = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
        }
        return this.txtValorCarteiraDigital;
    }

    public UnicoNumberField getTxtValorPOSAPrazo() {
        if (this.txtValorPOSAPrazo == null) {
            this.txtValorPOSAPrazo = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
            this.txtValorPOSAPrazo.addFocusListener(getEventoFocoAvistaAPrazo());
        }
        return this.txtValorPOSAPrazo;
    }

    public UnicoNumberField getTxtValorPOSAVista() {
        if (this.txtValorPOSAVista == null) {
            this.txtValorPOSAVista = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
        }
        return this.txtValorPOSAVista;
    }

    public UnicoNumberField getTxtValorOutrosParcelamentos() {
        if (this.txtValorOutrosParcelamentos == null) {
            this.txtValorOutrosParcelamentos = new UnicoNumberField("MOEDA", XorStringDecoderA.decryptWithFixedKey(""));
            this.txtValorOutrosParcelamentos.addFocusListener(getEventoFocoAvistaAPrazo());
        }
        return this.txtValorOutrosParcelamentos;
    }

    /**
     * Changes only the total and re-evaluates enabling. The split itself is recomputed on the next
     * atualizarDadosFinanceiro call.
     */
    public void setValorFinanceiro(final BigDecimal valor) {
        getTxtValorFinanceiro().setValor(valor);

        this.habilitaCampos(null);
    }
}
