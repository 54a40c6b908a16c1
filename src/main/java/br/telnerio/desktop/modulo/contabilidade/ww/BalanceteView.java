/*
 * Builds a two-tab Swing filter screen for a balance report: the first tab holds three forms of
 * checkboxes, combos and edit fields, and the second holds a table of SaldoContabilBalancete rows.
 * Every component comes from a lazy getter that creates it on first call and returns the same
 * instance afterwards, so layout code and readers of the selections share one object. The company
 * combo is the shared source: the branch and fiscal-year combos read it when they load their
 * lists, and the fiscal-year combo passes its own value and the company to the account field when
 * it loses focus. The constructor triggers the whole build by requesting the tabbed pane.
 */
package br.telnerio.desktop.modulo.contabilidade.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.contabil.ContaContabil;
import br.telnerio.commons.domain.pojo.contabil.ExercicioContabil;
import br.telnerio.commons.domain.pojo.contabil.SaldoContabilBalancete;
import br.telnerio.commons.modulo.cadastros.regranegocio.EmpresaRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.contabilidade.regranegocio.ExercicioContabilRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTabbedPane;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.modulo.contabilidade.prompt.UnicoPromptTextFieldContaContabil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;

import static unnamed.XorStringDecoderA.cryptografa;

public class BalanceteView extends UnicoFormPanel {
   
	public static final long serialVersionUID = 3632550499242343539L;	
	
	private UnicoCheckBox check1;
	private UnicoCheckBox check2;
	private UnicoCheckBox check3;
	private UnicoCheckBox check4;
	private UnicoCheckBox check5;
	private UnicoCheckBox check6;
	private UnicoCheckBox check7;
	private UnicoCheckBox check8;
	private UnicoCheckBox check9;
	private UnicoCheckBox check10;
	private UnicoCheckBox check11;
	private UnicoCheckBox check12;
	private UnicoCheckBox checkSaldoInicial;
	private UnicoCheckBox checkDebito;
	private UnicoCheckBox checkCredito;
	private UnicoCheckBox checkOrcado;
	private UnicoCheckBox checkMovimentoMes;
	private UnicoCheckBox checkSaldoFinal;	
	private UnicoCheckBox checkAgrupado;
	private UnicoCheckBox checkAglutinado;
	/**
	 * Package-private, unlike most fields, so other classes in this package can reach the company
	 * combo directly.
	 */
	UnicoAutoCompletionComboBox comboEmpresa;
	private UnicoAutoCompletionComboBox comboFilial;
	private UnicoComboBox comboGrau;
	/**
	 * Package-private like the company combo; its value is pushed into the account field whenever
	 * its editor loses focus.
	 */
	UnicoAutoCompletionComboBox comboExercicioContabil;
	private UnicoPromptTextFieldContaContabil editContaContabil;
	private UnicoComboBox comboTipoCodigoConta;
	private UnicoNumberField editTamanhoNomeConta;
	private UnicoTextField editTituloRelatorio;	
	private UnicoNumberField editNumeroPaginaInicial;	
	
	private UnicoCheckBox checkNaoMostraZerados;
	
	private UnicoTable<SaldoContabilBalancete> table;
	private UnicoPanel panelTable;
	private UnicoTabbedPane tabbedPane;
	private UnicoFormPanel panelGeral;
	
	/**
	 * The tabbed pane is placed in a BorderLayout, and requesting it builds both tabs.
	 */
	public BalanceteView(){
		super();
		setLayout(new BorderLayout());
		add(getTabbedPane(), cryptografa(""));
	}
	
