/*
 * Shows a product's current tax setup beside the setup from a fiscal-alert record, so the two can
 * be compared field by field. The constructor builds the layout once through lazy getters. The
 * left column (panelEsquerdo) holds the alert values and the right column (panelDireito) holds the
 * current values. Which CST combos appear depends on the current filial's enquadramento and on the
 * NFC-e/SAT licences, and the SPED block depends on a filial property, all read while the layout
 * is built. populaView later fills the right column from Produto, or from its state-specific
 * ProdutoTributacaoEstado when one exists, and fills the left column from the alert's saida and
 * federal parts and from ProdutoAlertaFiscalRN lookups.
 */
package br.telnerio.desktop.modulo.integracao.integracaoalertafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoTributacaoEstado;
import br.telnerio.commons.domain.pojo.alertafiscal.ProdutoAlertaFiscal;
import br.telnerio.commons.domain.pojo.alertafiscal.TributacaoFederal;
import br.telnerio.commons.domain.pojo.alertafiscal.TributacaoSaida;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstIPI;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroNcm;
import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;
import br.telnerio.commons.domain.regranegocio.BeneficioFiscalRN;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.modulo.integracao.integracaoalertafiscal.regranegocio.ProdutoAlertaFiscalRN;
import br.telnerio.commons.modulo.produto.regranegocio.CestRN;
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
import br.telnerio.desktop.modulo.produto.componentes.UnicoNcmTableComboBox;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderA;

/**
 * Form panel bound to ProdutoAlertaFiscal. Every field is paired: an "Atual" one for the product's
 * present value and an "Alerta"/"AlertaFiscal" one for the alert's value. populaView must set both
 * sides of a pair so the columns stay comparable.
 */
public class ProdutoAlertaFiscalView extends UnicoFormPanel<ProdutoAlertaFiscal> {
    /**
     * Each component field starts null and is created on the first call to its getter, which
     * reuses it after that. Code in this class always goes through the getter, so reading a field
     * directly before the layout is built would see null.
     */
    private UnicoEnumComboBox<OrigemProduto> comboOrigemAtual;
    private UnicoNcmTableComboBox comboNcmAtual;
	private UnicoEnumComboBox<CstIPI> comboCstIPIAtual;
    private UnicoNumberField txtIPIAtual;
    private UnicoEnumComboBox<CstPisCofins> comboCstPisCofinsSaidaAtual;
    private UnicoEnumComboBox<CstPisCofins> comboCstPisCofinsEntradaAtual;
    private UnicoNumberField txtPisSaidaAtual;
    private UnicoNumberField txtCofinsSaidaAtual;
    private UnicoNumberField txtPisEntradaAtual;
    private UnicoNumberField txtCofinsEntradaAtual;
    private UnicoEnumComboBox<CstICMS>  comboSituacaoTributariaAtual;
    private UnicoEnumComboBox<OrigemProduto> comboOrigemAlertaFiscal;
    private UnicoNcmTableComboBox comboNcmAlertaFiscal;
    private UnicoEnumComboBox<CstIPI> comboCstIPIAlertaFiscal;
    private UnicoNumberField txtIPIAlertaFiscal;
    private UnicoEnumComboBox<CstPisCofins> comboCstPisCofinsSaidaAlertaFiscal;
    private UnicoEnumComboBox<CstPisCofins> comboCstPisCofinsEntradaAlertaFiscal;
    private UnicoNumberField txtPisSaidaAlertaFiscal;
    private UnicoNumberField txtCofinsSaidaAlertaFiscal;
    private UnicoNumberField txtPisEntradaAlertaFiscal;
    private UnicoNumberField txtCofinsEntradaAlertaFiscal;
	private UnicoPromptTextFieldReceitaSemContribuicao editReceitaSemContribuicaoAlertaFiscal;
	private UnicoPromptTextFieldReceitaSemContribuicao editReceitaSemContribuicaoAtual;
	/**
	 * The three layout panels are cached like the components. getPanelCentro holds the two
	 * columns, and each column is built only once.
	 */
	private UnicoFormPanel panelCentro;
	private UnicoFormPanel panelDireito;
	private UnicoFormPanel panelEsquerdo;
	/**
	 * Cache of the CstIPI values whose isSaida() is true. getListaCstIPISaida fills it on first
	 * use, and both IPI combos share the same list.
	 */
	private List<CstIPI> cstsIPI;
	private UnicoEnumComboBox<TributacaoProduto> comboTributacaoPafAtual;
    private UnicoEnumComboBox<TributacaoProduto> comboTributacaoPafAlertaFiscal;
    private UnicoNumberField txtAliquotaIcmsPafAtual;
    private UnicoNumberField txtAliquotaIcmsPafAlertaFiscal;
    private UnicoNumberField txtFcpPafAtual;
    private UnicoNumberField txtFcpPafAlertaFiscal;
    private UnicoNumberField txtAliquotaReducaoIcmsPafAtual;
    private UnicoNumberField txtAliquotaReducaoIcmsPafAlertaFiscal;
    private UnicoEnumComboBox<CstICMS> comboCstIcmsNfceAtual;
    private UnicoEnumComboBox<CstICMS> comboCstIcmsNfceAlertaFiscal;
    private UnicoEnumComboBox<CstSNICMS> comboCstIcmsSNNfceAtual;
    private UnicoEnumComboBox<CstSNICMS> comboCstIcmsSNNfceAlertaFiscal;
    private UnicoTableComboBox comboCestAlertaFiscal;
    private UnicoTableComboBox comboCestAtual;
    private UnicoEnumComboBox<CstICMS> comboSituacaoTributariaNfeAlertaFiscal;
    private UnicoEnumComboBox<CstICMS> comboSituacaoTributariaNfeAtual;
    private UnicoNumberField txtAliquotaReducaoIcmsNfeAlertaFiscal;
    private UnicoNumberField txtAliquotaReducaoIcmsNfeAtual;
    private UnicoCheckBox checkFcpAlertaFiscal;
    private UnicoCheckBox checkFcpAtual;
    private UnicoEnumComboBox<CstSNICMS> comboCstIcmsSNNfeAtual;
    private UnicoEnumComboBox<CstSNICMS> comboCstIcmsSNNfeAlertaFiscal;
    private UnicoAutoCompletionComboBox comboBeneficioFiscalOperacaoAtual;
    private UnicoAutoCompletionComboBox comboBeneficioFiscalOperacaoAlerta;
    private UnicoAutoCompletionComboBox comboBeneficioFiscalNfAtual;
    private UnicoAutoCompletionComboBox comboBeneficioFiscalNfAlerta;
    private UnicoEnumComboBox<MotivoDesoneracaoIcms> comboMotivoDesoneracaoNfAtual;
    private UnicoEnumComboBox<MotivoDesoneracaoIcms> comboMotivoDesoneracaoNfAlerta;
    private UnicoEnumComboBox<MotivoDesoneracaoIcms> comboMotivoDesoneracaoOperacaoAtual;
    private UnicoEnumComboBox<MotivoDesoneracaoIcms> comboMotivoDesoneracaoOperacaoAlerta;

    /**
     * Builds the whole layout right away. The licence check, the enquadramento test and property
     * 166 are therefore evaluated here, not when populaView runs.
     */
    public ProdutoAlertaFiscalView() {
		initComponents();
	}

