/*
 * Edits the billing settings of a ContaCorrente in four stacked sections: remittance and return
 * file options, boleto printing options, a carteira/especie table and a collection-action table. A
 * caller starts the flow with populaCombosPeloBanco. It loads the bank and fills comboCarteira
 * from UBoleto, and through atualizaComboPelaCarteira it builds a UBoleto that fills the especie
 * and action combos. Changing the remittance layout re-reads the especies. Table edits are
 * mirrored in four pending lists that callers read through public getters. Components are built
 * lazily and cached by their getters, and banco and uBoleto are shared state that the refresh
 * methods depend on.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.uboleto.UBoleto;
import br.telnerio.commons.core.uboleto.boleto.CarteiraDisponivel;
import br.telnerio.commons.core.uboleto.enums.AcaoRetornoCobrancaEscritural;
import br.telnerio.commons.core.uboleto.enums.BancoDisponivel;
import br.telnerio.commons.core.uboleto.enums.CodigoMovimentoRemessa;
import br.telnerio.commons.core.uboleto.enums.EspecieDocumento;
import br.telnerio.commons.core.uboleto.enums.LayoutArquivo;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Banco;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteAcaoCobranca;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteCarteira;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.CodificacaoArquivoRemessa;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.LocalImpressaoImagemUBoleto;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.LocalImpressaoInstrucaoUBoleto;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.TipoEmissaoDistribuicaoBoleto;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.TipoIdentificacaoBeneficiarioClienteUBoleto;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.TipoValidacaoArquivoRetorno;
import br.telnerio.commons.modulo.financeiro.regranegocio.BancoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import unnamed.XorStringDecoderA;

/**
 * Typed on ContaCorrente, the entity being edited. getTransacao is inherited from UnicoFormPanel
 * and supplies the mode that populaCombosPeloBanco checks before it overwrites the emission
 * defaults.
 */
public class ContaCorrenteCobrancaView extends UnicoFormPanel<ContaCorrente> {

    /**
     * Action rows added in this session and not yet saved. A row leaves this list again if it is
     * deleted before saving, so every entry here has a null or zero id.
     */
    private List<ContaCorrenteAcaoCobranca> listaAcoesIncluidas;
    /**
     * Every action row the user deleted, whether saved or not. Rows here are also removed from the
     * table model, unlike inactivated carteiras.
     */
    private List<ContaCorrenteAcaoCobranca> listaAcoesExcluidas;

    /**
     * Carteira rows created by addItemTableCarteira in this session. The same objects sit in the
     * table's data source, which lets btnInativarCarteira drop them by identity with
     * remove(carteira).
     */
    private List<ContaCorrenteCarteira> listaCarteirasIncluidas;
    /**
     * Carteira rows the user inactivated. They remain visible in the table with their inativo flag
     * set, and they still count as rows for the duplicate check only while active.
     */
    private List<ContaCorrenteCarteira> listaCarteirasInativadas;
    
    private UnicoTextField editNumeroVersaoLayoutArquivo;
    private UnicoTextField editNumeroVersaoLayoutLote;
    private UnicoNumberField txtSequenciaRemessa;
    /**
     * Holds plain carteira names as Strings, filled from UBoleto.getCarteiras. Its item listener
     * rebuilds uBoleto whenever the selection changes to a non-null item.
     */
    private UnicoAutoCompletionComboBox comboCarteira;
    private UnicoTextField editDescricaoCarteiraBoleto;
    /**
     * Holds EspecieDocumento values taken from the current uBoleto. It is cleared and refilled
     * both by configurarComponentes and by atualizaComboPelaCarteira.
     */
    private UnicoAutoCompletionComboBox comboEspecie;
    private UnicoTextField editCodigoAcaoCobranca;
    private UnicoTextField editCodigoInstrucaoCodificada;
    /**
     * Holds CodigoMovimentoRemessa values from uBoleto.getAcoesCobrancaDisponiveis. It is refilled
     * only when a carteira is applied, not when the layout changes.
     */
    private UnicoAutoCompletionComboBox comboAcaoCobranca;
    /**
     * Offers every AcaoRetornoCobrancaEscritural except LIQUIDAR, plus an empty first entry; see
     * getComboAcaoProcessamentoRetorno.
     */
    private UnicoEnumComboBox<AcaoRetornoCobrancaEscritural> comboAcaoProcessamentoRetorno;
    private UnicoEnumComboBox<CodificacaoArquivoRemessa> comboCodificacaoArquivoRemessa;

    private UnicoTextField txtCodigoCedente;
    private UnicoTextField txtCodigoCedenteDV;
    private UnicoTextField txtCodigoOperacao;
    private UnicoNumberField nossoNumeroSeq;
    private UnicoCheckBox checkAceite;

    private UnicoButton btnInativarCarteira;
    private UnicoButton btnExcluirAcaoCobranca;
    private UnicoButton btnOk;
    private UnicoButton btnOkAcaoCobranca;

    /**
     * The three TipoEmissaoDistribuicaoBoleto combos start at CLIENTE. In transaction mode 0,
     * populaCombosPeloBanco rewrites emission and nosso-numero generation but leaves distribution
     * alone.
     */
    private UnicoEnumComboBox<TipoEmissaoDistribuicaoBoleto> comboEmissaoBoleto;
    private UnicoEnumComboBox<TipoEmissaoDistribuicaoBoleto> comboDistribuicaoBoleto;
    private UnicoEnumComboBox<TipoEmissaoDistribuicaoBoleto> comboGeracaoNossoNumero;
    private UnicoEnumComboBox<LayoutArquivo> comboLayoutRemessa;
    private UnicoEnumComboBox<LayoutArquivo> comboLayoutRetorno;
    private UnicoEnumComboBox<TipoIdentificacaoBeneficiarioClienteUBoleto> comboTipoIdentificacaoBeneficiario;
    private UnicoEnumComboBox<TipoIdentificacaoBeneficiarioClienteUBoleto> comboTipoIdentificacaoCliente;

    private UnicoTextField editCaminhoArquivoBoleto;
    private UnicoButton botaoEscolherArquivoBoleto;
    private UnicoCheckBox checkRedimensionarImagemBoleto;


