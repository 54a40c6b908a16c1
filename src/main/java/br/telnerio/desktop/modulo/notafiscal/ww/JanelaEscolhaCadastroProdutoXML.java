/*
 * Shows a dialog that registers a catalogue product from one item of an imported NF-e XML. The
 * dialog covers the description, barcode, sale price, unit and packaging handling, grade, serial
 * or lot mode, and the ICMS, PIS/COFINS and IPI settings. The constructor trims the XML
 * description and calls populaView, which copies the item's values into the fields; for most tax
 * fields a null item value falls back to the item's product group. criarContentPanel arranges the
 * fields into tabs according to active features, licences and branch properties. Every component
 * comes from a lazy getter, so filling the fields and laying them out share one instance in either
 * order. Once gravarObjeto accepts the input, callers read the result through public getters,
 * getIdsEmpresa and atribuirDadosUnidadeMedida.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.model.Dominio;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.ItemCriticaImportacaoXmlNfe;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstIPI;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.domain.pojo.enuns.TipoAliquotaEstado;
import br.telnerio.commons.domain.pojo.enuns.TipoCadastroUnidadeMedidaProdutoXML;
import br.telnerio.commons.domain.pojo.enuns.TipoDataControleLote;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoPorcao;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroNcm;
import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;
import br.telnerio.commons.domain.regranegocio.AliquotaEstadoCommonRN;
import br.telnerio.commons.domain.regranegocio.BeneficioFiscalRN;
import br.telnerio.commons.domain.regranegocio.MotivoDesoneracaoIcmsPafRN;
import br.telnerio.commons.domain.regranegocio.PautaPreco;
import br.telnerio.commons.modulo.cadastros.regranegocio.EmpresaRN;
import br.telnerio.commons.modulo.produto.regranegocio.CestRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoNumeroSerieRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEntidadeTableComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPromptTextFieldReceitaSemContribuicao;
import br.telnerio.desktop.UnicoPromptTextFieldTipoCredito;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.modulo.cadastros.componentes.UnicoEmpresaComboBox;
import br.telnerio.desktop.modulo.produto.componentes.UnicoNcmTableComboBox;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigDecimal;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

/**
 * The dialog supplies its own form through criarContentPanel and its own checks through
 * gravarObjeto; the constructor turns off closing from the window frame, so the user must finish
 * the dialog through its own buttons.
 */
public class JanelaEscolhaCadastroProdutoXML extends UnicoDialog{

	private UnicoTextField txtDescricaoProduto;
	private UnicoTextField txtCodigoBarras;
	/**
	 * Sale price field; its number of decimal places follows comboCasasDecimaisPreco, and
	 * getPrecoAlterado reads it back even when the layout leaves it out.
	 */
	private UnicoNumberField txtPrecoVenda;
	private UnicoEnumComboBox<CstIPI> comboCstIPIEntrada;
	private UnicoEnumComboBox<CstIPI> comboCstIPI;
	private UnicoEnumComboBox<CstPisCofins> comboCstPisCofinsEntrada;
	private UnicoNumberField editAliquotaPisEntrada;
	private UnicoNumberField editAliquotaCofinsEntrada;
	private UnicoPromptTextFieldTipoCredito editTipoCredito;
	private UnicoRadioButton rbApenasCadastrar;
	private UnicoRadioButton rbCadastrarComGrade;
	private UnicoRadioButton rbCadastrarComNumeroSerie;
	private UnicoRadioButton rbCadastrarComLote;
	private UnicoEnumComboBox<TipoDataControleLote> comboTipoDataControleLote;
	private UnicoNumberField txtPrazoVencimentoLote;
	private UnicoTableComboBox comboCEST;
	private UnicoNcmTableComboBox comboNcm;
	private UnicoNumberField txtDiasVencimento;
	private UnicoNumberField txtDepartamento;
	/**
	 * This button and the two below it pick one of the three branches of
	 * atribuirDadosUnidadeMedida; each packaging option owns a unit combo and a conversion-factor
	 * field, enabled only while that option is selected.
	 */
	private UnicoRadioButton rbMesmaUnidadeMedida;
	private UnicoRadioButton rbMesmaUnidadeMedidaComEmbalagem;
	private UnicoAutoCompletionComboBox comboUnidadeNovaEmbalagem;
	private UnicoNumberField txtFatorConversaoNovaEmbalagem;
	private UnicoRadioButton rbNovaUnidadeMedidaComEmbalagem;
	private UnicoAutoCompletionComboBox comboNovaUnidade;
	private UnicoNumberField txtFatorConversaoNovaUnidade;
	/**
	 * Asks whether to register the barcode for the changed unit; it is enabled only while one of
	 * the two packaging options is selected.
	 */
	private UnicoCheckBox chkCodigoBarras;
	
	private UnicoCheckBox chkPesavel;
	private UnicoTextField txtPorcao;
	private UnicoEnumComboBox<TipoPorcao> comboTipoPorcao;
	private UnicoCheckBox chkImprimeValidade;
	private UnicoCheckBox chkDataEmbalagem;

	private UnicoPromptTextFieldReceitaSemContribuicao editReceitaSemContribuicao;
	/**
	 * Built only in criarContentPanel; gravarObjeto calls validaForm on it, so the content panel
	 * must exist before a save is attempted.
	 */
	private UnicoFormPanel formCampos;
	private UnicoComboBox comboCasasDecimaisPreco;

	private UnicoAutoCompletionComboBox comboBeneficioFiscalOperacao;

	private UnicoAutoCompletionComboBox comboBeneficioFiscalNf;

	/**
	 * These three combos belong to the PAF/NFC-e panel, while comboSituacaoTributaria and
	 * comboSituacaoTributariaSN belong to the NF-e panel; the two groups are filled and validated
	 * separately.
	 */
	private UnicoEnumComboBox<CstSNICMS> comboTributacaoSN;
	private UnicoEnumComboBox<CstICMS> comboCstNfce;
	private UnicoEnumComboBox<TributacaoProduto> comboTributacao;

	private UnicoCheckBox checkPossuiAliquotaCombatePobreza;
	private UnicoNumberField editAliquotaIcmsNf;
	private UnicoNumberField editAliquotaFcpNf;
	private UnicoNumberField txtPercentualReducaoICMS;
	private UnicoEnumComboBox<CstICMS> comboSituacaoTributaria;
	private UnicoEnumComboBox<CstSNICMS> comboSituacaoTributariaSN;

	private UnicoEnumComboBox<CstPisCofins> comboCstPisCofinsSaida;
	private UnicoNumberField txtCofinsSaida;
	private UnicoNumberField txtPisSaida;

	private UnicoHierarquiaComponente comboFamilia;
	private UnicoEntidadeTableComboBox comboFabricante;

	private UnicoEnumComboBox<MotivoDesoneracaoIcms> comboMotivoDesoneracaoNf;
	
	/**
	 * Captions for the four price-list rows; verificaPermissoesPautaPreco replaces each caption
	 * when its branch property holds a non-empty name.
	 */
	private UnicoLabel labelPauta1;
	private UnicoLabel labelPauta2;
	private UnicoLabel labelPauta3;
	private UnicoLabel labelPauta4;

	private UnicoNumberField txtPrecoPauta1;
	private UnicoNumberField txtPrecoPauta2;
	private UnicoNumberField txtPrecoPauta3;
	private UnicoNumberField txtPrecoPauta4;

	private UnicoEnumComboBox<MotivoDesoneracaoIcms> comboMotivoDesoneracao;

	private UnicoNumberField txtAliquotaIcmsInterna;

	private UnicoNumberField txtReducaoIcms;

	private UnicoNumberField txtAliquotaFcp;

	private UnicoNumberField txtPercentualLucro;
	private UnicoCheckBox checkEnviarMobile;

	private UnicoEmpresaComboBox comboEmpresa;

	/**
	 * Holds the XML description after the marker is cut off and after truncation to the product
	 * name size; getDescricaoAlterada falls back to it.
	 */
	private String descricaoOriginal;
	
	/**
	 * Holds the unit text from the XML item; it labels the first unit button and is joined into
	 * the captions of the other two and of the barcode checkbox.
	 */
	private final String descricaoUnidademedida;

	public JanelaEscolhaCadastroProdutoXML(final ItemCriticaImportacaoXmlNfe item){
		super(XorStringDecoderA.decryptWithFixedKey(""));
		// The description starts three characters after the first occurrence of the marker string.
		// If the marker is absent, indexOf returns -1, so the cut starts at index 2.
		String descricao =
				item.getDescricaoDadoXml().substring(item.getDescricaoDadoXml().indexOf(XorStringDecoderA.decryptWithFixedKey(""))+3);
		// Caps the text at the size of the product name domain, the same size the description
		// field accepts. For example, with a size of 120, a 150-character description keeps its
		// first 120 characters.
		int tamanho = Dominio.NOME_PRODUTO.getTamanho();
		if(descricao.length() > tamanho){
			descricao = descricao.substring(0, tamanho);
		}
		// This copy is kept before any user edit, so getDescricaoAlterada can tell whether the
		// user really changed the name.
		this.descricaoOriginal = descricao;
		this.descricaoUnidademedida 	= item.getDescricaoUnidadeMedida();

		// Calling the getter here also creates the description field, before populaView writes
		// into it.
		UtilDesktop.setFocoNoComponente(getTxtDescricaoProduto());
		populaView(descricao, item);

		// Não posso deixar cancelar
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	}

