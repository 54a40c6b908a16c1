package br.telnerio.desktop;

import br.telnerio.commons.core.util.BeanUtil;

/**
 * Combo que faz o controle de seu valor através de um campo de um objeto qualquer.
 */
public class UnicoComboBoxObjeto extends UnicoComboBox {

	public static final long serialVersionUID = 6797894045838202501L;

	private String campoValorObjeto;

	public UnicoComboBoxObjeto(String dica) {
		super(dica);
	}

	@Override
	public Object getValor() {
		if (getSelectedIndex() > -1) {
			return BeanUtil.get(getSelectedItem(), campoValorObjeto);
		}
		return null;
	}

	@Override
	public void setValor(Object object) {
		if (object == null) {
			return;
		}
		for (int i = 0; i < getModel().getSize(); i++) {
			Object obj = getModel().getElementAt(i);
			if (obj == null) {
				continue;
			}
			if (BeanUtil.get(obj, campoValorObjeto).equals(object)){
				setSelectedItem(obj);
				break;
			}
		}
	}

	/**
	 * Define o campo do objeto a ser verificado.
	 * 
	 * @param campoValorObjeto
	 */
	public void setCampoValorObjeto(String campoValorObjeto) {
		this.campoValorObjeto = campoValorObjeto;
	}
}
