/*
 * Builds the settings screen for SPED Fiscal parameters as a UnicoFormPanel typed on
 * ParametroSpedFiscal. Each input widget is a private field that starts null and is created on the
 * first call to its public getter. As a result, initComponents, the listener on the PE checkbox
 * and any outside caller all share one instance per field. The constructor passes two titles to
 * the superclass and then runs initComponents. That method reads the current branch from Contexto
 * and FilialRN, and feature flags from FuncionalidadeManager, to decide which fields, forms and
 * tabs are built. It ends with one packAllForms call.
 */
package br.telnerio.desktop.sped.fiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.ParametroSpedFiscal;
import br.telnerio.commons.domain.pojo.contabil.ExercicioContabil;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.TipoCodigoContaContabilSPED;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.regranegocio.EstadoCommonRN;
import br.telnerio.commons.domain.regranegocio.ExercicioContabilCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.sped.fiscal.ClassificacaoContribuinteIPI;
import br.telnerio.commons.sped.fiscal.IndicadorApuracaoIpi;
import br.telnerio.commons.sped.fiscal.IndicadorAtividade;
import br.telnerio.commons.sped.fiscal.PerfilArquivo;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.modulo.contabilidade.prompt.UnicoPromptTextFieldContaContabil;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import unnamed.XorStringDecoderA;

/**
 * The class only creates widgets, wires one listener and lays them out; it holds no entity logic
 * of its own, so reading and writing ParametroSpedFiscal values is left to the UnicoFormPanel
 * base.
 */
public class ParametroSpedFiscalView extends UnicoFormPanel<ParametroSpedFiscal> {

	/**
	 * Fixed serialization version id; changing it makes previously serialized instances of this
	 * panel unreadable by Java serialization.
	 */
	public static final long serialVersionUID = -4058337782824746148L;

	/**
	 * File-level combos. Like every widget field below, each stays null until its getter builds
	 * it, and no code here reassigns it afterwards.
	 */
	private UnicoEnumComboBox<IndicadorAtividade> comboIndicador;
	private UnicoEnumComboBox<ClassificacaoContribuinteIPI> comboClassificacaoIpi;
	private UnicoEnumComboBox<PerfilArquivo> comboPerfil;
	private UnicoEnumComboBox<IndicadorApuracaoIpi> comboApuracaoIpi;
	
	/**
	 * The numeric first constructor argument differs by group in the getters: 4 for the CFOP
	 * fields, 25 for the revenue codes, 8 for the adjustment and CIAP codes, and 128 for
	 * descriptions and complements.
	 */
	private UnicoTextField editCfopVenda;
	private UnicoTextField editCodigoReceita;
	private UnicoTextField editCodigoReceitaFrete;
	private UnicoTextField editCodigoReceitaFCPE116;
	private UnicoTextField editDescricaoReceitaFCPE116;
	private UnicoTextField editCodigoAjusteFCP;
	private UnicoTextField editCodigoAjusteFCPDebitoEspecial;
	private UnicoTextField editComplementoAjusteFCP;
	private UnicoTextField editComplementoAjusteFCPDebitoEspecial;
	private UnicoTextField editCfopVendaST;
	private UnicoTextField editCfopVendaServico;
	private UnicoTextField editCfopFabricacaoPropria;
	private UnicoTextField editCfopFabricacaoPropriaST;
	private UnicoCheckBox checkEmitirC170RegimeEspecial;
	private UnicoCheckBox checkConsideraCrz;
	private UnicoCheckBox checkEnviarAliquotaPafIcmsProduto;

	/**
	 * CSOSN defaults. When the branch is Simples Nacional, initComponents places comboCsosnServico
	 * on the main form and the other five on a separate tab. Otherwise none of them is placed.
	 */
	private UnicoEnumComboBox<CstSNICMS> comboCsosnTributado;
	private UnicoEnumComboBox<CstSNICMS> comboCsosnIsento;
	private UnicoEnumComboBox<CstSNICMS> comboCsosnNaoTributado;
	private UnicoEnumComboBox<CstSNICMS> comboCsosnSubstituicao;
	private UnicoEnumComboBox<CstSNICMS> comboCsosnOutros;
	private UnicoEnumComboBox<CstSNICMS> comboCsosnServico;

	/**
	 * Counterpart of comboCsosnServico for branches that are not Simples Nacional; initComponents
	 * places exactly one of the two.
	 */
	private UnicoEnumComboBox<CstICMS> comboCstServico;

	/**
	 * Six free-text observation inputs, numbered 3 to 8, all laid out on the last tab.
	 */
	private UnicoTextField observacao3Registro1900;
	private UnicoTextField observacao4Registro1900;
	private UnicoTextField observacao5Registro1900;
	private UnicoTextField observacao6Registro1900;
	private UnicoTextField observacao7Registro1900;
	private UnicoTextField observacao8Registro1900;

	private UnicoCheckBox chckGerarRegistro0205;
	private UnicoCheckBox chckGerarRegistro0175;

	private UnicoCheckBox chckGerarRegistroC191;

	private UnicoCheckBox chckTruncarValoresregistroC490;

	private UnicoTextField editCodigoAjusteCIAP;

	private UnicoCheckBox chckNaoEnviarDadosPisCofins;

