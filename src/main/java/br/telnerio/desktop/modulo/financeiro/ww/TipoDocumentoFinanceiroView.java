/*
 * Builds the desktop edit panel for a TipoDocumentoFinanceiro. It has a main tab, a tab of
 * interest, fine and discount settings, and an optional tab that lists payment conditions. The
 * constructor lays out the forms once, and license, module and feature checks decide which fields
 * are added at all. Every control is created lazily by its getter, so the listeners and
 * enable/disable helpers can reach any control, even one that was never placed on screen. Item
 * listeners on the action combo and on the shared local-use/type-of-use listener recompute the
 * dependent controls, several of them deferred with SwingUtilities.invokeLater. The
 * payment-condition rows live only in the table's data source, which the include, OK and delete
 * buttons edit in place.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.MicroFuncionalidade;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.LocalUsoTipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoCalculoJuros;
import br.telnerio.commons.domain.pojo.enuns.TipoUsoTipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.nfe.FormaPagamentoNFE;
import br.telnerio.commons.domain.pojo.financeiro.TipoDocumentoFinanceiroCondicaoPagamento;
import br.telnerio.commons.domain.regranegocio.CondicaoPagamentoCommonRN;
import br.telnerio.commons.modulo.financeiro.bancoonline.asaas.TipoCobranca;
import br.telnerio.commons.modulo.financeiro.regranegocio.MotivoBaixaFinanceiroRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboAcaoFinanceiro;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.tooltip.MensagemSistema;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

/**
 * Suppresses the FindBugs warning about storing a non-serializable value, such as the lambda
 * listeners kept in fields, into a field of this serializable Swing panel.
 */
@SuppressFBWarnings(
        value = "SE_BAD_FIELD_STORE",
        justification = "Melhor não corrigir este bug para evitar problemas posteriores")
