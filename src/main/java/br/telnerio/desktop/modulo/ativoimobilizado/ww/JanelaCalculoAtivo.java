/*
 * Dialog that collects two amounts, total outputs and taxed-plus-export outputs, both starting at
 * zero. On save, gravarObjeto rejects the input when the taxed-and-export amount is larger than
 * the total, so the second value must not exceed the first.
 */
package br.telnerio.desktop.modulo.ativoimobilizado.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;

import java.math.BigDecimal;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaCalculoAtivo extends UnicoDialog
{

	private UnicoNumberField editValorSaidas;
	private UnicoNumberField editValorSaidasTributadasEExportacao;

	public JanelaCalculoAtivo()
	{
		super(XorStringDecoderA.decryptWithFixedKey(""));
	}

	@Override
	protected JPanel criarContentPanel()
	{
		UnicoFormPanel unicoFormPanel = new UnicoFormPanel<>();
		UnicoForm form = new UnicoForm("");
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditValorSaidas(), 15, true, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditValorSaidasTributadasEExportacao(), 15, true, false);
		unicoFormPanel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
		return unicoFormPanel;
	}

	/**
	 * Lazily creates the field and starts it at BigDecimal.ZERO, so both fields hold a value
	 * before the user types anything.
	 */
	public UnicoNumberField getEditValorSaidas()
	{
		if (editValorSaidas == null)
		{
			editValorSaidas = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			editValorSaidas.setValor(BigDecimal.ZERO);
		}
		return editValorSaidas;
	}

	public UnicoNumberField getEditValorSaidasTributadasEExportacao()
	{
		if (editValorSaidasTributadasEExportacao == null)
		{
			editValorSaidasTributadasEExportacao = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			editValorSaidasTributadasEExportacao.setValor(BigDecimal.ZERO);
		}
		return editValorSaidasTributadasEExportacao;
	}

	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException
	{
		// compareTo is used rather than equals, so scale does not matter. Total 100.00 with taxed
		// 100 passes, equal values pass, and taxed 100.01 against total 100.00 throws.
		if (getEditValorSaidasTributadasEExportacao().getValor().compareTo(getEditValorSaidas().getValor()) > 0)
		{
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
	}
}
