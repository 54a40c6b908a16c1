/*
 * Swing panel for keying in a manual accounting batch: a header with a date and a description
 * wraps an entry sub-form (debit account, credit account, amount, optional cost-centre
 * apportionment panels, history code and free text, OK button), a table of entries with
 * include/alter/delete buttons, and debit and credit totals. OK runs gravaLancamento, which
 * validates the sub-form and copies it into itemAtual: either a new LoteManualItem appended to the
 * table's data source or the row that alteraLancamento loaded for editing. After each change to
 * the rows, totalizaValores recomputes the totals and limparCampos resets the sub-form. Every
 * component is built lazily by its getter, so the constructor's key bindings create the buttons
 * before initComponents places them. ultimaContaDebito and ultimaContaCredito remember which
 * account last set up each apportionment panel, so that choosing the same account again keeps what
 * was typed there.
 */
package br.telnerio.desktop.modulo.contabilidade.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.contabil.ContaContabil;
import br.telnerio.commons.domain.pojo.contabil.ExercicioContabil;
import br.telnerio.commons.domain.pojo.contabil.HistoricoContabil;
import br.telnerio.commons.domain.pojo.contabil.LoteManual;
import br.telnerio.commons.domain.pojo.contabil.LoteManualItem;
import br.telnerio.commons.domain.pojo.contabil.TipoContaContabil;
import br.telnerio.commons.modulo.contabilidade.regranegocio.ExercicioContabilRN;
import br.telnerio.commons.modulo.financeiro.centrocusto.enuns.TipoRateioCentroCusto;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoValidadorListener;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldHistoricoContabil;
import br.telnerio.desktop.modulo.contabilidade.prompt.UnicoPromptTextFieldContaContabil;
import br.telnerio.desktop.modulo.financeiro.centrocusto.ww.PainelCentroCustoRateio;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

import unnamed.XorStringDecoderA;

/**
 * Bound to LoteManual through the generic argument; the state of the entry being edited lives in
 * the fields below.
 */
public class LoteManualView extends UnicoFormPanel<LoteManual> {

	public static final long serialVersionUID = -619176918692614790L;

	private UnicoTextField editDescricao;
	private UnicoNumberField editValorLote;
	private UnicoPromptTextFieldContaContabil editContaDebito;
	private UnicoPromptTextFieldContaContabil editContaCredito;
	private UnicoPromptTextFieldHistoricoContabil editHistoricoContabil;
	private UnicoTextArea editHistoricoComplementar;
	/**
	 * Amount of the entry being edited; its overridden setValor also pushes the amount into the
	 * apportionment panels.
	 */
	private UnicoNumberField editValorLancamento;
	/**
	 * Read-only totals, always rewritten by totalizaValores from the table rows.
	 */
	private UnicoNumberField editTotalDebito;
	private UnicoNumberField editTotalCredito;
	private UnicoDateField editData;

	private UnicoTable<LoteManualItem> tableItens;
	private UnicoButton botaoIncluir;
	private UnicoButton botaoAlterar;
	private UnicoButton botaoExcluir;
	private UnicoButton botaoOk;

	/**
	 * Null means the next OK appends a new item; non-null is the very row object loaded by
	 * alteraLancamento, which OK then overwrites in place. gravaLancamento and limparCampos set it
	 * back to null.
	 */
	private LoteManualItem itemAtual;

	/**
	 * One adapter instance is shared by the account, history and complement fields; transient
	 * keeps it out of serialization, and the null check in getFocusAdapter rebuilds it when
	 * needed.
	 */
	private transient FocusAdapter focusAdapter;

	/**
	 * Assigned only in initComponents, so gravaLancamento, which validates it, must not run before
	 * the layout is built.
	 */
	private UnicoFormPanel panelLancamentos;
	/**
	 * Repacked whenever an apportionment panel is filled or cleared, because those panels change
	 * the height of the sub-form.
	 */
	private UnicoForm formLancamento;

	/**
	 * Placed in the sub-form only when the cost-centre feature is active, but the getters create
	 * them in any case, so calls on them never meet null.
	 */
	private PainelCentroCustoRateio painelRateioContaDebito;
	private PainelCentroCustoRateio painelRateioContaCredito;

	/**
	 * Last account that set up each panel. The prompt listeners compare its id with the new
	 * account and skip the rebuild on a match. A null here forces the next pick to rebuild.
	 */
	private ContaContabil ultimaContaCredito;
	private ContaContabil ultimaContaDebito;
	
