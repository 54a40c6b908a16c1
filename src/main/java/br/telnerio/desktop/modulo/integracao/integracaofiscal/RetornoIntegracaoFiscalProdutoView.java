/*
 * Builds a side-by-side comparison screen for one product's tax data: one column shows the values
 * a fiscal integration returned and the other shows the values the local system currently holds.
 * The constructor lays out every widget once, and decides which sections and fields exist from the
 * current branch's integration parameters, license checks, tax regime and a branch property, all
 * read from Contexto at that moment. populaView then fills both columns from a
 * RetornoIntegracaoFiscalProduto. It takes the current-side values either from snapshot fields
 * stored on that object or, when those are absent, from the product, its per-state or per-branch
 * taxation row and related lookups. Widgets are created lazily by getters and cached in fields, so
 * the layout code and the population code work on the same instances.
 */
package br.telnerio.desktop.modulo.integracao.integracaofiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoTributacaoEstado;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroNcm;
import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;
import br.telnerio.commons.domain.pojo.enuns.integracao.TipoTributacaoPdvIntegracaoFiscal;
import br.telnerio.commons.domain.pojo.fiscal.ProdutoClassificacaoTributaria;
import br.telnerio.commons.domain.pojo.integracao.RetornoIntegracaoFiscalProduto;
import br.telnerio.commons.domain.regranegocio.BeneficioFiscalRN;
import br.telnerio.commons.modulo.fiscal.regranegocio.ClassificacaoTributariaIbsCbsRN;
import br.telnerio.commons.modulo.fiscal.regranegocio.ProdutoClassificacaoTributariaRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.CestRN;
import br.telnerio.commons.modulo.produto.regranegocio.NcmRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoTributacaoEstadoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPromptTextFieldReceitaSemContribuicao;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.modulo.produto.componentes.UnicoNcmTableComboBox;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.StringDecoder;

/**
 * Form panel bound to RetornoIntegracaoFiscalProduto in which most tax items come as a pair of
 * widgets. The ones suffixed IntegracaoFiscal, IntegradorFiscal or IntFiscal are filled from the
 * return's plain getters. The ones suffixed Atual are filled from the return's Atual getters or
 * from the local product.
 */
public class RetornoIntegracaoFiscalProdutoView extends UnicoFormPanel<RetornoIntegracaoFiscalProduto> {

    /**
     * NCM pickers limited to product-type NCM records. The returned-side picker is set only after
     * an NCM is found by code and exception, while the current-side picker is set straight from an
     * id.
     */
    private UnicoNcmTableComboBox comboNcmIntegracaoFiscal;
    private UnicoNcmTableComboBox comboNcmAtual;

    private UnicoEnumComboBox<CstICMS> comboSituacaoTributariaAtual;

    private UnicoEnumComboBox<CstPisCofins> comboCstPisCofinsEntradaIntegracaoFiscal;
    private UnicoEnumComboBox<CstPisCofins> comboCstPisCofinsEntradaAtual;
    private UnicoEnumComboBox<CstPisCofins> comboCstPisCofinsSaidaIntegracaoFiscal;
    private UnicoEnumComboBox<CstPisCofins> comboCstPisCofinsSaidaAtual;
    private UnicoEnumComboBox<OrigemProduto> comboOrigemIntegracaoFiscal;
    private UnicoEnumComboBox<OrigemProduto> comboOrigemAtual;

    /**
     * Cached so that getPanelCentro assembles the two columns only once. panelEsquerdo holds the
     * returned values and panelDireito the current ones.
     */
    private UnicoFormPanel<?> panelCentro;
    private UnicoFormPanel<?> panelDireito;
    private UnicoFormPanel<?> panelEsquerdo;

    private UnicoNumberField txtCofinsEntradaIntegracaoFiscal;
    private UnicoNumberField txtCofinsEntradaAtual;
    private UnicoNumberField txtCofinsSaidaIntegracaoFiscal;
    private UnicoNumberField txtCofinsSaidaAtual;
    private UnicoNumberField txtIPIAtual;
    private UnicoNumberField txtIPIIntegracaoFiscal;
    private UnicoNumberField txtPisEntradaIntegracaoFiscal;
    private UnicoNumberField txtPisEntradaAtual;
    private UnicoNumberField txtPisSaidaIntegracaoFiscal;
    private UnicoNumberField txtPisSaidaAtual;

    private UnicoTextField txtCfopSaidaIntegracaoFiscal;
    private UnicoTextField txtCfopSaidaAtual;

    /**
     * The relief-reason combos are added to the layout only when the integration type reports that
     * it returns a relief reason, but populaView sets their values in every case.
     */
    private UnicoEnumComboBox<MotivoDesoneracaoIcms> comboMotivoDesoneracaoNfeIntegracaoFiscal;
    private UnicoEnumComboBox<MotivoDesoneracaoIcms> comboMotivoDesoneracaoNfceIntegracaoFiscal;

    private UnicoEnumComboBox<MotivoDesoneracaoIcms> comboMotivoDesoneracaoNfeAtual;
    private UnicoEnumComboBox<MotivoDesoneracaoIcms> comboMotivoDesoneracaoNfceAtual;

    // SPED PIS COFINS
    private UnicoPromptTextFieldReceitaSemContribuicao editReceitaSemContribuicaoIntegracaoFiscal;
    private UnicoPromptTextFieldReceitaSemContribuicao editReceitaSemContribuicaoAtual;

    // PANEL PAF INTEGRADOR
    private UnicoEnumComboBox<TributacaoProduto> comboTributacaoPafAtual;
    private UnicoEnumComboBox<TributacaoProduto> comboTributacaoPafIntegracaoFiscal;
    private UnicoNumberField txtAliquotaIcmsPafAtual;
    private UnicoNumberField txtAliquotaIcmsPafIntegracaoFiscal;
    private UnicoNumberField txtFcpPafAtual;
    private UnicoNumberField txtFcpPafIntegracaoFiscal;
    private UnicoNumberField txtAliquotaReducaoIcmsPafAtual;
    private UnicoNumberField txtAliquotaReducaoIcmsPafIntegracaoFiscal;

    /**
     * Only one combo of each CST/CSOSN pair is laid out in a PAF section: CSOSN under Simples
     * Nacional and CST otherwise, and neither unless an NFC-e or SAT license is present.
     * populaView still writes to both combos of the pair.
     */
    private UnicoEnumComboBox<CstICMS> comboCstIcmsNfceAtual;
    private UnicoEnumComboBox<CstICMS> comboCstIcmsNfceIntegracaoFiscal;
    private UnicoEnumComboBox<CstSNICMS> comboCsosnNfceAtual;
    private UnicoEnumComboBox<CstSNICMS> comboCsosnNfceIntegracaoFiscal;

    /**
     * Table combos backed by the CEST grid of the current session. The returned-side combo is
     * refreshed before its value is set.
     */
    private UnicoTableComboBox comboCestIntegracaoFiscal;
    private UnicoTableComboBox comboCestAtual;

    // PANEL TRIBUTAÇÃO NFE
    private UnicoEnumComboBox<CstICMS> comboSituacaoTributariaNfeIntegracaoFiscal;
    private UnicoEnumComboBox<CstICMS> comboSituacaoTributariaNfeAtual;
    private UnicoNumberField txtAliquotaReducaoIcmsNfeIntegracaoFiscal;
    private UnicoNumberField txtAliquotaReducaoIcmsNfeAtual;
    private UnicoNumberField txtAliquotaIcmsNfeIntegracaoFiscal;
    private UnicoNumberField txtFcpNfeIntegracaoFiscal;
    private UnicoNumberField txtAliquotaIcmsNfeAtual;
    private UnicoNumberField txtFcpNfeAtual;
    /**
     * The FCP flags sit in the NFe sections, so they are visible only when those sections are
     * built.
     */
    private UnicoCheckBox checkFcpIntegracaoFiscal;
    private UnicoCheckBox checkFcpAtual;
    private UnicoEnumComboBox<CstSNICMS> comboCsosnNfeAtual;
    private UnicoEnumComboBox<CstSNICMS> comboCsosnNfeIntegracaoFiscal;

    // PROTUDO INTEGRADOR
    private UnicoTextField txtCodigoProdutoIntegrador;
    private UnicoTextField txtEanProdutoIntegrador;
    private UnicoTextField txtNomeProdutoIntegrador;

    /**
     * Auto-completion combos that populaView selects by benefit id. The NFC-e pair goes into the
     * PAF sections and the NFe pair into the NFe sections.
     */
    private UnicoAutoCompletionComboBox comboBeneficioFiscalNfceAtual;
    private UnicoAutoCompletionComboBox comboBeneficioFiscalNfceIntegradorFiscal;
    private UnicoAutoCompletionComboBox comboBeneficioFiscalNfeAtual;
    private UnicoAutoCompletionComboBox comboBeneficioFiscalNfeIntegradorFiscal;

    // PIS COFINS E CST DE ENTRADA
    private UnicoForm formPisCofinsEntradaIntegracaoFiscal;
    private UnicoForm formPisCofinsEntradaAtual;

    // REDUCAO BENEFICIO PIS COFINS
    private UnicoForm formPisCofinsReducaoBeneficioIntegracaoFiscal;
    private UnicoForm formPisCofinsReducaoBeneficioAtual;
    private UnicoNumberField txtAliquotaPisRedBeneficioIntFiscal;
    private UnicoNumberField txtAliquotaCofinsRedBeneficioIntFiscal;
    private UnicoNumberField txtAliquotaPisRedBeneficioAtual;
    private UnicoNumberField txtAliquotaCofinsRedBeneficioAtual;

    /**
     * IBS/CBS forms and their classification text fields. The forms are laid out only when
     * habilitarIbsCbs is true for the branch, while the fields receive values either way.
     */
    private UnicoForm formIbsCbsIntegracaoFiscal;
    private UnicoForm formIbsCbsAtual;
    private UnicoTextField editClassificacaoTributariaIntegracaoFiscal;
    private UnicoTextField editClassificacaoTributariaAtual;

    /**
     * Builds the full layout immediately. Every Contexto-dependent choice (license, regime,
     * integration parameters, branch property 166) is therefore fixed for the lifetime of this
     * instance, and a change in those settings needs a new view to show up.
     */
    public RetornoIntegracaoFiscalProdutoView() {
        initComponents();
    }