	private UnicoCheckBox chckForcarTotalizadorNTParaRN;
	/**
	 * Built with a UnicoNumberField, unlike the text inputs above.
	 */
	private UnicoNumberField editDiaVencimentoE116;
	private UnicoCheckBox checkZerarIcmsSTDevolucaoCompra;
	private UnicoCheckBox checkZerarIcmsSTEmissaoPropriaEntrada;
	private UnicoCheckBox checkNaoEnviar0400;
	private UnicoCheckBox checkEscriturar1070como60;
	private UnicoCheckBox checkGerarE115BeneficioRS;
	private UnicoCheckBox checkGerarH010SemValorIr;
	private UnicoCheckBox checkConsideraFCPVenda;
	private UnicoCheckBox checkConsideraFCPVendaST;
	private UnicoCheckBox checkConsideraFCPFabricacao;
	private UnicoCheckBox checkConsideraFCPFabricacaoST;
	private UnicoCheckBox checkFormatarNumeroSerieC100;
	private UnicoCheckBox checkCalcularFcp;
	private UnicoCheckBox checkEscriturarCst70SemICMSRed100;
	private UnicoCheckBox checkCalcularDifICMSSTVarejista;
	private UnicoCheckBox checkEscriturarNomeDescComp0200;
	/**
	 * These three inputs appear only in the extra form built when FilialRN reports the branch is
	 * in RS.
	 */
	private UnicoDateField editPeriodoEstoquePresumido;
	private UnicoNumberField editValorEstoquePresumido;
	private UnicoNumberField editQuantidadeParcelas;
	/**
	 * Accounting-account prompt; it is only placed when the SPED_FISCAL_CONTA_CONTABIL feature is
	 * active.
	 */
	private UnicoPromptTextFieldContaContabil editContaContabilConhecimentoEntrada;
	private UnicoEnumComboBox<TipoCodigoContaContabilSPED> comboTipoCodigoConta;
	/**
	 * PE-only group. Selection changes on the checkbox enable or disable the two code fields
	 * declared after it.
	 */
	private UnicoCheckBox checkSistematicaAtacadistaPE;
	private UnicoTextField editCodigoSistematicaParticipante;
	private UnicoTextField editCodigoSistematicaNaoParticipa;
	private UnicoCheckBox checkGerar0221Codigo0200;




