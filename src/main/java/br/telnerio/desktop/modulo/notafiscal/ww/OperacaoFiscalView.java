/*
 * Edits one OperacaoFiscal record in a form panel. The first tab holds the operation's flags and
 * combos, and some fields appear only when a filial property, a licensed feature, lot control or a
 * module is active. A second tab lists the operation's NaturezaOperacao rules with buttons that
 * open a child transaction window, whose saves come back through gravarNaturezaOperacao into the
 * table. Selecting a rule shows its NCMs in a lower table. populaView fills the rules table
 * through buscarRegrasAtivas, which keeps inactive rules out of the table but records them in
 * naturezasInativas, and records every loaded rule in naturezasAtualizadas. getObjeto adds the
 * GNRE panel's rows to the object built by the superclass.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.NaturezaOperacaoNcm;
import br.telnerio.commons.domain.pojo.OperacaoFiscal;
import br.telnerio.commons.domain.pojo.enuns.ComportamentoComponenteRegistroInativo;
import br.telnerio.commons.domain.pojo.enuns.EscopoCondicaoPagamento;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfeCFOP;
import br.telnerio.commons.domain.pojo.enuns.TipoCfopConsignacao;
import br.telnerio.commons.domain.pojo.enuns.TipoCfopConsignacaoEntrada;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoValorPreco;
import br.telnerio.commons.domain.pojo.enuns.nfe.PresencaConsumidorNFE;
import br.telnerio.commons.domain.regranegocio.CfopEstadoCommonRN;
import br.telnerio.commons.domain.regranegocio.NaturezaOperacaoCommonRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.fiscal.regranegocio.NaturezaOperacaoClassificacaoTributariaRN;
import br.telnerio.commons.modulo.gnre.regranegocio.GnreNaturezaOperacaoEstadoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.AjusteDocumentoFiscalRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoIncentivoImpostoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoNcmRN;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;
import br.telnerio.commons.sped.regranegocio.ObservacaoLancamentoFiscalRN;
import br.telnerio.desktop.EnumCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoBooleanCheckBoxCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.hierarquia.ww.UnicoPlanoContasComponente;
import br.telnerio.desktop.modulo.gnre.ww.GnreNaturezaOperacaoEstadoPanel;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import unnamed.XorStringDecoderA;

/**
 * Form panel bound to OperacaoFiscal. Each component is created lazily by its getter, so any code
 * path that calls a getter gets the same instance that initComponents placed on screen, or a fresh
 * one if initComponents skipped it.
 */
public class OperacaoFiscalView extends UnicoFormPanel<OperacaoFiscal> {

    private UnicoTextField txtNome;

    private UnicoCheckBox chkDigitarImpostosItemNotaSaida;

    private UnicoCheckBox chkPermiteInformarTotaisManualmente;

    private UnicoEnumComboBox<FinalidadeEmissaoNfeCFOP> comboFinalidadeEmissao;

    private UnicoEnumComboBox<PresencaConsumidorNFE> comboPresencaConsumidor;

    private UnicoCheckBox chkConsideraProduto, chkConsideraServico;

    private UnicoPlanoContasComponente comboPlanoContas;

    private UnicoEnumComboBox<TipoCfopConsignacao> comboConsignacao;

    private UnicoEnumComboBox<TipoCfopConsignacaoEntrada> comboConsignacaoEntrada;

    private UnicoCheckBox chkConsideraDevolucaoVenda;

    private UnicoEnumComboBox<TipoIntegracaoFinanceiro> comboIntegracao;
    private UnicoAutoCompletionComboBox comboTipoDocumentoFinanceiro;

    private UnicoCheckBox chkHabilitaBaseIpiItemNota;

    private UnicoCheckBox chkHabilitaBasePisCofinsItemNota;

    private UnicoCheckBox chkImportacao;
    private UnicoCheckBox chkExportacao;

    private UnicoAutoCompletionComboBox comboCondicaoPagamento;

    private UnicoCheckBox chkAdicionarPisCofinsInfComp;

    private UnicoCheckBox chkConsideraVenda;

    private UnicoCheckBox chkNaoConsideraTributacaoEspecialProduto;

    private UnicoCheckBox chkPermitirBaixarLoteVencido;

    private UnicoEnumComboBox<TipoValorPreco> comboTipoValorPreco;

    private UnicoCheckBox chkSomarIcmsOutrasDesp;

    private UnicoCheckBox chkSomarPisOutrasDesp;

    private UnicoCheckBox chkSomarCofinsOutrasDesp;

    private UnicoCheckBox chkSomarSiscomexOutrasDesp;

    private UnicoCheckBox chkSomarDespAcesOutrasDesp;

    private UnicoCheckBox chkConsideraInscricaoEstadualSubstituto;

    private UnicoCheckBox chkConferenciaNotaFiscal;

    private GnreNaturezaOperacaoEstadoPanel panelGnre;

    private UnicoCheckBox checkRegimeEspecial;

    private UnicoTextField editFundamentacaoLegalEstado;

    /**
     * Built on first use by getTabSPED, and only shown when the SPED fiscal module is active.
     */
    private UnicoFormPanel tabSPED;

    private UnicoTableComboBox comboObservacaoLancamentoFiscalCreditoIcms;

    private UnicoTableComboBox comboAjusteCreditoIcms;

    private UnicoCheckBox chkConsumidorFinal;

    private UnicoCheckBox chkExigirDocumentoFiscalReferenciado;

    /**
     * Table of the operation's active rules; its row selection drives the NCM table and the
     * reorder, alter, duplicate, delete and inactivate buttons.
     */
    private UnicoTable<NaturezaOperacao> tableRegras;

    private UnicoTableBotoesPanel tablePanelRegras;

    private UnicoButton botaoIncluirNaturezaOperacaoNova;

    private UnicoButton botaoIncluirNaturezaOperacaoExistente;

    private UnicoButton botaoExcluirNaturezaOperacao;

    private UnicoButton botaoAlterarNaturezaOperacao;

    private UnicoButton botaoDuplicarNaturezaOperacao;

    private UnicoButton botaoInativarNaturezaOperacao;

    private UnicoButton botaoOrdenarParaCima;

    private UnicoButton botaoOrdenarParaBaixo;

    /**
     * Toggle handled by OperacaoFiscalViewMostrarRegraInativaListener, which receives this view.
     */
    private UnicoCheckBox chkMostrarRegraInativa;

    /**
     * Inactive rules that buscarRegrasAtivas kept out of the rules table; buscarRegrasAtivas
     * appends to it and nothing in this class clears it.
     */
    private List<NaturezaOperacao> naturezasInativas = new ArrayList<>();
    /**
     * Every rule loaded by buscarRegrasAtivas plus every rule saved from a child window in modes 0
     * or 7; a save in mode 2 removes the saved rule again.
     */
    private List<NaturezaOperacao> naturezasAtualizadas = new ArrayList<>();