    /**
     * Fills both columns from the return. The superclass handles the return first. The current
     * side is then filled either from the Atual snapshots or from the local product data, and the
     * returned side and the integrator header are filled after that in both cases. The method can
     * throw a user-message exception when the branch has no PDV taxation type configured and the
     * snapshots are absent.
     */
    @Override
    public void populaView(RetornoIntegracaoFiscalProduto retorno) throws UnicoMensagemUsuarioException {
        super.populaView(retorno);

        // A null return gets only the superclass's handling, and no widget below is touched.
        if (retorno != null) {
            // Set on every call, so a view reused for another return shows or hides the entry
            // sections to match it.
            getFormPisCofinsEntradaAtual().setVisivel(!retorno.isIgnoraInformacoesEntrada());
            getFormPisCofinsEntradaIntegracaoFiscal().setVisivel(!retorno.isIgnoraInformacoesEntrada());
            
            // Looked up in both branches because the integrator header at the end falls back to
            // this product. It may be null when the id matches no product.
            final Produto produto = ProdutoRN.getInstance().buscarPorId(retorno.getIdProduto());

            // A non-null PAF taxation snapshot is taken as a sign that the return already carries
            // the current values. In that case the local product is not consulted for them at all.
            if (retorno.getTributacaoPafAtual() != null) {

                // In this branch the current PAF/NFC-e values, CFOP, relief reasons and benefits
                // all come from the return's Atual snapshots, whatever the integration flags say.
                // The CFOP is written even when its field is not in the layout.
                getComboTributacaoPafAtual().setValor(retorno.getTributacaoPafAtual());

                getTxtAliquotaIcmsPafAtual().setValor(retorno.getAliquotaIcmsInternaAtual());
                getTxtFcpPafAtual().setValor(retorno.getAliquotaFcpPafNfceAtual());
                getTxtAliquotaReducaoIcmsPafAtual().setValor(retorno.getReducaoBasePafNfceAtual());

                getComboCsosnNfceAtual().setValor(retorno.getCsosnNfceAtual());
                getComboCstIcmsNfceAtual().setValor(retorno.getCstIcmsNfceAtual());

                getTxtCfopSaidaAtual().setValor(retorno.getCodigoCfopSaidaAtual());

                getComboMotivoDesoneracaoNfceAtual().setValor(retorno.getMotivoDesoneracaoIcmsNfceAtual());
                getComboMotivoDesoneracaoNfeAtual().setValor(retorno.getMotivoDesoneracaoIcmsNfeAtual());

                getComboBeneficioFiscalNfceAtual().setValor(retorno.getIdBeneficioFiscalNfceAtual());
                getComboBeneficioFiscalNfeAtual().setValor(retorno.getIdBeneficioFiscalNfeAtual());
                // POPULA DADOS ATUAIS DO PRODUTO LOCAL
                getComboSituacaoTributariaAtual().setValor(retorno.getCstIcmsNfeAtual());
                getComboCsosnNfeAtual().setValor(retorno.getCsosnNfceAtual());
                getComboNcmAtual().setValor(retorno.getIdNcmAtual());
                getComboOrigemAtual().setValor(retorno.getOrigemAtual());

                // This snapshot CST sets the display precision for all eight PIS/COFINS rate
                // fields, on both sides and for both exit and entry, including the returned-side
                // fields filled later.
                CstPisCofins cstAtual = retorno.getCstPisCofinsAtual();
                getComboCstPisCofinsSaidaAtual().setValor(cstAtual);
                getTxtPisSaidaAtual().setValor(retorno.getAliquotaPisAtual());
                getTxtCofinsSaidaAtual().setValor(retorno.getAliquotaCofinsAtual());

                getTxtAliquotaPisRedBeneficioAtual().setValor(retorno.getAliqPisRedBeneficioAtual());
                getTxtAliquotaCofinsRedBeneficioAtual().setValor(retorno.getAliqCofinsRedBeneficioAtual());

                // Worked cases: a null CST or any CST other than TRIBUTAVEL_ALIQUOTA_POR_UNIDADE
                // keeps 2 decimals, and that per-unit CST gives 4.
                int casasDecimais = 2;
                if (cstAtual != null && cstAtual.equals(CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE)) {
                    casasDecimais = 4;
                }

                //seta o casas decimais dos componentes
                getTxtPisSaidaAtual().setCasasDecimais(casasDecimais);
                getTxtCofinsSaidaAtual().setCasasDecimais(casasDecimais);

                getTxtPisSaidaIntegracaoFiscal().setCasasDecimais(casasDecimais);
                getTxtCofinsSaidaIntegracaoFiscal().setCasasDecimais(casasDecimais);

                getTxtPisEntradaAtual().setCasasDecimais(casasDecimais);
                getTxtCofinsEntradaAtual().setCasasDecimais(casasDecimais);

                getTxtPisEntradaIntegracaoFiscal().setCasasDecimais(casasDecimais);
                getTxtCofinsEntradaIntegracaoFiscal().setCasasDecimais(casasDecimais);

                // These lines read the return's plain entry getters, which the returned-side entry
                // fields further down also read.
                getComboCstPisCofinsEntradaAtual().setValor(retorno.getCstPisEntrada());
                getTxtPisEntradaAtual().setValor(retorno.getAliquotaPisEntrada());
                getTxtCofinsEntradaAtual().setValor(retorno.getAliquotaCofinsEntrada());

                // The receita and CEST ids also come from the return's plain getters, the same
                // ones the returned side uses later.
                getEditReceitaSemContribuicaoAtual().setValor(retorno.getIdReceitaSemContribuicao());
                getComboCestAtual().setValor(retorno.getIdCest());

                // POPULA PANEL DE TRIBUTAÇÃO NFE

                getComboSituacaoTributariaNfeAtual().setValor(retorno.getCstIcmsNfeAtual());
                getTxtAliquotaReducaoIcmsNfeAtual().setValor(retorno.getReducaoBaseNfeAtual());
                getTxtAliquotaIcmsNfeAtual().setValor(retorno.getAliquotaNfeAtual());
                getTxtFcpNfeAtual().setValor(retorno.getAliquotaFcpNfeAtual());
                getCheckFcpAtual().setValor(retorno.isPossuiFcpNfeAtual());
                
                // The IBS/CBS classification arrives here as a ready-made code string, while the
                // product path builds it from linked records.
                getEditClassificacaoTributariaAtual().setValor(retorno.getCodigoClassTribAtual());

            } else {
                
                // Read only in this branch. It decides which data source supplies the current
                // PAF/NFC-e values.
                final TipoTributacaoPdvIntegracaoFiscal tipoTributacaoPdv = Contexto.getInstance()
                        .getFilial().getParametroIntegracaoFiscal().getTipoTributacaoPdvIntFiscal();
                
                // When no type is configured, the populate stops here with a user message. The
                // entry-form visibility set at the start of this call stays as it is, and the
                // returned side is left unfilled.
                if (tipoTributacaoPdv == null) {
                    throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
                }
             
                // With no local product, the whole current side keeps its earlier values, and only
                // the returned side and the header are filled below.
                if (produto != null) {
                    //BUSCA INFORMAÇÕES POR ESTADO, EMPRESA E PRODUTO 
                    if (TipoTributacaoPdvIntegracaoFiscal.ESTADO.equals(tipoTributacaoPdv)) {
                        // ESTADO: looks up the taxation row for this product, this branch and the
                        // branch's state.
                        populaCamposTributacaoEstadoFilial(ProdutoTributacaoEstadoRN.getInstance().
                            buscarPorProdutoFilialEstado(produto.getId(), Contexto.getInstance().getFilial().getId(),
                                Contexto.getInstance().getFilial().getIdEstado()), produto);
                    }else if (TipoTributacaoPdvIntegracaoFiscal.FILIAL.equals(tipoTributacaoPdv)) {
                        // FILIAL: looks up the taxation row for this product and branch, without
                        // filtering by state.
                        populaCamposTributacaoEstadoFilial(ProdutoTributacaoEstadoRN.getInstance().
                            buscarPorProdutoFilial(produto.getId(), Contexto.getInstance().getFilial().getId()), produto);
                    }else {
                        // Any other type passes null, so the helper falls back to the product's
                        // own fields.
                        populaCamposTributacaoEstadoFilial(null, produto);
                    }

                    //BUSCANDO INFORMAÇÃO DA NATUREZA ATUAL DO PDV
                    if (Contexto.getInstance().getFilial().getParametroIntegracaoFiscal().getTipoIntegracaoFiscal().isRetornaCFOP()
                            && Contexto.getInstance().getFilial().getParametroIntegracaoFiscal().isAtualizaCfopIntegracaoFiscal()) {
                        // The same pair of flags also decides whether the CFOP field is in the
                        // layout. A product whose NFC-e exit CFOP id is null or zero leaves the
                        // field untouched, while an id that finds no nature clears the field to
                        // the empty string.
                        if (!Util.longNullOuZero(produto.getIdCfopSaidaNfce())) {
                            final NaturezaOperacao naturezaOperacao = NaturezaOperacaoRN.getInstance().buscarPorId(produto.getIdCfopSaidaNfce());
                            getTxtCfopSaidaAtual().setValor(naturezaOperacao != null ? naturezaOperacao.getCodigo() : Util.STRING_EMPTY);
                        }
                    }

                    // NFC-e takes the product's ICMS relief reason and NFe takes its NF relief
                    // reason. The benefits follow the same split: the operation benefit feeds
                    // NFC-e and the NF benefit feeds NFe.
                    getComboMotivoDesoneracaoNfceAtual().setValor(produto.getMotivoDesoneracaoIcms());
                    getComboMotivoDesoneracaoNfeAtual().setValor(produto.getMotivoDesoneracaoNf());

                    getComboBeneficioFiscalNfceAtual().setValor(produto.getIdBeneficioFiscalOperacao());
                    getComboBeneficioFiscalNfeAtual().setValor(produto.getIdBeneficioFiscalNf());

                    // POPULA DADOS ATUAIS DO PRODUTO LOCAL
                    getComboSituacaoTributariaAtual().setValor(produto.getSituacaoTributaria());
                    getComboCsosnNfeAtual().setValor(produto.getSituacaoTributariaSN());
                    getComboNcmAtual().setValor(produto.getIdNcm());
                    getComboOrigemAtual().setValor(produto.getOrigem());

                    // IPI precision follows the product's calculation mode and is applied to both
                    // IPI fields, but only when a mode is set. Otherwise their previous precision
                    // remains.
                    if (produto.getModoCalculoIPI() != null) {
                        getTxtIPIAtual().setCasasDecimais(produto.getModoCalculoIPI().getCasasDecimaisPercentual());
                        getTxtIPIIntegracaoFiscal().setCasasDecimais(produto.getModoCalculoIPI().getCasasDecimaisPercentual());
                    }
                    getTxtIPIAtual().setValor(produto.getIpi());

                    // In this path the CST does not affect precision, unlike in the snapshot
                    // branch.
                    CstPisCofins cstAtual = produto.getCstPis();
                    getComboCstPisCofinsSaidaAtual().setValor(cstAtual);
                    getTxtPisSaidaAtual().setValor(produto.getAliquotaPis());
                    getTxtCofinsSaidaAtual().setValor(produto.getAliquotaCofins());

                    // Fixed at 4 here, so a per-unit CST and a percentage CST both show four
                    // decimals on every PIS/COFINS field.
                    int casasDecimais = 4;// sempre com 4 casas decimais
                    //seta o casas decimais dos componentes
                    getTxtPisSaidaAtual().setCasasDecimais(casasDecimais);
                    getTxtCofinsSaidaAtual().setCasasDecimais(casasDecimais);

                    getTxtPisSaidaIntegracaoFiscal().setCasasDecimais(casasDecimais);
                    getTxtCofinsSaidaIntegracaoFiscal().setCasasDecimais(casasDecimais);

                    getTxtPisEntradaAtual().setCasasDecimais(casasDecimais);
                    getTxtCofinsEntradaAtual().setCasasDecimais(casasDecimais);

                    getTxtPisEntradaIntegracaoFiscal().setCasasDecimais(casasDecimais);
                    getTxtCofinsEntradaIntegracaoFiscal().setCasasDecimais(casasDecimais);

                    // Current entry CST and rates come from the product's entry fields, so in this
                    // path the two entry columns can differ.
                    getComboCstPisCofinsEntradaAtual().setValor(produto.getCstPisEntrada());
                    getTxtPisEntradaAtual().setValor(produto.getAliquotaPisEntrada());
                    getTxtCofinsEntradaAtual().setValor(produto.getAliquotaCofinsEntrada());

                    getEditReceitaSemContribuicaoAtual().setValor(produto.getIdReceitaSemContribuicao());
                    getComboCestAtual().setValor(produto.getIdCest());

                    // POPULA PANEL DE TRIBUTAÇÃO NFE

                    getComboSituacaoTributariaNfeAtual().setValor(produto.getSituacaoTributaria());
                    getTxtAliquotaReducaoIcmsNfeAtual().setValor(produto.getPercentualReducaoICMS());
                    getTxtAliquotaIcmsNfeAtual().setValor(produto.getAliquotaIcmsNf());
                    getTxtFcpNfeAtual().setValor(produto.getAliquotaFcpNf());
                    getCheckFcpAtual().setValor(produto.isPossuiAliquotaCombatePobreza());

                    // The codes of all linked classifications are joined into one string with a
                    // separator produced by StringDecoder. When the product has no links, the
                    // field keeps whatever it held before.
                    List<ProdutoClassificacaoTributaria> listProdutoClassificacaoTributaria;
                    if(!Util.listNullOrEmpty(listProdutoClassificacaoTributaria = 
                            ProdutoClassificacaoTributariaRN.getInstance().buscarPorIdProduto(produto.getId()))) {                       
                        final String listCodigoClassificacaoTributaria = Util.list2String(listProdutoClassificacaoTributaria
                                    .stream().map(classTrib -> classTrib.getObjClassificacao().getCodigo()).collect(Collectors.toList()) , StringDecoder.decode(""));                    
                        getEditClassificacaoTributariaAtual().setValor(listCodigoClassificacaoTributaria);
                    }
                }
            }

            // From here on both branches fill the returned side the same way, straight from the
            // return's plain getters.
            getComboMotivoDesoneracaoNfceIntegracaoFiscal().setValor(retorno.getMotivoDesoneracaoIcmsNfce());
            getComboMotivoDesoneracaoNfeIntegracaoFiscal().setValor(retorno.getMotivoDesoneracaoIcmsNfe());

            getTxtCfopSaidaIntegracaoFiscal().setValor(retorno.getCodigoCfopSaida());

            getTxtAliquotaIcmsPafIntegracaoFiscal().setValor(retorno.getAliquotaIcmsInterna());

            getTxtAliquotaIcmsNfeIntegracaoFiscal().setValor(retorno.getAliquotaNfe());
            getTxtFcpNfeIntegracaoFiscal().setValor(retorno.getAliquotaFcpNfe());
            getTxtFcpPafIntegracaoFiscal().setValor(retorno.getAliquotaFcpPafNfce());

            getComboSituacaoTributariaNfeIntegracaoFiscal().setValor(retorno.getCstIcmsNfe());
            getComboCsosnNfeIntegracaoFiscal().setValor(retorno.getCsosnNfce());
            getTxtAliquotaReducaoIcmsNfeIntegracaoFiscal().setValor(retorno.getReducaoBaseNfe());
            getCheckFcpIntegracaoFiscal().setValor(retorno.isPossuiFcpNfe());
            getTxtAliquotaReducaoIcmsPafIntegracaoFiscal().setValor(retorno.getReducaoBasePafNfce());
            getComboTributacaoPafIntegracaoFiscal().setValor(retorno.getTributacaoPaf());

            // An NCM is looked up only for a non-empty code, after one StringDecoder-produced
            // substring is removed, and together with the exception code. When nothing is found,
            // the returned NCM combo keeps its prior value.
            if (!Util.stringNullOrEmpty(retorno.getNcm())) {
                final Ncm ncmFinal = NcmRN.getInstance().buscarNcm(
                        retorno.getNcm().replace(StringDecoder.decode(""), Util.STRING_EMPTY), retorno.getNcmExcecao());
                if (ncmFinal != null) {
                    getComboNcmIntegracaoFiscal().setValor(ncmFinal.getId());
                }
            }

            // Origin arrives as text and matches either a description, ignoring case, or an id in
            // string form. For example, text equal to String.valueOf(id) of some OrigemProduto
            // selects it. The first match in enum order wins. A null or unmatched text leaves the
            // combo unchanged, since equalsIgnoreCase(null) is false.
            Arrays.stream(OrigemProduto.values()).filter(p -> p.getDescricao().equalsIgnoreCase(retorno.getOrigem())
                    || String.valueOf(p.getId()).equalsIgnoreCase(retorno.getOrigem())).findFirst().ifPresent(origem -> {
                getComboOrigemIntegracaoFiscal().setValor(origem);
            });

            getComboCstIcmsNfceIntegracaoFiscal().setValor(retorno.getCstIcmsNfce());
            getComboCsosnNfceIntegracaoFiscal().setValor(retorno.getCsosnNfce());

            // These exit rates use the precision already chosen above for this call.
            getComboCstPisCofinsSaidaIntegracaoFiscal().setValor(retorno.getCstPisCofins());
            getTxtPisSaidaIntegracaoFiscal().setValor(retorno.getAliquotaPis());
            getTxtCofinsSaidaIntegracaoFiscal().setValor(retorno.getAliquotaCofins());

            //information about entrada
            getComboCstPisCofinsEntradaIntegracaoFiscal().setValor(retorno.getCstPisEntrada());
            getTxtPisEntradaIntegracaoFiscal().setValor(retorno.getAliquotaPisEntrada());
            getTxtCofinsEntradaIntegracaoFiscal().setValor(retorno.getAliquotaCofinsEntrada());

            // information about sped pis cofins
            getEditReceitaSemContribuicaoIntegracaoFiscal().setValor(retorno.getIdReceitaSemContribuicao());

            //reduçao de beneficio 
            getTxtAliquotaPisRedBeneficioIntFiscal().setValor(retorno.getAliquotaPisRedBeneficio());
            getTxtAliquotaCofinsRedBeneficioIntFiscal().setValor(retorno.getAliquotaCofinsRedBeneficio());

            getComboBeneficioFiscalNfceIntegradorFiscal().setValor(retorno.getIdBeneficioFiscalNfce());
            getComboBeneficioFiscalNfeIntegradorFiscal().setValor(retorno.getIdBeneficioFiscalNfe());
            
            // A null or zero id leaves the field unchanged. Otherwise the text shown is whatever
            // buscarValorPorID returns for that id and the StringDecoder argument.
            if(!Util.longNullOuZero(retorno.getIdClassificacaoTributaria())) {
                getEditClassificacaoTributariaIntegracaoFiscal().setValor(ClassificacaoTributariaIbsCbsRN.getInstance()
                        .buscarValorPorID(retorno.getIdClassificacaoTributaria(), StringDecoder.decode("")));
            }
            //atualiza combo de cest antes de selecionar o valor
            getComboCestIntegracaoFiscal().atualizaCombo();
            getComboCestIntegracaoFiscal().setValor(retorno.getIdCest());

            // The return's integrator data is used as a whole whenever it has a name, even if its
            // code or EAN is empty. Without a name, the local product fills the header, and if
            // there is no product either the fields stay as they were.
            if (!Util.stringNullOrEmpty(retorno.getNomeProdutoIntegrador())) {
                getTxtCodigoProdutoIntegrador().setValor(retorno.getCodigoProdutoIntegrador());
                getTxtNomeProdutoIntegrador().setValor(retorno.getNomeProdutoIntegrador());
                getTxtEanProdutoIntegrador().setValor(retorno.getEanProdutoIntegrador());

            } else if (produto != null) {

                // dados referentes ao produto integrador
                getTxtCodigoProdutoIntegrador().setValor(produto.getCodigo());
                getTxtNomeProdutoIntegrador().setValor(produto.getNome());
                getTxtEanProdutoIntegrador().setValor(produto.getEan());
            }
        }
    }
    
