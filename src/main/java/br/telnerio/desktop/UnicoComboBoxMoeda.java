/*
 * Combo of currencies loaded for the current session, whose value is the selected currency's
 * integer id.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.Moeda;
import br.telnerio.commons.domain.regranegocio.CotacaoMoedaCommonRN;

import unnamed.XorStringDecoderA;

public class UnicoComboBoxMoeda extends UnicoComboBox {

	public static final long serialVersionUID = 6797894045738202500L;

	public UnicoComboBoxMoeda() {
		super(XorStringDecoderA.decode(""));
		this.add(CotacaoMoedaCommonRN.getInstance().getMoedas(Contexto.getInstance().getSessao()));
		// The first currency is preselected when any were loaded.
		if (this.getModel().getSize()>0){
			this.setSelectedIndex(0);
		}
	}

	@Override
	public Integer getValor() {
		if (getSelectedIndex() > -1) {
			Long id = ((Moeda) getSelectedItem()).getId();
			// The Long id is narrowed to int; a null id gives null.
			return id != null ? id.intValue() : null;
		}
		return null;
	}

	@Override
	public void setValor(Object valor) {
		// Null and non-Integer values leave the selection unchanged.
		if (valor == null || !(valor instanceof Integer)) {
			return;
		}
		// An id with no match falls back to index 0, selecting the first currency instead of
		// clearing the selection.
		int indice = 0;
		for (int i = 0; i < getModel().getSize(); i++) {
			if (((Moeda) getModel().getElementAt(i)).getId() == (int) (Integer) valor) {
				indice = i;
				break;
			}
		}
		if(this.getItemCount()>0){
			setSelectedIndex(indice);
		}		
		
	}

}