    @Override
    public void populaView(ProdutoAlertaFiscal obj) throws UnicoMensagemUsuarioException {
        super.populaView(obj);

        // This flag comes from FilialCommonRN and only decides whether the four benefício fiscal
        // combos are filled. The layout decisions use isSimplesNacional(), which reads the current
        // filial's enquadramento instead.
        boolean simplesNacional = FilialCommonRN.getInstance().isPossuiFilialSimplesNacional();

        if (obj != null) {
            // If no product matches the record's id, the current column keeps its previous values
            // while the alert column is still refreshed below.
            Produto produto = ProdutoRN.getInstance().buscarPorId(obj.getIdProduto());
            if(produto != null){
                // The tax row is looked up by product, current filial and that filial's state.
                // When such a row exists, it takes priority over the product-level fields for the
                // operation block.
                ProdutoTributacaoEstado produtoTribut = ProdutoTributacaoEstadoRN.getInstance().buscarPorProdutoFilialEstado(produto.getId(), Contexto.getInstance().getFilial().getId(), Contexto.getInstance().getFilial().getIdEstado());

                // The state row is used only if it exists and its tributacao text is non-empty. A
                // row with an empty tributacao falls through to the product-level fields in the
                // else branch, just as a missing row does.
                if(produtoTribut != null && !Util.stringNullOrEmpty(produtoTribut.getTributacao())) {
                    // The stored tributacao is an id string, turned into a TributacaoProduto by
                    // EnumUtils.getPorId. The NFC-e/SAT CST on the next lines goes through the
                    // same conversion.
                    getComboTributacaoPafAtual().setValor(EnumUtils.getPorId(TributacaoProduto.class, produtoTribut.getTributacao()));
                    getTxtAliquotaIcmsPafAtual().setValor(produtoTribut.getAliquota());
                    getTxtFcpPafAtual().setValor(produtoTribut.getAliquotaFcp());
                    getTxtAliquotaReducaoIcmsPafAtual().setValor(produtoTribut.getAliquotaReducaoIcmsNfceSat());
                    getComboCstIcmsNfceAtual().setValor(EnumUtils.getPorId(CstICMS.class,produtoTribut.getTributacaoEspecialNfceSat()));
                    // The operation benefit is set only when the flag is false. Otherwise the
                    // combo is not touched and keeps whatever it held before.
                    if(!simplesNacional) {
                        getComboBeneficioFiscalOperacaoAtual().setValor(produtoTribut.getIdBeneficioFiscal());
                    }
                    getComboMotivoDesoneracaoOperacaoAtual().setValor(produtoTribut.getMotivoDesoneracaoIcms());
                } else {
                    // Fallback branch: the same fields are taken from the product. Here the ICMS
                    // rate comes from getAliquotaIcmsInterna rather than a state row.
                    getComboTributacaoPafAtual().setValor(EnumUtils.getPorId(TributacaoProduto.class, produto.getTributacao()));
                    getTxtAliquotaIcmsPafAtual().setValor(produto.getAliquotaIcmsInterna());
                    getTxtFcpPafAtual().setValor(produto.getAliquotaFcp());
                    getTxtAliquotaReducaoIcmsPafAtual().setValor(produto.getAliquotaReducaoIcmsNfceSat());
                    // The Simples Nacional CST for NFC-e/SAT is set only in this fallback branch.
                    // The state-row branch leaves that combo unchanged.
                    getComboCstIcmsSNNfceAtual().setValor(produto.getTributacaoSN());
                    getComboCstIcmsNfceAtual().setValor(produto.getTributacaoEspecialNfceSat());
                    if(!simplesNacional) {
                        getComboBeneficioFiscalOperacaoAtual().setValor(produto.getIdBeneficioFiscalOperacao());
                    }
                    getComboMotivoDesoneracaoOperacaoAtual().setValor(produto.getMotivoDesoneracaoIcms());
                }
                // These values come from the product whichever branch ran above.
                // getSituacaoTributaria also feeds comboSituacaoTributariaNfeAtual further down,
                // so both combos show the same CST.
                getComboSituacaoTributariaAtual().setValor(produto.getSituacaoTributaria());
                getComboCstIcmsSNNfeAtual().setValor(produto.getSituacaoTributariaSN());
                getComboNcmAtual().setValor(produto.getIdNcm());
                getComboOrigemAtual().setValor(produto.getOrigem());
                getComboCstIPIAtual().setValor(produto.getSituacaoTributariaIPI());

                // The decimal places of both IPI fields, current and alert, follow the product's
                // IPI calculation mode. If the mode is null, both fields keep their current
                // precision.
                if(produto.getModoCalculoIPI() != null) {
                    getTxtIPIAtual().setCasasDecimais(produto.getModoCalculoIPI().getCasasDecimaisPercentual());
                    getTxtIPIAlertaFiscal().setCasasDecimais(produto.getModoCalculoIPI().getCasasDecimaisPercentual());
                }
                getTxtIPIAtual().setValor(produto.getIpi());

                // The product's saída PIS/COFINS CST sets the precision for all eight PIS/COFINS
                // rate fields, entrada and alert ones included.
                CstPisCofins cstPisCofins = produto.getCstPis();
                getComboCstPisCofinsSaidaAtual().setValor(cstPisCofins);
                getTxtPisSaidaAtual().setValor(produto.getAliquotaPis());
                getTxtCofinsSaidaAtual().setValor(produto.getAliquotaCofins());
                // Example: a CST equal to TRIBUTAVEL_ALIQUOTA_POR_UNIDADE gives 4 decimals. Any
                // other CST, or a null CST, keeps 2.
                int casaDecimais = 2;
                if(cstPisCofins != null && cstPisCofins.equals(CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE)) {
                    casaDecimais = 4;
                }
                getTxtPisSaidaAtual().setCasasDecimais(casaDecimais);
                getTxtCofinsSaidaAtual().setCasasDecimais(casaDecimais);
                getTxtPisSaidaAlertaFiscal().setCasasDecimais(casaDecimais);
                getTxtCofinsSaidaAlertaFiscal().setCasasDecimais(casaDecimais);
                getTxtPisEntradaAtual().setCasasDecimais(casaDecimais);
                getTxtCofinsEntradaAtual().setCasasDecimais(casaDecimais);
                getTxtPisEntradaAlertaFiscal().setCasasDecimais(casaDecimais);
                getTxtCofinsEntradaAlertaFiscal().setCasasDecimais(casaDecimais);


                getComboCstPisCofinsEntradaAtual().setValor(produto.getCstPisEntrada());
                getTxtPisEntradaAtual().setValor(produto.getAliquotaPisEntrada());
                getTxtCofinsEntradaAtual().setValor(produto.getAliquotaCofinsEntrada());
                getEditReceitaSemContribuicaoAtual().setValor(produto.getIdReceitaSemContribuicao());
                getComboCestAtual().setValor(produto.getIdCest());
                // The NF-e column takes its CST, base reduction and FCP flag from the product
                // alone. The state row is never consulted for these.
                getComboSituacaoTributariaNfeAtual().setValor(produto.getSituacaoTributaria());
                getTxtAliquotaReducaoIcmsNfeAtual().setValor(produto.getPercentualReducaoICMS());
                getCheckFcpAtual().setValor(produto.isPossuiAliquotaCombatePobreza());
                // Same rule as the operation benefit: the NF benefit combo is left unchanged when
                // the Simples Nacional flag is true.
                if(!simplesNacional) {
                    getComboBeneficioFiscalNfAtual().setValor(produto.getIdBeneficioFiscalNf());
                }
                // The product's single motivo de desoneração fills this combo. The fallback branch
                // above fills the operation combo from the same getter.
                getComboMotivoDesoneracaoNfAtual().setValor(produto.getMotivoDesoneracaoIcms());
            }

            // The saida and federal parts are dereferenced without a null check, so a record
            // passed here must carry both.
            TributacaoSaida tributacaoSaida = obj.getSaida();
            getTxtAliquotaIcmsPafAlertaFiscal().setValor(tributacaoSaida.getIcmsSaidaConsFinalSemFecp());
            getTxtFcpPafAlertaFiscal().setValor(tributacaoSaida.getFecpConsumidorFinal());
            // The alert column's CSTs are not read from the record directly. ProdutoAlertaFiscalRN
            // derives them from the current filial and the record, in one call for the regular
            // table and one for Simples Nacional.
            getComboSituacaoTributariaNfeAlertaFiscal().setValor(ProdutoAlertaFiscalRN.getInstance().buscarTributacaoNFe(Contexto.getInstance().getFilial(), obj));
            getComboCstIcmsSNNfeAlertaFiscal().setValor(ProdutoAlertaFiscalRN.getInstance().buscarTributacaoNfeSimplesNacional(Contexto.getInstance().getFilial(), obj));
            getTxtAliquotaReducaoIcmsNfeAlertaFiscal().setValor(tributacaoSaida.getReducaoBaseRevenda());
            // The FCP checkbox is derived from the revenda FECP value rather than stored. Example:
            // 2.00 checks it, while null or 0 leaves it unchecked.
            getCheckFcpAlertaFiscal().setValor(!Util.bigDecimalNullOrZero(tributacaoSaida.getFecpRevenda()));
            getTxtAliquotaReducaoIcmsPafAlertaFiscal().setValor(tributacaoSaida.getReducaoBaseConsumidorFinal());
            // The PAF tributação, NCM, origem and NFC-e/SAT CSTs of the alert are all computed by
            // ProdutoAlertaFiscalRN. The rates and reductions, by contrast, come straight from
            // TributacaoSaida.
            getComboTributacaoPafAlertaFiscal().setValor(ProdutoAlertaFiscalRN.getInstance().buscarTributacaoPafAlertaFiscal(Contexto.getInstance().getFilial(), obj));
            getComboNcmAlertaFiscal().setValor(ProdutoAlertaFiscalRN.getInstance().buscarNcmAlertaFiscal(obj));
            getComboOrigemAlertaFiscal().setValor(ProdutoAlertaFiscalRN.getInstance().buscarOrigemAlertaFiscal(obj));
            getComboCstIcmsNfceAlertaFiscal().setValor(ProdutoAlertaFiscalRN.getInstance().buscarTributacaoNfceSat(Contexto.getInstance().getFilial(), obj));
            getComboCstIcmsSNNfceAlertaFiscal().setValor(ProdutoAlertaFiscalRN.getInstance().buscarTributacaoNfceSatSimplesNacional(Contexto.getInstance().getFilial(), obj));
            // The alert benefits follow the same flag as the current ones, taking the
            // consumidor-final benefit for the operation combo and the revenda benefit for the NF
            // combo.
            if(!simplesNacional) {
                getComboBeneficioFiscalOperacaoAlerta().setValor(ProdutoAlertaFiscalRN.getInstance().buscarBeneficioFiscalConsumidorFinal(obj));
                getComboBeneficioFiscalNfAlerta().setValor(ProdutoAlertaFiscalRN.getInstance().buscarBeneficioFiscalRevenda(obj));
            }
            // The alert keeps separate motivo values for revenda (NF) and consumidor final
            // (operação), unlike the product, which has one.
            getComboMotivoDesoneracaoNfAlerta().setValor(tributacaoSaida.getMotivoDesoneracaoIcmsRevenda());
            getComboMotivoDesoneracaoOperacaoAlerta().setValor(tributacaoSaida.getMotivoDesoneracaoIcmsConsu());
            // The alert's IPI CST is an id string. The combo changes only if the string is
            // non-empty and maps to a CstIPI, otherwise it keeps its earlier selection.
            if(!Util.stringNullOrEmpty(tributacaoSaida.getCstIpi())) {
                CstIPI cstIPI = EnumUtils.getPorId(CstIPI.class, tributacaoSaida.getCstIpi());
                if (cstIPI != null) {
                    getComboCstIPIAlertaFiscal().setValor(cstIPI);
                }
            }
            getTxtIPIAlertaFiscal().setValor(tributacaoSaida.getIpi());
            TributacaoFederal tributacaoFederal = obj.getFederal();
            // The PIS/COFINS CSTs come from RN lookups, while the rates are read directly from the
            // federal part. The precision set earlier from the product's CST still applies to
            // these fields.
            CstPisCofins cstPisCofinsSaida = ProdutoAlertaFiscalRN.getInstance().buscarCstPisCofinsSaida(obj);
            getComboCstPisCofinsSaidaAlertaFiscal().setValor(cstPisCofinsSaida);
            getTxtPisSaidaAlertaFiscal().setValor(tributacaoFederal.getPisSaida());
            getTxtCofinsSaidaAlertaFiscal().setValor(tributacaoFederal.getCofinsSaida());

            CstPisCofins cstPisCofinsEntrada = ProdutoAlertaFiscalRN.getInstance().buscarCstPisCofinsEntrada(obj);
            getComboCstPisCofinsEntradaAlertaFiscal().setValor(cstPisCofinsEntrada);
            getTxtPisEntradaAlertaFiscal().setValor(tributacaoFederal.getPisEntrada());
            getTxtCofinsEntradaAlertaFiscal().setValor(tributacaoFederal.getCofinsEntrada());

            getEditReceitaSemContribuicaoAlertaFiscal().setValor(ProdutoAlertaFiscalRN.getInstance().buscarReceitaSemContribuicaoAlertaFiscal(obj));
            // The CEST id is looked up with the session. The combo is refreshed through
            // atualizaCombo just before the id is selected.
            Long cestAlerta = ProdutoAlertaFiscalRN.getInstance().buscarCestAlertaFiscal(Contexto.getInstance().getSessao(), obj);
            getComboCestAlertaFiscal().atualizaCombo();
            getComboCestAlertaFiscal().setValor(cestAlerta);
        }
    }