	/**
	 * Fills every field from the import item. Values the user already edited (description, EAN,
	 * price) take priority over the raw XML data. For most tax fields, the item's group supplies
	 * the value only when the item's value is null and the group was found. For example, if the
	 * item's FCP rate is null and the group has 2, the field shows 2; if the item's rate is 0, the
	 * field shows 0, because only null triggers the fallback.
	 */
	private void populaView(final String descricao, final ItemCriticaImportacaoXmlNfe item) {

		// With per-company products active, all company ids are preselected, so the product is
		// linked to every company unless the user narrows the choice.
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_EMPRESA)) {
			getComboEmpresa().setValor(EmpresaRN.getInstance().getIdsEmpresas());
		}

		// An edited description made earlier in the import wins over the trimmed XML text; an
		// empty or null edit counts as absent.
		this.getTxtDescricaoProduto().setValor(!Util.stringNullOrEmpty(item.getDescricaoProdutoAlterada()) ? 
				item.getDescricaoProdutoAlterada() : descricao);
		this.getTxtCodigoBarras().setValor(!Util.stringNullOrEmpty(item.getEanAlterado()) ? 
				item.getEanAlterado() : item.getEan());
		this.getTxtPrecoVenda().setValor(item.getPrecoAlterado());
		// The barcode checkbox caption and tooltip are built around the XML unit, so they always
		// name the unit that came from the file.
		this.getCheckCodigoBarras().setText(XorStringDecoderA.decryptWithFixedKey("")+this.descricaoUnidademedida+XorStringDecoderA.decryptWithFixedKey(""));
		this.getCheckCodigoBarras().setToolTipText(XorStringDecoderA.decryptWithFixedKey("")+this.descricaoUnidademedida);

		getRbMesmaUnidadeMedida().setText(descricaoUnidademedida);
		// Keeping the XML unit is the starting choice; with it selected,
		// configuraCamposUnidadeMedida leaves all packaging fields disabled.
		getRbMesmaUnidadeMedida().setSelected(true);

		getRbMesmaUnidadeMedidaComEmbalagem().setText(this.descricaoUnidademedida + XorStringDecoderA.decryptWithFixedKey(""));
		getRbNovaUnidadeMedidaComEmbalagem().setText(XorStringDecoderA.decryptWithFixedKey("")+this.descricaoUnidademedida);
		// Each call that passes true selects that button. When the buttons share a group, the last
		// true call wins, so lot beats serial, serial beats grade, and grade beats the plain
		// option. For example, an item with variations and a lot ends with the lot button
		// selected.
		getRbApenasCadastrar().setSelected(true);
		getRbCadastrarComGrade().setSelected(!Util.listNullOrEmpty(item.getVariacoes()));
		getRbCadastrarComNumeroSerie().setSelected(!Util.listNullOrEmpty(item.getNumerosSerie()));
		getRbCadastrarComLote().setSelected(item.isPossuiLote());
		// The control-date type is set before the expiry term. If setting the type raises the
		// combo's item listener with VENCIMENTO, the listener zeroes the term, and the next line
		// then restores the item's own term.
		getComboTipoDataControleLote().setValor(item.getTipoDataControleLote());
		getTxtPrazoVencimentoLote().setValor(item.getPrazoVencimentoLote());

		// Called directly because the lot button's change listener only runs when that button's
		// model changes; this sets the lot fields' enabled state even when the lot button was
		// never touched.
		habilitaCamposLote(item.isPossuiLote());

		// The checkbox may be ticked here while it is still disabled; it stays disabled until the
		// user picks a packaging option, and configuraCamposUnidadeMedida unticks it whenever the
		// plain-unit option is chosen.
		this.getCheckCodigoBarras().setSelected(item.isCadastrarEANUnidadeMedidaAlterada());

		// Selecting a value raises the combo's listener, which copies the decimal count to the
		// price field. Assuming the combo is not editable, a value outside 2 to 6 is not in the
		// model and leaves the current choice, 6 by default, unchanged.
		this.getComboCasasDecimaisPreco().setSelectedItem(item.getCasasDecimaisPreco());

		this.getComboFamilia().setValor(item.getIdFamilia());
		this.getComboFabricante().setValor(item.getIdFabricante());

		// An NCM id that is null or zero counts as missing; the code code taken from the NF-e
		// product detail is used instead. If both are missing, the NCM combo is left empty.
		if(!Util.longNullOuZero(item.getIdNCM())) {
			this.getComboNcm().setValor(item.getIdNCM());
		} else if(item.getDetalheNFE() != null) {
			String ncm = item.getDetalheNFE().getProduto().getNcm();
			this.getComboNcm().setValorString(ncm);
			
		}
		
		// The group is loaded only when the item has a non-zero group id; with no group, every
		// fallback below writes the item's own value, even when that value is null.
		HierarquiaGrupoProduto grupo = null;
		if(!Util.longNullOuZero(item.getIdGrupo())) {
			grupo = HierarquiaGrupoProdutoRN.getInstance().buscarPorId(item.getIdGrupo());
		}
		
		// CEST is the only fallback that also treats zero as missing, through longNullOuZero; the
		// other fallbacks react only to null.
		if(Util.longNullOuZero(item.getIdCest()) && grupo != null) {
			this.getComboCest().setValor(grupo.getIdCest());
		} else {
			this.getComboCest().setValor(item.getIdCest());
		}

		if(item.getTributacao() == null && grupo != null) {
			// Both the item and the group store the product tax category as an id, so
			// EnumUtils.getPorId turns that id into the TributacaoProduto constant shown by the
			// combo.
			this.getComboTributacao().setValor(EnumUtils.getPorId(TributacaoProduto.class, grupo.getTributacao()));
		} else {
			this.getComboTributacao().setValor(EnumUtils.getPorId(TributacaoProduto.class, item.getTributacao()));
		}
		
		if(item.getTributacaoSN() == null && grupo != null) {
			this.getComboTributacaoSN().setValor(grupo.getTributacaoSN());
		} else {
			this.getComboTributacaoSN().setValor(item.getTributacaoSN());
		}
		
		// The internal ICMS rate is set here before the save checks; its validator, in
		// getTxtAliquotaIcmsInterna, rejects zero on a non-NFC-e branch for a taxed product.
		if(item.getAliquotaIcmsInterna() == null && grupo != null) {
			this.getTxtAliquotaIcmsInterna().setValor(grupo.getAliquotaIcmsInterna());
		} else {
			this.getTxtAliquotaIcmsInterna().setValor(item.getAliquotaIcmsInterna());
		}
		
		if(item.getAliquotaFcp() == null && grupo != null) {
			this.getTxtAliquotaFcp().setValor(grupo.getAliquotaFcp());
		} else {
			this.getTxtAliquotaFcp().setValor(item.getAliquotaFcp());
		}
		
		if(item.getAliquotaReducaoIcmsNfceSat() == null && grupo != null) {
			this.getTxtReducaoIcms().setValor(grupo.getAliquotaReducaoIcmsNfceSat());
		} else {
			this.getTxtReducaoIcms().setValor(item.getAliquotaReducaoIcmsNfceSat());
		}
		
		if(item.getTributacaoEspecialNfceSat() == null && grupo != null) {
			this.getComboCstNfce().setValor(grupo.getTributacaoEspecialNfceSat());
		} else {
			this.getComboCstNfce().setValor(item.getTributacaoEspecialNfceSat());
		}
		
		// This is the reason for the PAF/NFC-e exemption; the NF-e reason is set further down from
		// getMotivoDesoneracaoNf.
		if(item.getMotivoDesoneracaoIcms() == null && grupo != null) {
			this.getComboMotivoDesoneracao().setValor(grupo.getMotivoDesoneracaoIcms());
		} else {
			this.getComboMotivoDesoneracao().setValor(item.getMotivoDesoneracaoIcms());
		}
		
		// This is set before the NF-e exemption reason below. If the combo's item listener fires,
		// it rebuilds the reason list for this CST before a reason is selected; in the reverse
		// order, the rebuild would erase that reason.
		if(item.getSituacaoTributaria() == null && grupo != null) {
			this.getComboSituacaoTributaria().setValor(grupo.getCstICMS());
		} else {
			this.getComboSituacaoTributaria().setValor(item.getSituacaoTributaria());
		}
		
		if(item.getSituacaoTributariaSN() == null && grupo != null) {
			this.getComboSituacaoTributariaSN().setValor(grupo.getCstSNICMS());
		} else {
			this.getComboSituacaoTributariaSN().setValor(item.getSituacaoTributariaSN());
		}

		// The group keeps a single entry CST, under its PIS getter, and the dialog uses it for
		// both PIS and COFINS entry.
		if(item.getCstPisCofinsEntrada() == null && grupo != null) {
			this.getComboCstPisCofinsEntrada().setValor(grupo.getCstPisEntrada());
		} else {
			this.getComboCstPisCofinsEntrada().setValor(item.getCstPisCofinsEntrada());
		}

		if(item.getAliquotaPisEntrada() == null && grupo != null) {
			this.getEditAliquotaPisEntrada().setValor(grupo.getAliquotaPisEntrada());
		} else {
			this.getEditAliquotaPisEntrada().setValor(item.getAliquotaPisEntrada());
		}

		if(item.getAliquotaCofinsEntrada() == null && grupo != null) {
			this.getEditAliquotaCofinsEntrada().setValor(grupo.getAliquotaCofinsEntrada());
		} else {
			this.getEditAliquotaCofinsEntrada().setValor(item.getAliquotaCofinsEntrada());
		}

		if(item.getIdTipoCredito() == null && grupo != null) {
			this.getEditTipoCredito().setValor(grupo.getIdTipoCredito());
		} else {
			this.getEditTipoCredito().setValor(item.getIdTipoCredito());
		}

		if(item.getIdReceitaSemContribuicao() == null && grupo != null) {
			this.getEditReceitaSemContribuicao().setValor(grupo.getIdReceitaSemContribuicao());
		} else {
			this.getEditReceitaSemContribuicao().setValor(item.getIdReceitaSemContribuicao());
		}

		// Output PIS/COFINS likewise falls back to the group's single PIS CST; the combo's
		// listener then sets both rate fields to 4 decimals for the per-unit CST and to 2 for any
		// other.
		if(item.getCstPisCofinsSaida() == null && grupo != null) {
			this.getComboCstPisCofinsSaida().setValor(grupo.getCstPis());
		} else {
			this.getComboCstPisCofinsSaida().setValor(item.getCstPisCofinsSaida());
		}

		if(item.getAliquotaPisSaida() == null && grupo != null) {
			this.getTxtPisSaida().setValor(grupo.getAliquotaPis());
		} else {
			this.getTxtPisSaida().setValor(item.getAliquotaPisSaida());
		}

		if(item.getAliquotaCofinSaida() == null && grupo != null) {
			this.getTxtCofinsSaida().setValor(grupo.getAliquotaCofins());
		} else {
			this.getTxtCofinsSaida().setValor(item.getAliquotaCofinSaida());
		}

		// The entry and output IPI combos list different subsets of CstIPI. A group or item value
		// outside a combo's subset may therefore not be shown.
		if(item.getCstIPIEntradaProduto() == null && grupo != null) {
			this.getComboCstIPIEntrada().setValor(grupo.getSituacaoTributariaIPIEntrada());
		} else {
			this.getComboCstIPIEntrada().setValor(item.getCstIPIEntradaProduto());
		}

		if(item.getCstIPISaidaProduto() == null && grupo != null) {
			this.getComboCstIPI().setValor(grupo.getSituacaoTributariaIPI());
		} else {
			this.getComboCstIPI().setValor(item.getCstIPISaidaProduto());
		}
		
		// The scale fields below have no group fallback and are copied straight from the item,
		// even when the scale tab is not shown.
		this.getChkPesavel().setValor(item.isPesavel());
		this.getTxtDiasVencimento().setValor(item.getDiasVencimento());
		this.getTxtDepartamento().setValor(item.getDepartamento());
		this.getTxtPorcao().setValor(item.getPorcao());
		this.getComboTipoPorcao().setValor(item.getTipoPorcao());
		this.getChkImprimeValidade().setValor(item.isImprimeDataValidade());
		this.getChkDataEmbalagem().setValor(item.isImprimeDataEmbalagem());

		//LUCRO
		this.getTxtPercentualLucro().setValor(item.getLucroBruto());
		
		//Integracao Mobile
		this.getCheckEnviarMobile().setValor(item.isEnviaMobile());

		//PAUTA PRECO
		this.getTxtPrecoPauta1().setValor(item.getPrecoPauta1());
		// Price-list values are copied even when a row is disabled by
		// verificaPermissoesPautaPreco, so a disabled row still shows the item's price.
		this.getTxtPrecoPauta2().setValor(item.getPrecoPauta2());
		this.getTxtPrecoPauta3().setValor(item.getPrecoPauta3());
		this.getTxtPrecoPauta4().setValor(item.getPrecoPauta4());

		// The NF-e benefit and the operation benefit fall back to the group separately;
		// gravarObjeto later checks each one against its own CST.
		if(item.getIdBeneficioFiscalNf() == null && grupo != null) {
			this.getComboBeneficioFiscalNf().setValor(grupo.getIdBeneficioFiscalNf());
		} else {
			this.getComboBeneficioFiscalNf().setValor(item.getIdBeneficioFiscalNf());
		}
		
		if(item.getIdBeneficioFiscalOperacao() == null && grupo != null) {
			this.getComboBeneficioFiscalOperacao().setValor(grupo.getIdBeneficioFiscalOperacao());
		} else {
			this.getComboBeneficioFiscalOperacao().setValor(item.getIdBeneficioFiscalOperacao());
		}
		
		if(item.getMotivoDesoneracaoNf() == null && grupo != null) {
			this.getComboMotivoDesoneracaoNf().setValor(grupo.getMotivoDesoneracaoNf());
		} else {
			this.getComboMotivoDesoneracaoNf().setValor(item.getMotivoDesoneracaoNf());
		}
		
		// The item returns this flag as an object, so null means "not informed" and triggers the
		// group fallback. Changing the checkbox raises its listener, which enables or disables the
		// NF-e FCP rate field.
		if(item.isPossuiAliquotaCombatePobreza() == null && grupo != null) {
			this.getCheckPossuiAliquotaCombatePobreza().setValor(grupo.isPossuiAliquotaCombatePobreza());
		} else {
			this.getCheckPossuiAliquotaCombatePobreza().setValor(item.isPossuiAliquotaCombatePobreza());
		}
		
		if(item.getAliquotaIcmsNf() == null && grupo != null) {
			this.getEditAliquotaIcmsNf().setValor(grupo.getAliquotaIcmsNf());
		} else {
			this.getEditAliquotaIcmsNf().setValor(item.getAliquotaIcmsNf());
		}
		
		if(item.getAliquotaFcpNf() == null && grupo != null) {
			this.getEditAliquotaFcpNf().setValor(grupo.getAliquotaFcpNf());
		} else {
			this.getEditAliquotaFcpNf().setValor(item.getAliquotaFcpNf());
		}
		
		if(item.getPercentualReducaoICMS() == null && grupo != null) {
			this.getTxtPercentualReducaoICMS().setValor(grupo.getPercentualReducaoICMS());
		} else {
			this.getTxtPercentualReducaoICMS().setValor(item.getPercentualReducaoICMS());
		}
	}

	/**
	 * The two texts given to each of these lazily built buttons come from the same decoder used
	 * for every caption in the dialog.
	 */
	public UnicoRadioButton getRbApenasCadastrar() {
		if(this.rbApenasCadastrar==null) {
			this.rbApenasCadastrar = new UnicoRadioButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return rbApenasCadastrar;
	}

	public UnicoRadioButton getRbCadastrarComGrade() {
		if(this.rbCadastrarComGrade==null) {
			this.rbCadastrarComGrade = new UnicoRadioButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return rbCadastrarComGrade;
	}

	public UnicoRadioButton getRbCadastrarComNumeroSerie() {
		if(this.rbCadastrarComNumeroSerie==null) {
			this.rbCadastrarComNumeroSerie = new UnicoRadioButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return rbCadastrarComNumeroSerie;
	}

	/**
	 * A ChangeListener on a button fires on every model change, such as rollover, press and arm,
	 * not only on selection. habilitaCamposLote sets enabled states from the current selection, so
	 * running it repeatedly gives the same result.
	 */
	public UnicoRadioButton getRbCadastrarComLote() {
		if(this.rbCadastrarComLote==null) {
			this.rbCadastrarComLote = new UnicoRadioButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			this.rbCadastrarComLote.addChangeListener((evento) -> {
				habilitaCamposLote(getRbCadastrarComLote().isSelected());
			});
		}
		return rbCadastrarComLote;
	}

	/**
	 * Enables the control-date type and the term together with the lot option. When lots are on,
	 * the term stays editable only for FABRICACAO. For example: lot on with VENCIMENTO enables the
	 * combo and disables the term; lot off disables both.
	 */
	private void habilitaCamposLote(boolean isSelected) {
		getComboTipoDataControleLote().setEnabled(isSelected);
		getTxtPrazoVencimentoLote().setEnabled(isSelected);
		if(isSelected) {
			getTxtPrazoVencimentoLote().setEnabled(TipoDataControleLote.FABRICACAO.equals(getComboTipoDataControleLote().getSelectedItem()));
		}
	}

	/**
	 * Builds a new group on each call, starting with the plain option. The grade, serial and lot
	 * options are added only when the system controls variations, serial numbers or lots;
	 * criarContentPanel calls this once.
	 */
	private UnicoButtonGroup getButtonGroup() {
		UnicoButtonGroup buttonGroup = new UnicoButtonGroup();
		buttonGroup.addRadioButton(XorStringDecoderA.decryptWithFixedKey(""), getRbApenasCadastrar(), 50, true);
		if(VariacaoRN.getInstance().isSistemaControlaVariacao()) {
			buttonGroup.addRadioButton(XorStringDecoderA.decryptWithFixedKey(""), getRbCadastrarComGrade(), 50, true);
		}
		if(ProdutoNumeroSerieRN.getInstance().isNumeroSerieAtivo()){
			buttonGroup.addRadioButton(XorStringDecoderA.decryptWithFixedKey(""), getRbCadastrarComNumeroSerie(), 50, true);
		}
		if(LoteRN.getInstance().isSistemaControlaLote()) {
			buttonGroup.addRadioButton(XorStringDecoderA.decryptWithFixedKey(""), getRbCadastrarComLote(), 50, true);
		}
		return buttonGroup;
	}

	public UnicoEnumComboBox<TipoDataControleLote> getComboTipoDataControleLote() {
		if (this.comboTipoDataControleLote == null) {
			this.comboTipoDataControleLote = new UnicoEnumComboBox<TipoDataControleLote>(TipoDataControleLote.class, XorStringDecoderA.decryptWithFixedKey(""));
			// Reacts only to SELECTED events, so a single change of choice runs the check once and
			// not again for the DESELECTED event of the old item.
			this.comboTipoDataControleLote.addItemListener(new ItemListener(){
				@Override
				public void itemStateChanged(ItemEvent evento) {
					if(evento.getStateChange()==ItemEvent.SELECTED) {
						habilitaCampoPrazoValidade();
					}
				}
			});
		}
		return this.comboTipoDataControleLote;
	}

	/**
	 * FABRICACAO enables the term. VENCIMENTO disables it and resets it to zero, so no leftover
	 * term is saved. Any other value, including null, leaves the field as it was. The lot button
	 * is not consulted here.
	 */
	private void habilitaCampoPrazoValidade() {
		if(TipoDataControleLote.FABRICACAO.equals(getComboTipoDataControleLote().getSelectedItem())) {
			getTxtPrazoVencimentoLote().setEnabled(true);
		}else if(TipoDataControleLote.VENCIMENTO.equals(getComboTipoDataControleLote().getSelectedItem())) {
			getTxtPrazoVencimentoLote().setEnabled(false);
			getTxtPrazoVencimentoLote().setValor(BigDecimal.ZERO);
		}
	}

	public UnicoNumberField getTxtPrazoVencimentoLote() {
		if(this.txtPrazoVencimentoLote==null) {
			this.txtPrazoVencimentoLote = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		return this.txtPrazoVencimentoLote;
	}

	/**
	 * The field's length matches the size used to truncate the XML description, and it is
	 * required.
	 */
	public UnicoTextField getTxtDescricaoProduto() {
		if(txtDescricaoProduto == null){
			txtDescricaoProduto = new UnicoTextField(Dominio.NOME_PRODUTO.getTamanho(),XorStringDecoderA.decryptWithFixedKey(""));
			txtDescricaoProduto.setObrigatorio(true);
		}
		return txtDescricaoProduto;
	}

	public UnicoTextField getTxtCodigoBarras() {
		if(txtCodigoBarras == null){
			txtCodigoBarras = new UnicoTextField(50, XorStringDecoderA.decryptWithFixedKey(""));
			// An empty barcode is allowed and skips the EAN check; a filled one is checked by
			// ProdutoRN, which signals a problem through its exception.
			txtCodigoBarras.addValidador((componente, valor) -> {
				String codigo = valor;
				if(!Util.stringNullOrEmpty(codigo)){
					ProdutoRN.getInstance().validarCodigoEAN(Contexto.getInstance().getSessao(), codigo, null, false);
				}
			});
		}
		return txtCodigoBarras;
	}

	/**
	 * Up to 15 digits with 6 decimals. It is required, and it is read-only when cost/price
	 * management is active; in that case criarContentPanel also leaves it out of the layout.
	 */
	private UnicoNumberField getTxtPrecoVenda() {
		if(txtPrecoVenda == null){
			txtPrecoVenda = new UnicoNumberField(15, 6, XorStringDecoderA.decryptWithFixedKey(""));
			txtPrecoVenda.setObrigatorio(true);
			txtPrecoVenda.setComportamentoAtual(1);
			if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)){
				txtPrecoVenda.setEnabled(false);
			}
		}
		return txtPrecoVenda;
	}

	/**
	 * Starts disabled; only configuraCamposUnidadeMedida enables it, and that listener is attached
	 * only when packaging is active.
	 */
	private UnicoCheckBox getCheckCodigoBarras() {
		if(chkCodigoBarras == null){
			chkCodigoBarras = new UnicoCheckBox("");
			chkCodigoBarras.setEnabled(false);
		}
		return chkCodigoBarras;
	}

	public UnicoComboBox getComboCasasDecimaisPreco() {
		if (comboCasasDecimaisPreco == null) {
			this.comboCasasDecimaisPreco = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
			// Offers 2 to 6 decimal places. Index 4 is 6, matching both the default and the 6
			// decimals the price field is created with. Because the selection is set before the
			// listener is attached, the price field is not touched at creation.
			this.comboCasasDecimaisPreco.setModel(new DefaultComboBoxModel<Integer>(new Integer[] {2,3,4,5,6}));
			this.comboCasasDecimaisPreco.setValorDefault(6);
			this.comboCasasDecimaisPreco.setSelectedIndex(4);
			this.comboCasasDecimaisPreco.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent evento) {
					if(evento.getStateChange() == ItemEvent.SELECTED) {
						// For example, choosing 3 makes the price field accept 3 decimals;
						// DESELECTED events are ignored, so each change runs once.
						getTxtPrecoVenda().setCasasDecimais((Integer)getComboCasasDecimaisPreco().getSelectedItem());
					}
				}
			});
		}
		return comboCasasDecimaisPreco;
	}
	
	@Override
	protected JPanel criarContentPanel() {
		// Assigns the shared formCampos that gravarObjeto validates; tabs and sections are added
		// to it in the order they appear on screen.
		formCampos = new UnicoFormPanel<>(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""));
		UnicoForm formDados = new UnicoForm(""); 
		// The company selector appears only with per-company products active, matching populaView
		// and getIdsEmpresa, which ignore it otherwise.
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_EMPRESA)) {
			formDados.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboEmpresa(), 67, false, true);
		}
		formDados.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtCodigoBarras(),60, false, true);

		// Without permission to change imported data, the description, price, decimals, family and
		// packaging fields are left out of the layout; populaView still fills them and the getters
		// still return them.
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ALTERAR_DADOS_PRODUTO_IMPORTADO)) {
			formDados.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),getTxtDescricaoProduto(), 60, false, true);
			
			// The price is editable here only when the branch has no scheduled price adjustment
			// and cost/price management is off.
			if(!PropriedadeRN.getInstance().isProgramacaoReajustePreco(Contexto.getInstance().getSessao().getFilial())
					&& !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
				formDados.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtPrecoVenda(), 15, false, false);
			}

			formDados.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboCasasDecimaisPreco(), 8, false, true);

			if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO)){
				formDados.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboFamilia(),67, true);
			}
			
			//COMPONENTES ITEMNFE
			if(EmbalagemRN.getInstance().isEmbalagemAtivaSistema()){
				// Only when packaging is active does the unit section appear and the change
				// listener get wired. Without it, the plain unit stays selected, so
				// atribuirDadosUnidadeMedida follows the keep-XML-unit branch.
				UnicoButtonGroup buttonGroup = new UnicoButtonGroup(XorStringDecoderA.decryptWithFixedKey(""));

				buttonGroup.setMargem(5, 5, 5, 15);

				buttonGroup.addRadioButton(XorStringDecoderA.decryptWithFixedKey(""),getRbMesmaUnidadeMedida(),20, false, true);
				buttonGroup.addRadioButton(XorStringDecoderA.decryptWithFixedKey(""),getRbMesmaUnidadeMedidaComEmbalagem(),40, false, true);
				buttonGroup.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getComboUnidadeNovaEmbalagem(),30, false, false);
				buttonGroup.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtFatorConversaoNovaEmbalagem(),15, false, true);

				buttonGroup.addRadioButton(XorStringDecoderA.decryptWithFixedKey(""),getRbNovaUnidadeMedidaComEmbalagem(),60, false, true);
				buttonGroup.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getComboNovaUnidade(),30, false, false);
				buttonGroup.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtFatorConversaoNovaUnidade(),15, false, true);

				// Any change in the group re-runs configuraCamposUnidadeMedida, which enables,
				// requires or clears the packaging fields to match the selected option.
				buttonGroup.addChangeListener(evento -> {
						configuraCamposUnidadeMedida();
				});

				formDados.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", buttonGroup,0, true);
				formDados.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckCodigoBarras(), 60, false, true);
				

			}
		}

		// The registration-mode group is shown when any of variation, serial or lot control is on;
		// the lot type and term fields come only with lot control.
		if(VariacaoRN.getInstance().isSistemaControlaVariacao() || ProdutoNumeroSerieRN.getInstance().isNumeroSerieAtivo() || LoteRN.getInstance().isSistemaControlaLote()) {
			formDados.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getButtonGroup(), 60, false, true);
			if(LoteRN.getInstance().isSistemaControlaLote()){
				formDados.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoDataControleLote(), 30, false);
				formDados.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 	getTxtPrazoVencimentoLote(), 12, true);
			}
		}
		// Manufacturer and NCM are always shown, whatever the features and permissions.
		formDados.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboFabricante(), 50, false, true);
		formDados.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboNcm(), 20, false, true);
		// Principais



		formCampos.add(XorStringDecoderA.decryptWithFixedKey(""), formDados, true);
		// FIM ABA PRINCIPAL

		// INICIO TRIBUTACAO INTERNA
		formCampos.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));

		// The PAF/NFC-e and NF-e tax panels share one titled sub-panel, side by side in the same
		// tab.
		UnicoFormPanel formSubCampos = new UnicoFormPanel<>();
		formSubCampos.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
		formSubCampos.add(XorStringDecoderA.decryptWithFixedKey(""), this.getPanelTributacaoPaf(),false);
		formSubCampos.add(XorStringDecoderA.decryptWithFixedKey(""), this.getPanelTributacaoNfe(),true);

		formCampos.add(XorStringDecoderA.decryptWithFixedKey(""), formSubCampos, true);
		// FIM TRIBUTACAO INTERNA

		// INICIO DADOS CEST
		UnicoForm formCest = new UnicoForm();
		formCest.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
		formCest.setMargem(12, 10, 5, 8);
		formCest.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboCest(), 18, true);
		formCampos.add(XorStringDecoderA.decryptWithFixedKey(""), formCest, true);
		// FIM DADOS CEST


		//INICIO PIS COFINS ENTRADA
		UnicoForm formPisCofinsEntrada = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		formPisCofinsEntrada.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboCstPisCofinsEntrada(), 90, false, true);
		formPisCofinsEntrada.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditAliquotaPisEntrada(), 10, false);
		formPisCofinsEntrada.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditAliquotaCofinsEntrada(), 10, true);

		// The credit type prompt and its description are added only when this boolean branch
		// property is set; getIdTipoCredito still reads the field when it is hidden.
		if(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 166)){
			formPisCofinsEntrada.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditTipoCredito(), 12, false);
			formPisCofinsEntrada.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditTipoCredito().getTextDisplay(), 45, false, true);	
		}

		formCampos.add(XorStringDecoderA.decryptWithFixedKey(""), formPisCofinsEntrada, true);
		//FIM PIS COFINS ENTRADA

		//INICIO RECEITA SEM CONTRIBUICAO
		UnicoForm formReceitaSemContribuicao = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		formReceitaSemContribuicao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboCstPisCofinsSaida(), 90, false, true);
		formReceitaSemContribuicao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtPisSaida(), 10, false);
		formReceitaSemContribuicao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtCofinsSaida(), 10, true);

		// The revenue prompt is added three times: its input, its code display and its text
		// display, each in its own column.
		formReceitaSemContribuicao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditReceitaSemContribuicao(), 12, false);

		formReceitaSemContribuicao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",getEditReceitaSemContribuicao().getCodigoDisplay(), 6, false, false);

		formReceitaSemContribuicao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null,getEditReceitaSemContribuicao().getTextDisplay(), 45, false, true);

		formCampos.add(XorStringDecoderA.decryptWithFixedKey(""), formReceitaSemContribuicao, true);
		//FIM RECEITA SEM CONTRIBUICAO


		//INIICIO IPI
		UnicoForm formIpi = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		// Entry and output IPI each use a combo limited to its own direction, built in
		// getComboCstIPIEntrada and getComboCstIPI.
		formIpi.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboCstIPIEntrada(), 40, false, true);
		formIpi.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboCstIPI(), 40, false, true);
		formCampos.add(XorStringDecoderA.decryptWithFixedKey(""), formIpi, true);
		//FIM IPI

		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.EXPORTAR_BALANCA)){
			//INICIO BALANCA
			formCampos.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			// The scale tab appears only when scale export is active, though populaView fills
			// these fields in every case.
			UnicoForm formBalanca = new UnicoForm("");
			formBalanca.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkPesavel(),30, true);
			formBalanca.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtDiasVencimento(),20, true);
			formBalanca.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtDepartamento(),20, true);
			formBalanca.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtPorcao(),20, true);
			formBalanca.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoPorcao(),20, true);
			formBalanca.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkImprimeValidade(),30, true);
			formBalanca.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",getChkDataEmbalagem(),30, true);
			formCampos.add(XorStringDecoderA.decryptWithFixedKey(""), formBalanca, true);
			//FIM BALANCA
		}
		
		//INICIO LUCRO
		if(isExibirLucro() || isUnimobile()) {
			// One extra tab holds the profit form, the mobile form, or both; each form is added
			// only when its own condition holds.
			formCampos.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			if(isExibirLucro()) {
				UnicoForm lucro = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
				lucro.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtPercentualLucro(), 15, false);
				formCampos.add(XorStringDecoderA.decryptWithFixedKey(""), lucro, true);
			}
			if(isUnimobile()) {
				UnicoForm mobile = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
				mobile.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckEnviarMobile(), 20, false);
				formCampos.add(XorStringDecoderA.decryptWithFixedKey(""), mobile, true);
			}
		}
		//FIM LUCRO
		
		//INICIO PAUTA PRECO
		if(isPautasPrecoAtivas()){
			// The price-list tab appears only when at least one of the four price lists is enabled
			// for the branch, as decided by isPautasPrecoAtivas.
			formCampos.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			formCampos.add(XorStringDecoderA.decryptWithFixedKey(""), getFormPautasPreco(),false);
		}
		//FIM PAUTA PRECO
		return formCampos;
	}

	/**
	 * Builds four identical rows, one per price list, each with its caption and price field. The
	 * captions and enabled states are applied at the end by verificaPermissoesPautaPreco, once
	 * every row component has been created.
	 */
	private UnicoFormPanel getFormPautasPreco(){
		UnicoFormPanel formPrincipal = new UnicoFormPanel<>();
		
		UnicoForm formGeral = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getLabelPauta1(), 0, false, false);
		formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getTxtPrecoPauta1(), getLabelPauta1(), 15, false);

		UnicoForm formGeral2 = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		formGeral2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getLabelPauta2(), 0, false, false);
		formGeral2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getTxtPrecoPauta2(), getLabelPauta2(), 15, false);
		
		UnicoForm formGeral3 = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		formGeral3.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getLabelPauta3(), 0, false, false);
		formGeral3.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getTxtPrecoPauta3(), getLabelPauta3(), 15, false);
		
		UnicoForm formGeral4 = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		formGeral4.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getLabelPauta4(), 0, false, false);
		formGeral4.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getTxtPrecoPauta4(), getLabelPauta4(), 15, false);
		
		formPrincipal.add(XorStringDecoderA.decryptWithFixedKey(""), formGeral, true);
		formPrincipal.add(XorStringDecoderA.decryptWithFixedKey(""), formGeral2, true);
		formPrincipal.add(XorStringDecoderA.decryptWithFixedKey(""), formGeral3, true);
		formPrincipal.add(XorStringDecoderA.decryptWithFixedKey(""), formGeral4, true);
		//Seta permissao dos textbox
		verificaPermissoesPautaPreco();
		
		return formPrincipal;
	}

	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		// The parent's save step runs first; then the form validation runs the checks registered
		// on the fields, and only then are the fiscal benefits checked, so field errors are
		// reported first.
		super.gravarObjeto();
		formCampos.validaForm();
		
		// An operation benefit id that is null or zero skips the check. If an NFC-e CST is set,
		// even one from populaView on a layout that hides that combo, the benefit is checked
		// against the CST; otherwise it is checked against the PAF tax category.
		if(!Util.longNullOuZero(getComboBeneficioFiscalOperacao().getValorLong())) {
			if(getComboCstNfce().getValor() != null) {
				BeneficioFiscalRN.getInstance().validarBeneficioPorCST(Contexto.getInstance().getFilial(), getComboBeneficioFiscalOperacao().getValorLong(), (CstICMS)getComboCstNfce().getValor(), null);
			} else {
				BeneficioFiscalRN.getInstance().validarBeneficioPorTributacaoPaf(Contexto.getInstance().getFilial(), getComboBeneficioFiscalOperacao().getValorLong(), (TributacaoProduto)getComboTributacao().getValor(), null);
			}
		}
		
		// The NF-e benefit is always checked against the NF-e ICMS CST; a
		// UnicoMensagemUsuarioException from BeneficioFiscalRN propagates and stops the save.
		if(!Util.longNullOuZero(this.getComboBeneficioFiscalNf().getValorLong())) {
			BeneficioFiscalRN.getInstance().validarBeneficioPorCST(Contexto.getInstance().getFilial(), getComboBeneficioFiscalNf().getValorLong(), (CstICMS)getComboSituacaoTributaria().getValor(), null);
		}
	}
	
	/**
	 * Gives back the original description when the field is empty or differs only in letter case.
	 * For example, with the original "CAFE 500G" and the typed text "cafe 500g", the result is
	 * "CAFE 500G"; any other text is returned as typed.
	 */
	public String getDescricaoAlterada(){
		String descricao = getTxtDescricaoProduto().getValorString();
		if(Util.stringNullOrEmpty(descricao) || (descricao.equalsIgnoreCase(this.descricaoOriginal))){
			descricao = this.descricaoOriginal;
		}
		return descricao;
	}

	public String getCodigoBarrasAlterado(){
		return getTxtCodigoBarras().getValorString();
	}

	public BigDecimal getPrecoAlterado(){
		return getTxtPrecoVenda().getValor();
	}

	public CstIPI getCstIPIEntrada(){
		return getComboCstIPIEntrada().getValor();
	}

	public CstPisCofins getCstPisCofinsEntrada(){
		return getComboCstPisCofinsEntrada().getValor();
	}

	public BigDecimal getAliquotaPisEntrada(){
		return this.getEditAliquotaPisEntrada().getValor();
	}

	public BigDecimal getAliquotaCofinsEntrada(){
		return this.getEditAliquotaCofinsEntrada().getValor();
	}
	
	/**
	 * Returns null when no credit type is chosen, instead of reading an id from an empty value.
	 */
	public Long getIdTipoCredito(){
		if(this.getEditTipoCredito().getValor() != null){
			return this.getEditTipoCredito().getValor().getId() ;
		}
		return null;
	}

	/**
	 * Returns null in the same way when no revenue type is chosen.
	 */
	public Long getIdReceitaSemContribuicao(){
		if(this.getEditReceitaSemContribuicao().getValor() != null){
			return this.getEditReceitaSemContribuicao().getValor().getId() ;
		}
		return null;
	}

	/**
	 * Clears the constructor's list and adds back only the constants that are not output CSTs. A
	 * null first entry lets the user leave the CST blank.
	 */
	private UnicoEnumComboBox<CstIPI> getComboCstIPIEntrada() {
		if(comboCstIPIEntrada == null) {
			comboCstIPIEntrada = new UnicoEnumComboBox<CstIPI>(CstIPI.class, XorStringDecoderA.decryptWithFixedKey(""));
			comboCstIPIEntrada.removeAllItems();
			for(CstIPI item: CstIPI.class.getEnumConstants()) {
				if(!item.isSaida()) {
					comboCstIPIEntrada.addItem(item);
				}
			}
			comboCstIPIEntrada.insertItemAt(null, 0);
		}
		return comboCstIPIEntrada;
	}

	/**
	 * The mirror of the entry combo: only output CSTs, again with a blank first entry.
	 */
	public UnicoEnumComboBox<CstIPI> getComboCstIPI() {
		if(comboCstIPI == null){
			comboCstIPI = new UnicoEnumComboBox<CstIPI>(CstIPI.class, XorStringDecoderA.decryptWithFixedKey(""));
			comboCstIPI.removeAllItems();
			for(CstIPI item: CstIPI.class.getEnumConstants()) {
				if(item.isSaida()) {
					comboCstIPI.addItem(item);
				}
			}
			comboCstIPI.insertItemAt(null, 0);
		}
		return comboCstIPI;
	}

	/**
	 * Keeps the list the constructor loaded and removes only the constants whose entry flag is
	 * explicitly false. A constant with a null flag stays, so it appears in both the entry and
	 * output lists.
	 */
	public UnicoEnumComboBox<CstPisCofins> getComboCstPisCofinsEntrada() {
		if(comboCstPisCofinsEntrada == null){
			comboCstPisCofinsEntrada = new UnicoEnumComboBox<CstPisCofins>(CstPisCofins.class,XorStringDecoderA.decryptWithFixedKey(""));
			for(CstPisCofins item: CstPisCofins.values()) {
				if(item.getEntrada() != null && !item.getEntrada()) {
					comboCstPisCofinsEntrada.removeItem(item);
				}
			}
			comboCstPisCofinsEntrada.insertItemAt(null, 0);
		}
		return this.comboCstPisCofinsEntrada;
	}

	public UnicoNumberField getEditAliquotaCofinsEntrada() {
		if (this.editAliquotaCofinsEntrada == null) {
			this.editAliquotaCofinsEntrada = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		return this.editAliquotaCofinsEntrada;
	}

	public UnicoNumberField getEditAliquotaPisEntrada() {
		if (this.editAliquotaPisEntrada == null) {
			this.editAliquotaPisEntrada = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		return this.editAliquotaPisEntrada;
	}

	public UnicoPromptTextFieldReceitaSemContribuicao getEditReceitaSemContribuicao() {
		if (this.editReceitaSemContribuicao == null) {
			// The revenue type can be chosen but not typed into.
			this.editReceitaSemContribuicao = new UnicoPromptTextFieldReceitaSemContribuicao();
			this.editReceitaSemContribuicao.setEditavel(false);
		}
		return this.editReceitaSemContribuicao;
	}

	public UnicoPromptTextFieldTipoCredito getEditTipoCredito() {
		if (this.editTipoCredito == null) {
			this.editTipoCredito = new UnicoPromptTextFieldTipoCredito();
		}
		return this.editTipoCredito;
	}
	/**
	 * A hierarchy selector backed by FamiliaProdutoRN; it is shown only when product families are
	 * active.
	 */
	public UnicoHierarquiaComponente getComboFamilia() {
		if (this.comboFamilia == null) {
			this.comboFamilia = new UnicoHierarquiaComponente(XorStringDecoderA.decryptWithFixedKey(""), null, FamiliaProdutoRN.getInstance());
		}
		return this.comboFamilia;
	}
	private UnicoEmpresaComboBox getComboEmpresa(){
		if(comboEmpresa == null){
			comboEmpresa = new UnicoEmpresaComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
		}
		return comboEmpresa;
	}
	
	/**
	 * For each of the four packaging fields, enabled and required follow the matching option, and
	 * a disabled field is cleared, so atribuirDadosUnidadeMedida never reads a value left from an
	 * option the user dropped. For example, picking the new-unit option clears and disables the
	 * packaging combo and factor and makes the unit combo and factor required.
	 */
	private void configuraCamposUnidadeMedida() {
		getComboUnidadeNovaEmbalagem().setEnabled(getRbMesmaUnidadeMedidaComEmbalagem().isSelected());
		getComboUnidadeNovaEmbalagem().setObrigatorio(getRbMesmaUnidadeMedidaComEmbalagem().isSelected());
		if (!getComboUnidadeNovaEmbalagem().isEnabled()) {
			getComboUnidadeNovaEmbalagem().setValor(null);
		}

		getTxtFatorConversaoNovaEmbalagem().setEnabled(getRbMesmaUnidadeMedidaComEmbalagem().isSelected());
		getTxtFatorConversaoNovaEmbalagem().setObrigatorio(getRbMesmaUnidadeMedidaComEmbalagem().isSelected());
		if (!getTxtFatorConversaoNovaEmbalagem().isEnabled()) {
			getTxtFatorConversaoNovaEmbalagem().setValor(null);
		}

		getComboNovaUnidade().setEnabled(getRbNovaUnidadeMedidaComEmbalagem().isSelected());
		getComboNovaUnidade().setObrigatorio(getRbNovaUnidadeMedidaComEmbalagem().isSelected());
		if (!getComboNovaUnidade().isEnabled()) {
			getComboNovaUnidade().setValor(null);
		}

		getTxtFatorConversaoNovaUnidade().setEnabled(getRbNovaUnidadeMedidaComEmbalagem().isSelected());
		getTxtFatorConversaoNovaUnidade().setObrigatorio(getRbNovaUnidadeMedidaComEmbalagem().isSelected());
		if (!getTxtFatorConversaoNovaUnidade().isEnabled()) {
			getTxtFatorConversaoNovaUnidade().setValor(null);
		}

		// The barcode checkbox makes sense only with one of the two packaging options; under the
		// plain unit it is disabled and unticked.
		getCheckCodigoBarras().setEnabled(getRbMesmaUnidadeMedidaComEmbalagem().isSelected()
				|| getRbNovaUnidadeMedidaComEmbalagem().isSelected());
		if (!getCheckCodigoBarras().isEnabled()) {
			getCheckCodigoBarras().setSelected(false);
		}
	}

	private UnicoRadioButton getRbMesmaUnidadeMedida() {
		if(this.rbMesmaUnidadeMedida == null){
			this.rbMesmaUnidadeMedida = new UnicoRadioButton(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return this.rbMesmaUnidadeMedida;
	}

	private UnicoRadioButton getRbMesmaUnidadeMedidaComEmbalagem() {
		if(this.rbMesmaUnidadeMedidaComEmbalagem == null){
			this.rbMesmaUnidadeMedidaComEmbalagem = new UnicoRadioButton(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return this.rbMesmaUnidadeMedidaComEmbalagem;
	}

	private UnicoRadioButton getRbNovaUnidadeMedidaComEmbalagem() {
		if(this.rbNovaUnidadeMedidaComEmbalagem == null){
			this.rbNovaUnidadeMedidaComEmbalagem = new UnicoRadioButton(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return this.rbNovaUnidadeMedidaComEmbalagem;
	}

	/**
	 * Both unit combos search units through UnidademedidaRN and start disabled, matching the plain
	 * option selected in populaView.
	 */
	private UnicoAutoCompletionComboBox getComboUnidadeNovaEmbalagem() {
		if(this.comboUnidadeNovaEmbalagem == null){
			this.comboUnidadeNovaEmbalagem = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
			this.comboUnidadeNovaEmbalagem.setRegraNegocio(UnidademedidaRN.getInstance());
			this.comboUnidadeNovaEmbalagem.setEnabled(false);
		}
		return this.comboUnidadeNovaEmbalagem;
	}

	private UnicoNumberField getTxtFatorConversaoNovaEmbalagem() {
		if(this.txtFatorConversaoNovaEmbalagem == null){
			// Conversion factors accept up to 15 digits with 6 decimals, the same format as the
			// price field.
			this.txtFatorConversaoNovaEmbalagem = new UnicoNumberField(15, 6, XorStringDecoderA.decryptWithFixedKey(""));
			this.txtFatorConversaoNovaEmbalagem.setEnabled(false);
		}
		return this.txtFatorConversaoNovaEmbalagem;
	}

	private UnicoAutoCompletionComboBox getComboNovaUnidade() {
		if(this.comboNovaUnidade == null){
			this.comboNovaUnidade = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
			this.comboNovaUnidade.setRegraNegocio(UnidademedidaRN.getInstance());
			this.comboNovaUnidade.setEnabled(false);
		}
		return this.comboNovaUnidade;
	}

	private UnicoNumberField getTxtFatorConversaoNovaUnidade() {
		if(this.txtFatorConversaoNovaUnidade == null){
			this.txtFatorConversaoNovaUnidade = new UnicoNumberField(15, 6, XorStringDecoderA.decryptWithFixedKey(""));
			this.txtFatorConversaoNovaUnidade.setEnabled(false);
		}
		return this.txtFatorConversaoNovaUnidade;
	}

	/**
	 * Writes the user's unit choice back into the import item. The plain option clears any changed
	 * unit and factor. Each packaging option stores the unit found by the id in its own combo,
	 * together with its own factor. The barcode flag is written last, whatever option is selected.
	 */
	public void atribuirDadosUnidadeMedida(final ItemCriticaImportacaoXmlNfe item) {
		if(getRbMesmaUnidadeMedida().isSelected()) {
			item.setTipoCadastroUnidadeMedidaProdutoXML(TipoCadastroUnidadeMedidaProdutoXML.MANTER_DO_XML);
			item.setUnidadeMedidaAlterada(null);
			item.setFatorConversaoUnidadeMedida(null);

		}else if(getRbMesmaUnidadeMedidaComEmbalagem().isSelected()) {
			item.setTipoCadastroUnidadeMedidaProdutoXML(TipoCadastroUnidadeMedidaProdutoXML.MANTER_DO_XML_E_CADASTRA_EMBALAGEM);
			item.setUnidadeMedidaAlterada(UnidademedidaRN.getInstance().buscarPorId(getComboUnidadeNovaEmbalagem().getValorLong()));
			item.setFatorConversaoUnidadeMedida(getTxtFatorConversaoNovaEmbalagem().getValor());

		}else if(getRbNovaUnidadeMedidaComEmbalagem().isSelected()) {
			item.setTipoCadastroUnidadeMedidaProdutoXML(TipoCadastroUnidadeMedidaProdutoXML.CADASTRAR_UNIDADE_E_CRIAR_EMBALAGEM);
			item.setUnidadeMedidaAlterada(UnidademedidaRN.getInstance().buscarPorId(getComboNovaUnidade().getValorLong()));
			item.setFatorConversaoUnidadeMedida(getTxtFatorConversaoNovaUnidade().getValor());
		}

		item.setCadastrarEANUnidadeMedidaAlterada(getCheckCodigoBarras().isSelected());
	}

	/**
	 * Returns null when per-company products are off. Otherwise it returns the selected ids, or
	 * every company id when nothing is selected, so an empty selection still links the product to
	 * all companies.
	 */
	@SuppressWarnings("unchecked")
	public List<Long> getIdsEmpresa() {
		List<Long> idsEmpresa = null;
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_EMPRESA)) {
			idsEmpresa = (List<Long>) getComboEmpresa().getValor();
			if(Util.listNullOrEmpty(idsEmpresa)) {
				idsEmpresa = EmpresaRN.getInstance().getIdsEmpresas();
			}
		}
		return idsEmpresa;
	}

	/**
	 * Chooses one of three layouts. Without NFC-e: tax category, ICMS rate and FCP. With NFC-e on
	 * a normal branch: CST, rates, reduction, operation benefit and exemption reason. With NFC-e
	 * on a Simples Nacional branch: SN taxation, ICMS, reduction and benefit.
	 */
	private UnicoForm getPanelTributacaoPaf() {
		boolean isNfceSat = isNfce();
		boolean isSimplesNacional = Contexto.getInstance().getFilial().isSimplesNacional();

		UnicoForm formDados; 
		(formDados = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""))).addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTributacao(), 30, true);

		if (!isNfceSat) {	
			formDados.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtAliquotaIcmsInterna(), 10, true);
			formDados.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtAliquotaFcp(), 10, true);
		} else {
			if(!isSimplesNacional) {
				formDados.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboCstNfce(), 30, true);
				formDados.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtAliquotaIcmsInterna(), 10, false);
				formDados.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtAliquotaFcp(), 10, false);
				formDados.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtReducaoIcms(), 10, true);
				formDados.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboBeneficioFiscalOperacao(), 17, true);
				formDados.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboMotivoDesoneracao(), 45, true);
			
			} else {
				formDados.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTributacaoSN(), 70, true);
				formDados.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtAliquotaIcmsInterna(), 10, false);
				formDados.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtReducaoIcms(), 10, true);
				formDados.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboBeneficioFiscalOperacao(), 17, true);
			}
		}
		return formDados;
	}

	/**
	 * Defaults to TRIBUTADO, the only category for which the ICMS rate validator applies its
	 * checks.
	 */
	public UnicoEnumComboBox<TributacaoProduto> getComboTributacao() {
		if (this.comboTributacao == null) {
			this.comboTributacao = new UnicoEnumComboBox<TributacaoProduto>(TributacaoProduto.class, XorStringDecoderA.decryptWithFixedKey(""));
			this.comboTributacao.setValorDefault(TributacaoProduto.TRIBUTADO);
		}
		return this.comboTributacao;
	}

	/**
	 * Runs only for a taxed product and reads the field itself, not the value handed to the
	 * validator. A zero rate is rejected outside NFC-e unless the NFC-e CST or the SN CST is
	 * OUTROS. Any rate must also be valid for the branch's state. For example, a non-NFC-e branch
	 * with rate 0 and neither CST set to OUTROS fails the first check.
	 */
	public UnicoNumberField getTxtAliquotaIcmsInterna() {
		if (txtAliquotaIcmsInterna == null) {
			txtAliquotaIcmsInterna = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			txtAliquotaIcmsInterna.addValidador((componente, valor) -> {
				TributacaoProduto tributacao = getComboTributacao().getValor();
				if(TributacaoProduto.TRIBUTADO.equals(tributacao)){
					BigDecimal valor1 = getTxtAliquotaIcmsInterna().getValor();
					CstICMS nfce = getComboCstNfce().getValor();
					CstSNICMS sn = getComboTributacaoSN().getValor();
					if( !isNfce() && valor1.compareTo(BigDecimal.ZERO) == 0 && CstICMS.OUTROS != nfce && CstSNICMS.OUTROS != sn){
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
					}
					if( !AliquotaEstadoCommonRN.getInstance().isAliquotaValida(TipoAliquotaEstado.ICMS, 
							Contexto.getInstance().getSessao().getFilial().getIdEstado(), valor1) ){
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
					}
				}
			});
		}
		return txtAliquotaIcmsInterna;
	}

	public UnicoEnumComboBox<CstICMS> getComboCstNfce() {
		if (comboCstNfce == null) {
			// Limited to the CSTs that CstICMS lists for NFC-e/SAT.
			comboCstNfce = new UnicoEnumComboBox<CstICMS>(CstICMS.class, CstICMS.getListaCstNfceSat(), true, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return comboCstNfce;
	}

	public UnicoEnumComboBox<CstSNICMS> getComboTributacaoSN() {
		if(comboTributacaoSN == null) {
			comboTributacaoSN = new UnicoEnumComboBox<CstSNICMS>(CstSNICMS.class, CstSNICMS.getListaTributacaoPaf(), true,XorStringDecoderA.decryptWithFixedKey(""));
			// Limited to the SN codes that CstSNICMS lists for PAF, with the default
			// TRIBUTADO_COM_PERMISSAO_CREDITO.
			comboTributacaoSN.setValorDefault(CstSNICMS.TRIBUTADO_COM_PERMISSAO_CREDITO);
		}
		return comboTributacaoSN;
	}

	/**
	 * Read from the licence on every call; the panel layout and the ICMS validator both depend on
	 * it.
	 */
	private boolean isNfce() {
		return LicencaManager.getInstance().isNfce(Contexto.getInstance().getFilial());
	}

	private UnicoForm getPanelTributacaoNfe() {
		UnicoForm formDados = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		formDados.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboSituacaoTributaria(), 45, true);
		// The SN combo appears only for a branch whose enquadramento is SIMPLESNACIONAL; the PAF
		// panel decides with isSimplesNacional instead.
		if ( Contexto.getInstance().getFilial().getTipoEnquadramento() == TipoEnquadramentoFilial.SIMPLESNACIONAL ){
			formDados.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboSituacaoTributariaSN(), 70, true);		
		}
		formDados.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getCheckPossuiAliquotaCombatePobreza(), 70, true);
		formDados.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditAliquotaIcmsNf(), 10, false);
		formDados.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditAliquotaFcpNf(), 10, false);
		formDados.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtPercentualReducaoICMS(), 10, true);
		formDados.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboBeneficioFiscalNf(), 17, true);
		formDados.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboMotivoDesoneracaoNf(), 45, true);
		return formDados;
	}

	public UnicoNumberField getEditAliquotaIcmsNf() {
		if (editAliquotaIcmsNf == null) {
			editAliquotaIcmsNf = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		return editAliquotaIcmsNf;
	}

	public UnicoNumberField getEditAliquotaFcpNf() {
		if (editAliquotaFcpNf == null) {
			editAliquotaFcpNf = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		return editAliquotaFcpNf;
	}

	public UnicoCheckBox getCheckPossuiAliquotaCombatePobreza() {
		if(checkPossuiAliquotaCombatePobreza == null) {
			checkPossuiAliquotaCombatePobreza = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			// Runs on both SELECTED and DESELECTED events and always copies the current tick
			// state, so the FCP rate for NF-e is editable only while the checkbox is ticked.
			checkPossuiAliquotaCombatePobreza.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent evento) {
					getEditAliquotaFcpNf().setEnabled(checkPossuiAliquotaCombatePobreza.isSelected());
				}
			});
		}
		return checkPossuiAliquotaCombatePobreza;
	}

	public UnicoNumberField getTxtPercentualReducaoICMS() {
		if(this.txtPercentualReducaoICMS == null) {
			this.txtPercentualReducaoICMS = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			// Rejects any reduction above 100 through validarPercentualMenorIgualCem.
			this.txtPercentualReducaoICMS.addValidador((componente, valor) -> validarPercentualMenorIgualCem(txtPercentualReducaoICMS));
		}
		return txtPercentualReducaoICMS;
	}

	public UnicoEnumComboBox<CstICMS> getComboSituacaoTributaria() {
		if (this.comboSituacaoTributaria == null) {
			this.comboSituacaoTributaria = new UnicoEnumComboBox<CstICMS>(CstICMS.class, XorStringDecoderA.decryptWithFixedKey(""));
			this.comboSituacaoTributaria.setValorDefault(CstICMS.TRIBUTADO_INTEGRALMENTE);
			// Fires on both the deselected and the selected item, so a change runs twice, and each
			// run rebuilds the exemption reason list. The last run uses the new CST: a blank entry
			// followed by the reasons MotivoDesoneracaoIcms allows for that CST. A null CST leaves
			// the list empty.
			this.comboSituacaoTributaria.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent event) {

					CstICMS cst = comboSituacaoTributaria.getValor();
					getComboMotivoDesoneracaoNf().removeAllItems();

					if(cst != null) {
						getComboMotivoDesoneracaoNf().insertItemAt(null, 0);
						MotivoDesoneracaoIcms.getMotivoDesoneracaoPorCST(cst).forEach((motivo) -> getComboMotivoDesoneracaoNf().addItem(motivo));
					}
				}
			});
		}
		return this.comboSituacaoTributaria;
	}

	public UnicoEnumComboBox<CstSNICMS> getComboSituacaoTributariaSN() {
		if (this.comboSituacaoTributariaSN == null) {
			this.comboSituacaoTributariaSN = new UnicoEnumComboBox<CstSNICMS>(CstSNICMS.class, XorStringDecoderA.decryptWithFixedKey(""));
			// The blank first entry means "no SN code". Choosing any SN code disables the normal
			// ICMS CST combo, and choosing blank enables it again.
			this.comboSituacaoTributariaSN.insertItemAt(null, 0);
			this.comboSituacaoTributariaSN.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent evento) {
					// Comportamento entre selacao de ambos os tipos de situacao a
					// tributaria desabilitando um deles a depender do valor do outro.
					getComboSituacaoTributaria().setEnabled(
							getComboSituacaoTributariaSN().getValor() == null);
				}
			});
			comboSituacaoTributariaSN.setValorDefault(CstSNICMS.TRIBUTADO_COM_PERMISSAO_CREDITO);
			comboSituacaoTributariaSN.setObrigatorio(true);
		}
		return this.comboSituacaoTributariaSN;
	}

	public UnicoNcmTableComboBox getComboNcm(){
		if (comboNcm == null) {
			comboNcm = new UnicoNcmTableComboBox(TipoRegistroNcm.PRODUTO);
		}
		return comboNcm;
	}

	public UnicoTableComboBox getComboCest(){
		if(comboCEST == null ){
			// The search column is set to 1 on the grid that CestRN supplies for the current
			// session.
			comboCEST = new UnicoTableComboBox(XorStringDecoderA.decryptWithFixedKey(""), 1000037);
			comboCEST.setGridControler(CestRN.getInstance().getGridComponente(Contexto.getInstance().getSessao()));
			comboCEST.setColunaPesquisa(1);
		}
		return comboCEST;
	}

	public UnicoEnumComboBox<CstPisCofins> getComboCstPisCofinsSaida() {
		if(comboCstPisCofinsSaida == null){
			comboCstPisCofinsSaida = new UnicoEnumComboBox<CstPisCofins>(CstPisCofins.class,XorStringDecoderA.decryptWithFixedKey(""));
			comboCstPisCofinsSaida.insertItemAt(null, 0);
			// Rejects a CST whose output flag is explicitly false; a null flag or a blank choice
			// passes.
			comboCstPisCofinsSaida.addValidador((componente, valor) -> {
				if(comboCstPisCofinsSaida.getSelectedItem() != null && comboCstPisCofinsSaida.getSelectedItem().getSaida() != null &&  !comboCstPisCofinsSaida.getSelectedItem().getSaida()) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				}
			});
			
			comboCstPisCofinsSaida.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent evento) {
					// The per-unit CST uses 4 decimals for both rates, and any other CST,
					// including blank, uses 2. For example, switching from the per-unit CST to
					// another one drops both fields back to 2 decimals.
					if (evento.getStateChange() == ItemEvent.SELECTED) {

						CstPisCofins cst = (CstPisCofins)getComboCstPisCofinsSaida().getSelectedItem();
						int decimais = 2;

						if(cst != null){
							if(cst.equals(CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE)){
								decimais = 4;
							}
						}

						getTxtCofinsSaida().setCasasDecimais(decimais);
						getTxtPisSaida().setCasasDecimais(decimais);
					}
				}
			});
		}
		return comboCstPisCofinsSaida;
	}

	public UnicoNumberField getTxtCofinsSaida() {
		if (txtCofinsSaida == null) {
			txtCofinsSaida = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtCofinsSaida;
	}

	public UnicoNumberField getTxtPisSaida() {
		if (txtPisSaida == null) {
			txtPisSaida = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtPisSaida;
	}

	public UnicoCheckBox getChkPesavel() {
		if(chkPesavel == null) {
			chkPesavel = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkPesavel;
	}

	public UnicoNumberField getTxtDiasVencimento() {
		if(txtDiasVencimento == null) {
			txtDiasVencimento = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtDiasVencimento;
	}

	public UnicoNumberField getTxtDepartamento() {
		if(txtDepartamento == null) {
			txtDepartamento = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtDepartamento;
	}

	public UnicoTextField getTxtPorcao() {
		if(txtPorcao == null) {
			// The portion text is limited to 35 characters.
			txtPorcao = new UnicoTextField(35, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtPorcao;
	}

	public UnicoEnumComboBox<TipoPorcao> getComboTipoPorcao() {
		if (comboTipoPorcao == null) {
			comboTipoPorcao = new UnicoEnumComboBox<TipoPorcao>(TipoPorcao.class, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return comboTipoPorcao;
	}

	public UnicoCheckBox getChkImprimeValidade() {
		if(chkImprimeValidade == null) {
			chkImprimeValidade = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkImprimeValidade;
	}
	
	public UnicoCheckBox getChkDataEmbalagem() {
		if(chkDataEmbalagem == null) {
			chkDataEmbalagem = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkDataEmbalagem;
	}

	/**
	 * True only when price lists are active in the system and at least one of the four branch
	 * flags is set. These are the same four flags that verificaPermissoesPautaPreco uses to enable
	 * the rows, so the tab never shows with every row disabled.
	 */
	private boolean isPautasPrecoAtivas(){
		if(PautaPreco.getInstance().isPautaAtivaSistema()){
			if(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 6) || 
					PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 9) ||  
					PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 12) || 
					PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 15)){
				return true;
			}	
		}
		return false;
	}

	private UnicoLabel getLabelPauta1() {
		if(this.labelPauta1 == null) {
			this.labelPauta1 = new UnicoLabel(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return labelPauta1;
	}

	private UnicoLabel getLabelPauta2() {
		if(this.labelPauta2 == null) {
			this.labelPauta2 = new UnicoLabel(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return labelPauta2;
	}
	
	private UnicoLabel getLabelPauta3() {
		if(this.labelPauta3 == null) {
			this.labelPauta3 = new UnicoLabel(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return labelPauta3;
	}

	private UnicoLabel getLabelPauta4() {
		if(this.labelPauta4 == null) {
			this.labelPauta4 = new UnicoLabel(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return labelPauta4;
	}
	
	public UnicoNumberField getTxtPrecoPauta1() {
		if(this.txtPrecoPauta1 == null) {
			this.txtPrecoPauta1 = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtPrecoPauta1;
	}
	
	public UnicoNumberField getTxtPrecoPauta2() {
		if(this.txtPrecoPauta2 == null) {
			this.txtPrecoPauta2 = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtPrecoPauta2;
	}
	
	public UnicoNumberField getTxtPrecoPauta3() {
		if(this.txtPrecoPauta3 == null) {
			this.txtPrecoPauta3 = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtPrecoPauta3;
	}
	
	public UnicoNumberField getTxtPrecoPauta4() {
		if(this.txtPrecoPauta4 == null) {
			this.txtPrecoPauta4 = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtPrecoPauta4;
	}

	/**
	 * For each price list, the caption comes from a text property when that property is non-empty;
	 * otherwise the decoded caption stays. The row is editable only when the matching boolean
	 * property is set.
	 */
	private void verificaPermissoesPautaPreco() {

		String nomePreco1 = (String)PropriedadeRN.getInstance().getPropriedade(Contexto.getInstance().getFilial(), 7);
		if(nomePreco1 != null && !nomePreco1.isEmpty()) {
			getLabelPauta1().setText(nomePreco1+"");
		}
		getTxtPrecoPauta1().setEnabled(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 6));
		
		String nomePreco2 = (String)PropriedadeRN.getInstance().getPropriedade(Contexto.getInstance().getFilial(), 10);
		if(nomePreco2 != null && !nomePreco2.isEmpty()) {
			getLabelPauta2().setText(nomePreco2+"");
		}
		getTxtPrecoPauta2().setEnabled(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 9));
		
		String nomePreco3 = (String)PropriedadeRN.getInstance().getPropriedade(Contexto.getInstance().getFilial(), 13);
		if(nomePreco3 != null && !nomePreco3.isEmpty()) {
			getLabelPauta3().setText(nomePreco3+"");
		}
		getTxtPrecoPauta3().setEnabled(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 12));
		
		String nomePreco4 = (String)PropriedadeRN.getInstance().getPropriedade(Contexto.getInstance().getFilial(), 16);
		if(nomePreco4 != null && !nomePreco4.isEmpty()) {
			getLabelPauta4().setText(nomePreco4+"");
		}
		getTxtPrecoPauta4().setEnabled(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 15));
	}
	
	public UnicoNumberField getTxtPercentualLucro() {
		if(txtPercentualLucro == null){
			txtPercentualLucro = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			// Starts at zero so that a product without an informed margin still has a number.
			txtPercentualLucro.setValor(BigDecimal.ZERO);
		}
		return txtPercentualLucro;
	}

	/**
	 * Shows the profit field when the branch's price mode property is zero or equals the
	 * MARGEM_CONTRIBUICAO id; any other mode hides it.
	 */
	private boolean isExibirLucro() {
		int propriedadeModo = PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 203);
		
		if(propriedadeModo != 0 
				&& propriedadeModo != ModoCalculoPreco.MARGEM_CONTRIBUICAO.getId().intValue()) {
			return false;
		}
		return true;
	}
	
	/**
	 * True when the REST module runs with the mobile sales licence, or the PDV module runs with
	 * the mobile PDV licence.
	 */
	private boolean isUnimobile() {
		return (ModuloManager.getInstance().isAtivo(Modulo.R2D2REST) && LicencaManager.getInstance().isUniMobileVendas())
				|| (ModuloManager.getInstance().isAtivo(Modulo.PDV) && LicencaManager.getInstance().isUniMobilePDV());
	}
	
	public UnicoCheckBox getCheckEnviarMobile() {
		if(this.checkEnviarMobile == null) {
			this.checkEnviarMobile = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return this.checkEnviarMobile;
	}

	public UnicoEntidadeTableComboBox getComboFabricante() {
		if(comboFabricante == null) {
			comboFabricante = new UnicoEntidadeTableComboBox(TipoEntidade.FABRICANTE);
		}
		return comboFabricante;
	}

	public UnicoNumberField getTxtReducaoIcms() {
		if (txtReducaoIcms == null) {
			// Up to 7 digits with 4 decimals, capped at 100. For example, 100.0000 passes and
			// 100.0001 fails validation.
			txtReducaoIcms = new UnicoNumberField(7, 4, XorStringDecoderA.decryptWithFixedKey(""));
			txtReducaoIcms.addValidador((componente, valor) -> validarPercentualMenorIgualCem(txtReducaoIcms));
		}
		return this.txtReducaoIcms;
	}

	public UnicoNumberField getTxtAliquotaFcp() {
		if (txtAliquotaFcp == null) {
			txtAliquotaFcp = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtAliquotaFcp;
	}

	public UnicoAutoCompletionComboBox getComboBeneficioFiscalNf() {
		if(this.comboBeneficioFiscalNf == null){
			// Both benefit combos search through BeneficioFiscalRN with the same table code;
			// gravarObjeto validates each against a different CST.
			this.comboBeneficioFiscalNf = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 1000048);
			this.comboBeneficioFiscalNf.setRegraNegocio(BeneficioFiscalRN.getInstance());
		}
		return this.comboBeneficioFiscalNf;
	}

	public UnicoAutoCompletionComboBox getComboBeneficioFiscalOperacao() {
		if(this.comboBeneficioFiscalOperacao == null){
			this.comboBeneficioFiscalOperacao = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 1000048);
			this.comboBeneficioFiscalOperacao.setRegraNegocio(BeneficioFiscalRN.getInstance());
		}
		return this.comboBeneficioFiscalOperacao;
	}

	public UnicoEnumComboBox<MotivoDesoneracaoIcms> getComboMotivoDesoneracaoNf() {
		if (comboMotivoDesoneracaoNf == null) {
			comboMotivoDesoneracaoNf = new UnicoEnumComboBox<MotivoDesoneracaoIcms>(MotivoDesoneracaoIcms.class, XorStringDecoderA.decryptWithFixedKey(""));
			// The blank first entry allows no reason; after creation, this list is replaced
			// whenever the NF-e ICMS CST changes.
			comboMotivoDesoneracaoNf.insertItemAt(null, 0);
		}
		return comboMotivoDesoneracaoNf;
	}
	
	public UnicoEnumComboBox<MotivoDesoneracaoIcms> getComboMotivoDesoneracao() {
		if (comboMotivoDesoneracao == null) {
			comboMotivoDesoneracao = new UnicoEnumComboBox<MotivoDesoneracaoIcms>(MotivoDesoneracaoIcms.class, XorStringDecoderA.decryptWithFixedKey(""));
			comboMotivoDesoneracao.insertItemAt(null, 0);
			// On validation, MotivoDesoneracaoIcmsPafRN checks the chosen reason against the NFC-e
			// CST and the tax category.
			comboMotivoDesoneracao.addValidador((componente, valor) -> validarMotivoDesoneracaoIcms());
		}
		return this.comboMotivoDesoneracao;
	}
	
	private void validarPercentualMenorIgualCem(UnicoNumberField txtComponente) throws UnicoMensagemUsuarioException {
		// A value above Util.CEM fails, and the message joins the field's tooltip with a fixed
		// text. For example, 150 fails, while 100 and 0 pass.
		if(txtComponente.getValor().compareTo(Util.CEM) > 0) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), txtComponente.getDica() + XorStringDecoderA.decryptWithFixedKey(""));
		}
	}
	
	private void validarMotivoDesoneracaoIcms() throws UnicoMensagemUsuarioException {
		// Passes the three current selections as they are, so a blank entry reaches the rule as
		// null.
		MotivoDesoneracaoIcmsPafRN.getInstance().validarMotivoDesoneracaoIcms((CstICMS) getComboCstNfce().getSelectedItem(), (TributacaoProduto) getComboTributacao().getSelectedItem(), (MotivoDesoneracaoIcms) getComboMotivoDesoneracao().getSelectedItem());
	}
}
