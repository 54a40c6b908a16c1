/*
 * Builds a dialog whose content is one form holding a required date field and three check boxes,
 * and checks that input when saving. criarContentPanel puts the components on the form through the
 * lazy getters, so each is created once, and gravarObjeto later reads those same instances. Saving
 * first runs the panel's form validation, then rejects the input when no check box is ticked.
 */
package br.telnerio.desktop.modulo.arquivomorto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class ArquivoMortoFinanceiroView extends UnicoDialog
{
	public static final long serialVersionUID = 4581220937716046215L;

	/**
	 * Created on the first call to getEditData and marked obligatory there, so the form validation
	 * in gravarObjeto covers it.
	 */
	private UnicoDateField txtData;

	private UnicoCheckBox checkBoxReceber;

	private UnicoCheckBox checkBoxPagar;

	private UnicoCheckBox checkBoxContaCorrente;

	/**
	 * Assigned only in criarContentPanel; gravarObjeto dereferences it, so the content panel must
	 * be built before saving.
	 */
	private UnicoFormPanel panelPrincipal;

	public ArquivoMortoFinanceiroView()
	{
		super(XorStringDecoderA.decode(""));
	}

	@Override
	protected JPanel criarContentPanel()
	{
		this.panelPrincipal = new UnicoFormPanel();
		final UnicoForm form = new UnicoForm("");

		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditData(), 15, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), null, getCheckBoxReceber(), 30, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), null, getCheckBoxPagar(), 30, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), null, getCheckBoxContaCorrente(), 30, false, true);

		panelPrincipal.add(XorStringDecoderA.decode(""), form, true);

		return panelPrincipal;
	}

	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException
	{
		// The panel's own validation runs before the check box rule, so its failure is reported
		// first.
		panelPrincipal.validaForm();
		// At least one box must be selected: all three unchecked throws, while any single one
		// checked passes.
		if (!getCheckBoxReceber().isSelected() && !getCheckBoxPagar().isSelected() && !getCheckBoxContaCorrente().isSelected())
		{
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
	}

	public UnicoDateField getEditData()
	{
		if (this.txtData == null)
		{
			this.txtData = new UnicoDateField(XorStringDecoderA.decode(""));
			this.txtData.setObrigatorio(true);
		}
		return this.txtData;
	}

	/**
	 * Repeated calls return the same check box, so the one placed on the form is the one read on
	 * save.
	 */
	public UnicoCheckBox getCheckBoxReceber()
	{
		if (this.checkBoxReceber == null)
		{
			this.checkBoxReceber = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return this.checkBoxReceber;
	}

	public UnicoCheckBox getCheckBoxPagar()
	{
		if (this.checkBoxPagar == null)
		{
			this.checkBoxPagar = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return this.checkBoxPagar;
	}

	public UnicoCheckBox getCheckBoxContaCorrente()
	{
		if (this.checkBoxContaCorrente == null)
		{
			this.checkBoxContaCorrente = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return this.checkBoxContaCorrente;
	}
}