	public LoteManualView() {
		super();
		// F2, F3 and F4 trigger the actions of the include, alter and delete buttons; these
		// getters create the buttons here, before the layout exists.
		Janela.configuraTeclaAtalho(this, (KeyEvent.VK_F2), 0, this.getBotaoIncluir().getActionPerformed());
		Janela.configuraTeclaAtalho(this, (KeyEvent.VK_F3), 0, this.getBotaoAlterar().getActionPerformed());
		Janela.configuraTeclaAtalho(this, (KeyEvent.VK_F4), 0, this.getBotaoExcluir().getActionPerformed());
		// The layout is built after the bindings; the getters it calls hand back the buttons
		// already created above.
		this.initComponents();
	}

	public void initComponents() {
		// The header panel is the outer container; the entry panel and the totals are nested
		// inside it.
		UnicoFormPanel panelCabecalho = new UnicoFormPanel();
		panelCabecalho.setTitulo(XorStringDecoderA.decrypt(""));

		UnicoForm formCabecalho = new UnicoForm();
		formCabecalho.addFormComponente(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""), this.getEditData(), 15, false);
		formCabecalho.addFormComponente("", XorStringDecoderA.decrypt(""), this.getEditDescricao(), 43, true);

		panelCabecalho.add(XorStringDecoderA.decrypt(""), formCabecalho, true);

