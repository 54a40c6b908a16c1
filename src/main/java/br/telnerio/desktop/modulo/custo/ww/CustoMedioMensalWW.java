/*
 * Lists monthly average-cost records in a listing window whose only actions are running a
 * calculation and reopening a finished one. When the window opens, a deferred pass makes sure
 * every stock type has an initialized cost record and populated company data, commits once, and
 * then refreshes the table. A calculation first checks for a database index and can create it,
 * then runs on a SwingWorker while a progress dialog is driven by a listener. The listener's
 * callbacks share a counter field to track progress. Reopening resets a concluded record and
 * refreshes the table.
 */
package br.telnerio.desktop.modulo.custo.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.core.sql.model.Indice;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.estoque.SituacaoCustoMedio;
import br.telnerio.commons.domain.pojo.enuns.estoque.TipoEstoque;
import br.telnerio.commons.domain.pojo.estoque.CustoMedioMensal;
import br.telnerio.commons.modulo.custo.CustoProdutoListener;
import br.telnerio.commons.modulo.custo.patches.CalcularCustoMedioMensal;
import br.telnerio.commons.modulo.custo.regranegocio.CustoMedioMensalRN;
import br.telnerio.commons.modulo.estoque.regranegocio.MovimentoEstoqueRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import unnamed.XorStringDecoderA;

/**
 * The generic parameter ties the base listing window to the monthly-cost business rules; the
 * constructor hides the standard CRUD buttons, so only the two custom actions remain.
 */
public class CustoMedioMensalWW extends JanelaTrabalharCom<CustoMedioMensalRN> {

	private UnicoButton btnCalcular;
	private UnicoButton btnReabrirCalculo;

	/**
	 * Progress position shared by the listener's callbacks: it is reset to 1 whenever a new total
	 * arrives and incremented after each update, so the bar counts 1, 2, 3… up to the total.
	 */
	private int cont = 1;

	/**
	 * Holds the progress callbacks of the latest calculation; the background worker reads this
	 * field when it runs.
	 */
	CustoProdutoListener listener;

	public CustoMedioMensalWW() {
		super(null, XorStringDecoderA.decode(""));
		setBtnIncluirVisible(false);
		setBtnAlterarVisible(false);
		setBtnExcluirVisible(false);
		setBtnVisualizarVisible(false);
		setBtnAuditoriaVisible(false);
		setRegraNegocio(CustoMedioMensalRN.getInstance());
		setColunaDescricao(XorStringDecoderA.decode(""));

		montaJanela();

		addButtonAcao(getBtnCalcular(), 0);
		configuraTeclaAtalho(KeyEvent.VK_F1, getBtnCalcular().getActionPerformed());

		addButtonAcao(getBtnReabrirCalculo(), 1);
		configuraTeclaAtalho(KeyEvent.VK_F2, getBtnReabrirCalculo().getActionPerformed());

		// Deferred to the event queue so initialization runs on the Swing thread after
		// construction has finished.
		SwingUtilities.invokeLater(() -> verificaInicializacaoCusto());
	}