    /**
     * Fills the current PAF/NFC-e widgets from a per-state or per-branch taxation row when the row
     * exists and has a tributacao code, converting the string ids to TributacaoProduto and CstICMS
     * through EnumUtils.getPorId. Otherwise it uses the matching fields of the product. The
     * product must be non-null whenever the row is absent or empty, and populaView ensures this by
     * calling the method only inside its produto null check.
     */
    private void populaCamposTributacaoEstadoFilial(ProdutoTributacaoEstado produtoTributacaoEstado, Produto produto) {
        // A row whose tributacao is null or empty counts as absent, so the product's values are
        // used even though a row was found.
        if (produtoTributacaoEstado!= null  && !Util.stringNullOrEmpty(produtoTributacaoEstado.getTributacao())) {

            getComboTributacaoPafAtual().setValor(EnumUtils.getPorId(TributacaoProduto.class, produtoTributacaoEstado.getTributacao()));
            getTxtAliquotaIcmsPafAtual().setValor(produtoTributacaoEstado.getAliquota());
            getTxtFcpPafAtual().setValor(produtoTributacaoEstado.getAliquotaFcp());
            getTxtAliquotaReducaoIcmsPafAtual().setValor(produtoTributacaoEstado.getAliquotaReducaoIcmsNfceSat());
            getComboCstIcmsNfceAtual().setValor(EnumUtils.getPorId(CstICMS.class, produtoTributacaoEstado.getTributacaoEspecialNfceSat()));

        } else {
            getComboTributacaoPafAtual().setValor(EnumUtils.getPorId(TributacaoProduto.class, produto.getTributacao()));
            getTxtAliquotaIcmsPafAtual().setValor(produto.getAliquotaIcmsInterna());
            getTxtFcpPafAtual().setValor(produto.getAliquotaFcp());
            getTxtAliquotaReducaoIcmsPafAtual().setValor(produto.getAliquotaReducaoIcmsNfceSat());
            getComboCsosnNfceAtual().setValor(produto.getTributacaoSN());
            getComboCstIcmsNfceAtual().setValor(produto.getTributacaoEspecialNfceSat());
        }
    }

