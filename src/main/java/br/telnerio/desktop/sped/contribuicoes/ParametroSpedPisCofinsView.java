/*
 * Builds the editing panel for a ParametroSpedPisCofins record, whose inputs control how the
 * PIS/COFINS contributions file is produced: activity and legal-nature indicators, CFOP codes,
 * credit base prompts, accounting account prompts and several processing checkboxes. The
 * constructor calls initComponents, which places the inputs in a general form and then in further
 * tabs. One of those tabs is added only when the accounting-account feature is active in
 * FuncionalidadeManager. Each input is created lazily by its own public getter, so the layout code
 * and any outside caller share one instance per field. Two item listeners link fields: the
 * legal-nature combo turns the cooperative-type combo on or off, and the block P checkbox enables
 * or clears the ContribuicaoPrevidenciaria prompt.
 */
package br.telnerio.desktop.sped.contribuicoes;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.ParametroSpedPisCofins;
import br.telnerio.commons.domain.pojo.contabil.ExercicioContabil;
import br.telnerio.commons.domain.pojo.enuns.TipoCodigoContaContabilSPED;
import br.telnerio.commons.domain.pojo.sped.ContribuicaoPrevidenciaria;
import br.telnerio.commons.domain.regranegocio.ExercicioContabilCommonRN;
import br.telnerio.commons.domain.regranegocio.ProcessoReferenciadoRN;
import br.telnerio.commons.sped.contribuicoes.CodigoAjusteContribuicaoCredito;
import br.telnerio.commons.sped.contribuicoes.IndicadorApropriacaoCredito;
import br.telnerio.commons.sped.contribuicoes.IndicadorAtividadePreponderante;
import br.telnerio.commons.sped.contribuicoes.IndicadorEscrituracaoLucroPresumido;
import br.telnerio.commons.sped.contribuicoes.IndicadorIncidenciaTributaria;
import br.telnerio.commons.sped.contribuicoes.IndicadorNaturezaPJ;
import br.telnerio.commons.sped.contribuicoes.IndicadorNaturezaRetencaoFonte;
import br.telnerio.commons.sped.contribuicoes.IndicadorTipoContribuicao;
import br.telnerio.commons.sped.contribuicoes.IndicadorTipoSociedadeCooperativa;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPromptTextFieldBaseCalculoCredito;
import br.telnerio.desktop.UnicoPromptTextFieldContribuicaoPrevidenciaria;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.modulo.contabilidade.prompt.UnicoPromptTextFieldContaContabil;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import unnamed.XorStringDecoderA;

/**
 * Nothing in this class reads or writes a ParametroSpedPisCofins directly. It only creates,
 * configures and lays out the inputs and wires the two listeners between them.
 */
public class ParametroSpedPisCofinsView extends UnicoFormPanel<ParametroSpedPisCofins> {

