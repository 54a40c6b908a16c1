/*
 * Builds the Swing form used to create and edit a ContaCorrente record, arranging its controls
 * into tabs for account data, financial charges, a ContaCorrenteCobrancaView sub-panel, a
 * collection-parameter table, an optional online-bank API form and instruction lines. Nearly every
 * control is created lazily by a getter that caches it in a field, and initComponents, run by the
 * constructor, pulls them into the layout so later listeners and callers reuse the same instances.
 * The bank combo drives bank-specific enabling and the sub-panel setup, while the cash checkbox
 * drives two dependent checkboxes through checkBaixaListener. The uBoleto flag, set by
 * desabilitaAbasDesnecessarias, decides which tabs are hidden and whether bank-specific collection
 * configuration runs. Several enable rules compare getTransacao().getModo() with 2 and 4 and keep
 * edit controls disabled in those modes.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.bancoonline.BancoDisponivelIntegracaoAPI;
import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.uboleto.enums.LayoutArquivo;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Banco;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.contabil.ContaContabil;
import br.telnerio.commons.domain.pojo.contabil.ExercicioContabil;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteAcaoCobranca;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteCarteira;
import br.telnerio.commons.domain.pojo.financeiro.ParametroCobranca;
import br.telnerio.commons.domain.pojo.financeiro.TipoChavePIX;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.TipoParametroCobranca;
import br.telnerio.commons.domain.regranegocio.ExercicioContabilCommonRN;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CertificadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.BancoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextCellEditor;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.ww.ParametroContaCorrente;
import br.telnerio.desktop.modulo.contabilidade.prompt.UnicoPromptTextFieldContaContabil;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;

import unnamed.XorStringDecoderA;

/**
 * Form panel typed on ContaCorrente. populaView delegates to the superclass first and then applies
 * its own rule. The list getters and setters at the bottom exchange row data with this panel's
 * parameter table and with the two tables held by the cobranca sub-panel.
 */
public class ContaCorrenteView extends UnicoFormPanel<ContaCorrente> {

    private UnicoButton btnIncluirParametro;
    private UnicoButton btnExcluirParametro;
    private UnicoButton btnParametro;
    private UnicoCheckBox checkCaixa;
    private UnicoCheckBox checkReceberPixPdv;
    private UnicoAutoCompletionComboBox comboBanco;
    private UnicoAutoCompletionComboBox comboFilial;
    private UnicoTextField txtAgencia;
    private UnicoTextField txtAgenciaDV;
    private UnicoTextField txtCnpjCpfTitular;
    private UnicoTextField txtConta;
    private UnicoTextField txtPosto;
    private UnicoTextField txtContaDV;
    private UnicoTextField txtGerenteNome;
    private UnicoMaskField txtGerenteTelefone;
    private UnicoTextField txtInstrucao1;
    private UnicoTextField txtInstrucao2;
    private UnicoTextField txtInstrucao3;
    private UnicoTextField txtInstrucao4;
    private UnicoTextField txtNome;
    private UnicoTextField txtObservacao;

    /**
     * Rows of ParametroCobranca. The include, remove and parameter buttons change its model
     * directly, and getParametroCobrancas returns its data source, blank rows included.
     */
    private UnicoTable<ParametroCobranca> tableParametrosCobranca;
    /**
     * Serves as the cell editor of the third column of the parameter table, not as a standalone
     * field.
     */
    private UnicoEnumComboBox<TipoParametroCobranca> comboTipoParametroCobranca;

    private UnicoTextField txtNomeTitular;
    private UnicoCheckBox checkInativo;
    private UnicoCheckBox checkDesconsideraPixConciliacao;

    private UnicoCheckBox checkCaixaPadrao;

    private UnicoEnumComboBox<TipoChavePIX> comboTipoChavePIX;

    private UnicoTextField editChavePIX;

    private UnicoPromptTextFieldEntidade editEntidade;

    /**
     * Entity prompt restricted to TipoEntidade.ADQUIRENTE. It is placed on the form only when the
     * reconciliation licence check passes.
     */
    private UnicoPromptTextFieldEntidade editEntidadeAdquirente;

    private UnicoCheckBox checkCalcularEncargosFinanceiros;
    private UnicoNumberField editJuros;
    private UnicoNumberField editMulta;
    private UnicoNumberField editDescontoAntecipacao;
    private UnicoCheckBox checkDesconsideraSabado;
    private UnicoCheckBox checkDesconsideraDomingo;
    private UnicoNumberField editDiasDesconsiderarJuros;
    private UnicoNumberField editDiasDesconsiderarMulta;
    private UnicoNumberField editDiasDesconsiderarDesconto;

    private UnicoForm panelDadosConta;
    private UnicoForm formIntegracaoAPI;

    private UnicoForm panelMensagemInstrucao;
    private UnicoTextField editChaveAPI;
    private UnicoTextField editClientId;
    private UnicoTextField editClientSecret;

    private UnicoEnumComboBox<TipoAmbiente> comboTipoAmbiente;
    private UnicoAutoCompletionComboBox comboCertificado;
    private UnicoTextArea textAreaTokenTemporario;

    /**
     * Single cobranca sub-panel instance shared by the layout, the bank listener, the parameter
     * dialog and the carteira and acao-cobranca list accessors.
     */
    private ContaCorrenteCobrancaView panelContaCorrenteCobranca;

