/*
 * Builds the Swing form for editing one RegraFiscal. The top panel holds the description and rule
 * type. Below it, one tab holds the criteria the rule is matched on and the other holds the tax
 * and SPED values it applies. The criteria tab also has five sub-tabs: products, product groups,
 * NCM, CEST and XML CFOP. Each pairs a small entry form whose save button adds a row to a
 * single-selection table, an include button that clears the entry, and an exclude button that
 * removes the selected row. Component getters create their widget on first call and cache it in a
 * field. The ICMS fields shown depend on two flags computed once from the branches' tax regimes.
 * The natureza de operação combo keeps a read-only CFOP code field in step with it.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.model.Dominio;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoOperacaoRegraFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.RegraFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.RegraFiscalCest;
import br.telnerio.commons.domain.pojo.notafiscal.RegraFiscalCfopXml;
import br.telnerio.commons.domain.pojo.notafiscal.RegraFiscalGrupoProduto;
import br.telnerio.commons.domain.pojo.notafiscal.RegraFiscalNcm;
import br.telnerio.commons.domain.pojo.notafiscal.RegraFiscalProduto;
import br.telnerio.commons.domain.regranegocio.BeneficioFiscalRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.entidade.regranegocio.TipoEntidadeOperacaoFiscalRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.TipoRegraFiscalRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoPromptTextFieldReceitaSemContribuicao;
import br.telnerio.desktop.UnicoPromptTextFieldTipoCredito;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.UnicoTableModelTwo;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldAjusteDocumentoFiscal;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldObservacaoLancamentoFiscal;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import unnamed.XorStringDecoderA;

/**
 * The panels are typed to RegraFiscal. The fields below are only the widgets this view assembles;
 * each starts null and is filled by its own getter the first time that getter runs.
 */
public class RegraFiscalView extends UnicoFormPanel<RegraFiscal> {

    // Filtros
    private UnicoTextField editDescricao;
    /**
     * Rule type picker, backed by TipoRegraFiscalRN; it sits next to the description in the top
     * panel.
     */
    private UnicoAutoCompletionComboBox comboTipoRegraFiscal;
    private UnicoEnumComboBox<TipoOperacaoRegraFiscal> comboTipoOperacao;
    private UnicoAutoCompletionComboBox comboFilialFiltro;
    /**
     * Entity filter prompt. The layout uses both the prompt itself and its separate text display,
     * so both must come from this same instance.
     */
    private UnicoPromptTextFieldEntidade editEntidadeFiltro;
    private UnicoAutoCompletionComboBox comboEstadoOrigemFiltro;
    private UnicoAutoCompletionComboBox comboEstadoDestinoFiltro;
    private UnicoAutoCompletionComboBox comboTipoEntidadeFiltro;
    /**
     * Contribuinte filter, rendered with the enum's short description instead of the default text.
     */
    private UnicoEnumComboBox<TipoContribuinte> comboContribuinteFiltro;
    private UnicoEnumComboBox<TipoProduto> comboTipoProdutoFiltro;
    private UnicoEnumComboBox<CstICMS> comboCstICMSFiltro;
    private UnicoEnumComboBox<CstSNICMS> comboCstSNICMSFiltro;
    private UnicoEnumComboBox<TipoEnquadramentoFilial> comboEnquadramentoOrigemFiltro;
    /**
     * Document type filter, limited to the ENTRADA and SAIDA constants.
     */
    private UnicoEnumComboBox<TipoNotaFiscal> comboTipoDocumentoFiltro;

    // Textbox aplicação: na tab IMPOSTOS
    private UnicoTableComboBox comboNaturezaOperacaoAplicacao;
    /**
     * Disabled field. Only atualizarCodigoCFOPAplicacao writes to it, so it always shows the code
     * looked up for the current natureza.
     */
    private UnicoTextField editCodigoNaturezaOperacaoAplicacao;
    /**
     * CST ICMS for non-Simples Nacional branches. Its item listener repopulates
     * comboMotivoDesoneracaoICMSAplicacao, so the two combos must be changed in that order.
     */
    private UnicoEnumComboBox<CstICMS> comboCstICMSAplicacao;
    /**
     * CST for Simples Nacional branches; laid out only when isPossuiFilialSN is true.
     */
    private UnicoEnumComboBox<CstSNICMS> comboCstSNICMSAplicacao;
    private UnicoNumberField editAliquotaIcmsAplicacao;
    private UnicoNumberField editAliquotaFcAplicacao;
    private UnicoNumberField editPercentualReducaoIcmsAplicacao;
    private UnicoAutoCompletionComboBox comboBeneficioFiscalAplicacao;
    /**
     * Starts empty and receives its items only when a CST ICMS is chosen in comboCstICMSAplicacao.
     */
    private UnicoEnumComboBox<MotivoDesoneracaoIcms> comboMotivoDesoneracaoICMSAplicacao;
    private UnicoNumberField editPercIcmsDiferidoAplicacao;
    private UnicoEnumComboBox<CstPisCofins> comboCstPisCofinsAplicacao;
    private UnicoNumberField editAliquotaPisAplicacao;
    private UnicoNumberField editAliquotaCofinsAplicacao;
    private UnicoNumberField editPercRedPisCofinsAplicacao;
    /**
     * Credit type and receita prompts are laid out only when branch property 166 is true;
     * otherwise they exist only if something else calls their getters.
     */
    private UnicoPromptTextFieldTipoCredito editTipoCreditoAplicacao;
    /**
     * Created non-editable; its code display and text display are laid out as separate columns.
     */
    private UnicoPromptTextFieldReceitaSemContribuicao editReceitaSemContrAplicacao;

    // Textbox aplicação: na tab SPED
    private UnicoPromptTextFieldObservacaoLancamentoFiscal editObsLancFiscalAplicacao;
    private UnicoTextField editComplementoC195Aplicacao;
    private UnicoPromptTextFieldAjusteDocumentoFiscal editAjusteDocFiscalAplicacao;
    private UnicoTextField editComplementoC197Aplicacao;
    /**
     * The four formula areas are laid out in the SPED tab, each 143 wide, one under another.
     */
    private UnicoTextArea editFormulaBaseAplicacao;
    private UnicoTextArea editFormulaAliquotaAplicacao;
    private UnicoTextArea editFormulaICMSAplicacao;
    private UnicoTextArea editFormulaOutrosAplicacao;

    // Paineis
    private UnicoFormPanel<RegraFiscal> panelCentro;
    /**
     * Cached two-tab panel: taxes first, then SPED.
     */
    private UnicoFormPanel<RegraFiscal> panelAplicacao;
    private UnicoFormPanel<RegraFiscal> panelSuperior;

    // Tab produto
    private UnicoTable<RegraFiscalProduto> tableProdutos;
    private UnicoFormPanel<RegraFiscal> panelProdutos;
    /**
     * Product prompt limited to TipoRegistroProduto.PRODUTO; reading its value gives a Produto, or
     * null when nothing is chosen.
     */
    private UnicoPromptTextFieldProduto editProdutoFiltro;
    private UnicoTableBotoesPanel panelTableProdutos;
    private UnicoButton botaoGravarProduto;
    private UnicoButton botaoExcluirProduto;
    private UnicoButton botaoIncluirProduto;

    //Tab Produto - Grupos do produto
    private UnicoTable<RegraFiscalGrupoProduto> tableGrupos;
    private UnicoFormPanel<RegraFiscal> panelGrupos;
    private UnicoHierarquiaComponente comboGrupoProduto;
    private UnicoTableBotoesPanel panelTableGrupos;
    private UnicoButton botaoGravarGrupo;
    private UnicoButton botaoExcluirGrupo;
    private UnicoButton botaoIncluirGrupo;

