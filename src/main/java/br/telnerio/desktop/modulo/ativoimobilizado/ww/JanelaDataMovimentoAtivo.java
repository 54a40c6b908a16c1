/*
 * Dialog that asks for one required date, prefilled with the first day of the current month, and
 * uses its own title as the date field's caption. On save it passes the date and the context's
 * current branch to RegistroAtivoImobilizadoRN for validation, and any exception that validation
 * raises propagates out of gravarObjeto.
 */
package br.telnerio.desktop.modulo.ativoimobilizado.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.modulo.ativoimobilizado.regranegocio.RegistroAtivoImobilizadoRN;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaDataMovimentoAtivo extends UnicoDialog
{
	private UnicoDateField editData;

	public JanelaDataMovimentoAtivo(String titulo)
	{
		super(titulo);
		// The dialog is positioned relative to the parent frame before being shown from the
		// constructor.
		setLocationRelativeTo(getFramePai());
		setVisible(true);
	}

	@Override
	protected JPanel criarContentPanel()
	{
		UnicoFormPanel unicoFormPanel = new UnicoFormPanel<>();
		UnicoForm form = new UnicoForm("");
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getTitle(), getEditData(), 15, true, false);
		unicoFormPanel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
		return unicoFormPanel;
	}

	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException
	{
		RegistroAtivoImobilizadoRN.getInstance().validarDataParaMovimentacao(Contexto.getInstance().getFilial(), getEditData().getLocalDate());
	}

	public UnicoDateField getEditData()
	{
		if (editData == null)
		{
			// getTitle is read here, so this getter relies on the title already set by
			// super(titulo).
			editData = new UnicoDateField(getTitle());
			editData.setLocalDate(DataHoraFactory.getLocalDateInicioMes());
			editData.setObrigatorio(true);
		}
		return editData;
	}
}
