/*
 * Provides a dialog, shown as soon as it is built, that recalculates the taxes of operations in a
 * period that defaults to the current month. OK asks for confirmation, then runs
 * RecalculaImpostoOperacao with the context session on a SwingWorker while a progress window is
 * shown. done() reports success, or rolls back the connection and reports the error, and always
 * hides the window.
 */
package br.telnerio.desktop.modulo.pdv.patches;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.modulo.pdv.patches.RecalculaImpostoOperacao;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

import unnamed.XorStringDecoderA;

public class RecalculaImpostoOperacaoView extends UnicoDialog {
	
	private UnicoPeriodoComponente txtPeriodo;
	/**
	 * Shared by the dialog and the worker: acaoOk shows it and done() hides it.
	 */
	private final JanelaProgresso progresso = new JanelaProgresso(true);
	
	public RecalculaImpostoOperacaoView() {
		super(XorStringDecoderA.decode(""));
		setVisible(true);
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoFormPanel painel = new UnicoFormPanel<>();
		UnicoForm form = new UnicoForm("");
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPeriodo(), 20,0, false, false);
		painel.add(XorStringDecoderA.decode(""),form, true);
		return painel;
	}
	
	public UnicoPeriodoComponente getTxtPeriodo() {
		if (txtPeriodo == null) {
			txtPeriodo = new UnicoPeriodoComponente();
			txtPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
			txtPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
		}
		return txtPeriodo;
	}
	
	@Override
	protected void acaoOk() {
		int ret = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), JOptionPane.NO_OPTION);
		// Any answer other than 0, the JOptionPane.YES_OPTION value, returns without starting the
		// job.
		if (ret != 0) return;
		progresso.setTitle(XorStringDecoderA.decode(""));
		new TarefaSwingWorker().execute();
		progresso.setVisible(true); //mostra a janela..
	}

	private class TarefaSwingWorker extends SwingWorker<Void, String> {	
		@Override
		protected Void doInBackground() throws UnicoMensagemUsuarioException {
			new RecalculaImpostoOperacao(Contexto.getInstance().getSessao()).recalcular(getTxtPeriodo().getDataInicial(), getTxtPeriodo().getDataFinal());
			return null;
		}

		@Override
		protected void process(List<String> chunks) {
			// When several messages arrive in one batch, only the first is shown.
			progresso.atualizaLabelAcao(chunks.get(0)); // pega o primeiro valor
		}

		@Override
		protected void done() {
			try {
				get();
				MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			} catch (InterruptedException | ExecutionException e) {
				// Rolled back before the error is reported, for any failure of the recalculation.
				ConnectionSql.rollback();
				// User-facing message exceptions are shown through tratarErro. Any other cause is
				// wrapped in UnicoException and thrown from done() on the event dispatch thread.
				if ( e.getCause() instanceof UnicoMensagemUsuarioException) {
					UnicoTratamentoExcecao.tratarErro((UnicoMensagemUsuarioException)e.getCause()); // para seguir para tratar esta excessão
				} else {
					throw new UnicoException(XorStringDecoderA.decode(""), e);
				}
			} finally {
				progresso.setVisible(false);
			}
		}
	}

}
