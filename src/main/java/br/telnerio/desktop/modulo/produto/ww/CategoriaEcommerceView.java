/*
 * Dialog for naming a GrupoShop node in a hierarchy. setObjeto loads the node, shows its name in a
 * single text field and makes the dialog visible. gravar writes the field back into the object
 * before the superclass saves it.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.b2c.GrupoShop;
import br.telnerio.commons.domain.regranegocio.HierarquiaRN;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.hierarquia.ww.HierarquiaView;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

/**
 * Inclusão e alteração do nome de uma categoria do e-commerce.
 */
public class CategoriaEcommerceView extends HierarquiaView<GrupoShop> {

	public static final long serialVersionUID = 1L;

	public CategoriaEcommerceView(HierarquiaRN hierarquiaRN) {
		super(XorStringDecoderA.decode(""), hierarquiaRN);
	}

	@Override
	public GrupoShop getDummy() {
		return new GrupoShop();
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoFormPanel panel = new UnicoFormPanel<>();
		UnicoForm form = new UnicoForm();
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNome(), 50, true);
		panel.add(XorStringDecoderA.decode(""), form, true);
		return panel;
	}

	@Override
	public void setObjeto(GrupoShop pai, GrupoShop objeto) throws UnicoMensagemUsuarioException {
		super.setObjeto(pai, objeto);
		// This runs after super.setObjeto, so the field shows the name of the object the
		// superclass now returns. The dialog is shown only after the field is filled.
		getTxtNome().setValor(getObjeto().getNome());
		setVisible(true);
	}

	@Override
	protected void gravar() throws UnicoMensagemUsuarioException {
		// The edited name is copied into the object before super.gravar runs, so the save sees the
		// new value.
		getObjeto().setNome(getTxtNome().getValorString());
		super.gravar();
	}
}