public class TipoDocumentoFinanceiroView extends
        UnicoFormPanel<TipoDocumentoFinanceiro> {

    /**
     * Fixed serial version, so changing the fields does not change the stream identity the panel
     * declares.
     */
    public static final long serialVersionUID = -4386990591512101152L;
    private UnicoComboAcaoFinanceiro comboAcao;
    private UnicoCheckBox inativoChk;
    private UnicoTextField txtDescricao;
    private UnicoCheckBox checkBaixaGeraComissao;
    private UnicoCheckBox checkPermitirGerarBoleto;
    private UnicoCheckBox consideraParaInadimplencia;
    private UnicoCheckBox checkUtilizadoEmNegociacao;
    private UnicoAutoCompletionComboBox comboMotivoBaixa;
    private UnicoEnumComboBox<LocalUsoTipoDocumentoFinanceiro> comboLocalUso;
    private UnicoEnumComboBox<TipoUsoTipoDocumentoFinanceiro> comboTipoUso;
    private UnicoEnumComboBox<FormaPagamentoNFE> comboFormaPagamentoNFe;
    /**
     * One listener instance is registered on both the local-use and the type-of-use combos, so a
     * change in either runs the same recalculation.
     */
    private ItemListener listenerTipoUsoLocalUso;
    private UnicoCheckBox chkEnviaMobile;

    private UnicoCheckBox chkEnviaEcommerce;

    private UnicoCheckBox checkCalcularEncargosFinanceiros;
    private UnicoNumberField editJuros;
    private UnicoNumberField editMulta;
    private UnicoNumberField editDescontoAntecipacao;
    private UnicoCheckBox checkDesconsideraSabado;
    private UnicoCheckBox checkDesconsideraDomingo;
    private UnicoNumberField editDiasDesconsiderarJuros;
    private UnicoNumberField editDiasDesconsiderarMulta;
    private UnicoNumberField editDiasDesconsiderarDesconto;
    private UnicoEnumComboBox<TipoCalculoJuros> comboTipoCalculoJuros;
    private UnicoEnumComboBox<TipoCobranca> comboTipoCobrancaAsaas;
    /**
     * Rows are TipoDocumentoFinanceiroCondicaoPagamento items. addCondicaoPagamento appends to the
     * table's data source and the delete button removes from it, so that list is the working state
     * of this tab.
     */
    private UnicoTable<TipoDocumentoFinanceiroCondicaoPagamento> tableCondicaoPagamento;
    private UnicoButton botaoIncluirCondicaoPagamento;
    private UnicoButton botaoExcluirCondicaoPagamento;
    private UnicoAutoCompletionComboBox comboCondicaoPagamento;
    private UnicoButton botaoOkCondicaoPagamento;

    /**
     * The two super arguments go to UnicoFormPanel. All layout happens in initComponents, so the
     * panel is fully built when the constructor returns.
     */
    public TipoDocumentoFinanceiroView() {
        super(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        initComponents();

    }

    /**
     * Controls are added in display order, and the order of the calls sets where each field
     * appears. A field skipped by a check is never added, but its getter can still create it later
     * when a listener touches it.
     */
    private void initComponents() {
        final UnicoForm formPrincipal = new UnicoForm("");
        formPrincipal.addFormComponente("", XorStringDecoderA.decode(""), getTxtDescricao(), 55, false);
        formPrincipal.addFormComponente(XorStringDecoderA.decode(""), "", getInativoChk(), 10, true);

        // The local-use and type-of-use combos are shown only when this micro-feature is active.
        // Without them the shared listener never fires from the screen.
        if (ModuloManager.getInstance().isMicroFuncionalidadeAtiva(
                MicroFuncionalidade.LOCALUSO_TIPOUSO_NO_TIPODOCUMENTOFINANCEIRO)) {
            formPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    getComboLocalUso(), 25, true);
            formPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    getComboTipoUso(), 40, true);
        }

        formPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboAcao(), 25, true);
        formPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                getComboFormaPagamentoNFe(), 25, true);
        formPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboMotivoBaixa(),
                55, true);

        // The collection-type combo appears only when the online-banking feature is active.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.BANCO_ONLINE)) {
            formPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    getComboTipoCobrancaAsaas(), 55, true);
        }

        // The delinquency checkbox is offered only under two license variants. Its getter defaults
        // it to checked.
        if (LicencaManager.getInstance().isPlus() || LicencaManager.getInstance().isGnio()) {
            formPrincipal.addFormComponente(XorStringDecoderA.decode(""), "", getCheckConsideraParaInadimplencia(), 30, true);
        }

        // The boleto checkbox depends only on the boleto license flag.
        if (LicencaManager.getInstance().isBoleto()) {
            formPrincipal.addFormComponente(XorStringDecoderA.decode(""), "",
                    getCheckPermitirGerarBoleto(), 30, true);
        }

        // The commission checkbox depends on the commission module being active.
        if (ModuloManager.getInstance().isAtivo(Modulo.COMISSAO)) {
            formPrincipal.addFormComponente(XorStringDecoderA.decode(""), "",
                    getCheckBaixaGeraComissao(), 30, true);
        }

        // The negotiation checkbox is added only with the negotiation feature.
        // habilitaDesabilitaCheckNegociacao still toggles it whether or not it was added.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.NEGOCIACAO)) {
            formPrincipal.addFormComponente(XorStringDecoderA.decode(""), "",
                    getCheckUtilizadoEmNegociacao(), 30, true);
        }

        // The mobile-send checkbox needs either of two pairs: the REST module with the
        // mobile-sales license, or the PDV module with the mobile-PDV license. Example: PDV active
        // with the mobile-PDV license shows it even when the REST module is off.
        if ((ModuloManager.getInstance().isAtivo(Modulo.R2D2REST) && LicencaManager.getInstance().isUniMobileVendas())
                || (ModuloManager.getInstance().isAtivo(Modulo.PDV) && LicencaManager.getInstance().isUniMobilePDV())) {
            formPrincipal.addFormComponente(XorStringDecoderA.decode(""), "", getChkEnviaMobile(), 28, true);
        }

        // The e-commerce checkbox is added only when the business rule says documents are sent to
        // e-commerce. habilitaDesabilitaChkEnviaEcommerce later hides or shows it.
        if (isEnviaEcommerce()) {
            formPrincipal.addFormComponente(XorStringDecoderA.decode(""), "", getChkEnviaEcommerce(), 30, true);
        }

        // The charge fields built here all start disabled in their getters. Only the listener on
        // the calculate-charges checkbox enables them, so a freshly built form shows them greyed
        // out.
        final UnicoForm formEncargos01 = new UnicoForm(XorStringDecoderA.decode(""));
        formEncargos01.addFormComponente(XorStringDecoderA.decode(""), "", getCheckCalcularEncargosFinanceiros(), 50, true);
        formEncargos01.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditMulta(), 15, false);
        formEncargos01.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDiasDesconsiderarMulta(), 10, true);
        formEncargos01.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditJuros(), 15, false);
        formEncargos01.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDiasDesconsiderarJuros(), 10, true);
        formEncargos01.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDescontoAntecipacao(), 15, false);
        formEncargos01.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDiasDesconsiderarDesconto(), 10, true);
        formEncargos01.addFormComponente(XorStringDecoderA.decode(""), "", getCheckDesconsideraSabado(), 50, true);
        formEncargos01.addFormComponente(XorStringDecoderA.decode(""), "", getCheckDesconsideraDomingo(), 50, true);

        // The main form goes in first and the charges form second.
        add(XorStringDecoderA.decode(""), formPrincipal, true);
        add(XorStringDecoderA.decode(""), formEncargos01, true);

        // The payment-condition tab exists only when this feature is active.
        // habilitaDesabilitaAbaCondicaoPagamento then enables or disables a tab by name through
        // setTabEnabled, whether or not this branch ran.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONDICAO_PAGAMENTO_POR_TIPO_DOCUMENTO)) {

            // The table panel holds the table plus the include and delete buttons. The selector
            // combo and its OK button sit in a separate form added above it.
            final UnicoTableBotoesPanel panelTable = new UnicoTableBotoesPanel();
            panelTable.setTable(getTableCondicaoPagamento());
            panelTable.addBotao(getBotaoIncluirCondicaoPagamento());
            panelTable.addBotao(getBotaoExcluirCondicaoPagamento());

            final UnicoForm form = new UnicoForm("");
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCondicaoPagamento(), 50,
                    false, false);
            form.addFormComponente(XorStringDecoderA.decode(""), getBotaoOkCondicaoPagamento(), 10, true);
            addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            add(XorStringDecoderA.decode(""), form, true);
            add(XorStringDecoderA.decode(""), panelTable, true);
        }
    }

    /**
     * Marked mandatory, so the base form's required-field handling applies to the description.
     */
    public UnicoTextField getTxtDescricao() {
        if (txtDescricao == null) {
            txtDescricao = new UnicoTextField(XorStringDecoderA.decode(""));
            txtDescricao.setObrigatorio(true);
        }
        return txtDescricao;
    }

    public UnicoCheckBox getInativoChk() {
        if (inativoChk == null) {
            inativoChk = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return inativoChk;
    }

    /**
     * Every action change runs these steps. The write-off reason is enabled only for BAIXA. Then
     * the negotiation check, the payment-condition tab, the mobile check and the NFe payment form
     * are re-evaluated against the new action.
     */
    public UnicoComboAcaoFinanceiro getComboAcao() {
        if (comboAcao == null) {
            comboAcao = new UnicoComboAcaoFinanceiro(XorStringDecoderA.decode(""));
            comboAcao.setObrigatorio(true);
            comboAcao.addItemListener(evento -> {
                getComboMotivoBaixa().setEnabled(
                        br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro.BAIXA.equals(comboAcao.getSelectedItem()));
                habilitaDesabilitaCheckNegociacao();
                habilitaDesabilitaAbaCondicaoPagamento();
                habilitaDesabilitaCheckEnviaMobile();
                atualizarComponenteFormaPagamentoNFe();
            });
        }
        return comboAcao;
    }

    /**
     * Enabled only when all four hold: the transaction is editable, an action is chosen, that
     * action's NFe payment form is DUPLICATA, and the type of use is not
     * FORMA_PAGAMENTO_RECEBIMENTO. Example: a DUPLICATA action with no type of use selected
     * enables it, and the same action with FORMA_PAGAMENTO_RECEBIMENTO disables it. It reads the
     * comboAcao field directly, so getComboAcao must have run first; both callers ensure that.
     */
    private void atualizarComponenteFormaPagamentoNFe() {
        getComboFormaPagamentoNFe().setEnabled(getTransacao().isTranscaoEditavel() && comboAcao.getValor() != null
                && FormaPagamentoNFE.DUPLICATA.equals(comboAcao.getValor().getFormaPagamentoNFe())
                && !TipoUsoTipoDocumentoFinanceiro.FORMA_PAGAMENTO_RECEBIMENTO.equals(getComboTipoUso().getValor()));
    }

    /**
     * Deferred with invokeLater so the combos are read after the current event finishes updating
     * them. Because && binds tighter than ||, the check is disabled when the action is none of the
     * six listed kinds, or the type of use is FORMA_PAGAMENTO_RECEBIMENTO, or the local use is
     * PAGAR. Example: RECEBER with local use PAGAR is disabled. A null action matches none of the
     * six, so it is disabled too.
     */
    public void habilitaDesabilitaCheckNegociacao() {
        SwingUtilities.invokeLater(() -> {
            if (!br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro.CHEQUE.equals(comboAcao.getSelectedItem())
                    && !br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro.CHEQUE_TERCEIRO.equals(comboAcao.getSelectedItem())
                    && !br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro.RECEBER.equals(comboAcao.getSelectedItem())
                    && !br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro.CARTEIRA_DIGITAL.equals(comboAcao.getSelectedItem())
                    && !br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro.RECEBER_CARTAO_DEBITO.equals(comboAcao.getSelectedItem())
                    && !br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro.RECEBER_CARTAO_CREDITO.equals(comboAcao.getSelectedItem())
                    || TipoUsoTipoDocumentoFinanceiro.FORMA_PAGAMENTO_RECEBIMENTO.equals(getComboTipoUso().getSelectedItem())
                    || LocalUsoTipoDocumentoFinanceiro.PAGAR.equals(getComboLocalUso().getSelectedItem())) {

                getCheckUtilizadoEmNegociacao().setEnabled(false);
            } else {
                getCheckUtilizadoEmNegociacao().setEnabled(true);
            }
        });
    }

    /**
     * The tab is enabled only for RECEBER, CARTEIRA_DIGITAL, CHEQUE or PAGAR. With no action
     * selected it stays disabled.
     */
    public void habilitaDesabilitaAbaCondicaoPagamento() {
        boolean tabHabilitada = false;
        TipoAcaoFinanceiro tipoAcaoFinanceiroSelecionado;
        if ((tipoAcaoFinanceiroSelecionado = getComboAcao().getValor()) != null) {
            tabHabilitada = tipoAcaoFinanceiroSelecionado.in(TipoAcaoFinanceiro.RECEBER,
                    TipoAcaoFinanceiro.CARTEIRA_DIGITAL,
                    TipoAcaoFinanceiro.CHEQUE,
                    TipoAcaoFinanceiro.PAGAR);
        }
        setTabEnabled(XorStringDecoderA.decode(""), tabHabilitada);
    }

    public UnicoCheckBox getCheckBaixaGeraComissao() {
        if (checkBaixaGeraComissao == null) {
            checkBaixaGeraComissao = new UnicoCheckBox(
                    XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
        }
        return checkBaixaGeraComissao;
    }

    public UnicoCheckBox getCheckPermitirGerarBoleto() {
        if (checkPermitirGerarBoleto == null) {
            checkPermitirGerarBoleto = new UnicoCheckBox(
                    XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
        }
        return checkPermitirGerarBoleto;
    }

    /**
     * Defaults to checked, so a new record counts toward delinquency unless the user clears it.
     */
    public UnicoCheckBox getCheckConsideraParaInadimplencia() {
        if (consideraParaInadimplencia == null) {
            consideraParaInadimplencia = new UnicoCheckBox(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
            consideraParaInadimplencia.setValorDefault(true);
        }
        return consideraParaInadimplencia;
    }

    public UnicoCheckBox getCheckUtilizadoEmNegociacao() {
        if (checkUtilizadoEmNegociacao == null) {
            checkUtilizadoEmNegociacao = new UnicoCheckBox(
                    XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
        }
        return checkUtilizadoEmNegociacao;
    }

    /**
     * The business-rule object supplies the entries the auto-completion combo looks up. It is
     * enabled only when the action is BAIXA.
     */
    public UnicoAutoCompletionComboBox getComboMotivoBaixa() {
        if (comboMotivoBaixa == null) {
            comboMotivoBaixa = new UnicoAutoCompletionComboBox(
                    XorStringDecoderA.decode(""), null);
            comboMotivoBaixa.setRegraNegocio(MotivoBaixaFinanceiroRN.getInstance());
        }
        return comboMotivoBaixa;
    }

    /**
     * It registers the shared listener, so a local-use change repopulates the action list.
     */
    public UnicoEnumComboBox<LocalUsoTipoDocumentoFinanceiro> getComboLocalUso() {
        if (comboLocalUso == null) {
            comboLocalUso = new UnicoEnumComboBox<>(
                    LocalUsoTipoDocumentoFinanceiro.class, XorStringDecoderA.decode(""));
            comboLocalUso.addItemListener(getListenerTipoUsoLocalUso());
        }
        return comboLocalUso;
    }

    /**
     * It registers the same listener instance as the local-use combo.
     */
    public UnicoEnumComboBox<TipoUsoTipoDocumentoFinanceiro> getComboTipoUso() {
        if (comboTipoUso == null) {
            comboTipoUso = new UnicoEnumComboBox<>(
                    TipoUsoTipoDocumentoFinanceiro.class, XorStringDecoderA.decode(""));
            comboTipoUso.addItemListener(getListenerTipoUsoLocalUso());
        }
        return comboTipoUso;
    }

    /**
     * Its options are limited to the list returned by buscarListaReceberPagar, not every
     * FormaPagamentoNFE constant.
     */
    public UnicoEnumComboBox<FormaPagamentoNFE> getComboFormaPagamentoNFe() {
        if (comboFormaPagamentoNFe == null) {
            comboFormaPagamentoNFe = new UnicoEnumComboBox<>(
                    FormaPagamentoNFE.class,
                    FormaPagamentoNFE.buscarListaReceberPagar(),
                    "");
        }
        return comboFormaPagamentoNFe;
    }

    /**
     * Rebuilt lazily once and reused by both combos. First the action combo's options are
     * repopulated from the selected local use and type of use, with the current action passed
     * along. The later checks then read the updated action. The three checkbox helpers run
     * deferred, and the NFe update runs at once.
     */
    public ItemListener getListenerTipoUsoLocalUso() {
        if (listenerTipoUsoLocalUso == null) {
            listenerTipoUsoLocalUso = evento -> {
                getComboAcao().populaListaValoresPorLocalUsoTipoUso(
                        (LocalUsoTipoDocumentoFinanceiro) getComboLocalUso().getSelectedItem(),
                        (TipoUsoTipoDocumentoFinanceiro) getComboTipoUso().getSelectedItem(),
                        getComboAcao().getValor());
                habilitaDesabilitaCheckNegociacao();
                habilitaDesabilitaCheckEnviaMobile();
                habilitaDesabilitaChkEnviaEcommerce();
                atualizarComponenteFormaPagamentoNFe();
            };
        }
        return listenerTipoUsoLocalUso;
    }

    /**
     * Disables only the description, the action, the inactive flag and, under the micro-feature,
     * the two use combos. The charge fields, the checkboxes and the payment-condition tab keep
     * their current state.
     */
    public void desabilitarCampos() {
        getTxtDescricao().setEnabled(false);
        getComboAcao().setEnabled(false);
        getInativoChk().setEnabled(false);

        if (ModuloManager.getInstance().isMicroFuncionalidadeAtiva(
                MicroFuncionalidade.LOCALUSO_TIPOUSO_NO_TIPODOCUMENTOFINANCEIRO)) {
            getComboLocalUso().setEnabled(false);
            getComboTipoUso().setEnabled(false);
        }

    }

    public UnicoCheckBox getChkEnviaMobile() {
        if (chkEnviaMobile == null) {
            chkEnviaMobile = new UnicoCheckBox(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
        }
        return chkEnviaMobile;
    }

    public UnicoCheckBox getChkEnviaEcommerce() {
        if (chkEnviaEcommerce == null) {
            chkEnviaEcommerce = new UnicoCheckBox(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
        }

        return chkEnviaEcommerce;
    }


    /**
     * A single selection state drives nine controls. Checking the box enables them all, and
     * clearing it disables them all without clearing their values.
     */
    public UnicoCheckBox getCheckCalcularEncargosFinanceiros() {
        if (checkCalcularEncargosFinanceiros == null) {
            checkCalcularEncargosFinanceiros = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            checkCalcularEncargosFinanceiros.addItemListener(evento -> {
                getEditJuros().setEnabled(checkCalcularEncargosFinanceiros.isSelected());
                getEditMulta().setEnabled(checkCalcularEncargosFinanceiros.isSelected());
                getEditDescontoAntecipacao().setEnabled(checkCalcularEncargosFinanceiros.isSelected());
                getEditDiasDesconsiderarDesconto().setEnabled(checkCalcularEncargosFinanceiros.isSelected());
                getEditDiasDesconsiderarJuros().setEnabled(checkCalcularEncargosFinanceiros.isSelected());
                getEditDiasDesconsiderarMulta().setEnabled(checkCalcularEncargosFinanceiros.isSelected());
                getComboTipoCalculoJuros().setEnabled(checkCalcularEncargosFinanceiros.isSelected());
                getCheckDesconsideraSabado().setEnabled(checkCalcularEncargosFinanceiros.isSelected());
                getCheckDesconsideraDomingo().setEnabled(checkCalcularEncargosFinanceiros.isSelected());
            });
        }
        return checkCalcularEncargosFinanceiros;
    }

    /**
     * Starts disabled until the calculate-charges checkbox is selected. The other charge fields
     * below follow the same rule.
     */
    public UnicoNumberField getEditJuros() {
        if (editJuros == null) {
            editJuros = new UnicoNumberField("", XorStringDecoderA.decode(""));
            editJuros.setEnabled(false);
        }
        return editJuros;
    }

    public UnicoNumberField getEditMulta() {
        if (editMulta == null) {
            editMulta = new UnicoNumberField("", XorStringDecoderA.decode(""));
            editMulta.setEnabled(false);
        }
        return editMulta;
    }

    public UnicoNumberField getEditDescontoAntecipacao() {
        if (editDescontoAntecipacao == null) {
            editDescontoAntecipacao = new UnicoNumberField("", XorStringDecoderA.decode(""));
            editDescontoAntecipacao.setEnabled(false);
        }
        return editDescontoAntecipacao;
    }

    public UnicoCheckBox getCheckDesconsideraSabado() {
        if (checkDesconsideraSabado == null) {
            checkDesconsideraSabado = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            checkDesconsideraSabado.setEnabled(false);
        }
        return checkDesconsideraSabado;
    }

    public UnicoCheckBox getCheckDesconsideraDomingo() {
        if (checkDesconsideraDomingo == null) {
            checkDesconsideraDomingo = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            checkDesconsideraDomingo.setEnabled(false);
        }
        return checkDesconsideraDomingo;
    }

    public UnicoNumberField getEditDiasDesconsiderarJuros() {
        if (editDiasDesconsiderarJuros == null) {
            editDiasDesconsiderarJuros = new UnicoNumberField("", XorStringDecoderA.decode(""));
            editDiasDesconsiderarJuros.setEnabled(false);
        }
        return editDiasDesconsiderarJuros;
    }

    public UnicoNumberField getEditDiasDesconsiderarMulta() {
        if (editDiasDesconsiderarMulta == null) {
            editDiasDesconsiderarMulta = new UnicoNumberField("", XorStringDecoderA.decode(""));
            editDiasDesconsiderarMulta.setEnabled(false);
        }
        return editDiasDesconsiderarMulta;
    }

    public UnicoNumberField getEditDiasDesconsiderarDesconto() {
        if (editDiasDesconsiderarDesconto == null) {
            editDiasDesconsiderarDesconto = new UnicoNumberField("", XorStringDecoderA.decode(""));
            editDiasDesconsiderarDesconto.setEnabled(false);
        }
        return editDiasDesconsiderarDesconto;
    }

    public UnicoEnumComboBox<TipoCalculoJuros> getComboTipoCalculoJuros() {
        if (comboTipoCalculoJuros == null) {
            comboTipoCalculoJuros = new UnicoEnumComboBox<>(TipoCalculoJuros.class, XorStringDecoderA.decode(""));
            comboTipoCalculoJuros.setEnabled(false);
        }
        return comboTipoCalculoJuros;
    }

    /**
     * Three collection kinds are removed from the enum list, so they cannot be chosen here.
     */
    public UnicoEnumComboBox<TipoCobranca> getComboTipoCobrancaAsaas() {
        if (comboTipoCobrancaAsaas == null) {
            comboTipoCobrancaAsaas = new UnicoEnumComboBox<>(TipoCobranca.class, XorStringDecoderA.decode(""));
            comboTipoCobrancaAsaas.removeItem(TipoCobranca.DEBIT_CARD);
            comboTipoCobrancaAsaas.removeItem(TipoCobranca.DEPOSIT);
            comboTipoCobrancaAsaas.removeItem(TipoCobranca.TRANSFER);
        }
        return comboTipoCobrancaAsaas;
    }

    public UnicoTable<TipoDocumentoFinanceiroCondicaoPagamento> getTableCondicaoPagamento() {
        if (tableCondicaoPagamento == null) {
            tableCondicaoPagamento = new UnicoTable<>(getColunasCondicaoPagamento());
        }
        return tableCondicaoPagamento;
    }

    /**
     * Three columns are defined. Each pairs a header with the property shown in that column.
     */
    private List<UnicoTableModelTwoColuna> getColunasCondicaoPagamento() {
        final List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), ""));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        return colunas;
    }

    /**
     * Include only clears and focuses the selector. A row is added only by the OK button through
     * addCondicaoPagamento.
     */
    public UnicoButton getBotaoIncluirCondicaoPagamento() {
        if (botaoIncluirCondicaoPagamento == null) {
            botaoIncluirCondicaoPagamento = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
            botaoIncluirCondicaoPagamento.addActionListener(evento -> limpaCamposCondicaoPagamento());
        }
        return botaoIncluirCondicaoPagamento;
    }

    private void limpaCamposCondicaoPagamento() {
        getComboCondicaoPagamento().setValor(null);
        getComboCondicaoPagamento().requestFocus();
    }

    /**
     * getSelectedRow returns -1 when nothing is selected, and then nothing happens. The view row
     * is converted with getSortedRowAt before removal, because under sorting the visible row index
     * differs from the index in the data list. Example: view row 0 may map to data index 2.
     */
    public UnicoButton getBotaoExcluirCondicaoPagamento() {
        if (botaoExcluirCondicaoPagamento == null) {
            botaoExcluirCondicaoPagamento = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
            botaoExcluirCondicaoPagamento.addActionListener(evento -> {
                final int selectedRow = getTableCondicaoPagamento().getSelectedRow();
                if (selectedRow > -1) {
                    final int sortedRowAt = getTableCondicaoPagamento().getSortedRowAt(selectedRow);
                    getTableCondicaoPagamento().getModelo().getFonteDados().remove(sortedRowAt);
                    getTableCondicaoPagamento().getModelo().fireTableDataChanged();
                    limpaCamposCondicaoPagamento();
                }
            });
        }
        return botaoExcluirCondicaoPagamento;
    }

    public UnicoAutoCompletionComboBox getComboCondicaoPagamento() {
        if (comboCondicaoPagamento == null) {
            comboCondicaoPagamento = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 12);
            comboCondicaoPagamento.setRegraNegocio(CondicaoPagamentoRN.getInstance());
        }
        return comboCondicaoPagamento;
    }

    public UnicoButton getBotaoOkCondicaoPagamento() {
        if (botaoOkCondicaoPagamento == null) {
            botaoOkCondicaoPagamento = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            botaoOkCondicaoPagamento.addActionListener(evento -> addCondicaoPagamento());
        }
        return botaoOkCondicaoPagamento;
    }

    /**
     * A null or zero id returns at once and adds nothing. Otherwise the condition is looked up by
     * id to copy its code, description and terms. If the lookup returns null the item keeps only
     * the id. The duplicate check runs before adding, so the same condition id never appears
     * twice. Example: with id 5 already listed, choosing 5 shows an error and leaves the table
     * unchanged.
     */
    private void addCondicaoPagamento() {
        if (Util.longNullOuZero(getComboCondicaoPagamento().getValorLong())) {
            return;
        }

        TipoDocumentoFinanceiroCondicaoPagamento item = new TipoDocumentoFinanceiroCondicaoPagamento();
        item.setIdCondicaoPagamento(getComboCondicaoPagamento().getValorLong());
        CondicaoPagamento condicaoPagamento = CondicaoPagamentoCommonRN.getInstance().buscarPorId(getComboCondicaoPagamento().getValorLong());
        if (condicaoPagamento != null) {
            item.setCodigoCondicao(condicaoPagamento.getCodigo());
            item.setDescricaoCondicao(condicaoPagamento.getDescricao());
            item.setPrazosCondicao(condicaoPagamento.getPrazos());
        }

        if (condicaoJaExiste()) {
            MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode("") + condicaoPagamento + XorStringDecoderA.decode(""));
            return;
        }

        // The data source is changed first and the change is then fired, so the table repaints
        // with the new row.
        getTableCondicaoPagamento().getFonteDados().add(item);

        getTableCondicaoPagamento().fireTableDataChanged();

        limpaCamposCondicaoPagamento();
    }

    /**
     * Linear scan comparing each row's id to the selected id with Long.equals, so the values are
     * compared and not the references. It stops at the first match.
     */
    private boolean condicaoJaExiste() {
        boolean condicaoJaAdicionada = false;

        for (TipoDocumentoFinanceiroCondicaoPagamento item : getTableCondicaoPagamento().getFonteDados()) {
            if (item.getIdCondicaoPagamento().equals(getComboCondicaoPagamento().getValorLong())) {
                condicaoJaAdicionada = true;
                break;
            }
        }

        return condicaoJaAdicionada;
    }

    /**
     * Deferred with invokeLater like the negotiation check. The box is allowed only for the six
     * listed actions and only when the local use is not PAGAR. When it is disabled it is also
     * unchecked, so a disabled box never keeps a true value. Example: CHEQUE_TERCEIRO with local
     * use PAGAR is disabled and set false.
     */
    public void habilitaDesabilitaCheckEnviaMobile() {
        SwingUtilities.invokeLater(() -> {
            boolean acaosPermitidas =
                    br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro.CHEQUE.equals(comboAcao.getSelectedItem())
                            || br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro.CHEQUE_TERCEIRO.equals(comboAcao.getSelectedItem())
                            || br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro.RECEBER.equals(comboAcao.getSelectedItem())
                            || br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro.CARTEIRA_DIGITAL.equals(comboAcao.getSelectedItem())
                            || br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro.RECEBER_CARTAO_DEBITO.equals(comboAcao.getSelectedItem())
                            || br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro.RECEBER_CARTAO_CREDITO.equals(comboAcao.getSelectedItem());
            boolean tipoDoctoPagar = LocalUsoTipoDocumentoFinanceiro.PAGAR.equals(getComboLocalUso().getSelectedItem());

            if (!acaosPermitidas || tipoDoctoPagar) {
                getChkEnviaMobile().setEnabled(false);
                getChkEnviaMobile().setValor(false);
            } else {
                getChkEnviaMobile().setEnabled(true);
            }
        });
    }

    /**
     * Delegates to the business rule. The constructor uses it to decide whether the e-commerce
     * checkbox is placed at all.
     */
    private boolean isEnviaEcommerce() {
        return TipoDocumentoFinanceiroRN.getInstance().isEnviaEcommerce();
    }

    /**
     * Unlike the other helpers, this one hides the control instead of disabling it. When the local
     * use is PAGAR it is unchecked before being hidden, so a hidden box never holds a true value.
     * It runs only from the shared use listener, not on action changes.
     */
    private void habilitaDesabilitaChkEnviaEcommerce() {
        SwingUtilities.invokeLater(() -> {
            boolean tipoUsoPagar = LocalUsoTipoDocumentoFinanceiro.PAGAR.equals(getComboLocalUso().getSelectedItem());

            if (tipoUsoPagar) {
                getChkEnviaEcommerce().setValor(false);
                getChkEnviaEcommerce().setVisible(false);
            } else {
                getChkEnviaEcommerce().setVisible(true);
            }
        });
    }

}
