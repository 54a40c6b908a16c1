/*
 * Builds the edit form for a GrupoAtivo record: two required text fields, a code and a
 * description, placed in one form section that is added to this panel. Both fields are created
 * lazily by their getters, and initComponents, called once from the constructor, is where they are
 * first built and wired in.
 */
package br.telnerio.desktop.modulo.ativoimobilizado.ww;

import br.telnerio.commons.domain.pojo.ativoimobilizado.GrupoAtivo;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class GrupoAtivoView extends UnicoFormPanel<GrupoAtivo>
{
	private UnicoTextField txtCodigo;
	private UnicoTextField txtDescricao;

	public GrupoAtivoView()
	{
		super();
		initComponents();
	}

	private void initComponents()
	{
		UnicoForm form = new UnicoForm("");
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getTxtCodigo(), 7, true);
		form.addFormComponente("", XorStringDecoderA.decryptWithFixedKey(""), getTxtDescricao(), 50, true);

		add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
	}

	private UnicoTextField getTxtCodigo()
	{
		if (txtCodigo == null)
		{
			txtCodigo = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
			txtCodigo.setObrigatorio(true);
			// Only the code field is registered as the panel's sequencer and default component;
			// the description field gets neither.
			setComponenteSequenciador(txtCodigo);
			setComponentDefault(txtCodigo);
		}
		return txtCodigo;
	}

	private UnicoTextField getTxtDescricao()
	{
		if (txtDescricao == null)
		{
			txtDescricao = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
			txtDescricao.setObrigatorio(true);
		}
		return txtDescricao;
	}
}