    /**
     * Stacks the integrator header form (code, EAN, name) above the two-column center panel and
     * adds the stack to this panel. It is called once from the constructor, so every
     * Contexto-dependent layout decision reached from here runs at construction time.
     */
    private void initComponents() {
        this.setTitulo(Util.STRING_EMPTY);

        UnicoForm formCabecalho = new UnicoForm(StringDecoder.decode(""));

        formCabecalho.addFormComponente(StringDecoder.decode(""), Util.STRING_EMPTY, getTxtCodigoProdutoIntegrador(), 22, false);
        formCabecalho.addFormComponente(StringDecoder.decode(""), Util.STRING_EMPTY, getTxtEanProdutoIntegrador(), 20, false);
        formCabecalho.addFormComponente(StringDecoder.decode(""),
                StringDecoder.decode(""),
                getTxtNomeProdutoIntegrador(), 70, false);

        // The header and the center panel share one wrapper panel, so both are added to this view
        // as a single block.
        UnicoFormPanel<?> panelCabecalho = new UnicoFormPanel<>();
        panelCabecalho.add(StringDecoder.decode(""), formCabecalho, true);
        panelCabecalho.add(StringDecoder.decode(""), getPanelCentro(), true);

        this.add(StringDecoder.decode(""), panelCabecalho, true);
    }

    /**
     * Created once and cached. The returned column is added before the current column, so the two
     * appear in that order.
     */
    private UnicoFormPanel<?> getPanelCentro() {
        if (panelCentro == null) {
            panelCentro = new UnicoFormPanel<>(1);
            panelCentro.add(StringDecoder.decode(""), getPanelEsquerdo(), true);
            panelCentro.add(StringDecoder.decode(""), getPanelDireito(), true);
        }

        return panelCentro;
    }

