/*
 * Builds an account-balance report window that works in two steps on the same print button. With
 * the first tab selected, imprimir asks SaldoContabilRN for SaldoContabilBalancete rows filtered
 * by the form's fields, loads them into the form table with the column set from getColunas, and
 * moves to the second tab. With the second tab selected, imprimir writes that table through
 * UViewer: two header rows, then one line per row, with an extra narrow sign-marker cell after
 * each amount column that colunaComDebitoCredito accepts. The first step must run before the
 * second, because it sets the table model and data source that the second step reads.
 */
package br.telnerio.desktop.modulo.contabilidade.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.contabil.MesContabil;
import br.telnerio.commons.domain.pojo.contabil.SaldoContabilBalancete;
import br.telnerio.commons.domain.pojo.contabil.TipoContaContabil;
import br.telnerio.commons.modulo.contabilidade.regranegocio.SaldoContabilRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.BigDecimalCreditoDebitoCellRenderer;
import br.telnerio.desktop.UnicoTableModelTwo;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.sistema.JanelaRelatorio;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import unnamed.StringCriptografar;

/**
 * Report window whose form panel is a BalanceteView; printing settings such as output type,
 * delimiter and orientation come from JanelaRelatorio.
 */
public class BalanceteRelatorio extends
		JanelaRelatorio<br.telnerio.desktop.modulo.contabilidade.ww.BalanceteView> {

	public static final long serialVersionUID = 6655601152673643255L;

	/**
	 * Shared by every instance; getColunas gives it to the debit and credit columns.
	 */
	public static final BigDecimalCellRenderer BIGDECIMAL_CELL_RENDERER = new BigDecimalCellRenderer();

	/**
	 * Shared by every instance; getColunas gives it to the opening balance, budgeted, month
	 * movement and closing balance columns.
	 */
	public static final BigDecimalCreditoDebitoCellRenderer CREDITO_DEBITO_CELL_RENDERER = new BigDecimalCreditoDebitoCellRenderer();

	public BalanceteRelatorio() {
		super(null, StringCriptografar
				.descriptografarComChaveFixa(""));

		setFormPanel(new BalanceteView());

		// Relabels the print button on every tab change, so the button text shows which of the two
		// imprimir steps the next click will run.
		getFormPanel().getTabbedPane().addChangeListener(
				new ChangeListener() {
					@Override
					public void stateChanged(ChangeEvent changeevent) {
						if (getFormPanel().getTabbedPane().getSelectedIndex() == 0) {
							getBtnImprimir()
									.setText(
											StringCriptografar
													.descriptografarComChaveFixa(""));
						} else {
							getBtnImprimir()
									.setText(
											StringCriptografar
													.descriptografarComChaveFixa(""));
						}
					}
				});
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void imprimir() throws UnicoMensagemUsuarioException {
		// Step one fills the table. A new model is built on each click, so the columns always
		// match the checkboxes as they are now.
		if (this.getFormPanel().getTabbedPane().getSelectedIndex() == 0) {
			UnicoTableModelTwo model = new UnicoTableModelTwo(getColunas());
			this.getFormPanel().getTable().setModelo(model);
			this.getFormPanel().getTable().setFonteDados(getDados());
			// Changing the tab also fires the listener above, which relabels the button for step
			// two.
			getFormPanel().getTabbedPane().setSelectedIndex(1);
		} else {
			// Builds the relative PDF column widths: 20 for the first (code) column and 5 for each
			// other column, plus a 1-wide slot after any column that colunaComDebitoCredito
			// accepts. For example, the code column plus two accepted value columns gives 20, 5,
			// 1, 5, 1.
			ArrayList lista = new ArrayList();
			UnicoTableModelTwoColuna[] colunas = getFormPanel().getTable()
					.getModelo().getColunas();
			int contador = 1;
			for (UnicoTableModelTwoColuna coluna : colunas) {
				if (contador == 1) {// codigo Conta Contabil
					lista.add(20);
				} else {

					lista.add(5);

					if (colunaComDebitoCredito(coluna.getDescricao())) {
						lista.add(1);
					}
				}
				contador++;
			}

			int totalColunas = getFormPanel().getTable().getColumnCount();
			// PDF output is refused above 31 table columns, before anything is written. The count
			// is the table's column count, not the widths count, and it is added to the message
			// text.
			if (totalColunas > 31
					&& getSaidaImpressaoPanel().getRadPdf().isSelected()) {
				throw new UnicoMensagemUsuarioException(
						StringCriptografar
								.descriptografarComChaveFixa(""),
						StringCriptografar
								.descriptografarComChaveFixa("")
								+ totalColunas
								+ StringCriptografar
										.descriptografarComChaveFixa(""));
			}

			// UViewer needs a plain int array, so the raw list is unboxed in the same order.
			int[] widths = new int[lista.size()];
			int i = 0;
			for (Object width : lista) {
				widths[i++] = ((Integer) width).intValue();
			}

			// The title comes from the form's title field; output target, delimiter, landscape
			// flag and extension come from the window's print settings.
			UViewer viewer = new UViewer(true, this.getFormPanel()
					.getEditTituloRelatorio().getValorString(), this.getSaida(),
					this.getDelimitador(), this.isImprimirPaisagem(),
					this.getExtensao(), widths);

			// pega o tamanho da fonte
			int tamanho = 6;

			// tamanho tabela aumenta
			if (totalColunas > 25) {
				// The font shrinks as the table grows: more than 25 columns gives size 3, 21 to 25
				// gives 4, 11 to 20 gives 5, otherwise 6. For example, 15 columns gives size 5.
				tamanho = 3;
			} else if (totalColunas > 20) {
				tamanho = 4;
			} else if (totalColunas > 10) {
				tamanho = 5;
			}

			viewer.setFonte(new Font(Font.HELVETICA, tamanho, Font.NORMAL));

			viewer.inicioRelatorio();

			// Remembers which group names have been written. In the first header row each group
			// name appears only above its first column and blanks fill the rest, so a month with
			// three value columns shows its name once, then two blanks.
			List grupos = new ArrayList();

			viewer.inicioTitulo();
			i = 0;
			for (UnicoTableModelTwoColuna coluna : colunas) {
				if (!grupos.contains(coluna.getNomeGrupo())) {
					viewer.escreveTitulo(coluna.getNomeGrupo(), i > 0);
					grupos.add(coluna.getNomeGrupo());
				} else {
					viewer.escreveTitulo("", i > 0);
				}
				// Adds a blank header cell for the sign-marker slot. It uses the same test as the
				// widths loop, so the header lines up with the widths array.
				if (i > 0 && colunaComDebitoCredito(coluna.getDescricao())) {
					viewer.escreveTitulo("", false);
				}
				i++;
			}
			viewer.fimTitulo();

			// The second header row holds each column's own description.
			viewer.inicioTitulo();
			i = 0;
			for (UnicoTableModelTwoColuna coluna : colunas) {
				viewer.escreveTitulo(coluna.getDescricao(), i > 0);

				if (i > 0 && colunaComDebitoCredito(coluna.getDescricao())) {
					viewer.escreveTitulo("", false);
				}
				i++;
			}
			viewer.fimTitulo();

			// Each table row is cast to SaldoContabilBalancete, so this step relies on the data
			// source loaded by step one.
			for (int y = 0; y < getFormPanel().getTable().getRowCount(); y++) {
				viewer.inicioLinha();

				// pega Role do item
				SaldoContabilBalancete dado = (SaldoContabilBalancete) getFormPanel()
						.getTable().getFonteDados().get(y);

				// A row without an account keeps both flags false and prints in the normal font.
				boolean grupotamenoum = false;
				boolean analitica = false;
				if (dado.getConta() != null) {
					grupotamenoum = dado.getConta().getNivelConta()
							.equals(Integer.valueOf(1));
					analitica = dado.getConta().getTipoContaContabil()
							.equals(TipoContaContabil.SINTETICA);
				}

				// Level-1 accounts print bold and one point larger. Accounts of type SINTETICA
				// print bold at the base size.
				if (grupotamenoum) {
					viewer.setFonte(new Font(Font.HELVETICA, tamanho + 1, Font.BOLD));
				} else if (analitica) {
					viewer.setFonte(new Font(Font.HELVETICA, tamanho, Font.BOLD));
				}

				for (i = 0; i < totalColunas; i++) {
					Object valor = getFormPanel().getTable().getValueAt(y, i);

					// Amounts are written as absolute values. When the column passes
					// colunaComDebitoCredito, the sign goes into the following marker cell: one
					// text when the value is below zero, another when it is zero or positive.
					if (valor instanceof BigDecimal) {
						BigDecimal bigD = (BigDecimal) valor;

						viewer.escreveColuna(bigD.abs());

						if (colunaComDebitoCredito(getFormPanel().getTable()
								.getColumnName(i))) {
							if (bigD.compareTo(BigDecimal.ZERO) == -1) {
								viewer
										.escreveColuna(StringCriptografar
												.descriptografarComChaveFixa(""));
							} else {

								viewer
										.escreveColuna(StringCriptografar
												.descriptografarComChaveFixa(""));
							}
						}

					} else {
						// Any value that is not a BigDecimal is written as its toString text.
						viewer.escreveColuna(valor.toString());
					}
				}

				viewer.fimLinha();

				// Restores the normal font after a bold row, so the next row does not inherit it.
				if (grupotamenoum || analitica) {
					viewer.setFonte(new Font(Font.HELVETICA, tamanho, Font.NORMAL));
				}
			}

			viewer.fimRelatorio();
		}
	}

	/**
	 * Passes the form's filters to the business rule in this order: the grouped flag, the selected
	 * months, the account level, branch, fiscal year, the chosen account id (possibly null), the
	 * aglutinado flag and the company.
	 */
	public List<SaldoContabilBalancete> getDados()
			throws UnicoMensagemUsuarioException {

		return SaldoContabilRN.getInstance().buscaDadosParaBalancete(
				getFormPanel().getCheckAgrupado().isSelected(), getGrupos(),
				getNivelConta(), getFormPanel().getComboFilial().getValorLong(), 
				getFormPanel().getComboExercicioContabil()
						.getValorLong(), getIdContaContabil(), getFormPanel()
						.getCheckAglutinado().isSelected(), getFormPanel()
						.getComboEmpresa().getValorLong());
	}

	/**
	 * The first column is always the account code, with width 200. Its key and header depend on
	 * whether combo index 0 is selected.
	 */
	public List<UnicoTableModelTwoColuna> getColunas() {

		List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();

		if (this.getFormPanel().getComboTipoCodigoConta().getSelectedIndex() == 0) {
			colunas
					.add(new UnicoTableModelTwoColuna(
							StringCriptografar
									.descriptografarComChaveFixa(""),
							StringCriptografar
									.descriptografarComChaveFixa(""),
							200));
		} else {
			colunas
					.add(new UnicoTableModelTwoColuna(
							StringCriptografar
									.descriptografarComChaveFixa(""),
							StringCriptografar
									.descriptografarComChaveFixa(""),
							200));
		}

		// When not grouped, each selected month adds one 130-wide column per checked value, in a
		// fixed order. Each key is suffixed with the month id, and the month description is the
		// column's group name.
		if (!getFormPanel().getCheckAgrupado().isSelected()) {
			for (MesContabil mes : getGrupos()) {

				if (getFormPanel().getCheckSaldoInicial().isSelected()) {
					colunas
							.add(new UnicoTableModelTwoColuna(
									StringCriptografar
											.descriptografarComChaveFixa("") + mes.getId(),
									StringCriptografar
											.descriptografarComChaveFixa(""), mes
											.getDescricao(),
									CREDITO_DEBITO_CELL_RENDERER, 130));
				}

				if (getFormPanel().getCheckDebito().isSelected()) {
					colunas
							.add(new UnicoTableModelTwoColuna(
									StringCriptografar
											.descriptografarComChaveFixa("") + mes.getId(),
									StringCriptografar
											.descriptografarComChaveFixa(""), mes
											.getDescricao(),
									BIGDECIMAL_CELL_RENDERER, 130));
				}

				if (getFormPanel().getCheckCredito().isSelected()) {
					colunas
							.add(new UnicoTableModelTwoColuna(
									StringCriptografar
											.descriptografarComChaveFixa("") + mes.getId(),
									StringCriptografar
											.descriptografarComChaveFixa(""), mes
											.getDescricao(),
									BIGDECIMAL_CELL_RENDERER, 130));
				}

				if (getFormPanel().getCheckOrcado().isSelected()) {
					colunas
							.add(new UnicoTableModelTwoColuna(
									StringCriptografar
											.descriptografarComChaveFixa("") + mes.getId(),
									StringCriptografar
											.descriptografarComChaveFixa(""), mes
											.getDescricao(),
									CREDITO_DEBITO_CELL_RENDERER, 130));
				}

				if (getFormPanel().getCheckMovimentoMes().isSelected()) {
					colunas
							.add(new UnicoTableModelTwoColuna(
									StringCriptografar
											.descriptografarComChaveFixa("") + mes.getId(),
									StringCriptografar
											.descriptografarComChaveFixa(""), mes
											.getDescricao(),
									CREDITO_DEBITO_CELL_RENDERER, 130));
				}

				if (getFormPanel().getCheckSaldoFinal().isSelected()) {
					// The closing-balance key uses the next month's id, so a month with id 3 gets
					// suffix 4. December instead uses a key with no number.
					if (!mes.equals(MesContabil.DEZEMBRO)) {
						colunas
								.add(new UnicoTableModelTwoColuna(
										StringCriptografar
												.descriptografarComChaveFixa("")
												+ (mes.getId().intValue() + 1),
										StringCriptografar
												.descriptografarComChaveFixa(""),
										mes.getDescricao(),
										CREDITO_DEBITO_CELL_RENDERER, 130));
					} else {// no caso de dezembro

						colunas
								.add(new UnicoTableModelTwoColuna(
										StringCriptografar
												.descriptografarComChaveFixa(""),
										StringCriptografar
												.descriptografarComChaveFixa(""),
										mes.getDescricao(),
										CREDITO_DEBITO_CELL_RENDERER, 130));
					}
				}
			}
		} else {

			// When grouped, each checked value adds a single column with no month suffix and no
			// group name. This constructor takes the width before the renderer.
			if (getFormPanel().getCheckSaldoInicial().isSelected()) {
				colunas
						.add(new UnicoTableModelTwoColuna(
								StringCriptografar
										.descriptografarComChaveFixa(""),
								StringCriptografar
										.descriptografarComChaveFixa(""),
								130, CREDITO_DEBITO_CELL_RENDERER));
			}

			if (getFormPanel().getCheckDebito().isSelected()) {
				colunas
						.add(new UnicoTableModelTwoColuna(
								StringCriptografar
										.descriptografarComChaveFixa(""),
								StringCriptografar
										.descriptografarComChaveFixa(""),
								130, BIGDECIMAL_CELL_RENDERER));
			}

			if (getFormPanel().getCheckCredito().isSelected()) {
				colunas
						.add(new UnicoTableModelTwoColuna(
								StringCriptografar
										.descriptografarComChaveFixa(""),
								StringCriptografar
										.descriptografarComChaveFixa(""),
								130, BIGDECIMAL_CELL_RENDERER));
			}

			if (getFormPanel().getCheckOrcado().isSelected()) {
				colunas
						.add(new UnicoTableModelTwoColuna(
								StringCriptografar
										.descriptografarComChaveFixa(""),
								StringCriptografar
										.descriptografarComChaveFixa(""),
								130, CREDITO_DEBITO_CELL_RENDERER));
			}

			if (getFormPanel().getCheckMovimentoMes().isSelected()) {
				colunas
						.add(new UnicoTableModelTwoColuna(
								StringCriptografar
										.descriptografarComChaveFixa(""),
								StringCriptografar
										.descriptografarComChaveFixa(""),
								130, CREDITO_DEBITO_CELL_RENDERER));
			}

			if (getFormPanel().getCheckSaldoFinal().isSelected()) {

				colunas
						.add(new UnicoTableModelTwoColuna(
								StringCriptografar
										.descriptografarComChaveFixa(""),
								StringCriptografar
										.descriptografarComChaveFixa(""),
								130, CREDITO_DEBITO_CELL_RENDERER));
			}
		}

		return colunas;
	}

	// pega grupos(meses) de relatorios
	public List<MesContabil> getGrupos() {
		// Collects the months ticked in the twelve checkboxes, in calendar order. If none is
		// ticked the list is empty, and in ungrouped mode getColunas then yields only the code
		// column.
		List<MesContabil> lista = new ArrayList<MesContabil>();

		if (getFormPanel().getCheck1().isSelected()) {
			lista.add(MesContabil.JANEIRO);
		}

		if (getFormPanel().getCheck2().isSelected()) {

			lista.add(MesContabil.FEVEREIRO);
		}

		if (getFormPanel().getCheck3().isSelected()) {

			lista.add(MesContabil.MARCO);
		}

		if (getFormPanel().getCheck4().isSelected()) {

			lista.add(MesContabil.ABRIL);
		}

		if (getFormPanel().getCheck5().isSelected()) {

			lista.add(MesContabil.MAIO);
		}

		if (getFormPanel().getCheck6().isSelected()) {

			lista.add(MesContabil.JUNHO);
		}

		if (getFormPanel().getCheck7().isSelected()) {

			lista.add(MesContabil.JULHO);
		}

		if (getFormPanel().getCheck8().isSelected()) {

			lista.add(MesContabil.AGOSTO);
		}

		if (getFormPanel().getCheck9().isSelected()) {

			lista.add(MesContabil.SETEMBRO);
		}

		if (getFormPanel().getCheck10().isSelected()) {

			lista.add(MesContabil.OUTUBRO);
		}

		if (getFormPanel().getCheck11().isSelected()) {

			lista.add(MesContabil.NOVEMBRO);
		}

		if (getFormPanel().getCheck12().isSelected()) {

			lista.add(MesContabil.DEZEMBRO);
		}

		return lista;
	}

	// pega o nivel da conta selecionado no combo de grau
	public Integer getNivelConta() {

		// Casts the combo's selected item directly to Integer, so it returns null when nothing is
		// selected.
		return (Integer) getFormPanel().getComboGrau().getSelectedItem();
	}

	// pega id de contaContabil
	public Long getIdContaContabil() {

		// Stays null when no account is chosen in the form.
		Long idConta = null;

		if (getFormPanel().getEditContaContabil().getValor() != null) {
			idConta = getFormPanel().getEditContaContabil().getValor().getId();
		}

		return idConta;
	}

	/**
	 * Returns true only when the lowercased description contains neither of the two fixed texts.
	 * Widths, both header rows and the data rows all use this same test, which keeps the
	 * sign-marker cells aligned.
	 */
	private boolean colunaComDebitoCredito(String descricao) {
		if (!descricao
				.toLowerCase()
				.contains(
						StringCriptografar
								.descriptografarComChaveFixa(""))
				&& !descricao
						.toLowerCase()
						.contains(
								StringCriptografar
										.descriptografarComChaveFixa(""))) {
			return true;
		} else {
			return false;
		}
	}

}
