/*
 * Shows the fixed-asset registration records in a "work with" window whose add, edit, delete, view
 * and audit buttons are hidden, and adds actions to calculate a pending record, reopen a concluded
 * one, and open its CIAP, depreciation and PIS/COFINS movement windows. Each action reads the id
 * of the selected row through getCalculoSelecionado, loads the record through
 * RegistroAtivoImobilizadoRN and checks its situation before doing anything. Calculating and
 * reopening run the business call on a SwingWorker inside a ConnectionSql transaction, behind a
 * progress dialog, then report the result and refresh the table. Once construction ends,
 * verificaInicializacao runs on the event thread before the user works with the list.
 */
package br.telnerio.desktop.modulo.ativoimobilizado.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ativoimobilizado.RegistroAtivoImobilizado;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.SituacaoRegistroAtivoImobilizado;
import br.telnerio.commons.domain.regranegocio.BemCommonRN;
import br.telnerio.commons.domain.regranegocio.ComponenteCommonRN;
import br.telnerio.commons.modulo.ativoimobilizado.regranegocio.RegistroAtivoImobilizadoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoConfiguradorTableCellRenderer;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import unnamed.XorStringDecoderA;

public class RegistroAtivoImobilizadoWW extends JanelaTrabalharCom<RegistroAtivoImobilizadoRN>{

	private UnicoButton btnCalcular;
	
	private UnicoButton btnReabrirCalculo;

	private UnicoButton btnMovimentoCIAP;

	private UnicoButton btnMovimentoDepreciacao;
	
	private UnicoButton btnMovimentoPisCofins;

	/**
	 * Builds the window in a fixed order: the renderer and business rule are set before
	 * montaJanela, and the action buttons are added only after the window has been assembled.
	 */
	public RegistroAtivoImobilizadoWW() {
		super(null, XorStringDecoderA.decode(""));
		
		setBtnIncluirVisible(false);
		setBtnAlterarVisible(false);
		setBtnExcluirVisible(false);
		setBtnVisualizarVisible(false);
		setBtnAuditoriaVisible(false);
		
		configuraTable();

		setRegraNegocio(RegistroAtivoImobilizadoRN.getInstance());
		setColunaDescricao(XorStringDecoderA.decode(""));
		montaJanela();
		// The second argument is the button's position among the window's actions; positions 2 and
		// 3 are not used here.
		addButtonAcao(getBtnCalcular(), 0);

		addButtonAcao(getBtnReabrirCalculo(), 1);

		addButtonAcao(getBtnMovimentoCIAP(), 4);
		addButtonAcao(getBtnMovimentoDepreciacao(), 5);
		addButtonAcao(getBtnMovimentoPisCofins(), 6);
		
		// The shortcuts call the same action handlers as the buttons, so a key press also goes
		// through the selection and situation checks.
		configuraTeclaAtalho(KeyEvent.VK_F3, getBtnReabrirCalculo().getActionPerformed());
		configuraTeclaAtalho(KeyEvent.VK_F2, getBtnCalcular().getActionPerformed());
		configuraTeclaAtalho(KeyEvent.VK_F7, getBtnMovimentoCIAP().getActionPerformed());
		configuraTeclaAtalho(KeyEvent.VK_F8, getBtnMovimentoDepreciacao().getActionPerformed());
		configuraTeclaAtalho(KeyEvent.VK_F9, getBtnMovimentoPisCofins().getActionPerformed());

		// Deferred to the event thread so the window finishes building before the records are
		// checked and the table is filled.
		SwingUtilities.invokeLater(() -> verificaInicializacao());
	}
	
	/**
	 * Sets the background of every cell the renderer paints, including the white default, because
	 * a renderer component is reused across cells and would otherwise keep the colour of the last
	 * cell drawn.
	 */
	private void configuraTable() {
		getTablePanel().setConfiguradorTableCellRenderer(new UnicoConfiguradorTableCellRenderer() {
			@Override
			public void configuraRenderer(Component componente, int linha, int coluna) {

				// the situation column is painted with the situation's palette color
				if (coluna == getTable().getIndexColuna(XorStringDecoderA.decode(""))) {
					// Looks the situation up by the id in the row; an id with no matching constant
					// gives null and falls through to white.
					SituacaoRegistroAtivoImobilizado situacao = EnumUtils.getPorId(SituacaoRegistroAtivoImobilizado.class, getTable().getValueAt(linha, getTable().getIndexColuna(XorStringDecoderA.decode(""))));
					if (situacao != null) {
						componente.setBackground(situacao.getPaleta().getCor());
					} else {
						componente.setBackground(Color.WHITE);
					}
				} else {
					componente.setBackground(Color.WHITE);
				}
			}
		});
	}