    // Tab NCM
    private UnicoTable<RegraFiscalNcm> tableNcms;
    private UnicoFormPanel<RegraFiscal> panelNcms;
    private UnicoTextField editNcm;
    private UnicoTextField editNcmEx;
    private UnicoTableBotoesPanel panelTableNcms;
    private UnicoButton botaoGravarNcm;
    private UnicoButton botaoExcluirNcm;
    private UnicoButton botaoIncluirNcm;

    // Tab CEST
    private UnicoTable<RegraFiscalCest> tableCests;
    private UnicoFormPanel<RegraFiscal> panelCests;
    private UnicoTextField editCest;
    private UnicoTableBotoesPanel panelTableCests;
    private UnicoButton botaoGravarCest;
    private UnicoButton botaoExcluirCest;
    private UnicoButton botaoIncluirCest;

    // Tab CFOP XML
    private UnicoTable<RegraFiscalCfopXml> tableCfopsXml;
    private UnicoFormPanel<RegraFiscal> panelCfopsXml;
    private UnicoTextField editCfop;
    private UnicoTableBotoesPanel panelTableCfopsXml;
    private UnicoButton botaoGravarCfop;
    private UnicoButton botaoExcluirCfop;
    private UnicoButton botaoIncluirCfop;

    // Propriedade consultada uma única vez.
    private Boolean possuiFilialSN;
    /**
     * True when at least one branch is under a regime other than Simples Nacional; drives which
     * ICMS widgets the layout methods include.
     */
    private Boolean possuiFilialLucro;

    /**
     * The whole component tree is built eagerly here, so branch regime flags, license and property
     * 166 are read once at construction.
     */
    public RegraFiscalView() {
        initComponents();
    }

    /**
     * Public but meant to run once from the constructor. The top panel and the applied-values
     * panel come from cached getters, so a second call would place those same instances again
     * alongside a new tab pane.
     */
    public void initComponents() {
        setLayout(new BorderLayout());
        add(getPanelSuperior(), XorStringDecoderA.decode(""));

        UnicoPanel panelFiltro = getPanelFiltro();
        // This local shadows the field of the same name but holds the very instance the getter
        // cached in it.
        UnicoFormPanel<RegraFiscal> panelAplicacao = getPanelAplicacao();

        // Outer tabs: the criteria panel first, the applied-values panel second.
        JTabbedPane tab = new JTabbedPane();
        tab.addTab(XorStringDecoderA.decode(""), panelFiltro);
        tab.addTab(XorStringDecoderA.decode(""), panelAplicacao);
        add(tab, XorStringDecoderA.decode(""));
    }

    /**
     * Not cached: each call builds a new container tree, and asks the cached getters below for
     * their sub-panels.
     */
    private UnicoPanel getPanelFiltro() {
        UnicoPanel panelTemp;
        UnicoPanel panelFiltro = new UnicoPanel();
        panelFiltro.setLayout(new BorderLayout());
        // getPanelCentro is wrapped in its own BorderLayout panel before being placed in
        // panelFiltro.
        panelTemp = new UnicoPanel(new BorderLayout());
        panelTemp.add(getPanelCentro(), XorStringDecoderA.decode(""));
        panelFiltro.add(panelTemp, XorStringDecoderA.decode(""));


        // Each sub-tab container pairs its entry form (added first) with its table-and-buttons
        // panel (added second); the same pattern repeats for all five lists.
        JPanel panelFiltroProdutosTemp = new JPanel(new BorderLayout());
        panelFiltroProdutosTemp.add(getPanelProdutos(), XorStringDecoderA.decode(""));
        panelFiltroProdutosTemp.add(getPanelTableProdutos(), XorStringDecoderA.decode(""));
        
        JPanel panelFiltroGruposTemp = new JPanel(new BorderLayout());
        panelFiltroGruposTemp.add(getPanelGrupos(), XorStringDecoderA.decode(""));
        panelFiltroGruposTemp.add(getPanelTableGrupos(), XorStringDecoderA.decode(""));

        JPanel panelFiltroNcmsTemp = new JPanel(new BorderLayout());
        panelFiltroNcmsTemp.add(getPanelNcms(), XorStringDecoderA.decode(""));
        panelFiltroNcmsTemp.add(getPanelTableNcms(), XorStringDecoderA.decode(""));

        JPanel panelFiltroCestsTemp = new JPanel(new BorderLayout());
        panelFiltroCestsTemp.add(getPanelCests(), XorStringDecoderA.decode(""));
        panelFiltroCestsTemp.add(getPanelTableCests(), XorStringDecoderA.decode(""));

        JPanel panelFiltroCfopsXmlTemp = new JPanel(new BorderLayout());
        panelFiltroCfopsXmlTemp.add(getPanelCfopsXml(), XorStringDecoderA.decode(""));
        panelFiltroCfopsXmlTemp.add(getPanelTableCfopsXml(), XorStringDecoderA.decode(""));

        // Sub-tab order is products, groups, NCM, CEST, XML CFOP; it matches the order of the
        // containers built above.
        JTabbedPane panelAbas = new JTabbedPane();
        panelAbas.addTab(XorStringDecoderA.decode(""), panelFiltroProdutosTemp);
        panelAbas.addTab(XorStringDecoderA.decode(""), panelFiltroGruposTemp);
        panelAbas.addTab(XorStringDecoderA.decode(""), panelFiltroNcmsTemp);
        panelAbas.addTab(XorStringDecoderA.decode(""), panelFiltroCestsTemp);
        panelAbas.addTab(XorStringDecoderA.decode(""), panelFiltroCfopsXmlTemp);
        panelFiltro.add(panelAbas, XorStringDecoderA.decode(""));

        return panelFiltro;
    }

	/**
	 * Lazily built and cached. Holds the mandatory description at width 50 and the rule type combo
	 * at width 50.
	 */
	public UnicoFormPanel<RegraFiscal> getPanelSuperior() {
        if (panelSuperior == null) {
            panelSuperior = new UnicoFormPanel<>();

            UnicoForm formSuperior = new UnicoForm();
            formSuperior.setTabela(XorStringDecoderA.decode(""));
            formSuperior.addFormComponente("", XorStringDecoderA.decode(""), getEditDescricao(), 50, true);
            formSuperior.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoRegraFiscal(), 50, true);

            panelSuperior.add(XorStringDecoderA.decode(""), formSuperior, true);
        }

