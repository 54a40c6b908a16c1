/*
 * Closes a fiscal year from a report-style window whose print action serves as the trigger.
 * imprimir asks for confirmation and then calls encerraExercicio. That method closes the year
 * selected in EncerramentoExercicioView on a background SwingWorker while a progress window is
 * shown. done then reports completion, closes this window and disposes the progress window.
 */
package br.telnerio.desktop.modulo.contabilidade.ww;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.contabilidade.regranegocio.SaldoContabilRN;
import br.telnerio.desktop.sistema.JanelaRelatorio;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.utils.SwingWorker;

import java.util.concurrent.ExecutionException;

import unnamed.XorStringDecoderA;

public class EncerramentoExercicioTransacao extends JanelaRelatorio<EncerramentoExercicioView>
{
	public static final long serialVersionUID = -5370949038295230568L;

	public EncerramentoExercicioTransacao()
	{
		super(null, XorStringDecoderA.decryptWithFixedKey(""), false);
		setFormPanel(new EncerramentoExercicioView());
	}

	@Override
	protected void imprimir() throws UnicoMensagemUsuarioException
	{
		int retornoMensagem = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));

		// Only answer 0 from the yes/no prompt starts the closing.
		if (retornoMensagem == 0)
		{
			encerraExercicio();
		}
	}

	public void encerraExercicio()
	{
		final JanelaProgresso progress = new JanelaProgresso();
		progress.setTitle(XorStringDecoderA.decryptWithFixedKey(""));

		SwingWorker<Boolean, Void> swingWorker = new SwingWorker<Boolean, Void>()
		{
			@Override
			public Boolean doInBackground()
			{
				try
				{
					// Encerra o exercício em uma transação própria
					ConnectionSql.inicioTransacao();

					// SaldoContabilRN closes the chosen year as of the date read from the view.
					// This runs inside the transaction opened just before and committed right
					// after.
					SaldoContabilRN.getInstance().encerraExercicio(Contexto.getInstance().getSessao(), getFormPanel().getComboExercicioContabil().getValorLong(),
							getFormPanel().getEditDataEncerramento().getLocalDate());
					ConnectionSql.commit();

					// Recarrega a filial do contexto, se houver
					if (Contexto.getInstance().getFilial() != null)
					{
						// The filial is fetched again by id so that the context holds the stored
						// record after the closing.
						atualizaContextoFilial(FilialRN.getInstance().buscarPorId(Contexto.getInstance().getFilial().getId()));
					}
				} catch (UnicoMensagemUsuarioException e)
				{
					// A user-message exception is shown here and the worker still returns true, so
					// done takes its success path.
					UnicoTratamentoExcecao.tratarErro(e);
				}

				return true;
			}

			@Override
			protected void done()
			{
				String mensagem;

				try
				{
					get();

					mensagem = XorStringDecoderA.decryptWithFixedKey("");

					MensagemSistema.showMensagemAtencao(mensagem, XorStringDecoderA.decryptWithFixedKey(""));

					// Fecha a tela aberta
					fechar();
				} catch (InterruptedException | ExecutionException | UnicoMensagemUsuarioException e)
				{
					throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), e);
				}

				super.done();
				progress.dispose();
			}
		};

		// The worker is started before the progress window is shown, so it runs while that window
		// is displayed. done disposes the window.
		swingWorker.execute();

		progress.setVisible(true);
	}
}