	/**
	 * The superclass gets its two titles before any widget exists. If
	 * Contexto.getInstance().getFilial() returns null when this runs, the first line of
	 * initComponents throws a NullPointerException, so a branch must be set in Contexto
	 * beforehand.
	 */
	public ParametroSpedFiscalView() {
		super(
				XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""));
		initComponents();
	}

	/**
	 * Lazy getter pattern shared by every getter in this class: build on the first call, keep the
	 * instance in the field, and return that same instance on every later call. Observations 3 to
	 * 8 all pass 128 as the first argument.
	 */
	public UnicoTextField getobservacao3Registro1900() {
		if (observacao3Registro1900 == null) {
			observacao3Registro1900 = new UnicoTextField(128, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return observacao3Registro1900;
	}
	public UnicoTextField getobservacao4Registro1900() {
		if (observacao4Registro1900 == null) {
			observacao4Registro1900 = new UnicoTextField(128,XorStringDecoderA.decryptWithFixedKey(""));
		}
		return observacao4Registro1900;
	}
	public UnicoTextField getobservacao5Registro1900() {
		if (observacao5Registro1900 == null) {
			observacao5Registro1900 = new UnicoTextField(128,XorStringDecoderA.decryptWithFixedKey(""));
		}
		return observacao5Registro1900;
	}
	public UnicoTextField getobservacao6Registro1900() {
		if (observacao6Registro1900 == null) {
			observacao6Registro1900 = new UnicoTextField(128, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return observacao6Registro1900;
	}
	public UnicoTextField getobservacao7Registro1900() {
		if (observacao7Registro1900 == null) {
			observacao7Registro1900 = new UnicoTextField(128, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return observacao7Registro1900;
	}
	public UnicoTextField getobservacao8Registro1900() {
		if (observacao8Registro1900 == null) {
			observacao8Registro1900 = new UnicoTextField(128, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return observacao8Registro1900;
	}

	/**
	 * Most checkboxes here use this two-argument constructor. The three built with one argument
	 * plus setText are checkEmitirC170RegimeEspecial, checkConsideraCrz and
	 * checkEnviarAliquotaPafIcmsProduto.
	 */
	public UnicoCheckBox getChckGerarRegistro0175() {
		if (chckGerarRegistro0175 == null) {
			chckGerarRegistro0175 = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chckGerarRegistro0175;
	}

	public UnicoCheckBox getChckTruncarValoresRegistroC490() {
		if (chckTruncarValoresregistroC490 == null) {
			chckTruncarValoresregistroC490 = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chckTruncarValoresregistroC490;
	}

	public UnicoCheckBox getChckGerarRegistro0205() {
		if (chckGerarRegistro0205 == null) {
			chckGerarRegistro0205 = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chckGerarRegistro0205;
	}

	public UnicoCheckBox getChckGerarRegistroC191() {
		if (chckGerarRegistroC191 == null) {
			chckGerarRegistroC191 = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chckGerarRegistroC191;
	}
	
	/**
	 * Receives the enum's class object, which types the combo on PerfilArquivo. The other enum
	 * combos follow the same pattern with their own enum.
	 */
	public UnicoEnumComboBox<PerfilArquivo> getComboPerfil() {
		if(comboPerfil == null) {
			comboPerfil = new UnicoEnumComboBox<PerfilArquivo>(PerfilArquivo.class, 
							XorStringDecoderA.decryptWithFixedKey(""));
		}
		
		return comboPerfil;
	}

	/**
	 * Unlike its neighbours, this combo gets a literal second argument rather than one from
	 * decryptWithFixedKey.
	 */
	public UnicoEnumComboBox<ClassificacaoContribuinteIPI> getComboClassificacaoIpi() {
		if(comboClassificacaoIpi == null) {
			comboClassificacaoIpi = new UnicoEnumComboBox<ClassificacaoContribuinteIPI>(
					ClassificacaoContribuinteIPI.class,
					""
							);		}
		return comboClassificacaoIpi;
	}

	public UnicoEnumComboBox<IndicadorAtividade> getComboIndicador() {
		if(comboIndicador == null) {
			comboIndicador = new UnicoEnumComboBox<IndicadorAtividade>(
					IndicadorAtividade.class, 
							XorStringDecoderA.decryptWithFixedKey(""));
		}
		return comboIndicador;
	}

	/**
	 * All five CFOP inputs pass 4 as the first argument. initComponents adds each of them to the
	 * main form with the trailing flags false, true.
	 */
	public UnicoTextField getEditCfopVenda() {
		if (editCfopVenda == null){
			editCfopVenda = new UnicoTextField(4, 
					XorStringDecoderA.decryptWithFixedKey(""));		
		}
		return editCfopVenda;
	}

	public UnicoTextField getEditCfopVendaST() {
		if (editCfopVendaST == null){
			editCfopVendaST = new UnicoTextField(4, 
					XorStringDecoderA.decryptWithFixedKey(""));		
		}
		return editCfopVendaST;
	}

	public UnicoTextField getEditCfopVendaServico() {
		if (editCfopVendaServico == null){
			editCfopVendaServico = new UnicoTextField(4, 
					XorStringDecoderA.decryptWithFixedKey(""));		
		}
		return editCfopVendaServico;
	}

	public UnicoTextField getEditCfopFabricacaoPropria() {
		if (editCfopFabricacaoPropria == null){
			editCfopFabricacaoPropria = new UnicoTextField(4, 
					XorStringDecoderA.decryptWithFixedKey(""));		
		}
		return editCfopFabricacaoPropria;
	}
	
	public UnicoEnumComboBox<IndicadorApuracaoIpi> getComboApuracaoIpi() {
		if(comboApuracaoIpi == null) {
			comboApuracaoIpi = new UnicoEnumComboBox<IndicadorApuracaoIpi>(
					IndicadorApuracaoIpi.class, 
							XorStringDecoderA.decryptWithFixedKey(""));
		}
		return comboApuracaoIpi;
	}

	/**
	 * Added in both branches of the SPED_FISCAL_E116 check, so it is placed whichever way that
	 * check goes. Only one branch runs, so one instance is created.
	 */
	public UnicoTextField getEditCodigoReceita() {
		if (editCodigoReceita == null){
			editCodigoReceita = new UnicoTextField(25, 
					XorStringDecoderA.decryptWithFixedKey(""));		
		}
		return editCodigoReceita;
	}

	/**
	 * Only requested by initComponents when SPED_FISCAL_E116 is active. Otherwise the field stays
	 * null unless another caller asks for it, and that call would then create it.
	 */
	public UnicoTextField getEditCodigoReceitaFrete() {
		if (editCodigoReceitaFrete == null){
			editCodigoReceitaFrete = new UnicoTextField(25, 
					XorStringDecoderA.decryptWithFixedKey(""));		}
		return editCodigoReceitaFrete;
	}
	
	/**
	 * First of the FCP-tab inputs. The code and description fields below pass 25 and 128 as their
	 * first arguments.
	 */
	public UnicoTextField getEditCodigoReceitaFCPE116() {
		if (editCodigoReceitaFCPE116 == null){
			editCodigoReceitaFCPE116 = new UnicoTextField(25, XorStringDecoderA.decryptWithFixedKey(""));		
		}
		return editCodigoReceitaFCPE116;
	}
	
	public UnicoTextField getEditDescricaoReceitaFCPE116() {
		if (editDescricaoReceitaFCPE116 == null){
			editDescricaoReceitaFCPE116 = new UnicoTextField(128, XorStringDecoderA.decryptWithFixedKey(""));		
		}
		return editDescricaoReceitaFCPE116;
	}
	
	/**
	 * The two FCP adjustment-code inputs pass 8. Each is paired on the FCP tab with a complement
	 * field built further down.
	 */
	public UnicoTextField getEditCodigoAjusteFCP() {
		if (editCodigoAjusteFCP == null){
			editCodigoAjusteFCP = new UnicoTextField(8, XorStringDecoderA.decryptWithFixedKey(""));		
		}
		return editCodigoAjusteFCP;
	}
	
	public UnicoTextField getEditCodigoAjusteFCPDebitoEspecial() {
		if (editCodigoAjusteFCPDebitoEspecial == null){
			editCodigoAjusteFCPDebitoEspecial = new UnicoTextField(8, XorStringDecoderA.decryptWithFixedKey(""));		
		}
		return editCodigoAjusteFCPDebitoEspecial;
	}
	
	/**
	 * Created with one argument and then given its text through setText, instead of the
	 * two-argument constructor used by most checkboxes here.
	 */
	public UnicoCheckBox getCheckEmitirC170RegimeEspecial() {
		if (checkEmitirC170RegimeEspecial == null){
			checkEmitirC170RegimeEspecial = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			checkEmitirC170RegimeEspecial.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return checkEmitirC170RegimeEspecial;
	}
	
	/**
	 * The two complement fields pass a literal second argument instead of one from
	 * decryptWithFixedKey. On the FCP tab, each one follows its adjustment-code field.
	 */
	public UnicoTextField getEditComplementoAjusteFCP() {
		if (editComplementoAjusteFCP == null){
			editComplementoAjusteFCP = new UnicoTextField(128,"");		
		}
		return editComplementoAjusteFCP;
	}	
	
	public UnicoTextField getEditComplementoAjusteFCPDebitoEspecial() {
		if (editComplementoAjusteFCPDebitoEspecial == null){
			editComplementoAjusteFCPDebitoEspecial = new UnicoTextField(128,"");		
		}
		return editComplementoAjusteFCPDebitoEspecial;
	}
	
	/**
	 * Same one-argument-plus-setText construction as checkEmitirC170RegimeEspecial.
	 */
	public UnicoCheckBox getCheckConsideraCrz() {
		if (checkConsideraCrz == null){
			checkConsideraCrz = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			checkConsideraCrz.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return checkConsideraCrz;
	}
	
	/**
	 * Typed on CstSNICMS. Isento, Outros, Substituicao, NaoTributado and Tributado go to the
	 * Simples Nacional tab, while Servico goes to the main form.
	 */
	public UnicoEnumComboBox<CstSNICMS> getComboCsosnIsento() {
		if (comboCsosnIsento == null){
			comboCsosnIsento = new UnicoEnumComboBox<CstSNICMS>(CstSNICMS.class,XorStringDecoderA.decryptWithFixedKey(""));
		}
		return comboCsosnIsento;
	}
	public UnicoEnumComboBox<CstSNICMS> getComboCsosnOutros() {
		if (comboCsosnOutros == null){
			comboCsosnOutros = new UnicoEnumComboBox<CstSNICMS>(CstSNICMS.class,XorStringDecoderA.decryptWithFixedKey(""));
		}
		return comboCsosnOutros;
	}
	public UnicoEnumComboBox<CstSNICMS> getComboCsosnSubstituicao() {
		if (comboCsosnSubstituicao == null){
			comboCsosnSubstituicao = new UnicoEnumComboBox<CstSNICMS>(CstSNICMS.class,XorStringDecoderA.decryptWithFixedKey(""));
		}
		return comboCsosnSubstituicao;
	}
	public UnicoEnumComboBox<CstSNICMS> getComboCsosnNaoTributado() {
		if (comboCsosnNaoTributado == null){
			comboCsosnNaoTributado = new UnicoEnumComboBox<CstSNICMS>(CstSNICMS.class,XorStringDecoderA.decryptWithFixedKey(""));
		}
		return comboCsosnNaoTributado;
	}
	/**
	 * Also built with one argument followed by setText.
	 */
	public UnicoCheckBox getCheckEnviarAliquotaPafIcmsProduto() {
		if (checkEnviarAliquotaPafIcmsProduto == null){
			checkEnviarAliquotaPafIcmsProduto = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			checkEnviarAliquotaPafIcmsProduto.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return checkEnviarAliquotaPafIcmsProduto;
	}
	
	public UnicoEnumComboBox<CstSNICMS> getComboCsosnTributado() { 
		if (comboCsosnTributado == null){
			comboCsosnTributado = new UnicoEnumComboBox<CstSNICMS>(CstSNICMS.class,XorStringDecoderA.decryptWithFixedKey(""));
		}
		return comboCsosnTributado;
	}

	/**
	 * Shown on the main form only for Simples Nacional branches; otherwise comboCstServico is
	 * shown in its place.
	 */
	public UnicoEnumComboBox<CstSNICMS> getComboCsosnServico() {
		if (comboCsosnServico == null){
			comboCsosnServico = new UnicoEnumComboBox<CstSNICMS>(CstSNICMS.class, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return comboCsosnServico;
	}
	
	/**
	 * Typed on CstICMS rather than CstSNICMS. It is the service combo used when the branch is not
	 * Simples Nacional.
	 */
	public UnicoEnumComboBox<CstICMS> getComboCstServico() {
		if (comboCstServico == null){
			comboCstServico = new UnicoEnumComboBox<CstICMS>(CstICMS.class, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return comboCstServico;
	}

	/**
	 * The CIAP adjustment code passes 8, like the FCP adjustment codes, and is always placed on
	 * the main form.
	 */
	public UnicoTextField getEditCodigoAjusteCIAP() {
		if (editCodigoAjusteCIAP == null){
			editCodigoAjusteCIAP = new UnicoTextField(8, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return editCodigoAjusteCIAP;
	}	

	/**
	 * initComponents adds this field to the main form before the SPED_FISCAL_E116 check, so it
	 * appears whether or not that feature is active.
	 */
	public UnicoNumberField getEditDiaVencimentoE116() {
		if (editDiaVencimentoE116 == null){
			editDiaVencimentoE116 = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		return editDiaVencimentoE116;
	}
	
	/**
	 * The four FCP consideration checkboxes are placed on the FCP tab with null as their second
	 * addFormComponente argument.
	 */
	public UnicoCheckBox getCheckConsideraFCPVenda() {
		if(checkConsideraFCPVenda == null) {
			checkConsideraFCPVenda = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return checkConsideraFCPVenda;
	}
	public UnicoCheckBox getCheckConsideraFCPVendaST() {
		if(checkConsideraFCPVendaST == null) {
			checkConsideraFCPVendaST = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return checkConsideraFCPVendaST;
	}
	public UnicoCheckBox getCheckConsideraFCPFabricacao() {
		if(checkConsideraFCPFabricacao == null) {
			checkConsideraFCPFabricacao = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return checkConsideraFCPFabricacao;
	}
	
	/**
	 * The two ICMS ST checkboxes open the second form, each placed with the same 80 argument.
	 */
	public UnicoCheckBox getCheckZerarIcmsSTDevolucaoCompra() {
		if(checkZerarIcmsSTDevolucaoCompra == null) {
			checkZerarIcmsSTDevolucaoCompra = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return checkZerarIcmsSTDevolucaoCompra;
	}
	public UnicoCheckBox getCheckZerarIcmsSTEmissaoPropriaEntrada() {
		if(checkZerarIcmsSTEmissaoPropriaEntrada == null) {
			checkZerarIcmsSTEmissaoPropriaEntrada = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return checkZerarIcmsSTEmissaoPropriaEntrada;
	}
	public UnicoCheckBox getCheckNaoEnviar0400() {
		if(checkNaoEnviar0400 == null) {
			checkNaoEnviar0400 = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return checkNaoEnviar0400;
	}
	public UnicoCheckBox getCheckEscriturar1070como60() {
		if(checkEscriturar1070como60 == null) {
			checkEscriturar1070como60 = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return checkEscriturar1070como60;
	}
	/**
	 * Only placed on screen inside the RS branch of initComponents.
	 */
	public UnicoCheckBox getCheckGerarE115BeneficioRS() {
		if(checkGerarE115BeneficioRS == null) {
			checkGerarE115BeneficioRS = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return checkGerarE115BeneficioRS;
	}
	public UnicoCheckBox getCheckGerarH010SemValorIr() {
		if(checkGerarH010SemValorIr == null) {
			checkGerarH010SemValorIr = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return checkGerarH010SemValorIr;
	}	
	/**
	 * Fifth CFOP input, built like the other four with 4 as the first argument.
	 */
	public UnicoTextField getEditCfopFabricacaoPropriaST() {
		if (editCfopFabricacaoPropriaST == null){
			editCfopFabricacaoPropriaST = new UnicoTextField(4, XorStringDecoderA.decryptWithFixedKey(""));		
		}
		return editCfopFabricacaoPropriaST;
	}
	public UnicoCheckBox getCheckConsideraFCPFabricacaoST() {
		if(checkConsideraFCPFabricacaoST == null) {
			checkConsideraFCPFabricacaoST = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return checkConsideraFCPFabricacaoST;
	}	
	public UnicoCheckBox getChckNaoEnviarDadosPisCofins() {
		if(chckNaoEnviarDadosPisCofins == null) {
			chckNaoEnviarDadosPisCofins = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),  XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chckNaoEnviarDadosPisCofins;
	}
	/**
	 * Only placed when the branch is Simples Nacional and its state code matches the string
	 * checked in initComponents.
	 */
	public UnicoCheckBox getChckForcarTotalizadorNTParaRN() {
		if(chckForcarTotalizadorNTParaRN == null) {
			chckForcarTotalizadorNTParaRN = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),  XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chckForcarTotalizadorNTParaRN;
	}

	public UnicoCheckBox getCheckFormatarNumeroSerieC100() {
		if(checkFormatarNumeroSerieC100 == null) {
			checkFormatarNumeroSerieC100 = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),  
					XorStringDecoderA.decryptWithFixedKey(""));
		}
		return checkFormatarNumeroSerieC100;
	}
	
	public UnicoCheckBox getCheckCalcularFcp() {
		if(checkCalcularFcp == null) {
			checkCalcularFcp = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),  XorStringDecoderA.decryptWithFixedKey(""));
		}
		return checkCalcularFcp;
	}
	
	public UnicoCheckBox getCheckEscriturarCst70SemICMSRed100() {
		if(checkEscriturarCst70SemICMSRed100 == null) {
			checkEscriturarCst70SemICMSRed100 = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return checkEscriturarCst70SemICMSRed100;
	}
	
	public UnicoCheckBox getCheckCalcularDifICMSSTVarejista() {
		if(checkCalcularDifICMSSTVarejista == null) {
			checkCalcularDifICMSSTVarejista = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return checkCalcularDifICMSSTVarejista;
	}
	
	public UnicoCheckBox getCheckEscriturarNomeDescComp0200() {
		if(checkEscriturarNomeDescComp0200 == null) {
			checkEscriturarNomeDescComp0200 = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return checkEscriturarNomeDescComp0200;
	}
	
	/**
	 * The mask is applied once, at creation, so every later caller receives the field already
	 * masked.
	 */
	public UnicoDateField getEditPeriodoEstoquePresumido()	{
			if (editPeriodoEstoquePresumido == null){
				editPeriodoEstoquePresumido = new  UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
	
				editPeriodoEstoquePresumido.setMascara(XorStringDecoderA.decryptWithFixedKey(""));
			}
			return editPeriodoEstoquePresumido;
		}

	/**
	 * Belongs, with the two fields around it, to the RS-only form built in initComponents.
	 */
	public UnicoNumberField getEditQuantidadeParcelas() {
		if (editQuantidadeParcelas == null)
		{
			editQuantidadeParcelas = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}

		return editQuantidadeParcelas;
	}

	public UnicoNumberField getEditValorEstoquePresumido() {
		if (editValorEstoquePresumido == null)	{
			editValorEstoquePresumido = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		
		return editValorEstoquePresumido;
	}


	/**
	 * The listener is registered once, when the box is created. On every selection change it
	 * copies isSelected() onto both code fields through their getters, building them if needed.
	 * Example: selecting the box enables both fields, and clearing it disables both again.
	 */
	public UnicoCheckBox getCheckSistematicaAtacadistaPE() {
		if (checkSistematicaAtacadistaPE == null) {
			checkSistematicaAtacadistaPE = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
			checkSistematicaAtacadistaPE.addItemListener(evento -> {
				getEditCodigoSistematicaNaoParticipa().setEnabled(checkSistematicaAtacadistaPE.isSelected());
				getEditCodigoSistematicaParticipante().setEnabled(checkSistematicaAtacadistaPE.isSelected());
			});
		}
		return checkSistematicaAtacadistaPE;
	}

	/**
	 * Starts disabled; in this class only the PE checkbox listener changes that.
	 */
	public UnicoTextField getEditCodigoSistematicaNaoParticipa() {
		if (editCodigoSistematicaNaoParticipa == null) {
			editCodigoSistematicaNaoParticipa = new UnicoTextField(8, "");
			editCodigoSistematicaNaoParticipa.setEnabled(false);
		}
		return editCodigoSistematicaNaoParticipa;
	}

	/**
	 * Same rule as the non-participant field: it starts disabled and is enabled only through the
	 * checkbox listener.
	 */
	public UnicoTextField getEditCodigoSistematicaParticipante() {
		if (editCodigoSistematicaParticipante == null) {
			editCodigoSistematicaParticipante = new UnicoTextField(8, "");
			editCodigoSistematicaParticipante.setEnabled(false);
		}
		return editCodigoSistematicaParticipante;
	}

	/**
	 * Looks up the accounting exercise for the current session and the branch's company before
	 * building the prompt. The values 0 and 905 are passed to setTipoPrompt and setIdTrabalharCom
	 * as they stand.
	 */
	public UnicoPromptTextFieldContaContabil getEditContaContabilConhecimentoEntrada() {
		if (editContaContabilConhecimentoEntrada == null) {
			ExercicioContabil exercicio = null;
			// A failed lookup is only logged and not rethrown, so the prompt is still built and
			// the screen still opens.
			try {
				exercicio = ExercicioContabilCommonRN.getInstance().buscaExercioContabilParaUsoEmCadastros(Contexto
						.getInstance().getSessao(), Contexto.getInstance().getFilial().getIdEmpresa());
			} catch (UnicoMensagemUsuarioException e) {
				UnicoTratamentoExcecao.logar(e);
			}
			editContaContabilConhecimentoEntrada = new UnicoPromptTextFieldContaContabil();
			// The null check covers a failed lookup and a lookup that returned nothing; in both
			// cases the prompt gets a null exercise id instead of throwing here.
			editContaContabilConhecimentoEntrada.setIdExercicio(exercicio != null ? exercicio.getId() : null);
			editContaContabilConhecimentoEntrada.setTipoPrompt(0);
			editContaContabilConhecimentoEntrada.setIdTrabalharCom(905);
			editContaContabilConhecimentoEntrada.setDica(XorStringDecoderA.decryptWithFixedKey(""));
		}

		return editContaContabilConhecimentoEntrada;
	}


	/**
	 * The diamond operator infers TipoCodigoContaContabilSPED from the field type.
	 */
	public UnicoEnumComboBox<TipoCodigoContaContabilSPED> getComboTipoCodigoConta() {
		if(comboTipoCodigoConta == null) {
			comboTipoCodigoConta = new UnicoEnumComboBox<>(TipoCodigoContaContabilSPED.class,
					 XorStringDecoderA.decryptWithFixedKey(""));
		}

		return comboTipoCodigoConta;
	}

	/**
	 * Only placed on screen when FilialRN reports the branch is in DF.
	 */
	public UnicoCheckBox getCheckGerar0221Codigo0200() {
		if (null == checkGerar0221Codigo0200) {
			checkGerar0221Codigo0200 = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""));
		}
		return checkGerar0221Codigo0200;
	}

	/**
	 * Builds every form in a fixed order and decides, per branch, which ones exist. It reads the
	 * Simples Nacional regime once, asks FilialRN for the branch state, and checks two feature
	 * flags. The first form is added before any addNovaTab call. Each later block opens a tab with
	 * addNovaTab and then calls add for its form or forms.
	 */
	private void initComponents() {

		// Declared final without an initializer. Java allows this because both are assigned, and
		// read, only inside the simplesNacional branch below.
		final Estado estado;
		final String uf;
		// Computed once and reused for the service CST/CSOSN choice and for the CSOSN tab. Calling
		// equals on the enum constant means a null enquadramento does not throw; it just counts as
		// not Simples Nacional.
		final boolean simplesNacional = TipoEnquadramentoFilial.SIMPLESNACIONAL
				.equals(Contexto.getInstance().getFilial().getTipoEnquadramento());

		UnicoForm form = new UnicoForm(
				"");
		
		// Main form: file profile, activity indicator, IPI settings, then the E116, CIAP and CFOP
		// inputs.
		form.addFormComponente(
				XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""),
				getComboPerfil(), 
				30,
				true);
		
		form.addFormComponente(
				XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""),
				getComboIndicador(), 
				30, false, true);
		
		form.addFormComponente(
				XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""), getComboApuracaoIpi(), 30,
				true);

		form.addFormComponente(
				XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""),
				getComboClassificacaoIpi(), 60, true);

		// Added before the feature check, so this input is shared by both layouts of the revenue
		// fields.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""),
				getEditDiaVencimentoE116(), 8, false);
		// With SPED_FISCAL_E116 active, the revenue code is added with false and the freight
		// revenue code with true. When inactive, only the revenue code is added, and it takes the
		// true flag itself.
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SPED_FISCAL_E116)) {
			
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""),
					getEditCodigoReceita(), 15, false);
			form.addFormComponente(
					XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""),
					getEditCodigoReceitaFrete(), 15, true);
		} else {
			form.addFormComponente(
					XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""),
					getEditCodigoReceita(), 15, true);
		}
		
		form.addFormComponente(
				XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""), getEditCodigoAjusteCIAP(),
				15, true);

		// The five CFOP inputs use the six-argument overload with false, true as trailing flags,
		// unlike the five-argument calls around them.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("")
				, XorStringDecoderA.decryptWithFixedKey(""), 
				getEditCfopVenda(), 8, false, true);

		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), 
				XorStringDecoderA.decryptWithFixedKey(""), 
				getEditCfopFabricacaoPropria(), 8, false, true);

		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), 
				XorStringDecoderA.decryptWithFixedKey(""), 
				getEditCfopFabricacaoPropriaST(), 8, false, true);

		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), 
				XorStringDecoderA.decryptWithFixedKey(""), getEditCfopVendaST(), 8, false, true);
		
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 
				getEditCfopVendaServico(), 8, false, true);
		// Simples Nacional branches look up their state to decide on the totalizer checkbox and
		// show the CSOSN service combo. Other regimes skip the lookup and show the CST service
		// combo.
		if (simplesNacional) {
			// buscarPorId can return null; the ternary keeps uf non-null either way.
			estado = EstadoCommonRN.getInstance().buscarPorId(Contexto.getInstance().getFilial().getIdEstado());
			uf = (estado != null) ? estado.getCodigo() : "";
			// The totalizer checkbox is added only when uf equals the string returned here, and
			// the call is made on that string.
			if (XorStringDecoderA.decryptWithFixedKey("").equals(uf)) {
				form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
						getChckForcarTotalizadorNTParaRN(), 50, true);
			}

			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("")
					, 
					XorStringDecoderA.decryptWithFixedKey(""), getComboCsosnServico(),
					40, true);
		} else {
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), 
					XorStringDecoderA.decryptWithFixedKey(""), getComboCstServico(),
					40, true);
		}
		
		// The main form is added before any addNovaTab call, unlike every later form.
		add(XorStringDecoderA.decryptWithFixedKey(""), form, true);

		// Second tab: checkboxes controlling how individual records are written, plus optional
		// per-state extras.
		addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		UnicoForm form2 = new UnicoForm(
				"");
		
		form2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
				"", getCheckZerarIcmsSTDevolucaoCompra(), 80, true);
		
		form2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),"", getCheckZerarIcmsSTEmissaoPropriaEntrada(), 80,true);
		
		form2.addFormComponente(
				XorStringDecoderA.decryptWithFixedKey(""),
				 ""
				, getCheckEmitirC170RegimeEspecial(), 40, true);
		
		form2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
				getCheckNaoEnviar0400(), 40, true);
		
		form2.addFormComponente(
				XorStringDecoderA.decryptWithFixedKey(""),
				"",
				getCheckEnviarAliquotaPafIcmsProduto(), 50, true);
		
		form2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
				getCheckConsideraCrz(), 40, true);		
		
		form2.addFormComponente(
				XorStringDecoderA.decryptWithFixedKey(""),"",
				getChckGerarRegistro0175(), 50, true);
		
		form2.addFormComponente(
				XorStringDecoderA.decryptWithFixedKey(""), 
				"", getChckGerarRegistro0205(), 50, true);
		
		form2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
				getChckGerarRegistroC191(), 50, true);
		
		form2.addFormComponente(XorStringDecoderA.decryptWithFixedKey("")
				, "", getChckTruncarValoresRegistroC490(),  50, true);
		
		form2.addFormComponente(XorStringDecoderA.decryptWithFixedKey("")
				,  "", getChckNaoEnviarDadosPisCofins(), 50, true);
		
		// This and the checkboxes after it use six- or seven-argument overloads, and several pass
		// a larger width argument than the earlier ones.
		form2.addFormComponente(XorStringDecoderA.decryptWithFixedKey("")
				,  "", getCheckFormatarNumeroSerieC100(), 80, false, true);
		
		
		form2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), 
				"",
				getCheckEscriturarCst70SemICMSRed100(),  150, true);
		
		form2.addFormComponente(XorStringDecoderA.decryptWithFixedKey("")
				,  "", getCheckEscriturar1070como60(),  150, true);
		
		form2.addFormComponente(XorStringDecoderA.decryptWithFixedKey("")
				, "",getCheckEscriturarNomeDescComp0200(),  150, false, true);

		form2.addFormComponente(XorStringDecoderA.decryptWithFixedKey("")
				,  "", getCheckGerarH010SemValorIr(), 150, true, true);

		// DF branches get the 0221 checkbox as the last entry added before form2 is handed to add.
		if(FilialRN.getInstance().isEstadoDF(Contexto.getInstance().getSessao())){
			form2.addFormComponente(XorStringDecoderA.decryptWithFixedKey("")
					,  "", getCheckGerar0221Codigo0200(), 150, true, true);
		}

		
		// form2 is handed to add here. The RS branch below still appends one more checkbox to this
		// same form2 object afterwards.
		add(XorStringDecoderA.decryptWithFixedKey(""), form2, true);

		// RS and PE are mutually exclusive through else-if. RS gets the E115 checkbox on form2
		// plus the estoque presumido form; PE gets the atacadista form; any other state gets
		// neither.
		if (FilialRN.getInstance().isEstadoRS(Contexto.getInstance().getSessao())) {
			form2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),  "",
					getCheckGerarE115BeneficioRS(), 150, true);
			// Checkbox first, then the date, value and installment inputs, all in one extra form
			// added under the same tab.
			UnicoForm formCalcularDifICMSSTVarejista = new UnicoForm(
					XorStringDecoderA.decryptWithFixedKey(""));
			
			formCalcularDifICMSSTVarejista.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckCalcularDifICMSSTVarejista()
					, 150, true);
			formCalcularDifICMSSTVarejista.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPeriodoEstoquePresumido(), 12, false);
			formCalcularDifICMSSTVarejista.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),  XorStringDecoderA.decryptWithFixedKey(""), getEditValorEstoquePresumido()
					, 17, false);
			formCalcularDifICMSSTVarejista.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),  XorStringDecoderA.decryptWithFixedKey(""), getEditQuantidadeParcelas()
					, 5, false);
			add(XorStringDecoderA.decryptWithFixedKey(""), formCalcularDifICMSSTVarejista, true);
		} else if (FilialRN.getInstance().isEstadoPE(Contexto.getInstance().getSessao())) {
			// Checkbox first, then the two code fields it controls. Those fields start disabled,
			// so they stay read-only until the box is selected.
			UnicoForm formPE = new UnicoForm(
					XorStringDecoderA.decryptWithFixedKey(""));
			formPE.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckSistematicaAtacadistaPE(), 150, true);
			formPE.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""),
					getEditCodigoSistematicaParticipante(), 15, true);
			formPE.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""),
					getEditCodigoSistematicaNaoParticipa(), 15, true);
			add(XorStringDecoderA.decryptWithFixedKey(""), formPE, true);
		}

		// Reuses simplesNacional, so this tab exists exactly when the main form shows the CSOSN
		// service combo.
		if(simplesNacional) {
			addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			UnicoForm formCsosn = new UnicoForm();

			formCsosn.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), 
					getComboCsosnIsento(), 40, true);

			formCsosn.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), 
					XorStringDecoderA.decryptWithFixedKey(""), getComboCsosnTributado(), 40,
					true);

			formCsosn.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), getComboCsosnNaoTributado(), 40,
					true);

			formCsosn.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), getComboCsosnSubstituicao(), 40,
					true);

			formCsosn.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), getComboCsosnOutros(), 40,
					true);

			add(
					XorStringDecoderA
							.decryptWithFixedKey(""),
					formCsosn, true);
		}
		// The FCP tab is always built, regardless of regime, state or features.
		addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		
		UnicoForm formFcp = new UnicoForm(
				""
				);
		// The calculation checkbox comes first, followed by the E116 revenue code and description
		// for FCP.
		formFcp.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckCalcularFcp(), 80, true);
		formFcp.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),  
				XorStringDecoderA.decryptWithFixedKey(""), getEditCodigoReceitaFCPE116(),  14, true);
		formFcp.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),  
				XorStringDecoderA.decryptWithFixedKey(""), getEditDescricaoReceitaFCPE116(),  60, true);
		// Each adjustment code is added with false and its complement with true, forming two
		// code/complement pairs.
		formFcp.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),  
				XorStringDecoderA.decryptWithFixedKey(""), getEditCodigoAjusteFCP(),  14, false);
		formFcp.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), 
				XorStringDecoderA.decryptWithFixedKey(""), getEditComplementoAjusteFCP(),  33, true);
		formFcp.addFormComponente(XorStringDecoderA.decryptWithFixedKey("")
				,  XorStringDecoderA.decryptWithFixedKey(""), getEditCodigoAjusteFCPDebitoEspecial(),  14, false);
		formFcp.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), 
				XorStringDecoderA.decryptWithFixedKey(""), getEditComplementoAjusteFCPDebitoEspecial(),  33, true);
		// These four checkboxes pass null instead of a string as the second argument.
		formFcp.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getCheckConsideraFCPVenda(),  60, true);
		formFcp.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getCheckConsideraFCPFabricacao(), 60, true);
		formFcp.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getCheckConsideraFCPFabricacaoST(), 60, true);
		formFcp.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getCheckConsideraFCPVendaST(),  60, true);
		add(XorStringDecoderA.decryptWithFixedKey(""), formFcp, true);

		// The accounting tab exists only when SPED_FISCAL_CONTA_CONTABIL is active. Only then does
		// getEditContaContabilConhecimentoEntrada run its exercise lookup during construction.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SPED_FISCAL_CONTA_CONTABIL)){
			addNovaTab(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""));
			final UnicoForm formBloco = new UnicoForm();
			// The getter is called here and again on the next statement. Caching makes both calls
			// return the same prompt, so the display component added next belongs to the field
			// added here.
			formBloco.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""), getEditContaContabilConhecimentoEntrada(), 20,false, false);
			// Adds the prompt's getTextDisplay() component with a null second argument and the
			// seven-argument overload.
			formBloco.addFormComponente(XorStringDecoderA.decryptWithFixedKey("")
					, null, getEditContaContabilConhecimentoEntrada().getTextDisplay(), 35, false, false, true);
			formBloco.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),XorStringDecoderA.decryptWithFixedKey(""),getComboTipoCodigoConta(),32,false, true);

			add(XorStringDecoderA.decryptWithFixedKey(""), formBloco, true);

		}
		
		// Last tab, always built: observation inputs 3 to 8.
		addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		UnicoForm registro1900 = new UnicoForm(
				"");		
		// The six observations alternate false and true in the last argument, starting with false
		// for observation 3 and ending with true for observation 8.
		registro1900.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getobservacao3Registro1900(), 40, false);
		
		registro1900.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getobservacao4Registro1900(), 40, true);
		
		registro1900.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getobservacao5Registro1900(), 40, false);
		
		registro1900.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getobservacao6Registro1900(), 40, true);
		
		registro1900.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getobservacao7Registro1900(), 40, false);
		
		registro1900.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getobservacao8Registro1900(), 40, true);
		
		add(XorStringDecoderA.decryptWithFixedKey(""), registro1900, true);		
		// Called once, after every form, including the conditional ones, has been added.
		packAllForms();
	}
}