    /**
     * Shows the NCM list of the rule currently selected in tableRegras; it holds no data of its
     * own.
     */
    private UnicoTable<NaturezaOperacaoNcm> tableNcm;

    /**
     * Passes two labels to the superclass, then builds the whole layout at once, so all
     * conditional checks in initComponents use the filial, features and modules active at
     * construction time.
     */
    public OperacaoFiscalView() {
        super(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        initComponents();
    }

    /**
     * Builds the tabs in display order: the main form, then the rules tab, then the optional GNRE
     * and SPED tabs. The int and boolean passed to each addFormComponente call are layout
     * arguments of UnicoForm, kept as they stand.
     */
    private void initComponents() {
        UnicoForm form = new UnicoForm("");
        form.setTabela(XorStringDecoderA.decode(""));
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNome(), 40, true);
        form.addFormComponente(XorStringDecoderA.decode(""), "", getChkConsideraVenda(), 50, false);
        form.addFormComponente(XorStringDecoderA.decode(""), "", getChkConsideraProduto(), 50, true);
        form.addFormComponente(XorStringDecoderA.decode(""), "", getChkConsideraServico(), 50, false);
        form.addFormComponente(XorStringDecoderA.decode(""), "", getChkDigitarImpostosItemNotaSaida(), 50, true);
        form.addFormComponente(XorStringDecoderA.decode(""), "", getChkConsideraIncricaoEstadualSubstituto(), 50, false);
        form.addFormComponente(XorStringDecoderA.decode(""), "", getChkConsumidorFinal(), 65, true);
        form.addFormComponente(XorStringDecoderA.decode(""), "", getChkImportacao(), 50, false);
        form.addFormComponente(XorStringDecoderA.decode(""), "", getChkExportacao(), 50, true);
        // The conference checkbox is added when either of the two filial properties 906 or 907 is
        // true. When both are false, chkConferenciaNotaFiscal is never created.
        if(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(),906) || PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(),907)){
            form.addFormComponente(XorStringDecoderA.decode(""), "", getChkConferenciaNotaFiscal(), 50, false);
        }
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboConsignacao(), 22, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboConsignacaoEntrada(), 22, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboFinalidadeEmissao(), 30, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboPresencaConsumidor(), 32, true);
        // The plan of accounts combo exists on screen only with the PLANO_DE_CONTAS feature;
        // populaView checks the same feature before touching it.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS)) {
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboPlanoContas(), 80, true);
        }
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboIntegracao(), 20, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoDocumentoFinanceiro(), 45, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoValorPreco(), 20, true);
        // The payment condition combo is shown only with this feature. The Finalidade listener
        // still creates it and sets its required flag, even when it is not on screen.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SALDO_DEVOLUCAO_CONTROLADO_FINANCEIRO)) {
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCondicaoPagamento(), 35, true);
        }
        // Shown only when the system controls lots.
        if (LoteRN.getInstance().isSistemaControlaLote()) {
            form.addFormComponente(XorStringDecoderA.decode(""), "", getChkPermitirBaixarLoteVencido(), 50, true);
        }
        form.addFormComponente(XorStringDecoderA.decode(""), "", getChkHabilitaBaseIpiItemNota(), 50, true);
        form.addFormComponente(XorStringDecoderA.decode(""), "", getChkHabilitaBasePisCofinsItemNota(), 50, true);
        form.addFormComponente(XorStringDecoderA.decode(""), "", getChkAdicionarPisCofinsInfComp(), 90, true);
        form.addFormComponente(XorStringDecoderA.decode(""), "",getChkSomarIcmsOutrasDesp(),60,true);
        form.addFormComponente(XorStringDecoderA.decode(""), "",getChkSomarPisOutrasDesp(),60,true);
        form.addFormComponente(XorStringDecoderA.decode(""), "",getChkSomarCofinsOutrasDesp(),60,true);
        form.addFormComponente(XorStringDecoderA.decode(""), "",getChkSomarSiscomexOutrasDesp(),60,true);
        form.addFormComponente(XorStringDecoderA.decode(""), "",getChkSomarDespAcesOutrasDesp(),60,true);
        form.addFormComponente(XorStringDecoderA.decode(""), "",getChkExigirDocumentoFiscalReferenciado(),60,true);
        add(XorStringDecoderA.decode(""), form, true);

        // Opens the rules tab. The components added after this call land in it, in this order: the
        // rules table with its buttons, the show-inactive checkbox, then the NCM table.
        addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        add(XorStringDecoderA.decode(""), getTablePanelRegras(), true);
        // Separate panel so the show-inactive checkbox sits below the rules table rather than
        // among its buttons.
        UnicoTableBotoesPanel tp = new UnicoTableBotoesPanel();
        tp.add(getChkMostrarRegraInativa());
        add(XorStringDecoderA.decode(""), tp, true);
        // NCM table of the selected rule, at a fixed preferred size of 300 by 160, with no buttons
        // attached.
        UnicoTableBotoesPanel tp2 = new UnicoTableBotoesPanel();
        tp2.setTitulo(XorStringDecoderA.decode(""));
        tp2.setPreferredSize(new Dimension(300, 160));
        tp2.setTable(getTableNcm());
        add(XorStringDecoderA.decode(""), tp2, true);

        // The GNRE tab is added only with the GNRE module. getObjeto still reads getPanelGnre,
        // which creates the panel on demand when this tab was skipped.
        if (ModuloManager.getInstance().isAtivo(Modulo.GNRE)) {
            addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            add(XorStringDecoderA.decode(""), getPanelGnre(), true);
        }

        // The SPED tab and every component inside it are created only here, through getTabSPED.
        if (ModuloManager.getInstance().isAtivo(Modulo.SPED_FISCAL)) {
            addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            add(XorStringDecoderA.decode(""), getTabSPED(), true);
        }
    }


    /**
     * Builds the SPED tab once with two forms. The first pairs the special-regime checkbox with
     * the legal-basis field it enables. The second holds two searchable table combos.
     */
    private UnicoFormPanel getTabSPED() {
        if (tabSPED == null) {
            tabSPED = new UnicoFormPanel();
            UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
            form.setTabela(XorStringDecoderA.decode(""));
            // Null hint, unlike the other fields; its listener drives the enabled and required
            // state of the next field.
            form.addFormComponente(XorStringDecoderA.decode(""), null, getCheckRegimeEspecial(), 80, true);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditFundamentacaoLegalEstado(), 50, true);
            tabSPED.add(XorStringDecoderA.decode(""), form, true);

            UnicoForm form2 = new UnicoForm("");
            form2.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getComboObservacaoLancamentoFiscalCreditoIcms(),40,true);
            form2.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getComboAjusteCreditoIcms(),40,true);
            tabSPED.add(XorStringDecoderA.decode(""), form2, true);
            
        }
        return tabSPED;
    }

    /**
     * Table combo backed by the AjusteDocumentoFiscalRN grid for the current session. Searches use
     * column index 2 of that grid, and 1111 is passed to the constructor as given.
     */
    private UnicoTableComboBox getComboAjusteCreditoIcms() {
        if (comboAjusteCreditoIcms == null) {
            comboAjusteCreditoIcms = new UnicoTableComboBox(XorStringDecoderA.decode(""),
                            1111);
            comboAjusteCreditoIcms.setGridControler(AjusteDocumentoFiscalRN.getInstance().getGrid(Contexto.getInstance().getSessao()));
            comboAjusteCreditoIcms.setColunaPesquisa(2);
        }
        return comboAjusteCreditoIcms;
    }

    /**
     * Same pattern as the adjustment combo, backed by the ObservacaoLancamentoFiscalRN grid and
     * searching on column index 2; 1310 is passed to the constructor as given.
     */
    private UnicoTableComboBox getComboObservacaoLancamentoFiscalCreditoIcms() {
        if (comboObservacaoLancamentoFiscalCreditoIcms == null) {
            comboObservacaoLancamentoFiscalCreditoIcms = new UnicoTableComboBox(XorStringDecoderA.decode(""),
                            1310);
            comboObservacaoLancamentoFiscalCreditoIcms.setGridControler(
                            ObservacaoLancamentoFiscalRN.getInstance().getGrid(Contexto.getInstance().getSessao()));
            comboObservacaoLancamentoFiscalCreditoIcms.setColunaPesquisa(2);
        }
        return comboObservacaoLancamentoFiscalCreditoIcms;
    }

    private UnicoCheckBox getChkConsideraDevolucaoVenda() {
        if (chkConsideraDevolucaoVenda == null) {
            chkConsideraDevolucaoVenda = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return chkConsideraDevolucaoVenda;
    }

    private UnicoEnumComboBox<TipoCfopConsignacao> getComboConsignacao() {
        if (comboConsignacao == null) {
            comboConsignacao = new UnicoEnumComboBox<TipoCfopConsignacao>(TipoCfopConsignacao.class, XorStringDecoderA.decode(""));
        }
        return comboConsignacao;
    }

    private UnicoEnumComboBox<TipoCfopConsignacaoEntrada> getComboConsignacaoEntrada() {
        if (comboConsignacaoEntrada == null) {
            comboConsignacaoEntrada = new UnicoEnumComboBox<TipoCfopConsignacaoEntrada>(
                            TipoCfopConsignacaoEntrada.class, XorStringDecoderA.decode(""));
        }
        return comboConsignacaoEntrada;
    }

    /**
     * Plan of accounts picker. It is required, refuses inactive accounts, has no linked work-with
     * screen and has a fixed preferred size of 119 by 20.
     */
    private UnicoPlanoContasComponente getComboPlanoContas() {
        if (comboPlanoContas == null) {
            comboPlanoContas = new UnicoPlanoContasComponente();
            comboPlanoContas.setObrigatorio(true);
            comboPlanoContas.setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.NAO_PERMITIR);
            comboPlanoContas.setIdTrabalharCom(null);
            comboPlanoContas.setPreferredSize(new Dimension(119, 20));
        }
        return comboPlanoContas;
    }

    private UnicoCheckBox getChkConsideraServico() {
        if (chkConsideraServico == null) {
            chkConsideraServico = new UnicoCheckBox(XorStringDecoderA.decode(""));
            chkConsideraServico.setText(XorStringDecoderA.decode(""));
        }
        return chkConsideraServico;
    }

    private UnicoCheckBox getChkConsideraProduto() {
        if (chkConsideraProduto == null) {
            chkConsideraProduto = new UnicoCheckBox(XorStringDecoderA.decode(""));
            chkConsideraProduto.setText(XorStringDecoderA.decode(""));
        }
        return chkConsideraProduto;
    }

    /**
     * Protected, so subclasses share this combo. Its listener makes the three financial fields
     * required only for the sale-return purpose.
     */
    protected UnicoEnumComboBox<FinalidadeEmissaoNfeCFOP> getComboFinalidadeEmissao() {
        if (comboFinalidadeEmissao == null) {
            comboFinalidadeEmissao = new UnicoEnumComboBox<FinalidadeEmissaoNfeCFOP>(FinalidadeEmissaoNfeCFOP.class,
                            XorStringDecoderA.decode(""));
            comboFinalidadeEmissao.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    // Evaluated on every item event, deselect included. The required flags
                    // therefore always end up matching the currently selected item:
                    // DEVOLUCAO_VENDA makes all three required, and any other value or null clears
                    // them.
                    boolean obrigatorio = comboFinalidadeEmissao
                            .getSelectedItem() == FinalidadeEmissaoNfeCFOP.DEVOLUCAO_VENDA;
                    getComboIntegracao().setObrigatorio(obrigatorio);
                    getComboTipoDocumentoFinanceiro().setObrigatorio(obrigatorio);
                    // Clearing here also overrides the required flag set at creation in
                    // getComboIntegracao, so that combo is required only until the first
                    // non-return selection.
                    getComboCondicaoPagamento().setObrigatorio(obrigatorio);
                }
            });
        }
        return comboFinalidadeEmissao;
    }

    /**
     * Required consumer-presence combo listing every PresencaConsumidorNFE value except
     * NFCE_ENTREGA_DOMICILIO, which is removed right after creation.
     */
    private UnicoEnumComboBox<PresencaConsumidorNFE> getComboPresencaConsumidor() {
        if (comboPresencaConsumidor == null) {
            comboPresencaConsumidor = new UnicoEnumComboBox<PresencaConsumidorNFE>(
                            PresencaConsumidorNFE.class, "");
            comboPresencaConsumidor.removeItem(PresencaConsumidorNFE.NFCE_ENTREGA_DOMICILIO);
            comboPresencaConsumidor.setObrigatorio(true);
        }
        return comboPresencaConsumidor;
    }

    private UnicoCheckBox getChkDigitarImpostosItemNotaSaida() {
        if (chkDigitarImpostosItemNotaSaida == null) {
            chkDigitarImpostosItemNotaSaida = new UnicoCheckBox(XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""));
        }
        return chkDigitarImpostosItemNotaSaida;
    }

    private UnicoCheckBox getChkPermiteInformarTotaisManualmente() {
        if (chkPermiteInformarTotaisManualmente == null) {
            chkPermiteInformarTotaisManualmente = new UnicoCheckBox(XorStringDecoderA.decode(""));
            chkPermiteInformarTotaisManualmente.setText(XorStringDecoderA.decode(""));
        }
        return chkPermiteInformarTotaisManualmente;
    }

    private UnicoTextField getTxtNome() {
        if (txtNome == null) {
            txtNome = new UnicoTextField(XorStringDecoderA.decode(""));
            txtNome.setObrigatorio(true);
        }
        return txtNome;
    }

    /**
     * Required at creation; the Finalidade listener can later change that. Its selection decides
     * which financial document types the next combo offers.
     */
    private UnicoEnumComboBox<TipoIntegracaoFinanceiro> getComboIntegracao() {
        if (comboIntegracao == null) {
            comboIntegracao = new UnicoEnumComboBox<TipoIntegracaoFinanceiro>(TipoIntegracaoFinanceiro.class, XorStringDecoderA.decode(""));
            comboIntegracao.setObrigatorio(true);
            comboIntegracao.addItemListener(new ItemListener() {

                public void itemStateChanged(ItemEvent e) {
                    // Only SELECTED events reload the document types, so one change of selection
                    // triggers one reload, not two.
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        getComboTipoDocumentoFinanceiro().atualizaDados();
                    }
                }
            });
        }
        return comboIntegracao;
    }

    /**
     * Its contents come from the loader listener below, which reads the integration combo at load
     * time. atualizaDados, called when the integration changes, therefore fetches a list filtered
     * by the new choice.
     */
    private UnicoAutoCompletionComboBox getComboTipoDocumentoFinanceiro() {
        if (comboTipoDocumentoFinanceiro == null) {
            comboTipoDocumentoFinanceiro = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
            comboTipoDocumentoFinanceiro.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {

                public UnicoComboboxControler getCombo() {
                    // With no integration chosen, null is passed as the action type and
                    // TipoDocumentoFinanceiroRN decides what to return for it.
                    return TipoDocumentoFinanceiroRN.getInstance().getSelectComboAcao(
                                    Contexto.getInstance().getSessao(),
                                    getComboIntegracao().getValor() != null ? getComboIntegracao().getValor()
                                                    .getTipoAcao() : null);
                }
            });
        }
        return comboTipoDocumentoFinanceiro;
    }

    private UnicoCheckBox getChkHabilitaBaseIpiItemNota() {
        if (chkHabilitaBaseIpiItemNota == null) {
            chkHabilitaBaseIpiItemNota = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
        }
        return chkHabilitaBaseIpiItemNota;
    }

    private UnicoCheckBox getChkHabilitaBasePisCofinsItemNota() {
        if (chkHabilitaBasePisCofinsItemNota == null) {
            chkHabilitaBasePisCofinsItemNota = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
        }
        return chkHabilitaBasePisCofinsItemNota;
    }

    private UnicoCheckBox getChkImportacao() {
        if (chkImportacao == null) {
            chkImportacao = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return chkImportacao;
    }

    private UnicoCheckBox getChkExportacao() {
        if (chkExportacao == null) {
            chkExportacao = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return chkExportacao;
    }

    /**
     * Lists only payment conditions with the VENDA scope, loaded through the listener each time
     * the combo loads its data.
     */
    private UnicoAutoCompletionComboBox getComboCondicaoPagamento() {
        if (comboCondicaoPagamento == null) {
            comboCondicaoPagamento = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
            comboCondicaoPagamento.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {

                public UnicoComboboxControler getCombo() {
                    return CondicaoPagamentoRN.getInstance().getSelectCombo(Contexto.getInstance().getSessao(),
                                    EscopoCondicaoPagamento.VENDA);
                }
            });
        }
        return comboCondicaoPagamento;
    }

    private UnicoCheckBox getChkAdicionarPisCofinsInfComp() {
        if (chkAdicionarPisCofinsInfComp == null) {
            chkAdicionarPisCofinsInfComp = new UnicoCheckBox(XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""));
        }
        return chkAdicionarPisCofinsInfComp;
    }

    private UnicoCheckBox getChkConsideraVenda() {
        if (chkConsideraVenda == null) {
            chkConsideraVenda = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return chkConsideraVenda;
    }

    private UnicoCheckBox getChkNaoConsideraTributacaoEspecialProduto() {
        if (chkNaoConsideraTributacaoEspecialProduto == null) {
            chkNaoConsideraTributacaoEspecialProduto = new UnicoCheckBox(XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""));
        }
        return chkNaoConsideraTributacaoEspecialProduto;
    }

    private UnicoCheckBox getChkPermitirBaixarLoteVencido() {
        if (chkPermitirBaixarLoteVencido == null) {
            chkPermitirBaixarLoteVencido = new UnicoCheckBox(XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""));
        }
        return chkPermitirBaixarLoteVencido;
    }

    /**
     * Enum combo with a null entry inserted at index 0, which is also made the default, so a new
     * record starts with no price type chosen.
     */
    private UnicoEnumComboBox<TipoValorPreco> getComboTipoValorPreco() {
        if (comboTipoValorPreco == null) {
            comboTipoValorPreco = new UnicoEnumComboBox<TipoValorPreco>(TipoValorPreco.class,
                            XorStringDecoderA.decode(""));
            comboTipoValorPreco.insertItemAt(null, 0);
            comboTipoValorPreco.setValorDefault(0);
        }
        return comboTipoValorPreco;
    }

    private UnicoCheckBox getChkConsideraIncricaoEstadualSubstituto() {
        if (chkConsideraInscricaoEstadualSubstituto == null) {
            chkConsideraInscricaoEstadualSubstituto = new UnicoCheckBox(
                            XorStringDecoderA.decode(""), "");
        }
        return chkConsideraInscricaoEstadualSubstituto;
    }

    /**
     * Created on first call, whether or not the GNRE module is active, because getObjeto always
     * asks for it.
     */
    private GnreNaturezaOperacaoEstadoPanel getPanelGnre() {
        if (panelGnre == null) {
            panelGnre = new GnreNaturezaOperacaoEstadoPanel();
        }
        return panelGnre;
    }

    /**
     * Fills the view from obj and then loads each rule's child lists. Each rule's NCMs, tax
     * incentives, states and IBS/CBS tax classifications are fetched by id, and the GNRE rows are
     * loaded by the operation id when the module is active.
     */
    @Override
    public void populaView(OperacaoFiscal obj) throws UnicoMensagemUsuarioException {
        // Runs before super.populaView so the plan of accounts component is already set for the
        // current transaction mode when the superclass fills its value.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS)) {
            getComboPlanoContas().configurarComportamentoInativo(getTransacao().getModo());
        }
        super.populaView(obj);
        if (obj != null) {
            // The table receives only the active rules; buscarRegrasAtivas moves inactive ones to
            // naturezasInativas and records all of them in naturezasAtualizadas.
            getTableRegras().setFonteDados(buscarRegrasAtivas(obj));
            // Loops over every rule of obj, inactive ones included. The objects are the same
            // references placed in the table, so the NCMs loaded here are what the selection
            // listener later shows.
            for (NaturezaOperacao naturezaOperacao : obj.getRegras()) {
                naturezaOperacao.setNcms(NaturezaOperacaoNcmRN.getInstance().buscarListaPorNaturezaOperacao(
                        naturezaOperacao.getId()));
                naturezaOperacao.setImpostosIncentivados(NaturezaOperacaoIncentivoImpostoRN.getInstance().buscarPorNaturezaOperacao(
                                naturezaOperacao.getId()));
                naturezaOperacao.setEstados(CfopEstadoCommonRN.getInstance().buscarPorIdNaturezaOperacao(
                        naturezaOperacao.getId()));
                naturezaOperacao.setListaClassificacaoTributariaIbsCbs(NaturezaOperacaoClassificacaoTributariaRN.getInstance().buscarPorIdNaturezaOperacao(naturezaOperacao.getId()));
            }
            if (ModuloManager.getInstance().isAtivo(Modulo.GNRE)) {
                getPanelGnre().getTableCfopEstado().setFonteDados(
                        GnreNaturezaOperacaoEstadoRN.getInstance().buscarListaPorOperacaoFiscal(obj.getId()));
            }
            // Runs after super.populaView has set the account id, so the component can flag an
            // account that has since become inactive.
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS)) {
                getComboPlanoContas().verificarPlanoContasInativo(obj.getIdplanocontas());
            }
        }
    }

    /**
     * Builds the object through the superclass, then replaces its GNRE list with the rows of the
     * GNRE panel table. The lazily created panel keeps this working even without the GNRE tab.
     */
    @Override
    public OperacaoFiscal getObjeto() throws UnicoMensagemUsuarioException {
        OperacaoFiscal of = super.getObjeto();
        if (of != null) {
            of.setListaNaturezaOperacaoEstado(getPanelGnre().getTableCfopEstado().getFonteDados());
        }
        return of;
    }

    /**
     * The listener reacts in every transaction mode except 2, where the enabled and required state
     * of the legal-basis field is left untouched.
     */
    private UnicoCheckBox getCheckRegimeEspecial() {
        if (checkRegimeEspecial == null) {
            checkRegimeEspecial = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
            checkRegimeEspecial.addItemListener(new ItemListener() {

                public void itemStateChanged(ItemEvent e) {
                    if (getTransacao().getModo() != 2) {
                        atualizaFundamentacaoLegal(checkRegimeEspecial.isSelected());
                    }
                }
            });
        }
        return checkRegimeEspecial;
    }

    /**
     * Ties the legal-basis field to the special-regime flag. Checked, the field is enabled and
     * required. Unchecked, it is disabled, optional, emptied and marked valid.
     */
    private void atualizaFundamentacaoLegal(boolean selected) {
        getEditFundamentacaoLegalEstado().setEnabled(selected);
        getEditFundamentacaoLegalEstado().setObrigatorio(selected);
        if (!selected) {
            getEditFundamentacaoLegalEstado().setValor("");
            // Without this, a required-field error raised while the box was checked could stay on
            // the now-disabled field.
            getEditFundamentacaoLegalEstado().marcarValido();
        }
    }

    private UnicoTextField getEditFundamentacaoLegalEstado() {
        if (editFundamentacaoLegalEstado == null) {
            editFundamentacaoLegalEstado = new UnicoTextField(XorStringDecoderA.decode(""));
            // Starts disabled; only atualizaFundamentacaoLegal enables it, when the special-regime
            // box is checked.
            editFundamentacaoLegalEstado.setEnabled(false);
        }
        return editFundamentacaoLegalEstado;
    }
    private UnicoCheckBox getChkSomarIcmsOutrasDesp() {
        if (chkSomarIcmsOutrasDesp == null) {
            chkSomarIcmsOutrasDesp = new UnicoCheckBox(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""));
        }
        return chkSomarIcmsOutrasDesp;
    }
    private UnicoCheckBox getChkSomarPisOutrasDesp() {
        if (chkSomarPisOutrasDesp == null) {
            chkSomarPisOutrasDesp = new UnicoCheckBox(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""));
        }
        return chkSomarPisOutrasDesp;
    }
    private UnicoCheckBox getChkSomarCofinsOutrasDesp() {
        if (chkSomarCofinsOutrasDesp == null) {
            chkSomarCofinsOutrasDesp = new UnicoCheckBox(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""));
        }
        return chkSomarCofinsOutrasDesp;
    }
    private UnicoCheckBox getChkSomarSiscomexOutrasDesp() {
        if (chkSomarSiscomexOutrasDesp == null) {
            chkSomarSiscomexOutrasDesp = new UnicoCheckBox(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""));
        }
        return chkSomarSiscomexOutrasDesp;
    }
    private UnicoCheckBox getChkSomarDespAcesOutrasDesp() {
        if (chkSomarDespAcesOutrasDesp == null) {
            chkSomarDespAcesOutrasDesp = new UnicoCheckBox(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""));
        }
        return chkSomarDespAcesOutrasDesp;
    }
    private UnicoCheckBox getChkConferenciaNotaFiscal() {
        if (chkConferenciaNotaFiscal == null) {
            chkConferenciaNotaFiscal = new UnicoCheckBox(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""));
        }
        return chkConferenciaNotaFiscal;
    }

    private UnicoCheckBox getChkConsumidorFinal() {
        if (chkConsumidorFinal == null) {
            chkConsumidorFinal = new UnicoCheckBox(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""));
        }
        return chkConsumidorFinal;
    }

    private UnicoCheckBox getChkExigirDocumentoFiscalReferenciado() {
        if (chkExigirDocumentoFiscalReferenciado == null) {
            chkExigirDocumentoFiscalReferenciado = new UnicoCheckBox(XorStringDecoderA.decode(""), 
                            XorStringDecoderA.decode(""));
        }
        return chkExigirDocumentoFiscalReferenciado;
    }

    /**
     * Creates the rules table once, with a selection listener that copies the selected rule's NCM
     * list into tableNcm.
     */
    protected UnicoTable<NaturezaOperacao> getTableRegras() {
        if (tableRegras == null) {
            tableRegras = new UnicoTable<NaturezaOperacao>(getColunasTableRegras());
            // AUTO_RESIZE_OFF keeps the fixed widths from getColunasTableRegras, which add up to
            // 919 pixels, instead of stretching them to fit the panel.
            tableRegras.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            tableRegras.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

                public void valueChanged(ListSelectionEvent e) {
                    List<NaturezaOperacaoNcm> lista = null;
                    NaturezaOperacao naturezaOperacao = getTableRegras().getObjetoSelecionado();
                    // With no rule selected the list stays null, which empties the NCM table.
                    if (naturezaOperacao != null) {
                        lista = naturezaOperacao.getNcms();
                    }
                    getTableNcm().setFonteDados(lista);
                    // The data source is swapped, not edited in place, so the NCM table is told to
                    // redraw all rows.
                    getTableNcm().fireTableDataChanged();
                }
            });
        }
        // This runs on every call, not only on creation, and resets the header height to 65 while
        // keeping its current width.
        tableRegras.getTableHeader().setPreferredSize(
                        new Dimension(tableRegras.getTableHeader().getWidth(), 65));
        return tableRegras;
    }

    /**
     * Column definitions for the rules table, built fresh on each call. The third column has one
     * of two definitions, chosen by whether the current filial is under Simples Nacional; both are
     * 50 pixels wide. One column renders an EnumSimNao value and another renders a boolean as a
     * checkbox.
     */
    private List<UnicoTableModelTwoColuna> getColunasTableRegras() {
        List<UnicoTableModelTwoColuna> lista = new ArrayList<UnicoTableModelTwoColuna>();
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 220, null, null, XorStringDecoderA.decode("")));
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 160, null, null, XorStringDecoderA.decode("")));
        if (!Contexto.getInstance().getFilial().isSimplesNacional()) {
            lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50, null, null,
                            XorStringDecoderA.decode("")));
        } else {
            lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""), 50, null, null, XorStringDecoderA.decode("")));
            
        }
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, null, null,
                        XorStringDecoderA.decode("")));
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50, null, null,
                        XorStringDecoderA.decode("")));
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50, null, null,
                        XorStringDecoderA.decode("")));
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 110, null, null,
            XorStringDecoderA.decode("")));
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 69, new EnumCellRenderer<EnumSimNao>(EnumSimNao.class), null, XorStringDecoderA.decode("")));
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),50,new UnicoBooleanCheckBoxCellRenderer(), null, XorStringDecoderA.decode("")));
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 60, null, null, XorStringDecoderA.decode("")));
        return lista;
    }

    /**
     * Creates the rules panel once, at 1072 by 350 with 120-pixel buttons. The addBotao calls set
     * the button order on screen.
     */
    private UnicoTableBotoesPanel getTablePanelRegras() {
        if (tablePanelRegras == null) {
            tablePanelRegras = new UnicoTableBotoesPanel();
            tablePanelRegras.setTitulo(XorStringDecoderA.decode(""));
            tablePanelRegras.setPreferredSize(new Dimension(1072, 350));
            tablePanelRegras.setLarguraPadraoBotao(120);
            tablePanelRegras.setTable(getTableRegras());
            tablePanelRegras.addBotao(getBotaoIncluirNaturezaOperacaoNova());
            tablePanelRegras.addBotao(getBotaoIncluirNaturezaOperacaoExistente());
            tablePanelRegras.addBotao(getBotaoAlterarNaturezaOperacao());
            tablePanelRegras.addBotao(getBotaoDuplicarNaturezaOperacao());
            tablePanelRegras.addBotao(getBotaoExcluirNaturezaOperacao());
            tablePanelRegras.addBotao(getBotaoInativarNaturezaOperacao());
            tablePanelRegras.addBotao(getBotaoOrdenarParaCima());
            tablePanelRegras.addBotao(getBotaoOrdenarParaBaixo());
        }
        return tablePanelRegras;
    }

    /**
     * Opens the selected rule in mode 1 in a child transaction window. A user-facing error, such
     * as a window with the same label already being open, goes to UnicoTratamentoExcecao.
     */
    private UnicoButton getBotaoAlterarNaturezaOperacao() {
        if (botaoAlterarNaturezaOperacao == null) {
            botaoAlterarNaturezaOperacao = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                            IconesFactory.Botoes.ALTERAR);
            botaoAlterarNaturezaOperacao.addActionListener(evento -> {
                NaturezaOperacao naturezaOperacao = (NaturezaOperacao) getTableRegras().getObjetoSelecionado();
                if (naturezaOperacao != null) {
                    try {
                        abreTransacaoNaturezaOperacao(1, naturezaOperacao);
                    } catch (UnicoMensagemUsuarioException uTratamentoExcecao) {
                        UnicoTratamentoExcecao.tratarErro(uTratamentoExcecao);
                    }
                }
            });
        }
        return botaoAlterarNaturezaOperacao;
    }

    /**
     * Opens a copy of the selected rule in mode 7. abreTransacaoNaturezaOperacao clones it and
     * clears its id, and the copy reaches the table only when it is saved.
     */
    private UnicoButton getBotaoDuplicarNaturezaOperacao() {
        if (botaoDuplicarNaturezaOperacao == null) {
            botaoDuplicarNaturezaOperacao = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                            IconesFactory.Botoes.DUPLICAR);
            botaoDuplicarNaturezaOperacao.addActionListener(evento -> {
                NaturezaOperacao naturezaOperacao = getTableRegras().getObjetoSelecionado();
                if (naturezaOperacao != null) {
                    try {
                        abreTransacaoNaturezaOperacao(7,
                                        naturezaOperacao);
                    } catch (UnicoMensagemUsuarioException uTratamentoExcecao) {
                        UnicoTratamentoExcecao.tratarErro(uTratamentoExcecao);
                    }
                }
            });
        }
        return botaoDuplicarNaturezaOperacao;
    }

    /**
     * Removes the selected row from the table only.
     */
    private UnicoButton getBotaoExcluirNaturezaOperacao() {
        if (botaoExcluirNaturezaOperacao == null) {
            botaoExcluirNaturezaOperacao = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                            IconesFactory.Botoes.EXCLUIR);
            botaoExcluirNaturezaOperacao.addActionListener(evento -> {
                NaturezaOperacao naturezaOperacao = (NaturezaOperacao) getTableRegras().getObjetoSelecionado();
                // Only rules whose id is null or zero, meaning ones added in this session and not
                // yet persisted, can be removed. A saved rule is left as is, and the inactivate
                // button toggles its flag instead.
                if (naturezaOperacao != null && Util.longNullOuZero(naturezaOperacao.getId())) {
                    getTableRegras().excluirItemSelecionado();
                }
            });
        }
        return botaoExcluirNaturezaOperacao;
    }

    /**
     * Toggles the inactive flag of the selected rule in place. The row stays in the table, and the
     * flag is shown by the table's columns.
     */
    private UnicoButton getBotaoInativarNaturezaOperacao() {
        if (botaoInativarNaturezaOperacao == null) {
            botaoInativarNaturezaOperacao = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                            IconesFactory.Botoes.EXCLUIR);
            botaoInativarNaturezaOperacao.addActionListener(evento -> {
                // The row is read before the redraw because fireTableDataChanged clears the JTable
                // selection.
                int row = getTableRegras().getSelectedRow();
                NaturezaOperacao naturezaOperacao = (NaturezaOperacao) getTableRegras().getObjetoSelecionado();
                if (naturezaOperacao != null) {
                    naturezaOperacao.setInativa(!naturezaOperacao.isInativa());
                    getTableRegras().fireTableDataChanged();
                    // Restores the selection cleared by the redraw, so the same rule remains
                    // selected for the next action.
                    getTableRegras().setRowSelectionInterval(row, row);
                }
            });
        }
        return botaoInativarNaturezaOperacao;
    }

    /**
     * Lets the user pick an existing rule in JanelaCfopParaOperacaoFiscal and adds the one found
     * by its id to the table.
     */
    private UnicoButton getBotaoIncluirNaturezaOperacaoExistente() {
        if (botaoIncluirNaturezaOperacaoExistente == null) {
            botaoIncluirNaturezaOperacaoExistente = new UnicoButton(XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
            botaoIncluirNaturezaOperacaoExistente.addActionListener(evento -> {
                JanelaCfopParaOperacaoFiscal j = new JanelaCfopParaOperacaoFiscal() {

                    // Ids the dialog must leave out. These are the persisted rules already in the
                    // table's data source; rows with a null or zero id are skipped because they
                    // have no stored id to match.
                    public List<Long> getIdsCfopsDesconsiderar() {
                        return getTableRegras().getFonteDados().stream().filter(naturezaOperacao -> {
                            if (Util.longNullOuZero(naturezaOperacao.getId())) {
                                return false;
                            }
                            return true;
                        }).map(NaturezaOperacao::getId).collect(Collectors.toList());

                    }
                };
                j.setVisible(true);
                // The dialog is modal enough that setVisible returns after the user answers;
                // nothing is added unless it was confirmed.
                if (j.isOk()) {
                    Long id = j.getComboCfop().getValorLong();
                    // A null or zero id means no rule was chosen, so no lookup is made.
                    if (!Util.longNullOuZero(id)) {
                        final NaturezaOperacao naturezaOperacao = NaturezaOperacaoCommonRN.getInstance().buscarPorId(
                                        id);
                        // If the lookup finds nothing the table is unchanged. The added rule's
                        // NCMs are not loaded here, unlike in populaView.
                        if (naturezaOperacao != null) {
                            getTableRegras().adicionar(naturezaOperacao);
                        }
                    }
                }
            });
        }
        return botaoIncluirNaturezaOperacaoExistente;
    }

    /**
     * Opens an empty child window in mode 0; the new rule reaches the table only through
     * gravarNaturezaOperacao when it is saved there.
     */
    private UnicoButton getBotaoIncluirNaturezaOperacaoNova() {
        if (botaoIncluirNaturezaOperacaoNova == null) {
            botaoIncluirNaturezaOperacaoNova = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                            IconesFactory.Botoes.INCLUIR);
            botaoIncluirNaturezaOperacaoNova.addActionListener(evento -> {
                try {
                    abreTransacaoNaturezaOperacao(0, null);
                } catch (UnicoMensagemUsuarioException uTratamentoExcecao) {
                    UnicoTratamentoExcecao.tratarErro(uTratamentoExcecao);
                }
            });
        }
        return botaoIncluirNaturezaOperacaoNova;
    }

    /**
     * Swaps the selected rule with the one below it and keeps the moved rule selected. For
     * example, with five rows and row 2 selected, rows 2 and 3 trade places and row 3 becomes
     * selected.
     */
    private UnicoButton getBotaoOrdenarParaBaixo() {
        if (botaoOrdenarParaBaixo == null) {
            botaoOrdenarParaBaixo = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                            IconesFactory.Botoes.DOWN);
            botaoOrdenarParaBaixo.addActionListener(evento -> {
                int row = getTableRegras().getSelectedRow();
                // The bounds use the size of the model's data source. With no selection (row -1)
                // or the last row selected (row 4 of 5), nothing happens.
                if (row > -1 && row < getTableRegras().getModelo().getFonteDados().size() - 1) {
                    final NaturezaOperacao naturezaOperacaoAbaixo = getTableRegras().getModelo().get(row + 1);
                    // Read before the first set call; after it, the selected index would already
                    // point at the other rule.
                    final NaturezaOperacao naturezaOperacaoSelecionada = getTableRegras().getObjetoSelecionado();
                    getTableRegras().getModelo().set(row, naturezaOperacaoAbaixo);
                    getTableRegras().getModelo().set(row + 1, naturezaOperacaoSelecionada);
                    getTableRegras().getModelo().fireTableDataChanged();
                    // Reselects the moved rule, because the full data-change event clears the
                    // selection.
                    getTableRegras().setRowSelectionInterval(row + 1, row + 1);
                }
            });
        }
        return botaoOrdenarParaBaixo;
    }

    /**
     * Mirror of the move-down button. With row 3 selected, rows 3 and 2 trade places and row 2
     * becomes selected; row 0 and no selection (-1) fail the test and are ignored.
     */
    private UnicoButton getBotaoOrdenarParaCima() {
        if (botaoOrdenarParaCima == null) {
            botaoOrdenarParaCima = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                            IconesFactory.Botoes.UP);
            botaoOrdenarParaCima.addActionListener(evento -> {
                int row = getTableRegras().getSelectedRow();
                if (row > 0) {
                    final NaturezaOperacao naturezaOperacaoAcima = getTableRegras().getModelo().get(row - 1);
                    final NaturezaOperacao naturezaOperacaoSelecionada = getTableRegras().getObjetoSelecionado();
                    getTableRegras().getModelo().set(row, naturezaOperacaoAcima);
                    getTableRegras().getModelo().set(row - 1, naturezaOperacaoSelecionada);
                    getTableRegras().getModelo().fireTableDataChanged();
                    getTableRegras().setRowSelectionInterval(row - 1, row - 1);
                }
            });
        }
        return botaoOrdenarParaCima;
    }

    /**
     * Opens the child NaturezaOperacao window in the given mode, refusing to open when a window
     * with the same label already exists. Modes 0, 1 and 7 come from the new, alter and duplicate
     * buttons. In modes 1 and 7 naturezaOperacaoParaDuplicar must be non-null, which is why their
     * callers check the selection first.
     */
    private void abreTransacaoNaturezaOperacao(int modo, NaturezaOperacao naturezaOperacaoParaDuplicar) throws UnicoMensagemUsuarioException {
        String rotuloJanela = XorStringDecoderA.decode("");
        // In mode 1 the label gets the first four characters of the code, so a rule coded 510201
        // opens under a label ending in 5102. Alter windows for different code prefixes can then
        // be open at once, while new and duplicate windows share the plain label and only one of
        // them can be open.
        if (modo == 1 && naturezaOperacaoParaDuplicar.getCodigo().length() >= 4) {
            rotuloJanela += XorStringDecoderA.decode("")
                            + naturezaOperacaoParaDuplicar.getCodigo().substring(0, 4);
        }
        // Same-label check against the windows open in TrabalharComFrame; a match becomes a user
        // message naming the label, thrown to the button's handler.
        if (TrabalharComFrame.getJanela(rotuloJanela) != null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")
                            + rotuloJanela + XorStringDecoderA.decode(""));
        } else {
            NaturezaOperacao objParaManterNoForm = naturezaOperacaoParaDuplicar;
            // Duplicate works on a clone with a null id. The original row in the table is never
            // touched, and the copy saves as a new rule.
            if (modo == 7) {
                objParaManterNoForm = (NaturezaOperacao) naturezaOperacaoParaDuplicar.clonar();
                objParaManterNoForm.setId(null);
                // Keeps only the first four characters of the code, so the copy's code must be at
                // least four characters long. The user then completes the code in the child
                // window.
                objParaManterNoForm.setCodigo(objParaManterNoForm.getCodigo().substring(0, 4));
            }
            // The anonymous subclass sends saves from the child window to gravarNaturezaOperacao,
            // which puts the result into this view's table.
            NaturezaOperacaoTransacao transacaoNatureza = new NaturezaOperacaoTransacao(getTransacao().getId(), rotuloJanela, true) {
                @Override
                protected void gravarObjeto(int modo, AbstractPojo obj, Sessao sessao) throws UnicoMensagemUsuarioException {
                    obj = (NaturezaOperacao) obj;
                    gravarNaturezaOperacao(modo, (NaturezaOperacao) obj);
                }
            };
            // The mode is set before eventoExibirTransacao so the window is displayed for that
            // mode. The binding id and the form values are set only afterwards.
            transacaoNatureza.setModo(modo);
            transacaoNatureza.eventoExibirTransacao();
            // In mode 0 there is no object, so the binding id is null and the form is not
            // populated.
            transacaoNatureza.setIdBinding((objParaManterNoForm != null ? objParaManterNoForm.getId() : null));
            if (objParaManterNoForm != null) {
                transacaoNatureza.getFormPanel().populaView(objParaManterNoForm);
            }
            // In duplicate mode the code field is enabled after populaView, so the user can
            // complete the truncated code.
            if (modo == 7) {
                transacaoNatureza.getFormPanel().getTxtCodigo().setEnabled(true);
            }
            // Hands the prepared window to TrabalharComFrame; from then on its label is what the
            // same-label check above finds.
            TrabalharComFrame.addDocument(transacaoNatureza);
        }
    }

    /**
     * Called when the child window saves. In modes 0 and 7 the code is validated and, if valid,
     * the rule is appended to the table and to naturezasAtualizadas. In mode 2 the rule is taken
     * out of naturezasAtualizadas. In every mode that passes validation, the rule is then sent to
     * NaturezaOperacaoCommonRN as a one-element list.
     */
    private void gravarNaturezaOperacao(int modo, NaturezaOperacao naturezaOperacao) throws UnicoMensagemUsuarioException {
        // Only new and duplicated rules are validated here; mode 1 and mode 2 saves skip the code
        // check.
        if ((modo == 0 || modo == 7)
                        && codigoCfopInvalido(naturezaOperacao)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""));
        } else {
            if (modo == 0 || modo == 7) {
                getTableRegras().adicionar(naturezaOperacao);
                getNaturezasAtualizadas().add(naturezaOperacao);
            }
            // remove relies on NaturezaOperacao equality to find the entry; if no entry matches,
            // the list is left unchanged.
            if(modo == 2){
                getNaturezasAtualizadas().remove(naturezaOperacao);
            }
            NaturezaOperacaoCommonRN.getInstance().atualizarDadosParaAOperacaoFiscal(Arrays.asList(naturezaOperacao));
        }
    }

    /**
     * Returns true when the code is null or empty, shorter than four characters, or fails
     * Util.isApenasNumeros. For example, a three-character code fails on length even if the other
     * checks would pass.
     */
    private boolean codigoCfopInvalido(NaturezaOperacao naturezaOperacao) {
        // The null or empty test comes first, so length() is never called on a null code.
        if (Util.stringNullOrEmpty(naturezaOperacao.getCodigo()) || naturezaOperacao.getCodigo().length() < 4
                        || !Util.isApenasNumeros(naturezaOperacao.getCodigo())) {
            return true;
        }
        return false;
    }

    /**
     * Created once; its rows are set only by the rules table's selection listener.
     */
    private UnicoTable<NaturezaOperacaoNcm> getTableNcm() {
        if (tableNcm == null) {
            tableNcm = new UnicoTable<NaturezaOperacaoNcm>(getColunasTableNcm());
        }
        return tableNcm;
    }

    /**
     * Three fixed columns, 100, 500 and 100 pixels wide, built with the constructor that takes no
     * renderer.
     */
    private List<UnicoTableModelTwoColuna> getColunasTableNcm() {
        List<UnicoTableModelTwoColuna> lista = new ArrayList<UnicoTableModelTwoColuna>();
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 100));
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 500));
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100));
        return lista;
    }

    /**
     * Package-private and final. The listener receives the whole view, so it can reach the public
     * lists of inactive and updated rules.
     */
    final UnicoCheckBox getChkMostrarRegraInativa() {
        if (chkMostrarRegraInativa == null) {
            chkMostrarRegraInativa = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
            // Registered once, when the checkbox is first created.
            chkMostrarRegraInativa.addItemListener(new OperacaoFiscalViewMostrarRegraInativaListener(this));
        }
        return chkMostrarRegraInativa;
    }

    /**
     * Never returns null, so callers such as the show-inactive listener can add to or read from it
     * directly.
     */
    public List<NaturezaOperacao> getNaturezasInativas() {
        if(naturezasInativas == null) {
            naturezasInativas = new ArrayList<NaturezaOperacao>();
        }
        return naturezasInativas;   
    }
    
    /**
     * Same never-null guarantee as getNaturezasInativas; gravarNaturezaOperacao and
     * buscarRegrasAtivas both add to this list.
     */
    public List<NaturezaOperacao> getNaturezasAtualizadas() {
        if(naturezasAtualizadas == null){
            naturezasAtualizadas = new ArrayList<NaturezaOperacao>();
        }
        return naturezasAtualizadas;
    }
    
    /**
     * Splits the rules of objeto into a new list of active ones to return, and appends the
     * inactive ones to naturezasInativas. For example, rules A active, B inactive and C active
     * return [A, C], add B to the inactive list and add A, B and C to naturezasAtualizadas.
     */
    @SuppressWarnings("unchecked")
    public List<NaturezaOperacao> buscarRegrasAtivas(OperacaoFiscal objeto){
        List<NaturezaOperacao> listaAtiva = new ArrayList<NaturezaOperacao>();
        List<NaturezaOperacao> lista;
        // A null objeto, a null rule list or an empty rule list returns an empty list and leaves
        // both shared lists as they were.
        if(objeto != null && (lista = objeto.getRegras() ) != null && !lista.isEmpty() ){
            for (NaturezaOperacao naturezaOperacao : lista) {
                if(naturezaOperacao.isInativa()){
                    getNaturezasInativas().add(naturezaOperacao);
                }else{
                    listaAtiva.add(naturezaOperacao);
                }
                // Recorded for every rule, active or not, and appended to whatever the list
                // already holds from earlier calls.
                getNaturezasAtualizadas().add(naturezaOperacao);
            }
        }
        return listaAtiva;
    }
    
}
