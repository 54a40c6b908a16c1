/*
 * Swing form that edits a NotaFiscal as a received transport document. It holds the carrier,
 * model, number, dates, route and ICMS/PIS/COFINS values, plus a tab of linked invoices and, when
 * the plan-of-accounts and cost-center features are both active, a cost-center apportionment tab.
 * Components are built lazily by their getters, and initComponents calls those getters to place
 * them, so each getter also wires its listeners exactly once. Tax fields take a snapshot of their
 * value on focus gain; only when the value changed on focus loss do they call calculaImpostos,
 * which reads the form through getObjeto, runs CalculoImpostoConhecimentoTransporteEntrada, writes
 * the values back and then re-enables fields according to the CSTs. Linked invoices live in
 * tableNotas and are edited through conhecimentoEntradaNotaAtual together with its row index.
 */
package br.telnerio.desktop.modulo.conhecimento.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConhecimentoEntradaNota;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.HierarquiaPlanoContas;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.NaturezaOperacaoConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoRateioConhecimentoEntrada;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoCte;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoCalculoImpostoConhecimentoTransporteEntrada;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.regranegocio.notafiscal.CalculoImpostoConhecimentoTransporteEntrada;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.conhecimento.regranegocio.ConhecimentoEntradaNotaRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.centrocusto.enuns.OrigemRateioCentroCusto;
import br.telnerio.commons.modulo.financeiro.centrocusto.enuns.TipoRateioCentroCusto;
import br.telnerio.commons.modulo.financeiro.regranegocio.HierarquiaPlanoContasRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.sped.contribuicoes.IndicadorNaturezaFrete;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.DateCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPromptTextFieldTipoCredito;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoValidadorListener;
import br.telnerio.desktop.modulo.financeiro.centrocusto.ww.PainelPlanoContasCentroCustoRateio;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

import unnamed.XorStringDecoderA;

/**
 * Typed on NotaFiscal; populaView and getObjeto wrap the super calls to add the linked invoices,
 * the loaded document number and the cost-center data.
 */
public class ConhecimentoTransporteView extends UnicoFormPanel<NotaFiscal> {
	
	private UnicoTextField editNumeroConhecimento;
	
	private UnicoTextField editSerie;
	
	/**
	 * Service value; a change recalculates taxes starting from BASE_ICMS and, when the chosen
	 * account requires cost centers, becomes the apportionment base.
	 */
	private UnicoNumberField editValorServico;
	
	private UnicoEnumComboBox<CstICMS> comboCstIcms;
	
	private UnicoEnumComboBox<CstSNICMS> comboCstIcmsSn;
	
	private UnicoNumberField editValorPercentualReducaoBaseIcms;
	
	private UnicoNumberField editValorAliquotaIcms;
	
	private UnicoNumberField editValorBaseIcms;
	
	/**
	 * Created disabled; in this class its value is only written by calculaImpostos.
	 */
	private UnicoNumberField editValorIcms;
	
	private UnicoDateField editDataEntrada;
	
	private UnicoDateField editDataEmissao;
	
	private UnicoDateField editDataVencimento;
	
	/**
	 * Required carrier; on focus loss its entity's plan-of-accounts id seeds the apportionment
	 * panel when that panel has no account yet.
	 */
	private UnicoEntidadeComponente editTransportadora;
	
	private UnicoEnumComboBox<NaturezaOperacaoConhecimentoTransporte> comboNaturezaOperacao;
	
	private UnicoEnumComboBox<ModeloNotaFiscal> comboModeloNotaFiscal;
	
	private UnicoEnumComboBox<TipoFrete> comboTipoFrete;
	
	private UnicoEnumComboBox<CstPisCofins> comboCstPisCofins;

	private UnicoEnumComboBox<TipoCte> comboTipoCte;
	
	private UnicoNumberField editBasePisCofins;

	private UnicoEnumComboBox<IndicadorNaturezaFrete> comboNaturezaFrete;
	
	private UnicoNumberField editAliquotaPis;
	
	private UnicoNumberField editAliquotaCofins;
	
	private UnicoNumberField editValorPis;
	
	private UnicoNumberField editValorCofins;
	
	private UnicoTextField editNumeroNota;
	
	private UnicoTextField editModeloNota;
	
	private UnicoTextField editSerieNota;
	
	private UnicoEntidadeComponente comboEntidadeNota;
	
	private UnicoNumberField editValorNota;
	
	private UnicoDateField editDataNota;
	
	private UnicoPromptTextFieldTipoCredito editTipoCredito;
	
	private UnicoTextField editChaveAcesso;
	
	private UnicoTextArea textAreaObservacao;
	
	/**
	 * Built lazily by getPanelRateioCentroCusto, which focus handlers call even when the tab is
	 * not placed, so it can exist without being shown.
	 */
	private PainelPlanoContasCentroCustoRateio panelRateioCentroCusto;
	
	private UnicoAutoCompletionComboBox comboEstadoOrigem;
	
	private UnicoAutoCompletionComboBox comboCidadeOrigem;
	
	private UnicoAutoCompletionComboBox comboEstadoDestino;
	
	private UnicoAutoCompletionComboBox comboCidadeDestino;
	
	private UnicoEnumComboBox<TipoRateioConhecimentoEntrada> comboTipoRateio;
	
	private UnicoTable<ConhecimentoEntradaNota> tableNotas;
	
	private UnicoButton btnOk;
	
	private UnicoButton btnInserirNota;
	
	private UnicoButton btnAlterarNota;
	
	private UnicoButton btnExcluirNota;
	
	/**
	 * Working object for the linked invoice being typed or edited; null means the next OK builds a
	 * new ConhecimentoEntradaNota.
	 */
	private ConhecimentoEntradaNota conhecimentoEntradaNotaAtual;
	
	/**
	 * Row of tableNotas being edited; -1 means the next OK appends instead of replacing. It is
	 * reset together with conhecimentoEntradaNotaAtual by limparCamposNota.
	 */
	private int idxConhecimentoEntradaNotaAtual = -1;
	
	/**
	 * Number the record was loaded with, set from populaView; in mode 1 the series validator
	 * tolerates existing occurrences while the number still equals this value.
	 */
	private String numeroConhecimentoAntigo;
	
	/**
	 * The layout is built right in the constructor, so every lazily created component exists, with
	 * its listeners, before the form is first populated.
	 */
	public ConhecimentoTransporteView() {
		super(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		initComponents();
	}
	
	/**
	 * Places the components in order: the main tab holds the carrier/model form, the document
	 * data, origin and destination rows, ICMS and PIS/COFINS; a second tab holds the linked
	 * invoices; a third tab appears only for cost centers. Getters are called here for the first
	 * time, so they create the components as well as return them.
	 */
	public void initComponents() {
		UnicoFormPanel panelConhecimentoTransporte = new UnicoFormPanel<>();
		panelConhecimentoTransporte.setTitulo(XorStringDecoderA.decode(""));
		UnicoForm u = new UnicoForm();
		u.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getEditTransportadora(), 70, true);
		u.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getComboModeloNotaFiscal(), 70, false, true);
				
		panelConhecimentoTransporte.add(XorStringDecoderA.decode(""), u, true);
		
