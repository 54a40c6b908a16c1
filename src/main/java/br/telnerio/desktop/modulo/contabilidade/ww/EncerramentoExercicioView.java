/*
 * Form with a required fiscal-year combo and a required closing date, used by
 * EncerramentoExercicioTransacao. Both fields are created lazily by their getters. The date
 * validator reads the combo field directly, so the combo must already exist when validation runs.
 * initComponents builds the combo first, which ensures that.
 */
package br.telnerio.desktop.modulo.contabilidade.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.domain.pojo.contabil.ExercicioContabil;
import br.telnerio.commons.modulo.contabilidade.regranegocio.ExercicioContabilRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoValidadorListener;

import unnamed.XorStringDecoderA;

public class EncerramentoExercicioView extends UnicoFormPanel
{
	public static final long serialVersionUID = 6286042988061598482L;
	private UnicoAutoCompletionComboBox comboExercicioContabil;
	private UnicoDateField editDataEncerramento;

	public EncerramentoExercicioView()
	{
		initComponents();
	}

	public void initComponents()
	{
		UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboExercicioContabil(), 15, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditDataEncerramento(), 15, false, true);
		add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
		packAllForms();
	}

	public UnicoAutoCompletionComboBox getComboExercicioContabil()
	{
		if (comboExercicioContabil == null)
		{
			// Options are loaded through this listener from ExercicioContabilRN's combo for the
			// current session, passing false.
			comboExercicioContabil = new UnicoAutoCompletionComboBox("", 903);
			comboExercicioContabil.setCarregarComboboxListener(new UnicoCarregarComboboxListener()
			{
				@Override
				public UnicoComboboxControler getCombo()
				{
					return ExercicioContabilRN.getInstance().getSelectCombo(Contexto.getInstance().getSessao(), false);
				}
			});
			comboExercicioContabil.setObrigatorio(true);
		}

		return comboExercicioContabil;
	}

	public UnicoDateField getEditDataEncerramento()
	{
		if (editDataEncerramento == null)
		{
			editDataEncerramento = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
			editDataEncerramento.setObrigatorio(true);
			editDataEncerramento.addValidador(new UnicoValidadorListener()
			{
				@Override
				public void validaCampo(UnicoFormComponent componente, String valor) throws UnicoMensagemUsuarioException
				{
					// Validation is skipped while no fiscal year is selected or when the selected
					// id finds no record.
					if (comboExercicioContabil.getValor() != null)
					{
						ExercicioContabil exercicioContabil = ExercicioContabilRN.getInstance().buscarPorId(comboExercicioContabil.getValorLong());

						if (exercicioContabil != null)
						{
							// O ano da data deve ser o do exercício selecionado
							if (!valor.substring(6, 10).equals(exercicioContabil.getAno()))
							{
								// The check above takes positions 6 to 9 of the typed text, the
								// year in a dd/MM/yyyy layout, and compares them as a string with
								// getAno of the chosen year. Any mismatch raises this message.
								throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
							}
						}
					}
				}
			});
		}

		return editDataEncerramento;
	}
}
