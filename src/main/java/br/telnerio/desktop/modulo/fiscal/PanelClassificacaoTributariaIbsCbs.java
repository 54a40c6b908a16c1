/*
 * Edits a list of tax classification entries of type E, shown in a table with include and delete
 * buttons. The user picks a classification in the first prompt, and picks a second one in the
 * "regular" prompt only when the first belongs to the regular taxation group. Pressing OK creates
 * a new instance of the class given to the constructor and fills it from both prompts. It
 * validates that entry against the rows already in the table through
 * ClassificacaoTributariaIbsCbsRN and appends it. Callers load the rows with
 * setListaClassificacaoTributaria and read them back with getListaClassificacaoTributaria.
 */
package br.telnerio.desktop.modulo.fiscal;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.fiscal.ClassificacaoTributariaInterface;
import br.telnerio.commons.modulo.fiscal.regranegocio.ClassificacaoTributariaIbsCbsRN;
import br.telnerio.desktop.DateCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldClassificacaoTributariaIbsCbs;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

import unnamed.XorStringDecoderA;

public class PanelClassificacaoTributariaIbsCbs<E> extends UnicoFormPanel<AbstractPojo> {

	private UnicoTableBotoesPanel panelTableClassificacoesTributariasIbsCbs;
	private UnicoTable<E> tableClassificacoesTributariasIbsCbs;
	private UnicoPromptTextFieldClassificacaoTributariaIbsCbs comboClassificacaoTributariaIbsCbs;
	private UnicoPromptTextFieldClassificacaoTributariaIbsCbs comboClassificacaoTributariaIbsCbsRegular;
	private UnicoButton botaoOkClassificacaoTributariaIbsCbs;
	private UnicoButton botaoIncluirClassificacaoTributariaIbsCbs;
	private UnicoButton botaoExcluirClassificacaoTributariaIbsCbs;

	/**
	 * Must have an accessible no-argument constructor and implement
	 * ClassificacaoTributariaInterface, since each OK press builds a new row from it by reflection
	 * and casts it to that interface. It is read only when OK is pressed, so assigning it after
	 * initComponents in the constructor is enough.
	 */
	private final Class<?> classePrincipal;

	public PanelClassificacaoTributariaIbsCbs(Class<?> classe) {
		super();

		setLayout(new BorderLayout());
		initComponents();
		this.classePrincipal = classe;
	}

	public void initComponents() {		
		final UnicoForm form = new UnicoForm();
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboClassificacaoTributariaIbsCbs(), 20, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getComboClassificacaoTributariaIbsCbs().getTextDisplay(), 84, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboClassificacaoTributariaIbsCbsRegular(), 20, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getComboClassificacaoTributariaIbsCbsRegular().getTextDisplay(), 84, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getBotaoOkClassificacaoTributariaIbsCbs(), 10, true);
		add(form, XorStringDecoderA.decryptWithFixedKey(""));