    private UnicoForm formMensagemInstrucao;
    private UnicoTextField txtInstrucao1;
    private UnicoTextField txtInstrucao2;
    private UnicoTextField txtInstrucao3;
    private UnicoTextField txtInstrucao4;
    private UnicoTextField txtLocalPagamentoBoleto;
    private UnicoTextField txtLocalPagamentoBoleto2;
    private UnicoTextField editNumeroBeneficiarioBoleto;

    private UnicoTable<ContaCorrenteCarteira> tableContaCorrenteCarteira;
    private UnicoTable<ContaCorrenteAcaoCobranca> tableContaCorrenteAcaoCobranca;

    private UnicoNumberField editValorAcrescimo;
    private UnicoNumberField editDiasLimitePagamento;

    private UnicoFormPanel<?> panelBoleto;
    private UnicoForm formRemessaRetorno;
    private UnicoForm formBoleto;
    private UnicoForm formCarteira;
    private UnicoForm formAcaoCobranca;

    private UnicoEnumComboBox<LocalImpressaoInstrucaoUBoleto> comboLocalImpressaoInstrucao;

    /**
     * Built anew by atualizaComboPelaCarteira from the bank code and carteira name. It stays null
     * until both are known, and while it is null configurarComponentes leaves the especie combo
     * empty.
     */
    private UBoleto uBoleto;
    /**
     * Set by populaCombosPeloBanco, and null when the id matches no bank.
     * atualizaComboPelaCarteira returns early without it, so the carteira listener is inert until
     * a bank is loaded.
     */
    private Banco banco;
    /**
     * The BancoDisponivel whose number equals the loaded bank's code. It is null when the bank is
     * not one UBoleto supports, and in that case the carteira combo is not refilled.
     */
    private BancoDisponivel bancoDisponivelSelecionado;
    private UnicoEnumComboBox<TipoValidacaoArquivoRetorno> comboTipoValidacaoArquivoRetorno;
    private UnicoEnumComboBox<LocalImpressaoImagemUBoleto> comboLocalImpressaoImagem;

    /**
     * All layout work happens at construction. Nothing is bank-specific until
     * populaCombosPeloBanco is called.
     */
    public ContaCorrenteCobrancaView() {
        initComponents();
    }

    /**
     * Adds the four sections in order: remittance/return form, boleto panel, carteira panel and
     * action panel. The last two each nest an entry form above a table with its button.
     */
    private void initComponents() {

        this.add(XorStringDecoderA.decryptWithFixedKey(""),
                getFormRemessaRetorno(), true);

        this.add(XorStringDecoderA.decryptWithFixedKey(""),
                getPanelBoleto(), true);

        // Local panel, not cached. It combines the carteira entry form with the table that carries
        // the inactivate button.
        UnicoFormPanel<?> panelCarteira = new UnicoFormPanel<>();
        panelCarteira.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
        panelCarteira.add(XorStringDecoderA.decryptWithFixedKey(""), getFormCarteira(), true);
        panelCarteira.add(XorStringDecoderA.decryptWithFixedKey(""), getTableBotoesCarteira(), true);
        this.add(XorStringDecoderA.decryptWithFixedKey(""), panelCarteira, true);

        // Same structure as the carteira panel, built for the collection-action form and its table
        // with the delete button.
        UnicoFormPanel<?> panelAcaoCobranca = new UnicoFormPanel<>();
        panelAcaoCobranca.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
        panelAcaoCobranca.add(XorStringDecoderA.decryptWithFixedKey(""), getFormAcaoCobranca(), true);
        panelAcaoCobranca.add(XorStringDecoderA.decryptWithFixedKey(""), getTableBotoesAcaoCobranca(), true);
        this.add(XorStringDecoderA.decryptWithFixedKey(""), panelAcaoCobranca, true);
    }


