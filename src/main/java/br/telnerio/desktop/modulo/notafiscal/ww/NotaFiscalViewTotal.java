/*
 * Shows the note total next to a row of credit-limit labels for the chosen customer, inside the
 * owning NotaFiscalView2, whose product tab sets this panel's width. Each widget is created lazily
 * by its getter, so initComponents and every later caller share the same instances.
 * verificaLimiteDeCredito reads the customer, the note parameters and the session branch, then
 * asks EntidadeRN and LimiteCreditoFormaPgmtoRN for limits and debt. It fills the labels and
 * stores the available amount in valorLimiteCredito. Last, it shows or hides the labels through
 * habilitarCamposLimiteCredito, following the verificaLimiteCredito flag.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.LimiteCreditoEntidade;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.entidade.ConfiguracaoLimiteCredito;
import br.telnerio.commons.domain.pojo.entidade.LimiteCreditoFormaPgmto;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.entidade.regranegocio.LimiteCreditoFormaPgmtoRN;
import br.telnerio.commons.modulo.notafiscal.enuns.AbaNotaFiscalView;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.math.BigDecimal;
import java.util.List;

import unnamed.XorStringDecoderA;

public class NotaFiscalViewTotal
        extends UnicoPanel {
    /**
     * The owning note view, read for its tab panel, the header customer combo, the transfer flag
     * and the note parameters.
     */
    private NotaFiscalView2 notaFiscalView;
    private UnicoLabel labelLimiteCreditoDisponivel;
    private UnicoLabel labelValorLimiteCreditoDisponivel;
    private UnicoLabel labelDividaAtiva;
    private UnicoLabel labelValorDividaAtiva;
    private UnicoLabel labelLimiteCredito;
    private UnicoLabel labelValorLimiteCredito;
    private UnicoNumberField txtTotalNota;
    /**
     * Whether the credit labels are shown. verificaLimiteDeCredito changes it only when note
     * parameters exist; otherwise it keeps its earlier value or the one given to
     * setVerificaLimiteCredito.
     */
    private boolean verificaLimiteCredito;
    private BigDecimal valorAPrazoOriginal;
    /**
     * Available credit found by the last check; getValorLimiteCredito reads null as zero.
     */
    private BigDecimal valorLimiteCredito;

    /**
     * The view is stored before the widgets are built, because initComponents reads it.
     */
    public NotaFiscalViewTotal(NotaFiscalView2 notaFiscalView) {
        this.notaFiscalView = notaFiscalView;
        this.initComponents();
    }

    /**
     * The left panel holds the three label pairs in the order limit, active debt, available. The
     * right panel holds a caption and the total field.
     */
    private void initComponents() {
        this.setTitulo("");
        this.setLayout(new BorderLayout(0, 0));
        UnicoPanel panelEsq = new UnicoPanel(new FlowLayout(0, 3, 3));
        panelEsq.add(this.getLabelLimiteCredito());
        panelEsq.add(this.getLabelValorLimiteCredito());
        panelEsq.add(this.getLabelDividaAtiva());
        panelEsq.add(this.getLabelValorDividaAtiva());
        panelEsq.add(this.getLabelLimiteCreditoDisponivel());
        panelEsq.add(this.getLabelValorLimiteCreditoDisponivel());
        this.add(panelEsq, XorStringDecoderA.decryptWithFixedKey(""));
        UnicoPanel panelDir = new UnicoPanel(new FlowLayout(2, 0, 0));
        panelDir.add(new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")));
        panelDir.add(this.getTxtTotalNota());
        this.add(panelDir, XorStringDecoderA.decryptWithFixedKey(""));
        // The width copies the preferred width of the product tab, so the note view's tab panel
        // must already hold that tab when this constructor runs. The height is the total field's
        // preferred height plus 17.
        this.setPreferredSize(new Dimension(this.getNotaFiscalView().getTabPanelGeral().getTab(AbaNotaFiscalView.ABA_PRODUTO.getId()).getPreferredSize().width, this.getTxtTotalNota().getPreferredSize().height + 17));
    }

    public UnicoLabel getLabelLimiteCreditoDisponivel() {
        if (this.labelLimiteCreditoDisponivel == null) {
            this.labelLimiteCreditoDisponivel = new UnicoLabel(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return this.labelLimiteCreditoDisponivel;
    }

    public UnicoLabel getLabelValorLimiteCreditoDisponivel() {
        if (this.labelValorLimiteCreditoDisponivel == null) {
            this.labelValorLimiteCreditoDisponivel = new UnicoLabel();
            this.labelValorLimiteCreditoDisponivel.setComplementaTextoComSufixoForm(false);
        }
        return this.labelValorLimiteCreditoDisponivel;
    }

    public UnicoLabel getLabelDividaAtiva() {
        if (this.labelDividaAtiva == null) {
            this.labelDividaAtiva = new UnicoLabel(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return this.labelDividaAtiva;
    }

    public UnicoLabel getLabelValorDividaAtiva() {
        if (this.labelValorDividaAtiva == null) {
            this.labelValorDividaAtiva = new UnicoLabel();
            this.labelValorDividaAtiva.setComplementaTextoComSufixoForm(false);
        }
        return this.labelValorDividaAtiva;
    }

    public UnicoLabel getLabelLimiteCredito() {
        if (this.labelLimiteCredito == null) {
            this.labelLimiteCredito = new UnicoLabel(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return this.labelLimiteCredito;
    }

    public UnicoLabel getLabelValorLimiteCredito() {
        if (this.labelValorLimiteCredito == null) {
            this.labelValorLimiteCredito = new UnicoLabel();
            this.labelValorLimiteCredito.setComplementaTextoComSufixoForm(false);
        }
        return this.labelValorLimiteCredito;
    }

    public UnicoNumberField getTxtTotalNota() {
        if (this.txtTotalNota == null) {
            this.txtTotalNota = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            // Disabled, so the total is display-only and cannot be typed into.
            this.txtTotalNota.setEnabled(false);
            this.txtTotalNota.setPreferredSize(new Dimension(100, 20));
        }
        return this.txtTotalNota;
    }

    /**
     * Toggles only the six credit labels; the total caption and field stay visible.
     */
    public void habilitarCamposLimiteCredito(boolean visivel) {
        this.getLabelLimiteCredito().setVisible(visivel);
        this.getLabelValorLimiteCredito().setVisible(visivel);
        this.getLabelDividaAtiva().setVisible(visivel);
        this.getLabelValorDividaAtiva().setVisible(visivel);
        this.getLabelLimiteCreditoDisponivel().setVisible(visivel);
        this.getLabelValorLimiteCreditoDisponivel().setVisible(visivel);
    }

    /**
     * Nothing is recomputed when there is no customer, the note is a transfer or the parameters
     * are null. In those cases the labels keep their text, and their visibility follows the
     * current flag.
     */
    public void verificaLimiteDeCredito() {
        Entidade entidade = this.getNotaFiscalView().getPanelCabecalho().getComboCliente().getEntidade();
        if (entidade != null && !this.getNotaFiscalView().isTransferencia()) {
            ParametrosNotaFiscalInterface parametroNota = this.getNotaFiscalView().getParametrosNotaFiscal();
            if (parametroNota != null) {
                if (parametroNota.isConsideravenda()) {
                    this.verificaLimiteCredito = true;
                    // Limits are looked up for the session's branch.
                    ConfiguracaoLimiteCredito configLimiteCredito = new ConfiguracaoLimiteCredito(Contexto.getInstance().getSessao().getFilial());
                    LimiteCreditoEntidade limiteCliente = EntidadeRN.getInstance().buscaLimiteCredito(entidade.getId(), null, null, null, configLimiteCredito);
                    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO_FORMA_PGMTO)) {
                        List<LimiteCreditoFormaPgmto> listaLimiteFormaPgmto = LimiteCreditoFormaPgmtoRN.getInstance().buscaLimitesFormaPgmtoDisponivel(entidade.getId(), configLimiteCredito);
                        // Sums every payment-method limit, starting from zero; an empty list gives
                        // zero, which is then shown as the limit.
                        BigDecimal limiteTotalAPrazo = listaLimiteFormaPgmto.stream().map(LimiteCreditoFormaPgmto::getValorLimiteCredito).reduce(BigDecimal.ZERO, BigDecimal::add);
                        this.getLabelValorLimiteCredito().setText(Util.bigDecimal2String(limiteTotalAPrazo, XorStringDecoderA.decryptWithFixedKey("")));
                        if (Util.listNullOrEmpty(listaLimiteFormaPgmto)) {
                            // With no payment-method limits, the available label shows the stored
                            // valorLimiteCredito, which is not recomputed on this path (zero if
                            // never set).
                            this.getLabelValorLimiteCreditoDisponivel().setText(Util.bigDecimal2String(this.getValorLimiteCredito(), XorStringDecoderA.decryptWithFixedKey("")));
                        } else {
                            // Available credit is the summed limit minus total debt: limits of
                            // 1000 and 500 with debt of 300 give 1200. It goes negative when debt
                            // exceeds the limit.
                            this.setValorLimiteCredito(limiteTotalAPrazo.subtract(limiteCliente.getDividaTotal()));
                            String limiteDisponivel = Util.bigDecimal2String(this.getValorLimiteCredito(), XorStringDecoderA.decryptWithFixedKey(""));
                            String labelLimiteCreditoText = LimiteCreditoFormaPgmtoRN.getInstance().getLimiteCredito(listaLimiteFormaPgmto, true);
                            if (!Util.stringNullOrEmpty(labelLimiteCreditoText)) {
                                // Puts the formatted available amount in front of the per-method
                                // text, so the label reads the amount followed by that text.
                                labelLimiteCreditoText = new StringBuilder().insert(0, limiteDisponivel).append(labelLimiteCreditoText).toString();
                                this.getLabelValorLimiteCreditoDisponivel().setText(labelLimiteCreditoText);
                                // The same list rendered with false gives the tooltip, which is
                                // set on both the caption and the value label.
                                String tooltip = LimiteCreditoFormaPgmtoRN.getInstance().getLimiteCredito(listaLimiteFormaPgmto, false);
                                this.getLabelLimiteCreditoDisponivel().setToolTipText(String.format(XorStringDecoderA.decryptWithFixedKey(""), 250, tooltip));
                                this.getLabelValorLimiteCreditoDisponivel().setToolTipText(String.format(XorStringDecoderA.decryptWithFixedKey(""), 250, tooltip));
                            } else {
                                // An empty per-method text leaves only the plain available amount.
                                this.getLabelValorLimiteCreditoDisponivel().setText(Util.bigDecimal2String(this.getValorLimiteCredito(), XorStringDecoderA.decryptWithFixedKey("")));
                            }
                        }
                    } else {
                        // Without the per-method feature, the entity's own limit and available
                        // amount are used directly.
                        this.setValorLimiteCredito(limiteCliente.getLimiteCreditoDisponivel());
                        this.getLabelValorLimiteCredito().setText(Util.bigDecimal2String(limiteCliente.getLimiteCredito(), XorStringDecoderA.decryptWithFixedKey("")));
                        this.getLabelValorLimiteCreditoDisponivel().setText(Util.bigDecimal2String(this.getValorLimiteCredito(), XorStringDecoderA.decryptWithFixedKey("")));
                    }
                    // The debt label is filled on both feature branches once the limit lookup is
                    // done.
                    this.getLabelValorDividaAtiva().setText(Util.bigDecimal2String(limiteCliente.getDividaTotal(), XorStringDecoderA.decryptWithFixedKey("")));
                } else {
                    // Parameters that do not count as a sale hide the credit labels.
                    this.verificaLimiteCredito = false;
                }
            }
        }
        this.habilitarCamposLimiteCredito(this.verificaLimiteCredito);
    }

    /**
     * Null is replaced with zero and kept, so callers never receive null.
     */
    public BigDecimal getValorAPrazoOriginal() {
        if (this.valorAPrazoOriginal == null) {
            this.valorAPrazoOriginal = BigDecimal.ZERO;
        }
        return this.valorAPrazoOriginal;
    }

    public void setValorAPrazoOriginal(BigDecimal valorAPrazoOriginal) {
        this.valorAPrazoOriginal = valorAPrazoOriginal;
    }

    public void setValorLimiteCredito(BigDecimal valor) {
        this.valorLimiteCredito = valor;
    }

    public BigDecimal getValorLimiteCredito() {
        if (this.valorLimiteCredito == null) {
            this.valorLimiteCredito = BigDecimal.ZERO;
        }
        return this.valorLimiteCredito;
    }

    public void setVerificaLimiteCredito(boolean verificaLimiteCredito) {
        this.verificaLimiteCredito = verificaLimiteCredito;
    }

    public boolean isVerificaLimiteCredito() {
        return this.verificaLimiteCredito;
    }

    public NotaFiscalView2 getNotaFiscalView() {
        return this.notaFiscalView;
    }
}
