/*
 * Dialog that shows the four ICMS amounts of an asset's invoice item: own operation, ST, freight
 * and rate differential. The constructor copies each amount from the item into its number field
 * through the lazy getters and only then makes the dialog visible, so every field holds the item's
 * value before display. All four fields are built the same way, each with behaviour mode 2, and
 * are added to the form with the same width and flags.
 */
package br.telnerio.desktop.modulo.ativoimobilizado.ww;

import br.telnerio.commons.domain.pojo.ativoimobilizado.AtivoNotaFiscalItem;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaCiapAtivo extends UnicoDialog
{

	private UnicoNumberField editIcms;
	private UnicoNumberField editIcmsST;
	private UnicoNumberField editIcmsFrete;
	private UnicoNumberField editIcmsDiferencialAliquota;

	/**
	 * item must not be null, because its four getters are called before anything else happens.
	 */
	public JanelaCiapAtivo(AtivoNotaFiscalItem item)
	{
		super(XorStringDecoderA.decryptWithFixedKey(""));
		getEditIcms().setValor(item.getValorICMSOperacaoPropria());
		getEditIcmsST().setValor(item.getValorICMSST());
		getEditIcmsFrete().setValor(item.getValorICMSFrete());
		getEditIcmsDiferencialAliquota().setValor(item.getValorICMSDiferencialAliquota());
		// setVisible comes last so the dialog is shown only after every field has been filled from
		// the item.
		setVisible(true);
	}

	@Override
	protected JPanel criarContentPanel()
	{
		UnicoFormPanel unicoFormPanel = new UnicoFormPanel<>();
		UnicoForm form = new UnicoForm("");
		// Rows are added in the same order in which the constructor fills the fields: own ICMS,
		// ST, freight, rate differential.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditIcms(), 12, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditIcmsST(), 12, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditIcmsFrete(), 12, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditIcmsDiferencialAliquota(), 12, false, true);
		unicoFormPanel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
		return unicoFormPanel;
	}

	public UnicoNumberField getEditIcms()
	{
		if (editIcms == null)
		{
			editIcms = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			// Each field gets the same behaviour mode, 2, set right after creation so it is in
			// place before the field reaches the form.
			editIcms.setComportamentoAtual(2);
		}
		return editIcms;
	}

	public UnicoNumberField getEditIcmsST()
	{
		if (editIcmsST == null)
		{
			editIcmsST = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			editIcmsST.setComportamentoAtual(2);
		}
		return editIcmsST;
	}

	public UnicoNumberField getEditIcmsFrete()
	{
		if (editIcmsFrete == null)
		{
			editIcmsFrete = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			editIcmsFrete.setComportamentoAtual(2);
		}
		return editIcmsFrete;
	}

	public UnicoNumberField getEditIcmsDiferencialAliquota()
	{
		if (editIcmsDiferencialAliquota == null)
		{
			editIcmsDiferencialAliquota = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			editIcmsDiferencialAliquota.setComportamentoAtual(2);
		}
		return editIcmsDiferencialAliquota;
	}
}