		u.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getEditNumeroConhecimento(), 20, false);
		u.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getEditSerie(), 3, false);
		u.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getComboTipoCte(), 36, true);
		u.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getEditChaveAcesso(), 45, true);
		u.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getEditDataEmissao(), 15, false);
		
		// This single feature check decides both whether the due-date field exists in the layout
		// and which flag the entry-date field is given.
		boolean conhecimentoEntradaAtivo =
				FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FINANCEIRO_CONHECIMENTO_ENTRADA);
		
		u.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getEditDataEntrada(), 15, !conhecimentoEntradaAtivo);
		// Without the feature the due-date field is never placed, though getEditDataVencimento can
		// still build it.
		if (conhecimentoEntradaAtivo) {
			u.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getEditDataVencimento(), 15, false, true);
		}
		u.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getComboNaturezaOperacao(), 70, true);
		u.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getComboTipoFrete(), 40, true);
		u.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getEditValorServico(), 15, true);
		u.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getTextAreaObservacao(), 70, 2, true);
		
		panelConhecimentoTransporte.add(XorStringDecoderA.decode(""), u, true);
		UnicoForm uOrigemDestino = new UnicoForm(XorStringDecoderA.decode(""));
		uOrigemDestino.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getComboEstadoOrigem(), 10, false);
		uOrigemDestino.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getComboCidadeOrigem(), 29, false);
		panelConhecimentoTransporte.add(XorStringDecoderA.decode(""), uOrigemDestino, false);
		
		UnicoForm uOrigemDestino2 = new UnicoForm(XorStringDecoderA.decode(""));
		uOrigemDestino2.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getComboEstadoDestino(), 10, false);
		uOrigemDestino2.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getComboCidadeDestino(), 29, false);
		panelConhecimentoTransporte.add(XorStringDecoderA.decode(""), uOrigemDestino2, true);
		
		UnicoForm uImpostos = new UnicoForm(XorStringDecoderA.decode(""));
		// Only one of the two CST combos is placed, chosen by the branch's Simples Nacional
		// status; atualizarComponentesImpostos still reads both CSTs from the nota and treats a
		// null one as absent.
		if (Contexto.getInstance().getFilial().isSimplesNacional()) {
			uImpostos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getComboCstIcmsSn(), 35, true);
		} else {
			uImpostos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getComboCstIcms(), 35, true);
		}
		uImpostos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getEditValorPercentualReducaoBaseIcms(), 15, false);
		uImpostos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getEditValorBaseIcms(), 15, false);
		uImpostos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getEditValorAliquotaIcms(), 10, false);
		uImpostos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getEditValorIcms(), 15, true);
		panelConhecimentoTransporte.add(XorStringDecoderA.decode(""), uImpostos, true);
		
		UnicoForm uImPisC = new UnicoForm(XorStringDecoderA.decode(""));
		uImPisC.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getComboCstPisCofins(), 70, true);
		
		// The freight-nature combo and the credit-type field, together with its display text in a
		// slot with a null second label, are added only when the branch's boolean property 166 is
		// set.
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 166)) {
			
			uImPisC.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getComboNaturezaFrete(), 70, true);
			uImPisC.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getEditTipoCredito(), 12, false);
			uImPisC.addFormComponente(XorStringDecoderA.decode(""), null,
					getEditTipoCredito().getTextDisplay(), 40, false, true);
		}
		
		uImPisC.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getEditBasePisCofins(), 15, true);
		uImPisC.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getEditAliquotaPis(), 15, false);
		uImPisC.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getEditValorPis(), 15, true);
		uImPisC.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getEditAliquotaCofins(), 15, false);
		uImPisC.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getEditValorCofins(), 15, true);
		panelConhecimentoTransporte.add(XorStringDecoderA.decode(""), uImPisC, true);
		add(XorStringDecoderA.decode(""), panelConhecimentoTransporte, true);
		// uImpostos and uImPisC are reassigned to new forms here; from this point they build the
		// linked-invoice tab and no longer touch the forms already added to the main tab.
		uImpostos = new UnicoForm();
		uImpostos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getComboTipoRateio(), 20, true, false);
		uImPisC = new UnicoForm(XorStringDecoderA.decode(""));
		uImPisC.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getEditNumeroNota(), 15, false, false);
		uImPisC.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getEditModeloNota(), 5, false, false);
		uImPisC.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getEditSerieNota(), 5, false, false);
		uImPisC.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getComboEntidadeNota(), 40, false, false);
		uImPisC.addFormComponente(XorStringDecoderA.decode(""), null, getBtnOk(), 10, false, true);
		// The button bar is bound to tableNotas so its insert, change and delete buttons act on
		// that table.
		UnicoTableBotoesPanel panelBotoes = new UnicoTableBotoesPanel();
		panelBotoes.setTable(getTableNotas());
		panelBotoes.addBotao(getBtnInserirNota());
		panelBotoes.addBotao(getBtnAlterarNota());
		panelBotoes.addBotao(getBtnExcluirNota());
		
		this.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		this.add(XorStringDecoderA.decode(""), uImpostos, true);
		this.add(XorStringDecoderA.decode(""), uImPisC, true);
		this.add(XorStringDecoderA.decode(""), panelBotoes, true);
		
		// Same two-feature check that getObjeto uses, so apportionment data is read only when this
		// tab was created.
		if (isUtilizaPlanoContasCentroCusto()) {
			this.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			this.add(XorStringDecoderA.decode(""), getPanelRateioCentroCusto(), false);
		}
	}

	/**
	 * Loads a record into the form and then adds what the base class does not handle here: the
	 * linked invoices, the number used for duplicate checks, and the enabled state of the tax
	 * fields.
	 */
	@Override
	public void populaView(NotaFiscal nota) throws UnicoMensagemUsuarioException {
		// Both entity pickers receive the transaction mode before the super call populates the
		// form.
		getComboEntidadeNota().configurarComportamentoInativo(getTransacao().getModo());
		getEditTransportadora().configurarComportamentoInativo(getTransacao().getModo());
		
		super.populaView(nota);
		
		// Only a record with an id has linked invoices to fetch; the loaded number is kept so
		// editing the record doesn't count it as its own duplicate.
		if (nota != null && nota.getId() != null) {
			List<ConhecimentoEntradaNota> lista = ConhecimentoEntradaNotaRN.getInstance().buscarListaPorIdConhecimento(nota.getId());
			setNotas(lista);
			setNumeroNotaAntigo(nota.getNumeroNotaFiscal());
		}
		// Runs even for a null nota; in an editable transaction every CST-dependent field then
		// ends up disabled, because no CST is present.
		atualizarComponentesImpostos(nota);
	}
	
	/**
	 * Required freight type that defaults to EMITENTE; SEMFRETE is removed from the choices, so it
	 * cannot be selected here.
	 */
	public UnicoEnumComboBox<TipoFrete> getComboTipoFrete() {
		if (comboTipoFrete == null) {
			comboTipoFrete = new UnicoEnumComboBox<>(TipoFrete.class, XorStringDecoderA.decode(""));
			comboTipoFrete.setObrigatorio(true);
			comboTipoFrete.setValorDefault(TipoFrete.EMITENTE);
			comboTipoFrete.removeItem(TipoFrete.SEMFRETE);
		}
		return comboTipoFrete;
	}
	
	/**
	 * Reduction percentage of the ICMS base; a changed value recalculates with operation
	 * BASE_ICMS.
	 */
	public UnicoNumberField getEditValorPercentualReducaoBaseIcms() {
		if (editValorPercentualReducaoBaseIcms == null) {
			editValorPercentualReducaoBaseIcms = new UnicoNumberField(XorStringDecoderA.decode(""));
			editValorPercentualReducaoBaseIcms.addFocusListener(new FocusAdapter() {
				// Snapshot taken on focus gain. BigDecimal.compareTo ignores scale, so leaving 5.0
				// as 5.00 counts as unchanged and triggers no recalculation.
				BigDecimal valor = BigDecimal.ZERO;
				
				@Override
				public void focusGained(FocusEvent evento) {
					valor = editValorPercentualReducaoBaseIcms.getValor();
				}
				
				@Override
				public void focusLost(FocusEvent evento) {
					if (valor.compareTo(editValorPercentualReducaoBaseIcms.getValor()) != 0) {
						try {
							calculaImpostos(TipoCalculoImpostoConhecimentoTransporteEntrada.BASE_ICMS);
						} catch (UnicoMensagemUsuarioException e) {
							UnicoTratamentoExcecao.tratarErro(e);
						}
					}
				}
			});
		}
		return editValorPercentualReducaoBaseIcms;
	}
	
	/**
	 * Required ICMS CST for branches outside Simples Nacional; a change recalculates with
	 * REDUCAO_BASE_ICMS.
	 */
	public UnicoEnumComboBox<CstICMS> getComboCstIcms() {
		if (comboCstIcms == null) {
			comboCstIcms = new UnicoEnumComboBox<>(CstICMS.class, XorStringDecoderA.decode(""));
			comboCstIcms.setObrigatorio(true);
			comboCstIcms.addFocusListener(new FocusAdapter() {
				CstICMS valor = null;
				
				@Override
				public void focusGained(FocusEvent evento) {
					valor = comboCstIcms.getValor();
				}
				
				@Override
				public void focusLost(FocusEvent evento) {
					// A null snapshot always triggers, so choosing a CST for the first time
					// recalculates. A failed calculation shows its message through tratarErro, and
					// focus then stays on the combo because transferFocus is skipped.
					if (valor == null || !valor.equals(comboCstIcms.getValor())) {
						try {
							calculaImpostos(TipoCalculoImpostoConhecimentoTransporteEntrada.REDUCAO_BASE_ICMS);
							comboCstIcms.transferFocus();
						} catch (UnicoMensagemUsuarioException e) {
							UnicoTratamentoExcecao.tratarErro(e);
						}
					}
				}
			});
		}
		return comboCstIcms;
	}
	
	/**
	 * Simples Nacional counterpart of getComboCstIcms, with the same snapshot rule and the same
	 * REDUCAO_BASE_ICMS operation.
	 */
	public UnicoEnumComboBox<CstSNICMS> getComboCstIcmsSn() {
		if (comboCstIcmsSn == null) {
			comboCstIcmsSn = new UnicoEnumComboBox<>(CstSNICMS.class, XorStringDecoderA.decode(""));
			comboCstIcmsSn.setObrigatorio(true);
			comboCstIcmsSn.addFocusListener(new FocusAdapter() {
				CstSNICMS valor = null;
				
				@Override
				public void focusGained(FocusEvent evento) {
					valor = comboCstIcmsSn.getValor();
				}
				
				@Override
				public void focusLost(FocusEvent evento) {
					if (valor == null || !valor.equals(comboCstIcmsSn.getValor())) {
						try {
							calculaImpostos(TipoCalculoImpostoConhecimentoTransporteEntrada.REDUCAO_BASE_ICMS);
							comboCstIcmsSn.transferFocus();
						} catch (UnicoMensagemUsuarioException e) {
							UnicoTratamentoExcecao.tratarErro(e);
						}
					}
				}
			});
		}
		return comboCstIcmsSn;
	}
	
	public UnicoEnumComboBox<NaturezaOperacaoConhecimentoTransporte> getComboNaturezaOperacao() {
		if (comboNaturezaOperacao == null) {
			comboNaturezaOperacao = new UnicoEnumComboBox<>(NaturezaOperacaoConhecimentoTransporte.class, XorStringDecoderA.decode(""));
			comboNaturezaOperacao.setObrigatorio(true);
		}
		return comboNaturezaOperacao;
	}

	/**
	 * Returns a new validator on each call; both date fields get one, so editing either of them
	 * rechecks the pair. An empty value skips the check, but otherwise the check reads both fields
	 * rather than valor. Example: an entry date of day 3 with an emission date of day 5 throws;
	 * equal dates pass.
	 */
	public UnicoValidadorListener getValidaData() {
		return (componente, valor) -> {
			if(valor == null || valor.isEmpty()){
				return;
			}
			
			LocalDate dataEntrada = getEditDataEntrada().getLocalDate();
			LocalDate dataEmissao = getEditDataEmissao().getLocalDate();
			if (dataEntrada != null) {
				if (dataEmissao != null && dataEntrada.compareTo(dataEmissao) < 0){
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				}
			}
		};
	}
	
	/**
	 * Required entry date that defaults to DataHoraFactory.getData() and is checked against the
	 * emission date.
	 */
	public UnicoDateField getEditDataEntrada() {
		if (editDataEntrada == null) {
			editDataEntrada = new UnicoDateField(XorStringDecoderA.decode(""));
			editDataEntrada.setObrigatorio(true);
			editDataEntrada.setValorDefault(DataHoraFactory.getData());
			editDataEntrada.addValidador(getValidaData());
		}
		return editDataEntrada;
	}
	
	/**
	 * Required emission date, validated with the same pairwise date rule as the entry date.
	 */
	public UnicoDateField getEditDataEmissao() {
		if (editDataEmissao == null) {
			editDataEmissao = new UnicoDateField(XorStringDecoderA.decode(""));
			editDataEmissao.setObrigatorio(true);
			editDataEmissao.addValidador(getValidaData());
		}
		return editDataEmissao;
	}
	
	/**
	 * Due date; it is not marked required and is placed only when the incoming-transport financial
	 * feature is active.
	 */
	public UnicoDateField getEditDataVencimento() {
		if (editDataVencimento == null) {
			editDataVencimento = new UnicoDateField(XorStringDecoderA.decode(""));
		}
		return editDataVencimento;
	}

	/**
	 * Required number limited to nine characters: "123456789" passes, while "1234567890" (ten
	 * characters) throws.
	 */
	public UnicoTextField getEditNumeroConhecimento() {
		if (editNumeroConhecimento == null) {
			editNumeroConhecimento = new UnicoTextField(XorStringDecoderA.decode(""));
			editNumeroConhecimento.setObrigatorio(true);
			editNumeroConhecimento.addValidador((componente, valor) -> {
				if (valor.length() > 9) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), 
							XorStringDecoderA.decode(""));
				}
			});
		}
		return editNumeroConhecimento;
	}
	
	/**
	 * Series; its validator checks for the same carrier, number, model and series already on file.
	 */
	public UnicoTextField getEditSerie() {
		if (editSerie == null) {
			editSerie = new UnicoTextField(XorStringDecoderA.decode(""));
			editSerie.setValorDefault(XorStringDecoderA.decode(""));
			editSerie.setObrigatorio(true);
			editSerie.addValidador((componente, valor) -> {
				// Mode 2 skips the duplicate check completely.
				if (getTransacao().getModo() == 2) {
					return;
				}
				Long idTransportadora = getEditTransportadora().getValor();
				String numeroConhecimento = getEditNumeroConhecimento().getValorString();
				ModeloNotaFiscal modeloNota = (ModeloNotaFiscal) getComboModeloNotaFiscal().getSelectedItem();
				// The id of the original object, or null when there is none, is passed along with
				// the key to the occurrence count.
				Long idNotaFiscal = getObjetoOriginal() != null ? getObjetoOriginal().getId() : null;
				// With the carrier, number or model still empty, the key is incomplete and nothing
				// is queried.
				if (idTransportadora == null || Util.stringNullOrEmpty(numeroConhecimento) || modeloNota == null) {
					return;
				}
				int ocorrencias = NotaFiscalRN.getInstance().getNumeroOcorrenciasNumeroConhecimentoPorFornecedor(
						idTransportadora, numeroConhecimento, modeloNota.getId(), valor, idNotaFiscal);
				
				// In mode 1 a duplicate is rejected only when the number was changed away from
				// numeroConhecimentoAntigo; keeping the loaded number never throws here.
				if (getTransacao().getModo() == 1 && ocorrencias > 0 && !numeroConhecimento.equals(numeroConhecimentoAntigo)) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
							XorStringDecoderA.decode(""));
				}
				
				// In mode 0 any existing occurrence is rejected.
				if (getTransacao().getModo() == 0 && ocorrencias > 0) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
							XorStringDecoderA.decode(""));
				}
			});
		}
		return editSerie;
	}
	
	public UnicoEntidadeComponente getEditTransportadora() {
		if (editTransportadora == null) {
			editTransportadora = new UnicoEntidadeComponente(TipoEntidade.TRANSPORTADORA);
			editTransportadora.setObrigatorio(true); 
			// The carrier's account is copied only when the panel's account is null or zero, so an
			// account the user already chose is kept.
			editTransportadora.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent evento) {
					if (editTransportadora.getEntidade() != null
							&& !Util.longNullOuZero(editTransportadora.getEntidade().getIdPlanoContas())) {
						if (Util.longNullOuZero(getPanelRateioCentroCusto().getComboPlanoContas().getValor())) {
							getPanelRateioCentroCusto().setPlanoContas(editTransportadora.getEntidade().getIdPlanoContas());
						}
					}
				}
			});
		}
		return editTransportadora;
	}
	
	/**
	 * ICMS rate; a changed value recalculates with VALOR_ICMS.
	 */
	public UnicoNumberField getEditValorAliquotaIcms() {
		if (editValorAliquotaIcms == null) {
			editValorAliquotaIcms = new UnicoNumberField("", XorStringDecoderA.decode(""));
			editValorAliquotaIcms.addFocusListener(new FocusAdapter() {
				BigDecimal valor = BigDecimal.ZERO;
				
				@Override
				public void focusGained(FocusEvent evento) {
					valor = editValorAliquotaIcms.getValor();
				}
				
				@Override
				public void focusLost(FocusEvent evento) {
					if (valor.compareTo(editValorAliquotaIcms.getValor()) != 0) {
						try {
							calculaImpostos(TipoCalculoImpostoConhecimentoTransporteEntrada.VALOR_ICMS);
						} catch (UnicoMensagemUsuarioException e) {
							UnicoTratamentoExcecao.tratarErro(e);
						}
					}
				}
			});
		}
		return editValorAliquotaIcms;
	}
	
	/**
	 * ICMS base; a changed value recalculates with ALIQUOTA_ICMS.
	 */
	public UnicoNumberField getEditValorBaseIcms() {
		if (editValorBaseIcms == null) {
			editValorBaseIcms = new UnicoNumberField("", XorStringDecoderA.decode(""));
			editValorBaseIcms.addFocusListener(new FocusAdapter() {
				BigDecimal valor = BigDecimal.ZERO;
				
				@Override
				public void focusGained(FocusEvent evento) {
					valor = editValorBaseIcms.getValor();
				}
				
				@Override
				public void focusLost(FocusEvent evento) {
					if (valor.compareTo(editValorBaseIcms.getValor()) != 0) {
						try {
							calculaImpostos(TipoCalculoImpostoConhecimentoTransporteEntrada.ALIQUOTA_ICMS);
						} catch (UnicoMensagemUsuarioException e) {
							UnicoTratamentoExcecao.tratarErro(e);
						}
					}
				}
			});
		}
		return editValorBaseIcms;
	}
	
	/**
	 * ICMS amount; the user cannot type it, since calculaImpostos fills it.
	 */
	public UnicoNumberField getEditValorIcms() {
		if (editValorIcms == null) {
			editValorIcms = new UnicoNumberField("", XorStringDecoderA.decode(""));
			editValorIcms.setEnabled(false);
		}
		return editValorIcms;
	}

	/**
	 * Required service value; a change recalculates with BASE_ICMS and may then update the
	 * apportionment base.
	 */
	public UnicoNumberField getEditValorServico() {
		if (editValorServico == null) {
			editValorServico= new UnicoNumberField("", 
					XorStringDecoderA.decode(""));
			editValorServico.setObrigatorio(true);
			editValorServico.setComportamentoAtual(2);
			editValorServico.addFocusListener(new FocusAdapter() {
				BigDecimal valor = BigDecimal.ZERO;
				
				@Override
				public void focusGained(FocusEvent evento) {
					valor = editValorServico.getValor();
				}
				@Override
				public void focusLost(FocusEvent evento) {
					if (valor.compareTo(editValorServico.getValor()) != 0) {
						try {
							calculaImpostos(TipoCalculoImpostoConhecimentoTransporteEntrada.BASE_ICMS);

							// The recalculation has already run; this return skips only the
							// apportionment update when the account does not require cost centers.
							if (!isPlanoContasUtilizaCentroCusto()) {
								return;
							}
							
							getPanelRateioCentroCusto().setValorBase(editValorServico.getValor());
						} catch (UnicoMensagemUsuarioException e) {
							UnicoTratamentoExcecao.tratarErro(e);
						}
					}
				}
			});
		}
		return editValorServico;
	}
	
	/**
	 * Required model, restricted to ModeloNotaFiscal.getListaParaConhecimentoEntrada() and
	 * defaulting to the electronic transport model. The default is set before the action listener
	 * is added.
	 */
	public UnicoEnumComboBox<ModeloNotaFiscal> getComboModeloNotaFiscal() {
		if (comboModeloNotaFiscal == null) {
			comboModeloNotaFiscal = new UnicoEnumComboBox<>(ModeloNotaFiscal.class, 
					ModeloNotaFiscal.getListaParaConhecimentoEntrada(),
					XorStringDecoderA.decode(""));
			comboModeloNotaFiscal.setObrigatorio(true);
			comboModeloNotaFiscal.setValorDefault(
					ModeloNotaFiscal.CONHECIMENTO_TRANSPORTE_ELETRONICO);
			comboModeloNotaFiscal.addActionListener(new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent evento) {
					// In a non-editable transaction a model change alters neither the required
					// flags nor the enabled state.
					if (!getTransacao().isTranscaoEditavel()) {
						return;
					}
					configurarOrigemDestinoPrestacao();
					if (isConhecimentoEletronico()) {
						getEditChaveAcesso().setEnabled(true);
						getComboTipoCte().setEnabled(true);
					} else {
						// For non-electronic models the access key and CT-e type are disabled;
						// marcarValido is called on the CT-e type so that a required combo that is
						// now disabled is shown as valid.
						getEditChaveAcesso().setEnabled(false);
						getComboTipoCte().setEnabled(false);
						getComboTipoCte().marcarValido();
					}
				}
			});
		}
		return comboModeloNotaFiscal;
	}

	/**
	 * True for the two electronic transport models, CONHECIMENTO_TRANSPORTE_ELETRONICO and
	 * CONHECIMENTO_TRANSPORTE_ELETRONICO_OS.
	 */
	private boolean isConhecimentoEletronico(){
		return ModeloNotaFiscal.CONHECIMENTO_TRANSPORTE_ELETRONICO
				.equals(getComboModeloNotaFiscal().getValor())
				|| ModeloNotaFiscal.CONHECIMENTO_TRANSPORTE_ELETRONICO_OS
				.equals(getComboModeloNotaFiscal().getValor());
	}
	
	/**
	 * Recomputes the required route fields. States are required for electronic models, and cities
	 * only when the model is electronic and the CT-e type is not simplified. Example: electronic
	 * plus simplified makes both states required and calls marcarValido on both cities; a
	 * non-electronic model leaves all four optional and marked valid.
	 */
	private void configurarOrigemDestinoPrestacao(){
		boolean conhecimentoEletronico = isConhecimentoEletronico();
		// Reads the comboTipoCte field directly, not through its getter; a null selection counts
		// as not simplified.
		boolean simplificado = comboTipoCte.getValor() != null && comboTipoCte.getValor().isSimplificado();
		boolean cidadeObrigatoria = conhecimentoEletronico && !simplificado;
		
		getComboEstadoOrigem().setObrigatorio(conhecimentoEletronico);
		getComboEstadoDestino().setObrigatorio(conhecimentoEletronico);
			
		getComboCidadeOrigem().setObrigatorio(cidadeObrigatoria);
		getComboCidadeDestino().setObrigatorio(cidadeObrigatoria);
		
		if (!conhecimentoEletronico) {
			getComboEstadoOrigem().marcarValido();
			getComboEstadoDestino().marcarValido();

		}
		if (!cidadeObrigatoria) {
			getComboCidadeOrigem().marcarValido();
			getComboCidadeDestino().marcarValido();
		}
	}
	
	/**
	 * Required PIS/COFINS CST offering only the values whose getEntrada() is true; a change
	 * recalculates with TIPO_CREDITO_PIS_COFINS.
	 */
	public UnicoEnumComboBox<CstPisCofins> getComboCstPisCofins() {
		if (comboCstPisCofins == null) {
			comboCstPisCofins = new UnicoEnumComboBox<>(CstPisCofins.class, 
					"");
			for (CstPisCofins cst : CstPisCofins.values()) {
				if (!cst.getEntrada()) {
					comboCstPisCofins.removeItem(cst);
				}
			}
			comboCstPisCofins.setObrigatorio(true);
			comboCstPisCofins.addFocusListener(new FocusAdapter() {
				CstPisCofins valor = null;
				
				@Override
				public void focusGained(FocusEvent evento) {
					valor = comboCstPisCofins.getValor();
				}

				@Override
				public void focusLost(FocusEvent evento) {
					if (valor == null || !valor.equals(comboCstPisCofins.getValor())) {
						try {
							calculaImpostos(TipoCalculoImpostoConhecimentoTransporteEntrada.TIPO_CREDITO_PIS_COFINS);
							comboCstPisCofins.transferFocus();
						} catch (UnicoMensagemUsuarioException e) {
							UnicoTratamentoExcecao.tratarErro(e);
						}
					}
				}

			});
		}
		return comboCstPisCofins;
	}
	
	/**
	 * Required CT-e type drawn from TipoCte.getListaParaEntrada(); every item event recomputes
	 * which route fields are required.
	 */
	public UnicoEnumComboBox<TipoCte> getComboTipoCte() {
		if (comboTipoCte == null) {
			comboTipoCte = new UnicoEnumComboBox<>(TipoCte.class,
					TipoCte.getListaParaEntrada(),
					XorStringDecoderA.decode("")
			);
			comboTipoCte.setObrigatorio(true);
			comboTipoCte.addItemListener(evento -> configurarOrigemDestinoPrestacao());
		}
		return comboTipoCte;
	}
	
	/**
	 * Base shared by PIS and COFINS; a changed value recalculates with ALIQUOTA_PIS.
	 */
	public UnicoNumberField getEditBasePisCofins() {
		if (editBasePisCofins == null) {
			editBasePisCofins = new UnicoNumberField("", "");
			editBasePisCofins.addFocusListener(new FocusAdapter() {
				BigDecimal valor = BigDecimal.ZERO;
				
				@Override
				public void focusGained(FocusEvent evento) {
					valor = editBasePisCofins.getValor();
				}
				
				@Override
				public void focusLost(FocusEvent evento) {
					if (valor.compareTo(editBasePisCofins.getValor()) != 0) {
						try {
							calculaImpostos(TipoCalculoImpostoConhecimentoTransporteEntrada.ALIQUOTA_PIS);
						} catch (UnicoMensagemUsuarioException e) {
							UnicoTratamentoExcecao.tratarErro(e);
						}
					}
				}
			});
		}
		return editBasePisCofins;
	}

	/**
	 * Required freight nature, placed in the layout only under property 166.
	 */
	public UnicoEnumComboBox<IndicadorNaturezaFrete> getComboNaturezaFrete() {
		if (comboNaturezaFrete == null) {
			comboNaturezaFrete = new UnicoEnumComboBox<>(IndicadorNaturezaFrete.class, XorStringDecoderA.decode(""));
			comboNaturezaFrete.setObrigatorio(true);
		}
		return comboNaturezaFrete;
	}
	
	/**
	 * PIS rate; a changed value recalculates with VALOR_PIS.
	 */
	public UnicoNumberField getEditAliquotaPis() {
		if (editAliquotaPis == null) {
			editAliquotaPis = new UnicoNumberField("", "");
			editAliquotaPis.addFocusListener(new FocusAdapter() {
				BigDecimal valor = BigDecimal.ZERO;
				
				@Override
				public void focusGained(FocusEvent evento) {
					valor = editAliquotaPis.getValor();
				}
				
				@Override
				public void focusLost(FocusEvent evento) {
					if (valor.compareTo(editAliquotaPis.getValor()) != 0) {
						try {
							calculaImpostos(TipoCalculoImpostoConhecimentoTransporteEntrada.VALOR_PIS);
						} catch (UnicoMensagemUsuarioException e) {
							UnicoTratamentoExcecao.tratarErro(e);
						}
					}
				}
			});
		}
		return editAliquotaPis;
	}
	
	/**
	 * COFINS rate; a changed value recalculates with VALOR_COFINS.
	 */
	public UnicoNumberField getEditAliquotaCofins() {
		if (editAliquotaCofins == null) {
			editAliquotaCofins = new UnicoNumberField("", "");
			editAliquotaCofins.addFocusListener(new FocusAdapter() {
				BigDecimal valor = BigDecimal.ZERO;
				
				@Override
				public void focusGained(FocusEvent evento) {
					valor = editAliquotaCofins.getValor();
				}
				
				@Override
				public void focusLost(FocusEvent evento) {
					if (valor.compareTo(editAliquotaCofins.getValor()) != 0) {
						try {
							calculaImpostos(TipoCalculoImpostoConhecimentoTransporteEntrada.VALOR_COFINS);
						} catch (UnicoMensagemUsuarioException e) {
							UnicoTratamentoExcecao.tratarErro(e);
						}
					}
				}
			});
		}
		return editAliquotaCofins;
	}
	
	/**
	 * The PIS and COFINS amounts are disabled and are written only by calculaImpostos.
	 */
	public UnicoNumberField getEditValorPis() {
		if (editValorPis == null) {
			editValorPis = new UnicoNumberField("", "");
			editValorPis.setEnabled(false);
		}
		return editValorPis;
	}
	
	public UnicoNumberField getEditValorCofins() {
		if (editValorCofins == null) {
			editValorCofins= new UnicoNumberField("", "");
			editValorCofins.setEnabled(false);
		}
		return editValorCofins;
	}
	
	/**
	 * Credit-type prompt field; calculaImpostos sets it from the nota's idTipoCredito, and CST
	 * rules decide whether it is enabled.
	 */
	public UnicoPromptTextFieldTipoCredito getEditTipoCredito() {
		if (editTipoCredito == null) {
			editTipoCredito = new UnicoPromptTextFieldTipoCredito();
		}
		return editTipoCredito;
	}
	
	/**
	 * Model text of the linked-invoice lookup key; adicionar requires this field together with the
	 * number, the series and the entity.
	 */
	public UnicoTextField getEditModeloNota() {
		if (editModeloNota == null) {
			editModeloNota = new UnicoTextField(6, "");
		}
		return editModeloNota;
	}
	
	public UnicoTextField getEditNumeroNota() {
		if (editNumeroNota == null) {
			editNumeroNota = new UnicoTextField(11, "");
		}
		return editNumeroNota;
	}
	
	public UnicoTextField getEditSerieNota() {
		if (editSerieNota == null) {
			editSerieNota = new UnicoTextField(4, "");
		}
		return editSerieNota;
	}
	
	public UnicoEntidadeComponente getComboEntidadeNota() {
		if (comboEntidadeNota == null) {
			comboEntidadeNota = new UnicoEntidadeComponente(TipoEntidade.TODOS);
		}
		return comboEntidadeNota;
	}
	
	/**
	 * The invoice value and date fields are created disabled, so the user cannot type into them.
	 */
	public UnicoNumberField getEditValorNota() {
		if (editValorNota == null) {
			editValorNota= new UnicoNumberField("", "");
			editValorNota.setEnabled(false);
		}
		return editValorNota;
	}

	public UnicoDateField getEditDataNota() {
		if (editDataNota == null) {
			editDataNota = new UnicoDateField("");
			editDataNota.setEnabled(false);
		}
		return editDataNota;
	}
	
	/**
	 * Optional access key; when it is filled, getValidadorChaveAcesso checks its length and check
	 * digit.
	 */
	public UnicoTextField getEditChaveAcesso() {
		if (editChaveAcesso == null) {
			editChaveAcesso = new UnicoTextField(256, XorStringDecoderA.decode(""));
			editChaveAcesso.addValidador(getValidadorChaveAcesso());
		}
		return editChaveAcesso;
	}
	
	public UnicoTextArea getTextAreaObservacao() {
		if (textAreaObservacao == null) {
			textAreaObservacao = new UnicoTextArea(XorStringDecoderA.decode(""));
		}
		return textAreaObservacao;
	}
	
	/**
	 * Origin state. Changing it reloads the origin city list, both when setValor is called and
	 * when the typed value changes on focus loss.
	 */
	public UnicoAutoCompletionComboBox getComboEstadoOrigem() {
		if (comboEstadoOrigem == null) {
			comboEstadoOrigem = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 16) {
				@Override
				public void setValor(Object valor) {
					// The override covers values set in code, such as when a record is loaded,
					// which the editor's focus listener would not see.
					super.setValor(valor);
					carregaComboEstadoOrigem();
				}
			};
			comboEstadoOrigem.setRegraNegocio(EstadoRN.getInstance());
			comboEstadoOrigem.getEditor().getEditorComponent().addFocusListener(new FocusListener() {
				private Object valorAntigo = null;

				@Override
				public void focusGained(FocusEvent e) {
					valorAntigo = comboEstadoOrigem.getValor();
				}

				@Override
				public void focusLost(FocusEvent e) {
					Object valor = comboEstadoOrigem.getValor();
					// A null old value always reloads, so the first selection fills the city list.
					if (valorAntigo == null || !valorAntigo.equals(valor)) {
						carregaComboEstadoOrigem();
					}
				}
			});
		}
		return comboEstadoOrigem;
	}
	
	/**
	 * atualizaDados on the city combo runs the loader set in getComboCidadeOrigem, which reads the
	 * current origin state.
	 */
	public void carregaComboEstadoOrigem() {
		getComboCidadeOrigem().atualizaDados();
	}
	
	/**
	 * Destination state, wired the same way as the origin state but reloading the destination
	 * cities.
	 */
	public UnicoAutoCompletionComboBox getComboEstadoDestino() {
		if (comboEstadoDestino == null) {
			comboEstadoDestino = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 16) {
				@Override
				public void setValor(Object valor) {
					super.setValor(valor);
					carregaComboEstadoDestino();
				}
			};
			comboEstadoDestino.setRegraNegocio(EstadoRN.getInstance());
			comboEstadoDestino.getEditor().getEditorComponent().addFocusListener(new FocusListener() {
				private Object valorAntigo = null;

				@Override
				public void focusGained(FocusEvent e) {
					valorAntigo = comboEstadoDestino.getValor();
				}

				@Override
				public void focusLost(FocusEvent e) {
					Object valor = comboEstadoDestino.getValor();
					if (valorAntigo == null || !valorAntigo.equals(valor)) {
						carregaComboEstadoDestino();
					}
				}
			});
		}
		return comboEstadoDestino;
	}
	
	public void carregaComboEstadoDestino() {
		getComboCidadeDestino().atualizaDados();
	}
	
	/**
	 * The loader returns the selected destination state's cities, or null when the state id is
	 * null or zero.
	 */
	public UnicoAutoCompletionComboBox getComboCidadeDestino() {
		if (comboCidadeDestino == null) {
			comboCidadeDestino = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 15);
			comboCidadeDestino.setCarregarComboboxListener(() -> {
				Long idEstado = getComboEstadoDestino().getValorLong();
				if (!Util.longNullOuZero(idEstado)) {
					return CidadeRN.getInstance().getComboPorEstado(idEstado);
				}
				return null;
			});
		}
		return comboCidadeDestino;
	}

	/**
	 * Origin counterpart of the destination city combo, filtered by the origin state.
	 */
	public UnicoAutoCompletionComboBox getComboCidadeOrigem() {
		if (comboCidadeOrigem == null) {
			comboCidadeOrigem = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 15);
			comboCidadeOrigem.setCarregarComboboxListener(() -> {
				Long idEstado = getComboEstadoOrigem().getValorLong();
				if (!Util.longNullOuZero(idEstado)) {
					return CidadeRN.getInstance().getComboPorEstado(idEstado);
				}
				return null;
			});
		}
		return comboCidadeOrigem;
	}
	
	/**
	 * Empty keys pass. Otherwise the key must hold exactly 44 digits once non-digits are removed,
	 * and the raw value must end with the digit that Util.digitoVerificador computes from all of
	 * it except the last character.
	 */
	private UnicoValidadorListener getValidadorChaveAcesso() {
		return (componente, valor) -> {
			if (Util.stringNullOrEmpty(valor)) {
				return;
			}
			String stringApenasNumeros = Util.apenasNumeros(valor);
			if (stringApenasNumeros.length() != 44) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			}
			// The check digit is computed from the raw value without its last character, not from
			// the digits-only string.
			String chaveAcessoSemDv = valor.substring(0, valor.length() - 1);
			String dv = Util.digitoVerificador(chaveAcessoSemDv, 1);

			if (!valor.endsWith(dv)) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			}
		};
	}
	
	/**
	 * Builds the nota from the current form through getObjeto and runs the calculator with the
	 * branch and the given operation. The calculator object is not kept: the values are then read
	 * back from conhecimentoEntrada, so that is where the results are expected. A failure in
	 * getObjeto or in the calculator propagates as UnicoMensagemUsuarioException before any field
	 * is written.
	 */
	public void calculaImpostos(TipoCalculoImpostoConhecimentoTransporteEntrada operacao) throws UnicoMensagemUsuarioException {
		NotaFiscal conhecimentoEntrada = getObjeto();
		
		new CalculoImpostoConhecimentoTransporteEntrada(
				Contexto.getInstance().getFilial(),
				conhecimentoEntrada,
				operacao);
		
		getEditValorPercentualReducaoBaseIcms().setValor(
				conhecimentoEntrada.getPercentualRedBaseIcmsConhec());
		getEditValorBaseIcms().setValor(
				conhecimentoEntrada.getBaseIcms());
		getEditValorAliquotaIcms().setValor(
				conhecimentoEntrada.getAliquotaIcms());
		getEditValorIcms().setValor(
				conhecimentoEntrada.getIcms());
		getEditTipoCredito().setValor(conhecimentoEntrada.getIdTipoCredito());
		getEditBasePisCofins().setValor(
				conhecimentoEntrada.getBasePisCofinsConhecimento());
		getEditAliquotaPis().setValor(
				conhecimentoEntrada.getAliquotaPisConhecimento());
		getEditAliquotaCofins().setValor(
				conhecimentoEntrada.getAliquotaCofinsConhecimento());
		getEditValorPis().setValor(
				conhecimentoEntrada.getPis());
		getEditValorCofins().setValor(
				conhecimentoEntrada.getCofins());
		
		// Re-enabling runs after the values are written, because a new CST may turn fields on or
		// off.
		atualizarComponentesImpostos(conhecimentoEntrada);
	}
	
	/**
	 * Enables the tax inputs that the current CSTs allow and does nothing when the transaction is
	 * not editable. Either CST may be null, and a null CST contributes false to both flags.
	 */
	private void atualizarComponentesImpostos(NotaFiscal nota) {
		if (!getTransacao().isTranscaoEditavel()) {
			return;
		}
		
		CstICMS cstIcms = nota != null ? nota.getCstIcmsConhecimento() : null;
		CstSNICMS cstIcmsSn = nota != null ? nota.getCstIcmsSnConhecimento() : null;
		
		boolean temReducao = (cstIcms != null && cstIcms.isPossuiReducaoBaseIcms())
				|| (cstIcmsSn != null && cstIcmsSn.isPossuiReducaoBaseIcms());
		
		// ICMS is calculable only when the CST calculates ICMS, is not virtual and is not prior
		// ST. Example: a CST with reduction but no calculation leaves the reduction, base and rate
		// disabled, because the reduction also needs temCalculoIcms.
		boolean temCalculoIcms = (cstIcms != null && cstIcms.isPossuiCalculoIcms() && !cstIcms.isPossuiCalculoIcmsVirtual() && !cstIcms.isIcmsStAnterior())
				|| (cstIcmsSn != null && cstIcmsSn.isPossuiCalculoIcms() && !cstIcmsSn.isPossuiCalculoIcmsVirtual() && !cstIcmsSn.isIcmsStAnterior());
		
		getEditValorPercentualReducaoBaseIcms().setEnabled(temReducao && temCalculoIcms);
		getEditValorBaseIcms().setEnabled(temCalculoIcms);
		getEditValorAliquotaIcms().setEnabled(temCalculoIcms);
		
		CstPisCofins cstPis = nota != null ? nota.getCstPisCofinsConhecimento() : null;
		// A PIS/COFINS CST whose getTributado() is null counts as taxed; only an explicit false,
		// or no CST at all, disables the credit type, base and both rates.
		boolean temCalculoPis = cstPis != null && (cstPis.getTributado() == null || cstPis.getTributado());

		getEditTipoCredito().setEnabled(temCalculoPis);
		getEditBasePisCofins().setEnabled(temCalculoPis);
		getEditAliquotaPis().setEnabled(temCalculoPis);
		getEditAliquotaCofins().setEnabled(temCalculoPis);
	}
	
	/**
	 * Six columns for the linked-invoice table; the second uses a date renderer and the sixth uses
	 * a BigDecimal renderer at width 80.
	 */
	private List<UnicoTableModelTwoColuna> getColunasTableNotas(){
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new DateCellRenderer()));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 70));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 200));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, new BigDecimalCellRenderer()));
		
		return colunas;
	}
	
	/**
	 * Clears the lookup fields and drops the working object and its index, so the next OK appends
	 * a new row.
	 */
	private void limparCamposNota() {
		getEditNumeroNota().setValor(null);
		getEditModeloNota().setValor(null);
		getEditSerieNota().setValor(null);
		getComboEntidadeNota().setValor(null);
		
		conhecimentoEntradaNotaAtual = null;
		idxConhecimentoEntradaNotaAtual = -1;
		
		getEditNumeroNota().requestFocus();
	}
	
	/**
	 * Validates the four key fields in order, focusing the first empty one and throwing; then
	 * looks up the invoice and its entity, fills the working object and either replaces the edited
	 * row or appends one.
	 */
	private void adicionar() throws UnicoMensagemUsuarioException {
		String numero = getEditNumeroNota().getValorString();
		if (Util.stringNullOrEmpty(numero)) {
			getEditNumeroNota().requestFocus();
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), 
					XorStringDecoderA.decode(""));
		}
		
		String modelo = getEditModeloNota().getValorString();
		if (Util.stringNullOrEmpty(modelo)) {
			getEditModeloNota().requestFocus();
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
		}
		
		String serie = getEditSerieNota().getValorString();
		if (Util.stringNullOrEmpty(serie)) {
			getEditSerieNota().requestFocus();
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), 
					XorStringDecoderA.decode(""));
		}
		
		Long idEntidade = getComboEntidadeNota().getValor();
		// A null id and a zero id are both treated as no entity chosen.
		if (Util.longNullOuZero(idEntidade)) {
			getComboEntidadeNota().requestFocus();
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
		}
		
		// The lookup key includes the current branch id, so only invoices of this branch are
		// found.
		NotaFiscal notaFiscal = NotaFiscalRN.getInstance()
				.buscarNota(numero, modelo, serie, 
						Contexto.getInstance().getFilial().getId(), idEntidade);
		
		Entidade entidade = EntidadeRN.getInstance().buscarPorId(idEntidade);
		// The entity check comes before the invoice check, so when both are missing the entity
		// message is shown.
		if (entidade == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), 
					XorStringDecoderA.decode(""));
		}
		
		if (notaFiscal == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), 
					XorStringDecoderA.decode(""));
		}
		
		if (conhecimentoEntradaNotaAtual == null) {
			conhecimentoEntradaNotaAtual = new ConhecimentoEntradaNota();
		}
		conhecimentoEntradaNotaAtual.setIdNotaFiscal(notaFiscal.getId());
		conhecimentoEntradaNotaAtual.setIdClienteFornecedor(idEntidade);
		conhecimentoEntradaNotaAtual.setNomeClienteFornecedor(entidade.getNome());
		conhecimentoEntradaNotaAtual.setNumeroNotaFiscal(numero);
		conhecimentoEntradaNotaAtual.setModelo(modelo);
		conhecimentoEntradaNotaAtual.setSerie(serie);
		conhecimentoEntradaNotaAtual.setEmissaoEntrada(notaFiscal.getEmissao());
		conhecimentoEntradaNotaAtual.setValor(notaFiscal.getValorTotalNota());

		// An index set by alterarNota replaces that row; otherwise the working object is appended.
		if (idxConhecimentoEntradaNotaAtual > -1) {
			getTableNotas().atualizar(idxConhecimentoEntradaNotaAtual, conhecimentoEntradaNotaAtual);
		} else {
			getTableNotas().adicionar(conhecimentoEntradaNotaAtual);
		}
		limparCamposNota();
	}
	
	/**
	 * Loads the selected row into the lookup fields for editing and does nothing when no row is
	 * selected. It works on the object returned by clonar, and the table row changes only when OK
	 * calls atualizar.
	 */
	private void alterarNota() {
		ConhecimentoEntradaNota selecionado = getTableNotas().getObjetoSelecionado();
		
		if (selecionado == null) {
			return;
		}
		conhecimentoEntradaNotaAtual = ConhecimentoEntradaNotaRN.getInstance().clonar(selecionado);
		// The index is taken from the current selection; adicionar later uses it to replace that
		// row.
		idxConhecimentoEntradaNotaAtual = getTableNotas().getSelectedRow();
		
		getEditNumeroNota().setValor(conhecimentoEntradaNotaAtual.getNumeroNotaFiscal());
		getEditModeloNota().setValor(conhecimentoEntradaNotaAtual.getModelo());
		getEditSerieNota().setValor(conhecimentoEntradaNotaAtual.getSerie());
		getComboEntidadeNota().setValor(conhecimentoEntradaNotaAtual.getIdClienteFornecedor());
		
		getEditNumeroNota().requestFocus();
	}
	
	/**
	 * Removes the row at the current selection index.
	 */
	private void excluirNota() {
		getTableNotas().remover(getTableNotas().getSelectedRow());
	}
	
	/**
	 * Required apportionment type for the linked invoices, defaulting to TOTAL.
	 */
	public UnicoEnumComboBox<TipoRateioConhecimentoEntrada> getComboTipoRateio() {
		if (comboTipoRateio == null) {
			comboTipoRateio = new UnicoEnumComboBox<>(TipoRateioConhecimentoEntrada.class, XorStringDecoderA.decode(""));
			comboTipoRateio.setObrigatorio(true);
			comboTipoRateio.setValorDefault(TipoRateioConhecimentoEntrada.TOTAL);
		}
		return comboTipoRateio;
	}
	
	public UnicoTable<ConhecimentoEntradaNota> getTableNotas() {
		if (tableNotas == null) {
			tableNotas = new UnicoTable<>(getColunasTableNotas());
		}
		return tableNotas;
	}

	
	/**
	 * OK runs adicionar and turns validation failures into messages through tratarErro.
	 */
	public UnicoButton getBtnOk() {
		if (btnOk == null) {
			btnOk = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
			btnOk.addActionListener(evento -> {
				try {
					adicionar();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return btnOk;
	}

	
	/**
	 * Insert only clears the lookup fields, so a row is added later by OK.
	 */
	public UnicoButton getBtnInserirNota() {
		if (btnInserirNota == null) {
			btnInserirNota = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
			btnInserirNota.addActionListener(evento -> limparCamposNota());
		}
		return btnInserirNota;
	}
	
	public UnicoButton getBtnAlterarNota() {
		if (btnAlterarNota == null) {
			btnAlterarNota = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
			btnAlterarNota.addActionListener(evento -> alterarNota());
		}
		return btnAlterarNota;
	}
	
	public UnicoButton getBtnExcluirNota() {
		if (btnExcluirNota == null) {
			btnExcluirNota = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
			btnExcluirNota.addActionListener(evento -> excluirNota());
		}
		return btnExcluirNota;
	}
	
	/**
	 * Returns the table's data source list as it is, without building a new list.
	 */
	public List<ConhecimentoEntradaNota> getNotas(){
		return getTableNotas().getFonteDados();
	}
	
	/**
	 * Replaces the table's data source and fires fireTableDataChanged so the rows are redrawn.
	 */
	public void setNotas(List<ConhecimentoEntradaNota> notas){
		getTableNotas().setFonteDados(notas);
		getTableNotas().fireTableDataChanged();
	}
	
	/**
	 * Appends a row built from the given NotaFiscal unless a row with the same invoice id is
	 * already present; a duplicate is silently ignored. The flag is true when no row matches.
	 */
	void adicionarNota(final NotaFiscal notaFiscal) {
		boolean existe = getTableNotas().getFonteDados().stream()
				.noneMatch(notaTabela -> notaFiscal.getId().equals(notaTabela.getIdNotaFiscal()));
		
		if (existe) {
			ConhecimentoEntradaNota nota = new ConhecimentoEntradaNota();
			nota.setIdNotaFiscal(notaFiscal.getId());
			nota.setIdClienteFornecedor(notaFiscal.getIdEntidade());
			nota.setNomeClienteFornecedor(notaFiscal.getRazaoSocial());
			nota.setNumeroNotaFiscal(notaFiscal.getNumeroNotaFiscal());
			nota.setModelo(notaFiscal.getModelo());
			nota.setSerie(notaFiscal.getSerie());
			nota.setEmissaoEntrada(notaFiscal.getEmissao());
			nota.setValor(notaFiscal.getValorTotalNota());
			
			getTableNotas().adicionar(nota);
		}
	}
	
	/**
	 * Stores the value in numeroConhecimentoAntigo, which the series validator compares against in
	 * mode 1.
	 */
	public void setNumeroNotaAntigo(String numeroNotaAntigo) {
		this.numeroConhecimentoAntigo = numeroNotaAntigo;
	}
	
	/**
	 * Lazily builds the apportionment panel with origin CONHECIMENTO_TRANSPORTE. When the account
	 * combo loses focus and that account requires cost centers, the service value is pushed as the
	 * base.
	 */
	PainelPlanoContasCentroCustoRateio getPanelRateioCentroCusto() {
		if (panelRateioCentroCusto == null) {
			panelRateioCentroCusto = new PainelPlanoContasCentroCustoRateio(
					null, null, OrigemRateioCentroCusto.CONHECIMENTO_TRANSPORTE);
			
			panelRateioCentroCusto.getComboPlanoContas().addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent evento) {
					if (!isPlanoContasUtilizaCentroCusto()) {
						return;
					}
					getPanelRateioCentroCusto().setValorBase(editValorServico.getValor());
				}
			});
		}
		return panelRateioCentroCusto;
	}
	
	/**
	 * True only when both the PLANO_DE_CONTAS and CENTRO_CUSTO features are active.
	 */
	public boolean isUtilizaPlanoContasCentroCusto() {
		if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS)) {
			return false;
		}
		if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CENTRO_CUSTO)) {
			return false;
		}
		return true;
	}
	
	/**
	 * Adds the account, the apportionment lines and their type to the nota built by the super
	 * call, but only when cost centers are in use.
	 */
	@Override
	public NotaFiscal getObjeto() throws UnicoMensagemUsuarioException {
		NotaFiscal notaFiscal = super.getObjeto();
		
		if (isUtilizaPlanoContasCentroCusto()) {
			notaFiscal.setIdPlanoContas(getPanelRateioCentroCusto().getComboPlanoContas().getValor());
			notaFiscal.setRateiosCentroCusto(getPanelRateioCentroCusto().getPainelRateio().getRateios(false));
			// The type follows the panel's mode: VALOR when apportioning by value, otherwise
			// PERCENTUAL.
			notaFiscal.setTipoRateioCentroCusto(getPanelRateioCentroCusto().getPainelRateio().isRateioPorValor() ?
					TipoRateioCentroCusto.VALOR : TipoRateioCentroCusto.PERCENTUAL);
		}
		return notaFiscal;
	}
	
	/**
	 * True only when the CENTRO_CUSTO feature is active, an account is chosen (not null or zero),
	 * its hierarchy record exists and that record requires cost centers; each failing step returns
	 * false.
	 */
	private boolean isPlanoContasUtilizaCentroCusto() {
		
		if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CENTRO_CUSTO)) {
			return false;
		}
		Long idPlanoContas = getPanelRateioCentroCusto().getComboPlanoContas().getValor();	
		if (Util.longNullOuZero(idPlanoContas)) {
			return false;
		}
		HierarquiaPlanoContas hierarquiaPlanoContas = HierarquiaPlanoContasRN.getInstance().buscarPorId(idPlanoContas);
		if (hierarquiaPlanoContas == null) {
			return false;
		}
		return hierarquiaPlanoContas.isCentroCustoObrigatorio();
	}
	
}
