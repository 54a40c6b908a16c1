/*
 * Edits one product group of the hierarchy in a dialog whose screen is built once, then filled and
 * read back through shared widget fields. criarContentPanel lays out sections for the group's
 * identity, ICMS and IPI, PIS and COFINS, pricing limits, CFOPs and commission. It adds price
 * guides and IBS/CBS classifications only when their checks pass. setObjeto hands the group to the
 * base class, reloads its stored price guides and per-state taxations when it already has an id,
 * copies every property into the widgets and then shows the dialog. gravar copies the widgets back
 * in the same order and lets the base class finish the save, so a property added to one of these
 * three methods must be added to the other two.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.ModalidadeDeterminacaoBcIcmsSt;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstIPI;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.IAT;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoIPI;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroNcm;
import br.telnerio.commons.domain.pojo.fiscal.GrupoProdutoClassificacaoTributaria;
import br.telnerio.commons.domain.regranegocio.GrupoProdutoPautaPrecoRN;
import br.telnerio.commons.domain.regranegocio.HierarquiaRN;
import br.telnerio.commons.modulo.fiscal.regranegocio.ClassificacaoTributariaIbsCbsRN;
import br.telnerio.commons.modulo.fiscal.regranegocio.GrupoProdutoClassificacaoTributariaRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.TabelaMVARN;
import br.telnerio.commons.modulo.produto.GrupoProdutoTributacaoEstado;
import br.telnerio.commons.modulo.produto.regranegocio.CestRN;
import br.telnerio.commons.modulo.produto.regranegocio.GrupoProdutoTributacaoEstadoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoComissaoComponente;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPromptTextFieldContribuicaoPrevidenciaria;
import br.telnerio.desktop.UnicoPromptTextFieldContribuicaoSocialApurada;
import br.telnerio.desktop.UnicoPromptTextFieldReceitaSemContribuicao;
import br.telnerio.desktop.UnicoPromptTextFieldTipoCredito;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.hierarquia.ww.HierarquiaView;
import br.telnerio.desktop.modulo.fiscal.PanelClassificacaoTributariaIbsCbs;
import br.telnerio.desktop.modulo.notafiscal.componentes.UnicoTableComboBoxCfop;
import br.telnerio.desktop.modulo.produto.componentes.UnicoNcmTableComboBox;

import java.util.ArrayList;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

/**
 * Cadastro de um grupo da hierarquia de produtos: nome, NCM, tributação,
 * CFOPs, preços e comissão, passados aos produtos e grupos filhos.
 */
public class HierarquiaGrupoProdutoView extends HierarquiaView<HierarquiaGrupoProduto> {

    /**
     * Fixed serialization id; Swing dialogs are Serializable, and an explicit value keeps the id
     * stable when fields are added or removed.
     */
    public static final long serialVersionUID = 1L;