	/**
	 * Returns no child transaction window; the buttons that would open one are hidden in the
	 * constructor.
	 */
	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return null;
	}

	/**
	 * Created lazily on first call, so the constructor and the F2 shortcut share one button and
	 * one listener.
	 */
	private UnicoButton getBtnCalcular() {
		if (btnCalcular == null) {
			btnCalcular = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.CALCULA_PRECO_VENDA);
			btnCalcular.setNomeAcao(XorStringDecoderA.decode(""));			
			btnCalcular.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evento) {
					try {
						calcular();
					} catch (UnicoMensagemUsuarioException erro) {
						UnicoTratamentoExcecao.tratarErro(erro);
					}

				}
			});

		}
		return btnCalcular;
	}

	private UnicoButton getBtnReabrirCalculo() {
		if (btnReabrirCalculo == null) {
			btnReabrirCalculo = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ABRIRPASTA);
			btnReabrirCalculo.setNomeAcao(XorStringDecoderA.decode(""));			
			btnReabrirCalculo.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evento) {
					try {
						reabrirCalculo();
					} catch (UnicoMensagemUsuarioException erro) {
						UnicoTratamentoExcecao.tratarErro(erro);
					}

				}
			});

		}
		return btnReabrirCalculo;
	}

	
	/**
	 * Runs the check in its own transaction and refreshes the table only after the commit
	 * succeeds; a user-message error is shown and the wait cursor is restored either way.
	 */
	private void verificaInicializacao() {
		ConnectionSql.inicioTransacao();
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			RegistroAtivoImobilizadoRN.getInstance().verificaRegistros(Contexto.getInstance().getSessao());
			ConnectionSql.commit();
			atualizaTabela();
		} catch (UnicoMensagemUsuarioException erro) {
			UnicoTratamentoExcecao.tratarErro(erro);
		} finally {
			setCursor(Cursor.getDefaultCursor());
		}
		
	}

	
	/**
	 * Acts only when the selected record is CONCLUIDO; any other situation returns quietly with no
	 * message.
	 */
	private void reabrirCalculo() throws UnicoMensagemUsuarioException {
		
		RegistroAtivoImobilizado calculoSelecionado = getCalculoSelecionado();
		
		if (calculoSelecionado.getSituacao() == SituacaoRegistroAtivoImobilizado.CONCLUIDO) {

			JanelaProgresso progresso = new JanelaProgresso();
			progresso.setTitle(XorStringDecoderA.decode(""));

			// The reopen call runs off the event thread so the progress dialog stays responsive;
			// the transaction is opened and committed on that same worker thread.
			new SwingWorker<Boolean, Void>() {
				@Override
				protected Boolean doInBackground() throws UnicoMensagemUsuarioException {
					ConnectionSql.inicioTransacao();
					RegistroAtivoImobilizadoRN.getInstance().reabrirCalculo(Contexto.getInstance().getSessao(), calculoSelecionado);
					ConnectionSql.commit();
					return Boolean.TRUE;
				}

				@Override
				protected void done() {
					// get() rethrows any failure from doInBackground wrapped in
					// ExecutionException, so the cause is unwrapped to tell a user-facing message
					// from an unexpected error.
					try {
						get();
						MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					} catch (InterruptedException | ExecutionException erro) {
						if (erro.getCause() instanceof UnicoMensagemUsuarioException) {
							UnicoTratamentoExcecao.tratarErro((UnicoMensagemUsuarioException) erro.getCause());
						} else {
							throw new UnicoException(XorStringDecoderA.decode(""), erro);
						}
					}

					atualizaTabela();
					progresso.dispose();
				}
			}.execute();
			// Shown only after execute() so the worker is already running; done() disposes the
			// dialog when the call finishes.
			progresso.setVisible(true);
		}

	}

	
	/**
	 * Works only on a selected record in the PENDENTE situation, and asks for the two output
	 * values in JanelaCalculoAtivo before starting the background calculation.
	 */
	private void calcular() throws UnicoMensagemUsuarioException {
		RegistroAtivoImobilizado calculoSelecionado = getCalculoSelecionado();
		if (calculoSelecionado != null && calculoSelecionado.getSituacao() == SituacaoRegistroAtivoImobilizado.PENDENTE) {
			
			// Checks goods and components still pending for the current branch; if either list has
			// entries, the user is asked to confirm, and a reply of 1 stops the calculation.
			if(!Util.listNullOrEmpty(BemCommonRN.getInstance().buscarListaPendentePorFilial(Contexto.getInstance().getFilial().getId()))
					|| !Util.listNullOrEmpty(ComponenteCommonRN.getInstance().buscarListaPendentePorFilial(Contexto.getInstance().getFilial().getId()))) {
				
				// pending goods or components: the user may cancel the calculation
				if(MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")) == 1) {
					return;
				}
				
			}
			
			JanelaCalculoAtivo comp = new JanelaCalculoAtivo();
			comp.setVisible(true);
			// If the value dialog is closed without confirming, nothing is calculated.
			if (!comp.isOk()) {
				return;
			}
			JanelaCalculoAtivo calculoJanela = comp;

			JanelaProgresso progresso = new JanelaProgresso();
			progresso.setTitle(XorStringDecoderA.decode(""));

			new SwingWorker<Boolean, Void>() {

				@Override
				protected Boolean doInBackground() throws UnicoMensagemUsuarioException {
					ConnectionSql.inicioTransacao();
					// Passes the total outputs and the taxed-plus-export outputs typed in the
					// dialog, together with the session and the selected record.
					RegistroAtivoImobilizadoRN.getInstance().calcular(Contexto.getInstance().getSessao(), calculoSelecionado, calculoJanela.getEditValorSaidas().getValor(),calculoJanela.getEditValorSaidasTributadasEExportacao().getValor());
					ConnectionSql.commit();
					return Boolean.TRUE;
				}

				@Override
				protected void done() {
					try {
						get();
						MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					} catch (InterruptedException | ExecutionException erro) {
						// A user-facing error from the calculation is shown as a message; anything
						// else is rethrown as UnicoException.
						if (erro.getCause() instanceof UnicoMensagemUsuarioException) {
							UnicoTratamentoExcecao.tratarErro((UnicoMensagemUsuarioException) erro.getCause());
						} else {
							throw new UnicoException(XorStringDecoderA.decode(""), erro);
						}
					}

					atualizaTabela();
					progresso.dispose();
				}
			}.execute();
			progresso.setVisible(true);
		}
	}

	/**
	 * Reads the id from the selected row, rejects a null or zero id with a user-facing message,
	 * and loads the current record from the business rule so the situation checks use stored data,
	 * not the table cell.
	 */
	private RegistroAtivoImobilizado getCalculoSelecionado() throws UnicoMensagemUsuarioException {
		Long idCalculoSelecionado = getValorFromLinhaSelecionadaLong("");
		if (Util.longNullOuZero(idCalculoSelecionado)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}

		RegistroAtivoImobilizado calculoSelecionado = RegistroAtivoImobilizadoRN.getInstance().buscarPorId(idCalculoSelecionado);
		return calculoSelecionado;
	}



	/**
	 * Opens the CIAP movement window for a concluded record, titled with the month description
	 * followed by the year; records in other situations are ignored.
	 */
	public UnicoButton getBtnMovimentoCIAP() {
		if (btnMovimentoCIAP == null) {
			btnMovimentoCIAP = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.DETALHAR);
			btnMovimentoCIAP.addActionListener(evento -> {
				try {
					RegistroAtivoImobilizado calculoSelecionado = getCalculoSelecionado();

					if (calculoSelecionado.getSituacao() != SituacaoRegistroAtivoImobilizado.CONCLUIDO) {
						return;
					}
					MovimentoCiapWW movimento = new MovimentoCiapWW(calculoSelecionado.getMes().getDescricao() + XorStringDecoderA.decode("") + calculoSelecionado.getAno(), calculoSelecionado);
					TrabalharComFrame.addDocument(movimento);
				} catch (UnicoMensagemUsuarioException erro) {
					UnicoTratamentoExcecao.tratarErro(erro);
				}
			});
		}
		return btnMovimentoCIAP;
	}

	/**
	 * Same flow as the CIAP button, but opens the depreciation movement window.
	 */
	public UnicoButton getBtnMovimentoDepreciacao() {
		if (btnMovimentoDepreciacao == null) {
			btnMovimentoDepreciacao = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.DETALHAR);
			btnMovimentoDepreciacao.addActionListener(evento -> {
				try {
					RegistroAtivoImobilizado calculoSelecionado = getCalculoSelecionado();

					if (calculoSelecionado.getSituacao() != SituacaoRegistroAtivoImobilizado.CONCLUIDO) {
						return;
					}
					MovimentoDepreciacaoWW movimento = new MovimentoDepreciacaoWW(calculoSelecionado.getMes().getDescricao() + XorStringDecoderA.decode("") + calculoSelecionado.getAno(), calculoSelecionado);
					TrabalharComFrame.addDocument(movimento);
				} catch (UnicoMensagemUsuarioException erro) {
					UnicoTratamentoExcecao.tratarErro(erro);
				}
			});
		}
		return btnMovimentoDepreciacao;
	}

	/**
	 * Same flow as the CIAP button, but opens the PIS/COFINS movement window.
	 */
	public UnicoButton getBtnMovimentoPisCofins() {
		if (btnMovimentoPisCofins == null) {
			btnMovimentoPisCofins = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.DETALHAR);
			btnMovimentoPisCofins.addActionListener(evento -> {
				try {
					RegistroAtivoImobilizado calculoSelecionado = getCalculoSelecionado();

					if (calculoSelecionado.getSituacao() != SituacaoRegistroAtivoImobilizado.CONCLUIDO) {
						return;
					}
					MovimentoAtivoPisCofinsWW movimento = new MovimentoAtivoPisCofinsWW(calculoSelecionado.getMes().getDescricao() + XorStringDecoderA.decode("") + calculoSelecionado.getAno(), calculoSelecionado);
					TrabalharComFrame.addDocument(movimento);
				} catch (UnicoMensagemUsuarioException erro) {
					UnicoTratamentoExcecao.tratarErro(erro);
				}
			});
		}
		return btnMovimentoPisCofins;
	}

	

}
