/*
 * Dialog for choosing a synchronisation type and a date period for receipt conciliation. The
 * constructor seeds the period with the given dates and sets the window's close button to do
 * nothing. A listener on the type combo enables the period only while no type is selected or
 * BUSCAR_VENDAS_PAGAMENTOS is selected.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.domain.pojo.financeiro.ConciliacaoRecebimentoTipoSincronizacao;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;

import java.time.LocalDate;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaEscolhaPeriodoSincronizacaoConciliacaoRecebimento extends UnicoDialog
{
	public static final long serialVersionUID = 1L;

	private UnicoPeriodoComponente editPeriodo;
	private UnicoEnumComboBox<ConciliacaoRecebimentoTipoSincronizacao> comboTipoSincronizacao;

	public JanelaEscolhaPeriodoSincronizacaoConciliacaoRecebimento(LocalDate dataInicial, LocalDate dataFinal)
	{
		super(XorStringDecoderA.decryptWithFixedKey(""));
		// With DO_NOTHING_ON_CLOSE, the window's close control does not dispose the dialog.
		setDefaultCloseOperation(UnicoDialog.DO_NOTHING_ON_CLOSE);

		// The getter creates the period component here, so the form built later shows this same
		// preset instance.
		getEditPeriodo().setDataInicial(dataInicial);
		getEditPeriodo().setDataFinal(dataFinal);
	}

	@Override
	protected JPanel criarContentPanel()
	{
		UnicoForm form = new UnicoForm("");
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoSincronizacao(), 50, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPeriodo(), 50, false, true);

		UnicoFormPanel panel = new UnicoFormPanel<>();
		panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
		return panel;
	}

	public UnicoPeriodoComponente getEditPeriodo()
	{
		if (editPeriodo == null)
		{
			editPeriodo = new UnicoPeriodoComponente();
		}
		return editPeriodo;
	}

	public UnicoEnumComboBox<ConciliacaoRecebimentoTipoSincronizacao> getComboTipoSincronizacao()
	{
		if (comboTipoSincronizacao == null)
		{
			comboTipoSincronizacao = new UnicoEnumComboBox<>(ConciliacaoRecebimentoTipoSincronizacao.class, true, XorStringDecoderA.decryptWithFixedKey(""));
			// Runs on every item event: the period is enabled for no selection or
			// BUSCAR_VENDAS_PAGAMENTOS and disabled for any other type.
			comboTipoSincronizacao.addItemListener(evento -> getEditPeriodo().setEnabled(comboTipoSincronizacao.getSelectedItem() == null
					|| comboTipoSincronizacao.getSelectedItem().equals(ConciliacaoRecebimentoTipoSincronizacao.BUSCAR_VENDAS_PAGAMENTOS)));
		}
		return comboTipoSincronizacao;
	}
}
