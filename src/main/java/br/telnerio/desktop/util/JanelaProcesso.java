package br.telnerio.desktop.util;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTextArea;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.util.concurrent.ExecutionException;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;

import unnamed.XorStringDecoderA;

/**
 * Janela padrão (Pattern da classe {@link UnicoDialog}) que executa {@link #processar()} em segundo plano,
 * exibindo o log do processo. Ao final, a transação iniciada é confirmada em caso de sucesso ou desfeita em
 * caso de falha.<br>
 * Durante o processo pode ser utilizado {@link JanelaProcesso#logar(String)} para gerar as mensagens de log.
 */
public abstract class JanelaProcesso extends UnicoDialog {

	public static final long serialVersionUID = 1L;

	private SwingWorker<Boolean, Void> worker;
	private JScrollPane scrollPane;
	private JProgressBar progressBar;
	private UnicoTextArea txtLog;
	boolean sucesso;

	public JanelaProcesso(String titulo) {
		super(titulo);
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		getScrollPane().setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		getTxtLog().setEditable(false);
		setSize(800, 450);
		getProgressBar().setIndeterminate(true);

		this.worker = new SwingWorker<Boolean, Void>() {

			@Override
			protected Boolean doInBackground() throws UnicoMensagemUsuarioException {
				getBotaoCancelar().setEnabled(false);
				try {
					return processar();
				} catch (UnicoMensagemUsuarioException ex) {
					logar(ex.getMessage());
					UnicoTratamentoExcecao.logar(ex);
					if (ConnectionSql.isTransacaoIniciada()) {
						ConnectionSql.rollback();
					}
					return false;
				}
			}

			@Override
			protected void done() {
				try {
					sucesso = get();
				} catch (InterruptedException | ExecutionException e) {
					if (!(e.getCause() instanceof UnicoMensagemUsuarioException)) {
						throw new UnicoException(XorStringDecoderA.decode(""), e);
					} else {
						sucesso = false;
					}
				}
				if (sucesso) {
					logar(XorStringDecoderA.decode(""));
					if (ConnectionSql.isTransacaoIniciada()) {
						ConnectionSql.commit();
					}
				} else {
					if (ConnectionSql.isTransacaoIniciada()) {
						ConnectionSql.rollback();
					}
				}
				terminarProcesso();
			}
		};

		getBotaoCancelar().setText(XorStringDecoderA.decode(""));
		getBotaoOk().setVisible(false);
	}

	/**
	 * Se o processo foi finalizado com sucesso ou não.
	 */
	public boolean isSucesso() {
		return sucesso;
	}

	/**
	 * Inicia o processamento, executando o método {@link #processar()}.
	 */
	public void doProcesso() {
		worker.execute();
	}

	/**
	 * Método chamado para realizar o processamento em background.
	 * 
	 * @return True se tudo ocorreu certo, e false se houver algum problema.<Br>
	 *         Em caso de sucesso a transação iniciada é confirmada; caso contrário ela é desfeita.
	 * @throws UnicoMensagemUsuarioException
	 *             a mensagem é registrada no log e a transação iniciada é desfeita.
	 */
	protected abstract boolean processar() throws UnicoMensagemUsuarioException;

	protected void terminarProcesso() {
		getProgressBar().setIndeterminate(false);
		getBotaoCancelar().setEnabled(true);
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoPanel panel = new UnicoPanel(new BorderLayout());
		panel.add(getProgressBar(), XorStringDecoderA.decode(""));
		panel.add(getScrollPane(), XorStringDecoderA.decode(""));
		return panel;
	}

	public JScrollPane getScrollPane() {
		if (scrollPane == null) {
			scrollPane = new JScrollPane(getTxtLog());
			scrollPane.setPreferredSize(new Dimension(650, 300));
		}
		return scrollPane;
	}

	public JProgressBar getProgressBar() {
		if (progressBar == null) {
			progressBar = new JProgressBar();
			progressBar.setPreferredSize(new Dimension(650, 30));
		}
		return progressBar;
	}

	/**
	 * Componente para ser exibido o log do processo.
	 */
	public UnicoTextArea getTxtLog() {
		if (txtLog == null) {
			txtLog = new UnicoTextArea("");
			txtLog.setLineWrap(true);
			txtLog.setName(XorStringDecoderA.decode(""));
			txtLog.setFont(new Font(txtLog.getFont().getName(), txtLog.getFont().getStyle(), txtLog.getFont()
					.getSize() + 3));
		}
		return txtLog;
	}

	/**
	 * Exibi uma informação de um processo sendo executado.
	 * 
	 * @param mensagem
	 *            mensagem a ser exibida.
	 */
	protected void logar(String mensagem) {
		logar(mensagem, true);
	}

	/**
	 * Exibi uma informação de um processo sendo executado.
	 * 
	 * @param mensagem
	 *            mensagem a ser exibida.
	 * @param saltarLinha
	 *            se deve saltar linha.
	 */
	protected void logar(String mensagem, boolean saltarLinha) {
		getTxtLog().append(mensagem);
		if (saltarLinha) {
			getTxtLog().append(Util.newLine());
		}
		getTxtLog().setCaretPosition(getTxtLog().getText().length() - 1);
	}
}
