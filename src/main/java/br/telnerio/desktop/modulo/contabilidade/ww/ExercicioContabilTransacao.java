/*
 * Edits a fiscal year in a printable transaction window backed by ExercicioContabilRN. After the
 * parent binds the id, setIdBinding fills the closing date from the stored record outside mode 0.
 * It then disables that field in every mode.
 */
package br.telnerio.desktop.modulo.contabilidade.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.contabil.ExercicioContabil;
import br.telnerio.commons.modulo.contabilidade.regranegocio.ExercicioContabilRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class ExercicioContabilTransacao extends JanelaTransacao<ExercicioContabilView>
{
	public static final long serialVersionUID = -8639777993816219878L;

	public ExercicioContabilTransacao(String id, String titulo)
	{
		super(id, titulo);

		setTransacaoImprimivel(true);

		setFormPanel(new ExercicioContabilView());
		setRegraNegocio(ExercicioContabilRN.getInstance());
	}

	@Override
	public void setIdBinding(Object idBinding) throws UnicoMensagemUsuarioException
	{
		super.setIdBinding(idBinding);

		if (getModo() != 0)
		{
			// idBinding must be a Long here, because it is cast before the lookup. If no record is
			// found, the date field is left as it was.
			ExercicioContabil exercicioContabil = ExercicioContabilRN.getInstance().buscarPorId((Long) idBinding);

			if (exercicioContabil != null)
			{
				// Both the field's default and its current value receive the stored closing date.
				getFormPanel().getEditDataEncerramento().setValorDefault(exercicioContabil.getDataEncerramento());
				getFormPanel().getEditDataEncerramento().setValor(exercicioContabil.getDataEncerramento());
			}
		}

		// A data de encerramento é apenas exibida nesta tela
		getFormPanel().getEditDataEncerramento().setEnabled(false);
	}
}
