/*
 * Builds the registration form for a card brand: a main form with code, name, acquirer entity,
 * brand code, NF-e brand type and an inactive flag, plus a second form for the reconciliation
 * provider's payment form, product and brand, shown only when the branch CNPJ holds the
 * receipt-reconciliation licence. Each component is created on first call to its getter and cached
 * in its field, so the form builders and the button handlers share the same instances.
 * carregaComboConciliacao fetches the product and brand lists into two controller fields, and the
 * two reconciliation combos read those fields through their load listeners. The two refresh
 * buttons rerun a service update, fetch the lists again and repack the forms.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.conciliacaorecebimento.IntegracaoConciliacaoRecebimento;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoBandeiraNFE;
import br.telnerio.commons.domain.pojo.pafecf.BandeiraCartao;
import br.telnerio.commons.modulo.financeiro.conciliacaorecebimento.conciflex.enums.FormaPagamentoConciflex;
import br.telnerio.commons.modulo.pdv.regranegocio.BandeiraCartaoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoValidadorListener;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import unnamed.XorStringDecoderA;

public class BandeiraCartaoView extends UnicoFormPanel<BandeiraCartao> implements UnicoValidadorListener {

    private UnicoTextField txtCodigo;
    private UnicoTextField txtNome;
    private UnicoTextField txtCodigoBandeira;
    private UnicoCheckBox chkInativo;
    private UnicoPromptTextFieldEntidade textEntidade;
    private UnicoEnumComboBox<TipoBandeiraNFE> comboTipoBandeira;
    private UnicoEnumComboBox<FormaPagamentoConciflex> comboFormaPagamentoConciflex;
    private UnicoAutoCompletionComboBox comboTipoProdutoNaConciliadora;
    private UnicoAutoCompletionComboBox comboTipoBandeiraNaConciliadora;
    private UnicoButton btnAtualizarBandeiraConciliadora;
    private UnicoButton btnAtualizarProdutoConciliadora;
    /**
     * Both controllers are filled only by carregaComboConciliacao and only when the licence check
     * passes, so without the licence they stay null and the combos' listeners hand back null.
     */
    private UnicoComboboxControler comboProdutosConciliacao;
    private UnicoComboboxControler comboBandeirasConciliacao;

    public BandeiraCartaoView() {
        // The lists are fetched before the components are built, so the controller fields are
        // already set when the reconciliation combos are created and first asked to load.
        carregaComboConciliacao();
        initComponents();
    }

    private void carregaComboConciliacao() {
        if (LicencaManager.getInstance().possuiLicencaConciliacaoRecebimento(Contexto.getInstance().getFilial().getCnpj())) {
            try {
                // Each list comes from a new integration object over the current session; if the
                // product fetch throws, the brand fetch is skipped and both fields keep their
                // earlier values, while a failure on the brand fetch leaves the product list
                // already replaced.
                this.comboProdutosConciliacao = new IntegracaoConciliacaoRecebimento(Contexto.getInstance().getSessao()).getComboProduto();
                this.comboBandeirasConciliacao = new IntegracaoConciliacaoRecebimento(Contexto.getInstance().getSessao()).getComboBandeira();
            } catch (UnicoMensagemUsuarioException e) {
                // The error is handed to the shared handler and not rethrown, so the constructor
                // still goes on to build the form.
                UnicoTratamentoExcecao.tratarErro(e);
            }
        }
    }

    private void initComponents() {
        UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
        form.addFormComponente(XorStringDecoderA.decode(""), "", getTxtCodigo(), 20, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNome(), 50, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextEntidade(), 15, false);
        // The entity prompt's display text is placed as its own item right after the prompt field,
        // with a null second argument and an extra true flag, unlike the other entries.
        form.addFormComponente(XorStringDecoderA.decode(""), null, getTextEntidade().getTextDisplay(), 50, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCodigoBandeira(), 20, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoBandeira(), 30, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getChkInativo(), 30, true);
        add(XorStringDecoderA.decode(""),form,true);
        if (LicencaManager.getInstance().possuiLicencaConciliacaoRecebimento(Contexto.getInstance().getFilial().getCnpj())) {
            try {
                // If building the reconciliation panel throws, the error goes to the shared
                // handler and the panel is simply not added, leaving only the main form.
                add(XorStringDecoderA.decode(""), getPainelConfiguracaoConciflex(), true);
            } catch (UnicoMensagemUsuarioException e) {
                UnicoTratamentoExcecao.tratarErro(e);
            }
        }
    }

    /**
     * Declares the checked exception because the two reconciliation combo getters it calls declare
     * it.
     */
    private UnicoForm getPainelConfiguracaoConciflex() throws UnicoMensagemUsuarioException {
        UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboFormaPagamentoConciflex(), 30, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoProdutoNaConciliadora(), 30, false);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getBtnAtualizarProdutoConciliadora(), 19, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoBandeiraNaConciliadora(), 30, false);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getBtnAtualizarBandeirasConciliadora(), 20, false, true);
        return form;
    }

    public UnicoTextField getTxtNome() {
        if (this.txtNome == null) {
            this.txtNome = new UnicoTextField(XorStringDecoderA.decode(""));
            // Name is required and is also run through validaCampo on this view, since the view
            // registers itself as the field's validator.
            this.txtNome.setObrigatorio(true);
            this.txtNome.addValidador(this);
            this.txtNome.setComportamentoDigitacao(2);
        }
        return this.txtNome;
    }

    public UnicoTextField getTxtCodigo() {
        if (this.txtCodigo == null) {
            this.txtCodigo = new UnicoTextField(XorStringDecoderA.decode(""));
            // The code field is required and is registered with the panel both as its sequencer
            // component and as its default component.
            this.txtCodigo.setObrigatorio(true);
            setComponenteSequenciador(this.txtCodigo);
            setComponentDefault(this.txtCodigo);
        }
        return this.txtCodigo;
    }

    public UnicoTextField getTxtCodigoBandeira() {
        if (this.txtCodigoBandeira == null) {
            this.txtCodigoBandeira = new UnicoTextField(XorStringDecoderA.decode(""));
            // Brand code is not marked required, but any non-empty value still goes through
            // validaCampo.
            this.txtCodigoBandeira.addValidador(this);
        }
        return this.txtCodigoBandeira;
    }

    private UnicoPromptTextFieldEntidade getTextEntidade() {
        if (this.textEntidade == null) {
            // The prompt field only looks up entities of the acquirer type.
            this.textEntidade = new UnicoPromptTextFieldEntidade(TipoEntidade.ADQUIRENTE);
        }

        return this.textEntidade;
    }

    public UnicoEnumComboBox<TipoBandeiraNFE> getComboTipoBandeira() {
        if (this.comboTipoBandeira == null) {
            this.comboTipoBandeira = new UnicoEnumComboBox<>(TipoBandeiraNFE.class, XorStringDecoderA.decode(""));
            // Whether a brand type is required depends on the isUniNfcePlus licence for the branch
            // CNPJ, checked once when the combo is first created; later calls reuse that setting.
            this.comboTipoBandeira.setObrigatorio(LicencaManager.getInstance().isUniNfcePlus(Contexto.getInstance().getFilial().getCnpj()));
        }
        return this.comboTipoBandeira;
    }


    public UnicoEnumComboBox<FormaPagamentoConciflex> getComboFormaPagamentoConciflex() {
        if (this.comboFormaPagamentoConciflex == null) {
            this.comboFormaPagamentoConciflex = new UnicoEnumComboBox<>(FormaPagamentoConciflex.class, XorStringDecoderA.decode(""));
        }

        return this.comboFormaPagamentoConciflex;
    }


    public UnicoAutoCompletionComboBox getComboTipoBandeiraNaConciliadora() throws UnicoMensagemUsuarioException {
        if (this.comboTipoBandeiraNaConciliadora == null) {
            this.comboTipoBandeiraNaConciliadora = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
            // The listener returns whatever the field holds at the moment it is called, not the
            // value at creation time, so it sees the latest list stored by
            // carregaComboConciliacao.
            this.comboTipoBandeiraNaConciliadora.setCarregarComboboxListener(()-> this.comboBandeirasConciliacao);
        }
        return this.comboTipoBandeiraNaConciliadora;
    }


    public UnicoAutoCompletionComboBox getComboTipoProdutoNaConciliadora() throws UnicoMensagemUsuarioException {
        if (this.comboTipoProdutoNaConciliadora == null) {
            this.comboTipoProdutoNaConciliadora = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
            // Same lazy link as the brand combo: the product list is read from the field each time
            // the combo loads.
            this.comboTipoProdutoNaConciliadora.setCarregarComboboxListener(()-> this.comboProdutosConciliacao);
        }
        return this.comboTipoProdutoNaConciliadora;
    }


    private UnicoCheckBox getChkInativo() {
        if (this.chkInativo == null) {
            this.chkInativo = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
        }
        return chkInativo;
    }

    public UnicoButton getBtnAtualizarBandeirasConciliadora() {
        if (this.btnAtualizarBandeiraConciliadora == null) {
          this.btnAtualizarBandeiraConciliadora = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.CONFIG);
          this.btnAtualizarBandeiraConciliadora.addActionListener(evento -> {
                try {
                    // Asks the reconciliation service to update its brands over the current
                    // session before the list is fetched again.
                    new IntegracaoConciliacaoRecebimento(Contexto.getInstance().getSessao()).atualizarBandeiras(Contexto.getInstance().getSessao(), null, true);
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
                // the combo is reloaded even when the update failed
                try {
                    carregaComboConciliacao();
                    // The load listener is registered again after the refetch, still pointing at
                    // the brand controller field.
                    getComboTipoBandeiraNaConciliadora().setCarregarComboboxListener(()-> this.comboBandeirasConciliacao);
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
              // Repacking runs whether or not the update or the reload succeeded, so the form
              // layout is refreshed after every click.
              this.repackAllForms();
          });
        }
        return this.btnAtualizarBandeiraConciliadora;
    }

    public UnicoButton getBtnAtualizarProdutoConciliadora() {
        if (this.btnAtualizarProdutoConciliadora == null) {
            this.btnAtualizarProdutoConciliadora = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.CONFIG);
            this.btnAtualizarProdutoConciliadora.addActionListener(evento -> {
                try {
                    new IntegracaoConciliacaoRecebimento(Contexto.getInstance().getSessao()).atualizarProdutosConciliadora(Contexto.getInstance().getSessao(), null, true);
                    // Unlike the brand button, here a failed update throws out of the try before
                    // the reload, so the product list is fetched again only after a successful
                    // update.
                    carregaComboConciliacao();
                    getComboTipoProdutoNaConciliadora().setCarregarComboboxListener(()-> this.comboProdutosConciliacao);
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
                this.repackAllForms();
            });
        }
        return this.btnAtualizarProdutoConciliadora;
    }


    @Override
    public void validaCampo(UnicoFormComponent componente,
                            String valor) throws UnicoMensagemUsuarioException {
        // Null or empty input is accepted without any lookup, so emptiness is left to the required
        // flag.
        if (Util.stringNullOrEmpty(valor)) return;
        // Both checks run on the same typed value whichever field triggered the call: it is looked
        // up once as a name and once as a brand code. Each message is given as a supplier that
        // puts a prefix before the value, so the text is only built if the supplier is called.
        throwExceptionSeCadastrado(BandeiraCartaoRN.getInstance().getByNome(valor), XorStringDecoderA.decode(""),
                                   () -> new StringBuilder().insert(0, XorStringDecoderA.decode("")).append(valor).toString());
        throwExceptionSeCadastrado(BandeiraCartaoRN.getInstance().getPorCodigoBandeira(valor), XorStringDecoderA.decode(""),
                                   () -> new StringBuilder().insert(0, XorStringDecoderA.decode("")).append(valor).toString());
    }
}
