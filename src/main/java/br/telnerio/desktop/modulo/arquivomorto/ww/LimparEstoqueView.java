/*
 * Dialog that collects a date, plus a company/branch choice and a stock location depending on
 * licence and feature settings. It validates the form on save. The date field is mandatory. The
 * branch picker is added only for multi-branch licences, and the stock location combo only when
 * the LOCAL_ESTOQUE feature is active. gravarObjeto runs validaForm on the panel built in
 * criarContentPanel.
 */
package br.telnerio.desktop.modulo.arquivomorto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLocalEstoqueComboBox;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class LimparEstoqueView extends UnicoDialog
{
	public static final long serialVersionUID = -7770674856172395298L;

	private UnicoDateField txtData;

	private UnicoEscolhaEmpresaFilial cbxEscolhaEmpresaFilial;

	private UnicoLocalEstoqueComboBox cbxLocalEstoque;

	private UnicoFormPanel panelPrincipal;

	public LimparEstoqueView()
	{
		super(XorStringDecoderA.decode(""));
	}

	@Override
	protected JPanel criarContentPanel()
	{
		this.panelPrincipal = new UnicoFormPanel();
		final UnicoForm form = new UnicoForm("");

		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditData(), 15, false, true);
		// Licence and feature checks are made once, while the panel is built; a later change does
		// not add or remove fields.
		if (LicencaManager.getInstance().isMultiFilial())
		{
			form.addFormComponente(XorStringDecoderA.decode(""), null, getCbxEscolhaEmpresaFilial(), 0, true);
		}

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE))
		{
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCbxLocalEstoque(), 30, false, true);
		}

		panelPrincipal.add(XorStringDecoderA.decode(""), form, true);

		return panelPrincipal;
	}

	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException
	{
		panelPrincipal.validaForm();
	}

	public UnicoDateField getEditData()
	{
		if (this.txtData == null)
		{
			this.txtData = new UnicoDateField(XorStringDecoderA.decode(""));
			// Marked mandatory so the panel's validation can treat an empty date as an error.
			this.txtData.setObrigatorio(true);
		}
		return this.txtData;
	}

	public UnicoEscolhaEmpresaFilial getCbxEscolhaEmpresaFilial()
	{
		if (this.cbxEscolhaEmpresaFilial == null)
		{
			this.cbxEscolhaEmpresaFilial = new UnicoEscolhaEmpresaFilial();
		}
		return this.cbxEscolhaEmpresaFilial;
	}

	public UnicoLocalEstoqueComboBox getCbxLocalEstoque()
	{
		if (cbxLocalEstoque == null)
		{
			// Created lazily; it is built only when criarContentPanel adds it because the feature
			// is active, or when another caller asks for it.
			cbxLocalEstoque = new UnicoLocalEstoqueComboBox(XorStringDecoderA.decode(""), null);
		}
		return cbxLocalEstoque;
	}
}
