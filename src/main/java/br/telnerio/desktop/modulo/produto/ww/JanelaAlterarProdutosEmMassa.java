/*
 * Builds the dialog whose fields hold new values to apply to a list of products in one save. Each
 * field is created once by its lazy getter, then placed into forms and tabs by criarContentPanel
 * and the panel builders, and formPrincipal binds them into a ProdutoAlteracaoEmMassa. Which tabs
 * and fields appear depends on licence modules, functionality flags and numbered branch properties
 * read from Contexto while the panels are built. Listeners tie fields together, enabling, clearing
 * or reloading dependent fields when a choice changes. gravarObjeto asks for confirmation, reads
 * the bound object, adds the values kept outside the form, validates, and hands everything to
 * ProdutoRN; isSucessoAlteracao then reports whether that save completed.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.ModalidadeDeterminacaoBcIcmsSt;
import br.telnerio.commons.domain.pojo.ProdutoAlteracaoEmMassa;
import br.telnerio.commons.domain.pojo.ProdutoOpcional;
import br.telnerio.commons.domain.pojo.b2c.GrupoShop;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstIPI;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.IAT;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoIPI;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoFatorConversao;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoEspecifico;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoRodizio;
import br.telnerio.commons.domain.pojo.enuns.TipoVolume;
import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;
import br.telnerio.commons.domain.pojo.fiscal.ProdutoClassificacaoTributaria;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPromptTextField;
import br.telnerio.desktop.UnicoPromptTextFieldContribuicaoPrevidenciaria;
import br.telnerio.desktop.UnicoPromptTextFieldContribuicaoSocialApurada;
import br.telnerio.desktop.UnicoPromptTextFieldReceitaSemContribuicao;
import br.telnerio.desktop.UnicoPromptTextFieldTipoCredito;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoTreeCombobox;
import br.telnerio.desktop.domain.prompt.CategoriaConsultaPrompt;
import br.telnerio.desktop.domain.prompt.GrupoEntregaPrompt;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.hierarquia.ww.UnicoPlanoContasComponente;
import br.telnerio.desktop.modulo.fiscal.PanelClassificacaoTributariaIbsCbs;
import br.telnerio.desktop.modulo.produto.componentes.UnicoNcmTableComboBox;
import java.math.BigDecimal;
import java.util.List;

import unnamed.StringDecoder;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.CartaoFidelidadeConfiguracao;
import br.telnerio.commons.domain.pojo.Hierarquia;
import br.telnerio.commons.domain.pojo.IOpcional;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ValorNutricional;
import br.telnerio.commons.domain.pojo.enuns.ComportamentoComponenteRegistroInativo;
import br.telnerio.commons.domain.pojo.enuns.EnumComSem;
import br.telnerio.commons.domain.pojo.enuns.QuantidadeCampoExtra;
import br.telnerio.commons.domain.pojo.enuns.TipoAliquotaEstado;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoGeradorPontuacaoFidelidade;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroNcm;
import br.telnerio.commons.domain.regranegocio.AliquotaEstadoCommonRN;
import br.telnerio.commons.domain.regranegocio.BeneficioFiscalRN;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoEcommerceCommonRN;
import br.telnerio.commons.domain.regranegocio.MarcaRN;
import br.telnerio.commons.domain.regranegocio.MotivoDesoneracaoIcmsPafRN;
import br.telnerio.commons.domain.regranegocio.NaturezaOperacaoCommonRN;
import br.telnerio.commons.domain.regranegocio.PautaPreco;
import br.telnerio.commons.domain.regranegocio.b2c.GrupoShopRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CadastroImagemRN;
import br.telnerio.commons.modulo.entidade.regranegocio.CartaoFidelidadeConfiguracaoRN;
import br.telnerio.commons.modulo.evlarix.regranegocio.TipoImpressaoUCFRN;
import br.telnerio.commons.modulo.fiscal.regranegocio.ClassificacaoTributariaIbsCbsRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.TabelaMVARN;
import br.telnerio.commons.modulo.produto.regranegocio.CestRN;
import br.telnerio.commons.modulo.produto.regranegocio.DepartamentoRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.GrupoProdutoEvlarixRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.ValorNutricionalRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoExtraComponenteAlterarEmMassa;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTreeComboboxItemListener;
import br.telnerio.desktop.grid.UnicoPromptTextFieldOpcionalLegado;
import br.telnerio.desktop.grid.UnicoPromptTextFieldProdutoOpcional;
import br.telnerio.desktop.modulo.notafiscal.componentes.UnicoTableComboBoxCfop;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import evdemex.helper.EvlarixUtil;
import evlarix.pojo.ModoOpcional;
import evlarix.regranegocio.ContaClienteRN;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;
import unnamed.XorStringDecoderA;

// Dialog for changing many products at once.
// Builds the cost and price panel, choosing the price fields shown according to
// the price calculation mode.
/** Formulário para alteração de Produto */
/*
 * Classe que contem a janela de inserção de listas de produtos para alteração em massa
 */
/**
 * Classe de layout JanelaAlterarProdutosEmMassa
 */
public class JanelaAlterarProdutosEmMassa extends UnicoDialog {

    /**
     * Root panel, created in criarContentPanel with ProdutoAlteracaoEmMassa as its generic class;
     * gravarObjeto reads the edited object from it, so it must exist before a save.
     */
    private UnicoFormPanel<ProdutoAlteracaoEmMassa> formPrincipal;
    private UnicoEntidadeComponente comboFornecedor;
    private UnicoEntidadeComponente comboFabricante;
    private UnicoEntidadeComponente comboComprador;
    private UnicoEntidadeComponente comboRepositor;
    private UnicoHierarquiaComponente comboHierarquia;
    private UnicoHierarquiaComponente comboFamilia;
    private UnicoAutoCompletionComboBox comboMarca;
    private UnicoAutoCompletionComboBox comboUnidade;
    private UnicoNcmTableComboBox comboNcm;
    private UnicoPlanoContasComponente comboPlanoContas;
    private UnicoNumberField txtAliquotaIcmsInterna;
    private UnicoEnumComboBox<TipoProduto> comboTipoProduto;
    private UnicoComboBox comboTributacaoEspecial;
    private UnicoEnumComboBox<IAT> comboIAT;
    private UnicoEnumComboBox<EnumSimNao> comboProdutoSeraModeloFichaTecnica;
    private UnicoEnumComboBox<IPPT> comboIPPT;
    private UnicoEnumComboBox<OrigemProduto> comboOrigem;
    /**
     * Cached tax and CFOP panels; their getters build them on the first call, so feature flags
     * read there are fixed for the life of the dialog.
     */
    private UnicoFormPanel<?> panelImpostos;
    private UnicoFormPanel<?> panelCfop;

    /**
     * Builds the tax tab on first use and caches it. ICMS/ICMS-ST/IPI fields go into one form,
     * then PIS/COFINS output and input forms, then optional blocks for the wholesale system, the
     * contribution calculation and IBS/CBS, each gated by a flag checked only at this moment.
     */
    private UnicoFormPanel<?> getPanelImpostos() {
        if (panelImpostos == null) {
            panelImpostos = new UnicoFormPanel<>(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));

            UnicoForm formIcmsSt = new UnicoForm();

            // The special-taxation combo is offered only when the operation-nature rules say the
            // branch uses that field; its listener can then lock the internal ICMS rate and the
            // taxation combo.
            if (NaturezaOperacaoCommonRN.getInstance().isUtilizarCampoTributacaoEspecial(Contexto.getInstance().getSessao())) {
                formIcmsSt.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTributacaoEspecial(), 50, true);
            }

            // These two sub-forms are built fresh by non-caching methods; this is safe only
            // because this lazy getter calls them once.
            formIcmsSt.addFormComponente(XorStringDecoderA.decode(""), null, getPanelTributacaoPaf(), false);
            formIcmsSt.addFormComponente(XorStringDecoderA.decode(""), null, getPanelTributacaoNfe(), true);

