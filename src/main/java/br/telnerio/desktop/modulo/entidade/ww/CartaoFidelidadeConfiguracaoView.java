/*
 * Form panel for the loyalty card configuration with three sections: general options, a
 * points-to-value deduction section and the card-number settings. Each component is created lazily
 * by its getter, so initComponts builds everything on first use and later calls return the same
 * instances. habilitacampos keeps the card-number section and the price-list combo in step with
 * their checkboxes. It runs when either of those checkboxes is clicked and when the owning window
 * calls eventoMostraFormPanel. The scoring-type combo sets the deduction section's visibility when
 * it loses focus.
 */
package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.CartaoFidelidadeConfiguracao;
import br.telnerio.commons.domain.pojo.enuns.TipoGeradorPontuacaoFidelidade;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBoxPautaPreco;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.sistema.Janela;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import unnamed.XorStringDecoderA;

public class CartaoFidelidadeConfiguracaoView extends UnicoFormPanel<CartaoFidelidadeConfiguracao> {
    
    private UnicoNumberField txtPontos;

    private UnicoNumberField txtValor;
    
    private UnicoNumberField txtPrazoExpiracao;

    private UnicoNumberField txtTamanhoNumeroCartao;

    private UnicoNumberField txtTamanhoDigitoVerificador;

    private UnicoNumberField txtPrefixoNumerCartao;

    private UnicoNumberField txtProximoNumeroCartao;

    private UnicoCheckBox chkGerarNumeroCartao;

    private UnicoCheckBox chkUsarSenha;

    private UnicoCheckBox chkPrecoDiferenciado;

    private UnicoComboBoxPautaPreco comboPautaPreco;

    private UnicoEnumComboBox<TipoGeradorPontuacaoFidelidade> comboTipoGeradorPontuacao;

    private UnicoForm formConfig;

    private UnicoForm formAbatimento;
    
    private UnicoForm formConfigCartao;

    public CartaoFidelidadeConfiguracaoView() {
        initComponts();
    }

    /**
     * CartaoFidelidadeConfiguracaoTransacao calls this after super.setIdBinding, so the enabled
     * and required states are recomputed from the checkboxes as they stand at that moment.
     */
    public void eventoMostraFormPanel(Janela janela) {
        habilitacampos();
    }

    private void initComponts() {
        // Sections are added in this order: options, deduction, card number. Each getter also
        // creates the components its form holds.
        add(XorStringDecoderA.decode(""),getFormConfig(),true);
        add(XorStringDecoderA.decode(""),getFormAbatimento(),true);
        add(XorStringDecoderA.decode(""),getFormConfigCartao(),true);
    }

    /**
     * This method initializes formConfig
     *
     * @return br.telnerio.desktop.UnicoForm
     */
    public UnicoForm getFormConfig() {
        // Holds the three checkboxes, the price-list combo, the scoring-type combo and the
        // expiry-term field. Building it creates each of them through their getters.
        if (formConfig == null) {
            formConfig = new UnicoForm(XorStringDecoderA.decode(""));
            formConfig.addFormComponente(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    getChkGerarNumeroCartao(), 5, true, false);
            formConfig.addFormComponente(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    getChkUsarSenha(), 5, true, true);
            formConfig.addFormComponente(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    getChkPrecoDiferenciado(), 5, true, false);
            formConfig.addFormComponente(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    getComboPautaPreco(), 30, true, true);
            formConfig.addFormComponente(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    getComboTipoGeradorPontuacao(), 28, true, true);
            formConfig.addFormComponente(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    getTxtPrazoExpiracao(), 10, true, true);
        }
        return formConfig;
    }