	@SuppressWarnings("unchecked")
	public UnicoFormPanel getPanelGeral() {
		// The forms are built only on the first call, so later calls just return the cached panel.
		if (panelGeral == null) {
			panelGeral = new UnicoFormPanel(1);
			//Primeiro formulário (Checkboxes iniciais)
			UnicoForm formCombos = new UnicoForm(cryptografa(""));			
			formCombos.addFormComponente(cryptografa(""), null, getCheck1(), 20, true);
			formCombos.addFormComponente(cryptografa(""), null, getCheck2(), 20, true);	
			formCombos.addFormComponente(cryptografa(""), null, getCheck3(), 20, true);	
			formCombos.addFormComponente(cryptografa(""), null, getCheck4(), 20, true);	
			formCombos.addFormComponente(cryptografa(""), null, getCheck5(), 20, true);	
			formCombos.addFormComponente(cryptografa(""), null, getCheck6(), 20, true);	
			formCombos.addFormComponente(cryptografa(""), null, getCheck7(), 20, true);	
			formCombos.addFormComponente(cryptografa(""), null, getCheck8(), 20, true);	
			formCombos.addFormComponente(cryptografa(""), null, getCheck9(), 20, true);	
			formCombos.addFormComponente(cryptografa(""), null, getCheck10(), 20, true);	
			formCombos.addFormComponente(cryptografa(""), null, getCheck11(), 20, true);	
			formCombos.addFormComponente(cryptografa(""), null, getCheck12(), 20, true);	
			formCombos.addFormComponente(cryptografa(""), null, getCheckAgrupado(), 20, true);	
			panelGeral.add(cryptografa(""), formCombos, true);
			
			//segundo Formulário (Checkboxes finais)
			UnicoForm formChecks = new UnicoForm(cryptografa(""));			
			formChecks.addFormComponente(cryptografa(""), null, getCheckSaldoInicial(), 20, true);
			formChecks.addFormComponente(cryptografa(""), null, getCheckDebito(), 20, true);	
			formChecks.addFormComponente(cryptografa(""), null, getCheckCredito(), 20, true);	
			formChecks.addFormComponente(cryptografa(""), null, getCheckOrcado(), 20, true);	
			formChecks.addFormComponente(cryptografa(""), null, getCheckMovimentoMes(), 20, true);	
			formChecks.addFormComponente(cryptografa(""), null, getCheckSaldoInicial(), 20, true);	
			formChecks.addFormComponente(cryptografa(""), null, getCheckSaldoFinal(), 20, true);	
			panelGeral.add(cryptografa(""), formChecks, true);
			
			//Terceiro Formulário (Combos Empresa, filial, grau, exercicio, conta contabil
			UnicoForm formEdits = new UnicoForm(cryptografa(""));			
			formEdits.addFormComponente(cryptografa(""), cryptografa(""), getComboEmpresa(),
					40, true);
			formEdits.addFormComponente(cryptografa(""), cryptografa(""), getComboFilial(),
					40, true);
			formEdits.addFormComponente(cryptografa(""), cryptografa(""), getComboGrau(),
					6, true);
			formEdits.addFormComponente(cryptografa(""), cryptografa(""), getComboExercicioContabil(),
					12, true);
			// The account code field and its display text, taken from the same prompt field, are
			// added as consecutive components.
			formEdits.addFormComponente(cryptografa(""), cryptografa(""), getEditContaContabil(), 12, false);
			formEdits.addFormComponente(cryptografa(""), null, getEditContaContabil().getTextDisplay(), 30, true);
			formEdits.addFormComponente(cryptografa(""), cryptografa(""), getComboTipoCodigoConta(),
					15, true);
			formEdits.addFormComponente(cryptografa(""), cryptografa(""), getEditTamanhoNomeConta(),
					6, true);
			formEdits.addFormComponente(cryptografa(""), cryptografa(""), getEditTituloRelatorio(),
					43, true);
		
			formEdits.addFormComponente(cryptografa(""), "", getCheckAglutinado(),
					20, true);
				
			panelGeral.add(cryptografa(""), formEdits, true);
			
			// Besides being returned for the tab, the general panel is also added to this panel
			// through the inherited three-argument add, together with the zero-balance checkbox
			// form below.
			add(cryptografa(""),panelGeral,true);
			
			//CheckBox ocultar contas zeradas
			UnicoForm form = new UnicoForm();
			form.addFormComponente(cryptografa(""), null, getCheckNaoMostraZerados(), 70, true);
			add(cryptografa(""),form,false);
			// Called once, after every form has been added, so all of them are packed together.
			packAllForms();
		}
		
		return panelGeral;
	}
	
	private UnicoPanel getPanelTable() {
		if (panelTable == null) {
			panelTable = new UnicoPanel(new BorderLayout());
			panelTable.setTitulo(cryptografa(""));
			// A 200 by 200 preferred size gives the table tab a fixed starting size, whatever the
			// number of rows.
			panelTable.setPreferredSize(new Dimension(200, 200));
			// The table is wrapped in a scroll pane. Because getTable turns automatic column
			// resizing off, wide content scrolls horizontally instead of being squeezed.
			panelTable.add(new JScrollPane(getTable()), cryptografa(""));
		}
		return panelTable;
	}
	