		add(getPanelTableClassificacoesTributariasIbsCbs(), XorStringDecoderA.decryptWithFixedKey(""));
	}

	@SuppressWarnings("unchecked")
	public void setListaClassificacaoTributaria(List<E> lista) {
		// Replaces the table's data source and fires a data change so the rows are redrawn. Later
		// adds and deletes edit whatever list was set here.
		getTableClassificacoesTributariasIbsCbs().setFonteDados(lista);
		getTableClassificacoesTributariasIbsCbs().fireTableDataChanged();
	}

	@SuppressWarnings("unchecked")
	public List<E> getListaClassificacaoTributaria() {
		// Returns the list the table currently uses as its data source, cast to List<E>.
		// addClassificacaoTributariaIbsCbs and excluirClassificacaoTributariaIbsCbs change that
		// same list in place.
		return (List<E>) getTableClassificacoesTributariasIbsCbs().getFonteDados();
	}

	public UnicoTableBotoesPanel getPanelTableClassificacoesTributariasIbsCbs() {
		if (panelTableClassificacoesTributariasIbsCbs == null) {
			panelTableClassificacoesTributariasIbsCbs = new UnicoTableBotoesPanel();
			panelTableClassificacoesTributariasIbsCbs.setTable(getTableClassificacoesTributariasIbsCbs());
			panelTableClassificacoesTributariasIbsCbs.addBotao(getBotaoIncluirClassificacaoTributariaIbsCbs());
			panelTableClassificacoesTributariasIbsCbs.addBotao(getBotaoExcluirClassificacaoTributariaIbsCbs());
		}
		return panelTableClassificacoesTributariasIbsCbs;
	}

	public UnicoTable<E> getTableClassificacoesTributariasIbsCbs() {
		if (tableClassificacoesTributariasIbsCbs == null) {
			// With auto resize off, every column keeps its declared width. The widths
			// 75+200+400+130+80+80 add up to 965, which matches the viewport width set below, so
			// all six columns fit without horizontal scrolling.
			tableClassificacoesTributariasIbsCbs = new UnicoTable<E>(getColunasClassificacaoTributariaIbsCbs());
			tableClassificacoesTributariasIbsCbs.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			tableClassificacoesTributariasIbsCbs.setPreferredScrollableViewportSize(new Dimension(965, 200));
		}
		return tableClassificacoesTributariasIbsCbs;
	}

	/**
	 * Retorna a lista de colunas que compoem a tabela referente a classificação
	 * tributária.
	 *
	 * @return Lista de colunas da tabela.
	 */
	private List<UnicoTableModelTwoColuna> getColunasClassificacaoTributariaIbsCbs() {
		// Declares six columns in display order. The first has an empty second argument, and the
		// last two are drawn with DateCellRenderer.
		final List<UnicoTableModelTwoColuna> list = new ArrayList<>();

		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), "", 75));

		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 200));
		
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 400));
		
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),  XorStringDecoderA.decryptWithFixedKey(""), 130));

		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, new DateCellRenderer()));
		
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, new DateCellRenderer()));

		return list;
	}

	public UnicoPromptTextFieldClassificacaoTributariaIbsCbs getComboClassificacaoTributariaIbsCbs() {
		if (comboClassificacaoTributariaIbsCbs == null) {
			comboClassificacaoTributariaIbsCbs = new UnicoPromptTextFieldClassificacaoTributariaIbsCbs();
			// Runs when the main prompt's selection changes. If the new selection is null or not
			// in the regular group, the regular prompt is disabled, its value is cleared and focus
			// moves to OK. This keeps a stale regular value from being saved with a non-regular
			// classification. A regular selection enables the second prompt and moves focus to it.
			comboClassificacaoTributariaIbsCbs.addPromptListener((li) -> {
				boolean isRegular = ((li != null) && li.isGrupoTributacaoRegular());
				if (isRegular) {
					getComboClassificacaoTributariaIbsCbsRegular().setEnabled(true);
					UtilDesktop.setFocoNoComponente(getComboClassificacaoTributariaIbsCbsRegular());
				} else {
					getComboClassificacaoTributariaIbsCbsRegular().setEnabled(false);
					getComboClassificacaoTributariaIbsCbsRegular().setValor((Long)null);
					UtilDesktop.setFocoNoComponente(getBotaoOkClassificacaoTributariaIbsCbs());
				}
			});
		}
		return comboClassificacaoTributariaIbsCbs;
	}

	public UnicoPromptTextFieldClassificacaoTributariaIbsCbs getComboClassificacaoTributariaIbsCbsRegular() {
		if (comboClassificacaoTributariaIbsCbsRegular == null) {
			comboClassificacaoTributariaIbsCbsRegular = new UnicoPromptTextFieldClassificacaoTributariaIbsCbs();
			// Starts disabled and is turned on only by the main prompt's listener when a
			// regular-group classification is chosen.
			comboClassificacaoTributariaIbsCbsRegular.setEnabled(false);
		}
		return comboClassificacaoTributariaIbsCbsRegular;
	}

	public UnicoButton getBotaoOkClassificacaoTributariaIbsCbs() {
		if (botaoOkClassificacaoTributariaIbsCbs == null) {
			botaoOkClassificacaoTributariaIbsCbs = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),	IconesFactory.Botoes.GRAVAR);
			// Only UnicoMensagemUsuarioException is caught here. Focus returns to the main prompt
			// before the error is shown so the user can correct the entry. Any other exception
			// propagates out of the listener.
			botaoOkClassificacaoTributariaIbsCbs.addActionListener((e) -> {
				try {
					addClassificacaoTributariaIbsCbs();
				} catch (UnicoMensagemUsuarioException ex) {
					UtilDesktop.setFocoNoComponente(getComboClassificacaoTributariaIbsCbs());
					UnicoTratamentoExcecao.tratarErro(ex);
				}
			});
		}
		return botaoOkClassificacaoTributariaIbsCbs;
	}

	public UnicoButton getBotaoIncluirClassificacaoTributariaIbsCbs() {
		if (botaoIncluirClassificacaoTributariaIbsCbs == null) {
			botaoIncluirClassificacaoTributariaIbsCbs =
					new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
			// The include button does not add a row. It only clears both prompts for a new entry,
			// and the row is added when OK is pressed.
			botaoIncluirClassificacaoTributariaIbsCbs.addActionListener((e) -> limpaCamposClassificacaoTributariaIbsCbs());
		}
		return botaoIncluirClassificacaoTributariaIbsCbs;
	}

	public UnicoButton getBotaoExcluirClassificacaoTributariaIbsCbs() {
		if (botaoExcluirClassificacaoTributariaIbsCbs == null) {
			botaoExcluirClassificacaoTributariaIbsCbs = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
			botaoExcluirClassificacaoTributariaIbsCbs.addActionListener((e) -> excluirClassificacaoTributariaIbsCbs());
		}
		return botaoExcluirClassificacaoTributariaIbsCbs;
	}

	@SuppressWarnings("unchecked")
	private void addClassificacaoTributariaIbsCbs() throws UnicoMensagemUsuarioException {
		try {
			// Uses reflection, so a class without an accessible no-argument constructor fails here
			// and is reported through the catch below.
			ClassificacaoTributariaInterface cti = (ClassificacaoTributariaInterface) classePrincipal.newInstance();
			// Either prompt may be empty. An empty prompt leaves the matching id and object unset
			// on the new entry, and the rule class below decides whether that is acceptable.
			if (getComboClassificacaoTributariaIbsCbs().getValor() != null) {
				cti.setIdClassificacaoTributaria(getComboClassificacaoTributariaIbsCbs().getValor().getId());
				cti.setObjClassificacao(getComboClassificacaoTributariaIbsCbs().getValor());				
			}
			if (getComboClassificacaoTributariaIbsCbsRegular().getValor() != null) {
				cti.setIdClassificacaoTributacaoReg(getComboClassificacaoTributariaIbsCbsRegular().getValor().getId());
				cti.setObjClassificacaoRegular(getComboClassificacaoTributariaIbsCbsRegular().getValor());				
			}
			// Gets the current rows along with the new entry, so its checks can compare against
			// entries already added. If it throws, nothing is appended and the prompts keep their
			// values for correction.
			ClassificacaoTributariaIbsCbsRN.getInstance().validarObjetoClassificacaoTributaria((List<? extends ClassificacaoTributariaInterface>) getTableClassificacoesTributariasIbsCbs().getFonteDados(), cti);

			// Se o objeto é válido incluo na lista.
			getTableClassificacoesTributariasIbsCbs().getFonteDados().add((E) cti);
			getTableClassificacoesTributariasIbsCbs().fireTableDataChanged();

			// Limpo o conteúdo para permitir uma nova entrada.
			limpaCamposClassificacaoTributariaIbsCbs();
		} catch (InstantiationException | IllegalAccessException e) {
			// Turns reflection failures into a user-facing message, which the OK button listener
			// then shows.
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), e);
		}
	}

	/**
	 * Resets both prompts and puts focus on the main one. Both OK and delete call this after a
	 * successful change, so the next entry starts empty.
	 */
	private void limpaCamposClassificacaoTributariaIbsCbs() {
		getComboClassificacaoTributariaIbsCbs().setValor((Long)null);
		getComboClassificacaoTributariaIbsCbsRegular().setValor((Long)null);
		UtilDesktop.setFocoNoComponente(getComboClassificacaoTributariaIbsCbs());
	}

	private void excluirClassificacaoTributariaIbsCbs() {
		// getSelectedRow returns -1 when no row is selected, so the click then does nothing. With
		// the third row selected (index 2), the third element of the data source is removed and
		// the table is refreshed.
		if (getTableClassificacoesTributariasIbsCbs().getSelectedRow() >= 0) {
			getTableClassificacoesTributariasIbsCbs().getFonteDados().remove(getTableClassificacoesTributariasIbsCbs().getSelectedRow());
			getTableClassificacoesTributariasIbsCbs().fireTableDataChanged();

			// Limpo o conteúdo para permitir uma nova entrada.
			limpaCamposClassificacaoTributariaIbsCbs();
		}
	}
}