	/**
	 * Created lazily once; later calls return the same button, so the toolbar entry and the F1
	 * shortcut share its action.
	 */
	private UnicoButton getBtnCalcular() {
		if (btnCalcular == null) {
			btnCalcular = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.CALCULA_PRECO_VENDA);
			btnCalcular.setNomeAcao(XorStringDecoderA.decode(""));
			btnCalcular.addActionListener(ev -> {
				try {
					// Only user-message exceptions are caught and shown here; any other exception
					// propagates on the event thread.
					calcular();
				} catch (UnicoMensagemUsuarioException ex) {
					UnicoTratamentoExcecao.tratarErro(ex);
				}
			});
		}
		return btnCalcular;
	}

	private UnicoButton getBtnReabrirCalculo() {
		if (this.btnReabrirCalculo == null) {
			this.btnReabrirCalculo = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ABRIRPASTA);
			this.btnReabrirCalculo.setNomeAcao(XorStringDecoderA.decode(""));
			this.btnReabrirCalculo.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						reabrirCalculo();
					} catch (UnicoMensagemUsuarioException ex) {
						UnicoTratamentoExcecao.tratarErro(ex);
					}

				}
			});
		}
		return this.btnReabrirCalculo;
	}

	/**
	 * A missing or zero selected id raises a user message. Only a CONCLUIDO record is reopened;
	 * for any other status nothing happens and no message is shown.
	 */
	private void reabrirCalculo() throws UnicoMensagemUsuarioException {
		Long idCustoMedioMensal = getValorFromLinhaSelecionadaLong("");
		if (Util.longNullOuZero(idCustoMedioMensal)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		CustoMedioMensal medioMensal = CustoMedioMensalRN.getInstance().buscarPorId(idCustoMedioMensal);
		if (medioMensal.getSituacao() == SituacaoCustoMedio.CONCLUIDO) {
			CustoMedioMensalRN.getInstance().reabrirCalculo(Contexto.getInstance().getSessao(), medioMensal);
			atualizaTabela();
			MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
	}

	/**
	 * Runs only if the index check passes. It needs a selected, existing record that is not
	 * concluded: the outer else covers no selection, and the inner else covers a missing or
	 * concluded record. verificaCalculoCustoMedio runs synchronously first, so an exception from
	 * it stops everything before the dialog appears.
	 */
	private void calcular() throws UnicoMensagemUsuarioException {
		if (!verificaIndice()) {
			return;
		}
		Long idCustoMedioMensal = getValorFromLinhaSelecionadaLong("");
		if (!Util.longNullOuZero(idCustoMedioMensal)) {
			CustoMedioMensal custo = CustoMedioMensalRN.getInstance().buscarPorId(idCustoMedioMensal);
			if (custo != null && custo.getSituacao() != SituacaoCustoMedio.CONCLUIDO) {
				CustoMedioMensalRN.getInstance().verificaCalculoCustoMedio(Contexto.getInstance().getSessao(), custo);
				JanelaProgresso progresso = new JanelaProgresso(true, new Dimension(460, 83), false);
				progresso.setFocusable(false);
				progresso.getProgressBar().setStringPainted(true);
				progresso.getProgressBar().setIndeterminate(false);
				progresso.setTitle(XorStringDecoderA.decode(""));
				// For example, setTotalLinhas(200) sets the bar maximum to 200 and resets cont to
				// 1; each later atualizador call then moves the bar to 1, 2, … 200.
				this.listener = new CustoProdutoListener() {

					@Override
					public void setTotalLinhas(int totalLinhas) {
						progresso.getProgressBar().setMaximum(totalLinhas);
						cont = 1;
					}

					@Override
					public void setMensagem(String mensagem) {
						progresso.atualizaLabelAcao(mensagem);
					}

					@Override
					public void atualizador() {
						progresso.getProgressBar().setValue(cont++);
					}

				};
				// The heavy work runs off the event thread. It fetches the map of latest
				// stock-movement dates and passes it, with the session, listener and selected
				// record, to the calculation.
				new SwingWorker<Boolean, Void>() {

					@Override
					protected Boolean doInBackground() throws UnicoMensagemUsuarioException {
						Map mapMaiorDataMovimentacao = MovimentoEstoqueRN.getInstance().buscaMaiorMovimentoEstoqueRecalculoCusto();
						return CalcularCustoMedioMensal.getInstance().calcular(Contexto.getInstance().getSessao(), listener, custo, mapMaiorDataMovimentacao);
					}

					@Override
					protected void done() {
						Boolean status;
						try {
							status = get();
							if (status) {
								MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
							} else {
								MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + Util.newLine() + XorStringDecoderA.decode(""));
								File erros = new File(Util.getDiretorioAplicacao() + Util.fileSeparator + XorStringDecoderA.decode(""));
								if (erros.exists()) {
									Desktop.getDesktop().open(erros);
								}
							}
						} catch (InterruptedException | ExecutionException | IOException ex) {
							// get() wraps exceptions from doInBackground in ExecutionException, so
							// the cause is unwrapped to show user messages. Anything else is
							// rethrown as UnicoException, which skips the hide and refresh below.
							if (ex.getCause() instanceof UnicoMensagemUsuarioException) {
								UnicoTratamentoExcecao.tratarErro((UnicoMensagemUsuarioException) ex.getCause());
							} else {
								throw new UnicoException(XorStringDecoderA.decode(""), ex);
							}
						}

						progresso.setVisible(false);
						atualizaTabela();
					}
				}.execute();
				// Shown after execute() so the worker is already running; done() hides it again.
				progresso.setVisible(true);
			} else {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			}
		} else {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}

	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return null;
	}

	/**
	 * Returns false only when the index is missing and the user answers no. If the user agrees,
	 * the index is created on a worker with an indeterminate bar, and the method returns true.
	 */
	private boolean verificaIndice() {
		if (!SGBDManager.getInstance().existeIndice(XorStringDecoderA.decode(""))) {
			if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")) == JOptionPane.NO_OPTION) {
				return false;
			}
			JanelaProgresso progresso = new JanelaProgresso(false, new Dimension(460, 83), false);
			progresso.setFocusable(false);
			progresso.getProgressBar().setStringPainted(true);
			progresso.getProgressBar().setIndeterminate(true);
			progresso.setTitle(XorStringDecoderA.decode(""));
			new SwingWorker<Void, Void>() {

				@Override
				protected Void doInBackground() throws UnicoMensagemUsuarioException {
					// The index creation is bracketed by its own transaction; if criarIndice
					// throws, commit is not reached.
					ConnectionSql.inicioTransacao();
					SGBDManager.getInstance().criarIndice(XorStringDecoderA.decode(""), new Indice(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
					ConnectionSql.commit();
					return null;
				}

				@Override
				protected void done() {
					progresso.setVisible(false);
				}
			}.execute();
			progresso.setVisible(true);
		}
		return true;
	}

	/**
	 * Handles all stock types in one transaction. Uninitialized types get their record
	 * initialized, and every type has its company data populated. Commit and refresh happen only
	 * when no user-message exception occurs; otherwise the cursor is restored and the error shown,
	 * with nothing committed.
	 */
	private void verificaInicializacaoCusto() {
		UnicoTransacao.beginTransaction();
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {

			for (TipoEstoque tipoEstoque : TipoEstoque.values()) {
				if (!CustoMedioMensalRN.getInstance().isCustoMedioInicializado(Contexto.getInstance().getFilial(), tipoEstoque)) {
					CustoMedioMensalRN.getInstance().verificaInicializacaoRegistroCustoMedio(Contexto.getInstance().getSessao(), tipoEstoque);
				}
				CustoMedioMensalRN.getInstance().populaEmpresaRegistro(Contexto.getInstance().getSessao(), tipoEstoque);
			}

			UnicoTransacao.commit();
			atualizaTabela();
			this.setCursor(Cursor.getDefaultCursor());
		} catch (UnicoMensagemUsuarioException ex) {
			this.setCursor(Cursor.getDefaultCursor());
			UnicoTratamentoExcecao.tratarErro(ex);
		}
	}

}