	/**
	 * Every field below starts null and is assigned the first time its matching getter runs. Code
	 * should go through the getters rather than the fields, because a field read before its getter
	 * has run is still null.
	 */
	private UnicoEnumComboBox<IndicadorAtividadePreponderante> comboAtividadePrepoderante;
	private UnicoEnumComboBox<IndicadorNaturezaPJ> comboNaturezaPJ;
	private UnicoEnumComboBox<IndicadorIncidenciaTributaria> comboIncidenciaTributaria;
	private UnicoEnumComboBox<IndicadorApropriacaoCredito> comboApropriacaoCredito;
	private UnicoEnumComboBox<IndicadorTipoContribuicao> comboTipoContribuicao;
	private UnicoEnumComboBox<IndicadorEscrituracaoLucroPresumido> comboIndicadorEscrituracao;
	/**
	 * Whether this combo is enabled and required is not fixed here. The item listener on
	 * comboNaturezaPJ sets both each time the legal nature changes.
	 */
	private UnicoEnumComboBox<IndicadorTipoSociedadeCooperativa> comboTipoCooperativa;
	/**
	 * The five CFOP fields are built alike, each with 4 as the numeric argument to UnicoTextField,
	 * and each is laid out on the general form with an extra true flag.
	 */
	private UnicoTextField editCfopVenda;
	private UnicoTextField editCfopVendaST;
	private UnicoTextField editCfopVendaServico;
	private UnicoTextField editCfopFabricacaoPropria;
	private UnicoTextField editCfopFabricacaoPropriaST;
	private UnicoTextField editDescricaoOutrosCreditos;
	/**
	 * The listener on checkGeraBlocoP reads this field directly, not through its getter, so the
	 * prompt must exist before that checkbox changes state. initComponents creates it on the row
	 * right after the checkbox.
	 */
	private UnicoPromptTextFieldContribuicaoPrevidenciaria comboContribuicaoPrevidenciaria;
	private UnicoCheckBox checkGeraBlocoP;
	/**
	 * The six credit base prompts are built with no configuration. Each appears on the second form
	 * as a pair: the prompt itself followed by its getTextDisplay component.
	 */
	private UnicoPromptTextFieldBaseCalculoCredito editBaseEnergia;
	private UnicoPromptTextFieldBaseCalculoCredito editBaseAgua;
	private UnicoPromptTextFieldBaseCalculoCredito editBaseGas;
	private UnicoPromptTextFieldBaseCalculoCredito editBaseFrete;
	private UnicoPromptTextFieldBaseCalculoCredito editBaseComunicacao;
	private UnicoPromptTextFieldBaseCalculoCredito editBaseTelecomunicacao;
	private UnicoEnumComboBox<IndicadorNaturezaRetencaoFonte> comboRetencaoFonte;
	/**
	 * Unlike the other enum combos, this one is built through the overload that takes an extra
	 * true flag.
	 */
	private UnicoEnumComboBox<CodigoAjusteContribuicaoCredito> comboCodigoAjusteM200Devolucao;
	private UnicoTextField editCodigoReceitaRetencaoPisCofins;
	private UnicoCheckBox checkEnviarPisCofinsDevolucaoCompraAjuste;
	private UnicoCheckBox checkEnviarCst49DevolucaoCompraNaoTrib;
	private UnicoCheckBox checkFormatarNumeroSerieC100;
	private UnicoCheckBox checkEscriturarNomeDescComp0200;
	/**
	 * The six account prompts share one setup, shown in getEditContaContabilEcf. initComponents
	 * creates them only when the accounting-account feature is active, although their public
	 * getters can build them at any time.
	 */
	private UnicoPromptTextFieldContaContabil editContaContabilEcf;
	private UnicoPromptTextFieldContaContabil editContaContabilConhecimentoEntrada;
	private UnicoPromptTextFieldContaContabil editContaContabilM400;
	private UnicoPromptTextFieldContaContabil editContaContabilM800;
	private UnicoPromptTextFieldContaContabil editContaContabilP100;
	private UnicoPromptTextFieldContaContabil editContaContabilM225M625Red;
	/**
	 * An auto-completion combo rather than an enum combo; it gets its business-rule object from
	 * the ProcessoReferenciadoRN singleton.
	 */
	private UnicoAutoCompletionComboBox comboProcessoReferenciadoRedPisCofins;
	private UnicoEnumComboBox<TipoCodigoContaContabilSPED> comboTipoCodigoConta;
	/**
	 * These four checkboxes are laid out on the last form, each on its own row.
	 */
	private UnicoCheckBox checkNaoEscriturarICMSDescontoC170;
	private	UnicoCheckBox checkNaoEscriturarICMSDescontoC175;
	private	UnicoCheckBox checkNaoEscriturarICMSDescC870C880;
	private	UnicoCheckBox checkAbaterICMSPisCofinsConhecEnt;
		
