/*
 * Builds a dialog of filter fields for a table panel, one per visible, non-selection, non-virtual
 * grid column, choosing an enum, text, date or number field from the column's enum class or the
 * table's column class. populaFormPanel adds the form to formPanel, so criarContentPanel must
 * already have set formPanel when the constructor reaches it. The created fields are kept in
 * listaFormCampos, which getCondicoes, getItensFiltro, populaFiltros and limparFiltros all walk in
 * creation order.
 */
package br.telnerio.desktop.grid;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTablePanel;
import br.telnerio.desktop.sistema.Janela;

import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaFiltroAvancadoGrid2 extends UnicoDialog {

	public static final long serialVersionUID = -7444640889538198442L;

	// Componentes
	private UnicoTablePanel<?> tablePanel;

	private UnicoFormPanel<?> formPanel;

	/**
	 * Filter fields in creation order; its current size also numbers each new form component key.
	 */
	private List<FormCamposFiltro<?>> listaFormCampos;

	private UnicoButton btnLimparFiltro;

	/**
	 * Construtor da classe.
	 *
	 * @param unicoTablePanel companent de tabela sobre qual sera efetuado o filtro avançado
	 */
	public JanelaFiltroAvancadoGrid2(final UnicoTablePanel<?> unicoTablePanel) {
		super(XorStringDecoderA.decode(""));
		// Must exist before populaFormPanel runs, because that method appends each new field here.
		this.listaFormCampos = new ArrayList<FormCamposFiltro<?>>();
		this.tablePanel = unicoTablePanel;
		this.populaFormPanel();
		// Index 0 places the clear button ahead of the buttons already in the panel.
		getPanelBotoes().add(this.getBtnLimparFiltro(), 0);
	}

	@Override
	protected JPanel criarContentPanel() {
		// Kept in a field so populaFormPanel can add the form to the same panel that becomes the
		// content.
		this.formPanel = new UnicoFormPanel<>();
		return this.formPanel;
	}

	public UnicoButton getBtnLimparFiltro() {
		// Built only once, so the listener and the F5 shortcut on the content pane are registered
		// a single time; F5 with no modifiers fires the same action as a click.
		if (this.btnLimparFiltro == null) {
			this.btnLimparFiltro = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.LIMPAR);
			this.btnLimparFiltro.addActionListener(evento -> limparFiltros());
			Janela.configuraTeclaAtalho((JComponent) this.getContentPane(), KeyEvent.VK_F5, 0, this.btnLimparFiltro.getActionPerformed());
		}
		return this.btnLimparFiltro;
	}

	/**
	 * Neste metodo sao adicionados a form os campos de acordo com as colunas de GridControler
	 */
	private void populaFormPanel() {
		UnicoForm form = new UnicoForm("");
		for (ColunaSQL coluna : this.tablePanel.getGridControler().getColunas()) {
			if (coluna.isVisivel() && !coluna.isSelecao()) {

				if (coluna.isVirtual()) {
					continue;
				}

				// The alias is used both to find the table column and as the field's key, which
				// populaFiltros matches against ItemFiltro without regard to case.
				String nome = coluna.getAlias();
				FormCamposFiltro<?> formCampos = null;

				// An enum class decides the field before the table's column class is consulted; a
				// column whose class is null or matches none of the listed types gets no field and
				// is left out of the form.
				if (coluna.getClasseEnum() != null) {
					formCampos = new FormCamposFiltroEnum(nome, coluna.getDescricao(), coluna.getClasseEnum(), false);
				} else {
					int indexColuna = this.tablePanel.getTable().getIndexColuna(nome);
					if (indexColuna > 0) {
						Class<?> classeColuna = this.tablePanel.getTable().getColumnClass(indexColuna);
						if (classeColuna != null) {
							if (classeColuna.equals(String.class)) {
								formCampos = new FormCamposFiltroString(nome, coluna.getDescricao(), false);
							} else if (classeColuna.equals(LocalDate.class) || classeColuna.equals(Date.class) || classeColuna.equals(java.sql.Date.class)) {
								formCampos = new FormCamposFiltroData(nome, coluna.getDescricao(), false);
							} else if (classeColuna.equals(Integer.class) || classeColuna.equals(Long.class) || classeColuna.equals(BigDecimal.class)) {
								// The flag passed is true only for BigDecimal columns, false for
								// Integer and Long.
								formCampos = new FormCamposFiltroNumero(nome, coluna.getDescricao(), classeColuna.equals(BigDecimal.class), false);
							}
						}
					}
				}

				if (formCampos != null) {
					// The key uses the list size read before the add, so the first field gets
					// suffix 0 and the third gets suffix 2.
					form.addFormComponente(XorStringDecoderA.decode("") + this.listaFormCampos.size(), formCampos, true);
					this.listaFormCampos.add(formCampos);
				}

			}
		}
		this.formPanel.add(XorStringDecoderA.decode(""), form, true);
		this.formPanel.packAllForms();
		// The dialog is the form's preferred size plus 10 in width and 70 in height, then centred
		// on the screen.
		this.setBounds(0, 0, this.formPanel.getPreferredSize().width + 10, this.formPanel.getPreferredSize().height + 70);
		this.setLocationRelativeTo(null);
	}

	public List<Condicao> getCondicoes() {
		// Only fields whose getCondicao is non-null contribute, so the list is empty when no field
		// yields a condition.
		List<Condicao> condicoes = new ArrayList<>();
		for (FormCamposFiltro<?> form : this.listaFormCampos) {
			if (form.getCondicao() != null) {
				condicoes.add(form.getCondicao());
			}
		}
		return condicoes;
	}

	public void populaFiltros(List<ItemFiltro> listaItensFiltro) {
		// A null list does nothing; each item goes to the first field whose key matches
		// case-insensitively, and items with no matching field are ignored.
		if (listaItensFiltro != null) {
			for (ItemFiltro itemFiltro : listaItensFiltro) {
				for (FormCamposFiltro<?> formCampo : this.listaFormCampos) {
					if (formCampo.getCampo().equalsIgnoreCase(itemFiltro.getCampo())) {
						formCampo.carregarFiltro(itemFiltro);
						break;
					}
				}
			}
		}
	}

	public List<ItemFiltro> getItensFiltro() {
		// One entry per field with no filtering, so the result always has as many items as there
		// are fields.
		List<ItemFiltro> lista = new ArrayList<>();
		for (FormCamposFiltro<?> field : this.listaFormCampos) {
			lista.add(field.getItemFiltro());
		}
		return lista;
	}

	private void limparFiltros() {
		for (FormCamposFiltro campo : this.listaFormCampos) {
			// Each field's enum combo is set to the constant that EnumUtils finds for id -1 in
			// that combo's enum class.
			campo.getEnumComboBox().setValor(EnumUtils.getPorId(campo.getEnumComboBox().getClasse(), Integer.valueOf(-1)));
		}
	}

}
