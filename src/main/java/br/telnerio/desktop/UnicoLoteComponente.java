/*
 * Lays out the batch (lote) fields for one stock movement and checks them before saving.
 * setProduto rebuilds the form for a product that uses batches. An entry movement gets a batch
 * code field, a button that proposes the next code, and emission and expiry dates. An exit
 * movement gets a table combo of the product's batches. validarLote, requestFocus and limpar act
 * only on the fields of the current movement type. The stock location, exit-batch flag and
 * expired/zero-balance options are read inside setProduto, so they must be set before calling it.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoDataControleLote;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.regranegocio.LoteCommonRN;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.time.LocalDate;

import javax.swing.BorderFactory;
import javax.swing.border.TitledBorder;

import unnamed.XorStringDecoderA;

public class UnicoLoteComponente extends UnicoForm {

    private UnicoTableComboBox comboLote;
    private UnicoTextField txtLote;
    private UnicoDateField txtEmissao;
    private UnicoDateField txtVencimento;
    private UnicoButton btnGerarNumeroLote;

    private TipoMovimento tipoMovimento;
    private Produto produto;
    private Long idLocalEstoque;
    /**
     * True only after setProduto received a product with batches; exposed through isUsandoLote.
     */
    private boolean usandoLote;
    private boolean informarLoteSaida;
    /**
     * Defaults come from the current filial and a boolean property of the session's filial; both
     * can be overridden by their setters before setProduto.
     */
    private boolean permitirLoteVencido = Contexto.getInstance().getFilial().isPermitirBaixarLoteVencido();
    private boolean validarSaldoZero = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getSessao().getFilial(), 329);

    /**
     * Optional source of the highest batch code the caller already holds, used when proposing a
     * new code.
     */
    private MaiorCodigoLoteListener maiorCodigoLoteListener;

    public UnicoLoteComponente(TipoMovimento tipoMovimento) {
        this.tipoMovimento = tipoMovimento;

        // No margins, and the TitledBorder set up by the form gets an empty inner border so no
        // frame line is drawn.
        setMargem(0, 0, 0, 0);
        setTitulo("");
        ((TitledBorder) getBorder()).setBorder(BorderFactory.createEmptyBorder());
    }

    public void setIdLocalEstoque(Long idLocalEstoque) {
        this.idLocalEstoque = idLocalEstoque;
    }

    public void setProduto(Produto produto) {
        setProduto(produto, Contexto.getInstance().getFilial().getId());
    }

    public void setProduto(Produto produto, final Long idFilial) {
        this.produto = produto;
        // State and layout are reset first, so a null product or one without batches leaves an
        // empty form with usandoLote false.
        usandoLote = false;
        limparComponentes();

        if (produto == null || !produto.isPossuiLote())
            return;

        usandoLote = true;
        if (tipoMovimento.equals(TipoMovimento.ENTRADA)) {
            addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtLote(), 15, false, false);
            addFormComponente(XorStringDecoderA.decode(""), null, getBtnGerarNumeroLote(), 3, false, false);
            addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtEmissao(), 15, false, false);
            addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtVencimento(), 15, false, false);
        }
        else if (tipoMovimento.equals(TipoMovimento.SAIDA)) {
            // Loads the batch grid before the combo is placed. The combo is editable only when
            // exit batches must be informed or LoteRN reports manual batch choice for this filial
            // and product.
            carregarComoLote(produto, idFilial);
            if(informarLoteSaida
            || LoteRN.getInstance().isLoteManual(Contexto.getInstance().getFilial(), produto))
                getComboLote().setEnabled(true);
            else
                getComboLote().setEnabled(false);

            addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboLote(), 20, false, true);
        }

        pack();
    }

    private void limparComponentes() {
        // Clears the form's item map as well as its children, so the next addFormComponente calls
        // start from an empty layout.
        getMapItens().clear();
        this.removeAll();
        this.repaint();
        this.pack();
    }

    public UnicoTableComboBox getComboLote() {
        if (comboLote == null) {
            comboLote = new UnicoTableComboBox(XorStringDecoderA.decode(""), null);
        }
        return comboLote;
    }

    private void carregarComoLote(Produto produto, final Long idFilial) {
        if (produto == null)
            return;
        // The expired-batch flag passed here is the inverse of permitirLoteVencido. The grid uses
        // the given filial and the location from setIdLocalEstoque, which may still be null.
        getComboLote().setGridControler(LoteCommonRN.getInstance().getGridPorIdProduto(
                Contexto.getInstance().getSessao(),
                produto.getId(),
                idFilial,
                idLocalEstoque,
                !this.permitirLoteVencido,
                this.validarSaldoZero,
                false));
        getComboLote().setColunaPesquisa(1);
        getComboLote().setSearchColumnIndices(1, 2, 3, 4);
    }

    public UnicoTextField getTxtLote() {
        if (txtLote == null) {
            txtLote = new UnicoTextField(30, XorStringDecoderA.decode(""));
        }
        return txtLote;
    }

    public UnicoDateField getTxtEmissao() {
        if (txtEmissao == null) {
            txtEmissao = new UnicoDateField(XorStringDecoderA.decode(""));
            // Not validated by the form on save; validarLote checks both dates itself.
            txtEmissao.setValidaComponenteAoGravar(false);
            txtEmissao.setObrigatorio(true);


            // On leaving the emission editor, fills expiry only for products whose date control is
            // FABRICACAO. Expiry becomes emission plus prazo days, so a prazo of 30 puts expiry 30
            // days after emission. A null or zero prazo shows an error and leaves expiry
            // unchanged.
            txtEmissao.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent arg0) {
                    final LocalDate emissao;
                    if ((emissao = txtEmissao.getLocalDate()) != null
                        && TipoDataControleLote.FABRICACAO.equals(produto.getTipoDataControleLote())) {
                        if (Util.intNullOuZero(produto.getPrazoVencimentoLote())) {
                            MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                            return;
                        }

                        getTxtVencimento().setValor(emissao.plusDays(produto.getPrazoVencimentoLote().intValue()));
                    }
                }
            });
        }
        return txtEmissao;
    }

    public UnicoDateField getTxtVencimento() {
        if (txtVencimento == null) {
            txtVencimento = new UnicoDateField(XorStringDecoderA.decode(""));
            txtVencimento.setValidaComponenteAoGravar(false);
            txtVencimento.setObrigatorio(true);

        }
        return txtVencimento;
    }

    public UnicoButton getBtnGerarNumeroLote() {
        if (btnGerarNumeroLote == null) {
            btnGerarNumeroLote = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.PROCESSAR);
            btnGerarNumeroLote.addActionListener(evento -> gerarCodigoLote());
            btnGerarNumeroLote.setFocusable(false);
        }
        return btnGerarNumeroLote;
    }

    private void gerarCodigoLote() {
        // Proposes the table's next code if it is greater than the view's highest code, otherwise
        // the view's highest plus one. With a view maximum of 5, a table value of 8 gives 8 and a
        // table value of 4 gives 6. Without a listener the view maximum is 0.
        Long maiorCodigoFromView = 0L;
        if(maiorCodigoLoteListener != null)
            maiorCodigoFromView = (long) maiorCodigoLoteListener.getMaiorCodigo(produto.getId()).intValue();

        Long maiorCodigoFromTable;
        if ((maiorCodigoFromTable = LoteCommonRN.getInstance().buscarProximoCodigo(produto.getId(), null)).compareTo(maiorCodigoFromView) > 0) {

            getTxtLote().setText(Util.all2Atring(maiorCodigoFromTable));
        } else {
            getTxtLote().setText(Util.all2Atring((maiorCodigoFromView + 1)));
        }
    }

    /**
     * For entry movements, batch code, emission and expiry are required in that order, and the
     * first missing one throws. For exit movements, a selected batch is required only when the
     * combo is enabled.
     */
    public void validarLote() throws UnicoMensagemUsuarioException {
        if (produto == null || !produto.isPossuiLote())
            return;

        if (tipoMovimento.equals(TipoMovimento.ENTRADA)) {
            if (Util.stringNullOrEmpty(getTxtLote().getValorString())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            } else if (getTxtEmissao().getValor() == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            } else if (getTxtVencimento().getValor() == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            }
        }
        else if (tipoMovimento.equals(TipoMovimento.SAIDA)) {
            if (getComboLote().isEnabled() && getComboLote().getValor() == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            }
        }
    }

    /**
     * Moves focus to the batch field of the current movement type instead of the panel, and does
     * nothing when no batch applies.
     */
    @Override
    public void requestFocus() {
        if (produto == null || !produto.isPossuiLote())
            return;

        if (tipoMovimento.equals(TipoMovimento.ENTRADA)) {
            getTxtLote().requestFocus();
        }
        else if (tipoMovimento.equals(TipoMovimento.SAIDA)) {
            getComboLote().requestFocus();
        }
    }

    /**
     * Clears values only; the layout built by setProduto stays.
     */
    public void limpar() {
        if (tipoMovimento.equals(TipoMovimento.ENTRADA)) {
            getTxtLote().setValor(null);
            getTxtEmissao().setValor(null);
            getTxtVencimento().setValor(null);
        }
        else if (tipoMovimento.equals(TipoMovimento.SAIDA)) {
            getComboLote().setValor(null);
        }
    }

    public boolean isUsandoLote() {
        return usandoLote;
    }

    /**
     * Read only inside setProduto, so it takes effect on the next product set.
     */
    public void setInformarLoteSaida(boolean informarLoteSaida) {
        this.informarLoteSaida = informarLoteSaida;
    }

    public void setPermitirLoteVencido(boolean permitirLoteVencido) {
        this.permitirLoteVencido = permitirLoteVencido;
    }

    public void setValidarSaldoZero(boolean validarSaldoZero) {
        this.validarSaldoZero = validarSaldoZero;
    }

    /**
     * Changing the type does not rebuild the form; setProduto must be called again to get the new
     * layout.
     */
    public void setTipoMovimento(TipoMovimento tipoMovimento) {
        this.tipoMovimento = tipoMovimento;
    }

    public TipoMovimento getTipoMovimento() {
        return tipoMovimento;
    }

    public void setMaiorCodigoLoteListener(
            final MaiorCodigoLoteListener maiorCodigoLoteListener) {
        this.maiorCodigoLoteListener = maiorCodigoLoteListener;
    }

}