    /**
     * This method initializes formAbatimento
     *
     * @return br.telnerio.desktop.UnicoForm
     */
    public UnicoForm getFormAbatimento() {
        // Holds the points and value fields. Its visibility is set elsewhere, by the scoring-type
        // focus listener here and by the transaction's setIdBinding.
        if (formAbatimento == null) {
            formAbatimento = new UnicoForm(XorStringDecoderA.decode(""));
            formAbatimento.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    getTxtPontos(), 10, true, false);
            formAbatimento.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    getTxtValor(), 10, true, true);
        }
        return formAbatimento;
    }
    public UnicoForm getFormConfigCartao() {
        // Holds the four card-number fields. habilitacampos enables or disables this whole section
        // as one.
        if (formConfigCartao == null) {
            formConfigCartao = new UnicoForm(XorStringDecoderA.decode(""));
            formConfigCartao.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""), getTxtTamanhoNumeroCartao(), 10, true, true);
            formConfigCartao.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""), getTxtPrefixoNumerCartao(), 10, true, true);
            formConfigCartao.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""), getTxtTamanhoDigitoVerificador(), 10, true, true);
            formConfigCartao.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""), getTxtProximoNumeroCartao(), 10, true, true);
        }
        return formConfigCartao;
    }

    /**
     * This method initializes chkGerarNumeroCartao
     *
     * @return br.telnerio.desktop.UnicoCheckBox
     */
    public UnicoCheckBox getChkGerarNumeroCartao() {
        if (chkGerarNumeroCartao == null) {
            chkGerarNumeroCartao = new UnicoCheckBox(XorStringDecoderA.decode(""));
            // Toggling card-number generation re-runs habilitacampos. Checked, it enables the
            // card-number section and makes its four fields required; unchecked, it does the
            // reverse.
            chkGerarNumeroCartao.addActionListener(evento -> habilitacampos());
        }
        return chkGerarNumeroCartao;
    }

    /**
     * This method initializes chkPrecoDiferenciado
     *
     * @return br.telnerio.desktop.UnicoCheckBox
     */
    public UnicoCheckBox getChkPrecoDiferenciado() {
        if (chkPrecoDiferenciado == null) {
            chkPrecoDiferenciado = new UnicoCheckBox(XorStringDecoderA.decode(""));
            // Toggling the differentiated-price option enables or disables the price-list combo
            // through habilitacampos.
            chkPrecoDiferenciado.addActionListener(evento -> habilitacampos());
        }
        return chkPrecoDiferenciado;
    }

    /**
     * This method initializes comboPautaPreco
     *
     * @return br.telnerio.desktop.UnicoComboBoxPautaPreco
     */
    public UnicoComboBoxPautaPreco getComboPautaPreco() {
        if (comboPautaPreco == null) {
            comboPautaPreco = new UnicoComboBoxPautaPreco();
            // Starts disabled and stays disabled until habilitacampos finds chkPrecoDiferenciado
            // selected.
            comboPautaPreco.setEnabled(false);
        }
        return comboPautaPreco;
    }

    /**
     * This method initializes txtTamanhoNumeroCartao
     *
     * @return br.telnerio.desktop.UnicoNumberField
     */
    public UnicoNumberField getTxtTamanhoNumeroCartao() {
        if (txtTamanhoNumeroCartao == null) {
            txtTamanhoNumeroCartao = new UnicoNumberField(XorStringDecoderA.decode(""));
            txtTamanhoNumeroCartao.setTamanho(2);
            txtTamanhoNumeroCartao.setFormatarNumero(false);
            // Rejects the totals 11 and 14, each with its own message. The switch has no default,
            // so any other number passes this validator.
            txtTamanhoNumeroCartao.addValidador((componente, valor) -> {

                switch (Integer.parseInt(valor)){
                    case 11:
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    case 14:
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                }
            });
        }
        return txtTamanhoNumeroCartao;
    }

    /**
     * This method initializes txtTamanhoDigitoVerificador
     *
     * @return br.telnerio.desktop.UnicoNumberField
     */
    public UnicoNumberField getTxtTamanhoDigitoVerificador() {
        if (txtTamanhoDigitoVerificador == null) {
            txtTamanhoDigitoVerificador = new UnicoNumberField(XorStringDecoderA.decode(""));
            txtTamanhoDigitoVerificador.setTamanho(1);
            txtTamanhoDigitoVerificador.setFormatarNumero(false);
        }
        return txtTamanhoDigitoVerificador;
    }

    /**
     * This method initializes txtPrefixoNumerCartao
     *
     * @return br.telnerio.desktop.UnicoNumberField
     */
    public UnicoNumberField getTxtPrefixoNumerCartao() {
        if (txtPrefixoNumerCartao == null) {
            txtPrefixoNumerCartao = new UnicoNumberField(XorStringDecoderA.decode(""));
            txtPrefixoNumerCartao.setTamanho(6);
            // Unformatted, so getText returns the plain digits. The transaction's grava counts the
            // prefix by that text length, so 100000 counts as 6.
            txtPrefixoNumerCartao.setFormatarNumero(false);
        }
        return txtPrefixoNumerCartao;
    }

    /**
     * This method initializes txtProximoNumeroCartao
     *
     * @return br.telnerio.desktop.UnicoNumberField
     */
    public UnicoNumberField getTxtProximoNumeroCartao() {
        if (txtProximoNumeroCartao == null) {
            txtProximoNumeroCartao = new UnicoNumberField(XorStringDecoderA.decode(""));
            // grava pads this value to the total length minus the prefix digits minus the check
            // digits, so it must fit in that width for the save to pass.
            txtProximoNumeroCartao.setTamanho(10);
            txtProximoNumeroCartao.setFormatarNumero(false);
        }
        return txtProximoNumeroCartao;
    }

    /**
     * This method initializes chkUsarSenha
     *
     * @return br.telnerio.desktop.UnicoCheckBox
     */
    public UnicoCheckBox getChkUsarSenha() {
        if (chkUsarSenha == null) {
            // Unlike the other two checkboxes, this one has no listener and does not change the
            // state of other fields.
            chkUsarSenha = new UnicoCheckBox(XorStringDecoderA.decode(""));
        }
        return chkUsarSenha;
    }
    public UnicoNumberField getTxtPontos() {
        if (txtPontos == null) {
            txtPontos = new UnicoNumberField("",XorStringDecoderA.decode(""));
        }
        return txtPontos;
    }

    public UnicoNumberField getTxtValor() {
        if (txtValor == null) {
            txtValor = new UnicoNumberField("",XorStringDecoderA.decode(""));
        }
        return txtValor;
    }
    
    public UnicoNumberField getTxtPrazoExpiracao() {
        if (txtPrazoExpiracao == null) {
            txtPrazoExpiracao = new UnicoNumberField("",XorStringDecoderA.decode(""));
        }
        return txtPrazoExpiracao;
    }

    /**
     * Unchecking card generation disables the section and makes all four card fields optional
     * again. The price-list combo depends only on the differentiated-price checkbox.
     */
    private void habilitacampos() {
        boolean habilitaCartao = getChkGerarNumeroCartao().isSelected();
        boolean habilitaPreco = getChkPrecoDiferenciado().isSelected();
       
        getFormConfigCartao().setEnabled(habilitaCartao);
        getComboPautaPreco().setEnabled(habilitaPreco);
        
        getTxtPrefixoNumerCartao().setObrigatorio(habilitaCartao);
        getTxtTamanhoNumeroCartao().setObrigatorio(habilitaCartao);
        getTxtTamanhoDigitoVerificador().setObrigatorio(habilitaCartao);
        getTxtProximoNumeroCartao().setObrigatorio(habilitaCartao);
    }

    public UnicoEnumComboBox<TipoGeradorPontuacaoFidelidade> getComboTipoGeradorPontuacao() {
        if (comboTipoGeradorPontuacao == null) {
            comboTipoGeradorPontuacao = new UnicoEnumComboBox<>(TipoGeradorPontuacaoFidelidade.class, XorStringDecoderA.decode(""));
            // Starts on MEIO_PAGAMENTO until a bound value replaces it.
            comboTipoGeradorPontuacao.setValor(TipoGeradorPontuacaoFidelidade.MEIO_PAGAMENTO);
            comboTipoGeradorPontuacao.addFocusListener(new FocusAdapter() {

                // Holds the combo value read when focus is gained, between the two focus events.
                TipoGeradorPontuacaoFidelidade tipo;

                public void focusGained(FocusEvent evento) {
                    tipo = ((TipoGeradorPontuacaoFidelidade) CartaoFidelidadeConfiguracaoView.this.getComboTipoGeradorPontuacao().getValor());
                }


                public void focusLost(FocusEvent evento) {
                    // The section is shown only when the value stored at focus gain is PRODUTO;
                    // any other value hides it.
                    CartaoFidelidadeConfiguracaoView.this.getFormAbatimento().setVisible(TipoGeradorPontuacaoFidelidade.PRODUTO.equals(tipo));
                }
            });
        }
        return comboTipoGeradorPontuacao;
    }

}
