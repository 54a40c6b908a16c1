/*
 * Provides a borderless form with an optional start date, an optional end date and a load button.
 * Clicking the button walks up the Swing parent chain from this form to the enclosing
 * InventarioMovimentacaoView and calls its showItens. The view can read both date fields through
 * the public getters, clear them with limpar, and place the focus on the start date.
 */
package br.telnerio.desktop.modulo.inventarioestoque.ww.componentes;

import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.modulo.inventarioestoque.ww.InventarioMovimentacaoView;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;

public class UFData extends UnicoForm {
	private UnicoDateField txtDataInicio;
	private UnicoDateField txtDataFinal;
	private UnicoButton btnCarregar;

	/**
	 * Each getter builds its component on first call, so the fields are created here in the order
	 * they are added to the form.
	 */
	public UFData() {
		addFormComponente(unnamed.StringDecoder.decode(""),
				unnamed.StringDecoder.decode(""), getTxtDataInicio(),
				20, true, false);
		addFormComponente(unnamed.StringDecoder.decode(""),
				unnamed.StringDecoder.decode(""), getTxtDataFinal(),
				20, true, false);
		addFormComponente(unnamed.StringDecoder.decode(""), null,
				getBtnCarregar(), 10, false, true);

		setMargem(0, 0, 0, 0);
		setBorder(BorderFactory.createEmptyBorder());
	}

	/**
	 * The start date is not required, but when the form is saved a value that has been typed in is
	 * still validated.
	 */
	public UnicoDateField getTxtDataInicio() {
		if (this.txtDataInicio == null) {
			this.txtDataInicio = new UnicoDateField(unnamed.StringDecoder.decode(""));
			this.txtDataInicio.setValidaComponenteAoGravar(true);
			this.txtDataInicio.setObrigatorio(false);
		}
		return this.txtDataInicio;
	}

	public UnicoDateField getTxtDataFinal() {
		if (this.txtDataFinal == null) {
			this.txtDataFinal = new UnicoDateField(unnamed.StringDecoder.decode(""));
			this.txtDataFinal.setValidaComponenteAoGravar(true);
			this.txtDataFinal.setObrigatorio(false);
		}
		return this.txtDataFinal;
	}

	public UnicoButton getBtnCarregar() {
		if (this.btnCarregar == null) {
			this.btnCarregar = new UnicoButton(unnamed.StringDecoder.decode(""), null);
			this.btnCarregar.setText(unnamed.StringDecoder.decode(""));
			// actionCarregar is an instance field initializer, so it is already set when the
			// constructor reaches getBtnCarregar.
			this.btnCarregar.addActionListener(this.actionCarregar);
		}
		return this.btnCarregar;
	}

	private transient ActionListener actionCarregar = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			UFData.this.showItens(UFData.this);
		}
	};

	// walks up the parent chain until the movement view is found
	public void showItens(Container component) {
		// The search starts at this form's parent and goes up one level per call until it reaches
		// the movement view.
		if ((component.getParent() instanceof InventarioMovimentacaoView))
			((InventarioMovimentacaoView) component.getParent()).showItens();
		else
			showItens(component.getParent());
	}

	/**
	 * Only the dates are cleared; the button keeps its state.
	 */
	public void limpar() {
		getTxtDataInicio().setValor(null);
		getTxtDataFinal().setValor(null);
	}

	/**
	 * Focus goes to the start date because it is the first field of the form.
	 */
	public void requestFocus() {
		getTxtDataInicio().grabFocus();
	}
}