        return panelSuperior;
    }

    /**
     * Caches the result of getPanelFiltros so its form components are laid out in only one panel.
     */
    public UnicoFormPanel<RegraFiscal> getPanelCentro() {
        if (panelCentro == null) {
            panelCentro = new UnicoFormPanel<>();
            panelCentro.add(XorStringDecoderA.decode(""), getPanelFiltros(), false);
        }
        return panelCentro;
    }

    /**
     * Built once. The tax panel is added, then addNovaTab is called, then the SPED panel is added,
     * so the SPED content comes after the tab break opened by that call.
     */
    public UnicoFormPanel<RegraFiscal> getPanelAplicacao() {
        if (panelAplicacao == null) {
            panelAplicacao = new UnicoFormPanel<>(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            panelAplicacao.add(XorStringDecoderA.decode(""), getFormPanelImpostos(), true);
            panelAplicacao.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            panelAplicacao.add(XorStringDecoderA.decode(""), getFormPanelSped(), true);
        }
        return panelAplicacao;
    }

    /**
     * Builds a fresh panel each call; callers should go through getPanelCentro, which calls it
     * once and keeps the result.
     */
    public UnicoFormPanel<RegraFiscal> getPanelFiltros() {
        UnicoFormPanel<RegraFiscal> panelFiltro = new UnicoFormPanel<>();
        panelFiltro.setTabela(XorStringDecoderA.decode(""));
        // Parte superior
        UnicoForm formSuperior = new UnicoForm();
        formSuperior.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoOperacao(), 30, false);
        formSuperior.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoDocumentoFiltro(), 20, false);
        // The branch filter appears only under an Enterprise license. Without one,
        // getComboFilialFiltro is never called by this class and the combo is never created.
        if (LicencaManager.getInstance().isEnterprise()) {
            formSuperior.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboFilialFiltro(), 61, true);
        }
        panelFiltro.add(XorStringDecoderA.decode(""), formSuperior, true);

        UnicoForm formEntidades = new UnicoForm(XorStringDecoderA.decode(""));
        // The entity code prompt (width 20) and its text display (width 41) sit side by side. Both
        // come from the same cached prompt.
        formEntidades.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditEntidadeFiltro(), 20, true, false);
        formEntidades.addFormComponente(XorStringDecoderA.decode(""), null, getEditEntidadeFiltro().getTextDisplay(), 41, false, true);
        formEntidades.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoEntidadeFiltro(), 40, false);
        formEntidades.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboContribuinteFiltro(), 10, true);
        panelFiltro.add(XorStringDecoderA.decode(""), formEntidades, false);

        UnicoForm formOrigem = new UnicoForm(XorStringDecoderA.decode(""));
        formOrigem.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEnquadramentoOrigemFiltro(), 20, true);
        formOrigem.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEstadoOrigemFiltro(), 10, true, false);
        panelFiltro.add(XorStringDecoderA.decode(""), formOrigem, false);

        UnicoForm formDestino = new UnicoForm(XorStringDecoderA.decode(""));
        formDestino.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEstadoDestinoFiltro(), 10, true, true);
        panelFiltro.add(XorStringDecoderA.decode(""), formDestino, true);

        UnicoForm formImpostos = new UnicoForm(XorStringDecoderA.decode(""));
        formImpostos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoProdutoFiltro(), 35, true);
        // A mixed set of branches shows both CST filters. For example, regimes [SIMPLESNACIONAL,
        // any other] make both flags true. An empty branch list shows neither CST filter.
        if (isPossuiFilialLucro()) {
            formImpostos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCstICMSFiltro(), 50, true);
        }
        if (isPossuiFilialSN()) {
            formImpostos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCstSNICMSFiltro(), 50, true);
        }
        panelFiltro.add(XorStringDecoderA.decode(""), formImpostos, false);

        return panelFiltro;
    }

    /**
     * Not cached: each call builds a new panel around the cached field components. It is called
     * only from getPanelAplicacao, which runs its body once.
     */
    public UnicoFormPanel<RegraFiscal> getFormPanelImpostos() {
        UnicoFormPanel<RegraFiscal> panelImpostos = new UnicoFormPanel<>();
        panelImpostos.setTabela(XorStringDecoderA.decode(""));

        // Parte superior
        UnicoForm formSuperior = new UnicoForm();
        // The natureza combo (width 50) and its read-only CFOP code field (width 10) share a row.
        formSuperior.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboNaturezaOperacaoAplicacao(), 50, true, false);
        formSuperior.addFormComponente(XorStringDecoderA.decode(""), null, getEditCodigoNaturezaOperacaoAplicacao(), 10, false, true);
        panelImpostos.add(XorStringDecoderA.decode(""), formSuperior, true);

        // Parte ICMS
        UnicoForm formIcms = new UnicoForm(XorStringDecoderA.decode(""));
        // CST ICMS and CSOSN each take width 69. Which of them appears follows the same two branch
        // flags as the criteria tab.
        if (isPossuiFilialLucro()) {
            formIcms.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCstICMSAplicacao(), 69, true, true);
        }
        if (isPossuiFilialSN()) {
            formIcms.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCstSNICMSAplicacao(), 69, true, true);
        }
        formIcms.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAliquotaIcmsAplicacao(), 10, true, false);
        formIcms.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAliquotaFcAplicacao(), 10, true, false);
        formIcms.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPercentualReducaoIcmsAplicacao(), 10, true, false);
        formIcms.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPercIcmsDiferidoAplicacao(), 10, true, true);
        // Motivo de desoneração and benefício fiscal are shown only for non-Simples branches. This
        // keeps the motivo combo in the same layout as the CST ICMS combo whose listener fills it.
        if (isPossuiFilialLucro()) {
            formIcms.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboMotivoDesoneracaoICMSAplicacao(), 69, true);
            formIcms.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboBeneficioFiscalAplicacao(), 17, true);
        }
        panelImpostos.add(XorStringDecoderA.decode(""), formIcms, true);

        // Parte PIS e COFINS
        UnicoForm formPisCofins = new UnicoForm(XorStringDecoderA.decode(""));
        formPisCofins.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCstPisCofinsAplicacao(), 80, true);
        formPisCofins.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAliquotaPisAplicacao(), 10, false);
        formPisCofins.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAliquotaCofinsAplicacao(), 10, false);
        formPisCofins.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPercRedPisCofinsAplicacao(), 10, true);
        // Branch property 166 of the current context's branch is read once, while this panel is
        // built. If it changes later, the view only reflects it once it is built again.
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 166)) {
            formPisCofins.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditTipoCreditoAplicacao(), 12, false);
            formPisCofins.addFormComponente(XorStringDecoderA.decode(""), null, getEditTipoCreditoAplicacao().getTextDisplay(), 58, false, true);
            formPisCofins.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditReceitaSemContrAplicacao(), 12, false);
            // The receita prompt is laid out as three parts: the prompt (12), its code display (6)
            // and its text display (45).
            formPisCofins.addFormComponente(XorStringDecoderA.decode(""), "", getEditReceitaSemContrAplicacao().getCodigoDisplay(), 6, false, false);
            formPisCofins.addFormComponente(XorStringDecoderA.decode(""), null, getEditReceitaSemContrAplicacao().getTextDisplay(), 45, false, true);
        }
        panelImpostos.add(XorStringDecoderA.decode(""), formPisCofins, true);
        return panelImpostos;
    }
	/**
	 * Built on each call, like the tax panel. Each SPED block puts a prompt and its text display
	 * on one row, with a complement field after it.
	 */
	public UnicoFormPanel<RegraFiscal> getFormPanelSped(){
		UnicoFormPanel<RegraFiscal> panelSped = new UnicoFormPanel<>();
		panelSped.setTabela(XorStringDecoderA.decode(""));
		
		UnicoForm form =  new UnicoForm(XorStringDecoderA.decode(""));
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditObsLancFiscalAplicacao(), 20, false);
		form.addFormComponente(XorStringDecoderA.decode(""), null, getEditObsLancFiscalAplicacao().getTextDisplay(), 50, false, false);		
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditComplementoC195Aplicacao(), 59,true);		
		
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAjusteDocFiscalAplicacao(), 20, false);
		form.addFormComponente(XorStringDecoderA.decode(""), null, getEditAjusteDocFiscalAplicacao().getTextDisplay(), 50, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditComplementoC197Aplicacao(), 59, true);
		// The four formula areas share the same layout arguments: width 143, the extra numeric
		// argument 3, and a trailing true.
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditFormulaBaseAplicacao(), 143, 3, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditFormulaAliquotaAplicacao(), 143, 3, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditFormulaICMSAplicacao(), 143, 3, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditFormulaOutrosAplicacao(), 143, 3, true);
		panelSped.add(XorStringDecoderA.decode(""), form, true);
		
		return panelSped;
	}

    /**
     * Marked mandatory, so the form's required-field handling includes it.
     */
    public UnicoTextField getEditDescricao() {
        if (editDescricao == null) {
            editDescricao = new UnicoTextField(XorStringDecoderA.decode(""));
            editDescricao.setObrigatorio(true);
        }
        return editDescricao;
    }

    /**
     * The id 1000087 is passed to the combo as is; items come from TipoRegraFiscalRN.
     */
    public UnicoAutoCompletionComboBox getComboTipoRegraFiscal() {
        if (comboTipoRegraFiscal == null) {
            comboTipoRegraFiscal = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 1000087);
            comboTipoRegraFiscal.setRegraNegocio(TipoRegraFiscalRN.getInstance());
        }
        return comboTipoRegraFiscal;
    }

    /**
     * Created from the enum class with a raw constructor and marked mandatory. It is the only
     * criteria filter flagged this way here.
     */
    public UnicoEnumComboBox<TipoOperacaoRegraFiscal> getComboTipoOperacao() {
        if (comboTipoOperacao == null) {
            comboTipoOperacao = new UnicoEnumComboBox(TipoOperacaoRegraFiscal.class, XorStringDecoderA.decode(""));
            comboTipoOperacao.setObrigatorio(true);
        }

        return comboTipoOperacao;
    }

    /**
     * Unlike the other lookup combos, items come from a load listener. It calls
     * FilialRN.getComboEmpresaFilial with null and the session's branch id, evaluated each time
     * the listener runs.
     */
    public UnicoAutoCompletionComboBox getComboFilialFiltro() {
        if (comboFilialFiltro == null) {
            comboFilialFiltro = new UnicoAutoCompletionComboBox("", null);
            comboFilialFiltro.setCarregarComboboxListener(()
                    -> FilialRN.getInstance().getComboEmpresaFilial(null, Contexto.getInstance().getSessao().getIdFilial())
            );
        }
        return comboFilialFiltro;
    }

    public UnicoPromptTextFieldEntidade getEditEntidadeFiltro() {
        if (editEntidadeFiltro == null) {
            editEntidadeFiltro = new UnicoPromptTextFieldEntidade(TipoEntidade.TODOS);
            // The blocked-client check is turned off, so a blocked entity can still be chosen as a
            // filter value.
            editEntidadeFiltro.setVerificarClienteBloqueado(false);
        }
        return editEntidadeFiltro;
    }

    /**
     * Origin and destination states are separate combo instances with the same EstadoRN source and
     * the same id 16. Each keeps its own selection.
     */
    public UnicoAutoCompletionComboBox getComboEstadoOrigemFiltro() {
        if (comboEstadoOrigemFiltro == null) {
            comboEstadoOrigemFiltro = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 16);
            comboEstadoOrigemFiltro.setRegraNegocio(EstadoRN.getInstance());
        }
        return comboEstadoOrigemFiltro;
    }

    public UnicoAutoCompletionComboBox getComboEstadoDestinoFiltro() {
        if (comboEstadoDestinoFiltro == null) {
            comboEstadoDestinoFiltro = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 16);
            comboEstadoDestinoFiltro.setRegraNegocio(EstadoRN.getInstance());
        }
        return comboEstadoDestinoFiltro;
    }

    /**
     * Entity operation type filter, loaded from TipoEntidadeOperacaoFiscalRN with id 1438.
     */
    public UnicoAutoCompletionComboBox getComboTipoEntidadeFiltro() {
        if (comboTipoEntidadeFiltro == null) {
            comboTipoEntidadeFiltro = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 1438);
            comboTipoEntidadeFiltro.setRegraNegocio(TipoEntidadeOperacaoFiscalRN.getInstance());

        }
        return comboTipoEntidadeFiltro;
    }

    /**
     * The true argument is passed to this and the other optional filters; the mandatory operation
     * type combo uses the constructor without it.
     */
    public UnicoEnumComboBox<TipoContribuinte> getComboContribuinteFiltro() {
        if (comboContribuinteFiltro == null) {
            comboContribuinteFiltro = new UnicoEnumComboBox(TipoContribuinte.class, true, XorStringDecoderA.decode(""));
            // The renderer calls super first so selection colours and borders are applied. It then
            // overwrites only the text and font for TipoContribuinte values. Anything else, such
            // as a null entry, keeps the text super set.
            comboContribuinteFiltro.setRenderer(new BasicComboBoxRenderer() {
                @Override
                public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                    Component listCellRendererComponent = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                    if (value instanceof TipoContribuinte) {
                        setText(((TipoContribuinte) value).getDescricaoResumida());
                        // Resetting the font to the list's font keeps the replaced text in the
                        // same style as the default rendering.
                        setFont(list.getFont());
                    }
                    return listCellRendererComponent;
                }
            });
        }

        return comboContribuinteFiltro;
    }

    public UnicoEnumComboBox<TipoProduto> getComboTipoProdutoFiltro() {
        if (comboTipoProdutoFiltro == null) {
            comboTipoProdutoFiltro = new UnicoEnumComboBox(TipoProduto.class, true, XorStringDecoderA.decode(""));
        }
        return comboTipoProdutoFiltro;
    }

    public UnicoEnumComboBox<CstICMS> getComboCstICMSFiltro() {
        if (comboCstICMSFiltro == null) {
            comboCstICMSFiltro = new UnicoEnumComboBox(CstICMS.class, true, XorStringDecoderA.decode(""));
        }

        return comboCstICMSFiltro;
    }

    public UnicoEnumComboBox<CstSNICMS> getComboCstSNICMSFiltro() {
        if (comboCstSNICMSFiltro == null) {
            comboCstSNICMSFiltro = new UnicoEnumComboBox(CstSNICMS.class, true, XorStringDecoderA.decode(""));
        }

        return comboCstSNICMSFiltro;
    }

    public UnicoEnumComboBox<TipoEnquadramentoFilial> getComboEnquadramentoOrigemFiltro() {
        if (comboEnquadramentoOrigemFiltro == null) {
            comboEnquadramentoOrigemFiltro = new UnicoEnumComboBox(TipoEnquadramentoFilial.class, true, XorStringDecoderA.decode(""));
        }
        return comboEnquadramentoOrigemFiltro;
    }

    /**
     * Only ENTRADA and SAIDA are offered, even though TipoNotaFiscal is passed as the enum class.
     */
    public UnicoEnumComboBox<TipoNotaFiscal> getComboTipoDocumentoFiltro() {
        if (comboTipoDocumentoFiltro == null) {
            comboTipoDocumentoFiltro = new UnicoEnumComboBox(TipoNotaFiscal.class, Arrays.asList(TipoNotaFiscal.ENTRADA, TipoNotaFiscal.SAIDA), true, XorStringDecoderA.decode(""));
        }

        return comboTipoDocumentoFiltro;
    }

    public UnicoEnumComboBox<CstICMS> getComboCstICMSAplicacao() {
        if (comboCstICMSAplicacao == null) {
            comboCstICMSAplicacao = new UnicoEnumComboBox(CstICMS.class, true, XorStringDecoderA.decode(""));
            // Each item event clears the motivo combo and refills it from
            // MotivoDesoneracaoIcms.getMotivoDesoneracaoPorCST for the current CST. A null entry
            // is put first as the blank choice. If the CST is cleared, the motivo combo is left
            // with no items at all. A selection change can produce both a deselect and a select
            // event, but each run rebuilds from the current value, so the end state is the same.
            // When loading a rule, set the CST before the motivo, or the rebuild wipes the motivo.
            comboCstICMSAplicacao.addItemListener(evento -> {
                CstICMS valor = comboCstICMSAplicacao.getValor();
                getComboMotivoDesoneracaoICMSAplicacao().removeAllItems();
                if (valor != null) {
                    // The null is inserted before the real motives, so it stays at index 0 as the
                    // empty choice.
                    getComboMotivoDesoneracaoICMSAplicacao().insertItemAt(null, 0);
                    MotivoDesoneracaoIcms.getMotivoDesoneracaoPorCST(valor).forEach(motivo -> getComboMotivoDesoneracaoICMSAplicacao().addItem(motivo));
                }
            });

        }
        return comboCstICMSAplicacao;
    }

    public UnicoEnumComboBox<CstSNICMS> getComboCstSNICMSAplicacao() {
        if (comboCstSNICMSAplicacao == null) {
            comboCstSNICMSAplicacao = new UnicoEnumComboBox(CstSNICMS.class, true, XorStringDecoderA.decode(""));
        }
        return comboCstSNICMSAplicacao;
    }

    public UnicoNumberField getEditAliquotaIcmsAplicacao() {
        if (editAliquotaIcmsAplicacao == null) {
            editAliquotaIcmsAplicacao = new UnicoNumberField("");
        }
        return editAliquotaIcmsAplicacao;
    }
    
    public UnicoNumberField getEditAliquotaFcAplicacao() {
        if (editAliquotaFcAplicacao == null) {
            editAliquotaFcAplicacao = new UnicoNumberField("");
        }
        return editAliquotaFcAplicacao;
    }

    public UnicoNumberField getEditPercentualReducaoIcmsAplicacao() {
        if (editPercentualReducaoIcmsAplicacao == null) {
            editPercentualReducaoIcmsAplicacao = new UnicoNumberField("");
        }
        return editPercentualReducaoIcmsAplicacao;
    }

    public UnicoTableComboBox getComboNaturezaOperacaoAplicacao() {
        if (comboNaturezaOperacaoAplicacao == null) {
            // Overriding setValor makes programmatic assignments, such as loading a stored rule,
            // refresh the CFOP code too. The cast expects a Long or null; any other type would
            // throw ClassCastException here.
            comboNaturezaOperacaoAplicacao = new UnicoTableComboBox(XorStringDecoderA.decode(""), 18) {
                @Override
                public void setValor(Object valor) {
                    super.setValor(valor);
                    atualizarCodigoCFOPAplicacao((Long) valor);
                }
            };

            // The grid rows come from NaturezaOperacaoRN for the current session, so the choices
            // depend on who is logged in.
            comboNaturezaOperacaoAplicacao.setGridControler(
                    NaturezaOperacaoRN
                            .getInstance()
                            .getGridCombo(Contexto.getInstance().getSessao())
            );
            // Column 2 is the search column, and columns 1 and 2 are both searchable when typing.
            comboNaturezaOperacaoAplicacao.setColunaPesquisa(2);
            comboNaturezaOperacaoAplicacao.setSearchColumnIndices(1, 2);
            // Fires when a value is picked through the prompt. Null or unchanged values do not
            // trigger a lookup. So clearing the natureza through the prompt leaves the previous
            // code in the code field.
            comboNaturezaOperacaoAplicacao.setAcaoSelecaoPromptListener((valorAnterior, valorNovo) -> {
                if (valorNovo != null && !valorNovo.equals(valorAnterior)) {
                    atualizarCodigoCFOPAplicacao((Long) valorNovo);
                }
            });

            // Covers values typed directly in the editor. The value is remembered when focus
            // arrives and compared when focus leaves. For example, gained with 5 and lost with 7
            // refreshes the code; lost with 5 or null does nothing. One change may reach
            // atualizarCodigoCFOPAplicacao through more than one of these paths, which just writes
            // the same code again.
            comboNaturezaOperacaoAplicacao.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                // Initial 0L is only a placeholder; focusGained overwrites it before any focusLost
                // can compare against it.
                private Long valorAnterior = 0L;

                @Override
                public void focusGained(FocusEvent evento) {
                    valorAnterior = comboNaturezaOperacaoAplicacao.getValorLong();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    Long valorLong = comboNaturezaOperacaoAplicacao.getValorLong();
                    if (valorLong != null && !valorLong.equals(valorAnterior)) {
                        atualizarCodigoCFOPAplicacao(valorLong);
                    }
                }
            });
        }
        return comboNaturezaOperacaoAplicacao;
    }

    /**
     * Looks up a single column of the natureza row with this id and writes the result into the
     * disabled code field. This is the only place that field is written by this class.
     */
    private void atualizarCodigoCFOPAplicacao(Long valor) {
        getEditCodigoNaturezaOperacaoAplicacao().setValor(NaturezaOperacaoRN.getInstance().buscarValorPorID(valor, XorStringDecoderA.decode("")));
    }

    public UnicoTextField getEditCodigoNaturezaOperacaoAplicacao() {
        if (editCodigoNaturezaOperacaoAplicacao == null) {
            // Length comes from Dominio.CODIGOCFOP, and the field is disabled so the user cannot
            // type a code that disagrees with the natureza.
            editCodigoNaturezaOperacaoAplicacao = new UnicoTextField(Dominio.CODIGOCFOP.getTamanho(), XorStringDecoderA.decode(""));
            editCodigoNaturezaOperacaoAplicacao.setEnabled(false);
        }
        return editCodigoNaturezaOperacaoAplicacao;
    }

    /**
     * Benefício fiscal choices come from BeneficioFiscalRN with id 1000048; laid out only for
     * non-Simples branches.
     */
    public UnicoAutoCompletionComboBox getComboBeneficioFiscalAplicacao() {
        if (comboBeneficioFiscalAplicacao == null) {
            comboBeneficioFiscalAplicacao = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 1000048);
            comboBeneficioFiscalAplicacao.setRegraNegocio(BeneficioFiscalRN.getInstance());
        }
        return comboBeneficioFiscalAplicacao;
    }

    /**
     * Created empty of meaningful choices until the CST ICMS listener fills it. Its getter is also
     * called from that listener, so whichever runs first creates it.
     */
    public UnicoEnumComboBox<MotivoDesoneracaoIcms> getComboMotivoDesoneracaoICMSAplicacao() {
        if (comboMotivoDesoneracaoICMSAplicacao == null) {
            comboMotivoDesoneracaoICMSAplicacao = new UnicoEnumComboBox(MotivoDesoneracaoIcms.class, true, XorStringDecoderA.decode(""));

        }
        return comboMotivoDesoneracaoICMSAplicacao;
    }

    public UnicoNumberField getEditPercIcmsDiferidoAplicacao() {
        if (editPercIcmsDiferidoAplicacao == null) {
            editPercIcmsDiferidoAplicacao = new UnicoNumberField("");
        }
        return editPercIcmsDiferidoAplicacao;
    }

    public UnicoEnumComboBox<CstPisCofins> getComboCstPisCofinsAplicacao() {
        if (comboCstPisCofinsAplicacao == null) {
            // Built without the true flag that the other optional enum combos receive.
            comboCstPisCofinsAplicacao = new UnicoEnumComboBox(CstPisCofins.class, "");
        }
        return comboCstPisCofinsAplicacao;
    }

    public UnicoNumberField getEditAliquotaPisAplicacao() {
        if (editAliquotaPisAplicacao == null) {
            editAliquotaPisAplicacao = new UnicoNumberField("");
        }
        return editAliquotaPisAplicacao;
    }

    public UnicoNumberField getEditAliquotaCofinsAplicacao() {
        if (editAliquotaCofinsAplicacao == null) {
            editAliquotaCofinsAplicacao = new UnicoNumberField("");
        }
        return editAliquotaCofinsAplicacao;
    }

    public UnicoNumberField getEditPercRedPisCofinsAplicacao() {
        if (editPercRedPisCofinsAplicacao == null) {
            editPercRedPisCofinsAplicacao = new UnicoNumberField("");
        }
        return editPercRedPisCofinsAplicacao;
    }

    public UnicoPromptTextFieldTipoCredito getEditTipoCreditoAplicacao() {
        if (editTipoCreditoAplicacao == null) {
            editTipoCreditoAplicacao = new UnicoPromptTextFieldTipoCredito();
        }
        return editTipoCreditoAplicacao;
    }

    public UnicoPromptTextFieldReceitaSemContribuicao getEditReceitaSemContrAplicacao() {
        if (editReceitaSemContrAplicacao == null) {
            editReceitaSemContrAplicacao = new UnicoPromptTextFieldReceitaSemContribuicao();
            // Not editable by the user; its value is expected to be set through the prompt's own
            // selection.
            editReceitaSemContrAplicacao.setEditavel(false);
        }
        return editReceitaSemContrAplicacao;
    }

    public UnicoPromptTextFieldObservacaoLancamentoFiscal getEditObsLancFiscalAplicacao(){
        if (editObsLancFiscalAplicacao == null){
            editObsLancFiscalAplicacao = new UnicoPromptTextFieldObservacaoLancamentoFiscal();
        }
        return editObsLancFiscalAplicacao;
    }
    public UnicoTextField getEditComplementoC195Aplicacao(){
        if (editComplementoC195Aplicacao == null){
            editComplementoC195Aplicacao= new UnicoTextField("");
        }
        return editComplementoC195Aplicacao;
    }
    
    public UnicoPromptTextFieldAjusteDocumentoFiscal getEditAjusteDocFiscalAplicacao(){
        if(editAjusteDocFiscalAplicacao == null){
            editAjusteDocFiscalAplicacao = new UnicoPromptTextFieldAjusteDocumentoFiscal();            
        }
        return editAjusteDocFiscalAplicacao;
    }
    public UnicoTextField getEditComplementoC197Aplicacao(){
        if (editComplementoC197Aplicacao == null){
            editComplementoC197Aplicacao= new UnicoTextField("");
        }
        return editComplementoC197Aplicacao;
    }

    public UnicoTextArea getEditFormulaBaseAplicacao(){
        if (editFormulaBaseAplicacao == null){
            editFormulaBaseAplicacao = new UnicoTextArea("");
        }
        return editFormulaBaseAplicacao;
    }
    public UnicoTextArea getEditFormulaAliquotaAplicacao(){
        if (editFormulaAliquotaAplicacao == null){
            editFormulaAliquotaAplicacao = new UnicoTextArea("");
        }
        return editFormulaAliquotaAplicacao;
    }
    public UnicoTextArea getEditFormulaICMSAplicacao(){
        if (editFormulaICMSAplicacao == null){
            editFormulaICMSAplicacao = new UnicoTextArea("");
        }
        return editFormulaICMSAplicacao;
    }
    public UnicoTextArea getEditFormulaOutrosAplicacao(){
        if (editFormulaOutrosAplicacao == null){
            editFormulaOutrosAplicacao = new UnicoTextArea("");
        }
        return editFormulaOutrosAplicacao;
    }

    /**
     * Table panel shows the products table with the include and exclude buttons; 22 and 30 are
     * passed to setTable unchanged in all five list tabs.
     */
    public UnicoTableBotoesPanel getPanelTableProdutos() {
        if (panelTableProdutos == null) {
            panelTableProdutos = new UnicoTableBotoesPanel();
            panelTableProdutos.setTable(getTableProdutos(), 22, 30);
            panelTableProdutos.addBotao(getBotaoIncluirProduto());
            panelTableProdutos.addBotao(getBotaoExcluirProduto());
        }
        return panelTableProdutos;
    }

    /**
     * Entry row: product prompt (20), its text display (50) and the save button (10).
     */
    public UnicoFormPanel<RegraFiscal> getPanelProdutos() {
        if (panelProdutos == null) {
            panelProdutos = new UnicoFormPanel<>();
            UnicoForm formProdutos = new UnicoForm();
            formProdutos.addFormComponente(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), 
                    getEditProdutoFiltro(), 20, false, false);
            formProdutos.addFormComponente(XorStringDecoderA.decode(""),
                    null, getEditProdutoFiltro().getTextDisplay(), 50, false, false);
            formProdutos.addFormComponente(XorStringDecoderA.decode(""),
                    null, getBotaoGravarProduto(), 10, false, false);
            panelProdutos.add(XorStringDecoderA.decode(""), formProdutos, true);
        }
        return panelProdutos;
    }

    public UnicoPromptTextFieldProduto getEditProdutoFiltro() {
        if (editProdutoFiltro == null) {
            editProdutoFiltro = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
        }
        return editProdutoFiltro;
    }

    public UnicoButton getBotaoGravarProduto() {
        if (botaoGravarProduto == null) {
            botaoGravarProduto = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            botaoGravarProduto.addActionListener(evento -> gravarProduto());
        }
        return botaoGravarProduto;
    }

    /**
     * Reads the Produto from the prompt. If one is chosen, it copies its id, code and name into a
     * new RegraFiscalProduto, appends it to the table and clears the prompt. With nothing chosen,
     * it only moves focus back to the prompt. This method does not compare against rows already in
     * the table, so saving the same product twice reaches adicionar twice.
     */
    private void gravarProduto() {
        Produto valor = getEditProdutoFiltro().getValor();
        if (valor != null) {
            RegraFiscalProduto produto = new RegraFiscalProduto();
            produto.setIdProduto(valor.getId());
            produto.setCodigoProduto(valor.getCodigo());
            produto.setNomeProduto(valor.getNome());
            getTableProdutos().adicionar(produto);
            limparCamposProduto();
        } else {
            UtilDesktop.setFocoNoComponente(getEditProdutoFiltro());
        }
    }

    /**
     * The include button only clears the entry fields; adding a row happens through the save
     * button.
     */
    public UnicoButton getBotaoIncluirProduto() {
        if (botaoIncluirProduto == null) {
            botaoIncluirProduto = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
            botaoIncluirProduto.addActionListener(evento -> limparCamposProduto());
        }
        return botaoIncluirProduto;
    }

    private void limparCamposProduto() {
        // The cast picks the Long overload of setValor, so the call is not ambiguous with other
        // setValor overloads.
        getEditProdutoFiltro().setValor((Long) null);
        UtilDesktop.setFocoNoComponente(getEditProdutoFiltro());
    }

    /**
     * Removes whatever row is selected in the products table. With single selection this is at
     * most one row.
     */
    public UnicoButton getBotaoExcluirProduto() {
        if (botaoExcluirProduto == null) {
            botaoExcluirProduto = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
            botaoExcluirProduto.addActionListener(evento -> excluirProduto());
        }
        return botaoExcluirProduto;
    }

    private void excluirProduto() {
        getTableProdutos().excluirItemSelecionado();
    }

    /**
     * SINGLE_SELECTION guarantees excluirItemSelecionado acts on no more than one product at a
     * time.
     */
    public UnicoTable<RegraFiscalProduto> getTableProdutos() {
        if (tableProdutos == null) {
            tableProdutos = new UnicoTable<>();
            tableProdutos.setModelo(new UnicoTableModelTwo(getColunasTableProduto()));
            tableProdutos.setPreferredScrollableViewportSize(new Dimension(200, 20));
            tableProdutos.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }
        return tableProdutos;
    }

    /**
     * Two columns with widths 10 and 90, matching the product code and name copied in
     * gravarProduto.
     */
    private List<UnicoTableModelTwoColuna> getColunasTableProduto() {
        List<UnicoTableModelTwoColuna> lista = new ArrayList<>();
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 10));
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 90));
        return lista;
    }
    
    /**
     * Same setup as the products table: raw UnicoTable, preferred viewport 200×20, single
     * selection.
     */
    public UnicoTable<RegraFiscalGrupoProduto> getTableGrupos() {
        if (tableGrupos == null) {
            tableGrupos = new UnicoTable();
            tableGrupos.setModelo(new UnicoTableModelTwo(getColunasTableGrupoProduto()));
            tableGrupos.setPreferredScrollableViewportSize(new Dimension(200, 20));
            tableGrupos.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }
        return tableGrupos;
    }    

    
    public UnicoFormPanel<RegraFiscal> getPanelGrupos(){
        if (panelGrupos == null) {
            panelGrupos = new UnicoFormPanel<>();
            UnicoForm form = new UnicoForm();
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboGrupoProduto(), 40 , false, false);
            form.addFormComponente(XorStringDecoderA.decode(""), null, getBotaoGravarGrupo(),  10, false, false);
            panelGrupos.add(XorStringDecoderA.decode(""), form, true);
        }
        return panelGrupos;
    }
    
    
    /**
     * Tree picker over product group hierarchy from HierarquiaGrupoProdutoRN; its value is the
     * chosen node's id as a Long.
     */
    public UnicoHierarquiaComponente getComboGrupoProduto(){
        if (comboGrupoProduto == null) {
            comboGrupoProduto = new UnicoHierarquiaComponente(XorStringDecoderA.decode(""), 9, HierarquiaGrupoProdutoRN.getInstance());
        }
        return comboGrupoProduto;
    }

    public UnicoTableBotoesPanel getPanelTableGrupos(){
        if (panelTableGrupos == null) {
            panelTableGrupos = new UnicoTableBotoesPanel();
            panelTableGrupos.setTable(getTableGrupos(), 22, 30);
			panelTableGrupos.addBotao(getBotaoIncluirGrupo());
            panelTableGrupos.addBotao(getBotaoExcluirGrupo());          
        }
        return panelTableGrupos;
    }
    
    public UnicoButton getBotaoGravarGrupo() {
        if (botaoGravarGrupo == null) {
            botaoGravarGrupo = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            botaoGravarGrupo.addActionListener(evento -> gravarGrupo());
        }
        return botaoGravarGrupo;
    }    
    
    /**
     * Util.longNullOuZero treats both null and 0 as no selection, which just refocuses the picker.
     * Otherwise the group is fetched by id to copy its name into the row. The row stores the id
     * from the picker and the name from the fetched record.
     */
    private void gravarGrupo(){
        Long idHierarquiaGrupoProduto = getComboGrupoProduto().getValor();
		if (!Util.longNullOuZero(idHierarquiaGrupoProduto)) {
            // This is a lookup per save; the name is copied at this moment and not refreshed if
            // the group is renamed later.
            HierarquiaGrupoProduto hierarquia = HierarquiaGrupoProdutoRN.getInstance().buscarPorId(idHierarquiaGrupoProduto);
            
            RegraFiscalGrupoProduto rfGrupoProduto = new RegraFiscalGrupoProduto();
            rfGrupoProduto.setIdGrupoProduto(idHierarquiaGrupoProduto);
            rfGrupoProduto.setNomeGrupo(hierarquia.getNome());
            
            getTableGrupos().adicionar(rfGrupoProduto);
            limparCamposGrupo();
        } else {
            UtilDesktop.setFocoNoComponente(getComboGrupoProduto());
        }        
    }
    
	/**
	 * Clearing with null, then refocusing, readies the picker for the next group.
	 */
	private void limparCamposGrupo(){
		getComboGrupoProduto().setValor(null);
		UtilDesktop.setFocoNoComponente(getComboGrupoProduto());
	}
    public UnicoButton getBotaoExcluirGrupo() {
        if (botaoExcluirGrupo == null) {
            botaoExcluirGrupo = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
            botaoExcluirGrupo.addActionListener(evento -> excluirGrupo());
        }
        return botaoExcluirGrupo;
    }

    private void excluirGrupo() {
        getTableGrupos().excluirItemSelecionado();
    }

    public UnicoButton getBotaoIncluirGrupo() {
        if (botaoIncluirGrupo == null) {
            botaoIncluirGrupo = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
            botaoIncluirGrupo.addActionListener(evento -> limparCamposGrupo());
        }
        return botaoIncluirGrupo;
    }

    
    /**
     * A single column of width 80, for the group name set in gravarGrupo.
     */
    private List<UnicoTableModelTwoColuna> getColunasTableGrupoProduto() {
        List<UnicoTableModelTwoColuna> lista = new ArrayList<>();
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80));
        return lista;
    } 
    
    public UnicoTable<RegraFiscalNcm> getTableNcms() {
        if (tableNcms == null) {
            tableNcms = new UnicoTable();
            tableNcms.setModelo(new UnicoTableModelTwo(getColunasTableNcm()));
            tableNcms.setPreferredScrollableViewportSize(new Dimension(200, 20));
            tableNcms.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }
        return tableNcms;
    }

    /**
     * Widths 95 and 5 for the NCM and its EX code.
     */
    private List<UnicoTableModelTwoColuna> getColunasTableNcm() {
        List<UnicoTableModelTwoColuna> lista = new ArrayList<>();
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 95));
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 5));
        return lista;
    }

    public UnicoFormPanel<RegraFiscal> getPanelNcms() {
        if (panelNcms == null) {
            panelNcms = new UnicoFormPanel<>();
            UnicoForm formNcms = new UnicoForm();
            formNcms.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditNcm(), 10, false, false);
            formNcms.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditNcmEx(), 5, false, false);
            formNcms.addFormComponente(XorStringDecoderA.decode(""), null, getBotaoGravarNcm(), 10, false, false);
            panelNcms.add(XorStringDecoderA.decode(""), formNcms, true);
        }
        return panelNcms;
    }

    /**
     * At most 8 characters, digits only.
     */
    public UnicoTextField getEditNcm() {
        if (editNcm == null) {
            editNcm = new UnicoTextField(8, "");
            editNcm.setApenasNumeros(true);
        }
        return editNcm;
    }

    /**
     * At most 3 characters, digits only; optional when saving.
     */
    public UnicoTextField getEditNcmEx() {
        if (editNcmEx == null) {
            editNcmEx = new UnicoTextField(3, "");
            editNcmEx.setApenasNumeros(true);
        }
        return editNcmEx;
    }

    public UnicoTableBotoesPanel getPanelTableNcms() {
        if (panelTableNcms == null) {
            panelTableNcms = new UnicoTableBotoesPanel();
            panelTableNcms.setTable(getTableNcms(), 22, 30);
            panelTableNcms.addBotao(getBotaoIncluirNcm());
            panelTableNcms.addBotao(getBotaoExcluirNcm());
        }
        return panelTableNcms;
    }

    public UnicoButton getBotaoGravarNcm() {
        if (botaoGravarNcm == null) {
            botaoGravarNcm = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            botaoGravarNcm.addActionListener(evento -> gravarNcm());
        }
        return botaoGravarNcm;
    }

    /**
     * Only the NCM is required. The EX value is copied as getValorString returns it, whether
     * filled or not. After a successful add, both fields are cleared and focus returns to the NCM
     * field. With an empty NCM, nothing is added and only focus moves.
     */
    private void gravarNcm() {
        String valorString = getEditNcm().getValorString();
        if (!Util.stringNullOrEmpty(valorString)) {
            RegraFiscalNcm regraFiscalNcm = new RegraFiscalNcm();
            regraFiscalNcm.setNcm(valorString);
            regraFiscalNcm.setNcmEx(getEditNcmEx().getValorString());
            getTableNcms().adicionar(regraFiscalNcm);
            limparCamposNcm();
        } else {
            UtilDesktop.setFocoNoComponente(getEditNcm());
        }
    }

    /**
     * Clears with empty strings, unlike limparCamposCfop, which passes null.
     */
    private void limparCamposNcm() {
        getEditNcm().setValor("");
        getEditNcmEx().setValor("");
        UtilDesktop.setFocoNoComponente(getEditNcm());
    }

    public UnicoButton getBotaoExcluirNcm() {
        if (botaoExcluirNcm == null) {
            botaoExcluirNcm = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
            botaoExcluirNcm.addActionListener(evento -> excluirNcm());
        }
        return botaoExcluirNcm;
    }

    private void excluirNcm() {
        getTableNcms().excluirItemSelecionado();
    }

    public UnicoButton getBotaoIncluirNcm() {
        if (botaoIncluirNcm == null) {
            botaoIncluirNcm = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
            botaoIncluirNcm.addActionListener(evento -> limparCamposNcm());
        }
        return botaoIncluirNcm;
    }

    public UnicoTable<RegraFiscalCest> getTableCests() {
        if (tableCests == null) {
            tableCests = new UnicoTable();
            tableCests.setModelo(new UnicoTableModelTwo(getColunasTableCest()));
            tableCests.setPreferredScrollableViewportSize(new Dimension(200, 20));
            tableCests.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }
        return tableCests;
    }

    /**
     * A single column of width 80 for the CEST code.
     */
    private List<UnicoTableModelTwoColuna> getColunasTableCest() {
        List<UnicoTableModelTwoColuna> lista = new ArrayList<>();
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80));
        return lista;
    }

    public UnicoFormPanel<RegraFiscal> getPanelCests() {
        if (panelCests == null) {
            panelCests = new UnicoFormPanel<>();
            UnicoForm formCests = new UnicoForm();
            formCests.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditCest(), 10, false, false);
            formCests.addFormComponente(XorStringDecoderA.decode(""), null, getBotaoGravarCest(), 10, false, false);
            panelCests.add(XorStringDecoderA.decode(""), formCests, true);
        }
        return panelCests;
    }

    /**
     * At most 7 characters, digits only.
     */
    public UnicoTextField getEditCest() {
        if (editCest == null) {
            editCest = new UnicoTextField(7, "");
            editCest.setApenasNumeros(true);
        }
        return editCest;
    }

    public UnicoTableBotoesPanel getPanelTableCests() {
        if (panelTableCests == null) {
            panelTableCests = new UnicoTableBotoesPanel();
            panelTableCests.setTable(getTableCests(), 22, 30);
            panelTableCests.addBotao(getBotaoIncluirCest());
            panelTableCests.addBotao(getBotaoExcluirCest());
        }
        return panelTableCests;
    }

    public UnicoButton getBotaoGravarCest() {
        if (botaoGravarCest == null) {
            botaoGravarCest = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            botaoGravarCest.addActionListener(evento -> gravarCest());
        }
        return botaoGravarCest;
    }

    /**
     * Same flow as gravarNcm with a single field: a non-empty CEST adds a row and clears the
     * entry, and an empty one only refocuses.
     */
    private void gravarCest() {
        String valorString = getEditCest().getValorString();
        if (!Util.stringNullOrEmpty(valorString)) {
            RegraFiscalCest regraFiscalCest = new RegraFiscalCest();
            regraFiscalCest.setCest(valorString);
            getTableCests().adicionar(regraFiscalCest);
            limparCamposCest();
        } else {
            UtilDesktop.setFocoNoComponente(getEditCest());
        }
    }

    public UnicoButton getBotaoExcluirCest() {
        if (botaoExcluirCest == null) {
            botaoExcluirCest = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
            botaoExcluirCest.addActionListener(evento -> excluirCest());
        }
        return botaoExcluirCest;
    }

    private void excluirCest() {
        getTableCests().excluirItemSelecionado();
    }

    public UnicoButton getBotaoIncluirCest() {
        if (botaoIncluirCest == null) {
            botaoIncluirCest = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
            botaoIncluirCest.addActionListener(evento -> limparCamposCest());
        }
        return botaoIncluirCest;
    }

    /**
     * Resets the CEST entry to an empty string and puts focus back on it.
     */
    private void limparCamposCest() {
        getEditCest().setValor("");
        UtilDesktop.setFocoNoComponente(getEditCest());
    }
    
    public UnicoTable<RegraFiscalCfopXml> getTableCfopsXml(){
        if (tableCfopsXml == null){
            tableCfopsXml = new UnicoTable();
            tableCfopsXml.setModelo(new UnicoTableModelTwo(getColunasTableCfop()));
            tableCfopsXml.setPreferredScrollableViewportSize(new Dimension(200, 20));
            tableCfopsXml.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }
        return tableCfopsXml;
    }
    
    /**
     * A single column of width 80 for the CFOP code.
     */
    private List<UnicoTableModelTwoColuna> getColunasTableCfop(){
        List<UnicoTableModelTwoColuna> lista = new ArrayList<>();
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80));
        return lista;
    }

    public UnicoFormPanel<RegraFiscal> getPanelCfopsXml() {
        if (panelCfopsXml == null){
            panelCfopsXml = new UnicoFormPanel<>();
            UnicoForm formCfops = new UnicoForm();
            formCfops.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditCfop(), 10,false, false);
            formCfops.addFormComponente(XorStringDecoderA.decode(""), null, getBotaoGravarCfop(),10, false, false);
            panelCfopsXml.add(XorStringDecoderA.decode(""), formCfops,true);
        }
        return panelCfopsXml;
    }

    /**
     * At most 4 characters, digits only.
     */
    public UnicoTextField getEditCfop() {
        if (editCfop ==null){
            editCfop = new UnicoTextField(4, "");
            editCfop.setApenasNumeros(true);            
        }
        return editCfop;
    }

    public UnicoTableBotoesPanel getPanelTableCfopsXml(){
        if (panelTableCfopsXml == null){
            panelTableCfopsXml = new UnicoTableBotoesPanel();
            panelTableCfopsXml.setTable(getTableCfopsXml(), 22,30);
            panelTableCfopsXml.addBotao(getBotaoIncluirCfop());
            panelTableCfopsXml.addBotao(getBotaoExcluirCfop());
        }
        return panelTableCfopsXml;
    }

    public UnicoButton getBotaoGravarCfop() {
        if (botaoGravarCfop == null){
            botaoGravarCfop = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            botaoGravarCfop.addActionListener(evento -> gravarCfop());
        }
        
        return botaoGravarCfop;
    }

    /**
     * A non-empty CFOP creates a RegraFiscalCfopXml row and clears the entry; an empty one leaves
     * the table unchanged and refocuses the field.
     */
    private void gravarCfop() {
        String valorString = getEditCfop().getValorString();
        if (!Util.stringNullOrEmpty(valorString)) {
            RegraFiscalCfopXml rfCfop = new RegraFiscalCfopXml();
            rfCfop.setCfop(valorString);
            getTableCfopsXml().adicionar(rfCfop);
            limparCamposCfop();
        } else {
            UtilDesktop.setFocoNoComponente(getEditCfop());
        }
    }

    /**
     * Passes null instead of the empty string the NCM and CEST clear methods use.
     */
    private void limparCamposCfop() {
        getEditCfop().setValor(null);
        UtilDesktop.setFocoNoComponente(getEditCfop());
    }

    public UnicoButton getBotaoExcluirCfop() {
        if (botaoExcluirCfop == null){
            botaoExcluirCfop = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
            botaoExcluirCfop.addActionListener(evento -> excluirCfop());
        }
        return botaoExcluirCfop;
    }

    private void excluirCfop() {
        getTableCfopsXml().excluirItemSelecionado();
    }

    public UnicoButton getBotaoIncluirCfop() {
        if (botaoIncluirCfop == null){
            botaoIncluirCfop = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
            botaoIncluirCfop.addActionListener(evento -> limparCamposCfop());
        }        
        return botaoIncluirCfop;
    }    
    
    /**
     * Computes both flags on first use through atualizarEnquadramentoFilial and returns the cached
     * value afterwards. The layout methods call this while building, so the first call triggers
     * the branch query.
     */
    public Boolean isPossuiFilialLucro() {
        if (possuiFilialLucro == null) {
            atualizarEnquadramentoFilial();
        }
        return possuiFilialLucro;
    }

    /**
     * Shares the single computation with isPossuiFilialLucro; whichever is called first fills both
     * flags.
     */
    public Boolean isPossuiFilialSN() {
        if (possuiFilialSN == null) {
            atualizarEnquadramentoFilial();
        }
        return possuiFilialSN;
    }

    /**
     * One query fills both flags. Each branch regime counts as Simples Nacional or not. For
     * example, [SIMPLESNACIONAL, SIMPLESNACIONAL] gives SN true and Lucro false, and an empty list
     * gives both false, so neither ICMS CST widget is laid out.
     */
    private void atualizarEnquadramentoFilial() {
        List<TipoEnquadramentoFilial> listaEnquadramentoFiliais = FilialRN.getInstance().buscarListaEnquadramento();     
        possuiFilialLucro = listaEnquadramentoFiliais
                .stream()
                .anyMatch(enquadramento -> !TipoEnquadramentoFilial.SIMPLESNACIONAL.equals(enquadramento));
        possuiFilialSN = listaEnquadramentoFiliais
                .stream()
                .anyMatch(TipoEnquadramentoFilial.SIMPLESNACIONAL::equals);
    }
}