    private UnicoEntidadeComponente editConveniado;

    private UnicoPromptTextFieldContaContabil editContaContabilIntegracao;

    /**
     * Defaults to false until desabilitaAbasDesnecessarias sets it. habilitaCamposPorBanco,
     * checkBaixaListener and configuraComponentesUBoleto read it to decide whether their
     * bank-specific steps run.
     */
    private boolean uBoleto;

    /**
     * Built on the first click of the parameter button with the bank and layout selected at that
     * moment. Later clicks pass the current bank and layout to the same instance through
     * isBancoAlterado.
     */
    private ParametroContaCorrente parametroContaCorrente;

    /**
     * Everything is laid out in the constructor, so the lazily built controls exist before
     * populaView or any listener touches them.
     */
    public ContaCorrenteView() {
        super(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        initComponents();
    }

    /**
     * The sequence of add and addNovaTab calls fixes the order in which sections appear. The API
     * form is added only when the BANCO_ONLINE feature is active. habilitaCamposPorBanco touches
     * that form under the same check.
     */
    private void initComponents() {
        // The name field is registered as the default component, and it is the same cached
        // instance later placed in the account-data form.
        setComponentDefault(getTxtNome());
        add(XorStringDecoderA.decryptWithFixedKey(""), getPanelDadosConta(), true);
        add(XorStringDecoderA.decryptWithFixedKey(""), getPanelEncargos(), true);
        addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        add(XorStringDecoderA.decryptWithFixedKey(""), getPanelContaCorrenteCobranca(), true);
        addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        add(XorStringDecoderA.decryptWithFixedKey(""), getTableBotoesParametrosCobranca(), true);

        // Because the feature check happens at construction, switching the feature on later does
        // not add this tab to an already built view.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.BANCO_ONLINE)) {
            addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            add(XorStringDecoderA.decryptWithFixedKey(""), getFormIntegracaoAPI(), true);
        }

        addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        add(XorStringDecoderA.decryptWithFixedKey(""), getPanelMensagemInstrucao(), true);
    }