    /**
     * Current-side column. It holds the NCM/origin/CEST row, the PAF/NFC-e section, an optional
     * NFe section, PIS/COFINS and optional IBS/CBS. getPanelEsquerdo checks the same conditions in
     * the same order, so both columns get matching sections.
     */
    private UnicoFormPanel<?> getPanelDireito() {
        if (panelDireito == null) {
            panelDireito = new UnicoFormPanel<>();
            panelDireito.setTitulo(StringDecoder.decode(""));

            UnicoForm pnlDadosIniciais = new UnicoForm();
            pnlDadosIniciais.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboNcmAtual(), 20, false, false);
            pnlDadosIniciais.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboOrigemAtual(), 50, false, true);
            pnlDadosIniciais.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboCestAtual(), 20, false, true);
            panelDireito.add(StringDecoder.decode(""), pnlDadosIniciais, true);

            panelDireito.add(StringDecoder.decode(""), getPanelPafAtual(), true);            
            // The NFe section needs two things: the integration type has NFe taxation or checks
            // whether NFe is updated with NFC-e taxation, and the branch updates NFe taxation.
            if(Contexto.getInstance().getFilial().getParametroIntegracaoFiscal().getTipoIntegracaoFiscal().isPossuiTributacaoNfe()
                    || Contexto.getInstance().getFilial().getParametroIntegracaoFiscal()
                            .getTipoIntegracaoFiscal().isVerificaSeAtualizaTributacaoNfeComTributacaoNFCe()) { 
                if(Contexto.getInstance().getFilial().getParametroIntegracaoFiscal().isAtualizaTributacaoNfe()) {
                    panelDireito.add(StringDecoder.decode(""), getPanelTributacaoNfeAtual(), true);                    
                }
            }
            
            panelDireito.add(StringDecoder.decode(""), getFormPanelPisCofinsAtual(), true);
            // IBS/CBS is shown only when the fiscal rule enables it for the current branch.
            if (ClassificacaoTributariaIbsCbsRN.getInstance().habilitarIbsCbs(Contexto.getInstance().getFilial())) {            	
	            panelDireito.add(StringDecoder.decode(""), getFormPanelIbsCbsAtual(), true);
            }
        }

        return panelDireito;
    }

    /**
     * Returned-side column, built with the same sections and conditions as getPanelDireito so that
     * rows line up across the two sides.
     */
    private UnicoFormPanel<?> getPanelEsquerdo() {
        if (panelEsquerdo == null) {
            panelEsquerdo = new UnicoFormPanel<>();

            panelEsquerdo.setTitulo(StringDecoder.decode(""));

            UnicoForm pnlDadosIniciais = new UnicoForm();

            pnlDadosIniciais.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboNcmIntegracaoFiscal(), 20, false, false);
            pnlDadosIniciais.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboOrigemIntegracaoFiscal(), 50, false, true);
            pnlDadosIniciais.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboCestIntegracaoFiscal(), 20, false, true);

            panelEsquerdo.add(StringDecoder.decode(""), pnlDadosIniciais, true);

            panelEsquerdo.add(StringDecoder.decode(""), getFormPanelPafIntegracaoFiscal(), true);
            // Same two-part NFe condition as in the current-side column.
            if(Contexto.getInstance().getFilial().getParametroIntegracaoFiscal().getTipoIntegracaoFiscal().isPossuiTributacaoNfe()
                    || Contexto.getInstance().getFilial().getParametroIntegracaoFiscal()
                            .getTipoIntegracaoFiscal().isVerificaSeAtualizaTributacaoNfeComTributacaoNFCe()) { 
                if(Contexto.getInstance().getFilial().getParametroIntegracaoFiscal().isAtualizaTributacaoNfe()) {
                    panelEsquerdo.add(StringDecoder.decode(""), getPanelTributacaoNfeAlerta(), true);
                }
            }
            panelEsquerdo.add(StringDecoder.decode(""), getFormPanelPisCofinsIntegracaoFiscal(), true);
            if (ClassificacaoTributariaIbsCbsRN.getInstance().habilitarIbsCbs(Contexto.getInstance().getFilial())) { 
	            panelEsquerdo.add(StringDecoder.decode(""), getFormPanelIbsCbsIntegracaoFiscal(), true);
            }
        }

        return panelEsquerdo;
    }
    
        
    /**
     * Builds a new panel on each call with no caching. It is reached once, from inside the cached
     * block of getPanelDireito, so it runs only once per view.
     */
    private UnicoFormPanel<?> getPanelPafAtual() {
        final boolean emiteNFCeOuSat = isNFceOuSat();
        final boolean retornaMotivoDesoneracao = Contexto.getInstance().getFilial().getParametroIntegracaoFiscal().getTipoIntegracaoFiscal().isRetornaMotivoDesoneracao();
        UnicoFormPanel<?> pnlPafAtual = new UnicoFormPanel<>();
        // When NFC-e or SAT is licensed, the title gets a second StringDecoder-produced part
        // appended.
        pnlPafAtual.setTitulo(StringDecoder.decode("") + (emiteNFCeOuSat ? StringDecoder.decode("") : Util.STRING_EMPTY));

        UnicoForm pafAtual = new UnicoForm();
        pafAtual.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboTributacaoPafAtual(), 30, false, true);

        if (emiteNFCeOuSat) {
            if (isSimplesNacional()) {
                pafAtual.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboCsosnNfceAtual(), 70, false, true);
            } else {
                pafAtual.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboCstIcmsNfceAtual(), 30, false, true);
            }
        }

        pafAtual.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtAliquotaIcmsPafAtual(), 10, false, true);
        pafAtual.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtFcpPafAtual(), 10, false, true);
        pafAtual.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtAliquotaReducaoIcmsPafAtual(), 10, false, true);
        // This combo's final flag is true only when no relief-reason combo is added after it in
        // this form.
        pafAtual.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboBeneficioFiscalNfceAtual(), 17, false, !retornaMotivoDesoneracao);
        if (retornaMotivoDesoneracao) {
            pafAtual.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboMotivoDesoneracaoNfceAtual(), 45, false, true);
        }

        // CFOP is added only when the integration returns CFOP and the branch updates it, the same
        // condition populaView uses before filling the field from the product.
        if (Contexto.getInstance().getFilial().getParametroIntegracaoFiscal().getTipoIntegracaoFiscal().isRetornaCFOP() &&
            Contexto.getInstance().getFilial().getParametroIntegracaoFiscal().isAtualizaCfopIntegracaoFiscal()) {
            pafAtual.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtCfopSaidaAtual(), 10, false, true);
        }
                
        pnlPafAtual.add(StringDecoder.decode(""), pafAtual);
        return pnlPafAtual;
    }
	
    /**
     * Returned-side copy of getPanelPafAtual, with the same conditions and order so that both PAF
     * sections match.
     */
    private UnicoFormPanel<?> getFormPanelPafIntegracaoFiscal() {
        final boolean emiteNFCeOuSat = isNFceOuSat();
        final boolean retornaMotivoDesoneracao = Contexto.getInstance().getFilial().getParametroIntegracaoFiscal().getTipoIntegracaoFiscal().isRetornaMotivoDesoneracao();
        UnicoFormPanel<?> pnlPafIntegracaoFiscal = new UnicoFormPanel<>();
        pnlPafIntegracaoFiscal.setTitulo(StringDecoder.decode("") + (emiteNFCeOuSat ? StringDecoder.decode("") : Util.STRING_EMPTY));

        UnicoForm pafIntegracaoFiscal = new UnicoForm();

        pafIntegracaoFiscal.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboTributacaoPafIntegracaoFiscal(), 30, false, true);

        if (emiteNFCeOuSat) {
            if (isSimplesNacional()) {
                pafIntegracaoFiscal.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboCsosnNfceIntegracaoFiscal(), 70, false, true);
            } else {
                pafIntegracaoFiscal.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboCstIcmsNfceIntegracaoFiscal(), 30, false, true);
            }
        }

        pafIntegracaoFiscal.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtAliquotaIcmsPafIntegracaoFiscal(), 10, false, true);
        pafIntegracaoFiscal.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtFcpPafIntegracaoFiscal(), 10, false, true);
        pafIntegracaoFiscal.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtAliquotaReducaoIcmsPafIntegracaoFiscal(), 10, false, true);
        pafIntegracaoFiscal.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboBeneficioFiscalNfceIntegradorFiscal(), 17, false, !retornaMotivoDesoneracao);
        if (retornaMotivoDesoneracao) {
            pafIntegracaoFiscal.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboMotivoDesoneracaoNfceIntegracaoFiscal(), 45, false, true);
        }

        if (Contexto.getInstance().getFilial().getParametroIntegracaoFiscal().getTipoIntegracaoFiscal().isRetornaCFOP() &&
            Contexto.getInstance().getFilial().getParametroIntegracaoFiscal().isAtualizaCfopIntegracaoFiscal()) {
            pafIntegracaoFiscal.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtCfopSaidaIntegracaoFiscal(), 10, false, true);
        }

        pnlPafIntegracaoFiscal.add(StringDecoder.decode(""), pafIntegracaoFiscal);
        return pnlPafIntegracaoFiscal;
    }
    
    /**
     * NFe section for the current side. It shows the CST combo for any regime other than Simples
     * Nacional and the CSOSN combo under Simples Nacional, then the rates, the FCP flag, the
     * benefit and the optional relief reason.
     */
    private UnicoForm getPanelTributacaoNfeAtual() {
        final boolean retornaMotivoDesoneracao = Contexto.getInstance().getFilial().getParametroIntegracaoFiscal().getTipoIntegracaoFiscal().isRetornaMotivoDesoneracao();

        UnicoForm pnlTributacaoNFeAtual = new UnicoForm(StringDecoder.decode(""));

        if (Contexto.getInstance().getFilial().getTipoEnquadramento() != TipoEnquadramentoFilial.SIMPLESNACIONAL) {
            pnlTributacaoNFeAtual.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboSituacaoTributariaNfeAtual(), 45, false, true);
        } else {
            pnlTributacaoNFeAtual.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboCsosnNfeAtual(), 45, false, true);
        }

        pnlTributacaoNFeAtual.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtAliquotaIcmsNfeAtual(), 10, false, true);
        pnlTributacaoNFeAtual.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtFcpNfeAtual(), 10, false, true);
        pnlTributacaoNFeAtual.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtAliquotaReducaoIcmsNfeAtual(), 10, false, true);
        // The FCP flag is added with null as its second text argument, unlike the surrounding
        // fields.
        pnlTributacaoNFeAtual.addFormComponente(StringDecoder.decode(""), null, getCheckFcpAtual(), 70, false, true);
        pnlTributacaoNFeAtual.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboBeneficioFiscalNfeAtual(), 17, false, !retornaMotivoDesoneracao);
        if (retornaMotivoDesoneracao) {
            pnlTributacaoNFeAtual.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboMotivoDesoneracaoNfeAtual(), 45, false, true);
        }

        return pnlTributacaoNFeAtual;
    }

    /**
     * NFe section for the returned side, built with the same regime check and field order as
     * getPanelTributacaoNfeAtual.
     */
    private UnicoForm getPanelTributacaoNfeAlerta() {
        final boolean retornaMotivoDesoneracao = Contexto.getInstance().getFilial().getParametroIntegracaoFiscal().getTipoIntegracaoFiscal().isRetornaMotivoDesoneracao();

        UnicoForm pnlTributacaoNfeIntegracaoFiscal = new UnicoForm(StringDecoder.decode(""));

        if (Contexto.getInstance().getFilial().getTipoEnquadramento() != TipoEnquadramentoFilial.SIMPLESNACIONAL) {
            pnlTributacaoNfeIntegracaoFiscal.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboSituacaoTributariaNfeIntegracaoFiscal(), 45, false, true);
        } else {
            pnlTributacaoNfeIntegracaoFiscal.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboCsosnNfeIntegracaoFiscal(), 45, false, true);
        }
        pnlTributacaoNfeIntegracaoFiscal.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtAliquotaIcmsNfeIntegracaoFiscal(), 10, false, true);
        pnlTributacaoNfeIntegracaoFiscal.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtFcpNfeIntegracaoFiscal(), 10, false, true);
        pnlTributacaoNfeIntegracaoFiscal.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtAliquotaReducaoIcmsNfeIntegracaoFiscal(), 10, false, true);
        pnlTributacaoNfeIntegracaoFiscal.addFormComponente(StringDecoder.decode(""), null, getCheckFcpIntegracaoFiscal(), 70, false, true);
        pnlTributacaoNfeIntegracaoFiscal.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboBeneficioFiscalNfeIntegradorFiscal(), 17, false, !retornaMotivoDesoneracao);
        if (retornaMotivoDesoneracao) {
            pnlTributacaoNfeIntegracaoFiscal.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboMotivoDesoneracaoNfeIntegracaoFiscal(), 45, false, true);
        }

        return pnlTributacaoNfeIntegracaoFiscal;
    }

    /**
     * True if any one of the three license checks holds. The two Plus checks are made against the
     * current branch's CNPJ. It is evaluated each time a PAF panel is built.
     */
    private boolean isNFceOuSat() {
        return LicencaManager.getInstance().isUninfce() || LicencaManager.getInstance().isUniNfcePlus(Contexto.getInstance().getFilial().getCnpj())
                || LicencaManager.getInstance().isUniSatPlus(Contexto.getInstance().getFilial().getCnpj());
    }

    /**
     * Compares the current branch's tax regime with SIMPLESNACIONAL. It decides which combo the
     * PAF sections show, CSOSN or CST.
     */
    private boolean isSimplesNacional() {
        return Contexto.getInstance().getFilial().getTipoEnquadramento().equals(TipoEnquadramentoFilial.SIMPLESNACIONAL);
    }

    /**
     * Current PIS/COFINS panel. The exit form holds the CST and rates with the benefit-reduction
     * form nested inside it, followed by the cached entry form. The SPED form is added only when
     * branch property 166 is true.
     */
    private UnicoFormPanel<?> getFormPanelPisCofinsAtual() {
    	UnicoFormPanel<?> pnlPisCofinsAtual = new UnicoFormPanel<>();
    	pnlPisCofinsAtual.setTitulo(StringDecoder.decode(""));

        UnicoForm defaultForm = new UnicoForm(StringDecoder.decode(""));
        defaultForm.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboCstPisCofinsSaidaAtual(), 90, false, true);
        defaultForm.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtPisSaidaAtual(), 10, false, false);
        defaultForm.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtCofinsSaidaAtual(), 10, false, true);  
        defaultForm.addFormComponente(StringDecoder.decode(""),getFormPisCofinsReducaoBeneficioAtual(),true);
        pnlPisCofinsAtual.add(StringDecoder.decode(""), defaultForm, true);
        pnlPisCofinsAtual.add(StringDecoder.decode(""), getFormPisCofinsEntradaAtual(), true);

		// The SPED form is built fresh here, but it wraps the cached receita field that populaView
		// fills.
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(),
				166) == true) {
			pnlPisCofinsAtual.add(StringDecoder.decode(""), getFormSpedAtual(), true);
		}
        return pnlPisCofinsAtual;

    }
    
    /**
     * Cached and nested inside the returned exit PIS/COFINS form. Callers get the same instance
     * that is laid out.
     */
    public UnicoForm getFormPisCofinsReducaoBeneficioIntegracaoFiscal() {
        if (formPisCofinsReducaoBeneficioIntegracaoFiscal == null) {
            formPisCofinsReducaoBeneficioIntegracaoFiscal = new UnicoForm(StringDecoder.decode(""));
            formPisCofinsReducaoBeneficioIntegracaoFiscal.addFormComponente(StringDecoder.decode(""),
                    StringDecoder.decode(""), getTxtAliquotaPisRedBeneficioIntFiscal(), 10,
                    true);
            formPisCofinsReducaoBeneficioIntegracaoFiscal.addFormComponente(StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    getTxtAliquotaCofinsRedBeneficioIntFiscal(), 10, true);
            formPisCofinsReducaoBeneficioIntegracaoFiscal.setMargem(10, 5, 100, 10);
        }

        return formPisCofinsReducaoBeneficioIntegracaoFiscal;
    }

    /**
     * Returned-side PIS rate after the benefit reduction, filled from the return's reduction
     * getter.
     */
    public UnicoNumberField getTxtAliquotaPisRedBeneficioIntFiscal() {
        if (txtAliquotaPisRedBeneficioIntFiscal == null) {
            txtAliquotaPisRedBeneficioIntFiscal = new UnicoNumberField(
                    StringDecoder.decode(""));
        }
        return txtAliquotaPisRedBeneficioIntFiscal;
    }

    public UnicoNumberField getTxtAliquotaCofinsRedBeneficioIntFiscal() {
        if (txtAliquotaCofinsRedBeneficioIntFiscal == null) {
            txtAliquotaCofinsRedBeneficioIntFiscal = new UnicoNumberField(
                    StringDecoder.decode(""));
        }
        return txtAliquotaCofinsRedBeneficioIntFiscal;
    }

    /**
     * Current-side counterpart of the returned reduction form, also cached and nested inside the
     * current exit PIS/COFINS form.
     */
    public UnicoForm getFormPisCofinsReducaoBeneficioAtual() {
        if (formPisCofinsReducaoBeneficioAtual == null) {
            formPisCofinsReducaoBeneficioAtual = new UnicoForm(StringDecoder.decode(""));
            formPisCofinsReducaoBeneficioAtual.addFormComponente(StringDecoder.decode(""),
                    StringDecoder.decode(""), getTxtAliquotaPisRedBeneficioAtual(), 10,
                    true);
            formPisCofinsReducaoBeneficioAtual.addFormComponente(StringDecoder.decode(""),
                    StringDecoder.decode(""), getTxtAliquotaCofinsRedBeneficioAtual(),
                    10, true);
            formPisCofinsReducaoBeneficioAtual.setMargem(10, 5, 100, 10);
        }
        return formPisCofinsReducaoBeneficioAtual;
    }

    /**
     * Current PIS rate after the benefit reduction. Only the snapshot branch of populaView fills
     * it.
     */
    public UnicoNumberField getTxtAliquotaPisRedBeneficioAtual() {
        if (txtAliquotaPisRedBeneficioAtual == null) {
            txtAliquotaPisRedBeneficioAtual = new UnicoNumberField(
                    StringDecoder.decode(""));
        }
        return txtAliquotaPisRedBeneficioAtual;
    }

    public UnicoNumberField getTxtAliquotaCofinsRedBeneficioAtual() {
        if (txtAliquotaCofinsRedBeneficioAtual == null) {
            txtAliquotaCofinsRedBeneficioAtual = new UnicoNumberField(
                    StringDecoder.decode(""));
        }
        return txtAliquotaCofinsRedBeneficioAtual;
    }

    /**
     * Must stay cached. populaView toggles the visibility of the object this getter returns, and
     * that toggle reaches the screen only because it is the same object added to the layout.
     */
    private UnicoForm getFormPisCofinsEntradaAtual() {
        if (formPisCofinsEntradaAtual == null) {
            formPisCofinsEntradaAtual = new UnicoForm(StringDecoder.decode(""));
            formPisCofinsEntradaAtual.addFormComponente(StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    getComboCstPisCofinsEntradaAtual(), 90,
                    false, true);
            formPisCofinsEntradaAtual.addFormComponente(StringDecoder.decode(""),
                    StringDecoder.decode(""), getTxtPisEntradaAtual(),
                    10, false, false);
            formPisCofinsEntradaAtual.addFormComponente(StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    getTxtCofinsEntradaAtual(), 10, false, true);
        }

        return formPisCofinsEntradaAtual;
    }

    /**
     * Returned PIS/COFINS panel, laid out the same way as getFormPanelPisCofinsAtual and gated by
     * the same branch property.
     */
    private UnicoFormPanel<?> getFormPanelPisCofinsIntegracaoFiscal() {
    	UnicoFormPanel<?> pnlPisCofinsIntegracaoFiscal = new UnicoFormPanel<>();
        pnlPisCofinsIntegracaoFiscal.setTitulo(StringDecoder.decode(""));

        UnicoForm defaultFormCofinsIntegrador = new UnicoForm(StringDecoder.decode(""));
        defaultFormCofinsIntegrador.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                getComboCstPisCofinsSaidaIntegracaoFiscal(), 90, false, true);
        defaultFormCofinsIntegrador.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                getTxtPisSaidaIntegracaoFiscal(), 10, false, false);
        defaultFormCofinsIntegrador.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                getTxtCofinsSaidaIntegracaoFiscal(), 10, false, true);
        defaultFormCofinsIntegrador.addFormComponente(StringDecoder.decode(""), getFormPisCofinsReducaoBeneficioIntegracaoFiscal(), true);
        pnlPisCofinsIntegracaoFiscal.add(StringDecoder.decode(""), defaultFormCofinsIntegrador, true);
        pnlPisCofinsIntegracaoFiscal.add(StringDecoder.decode(""), getFormPisCofinsEntradaIntegracaoFiscal(), true);
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(),
                166) == true) {
            pnlPisCofinsIntegracaoFiscal.add(StringDecoder.decode(""), this.getFormSpedIntegracaoFiscal(), true);
        }

    	return pnlPisCofinsIntegracaoFiscal;
    }

    /**
     * Cached for the same reason as the current entry form: populaView hides it through this
     * getter.
     */
    private UnicoForm getFormPisCofinsEntradaIntegracaoFiscal() {
        if (formPisCofinsEntradaIntegracaoFiscal == null) {
            formPisCofinsEntradaIntegracaoFiscal = new UnicoForm(StringDecoder.decode(""));
            formPisCofinsEntradaIntegracaoFiscal.addFormComponente(StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    getComboCstPisCofinsEntradaIntegracaoFiscal(), 90,
                    false, true);
            formPisCofinsEntradaIntegracaoFiscal.addFormComponente(StringDecoder.decode(""),
                    StringDecoder.decode(""), getTxtPisEntradaIntegracaoFiscal(),
                    10, false, false);
            formPisCofinsEntradaIntegracaoFiscal.addFormComponente(StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    getTxtCofinsEntradaIntegracaoFiscal(), 10, false, true);
        }

        return formPisCofinsEntradaIntegracaoFiscal;
    }

    /**
     * Places the receita field next to its own display component, both from the one cached field
     * that populaView sets by id.
     */
    private UnicoForm getFormSpedAtual() {
        UnicoForm formSped = new UnicoForm(StringDecoder.decode(""));
        formSped.addFormComponente(StringDecoder.decode(""),
                StringDecoder.decode(""),
                this.getEditReceitaSemContribuicaoAtual(), 12, false, false);
        formSped.addFormComponente(StringDecoder.decode(""), null, this.getEditReceitaSemContribuicaoAtual().getTextDisplay(), 45, false,
                true);
        return formSped;
    }

    /**
     * Returned-side SPED form, built the same way around the returned receita field.
     */
    private UnicoForm getFormSpedIntegracaoFiscal() {
        UnicoForm formSped = new UnicoForm(StringDecoder.decode(""));

        formSped.addFormComponente(StringDecoder.decode(""),
                StringDecoder.decode(""),
                this.getEditReceitaSemContribuicaoIntegracaoFiscal(), 12, false, false);
        formSped.addFormComponente(StringDecoder.decode(""), null, this.getEditReceitaSemContribuicaoIntegracaoFiscal().getTextDisplay(),
                45, false, true);

        return formSped;
    }

    /**
     * Shows TRIBUTADO_INTEGRALMENTE until populaView sets another value.
     */
    private UnicoEnumComboBox<CstICMS> getComboSituacaoTributariaAtual() {
        if (comboSituacaoTributariaAtual == null) {
            comboSituacaoTributariaAtual = new UnicoEnumComboBox<CstICMS>(CstICMS.class, StringDecoder.decode(""));
            comboSituacaoTributariaAtual.setValorDefault(CstICMS.TRIBUTADO_INTEGRALMENTE);
        }
        return comboSituacaoTributariaAtual;
    }

    /**
     * Both NCM pickers are built with TipoRegistroNcm.PRODUTO.
     */
    private UnicoNcmTableComboBox getComboNcmAtual() {
        if (comboNcmAtual == null) {
            comboNcmAtual = new UnicoNcmTableComboBox(TipoRegistroNcm.PRODUTO);

        }
        return comboNcmAtual;
    }

    private UnicoNcmTableComboBox getComboNcmIntegracaoFiscal() {
        if (comboNcmIntegracaoFiscal == null) {
            comboNcmIntegracaoFiscal = new UnicoNcmTableComboBox(TipoRegistroNcm.PRODUTO);

        }
        return comboNcmIntegracaoFiscal;
    }

    private UnicoEnumComboBox<OrigemProduto> getComboOrigemAtual() {
        if (comboOrigemAtual == null) {
            comboOrigemAtual = new UnicoEnumComboBox<>(OrigemProduto.class, StringDecoder.decode(""));
        }

        return comboOrigemAtual;
    }

    private UnicoEnumComboBox<OrigemProduto> getComboOrigemIntegracaoFiscal() {
        if (comboOrigemIntegracaoFiscal == null) {
            comboOrigemIntegracaoFiscal = new UnicoEnumComboBox<>(OrigemProduto.class, StringDecoder.decode(""));
        }

        return comboOrigemIntegracaoFiscal;
    }
    
    private UnicoNumberField getTxtIPIAtual() {
        if (txtIPIAtual == null) {
            txtIPIAtual = new UnicoNumberField(StringDecoder.decode(""));
        }
        return txtIPIAtual;
    }
    
    private UnicoNumberField getTxtIPIIntegracaoFiscal() {
        if (txtIPIIntegracaoFiscal == null) {
            txtIPIIntegracaoFiscal = new UnicoNumberField(StringDecoder.decode(""));
        }
        return txtIPIIntegracaoFiscal;
    }

    /**
     * Current exit CST. In the snapshot branch of populaView its value also decides the precision
     * of every PIS/COFINS field.
     */
    private UnicoEnumComboBox<CstPisCofins> getComboCstPisCofinsSaidaAtual() {
        if (comboCstPisCofinsSaidaAtual == null) {
            comboCstPisCofinsSaidaAtual = new UnicoEnumComboBox<>(CstPisCofins.class, true, StringDecoder.decode(""));
        }
        return comboCstPisCofinsSaidaAtual;
    }

    private UnicoEnumComboBox<CstPisCofins> getComboCstPisCofinsSaidaIntegracaoFiscal() {
        if (comboCstPisCofinsSaidaIntegracaoFiscal == null) {
            comboCstPisCofinsSaidaIntegracaoFiscal = new UnicoEnumComboBox<>(CstPisCofins.class, true, StringDecoder.decode(""));
        }

        return comboCstPisCofinsSaidaIntegracaoFiscal;
    }

    /**
     * The PIS/COFINS rate fields start with no fixed precision. populaView sets it on every call,
     * to 2 or 4 in the snapshot branch and always to 4 in the product branch.
     */
    private UnicoNumberField getTxtCofinsSaidaAtual() {
        if (txtCofinsSaidaAtual == null) {
            txtCofinsSaidaAtual = new UnicoNumberField(Util.STRING_EMPTY, StringDecoder.decode(""));
        }

        return txtCofinsSaidaAtual;
    }

    private UnicoNumberField getTxtPisSaidaAtual() {
        if (txtPisSaidaAtual == null) {
            txtPisSaidaAtual = new UnicoNumberField(Util.STRING_EMPTY, StringDecoder.decode(""));
        }

        return txtPisSaidaAtual;
    }

    private UnicoNumberField getTxtCofinsSaidaIntegracaoFiscal() {
        if (txtCofinsSaidaIntegracaoFiscal == null) {
            txtCofinsSaidaIntegracaoFiscal = new UnicoNumberField(Util.STRING_EMPTY, StringDecoder.decode(""));
        }

        return txtCofinsSaidaIntegracaoFiscal;
    }

    private UnicoNumberField getTxtPisSaidaIntegracaoFiscal() {
        if (txtPisSaidaIntegracaoFiscal == null) {
            txtPisSaidaIntegracaoFiscal = new UnicoNumberField(Util.STRING_EMPTY, StringDecoder.decode(""));
        }

        return txtPisSaidaIntegracaoFiscal;
    }

    private UnicoEnumComboBox<CstPisCofins> getComboCstPisCofinsEntradaAtual() {
        if (comboCstPisCofinsEntradaAtual == null) {
            comboCstPisCofinsEntradaAtual = new UnicoEnumComboBox<>(CstPisCofins.class, true,
                StringDecoder.decode(""));
        }

        return comboCstPisCofinsEntradaAtual;
    }

    private UnicoEnumComboBox<CstPisCofins> getComboCstPisCofinsEntradaIntegracaoFiscal() {
        if (comboCstPisCofinsEntradaIntegracaoFiscal == null) {
            comboCstPisCofinsEntradaIntegracaoFiscal = new UnicoEnumComboBox<>(CstPisCofins.class, true,
                    StringDecoder.decode(""));
        }

        return comboCstPisCofinsEntradaIntegracaoFiscal;
    }

    private UnicoNumberField getTxtCofinsEntradaAtual() {
        if (txtCofinsEntradaAtual == null) {
            txtCofinsEntradaAtual = new UnicoNumberField(Util.STRING_EMPTY, StringDecoder.decode(""));
        }

        return txtCofinsEntradaAtual;
    }

    private UnicoNumberField getTxtPisEntradaAtual() {
        if (txtPisEntradaAtual == null) {
            txtPisEntradaAtual = new UnicoNumberField(Util.STRING_EMPTY, StringDecoder.decode(""));
        }

        return txtPisEntradaAtual;
    }

    private UnicoNumberField getTxtCofinsEntradaIntegracaoFiscal() {
        if (txtCofinsEntradaIntegracaoFiscal == null) {
            txtCofinsEntradaIntegracaoFiscal = new UnicoNumberField(Util.STRING_EMPTY, StringDecoder.decode(""));
        }

        return txtCofinsEntradaIntegracaoFiscal;
    }

    private UnicoNumberField getTxtPisEntradaIntegracaoFiscal() {
        if (txtPisEntradaIntegracaoFiscal == null) {
            txtPisEntradaIntegracaoFiscal = new UnicoNumberField(Util.STRING_EMPTY, StringDecoder.decode(""));
        }

        return txtPisEntradaIntegracaoFiscal;
    }

    /**
     * Not editable, so the receita is shown but can only change through populaView.
     */
    private UnicoPromptTextFieldReceitaSemContribuicao getEditReceitaSemContribuicaoAtual() {
        if (editReceitaSemContribuicaoAtual == null) {
            editReceitaSemContribuicaoAtual = new UnicoPromptTextFieldReceitaSemContribuicao();
            editReceitaSemContribuicaoAtual.setEditavel(false);
        }
        return editReceitaSemContribuicaoAtual;
    }

    /**
     * Also not editable. It is filled from the return's receita id.
     */
    private UnicoPromptTextFieldReceitaSemContribuicao getEditReceitaSemContribuicaoIntegracaoFiscal() {
        if (editReceitaSemContribuicaoIntegracaoFiscal == null) {
            editReceitaSemContribuicaoIntegracaoFiscal = new UnicoPromptTextFieldReceitaSemContribuicao();
            editReceitaSemContribuicaoIntegracaoFiscal.setEditavel(false);
        }
        return editReceitaSemContribuicaoIntegracaoFiscal;
    }

    /**
     * Disabled, so the PAF taxation can be compared but not changed here. The current-side combo
     * is disabled the same way.
     */
    public UnicoEnumComboBox<TributacaoProduto> getComboTributacaoPafIntegracaoFiscal() {
        if (comboTributacaoPafIntegracaoFiscal == null) {
            comboTributacaoPafIntegracaoFiscal = new UnicoEnumComboBox<>(TributacaoProduto.class, StringDecoder.decode(""));
            comboTributacaoPafIntegracaoFiscal.setEnabled(false);
        }
        return comboTributacaoPafIntegracaoFiscal;
    }

    public UnicoEnumComboBox<TributacaoProduto> getComboTributacaoPafAtual() {
        if (comboTributacaoPafAtual == null) {
            comboTributacaoPafAtual = new UnicoEnumComboBox<>(TributacaoProduto.class, StringDecoder.decode(""));
            comboTributacaoPafAtual.setEnabled(false);
        }
        return comboTributacaoPafAtual;
    }

    /**
     * The returned PAF ICMS rate comes from the return's internal ICMS rate getter.
     */
    public UnicoNumberField getTxtAliquotaIcmsPafIntegracaoFiscal() {
        if (txtAliquotaIcmsPafIntegracaoFiscal == null) {
            txtAliquotaIcmsPafIntegracaoFiscal = new UnicoNumberField(Util.STRING_EMPTY, StringDecoder.decode(""));
        }

        return txtAliquotaIcmsPafIntegracaoFiscal;
    }

    /**
     * The current PAF ICMS rate comes from the snapshot, the taxation row or the product's
     * internal ICMS rate, depending on the path populaView takes.
     */
    public UnicoNumberField getTxtAliquotaIcmsPafAtual() {
        if (txtAliquotaIcmsPafAtual == null) {
            txtAliquotaIcmsPafAtual = new UnicoNumberField(Util.STRING_EMPTY, StringDecoder.decode(""));
        }
        return txtAliquotaIcmsPafAtual;
    }

    public UnicoNumberField getTxtFcpPafIntegracaoFiscal() {
        if (txtFcpPafIntegracaoFiscal == null) {
            txtFcpPafIntegracaoFiscal = new UnicoNumberField(Util.STRING_EMPTY, StringDecoder.decode(""));
        }

        return txtFcpPafIntegracaoFiscal;
    }

    public UnicoNumberField getTxtFcpPafAtual() {
        if (txtFcpPafAtual == null) {
            txtFcpPafAtual = new UnicoNumberField(Util.STRING_EMPTY, StringDecoder.decode(""));
        }
        return txtFcpPafAtual;
    }

    public UnicoNumberField getTxtAliquotaReducaoIcmsPafIntegracaoFiscal() {
        if (txtAliquotaReducaoIcmsPafIntegracaoFiscal == null) {
            txtAliquotaReducaoIcmsPafIntegracaoFiscal = new UnicoNumberField(Util.STRING_EMPTY, StringDecoder.decode(""));
        }

        return txtAliquotaReducaoIcmsPafIntegracaoFiscal;
    }

    public UnicoNumberField getTxtAliquotaReducaoIcmsPafAtual() {
        if (txtAliquotaReducaoIcmsPafAtual == null) {
            txtAliquotaReducaoIcmsPafAtual = new UnicoNumberField(Util.STRING_EMPTY, StringDecoder.decode(""));
        }
        return txtAliquotaReducaoIcmsPafAtual;
    }

    /**
     * Limited to CstICMS.getListaCstNfceSat(), a restriction the NFe CST combos below do not
     * receive.
     */
    public UnicoEnumComboBox<CstICMS> getComboCstIcmsNfceIntegracaoFiscal() {
        if (comboCstIcmsNfceIntegracaoFiscal == null) {
            comboCstIcmsNfceIntegracaoFiscal = new UnicoEnumComboBox<>(CstICMS.class, CstICMS.getListaCstNfceSat(), true, StringDecoder.decode(""));
        }

        return comboCstIcmsNfceIntegracaoFiscal;
    }

    /**
     * Same restricted list as the returned NFC-e CST combo, so both sides offer the same choices.
     */
    public UnicoEnumComboBox<CstICMS> getComboCstIcmsNfceAtual() {
        if (comboCstIcmsNfceAtual == null) {
            comboCstIcmsNfceAtual = new UnicoEnumComboBox<>(CstICMS.class, CstICMS.getListaCstNfceSat(), true, StringDecoder.decode(""));
        }
        return comboCstIcmsNfceAtual;
    }

    public UnicoEnumComboBox<CstSNICMS> getComboCsosnNfceIntegracaoFiscal() {
        if (comboCsosnNfceIntegracaoFiscal == null) {
            comboCsosnNfceIntegracaoFiscal = new UnicoEnumComboBox<CstSNICMS>(CstSNICMS.class, true, StringDecoder.decode(""));
        }
        return comboCsosnNfceIntegracaoFiscal;
    }

    /**
     * The current-side CSOSN combo is built with the two-argument constructor, while the
     * returned-side NFC-e CSOSN combo passes an extra true.
     */
    public UnicoEnumComboBox<CstSNICMS> getComboCsosnNfceAtual() {
        if (comboCsosnNfceAtual == null) {
            comboCsosnNfceAtual = new UnicoEnumComboBox<CstSNICMS>(CstSNICMS.class, StringDecoder.decode(""));
        }
        return comboCsosnNfceAtual;
    }

    public UnicoEnumComboBox<CstSNICMS> getComboCsosnNfeIntegracaoFiscal() {
        if (comboCsosnNfeIntegracaoFiscal == null) {
            comboCsosnNfeIntegracaoFiscal = new UnicoEnumComboBox<CstSNICMS>(CstSNICMS.class, StringDecoder.decode(""));
        }
        return comboCsosnNfeIntegracaoFiscal;
    }

    public UnicoEnumComboBox<CstSNICMS> getComboCsosnNfeAtual() {
        if (comboCsosnNfeAtual == null) {
            comboCsosnNfeAtual = new UnicoEnumComboBox<CstSNICMS>(CstSNICMS.class, StringDecoder.decode(""));
        }
        return comboCsosnNfeAtual;
    }

    /**
     * Searches on column index 1 of the CEST grid. populaView calls atualizaCombo on this combo
     * before selecting the returned id.
     */
    public UnicoTableComboBox getComboCestIntegracaoFiscal() {
        if (comboCestIntegracaoFiscal == null) {
            comboCestIntegracaoFiscal = new UnicoTableComboBox(StringDecoder.decode(""), null);
            comboCestIntegracaoFiscal.setGridControler(CestRN.getInstance().getGridComponente(Contexto.getInstance().getSessao()));
            comboCestIntegracaoFiscal.setColunaPesquisa(1);
        }

        return comboCestIntegracaoFiscal;
    }

    /**
     * Same CEST grid setup as the returned combo. populaView selects the current id without
     * refreshing it first.
     */
    public UnicoTableComboBox getComboCestAtual() {
        if (comboCestAtual == null) {
            comboCestAtual = new UnicoTableComboBox(StringDecoder.decode(""), null);
            comboCestAtual.setGridControler(CestRN.getInstance().getGridComponente(Contexto.getInstance().getSessao()));
            comboCestAtual.setColunaPesquisa(1);
        }
        return comboCestAtual;
    }

    /**
     * Returned NFe CST, shown only for branches outside Simples Nacional. Under Simples Nacional
     * the CSOSN combo takes its place.
     */
    public UnicoEnumComboBox<CstICMS> getComboSituacaoTributariaNfeIntegracaoFiscal() {
        if (comboSituacaoTributariaNfeIntegracaoFiscal == null) {
            comboSituacaoTributariaNfeIntegracaoFiscal = new UnicoEnumComboBox<>(CstICMS.class, StringDecoder.decode(""));
        }

        return comboSituacaoTributariaNfeIntegracaoFiscal;
    }

    public UnicoEnumComboBox<CstICMS> getComboSituacaoTributariaNfeAtual() {
        if (comboSituacaoTributariaNfeAtual == null) {
            comboSituacaoTributariaNfeAtual = new UnicoEnumComboBox<>(CstICMS.class, StringDecoder.decode(""));
        }

        return comboSituacaoTributariaNfeAtual;
    }

    /**
     * The returned NFe base reduction comes from the return's NFe reduction getter.
     */
    public UnicoNumberField getTxtAliquotaReducaoIcmsNfeIntegracaoFiscal() {
        if (txtAliquotaReducaoIcmsNfeIntegracaoFiscal == null) {
            txtAliquotaReducaoIcmsNfeIntegracaoFiscal = new UnicoNumberField(Util.STRING_EMPTY, StringDecoder.decode(""));
        }

        return txtAliquotaReducaoIcmsNfeIntegracaoFiscal;
    }

    public UnicoNumberField getTxtAliquotaIcmsNfeAtual() {
        if (txtAliquotaIcmsNfeAtual == null) {
            txtAliquotaIcmsNfeAtual = new UnicoNumberField(Util.STRING_EMPTY, StringDecoder.decode(""));
        }

        return txtAliquotaIcmsNfeAtual;
    }

    public UnicoNumberField getTxtFcpNfeAtual() {
        if (txtFcpNfeAtual == null) {
            txtFcpNfeAtual = new UnicoNumberField(Util.STRING_EMPTY, StringDecoder.decode(""));
        }

        return txtFcpNfeAtual;
    }

    public UnicoNumberField getTxtAliquotaIcmsNfeIntegracaoFiscal() {
        if (txtAliquotaIcmsNfeIntegracaoFiscal == null) {
            txtAliquotaIcmsNfeIntegracaoFiscal = new UnicoNumberField(Util.STRING_EMPTY, StringDecoder.decode(""));
        }

        return txtAliquotaIcmsNfeIntegracaoFiscal;
    }

    public UnicoNumberField getTxtFcpNfeIntegracaoFiscal() {
        if (txtFcpNfeIntegracaoFiscal == null) {
            txtFcpNfeIntegracaoFiscal = new UnicoNumberField(Util.STRING_EMPTY, StringDecoder.decode(""));
        }

        return txtFcpNfeIntegracaoFiscal;
    }

    public UnicoNumberField getTxtAliquotaReducaoIcmsNfeAtual() {
        if (txtAliquotaReducaoIcmsNfeAtual == null) {
            txtAliquotaReducaoIcmsNfeAtual = new UnicoNumberField(Util.STRING_EMPTY, StringDecoder.decode(""));
        }

        return txtAliquotaReducaoIcmsNfeAtual;
    }

    /**
     * FCP flags. Each is built with two StringDecoder texts and then set from a boolean in
     * populaView.
     */
    public UnicoCheckBox getCheckFcpIntegracaoFiscal() {
        if (checkFcpIntegracaoFiscal == null) {
            checkFcpIntegracaoFiscal = new UnicoCheckBox(StringDecoder.decode(""), StringDecoder.decode(""));
        }

        return checkFcpIntegracaoFiscal;
    }

    public UnicoCheckBox getCheckFcpAtual() {
        if (checkFcpAtual == null) {
            checkFcpAtual = new UnicoCheckBox(StringDecoder.decode(""), StringDecoder.decode(""));
        }

        return checkFcpAtual;
    }

    /**
     * Header fields for the integrator product. They show the return's data when it has a name and
     * the local product's data otherwise.
     */
    public UnicoTextField getTxtCodigoProdutoIntegrador() {
        if (txtCodigoProdutoIntegrador == null) {
            txtCodigoProdutoIntegrador = new UnicoTextField(StringDecoder.decode(""));
        }

        return txtCodigoProdutoIntegrador;
    }

    public UnicoTextField getTxtEanProdutoIntegrador() {
        if (txtEanProdutoIntegrador == null) {
            txtEanProdutoIntegrador = new UnicoTextField(StringDecoder.decode(""));
        }

        return txtEanProdutoIntegrador;
    }

    public UnicoTextField getTxtNomeProdutoIntegrador() {
        if (txtNomeProdutoIntegrador == null) {
            txtNomeProdutoIntegrador = new UnicoTextField(StringDecoder.decode(""));
        }

        return txtNomeProdutoIntegrador;
    }

    /**
     * All four benefit combos use the same BeneficioFiscalRN singleton as their rule source and
     * are selected by id.
     */
    public UnicoAutoCompletionComboBox getComboBeneficioFiscalNfceAtual() {
        if (comboBeneficioFiscalNfceAtual == null) {
            comboBeneficioFiscalNfceAtual = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), 1000048);
            comboBeneficioFiscalNfceAtual.setRegraNegocio(BeneficioFiscalRN.getInstance());
        }

        return comboBeneficioFiscalNfceAtual;
    }

    public UnicoAutoCompletionComboBox getComboBeneficioFiscalNfceIntegradorFiscal() {
        if (comboBeneficioFiscalNfceIntegradorFiscal == null) {
            comboBeneficioFiscalNfceIntegradorFiscal = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), 1000048);
            comboBeneficioFiscalNfceIntegradorFiscal.setRegraNegocio(BeneficioFiscalRN.getInstance());
        }

        return comboBeneficioFiscalNfceIntegradorFiscal;
    }

    public UnicoAutoCompletionComboBox getComboBeneficioFiscalNfeAtual() {
        if (comboBeneficioFiscalNfeAtual == null) {
            comboBeneficioFiscalNfeAtual = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), 1000048);
            comboBeneficioFiscalNfeAtual.setRegraNegocio(BeneficioFiscalRN.getInstance());
        }

        return comboBeneficioFiscalNfeAtual;
    }

    public UnicoAutoCompletionComboBox getComboBeneficioFiscalNfeIntegradorFiscal() {
        if (comboBeneficioFiscalNfeIntegradorFiscal == null) {
            comboBeneficioFiscalNfeIntegradorFiscal = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), 1000048);
            comboBeneficioFiscalNfeIntegradorFiscal.setRegraNegocio(BeneficioFiscalRN.getInstance());
        }

        return comboBeneficioFiscalNfeIntegradorFiscal;
    }

    /**
     * Text fields built with a size argument of 10. They hold CFOP codes as text, not as nature
     * ids.
     */
    public UnicoTextField getTxtCfopSaidaIntegracaoFiscal() {
        if (txtCfopSaidaIntegracaoFiscal == null) {
            txtCfopSaidaIntegracaoFiscal = new UnicoTextField(10, StringDecoder.decode(""));
        }
        return txtCfopSaidaIntegracaoFiscal;
    }

    public UnicoTextField getTxtCfopSaidaAtual() {
        if (txtCfopSaidaAtual == null) {
            txtCfopSaidaAtual = new UnicoTextField(10, StringDecoder.decode(""));
        }
        return txtCfopSaidaAtual;
    }

    /**
     * Built with the extra true argument, like the other three relief-reason combos.
     */
    public UnicoEnumComboBox<MotivoDesoneracaoIcms> getComboMotivoDesoneracaoNfceIntegracaoFiscal() {
        if (comboMotivoDesoneracaoNfceIntegracaoFiscal == null) {
            comboMotivoDesoneracaoNfceIntegracaoFiscal = new UnicoEnumComboBox<>(MotivoDesoneracaoIcms.class, true, StringDecoder.decode(""));
        }

        return comboMotivoDesoneracaoNfceIntegracaoFiscal;
    }

    public UnicoEnumComboBox<MotivoDesoneracaoIcms> getComboMotivoDesoneracaoNfeIntegracaoFiscal() {
        if (comboMotivoDesoneracaoNfeIntegracaoFiscal == null) {
            comboMotivoDesoneracaoNfeIntegracaoFiscal = new UnicoEnumComboBox<>(MotivoDesoneracaoIcms.class, true, StringDecoder.decode(""));
        }

        return comboMotivoDesoneracaoNfeIntegracaoFiscal;
    }

    public UnicoEnumComboBox<MotivoDesoneracaoIcms> getComboMotivoDesoneracaoNfceAtual() {
        if (comboMotivoDesoneracaoNfceAtual == null) {
            comboMotivoDesoneracaoNfceAtual = new UnicoEnumComboBox<>(MotivoDesoneracaoIcms.class, true, StringDecoder.decode(""));
        }

        return comboMotivoDesoneracaoNfceAtual;

    }

    public UnicoEnumComboBox<MotivoDesoneracaoIcms> getComboMotivoDesoneracaoNfeAtual() {
        if (comboMotivoDesoneracaoNfeAtual == null) {
            comboMotivoDesoneracaoNfeAtual = new UnicoEnumComboBox<>(MotivoDesoneracaoIcms.class, true, StringDecoder.decode(""));
        }
        return comboMotivoDesoneracaoNfeAtual;
    }
    
    /**
     * Returns a fresh wrapper around the cached form on each call. It is reached only when
     * habilitarIbsCbs is true for the branch.
     */
    private UnicoFormPanel<?> getFormPanelIbsCbsIntegracaoFiscal() {
    	final UnicoFormPanel<?> pnlIbsCbsIntegracaoFiscal = new UnicoFormPanel<>();
    	pnlIbsCbsIntegracaoFiscal.setTitulo(StringDecoder.decode(""));
    	
        pnlIbsCbsIntegracaoFiscal.add(StringDecoder.decode(""), getFormIbsCbsIntegracaoFiscal(), true);
    	
    	return pnlIbsCbsIntegracaoFiscal;
    }
    
    private UnicoFormPanel<?> getFormPanelIbsCbsAtual() {
    	final UnicoFormPanel<?> pnlIbsCbsAtual = new UnicoFormPanel<>();
    	pnlIbsCbsAtual.setTitulo(StringDecoder.decode(""));
    	
        pnlIbsCbsAtual.add(StringDecoder.decode(""), getFormIbsCbsAtual(), true);
    	
    	return pnlIbsCbsAtual;
    }
    
    /**
     * Cached so that the laid-out form and the field populaView writes stay tied together.
     */
    public UnicoForm getFormIbsCbsIntegracaoFiscal() {
    	if(formIbsCbsIntegracaoFiscal == null) {
    		formIbsCbsIntegracaoFiscal = new UnicoForm();    		
			formIbsCbsIntegracaoFiscal.addFormComponente(StringDecoder.decode(""), 
					StringDecoder.decode(""), 					
					    getEditClassificacaoTributariaIntegracaoFiscal(), 77, false, true); 
    	}
    	return formIbsCbsIntegracaoFiscal;
    }
    
    public UnicoForm getFormIbsCbsAtual() {
    	if(formIbsCbsAtual == null) {
    		formIbsCbsAtual = new UnicoForm();
			formIbsCbsAtual.addFormComponente(StringDecoder.decode(""),
					StringDecoder.decode(""),
					getEditClassificacaoTributariaAtual(), 77, false, true); 
    	}
    	return formIbsCbsAtual;
    }
	
	/**
	 * Receives the value that ClassificacaoTributariaIbsCbsRN returns for the return's
	 * classification id.
	 */
	public UnicoTextField getEditClassificacaoTributariaIntegracaoFiscal() {
		if (editClassificacaoTributariaIntegracaoFiscal == null) {
			editClassificacaoTributariaIntegracaoFiscal = new UnicoTextField(100, StringDecoder.decode(""));			
		}
		return editClassificacaoTributariaIntegracaoFiscal;
	}
	
	/**
	 * Receives either the snapshot code string or the joined codes of the product's linked
	 * classifications.
	 */
	public UnicoTextField getEditClassificacaoTributariaAtual() {
		if (editClassificacaoTributariaAtual == null) {
			editClassificacaoTributariaAtual = new UnicoTextField(100, StringDecoder.decode(""));			
		}
		return editClassificacaoTributariaAtual;
	}

}
