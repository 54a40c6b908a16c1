/*
 * Dialog that collects the emission date, the due date and the document type for a duplicata. Each
 * component is created lazily by its getter. The components are placed on one form panel that
 * getPanelGeral caches, so repeated calls return the same instances. The one-argument constructor
 * pre-fills the emission date, and the value getters read back the user's choices, turning the
 * selected document type id into its entity.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import java.time.LocalDate;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaEscolhaDadosDuplicata extends UnicoDialog
{
	public static final long serialVersionUID = -6106758101841142325L;

	private UnicoFormPanel panelGeral;
	private UnicoDateField editDataEmissaoDuplicata;
	private UnicoDateField editDataVencimentoDuplicata;
	private UnicoAutoCompletionComboBox comboTipoDocumento;

	public JanelaEscolhaDadosDuplicata(LocalDate dataEmissao)
	{
		super(XorStringDecoderA.decryptWithFixedKey(""));
		// The getter creates the field now, and the panel built later reuses this same pre-filled
		// instance.
		getEditDataEmissaoDuplicata().setValor(dataEmissao);
	}

	public JanelaEscolhaDadosDuplicata()
	{
		super(XorStringDecoderA.decryptWithFixedKey(""));
	}

	@Override
	protected JPanel criarContentPanel()
	{
		return getPanelGeral();
	}

	@Override
	public UnicoFormPanel getPanelGeral()
	{
		// Built once and cached, so criarContentPanel and any other caller share the same panel
		// and fields.
		if (panelGeral == null)
		{
			panelGeral = new UnicoFormPanel<>();
			UnicoForm form = new UnicoForm();
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditDataEmissaoDuplicata(), 15, false);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditDataVencimentoDuplicata(), 15, true);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoDocumento(), 50, true);
			panelGeral.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
		}
		return panelGeral;
	}

	public UnicoDateField getEditDataEmissaoDuplicata()
	{
		if (editDataEmissaoDuplicata == null)
		{
			editDataEmissaoDuplicata = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
			// Flagged as required through setObrigatorio.
			editDataEmissaoDuplicata.setObrigatorio(true);
		}
		return editDataEmissaoDuplicata;
	}

	public UnicoDateField getEditDataVencimentoDuplicata()
	{
		if (editDataVencimentoDuplicata == null)
		{
			editDataVencimentoDuplicata = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
			// Also flagged as required through setObrigatorio.
			editDataVencimentoDuplicata.setObrigatorio(true);
		}
		return editDataVencimentoDuplicata;
	}

	public UnicoAutoCompletionComboBox getComboTipoDocumento()
	{
		if (comboTipoDocumento == null)
		{
			comboTipoDocumento = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
			// Items come from getComboTipoDocumentoPagar for the current session, asked for
			// through this listener rather than filled up front.
			comboTipoDocumento.setCarregarComboboxListener(new UnicoCarregarComboboxListener()
			{
				@Override
				public UnicoComboboxControler getCombo()
				{
					return TipoDocumentoFinanceiroRN.getInstance().getComboTipoDocumentoPagar(Contexto.getInstance().getSessao());
				}
			});
			// The combo is linked to TipoDocumentoFinanceiroRN and is flagged as required.
			comboTipoDocumento.setRegraNegocio(TipoDocumentoFinanceiroRN.getInstance());
			comboTipoDocumento.setObrigatorio(true);
		}
		return comboTipoDocumento;
	}

	public LocalDate getDataEmissao()
	{
		return getEditDataEmissaoDuplicata().getLocalDate();
	}

	public LocalDate getDataVencimento()
	{
		return getEditDataVencimentoDuplicata().getLocalDate();
	}

	public TipoDocumentoFinanceiro getTipoDocumento()
	{
		// A null id (nothing chosen) returns null without a lookup. Otherwise the entity is
		// fetched by id on each call.
		Long idTipoDocumento = getComboTipoDocumento().getValorLong();
		if (idTipoDocumento != null)
		{
			return TipoDocumentoFinanceiroRN.getInstance().buscarPorId(idTipoDocumento);
		}
		return null;
	}
}