	@Override
	public UnicoTabbedPane getTabbedPane() {
		// Asking for the general panel here, on first use, is what builds all of the first tab's
		// forms.
		if (tabbedPane == null) {
			tabbedPane = new UnicoTabbedPane();
			tabbedPane.addTab(cryptografa(""), getPanelGeral());
			tabbedPane.addTab(cryptografa(""), getPanelTable());
		}
		return tabbedPane;
	}

	/**
	 * Same pattern as every checkbox getter below: create on the first call, then always return
	 * that instance.
	 */
	public UnicoCheckBox getCheck1() {
		if (check1 == null) {
			check1 = new UnicoCheckBox(cryptografa(""), "");
		}
		return check1;
	}

	
	public UnicoCheckBox getCheck2() {
		if (check2 == null) {
			check2 = new UnicoCheckBox(cryptografa(""), "");
		}
		return check2;
	}

	
	public UnicoCheckBox getCheck3() {
		if (check3 == null) {
			check3 = new UnicoCheckBox(cryptografa(""), "");
		}
		return check3;
	}

	
	public UnicoCheckBox getCheck4() {
		if (check4 == null) {
			check4 = new UnicoCheckBox(cryptografa(""), "");
		}
		return check4;
	}

	
	public UnicoCheckBox getCheck5() {
		if (check5 == null) {
			check5 = new UnicoCheckBox(cryptografa(""), "");
		}
		return check5;
	}

	
	public UnicoCheckBox getCheck6() {
		if (check6 == null) {
			check6 = new UnicoCheckBox(cryptografa(""), "");
		}
		return check6;
	}

	
	public UnicoCheckBox getCheck7() {
		if (check7 == null) {
			check7 = new UnicoCheckBox(cryptografa(""), "");
		}
		return check7;
	}

	
	public UnicoCheckBox getCheck8() {
		if (check8 == null) {
			check8 = new UnicoCheckBox(cryptografa(""), "");
		}
		return check8;
	}

	
	public UnicoCheckBox getCheck9() {
		if (check9 == null) {
			check9 = new UnicoCheckBox(cryptografa(""), "");
		}
		return check9;
	}

	
	public UnicoCheckBox getCheck10() {
		if (check10 == null) {
			check10 = new UnicoCheckBox(cryptografa(""), "");
		}
		return check10;
	}

	
	public UnicoCheckBox getCheck11() {
		if (check11 == null) {
			check11 = new UnicoCheckBox(cryptografa(""), "");
		}
		return check11;
	}

	
	public UnicoCheckBox getCheck12() {
		if (check12 == null) {
			check12 = new UnicoCheckBox(cryptografa(""), "");
		}
		return check12;
	}

	
	public UnicoCheckBox getCheckSaldoInicial() {
		if (checkSaldoInicial == null) {
			checkSaldoInicial = new UnicoCheckBox(cryptografa(""), "");
		}
		return checkSaldoInicial;
	}

	
	public UnicoCheckBox getCheckDebito() {
		if (checkDebito == null) {
			checkDebito = new UnicoCheckBox(cryptografa(""), "");
		}
		return checkDebito;
	}

	
	public UnicoCheckBox getCheckCredito() {
		if (checkCredito == null) {
			checkCredito = new UnicoCheckBox(cryptografa(""), "");
		}
		return checkCredito;
	}

	
	public UnicoCheckBox getCheckOrcado() {
		if (checkOrcado == null) {
			checkOrcado = new UnicoCheckBox(cryptografa(""), "");
		}
		return checkOrcado;
	}

	
	public UnicoCheckBox getCheckMovimentoMes() {
		if (checkMovimentoMes == null) {
			checkMovimentoMes = new UnicoCheckBox(cryptografa(""), "");
		}
		return checkMovimentoMes;
	}

	
	public UnicoCheckBox getCheckSaldoFinal() {
		if (checkSaldoFinal == null) {
			checkSaldoFinal = new UnicoCheckBox(cryptografa(""), "");
		}
		return checkSaldoFinal;
	}

	
	public UnicoCheckBox getCheckAgrupado() {
		if (checkAgrupado == null) {
			checkAgrupado = new UnicoCheckBox(cryptografa(""), "");
		}
		return checkAgrupado;
	}

	
	public UnicoCheckBox getCheckAglutinado() {
		if (checkAglutinado == null) {
			checkAglutinado = new UnicoCheckBox(cryptografa(""), "");
		}
		return checkAglutinado;
	}

	
	public UnicoAutoCompletionComboBox getComboEmpresa() {
		if (comboEmpresa == null) {
			comboEmpresa = new UnicoAutoCompletionComboBox("", 54);
			// Company entries are loaded through EmpresaRN. The starting value is the company of
			// the current context's branch.
			comboEmpresa.setRegraNegocio(EmpresaRN.getInstance());		
			comboEmpresa.setValor(Contexto.getInstance().getFilial().getIdEmpresa());	
			// The focus listener goes on the editor component inside the combo, not the combo
			// itself, because the editable combo's text field is what gains and loses focus.
			comboEmpresa.getEditor().getEditorComponent().addFocusListener(new BalanceteViewEmpresaListener(this));
		}
		return comboEmpresa;
	}	

	
	public UnicoAutoCompletionComboBox getComboFilial() {
		if (comboFilial == null) {
			comboFilial = new UnicoAutoCompletionComboBox("", 13);
			// The branch list depends on the selected company, so it is built on demand each time
			// the combo asks for its contents.
			comboFilial.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {
				@Override
				public UnicoComboboxControler getCombo() {
					Long idEmpresa = null;
					// A null or zero company id returns null, so no branch list is supplied.
					// Otherwise branches are filtered by the company and the current user's
					// profile id.
					if (!Util.longNullOuZero(idEmpresa = getComboEmpresa().getValorLong())) {
						return FilialRN.getInstance().getCombo(
								idEmpresa, Contexto.getInstance().getUsuario()
								.getIdPerfil());
					}else{
						return null;
					}				
				}
			});			
			// An initial null item and null value leave the combo with no branch selected until a
			// list is loaded.
			comboFilial.addItem(null);
			comboFilial.setValor(null);
		}
		return comboFilial;
	}

	
	public UnicoComboBox getComboGrau() {
		if (comboGrau == null) {
			// The loop adds the values 1 through 9 after a leading null; it stops when i reaches
			// 10. Selecting null leaves no level chosen by default.
			int i = 1;
			comboGrau = new UnicoComboBox("");			
			comboGrau.addItem(null);
			while (i <= 9) {
				comboGrau.addItem(i++);
			}
			comboGrau.setSelectedItem(null);			
		}
		return comboGrau;
	}

	@SuppressWarnings("unchecked")
	public UnicoAutoCompletionComboBox getComboExercicioContabil() {
		if (comboExercicioContabil == null) {
			comboExercicioContabil = new UnicoAutoCompletionComboBox("", 903);			
			comboExercicioContabil.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {
				@Override
				public UnicoComboboxControler getCombo() {					
					Long idEmpresa = null;
					// With a company selected, fiscal years are queried by that company id. With
					// none or zero, the query falls back to the current session.
					if (!Util.longNullOuZero(idEmpresa = getComboEmpresa().getValorLong()) ){					
					return ExercicioContabilRN.getInstance().getSelectCombo(true, idEmpresa);
					}else{
						return ExercicioContabilRN.getInstance().getSelectCombo(Contexto.getInstance().getSessao(), true);
					}
					
				}
			});	
			// The default fiscal year is looked up for the year value from DataHoraFactory and the
			// context company. If none is found, the year before is tried, so year value Y falls
			// back to Y minus 1.
			ExercicioContabil exercicio = ExercicioContabilRN.getInstance().buscaExercicioContabil(
					DataHoraFactory.getData().getYear(),
					Contexto.getInstance().getFilial().getIdEmpresa());
			if(exercicio != null){
				comboExercicioContabil.setValorDefault(exercicio.getId());	
				comboExercicioContabil.setValor(exercicio.getId());	
				// The account field is given the same exercise id so that account lookups start in
				// the default year.
				getEditContaContabil().setIdExercicio(exercicio.getId());
			}else{
				exercicio = ExercicioContabilRN.getInstance().buscaExercicioContabil(
						DataHoraFactory.getData().getYear() - 1,
						Contexto.getInstance().getFilial().getIdEmpresa());
				// If neither year has an exercise, the combo keeps no default and the account
				// field's exercise is left unset.
				if(exercicio != null){
					comboExercicioContabil.setValorDefault(exercicio.getId());		
					comboExercicioContabil.setValor(exercicio.getId());	
					getEditContaContabil().setIdExercicio(exercicio.getId());
				}	
			}
			
			comboExercicioContabil.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
				
				@Override
				public void focusLost(FocusEvent arg0) {
					// Exercise and company are copied into the account field on every focus loss,
					// so later account searches use the current selection.
					getEditContaContabil().setIdExercicio(comboExercicioContabil.getValorLong());
					getEditContaContabil().setIdEmpresa(comboEmpresa.getValorLong());
					ContaContabil c = getEditContaContabil().getValor();
					// An account chosen under another exercise no longer matches. It is cleared
					// through both setValor overloads, which resets both the object and the id. A
					// null combo value also fails the equals test, so the account is cleared.
					if(c != null && !c.getIdExercicioContabil().equals(comboExercicioContabil.getValorLong())){
						getEditContaContabil().setValor((ContaContabil)null);
						getEditContaContabil().setValor((Long)null);
					}
					
				}
			});
		}		
		return comboExercicioContabil;
	}

	
	public UnicoPromptTextFieldContaContabil getEditContaContabil() {
		if (editContaContabil == null) {
			// Lazy creation lets getComboExercicioContabil configure this field before or after
			// the form adds it, because both calls get the same instance.
			editContaContabil = new UnicoPromptTextFieldContaContabil();
		}
		return editContaContabil;
	}

	
	public UnicoComboBox getComboTipoCodigoConta() {
		if (comboTipoCodigoConta == null) {
			comboTipoCodigoConta = new UnicoComboBox("");		
			// Exactly two fixed options are added, and nothing is selected explicitly.
			comboTipoCodigoConta.addItem(cryptografa(""));
			comboTipoCodigoConta.addItem(cryptografa(""));		
		}
		return comboTipoCodigoConta;
	}

	
	public UnicoNumberField getEditTamanhoNomeConta() {
		if (editTamanhoNomeConta == null) {
			editTamanhoNomeConta = new UnicoNumberField("", "");
		}
		return editTamanhoNomeConta;
	}

	
	public UnicoTextField getEditTituloRelatorio() {
		if (editTituloRelatorio == null) {
			editTituloRelatorio = new UnicoTextField(40, "");
			editTituloRelatorio.setText(cryptografa(""));
		}
		return editTituloRelatorio;
	}

	
	public UnicoNumberField getEditNumeroPaginaInicial() {
		if (editNumeroPaginaInicial == null) {
			editNumeroPaginaInicial = new UnicoNumberField("", "");
			// Both the default and the current value are set to 1, so a reset goes back to page 1.
			editNumeroPaginaInicial.setValorDefault(Integer.valueOf(1));
			editNumeroPaginaInicial.setValor(1);
		}
		return editNumeroPaginaInicial;
	}

	public UnicoCheckBox getCheckNaoMostraZerados() {
		if (checkNaoMostraZerados == null) {
			checkNaoMostraZerados = new UnicoCheckBox(
					cryptografa(""), "");
		}
		return checkNaoMostraZerados;
	}
	
	public UnicoTable<SaldoContabilBalancete> getTable() {
		if (table == null) {
			table = new UnicoTable<SaldoContabilBalancete>() {
				
				public static final long serialVersionUID = -2862759907037960602L;

				@Override
				public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
					Component c = super.prepareRenderer(renderer, row, column);
					// The row index passed in is used directly against the model list. With no
					// model there is no row object, so the renderer's own font stays unchanged.
					SaldoContabilBalancete s = table.getModelo() != null ? table.getModelo().get(row) : null;
					if (s != null) {
						// Rows whose balance has child accounts are shown in bold 12-point text
						// and the rest in plain 12-point. Renderers are reused across cells, so
						// the plain branch has to set the font explicitly, or bold would leak into
						// later rows.
						if (s.isPossuiFilhos()) {
							c.setFont(new Font(cryptografa(""), Font.BOLD, 12));
							return c;
						}else {
							c.setFont(new Font(cryptografa(""), Font.PLAIN, 12));	
						}
						
					}					
					return c;
				}
			};
			// Filling the viewport height makes the table cover the whole scroll area even when it
			// has only a few rows.
			table.setFillsViewportHeight(true);
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			// Only one row at a time can be selected.
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);						
		}
		return table;
	}
}