    /**
     * Their getters build these widgets on first use, so setObjeto and gravar reach them through
     * the getters and get the same instance each time.
     */
    private UnicoNcmTableComboBox comboNcm;
    private UnicoEnumComboBox<CstICMS> comboCstIcms;
    private UnicoComissaoComponente editComissao;
    private PanelPautaGrupoProduto panelPautas;
    private UnicoButton botaoTributacaoEstado;
    private PanelClassificacaoTributariaIbsCbs<GrupoProdutoClassificacaoTributaria> panelIbsCbs;
    // criados em criarContentPanel, que o construtor de UnicoDialog chama antes de setObjeto
    private UnicoEnumComboBox<CstSNICMS> comboCstSN;
    private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> comboModalidadeIcmsST;
    private UnicoEnumComboBox<CstIPI> comboCstIPI, comboCstIPIEntrada;
    private UnicoEnumComboBox<ModoCalculoIPI> comboModoCalculoIPI;
    private UnicoEnumComboBox<CstPisCofins> comboCstPis, comboCstPisEntrada;
    private UnicoEnumComboBox<TipoProduto> comboTipoProduto;
    private UnicoEnumComboBox<IAT> comboIat;
    private UnicoEnumComboBox<IPPT> comboIppt;
    private UnicoEnumComboBox<OrigemProduto> comboOrigem;
    private UnicoEnumComboBox<MotivoDesoneracaoIcms> comboMotivoDesoneracao, comboMotivoDesoneracaoNf;
    /**
     * Numeric fields come from novoNumero. PIS and COFINS rates keep four decimal places, and
     * every other value here keeps two.
     */
    private UnicoNumberField txtValorIcmsST, txtReducaoMVA, txtIpi, txtAliquotaPis, txtAliquotaCofins, txtAliquotaPisEntrada, txtAliquotaCofinsEntrada;
    private UnicoNumberField txtCustoIndireto, txtMarkupMinimo, txtMarkupMaximo, txtLucroBrutoMinimo, txtLucroBrutoMaximo;
    private UnicoAutoCompletionComboBox comboTabelaMVA;
    private UnicoTableComboBox comboCest;
    private UnicoPromptTextFieldContribuicaoSocialApurada editContribuicaoSocial;
    private UnicoPromptTextFieldReceitaSemContribuicao editReceitaSemContribuicao;
    private UnicoPromptTextFieldTipoCredito editTipoCredito;
    private UnicoPromptTextFieldContribuicaoPrevidenciaria editContribuicaoPrevidenciaria;
    /**
     * Entry CFOP combos, each pair in-state then out-of-state, for plain entries, returns and
     * transfers.
     */
    private UnicoTableComboBox cfopEntrada, cfopEntradaExterna, cfopEntradaDevolucaoInterna, cfopEntradaDevolucaoExterna, cfopEntradaTransfInterna, cfopEntradaTransfExterna;
    /**
     * Exit CFOP combos, in the same in-state/out-of-state pairs as the entry ones.
     */
    private UnicoTableComboBox cfopSaida, cfopSaidaExterna, cfopSaidaDevolucaoInterna, cfopSaidaDevolucaoExterna, cfopSaidaTransfInterna, cfopSaidaTransfExterna;
    /**
     * Exit CFOP combos outside the pairs: the first lists out-of-state CFOPs and the other two
     * list in-state ones.
     */
    private UnicoTableComboBox cfopSaidaExternaNaoContrib, cfopControlePerda, cfopSaidaNfce;

    /**
     * Only forwards a title and the business-rule object to HierarquiaView; every widget comes
     * from criarContentPanel and the getters.
     */
    public HierarquiaGrupoProdutoView(HierarquiaRN hierarquiaRN) {
        super(XorStringDecoderA.decryptWithFixedKey(""), hierarquiaRN);
    }

    /**
     * A new, empty group on each call, so no caller shares an instance with another.
     */
    @Override
    public HierarquiaGrupoProduto getDummy() {
        return new HierarquiaGrupoProduto();
    }