    /**
     * Builds a new, uncached form on every call, and initComponents calls it once. Each value
     * field is followed by its days field. All the numeric fields and both weekend checkboxes
     * start disabled and are switched together by the encargos checkbox listener.
     */
    private UnicoForm getPanelEncargos() {
        UnicoForm panelEncargos = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));

        panelEncargos.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckCalcularEncargosFinanceiros(), 50, true);

        panelEncargos.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditMulta(), 15, false);
        panelEncargos.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditDiasDesconsiderarMulta(), 10, true);

        panelEncargos.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditJuros(), 15, false);
        panelEncargos.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditDiasDesconsiderarJuros(), 10, true);

        panelEncargos.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditDescontoAntecipacao(), 15, false);
        panelEncargos.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditDiasDesconsiderarDesconto(), 10, true);

        panelEncargos.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckDesconsideraSabado(), 50, true);
        panelEncargos.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckDesconsideraDomingo(), 50, true);

        return panelEncargos;
    }

    /**
     * Built once on first call. The visibility of its API key, certificate, client id, client
     * secret and token rows is decided afterwards per bank by habilitaCamposPorBanco, which calls
     * repack after changing them.
     */
    public UnicoForm getFormIntegracaoAPI() {
        if (formIntegracaoAPI == null) {
            formIntegracaoAPI = new UnicoForm();
            formIntegracaoAPI.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditChaveAPI(), 70, true, true);
            formIntegracaoAPI.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboCertificado(), 70, true);
            formIntegracaoAPI.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditClientId(), 70, true, true);
            formIntegracaoAPI.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditClientSecret(), 70, true, true);
            formIntegracaoAPI.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTextAreaTokenTemporario(), 70, 5, true);
        }
        return formIntegracaoAPI;
    }

    /**
     * The API key, client id and client secret fields are created with the same 512 argument.
     * Which of them is visible depends on the selected bank's BancoDisponivelIntegracaoAPI entry.
     */
    public UnicoTextField getEditChaveAPI() {
        if (editChaveAPI == null) {
            editChaveAPI = new UnicoTextField(512, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editChaveAPI;
    }

    public UnicoTextField getEditClientId() {
        if (editClientId == null) {
            editClientId = new UnicoTextField(512, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editClientId;
    }

    public UnicoTextField getEditClientSecret() {
        if (editClientSecret == null) {
            editClientSecret = new UnicoTextField(512, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editClientSecret;
    }

    public UnicoEnumComboBox<TipoAmbiente> getComboTipoAmbiente() {
        if (comboTipoAmbiente == null) {
            comboTipoAmbiente = new UnicoEnumComboBox<>(TipoAmbiente.class, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return comboTipoAmbiente;
    }

    /**
     * Four instruction text fields, each added with width 50 and the same three trailing flags.
     */
    private UnicoForm getPanelMensagemInstrucao() {
        if (panelMensagemInstrucao == null) {
            panelMensagemInstrucao = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
            panelMensagemInstrucao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtInstrucao1(), 50, false, true, true);
            panelMensagemInstrucao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtInstrucao2(), 50, false, true, true);
            panelMensagemInstrucao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtInstrucao3(), 50, false, true, true);
            panelMensagemInstrucao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtInstrucao4(), 50, false, true, true);
        }
        return panelMensagemInstrucao;
    }

    /**
     * Marked mandatory. populaView later makes it read-only and disabled for a record whose id is
     * -1.
     */
    private UnicoTextField getTxtNome() {
        if (txtNome == null) {
            txtNome = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
            txtNome.setObrigatorio(true);
        }
        return txtNome;
    }

    /**
     * The item listener reruns checkBaixaListener on every state change. That keeps the PIX/PDV
     * and default-cash checkboxes consistent with this one.
     */
    private UnicoCheckBox getCheckCaixa() {
        if (checkCaixa == null) {
            checkCaixa = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
            checkCaixa.setText(XorStringDecoderA.decryptWithFixedKey(""));
            checkCaixa.addItemListener(evento -> checkBaixaListener());
        }
        return checkCaixa;
    }

    private UnicoCheckBox getCheckInativo() {
        if (checkInativo == null) {
            checkInativo = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
            checkInativo.setText(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return checkInativo;
    }

    /**
     * The tooltip text is passed as the second constructor argument, the same pattern used by the
     * other checkboxes that take an explanatory text.
     */
    public UnicoCheckBox getCheckDesconsideraPixConciliacao() {
        if (checkDesconsideraPixConciliacao == null) {
            String tooltip = XorStringDecoderA.decryptWithFixedKey("");
            checkDesconsideraPixConciliacao = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), tooltip);
        }
        return checkDesconsideraPixConciliacao;
    }

    /**
     * Starts with no selection (index -1) and loads its items through BancoRN.
     */
    public UnicoAutoCompletionComboBox getComboBanco() {
        if (comboBanco == null) {
            comboBanco = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
            comboBanco.setRegraNegocio(BancoRN.getInstance());
            comboBanco.setSelectedIndex(-1);
            // Swing fires an ItemEvent for both the deselected and the selected item, so this body
            // can run twice per change. The bank-field step is skipped when the id is null or
            // zero, for example after clearing the combo. The checkbox rules and the uBoleto setup
            // still run in that case.
            comboBanco.addItemListener(evento -> {
                Long codigo = comboBanco.getValorLong();
                if (!Util.longNullOuZero(codigo)) {
                    habilitaCamposPorBanco(codigo);
                }
                checkBaixaListener();
                // A failure in the sub-panel setup is shown to the user through tratarErro instead
                // of escaping the event thread.
                try {
                    configuraComponentesUBoleto();
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return comboBanco;
    }

    /**
     * Looks up the Banco by id and changes nothing when the id is null or zero or no bank is
     * found, so the fields keep their previous state. In uBoleto mode the posto field and the
     * sub-panel's operation-code field are enabled only when the bank's codigo equals one fixed
     * code.
     */
    public void habilitaCamposPorBanco(Long codigoBanco) {
        if (!Util.longNullOuZero(codigoBanco)) {
            Banco banco = BancoRN.getInstance().buscarPorId(codigoBanco);
            if (banco != null) {
                if (isUboleto()) {
                    getTxtPosto().setEnabled(XorStringDecoderA.decryptWithFixedKey("").equals(banco.getCodigo()));
                    getPanelContaCorrenteCobranca().getTxtCodigoOperacao().setEnabled(XorStringDecoderA.decryptWithFixedKey("").equals(banco.getCodigo()));
                }

                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.BANCO_ONLINE)) {
                    // EnumUtils.getPorId maps the bank's codigo to a BancoDisponivelIntegracaoAPI
                    // entry. A null result hides every API row and disables the form. For example,
                    // an entry that uses client credentials but no API key shows the client id and
                    // secret rows and hides the key row.
                    BancoDisponivelIntegracaoAPI banconline = EnumUtils.getPorId(BancoDisponivelIntegracaoAPI.class, banco.getCodigo());
                    // Enabled only for a supported bank while the transaction mode is neither 4
                    // nor 2. Like checkBaixaListener, this dereferences getTransacao(), so a
                    // transaction must be set before a bank is selected.
                    getFormIntegracaoAPI().setEnabled(banconline != null && (getTransacao().getModo() != 4) && (getTransacao().getModo() != 2));
                    getEditChaveAPI().setVisible(banconline != null && banconline.isUsaChaveApi());
                    getEditClientId().setVisible(banconline != null && banconline.isUsaClientCredentials());
                    getEditClientSecret().setVisible(banconline != null && banconline.isUsaClientCredentials());
                    getComboCertificado().setVisible(banconline != null && banconline.isUsaCertificado());
                    getTextAreaTokenTemporario().setVisible(banconline != null && banconline.isUsaTokenTemporario());
                    // repack relays out the form after rows have been shown or hidden.
                    getFormIntegracaoAPI().repack();
                }
            }
        }
    }

    private UnicoTextField getTxtAgencia() {
        if (txtAgencia == null) {
            txtAgencia = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtAgencia;
    }

    private UnicoTextField getTxtAgenciaDV() {
        if (txtAgenciaDV == null) {
            txtAgenciaDV = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtAgenciaDV;
    }

    private UnicoTextField getTxtConta() {
        if (txtConta == null) {
            txtConta = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtConta;
    }

    /**
     * Starts disabled. In this class only habilitaCamposPorBanco, in uBoleto mode with the
     * matching bank code, enables it again.
     */
    public UnicoTextField getTxtPosto() {
        if (txtPosto == null) {
            txtPosto = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
            txtPosto.setEnabled(false);
        }
        return txtPosto;
    }

    private UnicoTextField getTxtContaDV() {
        if (txtContaDV == null) {
            txtContaDV = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtContaDV;
    }

    private UnicoTextField getTxtCnpjCpfTitular() {
        if (txtCnpjCpfTitular == null) {
            txtCnpjCpfTitular = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtCnpjCpfTitular;
    }

    private UnicoTextField getTxtGerenteNome() {
        if (txtGerenteNome == null) {
            txtGerenteNome = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtGerenteNome;
    }

    /**
     * Uses the TELEFONE mask from TipoMascara for the manager's phone number.
     */
    private UnicoMaskField getTxtGerenteTelefone() {
        if (txtGerenteTelefone == null) {
            txtGerenteTelefone = new UnicoMaskField(TipoMascara.TELEFONE.getId(), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtGerenteTelefone;
    }

    private UnicoTextField getTxtObservacao() {
        if (txtObservacao == null) {
            txtObservacao = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtObservacao;
    }

    private UnicoTextField getTxtInstrucao1() {
        if (txtInstrucao1 == null) {
            txtInstrucao1 = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtInstrucao1;
    }

    private UnicoTextField getTxtInstrucao2() {
        if (txtInstrucao2 == null) {
            txtInstrucao2 = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtInstrucao2;
    }

    private UnicoTextField getTxtInstrucao3() {
        if (txtInstrucao3 == null) {
            txtInstrucao3 = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtInstrucao3;
    }

    private UnicoTextField getTxtInstrucao4() {
        if (txtInstrucao4 == null) {
            txtInstrucao4 = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtInstrucao4;
    }

    /**
     * Loads filiais through FilialRN. The focus listener below is attached only when the
     * INTEGRACAO_COM_CONTABILIDADE feature is active, so without it a filial change does not touch
     * the accounting fields.
     */
    private UnicoAutoCompletionComboBox getComboFilial() {
        if (comboFilial == null) {
            comboFilial = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
            comboFilial.setRegraNegocio(FilialRN.getInstance());

            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INTEGRACAO_COM_CONTABILIDADE)) {
                // The listener goes on the editor component because that text component is what
                // receives keyboard focus in the editable combo.
                comboFilial.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                    private Long idFilialAnterior = null;

                    @Override
                    public void focusGained(FocusEvent evento) {
                        super.focusGained(evento);
                        // Remembers the selection when editing starts so that focusLost can tell
                        // whether it changed.
                        idFilialAnterior = comboFilial.getValorLong();
                    }

                    @Override
                    public void focusLost(FocusEvent evento) {
                        super.focusLost(evento);
                        // Example: focus gained with filial 3, the user picks 5, focus is lost,
                        // and since 3 differs from 5 the accounting account is cleared and the
                        // exercise recomputed. Going from 3 to 3 does nothing. If the earlier
                        // value was null, any focus loss with a resolvable filial triggers the
                        // reset. A new value that resolves to no Filial is ignored.
                        if (idFilialAnterior == null || !idFilialAnterior.equals(comboFilial.getValorLong())) {
                            Filial filialSelecionado = FilialRN.getInstance().buscarPorId(comboFilial.getValorLong());
                            if (filialSelecionado != null) {
                                getEditContaContabilIntegracao().setValor((ContaContabil) null);
                                atualizaExercicioContabilPlanoContas(filialSelecionado);
                            }
                        }
                    }
                });
            }

        }
        return comboFilial;
    }

    /**
     * Resolves the filial in order: the argument, then the combo selection (enterprise licence
     * only, which is also the only case where the combo is laid out), then the filial in the
     * Contexto. It then asks ExercicioContabilCommonRN for the exercise of that filial's empresa
     * and hands its id to the accounting-account prompt.
     */
    public void atualizaExercicioContabilPlanoContas(Filial p) {
        Filial filialSelecionado = p;
        if (filialSelecionado == null) {
            if (LicencaManager.getInstance().isEnterprise()) {
                Long idFilial = getComboFilial().getValorLong();
                filialSelecionado = FilialCommonRN.getInstance().buscarPorId(idFilial);
            }

            if (filialSelecionado == null) {
                filialSelecionado = Contexto.getInstance().getFilial();
            }
        }

        ExercicioContabil exercicio = null;
        // A lookup failure is only logged. The exercise stays null and the prompt receives a null
        // exercise id.
        try {
            exercicio = ExercicioContabilCommonRN.getInstance().buscaExercioContabilParaUsoEmCadastros(Contexto.getInstance().getSessao(), filialSelecionado.getIdEmpresa());
        } catch (UnicoMensagemUsuarioException ex) {
            UnicoTratamentoExcecao.logar(ex);
        }
        getEditContaContabilIntegracao().setIdExercicio((exercicio != null) ? exercicio.getId() : null);
    }

    private UnicoButton getBtnIncluirParametro() {
        if (btnIncluirParametro == null) {
            btnIncluirParametro = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
            btnIncluirParametro.setText(XorStringDecoderA.decryptWithFixedKey(""));
            // Appends a row with two empty strings and refreshes the table so the new row can be
            // edited in place.
            btnIncluirParametro.addActionListener(evento -> {
                getTableParametrosCobranca().getModelo().add(new ParametroCobranca("", ""));
                getTableParametrosCobranca().fireTableDataChanged();
            });
        }
        return btnIncluirParametro;
    }

    private UnicoButton getBtnExcluirParametro() {
        if (btnExcluirParametro == null) {
            btnExcluirParametro = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
            btnExcluirParametro.setText(XorStringDecoderA.decryptWithFixedKey(""));
            // getSelectedRow returns -1 when no row is selected, and then nothing is removed.
            btnExcluirParametro.addActionListener(evento -> {
                int index = getTableParametrosCobranca().getSelectedRow();
                if (index > -1) {
                    getTableParametrosCobranca().getModelo().remove(index);
                    getTableParametrosCobranca().fireTableDataChanged();
                }
            });
        }
        return btnExcluirParametro;
    }

    /**
     * The cast requires the sub-panel's remessa layout combo to hold a LayoutArquivo or null, or a
     * ClassCastException is thrown here.
     */
    private ParametroContaCorrente getParametroContaCorrente() {
        if (parametroContaCorrente == null) {
            parametroContaCorrente = new ParametroContaCorrente(getPanelContaCorrenteCobranca().getBancoDisponivelSelecionado(), ((LayoutArquivo) getPanelContaCorrenteCobranca().getComboLayoutRemessa().getValor()));
        }
        return parametroContaCorrente;
    }

    private UnicoButton getBtnParametro() {
        if (btnParametro == null) {
            btnParametro = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.PREFERENCIA);
            btnParametro.setText(XorStringDecoderA.decryptWithFixedKey(""));
            // Passes the current bank and layout to the cached ParametroContaCorrente, shows it,
            // then reads isOk and getComando after setVisible returns. A row is added only when
            // the result is ok and the command is non-empty, and its second value is an empty
            // string.
            btnParametro.addActionListener(evento -> {

                getParametroContaCorrente().isBancoAlterado(getPanelContaCorrenteCobranca().getBancoDisponivelSelecionado(), ((LayoutArquivo) getPanelContaCorrenteCobranca().getComboLayoutRemessa().getValor()));
                getParametroContaCorrente().setVisible(true);
                if (getParametroContaCorrente().isOk()) {
                    if (!Util.stringNullOrEmpty(getParametroContaCorrente().getComando())) {
                        getTableParametrosCobranca().getModelo().add(new ParametroCobranca(getParametroContaCorrente().getComando(), ""));
                        getTableParametrosCobranca().fireTableDataChanged();
                    }
                }
            });
        }
        return btnParametro;
    }

    /**
     * The empty label reflects its use purely as a table cell editor.
     */
    private UnicoEnumComboBox<TipoParametroCobranca> getComboTipoParametroCobranca() {
        if (comboTipoParametroCobranca == null) {
            comboTipoParametroCobranca = new UnicoEnumComboBox<>(TipoParametroCobranca.class, "");
        }
        return comboTipoParametroCobranca;
    }

    private UnicoTable<ParametroCobranca> getTableParametrosCobranca() {
        if (tableParametrosCobranca == null) {
            tableParametrosCobranca = new UnicoTable<>(getColunasTableParametrosCobranca());
        }
        return tableParametrosCobranca;
    }

    /**
     * Three columns. The first two share one UnicoTextCellEditor created with 100, and the third
     * edits through the TipoParametroCobranca combo.
     */
    private List<UnicoTableModelTwoColuna> getColunasTableParametrosCobranca() {
        UnicoTextCellEditor editorTexto = new UnicoTextCellEditor(100);
        DefaultCellEditor editorCombo = new DefaultCellEditor(getComboTipoParametroCobranca());

        List<UnicoTableModelTwoColuna> colunas = new ArrayList();

        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), null, editorTexto));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), null, editorTexto));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), null, editorCombo));

        return colunas;
    }

    public ContaCorrenteCobrancaView getPanelContaCorrenteCobranca() {
        if (panelContaCorrenteCobranca == null) {
            panelContaCorrenteCobranca = new ContaCorrenteCobrancaView();
        }
        return panelContaCorrenteCobranca;
    }

    /**
     * Builds a new, uncached panel with the parameter table, a preferred size of 600 by 150 and
     * button width 85. The addBotao calls set the button order: include, remove, parameter dialog.
     */
    private UnicoTableBotoesPanel getTableBotoesParametrosCobranca() {
        UnicoTableBotoesPanel tableBotoesPanel = new UnicoTableBotoesPanel();
        tableBotoesPanel.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
        tableBotoesPanel.setPreferredSize(new Dimension(600, 150));
        tableBotoesPanel.setLarguraPadraoBotao(85);
        tableBotoesPanel.setTable(getTableParametrosCobranca());
        tableBotoesPanel.addBotao(getBtnIncluirParametro());
        tableBotoesPanel.addBotao(getBtnExcluirParametro());
        tableBotoesPanel.addBotao(getBtnParametro());
        return tableBotoesPanel;
    }

    /**
     * Replaces the table's data source with the given list and refreshes, so later include and
     * remove clicks act on the rows of that list through the table model.
     */
    public void setParametrosCobranca(List<ParametroCobranca> lista) {
        getTableParametrosCobranca().setFonteDados(lista);
        getTableParametrosCobranca().fireTableDataChanged();
    }

    /**
     * Returns the table's current data source, including blank rows added by the include button.
     */
    public List<ParametroCobranca> getParametroCobrancas() {
        return getTableParametrosCobranca().getFonteDados();
    }

    /**
     * The carteira and acao-cobranca accessors read and write the tables owned by the cobranca
     * sub-panel. Each setter refreshes its table after swapping the source.
     */
    public List<ContaCorrenteCarteira> getContaCorrenteCarteira() {
        return getPanelContaCorrenteCobranca().getTableContaCorrenteCarteira().getFonteDados();
    }

    public List<ContaCorrenteAcaoCobranca> getContaCorrenteAcaoCobranca() {
        return getPanelContaCorrenteCobranca().getTableContaCorrenteAcaoCobranca().getFonteDados();
    }

    public void setContaCorrenteCarteira(List<ContaCorrenteCarteira> lista) {
        getPanelContaCorrenteCobranca().getTableContaCorrenteCarteira().setFonteDados(lista);
        getPanelContaCorrenteCobranca().getTableContaCorrenteCarteira().fireTableDataChanged();
    }

    public void setContaCorrenteAcaoCobranca(List<ContaCorrenteAcaoCobranca> lista) {
        getPanelContaCorrenteCobranca().getTableContaCorrenteAcaoCobranca().setFonteDados(lista);
        getPanelContaCorrenteCobranca().getTableContaCorrenteAcaoCobranca().fireTableDataChanged();
    }

    /**
     * Built once. Several rows are conditional: the conveniado component needs the boleto licence,
     * the filial combo the enterprise licence, the accounting account the contabilidade
     * integration feature, and the reconciliation fields a reconciliation licence for the current
     * filial's CNPJ.
     */
    private UnicoForm getPanelDadosConta() {
        if (panelDadosConta == null) {
            panelDadosConta = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));

            panelDadosConta.addFormComponente("", XorStringDecoderA.decryptWithFixedKey(""), getTxtNome(), 50, false);
            panelDadosConta.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckInativo(), 10, false, true, true);
            panelDadosConta.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckCaixa(), 10, false, true, false);
            panelDadosConta.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckCaixaPadrao(), 15, true, false);
            panelDadosConta.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckReceberPixPdv(), 30, true, true);

            panelDadosConta.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboBanco(), 50, true);
            panelDadosConta.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtAgencia(), 15, false);
            panelDadosConta.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getTxtAgenciaDV(), 5, false, true, true);
            panelDadosConta.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtPosto(), 5, false, true, false);
            panelDadosConta.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtConta(), 38, false);
            panelDadosConta.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getTxtContaDV(), 3, false, true, true);

            // Campos referentes ao titular da conta
            panelDadosConta.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtNomeTitular(), 50, true);
            panelDadosConta.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtCnpjCpfTitular(), 50, true);
            panelDadosConta.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoChavePIX(), 50, false, true, true);
            panelDadosConta.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditChavePIX(), 50, false, true, true);

            // Campos referentes ao gerente da conta
            panelDadosConta.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtGerenteNome(), 50, true);
            panelDadosConta.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtGerenteTelefone(), 50, true);
            panelDadosConta.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtObservacao(), 50, true);

            // Campos referentes ao convenio
            if (LicencaManager.getInstance().isBoleto()) {
                panelDadosConta.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditConveniado(), 50, true);
            }

            if (LicencaManager.getInstance().isEnterprise()) {
                panelDadosConta.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboFilial(), 50, false, true, true);
            }

            panelDadosConta.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditEntidade(), 15, false, true, false);
            // The entity's text display sits beside its code field, with widths 15 and 34 filling
            // the same row as a single 50-wide field elsewhere.
            panelDadosConta.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditEntidade().getTextDisplay(), 34, false, false, true);

            // Campos referentes a Integracao com Contabilidade
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INTEGRACAO_COM_CONTABILIDADE)) {
                panelDadosConta.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditContaContabilIntegracao(), 15, false);
                panelDadosConta.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditContaContabilIntegracao().getTextDisplay(), 34, false, true);
            }

            // Reads the CNPJ of the filial in the Contexto while the layout is built, so a filial
            // must already be set in the Contexto when this view is constructed.
            if (LicencaManager.getInstance().possuiLicencaConciliacaoRecebimento(Contexto.getInstance().getFilial().getCnpj())) {

                panelDadosConta.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckDesconsideraPixConciliacao(), 50, false, true, true);
                panelDadosConta.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditEntidadeAdquirente(), 15, false, true, false);
                panelDadosConta.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getEditEntidadeAdquirente().getTextDisplay(), 34, false, false, false);
            }
        }
        return panelDadosConta;
    }

    /**
     * Keeps the cash-related checkboxes consistent. PIX/PDV is enabled only for a non-cash account
     * and is cleared when cash is checked. Default cash is enabled only for a cash account and is
     * cleared when cash is unchecked. Example: checking cash in a mode other than 2 or 4 disables
     * and clears PIX/PDV and enables default cash. In mode 2 or 4 both are disabled.
     */
    private void checkBaixaListener() {
        getCheckReceberPixPdv().setEnabled(!getCheckCaixa().isSelected() && (getTransacao().getModo() != 4) && (getTransacao().getModo() != 2));

        if (getCheckCaixa().isSelected()) {
            getCheckReceberPixPdv().setSelected(false);
        }

        getCheckCaixaPadrao().setEnabled(getCheckCaixa().isSelected() && (getTransacao().getModo() != 4) && (getTransacao().getModo() != 2));

        if (!getCheckCaixa().isSelected()) {
            getCheckCaixaPadrao().setSelected(false);
        }

        if (isUboleto()) {
            // In uBoleto mode one tab is disabled while the account is marked as cash and
            // re-enabled when it is unmarked.
            setTabEnabled(XorStringDecoderA.decryptWithFixedKey(""), !getCheckCaixa().isSelected());
        }
    }

    private UnicoTextField getTxtNomeTitular() {
        if (txtNomeTitular == null) {
            txtNomeTitular = new UnicoTextField(50, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtNomeTitular;
    }

    /**
     * Delegates filling to the superclass first. A record with id -1 then gets a read-only,
     * disabled name field.
     */
    @Override
    public void populaView(ContaCorrente p) throws UnicoMensagemUsuarioException {
        super.populaView(p);
        if (p != null && p.getId() == -1L) {
            getTxtNome().setEditable(false);
            getTxtNome().setEnabled(false);
        }

    }

    public boolean isUboleto() {
        return uBoleto;
    }

    public void setUBoleto(boolean uBoleto) {
        this.uBoleto = uBoleto;
    }

    /**
     * Stores the flag before anything else so that checkBaixaListener, called at the end, sees the
     * new mode. Tab positions are looked up by title on each call. One tab is hidden for uBoleto
     * and three others otherwise.
     */
    public void desabilitaAbasDesnecessarias(boolean isUboleto) {
        setUBoleto(isUboleto);
        if (isUboleto) {
            getTabbedPane().hideTab(getTabIndex(XorStringDecoderA.decryptWithFixedKey("")));
        } else {
            getTabbedPane().hideTab(getTabIndex(XorStringDecoderA.decryptWithFixedKey("")));
            getTabbedPane().hideTab(getTabIndex(XorStringDecoderA.decryptWithFixedKey("")));
            getTabbedPane().hideTab(getTabIndex(XorStringDecoderA.decryptWithFixedKey("")));

        }
        // Reapplies the checkbox rules and the uBoleto tab enablement for the new mode.
        checkBaixaListener();
    }

    /**
     * Does nothing unless uBoleto is set. It reads the comboBanco field directly rather than
     * through its getter, so it relies on the account-data form having already created the combo.
     * configurarComponentes runs only once a remessa layout is selected. A failure propagates to
     * the caller, and the bank listener catches and reports it.
     */
    public void configuraComponentesUBoleto() throws UnicoMensagemUsuarioException {
        if (isUboleto()) {
            getPanelContaCorrenteCobranca().populaCombosPeloBanco(comboBanco.getValorLong());
            if (getPanelContaCorrenteCobranca().getComboLayoutRemessa().getSelectedItem() != null) {
                getPanelContaCorrenteCobranca().configurarComponentes();
            }
        }
    }

    /**
     * Starts disabled. In this class it is enabled only by checkBaixaListener while the cash
     * checkbox is selected.
     */
    public UnicoCheckBox getCheckCaixaPadrao() {
        if (checkCaixaPadrao == null) {
            String tooltip = XorStringDecoderA.decryptWithFixedKey("");
            checkCaixaPadrao = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), tooltip);
            checkCaixaPadrao.setEnabled(false);
        }
        return checkCaixaPadrao;
    }

    public UnicoEntidadeComponente getEditConveniado() {
        if (editConveniado == null) {
            editConveniado = new UnicoEntidadeComponente(null);
        }
        return editConveniado;
    }

    /**
     * The value passed to setIdTrabalharCom depends on the modules: 927 when neither CONTABILIDADE
     * nor ATIVO_IMOBILIZADO is active, 905 otherwise. The exercise id it filters by is set by
     * atualizaExercicioContabilPlanoContas.
     */
    public UnicoPromptTextFieldContaContabil getEditContaContabilIntegracao() {
        if (editContaContabilIntegracao == null) {
            editContaContabilIntegracao = new UnicoPromptTextFieldContaContabil();
            editContaContabilIntegracao.setTipoPrompt(1);
            if (!ModuloManager.getInstance().isAtivo(Modulo.CONTABILIDADE) && !ModuloManager.getInstance().isAtivo(Modulo.ATIVO_IMOBILIZADO)) {
                editContaContabilIntegracao.setIdTrabalharCom(927);
            } else {
                editContaContabilIntegracao.setIdTrabalharCom(905);
            }
            editContaContabilIntegracao.setDica(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editContaContabilIntegracao;
    }

    public UnicoCheckBox getCheckCalcularEncargosFinanceiros() {
        if (checkCalcularEncargosFinanceiros == null) {
            String info = XorStringDecoderA.decryptWithFixedKey("");
            checkCalcularEncargosFinanceiros = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), info);
            // Enables the eight charge controls together when the box is checked and either no
            // transaction is set or its mode is neither 4 nor 2. Example: checked in mode 4 leaves
            // them disabled. Swing fires no ItemEvent when setSelected keeps the same value, so
            // these controls change only on an actual toggle.
            checkCalcularEncargosFinanceiros.addItemListener(evento -> {
                boolean marcado = checkCalcularEncargosFinanceiros.isSelected() && (getTransacao() == null || (!(4 == getTransacao().getModo()) && !(2 == getTransacao().getModo())));
                getEditJuros().setEnabled(marcado);
                getEditMulta().setEnabled(marcado);
                getEditDescontoAntecipacao().setEnabled(marcado);
                getEditDiasDesconsiderarDesconto().setEnabled(marcado);
                getEditDiasDesconsiderarJuros().setEnabled(marcado);
                getEditDiasDesconsiderarMulta().setEnabled(marcado);
                getCheckDesconsideraSabado().setEnabled(marcado);
                getCheckDesconsideraDomingo().setEnabled(marcado);
            });
        }
        return checkCalcularEncargosFinanceiros;
    }

    /**
     * Juros, multa, desconto and the three days fields are number fields with an explanatory text
     * and start disabled until the encargos checkbox enables them.
     */
    public UnicoNumberField getEditJuros() {
        if (editJuros == null) {
            String obs = XorStringDecoderA.decryptWithFixedKey("");
            editJuros = new UnicoNumberField("", obs);
            editJuros.setEnabled(false);
        }
        return editJuros;
    }

    public UnicoNumberField getEditMulta() {
        if (editMulta == null) {
            String obs = XorStringDecoderA.decryptWithFixedKey("");
            editMulta = new UnicoNumberField("", obs);
            editMulta.setEnabled(false);
        }
        return editMulta;
    }

    public UnicoNumberField getEditDescontoAntecipacao() {
        if (editDescontoAntecipacao == null) {
            String obs = XorStringDecoderA.decryptWithFixedKey("");
            editDescontoAntecipacao = new UnicoNumberField("", obs);
            editDescontoAntecipacao.setEnabled(false);
        }
        return editDescontoAntecipacao;
    }

    /**
     * The weekend checkboxes also start disabled and follow the same encargos toggle as the number
     * fields.
     */
    public UnicoCheckBox getCheckDesconsideraSabado() {
        if (checkDesconsideraSabado == null) {
            String obs = XorStringDecoderA.decryptWithFixedKey("");
            checkDesconsideraSabado = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), obs);
            checkDesconsideraSabado.setEnabled(false);
        }
        return checkDesconsideraSabado;
    }

    public UnicoCheckBox getCheckDesconsideraDomingo() {
        if (checkDesconsideraDomingo == null) {
            String obs = XorStringDecoderA.decryptWithFixedKey("");
            checkDesconsideraDomingo = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), obs);
            checkDesconsideraDomingo.setEnabled(false);
        }
        return checkDesconsideraDomingo;
    }

    public UnicoNumberField getEditDiasDesconsiderarJuros() {
        if (editDiasDesconsiderarJuros == null) {
            String obs = XorStringDecoderA.decryptWithFixedKey("");
            editDiasDesconsiderarJuros = new UnicoNumberField("", obs);
            editDiasDesconsiderarJuros.setEnabled(false);
        }
        return editDiasDesconsiderarJuros;
    }

    public UnicoNumberField getEditDiasDesconsiderarMulta() {
        if (editDiasDesconsiderarMulta == null) {
            String obs = XorStringDecoderA.decryptWithFixedKey("");
            editDiasDesconsiderarMulta = new UnicoNumberField("", obs);
            editDiasDesconsiderarMulta.setEnabled(false);
        }
        return editDiasDesconsiderarMulta;
    }

    public UnicoNumberField getEditDiasDesconsiderarDesconto() {
        if (editDiasDesconsiderarDesconto == null) {
            String obs = XorStringDecoderA.decryptWithFixedKey("");
            editDiasDesconsiderarDesconto = new UnicoNumberField("", obs);
            editDiasDesconsiderarDesconto.setEnabled(false);
        }
        return editDiasDesconsiderarDesconto;
    }

    public UnicoTextField getEditChavePIX() {
        if (editChavePIX == null) {
            editChavePIX = new UnicoTextField(100, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editChavePIX;
    }

    public UnicoEnumComboBox<TipoChavePIX> getComboTipoChavePIX() {
        if (comboTipoChavePIX == null) {
            comboTipoChavePIX = new UnicoEnumComboBox<>(TipoChavePIX.class, true, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return comboTipoChavePIX;
    }

    /**
     * Its enabled and selected state is managed by checkBaixaListener according to the cash
     * checkbox and the transaction mode.
     */
    private UnicoCheckBox getCheckReceberPixPdv() {
        if (checkReceberPixPdv == null) {
            checkReceberPixPdv = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return checkReceberPixPdv;
    }

    public UnicoPromptTextFieldEntidade getEditEntidade() {
        if (editEntidade == null) {
            editEntidade = new UnicoPromptTextFieldEntidade(TipoEntidade.TODOS);
        }
        return editEntidade;
    }

    public UnicoPromptTextFieldEntidade getEditEntidadeAdquirente() {
        if (editEntidadeAdquirente == null) {
            editEntidadeAdquirente = new UnicoPromptTextFieldEntidade(TipoEntidade.ADQUIRENTE);
        }
        return editEntidadeAdquirente;
    }

    /**
     * Unlike the bank and filial combos, which use a business-rule object, its items come from
     * CertificadoRN.getComboPreferencias through the load listener.
     */
    private UnicoAutoCompletionComboBox getComboCertificado() {
        if (comboCertificado == null) {
            comboCertificado = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 1443);
            comboCertificado.setCarregarComboboxListener(() -> CertificadoRN.getInstance().getComboPreferencias());
        }
        return comboCertificado;
    }

    public UnicoTextArea getTextAreaTokenTemporario() {
        if (textAreaTokenTemporario == null) {
            textAreaTokenTemporario = new UnicoTextArea("", 20, 1000);
        }
        return textAreaTokenTemporario;
    }
}