	/**
	 * Wraps panelCentro in an outer form panel and adds that form to this panel. The column panels
	 * are created on the way through their getters.
	 */
	private void initComponents() {
		setTitulo("");
		UnicoFormPanel form = new UnicoFormPanel();
		form.add(XorStringDecoderA.decode(""), getPanelCentro(), true);
		add(XorStringDecoderA.decode(""), form, true);
	}

	/**
	 * The left (alert) column is added before the right (current) column. Keep that order in step
	 * with the column contents if either changes.
	 */
	private UnicoFormPanel getPanelCentro() {
		if(panelCentro == null){
			panelCentro = new UnicoFormPanel(1);
			panelCentro.add(XorStringDecoderA.decode(""), getPanelEsquerdo(), true);
			panelCentro.add(XorStringDecoderA.decode(""), getPanelDireito(), true);
		}
		return panelCentro;
	}

	/**
	 * Right column, current values. From top to bottom: a form with NCM, origem and CEST, then the
	 * operation/PAF block, the NF-e block and the PIS/COFINS block. getPanelEsquerdo builds the
	 * same structure for the alert, so a change here usually needs the mirror change there.
	 */
	private UnicoFormPanel getPanelDireito() {
		if(panelDireito == null){
			panelDireito = new UnicoFormPanel();
			panelDireito.setTitulo(XorStringDecoderA.decode(""));
			UnicoForm panelAtual = new UnicoForm();
			panelAtual.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboNcmAtual(), 20, false, false);
			panelAtual.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboOrigemAtual(), 50, false, true);
			panelAtual.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCestAtual(), 20, false, true);
			panelDireito.add(XorStringDecoderA.decode(""), panelAtual, true);
			panelDireito.add(XorStringDecoderA.decode(""), getPanelPafAtual(), true);
			panelDireito.add(XorStringDecoderA.decode(""), getPanelTributacaoNfeAtual(), true);
			panelDireito.add(XorStringDecoderA.decode(""), getFormPanelPisCofinsAtual(), true);
		}

		return panelDireito;
	}

	/**
	 * Left column, alert values, laid out exactly like getPanelDireito so each alert field sits
	 * across from its current counterpart.
	 */
	private UnicoFormPanel getPanelEsquerdo() {
		if(panelEsquerdo == null){
			panelEsquerdo = new UnicoFormPanel();
			panelEsquerdo.setTitulo(XorStringDecoderA.decode(""));
			UnicoForm panelAlerta = new UnicoForm();
			panelAlerta.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboNcmAlertaFiscal(), 20, false, false);
			panelAlerta.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboOrigemAlertaFiscal(), 50, false, true);
			panelAlerta.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCestAlertaFiscal(), 20, false, true);
			panelEsquerdo.add(XorStringDecoderA.decode(""), panelAlerta, true);
			panelEsquerdo.add(XorStringDecoderA.decode(""), getFormPanelPafAlertaFiscal(), true);
			panelEsquerdo.add(XorStringDecoderA.decode(""), getPanelTributacaoNfeAlerta(), true);
			panelEsquerdo.add(XorStringDecoderA.decode(""), getFormPanelPisCofinsAlertaFiscal(), true);
		}

		return panelEsquerdo;
	}

    /**
     * Unlike the column getters, this builds a new panel on every call, while the components
     * inside come from cached getters. It is called only from getPanelDireito's one-time build.
     */
    private UnicoFormPanel getPanelPafAtual() {
        // The licence result decides both the title suffix and whether an NFC-e/SAT CST combo is
        // added. For example, with an NFC-e licence and a Simples Nacional filial, the SN CST
        // combo is added; with no such licence, neither CST combo is added.
        boolean isNFCeOuSat = isNFceOuSat();
        UnicoFormPanel panelPafAtual = new UnicoFormPanel();
        panelPafAtual.setTitulo(XorStringDecoderA.decode("") + (isNFCeOuSat ? XorStringDecoderA.decode("") : ""));
        UnicoForm panelAtual = new UnicoForm();
        panelAtual.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTributacaoPafAtual(), 30, false, true);
        if(isNFCeOuSat){
            if(isSimplesNacional()){
                panelAtual.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCstIcmsSNNfceAtual(), 70, false, true);
            } else {
                panelAtual.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCstIcmsNfceAtual(), 30, false, true);
            }
        }
        panelAtual.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtAliquotaIcmsPafAtual(), 10, false, true);
        panelAtual.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtFcpPafAtual(), 10, false, true);
        panelAtual.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtAliquotaReducaoIcmsPafAtual(), 10, false, true);
        // The motivo and benefit combos are always added here, even though populaView leaves the
        // benefit combo unfilled when the Simples Nacional flag is set.
        panelAtual.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboMotivoDesoneracaoOperacaoAtual(), 75, false, true);
        panelAtual.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboBeneficioFiscalOperacaoAtual(), 17, false, true);
        panelPafAtual.add(XorStringDecoderA.decode(""), panelAtual);
        return panelPafAtual;
    }

    /**
     * Alert mirror of getPanelPafAtual: same licence and enquadramento tests, same order of
     * components, each taken from the alert getters.
     */
    private UnicoFormPanel getFormPanelPafAlertaFiscal() {
        boolean isNFCeOuSat = isNFceOuSat();
        UnicoFormPanel panelPafAlerta = new UnicoFormPanel();
        panelPafAlerta.setTitulo(XorStringDecoderA.decode("") + (isNFCeOuSat ? XorStringDecoderA.decode("") : ""));
        UnicoForm panelAlerta = new UnicoForm();
        panelAlerta.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTributacaoPafAlertaFiscal(), 30, false, true);
        if(isNFCeOuSat){
            if(isSimplesNacional()){
                panelAlerta.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCstIcmsSNNfceAlertaFiscal(), 70, false, true);
            } else {
                panelAlerta.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCstIcmsNfceAlertaFiscal(), 30, false, true);
            }
        }
        panelAlerta.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtAliquotaIcmsPafAlertaFiscal(), 10, false, true);
        panelAlerta.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtFcpPafAlertaFiscal(), 10, false, true);
        panelAlerta.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtAliquotaReducaoIcmsPafAlertaFiscal(), 10, false, true);
        panelAlerta.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboMotivoDesoneracaoOperacaoAlerta(), 75, false, true);
        panelAlerta.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboBeneficioFiscalOperacaoAlerta(), 17, false, true);
        panelPafAlerta.add(XorStringDecoderA.decode(""), panelAlerta);
        return panelPafAlerta;
    }

    /**
     * NF-e block for the current side. It shows the regular ICMS CST combo unless the filial's
     * enquadramento is SIMPLESNACIONAL, in which case it shows the SN CST combo. The base
     * reduction, FCP checkbox, benefit and motivo follow in both cases.
     */
    private UnicoForm getPanelTributacaoNfeAtual() {
        UnicoForm panelNFeAtual = new UnicoForm(XorStringDecoderA.decode(""));
        if(Contexto.getInstance().getFilial().getTipoEnquadramento() != TipoEnquadramentoFilial.SIMPLESNACIONAL) {
            panelNFeAtual.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboSituacaoTributariaNfeAtual(), 45, false,true);
        } else {
            panelNFeAtual.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCstIcmsSNNfeAtual(), 45, false, true);
        }
        panelNFeAtual.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtAliquotaReducaoIcmsNfeAtual(), 10, false, true);
        // The checkbox is added with null where the other components pass a second label.
        panelNFeAtual.addFormComponente(XorStringDecoderA.decode(""), null, getCheckFcpAtual(), 70, false, true);
        panelNFeAtual.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboBeneficioFiscalNfAtual(), 17, false, true);
        panelNFeAtual.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboMotivoDesoneracaoNfAtual(), 45, false, true);

        return panelNFeAtual;
    }

	/**
	 * Alert mirror of getPanelTributacaoNfeAtual, using the same enquadramento test to choose
	 * between the regular and SN combos.
	 */
	private UnicoForm getPanelTributacaoNfeAlerta() {
		UnicoForm panelNFeAlerta = new UnicoForm(XorStringDecoderA.decode(""));
        if(Contexto.getInstance().getFilial().getTipoEnquadramento() != TipoEnquadramentoFilial.SIMPLESNACIONAL) {
            panelNFeAlerta.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboSituacaoTributariaNfeAlertaFiscal(), 45, false, true);
        } else {
            panelNFeAlerta.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCstIcmsSNNfeAlertaFiscal(), 45, false, true);
        }
		panelNFeAlerta.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtAliquotaReducaoIcmsNfeAlertaFiscal(), 10, false, true);
        panelNFeAlerta.addFormComponente(XorStringDecoderA.decode(""), null, getCheckFcpAlertaFiscal(), 70, false, true);
		panelNFeAlerta.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboBeneficioFiscalNfAlerta(), 17, false, true);
		panelNFeAlerta.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboMotivoDesoneracaoNfAlerta(), 45, false, true);
		return panelNFeAlerta;
	}

    /**
     * True when any one of three licence checks passes. The first takes no argument, while the
     * other two are evaluated for the current filial's CNPJ.
     */
    private boolean isNFceOuSat() {
        return LicencaManager.getInstance().isUninfce()
            || LicencaManager.getInstance().isUniNfcePlus(Contexto.getInstance().getFilial().getCnpj())
            || LicencaManager.getInstance().isUniSatPlus(Contexto.getInstance().getFilial().getCnpj());
    }

    /**
     * Compares the current filial's enquadramento with SIMPLESNACIONAL through equals, so the
     * enquadramento value is expected to be non-null here.
     */
    private boolean isSimplesNacional() {
        return Contexto.getInstance().getFilial().getTipoEnquadramento().equals(TipoEnquadramentoFilial.SIMPLESNACIONAL);
    }

    /**
     * PIS/COFINS block for the current side. It has a saída form and an entrada form, each with
     * the CST combo followed by the PIS and COFINS rate fields. A SPED form is appended only when
     * boolean property 166 is true for the current filial.
     */
    private UnicoFormPanel getFormPanelPisCofinsAtual() {
        UnicoFormPanel panelPisCofins = new UnicoFormPanel();
        panelPisCofins.setTitulo(XorStringDecoderA.decode(""));

        UnicoForm panelPisCofinsSaida = new UnicoForm(XorStringDecoderA.decode(""));
        panelPisCofinsSaida.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCstPisCofinsSaidaAtual(), 90, false, true);
        panelPisCofinsSaida.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPisSaidaAtual(), 10, false, false);
        panelPisCofinsSaida.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCofinsSaidaAtual(), 10, false, true);
        panelPisCofins.add(XorStringDecoderA.decode(""), panelPisCofinsSaida, true);

        UnicoForm panelPisCofinsEntrada = new UnicoForm(XorStringDecoderA.decode(""));
        panelPisCofinsEntrada.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCstPisCofinsEntradaAtual(), 90, false, true);
        panelPisCofinsEntrada.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPisEntradaAtual(), 10, false, false);
        panelPisCofinsEntrada.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCofinsEntradaAtual(), 10, false, true);
        panelPisCofins.add(XorStringDecoderA.decode(""), panelPisCofinsEntrada, true);

		// The same property check guards the alert SPED form, so both columns either show or omit
		// it together.
		if(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 166)) {
			panelPisCofins.add(XorStringDecoderA.decode(""), getFormSpedAtual(), true);
		}

        return panelPisCofins;
    }

	/**
	 * Alert mirror of getFormPanelPisCofinsAtual, with the same order of forms and the same
	 * property check.
	 */
	private UnicoFormPanel getFormPanelPisCofinsAlertaFiscal() {
		UnicoFormPanel panelPisCofins = new UnicoFormPanel();
		panelPisCofins.setTitulo(XorStringDecoderA.decode(""));

		UnicoForm panelPisCofinsSaida = new UnicoForm(XorStringDecoderA.decode(""));
		panelPisCofinsSaida.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCstPisCofinsSaidaAlertaFiscal(), 90, false, true);
		panelPisCofinsSaida.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPisSaidaAlertaFiscal(), 10, false, false);
		panelPisCofinsSaida.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCofinsSaidaAlertaFiscal(), 10, false, true);
		panelPisCofins.add(XorStringDecoderA.decode(""), panelPisCofinsSaida, true);

		UnicoForm panelPisCofinsEntrada = new UnicoForm(XorStringDecoderA.decode(""));
		panelPisCofinsEntrada.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCstPisCofinsEntradaAlertaFiscal(), 90, false, true);
		panelPisCofinsEntrada.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPisEntradaAlertaFiscal(), 10, false, false);
		panelPisCofinsEntrada.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCofinsEntradaAlertaFiscal(), 10, false, true);
		panelPisCofins.add(XorStringDecoderA.decode(""), panelPisCofinsEntrada, true);

		if(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 166)) {
			panelPisCofins.add(XorStringDecoderA.decode(""), getFormSpedAlertaFiscal(), true);
		}

		return panelPisCofins;
	}

	/**
	 * The SPED form adds the receita-sem-contribuição editor and then its getTextDisplay
	 * component. Both come from the same cached editor, so they stay linked.
	 */
	private UnicoForm getFormSpedAtual(){
		UnicoForm panelSpedAtual = new UnicoForm(XorStringDecoderA.decode(""));
		panelSpedAtual.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditReceitaSemContribuicaoAtual(), 12, false, false);
		panelSpedAtual.addFormComponente(XorStringDecoderA.decode(""), null, getEditReceitaSemContribuicaoAtual().getTextDisplay(), 45, false, true);
		return panelSpedAtual;
	}

	/**
	 * Alert mirror of getFormSpedAtual, built around the alert's receita editor and its display
	 * component.
	 */
	private UnicoForm getFormSpedAlertaFiscal(){
		UnicoForm panelSpedAlerta = new UnicoForm(XorStringDecoderA.decode(""));
		panelSpedAlerta.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditReceitaSemContribuicaoAlertaFiscal(), 12, false, false);
		panelSpedAlerta.addFormComponente(XorStringDecoderA.decode(""), null, getEditReceitaSemContribuicaoAlertaFiscal().getTextDisplay(), 45, false, true);
		return panelSpedAlerta;
	}

	/**
	 * Starts with TRIBUTADO_INTEGRALMENTE as its default value. populaView overwrites it whenever
	 * the product is found.
	 */
	private UnicoEnumComboBox<CstICMS> getComboSituacaoTributariaAtual() {
		if(comboSituacaoTributariaAtual == null){
			comboSituacaoTributariaAtual = new UnicoEnumComboBox<>(CstICMS.class, XorStringDecoderA.decode(""));
			comboSituacaoTributariaAtual.setValorDefault(CstICMS.TRIBUTADO_INTEGRALMENTE);
		}
		return comboSituacaoTributariaAtual;
	}

	/**
	 * Both NCM combos are created for TipoRegistroNcm.PRODUTO records, so the current and alert
	 * NCMs are chosen from the same set.
	 */
	private UnicoNcmTableComboBox getComboNcmAtual() {
		if(comboNcmAtual == null){
			comboNcmAtual = new UnicoNcmTableComboBox(TipoRegistroNcm.PRODUTO);
		}
		return comboNcmAtual;
	}

    private UnicoNcmTableComboBox getComboNcmAlertaFiscal() {
        if(comboNcmAlertaFiscal == null){
            comboNcmAlertaFiscal = new UnicoNcmTableComboBox(TipoRegistroNcm.PRODUTO);
        }
        return comboNcmAlertaFiscal;
    }

	private UnicoEnumComboBox<OrigemProduto> getComboOrigemAtual() {
		if(comboOrigemAtual == null){
			comboOrigemAtual = new UnicoEnumComboBox<OrigemProduto>(OrigemProduto.class, XorStringDecoderA.decode(""));
		}
		return comboOrigemAtual;
	}

    private UnicoEnumComboBox<OrigemProduto> getComboOrigemAlertaFiscal() {
        if(comboOrigemAlertaFiscal == null){
            comboOrigemAlertaFiscal = new UnicoEnumComboBox<OrigemProduto>(OrigemProduto.class, XorStringDecoderA.decode(""));
        }
        return comboOrigemAlertaFiscal;
    }

	/**
	 * The combo's default items are removed and rebuilt as a leading null entry followed by the
	 * saída CSTs only. The lambda calls the getter again, which by then returns the instance just
	 * assigned to the field.
	 */
	private UnicoEnumComboBox<CstIPI> getComboCstIPIAtual() {
		if(comboCstIPIAtual == null){
			comboCstIPIAtual = new UnicoEnumComboBox<>(CstIPI.class, XorStringDecoderA.decode(""));
			comboCstIPIAtual.removeAllItems();
			comboCstIPIAtual.insertItemAt(null, 0);
			getListaCstIPISaida().stream().forEach(c -> getComboCstIPIAtual().addItem(c));
		}
		return comboCstIPIAtual;
	}

	/**
	 * Same rebuild as the current IPI combo, from the same cached saída list, so both sides offer
	 * identical choices.
	 */
	private UnicoEnumComboBox<CstIPI> getComboCstIPIAlertaFiscal() {
		if(comboCstIPIAlertaFiscal == null){
			comboCstIPIAlertaFiscal = new UnicoEnumComboBox<>(CstIPI.class, XorStringDecoderA.decode(""));
			comboCstIPIAlertaFiscal.removeAllItems();
			comboCstIPIAlertaFiscal.insertItemAt(null, 0);
			getListaCstIPISaida().stream().forEach(c -> getComboCstIPIAlertaFiscal().addItem(c));
		}
		return comboCstIPIAlertaFiscal;
	}

	/**
	 * IPI rate fields. Their decimal places are set in populaView from the product's IPI
	 * calculation mode, for both sides at once.
	 */
	private UnicoNumberField getTxtIPIAtual() {
		if(txtIPIAtual == null){
			txtIPIAtual = new UnicoNumberField(XorStringDecoderA.decode(""));
		}
		return txtIPIAtual;
	}

	private UnicoNumberField getTxtIPIAlertaFiscal() {
		if(txtIPIAlertaFiscal == null){
			txtIPIAlertaFiscal = new UnicoNumberField(XorStringDecoderA.decode(""));
		}
		return txtIPIAlertaFiscal;
	}

	/**
	 * A null item is inserted at index 0 so the combo offers an empty choice ahead of the enum
	 * values. populaView sets null when the product or lookup has no CST.
	 */
	private UnicoEnumComboBox<CstPisCofins> getComboCstPisCofinsSaidaAtual() {
		if(comboCstPisCofinsSaidaAtual == null){
			comboCstPisCofinsSaidaAtual = new UnicoEnumComboBox<>(CstPisCofins.class, XorStringDecoderA.decode(""));
			comboCstPisCofinsSaidaAtual.insertItemAt(null, 0);
		}
		return comboCstPisCofinsSaidaAtual;
	}

	private UnicoEnumComboBox<CstPisCofins> getComboCstPisCofinsSaidaAlertaFiscal() {
		if(comboCstPisCofinsSaidaAlertaFiscal == null){
			comboCstPisCofinsSaidaAlertaFiscal = new UnicoEnumComboBox<>(CstPisCofins.class, XorStringDecoderA.decode(""));
			comboCstPisCofinsSaidaAlertaFiscal.insertItemAt(null, 0);
		}
		return comboCstPisCofinsSaidaAlertaFiscal;
	}

	/**
	 * The precision of this and the other PIS/COFINS rate fields is not fixed here. populaView
	 * resets it to 2 or 4 decimals from the product's saída CST each time it loads a product.
	 */
	private UnicoNumberField getTxtCofinsSaidaAtual() {
		if(txtCofinsSaidaAtual == null){
			txtCofinsSaidaAtual = new UnicoNumberField(XorStringDecoderA.decode(""));
		}
		return txtCofinsSaidaAtual;
	}

	private UnicoNumberField getTxtPisSaidaAtual() {
		if(txtPisSaidaAtual == null){
			txtPisSaidaAtual = new UnicoNumberField(XorStringDecoderA.decode(""));
		}
		return txtPisSaidaAtual;
	}

	private UnicoNumberField getTxtCofinsSaidaAlertaFiscal() {
		if(txtCofinsSaidaAlertaFiscal == null){
			txtCofinsSaidaAlertaFiscal = new UnicoNumberField(XorStringDecoderA.decode(""));
		}
		return txtCofinsSaidaAlertaFiscal;
	}

	private UnicoNumberField getTxtPisSaidaAlertaFiscal() {
		if(txtPisSaidaAlertaFiscal == null){
			txtPisSaidaAlertaFiscal = new UnicoNumberField(XorStringDecoderA.decode(""));
		}
		return txtPisSaidaAlertaFiscal;
	}

	/**
	 * Entrada CST combo, built like the saída one with a leading null item.
	 */
	private UnicoEnumComboBox<CstPisCofins> getComboCstPisCofinsEntradaAtual() {
		if(comboCstPisCofinsEntradaAtual == null){
			comboCstPisCofinsEntradaAtual = new UnicoEnumComboBox<>(CstPisCofins.class, XorStringDecoderA.decode(""));
			comboCstPisCofinsEntradaAtual.insertItemAt(null, 0);
		}
		return comboCstPisCofinsEntradaAtual;
	}

	private UnicoEnumComboBox<CstPisCofins> getComboCstPisCofinsEntradaAlertaFiscal() {
		if(comboCstPisCofinsEntradaAlertaFiscal == null){
			comboCstPisCofinsEntradaAlertaFiscal = new UnicoEnumComboBox<>(CstPisCofins.class, XorStringDecoderA.decode(""));
			comboCstPisCofinsEntradaAlertaFiscal.insertItemAt(null, 0);
		}
		return comboCstPisCofinsEntradaAlertaFiscal;
	}

	private UnicoNumberField getTxtCofinsEntradaAtual() {
		if(txtCofinsEntradaAtual == null){
			txtCofinsEntradaAtual = new UnicoNumberField(XorStringDecoderA.decode(""));
		}
		return txtCofinsEntradaAtual;
	}

	private UnicoNumberField getTxtPisEntradaAtual() {
		if(txtPisEntradaAtual == null){
			txtPisEntradaAtual = new UnicoNumberField(XorStringDecoderA.decode(""));
		}
		return txtPisEntradaAtual;
	}

	private UnicoNumberField getTxtCofinsEntradaAlertaFiscal() {
		if(txtCofinsEntradaAlertaFiscal == null){
			txtCofinsEntradaAlertaFiscal = new UnicoNumberField(XorStringDecoderA.decode(""));
		}
		return txtCofinsEntradaAlertaFiscal;
	}

	private UnicoNumberField getTxtPisEntradaAlertaFiscal() {
		if(txtPisEntradaAlertaFiscal == null){
			txtPisEntradaAlertaFiscal = new UnicoNumberField(XorStringDecoderA.decode(""));
		}
		return txtPisEntradaAlertaFiscal;
	}

	/**
	 * The receita editors are made non-editable, so the user sees the values that populaView sets
	 * without typing into the editor.
	 */
	private UnicoPromptTextFieldReceitaSemContribuicao getEditReceitaSemContribuicaoAtual(){
		if(editReceitaSemContribuicaoAtual == null){
			editReceitaSemContribuicaoAtual = new UnicoPromptTextFieldReceitaSemContribuicao();
			editReceitaSemContribuicaoAtual.setEditavel(false);
		}
		return editReceitaSemContribuicaoAtual;
	}

	private UnicoPromptTextFieldReceitaSemContribuicao getEditReceitaSemContribuicaoAlertaFiscal(){
		if(editReceitaSemContribuicaoAlertaFiscal == null){
			editReceitaSemContribuicaoAlertaFiscal = new UnicoPromptTextFieldReceitaSemContribuicao();
			editReceitaSemContribuicaoAlertaFiscal.setEditavel(false);
		}
		return editReceitaSemContribuicaoAlertaFiscal;
	}
	
	/**
	 * Filters all CstIPI constants by isSaida() and caches the resulting list on first call. Later
	 * calls return the same list without filtering again.
	 */
	private List<CstIPI> getListaCstIPISaida() {
		if(cstsIPI == null){
			cstsIPI = Arrays.asList(CstIPI.values()).stream().filter(cst -> cst.isSaida()).collect(Collectors.toList());
		}
		return cstsIPI;
	}

    /**
     * Both tributação PAF combos are disabled after creation and receive their values only from
     * populaView.
     */
    public UnicoEnumComboBox<TributacaoProduto> getComboTributacaoPafAlertaFiscal() {
        if(comboTributacaoPafAlertaFiscal == null) {
            comboTributacaoPafAlertaFiscal = new UnicoEnumComboBox<>(TributacaoProduto.class, XorStringDecoderA.decode(""));
            comboTributacaoPafAlertaFiscal.setEnabled(false);
        }
        return comboTributacaoPafAlertaFiscal;
    }

    public UnicoEnumComboBox<TributacaoProduto> getComboTributacaoPafAtual() {
        if(comboTributacaoPafAtual == null) {
            comboTributacaoPafAtual = new UnicoEnumComboBox<>(TributacaoProduto.class, XorStringDecoderA.decode(""));
            comboTributacaoPafAtual.setEnabled(false);
        }
        return comboTributacaoPafAtual;
    }

    /**
     * Rate fields for the operation/PAF block use the two-argument constructor, unlike the IPI and
     * PIS/COFINS fields.
     */
    public UnicoNumberField getTxtAliquotaIcmsPafAlertaFiscal() {
        if(txtAliquotaIcmsPafAlertaFiscal == null) {
            txtAliquotaIcmsPafAlertaFiscal = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return txtAliquotaIcmsPafAlertaFiscal;
    }

    public UnicoNumberField getTxtAliquotaIcmsPafAtual() {
        if(txtAliquotaIcmsPafAtual == null) {
            txtAliquotaIcmsPafAtual = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return txtAliquotaIcmsPafAtual;
    }

    public UnicoNumberField getTxtFcpPafAlertaFiscal() {
        if(txtFcpPafAlertaFiscal == null) {
            txtFcpPafAlertaFiscal = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return txtFcpPafAlertaFiscal;
    }

    public UnicoNumberField getTxtFcpPafAtual() {
        if(txtFcpPafAtual == null) {
            txtFcpPafAtual = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return txtFcpPafAtual;
    }

    public UnicoNumberField getTxtAliquotaReducaoIcmsPafAlertaFiscal() {
        if(txtAliquotaReducaoIcmsPafAlertaFiscal == null) {
            txtAliquotaReducaoIcmsPafAlertaFiscal = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return txtAliquotaReducaoIcmsPafAlertaFiscal;
    }

    public UnicoNumberField getTxtAliquotaReducaoIcmsPafAtual() {
        if(txtAliquotaReducaoIcmsPafAtual == null) {
            txtAliquotaReducaoIcmsPafAtual = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return txtAliquotaReducaoIcmsPafAtual;
    }

    /**
     * The NFC-e/SAT CST combos list only CstICMS.getListaCstNfceSat() rather than every CstICMS
     * value. The Atual and alert combos use the same list.
     */
    public UnicoEnumComboBox<CstICMS> getComboCstIcmsNfceAlertaFiscal() {
        if(comboCstIcmsNfceAlertaFiscal == null) {
            comboCstIcmsNfceAlertaFiscal = new UnicoEnumComboBox<>(CstICMS.class, CstICMS.getListaCstNfceSat(), true, XorStringDecoderA.decode(""));
        }
        return comboCstIcmsNfceAlertaFiscal;
    }

    public UnicoEnumComboBox<CstICMS> getComboCstIcmsNfceAtual() {
        if(comboCstIcmsNfceAtual == null) {
            comboCstIcmsNfceAtual = new UnicoEnumComboBox<>(CstICMS.class, CstICMS.getListaCstNfceSat(), true, XorStringDecoderA.decode(""));
        }
        return comboCstIcmsNfceAtual;
    }

    /**
     * Simples Nacional CST combos: only one of the SN or regular NFC-e/SAT combos is placed in the
     * layout, according to isSimplesNacional().
     */
    public UnicoEnumComboBox<CstSNICMS> getComboCstIcmsSNNfceAlertaFiscal() {
        if(comboCstIcmsSNNfceAlertaFiscal == null) {
            comboCstIcmsSNNfceAlertaFiscal = new UnicoEnumComboBox<>(CstSNICMS.class, true, XorStringDecoderA.decode(""));
        }
        return comboCstIcmsSNNfceAlertaFiscal;
    }

    public UnicoEnumComboBox<CstSNICMS> getComboCstIcmsSNNfceAtual() {
        if(comboCstIcmsSNNfceAtual == null) {
            comboCstIcmsSNNfceAtual = new UnicoEnumComboBox<>(CstSNICMS.class, XorStringDecoderA.decode(""));
        }
        return comboCstIcmsSNNfceAtual;
    }

    public UnicoEnumComboBox<CstSNICMS> getComboCstIcmsSNNfeAlertaFiscal() {
        if(comboCstIcmsSNNfeAlertaFiscal == null) {
            comboCstIcmsSNNfeAlertaFiscal = new UnicoEnumComboBox<>(CstSNICMS.class, XorStringDecoderA.decode(""));
        }
        return comboCstIcmsSNNfeAlertaFiscal;
    }

    public UnicoEnumComboBox<CstSNICMS> getComboCstIcmsSNNfeAtual() {
        if(comboCstIcmsSNNfeAtual == null) {
            comboCstIcmsSNNfeAtual = new UnicoEnumComboBox<>(CstSNICMS.class, XorStringDecoderA.decode(""));
        }
        return comboCstIcmsSNNfeAtual;
    }

    /**
     * Each CEST combo gets its own grid controller from CestRN for the current session and
     * searches on column 1. populaView selects its value by CEST id.
     */
    public UnicoTableComboBox getComboCestAlertaFiscal() {
        if(comboCestAlertaFiscal == null){
            comboCestAlertaFiscal = new UnicoTableComboBox(XorStringDecoderA.decode(""), null);
            comboCestAlertaFiscal.setGridControler(CestRN.getInstance().getGridComponente(Contexto.getInstance().getSessao()));
            comboCestAlertaFiscal.setColunaPesquisa(1);
        }
        return comboCestAlertaFiscal;
    }

    public UnicoTableComboBox getComboCestAtual() {
        if(comboCestAtual == null){
            comboCestAtual = new UnicoTableComboBox(XorStringDecoderA.decode(""), null);
            comboCestAtual.setGridControler(CestRN.getInstance().getGridComponente(Contexto.getInstance().getSessao()));
            comboCestAtual.setColunaPesquisa(1);
        }
        return comboCestAtual;
    }

    /**
     * NF-e ICMS CST combos list every CstICMS value, not the restricted NFC-e/SAT list.
     */
    public UnicoEnumComboBox<CstICMS> getComboSituacaoTributariaNfeAlertaFiscal() {
        if(comboSituacaoTributariaNfeAlertaFiscal == null) {
            comboSituacaoTributariaNfeAlertaFiscal = new UnicoEnumComboBox<>(CstICMS.class, XorStringDecoderA.decode(""));
        }
        return comboSituacaoTributariaNfeAlertaFiscal;
    }

    public UnicoEnumComboBox<CstICMS> getComboSituacaoTributariaNfeAtual() {
        if(comboSituacaoTributariaNfeAtual == null) {
            comboSituacaoTributariaNfeAtual = new UnicoEnumComboBox<>(CstICMS.class, XorStringDecoderA.decode(""));
        }
        return comboSituacaoTributariaNfeAtual;
    }

    /**
     * NF-e base-reduction fields. The current side is filled from getPercentualReducaoICMS and the
     * alert side from getReducaoBaseRevenda.
     */
    public UnicoNumberField getTxtAliquotaReducaoIcmsNfeAlertaFiscal() {
        if(txtAliquotaReducaoIcmsNfeAlertaFiscal == null) {
            txtAliquotaReducaoIcmsNfeAlertaFiscal = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return txtAliquotaReducaoIcmsNfeAlertaFiscal;
    }

    public UnicoNumberField getTxtAliquotaReducaoIcmsNfeAtual() {
        if(txtAliquotaReducaoIcmsNfeAtual == null) {
            txtAliquotaReducaoIcmsNfeAtual = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return txtAliquotaReducaoIcmsNfeAtual;
    }

    /**
     * FCP checkboxes: the current one mirrors isPossuiAliquotaCombatePobreza, and the alert one is
     * derived from the revenda FECP value in populaView.
     */
    public UnicoCheckBox getCheckFcpAlertaFiscal() {
        if(checkFcpAlertaFiscal == null) {
            checkFcpAlertaFiscal = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return checkFcpAlertaFiscal;
    }

    public UnicoCheckBox getCheckFcpAtual() {
        if(checkFcpAtual == null) {
            checkFcpAtual = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return checkFcpAtual;
    }

    /**
     * The four benefício fiscal combos are built the same way, with the same numeric argument and
     * BeneficioFiscalRN as their source. populaView gives them Long ids, or skips them when the
     * Simples Nacional flag is set.
     */
    public UnicoAutoCompletionComboBox getComboBeneficioFiscalOperacaoAtual() {
        if(comboBeneficioFiscalOperacaoAtual == null) {
            comboBeneficioFiscalOperacaoAtual = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 1000048);
            comboBeneficioFiscalOperacaoAtual.setRegraNegocio(BeneficioFiscalRN.getInstance());
        }
        return comboBeneficioFiscalOperacaoAtual;
    }

    public UnicoAutoCompletionComboBox getComboBeneficioFiscalOperacaoAlerta() {
        if(comboBeneficioFiscalOperacaoAlerta == null) {
            comboBeneficioFiscalOperacaoAlerta = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 1000048);
            comboBeneficioFiscalOperacaoAlerta.setRegraNegocio(BeneficioFiscalRN.getInstance());
        }
        return comboBeneficioFiscalOperacaoAlerta;
    }

    public UnicoAutoCompletionComboBox getComboBeneficioFiscalNfAtual() {
        if(comboBeneficioFiscalNfAtual == null) {
            comboBeneficioFiscalNfAtual = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 1000048);
            comboBeneficioFiscalNfAtual.setRegraNegocio(BeneficioFiscalRN.getInstance());
        }
        return comboBeneficioFiscalNfAtual;
    }

    public UnicoAutoCompletionComboBox getComboBeneficioFiscalNfAlerta() {
        if(comboBeneficioFiscalNfAlerta == null) {
            comboBeneficioFiscalNfAlerta = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 1000048);
            comboBeneficioFiscalNfAlerta.setRegraNegocio(BeneficioFiscalRN.getInstance());
        }
        return comboBeneficioFiscalNfAlerta;
    }

    /**
     * The four motivo de desoneração combos share one constructor form. The NF and operation
     * combos of each side are filled from different sources in populaView.
     */
    public UnicoEnumComboBox<MotivoDesoneracaoIcms> getComboMotivoDesoneracaoNfAtual() {
        if(comboMotivoDesoneracaoNfAtual == null) {
            comboMotivoDesoneracaoNfAtual = new UnicoEnumComboBox<>(MotivoDesoneracaoIcms.class, true, XorStringDecoderA.decode(""));
        }
        return comboMotivoDesoneracaoNfAtual;
    }

    public UnicoEnumComboBox<MotivoDesoneracaoIcms> getComboMotivoDesoneracaoNfAlerta() {
        if(comboMotivoDesoneracaoNfAlerta == null) {
            comboMotivoDesoneracaoNfAlerta = new UnicoEnumComboBox<>(MotivoDesoneracaoIcms.class, true, XorStringDecoderA.decode(""));
        }
        return comboMotivoDesoneracaoNfAlerta;
    }

    public UnicoEnumComboBox<MotivoDesoneracaoIcms> getComboMotivoDesoneracaoOperacaoAtual() {
        if(comboMotivoDesoneracaoOperacaoAtual == null) {
            comboMotivoDesoneracaoOperacaoAtual = new UnicoEnumComboBox<>(MotivoDesoneracaoIcms.class, true, XorStringDecoderA.decode(""));
        }
        return comboMotivoDesoneracaoOperacaoAtual;
    }

    public UnicoEnumComboBox<MotivoDesoneracaoIcms> getComboMotivoDesoneracaoOperacaoAlerta() {
        if(comboMotivoDesoneracaoOperacaoAlerta == null) {
            comboMotivoDesoneracaoOperacaoAlerta = new UnicoEnumComboBox<>(MotivoDesoneracaoIcms.class, true, XorStringDecoderA.decode(""));
        }
        return comboMotivoDesoneracaoOperacaoAlerta;
    }
}