    /**
     * Builds the whole screen once, as titled sections of one UnicoFormPanel. The inline
     * assignments below store each widget in its field as it is added. Until this method has run
     * those fields are null, and setObjeto or gravar would fail with a NullPointerException.
     */
    @Override
    protected JPanel criarContentPanel() {
        UnicoFormPanel panel = new UnicoFormPanel<>();
        UnicoForm form = new UnicoForm();
        // Name, NCM and CST ICMS come from getters shared with setObjeto and gravar; the base
        // class supplies the name field.
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtNome(), 50, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboNcm(), 30, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboCstIcms(), 50, true);
        panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
        UnicoForm formIcms = new UnicoForm();
        // From here on, each widget is created inline and assigned in the same expression, so the
        // field and the form hold the same instance.
        formIcms.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), comboCstSN = new UnicoEnumComboBox<>(CstSNICMS.class, true, XorStringDecoderA.decryptWithFixedKey("")), 50, true);
        formIcms.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), comboModalidadeIcmsST = new UnicoEnumComboBox<>(ModalidadeDeterminacaoBcIcmsSt.class, true, XorStringDecoderA.decryptWithFixedKey("")), 40, false);
        // Two decimal places, as for the MVA reduction, the IPI rate and all pricing percentages.
        formIcms.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), txtValorIcmsST = novoNumero(2), 10, false);
        formIcms.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), txtReducaoMVA = novoNumero(2), 10, true);
        formIcms.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTabelaMVA(), 40, false);
        formIcms.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboCest(), 30, true);
        formIcms.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getBotaoTributacaoEstado(), 20, true);
        formIcms.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), comboOrigem = new UnicoEnumComboBox<>(OrigemProduto.class, true, XorStringDecoderA.decryptWithFixedKey("")), 50, true);
        formIcms.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), comboMotivoDesoneracao = new UnicoEnumComboBox<>(MotivoDesoneracaoIcms.class, true, XorStringDecoderA.decryptWithFixedKey("")), 40, false);
        formIcms.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), comboMotivoDesoneracaoNf = new UnicoEnumComboBox<>(MotivoDesoneracaoIcms.class, true, XorStringDecoderA.decryptWithFixedKey("")), 40, true);
        formIcms.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), comboCstIPI = new UnicoEnumComboBox<>(CstIPI.class, true, XorStringDecoderA.decryptWithFixedKey("")), 40, false);
        formIcms.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), comboCstIPIEntrada = new UnicoEnumComboBox<>(CstIPI.class, true, XorStringDecoderA.decryptWithFixedKey("")), 40, true);
        formIcms.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), comboModoCalculoIPI = new UnicoEnumComboBox<>(ModoCalculoIPI.class, true, XorStringDecoderA.decryptWithFixedKey("")), 30, false);
        formIcms.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), txtIpi = novoNumero(2), 10, true);
        panel.add(XorStringDecoderA.decryptWithFixedKey(""), formIcms, true);
        UnicoForm formPisCofins = new UnicoForm();
        formPisCofins.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), comboCstPis = new UnicoEnumComboBox<>(CstPisCofins.class, true, XorStringDecoderA.decryptWithFixedKey("")), 50, false);
        // PIS and COFINS rates get four decimal places, unlike the two used elsewhere.
        formPisCofins.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), txtAliquotaPis = novoNumero(4), 10, false);
        formPisCofins.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), txtAliquotaCofins = novoNumero(4), 10, true);
        formPisCofins.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), comboCstPisEntrada = new UnicoEnumComboBox<>(CstPisCofins.class, true, XorStringDecoderA.decryptWithFixedKey("")), 50, false);
        formPisCofins.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), txtAliquotaPisEntrada = novoNumero(4), 10, false);
        formPisCofins.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), txtAliquotaCofinsEntrada = novoNumero(4), 10, true);
        // These four prompt fields hold record ids, which gravar reads back with getValorLong.
        formPisCofins.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), editContribuicaoSocial = new UnicoPromptTextFieldContribuicaoSocialApurada(), 12, false);
        formPisCofins.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), editReceitaSemContribuicao = new UnicoPromptTextFieldReceitaSemContribuicao(), 12, false);
        formPisCofins.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), editTipoCredito = new UnicoPromptTextFieldTipoCredito(), 12, false);
        formPisCofins.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), editContribuicaoPrevidenciaria = new UnicoPromptTextFieldContribuicaoPrevidenciaria(), 16, true);
        panel.add(XorStringDecoderA.decryptWithFixedKey(""), formPisCofins, true);
        UnicoForm formProduto = new UnicoForm();
        // Product type, IAT and IPPT come first, then the indirect cost, markup range and
        // gross-profit range.
        formProduto.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), comboTipoProduto = new UnicoEnumComboBox<>(TipoProduto.class, true, XorStringDecoderA.decryptWithFixedKey("")), 40, false);
        formProduto.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), comboIat = new UnicoEnumComboBox<>(IAT.class, true, XorStringDecoderA.decryptWithFixedKey("")), 20, false);
        formProduto.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), comboIppt = new UnicoEnumComboBox<>(IPPT.class, true, XorStringDecoderA.decryptWithFixedKey("")), 20, true);
        formProduto.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), txtCustoIndireto = novoNumero(2), 10, false);
        formProduto.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), txtMarkupMinimo = novoNumero(2), 10, false);
        formProduto.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), txtMarkupMaximo = novoNumero(2), 10, false);
        formProduto.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), txtLucroBrutoMinimo = novoNumero(2), 10, false);
        formProduto.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), txtLucroBrutoMaximo = novoNumero(2), 10, true);
        panel.add(XorStringDecoderA.decryptWithFixedKey(""), formProduto, true);
        UnicoForm formCfop = new UnicoForm();
        // Each novoComboCfop call builds its own combo and grid. True selects in-state CFOPs and
        // false out-of-state ones, with ENTRADA up to here and SAIDA from cfopSaida on.
        formCfop.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), cfopEntrada = novoComboCfop(true, TipoMovimento.ENTRADA), 30, false);
        formCfop.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), cfopEntradaExterna = novoComboCfop(false, TipoMovimento.ENTRADA), 30, true);
        formCfop.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), cfopEntradaDevolucaoInterna = novoComboCfop(true, TipoMovimento.ENTRADA), 30, false);
        formCfop.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), cfopEntradaDevolucaoExterna = novoComboCfop(false, TipoMovimento.ENTRADA), 30, true);
        formCfop.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), cfopEntradaTransfInterna = novoComboCfop(true, TipoMovimento.ENTRADA), 30, false);
        formCfop.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), cfopEntradaTransfExterna = novoComboCfop(false, TipoMovimento.ENTRADA), 30, true);
        formCfop.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), cfopSaida = novoComboCfop(true, TipoMovimento.SAIDA), 30, false);
        formCfop.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), cfopSaidaExterna = novoComboCfop(false, TipoMovimento.SAIDA), 30, true);
        formCfop.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), cfopSaidaDevolucaoInterna = novoComboCfop(true, TipoMovimento.SAIDA), 30, false);
        formCfop.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), cfopSaidaDevolucaoExterna = novoComboCfop(false, TipoMovimento.SAIDA), 30, true);
        formCfop.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), cfopSaidaTransfInterna = novoComboCfop(true, TipoMovimento.SAIDA), 30, false);
        formCfop.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), cfopSaidaTransfExterna = novoComboCfop(false, TipoMovimento.SAIDA), 30, true);
        // Sales to non-contributors in other states use out-of-state exit CFOPs, while loss
        // control and NFC-e use in-state ones.
        formCfop.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), cfopSaidaExternaNaoContrib = novoComboCfop(false, TipoMovimento.SAIDA), 30, false);
        formCfop.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), cfopControlePerda = novoComboCfop(true, TipoMovimento.SAIDA), 30, true);
        formCfop.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), cfopSaidaNfce = novoComboCfop(true, TipoMovimento.SAIDA), 30, true);
        panel.add(XorStringDecoderA.decryptWithFixedKey(""), formCfop, true);
        // Commission is always shown; the next two sections depend on checks made at build time.
        panel.add(XorStringDecoderA.decryptWithFixedKey(""), getEditComissao(), true);
        // Price guides appear only while the PAUTA_PRECO_CADASTRO feature is active. setObjeto and
        // gravar repeat this test, so when it fails the panel is never filled and gravar leaves
        // the group's price-guide list as loaded.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
            panel.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelPautas(), true);
        }
        // IBS/CBS classifications appear only when enabled for the current branch from Contexto.
        // setObjeto and gravar repeat the same test, so a hidden panel is neither loaded nor
        // copied back.
        if (ClassificacaoTributariaIbsCbsRN.getInstance().habilitarIbsCbs(Contexto.getInstance().getFilial())) {
            panel.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelIbsCbs(), true);
        }
        return panel;
    }

    /**
     * NCM lookup limited to records of type PRODUTO, created once and reused.
     */
    private UnicoNcmTableComboBox getComboNcm() {
        if (comboNcm == null) {
            comboNcm = new UnicoNcmTableComboBox(TipoRegistroNcm.PRODUTO);
        }
        return comboNcm;
    }

    private UnicoEnumComboBox<CstICMS> getComboCstIcms() {
        if (comboCstIcms == null) {
            comboCstIcms = new UnicoEnumComboBox<CstICMS>(CstICMS.class, true, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return comboCstIcms;
    }

    /** Pautas do grupo no editor PanelPautaGrupoProduto, como FamiliaProdutoView faz com as da familia. */
    private PanelPautaGrupoProduto getPanelPautas() {
        if (panelPautas == null) {
            panelPautas = new PanelPautaGrupoProduto();
        }
        return panelPautas;
    }

    /** Comissão à vista, a prazo e por quitação no componente que ProdutoView usa. */
    private UnicoComissaoComponente getEditComissao() {
        if (editComissao == null) {
            editComissao = new UnicoComissaoComponente();
        }
        return editComissao;
    }

    /** Classificações IBS/CBS do grupo, como NcmView e ProdutoView as editam; gravadas por HierarquiaGrupoProdutoCommonRN. */
    private PanelClassificacaoTributariaIbsCbs<GrupoProdutoClassificacaoTributaria> getPanelIbsCbs() {
        if (panelIbsCbs == null) {
            panelIbsCbs = new PanelClassificacaoTributariaIbsCbs<>(GrupoProdutoClassificacaoTributaria.class);
        }
        return panelIbsCbs;
    }

    /** Tributações do grupo por estado/filial no editor TributacaoProdutoEstadoView, gravadas por HierarquiaGrupoProdutoCommonRN. */
    private UnicoButton getBotaoTributacaoEstado() {
        if (botaoTributacaoEstado == null) {
            // Built once; each click opens a new editor over the group's current list of per-state
            // taxations.
            botaoTributacaoEstado = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
            botaoTributacaoEstado.addActionListener(evento -> {
                // A new group may carry a null list. Replacing it with an empty ArrayList means
                // the editor always gets a list to work on.
                if (getObjeto().getListaTributacaoEstado() == null) {
                    getObjeto().setListaTributacaoEstado(new ArrayList<>());
                }
                TributacaoProdutoEstadoView<GrupoProdutoTributacaoEstado> janela = new TributacaoProdutoEstadoView<>(GrupoProdutoTributacaoEstado.class);
                janela.setTributacoes(getObjeto().getListaTributacaoEstado());
                janela.setVisible(true);
                // The list returned after setVisible replaces the group's list. gravar copies no
                // widget into this property, so this assignment is the only way changes made in
                // the editor reach the object before saving.
                getObjeto().setListaTributacaoEstado(janela.getTributacoes());
            });
        }
        return botaoTributacaoEstado;
    }

    private UnicoAutoCompletionComboBox getComboTabelaMVA() {
        if (comboTabelaMVA == null) {
            // Items come from TabelaMVARN, set on the combo right after it is created.
            comboTabelaMVA = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 58);
            comboTabelaMVA.setRegraNegocio(TabelaMVARN.getInstance());
        }
        return comboTabelaMVA;
    }

    private UnicoTableComboBox getComboCest() {
        if (comboCest == null) {
            // The grid comes from CestRN for the current session, and searches run on column 1 of
            // that grid.
            comboCest = new UnicoTableComboBox(XorStringDecoderA.decryptWithFixedKey(""), 1000037);
            comboCest.setGridControler(CestRN.getInstance().getGridComponente(Contexto.getInstance().getSessao()));
            comboCest.setColunaPesquisa(1);
        }
        return comboCest;
    }

    private UnicoNumberField novoNumero(int casasDecimais) {
        // A new field on every call, so no two form entries share one; callers differ only in the
        // decimal places they ask for.
        UnicoNumberField campo = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
        campo.setCasasDecimais(casasDecimais);
        return campo;
    }

    /** CFOP como em JanelaAlterarProdutosEmMassa: dentro ou fora do estado, de entrada ou de saída. */
    private UnicoTableComboBox novoComboCfop(boolean internaEstado, TipoMovimento tipoMovimento) {
        // Built as a UnicoTableComboBoxCfop but kept as a UnicoTableComboBox. Its grid lists the
        // CFOPs NaturezaOperacaoRN returns for the session, the in-state flag and the movement
        // type; for example, (false, SAIDA) gives out-of-state exits.
        UnicoTableComboBox combo = new UnicoTableComboBoxCfop(XorStringDecoderA.decryptWithFixedKey(""), 18);
        combo.setGridControler(NaturezaOperacaoRN.getInstance().getGridCFOPInternaExterna(Contexto.getInstance().getSessao(), internaEstado, tipoMovimento));
        return combo;
    }

    /**
     * Loads one group into the screen and then shows it. super.setObjeto runs first because every
     * later line reads the group back through getObjeto.
     */
    @Override
    public void setObjeto(HierarquiaGrupoProduto pai, HierarquiaGrupoProduto objeto) throws UnicoMensagemUsuarioException {
        super.setObjeto(pai, objeto);
        // A group with an id other than null or 0 is already stored. Its price guides and
        // per-state taxations are fetched again and replace whatever lists the object held, while
        // a new group keeps its own lists.
        if (!Util.longNullOuZero(getObjeto().getId())) {
            getObjeto().setPautasPreco(GrupoProdutoPautaPrecoRN.getInstance().buscarListaPorIdGrupoProduto(getObjeto().getId()));
            getObjeto().setListaTributacaoEstado(GrupoProdutoTributacaoEstadoRN.getInstance().buscarListaPorGrupoProduto(getObjeto().getId()));
        }
        // Each property goes into its widget in the order gravar reads them back; the widgets used
        // directly below exist only once criarContentPanel has run.
        getTxtNome().setValor(getObjeto().getNome());
        getComboNcm().setValor(getObjeto().getIdNcm());
        getComboCstIcms().setValor(getObjeto().getCstICMS());
        getEditComissao().getEditComissao().setValor(getObjeto().getComissao());
        getEditComissao().getEditComissaoAVista().setValor(getObjeto().getComissaoAVista());
        getEditComissao().getEditComissaoAPrazo().setValor(getObjeto().getComissaoAPrazo());
        getEditComissao().getEditComissaoQuitacao().setValor(getObjeto().getComissaoQuitacao());
        // Called only after all four commission values are in place.
        getEditComissao().configuraCampos();
        comboCstSN.setValor(getObjeto().getCstSNICMS());
        comboModalidadeIcmsST.setValor(getObjeto().getModalidadeIcmsST());
        txtValorIcmsST.setValor(getObjeto().getValorIcmsST());
        txtReducaoMVA.setValor(getObjeto().getPercentualReducaoMVA());
        getComboTabelaMVA().setValor(getObjeto().getIdTabelaMVA());
        getComboCest().setValor(getObjeto().getIdCest());
        comboOrigem.setValor(getObjeto().getOrigem());
        comboMotivoDesoneracao.setValor(getObjeto().getMotivoDesoneracaoIcms());
        comboMotivoDesoneracaoNf.setValor(getObjeto().getMotivoDesoneracaoNf());
        comboCstIPI.setValor(getObjeto().getSituacaoTributariaIPI());
        comboCstIPIEntrada.setValor(getObjeto().getSituacaoTributariaIPIEntrada());
        comboModoCalculoIPI.setValor(getObjeto().getModoCalculoIPI());
        txtIpi.setValor(getObjeto().getIpi());
        comboCstPis.setValor(getObjeto().getCstPis());
        txtAliquotaPis.setValor(getObjeto().getAliquotaPis());
        txtAliquotaCofins.setValor(getObjeto().getAliquotaCofins());
        comboCstPisEntrada.setValor(getObjeto().getCstPisEntrada());
        txtAliquotaPisEntrada.setValor(getObjeto().getAliquotaPisEntrada());
        txtAliquotaCofinsEntrada.setValor(getObjeto().getAliquotaCofinsEntrada());
        editContribuicaoSocial.setValor(getObjeto().getIdContribuicaoSocialApurada());
        editReceitaSemContribuicao.setValor(getObjeto().getIdReceitaSemContribuicao());
        editTipoCredito.setValor(getObjeto().getIdTipoCredito());
        editContribuicaoPrevidenciaria.setValor(getObjeto().getIdContribuicaoPrevidenciaria());
        comboTipoProduto.setValor(getObjeto().getTipoProduto());
        comboIat.setValor(getObjeto().getIat());
        comboIppt.setValor(getObjeto().getIppt());
        txtCustoIndireto.setValor(getObjeto().getPercentualCustoIndireto());
        txtMarkupMinimo.setValor(getObjeto().getPercentualMarkupMinimo());
        txtMarkupMaximo.setValor(getObjeto().getPercentualMarkupMaximo());
        txtLucroBrutoMinimo.setValor(getObjeto().getLucroBrutoMinimo());
        txtLucroBrutoMaximo.setValor(getObjeto().getLucroBrutoMaximo());
        cfopEntrada.setValor(getObjeto().getIdCfopEntrada());
        cfopEntradaExterna.setValor(getObjeto().getIdCfopEntradaExterna());
        cfopEntradaDevolucaoInterna.setValor(getObjeto().getIdCfopEntradaDevolucaoInterna());
        cfopEntradaDevolucaoExterna.setValor(getObjeto().getIdCfopEntradaDevolucaoExterna());
        cfopEntradaTransfInterna.setValor(getObjeto().getIdCfopEntradaTransfInterna());
        cfopEntradaTransfExterna.setValor(getObjeto().getIdCfopEntradaTransfExterna());
        cfopSaida.setValor(getObjeto().getIdCfopSaida());
        cfopSaidaExterna.setValor(getObjeto().getIdCfopSaidaExterna());
        cfopSaidaDevolucaoInterna.setValor(getObjeto().getIdCfopSaidaDevolucaoInterna());
        cfopSaidaDevolucaoExterna.setValor(getObjeto().getIdCfopSaidaDevolucaoExterna());
        cfopSaidaTransfInterna.setValor(getObjeto().getIdCfopSaidaTransfInterna());
        cfopSaidaTransfExterna.setValor(getObjeto().getIdCfopSaidaTransfExterna());
        cfopSaidaExternaNaoContrib.setValor(getObjeto().getIdCfopSaidaExternaNaoContrib());
        cfopControlePerda.setValor(getObjeto().getIdCfopControlePerda());
        cfopSaidaNfce.setValor(getObjeto().getIdCfopSaidaNfce());
        // Same feature test as in criarContentPanel. A new group (id null or 0) starts with an
        // empty table, and a stored one shows the list fetched above; for example, id 15 shows the
        // guides loaded for group 15.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
            getPanelPautas().setDadosTabela(Util.longNullOuZero(getObjeto().getId()) ? new ArrayList<>() : getObjeto().getPautasPreco());
        }
        if (ClassificacaoTributariaIbsCbsRN.getInstance().habilitarIbsCbs(Contexto.getInstance().getFilial())) {
            // Unlike the price guides, the classifications are not kept on the object here. They
            // go straight from GrupoProdutoClassificacaoTributariaRN into the panel, or an empty
            // list is used for a new group.
            getPanelIbsCbs().setListaClassificacaoTributaria(Util.longNullOuZero(getObjeto().getId()) ? new ArrayList<>()
                    : GrupoProdutoClassificacaoTributariaRN.getInstance().buscarPorIdGrupoProduto(getObjeto().getId()));
        }
        // Shown last, so the dialog opens with every field already filled.
        setVisible(true);
    }

    /**
     * Copies the widgets back into the group in the order setObjeto filled them, then lets the
     * base class save it. The object is changed before super.gravar runs, so if that call throws
     * UnicoMensagemUsuarioException the group still holds the edited values.
     */
    @Override
    protected void gravar() throws UnicoMensagemUsuarioException {
        // Names are read as text. Ids for NCM, MVA table, CEST, CFOPs and the prompt fields are
        // read with getValorLong, and enums and numbers with getValor.
        getObjeto().setNome(getTxtNome().getValorString());
        getObjeto().setIdNcm(getComboNcm().getValorLong());
        getObjeto().setCstICMS(getComboCstIcms().getValor());
        getObjeto().setComissao(getEditComissao().getEditComissao().getValor());
        getObjeto().setComissaoAVista(getEditComissao().getEditComissaoAVista().getValor());
        getObjeto().setComissaoAPrazo(getEditComissao().getEditComissaoAPrazo().getValor());
        getObjeto().setComissaoQuitacao(getEditComissao().getEditComissaoQuitacao().getValor());
        getObjeto().setCstSNICMS(comboCstSN.getValor());
        getObjeto().setModalidadeIcmsST(comboModalidadeIcmsST.getValor());
        getObjeto().setValorIcmsST(txtValorIcmsST.getValor());
        getObjeto().setPercentualReducaoMVA(txtReducaoMVA.getValor());
        getObjeto().setIdTabelaMVA(getComboTabelaMVA().getValorLong());
        getObjeto().setIdCest(getComboCest().getValorLong());
        getObjeto().setOrigem(comboOrigem.getValor());
        getObjeto().setMotivoDesoneracaoIcms(comboMotivoDesoneracao.getValor());
        getObjeto().setMotivoDesoneracaoNf(comboMotivoDesoneracaoNf.getValor());
        getObjeto().setSituacaoTributariaIPI(comboCstIPI.getValor());
        getObjeto().setSituacaoTributariaIPIEntrada(comboCstIPIEntrada.getValor());
        getObjeto().setModoCalculoIPI(comboModoCalculoIPI.getValor());
        getObjeto().setIpi(txtIpi.getValor());
        getObjeto().setCstPis(comboCstPis.getValor());
        getObjeto().setAliquotaPis(txtAliquotaPis.getValor());
        getObjeto().setAliquotaCofins(txtAliquotaCofins.getValor());
        getObjeto().setCstPisEntrada(comboCstPisEntrada.getValor());
        getObjeto().setAliquotaPisEntrada(txtAliquotaPisEntrada.getValor());
        getObjeto().setAliquotaCofinsEntrada(txtAliquotaCofinsEntrada.getValor());
        getObjeto().setIdContribuicaoSocialApurada(editContribuicaoSocial.getValorLong());
        getObjeto().setIdReceitaSemContribuicao(editReceitaSemContribuicao.getValorLong());
        getObjeto().setIdTipoCredito(editTipoCredito.getValorLong());
        getObjeto().setIdContribuicaoPrevidenciaria(editContribuicaoPrevidenciaria.getValorLong());
        getObjeto().setTipoProduto(comboTipoProduto.getValor());
        getObjeto().setIat(comboIat.getValor());
        getObjeto().setIppt(comboIppt.getValor());
        getObjeto().setPercentualCustoIndireto(txtCustoIndireto.getValor());
        getObjeto().setPercentualMarkupMinimo(txtMarkupMinimo.getValor());
        getObjeto().setPercentualMarkupMaximo(txtMarkupMaximo.getValor());
        getObjeto().setLucroBrutoMinimo(txtLucroBrutoMinimo.getValor());
        getObjeto().setLucroBrutoMaximo(txtLucroBrutoMaximo.getValor());
        // Each CFOP combo writes to its matching property. Swapping two combos at build time would
        // silently swap their stored ids.
        getObjeto().setIdCfopEntrada(cfopEntrada.getValorLong());
        getObjeto().setIdCfopEntradaExterna(cfopEntradaExterna.getValorLong());
        getObjeto().setIdCfopEntradaDevolucaoInterna(cfopEntradaDevolucaoInterna.getValorLong());
        getObjeto().setIdCfopEntradaDevolucaoExterna(cfopEntradaDevolucaoExterna.getValorLong());
        getObjeto().setIdCfopEntradaTransfInterna(cfopEntradaTransfInterna.getValorLong());
        getObjeto().setIdCfopEntradaTransfExterna(cfopEntradaTransfExterna.getValorLong());
        getObjeto().setIdCfopSaida(cfopSaida.getValorLong());
        getObjeto().setIdCfopSaidaExterna(cfopSaidaExterna.getValorLong());
        getObjeto().setIdCfopSaidaDevolucaoInterna(cfopSaidaDevolucaoInterna.getValorLong());
        getObjeto().setIdCfopSaidaDevolucaoExterna(cfopSaidaDevolucaoExterna.getValorLong());
        getObjeto().setIdCfopSaidaTransfInterna(cfopSaidaTransfInterna.getValorLong());
        getObjeto().setIdCfopSaidaTransfExterna(cfopSaidaTransfExterna.getValorLong());
        getObjeto().setIdCfopSaidaExternaNaoContrib(cfopSaidaExternaNaoContrib.getValorLong());
        getObjeto().setIdCfopControlePerda(cfopControlePerda.getValorLong());
        getObjeto().setIdCfopSaidaNfce(cfopSaidaNfce.getValorLong());
        // Same feature test again; when it fails, the group's price-guide list stays as it was
        // loaded.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
            getObjeto().setPautasPreco(getPanelPautas().getDadosTabela());
        }
        // Same branch test again; when it fails, the group's IBS/CBS list is not set here.
        if (ClassificacaoTributariaIbsCbsRN.getInstance().habilitarIbsCbs(Contexto.getInstance().getFilial())) {
            getObjeto().setListaClassificacaoTributariaIbsCbs(getPanelIbsCbs().getListaClassificacaoTributaria());
        }
        // Runs last, so the base class receives a group with every widget value already copied in.
        super.gravar();
    }
}
