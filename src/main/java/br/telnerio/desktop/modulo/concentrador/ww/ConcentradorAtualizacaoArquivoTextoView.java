/*
 * Dialog that imports concentrator updates from a text file the user picks. The file path goes
 * into a text field, either typed or filled by a chooser. Processar builds a fresh SwingWorker
 * whose background step calls the data-update rule, passing a listener that appends each progress
 * message as a line in the read-only log. While it runs the progress bar is indeterminate and all
 * three buttons are disabled. done() restores them and enables the conflicts button only when the
 * rule singleton reports conflict ids, which that button then hands to the conflicts window.
 */
package br.telnerio.desktop.modulo.concentrador.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.concentrador.regranegocio.ConcentradorAtualizacaoDadosRN;
import br.telnerio.commons.modulo.concentrador.regranegocio.ConcentradorListener;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingWorker;

import unnamed.Textos;

public class ConcentradorAtualizacaoArquivoTextoView extends UnicoDialog {
	public static final long serialVersionUID = 7535804633012432835L;
	/**
	 * Replaced on every Processar click, because a SwingWorker can be executed only once.
	 */
	private transient SwingWorker<Boolean, Void> worker;
	/**
	 * Shared by the worker for its own notices and handed to the import rule, so both write into
	 * the same log.
	 */
	private transient ConcentradorListener concentradorListener;
	private UnicoButton btnVerConflitos;
	private UnicoButton btnFechar;
	private UnicoButton btnProcessar;
	private UnicoLabel lbProcessoAtualizacao;
	private JProgressBar progressBar;
	private JTextArea txtLogAtualizacao;

	private UnicoTextField editDiretorio;

	private UnicoButton botaoEscolherArquivo;

	public ConcentradorAtualizacaoArquivoTextoView() {
		super(Textos.obter(""));
		// The window's close control is ignored; only the Fechar button disposes the dialog, and
		// it is disabled while an import runs.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		concentradorListener = new ConcentradorListener() {
			@Override
			public void mandaMensagem(String mensagem) {
				// Each message becomes its own line in the log area.
				txtLogAtualizacao.append(new StringBuilder().insert(0, mensagem).append(Util.newLine()).toString());
				// Moves the caret to the end of the text so the scroll pane follows the newest
				// message.
				txtLogAtualizacao.setCaretPosition(txtLogAtualizacao.getText().length() - 1);
			}
		};
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoFormPanel panel = new UnicoFormPanel<>();

		UnicoForm form = new UnicoForm();
		form.addFormComponente(Textos.obter(""), Textos.obter(""), getEditDiretorio(), 50, false, false);
		form.addFormComponente(Textos.obter(""), getBotaoEscolherArquivo(), 15, true);

		panel.add(Textos.obter(""), form, true);

		panel.add(Textos.obter(""), getLbProcessoAtualizacao(), true);
		panel.add(Textos.obter(""), getProgressBar(), true);
		panel.add(Textos.obter(""), getjScrollPane1(), true);

		panel.add(Textos.obter(""), getBtnProcessar(), false);
		panel.add(Textos.obter(""), getBtnVerConflitos(), false);
		panel.add(Textos.obter(""), getBtnFechar(), true);

		// The bottom button bar is emptied and refilled so it holds exactly Processar, Ver
		// conflitos and Fechar, in that order.
		getPanelBotoes().removeAll();
		getPanelBotoes().add(getBtnProcessar());
		getPanelBotoes().add(getBtnVerConflitos());
		getPanelBotoes().add(getBtnFechar());

		panel.packAllForms();