            // The ICMS-ST modality combo's listener enables or zeroes the ICMS-ST value and MVA
            // reduction fields added right after it, so the three belong together.
            formIcmsSt.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboModalidadeBcIcmsSt(), 30, false);
            formIcmsSt.addFormComponente(XorStringDecoderA.decode(""), "", getTxtValorIcmsSt(), 15, false);
            formIcmsSt.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPercentualReducaoMVA(), 15, true);
            formIcmsSt.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTabelaMVA(), 50, true);
            formIcmsSt.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCest(), 15, true);

            // Output IPI fields; the CST combo here lists only output codes, while the input group
            // below lists the rest.
            formIcmsSt.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCstIPI(), 40, false);
            formIcmsSt.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboModoCalculoIPI(), 18, false);
            formIcmsSt.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtIPI(), 11, true);

            formIcmsSt.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCstIPIEntrada(), 40, false);
            formIcmsSt.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboModoCalculoIPIEntrada(), 18, false);
            formIcmsSt.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtIPIEntrada(), 11, true);

            panelImpostos.add(XorStringDecoderA.decode(""), formIcmsSt, true);

            // PIS/COFINS output block: the CST combo spans the row, then the two rates share a
            // row, with the LC224 reduced-rate sub-form underneath.
            UnicoForm formPisCofins = new UnicoForm(XorStringDecoderA.decode(""));

            formPisCofins.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCstPisCofinsSaida(), 90, true);

            formPisCofins.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPis(), 10, false);
            formPisCofins.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCofins(), 10, true);

            // The LC224 form is cached by its own getter, so calling it again returns the same
            // instance rather than a second copy.
            formPisCofins.addFormComponente(XorStringDecoderA.decode(""), getFormPisCofinsLC224(), true);

            panelImpostos.add(XorStringDecoderA.decode(""), formPisCofins, true);

            UnicoForm formPisCofinsEntrada = new UnicoForm(XorStringDecoderA.decode(""));

            formPisCofinsEntrada.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCstPisCofinsEntrada(), 90, true);

            formPisCofinsEntrada.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAliquotaPisEntrada(), 10, false);
            formPisCofinsEntrada.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAliquotaCofinsEntrada(), 10, true);
            panelImpostos.add(XorStringDecoderA.decode(""), formPisCofinsEntrada, true);

            // The wholesale-system (PE) question appears only when the branch's SPED fiscal
            // parameters say that system applies.
            if (Contexto.getInstance().getFilial().getParametroSpedFiscal().isPossuiSistematicaAtacadistaPE()) {
                UnicoForm formAtacadistaPE = new UnicoForm("");
                formAtacadistaPE.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboPossuiSistematicaAtacadistaPE(), 10, true);
                panelImpostos.add(XorStringDecoderA.decode(""), formAtacadistaPE, true);
            }

            // Property 166 turns on the contribution calculation block: the social-security
            // contribution and credit type prompts, each followed by its read-only text display,
            // plus the nested IRPJ/receipts form below.
            if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 166)) {
                UnicoForm formApuracaoRetCP = new UnicoForm();
                formApuracaoRetCP.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditContribuicaoPrevidenciaria(), 16, false);
                formApuracaoRetCP.addFormComponente(XorStringDecoderA.decode(""), null, getEditContribuicaoPrevidenciaria().getTextDisplay(), 45, false, true);

                UnicoForm formApuracaoRetTC21 = new UnicoForm(XorStringDecoderA.decode(""));

                formApuracaoRetTC21.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditTipoCredito(), 12, false);
                formApuracaoRetTC21.addFormComponente(XorStringDecoderA.decode(""), null, getEditTipoCredito().getTextDisplay(), 45, false, true);

                UnicoForm formApuracaoRetIRPJ15 = new UnicoForm(XorStringDecoderA.decode(""));
                // Property 504 adds the apurated social contribution prompt; property 253 then
                // decides whether a second prompt of the same type, the COFINS one, appears beside
                // it.
                if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 504)) {
                    UnicoForm formCP20_22 = new UnicoForm(XorStringDecoderA.decode(""));

                    if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 253)) {
                        formCP20_22.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditContribuicaoSocial(), 12, false);
                        formCP20_22.addFormComponente(XorStringDecoderA.decode(""), null, getEditContribuicaoSocial().getTextDisplay(), 45, false, true);

                        formCP20_22.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditContribuicaoSocialCofins(), 12, false);
                        formCP20_22.addFormComponente(XorStringDecoderA.decode(""), null, getEditContribuicaoSocialCofins().getTextDisplay(), 45, false, true);
                    } else {
                        formCP20_22.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditContribuicaoSocial(), 12, false);
                        formCP20_22.addFormComponente(XorStringDecoderA.decode(""), null, getEditContribuicaoSocial().getTextDisplay(), 45, false, true);
                    }

                    formApuracaoRetIRPJ15.addFormComponente(XorStringDecoderA.decode(""), formCP20_22, true);
                }

                // The revenue-without-contribution prompt is added inside the 166 block whatever
                // 504 says, so that nested form always has at least this row when the block is
                // shown.
                UnicoForm formReceitaSemContribuicao = new UnicoForm(XorStringDecoderA.decode(""));
                formReceitaSemContribuicao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditReceitaSemContribuicao(), 12, false);
                formReceitaSemContribuicao.addFormComponente(XorStringDecoderA.decode(""), null, getEditReceitaSemContribuicao().getTextDisplay(), 45, false, true);
                formApuracaoRetIRPJ15.addFormComponente(XorStringDecoderA.decode(""), formReceitaSemContribuicao, true);

                // A titled sub-panel stacks the three calculation forms so they show as one
                // grouped section of the tax tab.
                UnicoFormPanel<?> formApuracao = new UnicoFormPanel<>();
                formApuracao.setTitulo(XorStringDecoderA.decode(""));
                formApuracao.add(XorStringDecoderA.decode(""), formApuracaoRetCP, true);
                formApuracao.add(XorStringDecoderA.decode(""), formApuracaoRetTC21, true);
                formApuracao.add(XorStringDecoderA.decode(""), formApuracaoRetIRPJ15, true);

                panelImpostos.add(XorStringDecoderA.decode(""), formApuracao, true);
            }

            // IBS/CBS classification gets its own tab only when the branch enables it;
            // gravarObjeto checks the same condition before reading the list from this panel.
            if (ClassificacaoTributariaIbsCbsRN.getInstance().habilitarIbsCbs(Contexto.getInstance().getFilial())) {
                panelImpostos.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                panelImpostos.add(XorStringDecoderA.decode(""), getPanelClassificacaoTributariaIbsCbs(), true);
            }
        }
        return panelImpostos;
    }

    /**
     * Builds the CFOP tab on first use: an entry column, optional loss-control and NFC-e sale
     * rows, and an output column. Every combo there is a UnicoTableComboBoxCfop filtered by
     * internal/external and movement type.
     */
    private UnicoFormPanel<?> getPanelCfop() {
        if (panelCfop == null) {
            panelCfop = new UnicoFormPanel<>();

            // form natureza da operação entrada
            UnicoForm formSerieCFOP = new UnicoForm();
            formSerieCFOP.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboNaturezaOperacaoEntradaInterna(), 40, true);
            formSerieCFOP.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboNaturezaOperacaoEntradaExterna(), 40, true);
            formSerieCFOP.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboNaturezaOperacaoEntradaDevolucaoInterna(), 40, true);
            formSerieCFOP.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboNaturezaOperacaoEntradaDevolucaoExterna(), 40, true);
            formSerieCFOP.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboNaturezaOperacaoEntradaTransferenciaInterna(), 40, true);
            formSerieCFOP.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboNaturezaOperacaoEntradaTransferenciaExterna(), 40, true);
            // The loss-control CFOP row exists only when the CONTROLE_PERDA feature is active; its
            // combo has its own validator calling NaturezaOperacaoRN.
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONTROLE_PERDA)) {
                formSerieCFOP.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboNaturezaOperacaoControlePerda(), 40, true);
            }
            // The NFC-e sale CFOP needs both per-product CFOP and an NFC-e licence for the branch.
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CFOP_PRODUTO) && isNfce()) {
                formSerieCFOP.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbNaturezaOperacaoVendaNfce(), 40, true);
            }
            // Property 372 (state taxation) hides the external non-contributor combo and the whole
            // output form, so with it on only entry CFOPs can be changed here.
            boolean possuiTributacaoEstadual = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 372);
            if (!possuiTributacaoEstadual) {
                formSerieCFOP.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboNaturezaOperacaoSaidaExternaNaoContribuinte(), 40, false);
            }

            panelCfop.add(XorStringDecoderA.decode(""), formSerieCFOP, false);

            // form saida
            if (!possuiTributacaoEstadual) {
                // The output form holds the six internal/external sale, return and transfer CFOPs
                // and is added to the right of the entry form.
                UnicoForm formSaida = new UnicoForm();
                formSaida.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboNaturezaOperacaoSaidaInterna(), 40, true);
                formSaida.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboNaturezaOperacaoSaidaExterna(), 40, true);
                formSaida.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboNaturezaOperacaoSaidaDevolucaoInterna(), 40, true);
                formSaida.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboNaturezaOperacaoSaidaDevolucaoExterna(), 40, true);
                formSaida.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboNaturezaOperacaoSaidaTransferenciaInterna(), 40, true);
                formSaida.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboNaturezaOperacaoSaidaTransferenciaExterna(), 40, true);

                panelCfop.add(XorStringDecoderA.decode(""), formSaida, true);

            }
        }

        return panelCfop;
    }

	// Pages
	private UnicoFormPanel<?> panelCustoPreco;

	/**
	 * Builds the cost and price tab once. A failure to read the calculation mode is swallowed and
	 * leaves modoCalcPreco null, which skips every price field while still adding the empty price
	 * sub-panel.
	 */
	private UnicoFormPanel<?> getPanelCustoPreco() {
		if (panelCustoPreco == null) {
			ModoCalculoPreco modoCalcPreco = null;
			try {
				modoCalcPreco = PrecoProdutoRN.getInstance().getModoCalculoPreco(
						Contexto.getInstance().getFilial());
			} catch (UnicoMensagemUsuarioException e) {
				// without a calculation mode no price fields are shown
			}

			panelCustoPreco = new UnicoFormPanel<>();

			// The cost-decimals combo lives here when cost/price management is on;
			// getPanelAvancado leaves it out in that case, because one Swing component can sit in
			// only one container.
			UnicoForm formCusto = new UnicoForm(XorStringDecoderA.decode(""));
			formCusto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getComboCasasDecimaisCusto(), 8, false);
			formCusto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getEditDiferencialIcmsGestaoCusto(), 16, false);
			formCusto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getEditOutrosValoresDebGestaoCusto(), 16, false);
			formCusto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getEditOutrosValoresCredGestaoCusto(), 16, false);
			panelCustoPreco.add(XorStringDecoderA.decode(""), formCusto, true);

			UnicoFormPanel panelPreco = new UnicoFormPanel<>();
			panelPreco.setTitulo(XorStringDecoderA.decode(""));

			UnicoForm formPreco1 = new UnicoForm();
			UnicoForm formPreco2 = new UnicoForm();

			// Per-branch pricing adds the differentiated-price combo to the first column before
			// the mode-specific fields.
			boolean hasPrecoPorFilial = PrecoProdutoRN.getInstance().isPrecoPorFilial(
					Contexto.getInstance().getFilial());
			if (modoCalcPreco != null) {
				// The minimum/maximum captions come from the mode and change when pricing by gross
				// profit, so the same editors can carry different labels.
				boolean isPrecificacao = PrecoProdutoRN.getInstance().isPrecificarPorLucroBruto();
				String descMinPercent = modoCalcPreco.getDescricaoMinimoPercentual(isPrecificacao);
				String descMaxPercent = modoCalcPreco.getDescricaoMaximoPercentual(isPrecificacao);

				if (hasPrecoPorFilial) {
					// In MARKUP or MARKDOWN the combo shares its row with the minimum field; in
					// other modes it closes its row and a blank label fills the matching spot in
					// the second column so both columns stay aligned.
					if (ModoCalculoPreco.MARKUP.equals(modoCalcPreco)
							|| ModoCalculoPreco.MARKDOWN.equals(modoCalcPreco)) {
						formPreco1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
								getComboPrecoDiferenciado(), 15, false);
					} else {
						formPreco1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
								getComboPrecoDiferenciado(), 15, true);
						formPreco2.addFormComponente(XorStringDecoderA.decode(""), "", new UnicoLabel(), 15, true);
					}
				}

				// Only one pair of min/max editors is added, chosen by the mode: markup, markdown
				// or gross profit; any other mode adds none, leaving only the optional combo.
				if (ModoCalculoPreco.MARKUP.equals(modoCalcPreco)) {
					formPreco1.addFormComponente(XorStringDecoderA.decode(""), descMinPercent,
							getEditMarkupMinimo(), 15, true);
					formPreco2.addFormComponente(XorStringDecoderA.decode(""), descMaxPercent, getEditMarkupMaximo(), 15,
							false);
				} else if (ModoCalculoPreco.MARKDOWN.equals(modoCalcPreco)) {
					formPreco1.addFormComponente(XorStringDecoderA.decode(""), descMinPercent,
							getEditMarkdownMinimo(), 15, true);
					formPreco2.addFormComponente(XorStringDecoderA.decode(""), descMaxPercent, getEditMarkdownMaximo(), 15,
							false);
				} else if (ModoCalculoPreco.MARGEM_CONTRIBUICAO.equals(modoCalcPreco)) {
					// Contribution-margin mode also adds variable cost, other expenses, other
					// taxes and commission, alternating between the two columns.
					formPreco1.addFormComponente(XorStringDecoderA.decode(""), descMinPercent,
							getEditLucroBrutoMinimo(), 15, true);
					formPreco2.addFormComponente(XorStringDecoderA.decode(""), descMaxPercent, getEditLucroBrutoMaximo(), 15,
							true);
					formPreco1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
							getEditCustoVariavelGestaoPreco(), 15, true);
					formPreco2.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
							getEditOutrasDespesasGestaoPreco(), 15, true);
					formPreco1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
							getEditOutrosImpostosGestaoPreco(), 15, true);
					formPreco2.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
							getEditComissaoGestaoPreco(), 15, true);
				}
			}

			// The two price columns sit side by side inside the titled sub-panel, which is added
			// even when the mode lookup failed.
			panelPreco.add(XorStringDecoderA.decode(""), formPreco1, false);
			panelPreco.add(XorStringDecoderA.decode(""), formPreco2, true);
			panelCustoPreco.add(XorStringDecoderA.decode(""), panelPreco, true);
		}
		return panelCustoPreco;
	}
    private UnicoFormPanel<?> panelAvancado;
    private UnicoFormPanel<?> panelBalanca;
    private UnicoFormPanel<?> panelPautaPreco;
    private UnicoFormPanel<?> panelEcommerce;
    private UnicoTableComboBox comboNaturezaOperacaoEntradaInterna;
    private UnicoTableComboBox comboNaturezaOperacaoSaidaInterna;
    private UnicoTableComboBox comboNaturezaOperacaoEntradaExterna;
    private UnicoTableComboBox comboNaturezaOperacaoSaidaExterna;
    private UnicoTableComboBox comboNaturezaOperacaoEntradaDevolucaoExterna;
    private UnicoTableComboBox comboNaturezaOperacaoEntradaDevolucaoInterna;
    private UnicoTableComboBox comboNaturezaOperacaoSaidaDevolucaoExterna;
    private UnicoTableComboBox comboNaturezaOperacaoSaidaDevolucaoInterna;
    private UnicoTableComboBox comboNaturezaOperacaoEntradaTransferenciaExterna;
    private UnicoTableComboBox comboNaturezaOperacaoEntradaTransferenciaInterna;
    private UnicoTableComboBox comboNaturezaOperacaoSaidaTransferenciaExterna;
    private UnicoTableComboBox comboNaturezaOperacaoSaidaExternaNaoContribuinte;
    private UnicoTableComboBox comboNaturezaOperacaoSaidaTransferenciaInterna;
    private UnicoTableComboBox comboNaturezaOperacaoControlePerda;
    private UnicoEnumComboBox<EnumSimNao> comboPrecoDiferenciado;
    private UnicoNumberField editCustoVariavelGestaoPreco;
    private UnicoNumberField editOutrasDespesasGestaoPreco;
    private UnicoNumberField editOutrosImpostosGestaoPreco;
    private UnicoNumberField editComissaoGestaoPreco;
    private UnicoNumberField editDiferencialIcmsGestaoCusto;
    private UnicoNumberField editOutrosValoresCredGestaoCusto;
    private UnicoNumberField editOutrosValoresDebGestaoCusto;
    private UnicoNumberField editMarkdownMinimo;
    private UnicoNumberField editMarkdownMaximo;
    private UnicoForm formExtras;
    private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> comboModalidadeBcIcmsSt;
    private UnicoNumberField txtValorIcmsSt;
    private UnicoNumberField txtPercentualReducaoMVA;
    private UnicoAutoCompletionComboBox comboTabelaMVA;
    private UnicoTableComboBox comboCest;
    private UnicoEnumComboBox<CstIPI> comboCstIPI;
    private UnicoNumberField txtIPI;
    private UnicoEnumComboBox<ModoCalculoIPI> comboModoCalculoIPI;
    private UnicoEnumComboBox<CstIPI> comboCstIPIEntrada;
    private UnicoNumberField txtIPIEntrada;
    private UnicoEnumComboBox<ModoCalculoIPI> comboModoCalculoIPIEntrada;

    /**
     * Builds the tax-printer (PAF) taxation form, not cached, so it is called only from the cached
     * tax panel. Without NFC-e only the taxation type, ICMS rate and FCP rate appear; with NFC-e
     * the CST set depends on Simples Nacional, and a presumed-credit sub-form is appended.
     */
    private UnicoForm getPanelTributacaoPaf() {
        boolean nfce = isNfce();
        boolean simplesNacional = Contexto.getInstance().getFilial().isSimplesNacional();
        UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTributacao(), 30, true);
        // Without NFC-e there is no CST combo here, so the ICMS rate validator, which reads
        // getComboCstNfce, sees a null CST.
        if (!nfce) {
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtAliquotaIcmsInterna(), 10, false);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtAliquotaFcp(), 10, true);
        } else {
            // Normal regime with NFC-e: NFC-e CST, ICMS, FCP and reduction rates, fiscal benefit
            // and the exemption reason whose validator calls validarMotivoDesoneracaoIcms.
            if (!simplesNacional) {
                form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCstNfce(), 30, true);
                form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtAliquotaIcmsInterna(), 10, false);
                form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtAliquotaFcp(), 10, false);
                form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtReducaoIcmsNfceSat(), 10, true);
                form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboBeneficioFiscalOperacao(), 17, true);
                form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboMotivoDesoneracao(), 45, true);
            } else {
                // Simples Nacional with NFC-e swaps the CST combo for the Simples CSOSN combo and
                // drops the FCP rate and exemption reason.
                form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTributacaoSN(), 70, true);
                form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtAliquotaIcmsInterna(), 10, false);
                form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtReducaoIcmsNfceSat(), 10, true);
                form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboBeneficioFiscalOperacao(), 17, true);
            }
        }

        // The presumed-credit benefit pair shows only with NFC-e, as a nested form on its own row.
        if (nfce) {
            UnicoForm form1 = new UnicoForm(XorStringDecoderA.decode(""));

            /* beneficio presumido formas de tributacao */
            form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboBeneficioFiscalPresu(), 17, false);
            form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAliquotaBeneficioFiscalPresu(), 10, false);
            form.addFormComponente(XorStringDecoderA.decode(""), form1, true);
        }

        return form;
    }

    /**
     * Builds the NF-e taxation form: output and input ICMS CST, Simples CSOSN combos for Simples
     * branches, FCP switch and rates, ICMS reduction, benefit, exemption reason, and a
     * presumed-credit sub-form. It is not cached, and the cached tax panel calls it once.
     */
    private UnicoForm getPanelTributacaoNfe() {
        UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
        /* ICMS Formas de tributacao */
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboSituacaoTributaria(), 45, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboSituacaoTributariaEntrada(), 45, true);

        // The CSOSN combos disable the matching regular CST combo while a CSOSN is chosen, so each
        // direction carries only one of the two codes.
        if (Contexto.getInstance().getFilial().getTipoEnquadramento() == TipoEnquadramentoFilial.SIMPLESNACIONAL) {
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboSituacaoTributariaSN(), 70, true);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboSituacaoTributariaSNEntrada(), 70, true);
        }

        // Choosing SIM in this combo enables the FCP rate editor added two rows below, which
        // starts disabled.
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCheckPossuiAliquotaCombatePobreza(), 15, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAliquotaIcmsNf(), 10, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAliquotaFcpNf(), 10, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPercentualReducaoICMS(), 10, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboBeneficioFiscalNf(), 17, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboMotivoDesoneracaoNf(), 45, true);

        /* beneficio presumido formas de tributacao */
        UnicoForm form1 = new UnicoForm(XorStringDecoderA.decode(""));
        form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboBeneficioFiscalNfPresu(), 17, false);
        form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAliquotaBeneficioFiscalNfPresu(), 10, false);
        form.addFormComponente(XorStringDecoderA.decode(""), form1, true);

        return form;
    }

    /**
     * Builds the extra-fields form once. It creates one UnicoExtraComponenteAlterarEmMassa per
     * configured product extra field and groups them into sub-forms keyed by tab name, in
     * insertion order.
     */
    private UnicoForm getFormExtras() {
        if (formExtras == null) {
            Map<String, UnicoForm> mapFormPorAba = new LinkedHashMap<String, UnicoForm>(2);
            // The loop runs from 1 through the configured count, so a count of 0 leaves the map
            // empty and formExtras gets no sub-forms.
            for (int i = 1; i <= QuantidadeCampoExtra.PRODUTO.getQuantidade(); i++) {
                String nomeAba = XorStringDecoderA.decode("");
                // Fields 1 to 8 take the first suffix branch and fields 9 and up take the second,
                // so the tab key is chosen by position.
                if (i <= 8) {
                    nomeAba += "";
                } else {
                    nomeAba += "";
                }
                // The map holds one zero-margin form per distinct key, so fields whose keys match
                // are stacked into the same form.
                UnicoForm formExtra = mapFormPorAba.get(nomeAba);
                if (formExtra == null){
                    formExtra = new UnicoForm();
                    formExtra.setMargem(0, 0, 0, 0);
                    mapFormPorAba.put(nomeAba, formExtra);
                }
                // Each extra component gets its index in its name and property and the user's
                // preference for changing additional fields, so it can honour that permission.
                UnicoExtraComponenteAlterarEmMassa txtExtra = new UnicoExtraComponenteAlterarEmMassa(XorStringDecoderA.decode("") + i, XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + i
                        , Contexto.getInstance().getUsuario().getPreferenciaUsuario().isPermiteAlterarCamposAdicionais());
                formExtra.addFormComponente(XorStringDecoderA.decode("") + i, txtExtra, true);
            }
            // The grouped forms are added in map order, and LinkedHashMap keeps the order in which
            // the keys first appeared.
            formExtras = new UnicoForm(XorStringDecoderA.decode(""));
            for (Iterator<Map.Entry<String, UnicoForm>> iterator = mapFormPorAba.entrySet().iterator(); iterator.hasNext();) {
                Map.Entry<String, UnicoForm> entry = iterator.next();
                formExtras.addFormComponente(entry.getKey(), entry.getValue(), false);
            }
        }
        return formExtras;
    }

    /**
     * Builds the ICMS-ST modality combo from the NF-e list without NENHUMA and with a null first
     * entry selected, so the untouched state is "no change" rather than a real modality.
     */
    private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> getComboModalidadeBcIcmsSt() {
        if (comboModalidadeBcIcmsSt == null) {
            comboModalidadeBcIcmsSt = new UnicoEnumComboBox<>(ModalidadeDeterminacaoBcIcmsSt.class, ModalidadeDeterminacaoBcIcmsSt.getListaNfe(), XorStringDecoderA.decode(""));
            comboModalidadeBcIcmsSt.removeItem(ModalidadeDeterminacaoBcIcmsSt.NENHUMA);
            comboModalidadeBcIcmsSt.insertItemAt(null, 0);
            comboModalidadeBcIcmsSt.setSelectedIndex(0);
            // On every item change: MVA, NENHUMA or null enable both dependent fields; PAUTA_VALOR
            // enables only the ICMS-ST value and zeroes the MVA reduction; any other modality
            // disables both and sets both to zero.
            comboModalidadeBcIcmsSt.addItemListener(e -> {
                ModalidadeDeterminacaoBcIcmsSt modalidadeSelecionada = comboModalidadeBcIcmsSt.getValor();
                boolean habilita = (ModalidadeDeterminacaoBcIcmsSt.MARGEM_VALOR_AGREGADO.equals(modalidadeSelecionada)
                        || ModalidadeDeterminacaoBcIcmsSt.NENHUMA.equals(modalidadeSelecionada)
                        || modalidadeSelecionada == null);
                boolean habilitaIcmsSt = (ModalidadeDeterminacaoBcIcmsSt.PAUTA_VALOR.equals(modalidadeSelecionada));
                getTxtValorIcmsSt().setEnabled(habilita || habilitaIcmsSt);
                getTxtPercentualReducaoMVA().setEnabled(habilita);
                if (!habilita) {
                    getTxtPercentualReducaoMVA().setValor(BigDecimal.ZERO);
                }
                if (!habilita && !habilitaIcmsSt) {
                    getTxtValorIcmsSt().setValor(BigDecimal.ZERO);
                }
            });
        }
        return comboModalidadeBcIcmsSt;
    }

    private UnicoNumberField getTxtValorIcmsSt() {
        if (txtValorIcmsSt == null) {
            txtValorIcmsSt = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return txtValorIcmsSt;
    }

    private UnicoNumberField getTxtPercentualReducaoMVA() {
        if (txtPercentualReducaoMVA == null) {
            txtPercentualReducaoMVA = new UnicoNumberField("", XorStringDecoderA.decode(""));
            txtPercentualReducaoMVA.setTamanho(5);
        }
        return txtPercentualReducaoMVA;
    }

    private UnicoAutoCompletionComboBox getComboTabelaMVA() {
        if (comboTabelaMVA == null) {
            comboTabelaMVA = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 58);
            comboTabelaMVA.setRegraNegocio(TabelaMVARN.getInstance());
        }

        return comboTabelaMVA;
    }

    /**
     * The CEST table combo searches on column 1 of the grid supplied by CestRN for the session.
     */
    private UnicoTableComboBox getComboCest() {
        if (comboCest == null) {
            comboCest = new UnicoTableComboBox(XorStringDecoderA.decode(""), 1000037);
            comboCest.setGridControler(CestRN.getInstance().getGridComponente(Contexto.getInstance().getSessao()));
            comboCest.setColunaPesquisa(1);
        }
        return comboCest;
    }

    /**
     * Output IPI CSTs only: the combo is emptied and refilled with codes whose isSaida() is true,
     * then a null entry is put first and selected.
     */
    private UnicoEnumComboBox<CstIPI> getComboCstIPI() {
        if (comboCstIPI == null) {
            comboCstIPI = new UnicoEnumComboBox<>(CstIPI.class, XorStringDecoderA.decode(""));
            comboCstIPI.removeAllItems();
            for (CstIPI cstIPI : CstIPI.values()) {
                if (cstIPI.isSaida()) {
                    comboCstIPI.addItem(cstIPI);
                }
            }

            comboCstIPI.insertItemAt(null, 0);
            comboCstIPI.setSelectedIndex(0);
        }
        return comboCstIPI;
    }

    /**
     * Mirror of the output combo, keeping only codes whose isSaida() is false, again with a null
     * first entry selected.
     */
    private UnicoEnumComboBox<CstIPI> getComboCstIPIEntrada() {
        if (comboCstIPIEntrada == null) {
            comboCstIPIEntrada = new UnicoEnumComboBox<>(CstIPI.class, XorStringDecoderA.decode(""));
            comboCstIPIEntrada.removeAllItems();
            for (CstIPI cstIPI : CstIPI.values()) {
                if (!cstIPI.isSaida()) {
                    comboCstIPIEntrada.addItem(cstIPI);
                }
            }

            comboCstIPIEntrada.insertItemAt(null, 0);
            comboCstIPIEntrada.setSelectedIndex(0);
        }
        return comboCstIPIEntrada;
    }

    private UnicoNumberField getTxtIPI() {
        if (txtIPI == null) {
            txtIPI = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return txtIPI;
    }

    /**
     * The constructor flag adds an extra entry; selecting index 0 starts the combo on that entry.
     */
    private UnicoEnumComboBox<ModoCalculoIPI> getComboModoCalculoIPI() {
        if (comboModoCalculoIPI == null) {
            comboModoCalculoIPI = new UnicoEnumComboBox<>(ModoCalculoIPI.class, true, XorStringDecoderA.decode(""));
            comboModoCalculoIPI.setSelectedIndex(0);
        }
        return comboModoCalculoIPI;
    }

    private UnicoNumberField getTxtIPIEntrada() {
        if (txtIPIEntrada == null) {
            txtIPIEntrada = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return txtIPIEntrada;
    }

    private UnicoEnumComboBox<ModoCalculoIPI> getComboModoCalculoIPIEntrada() {
        if (comboModoCalculoIPIEntrada == null) {
            comboModoCalculoIPIEntrada = new UnicoEnumComboBox<>(ModoCalculoIPI.class, true, XorStringDecoderA.decode(""));
            comboModoCalculoIPIEntrada.setSelectedIndex(0);
        }
        return comboModoCalculoIPIEntrada;
    }
    private UnicoEnumComboBox<CstPisCofins> comboCstPisCofinsSaida;
    private UnicoEnumComboBox<CstPisCofins> comboCstPisCofinsEntrada;
    private UnicoEnumComboBox<TributacaoProduto> comboTributacao;
    private UnicoEnumComboBox<CstSNICMS> comboTributacaoSN;
    private UnicoEnumComboBox<CstSNICMS> comboSituacaoTributariaSN;
    private UnicoEnumComboBox<CstSNICMS> comboSituacaoTributariaSNEntrada;
    private UnicoEnumComboBox<CstICMS> comboSituacaoTributaria;
    private UnicoEnumComboBox<CstICMS> comboSituacaoTributariaEntrada;
    private UnicoNumberField txtPercentualReducaoICMS;
    private UnicoNumberField editAliquotaIcmsNf;
    private UnicoNumberField editAliquotaFcpNf;
    private UnicoEnumComboBox<EnumSimNao> checkPossuiAliquotaCombatePobreza;
    private UnicoNumberField txtPis;
    private UnicoNumberField txtCofins;
    private UnicoNumberField editAliquotaPisEntrada;
    private UnicoNumberField editAliquotaCofinsEntrada;
    private UnicoPromptTextFieldContribuicaoSocialApurada editContribuicaoSocial;
    private UnicoPromptTextFieldTipoCredito editTipoCredito;
    private UnicoPromptTextFieldReceitaSemContribuicao editReceitaSemContribuicao;
    private UnicoPromptTextFieldContribuicaoPrevidenciaria editContribuicaoPrevidenciaria;
    private UnicoPromptTextFieldContribuicaoSocialApurada editContribuicaoSocialCofins;
    private UnicoEnumComboBox<CstICMS> comboCstNfce;
    private UnicoNumberField txtReducaoIcmsNfceSat;

    /**
     * Removes CSTs whose getEntrada() is non-null and false; codes with a null getEntrada() stay
     * in the list.
     */
    private UnicoEnumComboBox<CstPisCofins> getComboCstPisCofinsEntrada() {
        if (comboCstPisCofinsEntrada == null) {
            comboCstPisCofinsEntrada = new UnicoEnumComboBox<>(CstPisCofins.class, true, XorStringDecoderA.decode(""));
            for (CstPisCofins cst : CstPisCofins.values()) {
                if (cst.getEntrada() != null && !cst.getEntrada()) {
                    comboCstPisCofinsEntrada.removeItem(cst);
                }
            }
            return comboCstPisCofinsEntrada;
        }
        return comboCstPisCofinsEntrada;
    }

    /**
     * Removes CSTs whose getEntrada() is non-null and whose getSaida() is false; codes with a null
     * getEntrada() are kept whatever getSaida() says.
     */
    private UnicoEnumComboBox<CstPisCofins> getComboCstPisCofinsSaida() {
        if (comboCstPisCofinsSaida == null) {
            comboCstPisCofinsSaida = new UnicoEnumComboBox<>(CstPisCofins.class, true, XorStringDecoderA.decode(""));
            for (CstPisCofins cst : CstPisCofins.values()) {
                if (cst.getEntrada() != null && !cst.getSaida()) {
                    comboCstPisCofinsSaida.removeItem(cst);
                }
            }
        }
        return comboCstPisCofinsSaida;
    }

    /**
     * PIS and COFINS rates here and in the input fields below use four decimal places, unlike the
     * two-decimal fields elsewhere.
     */
    private UnicoNumberField getTxtCofins() {
        if (txtCofins == null) {
            txtCofins = new UnicoNumberField("", XorStringDecoderA.decode(""));
            txtCofins.setCasasDecimais(4);
        }
        return txtCofins;
    }

    private UnicoNumberField getTxtPis() {
        if (txtPis == null) {
            txtPis = new UnicoNumberField("", XorStringDecoderA.decode(""));
            txtPis.setCasasDecimais(4);
        }
        return txtPis;
    }

    private UnicoNumberField getEditAliquotaCofinsEntrada() {
        if (editAliquotaCofinsEntrada == null) {
            editAliquotaCofinsEntrada = new UnicoNumberField("", XorStringDecoderA.decode(""));
            editAliquotaCofinsEntrada.setCasasDecimais(4);
        }
        return editAliquotaCofinsEntrada;
    }

    private UnicoNumberField getEditAliquotaPisEntrada() {
        if (editAliquotaPisEntrada == null) {
            editAliquotaPisEntrada = new UnicoNumberField("", XorStringDecoderA.decode(""));
            editAliquotaPisEntrada.setCasasDecimais(4);
        }
        return editAliquotaPisEntrada;
    }

    private UnicoPromptTextFieldContribuicaoSocialApurada getEditContribuicaoSocial() {
        if (editContribuicaoSocial == null) {
            editContribuicaoSocial = new UnicoPromptTextFieldContribuicaoSocialApurada();
        }
        return editContribuicaoSocial;
    }

    private UnicoPromptTextFieldTipoCredito getEditTipoCredito() {
        if (editTipoCredito == null) {
            editTipoCredito = new UnicoPromptTextFieldTipoCredito();
        }
        return editTipoCredito;
    }

    private UnicoPromptTextFieldReceitaSemContribuicao getEditReceitaSemContribuicao() {
        if (editReceitaSemContribuicao == null) {
            editReceitaSemContribuicao = new UnicoPromptTextFieldReceitaSemContribuicao();
        }
        return editReceitaSemContribuicao;
    }

    private UnicoPromptTextFieldContribuicaoPrevidenciaria getEditContribuicaoPrevidenciaria() {
        if (editContribuicaoPrevidenciaria == null) {
            editContribuicaoPrevidenciaria = new UnicoPromptTextFieldContribuicaoPrevidenciaria();
        }
        return editContribuicaoPrevidenciaria;
    }

    /**
     * NCM combo limited to product-type NCM records; inactive records cannot be chosen.
     */
    private UnicoNcmTableComboBox getComboNcm() {
        if (comboNcm == null) {
            comboNcm = new UnicoNcmTableComboBox(TipoRegistroNcm.PRODUTO);
            comboNcm.setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.NAO_PERMITIR);
        }
        return comboNcm;
    }

    /**
     * SERVICOS is removed, so mass changes cannot set a product's type to services.
     */
    private UnicoEnumComboBox<TipoProduto> getComboTipoProduto() {
        if (comboTipoProduto == null) {
            comboTipoProduto = new UnicoEnumComboBox<>(TipoProduto.class, true, XorStringDecoderA.decode(""));
            comboTipoProduto.removeItem(TipoProduto.SERVICOS);
        }
        return comboTipoProduto;
    }

    private UnicoEnumComboBox<IAT> getComboIAT() {
        if (comboIAT == null) {
            comboIAT = new UnicoEnumComboBox<IAT>(IAT.class, true, XorStringDecoderA.decode(""));
        }
        return comboIAT;
    }

    private UnicoEnumComboBox<EnumSimNao> getComboProdutoSeraModeloFichaTecnica() {
        if (comboProdutoSeraModeloFichaTecnica == null) {
            comboProdutoSeraModeloFichaTecnica = new UnicoEnumComboBox<>(EnumSimNao.class, true, XorStringDecoderA.decode(""));
            comboProdutoSeraModeloFichaTecnica.setSelectedIndex(0);
        }
        return comboProdutoSeraModeloFichaTecnica;
    }

    /**
     * MERCADORIA_DE_TERCEIROS is removed from the IPPT options before the combo is used.
     */
    private UnicoEnumComboBox<IPPT> getComboIPPT() {
        if (comboIPPT == null) {
            comboIPPT = new UnicoEnumComboBox<IPPT>(IPPT.class, true, XorStringDecoderA.decode(""));
            comboIPPT.removeItem(IPPT.MERCADORIA_DE_TERCEIROS);
        }
        return comboIPPT;
    }

    private UnicoEnumComboBox<OrigemProduto> getComboOrigem() {
        if (comboOrigem == null) {
            comboOrigem = new UnicoEnumComboBox<OrigemProduto>(OrigemProduto.class, true, XorStringDecoderA.decode(""));
        }
        return comboOrigem;
    }

    /**
     * Fills the list before adding the listener, so loading does not fire
     * atualizaAliquotaInternaTributacaoEspecial; carregaTributacoesEspeciais calls this getter
     * again, but the field is already set, so there is no recursion.
     */
    private UnicoComboBox getComboTributacaoEspecial() {
        if (comboTributacaoEspecial == null) {
            comboTributacaoEspecial = new UnicoComboBox(XorStringDecoderA.decode(""));
            carregaTributacoesEspeciais();
            comboTributacaoEspecial.addItemListener(event -> atualizaAliquotaInternaTributacaoEspecial());
        }
        return comboTributacaoEspecial;
    }

    private UnicoEnumComboBox<TributacaoProduto> getComboTributacao() {
        if (comboTributacao == null) {
            comboTributacao = new UnicoEnumComboBox<>(TributacaoProduto.class, true, XorStringDecoderA.decode(""));
        }
        return comboTributacao;
    }

    private UnicoEnumComboBox<CstSNICMS> getComboTributacaoSN() {
        if (comboTributacaoSN == null) {
            comboTributacaoSN = new UnicoEnumComboBox<>(CstSNICMS.class, CstSNICMS.getListaTributacaoPaf(), true,
                    XorStringDecoderA.decode(""));
        }
        return comboTributacaoSN;
    }

    /**
     * Allows up to 100 inclusive: 100 passes and 100.01 throws with the field's hint in the
     * message; a null value passes.
     */
    private void validarPercentualMenorIgualCem(UnicoNumberField campo) throws UnicoMensagemUsuarioException {
        if (campo.getValor() != null && campo.getValor().compareTo(Util.CEM) > 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                    campo.getDica() + XorStringDecoderA.decode(""));
        }
    }

    /**
     * Each change rebuilds the NF-e exemption-reason list: it is cleared, and for a non-null CST a
     * null entry comes first, then the reasons MotivoDesoneracaoIcms maps to that CST; a null CST
     * leaves the list empty.
     */
    private UnicoEnumComboBox<CstICMS> getComboSituacaoTributaria() {
        if (comboSituacaoTributaria == null) {
            comboSituacaoTributaria = new UnicoEnumComboBox<CstICMS>(CstICMS.class, true, XorStringDecoderA.decode(""));
            comboSituacaoTributaria.addItemListener(event -> {
                CstICMS valor = comboSituacaoTributaria.getValor();
                getComboMotivoDesoneracaoNf().removeAllItems();
                if (valor != null) {
                    getComboMotivoDesoneracaoNf().insertItemAt(null, 0);
                    MotivoDesoneracaoIcms.getMotivoDesoneracaoPorCST(valor)
                            .forEach(motivo -> getComboMotivoDesoneracaoNf().addItem(motivo));
                }
            });
        }
        return comboSituacaoTributaria;
    }

    private UnicoNumberField getEditAliquotaIcmsNf() {
        if (editAliquotaIcmsNf == null) {
            editAliquotaIcmsNf = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return editAliquotaIcmsNf;
    }

    private UnicoNumberField getEditAliquotaFcpNf() {
        if (editAliquotaFcpNf == null) {
            editAliquotaFcpNf = new UnicoNumberField("", XorStringDecoderA.decode(""));
            editAliquotaFcpNf.setEnabled(false);
        }
        return editAliquotaFcpNf;
    }

    /**
     * Only SIM enables the NF-e FCP rate; NAO or the empty first entry keep it disabled, and its
     * value is left as it is.
     */
    private UnicoEnumComboBox<EnumSimNao> getCheckPossuiAliquotaCombatePobreza() {
        if (checkPossuiAliquotaCombatePobreza == null) {
            checkPossuiAliquotaCombatePobreza = new UnicoEnumComboBox<>(EnumSimNao.class, true, XorStringDecoderA.decode(""));
            checkPossuiAliquotaCombatePobreza.setSelectedIndex(0);
            checkPossuiAliquotaCombatePobreza.addItemListener(e -> getEditAliquotaFcpNf().setEnabled(EnumSimNao.SIM.equals(getCheckPossuiAliquotaCombatePobreza().getValor())));
        }
        return checkPossuiAliquotaCombatePobreza;
    }

    private UnicoEnumComboBox<CstICMS> getComboSituacaoTributariaEntrada() {
        if (comboSituacaoTributariaEntrada == null) {
            comboSituacaoTributariaEntrada = new UnicoEnumComboBox<>(CstICMS.class, true, XorStringDecoderA.decode(""));
        }
        return comboSituacaoTributariaEntrada;
    }

    /**
     * While a CSOSN is chosen the regular output CST combo is disabled; clearing it re-enables
     * that combo.
     */
    private UnicoEnumComboBox<CstSNICMS> getComboSituacaoTributariaSN() {
        if (comboSituacaoTributariaSN == null) {
            comboSituacaoTributariaSN = new UnicoEnumComboBox<>(CstSNICMS.class, true, XorStringDecoderA.decode(""));
            comboSituacaoTributariaSN.addItemListener(event -> getComboSituacaoTributaria().setEnabled(getComboSituacaoTributariaSN().getValor() == null));
        }
        return comboSituacaoTributariaSN;
    }

    /**
     * Same rule for input: a chosen input CSOSN disables the regular input CST combo.
     */
    private UnicoEnumComboBox<CstSNICMS> getComboSituacaoTributariaSNEntrada() {
        if (comboSituacaoTributariaSNEntrada == null) {
            comboSituacaoTributariaSNEntrada = new UnicoEnumComboBox<>(CstSNICMS.class, true, XorStringDecoderA.decode(""));
            comboSituacaoTributariaSNEntrada.addItemListener(event -> getComboSituacaoTributariaEntrada().setEnabled(getComboSituacaoTributariaSNEntrada().getValor() == null));
        }
        return comboSituacaoTributariaSNEntrada;
    }

    /**
     * Internal ICMS rate for the PAF form, added in every branch of getPanelTributacaoPaf; its
     * validator acts only when the taxation type is TRIBUTADO.
     */
    private UnicoNumberField getTxtAliquotaIcmsInterna() {
        if (txtAliquotaIcmsInterna == null) {
            txtAliquotaIcmsInterna = new UnicoNumberField("", XorStringDecoderA.decode(""));
            txtAliquotaIcmsInterna.setComportamentoAtual(2);
            // For TRIBUTADO, a null or zero rate is refused outside NFC-e unless the NFC-e CST
            // combo holds OUTROS; the state check below then runs in both cases.
            txtAliquotaIcmsInterna.addValidador((campo, valorAnterior) -> {
                TributacaoProduto tributacao = getComboTributacao().getValor();
                if (TributacaoProduto.TRIBUTADO.equals(tributacao)) {
                    BigDecimal icms = getTxtAliquotaIcmsInterna().getValor();
                    CstICMS cstNfce = getComboCstNfce().getValor();
                    // se nao for NFC-e permite cadastrar aliquota vazia ou zerada quando o CST for OUTROS
                    if (!isNfce() && Util.bigDecimalNullOrZero(icms) && !CstICMS.OUTROS.equals(cstNfce))
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                                XorStringDecoderA.decode(""));
                    // The rate must be accepted by AliquotaEstadoCommonRN as an ICMS rate of the
                    // session branch's state, or the value is refused.
                    if (!AliquotaEstadoCommonRN.getInstance().isAliquotaValida(TipoAliquotaEstado.ICMS,
                            Contexto.getInstance().getSessao().getFilial().getIdEstado(), icms)) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                                XorStringDecoderA.decode(""));
                    }
                }
            });
        }
        return txtAliquotaIcmsInterna;
    }

    /**
     * Puts an empty string first as the "none" choice, then adds each non-blank special taxation
     * of the branch; a null list from NaturezaOperacaoRN leaves only the empty choice.
     */
    private void carregaTributacoesEspeciais() {
        getComboTributacaoEspecial().addItem("");
        List<String> tributacaoesEspeciais = NaturezaOperacaoRN
                .getInstance().getTributacaoesEspeciais(Contexto.getInstance().getFilial().getId());
        if (tributacaoesEspeciais != null) {
            for (String tributacao : tributacaoesEspeciais) {
                if (!tributacao.trim().isEmpty()) {
                    getComboTributacaoEspecial().addItem(tributacao);
                }
            }
        }
    }

    /**
     * A non-empty special taxation locks the internal ICMS rate and the taxation type; the empty
     * choice or null unlocks both, and their values are not changed.
     */
    private void atualizaAliquotaInternaTributacaoEspecial() {
        String tributacao = (String) comboTributacaoEspecial.getSelectedItem();
        if (tributacao != null && !tributacao.isEmpty()) {
            getTxtAliquotaIcmsInterna().setEnabled(false);
            getComboTributacao().setEnabled(false);
        } else {
            getTxtAliquotaIcmsInterna().setEnabled(true);
            getComboTributacao().setEnabled(true);
        }
    }

    /**
     * The NFC-e CST combo offers only the list from CstICMS.getListaCstNfceSat; its value also
     * feeds the ICMS rate validator and the exemption-reason check.
     */
    private UnicoEnumComboBox<CstICMS> getComboCstNfce() {
        if (comboCstNfce == null) {
            comboCstNfce = new UnicoEnumComboBox<>(CstICMS.class, CstICMS.getListaCstNfceSat(), true, XorStringDecoderA.decode(""));
        }
        return comboCstNfce;
    }

    private UnicoNumberField getTxtReducaoIcmsNfceSat() {
        if (txtReducaoIcmsNfceSat == null) {
            txtReducaoIcmsNfceSat = new UnicoNumberField(7, 4, XorStringDecoderA.decode(""));
        }
        return txtReducaoIcmsNfceSat;
    }
    private UnicoEnumComboBox<MotivoDesoneracaoIcms> comboMotivoDesoneracao;
    private UnicoAutoCompletionComboBox comboBeneficioFiscalOperacao;
    private UnicoAutoCompletionComboBox comboBeneficioFiscalNf;
    private UnicoEnumComboBox<MotivoDesoneracaoIcms> comboMotivoDesoneracaoNf;
    private UnicoEnumComboBox<EnumSimNao> chkGerarCodigoBarras;
    private UnicoEnumComboBox<EnumSimNao> chkInativo;

	/**
	 * Reduction percentage with 7 digits and 4 decimals, refused above 100 by
	 * validarPercentualMenorIgualCem; exactly 100 is accepted.
	 */
	private UnicoNumberField getTxtPercentualReducaoICMS(){
		if (this.txtPercentualReducaoICMS == null){
			this.txtPercentualReducaoICMS = new UnicoNumberField(7,4, XorStringDecoderA.decode(""));
			this.txtPercentualReducaoICMS.addValidador((campo,novoValor)->validarPercentualMenorIgualCem(txtPercentualReducaoICMS));
		}
		return this.txtPercentualReducaoICMS;
	}

	/**
	 * Supplier, manufacturer, buyer and stocker pickers all refuse inactive records.
	 */
	private UnicoEntidadeComponente getComboFornecedor(){
		if (this.comboFornecedor == null){
			this.comboFornecedor = new UnicoEntidadeComponente(TipoEntidade.FORNECEDOR);
			this.comboFornecedor.setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.NAO_PERMITIR);
		}
		return this.comboFornecedor;
	}

    /**
     * Behaviour 1 is passed to the chart-of-accounts component's own inactive-record setting.
     */
    private UnicoPlanoContasComponente getComboPlanoContas() {
        if (this.comboPlanoContas == null) {
            this.comboPlanoContas = new UnicoPlanoContasComponente();
            this.comboPlanoContas.configurarComportamentoInativo(1);
        }
        return this.comboPlanoContas;
    }

	/**
	 * Overrides setValor so each manufacturer change also reloads the brand list, which is
	 * filtered by the manufacturer.
	 */
	private UnicoEntidadeComponente getComboFabricante(){
		if (this.comboFabricante == null){
			this.comboFabricante = new UnicoEntidadeComponente(TipoEntidade.FABRICANTE) {
				@Override
				public void setValor(final Long nroChave) {
					super.setValor(nroChave);
					carregaComboMarca();
				}
			};
			this.comboFabricante.setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.NAO_PERMITIR);
		}
		return this.comboFabricante;
	}

	/**
	 * The brand list is loaded through MarcaRN using the current manufacturer value, so it depends
	 * on the manufacturer picker.
	 */
	private UnicoAutoCompletionComboBox getComboMarca(){
		if(this.comboMarca == null){
			this.comboMarca = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
			this.comboMarca.setCarregarComboboxListener(() -> MarcaRN.getInstance().getSelectCombo(this.getComboFabricante().getValor()));
		}
		return this.comboMarca;
	}

	/**
	 * Reloads brands only when a manufacturer is set; clearing the manufacturer leaves the
	 * previously loaded brands in place.
	 */
	private void carregaComboMarca(){
		if(this.getComboFabricante().getValor() != null){
			this.getComboMarca().atualizaDados();
		}
	}

	private UnicoEntidadeComponente getComboComprador(){
		if (this.comboComprador == null){
			this.comboComprador = new UnicoEntidadeComponente(TipoEntidade.COMPRADOR);
			this.comboComprador.setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.NAO_PERMITIR);
		}
		return this.comboComprador;
	}

	private UnicoEntidadeComponente getComboRepositor(){
		if (this.comboRepositor == null){
			this.comboRepositor = new UnicoEntidadeComponente(TipoEntidade.REPOSITOR);
			this.comboRepositor.setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.NAO_PERMITIR);
		}
		return this.comboRepositor;
	}

	/**
	 * Product group hierarchy and product family both use the hierarchy component, each backed by
	 * its own RN.
	 */
	private UnicoHierarquiaComponente getComboHierarquia(){
		if(this.comboHierarquia == null) {
			this.comboHierarquia = new UnicoHierarquiaComponente("", 9, HierarquiaGrupoProdutoRN.getInstance());
		}
		return this.comboHierarquia;
	}

	private UnicoHierarquiaComponente getComboFamilia(){
		if(this.comboFamilia == null) {
			this.comboFamilia = new UnicoHierarquiaComponente(XorStringDecoderA.decode(""), 1336, FamiliaProdutoRN.getInstance());
		}
		return this.comboFamilia;
	}

	private UnicoAutoCompletionComboBox getComboUnidade(){
    	if (this.comboUnidade == null){
    		this.comboUnidade = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 11);
    		this.comboUnidade.setRegraNegocio(UnidademedidaRN.getInstance());
    	}
    	return this.comboUnidade;
	}

	/**
	 * Loss-control CFOP: internal output CFOPs, plus a validator asking NaturezaOperacaoRN whether
	 * the chosen id is allowed for loss control.
	 */
	private UnicoTableComboBox getComboNaturezaOperacaoControlePerda() {
		if (this.comboNaturezaOperacaoControlePerda == null) {
			this.comboNaturezaOperacaoControlePerda = new UnicoTableComboBoxCfop(XorStringDecoderA.decode(""), 18);
			this.comboNaturezaOperacaoControlePerda.setGridControler(NaturezaOperacaoRN.getInstance().getGridCFOPInternaExterna(Contexto.getInstance().getSessao(), true, TipoMovimento.SAIDA));
			configuraComboNaturezaOperacao(this.comboNaturezaOperacaoControlePerda);
			this.comboNaturezaOperacaoControlePerda.addValidador((campo,novoValor)-> NaturezaOperacaoRN.getInstance().validarCfopControlePerda(this.comboNaturezaOperacaoControlePerda.getValorLong()));
		}
		return this.comboNaturezaOperacaoControlePerda;
	}

	/**
	 * Each operation-nature combo below follows one pattern: a CFOP table combo, a grid filtered
	 * by internal (true) or external (false) and by entry or output, then the shared search setup
	 * from configuraComboNaturezaOperacao.
	 */
	private UnicoTableComboBox getComboNaturezaOperacaoEntradaInterna(){
		if (this.comboNaturezaOperacaoEntradaInterna == null) {
			this.comboNaturezaOperacaoEntradaInterna = new UnicoTableComboBoxCfop(XorStringDecoderA.decode(""), 18);
			this.comboNaturezaOperacaoEntradaInterna.setGridControler(NaturezaOperacaoRN.getInstance().getGridCFOPInternaExterna(Contexto.getInstance().getSessao(), true, TipoMovimento.ENTRADA));
			configuraComboNaturezaOperacao(this.comboNaturezaOperacaoEntradaInterna);
		}
	    return this.comboNaturezaOperacaoEntradaInterna;
	}

	private UnicoTableComboBox getComboNaturezaOperacaoSaidaInterna(){
    	if (this.comboNaturezaOperacaoSaidaInterna == null){
    		this.comboNaturezaOperacaoSaidaInterna = new UnicoTableComboBoxCfop(XorStringDecoderA.decode(""), 18);
    		this.comboNaturezaOperacaoSaidaInterna.setGridControler(NaturezaOperacaoRN.getInstance().getGridCFOPInternaExterna(Contexto.getInstance().getSessao(), true, TipoMovimento.SAIDA));
    		configuraComboNaturezaOperacao(this.comboNaturezaOperacaoSaidaInterna);
    	}
    	return this.comboNaturezaOperacaoSaidaInterna;
	}

	private UnicoTableComboBox getComboNaturezaOperacaoEntradaExterna(){
		if (this.comboNaturezaOperacaoEntradaExterna == null){
			this.comboNaturezaOperacaoEntradaExterna = new UnicoTableComboBoxCfop(XorStringDecoderA.decode(""), 18);
			this.comboNaturezaOperacaoEntradaExterna.setGridControler(NaturezaOperacaoRN.getInstance().getGridCFOPInternaExterna(Contexto.getInstance().getSessao(), false, TipoMovimento.ENTRADA));
			configuraComboNaturezaOperacao(this.comboNaturezaOperacaoEntradaExterna);
		}
		return this.comboNaturezaOperacaoEntradaExterna;
	}

	private UnicoTableComboBox getComboNaturezaOperacaoSaidaExterna(){
		if(this.comboNaturezaOperacaoSaidaExterna == null){
			this.comboNaturezaOperacaoSaidaExterna = new UnicoTableComboBoxCfop(XorStringDecoderA.decode(""), 18);
			this.comboNaturezaOperacaoSaidaExterna.setGridControler(NaturezaOperacaoRN.getInstance().getGridCFOPInternaExterna(Contexto.getInstance().getSessao(), false, TipoMovimento.SAIDA));
			configuraComboNaturezaOperacao(this.comboNaturezaOperacaoSaidaExterna);
		}
		return this.comboNaturezaOperacaoSaidaExterna;
	}

	private UnicoTableComboBox getComboNaturezaOperacaoEntradaDevolucaoExterna(){
		if(this.comboNaturezaOperacaoEntradaDevolucaoExterna == null){
			this.comboNaturezaOperacaoEntradaDevolucaoExterna = new UnicoTableComboBoxCfop(XorStringDecoderA.decode(""), 18);
			this.comboNaturezaOperacaoEntradaDevolucaoExterna.setGridControler(NaturezaOperacaoRN.getInstance().getGridCFOPInternaExterna(Contexto.getInstance().getSessao(), false, TipoMovimento.ENTRADA));
			configuraComboNaturezaOperacao(this.comboNaturezaOperacaoEntradaDevolucaoExterna);
		}
		return this.comboNaturezaOperacaoEntradaDevolucaoExterna;
	}

	private UnicoTableComboBox getComboNaturezaOperacaoEntradaDevolucaoInterna(){
		if(this.comboNaturezaOperacaoEntradaDevolucaoInterna == null){
			this.comboNaturezaOperacaoEntradaDevolucaoInterna = new UnicoTableComboBoxCfop(XorStringDecoderA.decode(""), 18);
			this.comboNaturezaOperacaoEntradaDevolucaoInterna.setGridControler(NaturezaOperacaoRN.getInstance().getGridCFOPInternaExterna(Contexto.getInstance().getSessao(), true, TipoMovimento.ENTRADA));
			configuraComboNaturezaOperacao(this.comboNaturezaOperacaoEntradaDevolucaoInterna);
		}
		return this.comboNaturezaOperacaoEntradaDevolucaoInterna;
	}

	private UnicoTableComboBox getComboNaturezaOperacaoSaidaDevolucaoExterna(){
		if(this.comboNaturezaOperacaoSaidaDevolucaoExterna == null){
			this.comboNaturezaOperacaoSaidaDevolucaoExterna = new UnicoTableComboBoxCfop(XorStringDecoderA.decode(""), 18);
			this.comboNaturezaOperacaoSaidaDevolucaoExterna.setGridControler(NaturezaOperacaoRN.getInstance().getGridCFOPInternaExterna(Contexto.getInstance().getSessao(), false, TipoMovimento.SAIDA));
			configuraComboNaturezaOperacao(this.comboNaturezaOperacaoSaidaDevolucaoExterna);
		}
		return this.comboNaturezaOperacaoSaidaDevolucaoExterna;
	}

	private UnicoTableComboBox getComboNaturezaOperacaoSaidaDevolucaoInterna(){
		if(this.comboNaturezaOperacaoSaidaDevolucaoInterna == null){
			this.comboNaturezaOperacaoSaidaDevolucaoInterna = new UnicoTableComboBoxCfop(XorStringDecoderA.decode(""), 18);
			this.comboNaturezaOperacaoSaidaDevolucaoInterna.setGridControler(NaturezaOperacaoRN.getInstance().getGridCFOPInternaExterna(Contexto.getInstance().getSessao(), true, TipoMovimento.SAIDA));
			configuraComboNaturezaOperacao(this.comboNaturezaOperacaoSaidaDevolucaoInterna);
		}
		return this.comboNaturezaOperacaoSaidaDevolucaoInterna;
	}

	private UnicoTableComboBox getComboNaturezaOperacaoEntradaTransferenciaExterna(){
		if(this.comboNaturezaOperacaoEntradaTransferenciaExterna == null){
			this.comboNaturezaOperacaoEntradaTransferenciaExterna = new UnicoTableComboBoxCfop(XorStringDecoderA.decode(""), 18);
			this.comboNaturezaOperacaoEntradaTransferenciaExterna.setGridControler(NaturezaOperacaoRN.getInstance().getGridCFOPInternaExterna(Contexto.getInstance().getSessao(), false, TipoMovimento.ENTRADA));
			configuraComboNaturezaOperacao(this.comboNaturezaOperacaoEntradaTransferenciaExterna);
		}
		return this.comboNaturezaOperacaoEntradaTransferenciaExterna;
	}

	private UnicoTableComboBox getComboNaturezaOperacaoEntradaTransferenciaInterna(){
		if(this.comboNaturezaOperacaoEntradaTransferenciaInterna == null){
			this.comboNaturezaOperacaoEntradaTransferenciaInterna = new UnicoTableComboBoxCfop(XorStringDecoderA.decode(""), 18);
			this.comboNaturezaOperacaoEntradaTransferenciaInterna.setGridControler(NaturezaOperacaoRN.getInstance().getGridCFOPInternaExterna(Contexto.getInstance().getSessao(), true, TipoMovimento.ENTRADA));
			configuraComboNaturezaOperacao(this.comboNaturezaOperacaoEntradaTransferenciaInterna);
		}
		return this.comboNaturezaOperacaoEntradaTransferenciaInterna;
	}

	private UnicoTableComboBox getComboNaturezaOperacaoSaidaTransferenciaExterna(){
		if(this.comboNaturezaOperacaoSaidaTransferenciaExterna == null){
			this.comboNaturezaOperacaoSaidaTransferenciaExterna = new UnicoTableComboBoxCfop(XorStringDecoderA.decode(""), 18);
			this.comboNaturezaOperacaoSaidaTransferenciaExterna.setGridControler(NaturezaOperacaoRN.getInstance().getGridCFOPInternaExterna(Contexto.getInstance().getSessao(), false, TipoMovimento.SAIDA));
			configuraComboNaturezaOperacao(this.comboNaturezaOperacaoSaidaTransferenciaExterna);
		}
		return this.comboNaturezaOperacaoSaidaTransferenciaExterna;
	}

	private UnicoTableComboBox getComboNaturezaOperacaoSaidaExternaNaoContribuinte(){
		if(this.comboNaturezaOperacaoSaidaExternaNaoContribuinte == null){
			this.comboNaturezaOperacaoSaidaExternaNaoContribuinte = new UnicoTableComboBoxCfop(XorStringDecoderA.decode(""), 18);
			this.comboNaturezaOperacaoSaidaExternaNaoContribuinte.setGridControler(NaturezaOperacaoRN.getInstance().getGridCFOPInternaExterna(Contexto.getInstance().getSessao(), false, TipoMovimento.SAIDA));
			configuraComboNaturezaOperacao(this.comboNaturezaOperacaoSaidaExternaNaoContribuinte);
		}
		return this.comboNaturezaOperacaoSaidaExternaNaoContribuinte;
	}

	private UnicoTableComboBox getComboNaturezaOperacaoSaidaTransferenciaInterna(){
		if(this.comboNaturezaOperacaoSaidaTransferenciaInterna == null){
			this.comboNaturezaOperacaoSaidaTransferenciaInterna = new UnicoTableComboBoxCfop(XorStringDecoderA.decode(""), 18);
			this.comboNaturezaOperacaoSaidaTransferenciaInterna.setGridControler(NaturezaOperacaoRN.getInstance().getGridCFOPInternaExterna(Contexto.getInstance().getSessao(), true, TipoMovimento.SAIDA));
			configuraComboNaturezaOperacao(this.comboNaturezaOperacaoSaidaTransferenciaInterna);
		}
		return this.comboNaturezaOperacaoSaidaTransferenciaInterna;
	}

	// Branch property 264 decides whether column 3 is searched as well
	private void configuraComboNaturezaOperacao(final UnicoTableComboBox combo){
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 264)) {
			combo.setColunaPesquisa(3);
			// Searches columns 1 to 3; the else branch searches 1 and 2 with column 2 as the main
			// search column.
			combo.setSearchColumnIndices(1,2,3);
		} else {
			combo.setColunaPesquisa(2);
			combo.setSearchColumnIndices(1,2);
		}
	}

	private UnicoEnumComboBox<EnumSimNao> getChkGerarCodigoBarras() {
		if(this.chkGerarCodigoBarras == null) {
			this.chkGerarCodigoBarras = new UnicoEnumComboBox<>(EnumSimNao.class, true, XorStringDecoderA.decode(""));
			this.chkGerarCodigoBarras.setSelectedIndex(0);
		}
		return this.chkGerarCodigoBarras;
	}

	private UnicoEnumComboBox<EnumSimNao> getChkInativo() {
		if(this.chkInativo == null) {
			this.chkInativo = new UnicoEnumComboBox<>(EnumSimNao.class, true, XorStringDecoderA.decode(""));
			this.chkInativo.setSelectedIndex(0);
		}
		return this.chkInativo;
	}
    private UnicoComboBox comboCasasDecimaisCusto;
    private UnicoComboBox comboCasasDecimaisPreco;
    private UnicoAutoCompletionComboBox comboImagemEtiqueta;
    private UnicoNumberField txtFatorConversaoUnidadeMedida;
    private UnicoEnumComboBox<TipoFatorConversao> comboTipoFatorConversaoUnidadeMedida;
    private UnicoAutoCompletionComboBox comboUnidadeConvertidaEtiqueta;
    private UnicoEnumComboBox<EnumSimNao> chkPesavel;
    private UnicoNumberField txtDepartamento;
    private UnicoNumberField txtDiasVencimento;
    private UnicoAutoCompletionComboBox comboDepartamento;
    private UnicoEnumComboBox<EnumSimNao> chkImprimeValidade;
    private UnicoEnumComboBox<EnumSimNao> chkDataEmbalagem;
    private UnicoEnumComboBox<EnumSimNao> chkInfoNutricionais;
    private UnicoEnumComboBox<EnumSimNao> chkImpDataValidade;
    private UnicoEnumComboBox<EnumSimNao> chkImpDataEmbalagem;
    private UnicoEnumComboBox<EnumSimNao> chkConferePeso;
    private UnicoAutoCompletionComboBox comboValorNutricional;
    private UnicoFormPanel<?> formTabelaNutricional;
    private UnicoForm coluna1ValorNutricional;
    private UnicoForm coluna2ValorNutricional;
    private UnicoNumberField editValorEnergetico;
    private UnicoNumberField editCarboidratos;
    private UnicoNumberField editProteina;
    private UnicoNumberField editFibraAlimentar;
    private UnicoNumberField editGordurasTotais;
    private UnicoNumberField editGordurasSaturadas;
    private UnicoNumberField editGordurasTrans;
    private UnicoNumberField editSodio;
    private UnicoNumberField editPercentualDescontoMaximo;
    private UnicoNumberField editPercentualAcrescimoMaximo;
    private UnicoEnumComboBox<EnumSimNao> chkEnviaUnimobile;
    private UnicoNumberField txtPeso;
    private UnicoNumberField txtPesoLiquido;
    private UnicoEnumComboBox<TipoVolume> comboTipoVolume;
    private UnicoNumberField txtQuantidadeVolume;
    private UnicoNumberField txtAltura;
    private UnicoNumberField txtLargura;
    private UnicoNumberField txtComprimento;

	/**
	 * Offers 2 to 6 decimals plus null, with null as both default and current value, so an
	 * untouched combo binds no decimal count.
	 */
	private UnicoComboBox getComboCasasDecimaisCusto() {
		if (comboCasasDecimaisCusto == null) {
			comboCasasDecimaisCusto = new UnicoComboBox(XorStringDecoderA.decode(""));
			comboCasasDecimaisCusto
					.setModel(new DefaultComboBoxModel<>(new Integer[] { 2, 3, 4, 5, 6, null }));
			comboCasasDecimaisCusto.setValorDefault(null);
			comboCasasDecimaisCusto.setValor(null);

		}
		return comboCasasDecimaisCusto;
	}

	/**
	 * Same options as the cost combo; it is shown in the advanced tab whether or not cost/price
	 * management is on.
	 */
	private UnicoComboBox getComboCasasDecimaisPreco() {
		if (comboCasasDecimaisPreco == null) {
			comboCasasDecimaisPreco = new UnicoComboBox(XorStringDecoderA.decode(""));
			comboCasasDecimaisPreco
					.setModel(new DefaultComboBoxModel<>(new Integer[] { 2, 3, 4, 5, 6, null }));
			comboCasasDecimaisPreco.setValor(null);
			comboCasasDecimaisPreco.setValorDefault(null);
		}
		return comboCasasDecimaisPreco;
	}

	private UnicoAutoCompletionComboBox getComboImagemEtiqueta() {
		if (comboImagemEtiqueta == null) {
			comboImagemEtiqueta = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
			comboImagemEtiqueta.setRegraNegocio(CadastroImagemRN.getInstance());
		}
		return comboImagemEtiqueta;
	}

	private UnicoNumberField getTxtFatorConversaoUnidadeMedida() {
		if (txtFatorConversaoUnidadeMedida == null) {
			txtFatorConversaoUnidadeMedida = new UnicoNumberField(XorStringDecoderA.decode(""));
			txtFatorConversaoUnidadeMedida.setTamanho(12);
			txtFatorConversaoUnidadeMedida.setCasasDecimais(2);
		}
		return txtFatorConversaoUnidadeMedida;
	}

	/**
	 * Adds a null entry after the enum values and selects it, so no conversion type is set unless
	 * the user picks one.
	 */
	private UnicoEnumComboBox<TipoFatorConversao> getComboTipoFatorConversaoUnidadeMedida() {
		if (comboTipoFatorConversaoUnidadeMedida == null) {
			comboTipoFatorConversaoUnidadeMedida = new UnicoEnumComboBox<TipoFatorConversao>(
					TipoFatorConversao.class, XorStringDecoderA.decode(""));
			comboTipoFatorConversaoUnidadeMedida.addItem(null);
			comboTipoFatorConversaoUnidadeMedida.setValor(null);
		}
		return comboTipoFatorConversaoUnidadeMedida;
	}

	private UnicoAutoCompletionComboBox getComboUnidadeConvertidaEtiqueta() {
		if (comboUnidadeConvertidaEtiqueta == null) {
			comboUnidadeConvertidaEtiqueta = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 11);
			comboUnidadeConvertidaEtiqueta.setRegraNegocio(UnidademedidaRN.getInstance());
		}
		return comboUnidadeConvertidaEtiqueta;
	}

	private UnicoEnumComboBox<EnumSimNao> getChkPesavel() {
		if (chkPesavel == null) {
			chkPesavel = new UnicoEnumComboBox<EnumSimNao>(EnumSimNao.class, true, XorStringDecoderA.decode(""));
			chkPesavel.setSelectedIndex(0);
		}
		return chkPesavel;
	}

	private UnicoNumberField getTxtDiasVencimento() {
		if (txtDiasVencimento == null) {
			txtDiasVencimento = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return txtDiasVencimento;
	}

	private UnicoNumberField getTxtDepartamento() {
		if (txtDepartamento == null) {
			txtDepartamento = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return txtDepartamento;
	}

	private UnicoAutoCompletionComboBox getComboDepartamento() {
		if (comboDepartamento == null) {
			comboDepartamento = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 1454);
			comboDepartamento.setRegraNegocio(DepartamentoRN.getInstance());
		}
		return comboDepartamento;
	}

	private UnicoEnumComboBox<EnumSimNao> getChkImprimeValidade() {
		if (chkImprimeValidade == null) {
			chkImprimeValidade = new UnicoEnumComboBox<EnumSimNao>(EnumSimNao.class, true,
					XorStringDecoderA.decode(""));
			chkImprimeValidade.setSelectedIndex(0);
		}
		return chkImprimeValidade;
	}

	private UnicoEnumComboBox<EnumSimNao> getChkDataEmbalagem() {
		if (chkDataEmbalagem == null) {
			chkDataEmbalagem = new UnicoEnumComboBox<EnumSimNao>(EnumSimNao.class, true,
					XorStringDecoderA.decode(""));
			chkDataEmbalagem.setSelectedIndex(0);
		}
		return chkDataEmbalagem;
	}

	private UnicoEnumComboBox<EnumSimNao> getChkInfoNutricionais() {
		if (chkInfoNutricionais == null) {
			chkInfoNutricionais = new UnicoEnumComboBox<EnumSimNao>(EnumSimNao.class, true,
					XorStringDecoderA.decode(""));
			chkInfoNutricionais.setSelectedIndex(0);
			// SIM enables the nutrition editors (unless setEnabledTabelaNutricional overrides it)
			// and the nutrition-table combo. Every change clears the editors first; null also
			// clears the combo, and NAO clears the combo and then fills every editor with zero.
			chkInfoNutricionais.addItemListener(evento -> {
				boolean isInfoNutricional = EnumSimNao.SIM.equals(getChkInfoNutricionais().getValor());
				setEnabledTabelaNutricional(isInfoNutricional);
				getComboValorNutricional().setEnabled(isInfoNutricional);

				limpaValoresCamposNutricionais();

				if (getChkInfoNutricionais().getValor() == null) {
					getComboValorNutricional().setValor(null);
				} else if (!isInfoNutricional) {
					getComboValorNutricional().setValor(null);
					zeraValoresCamposNutricionais();
				}
			});

		}
		return chkInfoNutricionais;
	}

	private UnicoEnumComboBox<EnumSimNao> getChkImpDataValidade() {
		if (chkImpDataValidade == null) {
			chkImpDataValidade = new UnicoEnumComboBox<EnumSimNao>(EnumSimNao.class, true,
					XorStringDecoderA.decode(""));
			chkImpDataValidade.setSelectedIndex(0);
		}
		return chkImpDataValidade;
	}

	private UnicoEnumComboBox<EnumSimNao> getChkImpDataEmbalagem() {
		if (chkImpDataEmbalagem == null) {
			chkImpDataEmbalagem = new UnicoEnumComboBox<EnumSimNao>(EnumSimNao.class, true,
					XorStringDecoderA.decode(""));
			chkImpDataEmbalagem.setSelectedIndex(0);
		}
		return chkImpDataEmbalagem;
	}

	private UnicoEnumComboBox<EnumSimNao> getChkConferePeso() {
		if (chkConferePeso == null) {
			chkConferePeso = new UnicoEnumComboBox<EnumSimNao>(EnumSimNao.class, true,
					XorStringDecoderA.decode(""));
			chkConferePeso.setSelectedIndex(0);
		}
		return chkConferePeso;
	}

	/**
	 * Nutrition-table combo, disabled until the info flag is SIM; leaving its editor loads the
	 * chosen table's values or clears the editors.
	 */
	private UnicoAutoCompletionComboBox getComboValorNutricional() {
		if (comboValorNutricional == null) {
			comboValorNutricional = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 1455);
			comboValorNutricional.setRegraNegocio(ValorNutricionalRN.getInstance());
			comboValorNutricional.setEnabled(false);
			comboValorNutricional.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {

				@Override
				public void focusLost(FocusEvent evento) {
					// cadastroNovo is true when no id or id 0 is chosen; a real id disables the
					// editors and loads the stored values, and no id re-enables them only when the
					// info flag is SIM.
					setValorNutricional(Util.longNullOuZero(getComboValorNutricional().getValorLong()),
							getComboValorNutricional().getValorLong(),
							EnumSimNao.SIM.equals(getChkInfoNutricionais().getValor()));
					if (Util.longNullOuZero(getComboValorNutricional().getValorLong())) {
						limpaValoresCamposNutricionais();
					}
				}

			});
		}
		return comboValorNutricional;
	}

	private UnicoNumberField getEditValorEnergetico() {
		if (editValorEnergetico == null) {
			editValorEnergetico = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return editValorEnergetico;
	}

	private UnicoNumberField getEditCarboidratos() {
		if (editCarboidratos == null) {
			editCarboidratos = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return editCarboidratos;
	}

	private UnicoNumberField getEditProteina() {
		if (editProteina == null) {
			editProteina = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return editProteina;
	}

	private UnicoNumberField getEditFibraAlimentar() {
		if (editFibraAlimentar == null) {
			editFibraAlimentar = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return editFibraAlimentar;
	}

	private UnicoNumberField getEditGordurasTotais() {
		if (editGordurasTotais == null) {
			editGordurasTotais = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return editGordurasTotais;
	}

	private UnicoNumberField getEditGordurasSaturadas() {
		if (editGordurasSaturadas == null) {
			editGordurasSaturadas = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return editGordurasSaturadas;
	}

	private UnicoNumberField getEditGordurasTrans() {
		if (editGordurasTrans == null) {
			editGordurasTrans = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return editGordurasTrans;
	}

	private UnicoNumberField getEditSodio() {
		if (editSodio == null) {
			editSodio = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return editSodio;
	}

	private UnicoNumberField getEditPercentualDescontoMaximo() {
		if (editPercentualDescontoMaximo == null) {
			editPercentualDescontoMaximo = new UnicoNumberField("",
					XorStringDecoderA.decode(""));
		}
		return editPercentualDescontoMaximo;
	}

	private UnicoNumberField getEditPercentualAcrescimoMaximo() {
		if (editPercentualAcrescimoMaximo == null) {
			editPercentualAcrescimoMaximo = new UnicoNumberField(
					"", XorStringDecoderA.decode(""));
		}
		return editPercentualAcrescimoMaximo;
	}

	private UnicoEnumComboBox<EnumSimNao> getChkEnviaUnimobile() {
		if (chkEnviaUnimobile == null) {
			chkEnviaUnimobile = new UnicoEnumComboBox<EnumSimNao>(EnumSimNao.class, true,
					XorStringDecoderA.decode(""));
			chkEnviaUnimobile.setSelectedIndex(0);
		}
		return chkEnviaUnimobile;
	}

	private UnicoNumberField getTxtPeso() {
		if (txtPeso == null) {
			txtPeso = new UnicoNumberField("",
					XorStringDecoderA.decode(""));
		}
		return txtPeso;
	}

	private UnicoNumberField getTxtPesoLiquido() {
		if (txtPesoLiquido == null) {
			txtPesoLiquido = new UnicoNumberField("",
					XorStringDecoderA.decode(""));
		}
		return txtPesoLiquido;
	}

	private UnicoEnumComboBox<TipoVolume> getComboTipoVolume() {
		if (comboTipoVolume == null) {
			comboTipoVolume = new UnicoEnumComboBox<TipoVolume>(TipoVolume.class, true,
					XorStringDecoderA.decode(""));
			comboTipoVolume.setSelectedIndex(0);
		}
		return comboTipoVolume;
	}

	private UnicoNumberField getTxtQuantidadeVolume() {
		if (txtQuantidadeVolume == null) {
			txtQuantidadeVolume = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return txtQuantidadeVolume;
	}

	private UnicoNumberField getTxtAltura() {
		if (txtAltura == null) {
			txtAltura = new UnicoNumberField(12, 1, XorStringDecoderA.decode(""));
		}
		return txtAltura;
	}

	private UnicoNumberField getTxtLargura() {
		if (txtLargura == null) {
			txtLargura = new UnicoNumberField(12, 1, XorStringDecoderA.decode(""));
		}
		return txtLargura;
	}

	private UnicoNumberField getTxtComprimento() {
		if (txtComprimento == null) {
			txtComprimento = new UnicoNumberField(12, 1, XorStringDecoderA.decode(""));
		}
		return txtComprimento;
	}
    private UnicoFormPanel<?> panelEvlarix;
    private UnicoForm formEstoque;
    private UnicoTextField txtEndereco;
    private UnicoNumberField txtQuantidadeMinima;
    private UnicoNumberField txtQuantidadeMaxima;
    private UnicoNumberField editMarkupMinimo;
    private UnicoNumberField editMarkupMaximo;
    private UnicoNumberField editLucroBrutoMinimo;
    private UnicoNumberField editLucroBrutoMaximo;
    private UnicoNumberField txtAliquotaFcp;
    private UnicoTableComboBox cmbNaturezaOperacaoVendaNfce;
    /**
     * Ids of the products to change, set by the constructor after configuraTela; gravarObjeto
     * shows its size in the prompt and sends it with the changes.
     */
    private List<Long> listaIDProduto;

	/**
	 * Grava a alteração em massa dos produtos selecionados.
	 *
	 * @exception UnicoMensagemUsuarioException
	 * @see br.telnerio.desktop.UnicoDialog#gravarObjeto()
	 */
	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {

		// Any answer other than the first option (0) cancels the save before anything is read or
		// validated.
		if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""),
				new StringBuilder().insert(0, XorStringDecoderA.decode(""))
				.append(listaIDProduto.size()).append(XorStringDecoderA.decode("")).toString()) != 0) {
			return;
		}
		// Success is reset first, so a failed validation or an early return leaves
		// isSucessoAlteracao false.
		setSucessoAlteracao(false);
        ProdutoAlteracaoEmMassa produtoAlteracao = formPrincipal.getObjeto();
		// Both validations can throw UnicoMensagemUsuarioException, which stops the save before
		// ProdutoRN is called.
		validaMinimoMaximo(produtoAlteracao);
		validarMotivoDesoneracaoIcms();
		// The optional-items table is used only when that module is active, and only a non-empty
		// list replaces the object's list.
		if (ModuloManager.getInstance().isAtivo(Modulo.EVLARIX)) {
			if (!Util.listNullOrEmpty(getTableOpcionais().getFonteDados())) {
				produtoAlteracao.setListProdutoOpcional(getTableOpcionais().getFonteDados());
			}
		}
		// The taxation combo holds an enum, but the object stores its id.
		if (getComboTributacao().getValor() != null) {
			produtoAlteracao.setTributacao(((TributacaoProduto) getComboTributacao().getValor()).getId());
		}
		// When a stored nutrition table is chosen, the eight individual nutrient values are sent
		// as null so only the table reference is applied.
		if (!Util.longNullOuZero(getComboValorNutricional().getValorLong())) {
			produtoAlteracao.setValorEnergetico(null);
			produtoAlteracao.setCarboidratos(null);
			produtoAlteracao.setProteinas(null);
			produtoAlteracao.setGordurasSaturadas(null);
			produtoAlteracao.setGordurastotais(null);
			produtoAlteracao.setGordurasTrans(null);
			produtoAlteracao.setFibraalimentar(null);
			produtoAlteracao.setSodio(null);
		}
		// Commission values come from the pauta editors through the verification helpers, not from
		// the form binding.
		setValoresComissao(produtoAlteracao);
		// E-commerce configurations and extra categories are sent as id lists and appended to the
		// object's existing lists.
		if (ModuloManager.getInstance().isAtivo(Modulo.ECOMMERCE) || FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.OUTROS_ECOMMERCE)) {
			if (!Util.listNullOrEmpty(this.getTableConfiguracaoEcommerce().getFonteDados())) {
				produtoAlteracao.getListaConfiguracaoEcommerce()
						.addAll(this.getTableConfiguracaoEcommerce().getFonteDados().stream().map(ConfiguracaoEcommerce::getId).collect(Collectors.toList()));
			}

			if (!Util.listNullOrEmpty(this.getTableCategoriaEcommerce().getFonteDados())) {
				produtoAlteracao.getListaOutrasCategoriasEcommerce()
						.addAll(this.getTableCategoriaEcommerce().getFonteDados().stream().map(Hierarquia::getId).collect(Collectors.toList()));
			}
		}

		if (ClassificacaoTributariaIbsCbsRN.getInstance().habilitarIbsCbs(Contexto.getInstance().getFilial())) {
			produtoAlteracao.setListaClassificacaoTributariaIbsCbs(this.getPanelClassificacaoTributariaIbsCbs().getListaClassificacaoTributaria());
		}

		// gravarAlteracaoEmMassa returns the products whose cost calculation is not configured; an
		// empty list means the save completed.
		produtoAlteracao.setListaIdsProdutos(listaIDProduto);
		List<?> listaProdutosCalculoCustoNaoConfigurado;
		if (!(listaProdutosCalculoCustoNaoConfigurado = ProdutoRN.getInstance().gravarAlteracaoEmMassa(Contexto.getInstance().getSessao(), produtoAlteracao))
				.isEmpty()) {
			// Builds a warning with one line per returned product, separated by the platform line
			// break; success stays false after this return.
			final String msg = new StringBuilder()
					.insert(0, XorStringDecoderA.decode(""))
					.append(Util.newLine())
					.append(listaProdutosCalculoCustoNaoConfigurado.stream()
							.map(produto -> new StringBuilder().insert(0, XorStringDecoderA.decode(""))
									.append(produto).toString())
							.collect(Collectors.joining(Util.newLine()))).toString();
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), msg);
			return;
		}
		this.setSucessoAlteracao(true);
	}

	/**
	 * cria o panel com o formulario
	 *
	 * @see br.telnerio.desktop.UnicoDialog#criarContentPanel()
	 */
	@Override
	protected JPanel criarContentPanel() {

		// True when any of the listed licence products allows the menu; it decides whether the
		// brand picker is offered.
		boolean liberarMenu = LicencaManager.getInstance().liberarMenu(Arrays.asList(ProdutoLicenca.MANAGER, ProdutoLicenca.UNIPLUS, ProdutoLicenca.GNIO, ProdutoLicenca.ECOMMERCE,
				ProdutoLicenca.INTEGRACAO_ECOMMERCE));

		// First tab: general fields; plan of accounts, stocker and the technical-sheet model flag
		// are each added only when their feature or module is on.
		final UnicoForm formComprador = new UnicoForm("");
		formComprador.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getChkGerarCodigoBarras(), 15, true);
		formComprador.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getChkInativo(), 15, true);
		formComprador.addFormComponente(XorStringDecoderA.decode(""), "", getComboFornecedor(), 50, true);

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS)) {
			formComprador.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboPlanoContas(), 50, true);
		}

		formComprador.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboFabricante(), 50, true);

		if (liberarMenu) {
			formComprador.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboMarca(), 50, true);
		}

		formComprador.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboComprador(), 50, true);
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.REPOSITOR)) {
			formComprador.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboRepositor(), 50, true);
		}
		formComprador.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboHierarquia(), 50, true);
		formComprador.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboFamilia(), 50, true);
		formComprador.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboUnidade(), 40, true);
		formComprador.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboNcm(), 20, true);
		formComprador.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoProduto(), 35, true);
		formComprador.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboIAT(), 50, true);
		formComprador.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboIPPT(), 50, true);
		if (ModuloManager.getInstance().isAtivo(Modulo.PRODUCAO)) {
			formComprador.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboProdutoSeraModeloFichaTecnica(), 50, true);
		}
		formComprador.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboOrigem(), 50, true);

		// The form panel binds its components to ProdutoAlteracaoEmMassa; gravarObjeto later reads
		// that object through getObjeto.
		formPrincipal = new UnicoFormPanel<ProdutoAlteracaoEmMassa>(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		formPrincipal.setClasseGenerica(ProdutoAlteracaoEmMassa.class);
		formPrincipal.add(XorStringDecoderA.decode(""), formComprador, true);

		formPrincipal.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		formPrincipal.add(XorStringDecoderA.decode(""), getPanelImpostos(), true);

		// Property 747 hides the CFOP tab even when per-product CFOP is active.
		final boolean propriedadeBoolean = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 747);

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CFOP_PRODUTO) && !propriedadeBoolean) {
			formPrincipal.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			formPrincipal.add(XorStringDecoderA.decode(""), this.getPanelCfop(), true);
		}

		// The cost/price tab exists only with cost/price management, which also changes what
		// getPanelAvancado shows.
		if (isGestaoCustoPreco()) {
			formPrincipal.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			formPrincipal.add(XorStringDecoderA.decode(""), getPanelCustoPreco(), true);
		}

		formPrincipal.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		formPrincipal.add(XorStringDecoderA.decode(""), getPanelAvancado(), true);

		// The stock tab appears for product-level stock only, not when stock is kept per branch.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ESTOQUE_PRODUTO) && !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ESTOQUE_PRODUTO_FILIAL)) {
			formPrincipal.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			formPrincipal.add(XorStringDecoderA.decode(""), getFormEstoque(), true);
		}
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.EXPORTAR_BALANCA)) {
			formPrincipal.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			formPrincipal.add(XorStringDecoderA.decode(""), this.getPanelBalanca(), true);
		}
		if (PautaPreco.getInstance().isPautasPrecoAtivas(Contexto.getInstance().getFilial())) {
			formPrincipal.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			formPrincipal.add(XorStringDecoderA.decode(""), this.getPanelPautaPreco(), true);
		}

		if (ModuloManager.getInstance().isAtivo(Modulo.EVLARIX)) {
			formPrincipal.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			formPrincipal.add(XorStringDecoderA.decode(""), this.getPanelEvlarix(), true);
		}

		if (ModuloManager.getInstance().isAtivo(Modulo.ECOMMERCE) || FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.OUTROS_ECOMMERCE)) {
			formPrincipal.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			formPrincipal.add(XorStringDecoderA.decode(""), this.getPanelEcommerce(), true);
		}
		// Campos numericos em branco retornam null em vez de zero
		formPrincipal.getComponentesForm().entrySet().stream()
				.filter(entry -> entry.getValue().getComponent() instanceof UnicoNumberField)
				.forEach(entry -> ((UnicoNumberField) entry.getValue().getComponent()).setRetornarNullSeBranco(true));
		// Starts the nutrition editors enabled; setEnabledTabelaNutricional still forces them off
		// when nutritional registration is active.
		setEnabledTabelaNutricional(true);
		return formPrincipal;
	}
    private UnicoTextField txtDescricaoResumida;
    private UnicoTextArea txtInformacoesGourmet;
    private UnicoEnumComboBox<EnumSimNao> chkNaoCobrarTaxaServico;
    private UnicoEnumComboBox<EnumSimNao> chkImpressoEmTicket;

	/**
	 * Builds four price-table rows of the same shape: title label, price, an optional quantity
	 * (ATACAREJO), commission, cash and term commission, and an optional settlement commission
	 * (COMISSAO module).
	 */
	private UnicoFormPanel<?> getPanelPautaPreco() {
        if (this.panelPautaPreco == null) {
        	final boolean ativo = ModuloManager.getInstance().isAtivo(Modulo.COMISSAO);
        	final boolean ativa = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO);
        	
        	UnicoForm form;
            this.panelPautaPreco = new UnicoFormPanel<>();
            
            form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getLabelPauta1(), 0, false, false);
            // The price field is passed as the label argument and the title label as the
            // component, so the label heads the price column; verificaPermissoesPautaPreco sets
            // that label's text afterwards.
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), this.getTxtPrecoPauta1(), this.getLabelPauta1(), 15, false);
            if(ativa) {
	            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtQuantidadePauta1(), 15, true);
            }
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditComissao1(), 10, false, false);
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditComissaoAVista1(), 10, false, false);
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditComissaoAPrazo1(), 10, false, false);
            if(ativo) {
            	form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditComissaoQuitacao1(), 10, false, false);
            }
            this.panelPautaPreco.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);

            form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getLabelPauta2(), 0, false, false);
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), this.getTxtPrecoPauta2(), this.getLabelPauta2(), 15, false);
            if(ativa) {
	            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtQuantidadePauta2(), 15, true);
            }
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditComissao2(), 10, false, false);
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditComissaoAVista2(), 10, false, false);
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditComissaoAPrazo2(), 10, false, false);
            if(ativo) {
            	form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditComissaoQuitacao2(), 10, false, false);
            }
            this.panelPautaPreco.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);

            form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getLabelPauta3(), 0, false, false);
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), this.getTxtPrecoPauta3(), this.getLabelPauta3(), 15, false);
            if(ativa) {
            	form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtQuantidadePauta3(), 15, true);
            }
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditComissao3(), 10, false, false);
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditComissaoAVista3(), 10, false, false);
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditComissaoAPrazo3(), 10, false, false);
            if(ativo) {
            	form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditComissaoQuitacao3(), 10, false, false);
            }
            this.panelPautaPreco.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);

            form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getLabelPauta4(), 0, false, false);
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), this.getTxtPrecoPauta4(), this.getLabelPauta4(), 15, false);
            if(ativa) {
	            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtQuantidadePauta4(), 15, true);
            }
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditComissao4(), 10, false, false);
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditComissaoAVista4(), 10, false, false);
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditComissaoAPrazo4(), 10, false, false);
            if(ativo) {
            	form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditComissaoQuitacao4(), 10, false, false);
            }
            this.panelPautaPreco.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);

			// Runs after all four rows exist because it sets titles and enables every field of
			// each row.
			this.verificaPermissoesPautaPreco();
        }
        return this.panelPautaPreco;
    }

    /**
     * Builds the e-commerce tab: configuration table, shop group, extra categories, then the
     * other-e-commerce flag and the price percentage when their conditions hold.
     */
    private UnicoFormPanel<?> getPanelEcommerce() {
        if (this.panelEcommerce == null) {
            this.panelEcommerce = new UnicoFormPanel<>();
            this.panelEcommerce.add(XorStringDecoderA.decryptWithFixedKey(""), this.getFormPanelConfiguracaoEcommerce(), true);
            
            UnicoForm form = new UnicoForm("");
            form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboGrupoShop(), 43, true);
            this.panelEcommerce.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
            this.panelEcommerce.add(XorStringDecoderA.decryptWithFixedKey(""), this.getFormPanelCategoriaEcommerce(), true);
            
            if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.OUTROS_ECOMMERCE)) {
                form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
                form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getChkEnviarOutrosEcommerce(), 10, true);
                this.panelEcommerce.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
            }
            
            // The price percentage appears only if some active e-commerce configuration has an
            // integration type that calculates the price percentage.
            if(this.isGeraDescontoAutomatico()) {
                form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
                form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getPercentualPrecoEcommerce(), 10, true);
                this.panelEcommerce.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
            }
        }
        return this.panelEcommerce;
    }

	/**
	 * Stock tab: location, minimum and maximum quantity with six decimals, and three alert flags.
	 */
	private UnicoForm getFormEstoque() {
        if (this.formEstoque == null) {
            this.formEstoque = new UnicoForm("");
            this.formEstoque.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtEndereco(), 50, true);
            this.formEstoque.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtQuantidadeMinima(), 20, true);
            this.formEstoque.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtQuantidadeMaxima(), 20, true);
            
            this.formEstoque.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getChkAlertarEstoqueForaLimite(), 10, true);
            this.formEstoque.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getChkAlertarEstoqueZero(), 10, true);
            this.formEstoque.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getChkAlertarEstoqueNegativo(), 10, true);
        }
        return this.formEstoque;
    }

    private UnicoTextField getTxtEndereco() {
        if (this.txtEndereco == null) {
            this.txtEndereco = new UnicoTextField(50, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return this.txtEndereco;
    }

    private UnicoNumberField getTxtQuantidadeMinima() {
        if (this.txtQuantidadeMinima == null) {
            this.txtQuantidadeMinima = new UnicoNumberField(15, 6, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return this.txtQuantidadeMinima;
    }

    private UnicoNumberField getTxtQuantidadeMaxima() {
        if (this.txtQuantidadeMaxima == null) {
            this.txtQuantidadeMaxima = new UnicoNumberField(15, 6, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return this.txtQuantidadeMaxima;
    }

    /**
     * FCP rate validator refuses 100 and above, unlike the reduction field, which accepts exactly
     * 100.
     */
    private UnicoNumberField getTxtAliquotaFcp() {
        if (this.txtAliquotaFcp == null) {
            this.txtAliquotaFcp = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            this.txtAliquotaFcp.addValidador((novoValor, valorAnterior) -> this.validarPercentual(this.txtAliquotaFcp));
        }
        return this.txtAliquotaFcp;
    }

    /**
     * Strict check: 99.99 passes, while 100 or more throws with the field's hint in the message;
     * null passes.
     */
    private void validarPercentual(UnicoNumberField campo) throws UnicoMensagemUsuarioException {
        if (campo.getValor() != null && campo.getValor().compareTo(Util.CEM) >= 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), campo.getDica() + XorStringDecoderA.decryptWithFixedKey(""));
        }
    }

    /**
     * NFC-e sale CFOP combo: internal output CFOPs with the shared search setup.
     */
    private UnicoTableComboBox getCmbNaturezaOperacaoVendaNfce() {
        if (this.cmbNaturezaOperacaoVendaNfce == null) {
            this.cmbNaturezaOperacaoVendaNfce = new UnicoTableComboBoxCfop(XorStringDecoderA.decryptWithFixedKey(""), 18);
            this.cmbNaturezaOperacaoVendaNfce.setGridControler(
                NaturezaOperacaoRN.getInstance()
                    .getGridCFOPInternaExterna(Contexto.getInstance().getSessao(), true, TipoMovimento.SAIDA)
            );
            this.configuraComboNaturezaOperacao(this.cmbNaturezaOperacaoVendaNfce);
        }
        return this.cmbNaturezaOperacaoVendaNfce;
    }

    /**
     * Asked again on each call; getPanelTributacaoPaf and getPanelCfop read it while building and
     * the ICMS validator reads it on each validation.
     */
    private boolean isNfce() {
        return LicencaManager.getInstance().isNfce(Contexto.getInstance().getFilial());
    }

    /**
     * A PlainDocument accepts an insert only when EvlarixUtil accepts the current text with the
     * new text appended; null inserts are ignored.
     */
    private UnicoTextField getTxtDescricaoResumida() {
        if (this.txtDescricaoResumida == null) {
            this.txtDescricaoResumida = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
            this.txtDescricaoResumida.setDocument(new PlainDocument() {
                @Override
                public void insertString(int offset, String texto, AttributeSet atributos) {
                    if (texto == null) {
                        return;
                    }
                    // The candidate is the current text plus the insert at its end, whatever the
                    // offset, so a middle insert is judged on that joined string.
                    if (EvlarixUtil.descricaoResumidaValida(JanelaAlterarProdutosEmMassa.this.txtDescricaoResumida.getText() + texto)) {
                        try {
                            super.insertString(offset, texto, atributos);
                        } catch (BadLocationException e) {
                            UnicoTratamentoExcecao.logar(e);
                        }
                    }
                }
            });
        }
        return this.txtDescricaoResumida;
    }

    /**
     * Limits the gourmet text area to 4096 characters.
     */
    private UnicoTextArea getTxtInformacoesGourmet() {
        if (this.txtInformacoesGourmet == null) {
            this.txtInformacoesGourmet = new UnicoTextArea(XorStringDecoderA.decryptWithFixedKey(""));
            this.txtInformacoesGourmet.setTamanhoMaximo(4096);
        }
        return this.txtInformacoesGourmet;
    }

    private UnicoEnumComboBox<EnumSimNao> getChkNaoCobrarTaxaServico() {
        if (this.chkNaoCobrarTaxaServico == null) {
            this.chkNaoCobrarTaxaServico = new UnicoEnumComboBox<>(EnumSimNao.class, true, XorStringDecoderA.decryptWithFixedKey(""));
            this.chkNaoCobrarTaxaServico.setSelectedIndex(0);
        }
        return this.chkNaoCobrarTaxaServico;
    }

    private UnicoEnumComboBox<EnumSimNao> getChkImpressoEmTicket() {
        if (this.chkImpressoEmTicket == null) {
            this.chkImpressoEmTicket = new UnicoEnumComboBox<>(EnumSimNao.class, true, XorStringDecoderA.decryptWithFixedKey(""));
            this.chkImpressoEmTicket.setSelectedIndex(0);
        }
        return this.chkImpressoEmTicket;
    }
    private UnicoEnumComboBox<EnumSimNao> chkOpcional;
    private UnicoNumberField txtPorcaoOpcional;
    private UnicoTreeCombobox comboGrupoEvlarix;
    private UnicoButton btnLimparGrupoEvlarix;
    private UnicoEnumComboBox<EnumSimNao> chkVenderNoEvlarix;
    private UnicoForm formOpcionais;
    private UnicoTableBotoesPanel tablePanelOpcionais;
    private UnicoAutoCompletionComboBox comboTipoImpressao;
    private UnicoEnumComboBox<?> comboSemCom;

	private UnicoPromptTextField<?, ?> txtOpcional;
    private UnicoNumberField txtValorAdicional;
    private UnicoButton botaoGravarOpcional;

	/**
	 * SIM enables the portion field, which starts disabled; NAO or the empty entry disable it
	 * again without clearing it.
	 */
	private UnicoEnumComboBox<EnumSimNao> getChkOpcional()
	{
		if (chkOpcional == null) {
			chkOpcional = new UnicoEnumComboBox<>(EnumSimNao.class, true,
					                       XorStringDecoderA.decryptWithFixedKey(""));
			chkOpcional.setSelectedIndex(0);
			chkOpcional.addItemListener( evento -> {
				getTxtPorcaoOpcional().setEnabled(
						EnumSimNao.SIM.equals(chkOpcional.getValor()));
			} );
		}
		return chkOpcional;
	}

	private UnicoNumberField getTxtPorcaoOpcional()
	{
		if (txtPorcaoOpcional == null) {
			txtPorcaoOpcional = new UnicoNumberField(15, 6,
					                       XorStringDecoderA.decryptWithFixedKey(""));
			txtPorcaoOpcional.setEnabled(false);
		}

		return txtPorcaoOpcional;
	}

	/**
	 * Selecting a group forces the sell flag to SIM and locks it; deselecting unlocks it, but the
	 * value stays SIM.
	 */
	private UnicoTreeCombobox getComboGrupoEvlarix()
	{
		if (comboGrupoEvlarix == null) {
			comboGrupoEvlarix = new UnicoTreeCombobox(XorStringDecoderA.decryptWithFixedKey(""), 1000040, GrupoProdutoEvlarixRN.getInstance().getTreeComboBoxController(Contexto.getInstance().getSessao()));
			comboGrupoEvlarix.setObrigatorio(false);
			comboGrupoEvlarix.addItemListener( new UnicoTreeComboboxItemListener() {
				@Override
				public void itemSelecionado(ItemEvent evento) {
					getChkVenderNoEvlarix().setSelectedItem(EnumSimNao.SIM);
					getChkVenderNoEvlarix().setEnabled(false);
				}

				@Override
				public void itemDeselecionado(ItemEvent evento) {
					getChkVenderNoEvlarix().setEnabled(true);
				}
			} );
		}

		return comboGrupoEvlarix;
	}

	/**
	 * Clearing the group sets the tree combo to null, which should reach itemDeselecionado and
	 * unlock the sell flag.
	 */
	private UnicoButton getBtnLimparGrupoEvlarix()
	{
		if (btnLimparGrupoEvlarix == null) {
			btnLimparGrupoEvlarix = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					                       IconesFactory.Botoes.LIMPAR);
			btnLimparGrupoEvlarix.addActionListener(evento -> getComboGrupoEvlarix().setValor(null));
		}
		return btnLimparGrupoEvlarix;
	}

	private UnicoEnumComboBox<EnumSimNao> getChkVenderNoEvlarix()
	{
		if (chkVenderNoEvlarix == null) {
			chkVenderNoEvlarix = new UnicoEnumComboBox<>(EnumSimNao.class, true,
					                       XorStringDecoderA.decryptWithFixedKey(""));
			chkVenderNoEvlarix.setSelectedIndex(0);
		}

		return chkVenderNoEvlarix;
	}

	/**
	 * The prompt type follows the account's optional mode: the legacy prompt in LEGADO mode, the
	 * product prompt otherwise; picking a value suggests the extra price.
	 */
	private UnicoPromptTextField<?, ?> getTxtOpcional()
	{
		if (txtOpcional == null) {
			if (ContaClienteRN.getInstance().getModoOpcional() == ModoOpcional.LEGADO) {
				txtOpcional = new UnicoPromptTextFieldOpcionalLegado();
			} else {
				txtOpcional = new UnicoPromptTextFieldProdutoOpcional();
			}
			txtOpcional.setAcaoSelecaoPromptListener((evento, valor) -> sugereValorAdicionalDoOpcional());
		}
		return txtOpcional;
	}

	/**
	 * COM is always offered; SEM only when property 451 is off. The default is COM, and selecting
	 * an item suggests the extra price.
	 */
	private UnicoEnumComboBox<?> getComboSemCom()
	{
		if (comboSemCom == null) {
			List<EnumComSem> listaOpcoes = new ArrayList<>();
			listaOpcoes.add(EnumComSem.COM);

			//@formatter:off
				boolean comEnabled =
					PropriedadeRN.getInstance().getPropriedadeBoolean(
						  Contexto.getInstance().getFilial()
						, 451
					);
				if( ! comEnabled ) {
					listaOpcoes.add(EnumComSem.SEM);
				}
			//@formatter:on

			comboSemCom = new UnicoEnumComboBox<>(EnumComSem.class,
					                       listaOpcoes, false, XorStringDecoderA.decryptWithFixedKey(""));
			comboSemCom.setValorDefault(EnumComSem.COM);
			comboSemCom.addItemListener(evento -> {
				if (evento.getStateChange() == ItemEvent.SELECTED) {
					sugereValorAdicionalDoOpcional();
				}
			});
		}

		return comboSemCom;
	}

	/**
	 * COM with a Produto copies that product's price; any other selection, including null, sets
	 * zero; COM with a non-product value leaves the field as it is.
	 */
	private void sugereValorAdicionalDoOpcional()
	{
		if (getComboSemCom().getSelectedItem() == EnumComSem.COM) {
			AbstractPojo valor;

			if ((valor = getTxtOpcional().getValor()) != null && valor instanceof Produto) {
				getTxtValorAdicional().setValor(((Produto) valor).getPreco());
			}
		} else {
			getTxtValorAdicional().setValor(BigDecimal.ZERO);
		}
	}

	private UnicoNumberField getTxtValorAdicional()
	{
		if (txtValorAdicional == null) {
			txtValorAdicional = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			txtValorAdicional.setCasasDecimais(2);
		}

		return txtValorAdicional;
	}

	/**
	 * The save button only adds or updates the row being edited in the optionals table; nothing
	 * reaches the database until gravarObjeto.
	 */
	private UnicoButton getBotaoGravarOpcional()
	{
		if (botaoGravarOpcional == null) {
			botaoGravarOpcional = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					                       IconesFactory.Botoes.GRAVAR);
			botaoGravarOpcional.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			botaoGravarOpcional.addActionListener(evento -> gravarOpcional());
		}

		return botaoGravarOpcional;
	}

	/**
	 * One row: optional prompt, with/without combo, extra price and the save button.
	 */
	private UnicoForm getFormOpcionais()
	{
		if (formOpcionais == null) {
			formOpcionais = new UnicoForm("");
			formOpcionais.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtOpcional(), 40, false, true);
			formOpcionais.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboSemCom(), 15, false, false);
			formOpcionais.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtValorAdicional(), 10, false, false);
			formOpcionais.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getBotaoGravarOpcional(), 10, false, false);
		}

		return formOpcionais;
	}

	/**
	 * Optionals table; a double click edits the row under the selection, like the change button.
	 */
	private UnicoTable<ProdutoOpcional> getTableOpcionais()
	{
		if (tableOpcionais == null) {
			tableOpcionais = new UnicoTable<>(getColunasTableOpcionais());
			tableOpcionais.getColumnModel().getColumn(0).setPreferredWidth(50);
			tableOpcionais.getColumnModel().getColumn(1).setPreferredWidth(50);

			// Ouvinte de double click
			tableOpcionais.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent evento) {
					if (evento.getClickCount() == 2) {
						alterarOpcionalSelecionado();
					}
				}
			});
		}

		return tableOpcionais;
	}

	/**
	 * Two text columns and a third shown with two decimals by BigDecimalCellRenderer.
	 */
	private List<UnicoTableModelTwoColuna> getColunasTableOpcionais()
	{
		BigDecimalCellRenderer scale2Renderer = new BigDecimalCellRenderer(2);

		List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));

		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), scale2Renderer));
		return colunas;
	}

	/**
	 * This method initializes botaoExcluirOpcional
	 *
	 * @return UnicoButton
	 */
	private UnicoButton getBotaoExcluirOpcional()
	{
		if (botaoExcluirOpcional == null) {
			botaoExcluirOpcional = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
			botaoExcluirOpcional.addActionListener(evento -> excluirOpcionalSelecionado());
		}

		return botaoExcluirOpcional;
	}

	private UnicoButton getBotaoAlterarOpcional()
	{
		if (botaoAlterarOpcional == null) {
			botaoAlterarOpcional = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
			botaoAlterarOpcional.addActionListener(evento -> alterarOpcionalSelecionado());
		}

		return botaoAlterarOpcional;
	}

	/**
	 * "Include" only clears the editor and resets produtoOpcional, so the next save adds a new
	 * row.
	 */
	private UnicoButton getBotaoIncluirOpcional()
	{
		if (botaoIncluirOpcional == null) {
			botaoIncluirOpcional = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
			botaoIncluirOpcional.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			botaoIncluirOpcional.addActionListener(evento -> limparCamposOpcional());
		}

		return botaoIncluirOpcional;
	}

	/**
	 * The table panel holds the table and the include, change and delete buttons at 70 pixels
	 * wide.
	 */
	private UnicoTableBotoesPanel getTablePanelOpcionais()
	{
		if (tablePanelOpcionais == null) {
			tablePanelOpcionais = new UnicoTableBotoesPanel();
			tablePanelOpcionais.setPreferredSize(new Dimension(500, 120));
			tablePanelOpcionais.setLarguraPadraoBotao(70);
			tablePanelOpcionais.setTable(getTableOpcionais());
			tablePanelOpcionais.addBotao(getBotaoIncluirOpcional());
			tablePanelOpcionais.addBotao(getBotaoAlterarOpcional());
			tablePanelOpcionais.addBotao(getBotaoExcluirOpcional());

		}

		return tablePanelOpcionais;
	}

	private UnicoAutoCompletionComboBox getComboTipoImpressao()
	{
		if (comboTipoImpressao == null) {
			comboTipoImpressao = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 919);
			comboTipoImpressao.setObrigatorio(false);
			comboTipoImpressao.setRegraNegocio(TipoImpressaoUCFRN.getInstance());
		}
		return comboTipoImpressao;
	}

	/**
	 * Builds the module's tab: descriptions and flags, an optional activation form in
	 * PRODUTO_COMO_OPCIONAL mode, group selection, the optionals editor and table, rodizio type
	 * and print type.
	 */
	private UnicoFormPanel<?> getPanelEvlarix()
	{
		if (panelEvlarix == null) {

			panelEvlarix = new UnicoFormPanel<>();
			panelEvlarix.setTitulo("");

			// Pesquisa
			UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), getTxtDescricaoResumida(), 30, true, true);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), getTxtInformacoesGourmet(), 80, 4, true, true);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), getChkNaoCobrarTaxaServico(), 15, true);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), getChkEnviaIFood(), 15, true );
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), getChkImpressoEmTicket(), 15, true );

			// This flag is added only when the licence manager reports that integration.
			if (LicencaManager.getInstance().isIntegracaoAbrahao())
				form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), getChkEnviaAbrahao(), 15, true );

			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), getChkProdutoPizza(), 15, true );
			panelEvlarix.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);

			// Optional activation (flag and portion) is meaningful only when products act as
			// optionals.
			if(ContaClienteRN.getInstance().getModoOpcional() == ModoOpcional.PRODUTO_COMO_OPCIONAL) {
				// Opcionais
				UnicoForm formOpcionaisAtivacao = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
				formOpcionaisAtivacao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getChkOpcional(), 15, false);
				formOpcionaisAtivacao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtPorcaoOpcional(), 20, true, true);
				
				panelEvlarix.add(XorStringDecoderA.decryptWithFixedKey(""), formOpcionaisAtivacao, true);
			}



			// Grupo do Evlarix
			UnicoForm formEvlarix = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
			formEvlarix.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboGrupoEvlarix(), 67, false);
			formEvlarix.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getBtnLimparGrupoEvlarix(), 14, false);
			formEvlarix.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getChkVenderNoEvlarix(), 15, true);
			
			panelEvlarix.add(XorStringDecoderA.decryptWithFixedKey(""), formEvlarix, true);

			UnicoFormPanel paneltable = new UnicoFormPanel<>();
			paneltable.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
			paneltable.add(XorStringDecoderA.decryptWithFixedKey(""), getFormOpcionais(), true);
			paneltable.add(XorStringDecoderA.decryptWithFixedKey(""), getTablePanelOpcionais(), false);
			panelEvlarix.add(XorStringDecoderA.decryptWithFixedKey(""), paneltable, true);
			
			UnicoForm formRodizio = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
			formRodizio.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoProdutoRodizio(), 34, false);
			panelEvlarix.add(XorStringDecoderA.decryptWithFixedKey(""), formRodizio, true);

			UnicoForm formTipoImpressao = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
			formTipoImpressao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoImpressao(), 30, false);
			panelEvlarix.add(XorStringDecoderA.decryptWithFixedKey(""), formTipoImpressao, true);
		}
		return panelEvlarix;
	}
    private UnicoButton botaoExcluirOpcional;

	// Botoes dos Opcionais
	private UnicoButton botaoIncluirOpcional;
    private UnicoButton botaoAlterarOpcional;
    private UnicoTable<ProdutoOpcional> tableOpcionais;
    /**
     * The optionals row being edited: null while adding, and the table's own row object while
     * editing, so its setters change that row in place.
     */
    private ProdutoOpcional produtoOpcional;
    private UnicoEnumComboBox<EnumSimNao> chkEnviaIFood;
    private UnicoEnumComboBox<EnumSimNao> chkProdutoPizza;
    private UnicoEnumComboBox chkEnviaAbrahao;
    private UnicoEnumComboBox<TipoProdutoRodizio> comboTipoProdutoRodizio;
    private UnicoLabel labelPauta1;
    private UnicoLabel labelPauta2;
    private UnicoLabel labelPauta3;
    private UnicoLabel labelPauta4;
    private UnicoNumberField txtPrecoPauta1;
    private UnicoNumberField txtPrecoPauta2;
    private UnicoNumberField txtPrecoPauta3;
    private UnicoNumberField txtPrecoPauta4;
    private UnicoNumberField txtQuantidadePauta1;
    private UnicoNumberField txtQuantidadePauta2;
    private UnicoNumberField txtQuantidadePauta3;
    private UnicoNumberField txtQuantidadePauta4;
    private UnicoNumberField editComissao1;
    private UnicoNumberField editComissaoAVista1;
    private UnicoNumberField editComissaoAPrazo1;
    private UnicoNumberField editComissaoQuitacao1;
    private UnicoNumberField editComissao2;
    private UnicoNumberField editComissaoAVista2;
    private UnicoNumberField editComissaoAPrazo2;
    private UnicoNumberField editComissaoQuitacao2;

	/**
	 * Checks that an optional and a with/without choice are present, refuses a duplicate (id plus
	 * with/without) only when adding, then adds or updates the row and clears the editor.
	 */
	private void gravarOpcional() {

		if (Util.stringNullOrEmpty(getTxtOpcional().getValorString())) {
			getTxtOpcional().requestFocus();
			MensagemSistema.showMensagemAtencao(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""));
			return;
		}

		if ((getComboSemCom().getValor() == null)) {
			getComboSemCom().requestFocus();
			MensagemSistema.showMensagemAtencao(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""));
			return;
		}

		// getValor() is non-null here because the prompt text was checked just above.
		Long idOpcional = this.getTxtOpcional().getValor().getId();
		EnumComSem comSem = (EnumComSem) this.getComboSemCom().getValor();

		// While editing, a match on the same pair is allowed, since the edited row is updated
		// instead of a new one being added.
		for (ProdutoOpcional po : this.getTableOpcionais().getFonteDados()) {
			if (po.getIdOpcional().equals(idOpcional) && (po.getComSem().equals(comSem))) {
				/**
				 * Verifica se o produto ja não existe na tabela. Se o item selecionado for alterado não
				 * entra neste if. Ou seja, se achar alguem identico e a variavel da classe estiver nula
				 * (não estiver alterando) então, não deixa ele inserir. Porem se achou alguem identico,
				 * e a variavel da classe não for null (está alterando) ele deixa entrar, o mesmo não
				 * esta criando uma linh nova na tabela, sendo assim nao esta duplicando
				 */
				if (this.produtoOpcional == null) {
					getComboSemCom().requestFocus();
					MensagemSistema.showMensagemAtencao(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""));
					return;
				}
			}
		}

		// Adding means a new ProdutoOpcional goes into the model first, so the setters below fill
		// the row that is already in the table.
		if (produtoOpcional == null) {
			this.produtoOpcional = new ProdutoOpcional();
			this.getTableOpcionais().getModelo().add(produtoOpcional);
		}

		this.produtoOpcional.setIdOpcional(idOpcional);
		this.produtoOpcional.setDescricaoOpcional( ((IOpcional) getTxtOpcional().getValor()).getDescricao());
		this.produtoOpcional.setComSem(comSem);
		this.produtoOpcional.setValorAdicional(this.getTxtValorAdicional().getValor());

		// The table must be refreshed because the row was changed directly.
		this.getTableOpcionais().fireTableDataChanged();

		limparCamposOpcional();

	}

	/**
	 * Cancel stops the delete; OK with nothing selected only refreshes and clears the editor.
	 */
	private void excluirOpcionalSelecionado() {

		if (MensagemSistema.showMensagemPerguntaOKCANCEL(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey("")) == JOptionPane.CANCEL_OPTION) {
			return;
		}

		int linhas[] = this.getTableOpcionais().getSelectedRows();
		if (linhas.length > 0) {

			// Rows are resolved to objects before removing, because removing by index would shift
			// later rows: selecting 1 and 3 and removing index 1 first would make index 3 point at
			// the old row 4.
			List<ProdutoOpcional> listaTmp = new ArrayList<ProdutoOpcional>();
			for (int linha : linhas) {
				ProdutoOpcional item = this.getTableOpcionais().getFonteDados().get(linha);
				listaTmp.add(item);
			}

			for (ProdutoOpcional item : listaTmp) {
				this.getTableOpcionais().getFonteDados().remove(item);
			}
		}

		this.getTableOpcionais().fireTableDataChanged();

		limparCamposOpcional();

	}

	/**
	 * Nutrition editors in two side-by-side columns of four fields each.
	 */
	private UnicoFormPanel<?> getFormTabelaNutricional() {
		if (formTabelaNutricional == null) {
			formTabelaNutricional = new UnicoFormPanel<>();
			formTabelaNutricional.setTitulo(StringDecoder.decryptWithFixedKey(""));
			formTabelaNutricional.add(StringDecoder.decryptWithFixedKey(""), getColuna1ValorNutricional(), false);
			formTabelaNutricional.add(StringDecoder.decryptWithFixedKey(""), getColuna2ValorNutricional(), false);
		}
		return formTabelaNutricional;
	}

	private UnicoForm getColuna1ValorNutricional() {
		if (coluna1ValorNutricional == null) {
			coluna1ValorNutricional = new UnicoForm();
			coluna1ValorNutricional.addFormComponente(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), this.getEditValorEnergetico(), 15, true);
			coluna1ValorNutricional.addFormComponente(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), this.getEditCarboidratos(), 15, true);
			coluna1ValorNutricional.addFormComponente(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), this.getEditProteina(), 15, true);
			coluna1ValorNutricional.addFormComponente(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), this.getEditFibraAlimentar(), 15, true);
		}
		return coluna1ValorNutricional;
	}

	private UnicoForm getColuna2ValorNutricional() {
		if (coluna2ValorNutricional == null) {
			coluna2ValorNutricional = new UnicoForm();
			coluna2ValorNutricional.addFormComponente(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), this.getEditGordurasTotais(), 15, true);
			coluna2ValorNutricional.addFormComponente(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), this.getEditGordurasSaturadas(), 15, true);
			coluna2ValorNutricional.addFormComponente(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), this.getEditGordurasTrans(), 15, true);
			coluna2ValorNutricional.addFormComponente(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), this.getEditSodio(), 15, true);
		}
		return coluna2ValorNutricional;
	}

	/**
	 * Pauta labels start with built-in texts that getPautaPrecoTitulo replaces when a branch
	 * property gives a title.
	 */
	private UnicoLabel getLabelPauta1() {
		if (labelPauta1 == null) {
			labelPauta1 = new UnicoLabel(StringDecoder.decryptWithFixedKey(""));
		}
		return labelPauta1;
	}

	private UnicoLabel getLabelPauta2() {
		if (labelPauta2 == null) {
			labelPauta2 = new UnicoLabel(StringDecoder.decryptWithFixedKey(""));
		}
		return labelPauta2;
	}

	private UnicoLabel getLabelPauta3() {
		if (labelPauta3 == null) {
			labelPauta3 = new UnicoLabel(StringDecoder.decryptWithFixedKey(""));
		}
		return labelPauta3;
	}

	private UnicoLabel getLabelPauta4() {
		if (labelPauta4 == null) {
			labelPauta4 = new UnicoLabel(StringDecoder.decryptWithFixedKey(""));
		}
		return labelPauta4;
	}

	/**
	 * Pauta prices use 12 digits with 2 decimals; pauta quantities below use 15 with 6.
	 */
	private UnicoNumberField getTxtPrecoPauta1() {
		if (txtPrecoPauta1 == null) {
			txtPrecoPauta1 = new UnicoNumberField(12, 2, StringDecoder.decryptWithFixedKey(""));
		}
		return txtPrecoPauta1;
	}

	private UnicoNumberField getTxtPrecoPauta2() {
		if (txtPrecoPauta2 == null) {
			txtPrecoPauta2 = new UnicoNumberField(12, 2, StringDecoder.decryptWithFixedKey(""));
		}
		return txtPrecoPauta2;
	}

	private UnicoNumberField getTxtPrecoPauta3() {
		if (txtPrecoPauta3 == null) {
			txtPrecoPauta3 = new UnicoNumberField(12, 2, StringDecoder.decryptWithFixedKey(""));
		}
		return txtPrecoPauta3;
	}

	private UnicoNumberField getTxtPrecoPauta4() {
		if (txtPrecoPauta4 == null) {
			txtPrecoPauta4 = new UnicoNumberField(12, 2, StringDecoder.decryptWithFixedKey(""));
		}
		return txtPrecoPauta4;
	}

	private UnicoNumberField getTxtQuantidadePauta1() {
		if (txtQuantidadePauta1 == null) {
			txtQuantidadePauta1 = new UnicoNumberField(15, 6, StringDecoder.decryptWithFixedKey(""));
		}
		return txtQuantidadePauta1;
	}

	private UnicoNumberField getTxtQuantidadePauta2() {
		if (txtQuantidadePauta2 == null) {
			txtQuantidadePauta2 = new UnicoNumberField(15, 6, StringDecoder.decryptWithFixedKey(""));
		}
		return txtQuantidadePauta2;
	}

	private UnicoNumberField getTxtQuantidadePauta3() {
		if (txtQuantidadePauta3 == null) {
			txtQuantidadePauta3 = new UnicoNumberField(15, 6, StringDecoder.decryptWithFixedKey(""));
		}
		return txtQuantidadePauta3;
	}

	private UnicoNumberField getTxtQuantidadePauta4() {
		if (txtQuantidadePauta4 == null) {
			txtQuantidadePauta4 = new UnicoNumberField(15, 6, StringDecoder.decryptWithFixedKey(""));
		}
		return txtQuantidadePauta4;
	}

	/**
	 * On a non-temporary focus loss: a commission above zero disables, unfocuses and clears the
	 * cash and term fields and moves to settlement; zero or empty re-enables them and moves to
	 * cash.
	 */
	private UnicoNumberField getEditComissao1() {
		if (editComissao1 == null) {
			editComissao1 = new UnicoNumberField("", StringDecoder.decryptWithFixedKey(""));
			editComissao1.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent evento) {
					super.focusLost(evento);
					// Temporary focus loss (for example another window taking focus) is ignored,
					// so the fields change only when focus moves within the dialog.
					if (!evento.isTemporary()) {
						if ((getEditComissao1().getValor() != null) && (getEditComissao1().getValor().compareTo(BigDecimal.ZERO) == 1)) {
							getEditComissaoAPrazo1().setEnabled(false);
							getEditComissaoAVista1().setEnabled(false);
							getEditComissaoAPrazo1().setFocusable(false);
							getEditComissaoAVista1().setFocusable(false);
							getEditComissaoAPrazo1().setValor(null);
							getEditComissaoAVista1().setValor(null);
							getEditComissaoQuitacao1().grabFocus();
						} else {
							getEditComissaoAPrazo1().setEnabled(true);
							getEditComissaoAVista1().setEnabled(true);
							getEditComissaoAPrazo1().setFocusable(true);
							getEditComissaoAVista1().setFocusable(true);
							getEditComissaoAVista1().grabFocus();
						}
					}
				}
			});
		}
		return editComissao1;
	}

	private UnicoNumberField getEditComissaoAVista1() {
		if (editComissaoAVista1 == null) {
			editComissaoAVista1 = new UnicoNumberField("", StringDecoder.decryptWithFixedKey(""));
		}
		return editComissaoAVista1;
	}

	private UnicoNumberField getEditComissaoAPrazo1() {
		if (editComissaoAPrazo1 == null) {
			editComissaoAPrazo1 = new UnicoNumberField("", StringDecoder.decryptWithFixedKey(""));
		}
		return editComissaoAPrazo1;
	}

	private UnicoNumberField getEditComissaoQuitacao1() {
		if (editComissaoQuitacao1 == null) {
			editComissaoQuitacao1 = new UnicoNumberField("", StringDecoder.decryptWithFixedKey(""));
		}
		return editComissaoQuitacao1;
	}

	/**
	 * Same focus rule as pauta 1, applied to the pauta 2 fields.
	 */
	private UnicoNumberField getEditComissao2() {
		if (editComissao2 == null) {
			editComissao2 = new UnicoNumberField("", StringDecoder.decryptWithFixedKey(""));
			editComissao2.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent evento) {
					super.focusLost(evento);
					if (!evento.isTemporary()) {
						if ((getEditComissao2().getValor() != null) && (getEditComissao2().getValor().compareTo(BigDecimal.ZERO) == 1)) {
							getEditComissaoAPrazo2().setEnabled(false);
							getEditComissaoAVista2().setEnabled(false);
							getEditComissaoAPrazo2().setFocusable(false);
							getEditComissaoAVista2().setFocusable(false);
							getEditComissaoAPrazo2().setValor(null);
							getEditComissaoAVista2().setValor(null);
							getEditComissaoQuitacao2().grabFocus();
						} else {
							getEditComissaoAPrazo2().setEnabled(true);
							getEditComissaoAVista2().setEnabled(true);
							getEditComissaoAPrazo2().setFocusable(true);
							getEditComissaoAVista2().setFocusable(true);
							getEditComissaoAVista2().grabFocus();
						}
					}
				}
			});
		}
		return editComissao2;
	}

	private UnicoNumberField getEditComissaoAVista2() {
		if (editComissaoAVista2 == null) {
			editComissaoAVista2 = new UnicoNumberField("", StringDecoder.decryptWithFixedKey(""));
		}
		return editComissaoAVista2;
	}

	private UnicoNumberField getEditComissaoAPrazo2() {
		if (editComissaoAPrazo2 == null) {
			editComissaoAPrazo2 = new UnicoNumberField("", StringDecoder.decryptWithFixedKey(""));
		}
		return editComissaoAPrazo2;
	}

	private UnicoNumberField getEditComissaoQuitacao2() {
		if (editComissaoQuitacao2 == null) {
			editComissaoQuitacao2 = new UnicoNumberField("", StringDecoder.decryptWithFixedKey(""));
		}
		return editComissaoQuitacao2;
	}
    private UnicoNumberField editComissao3;
    private UnicoNumberField editComissaoAVista3;
    private UnicoNumberField editComissaoAPrazo3;
    private UnicoNumberField editComissaoQuitacao3;
    private UnicoNumberField editComissao4;
    private UnicoNumberField editComissaoAVista4;
    private UnicoNumberField editComissaoAPrazo4;
    private UnicoNumberField editComissaoQuitacao4;

	/**
	 * Same focus rule for pauta 3; these fields pass a format name instead of the empty format the
	 * pauta 1 and 2 fields use.
	 */
	private UnicoNumberField getEditComissao3() {
		if (editComissao3 == null) {
			editComissao3 = new UnicoNumberField("PERCENTUAL", XorStringDecoderA.decode(""));
			editComissao3.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent evento) {
					super.focusLost(evento);
					if (!evento.isTemporary()) {
						if ((getEditComissao3().getValor() != null) && (getEditComissao3().getValor().compareTo(BigDecimal.ZERO) == 1)) {
							getEditComissaoAPrazo3().setEnabled(false);
							
							getEditComissaoAVista3().setEnabled(false);
							
							getEditComissaoAPrazo3().setFocusable(false);
							getEditComissaoAVista3().setFocusable(false);
							getEditComissaoAPrazo3().setValor(null);
							getEditComissaoAVista3().setValor(null);

							getEditComissaoQuitacao3().grabFocus();
						} else {
							getEditComissaoAPrazo3().setEnabled(true);
							getEditComissaoAVista3().setEnabled(true);
							
							getEditComissaoAPrazo3().setFocusable(true);
							getEditComissaoAVista3().setFocusable(true);

							getEditComissaoAVista3().grabFocus();
						}
					}
				}
			});
		}

		return editComissao3;
	}

	private UnicoNumberField getEditComissaoAVista3() {
		if (editComissaoAVista3 == null) {
			editComissaoAVista3 = new UnicoNumberField("PERCENTUAL", XorStringDecoderA.decode(""));
		}
		
		return editComissaoAVista3;
	}

	private UnicoNumberField getEditComissaoAPrazo3() {
		if (editComissaoAPrazo3 == null) {
			editComissaoAPrazo3 = new UnicoNumberField("PERCENTUAL", XorStringDecoderA.decode(""));
		}
		
		return editComissaoAPrazo3;
	}

	private UnicoNumberField getEditComissaoQuitacao3() {
		if (editComissaoQuitacao3 == null) {
			editComissaoQuitacao3 = new UnicoNumberField("PERCENTUAL", XorStringDecoderA.decode(""));
		}
		
		return editComissaoQuitacao3;
	}

	/**
	 * Same focus rule for pauta 4.
	 */
	private UnicoNumberField getEditComissao4() {
		if (editComissao4 == null) {
			editComissao4 = new UnicoNumberField("PERCENTUAL", XorStringDecoderA.decode(""));
			editComissao4.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent evento) {
					super.focusLost(evento);
					if (!evento.isTemporary()) {
						if (getEditComissao4().getValor() != null && getEditComissao4().getValor().compareTo(BigDecimal.ZERO) == 1) {
							getEditComissaoAPrazo4().setEnabled(false);
							getEditComissaoAVista4().setEnabled(false);

							getEditComissaoAPrazo4().setFocusable(false);
							getEditComissaoAVista4().setFocusable(false);
							getEditComissaoAPrazo4().setValor(null);
							getEditComissaoAVista4().setValor(null);

							getEditComissaoQuitacao4().grabFocus();
						} else {
							getEditComissaoAPrazo4().setEnabled(true);
							getEditComissaoAVista4().setEnabled(true);
							
							getEditComissaoAPrazo4().setFocusable(true);
							getEditComissaoAVista4().setFocusable(true);

							getEditComissaoAVista4().grabFocus();
						}
					}
				}
			});
		}

		return editComissao4;
	}

	private UnicoNumberField getEditComissaoAVista4() {
		if (editComissaoAVista4 == null) {
			editComissaoAVista4 = new UnicoNumberField("PERCENTUAL", XorStringDecoderA.decode(""));
		}
		
		return editComissaoAVista4;
	}

	private UnicoNumberField getEditComissaoAPrazo4() {
		if (editComissaoAPrazo4 == null) {
			editComissaoAPrazo4 = new UnicoNumberField("PERCENTUAL", XorStringDecoderA.decode(""));
		}
		
		return editComissaoAPrazo4;
	}

	private UnicoNumberField getEditComissaoQuitacao4() {
		if (editComissaoQuitacao4 == null) {
			editComissaoQuitacao4 = new UnicoNumberField("PERCENTUAL", XorStringDecoderA.decode(""));
		}
		
		return editComissaoQuitacao4;
	}

    /**
     * Benefit combos here and in the presumed-credit pairs use the same RN and the same key
     * 1000048.
     */
    private UnicoAutoCompletionComboBox getComboBeneficioFiscalNf() {
        if ( this.comboBeneficioFiscalNf == null ) {
            this.comboBeneficioFiscalNf = new UnicoAutoCompletionComboBox( XorStringDecoderA.decode(""), 1000048 );
            this.comboBeneficioFiscalNf.setRegraNegocio( BeneficioFiscalRN.getInstance() );
        }

        return this.comboBeneficioFiscalNf;
    }

    /**
     * Filled by the output CST listener with the reasons for the chosen CST; empty until a CST is
     * chosen.
     */
    private UnicoEnumComboBox<MotivoDesoneracaoIcms> getComboMotivoDesoneracaoNf() {
        if ( this.comboMotivoDesoneracaoNf == null ) {
            this.comboMotivoDesoneracaoNf = new UnicoEnumComboBox<MotivoDesoneracaoIcms>( MotivoDesoneracaoIcms.class, true, XorStringDecoderA.decode(""));
        }

        return this.comboMotivoDesoneracaoNf;
    }

    private UnicoAutoCompletionComboBox getComboBeneficioFiscalOperacao() {
        if ( this.comboBeneficioFiscalOperacao == null ) {
            this.comboBeneficioFiscalOperacao = new UnicoAutoCompletionComboBox( XorStringDecoderA.decode(""), 1000048 );
            this.comboBeneficioFiscalOperacao.setRegraNegocio( BeneficioFiscalRN.getInstance() );
        }

        return this.comboBeneficioFiscalOperacao;
    }

    /**
     * Loads the selected row into the editor and keeps that row in produtoOpcional, so the next
     * save updates it instead of adding.
     */
    private void alterarOpcionalSelecionado() {
        if ( getTableOpcionais().getSelectedRow() >= 0 ) {
            this.produtoOpcional = (ProdutoOpcional) getTableOpcionais().getModelo().get( getTableOpcionais().getSelectedRow() );
            getTxtOpcional().setValor( this.produtoOpcional.getIdOpcional() );
            getComboSemCom().setValor( this.produtoOpcional.getComSem() );
            getTxtValorAdicional().setValor( this.produtoOpcional.getValorAdicional() );
            getTxtOpcional().requestFocus();
        }
    }

    /**
     * Resets produtoOpcional to null, which makes the next save add a row, and empties the three
     * editors.
     */
    private void limparCamposOpcional() {
        this.produtoOpcional = null;
        getTxtOpcional().setValor( (Object) null );
        getComboSemCom().setValor( null );
        getTxtValorAdicional().setValor( null );
        getTxtOpcional().requestFocus();
    }

    /**
     * Seta os valores da table nutricional, carregando os valores do banco de dados
     * @param cadastroNovo
     * @param idValorNutricional
     * @param enabled
     */
    private void setValorNutricional(boolean cadastroNovo, Long idValorNutricional, boolean enabled) {
        // Editors stay editable only for a new entry with the info flag on; an existing id loads
        // the stored values, and nothing is loaded if buscarPorId finds no record.
        setEnabledTabelaNutricional( cadastroNovo && enabled );

        if ( !cadastroNovo ) {
            ValorNutricional nutricional = ValorNutricionalRN.getInstance().buscarPorId( idValorNutricional );

            if ( nutricional != null ) {
                setValoresCamposNutricionais( nutricional.getValorEnergetico(), nutricional.getCarboidratos(),
                        nutricional.getProteina(), nutricional.getFibraAlimentar(), nutricional.getGordurasTotais(),
                        nutricional.getGordurasSaturadas(), nutricional.getGordurasTrans(), nutricional.getSodio(), "QUANTIDADE" );
            }
        }
    }

    /**
     * Limpa os valores da table nutricional, setando campos como null
     */
    private void limpaValoresCamposNutricionais() {
        // All nutrients null with integer format, which is how the editors look when no table is
        // chosen.
        setValoresCamposNutricionais( null, null, null, null, null, null, null, null, "INTEIRO" );
    }

    /**
     * Zera os valores da table nutricional
     */
    private void zeraValoresCamposNutricionais() {
        // The energy value is the Integer 0 and the other nutrients are BigDecimal zero, all with
        // integer format.
        setValoresCamposNutricionais( 0, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO,
                BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, "INTEIRO" );
    }

    /**
     * Metodo que seta os valores em cada campo nutricional
     * @param energia
     * @param carboidratos
     * @param proteina
     * @param fibra
     * @param gordurasTotais
     * @param gordurasSaturadas
     * @param gordurasTrans
     * @param sodio
     * @param formato
     */
    private void setValoresCamposNutricionais(Integer energia, BigDecimal carboidratos, BigDecimal proteina, BigDecimal fibra, BigDecimal gordurasTotais,
            BigDecimal gordurasSaturadas, BigDecimal gordurasTrans, BigDecimal sodio, String formato) {
        getEditValorEnergetico().setValor( energia );
        getEditCarboidratos().setValor( carboidratos );
        getEditProteina().setValor( proteina );
        getEditFibraAlimentar().setValor( fibra );
        getEditGordurasTotais().setValor( gordurasTotais );
        getEditGordurasSaturadas().setValor( gordurasSaturadas );
        getEditGordurasTrans().setValor( gordurasTrans );
        getEditSodio().setValor( sodio );

        // The format is applied to the seven nutrient fields but not to the energy value field.
        getEditCarboidratos().setFormato( formato );
        getEditProteina().setFormato( formato );
        getEditFibraAlimentar().setFormato( formato );
        getEditGordurasTotais().setFormato( formato );
        getEditGordurasSaturadas().setFormato( formato );
        getEditGordurasTrans().setFormato( formato );
        getEditSodio().setFormato( formato );
    }

    /**
     * Metodo que faz o enable/disable nos controle da table nutricional
     * @param enabled
     */
    private void setEnabledTabelaNutricional(boolean enabled) {
        // With nutritional registration active the editors are always disabled, whatever the
        // caller asked, since values then come from the chosen table.
        if (FuncionalidadeManager.getInstance().isAtiva( Funcionalidade.CADASTRO_VALORES_NUTRICIONAIS)) {
            enabled = false;
        }

        getEditValorEnergetico().setEnabled( enabled );
        getEditCarboidratos().setEnabled( enabled );
        getEditProteina().setEnabled( enabled );
        getEditFibraAlimentar().setEnabled( enabled );
        getEditGordurasTotais().setEnabled( enabled );
        getEditGordurasSaturadas().setEnabled( enabled );
        getEditGordurasTrans().setEnabled( enabled );
        getEditSodio().setEnabled( enabled );
    }

    /**
     * Metodo que faz o enable/disable nos controle da tabela de preço
     */
    private void verificaPermissoesPautaPreco() {
        // Titles come from properties 7, 10, 13 and 16, and each row's enablement from properties
        // 6, 9, 12 and 15.
        getPautaPrecoTitulo( getLabelPauta1(), 7 );
        getPautaPrecoTitulo( getLabelPauta2(), 10 );
        getPautaPrecoTitulo( getLabelPauta3(), 13 );
        getPautaPrecoTitulo( getLabelPauta4(), 16 );

        boolean permissaoPauta1 = PropriedadeRN.getInstance().getPropriedadeBoolean( Contexto.getInstance().getFilial(), 6 );
        boolean permissaoPauta2 = PropriedadeRN.getInstance().getPropriedadeBoolean( Contexto.getInstance().getFilial(), 9 );
        boolean permissaoPauta3 = PropriedadeRN.getInstance().getPropriedadeBoolean( Contexto.getInstance().getFilial(), 12 );
        boolean permissaoPauta4 = PropriedadeRN.getInstance().getPropriedadeBoolean( Contexto.getInstance().getFilial(), 15 );

        // A row without permission has all six fields disabled, including fields its panel did not
        // add.
        getTxtPrecoPauta1().setEnabled( permissaoPauta1 );
        getTxtQuantidadePauta1().setEnabled( permissaoPauta1 );
        getEditComissao1().setEnabled( permissaoPauta1 );
        getEditComissaoAVista1().setEnabled( permissaoPauta1 );
        getEditComissaoAPrazo1().setEnabled( permissaoPauta1 );
        getEditComissaoQuitacao1().setEnabled( permissaoPauta1 );

        getTxtPrecoPauta2().setEnabled( permissaoPauta2 );
        getTxtQuantidadePauta2().setEnabled( permissaoPauta2 );
        getEditComissao2().setEnabled( permissaoPauta2 );
        getEditComissaoAVista2().setEnabled( permissaoPauta2 );
        getEditComissaoAPrazo2().setEnabled( permissaoPauta2 );
        getEditComissaoQuitacao2().setEnabled( permissaoPauta2 );

        getTxtPrecoPauta3().setEnabled( permissaoPauta3 );
        getTxtQuantidadePauta3().setEnabled( permissaoPauta3 );
        getEditComissao3().setEnabled( permissaoPauta3 );
        getEditComissaoAVista3().setEnabled( permissaoPauta3 );
        getEditComissaoAPrazo3().setEnabled( permissaoPauta3 );
        getEditComissaoQuitacao3().setEnabled( permissaoPauta3 );

        getTxtPrecoPauta4().setEnabled( permissaoPauta4 );
        getTxtQuantidadePauta4().setEnabled( permissaoPauta4 );
        getEditComissao4().setEnabled( permissaoPauta4 );
        getEditComissaoAVista4().setEnabled( permissaoPauta4 );
        getEditComissaoAPrazo4().setEnabled( permissaoPauta4 );
        getEditComissaoQuitacao4().setEnabled( permissaoPauta4 );
    }

    /**
     * Metodo que recupera o titulo para cada pauta de preco
     * @param label
     * @param propriedade
     */
    private void getPautaPrecoTitulo(UnicoLabel label, int propriedade) {
        // An absent or empty title keeps the label's built-in text.
        String titulo = (String) PropriedadeRN.getInstance().getPropriedade( Contexto.getInstance().getFilial(), propriedade );

        if ( titulo != null && !titulo.isEmpty() ) {
            label.setText( titulo );
        }
    }

    /**
     * Seta os valores de comissao verificando campos null
     * @param produtoAlteracao
     */
	private void setValoresComissao(ProdutoAlteracaoEmMassa produtoAlteracao) {
    	// For each pauta, the general commission is sent only when both cash and term are empty;
    	// cash and term are sent only when the general commission is null or zero; the other value
    	// becomes zero.
    	produtoAlteracao.setComissaoPauta1(verificaValorComissao( getEditComissaoAVista1().getValor(), getEditComissaoAPrazo1().getValor(), getEditComissao1().getValor()) );
    	produtoAlteracao.setComissaoPauta2(verificaValorComissao( getEditComissaoAVista2().getValor(), getEditComissaoAPrazo2().getValor(), getEditComissao2().getValor()) );
    	produtoAlteracao.setComissaoPauta3(verificaValorComissao( getEditComissaoAVista3().getValor(), getEditComissaoAPrazo3().getValor(), getEditComissao3().getValor()) );
    	produtoAlteracao.setComissaoPauta4(verificaValorComissao( getEditComissaoAVista4().getValor(), getEditComissaoAPrazo4().getValor(), getEditComissao4().getValor()) );
    	
    	produtoAlteracao.setComissaoAVistaPauta1( verificaValorComissaoAVistaPrazo(getEditComissaoAVista1().getValor(), getEditComissao1().getValor()) );
    	produtoAlteracao.setComissaoAVistaPauta2( verificaValorComissaoAVistaPrazo(getEditComissaoAVista2().getValor(), getEditComissao2().getValor()) );
    	produtoAlteracao.setComissaoAVistaPauta3( verificaValorComissaoAVistaPrazo(getEditComissaoAVista3().getValor(), getEditComissao3().getValor()) );
    	produtoAlteracao.setComissaoAVistaPauta4( verificaValorComissaoAVistaPrazo(getEditComissaoAVista4().getValor(), getEditComissao4().getValor()) );
    	
    	
    	produtoAlteracao.setComissaoAPrazoPauta1( verificaValorComissaoAVistaPrazo(getEditComissaoAPrazo1().getValor(), getEditComissao1().getValor() ));
    	produtoAlteracao.setComissaoAPrazoPauta2( verificaValorComissaoAVistaPrazo(getEditComissaoAPrazo2().getValor(), getEditComissao2().getValor() ));
    	produtoAlteracao.setComissaoAPrazoPauta3( verificaValorComissaoAVistaPrazo(getEditComissaoAPrazo3().getValor(), getEditComissao3().getValor() ));
    	produtoAlteracao.setComissaoAPrazoPauta4( verificaValorComissaoAVistaPrazo(getEditComissaoAPrazo4().getValor(), getEditComissao4().getValor()) );
    	
    	
    	// QUITACAO
    	produtoAlteracao.setComissaoQuitacaoPauta1( getEditComissaoQuitacao1().getValor() );
    	produtoAlteracao.setComissaoQuitacaoPauta2( getEditComissaoQuitacao2().getValor() );
    	produtoAlteracao.setComissaoQuitacaoPauta3( getEditComissaoQuitacao3().getValor() );
    	produtoAlteracao.setComissaoQuitacaoPauta4( getEditComissaoQuitacao4().getValor() );
    }

    /**
     * Verifica os valores de a vista e a prazo da comissão
     * @param aVista
     * @param aPrazo
     * @param comissao
     * @return
     */
    private BigDecimal verificaValorComissao(BigDecimal aVista, BigDecimal aPrazo, BigDecimal comissao) {
    	// Example: both null with commission 5 gives 5; cash 2 gives zero regardless of the
    	// commission.
    	if ((aVista == null) && (aPrazo == null)) {
    		return comissao;
    	}
    	return BigDecimal.ZERO;
    }

    /**
     * Verifica se a percentual da comissao é maior que zero, se nao for 
     * retorna o valor setado no campo
     * @param aVista
     * @param comissao
     * @return
     */
    private BigDecimal verificaValorComissaoAVistaPrazo(BigDecimal aVista, BigDecimal comissao) {
    	// Example: commission null or 0 with cash 2 gives 2; commission 5 gives zero, matching the
    	// focus listener clearing cash and term.
    	if (Util.bigDecimalNullOrZero( comissao )) {
    		return aVista;
    	} 
    	
    	return BigDecimal.ZERO;
    }
    private UnicoEnumComboBox<TipoProdutoEspecifico> comboProdutoEspecifico;
    private UnicoEnumComboBox<EnumSimNao> chkEnviarOutrosEcommerce;
    private UnicoFormPanel formPanelConfiguracaoEcommerce;
    private UnicoForm formConfiguracaoEcommerce;
    private UnicoAutoCompletionComboBox comboConfiguracaoEcommerce;
    private UnicoButton btnConfiguracaoEcommerceOk;
    private UnicoButton btnConfiguracaoEcommerceExcluir;
    private UnicoTableBotoesPanel panelTableBotoesConfiguracaoEcommerce;
    private UnicoTable<ConfiguracaoEcommerce> tableConfiguracaoEcommerce;
    private UnicoTreeCombobox comboGrupoShop;
    private UnicoFormPanel formPanelCategoriaEcommerce;
    private UnicoForm formCategoriaEcommerce;
    private UnicoTreeCombobox comboCategoriaEcommerce;
    private UnicoButton btnCategoriaEcommerceOk;
    private UnicoButton btnCategoriaEcommerceExcluir;
    private UnicoTableBotoesPanel panelTableBotoesCategoriaEcommerce;

	/**
	 * Category table panel with only a delete button; categories are added by the OK button beside
	 * the combo.
	 */
	private UnicoTableBotoesPanel getPanelTableBotoesCategoriaEcommerce() {
		if (this.panelTableBotoesCategoriaEcommerce == null) {
			this.panelTableBotoesCategoriaEcommerce = new UnicoTableBotoesPanel();
			this.panelTableBotoesCategoriaEcommerce.setLarguraPadraoBotao(50);
			this.panelTableBotoesCategoriaEcommerce
					.setTitulo("");
			this.panelTableBotoesCategoriaEcommerce
					.setTable(getTableCategoriaEcommerce());
			this.panelTableBotoesCategoriaEcommerce
					.addBotao(getBtnCategoriaEcommerceExcluir());
			this.panelTableBotoesCategoriaEcommerce
					.setPreferredSize(new Dimension(200, 140));
		}

		return this.panelTableBotoesCategoriaEcommerce;
	}

	private UnicoTable<GrupoShop> getTableCategoriaEcommerce() {
		if (this.tableCategoriaEcommerce == null) {
			this.tableCategoriaEcommerce = new UnicoTable<>(
					getColunasCategoriaEcommerce());
		}

		return this.tableCategoriaEcommerce;
	}

	/**
	 * Percentage applied to e-commerce prices, shown only when an active integration calculates
	 * the price percentage.
	 */
	private UnicoNumberField getPercentualPrecoEcommerce() {
		if (this.percentualPrecoEcommerce == null) {
			this.percentualPrecoEcommerce = new UnicoNumberField("",
					XorStringDecoderA.decryptWithFixedKey(""));
			this.percentualPrecoEcommerce.setComportamentoAtual(2);
		}

		return this.percentualPrecoEcommerce;
	}

	private List<UnicoTableModelTwoColuna> getColunasCategoriaEcommerce() {
		List colunas = new ArrayList();
		colunas.add(new UnicoTableModelTwoColuna(
				XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""), 200));

		return colunas;
	}

	private UnicoTreeCombobox getComboCategoriaEcommerce() {
		if (this.comboCategoriaEcommerce == null) {
			this.comboCategoriaEcommerce = new UnicoTreeCombobox(
					XorStringDecoderA.decryptWithFixedKey(""),
					1000063, GrupoShopRN.getInstance()
							.getTreeComboBoxController(
									Contexto.getInstance().getSessao()));
		}

		return this.comboCategoriaEcommerce;
	}

	/**
	 * Adds the chosen category to the table: returns when none is chosen, errors when it no longer
	 * exists or is already in the table by id, then clears the combo.
	 */
	private UnicoButton getBtnCategoriaEcommerceOk() {
		if (this.btnCategoriaEcommerceOk == null) {
			this.btnCategoriaEcommerceOk = new UnicoButton(
					XorStringDecoderA.decryptWithFixedKey(""),
					"",
					IconesFactory.Botoes.INCLUIR);
			this.btnCategoriaEcommerceOk.addActionListener((e) -> {
				try {
					if (getComboCategoriaEcommerce().getValor() == null) {
						return;
					}
					GrupoShop categoria = GrupoShopRN.getInstance()
							.buscarPorId(getComboCategoriaEcommerce().getValorLong());

					if (categoria == null) {
						throw new UnicoMensagemUsuarioException(
								XorStringDecoderA.decryptWithFixedKey(""),
								XorStringDecoderA.decryptWithFixedKey(""));
					}

					// Duplicates are detected by id alone, so the same category cannot be added
					// twice.
					if ((!Util.listNullOrEmpty(getTableCategoriaEcommerce().getFonteDados()))
							&& (getTableCategoriaEcommerce().getFonteDados()
									.stream()
									.anyMatch(item -> {
										if (item.getId().compareTo(getComboCategoriaEcommerce()
												.getValorLong()) == 0) {
											return true;
										} else {
											return false;
										}
									}))) {

						throw new UnicoMensagemUsuarioException(
								XorStringDecoderA.decryptWithFixedKey(""),
								XorStringDecoderA.decryptWithFixedKey(""));
					}

					getTableCategoriaEcommerce().getFonteDados().add(categoria);
					getTableCategoriaEcommerce().fireTableDataChanged();
					getComboCategoriaEcommerce().setValor(null);
				} catch (UnicoMensagemUsuarioException e1) {
					UnicoTratamentoExcecao.tratarErro(e1);
				}
			});

			// Entering the button with the pointer moves focus off it before the click.
			this.btnCategoriaEcommerceOk
					.addMouseListener(new MouseAdapter() {
						@Override
						public void mouseEntered(MouseEvent e) {
							btnCategoriaEcommerceOk.transferFocus();
							super.mouseEntered(e);
						}
					});
		}
		return this.btnCategoriaEcommerceOk;
	}

	/**
	 * Removes the selected row by index from the data list; no selection (-1) does nothing.
	 */
	private UnicoButton getBtnCategoriaEcommerceExcluir() {
		if (this.btnCategoriaEcommerceExcluir == null) {
			this.btnCategoriaEcommerceExcluir = new UnicoButton(
					XorStringDecoderA.decryptWithFixedKey(""),
					"",
					IconesFactory.Botoes.EXCLUIR);
			this.btnCategoriaEcommerceExcluir.addActionListener((e) -> {
				int selectedRow;
				if ((selectedRow = getTableCategoriaEcommerce().getSelectedRow()) > -1) {
					getTableCategoriaEcommerce().getFonteDados().remove(selectedRow);
					getTableCategoriaEcommerce().fireTableDataChanged();
				}
			});
		}

		return this.btnCategoriaEcommerceExcluir;
	}

	private UnicoEnumComboBox<EnumSimNao> getComboPossuiSistematicaAtacadistaPE() {
		if (this.comboPossuiSistematicaAtacadistaPE == null) {
			this.comboPossuiSistematicaAtacadistaPE = new UnicoEnumComboBox<>(EnumSimNao.class, true, "");
		}

		return this.comboPossuiSistematicaAtacadistaPE;
	}

	private UnicoEnumComboBox<TipoProdutoRodizio> getComboTipoProdutoRodizio() {
		if (this.comboTipoProdutoRodizio == null) {
			this.comboTipoProdutoRodizio = new UnicoEnumComboBox<>(TipoProdutoRodizio.class, true,
					XorStringDecoderA.decryptWithFixedKey(""));
		}

		return this.comboTipoProdutoRodizio;
	}

	private UnicoNumberField getTxtPercToleranciaConferencia() {
		if (this.txtPercToleranciaConferencia == null) {
			this.txtPercToleranciaConferencia = new UnicoNumberField("",
					XorStringDecoderA.decryptWithFixedKey(""));
		}

		return this.txtPercToleranciaConferencia;
	}

	/**
	 * Read on each call; getPanelAvancado checks it twice and criarContentPanel once, all during
	 * the same build.
	 */
	private boolean isGestaoCustoPreco() {
		return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO);
	}

	/**
	 * Cost management fields: 5 digits with 2 decimals.
	 */
	private UnicoNumberField getEditDiferencialIcmsGestaoCusto() {
		if(editDiferencialIcmsGestaoCusto == null) {
			editDiferencialIcmsGestaoCusto = new UnicoNumberField("");
			editDiferencialIcmsGestaoCusto.setTamanho(5);
			editDiferencialIcmsGestaoCusto.setCasasDecimais(2);
		}
		return editDiferencialIcmsGestaoCusto;
	}

	private UnicoNumberField getEditOutrosValoresDebGestaoCusto() {
		if(editOutrosValoresDebGestaoCusto == null) {
			editOutrosValoresDebGestaoCusto = new UnicoNumberField("");
			editOutrosValoresDebGestaoCusto.setTamanho(5);
			editOutrosValoresDebGestaoCusto.setCasasDecimais(2);
		}
		return editOutrosValoresDebGestaoCusto;
	}

	private UnicoNumberField getEditOutrosValoresCredGestaoCusto() {
		if(editOutrosValoresCredGestaoCusto == null) {
			editOutrosValoresCredGestaoCusto = new UnicoNumberField("");
			editOutrosValoresCredGestaoCusto.setTamanho(5);
			editOutrosValoresCredGestaoCusto.setCasasDecimais(2);
		}
		return editOutrosValoresCredGestaoCusto;
	}

	/**
	 * Markdown, markup and gross-profit limits use 12 digits with 2 decimals.
	 */
	private UnicoNumberField getEditMarkdownMinimo() {
		if(editMarkdownMinimo == null) {
			editMarkdownMinimo = new UnicoNumberField("");
			editMarkdownMinimo.setTamanho(12);
			editMarkdownMinimo.setCasasDecimais(2);
		}
		return editMarkdownMinimo;
	}

	private UnicoNumberField getEditMarkdownMaximo() {
		if(editMarkdownMaximo == null) {
			editMarkdownMaximo = new UnicoNumberField("");
			editMarkdownMaximo.setTamanho(12);
			editMarkdownMaximo.setCasasDecimais(2);
		}
		return editMarkdownMaximo;
	}

	private UnicoNumberField getEditCustoVariavelGestaoPreco() {
		if(editCustoVariavelGestaoPreco == null) {
			editCustoVariavelGestaoPreco = new UnicoNumberField("");
			editCustoVariavelGestaoPreco.setTamanho(5);
			editCustoVariavelGestaoPreco.setCasasDecimais(2);
		}
		return editCustoVariavelGestaoPreco;
	}

	private UnicoNumberField getEditOutrasDespesasGestaoPreco() {
		if(editOutrasDespesasGestaoPreco == null) {
			editOutrasDespesasGestaoPreco = new UnicoNumberField("");
			editOutrasDespesasGestaoPreco.setTamanho(5);
			editOutrasDespesasGestaoPreco.setCasasDecimais(2);
		}
		return editOutrasDespesasGestaoPreco;
	}

	private UnicoNumberField getEditOutrosImpostosGestaoPreco() {
		if (this.editOutrosImpostosGestaoPreco == null) {
			this.editOutrosImpostosGestaoPreco = new UnicoNumberField("");
			this.editOutrosImpostosGestaoPreco.setTamanho(5);
			this.editOutrosImpostosGestaoPreco.setCasasDecimais(2);
		}

		return this.editOutrosImpostosGestaoPreco;
	}

	private UnicoNumberField getEditComissaoGestaoPreco() {
		if (this.editComissaoGestaoPreco == null) {
			this.editComissaoGestaoPreco = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
			this.editComissaoGestaoPreco.setTamanho(5);
			this.editComissaoGestaoPreco.setCasasDecimais(2);
		}

		return this.editComissaoGestaoPreco;
	}

	private UnicoEnumComboBox<EnumSimNao> getComboPrecoDiferenciado() {
		if (this.comboPrecoDiferenciado == null) {
			this.comboPrecoDiferenciado = new UnicoEnumComboBox<>(EnumSimNao.class, true, "");
		}

		return this.comboPrecoDiferenciado;
	}

	private UnicoAutoCompletionComboBox getComboBeneficioFiscalNfPresu() {
		if (this.comboBeneficioFiscalNfPresu == null) {
			this.comboBeneficioFiscalNfPresu = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""),
					1000048);
			this.comboBeneficioFiscalNfPresu.setRegraNegocio(
					BeneficioFiscalRN.getInstance());
		}
		return this.comboBeneficioFiscalNfPresu;
	}

	private UnicoNumberField getEditAliquotaBeneficioFiscalNfPresu() {
		if (this.editAliquotaBeneficioFiscalNfPresu == null) {
			this.editAliquotaBeneficioFiscalNfPresu = new UnicoNumberField("",
					XorStringDecoderA.decryptWithFixedKey(""));
			this.editAliquotaBeneficioFiscalNfPresu.setCasasDecimais(2);
		}

		return this.editAliquotaBeneficioFiscalNfPresu;
	}

	private UnicoAutoCompletionComboBox getComboBeneficioFiscalPresu() {
		if (this.comboBeneficioFiscalPresu == null) {
			this.comboBeneficioFiscalPresu = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""),
					1000048);
			this.comboBeneficioFiscalPresu.setRegraNegocio(
					BeneficioFiscalRN.getInstance());
		}

		return this.comboBeneficioFiscalPresu;
	}

	private UnicoNumberField getEditAliquotaBeneficioFiscalPresu() {
		if (this.editAliquotaBeneficioFiscalPresu == null) {
			this.editAliquotaBeneficioFiscalPresu = new UnicoNumberField("",
					XorStringDecoderA.decryptWithFixedKey(""));
			this.editAliquotaBeneficioFiscalPresu.setCasasDecimais(2);
		}

		return this.editAliquotaBeneficioFiscalPresu;
	}
    private UnicoTable<GrupoShop> tableCategoriaEcommerce;
    private UnicoNumberField percentualPrecoEcommerce;
    private UnicoEnumComboBox<EnumSimNao> chkAlertarEstoqueForaLimite;
    private UnicoEnumComboBox<EnumSimNao> chkAlertarEstoqueZero;
    private UnicoEnumComboBox<EnumSimNao> chkAlertarEstoqueNegativo;
    private UnicoEnumComboBox chkMultiplicavel;

    private CategoriaConsultaPrompt promptCategoriaConsulta;
    private GrupoEntregaPrompt promptGrupoEntrega;

    /**
     * Builds the advanced tab once: specific type, decimals, label, discounts and margins,
     * commercial, self checkout, loyalty, weight and volume, and extra fields, each section gated
     * by its own conditions.
     */
    private UnicoFormPanel<?> getPanelAvancado() {
        if (panelAvancado == null) {
            panelAvancado = new UnicoFormPanel<>();

            UnicoForm form = new UnicoForm("");

            form.addFormComponente(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), getComboProdutoEspecifico(), 20, true);
            panelAvancado.add(XorStringDecoderA.decode(""), form, true);

            UnicoForm formPrecos = new UnicoForm(XorStringDecoderA.decode(""));
            // Cost decimals go here only without cost/price management, which otherwise shows the
            // same combo in its own tab.
            if(!this.isGestaoCustoPreco()) {
                formPrecos.addFormComponente(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""), getComboCasasDecimaisCusto(), 8, false);
            }
            formPrecos.addFormComponente(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), getComboCasasDecimaisPreco(), 8, true);
            panelAvancado.add(XorStringDecoderA.decode(""), formPrecos, true);

            UnicoForm formEtiqueta = new UnicoForm(XorStringDecoderA.decode(""));
            formEtiqueta.addFormComponente(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), getComboImagemEtiqueta(), 50, true);
            formEtiqueta.addFormComponente(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), getComboTipoFatorConversaoUnidadeMedida(), 15, false);
            formEtiqueta.addFormComponente(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), getTxtFatorConversaoUnidadeMedida(), 15, false);
            formEtiqueta.addFormComponente(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), getComboUnidadeConvertidaEtiqueta(), 20, true);
            panelAvancado.add(XorStringDecoderA.decode(""), formEtiqueta, true);

            UnicoForm formDescontos = new UnicoForm(XorStringDecoderA.decode(""));
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.DESCONTO_PRODUTO)) {
                formDescontos.addFormComponente(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""), getEditPercentualDescontoMaximo(), 15, false);
                formDescontos.addFormComponente(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""), getEditPercentualAcrescimoMaximo(), 15, false);
            }
            // The mobile send flag needs either the REST module with the mobile sales licence or
            // the PDV module with the mobile PDV licence.
            if ((ModuloManager.getInstance().isAtivo(Modulo.R2D2REST) && LicencaManager.getInstance().isUniMobileVendas()) ||
                    ModuloManager.getInstance().isAtivo(Modulo.PDV) && LicencaManager.getInstance().isUniMobilePDV()) {
                formDescontos.addFormComponente(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""), getChkEnviaUnimobile(), 15, false);
            }

            // Without cost/price management, property 203 picks the margin pair: markup or gross
            // profit, matching the mode id as a string; other values add neither pair.
            if (!this.isGestaoCustoPreco()) {
                String propriedadeString = PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(), 203);
                if (ModoCalculoPreco.MARKUP.getId().toString().equals(propriedadeString)) {
                    formDescontos.addFormComponente(XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""), getEditMarkupMinimo(), 15, false);
                    formDescontos.addFormComponente(XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""), getEditMarkupMaximo(), 15, false);
                }
                if (ModoCalculoPreco.MARGEM_CONTRIBUICAO.getId().toString().equals(propriedadeString)) {
                    formDescontos.addFormComponente(XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""), getEditLucroBrutoMinimo(), 15, false);
                    formDescontos.addFormComponente(XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""), getEditLucroBrutoMaximo(), 15, false);
                }
            }
            // The discounts form is added only when some section above put a field into it, so no
            // empty titled form is shown.
            if (!Util.mapNullOrEmpty(formDescontos.getListaFormItens()))
            {
                panelAvancado.add(XorStringDecoderA.decode(""), formDescontos, true);
            }

            UnicoForm formComercial = new UnicoForm(XorStringDecoderA.decode(""));
            formComercial.addFormComponente(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), getPromptCategoriaConsulta(), 15, false);
            formComercial.addFormComponente(XorStringDecoderA.decode(""), null, getPromptCategoriaConsulta().getTextDisplay(), 40, false, true);

            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.COMPROVANTE_ENTREGA)) {
                formComercial.addFormComponente(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""), getPromptGrupoEntrega(), 15, false);
                formComercial.addFormComponente(XorStringDecoderA.decode(""), null, getPromptGrupoEntrega().getTextDisplay(), 40, false, true);
            }

            formComercial.addFormComponente(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), getComboItemRapido(), 15, false);
            formComercial.addFormComponente(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), getComboAlteraPrecoPdv(), 15, false);
            formComercial.addFormComponente(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), getChkMultiplicavel(), 15, true);
            panelAvancado.add(XorStringDecoderA.decode(""), formComercial, true);

            // Must run after panelAvancado is assigned, because addPanelSelfCheckout adds to the
            // field directly.
            addPanelSelfCheckout();

            // The loyalty points field appears only when loyalty points are generated per product.
            CartaoFidelidadeConfiguracao configuracao = CartaoFidelidadeConfiguracaoRN.getInstance().buscar();

            if (configuracao != null && TipoGeradorPontuacaoFidelidade.PRODUTO.equals(configuracao.getTipoGeradorPontuacao())) {
                UnicoForm formFidelidade = new UnicoForm(XorStringDecoderA.decode(""));
                formFidelidade.addFormComponente(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""), getEditPontosFidelidadePorUN(), 15, true);
                panelAvancado.add(XorStringDecoderA.decode(""), formFidelidade, true);
            }

            UnicoForm formPeso = new UnicoForm(XorStringDecoderA.decode(""));
            boolean isCalculoPesoAtivo = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CALCULAR_PESO_VOLUME_NOTA_FISCAL_DAF);
            boolean isEcommerceAtivo = ModuloManager.getInstance().isAtivo(Modulo.ECOMMERCE);

            formPeso.addFormComponente(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), getTxtPeso(), 20, false);
            formPeso.addFormComponente(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), getTxtPesoLiquido(), 20, false);

            // Tipo e quantidade de volume só aparecem com o cálculo de peso e volume ativo
            if (isCalculoPesoAtivo) {
                formPeso.addFormComponente(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""), getComboTipoVolume(), 15, false);
                // The volume quantity closes its row when e-commerce is off, since no dimension
                // fields follow it.
                formPeso.addFormComponente(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""), getTxtQuantidadeVolume(), 8, !isEcommerceAtivo);
            }

            // Campos de altura, largura e comprimento são adicionados apenas se o e-commerce estiver ativo
            if (isEcommerceAtivo) {
                formPeso.addFormComponente(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""), getTxtAltura(), 10, false);
                formPeso.addFormComponente(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""), getTxtLargura(), 10, false);
                formPeso.addFormComponente(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""), getTxtComprimento(), 10, true);
            }

            panelAvancado.add(XorStringDecoderA.decode(""), formPeso, true);

            // Extra product fields from getFormExtras are added only with that feature on.
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.EXTRA_COMPONTES_PRODUTO)) {
                panelAvancado.add(XorStringDecoderA.decode(""), getFormExtras(), true);
            }
        }
        return panelAvancado;
    }

    /**
     * Uses panelAvancado directly, so it is safe to call only from inside getPanelAvancado after
     * the panel exists.
     */
    private void addPanelSelfCheckout() {
        if (ModuloManager.getInstance().isAtivo(Modulo.SELFCHECKOUT)) {
            UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPercToleranciaConferencia(), 15, true);
            panelAvancado.add(XorStringDecoderA.decode(""), form, true);
        }
    }

    private UnicoEnumComboBox getChkMultiplicavel() {
        if (chkMultiplicavel == null) {
            chkMultiplicavel = new UnicoEnumComboBox<>(EnumSimNao.class, true, XorStringDecoderA.decode(""));
            chkMultiplicavel.setSelectedIndex(0);
        }
        return chkMultiplicavel;
    }

    private CategoriaConsultaPrompt getPromptCategoriaConsulta() {
        if (promptCategoriaConsulta == null) {
            promptCategoriaConsulta = new CategoriaConsultaPrompt();
        }
        return promptCategoriaConsulta;
    }

    private GrupoEntregaPrompt getPromptGrupoEntrega() {
        if (promptGrupoEntrega == null) {
            promptGrupoEntrega = new GrupoEntregaPrompt();
        }
        return promptGrupoEntrega;
    }

    /**
     * Scale tab: scale fields, a department picker or plain number depending on nutritional
     * registration, print flags, then the nutrition table.
     */
    private UnicoFormPanel<?> getPanelBalanca() {
        if (panelBalanca == null) {
            panelBalanca = new UnicoFormPanel<>();

            UnicoForm form = new UnicoForm();
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getChkPesavel(), 15, true);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDiasVencimento(), 15, true);
            // With nutritional registration on, the department becomes a lookup combo and the
            // nutrition-table combo is added.
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CADASTRO_VALORES_NUTRICIONAIS)) {
                form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboDepartamento(), 20, true);
            } else {
                form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDepartamento(), 20, true);
            }
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getChkImprimeValidade(), 15, true);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getChkDataEmbalagem(), 15, true);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getChkInfoNutricionais(), 15, true);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getChkImpDataValidade(), 15, true);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getChkImpDataEmbalagem(), 15, true);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getChkConferePeso(), 15, true);
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CADASTRO_VALORES_NUTRICIONAIS)) {
                form.addFormComponente(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""), getComboValorNutricional(), 30, true);
            }
            panelBalanca.add(XorStringDecoderA.decode(""), form, true);
            panelBalanca.add(XorStringDecoderA.decode(""), getFormTabelaNutricional(), true);
        }

        return panelBalanca;
    }

    private UnicoPromptTextFieldContribuicaoSocialApurada getEditContribuicaoSocialCofins() {
        if (editContribuicaoSocialCofins == null) {
            editContribuicaoSocialCofins = new UnicoPromptTextFieldContribuicaoSocialApurada();
        }
        return editContribuicaoSocialCofins;
    }
    private UnicoEnumComboBox<EnumSimNao> comboItemRapido;
    private UnicoEnumComboBox<EnumSimNao> comboAlteraPrecoPdv;

	/**
	 * Exemption reason for NFC-e with a validator that runs the same rule gravarObjeto applies
	 * before saving.
	 */
	private UnicoEnumComboBox<MotivoDesoneracaoIcms> getComboMotivoDesoneracao() {
		if(comboMotivoDesoneracao == null) {
			comboMotivoDesoneracao = new UnicoEnumComboBox<>(MotivoDesoneracaoIcms.class, true, XorStringDecoderA.decode(""));
			comboMotivoDesoneracao.setSelectedIndex(0);
			comboMotivoDesoneracao.addValidador((componente, valor) -> {
				validarMotivoDesoneracaoIcms();
			});
		}
		return comboMotivoDesoneracao;
	}

	/**
	 * Uses the NFC-e CST, taxation type and reason selections; gravarObjeto calls this even when
	 * those combos were not placed on screen, and the getters then create them empty.
	 */
	private void validarMotivoDesoneracaoIcms() throws UnicoMensagemUsuarioException {
		MotivoDesoneracaoIcmsPafRN.getInstance().validarMotivoDesoneracaoIcms((CstICMS) getComboCstNfce().getSelectedItem(), (TributacaoProduto) getComboTributacao().getSelectedItem(), (MotivoDesoneracaoIcms) getComboMotivoDesoneracao().getSelectedItem());
	}

	private UnicoEnumComboBox<EnumSimNao> getChkEnviaIFood() {
		if(chkEnviaIFood == null) {
			chkEnviaIFood = new UnicoEnumComboBox<>(EnumSimNao.class, true, XorStringDecoderA.decode(""));
			chkEnviaIFood.setSelectedIndex(0);
		}
		return chkEnviaIFood;
	}

	private UnicoEnumComboBox<EnumSimNao> getChkProdutoPizza() {
		if(chkProdutoPizza == null) {
			chkProdutoPizza = new UnicoEnumComboBox<>(EnumSimNao.class, true, XorStringDecoderA.decode(""));
			chkProdutoPizza.setSelectedIndex(0);
		}
		return chkProdutoPizza;
	}

	/**
	 * Raw combo whose default is set to the Boolean false rather than an EnumSimNao value.
	 */
	private UnicoEnumComboBox getChkEnviaAbrahao() {
		if(chkEnviaAbrahao == null) {
			chkEnviaAbrahao = new UnicoEnumComboBox(EnumSimNao.class, true, XorStringDecoderA.decode(""));
			chkEnviaAbrahao.setValorDefault(false);
		}
		return chkEnviaAbrahao;
	}

	private UnicoNumberField getEditMarkupMinimo() {
		if(editMarkupMinimo == null) {
			editMarkupMinimo = new UnicoNumberField(XorStringDecoderA.decode(""));
			editMarkupMinimo.setTamanho(12);
			editMarkupMinimo.setCasasDecimais(2);
		}
		return editMarkupMinimo;
	}

	private UnicoNumberField getEditMarkupMaximo() {
		if(editMarkupMaximo == null) {
			editMarkupMaximo = new UnicoNumberField(XorStringDecoderA.decode(""));
			editMarkupMaximo.setTamanho(12);
			editMarkupMaximo.setCasasDecimais(2);
		}
		return editMarkupMaximo;
	}

	private UnicoNumberField getEditLucroBrutoMinimo() {
		if(editLucroBrutoMinimo == null) {
			editLucroBrutoMinimo = new UnicoNumberField(XorStringDecoderA.decode(""));
			editLucroBrutoMinimo.setTamanho(12);
			editLucroBrutoMinimo.setCasasDecimais(2);
		}
		return editLucroBrutoMinimo;
	}

	private UnicoNumberField getEditLucroBrutoMaximo() {
		if(editLucroBrutoMaximo == null) {
			editLucroBrutoMaximo = new UnicoNumberField(XorStringDecoderA.decode(""));
			editLucroBrutoMaximo.setTamanho(12);
			editLucroBrutoMaximo.setCasasDecimais(2);
		}
		return editLucroBrutoMaximo;
	}

	private UnicoEnumComboBox<TipoProdutoEspecifico> getComboProdutoEspecifico() {
		if (comboProdutoEspecifico==null) {
			comboProdutoEspecifico = new UnicoEnumComboBox<>(TipoProdutoEspecifico.class, true, XorStringDecoderA.decode(""));
		}
		return comboProdutoEspecifico;
	}

	private UnicoEnumComboBox<EnumSimNao> getChkEnviarOutrosEcommerce() {
		if(chkEnviarOutrosEcommerce == null) {
			chkEnviarOutrosEcommerce = new UnicoEnumComboBox<>(EnumSimNao.class, true, XorStringDecoderA.decode(""));
			chkEnviarOutrosEcommerce.setSelectedIndex(0);
			// Hidden unless OUTROS_ECOMMERCE is on; getPanelEcommerce adds it only under the same
			// check.
			chkEnviarOutrosEcommerce.setVisible(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.OUTROS_ECOMMERCE));
		}
		return chkEnviarOutrosEcommerce;
	}

	private UnicoTreeCombobox getComboGrupoShop() {
		if(comboGrupoShop == null) {
			comboGrupoShop = new UnicoTreeCombobox(XorStringDecoderA.decode(""), 1000063, GrupoShopRN.getInstance().getTreeComboBoxController(Contexto.getInstance().getSessao()));
		}
		return comboGrupoShop;
	}

	private UnicoEnumComboBox<EnumSimNao> getChkAlertarEstoqueForaLimite() {
		if(chkAlertarEstoqueForaLimite == null) {
			chkAlertarEstoqueForaLimite = new UnicoEnumComboBox<>(EnumSimNao.class, true, XorStringDecoderA.decode(""));
			chkAlertarEstoqueForaLimite.setSelectedIndex(0);
		}
		return chkAlertarEstoqueForaLimite;
	}

	private UnicoEnumComboBox<EnumSimNao> getChkAlertarEstoqueZero() {
		if(chkAlertarEstoqueZero == null) {
			chkAlertarEstoqueZero = new UnicoEnumComboBox<>(EnumSimNao.class, true, XorStringDecoderA.decode(""));
			chkAlertarEstoqueZero.setSelectedIndex(0);
		}
		return chkAlertarEstoqueZero;
	}

	private UnicoEnumComboBox<EnumSimNao> getChkAlertarEstoqueNegativo() {
		if(chkAlertarEstoqueNegativo == null) {
			chkAlertarEstoqueNegativo = new UnicoEnumComboBox<>(EnumSimNao.class, true, XorStringDecoderA.decode(""));
			chkAlertarEstoqueNegativo.setSelectedIndex(0);
		}
		return chkAlertarEstoqueNegativo;
	}

	private UnicoEnumComboBox<EnumSimNao> getComboItemRapido() {
		if(comboItemRapido == null) {
			comboItemRapido = new UnicoEnumComboBox<>(EnumSimNao.class, true, "");
		}
		return comboItemRapido;
	}

	private UnicoEnumComboBox<EnumSimNao> getComboAlteraPrecoPdv() {
		if(comboAlteraPrecoPdv == null) {
			comboAlteraPrecoPdv = new UnicoEnumComboBox<>(EnumSimNao.class, true, "");
		}
		return comboAlteraPrecoPdv;
	}

	private UnicoNumberField getEditPontosFidelidadePorUN() {
		if(editPontosFidelidadePorUN == null) {
			editPontosFidelidadePorUN = new UnicoNumberField(XorStringDecoderA.decode(""));
			editPontosFidelidadePorUN.setTamanho(12);
		}
		return editPontosFidelidadePorUN;
	}

	/**
	 * Configuration picker and button above the configurations table.
	 */
	private UnicoFormPanel<?> getFormPanelConfiguracaoEcommerce() {
		if (formPanelConfiguracaoEcommerce == null) {
			formPanelConfiguracaoEcommerce = new UnicoFormPanel<>();
			formPanelConfiguracaoEcommerce.setTitulo("");
			formPanelConfiguracaoEcommerce.add(XorStringDecoderA.decode(""),
					getFormConfiguracaoEcommerce(), true);
			formPanelConfiguracaoEcommerce.add(XorStringDecoderA.decode(""),
					getPanelTableBotoesConfiguracaoEcommerce(), true);
		}
		return formPanelConfiguracaoEcommerce;
	}

	private UnicoForm getFormConfiguracaoEcommerce() {
		if (formConfiguracaoEcommerce == null) {
			formConfiguracaoEcommerce = new UnicoForm();
			formConfiguracaoEcommerce.setTitulo("");
			formConfiguracaoEcommerce.addFormComponente(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""),
					getComboConfiguracaoEcommerce(), 34, false, false);
			formConfiguracaoEcommerce.addFormComponente(XorStringDecoderA.decode(""), null, getBtnConfiguracaoEcommerceOk(), 10, false, true);
		}
		return formConfiguracaoEcommerce;
	}

	private UnicoAutoCompletionComboBox getComboConfiguracaoEcommerce() {
		if (comboConfiguracaoEcommerce == null) {
			comboConfiguracaoEcommerce = new UnicoAutoCompletionComboBox(
					XorStringDecoderA.decode(""), null);
			comboConfiguracaoEcommerce.setCarregarComboboxListener(() -> 
				ConfiguracaoEcommerceCommonRN.getInstance().getCombo(true));
		}
		return comboConfiguracaoEcommerce;
	}

	private UnicoButton getBtnConfiguracaoEcommerceOk() {
		if (btnConfiguracaoEcommerceOk == null) {
			btnConfiguracaoEcommerceOk = new UnicoButton(XorStringDecoderA.decode(""), "", IconesFactory.Botoes.INCLUIR);
			// Adds a configuration: returns when none is chosen, errors when it no longer exists
			// or its id is already in the table, then scrolls to the new last row and clears the
			// combo.
			btnConfiguracaoEcommerceOk.addActionListener(evento -> {
				try {
					if(getComboConfiguracaoEcommerce().getValor() == null) {
						return;
					}
					ConfiguracaoEcommerce ecommerce = ConfiguracaoEcommerceCommonRN.getInstance().buscarPorId(
							getComboConfiguracaoEcommerce().getValorLong());
					if(ecommerce == null) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), 
								XorStringDecoderA.decode(""));
					}
					if (!Util.listNullOrEmpty(getTableConfiguracaoEcommerce().getFonteDados())
							&& getTableConfiguracaoEcommerce().getFonteDados().stream().anyMatch(ecommerceNaTabela -> {
								if (ecommerceNaTabela.getId().compareTo(ecommerce.getId()) == 0) {
									return true;
								}
								return false;
							})) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
								XorStringDecoderA.decode(""));
					}
					getTableConfiguracaoEcommerce().getModelo().add(ecommerce);
					getTableConfiguracaoEcommerce().scrollRectToVisible(getTableConfiguracaoEcommerce().getCellRect(
							getTableConfiguracaoEcommerce().getModelo().getRowCount() - 1, 0, true));
					getTableConfiguracaoEcommerce().fireTableDataChanged();
					getComboConfiguracaoEcommerce().setValor(null);
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return btnConfiguracaoEcommerceOk;
	}

	private UnicoButton getBtnConfiguracaoEcommerceExcluir() {
		if (btnConfiguracaoEcommerceExcluir == null) {
			btnConfiguracaoEcommerceExcluir = new UnicoButton(XorStringDecoderA.decode(""), "", IconesFactory.Botoes.EXCLUIR);
			// Does nothing for an empty table or no selection; otherwise removes the selected row
			// by index.
			btnConfiguracaoEcommerceExcluir.addActionListener(evento -> {
				int selectedRow;
				if (Util.listNullOrEmpty(getTableConfiguracaoEcommerce().getFonteDados())
						|| (selectedRow = getTableConfiguracaoEcommerce().getSelectedRow()) <= -1) {
					return;
				}
				getTableConfiguracaoEcommerce().getFonteDados().remove(selectedRow);
				getTableConfiguracaoEcommerce().fireTableDataChanged();
			});
		}
		return btnConfiguracaoEcommerceExcluir;
	}

	private UnicoTableBotoesPanel getPanelTableBotoesConfiguracaoEcommerce() {
		if (panelTableBotoesConfiguracaoEcommerce == null) {
			panelTableBotoesConfiguracaoEcommerce = new UnicoTableBotoesPanel();
			panelTableBotoesConfiguracaoEcommerce.setLarguraPadraoBotao(50);
			panelTableBotoesConfiguracaoEcommerce.setTitulo("");
			panelTableBotoesConfiguracaoEcommerce.setTable(getTableConfiguracaoEcommerce());
			panelTableBotoesConfiguracaoEcommerce.addBotao(getBtnConfiguracaoEcommerceExcluir());
			panelTableBotoesConfiguracaoEcommerce.setPreferredSize(new Dimension(200, 140));
		}
		return panelTableBotoesConfiguracaoEcommerce;
	}

	private UnicoTable<ConfiguracaoEcommerce> getTableConfiguracaoEcommerce() {
		if (tableConfiguracaoEcommerce == null) {
			tableConfiguracaoEcommerce = new UnicoTable<>(getColunasConfiguracaoEcommerce());
		}
		return tableConfiguracaoEcommerce;
	}

	private List<UnicoTableModelTwoColuna> getColunasConfiguracaoEcommerce() {
		List<UnicoTableModelTwoColuna> list = new ArrayList<>();
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80));
		return list;
	}

	/**
	 * True when any active configuration's integration type calculates the price percentage; a
	 * null or empty list gives false.
	 */
	private boolean isGeraDescontoAutomatico(){
		boolean z = false;
		List<ConfiguracaoEcommerce> list;
		if (!Util.listNullOrEmpty(list = ConfiguracaoEcommerceCommonRN.getInstance().buscarListaAtivos())) {
			z = list.stream().anyMatch(configuracao -> configuracao.getTipoIntegracao().isCalculaPercentualPreco());
		}
		return z;
	}

	private UnicoFormPanel<?> getFormPanelCategoriaEcommerce() {
		if (formPanelCategoriaEcommerce == null) {
			formPanelCategoriaEcommerce = new UnicoFormPanel<>();
			formPanelCategoriaEcommerce.setTitulo(XorStringDecoderA.decode(""));
			
			formPanelCategoriaEcommerce.add(XorStringDecoderA.decode(""),
					getFormCategoriaEcommerce(), true);
			formPanelCategoriaEcommerce.add(XorStringDecoderA.decode(""),
					getPanelTableBotoesCategoriaEcommerce(), true);
		}
		return formPanelCategoriaEcommerce;
	}

	private UnicoForm getFormCategoriaEcommerce() {
		if (formCategoriaEcommerce == null) {
			formCategoriaEcommerce = new UnicoForm();
			formCategoriaEcommerce.addFormComponente(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""),
					getComboCategoriaEcommerce(), 49, false, false);
			formCategoriaEcommerce.addFormComponente(XorStringDecoderA.decode(""), null, getBtnCategoriaEcommerceOk(), 10, false, false);
		}
		return formCategoriaEcommerce;
	}
    private UnicoNumberField editPontosFidelidadePorUN;
    private UnicoEnumComboBox<EnumSimNao> comboPossuiSistematicaAtacadistaPE;
    private UnicoNumberField txtPercToleranciaConferencia;
    private UnicoAutoCompletionComboBox comboBeneficioFiscalPresu;
    private UnicoNumberField editAliquotaBeneficioFiscalPresu;
    private UnicoAutoCompletionComboBox comboBeneficioFiscalNfPresu;
    private UnicoNumberField editAliquotaBeneficioFiscalNfPresu;
    /**
     * Set false at the start of gravarObjeto and true only after ProdutoRN reports no product
     * without cost configuration.
     */
    private boolean sucessoAlteracao;
    private PanelClassificacaoTributariaIbsCbs<ProdutoClassificacaoTributaria> panelClassificacaoTributariaIbsCbs;

	private PanelClassificacaoTributariaIbsCbs<ProdutoClassificacaoTributaria> getPanelClassificacaoTributariaIbsCbs() {
		if (this.panelClassificacaoTributariaIbsCbs == null) {
			this.panelClassificacaoTributariaIbsCbs = new PanelClassificacaoTributariaIbsCbs<>(
					ProdutoClassificacaoTributaria.class);
		}

		return this.panelClassificacaoTributariaIbsCbs;
	}

	private void setSucessoAlteracao(boolean sucessoAlteracao) {
		this.sucessoAlteracao = sucessoAlteracao;
	}

	/**
	 * Lets the caller know whether the last save completed; false both before any save and after a
	 * cancelled or failed one.
	 */
	public boolean isSucessoAlteracao() {
		return this.sucessoAlteracao;
	}

	/**
	 * Resizes only when the dialog is larger than the screen: it lays out components, sets bounds
	 * from the adjusted width and height, centres the dialog and locks its size.
	 */
	private void configuraTela() {
		if (isAlteraResolucao()) {
			montaComponentesNaTela(null, true);
			setBounds(0, 0, getLarguraPadrao(),
					getAlturaPadrao());
			setLocationRelativeTo(null);
			setResizable(false);
			getPanelGeral().packAllForms();
		}
	}

	/**
	 * Keeps the current height unless it is taller than the screen; then it uses 90%: 1080 becomes
	 * 1080 - 108 = 972.
	 */
	private int getAlturaPadrao() {
		int alturaPadrao = getBounds().height;
		double alturaDisponivel = Toolkit.getDefaultToolkit().getScreenSize()
				.getHeight();
		if (alturaPadrao > alturaDisponivel) {
			alturaPadrao = (int) alturaDisponivel
					- (int) (alturaDisponivel * 0.1D);
		}

		return alturaPadrao;
	}

	/**
	 * Starts 10 pixels narrower than the bounds, and if that still exceeds the screen uses 90%: on
	 * a 1920 screen, 1920 - 192 = 1728.
	 */
	private int getLarguraPadrao() {
		int larguraPadrao = getBounds().width - 10;
		double larguraDisponivel = Toolkit.getDefaultToolkit().getScreenSize()
				.getWidth();
		if (larguraPadrao > larguraDisponivel) {
			larguraPadrao = (int) larguraDisponivel
					- (int) (larguraDisponivel * 0.1D);
		}

		return larguraPadrao;
	}

	/**
	 * True when either the width or the height of the dialog is larger than the screen.
	 */
	private boolean isAlteraResolucao() {
		if ((getBounds().width > Toolkit.getDefaultToolkit().getScreenSize()
				.getWidth())
				|| (getBounds().height > Toolkit.getDefaultToolkit()
						.getScreenSize().getHeight())) {
			return true;
		}

		return false;
	}

	/**
	 * LC224 reduced PIS and COFINS rates: 7 digits with 4 decimals.
	 */
	public UnicoNumberField getTxtAliquotaPisRedBeneficio() {
		if (this.txtAliquotaPisRedBeneficio == null) {
			this.txtAliquotaPisRedBeneficio = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
			this.txtAliquotaPisRedBeneficio.setFormato(7, 4);
		}

		return this.txtAliquotaPisRedBeneficio;
	}

	public UnicoNumberField getTxtAliquotaCofinsRedBeneficio() {
		if (this.txtAliquotaCofinsRedBeneficio == null) {
			this.txtAliquotaCofinsRedBeneficio = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
			this.txtAliquotaCofinsRedBeneficio.setFormato(7, 4);
		}

		return this.txtAliquotaCofinsRedBeneficio;
	}

	/**
	 * Cached sub-form with the two LC224 rates; the large right margin narrows it inside the
	 * PIS/COFINS form.
	 */
	public UnicoForm getFormPisCofinsLC224() {
		if (this.formPisCofinsLC224 == null) {
			this.formPisCofinsLC224 = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
			this.formPisCofinsLC224.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					getTxtAliquotaPisRedBeneficio(), 10, true);
			this.formPisCofinsLC224.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					getTxtAliquotaCofinsRedBeneficio(), 10, true);
			this.formPisCofinsLC224.setMargem(10, 5, 100, 10);
		}

		return this.formPisCofinsLC224;
	}
    private UnicoNumberField txtAliquotaPisRedBeneficio;
    private UnicoNumberField txtAliquotaCofinsRedBeneficio;
    private UnicoForm formPisCofinsLC224;

    /**
     * configuraTela runs before the ids are stored, which is fine because only gravarObjeto reads
     * listaIDProduto.
     */
    JanelaAlterarProdutosEmMassa(List<Long> idsProduto) {
        super(StringDecoder.decode(""));
        configuraTela();
        listaIDProduto = idsProduto;
    }

    /**
     * Runs only with PRECIFICAO active: it compares gross-profit limits, or markup limits when
     * property 203 equals the MARKUP id, with nulls taken as zero.
     */
    private void validaMinimoMaximo(ProdutoAlteracaoEmMassa produto) throws UnicoMensagemUsuarioException {
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECIFICAO)) {
            BigDecimal valorMinimo = produto.getLucroBrutoMinimo() == null ? BigDecimal.ZERO : produto.getLucroBrutoMinimo();
            BigDecimal valorMaximo = produto.getLucroBrutoMaximo() == null ? BigDecimal.ZERO : produto.getLucroBrutoMaximo();
            String sufixo = StringDecoder.decode("");

            String propriedadeString = PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(), 203);
            // Markup values and suffix replace the gross-profit defaults only for that property
            // value.
            if(ModoCalculoPreco.MARKUP.getId().toString().equals(propriedadeString)) {
                valorMinimo = produto.getPercentualMarkupMinimo() == null ? BigDecimal.ZERO : produto.getPercentualMarkupMinimo();
                valorMaximo = produto.getPercentualMarkupMaximo() == null ? BigDecimal.ZERO : produto.getPercentualMarkupMaximo();
                sufixo = StringDecoder.decode("");
            }

            // A maximum of zero or less skips the check; minimum 30 with maximum 20 throws, while
            // 20 with 30 or 30 with 0 passes.
            if (valorMaximo.compareTo(BigDecimal.ZERO) > 0 && valorMinimo.compareTo(valorMaximo) > 0) {
                throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode("")
                            + sufixo
                            + StringDecoder.decode(""));
                }
        }
    }}