		this.panelLancamentos = new UnicoFormPanel();
		this.panelLancamentos.setTitulo(XorStringDecoderA.decrypt(""));
		this.formLancamento = new UnicoForm();
		this.formLancamento.addFormComponente(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""), this.getEditContaDebito(), 20, false, false);
		this.formLancamento.addFormComponente(XorStringDecoderA.decrypt(""), null, this.getEditContaDebito().getTextDisplay(), 35, false, true);
		this.formLancamento.addFormComponente(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""), this.getEditContaCredito(), 20, false, false);
		this.formLancamento.addFormComponente(XorStringDecoderA.decrypt(""), null, this.getEditContaCredito().getTextDisplay(), 35, false, true);
		this.formLancamento.addFormComponente(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""), this.getEditValorLancamento(), 15, false, true);

		// The feature flag is checked once, while the layout is built, so the panels appear only
		// if cost centres were active at that moment.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CENTRO_CUSTO)) {
			this.formLancamento.addFormComponente(XorStringDecoderA.decrypt(""), this.getPainelRateioContaDebito(), true);
			this.formLancamento.addFormComponente(XorStringDecoderA.decrypt(""), this.getPainelRateioContaCredito(), true);
		}

		this.formLancamento.addFormComponente(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""), this.getEditHistoricoContabil(), 20, false, false);
		this.formLancamento.addFormComponente(XorStringDecoderA.decrypt(""), null, this.getEditHistoricoContabil().getTextDisplay(), 35, false, true);
		this.formLancamento.addFormComponente(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""), this.getEditHistoricoComplementar(), 47, 2, false, false);
		// OK is the button that commits the sub-form into the table through gravaLancamento.
		this.formLancamento.addFormComponente(XorStringDecoderA.decrypt(""), null, this.getBotaoOk(), 10, false, true);

		this.panelLancamentos.add(XorStringDecoderA.decrypt(""), this.formLancamento, true);

		// Table and buttons share one panel with a fixed 720 by 230 preferred size and 70-pixel
		// buttons.
		UnicoTableBotoesPanel panel = new UnicoTableBotoesPanel();
		panel.setPreferredSize(new Dimension(720, 230));
		panel.setLarguraPadraoBotao(70);
		panel.setTable(this.getTableItens());
		panel.addBotao(this.getBotaoIncluir());
		panel.addBotao(this.getBotaoAlterar());
		panel.addBotao(this.getBotaoExcluir());

		this.panelLancamentos.add(XorStringDecoderA.decrypt(""), panel, true);

		// FlowLayout.RIGHT with a 5-pixel horizontal gap and no vertical gap pushes both totals to
		// the right edge.
		UnicoPanel panelTotais = new UnicoPanel();
		panelTotais.setPreferredSize(new Dimension(660, 30));
		panelTotais.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 0));

		UnicoForm formTotal = new UnicoForm();

		formTotal.addFormComponente(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""), this.getEditTotalDebito(), 15, false, false);
		formTotal.addFormComponente(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""), this.getEditTotalCredito(), 15, false, false);

		panelTotais.add(formTotal);

		this.panelLancamentos.add(XorStringDecoderA.decrypt(""), panelTotais, true);

		// The entry panel goes inside the header panel, and only the header panel is added to this
		// view.
		panelCabecalho.add(XorStringDecoderA.decrypt(""), this.panelLancamentos, true);

		this.add(XorStringDecoderA.decrypt(""), panelCabecalho, true);
	}

	public UnicoTable<LoteManualItem> getTableItens() {
		if (this.tableItens == null) {
			this.tableItens = new UnicoTable<LoteManualItem>(this.getColunasTableModel());
			// A double click does what the Alter button does: limparCampos first resets itemAtual
			// and the last-account memory, then alteraLancamento loads the selected row.
			this.tableItens.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseClicked(MouseEvent evento) {
					if (evento.getClickCount() == 2) {
						limparCampos();
						alteraLancamento();
					}
				}
			});
		}

		return this.tableItens;
	}

	

	/**
	 * Four columns with widths 250, 250, 200 and 120; the ArrayList's initial capacity of 2 only
	 * sizes its first array, and the list grows as rows are added.
	 */
	public List<UnicoTableModelTwoColuna> getColunasTableModel() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>(2);
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""), 250));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""), 250));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""), 200));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""), 120));
		return colunas;
	}

	public UnicoDateField getEditData() {
		if (this.editData == null) {
			this.editData = new UnicoDateField(XorStringDecoderA.decrypt(""));
			this.editData.setObrigatorio(true);
			// When the date is confirmed, it is checked against the fiscal year of the current
			// branch's company for the date's year. An empty date, a missing year or a closed year
			// raises a user message after focus goes back to the date field. An open year
			// re-targets both account prompts.
			this.editData.addActionListener(new AbstractAction() {

				public static final long serialVersionUID = -3478007261782164670L;

				@Override
				public void actionPerformed(ActionEvent evento) {
					try {
						if (editData.getLocalDate() == null) {
							editData.grabFocus();
							// Each message is thrown here and caught at the end of the method, so
							// the three failure paths share one call to tratarErro and skip the
							// re-targeting.
							throw new UnicoMensagemUsuarioException(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""));
						} else {
							ExercicioContabil exercicio = ExercicioContabilRN.getInstance().buscaExercicioContabil(editData.getLocalDate().getYear(),
									Contexto.getInstance().getFilial().getIdEmpresa());

							if (exercicio == null) {
								editData.grabFocus();
								throw new UnicoMensagemUsuarioException(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""));
							} else {
								if (exercicio.isEncerrado()) {
									editData.grabFocus();
									throw new UnicoMensagemUsuarioException(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""));
								} else {

									// Both prompts now search accounts of the year found, so
									// accounts chosen under an earlier date are checked next.
									getEditContaCredito().setIdExercicio(exercicio.getId());
									getEditContaDebito().setIdExercicio(exercicio.getId());

									// contas de outro exercicio deixam de valer para a nova data
									ContaContabil conta = getEditContaCredito().getValor();
									if (conta != null) {
										if (!conta.getIdExercicioContabil().equals(exercicio.getId())) {
											// Both setValor overloads are called, with a null
											// account and with a null id, so the prompt is emptied
											// in both forms.
											getEditContaCredito().setValor((ContaContabil) null);
											getEditContaCredito().setValor((Long) null);
										}
									}

									conta = getEditContaDebito().getValor();
									if (conta != null) {
										if (!conta.getIdExercicioContabil().equals(exercicio.getId())) {
											getEditContaDebito().setValor((ContaContabil) null);
											getEditContaDebito().setValor((Long) null);
										}
									}
								}

							}

						}
					} catch (UnicoMensagemUsuarioException excecao) {
						UnicoTratamentoExcecao.tratarErro(excecao);
					}
				}
			});

			// The default date is set only when the current year has a fiscal year and that year
			// is open; otherwise the date stays empty and the prompts get no year id until a valid
			// date is confirmed.
			ExercicioContabil exercicio = ExercicioContabilRN.getInstance().buscaExercicioContabil(DataHoraFactory.getData().getYear(),
					Contexto.getInstance().getFilial().getIdEmpresa());
			if (exercicio != null) {
				if (!exercicio.isEncerrado()) {
					this.editData.setValor(DataHoraFactory.getData());
					this.editData.setValorDefault(DataHoraFactory.getData());
					// Calling the account getters from inside getEditData may create those prompts
					// at this point, before the layout asks for them.
					this.getEditContaCredito().setIdExercicio(exercicio.getId());
					this.getEditContaDebito().setIdExercicio(exercicio.getId());
				}

			}

		}
		return this.editData;
	}

	public UnicoTextField getEditDescricao() {
		if (this.editDescricao == null) {
			this.editDescricao = new UnicoTextField(XorStringDecoderA.decrypt(""));
			this.editDescricao.setObrigatorio(true);
		}
		return this.editDescricao;
	}

	public UnicoNumberField getEditValorLote() {
		if (this.editValorLote == null) {
			this.editValorLote = new UnicoNumberField("", XorStringDecoderA.decrypt(""));
			this.editValorLote.setEditable(false);
			this.editValorLote.setComportamentoAtual(1);
		}
		return this.editValorLote;
	}

	public UnicoPromptTextFieldContaContabil getEditContaDebito() {
		if (this.editContaDebito == null) {
			this.editContaDebito = new UnicoPromptTextFieldContaContabil();
			this.editContaDebito.addFocusListener(this.getFocusAdapter());
			// setValidaComponenteAoGravar(false) keeps the prompt out of save-time validation;
			// gravaLancamento checks the accounts itself, because either side may be empty.
			this.editContaDebito.setTipoPrompt(1);
			this.editContaDebito.setIdTrabalharCom(905);
			this.editContaDebito.setValidaComponenteAoGravar(false);
			// Runs only when the account picked differs by id from the last one. A cost-centre
			// account sets up the panel with its description, the current amount and no
			// apportionment type; any other account clears the panel. Both cases repack and record
			// the account.
			this.editContaDebito.addPromptListener(promptConta -> {

				if (ultimaContaDebito == null || !ultimaContaDebito.getId().equals(promptConta.getId())) {	
					if (isContaUtilizaCentroCusto(promptConta)) {
						getPainelRateioContaDebito().initComponentes(getDescricaoConta(promptConta), getEditValorLancamento().getValor(), null);
						getPainelRateioContaDebito().verificaRadioButtons();
					} else {
						getPainelRateioContaDebito().limparComponentes();
					}

					formLancamento.repack();
					ultimaContaDebito = promptConta;
				}
			});

			// Clearing the field clears the panel and forgets the account, so picking the same
			// account again rebuilds the panel.
			this.editContaDebito.addValorListener(() -> {
				if (this.editContaDebito.getValor() == null) {
					getPainelRateioContaDebito().limparComponentes();
					formLancamento.repack();
					ultimaContaDebito = null;
				}
			});
		}
		return this.editContaDebito;
	}

	public UnicoPromptTextFieldContaContabil getEditContaCredito() {
		if (this.editContaCredito == null) {
			this.editContaCredito = new UnicoPromptTextFieldContaContabil();
			this.editContaCredito.addFocusListener(this.getFocusAdapter());
			this.editContaCredito.setTipoPrompt(1);
			this.editContaCredito.setIdTrabalharCom(905);
			this.editContaCredito.setValidaComponenteAoGravar(false);
			// Same rule as the debit prompt, but a cost-centre account also clears the line-break
			// flag of the form item looked up by key before repacking;
			// limpaComponenteRateioCredito sets that flag back.
			this.editContaCredito.addPromptListener(promptConta -> {

				if (ultimaContaCredito == null || !ultimaContaCredito.getId().equals(promptConta.getId())) {
					if (isContaUtilizaCentroCusto(promptConta)) {
						getPainelRateioContaCredito().initComponentes(getDescricaoConta(promptConta), getEditValorLancamento().getValor(), null);
						getPainelRateioContaCredito().verificaRadioButtons();
						formLancamento.getFormItem(XorStringDecoderA.decrypt("")).setPularLinha(false);
						formLancamento.repack();

					} else {
						limpaComponenteRateioCredito();
					}
				}

			});

			// An emptied credit field clears the panel, restores the layout and forgets the last
			// credit account.
			this.editContaCredito.addValorListener(() -> {
				if (this.editContaCredito.getValor() == null) {
					limpaComponenteRateioCredito();
					this.ultimaContaCredito = null;
				}
			});
		}
		return this.editContaCredito;
	}

	/**
	 * Shared by both credit listeners: clears the panel, puts the line break back on the form item
	 * and repacks so the freed space closes.
	 */
	private void limpaComponenteRateioCredito() {
		getPainelRateioContaCredito().limparComponentes();
		formLancamento.getFormItem(XorStringDecoderA.decrypt("")).setPularLinha(true);
		formLancamento.repack();
	}

	public UnicoPromptTextFieldHistoricoContabil getEditHistoricoContabil() {
		if (this.editHistoricoContabil == null) {
			this.editHistoricoContabil = new UnicoPromptTextFieldHistoricoContabil();
			this.editHistoricoContabil.addFocusListener(this.getFocusAdapter());
		}
		return this.editHistoricoContabil;
	}

	public UnicoTextArea getEditHistoricoComplementar() {
		if (this.editHistoricoComplementar == null) {
			this.editHistoricoComplementar = new UnicoTextArea(XorStringDecoderA.decrypt(""));
			this.editHistoricoComplementar.addFocusListener(this.getFocusAdapter());
			this.editHistoricoComplementar.setValidaComponenteAoGravar(false);
			// The free text is required only when no history code is chosen. Empty text with no
			// history code fails; either one alone passes. gravaLancamento repeats this check
			// because save-time validation is off for this field.
			this.editHistoricoComplementar.addValidador(new UnicoValidadorListener() {

				@Override
				public void validaCampo(UnicoFormComponent componente, String value) throws UnicoMensagemUsuarioException {
					if (value == null || value.isEmpty()) {
						if (getEditHistoricoContabil().getValor() == null) {
							editHistoricoComplementar.grabFocus();
							throw new UnicoMensagemUsuarioException(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""));
						}
					}
				}
			});
		}
		return this.editHistoricoComplementar;
	}

	public UnicoNumberField getEditValorLancamento() {
		if (this.editValorLancamento == null) {
			// After the value is stored, the override sends the new amount as base to each panel
			// whose account uses cost centres, so an apportionment follows amount changes made
			// after the accounts.
			this.editValorLancamento = new UnicoNumberField("", XorStringDecoderA.decrypt("")) {

				@Override
				public void setValor(Object value) {
					super.setValor(value);

					if (isContaUtilizaCentroCusto(getEditContaDebito().getValor())) {
						getPainelRateioContaDebito().setValorBase(getValor());
					}

					if (isContaUtilizaCentroCusto(getEditContaCredito().getValor())) {
						getPainelRateioContaCredito().setValorBase(getValor());
					}

				}

			};
			this.editValorLancamento.setComportamentoAtual(1);
			this.editValorLancamento.setValidaComponenteAoGravar(false);

			// Only empty text is rejected here; a typed zero passes and is refused later by
			// gravaLancamento.
			this.editValorLancamento.addValidador(new UnicoValidadorListener() {

				@Override
				public void validaCampo(UnicoFormComponent componente, String value) throws UnicoMensagemUsuarioException {
					if (value == null || value.isEmpty()) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""));
					}
				}

			});

		}
		return this.editValorLancamento;
	}

	public UnicoButton getBotaoAlterar() {
		if (this.botaoAlterar == null) {
			this.botaoAlterar = new UnicoButton(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""), IconesFactory.Botoes.ALTERAR);
			this.botaoAlterar.setNomeAcao(XorStringDecoderA.decrypt(""));
			// Clearing before loading drops any half-edited entry and the last-account memory
			// before the selected row fills the fields.
			this.botaoAlterar.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evento) {
					limparCampos();
					alteraLancamento();
				}
			});
		}
		return this.botaoAlterar;
	}

	public UnicoButton getBotaoExcluir() {
		if (this.botaoExcluir == null) {
			this.botaoExcluir = new UnicoButton(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""), IconesFactory.Botoes.EXCLUIR);
			this.botaoExcluir.setNomeAcao(XorStringDecoderA.decrypt(""));
			this.botaoExcluir.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evento) {
					excluirLancamento();
				}
			});
		}
		return this.botaoExcluir;
	}

	public UnicoButton getBotaoIncluir() {
		if (this.botaoIncluir == null) {
			this.botaoIncluir = new UnicoButton(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""), IconesFactory.Botoes.INCLUIR);
			this.botaoIncluir.setNomeAcao(XorStringDecoderA.decrypt(""));
			// Include only clears the sub-form; that sets itemAtual to null, so the next OK
			// appends a new row.
			this.botaoIncluir.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evento) {
					limparCampos();
				}
			});
		}
		return this.botaoIncluir;
	}

	public UnicoButton getBotaoOk() {
		if (this.botaoOk == null) {
			this.botaoOk = new UnicoButton(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""), IconesFactory.Botoes.GRAVAR);
			// User messages thrown by gravaLancamento, including form validation failures, are
			// shown by tratarErro instead of propagating.
			this.botaoOk.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent evento) {
					try {
						gravaLancamento();
					} catch (UnicoMensagemUsuarioException excecao) {
						UnicoTratamentoExcecao.tratarErro(excecao);
					}
				}
			});
		}
		return this.botaoOk;
	}

	/**
	 * Checks run in a fixed order. Form validation throws; every later failure shows a message,
	 * focuses the offending field and returns without touching the table. For example, amount 100
	 * with only an analytic debit account and only free text passes, and it yields an item whose
	 * credit description is empty.
	 */
	public void gravaLancamento() throws UnicoMensagemUsuarioException {
		this.panelLancamentos.validaForm();

		BigDecimal valor = this.getEditValorLancamento().getValor();
		// compareTo treats 0.00 and 0 alike, where equals would tell them apart by scale.
		if (valor == null || valor.compareTo(BigDecimal.ZERO) == 0) {
			MensagemSistema.showMensagemErro(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""));
			this.getEditValorLancamento().grabFocus();
			return;
		}

		ContaContabil contaCredito = this.getEditContaCredito().getValor();

		if (contaCredito != null) {
			// An account with no type is refused before the synthetic check, which would otherwise
			// call equals on null.
			if (contaCredito.getTipoContaContabil() == null) {
				MensagemSistema.showMensagemErro(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""));
				this.getEditContaCredito().grabFocus();
				return;
			}
			if (contaCredito.getTipoContaContabil().equals(TipoContaContabil.SINTETICA)) {
				MensagemSistema.showMensagemErro(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""));
				this.getEditContaCredito().grabFocus();
				return;
			}
		}
		ContaContabil contaDebito = this.getEditContaDebito().getValor();
		if (contaDebito != null) {
			if (contaDebito.getTipoContaContabil() == null) {
				MensagemSistema.showMensagemErro(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""));
				this.getEditContaDebito().grabFocus();
				return;
			}
			if (contaDebito.getTipoContaContabil().equals(TipoContaContabil.SINTETICA)) {
				MensagemSistema.showMensagemErro(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""));
				this.getEditContaDebito().grabFocus();
				return;
			}
		}

		// One-sided entries are allowed; only an entry with neither side is refused.
		if (contaCredito == null && contaDebito == null) {
			MensagemSistema.showMensagemErro(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""));
			this.getEditContaDebito().grabFocus();
			return;
		}

		HistoricoContabil historico = this.getEditHistoricoContabil().getValor();
		String historicoComplemento = (String) this.getEditHistoricoComplementar().getValor();
		if (historico == null && (historicoComplemento == null || historicoComplemento.isEmpty())) {
			MensagemSistema.showMensagemErro(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""));
			this.getEditHistoricoContabil().grabFocus();
			return;
		}

		// A new item is added to the data source before it is filled; because the list holds the
		// same reference, the setters below are seen once fireTableDataChanged runs.
		if (this.itemAtual == null) {
			this.itemAtual = new LoteManualItem();
			this.getTableItens().getFonteDados().add(this.itemAtual);
		}
		this.itemAtual.setValorLancamento(valor);

		if (contaCredito != null) {
			this.itemAtual.setIdContaCredito(contaCredito.getId());
			this.itemAtual.setDescricaoContaCredito(contaCredito.getCodigoExtenso() + XorStringDecoderA.decrypt("") + contaCredito.getDescricao());

			// Here only the account's own cost-centre flag is checked, not the feature flag. The
			// panel's radio choice picks VALOR or PERCENTUAL, and the panel's current list is
			// stored.
			if (contaCredito.isGrupoTemCentroCusto()) {
				this.itemAtual.setTipoRateioCentroCustoCredito(getPainelRateioContaCredito().isRateioPorValor() ? TipoRateioCentroCusto.VALOR : TipoRateioCentroCusto.PERCENTUAL);
				this.itemAtual.setRateiosCentrosCustoCredito(getPainelRateioContaCredito().getRateios());
			} 
		} else {
			// An empty side gets an empty description, so its table cell shows blank.
			this.itemAtual.setDescricaoContaCredito("");
		}

		if (contaDebito != null) {
			this.itemAtual.setIdContaDebito(contaDebito.getId());
			this.itemAtual.setDescricaoContaDebito(contaDebito.getCodigoExtenso() + XorStringDecoderA.decrypt("") + contaDebito.getDescricao());

			if (contaDebito.isGrupoTemCentroCusto()) {
				this.itemAtual.setTipoRateioCentroCustoDebito(getPainelRateioContaDebito().isRateioPorValor() ? TipoRateioCentroCusto.VALOR : TipoRateioCentroCusto.PERCENTUAL);
				this.itemAtual.setRateiosCentrosCustoDebito(getPainelRateioContaDebito().getRateios());
			}
		} else {
			this.itemAtual.setDescricaoContaDebito("");
		}

		if (historico != null) {
			this.itemAtual.setIdHistorico(historico.getId());
		} else {
			// Set to null on purpose so that editing a row and clearing its history code removes
			// the earlier id.
			this.itemAtual.setIdHistorico(null);
		}
		this.itemAtual.setHistoricoComplemento(historicoComplemento);
		// The history description, a separator and the free text are joined, or the free text
		// alone is kept when no history code is chosen.
		this.itemAtual.setHistoricoFormatado(historico != null
				? historico.getDescricao() + XorStringDecoderA.decrypt("") + itemAtual.getHistoricoComplemento() : itemAtual.getHistoricoComplemento());

		this.getTableItens().fireTableDataChanged();

		// Resetting before totalizing and clearing makes the next OK append a new row instead of
		// overwriting this one.
		this.itemAtual = null;
		this.totalizaValores();
		this.limparCampos();
	}

	/**
	 * Adds each row's amount to the debit total when it has a non-null, non-zero debit id, and
	 * likewise for credit; a row with both sides counts in both. Rows (debit 100), (credit 40) and
	 * (both, 10) give debit 110 and credit 50. Zero ids count as empty, as in alteraLancamento.
	 */
	public void totalizaValores() {
		BigDecimal totalDebito = BigDecimal.ZERO;
		BigDecimal totalCredito = BigDecimal.ZERO;
		List<LoteManualItem> lista = this.getTableItens().getFonteDados();
		if (lista != null) {
			for (LoteManualItem item : lista) {
				if (item.getIdContaDebito() != null && !item.getIdContaDebito().equals((long) 0)) {
					totalDebito = totalDebito.add(item.getValorLancamento());
				}

				if (item.getIdContaCredito() != null && !item.getIdContaCredito().equals((long) 0)) {
					totalCredito = totalCredito.add(item.getValorLancamento());
				}
			}
		}

		this.getEditTotalCredito().setValor(totalCredito);
		this.getEditTotalDebito().setValor(totalDebito);

		// a data do lote so pode mudar enquanto nao houver lancamentos
		this.getEditData().setEnabled(lista == null || lista.size() <= 0);

	}

	public UnicoNumberField getEditTotalCredito() {
		if (this.editTotalCredito == null) {
			// Created with empty labels and disabled, so the totals are display-only.
			this.editTotalCredito = new UnicoNumberField("", "");
			this.editTotalCredito.setEnabled(false);
		}
		return this.editTotalCredito;
	}

	public UnicoNumberField getEditTotalDebito() {
		if (this.editTotalDebito == null) {
			this.editTotalDebito = new UnicoNumberField("", "");
			this.editTotalDebito.setEnabled(false);
		}
		return this.editTotalDebito;
	}

	/**
	 * Needs a selected row. The row object itself, not a copy, becomes itemAtual, so a later OK
	 * writes back into that row. Ids of 0 are first turned into null in the stored item, so the
	 * prompts get nothing rather than id 0.
	 */
	public void alteraLancamento() {
		if (this.getTableItens().getSelectedRow() >= 0) {
			this.itemAtual = this.getTableItens().getFonteDados().get(this.getTableItens().getSelectedRow());
			if (this.itemAtual != null) {
				if (this.itemAtual.getIdContaDebito() != null && this.itemAtual.getIdContaDebito().equals((long) 0)) {
					this.itemAtual.setIdContaDebito(null);
				}
				if (this.itemAtual.getIdContaCredito() != null && this.itemAtual.getIdContaCredito().equals((long) 0)) {
					this.itemAtual.setIdContaCredito(null);
				}

				// The amount is set before the accounts; the limparCampos call that runs before
				// this method has already emptied the accounts, so the override finds no panel to
				// update yet.
				this.getEditValorLancamento().setValor(this.itemAtual.getValorLancamento());

				this.getEditContaDebito().setValor(this.itemAtual.getIdContaDebito());
				this.getEditContaDebito().setValorDefault(this.itemAtual.getIdContaDebito());
				this.getEditContaCredito().setValor(this.itemAtual.getIdContaCredito());
				this.getEditContaCredito().setValorDefault(this.itemAtual.getIdContaCredito());
				this.getEditHistoricoContabil().setValor(this.itemAtual.getIdHistorico());
				this.getEditHistoricoContabil().setValorDefault(this.itemAtual.getIdHistorico());

				this.getEditHistoricoComplementar().setValor(this.itemAtual.getHistoricoComplemento());

				// Panels are rebuilt only for sides that stored apportionments, using the stored
				// type and list. Setting ultimaConta* to the loaded account makes a later prompt
				// event for that same account skip the rebuild that would wipe the restored
				// values.
				if (!Util.listNullOrEmpty(this.itemAtual.getRateiosCentrosCustoCredito()) 
						|| !Util.listNullOrEmpty(this.itemAtual.getRateiosCentrosCustoDebito())) {

					if (!Util.listNullOrEmpty(this.itemAtual.getRateiosCentrosCustoDebito())) {
						getPainelRateioContaDebito().initComponentes(getDescricaoConta(getEditContaDebito().getValor()), this.itemAtual.getValorLancamento(), this.itemAtual.getTipoRateioCentroCustoDebito());
						getPainelRateioContaDebito().setRateiosCentrosCustos(this.itemAtual.getRateiosCentrosCustoDebito());
						ultimaContaDebito = getEditContaDebito().getValor();
					}
					
					if (!Util.listNullOrEmpty(this.itemAtual.getRateiosCentrosCustoCredito())) {
						getPainelRateioContaCredito().initComponentes(getDescricaoConta(getEditContaCredito().getValor()), this.itemAtual.getValorLancamento(), this.itemAtual.getTipoRateioCentroCustoCredito());
						getPainelRateioContaCredito().setRateiosCentrosCustos(this.itemAtual.getRateiosCentrosCustoCredito());
						ultimaContaCredito = getEditContaCredito().getValor();
						formLancamento.getFormItem(XorStringDecoderA.decrypt("")).setPularLinha(false);
					}
					
					formLancamento.repack();				
				}
	
				this.getEditContaDebito().grabFocus();

			}
		}
	}

	/**
	 * With no row selected nothing is removed, but the table is still refreshed, the totals are
	 * recomputed and the sub-form is cleared.
	 */
	public void excluirLancamento() {
		if (this.getTableItens().getSelectedRow() >= 0) {
			this.getTableItens().getModelo().remove(this.getTableItens().getSelectedRow());
		}

		this.getTableItens().fireTableDataChanged();
		this.totalizaValores();
		this.limparCampos();
	}

	/**
	 * The accounts are emptied before the amount is set to zero, so the amount override sees no
	 * cost-centre account and leaves the panels alone. The panels and the repack apply only when
	 * the feature is active, since only then are they laid out.
	 */
	public void limparCampos() {
		this.getEditContaDebito().grabFocus();
		this.getEditContaDebito().setValor((ContaContabil) null);
		this.getEditContaCredito().setValor((ContaContabil) null);
		this.getEditValorLancamento().setValor(BigDecimal.ZERO);
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CENTRO_CUSTO)) {
			getPainelRateioContaCredito().limparComponentes();
			getPainelRateioContaDebito().limparComponentes();
			formLancamento.repack();
		}
		this.getEditHistoricoContabil().setValor((HistoricoContabil) null);
		this.getEditHistoricoComplementar().setValor(null);
		// Forgetting the edited row and both last accounts makes the next OK append, and makes the
		// next account pick rebuild its panel.
		this.itemAtual = null;
		
		this.ultimaContaDebito = null;
		this.ultimaContaCredito = null;
	}

	/**
	 * On focus the whole text is selected, so typing replaces the old value.
	 */
	public FocusAdapter getFocusAdapter() {
		if (this.focusAdapter == null) {
			this.focusAdapter = new FocusAdapter() {

				@Override
				public void focusGained(FocusEvent e) {
					((JTextComponent) e.getSource()).selectAll();
				}
			};
		}
		return this.focusAdapter;
	}

	public PainelCentroCustoRateio getPainelRateioContaDebito() {
		if (painelRateioContaDebito == null) {
			painelRateioContaDebito = new PainelCentroCustoRateio();
		}
		return painelRateioContaDebito;
	}

	public PainelCentroCustoRateio getPainelRateioContaCredito() {
		if (painelRateioContaCredito == null) {
			painelRateioContaCredito = new PainelCentroCustoRateio();
		}
		return painelRateioContaCredito;
	}

	/**
	 * True only when the cost-centre feature is active, the account is non-null and its group has
	 * cost centres; a null account gives false.
	 */
	private boolean isContaUtilizaCentroCusto(ContaContabil contaContabil) {
		boolean resultado = false;

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CENTRO_CUSTO)) {
			if (contaContabil != null) {
				resultado = contaContabil.isGrupoTemCentroCusto();
			}
		}
		return resultado;
	}
	
	/**
	 * Joins the reduced code and the description for the panel title; a null account gives null.
	 * The table text in gravaLancamento uses the extended code instead.
	 */
	private String getDescricaoConta(ContaContabil contaContabil) {
		String descricao = null;
		if (contaContabil != null) {
			descricao = contaContabil.getCodigoReduzido() + XorStringDecoderA.decrypt("") + contaContabil.getDescricao();			
		}
		return descricao;
	}

}