    /**
     * Built once and cached. The addFormComponente calls run in the order the fields are wanted,
     * so reordering them rearranges the form. Among the fields, comboLayoutRemessa drives the
     * especie refresh and txtCodigoOperacao is read-only.
     */
    private UnicoForm getFormRemessaRetorno() {
        if (formRemessaRetorno == null) {
            formRemessaRetorno = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
            formRemessaRetorno.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""),
                    getComboLayoutRemessa(), 37, false, true, false);
            formRemessaRetorno.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""),
                    getComboLayoutRetorno(), 37, false, true, true);
            formRemessaRetorno.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""),
                    getTxtCodigoCedente(), 20, false, true, false);
            // The check-digit field goes right after the cedente code and is given an empty second
            // argument, unlike its neighbours.
            formRemessaRetorno.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
                    getTxtCodigoCedenteDV(), 5, false, true, false);
            formRemessaRetorno.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""),
                    getTxtCodigoOperacao(), 20, false, true, false);
            formRemessaRetorno.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""),
                    getTxtSequenciaRemessa(), 20, false, true, true);
            formRemessaRetorno.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""),
                    getEditNumeroVersaoLayoutArquivo(), 5, false, true, false);
            formRemessaRetorno.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""),
                    getEditNumeroVersaoLayoutLote(), 5, false, true, false);
            formRemessaRetorno.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""),
                    getComboCodificacaoArquivoRemessa(), 20, false, true, true);
        }
        return formRemessaRetorno;
    }

    /**
     * Groups the boleto options form with the four-line instruction form under one titled panel,
     * and caches it on first call.
     */
    private UnicoFormPanel<?> getPanelBoleto() {
        if (panelBoleto == null) {
            panelBoleto = new UnicoFormPanel<>();
            panelBoleto.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
            panelBoleto.add(XorStringDecoderA.decryptWithFixedKey(""), getFormBoleto(), true);
            // The instruction form is added with the shorter add overload, without the boolean the
            // other sections pass.
            panelBoleto.add(XorStringDecoderA.decryptWithFixedKey(""), getFormMensagemInstrucao());

        }
        return panelBoleto;
    }

    /**
     * Cached on first call. Fields are added in the order they appear, from beneficiary
     * identification through nosso-numero, emission, payment place, instructions, surcharge,
     * return validation and boleto image options.
     */
    private UnicoForm getFormBoleto() {
        if (formBoleto == null) {
            formBoleto = new UnicoForm();

            formBoleto.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""),
                    getEditNumeroBeneficiarioBoleto(), 30, false,
                    true, true);
            
            formBoleto.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""), getComboTipoIdentificacaoBeneficiario(), 30, false, true, false);

            formBoleto.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""), getComboTipoIdentificacaoCliente(), 30, false, true, true);            

    
            formBoleto.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""), getNossoNumeroSeq(), 20, false, true, false);

            formBoleto.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""), getCheckAceite(), 3, false, true, true);

            formBoleto.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""), getComboGeracaoNossoNumero(), 20, false,
                    true, true);
                    
            formBoleto.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""), getComboEmissaoBoleto(), 20, false, true, false);
            
            formBoleto.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""), getComboDistribuicaoBoleto(), 20, false,
                    true, true);
            

            formBoleto.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""), getTxtLocalPagamentoBoleto(), 60, false, true, true);


            formBoleto.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""), getTxtLocalPagamentoBoleto2(), 60, false, false, true);


            formBoleto.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""), getComboLocalImpressaoInstrucao(), 30, false,
                    true, true);

            // The surcharge and day-limit fields use the shorter addFormComponente overload that
            // takes a single boolean after the number.
            formBoleto.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""), getEditValorAcrescimo(), 20, true);

            formBoleto.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""), getEditDiasLimitePagamento(), 20, true);

            formBoleto.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""), getComboTipoValidacaoArquivoRetorno(), 30, false,
                    true, true);

            // The path field is added before the chooser button, whose listener writes the chosen
            // absolute path back into it.
            formBoleto.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""), getEditCaminhoArquivoBoleto(), 60, false);
            formBoleto.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                    getBotaoEscolherArquivoBoleto(), 20, true);


            formBoleto.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""), getComboLocalImpressaoImagem(), 30, false, true, true);

            formBoleto.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckRedimensionarImagemBoleto(), 60, true);
        }
        return formBoleto;
    }

    /**
     * Entry form for a carteira row: carteira name, boleto description, especie, and the OK button
     * that runs addItemTableCarteira.
     */
    private UnicoForm getFormCarteira() {
        if (formCarteira == null) {
            formCarteira = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
            formCarteira.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""),
                    getComboCarteira(), 40, false, false);
            formCarteira.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""),
                    getEditDescricaoCarteiraBoleto(), 15, false, false);
            formCarteira.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""),
                    getComboEspecie(), 20, false, false);
            formCarteira.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getBtnOk(), 5, false, true);
        }
        return formCarteira;
    }


    /**
     * Entry form for an action row: code, action, coded instruction, return-processing action, and
     * the OK button that runs addItemTableAcaoCobranca.
     */
    private UnicoForm getFormAcaoCobranca() {
        if (formAcaoCobranca == null) {
            formAcaoCobranca = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
            formAcaoCobranca.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
                    getEditCodigoAcaoCobranca(), 10, false, false);
            formAcaoCobranca.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""),
                    getComboAcaoCobranca(), 50, false, false);
            formAcaoCobranca.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""),
                    getEditCodigoInstrucaoCodificada(), 10, false, false);
            formAcaoCobranca.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""),
                    getComboAcaoProcessamentoRetorno(), 30, false, false);
            formAcaoCobranca.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getBtnOkAcaoCobranca(), 5, false, true);
        }
        return formAcaoCobranca;
    }

    /**
     * Not cached, so each call creates a new wrapper panel. It is only called once from
     * initComponents, and the wrapped table and button are the cached instances.
     */
    private UnicoTableBotoesPanel getTableBotoesCarteira() {
        UnicoTableBotoesPanel uPanel = new UnicoTableBotoesPanel();
        uPanel.setTable( getTableContaCorrenteCarteira() );
        uPanel.addBotao( getBtnInativarCarteira() );
        return uPanel;
    }

    /**
     * Same pattern as getTableBotoesCarteira: a fresh panel around the cached action table and its
     * delete button.
     */
    private UnicoTableBotoesPanel getTableBotoesAcaoCobranca() {
        UnicoTableBotoesPanel uPanel = new UnicoTableBotoesPanel();
        uPanel.setTable( getTableContaCorrenteAcaoCobranca() );
        uPanel.addBotao( getBtnExcluirAcaoCobranca() );
        return uPanel;
    }

    public UnicoCheckBox getCheckAceite() {
        if (checkAceite == null) {
            checkAceite = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return checkAceite;
    }

    public UnicoNumberField getNossoNumeroSeq() {
        if (nossoNumeroSeq == null) {
            nossoNumeroSeq = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return nossoNumeroSeq;
    }

    public UnicoTextField getTxtCodigoCedente() {
        if (txtCodigoCedente == null) {
            txtCodigoCedente = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtCodigoCedente;
    }

    public UnicoTextField getTxtCodigoOperacao() {
        if (txtCodigoOperacao == null) {
            txtCodigoOperacao = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
            // Disabled at creation, so the user cannot type in it. Any value it shows must be set
            // through code.
            txtCodigoOperacao.setEnabled(false);
        }
        return txtCodigoOperacao;
    }

    public UnicoTextField getTxtCodigoCedenteDV() {
        if (txtCodigoCedenteDV == null) {
            txtCodigoCedenteDV = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtCodigoCedenteDV;
    }

    /**
     * Created on first call together with its listener, so the listener is registered exactly
     * once.
     */
    public UnicoAutoCompletionComboBox getComboCarteira() {
        if (comboCarteira == null) {
            comboCarteira = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
            comboCarteira.addItemListener(evento -> {
                // removeAllItems and refills fire item events with no selection. The null check
                // skips those, while a refill that auto-selects an item does trigger a rebuild.
                if( comboCarteira.getSelectedItem() != null ) {
                    try {
                        atualizaComboPelaCarteira();

                    } catch (UnicoMensagemUsuarioException e) {
                        // A rebuild failure is reported to the user and not rethrown, so the combo
                        // change itself still takes effect.
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return comboCarteira;
    }

    public UnicoTextField getEditDescricaoCarteiraBoleto() {
        if (editDescricaoCarteiraBoleto == null) {
            editDescricaoCarteiraBoleto = new UnicoTextField(50, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editDescricaoCarteiraBoleto;
    }

    public UnicoAutoCompletionComboBox getComboEspecie() {
        if (comboEspecie == null) {
            comboEspecie = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
        }
        return comboEspecie;
    }

    public UnicoTable<ContaCorrenteCarteira> getTableContaCorrenteCarteira() {
        if (tableContaCorrenteCarteira == null) {
            tableContaCorrenteCarteira = new UnicoTable<>(getColunasTableContaCorrenteCarteira());
            // Sets the preferred viewport to 600 by 95 pixels, which keeps the enclosing scroll
            // area short regardless of the row count.
            tableContaCorrenteCarteira.setPreferredScrollableViewportSize(new Dimension(600, 95));
        }
        return tableContaCorrenteCarteira;
    }

    public UnicoTable<ContaCorrenteAcaoCobranca> getTableContaCorrenteAcaoCobranca() {
        if (tableContaCorrenteAcaoCobranca == null) {
            tableContaCorrenteAcaoCobranca = new UnicoTable<>(getColunasTableContaCorrenteAcaoCobranca());
            tableContaCorrenteAcaoCobranca.setPreferredScrollableViewportSize(new Dimension(600, 95));
        }
        return tableContaCorrenteAcaoCobranca;
    }

    /**
     * Four columns for the carteira table. The last one is drawn with BooleanCheckBoxCellRenderer,
     * so its property must yield a Boolean.
     */
    private List<UnicoTableModelTwoColuna> getColunasTableContaCorrenteCarteira() {
        List<UnicoTableModelTwoColuna> listaColunas = new ArrayList<UnicoTableModelTwoColuna>();
        listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
        listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
        listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
        listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 30, new BooleanCheckBoxCellRenderer()));
        return listaColunas;
    }

    private List<UnicoTableModelTwoColuna> getColunasTableContaCorrenteAcaoCobranca() {
        List<UnicoTableModelTwoColuna> listaColunas = new ArrayList<UnicoTableModelTwoColuna>();
        // Four columns for the action table. The first one is built with an empty second argument.
        listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), ""));
        listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
        listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
        listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
        return listaColunas;
    }

    /**
     * Inactivates rather than deletes. The row stays in the table with inativo set to true and is
     * always recorded in listaCarteirasInativadas. An unsaved row is also removed from
     * listaCarteirasIncluidas. Example: a row just added with OK has a null id, so it leaves the
     * included list, enters the inactivated list, and still shows as inactive.
     */
    private UnicoButton getBtnInativarCarteira() {
        if(btnInativarCarteira == null) {
            btnInativarCarteira = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
            btnInativarCarteira.setText(XorStringDecoderA.decryptWithFixedKey(""));

            btnInativarCarteira.addActionListener(evento ->{
                int linha;
                // getSelectedRow returns -1 with no selection, and then the click does nothing.
                if( (linha = getTableContaCorrenteCarteira().getSelectedRow()) > -1) {
                    ContaCorrenteCarteira carteira;
                    if( (carteira = (ContaCorrenteCarteira) getTableContaCorrenteCarteira().getModelo().getFonteDados().get(linha)) != null ){
                        // A null or zero id means the row was never saved, so it is dropped from
                        // the pending inserts instead of being inserted and then inactivated.
                        if( Util.longNullOuZero( carteira.getId() ) ) {
                            getListaCarteirasIncluidas().remove( carteira );
                        }
                        carteira.setInativo( true );
                    }
                    getListaCarteirasInativadas().add( carteira );
                    // Redraws the table so the changed inativo value is shown.
                    getTableContaCorrenteCarteira().fireTableDataChanged();
                }
            });
        }
        return btnInativarCarteira;
    }

    /**
     * Deletes the selected action row from the table model. Unsaved rows (null or zero id) are
     * also dropped from listaAcoesIncluidas, and every deleted row is appended to
     * listaAcoesExcluidas.
     */
    private UnicoButton getBtnExcluirAcaoCobranca() {
        if(btnExcluirAcaoCobranca == null) {
            btnExcluirAcaoCobranca = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
            btnExcluirAcaoCobranca.setText(XorStringDecoderA.decryptWithFixedKey(""));

            btnExcluirAcaoCobranca.addActionListener(evento ->{
                int linha;
                if( (linha = getTableContaCorrenteAcaoCobranca().getSelectedRow()) > -1) {

                    ContaCorrenteAcaoCobranca acao;
                    if ((acao = (ContaCorrenteAcaoCobranca) getTableContaCorrenteAcaoCobranca().getModelo().getFonteDados().get(linha)) != null) {
                        if( Util.longNullOuZero( acao.getId()) ) {
                            getListaAcoesIncluidas().remove(acao);
                        }
                    }
                    getListaAcoesExcluidas().add(acao);
                    // The row index is used directly on the model, removing the same element read
                    // from getFonteDados just above.
                    getTableContaCorrenteAcaoCobranca().getModelo().remove(linha);
                    getTableContaCorrenteAcaoCobranca().fireTableDataChanged();
                }
            });
        }
        return btnExcluirAcaoCobranca;
    }

    /**
     * Cached on first call. Each click runs addItemTableCarteira, which validates and appends a
     * row.
     */
    public UnicoButton getBtnOk() {
        if (btnOk == null) {
            btnOk = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
            btnOk.addActionListener(evento ->{
                addItemTableCarteira();
            });
        }
        return btnOk;
    }

    /**
     * Defaults to CLIENTE until populaCombosPeloBanco, in mode 0, picks a value from the bank
     * code.
     */
    public UnicoEnumComboBox<TipoEmissaoDistribuicaoBoleto> getComboEmissaoBoleto() {
        if (comboEmissaoBoleto == null) {
            comboEmissaoBoleto = new UnicoEnumComboBox<>(TipoEmissaoDistribuicaoBoleto.class, XorStringDecoderA.decryptWithFixedKey(""));
            comboEmissaoBoleto.setValorDefault(TipoEmissaoDistribuicaoBoleto.CLIENTE);
        }
        return comboEmissaoBoleto;
    }

    public UnicoEnumComboBox<TipoEmissaoDistribuicaoBoleto> getComboGeracaoNossoNumero() {
        if (comboGeracaoNossoNumero == null) {
            comboGeracaoNossoNumero = new UnicoEnumComboBox<>(TipoEmissaoDistribuicaoBoleto.class, XorStringDecoderA.decryptWithFixedKey(""));
            comboGeracaoNossoNumero.setValorDefault(TipoEmissaoDistribuicaoBoleto.CLIENTE);
        }
        return comboGeracaoNossoNumero;
    }

    public UnicoEnumComboBox<TipoEmissaoDistribuicaoBoleto> getComboDistribuicaoBoleto() {
        if (comboDistribuicaoBoleto == null) {
            comboDistribuicaoBoleto = new UnicoEnumComboBox<>(TipoEmissaoDistribuicaoBoleto.class, XorStringDecoderA.decryptWithFixedKey(""));
            comboDistribuicaoBoleto.setValorDefault(TipoEmissaoDistribuicaoBoleto.CLIENTE);
        }
        return comboDistribuicaoBoleto;
    }

    /**
     * Defaults to CNAB400. Every item event on this combo runs configurarComponentes, so switching
     * layouts re-reads the especies valid for that layout from the current uBoleto.
     */
    public UnicoEnumComboBox<LayoutArquivo> getComboLayoutRemessa() {
        if (comboLayoutRemessa == null) {
            comboLayoutRemessa = new UnicoEnumComboBox<>(LayoutArquivo.class, XorStringDecoderA.decryptWithFixedKey(""));
            comboLayoutRemessa.setValorDefault(LayoutArquivo.CNAB400);
            comboLayoutRemessa.addItemListener(evento -> {
                configurarComponentes();
            });
        }
        return comboLayoutRemessa;
    }

    /**
     * Clears the especie combo first, so it ends empty when no layout is selected, uBoleto is
     * still null, or no species are returned. Otherwise it applies the layout to uBoleto before
     * reading the species, because the list depends on it. The action combo is left untouched.
     */
    public void configurarComponentes(){
        getComboEspecie().removeAllItems();
        LayoutArquivo layout;
        if( (layout = (LayoutArquivo) getComboLayoutRemessa().getSelectedItem()) != null ) {
            if( uBoleto != null ) {
                uBoleto.populaDiferencasEntreArquivoRemessaEBoleto(layout);
                EspecieDocumento[] especies;
                if( (especies = uBoleto.getEspeciesDocumentoDisponiveis()) != null ){
                    for( EspecieDocumento especie : especies ){
                        getComboEspecie().addItem( especie );
                    }
                }
            }
        }
    }

    /**
     * Defaults to CNAB400. Unlike the remittance combo it has no listener, so changing it does not
     * refresh anything.
     */
    public UnicoEnumComboBox<LayoutArquivo> getComboLayoutRetorno() {
        if (comboLayoutRetorno == null) {
            comboLayoutRetorno = new UnicoEnumComboBox<>(LayoutArquivo.class, XorStringDecoderA.decryptWithFixedKey(""));
            comboLayoutRetorno.setValorDefault(LayoutArquivo.CNAB400);
        }
        return comboLayoutRetorno;
    }

    public UnicoNumberField getTxtSequenciaRemessa() {
        if (txtSequenciaRemessa == null) {
            txtSequenciaRemessa = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtSequenciaRemessa;
    }

    /**
     * Loads the bank, maps its code to a BancoDisponivel, refills the carteira and dependent
     * combos, and in mode 0 sets emission defaults. When the id matches no bank, banco becomes
     * null and the method returns before touching any combo, leaving their old contents.
     */
    public void populaCombosPeloBanco(Long idBanco ) throws UnicoMensagemUsuarioException {
        banco = BancoRN.getInstance().buscarPorId( idBanco );

        if( banco == null ){
            return;
        }

        // The result may be null, and atualizaItensComboPeloBanco then returns without changing
        // the combos.
        bancoDisponivelSelecionado = getbancoDisponivelPorCodigo( banco.getCodigo() );

        atualizaItensComboPeloBanco( bancoDisponivelSelecionado );

        // Defaults are written only when the transaction mode is 0. In other modes the emission
        // and nosso-numero values already on screen are kept.
        if( getTransacao().getModo() == 0 ) {
            // A single bank code, compared as a String, switches both emission and nosso-numero
            // generation to BANCO. Any other code sets both to CLIENTE.
            if (banco != null && banco.getCodigo().compareTo( XorStringDecoderA.decryptWithFixedKey("")) == 0) {
                getComboEmissaoBoleto().setValor(TipoEmissaoDistribuicaoBoleto.BANCO);
                getComboGeracaoNossoNumero().setValor(TipoEmissaoDistribuicaoBoleto.BANCO);
            } else {
                getComboEmissaoBoleto().setValor(TipoEmissaoDistribuicaoBoleto.CLIENTE);
                getComboGeracaoNossoNumero().setValor(TipoEmissaoDistribuicaoBoleto.CLIENTE);
            }
        }
    }

    /**
     * Linear search over BancoDisponivel.getBancos comparing the bank number with equals. It
     * returns the first match, or null when none matches or when codigoBanco is null.
     */
    public BancoDisponivel getbancoDisponivelPorCodigo(String codigoBanco) {

        for (BancoDisponivel bancoDisponivel : BancoDisponivel.getBancos()) {
            if (bancoDisponivel.getNumeroDoBanco().equals(codigoBanco)) {
                return bancoDisponivel;
            }
        }
        return null;
    }

    /**
     * Replaces the carteira combo's items with the names of the carteiras UBoleto offers for this
     * bank, then applies the selected one. It does nothing when the bank is unsupported.
     */
    private void atualizaItensComboPeloBanco(BancoDisponivel bancoDisponivel ) throws UnicoMensagemUsuarioException {


        if( bancoDisponivel == null ){
            return;
        }

        getComboCarteira().removeAllItems();

        // Names are added as Strings, so the selected item's toString later yields the carteira
        // name that UBoleto and ContaCorrenteCarteira expect.
        for( CarteiraDisponivel carteiraDisponivel: UBoleto.getCarteiras(bancoDisponivel)){
            getComboCarteira().addItem(carteiraDisponivel.getNomeDaCarteira());
        }
        // Called directly because the listener may not fire for the item that ends up selected.
        // This guarantees uBoleto and the especie and action combos match the new carteira list.
        atualizaComboPelaCarteira();
    }

    /**
     * Rebuilds uBoleto for the selected carteira and repopulates the especie and action combos
     * from it. It returns quietly when no carteira name is selected or no bank is loaded, leaving
     * the previous uBoleto in place. Any earlier especie or action selection is lost.
     */
    private void atualizaComboPelaCarteira() throws UnicoMensagemUsuarioException {

        String nomeCarteira = getComboCarteira().getSelectedItem() != null ? getComboCarteira().getSelectedItem().toString() : null;

        if( Util.stringNullOrEmpty(nomeCarteira) ){
            return;
        }

        if( banco == null ){
            return;
        }

        // A new instance on every call, so settings applied to the previous UBoleto, such as a
        // layout, do not carry over.
        uBoleto = new UBoleto(banco.getCodigo(), nomeCarteira );

        // The currently selected remittance layout is applied before the species are read, the
        // same order configurarComponentes uses.
        uBoleto.populaDiferencasEntreArquivoRemessaEBoleto( (LayoutArquivo)getComboLayoutRemessa().getSelectedItem() );

        if( uBoleto != null ){

            // Cleared first so that species offered by a previously selected carteira do not
            // remain.
            getComboEspecie().removeAllItems();

            for (EspecieDocumento especieDocumento : uBoleto.getEspeciesDocumentoDisponiveis()) {
                getComboEspecie().addItem(especieDocumento);
            }

            // Collection actions are refreshed only here, because they depend on the carteira and
            // not on the layout.
            getComboAcaoCobranca().removeAllItems();

            for( CodigoMovimentoRemessa acaoCobrancaDisponivel : uBoleto.getAcoesCobrancaDisponiveis() ){
                getComboAcaoCobranca().addItem( acaoCobrancaDisponivel );
            }

        }

    }

    /**
     * Appends a carteira/especie row after checking that both combos have a selection and that no
     * active row already has the same pair. Inactive rows do not block, so a pair can be added
     * again after it was inactivated.
     */
    private void addItemTableCarteira() {

        if( getComboCarteira().getSelectedItem() == null ){
            MensagemSistema.showMensagemAtencao(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey("")
            );
            return;
        }

        if( getComboEspecie().getSelectedItem() == null ){
            MensagemSistema.showMensagemAtencao(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey("")
            );
            return;
        }

        // Both values are stored as text, the carteira name and the especie's toString, which are
        // the forms compared in the duplicate check below.
        String carteira = getComboCarteira().getSelectedItem().toString();
        String especie = getComboEspecie().getSelectedItem().toString();

        // Scans the table's data source, which holds saved, new and inactive rows alike. Inactive
        // rows are filtered by isInativo inside the condition.
        for (ContaCorrenteCarteira c : getTableContaCorrenteCarteira().getFonteDados()) {
            ContaCorrenteCarteira carteiraLista = (ContaCorrenteCarteira) c;
            // Example: an active row with the same carteira and especie blocks the add with a
            // warning naming both. The same pair on a row marked inactive lets the loop continue.
            if( carteiraLista.getCarteira().equals(carteira) && carteiraLista.getEspecie().equals(especie) && !carteiraLista.isInativo() ){
                MensagemSistema.showMensagemAtencao(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey("")
                    .concat(carteira)
                    .concat(XorStringDecoderA.decryptWithFixedKey(""))
                    .concat(especie)
                    .concat(XorStringDecoderA.decryptWithFixedKey(""))
                );
                return;
            }
        }
        // The new row has no id, which is how btnInativarCarteira later recognizes it as unsaved.
        ContaCorrenteCarteira contaCorrenteCarteira = new ContaCorrenteCarteira(carteira, especie);
        contaCorrenteCarteira.setDescricaoCarteiraBoleto( getEditDescricaoCarteiraBoleto().getValorString() );

        // The same object goes into the pending list and the table source, so inactivating it can
        // remove it from the list by identity.
        getListaCarteirasIncluidas().add( contaCorrenteCarteira );
        getTableContaCorrenteCarteira().getFonteDados().add(contaCorrenteCarteira);

        getTableContaCorrenteCarteira().fireTableDataChanged();
    }

    /**
     * Appends an action row after requiring a code and an action selection and rejecting
     * duplicates. The return-processing action and the coded instruction are optional.
     */
    private void addItemTableAcaoCobranca() {

        if( Util.stringNullOrEmpty( getEditCodigoAcaoCobranca().getValorString() )){
            MensagemSistema.showMensagemAtencao(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey("")
            );
            return;
        }

        if( getComboAcaoCobranca().getSelectedItem() == null ){
            MensagemSistema.showMensagemAtencao(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey("")
            );
            return;
        }

        String codigoAcaoCobranca = getEditCodigoAcaoCobranca().getValorString();
        String descricaoAcaoCobranca = getComboAcaoCobranca().getSelectedItem().toString();
        // Taken as text from the enum combo, so the empty first entry gives whatever text that
        // combo reports for no selection.
        String acaoProcessamentoRetorno = getComboAcaoProcessamentoRetorno().getTextoSelecionado();
        String instrucaoCodificada = getEditCodigoInstrucaoCodificada().getValorString();

        // Example of the duplicate rule: when instrucaoCodificada is null, any row with the same
        // code and description is rejected. Otherwise the instruction must match too, so the same
        // code and action with a different instruction is accepted. Deleted rows are already out
        // of the table and never block.
        for (ContaCorrenteAcaoCobranca c : getTableContaCorrenteAcaoCobranca().getFonteDados()) {
            ContaCorrenteAcaoCobranca a = (ContaCorrenteAcaoCobranca) c;
            if( a.getCodigoAcaoCobranca().equals( codigoAcaoCobranca) && a.getDescricaoAcaoCobranca().equals(descricaoAcaoCobranca) &&
                    (instrucaoCodificada == null || a.getInstrucaoCodificada().equals(instrucaoCodificada))
            ){
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey("")
                    .concat(codigoAcaoCobranca)
                    .concat(XorStringDecoderA.decryptWithFixedKey(""))
                    .concat(descricaoAcaoCobranca)
                    .concat(Util.stringNullOrEmpty(instrucaoCodificada) ? "" :
                            XorStringDecoderA.decryptWithFixedKey("").concat( instrucaoCodificada ))
                            .concat(XorStringDecoderA.decryptWithFixedKey(""))
                    );
                return;
            }
        }

        ContaCorrenteAcaoCobranca acaoCobranca = new ContaCorrenteAcaoCobranca();
        acaoCobranca.setCodigoAcaoCobranca( codigoAcaoCobranca );
        acaoCobranca.setDescricaoAcaoCobranca( descricaoAcaoCobranca );
        acaoCobranca.setAcaoProcessamentoRetorno( acaoProcessamentoRetorno );
        acaoCobranca.setInstrucaoCodificada( instrucaoCodificada );

        // Same object in the pending list and the table source, so the delete button can later
        // remove it from the list by identity.
        getListaAcoesIncluidas().add( acaoCobranca );
        getTableContaCorrenteAcaoCobranca().getFonteDados().add( acaoCobranca );

        getTableContaCorrenteAcaoCobranca().fireTableDataChanged();
        // Clears the two code fields and moves focus back to the code for the next entry. The
        // combo selections are kept.
        getEditCodigoAcaoCobranca().setValor(null);
        getEditCodigoInstrucaoCodificada().setValor(null);
        getEditCodigoAcaoCobranca().grabFocus();
    }

    public UnicoTextField getTxtLocalPagamentoBoleto() {
        if (txtLocalPagamentoBoleto == null) {
            txtLocalPagamentoBoleto = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtLocalPagamentoBoleto;
    }

    public UnicoTextField getTxtLocalPagamentoBoleto2() {
        if (txtLocalPagamentoBoleto2 == null) {
            txtLocalPagamentoBoleto2 = new UnicoTextField(255, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtLocalPagamentoBoleto2;
    }

    /**
     * Four instruction lines stacked in one form, cached on first call and shown under the boleto
     * options.
     */
    private UnicoForm getFormMensagemInstrucao() {
        if (formMensagemInstrucao == null) {
            formMensagemInstrucao = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
            formMensagemInstrucao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""),
                    getTxtInstrucao1(), 50, false, true, true);
            formMensagemInstrucao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""),
                    getTxtInstrucao2(), 50, false, true, true);
            formMensagemInstrucao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""),
                    getTxtInstrucao3(), 50, false, true, true);
            formMensagemInstrucao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""),
                    getTxtInstrucao4(), 50, false, true, true);
        }
        return formMensagemInstrucao;
    }

    public UnicoTextField getTxtInstrucao1() {
        if (txtInstrucao1 == null) {
            txtInstrucao1 = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtInstrucao1;
    }

    public UnicoTextField getTxtInstrucao2() {
        if (txtInstrucao2 == null) {
            txtInstrucao2 = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtInstrucao2;
    }

    public UnicoTextField getTxtInstrucao3() {
        if (txtInstrucao3 == null) {
            txtInstrucao3 = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtInstrucao3;
    }

    public UnicoTextField getTxtInstrucao4() {
        if (txtInstrucao4 == null) {
            txtInstrucao4 = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtInstrucao4;
    }

    public UnicoTextField getEditCaminhoArquivoBoleto() {
        if (editCaminhoArquivoBoleto == null) {
            editCaminhoArquivoBoleto = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editCaminhoArquivoBoleto;
    }

    /**
     * Cached on first call. setFocusable(false) keeps keyboard focus out of the button so tab
     * order stays on the input fields.
     */
    public UnicoButton getBotaoEscolherArquivoBoleto() {
        if (botaoEscolherArquivoBoleto == null ) {
            botaoEscolherArquivoBoleto = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ABRIRPASTA);
            botaoEscolherArquivoBoleto.setText(XorStringDecoderA.decryptWithFixedKey(""));
            botaoEscolherArquivoBoleto.setFocusable(false);
            botaoEscolherArquivoBoleto.addActionListener(evento ->{
                // Only files can be picked, the only filter offered is the extension filter built
                // here, and the accept-all option is removed.
                JFileChooser fileChooser = new JFileChooser();
                fileChooser.setFileSelectionMode( JFileChooser.FILES_ONLY );
                fileChooser.setFileFilter(new FileNameExtensionFilter( XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("") ) );
                fileChooser.setAcceptAllFileFilterUsed(false);

                // Opens where the current path points. JFileChooser uses the parent folder when
                // given a file rather than a directory.
                if( !Util.stringNullOrEmpty( getEditCaminhoArquivoBoleto() .getValorString() ) ) {
                    fileChooser.setCurrentDirectory( new File(getEditCaminhoArquivoBoleto().getValorString() ));
                }

                // A null parent shows the dialog unattached to any window. Only APPROVE_OPTION
                // changes the field, so cancel keeps the old path.
                int returnVal = fileChooser.showOpenDialog( null );
                if( returnVal == JFileChooser.APPROVE_OPTION ) {
                     getEditCaminhoArquivoBoleto().setValor( fileChooser.getSelectedFile().getAbsolutePath() );
                }
            });
        }
        return botaoEscolherArquivoBoleto;
    }

    public UnicoCheckBox getCheckRedimensionarImagemBoleto() {
        if (checkRedimensionarImagemBoleto == null) {
            checkRedimensionarImagemBoleto = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return checkRedimensionarImagemBoleto;
    }
    public UnicoEnumComboBox<TipoValidacaoArquivoRetorno> getComboTipoValidacaoArquivoRetorno() {
        if (comboTipoValidacaoArquivoRetorno == null) {
            comboTipoValidacaoArquivoRetorno = new UnicoEnumComboBox<>(TipoValidacaoArquivoRetorno.class, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return comboTipoValidacaoArquivoRetorno;
    }

    public UnicoEnumComboBox<TipoIdentificacaoBeneficiarioClienteUBoleto> getComboTipoIdentificacaoBeneficiario() {
        if (comboTipoIdentificacaoBeneficiario == null) {
            comboTipoIdentificacaoBeneficiario = new UnicoEnumComboBox<>(TipoIdentificacaoBeneficiarioClienteUBoleto.class, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return comboTipoIdentificacaoBeneficiario;
    }

    public UnicoEnumComboBox<TipoIdentificacaoBeneficiarioClienteUBoleto> getComboTipoIdentificacaoCliente() {
        if (comboTipoIdentificacaoCliente == null) {
            comboTipoIdentificacaoCliente = new UnicoEnumComboBox<>(TipoIdentificacaoBeneficiarioClienteUBoleto.class, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return comboTipoIdentificacaoCliente;
    }
    public UnicoTextField getEditCodigoAcaoCobranca() {
        if (editCodigoAcaoCobranca == null) {
            editCodigoAcaoCobranca = new UnicoTextField(2, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editCodigoAcaoCobranca;
    }

    public UnicoTextField getEditCodigoInstrucaoCodificada() {
        if (editCodigoInstrucaoCodificada== null) {
            editCodigoInstrucaoCodificada = new UnicoTextField(2, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editCodigoInstrucaoCodificada;
    }

    public UnicoAutoCompletionComboBox getComboAcaoCobranca() {
        if (comboAcaoCobranca == null) {
            comboAcaoCobranca = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
        }
        return comboAcaoCobranca;
    }

    public UnicoEnumComboBox<AcaoRetornoCobrancaEscritural> getComboAcaoProcessamentoRetorno() {
        if (comboAcaoProcessamentoRetorno == null) {
            comboAcaoProcessamentoRetorno = new UnicoEnumComboBox<>(AcaoRetornoCobrancaEscritural.class, XorStringDecoderA.decryptWithFixedKey(""));
            // LIQUIDAR is removed and a null entry is inserted at index 0, so the user can leave
            // the return-processing action unset. The action rows then receive getTextoSelecionado
            // for that empty choice.
            comboAcaoProcessamentoRetorno.removeItem(AcaoRetornoCobrancaEscritural.LIQUIDAR);
            comboAcaoProcessamentoRetorno.insertItemAt(null, 0);
        }
        return comboAcaoProcessamentoRetorno;
    }

    public UnicoButton getBtnOkAcaoCobranca() {
        if (btnOkAcaoCobranca == null) {
            btnOkAcaoCobranca = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
            btnOkAcaoCobranca.addActionListener(evento ->{
                addItemTableAcaoCobranca();
            });
        }
        return btnOkAcaoCobranca;
    }

    public UnicoEnumComboBox<LocalImpressaoInstrucaoUBoleto> getComboLocalImpressaoInstrucao() {
        if (comboLocalImpressaoInstrucao == null) {
            comboLocalImpressaoInstrucao = new UnicoEnumComboBox<LocalImpressaoInstrucaoUBoleto>(LocalImpressaoInstrucaoUBoleto.class, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return comboLocalImpressaoInstrucao;
    }

    public UnicoTextField getEditNumeroBeneficiarioBoleto() {
        if (editNumeroBeneficiarioBoleto == null) {
            editNumeroBeneficiarioBoleto = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editNumeroBeneficiarioBoleto;
    }

    /**
     * Lazily created and returned as the live list, not a copy. Callers see later additions and
     * can clear it after saving.
     */
    public List<ContaCorrenteAcaoCobranca> getListaAcoesIncluidas() {
        if( listaAcoesIncluidas  == null ){
            listaAcoesIncluidas = new ArrayList<ContaCorrenteAcaoCobranca>();
        }
        return listaAcoesIncluidas;
    }

    /**
     * Live list of deleted action rows, created on first use and never cleared by this class.
     */
    public List<ContaCorrenteAcaoCobranca> getListaAcoesExcluidas() {
        if( listaAcoesExcluidas  == null ){
            listaAcoesExcluidas = new ArrayList<ContaCorrenteAcaoCobranca>();
        }
        return listaAcoesExcluidas;
    }

    /**
     * Live list of new carteira rows. btnInativarCarteira removes entries from it, so callers
     * should read it only when saving.
     */
    public List<ContaCorrenteCarteira> getListaCarteirasIncluidas() {
        if( listaCarteirasIncluidas  == null ){
            listaCarteirasIncluidas = new ArrayList<>();
        }
        return listaCarteirasIncluidas;
    }

    /**
     * Live list of inactivated carteira rows. Entries may include rows that were never saved.
     */
    public List<ContaCorrenteCarteira> getListaCarteirasInativadas() {
        if( listaCarteirasInativadas  == null ){
            listaCarteirasInativadas = new ArrayList<>();
        }
        return listaCarteirasInativadas;
    }


    public UnicoTextField getEditNumeroVersaoLayoutArquivo() {
        if (editNumeroVersaoLayoutArquivo == null) {
            editNumeroVersaoLayoutArquivo = new UnicoTextField(3, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editNumeroVersaoLayoutArquivo;
    }

    public UnicoTextField getEditNumeroVersaoLayoutLote() {
        if (editNumeroVersaoLayoutLote == null) {
            editNumeroVersaoLayoutLote = new UnicoTextField(3, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editNumeroVersaoLayoutLote;
    }

    public UnicoNumberField getEditValorAcrescimo() {
        if (editValorAcrescimo == null) {
            editValorAcrescimo = new UnicoNumberField(10, 2, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editValorAcrescimo;
    }

    public UnicoNumberField getEditDiasLimitePagamento() {
        if (editDiasLimitePagamento == null) {
            editDiasLimitePagamento = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editDiasLimitePagamento;
    }

    public UnicoEnumComboBox<CodificacaoArquivoRemessa> getComboCodificacaoArquivoRemessa() {
        if (comboCodificacaoArquivoRemessa == null) {
            comboCodificacaoArquivoRemessa = new UnicoEnumComboBox<>(CodificacaoArquivoRemessa.class, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return comboCodificacaoArquivoRemessa;
    }

    /**
     * Null until populaCombosPeloBanco finds a matching BancoDisponivel, and it keeps the last
     * match until a later call replaces it.
     */
    public BancoDisponivel getBancoDisponivelSelecionado() {
        return bancoDisponivelSelecionado;
    }

    public UnicoEnumComboBox<LocalImpressaoImagemUBoleto> getComboLocalImpressaoImagem() {
        if (comboLocalImpressaoImagem == null) {
            comboLocalImpressaoImagem = new UnicoEnumComboBox<>(LocalImpressaoImagemUBoleto.class, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return comboLocalImpressaoImagem;
    }
}