		return panel;
	}

	/**
	 * Builds a new scroll pane around the single lazily created log area on each call.
	 */
	public JScrollPane getjScrollPane1() {
		JScrollPane jScrollPane1 = new JScrollPane(getTxtLogAtualizacao());
		return jScrollPane1;
	}

	public UnicoButton getBtnProcessar() {
		if (btnProcessar == null) {
			btnProcessar = new UnicoButton(Textos.obter(""), Textos.obter(""), IconesFactory.Botoes.REFRESH);
			btnProcessar.setNomeAcao(Textos.obter(""));
			btnProcessar.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evento) {
					getTxtLogAtualizacao().requestFocus();
					// A new worker must exist before execute below; reusing a finished one would
					// not run again.
					iniciaWorker();
					// The previous run's log is cleared before the new run starts writing to it.
					getTxtLogAtualizacao().setText("");
					getLbProcessoAtualizacao().setText(Textos.obter(""));
					getProgressBar().setIndeterminate(true);
					worker.execute();
				}
			});
		}

		return btnProcessar;
	}

	public UnicoButton getBtnFechar() {
		if (btnFechar == null) {
			btnFechar = new UnicoButton(Textos.obter(""), IconesFactory.Botoes.FECHAR);
			btnFechar.setText(Textos.obter(""));
			btnFechar.setNomeAcao(Textos.obter(""));
			btnFechar.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evento) {
					btnFecharActionPerformed(evento);
				}
			});
		}

		return btnFechar;
	}

	public UnicoButton getBtnVerConflitos() {
		if (btnVerConflitos == null) {
			btnVerConflitos = new UnicoButton(Textos.obter(""), Textos.obter(""),
					IconesFactory.Botoes.DETALHAR);
			// Starts disabled; only done() turns it on, after a run that left conflicts.
			btnVerConflitos.setEnabled(false);
			btnVerConflitos.setNomeAcao(Textos.obter(""));
			btnVerConflitos.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evento) {
					// Reads the conflict ids held by the rule singleton, so the window shows the
					// conflicts from the latest import.
					JanelaConcentradorConflitosView janela = new JanelaConcentradorConflitosView(
							ConcentradorAtualizacaoDadosRN.getInstance().getIdsConflitos(), null);

					janela.setVisible(true);
				}
			});
		}

		return btnVerConflitos;
	}

	public UnicoTextField getEditDiretorio() {
		if (editDiretorio == null) {
			editDiretorio = new UnicoTextField(100, Textos.obter(""));
		}

		return editDiretorio;
	}

	/**
	 * Botão para carregar diretório
	 * 
	 */
	public UnicoButton getBotaoEscolherArquivo() {
		if (botaoEscolherArquivo == null) {
			botaoEscolherArquivo = new UnicoButton(Textos.obter(""), Textos.obter(""),
					IconesFactory.Botoes.ABRIRPASTA);
			botaoEscolherArquivo.setFocusable(false);
			botaoEscolherArquivo.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evento) {
					// Starts from the same branch-dependent directory property as the export
					// window.
					String propriedadeDiretorioAtualizacaoString = PropriedadeRN.getInstance()
							.getPropriedadeString(Contexto.getInstance().getFilial(), 143);

					final JFileChooser fc = new JFileChooser(propriedadeDiretorioAtualizacaoString);
					// The field's current text overrides that starting point; when the field holds
					// a file path, JFileChooser opens in that file's parent folder.
					fc.setCurrentDirectory(new File(getEditDiretorio().getText()));

					if (fc.showOpenDialog(botaoEscolherArquivo.getTopLevelAncestor()) == JFileChooser.APPROVE_OPTION) {
						File arqSelecionado;

						if ((arqSelecionado = fc.getSelectedFile()) != null) {
							getEditDiretorio().setText(arqSelecionado.toString());
							return;
						}

						// Reached only when the dialog is approved without a selected file; the
						// field is then cleared.
						getEditDiretorio().setText("");
					}
				}
			});
		}

		return botaoEscolherArquivo;
	}

	public UnicoLabel getLbProcessoAtualizacao() {
		if (lbProcessoAtualizacao == null) {
			lbProcessoAtualizacao = new UnicoLabel();
			lbProcessoAtualizacao.setText(Textos.obter(""));
		}

		return lbProcessoAtualizacao;
	}

	public JProgressBar getProgressBar() {
		if (progressBar == null) {
			progressBar = new JProgressBar();
			progressBar.setPreferredSize(new Dimension(501, 30));
		}

		return progressBar;
	}

	public JTextArea getTxtLogAtualizacao() {
		if (txtLogAtualizacao == null) {
			txtLogAtualizacao = new JTextArea("", 15, 62);
			txtLogAtualizacao.setEditable(false);
			txtLogAtualizacao.setLineWrap(true);
			txtLogAtualizacao.setAutoscrolls(true);
		}

		return txtLogAtualizacao;
	}

	private void btnFecharActionPerformed(ActionEvent evento) {
		dispose();
	}

	/**
	 * Only creates the worker; the Processar button starts it after resetting the log, label and
	 * progress bar.
	 */
	public void iniciaWorker() {
		worker = new SwingWorker<Boolean, Void>() {
			@Override
			protected Boolean doInBackground() {
				// Disabling the buttons prevents a second run or closing the dialog until done()
				// re-enables them.
				getBtnProcessar().setEnabled(false);
				getBtnFechar().setEnabled(false);
				getBtnVerConflitos().setEnabled(false);

				ConcentradorAtualizacaoArquivoTextoView.this.concentradorListener
						.mandaMensagem(Textos.obter(""));
				
				// A null or blank path skips the import and shows a warning instead, for example a
				// field holding only spaces.
				if(getEditDiretorio().getValorString() != null && !getEditDiretorio().getValorString().trim().equals("")) {
					File arquivoAtualizacao = new File(getEditDiretorio().getValorString());
					ConcentradorAtualizacaoDadosRN.getInstance()
							.efetuaImportacaoDadosArquivoTexto(Contexto.getInstance().getSessao(),
									arquivoAtualizacao, ConcentradorAtualizacaoArquivoTextoView.this.concentradorListener);
					// After the import, a notice is logged only when at least one conflict id was
					// recorded.
					if (ConcentradorAtualizacaoDadosRN.getInstance().getIdsConflitos().size() > 0) {
						ConcentradorAtualizacaoArquivoTextoView.this.concentradorListener
								.mandaMensagem(Textos.obter(""));
					}
					
					return true;
				}
				
				MensagemSistema.showMensagemAtencao(Textos.obter(""), Textos.obter(""));
				
				return false;
			}

			@Override
			protected void done() {
				getLbProcessoAtualizacao().setText(Textos.obter(""));
				getProgressBar().setIndeterminate(false);

				// With no conflict ids, for example after a blank path or a clean import, the
				// conflicts button stays disabled.
				getBtnVerConflitos().setEnabled(ConcentradorAtualizacaoDadosRN.getInstance().getIdsConflitos().size() > 0);
				getBtnProcessar().setEnabled(true);
				getBtnFechar().setEnabled(true);
			}
		};
	}
}
