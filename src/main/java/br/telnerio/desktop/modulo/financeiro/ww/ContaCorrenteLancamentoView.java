/*
 * Builds the Swing form for entering a current-account entry, where an operation combo with three
 * indexes decides which account, branch, chart-of-accounts and advance fields are enabled,
 * required or visible. initComponents lays out the form through the lazy getters, adding the
 * branch, plan, reconciliation, advance and cost-center parts only when the license or the
 * matching Funcionalidade allows. The item listener on the operation combo calls
 * atualizaComponentesNaTela, which reshapes the form and may preselect a plan from filial
 * properties. populaView adjusts the plan filter for a loaded record before the superclass fills
 * the fields. Focus listeners on the account combos copy an account's branch into the branch
 * combos, and the value field feeds the cost-center panel whenever the selected plan requires cost
 * centers.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.HierarquiaPlanoContas;
import br.telnerio.commons.domain.pojo.enuns.ComportamentoComponenteRegistroInativo;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimentoPlanoContas;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteLancamento;
import br.telnerio.commons.domain.pojo.financeiro.TipoContaCorrente;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.HierarquiaPlanoContasRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.hierarquia.ww.UnicoPlanoContasComponente;
import br.telnerio.desktop.modulo.financeiro.centrocusto.ww.PainelCentroCustoRateio;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;

import javax.swing.SwingUtilities;

/**
 * The operation indexes, as the code uses them: 0 enables only the destination account and pairs
 * with ENTRADA plans. 1 enables only the origin account and pairs with SAIDA plans. 2 enables both
 * accounts, the exit branch and the transfer exit plan combo, and hides the advance panel.
 */
public class ContaCorrenteLancamentoView extends UnicoFormPanel<ContaCorrenteLancamento> {

    public static final long serialVersionUID = 1L;

    private UnicoPlanoContasComponente comboContabil;
    private UnicoPlanoContasComponente comboContabilTransferenciaSaida;
    private UnicoDateField comboData;
    private UnicoAutoCompletionComboBox comboDestino;
    private UnicoAutoCompletionComboBox comboOrigem;
    private UnicoAutoCompletionComboBox comboFilial;
    private UnicoAutoCompletionComboBox comboFilialSaida;
    private UnicoComboBox comboOperacao;
    private UnicoTextArea txtHistorico;
    private UnicoNumberField txtValor;
    private UnicoEntidadeComponente comboCliente;
    private UnicoEntidadeComponente comboFornecedor;

    private UnicoCheckBox chkBoxAdiantamentoIndentificado;

    private UnicoFormPanel<?> panelAdiantamento;
    private UnicoForm formAdiantamentoClientes;
    private UnicoForm formAdiantamentoFornecedores;

    private UnicoTextField txtIdentificacaoAdiantamentoCliente;
    private UnicoTextField txtIdentificacaoAdiantamentoFornecedor;
    /**
     * Decides which account list the origin and destination combos load: BANCOS loads
     * getComboContaCorrente, and any other type loads getComboContaCaixa.
     */
    private final TipoContaCorrente tipoContaCorrente;
    private UnicoCheckBox depositoNaoIdentificado;
    private PainelCentroCustoRateio componenteCentroCusto;
    private UnicoDateField editDataConciliacao;
    /**
     * Starts at zero. In this class it is read and written only through the static accessors at
     * the end. The plan lookups in initComponents and atualizaComponentesNaTela use local
     * variables of the same name instead.
     */
    private Long idPlanoContas = (long)0;

    public ContaCorrenteLancamentoView(TipoContaCorrente tipoContaCorrente) {
        // Stored before initComponents, so the account loaders built there find it set whenever
        // they run.
        this.tipoContaCorrente = tipoContaCorrente;
        initComponents();
    }