	/**
	 * Once the superclass has its two decoded strings, initComponents builds the whole layout, so
	 * the panel is complete by the time the constructor returns.
	 */
	public ParametroSpedPisCofinsView() {
		super(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		// initComponents calls the lazy getters, so every field placed on a form is created during
		// construction. The exception is the account prompts, when their feature is off.
		initComponents();
	}

	/**
	 * Each addFormComponente row receives two decoded strings, a component, a number and one to
	 * three trailing flags, all interpreted by UnicoForm. Forms are passed to add in display
	 * order, and addNovaTab is called before each form after the first, so each later form follows
	 * its own new-tab call.
	 */
	private void initComponents() {
		setTitulo("");
		UnicoForm formGeral = new UnicoForm();
		// General form, first rows: the indicator combos. The legal-nature combo comes before the
		// cooperative-type combo, whose state it controls.
		formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboAtividadePrepoderante(), 50, true);
		formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboNaturezaPJ(), 50, true);
		formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoCooperativa(), 50, true);
		formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboIncidenciaTributaria(), 50, true);
		formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboApropriacaoCredito(), 50, true);
		formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoContribuicao(), 50, true);
		formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboIndicadorEscrituracao(), 50, true);
		formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDescricaoOutrosCreditos(), 50, true);
		formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboRetencaoFonte(), 50, true);
		formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCodigoAjusteM200Devolucao(), 50, true);
		// The withholding revenue code and the CFOP fields use 8 as their row number, where the
		// combos and the description use 50.
		formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditCodigoReceitaRetencaoPisCofins(), 8, true);
		// CFOP rows switch to the overload with a second trailing flag set to true, unlike the
		// rows above.
		formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),getEditCfopVenda(), 8,false,true);
		formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditCfopFabricacaoPropria(), 8 ,false,true);
		formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditCfopFabricacaoPropriaST(), 8 ,false,true);
		formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),getEditCfopVendaServico(), 8 ,false,true);
		formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditCfopVendaST(), 8 ,false,true);
		// The checkbox rows take their texts from the UnicoCheckBox constructor, so these rows
		// pass a literal second argument instead of a decoded one.
		formGeral.addFormComponente(XorStringDecoderA.decode(""), "", this.getCheckEnviarPisCofinsDevolucaoCompraAjuste(),80, true);
		formGeral.addFormComponente(XorStringDecoderA.decode(""), "", getCheckEnviarCst49DevolucaoCompraNaoTrib(),80, true);
		formGeral.addFormComponente(XorStringDecoderA.decode(""), "", getCheckFormatarNumeroSerieC100(), 80 ,false, true);
		formGeral.addFormComponente(XorStringDecoderA.decode(""), "", getCheckEscriturarNomeDescComp0200(), 150 ,false, true);
		// The block P checkbox is added immediately before the ContribuicaoPrevidenciaria prompt
		// it controls. That row creates the prompt, so the prompt exists before the user can
		// toggle the checkbox.
		formGeral.addFormComponente(XorStringDecoderA.decode(""), "", getCheckGeraBlocoP(), 15, true);
		// A prompt takes two rows: the prompt, then on the next row its getTextDisplay component,
		// added with a null second argument and a final true flag.
		formGeral.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboContribuicaoPrevidenciaria(), 14,false);
		formGeral.addFormComponente(XorStringDecoderA.decode(""), null, getComboContribuicaoPrevidenciaria().getTextDisplay(), 36, false,true);
		// The general form is complete here. Later forms are built the same way, each after its
		// own addNovaTab call.
		add(XorStringDecoderA.decode(""), formGeral, true);
		addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		UnicoForm formSaidas = new UnicoForm();
		// Credit base form: six prompt and display pairs, using 12 and 45 as their numbers, in the
		// order energy, water, gas, freight, communication and telecommunication.
		formSaidas.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditBaseEnergia(), 12, false);
		formSaidas.addFormComponente(XorStringDecoderA.decode(""), null, getEditBaseEnergia().getTextDisplay(), 45, false,true);
		formSaidas.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditBaseAgua(), 12, false);
		formSaidas.addFormComponente(XorStringDecoderA.decode(""), null, getEditBaseAgua().getTextDisplay(), 45, false,true);
		formSaidas.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditBaseGas(), 12, false);
		formSaidas.addFormComponente(XorStringDecoderA.decode(""), null, getEditBaseGas().getTextDisplay(), 45, false,true);
		formSaidas.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditBaseFrete(), 12, false);
		formSaidas.addFormComponente(XorStringDecoderA.decode(""), null, getEditBaseFrete().getTextDisplay(), 45, false,true);
		formSaidas.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditBaseComunicacao(), 12, false);
		formSaidas.addFormComponente(XorStringDecoderA.decode(""), null, getEditBaseComunicacao().getTextDisplay(), 45, false,true);
		formSaidas.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditBaseTelecomunicacao(), 12, false);
		formSaidas.addFormComponente(XorStringDecoderA.decode(""), null, getEditBaseTelecomunicacao().getTextDisplay(), 45, false,true);
		add(XorStringDecoderA.decode(""), formSaidas, true);
		// The accounting tab and its seven inputs exist only when this feature is active. When it
		// is off, initComponents never builds those prompts or comboTipoCodigoConta, and the tab
		// is not added.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SPED_CONTRIBUICOES_CONTA_CONTABIL)) {
			addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			UnicoForm formLancto = new UnicoForm();
			// Each account prompt is followed by its getTextDisplay component, using 20 and 35 as
			// their numbers, in the same pairing as the credit base form.
			formLancto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditContaContabilEcf(), 20,false);
			formLancto.addFormComponente(XorStringDecoderA.decode(""), null, getEditContaContabilEcf().getTextDisplay(), 35, false,true);
			formLancto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditContaContabilConhecimentoEntrada(), 20, false,false);
			formLancto.addFormComponente(XorStringDecoderA.decode(""), null, getEditContaContabilConhecimentoEntrada().getTextDisplay(), 35, false,false,true);
			formLancto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditContaContabilM400(), 20,false);
			formLancto.addFormComponente(XorStringDecoderA.decode(""), null, getEditContaContabilM400().getTextDisplay(), 35, false,true);
			formLancto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditContaContabilM800(), 20,false);
			formLancto.addFormComponente(XorStringDecoderA.decode(""), null, getEditContaContabilM800().getTextDisplay(), 35, false,true);
			formLancto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditContaContabilP100(), 20,false);
			formLancto.addFormComponente(XorStringDecoderA.decode(""), null, getEditContaContabilP100().getTextDisplay(), 35, false,true);
			formLancto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditContaContabilM225M625Red(), 20,false);
			formLancto.addFormComponente(XorStringDecoderA.decode(""), null, getEditContaContabilM225M625Red().getTextDisplay(), 35, false,true);
			// The account-code type combo closes the accounting form on a row of its own.
			formLancto.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoCodigoConta(), 32, false, true);
			add(XorStringDecoderA.decode(""), formLancto, true);
		}
		// The last form holds the referenced-process combo and four checkboxes. It is added
		// whether or not the accounting tab was added.
		addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		UnicoForm formPotCredito = new UnicoForm();
		formPotCredito.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboProcessoReferenciadoRedPisCofins(), 30, true);
		formPotCredito.addFormComponente(XorStringDecoderA.decode(""), "", getCheckNaoEscriturarICMSDescontoC170(), 150, true);
		formPotCredito.addFormComponente(XorStringDecoderA.decode(""), "", getCheckNaoEscriturarICMSDescontoC175(), 150, true);
		formPotCredito.addFormComponente(XorStringDecoderA.decode(""), "", getCheckNaoEscriturarICMSDescC870C880(), 150, true);
		formPotCredito.addFormComponente(XorStringDecoderA.decode(""), "", getCheckAbaterICMSPisCofinsConhecEnt(), 150, true);

		add(XorStringDecoderA.decode(""), formPotCredito, true);
		// packAllForms runs after every add call, so it covers the final set of forms, including
		// the optional accounting form when present.
		packAllForms();
	}

	/**
	 * Every getter in this class follows one lazy pattern. The first call builds and configures
	 * the component, and later calls return that same instance without running the configuration
	 * again.
	 */
	public UnicoTextField getEditCodigoReceitaRetencaoPisCofins() {
		if (editCodigoReceitaRetencaoPisCofins == null) {
			editCodigoReceitaRetencaoPisCofins = new UnicoTextField(4, XorStringDecoderA.decode(""));
		}
		return editCodigoReceitaRetencaoPisCofins;
	}

	public UnicoEnumComboBox<IndicadorNaturezaRetencaoFonte> getComboRetencaoFonte() {
		if (comboRetencaoFonte == null) {
			// Built with a decoded string and, like most enum combos here, no null entry inserted.
			comboRetencaoFonte = new UnicoEnumComboBox<IndicadorNaturezaRetencaoFonte>(IndicadorNaturezaRetencaoFonte.class, XorStringDecoderA.decode(""));
		}
		return comboRetencaoFonte;
	}

	public UnicoEnumComboBox<CodigoAjusteContribuicaoCredito> getComboCodigoAjusteM200Devolucao() {
		if (comboCodigoAjusteM200Devolucao == null) {
			comboCodigoAjusteM200Devolucao = new UnicoEnumComboBox<CodigoAjusteContribuicaoCredito>(CodigoAjusteContribuicaoCredito.class, true, "");
		}
		return comboCodigoAjusteM200Devolucao;
	}

	public UnicoEnumComboBox<IndicadorAtividadePreponderante> getComboAtividadePrepoderante() {
		if (comboAtividadePrepoderante == null) {
			comboAtividadePrepoderante = new UnicoEnumComboBox<IndicadorAtividadePreponderante>(IndicadorAtividadePreponderante.class, "");
		}
		return comboAtividadePrepoderante;
	}

	public UnicoEnumComboBox<IndicadorNaturezaPJ> getComboNaturezaPJ() {
		if (comboNaturezaPJ == null) {
			comboNaturezaPJ = new UnicoEnumComboBox<IndicadorNaturezaPJ>(IndicadorNaturezaPJ.class, "");
			// The listener runs on every item state change of this combo. It recomputes the
			// cooperative-type state from the current value rather than from the event.
			comboNaturezaPJ.addItemListener(new ItemListener(){
				public void itemStateChanged(ItemEvent e) {
					// Calling equals on the constant keeps a null selection safe: getValor
					// returning null gives false, so the cooperative-type combo is disabled and
					// not required.
					boolean sociedadeCooperativa = IndicadorNaturezaPJ.SOCIEDADE_COOPERATIVA.equals(comboNaturezaPJ.getValor());
					getComboTipoCooperativa().setEnabled(sociedadeCooperativa);
					getComboTipoCooperativa().setObrigatorio(sociedadeCooperativa);
					// When the nature is not cooperative, the cooperative-type combo is no longer
					// required, so it is marked valid as well as disabled.
					if(!sociedadeCooperativa)
						getComboTipoCooperativa().marcarValido();
				}
			});
		}
		return comboNaturezaPJ;
	}

	public UnicoEnumComboBox<IndicadorIncidenciaTributaria> getComboIncidenciaTributaria() {
		if (comboIncidenciaTributaria == null) {
			comboIncidenciaTributaria = new UnicoEnumComboBox<IndicadorIncidenciaTributaria>(IndicadorIncidenciaTributaria.class, "");
		}
		return comboIncidenciaTributaria;
	}

	public UnicoEnumComboBox<IndicadorApropriacaoCredito> getComboApropriacaoCredito() {
		if (comboApropriacaoCredito == null) {
			comboApropriacaoCredito = new UnicoEnumComboBox<IndicadorApropriacaoCredito>(IndicadorApropriacaoCredito.class, "");
			// Inserido um item null na posição 0
			comboApropriacaoCredito.insertItemAt(null, 0);
		}
		return comboApropriacaoCredito;
	}

	public UnicoEnumComboBox<IndicadorTipoContribuicao> getComboTipoContribuicao() {
		if (comboTipoContribuicao == null) {
			comboTipoContribuicao = new UnicoEnumComboBox<IndicadorTipoContribuicao>(IndicadorTipoContribuicao.class, "");
			// Inserido um item null na posição 0
			comboTipoContribuicao.insertItemAt(null, 0);
		}
		return comboTipoContribuicao;
	}

	public UnicoEnumComboBox<IndicadorEscrituracaoLucroPresumido> getComboIndicadorEscrituracao() {
		if (comboIndicadorEscrituracao == null) {
			// Removido o item CAIXA_CONSOLIDADA
			// Inserido um item null na posição 0
			comboIndicadorEscrituracao = new UnicoEnumComboBox<IndicadorEscrituracaoLucroPresumido>(IndicadorEscrituracaoLucroPresumido.class, "");
			comboIndicadorEscrituracao.insertItemAt(null, 0);
			// Removal is by value, not by index, so the null inserted at position 0 does not shift
			// which item is removed.
			comboIndicadorEscrituracao.removeItem(IndicadorEscrituracaoLucroPresumido.CAIXA_CONSOLIDADA);
		}
		return comboIndicadorEscrituracao;
	}

	public UnicoEnumComboBox<IndicadorTipoSociedadeCooperativa> getComboTipoCooperativa() {
		if (comboTipoCooperativa == null) {
			comboTipoCooperativa = new UnicoEnumComboBox<IndicadorTipoSociedadeCooperativa>(IndicadorTipoSociedadeCooperativa.class, "");
			// Gives the cooperative-type combo an empty first choice. Whether a choice is required
			// is decided by the listener on comboNaturezaPJ.
			comboTipoCooperativa.insertItemAt(null, 0);
		}
		return comboTipoCooperativa;
	}

	public UnicoTextField getEditCfopVenda() {
		if (editCfopVenda == null) {
			editCfopVenda = new UnicoTextField(4, XorStringDecoderA.decode(""));
		}
		return editCfopVenda;
	}

	public UnicoTextField getEditCfopVendaST() {
		if (editCfopVendaST == null) {
			editCfopVendaST = new UnicoTextField(4, XorStringDecoderA.decode(""));
		}
		return editCfopVendaST;
	}

	/**
	 * The description field is the only text field built with 60 as its numeric argument.
	 */
	public UnicoTextField getEditDescricaoOutrosCreditos() {
		if (editDescricaoOutrosCreditos == null) {
			editDescricaoOutrosCreditos = new UnicoTextField(60, XorStringDecoderA.decode(""));
		}
		return editDescricaoOutrosCreditos;
	}

	public UnicoPromptTextFieldContribuicaoPrevidenciaria getComboContribuicaoPrevidenciaria() {
		if (comboContribuicaoPrevidenciaria == null) {
			// Built with no arguments. Its getTextDisplay component is placed in the layout
			// separately, on the row after the prompt.
			comboContribuicaoPrevidenciaria = new UnicoPromptTextFieldContribuicaoPrevidenciaria();
		}
		return comboContribuicaoPrevidenciaria;
	}

	public UnicoCheckBox getCheckGeraBlocoP() {
		if (checkGeraBlocoP == null) {
			checkGeraBlocoP = new UnicoCheckBox(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""));
			// Keeps the ContribuicaoPrevidenciaria prompt in step with the checkbox. The listener
			// uses the field directly, so it relies on getComboContribuicaoPrevidenciaria having
			// already run, as initComponents ensures.
			checkGeraBlocoP.addItemListener(new ItemListener(){
				public void itemStateChanged(ItemEvent e) {
					if (checkGeraBlocoP.isSelected()) {
						comboContribuicaoPrevidenciaria.setEnabled(true);
					} else {
						// Unchecking disables the prompt and clears it, so no value remains from
						// before the checkbox was cleared.
						comboContribuicaoPrevidenciaria.setEnabled(false);
						// The casts pick between the setValor overloads that take a Long and a
						// ContribuicaoPrevidenciaria, since a bare null would be ambiguous. Both
						// are called so that neither the id nor the object form of the value
						// remains set.
						comboContribuicaoPrevidenciaria.setValor((Long)null);
						comboContribuicaoPrevidenciaria.setValor((ContribuicaoPrevidenciaria)null);
					}
				}

			});
		}
		return checkGeraBlocoP;
	}

	public UnicoPromptTextFieldBaseCalculoCredito getEditBaseAgua() {
		if (editBaseAgua == null) {
			// The six base prompts are built identically. They differ only in the field that holds
			// them and in their position on the credit base form.
			editBaseAgua = new UnicoPromptTextFieldBaseCalculoCredito();
		}
		return editBaseAgua;
	}

	public UnicoPromptTextFieldBaseCalculoCredito getEditBaseComunicacao() {
		if (editBaseComunicacao == null) {
			editBaseComunicacao = new UnicoPromptTextFieldBaseCalculoCredito();
		}
		return editBaseComunicacao;
	}

	public UnicoPromptTextFieldBaseCalculoCredito getEditBaseEnergia() {
		if (editBaseEnergia == null) {
			editBaseEnergia = new UnicoPromptTextFieldBaseCalculoCredito();
		}
		return editBaseEnergia;
	}

	public UnicoPromptTextFieldBaseCalculoCredito getEditBaseFrete() {
		if (editBaseFrete == null) {
			editBaseFrete = new UnicoPromptTextFieldBaseCalculoCredito();
		}
		return editBaseFrete;
	}

	public UnicoPromptTextFieldBaseCalculoCredito getEditBaseGas() {
		if (editBaseGas == null) {
			editBaseGas = new UnicoPromptTextFieldBaseCalculoCredito();
		}
		return editBaseGas;
	}

	public UnicoPromptTextFieldBaseCalculoCredito getEditBaseTelecomunicacao() {
		if (editBaseTelecomunicacao == null) {
			editBaseTelecomunicacao = new UnicoPromptTextFieldBaseCalculoCredito();
		}
		return editBaseTelecomunicacao;
	}

	/**
	 * Same construction as the other CFOP fields, with 4 as the numeric argument.
	 */
	public UnicoTextField getEditCfopFabricacaoPropria() {
		if (editCfopFabricacaoPropria == null) {
			editCfopFabricacaoPropria = new UnicoTextField(4, XorStringDecoderA.decode(""));
		}
		return editCfopFabricacaoPropria;
	}

	public UnicoTextField getEditCfopVendaServico() {
		if (editCfopVendaServico == null) {
			editCfopVendaServico = new UnicoTextField(4, XorStringDecoderA.decode(""));
		}
		return editCfopVendaServico;
	}

	public UnicoTextField getEditCfopFabricacaoPropriaST() {
		if (editCfopFabricacaoPropriaST == null) {
			editCfopFabricacaoPropriaST = new UnicoTextField(4, XorStringDecoderA.decode(""));
		}
		return editCfopFabricacaoPropriaST;
	}

	/**
	 * Both UnicoCheckBox arguments are decoded strings, as for every checkbox in this class.
	 */
	public UnicoCheckBox getCheckEnviarPisCofinsDevolucaoCompraAjuste() {
		if (checkEnviarPisCofinsDevolucaoCompraAjuste == null) {
			checkEnviarPisCofinsDevolucaoCompraAjuste = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return checkEnviarPisCofinsDevolucaoCompraAjuste;
	}

	public UnicoCheckBox getCheckEnviarCst49DevolucaoCompraNaoTrib() {
		if (checkEnviarCst49DevolucaoCompraNaoTrib == null) {
			checkEnviarCst49DevolucaoCompraNaoTrib = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return checkEnviarCst49DevolucaoCompraNaoTrib;
	}

	public UnicoCheckBox getCheckFormatarNumeroSerieC100() {
		if (checkFormatarNumeroSerieC100 == null) {
			checkFormatarNumeroSerieC100 = new UnicoCheckBox(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""));
		}
		return checkFormatarNumeroSerieC100;
	}

	public UnicoCheckBox getCheckEscriturarNomeDescComp0200() {
		if (checkEscriturarNomeDescComp0200 == null) {
			checkEscriturarNomeDescComp0200 = new UnicoCheckBox(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""));
		}
		return checkEscriturarNomeDescComp0200;
	}

	public UnicoPromptTextFieldContaContabil getEditContaContabilEcf() {
		if (editContaContabilEcf == null) {
			// Stays null if the lookup throws, so the prompt below is still built, just with a
			// null exercise id.
			ExercicioContabil exercicioContabil = null;
			try {
				// Looks up the accounting exercise for the current session and for the company of
				// the current filial. Each of the six account getters runs this lookup separately,
				// so building the accounting tab performs six lookups.
				exercicioContabil = ExercicioContabilCommonRN.getInstance().buscaExercioContabilParaUsoEmCadastros(Contexto.getInstance().getSessao(),Contexto.getInstance().getFilial().getIdEmpresa());
			} catch (UnicoMensagemUsuarioException e) {
				UnicoTratamentoExcecao.logar(e);
			}
			editContaContabilEcf = new UnicoPromptTextFieldContaContabil();
			// Passes null when no exercise was found, instead of dereferencing a missing result.
			editContaContabilEcf.setIdExercicio(exercicioContabil != null ? exercicioContabil.getId() : null);
			// The same prompt type and the same numeric setIdTrabalharCom argument are used in all
			// six account prompts.
			editContaContabilEcf.setTipoPrompt(0);
			editContaContabilEcf.setIdTrabalharCom(905);
			// Only the tip text differs between the six account prompts.
			editContaContabilEcf.setDica(XorStringDecoderA.decode(""));	
		}
		return editContaContabilEcf;
	}

	public UnicoPromptTextFieldContaContabil getEditContaContabilConhecimentoEntrada() {
		if (editContaContabilConhecimentoEntrada == null) {
			// Same setup as getEditContaContabilEcf: exercise lookup, log on failure, then
			// identical prompt settings.
			ExercicioContabil exercicioContabil = null;
			try {
				exercicioContabil = ExercicioContabilCommonRN.getInstance().buscaExercioContabilParaUsoEmCadastros(Contexto.getInstance().getSessao(),Contexto.getInstance().getFilial().getIdEmpresa());
			} catch (UnicoMensagemUsuarioException e) {
				UnicoTratamentoExcecao.logar(e);
			}
			editContaContabilConhecimentoEntrada = new UnicoPromptTextFieldContaContabil();
			editContaContabilConhecimentoEntrada.setIdExercicio(exercicioContabil != null ? exercicioContabil.getId() : null);
			editContaContabilConhecimentoEntrada.setTipoPrompt(0);
			editContaContabilConhecimentoEntrada.setIdTrabalharCom(905);
			editContaContabilConhecimentoEntrada.setDica(XorStringDecoderA.decode(""));	
		}
		return editContaContabilConhecimentoEntrada;
	}

	public UnicoPromptTextFieldContaContabil getEditContaContabilM400() {
		if (editContaContabilM400 == null) {
			// Same lookup and settings as the other account prompts; a failed lookup leaves this
			// prompt with a null exercise id.
			ExercicioContabil exercicioContabil = null;
			try {
				exercicioContabil = ExercicioContabilCommonRN.getInstance().buscaExercioContabilParaUsoEmCadastros(Contexto.getInstance().getSessao(),Contexto.getInstance().getFilial().getIdEmpresa());
			} catch (UnicoMensagemUsuarioException e) {
				UnicoTratamentoExcecao.logar(e);
			}
			editContaContabilM400 = new UnicoPromptTextFieldContaContabil();
			editContaContabilM400.setIdExercicio(exercicioContabil != null ? exercicioContabil.getId() : null);
			editContaContabilM400.setTipoPrompt(0);
			editContaContabilM400.setIdTrabalharCom(905);
			editContaContabilM400.setDica(XorStringDecoderA.decode(""));	
		}
		return editContaContabilM400;
	}

	public UnicoPromptTextFieldContaContabil getEditContaContabilM800() {
		if (editContaContabilM800 == null) {
			// Identical to the other account getters apart from its field and tip.
			ExercicioContabil exercicioContabil = null;
			try {
				exercicioContabil = ExercicioContabilCommonRN.getInstance().buscaExercioContabilParaUsoEmCadastros(Contexto.getInstance().getSessao(),Contexto.getInstance().getFilial().getIdEmpresa());
			} catch (UnicoMensagemUsuarioException e) {
				UnicoTratamentoExcecao.logar(e);
			}
			editContaContabilM800 = new UnicoPromptTextFieldContaContabil();
			editContaContabilM800.setIdExercicio(exercicioContabil != null ? exercicioContabil.getId() : null);
			editContaContabilM800.setTipoPrompt(0);
			editContaContabilM800.setIdTrabalharCom(905);
			editContaContabilM800.setDica(XorStringDecoderA.decode(""));
		}
		return editContaContabilM800;
	}

	public UnicoPromptTextFieldContaContabil getEditContaContabilP100() {
		if (editContaContabilP100 == null) {
			// Identical to the other account getters apart from its field and tip.
			ExercicioContabil exercicioContabil = null;
			try {
				exercicioContabil = ExercicioContabilCommonRN.getInstance().buscaExercioContabilParaUsoEmCadastros(Contexto.getInstance().getSessao(),Contexto.getInstance().getFilial().getIdEmpresa());
			} catch (UnicoMensagemUsuarioException e) {
				UnicoTratamentoExcecao.logar(e);
			}
			editContaContabilP100 = new UnicoPromptTextFieldContaContabil();
			editContaContabilP100.setIdExercicio(exercicioContabil != null ? exercicioContabil.getId() : null);
			editContaContabilP100.setTipoPrompt(0);
			editContaContabilP100.setIdTrabalharCom(905);
			editContaContabilP100.setDica(XorStringDecoderA.decode(""));	
		}
		return editContaContabilP100;
	}

	public UnicoAutoCompletionComboBox getComboProcessoReferenciadoRedPisCofins() {
		if (comboProcessoReferenciadoRedPisCofins == null) {
			// Built with a decoded string and a fixed numeric code. setRegraNegocio then attaches
			// the ProcessoReferenciadoRN singleton.
			comboProcessoReferenciadoRedPisCofins = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 1126);
			comboProcessoReferenciadoRedPisCofins.setRegraNegocio(ProcessoReferenciadoRN.getInstance());
		}
		return comboProcessoReferenciadoRedPisCofins;
	}

	public UnicoEnumComboBox<TipoCodigoContaContabilSPED> getComboTipoCodigoConta() {
		if (comboTipoCodigoConta == null) {
			// No null entry is inserted here, unlike the optional indicator combos on the general
			// form.
			comboTipoCodigoConta = new UnicoEnumComboBox<TipoCodigoContaContabilSPED>(TipoCodigoContaContabilSPED.class,XorStringDecoderA.decode(""));
		}
		return comboTipoCodigoConta;
	}

	public UnicoCheckBox getCheckNaoEscriturarICMSDescC870C880() {
		if (checkNaoEscriturarICMSDescC870C880 == null) {
			// Like the other three checkboxes on the last form, this one is built with two decoded
			// strings and has no listener.
			checkNaoEscriturarICMSDescC870C880 = new UnicoCheckBox(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""));
		}
		return checkNaoEscriturarICMSDescC870C880;
	}

	public UnicoCheckBox getCheckNaoEscriturarICMSDescontoC170() {
		if (checkNaoEscriturarICMSDescontoC170 == null) {
			checkNaoEscriturarICMSDescontoC170 = new UnicoCheckBox(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""));
		}
		return checkNaoEscriturarICMSDescontoC170;
	}

	public UnicoCheckBox getCheckNaoEscriturarICMSDescontoC175() {
		if (checkNaoEscriturarICMSDescontoC175 == null) {
			checkNaoEscriturarICMSDescontoC175 = new UnicoCheckBox(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""));
		}
		return checkNaoEscriturarICMSDescontoC175;
	}

	/**
	 * No listener is attached, so this checkbox affects no other input on the panel.
	 */
	public UnicoCheckBox getCheckAbaterICMSPisCofinsConhecEnt() {
		if (checkAbaterICMSPisCofinsConhecEnt == null) {
			checkAbaterICMSPisCofinsConhecEnt = new UnicoCheckBox(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""));
		}
		return checkAbaterICMSPisCofinsConhecEnt;
	}

	public UnicoPromptTextFieldContaContabil getEditContaContabilM225M625Red() {
		if (editContaContabilM225M625Red == null) {
			// The sixth account prompt, built with the same exercise lookup, exception logging and
			// settings as getEditContaContabilEcf.
			ExercicioContabil exercicioContabil = null;
			try {
				exercicioContabil = ExercicioContabilCommonRN.getInstance().buscaExercioContabilParaUsoEmCadastros(Contexto.getInstance().getSessao(),Contexto.getInstance().getFilial().getIdEmpresa());
			} catch (UnicoMensagemUsuarioException e) {
				UnicoTratamentoExcecao.logar(e);
			}
			editContaContabilM225M625Red = new UnicoPromptTextFieldContaContabil();
			editContaContabilM225M625Red.setIdExercicio(exercicioContabil != null ? exercicioContabil.getId() : null);
			editContaContabilM225M625Red.setTipoPrompt(0);
			editContaContabilM225M625Red.setIdTrabalharCom(905);
			editContaContabilM225M625Red.setDica(XorStringDecoderA.decode(""));	
		}
		return editContaContabilM225M625Red;
	}

}