    private void initComponents() {
        UnicoForm painel = new UnicoForm("");
        painel.addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey(""), getComboOperacao(), 20, false, true);
        painel.addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey(""), getComboOrigem(), 60, false, true);

        // Branch combos are added only on an enterprise license. atualizaComponentesNaTela checks
        // the same license before touching comboFilialSaida through its field, because on other
        // licenses that field is never built.
        if (LicencaManager.getInstance().isEnterprise()) {
            painel.addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey(""), getComboFilialSaida(), 60, false, true);
        }

        painel.addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey(""), getComboDestino(), 60, false, true);
        if (LicencaManager.getInstance().isEnterprise()) {
            painel.addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey(""), getComboFilial(), 60, true, true);
        }
        painel.addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey(""), getComboData(), 20, true);
        painel.addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey(""), getTxtValor(), 20, true);
        painel.addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey(""), getTxtHistorico(), 60, 4, true);

        // The two plan combos are laid out only when PLANO_DE_CONTAS is active. populaView and
        // atualizaComponentesNaTela still build and configure them through the getters, so
        // otherwise they exist off-screen.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS)) {
            painel.addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey(""), getComboContabil(), 60, true);
            painel.addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey(""), getComboContabilTransferenciaSaida(), 60, false, true);
        }

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONCILIACAO_BANCARIA)) {
            painel.addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey(""), getEditDataConciliacao(), 15, true, true);
        }

        this.add(unnamed.XorStringDecoderA.decryptWithFixedKey(""), painel, true);

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ADIANTAMENTO)) {
            add(unnamed.XorStringDecoderA.decryptWithFixedKey(""), getPanelAdiantamento(), true);
        }

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CENTRO_CUSTO)) {
            add(unnamed.XorStringDecoderA.decryptWithFixedKey(""), getPainelCentroCusto(), true);
        }

        // Deferred to the event queue, so it runs after construction returns and reads the
        // operation selection and transaction mode as they stand then. For index 1 the plan id
        // comes from property 595 and for index 0 from 596. The id is applied only when property
        // 597 is true, isModoInclusao is true and the id is above zero. Example: index 1 with 42
        // in property 595 sets the plan combo to 42.
        SwingUtilities.invokeLater(()->{
            Long idPlanoContas;
            if (comboOperacao.getSelectedIndex() == 1 || comboOperacao.getSelectedIndex() == 0) {
                boolean defineAutomaticoPlanoContas = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 597);
                if (defineAutomaticoPlanoContas && isModoInclusao()) {                    
                    idPlanoContas = PropriedadeRN.getInstance().getPropriedadeLong(Contexto.getInstance().getFilial(),
                    		comboOperacao.getSelectedIndex() == 1 ? 595 : 596);
                    if (idPlanoContas > 0) {
                        getComboContabil().setValor(idPlanoContas);
                    }
                }
            }
        });
        
        setComponentDefault(getComboOperacao());
    }

    /**
     * True only when the transaction mode equals 0. It reads getTransacao(), so callers here use
     * it only at event time, not during construction.
     */
    public boolean isModoInclusao() {
        if (getTransacao().getModo() == 0) {
            return true;
        }

        return false;
    }

    @Override
    public void populaView(ContaCorrenteLancamento contaCorrenteLancamento) throws UnicoMensagemUsuarioException {
        // Sets the inactive-record behavior of the client combo and both plan combos from the
        // transaction mode before any value is loaded.
        getComboCliente().configurarComportamentoInativo(this.getTransacao().getModo());
        getComboContabil().configurarComportamentoInativo(this.getTransacao().getModo());
        getComboContabilTransferenciaSaida().configurarComportamentoInativo(this.getTransacao().getModo());
        // Runs only for a record with a nonzero plan id, and reads the operation combo before
        // super.populaView runs. The filter starts from the record's tipo. It is cleared to null
        // when the plan's stored movement id conflicts with the current selection, which lets the
        // stored plan display. Example: index 1 selected and a plan value equal to ENTRADA.getId()
        // leaves the filter null.
        if (contaCorrenteLancamento != null && !Util.longNullOuZero(contaCorrenteLancamento.getIdplanocontas())) {
            getComboContabil().setTipoMovimentoPlanoContas(contaCorrenteLancamento.getTipo().equalsIgnoreCase(unnamed.XorStringDecoderA.decryptWithFixedKey("")) ? TipoMovimentoPlanoContas.SAIDA : TipoMovimentoPlanoContas.ENTRADA);
            String planoContas = (String) HierarquiaPlanoContasRN.getInstance().buscarValorPorID(contaCorrenteLancamento.getIdplanocontas(), unnamed.XorStringDecoderA.decryptWithFixedKey(""));
            if ((getComboOperacao().getSelectedIndex() == 1 && TipoMovimentoPlanoContas.ENTRADA.getId().equals(planoContas)) 
                    || (getComboOperacao().getSelectedIndex() == 0 && TipoMovimentoPlanoContas.SAIDA.getId().equals(planoContas))) {
                getComboContabil().setTipoMovimentoPlanoContas(null);
            }
        }
        super.populaView(contaCorrenteLancamento);
        // Runs after the superclass loads the record, so the client advance form's enabled state
        // follows the loaded operation.
        habilitaFormIdentificacao();
    }

    /**
     * Built once. It holds a form with the unidentified-deposit checkbox, followed by the client
     * and supplier advance forms, whose visibility atualizaComponentesNaTela switches by
     * operation.
     */
    public UnicoFormPanel<?> getPanelAdiantamento() {
        if (panelAdiantamento == null) {
            panelAdiantamento = new UnicoFormPanel<>();
            panelAdiantamento.setTitulo(unnamed.XorStringDecoderA.decryptWithFixedKey(""));
            UnicoForm form = new UnicoForm();
            form.addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), "", getDepositoNaoIdentificado(), 50, true, true);
            panelAdiantamento.add(unnamed.XorStringDecoderA.decryptWithFixedKey(""), form, true);
            panelAdiantamento.add(unnamed.XorStringDecoderA.decryptWithFixedKey(""), getFormAdiantamentoClientes(), true);
            panelAdiantamento.add(unnamed.XorStringDecoderA.decryptWithFixedKey(""), getFormAdiantamentoFornecedores(), true);
        }
        return panelAdiantamento;
    }

    /**
     * Holds the client identification field and the client picker. It starts hidden until the
     * operation combo selects index 0.
     */
    public UnicoForm getFormAdiantamentoClientes() {
        if (formAdiantamentoClientes == null) {
            formAdiantamentoClientes = new UnicoForm();
            formAdiantamentoClientes.addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey(""),
                    getTxtIdentificacaoAdiantamentoCliente(), 20, false, true);
            formAdiantamentoClientes.addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), "", getComboCliente(), 50, false, false);
            formAdiantamentoClientes.setVisivel(false);
        }
        return formAdiantamentoClientes;
    }

    /**
     * Unlike the client form, it is not hidden at creation. atualizaComponentesNaTela shows it
     * only for index 1.
     */
    public UnicoForm getFormAdiantamentoFornecedores() {
        if (formAdiantamentoFornecedores == null) {
            formAdiantamentoFornecedores = new UnicoForm();
            formAdiantamentoFornecedores.addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey(""),
                    getTxtIdentificacaoAdiantamentoFornecedor(), 20, false, true);
            formAdiantamentoFornecedores.addFormComponente(unnamed.XorStringDecoderA.decryptWithFixedKey(""), "", getComboFornecedor(), 50, false, false);
        }
        return formAdiantamentoFornecedores;
    }

    public UnicoComboBox getComboOperacao() {
        if (comboOperacao == null) {
            comboOperacao = new UnicoComboBox(unnamed.XorStringDecoderA.decryptWithFixedKey(""));
            comboOperacao.setObrigatorio(true);
            // Index 1 is the default selection, so a new form starts with the origin-only layout
            // once the listener runs.
            comboOperacao.setValorDefault(1);
            comboOperacao.addItem(unnamed.XorStringDecoderA.decryptWithFixedKey(""));
            comboOperacao.addItem(unnamed.XorStringDecoderA.decryptWithFixedKey(""));
            comboOperacao.addItem(unnamed.XorStringDecoderA.decryptWithFixedKey(""));
            // Only SELECTED events act, so each change reshapes the form once rather than also for
            // the DESELECTED event of the previous item.
            comboOperacao.addItemListener(e -> {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    atualizaComponentesNaTela();
                }
            });
        }
        return comboOperacao;
    }

    // Atualiza componentes na tela
    public void atualizaComponentesNaTela() {
        // Reads comboOrigem, comboDestino and, on enterprise, comboFilialSaida through their
        // fields, so it relies on initComponents having built them through the getters first.
        // Origin is enabled and required for indexes 1 and 2, destination for 0 and 2.
        comboOrigem.setEnabled(comboOperacao.getSelectedIndex() == 1 || comboOperacao.getSelectedIndex() == 2);
        comboOrigem.setObrigatorio(comboOperacao.getSelectedIndex() == 1 || comboOperacao.getSelectedIndex() == 2);
        comboDestino.setEnabled(comboOperacao.getSelectedIndex() == 0 || comboOperacao.getSelectedIndex() == 2);
        comboDestino.setObrigatorio(comboOperacao.getSelectedIndex() == 0 || comboOperacao.getSelectedIndex() == 2);

        if (LicencaManager.getInstance().isEnterprise()) {
            comboFilialSaida.setVisible(comboOperacao.getSelectedIndex() == 2);
            comboFilialSaida.setObrigatorio(comboOperacao.getSelectedIndex() == 2);
        }

        // Index 1 filters plans to SAIDA, while indexes 0 and 2 both filter to ENTRADA.
        getComboContabil().setTipoMovimentoPlanoContas(getComboOperacao().getSelectedIndex() == 1 ? TipoMovimentoPlanoContas.SAIDA : TipoMovimentoPlanoContas.ENTRADA);

        // The advance panel is shown for indexes 0 and 1, with the client form and the
        // unidentified-deposit checkbox only for 0 and the supplier form only for 1. For index 2
        // the whole panel is hidden. repackAllForms lays the panel out again after the visibility
        // change.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ADIANTAMENTO)) {
            if (comboOperacao.getSelectedIndex() != 2) {
                getPanelAdiantamento().setVisible(true);

                getPanelAdiantamento().setTitulo(comboOperacao.getSelectedIndex() == 0 ? unnamed.XorStringDecoderA.decryptWithFixedKey("") : unnamed.XorStringDecoderA.decryptWithFixedKey(""));

                getFormAdiantamentoClientes().setVisivel(comboOperacao.getSelectedIndex() == 0);
                getDepositoNaoIdentificado().setVisible(comboOperacao.getSelectedIndex() == 0);
                getFormAdiantamentoFornecedores().setVisivel(comboOperacao.getSelectedIndex() == 1);
                getPanelAdiantamento().repackAllForms();
            } else {
                getPanelAdiantamento().setVisible(false);
            }

        }

        // Clears the account that the new operation disables: index 0 clears the origin, index 1
        // clears the destination, and index 2 keeps both.
        if (comboOperacao.getSelectedIndex() == 0) {
            getComboOrigem().setValor(null);
        } else if (comboOperacao.getSelectedIndex() == 1) {
            getComboDestino().setValor(null);
        }

        // Applies the same preselection rule as the deferred block in initComponents on every
        // operation change. Switching between 0 and 1 while isModoInclusao is true therefore
        // replaces the plan with the property for the new index. An id of zero leaves the current
        // plan in place.
        if (comboOperacao.getSelectedIndex() == 1 || comboOperacao.getSelectedIndex() == 0) {
            boolean definePlanoContas = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 597);
            Long idPlanoContas;
            if (definePlanoContas && isModoInclusao()) {
                idPlanoContas = PropriedadeRN.getInstance().getPropriedadeLong(Contexto.getInstance().getFilial(), comboOperacao.getSelectedIndex() == 1 ? 595 : 596);
                if (idPlanoContas > 0) {
                    getComboContabil().setValor(idPlanoContas);
                }
            }
        }

        // Runs after the filter and advance updates, so the transfer exit plan combo matches the
        // new index.
        atualizaComboTransferencia();

        // Focus goes to the first enabled account combo, origin before destination. For index 2
        // that is the origin.
        if (comboOrigem.isEnabled()) {
            comboOrigem.requestFocus();
        } else if (comboDestino.isEnabled()) {
            comboDestino.requestFocus();
        }
    }

    /**
     * Resets the transfer exit plan combo to hidden and optional, then shows and requires it only
     * for index 2. Nothing happens when PLANO_DE_CONTAS is inactive, since the combo is not laid
     * out then.
     */
    public void atualizaComboTransferencia() {
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS)) {
            getComboContabilTransferenciaSaida().setVisible(false);
            getComboContabilTransferenciaSaida().setObrigatorio(false);

            if (comboOperacao.getSelectedIndex() == 2) {
                getComboContabilTransferenciaSaida().setVisible(true);
                getComboContabilTransferenciaSaida().setObrigatorio(true);
            }
            
            repackAllForms();
        }
    }

    // combo de conta de origem
    public UnicoAutoCompletionComboBox getComboOrigem() {
        if (comboOrigem == null) {
            comboOrigem = new UnicoAutoCompletionComboBox(unnamed.XorStringDecoderA.decryptWithFixedKey(""), null);
            // The loader reads tipoContaCorrente each time the list loads, not once at creation.
            comboOrigem.setCarregarComboboxListener(() -> {
                if (tipoContaCorrente.equals(TipoContaCorrente.BANCOS)) {
                    return ContaCorrenteRN.getInstance().getComboContaCorrente(Contexto.getInstance().getSessao());
                } else {
                    return ContaCorrenteRN.getInstance().getComboContaCaixa(Contexto.getInstance().getSessao(), false);
                }
            });

            // Remembers the account id on focus gain and compares it on focus loss, so the branch
            // lookup runs only when the user leaves the combo with a different nonzero account.
            // Null is treated as 0. Example: gained with 5 and lost with 8 calls
            // habilitaDesabilitaFilial(8, ...), while losing focus with nothing selected does
            // nothing.
            comboOrigem.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                private Long idAnterior;

                @Override
                public void focusGained(FocusEvent e) {
                    super.focusGained(e);
                    idAnterior = !(Util.longNullOuZero(comboOrigem.getValorLong()) )? 
                    		comboOrigem.getValorLong() : 0;
                }

                @Override
                public void focusLost(FocusEvent e) {
                    super.focusLost(e);
                    Long idAtual = (!(Util.longNullOuZero(comboOrigem.getValorLong())) )?
                    		comboOrigem.getValorLong() : 0;

                    if (!Util.longNullOuZero(idAtual) && (idAtual.compareTo(idAnterior) != 0)) {
                        // For index 2 the origin account's branch goes to the exit branch combo;
                        // otherwise it goes to the main branch combo.
                        UnicoAutoCompletionComboBox filial = comboOperacao.getSelectedIndex() == 2 ? getComboFilialSaida() : getComboFilial();
                        habilitaDesabilitaFilial(idAtual, filial);
                    }
                }

            });

            // Starts disabled until atualizaComponentesNaTela enables it for indexes 1 and 2.
            comboOrigem.setEnabled(false);
        }
        return comboOrigem;
    }

    // combo de conta de destino
    public UnicoAutoCompletionComboBox getComboDestino() {
        if (comboDestino == null) {
            comboDestino = new UnicoAutoCompletionComboBox(unnamed.XorStringDecoderA.decryptWithFixedKey(""), null);
            // For index 2 the destination list comes from ContaCorrenteRN.getCombo, without
            // choosing by tipoContaCorrente. Otherwise it matches the origin loader. The index is
            // read when the list loads, not when the combo is built.
            comboDestino.setCarregarComboboxListener(() -> {
                if (getComboOperacao().getSelectedIndex() == 2) {
                    return ContaCorrenteRN.getInstance().getCombo(Contexto.getInstance().getSessao());
                }

                if (tipoContaCorrente.equals(TipoContaCorrente.BANCOS)) {
                    return ContaCorrenteRN.getInstance().getComboContaCorrente(Contexto.getInstance().getSessao());
                } else {
                    return ContaCorrenteRN.getInstance().getComboContaCaixa(Contexto.getInstance().getSessao(), false);
                }
            });

            // Uses the same change detection as the origin combo, but the branch always goes to
            // the main branch combo.
            comboDestino.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                private Long idAnterior;

                @Override
                public void focusGained(FocusEvent e) {
                    super.focusGained(e);
                    idAnterior = !(Util.longNullOuZero(comboDestino.getValorLong()) )? 
                    		comboDestino.getValorLong() : 0;
                }

                @Override
                public void focusLost(FocusEvent e) {
                    super.focusLost(e);
                    Long idAtual = (!(Util.longNullOuZero(comboDestino.getValorLong())) )?
                    		comboDestino.getValorLong() : 0;

                    if (!Util.longNullOuZero(idAtual) && (idAtual.compareTo(idAnterior) != 0)) {
                        habilitaDesabilitaFilial(idAtual, getComboFilial());
                    }
                }

            });

            // Starts disabled until atualizaComponentesNaTela enables it for indexes 0 and 2.
            comboDestino.setEnabled(false);
        }
        return comboDestino;
    }

    /**
     * Acts only on an enterprise license with a nonzero account id. It looks up the account's
     * branch id; when one exists, it sets that branch and locks the combo, and otherwise it leaves
     * the value and unlocks the combo for a manual choice. Example: an account with branch 3 sets
     * 3 and disables the combo, while an account without a branch enables it.
     */
    private void habilitaDesabilitaFilial(Long idAtual, UnicoAutoCompletionComboBox filial) {
        if (LicencaManager.getInstance().isEnterprise() && !Util.longNullOuZero(idAtual)) {
            Long idFilial = (Long) ContaCorrenteRN.getInstance().buscarValorPorID(idAtual, unnamed.XorStringDecoderA.decryptWithFixedKey(""));
            if (!Util.longNullOuZero(idFilial)) {
                filial.setValor(idFilial);
            }
            filial.setEnabled(Util.longNullOuZero(idFilial));
        }
    }

    /**
     * Required. It loads the branches for the current user's profile through FilialCommonRN, and
     * comboFilialSaida uses the same loader.
     */
    public UnicoAutoCompletionComboBox getComboFilial() {
        if (comboFilial == null) {
            comboFilial = new UnicoAutoCompletionComboBox(unnamed.XorStringDecoderA.decryptWithFixedKey(""), null);
            comboFilial.setObrigatorio(true);
            comboFilial.setCarregarComboboxListener(() -> {
                return FilialCommonRN.getInstance().getCombo(null, Contexto.getInstance().getUsuario().getIdPerfil(), false, true);
            });
        }
        return comboFilial;
    }
    
    /**
     * Created as required. atualizaComponentesNaTela then keeps it visible and required only for
     * index 2.
     */
    public UnicoAutoCompletionComboBox getComboFilialSaida() {
        if (comboFilialSaida == null) {
            comboFilialSaida = new UnicoAutoCompletionComboBox(unnamed.XorStringDecoderA.decryptWithFixedKey(""), null);
            comboFilialSaida.setObrigatorio(true);
            comboFilialSaida.setCarregarComboboxListener(() -> {
                return FilialCommonRN.getInstance().getCombo(null, Contexto.getInstance().getUsuario().getIdPerfil(), false, true);
            });
        }
        return comboFilialSaida;
    }

    /**
     * Defaults to the current date from DataHoraFactory. It is editable only when the user's
     * preference isPermiteLanctoRetroativoCaixa is true; otherwise the default date stays.
     */
    public UnicoDateField getComboData() {
        if (comboData == null) {
            comboData = new UnicoDateField(unnamed.XorStringDecoderA.decryptWithFixedKey(""));
            comboData.setObrigatorio(true);
            comboData.setValorDefault(DataHoraFactory.getData());
            comboData.setEnabled(Contexto.getInstance().getUsuario().getPreferenciaUsuario().isPermiteLanctoRetroativoCaixa());
        }
        return comboData;
    }

    public UnicoNumberField getTxtValor() {
        if (txtValor == null) {
            // The anonymous subclass pushes every value set through setValor to the cost-center
            // panel as its base, but only while the selected plan requires cost centers.
            // isPlanoContasUtilizaCentroCusto does a plan lookup on each such call.
            txtValor = new UnicoNumberField("", unnamed.XorStringDecoderA.decryptWithFixedKey("")) {
				@Override
				public void setValor(Object valor) {
					super.setValor(valor);
					if(ContaCorrenteLancamentoView.this.isPlanoContasUtilizaCentroCusto()) {
						ContaCorrenteLancamentoView.this.getPainelCentroCusto().setValorBase(getValor());
					}
				}
            
            };
            txtValor.setComportamentoAtual(1);
        }
        return txtValor;
    }

    public UnicoTextArea getTxtHistorico() {
        if (txtHistorico == null) {
            txtHistorico = new UnicoTextArea(unnamed.XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtHistorico;
    }

    public void redimensionaJanela(int larguraJanela) {

    }

    /**
     * Required, and rejects inactive records. With CENTRO_CUSTO active, a focus listener built
     * with this view is attached.
     */
    public UnicoPlanoContasComponente getComboContabil() {
        if (comboContabil == null) {
            comboContabil = new UnicoPlanoContasComponente();
            comboContabil.setObrigatorio(true);
            comboContabil.setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.NAO_PERMITIR);
            if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CENTRO_CUSTO)) {
            	comboContabil.addFocusListener(new ContaCorrenteLancamentoViewAtualizacaoCentroCustoListener(this));
            }
            // Rejects a plan whose movement type opposes the operation: an ENTRADA plan under
            // index 1 or a SAIDA plan under index 0 throws UnicoMensagemUsuarioException, with the
            // message tail chosen by index. An empty selection, an id with no plan, and index 2
            // all pass.
            comboContabil.addValidador((componente, seq) -> {
                Long idPlano = null;
                if (!Util.longNullOuZero(idPlano = (Long) componente.getValor())) {
                    HierarquiaPlanoContas plano = HierarquiaPlanoContasRN.getInstance().buscarPorId(idPlano);
                    if (plano != null) {
                        if ((getComboOperacao().getSelectedIndex() == 1 && TipoMovimentoPlanoContas.ENTRADA.equals(plano.getTipoMovimento()))
                                || (getComboOperacao().getSelectedIndex() == 0 && TipoMovimentoPlanoContas.SAIDA.equals(plano.getTipoMovimento()))) {
                            throw new UnicoMensagemUsuarioException(unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey("") + (getComboOperacao().getSelectedIndex() == 1 ? unnamed.XorStringDecoderA.decryptWithFixedKey("") : unnamed.XorStringDecoderA.decryptWithFixedKey("")));
                        }
                    }
                }
            });
        }
        return comboContabil;
    }

    /**
     * Filtered to SAIDA plans and optional at creation. atualizaComboTransferencia hides it, and
     * shows and requires it only for index 2.
     */
    public UnicoPlanoContasComponente getComboContabilTransferenciaSaida() {
        if (comboContabilTransferenciaSaida == null) {
            comboContabilTransferenciaSaida = new UnicoPlanoContasComponente();
            comboContabilTransferenciaSaida.setObrigatorio(false);
            comboContabilTransferenciaSaida.setVisible(true);
            comboContabilTransferenciaSaida.setTipoMovimentoPlanoContas(TipoMovimentoPlanoContas.SAIDA);
        }
        return comboContabilTransferenciaSaida;

    }

    public UnicoEntidadeComponente getComboCliente() {
        if (comboCliente == null) {
            comboCliente = new UnicoEntidadeComponente(TipoEntidade.CLIENTE);
        }

        return comboCliente;
    }

    public UnicoEntidadeComponente getComboFornecedor() {
        if (comboFornecedor == null) {
            comboFornecedor = new UnicoEntidadeComponente(TipoEntidade.FORNECEDOR);
        }

        return comboFornecedor;
    }

    public UnicoCheckBox getChkBoxAdiantamentoIndentificado() {
        if (chkBoxAdiantamentoIndentificado == null) {
            chkBoxAdiantamentoIndentificado = new UnicoCheckBox(unnamed.XorStringDecoderA.decryptWithFixedKey(""));
        }

        return chkBoxAdiantamentoIndentificado;
    }

    public UnicoTextField getTxtIdentificacaoAdiantamentoCliente() {
        if (txtIdentificacaoAdiantamentoCliente == null) {
            txtIdentificacaoAdiantamentoCliente = new UnicoTextField(30, unnamed.XorStringDecoderA.decryptWithFixedKey(""));
        }

        return txtIdentificacaoAdiantamentoCliente;
    }

    public UnicoTextField getTxtIdentificacaoAdiantamentoFornecedor() {
        if (txtIdentificacaoAdiantamentoFornecedor == null) {
            txtIdentificacaoAdiantamentoFornecedor = new UnicoTextField(30, unnamed.XorStringDecoderA.decryptWithFixedKey(""));
        }

        return txtIdentificacaoAdiantamentoFornecedor;
    }

    public UnicoDateField getEditDataConciliacao() {
        if (editDataConciliacao == null) {
            editDataConciliacao = new UnicoDateField(unnamed.XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editDataConciliacao;
    }

    /**
     * Enables the client advance form only for index 0, judged from the operation selection alone.
     */
    public void habilitaFormIdentificacao() {
        getFormAdiantamentoClientes().setEnabled(getComboOperacao().getSelectedIndex() == 0);
    }

    /**
     * Hidden until index 0 is selected. Checking it disables the client advance form, and
     * unchecking enables the form again.
     */
    public UnicoCheckBox getDepositoNaoIdentificado() {
        if (depositoNaoIdentificado == null) {
            depositoNaoIdentificado = new UnicoCheckBox(unnamed.XorStringDecoderA.decryptWithFixedKey(""));
            depositoNaoIdentificado.setText(unnamed.XorStringDecoderA.decryptWithFixedKey(""));
            depositoNaoIdentificado.setVisible(false);
            depositoNaoIdentificado.addActionListener(e -> {
                getFormAdiantamentoClientes().setEnabled(!depositoNaoIdentificado.isSelected());
            
            });
        }

        return depositoNaoIdentificado;
    }

    /**
     * Built once on first use and shared by the layout and txtValor's setValor.
     */
    public PainelCentroCustoRateio getPainelCentroCusto() {
    	if(componenteCentroCusto == null) {
    		componenteCentroCusto = new PainelCentroCustoRateio();
    	}
		return componenteCentroCusto;
	}
    
    /**
     * Returns false when CENTRO_CUSTO is off, when no plan is selected, or when the id finds no
     * plan. Otherwise it returns the plan's isCentroCustoObrigatorio flag.
     */
    final boolean isPlanoContasUtilizaCentroCusto() {
    	if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CENTRO_CUSTO)) {
			Long idPlanoContas = getComboContabil().getValor();
			if(!Util.longNullOuZero(idPlanoContas)) {
				HierarquiaPlanoContas plano = HierarquiaPlanoContasRN.getInstance().buscarPorId(idPlanoContas);
				if(plano!=null) {
					return plano.isCentroCustoObrigatorio();
				}
			}
    	}
    
    	return false;
    }

    // accessors used by ContaCorrenteLancamentoViewAtualizacaoCentroCustoListener
    static UnicoPlanoContasComponente getComboContabilDaView(ContaCorrenteLancamentoView view) {
        return view.comboContabil;
    }

    static Long getIdPlanoContas(ContaCorrenteLancamentoView view) {
        return view.idPlanoContas;
    }

    /**
     * Stores the id and returns the same value, so a caller can assign it and use it in one
     * expression.
     */
    static Long setIdPlanoContas(ContaCorrenteLancamentoView view, Long idPlanoContas) {
        view.idPlanoContas = idPlanoContas;
        return idPlanoContas;
    }
}
