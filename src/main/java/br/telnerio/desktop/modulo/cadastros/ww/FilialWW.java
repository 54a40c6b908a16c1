/*
 * A listing window for branch (Filial) records, backed by the FilialRN singleton. The constructor
 * shows the include button only while the licence allows more branches than are registered, and
 * sets the customizable columns for the current session. When per-branch pricing is active and
 * cost/price management is not, it also adds a price-replication button with an F6 shortcut. That
 * button asks for confirmation, then a source branch and a destination branch, and runs the copy
 * in a SwingWorker behind a progress window. The worker sets the terminouReplicacao flag, and the
 * button listener reads it and resets it.
 */
package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.nfse.ModeloNfse;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoProdutoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.licenca.JanelaEscolherFilial;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import unnamed.XorStringDecoderA;

public class FilialWW extends JanelaTrabalharCom<FilialRN> {

	public static final long serialVersionUID = 6340079346887425342L;

	private UnicoButton botaoReplicarPrecos;

	/**
	 * Set to true by the background worker once the replication call returns. The button listener
	 * reads it after replication to show the completion message, then sets it back to false.
	 */
	private boolean terminouReplicacao = false;

	public FilialWW() {
		super(null, "");

		this.setRegraNegocio(FilialRN.getInstance());

		this.setColunaDescricao(XorStringDecoderA.decryptWithFixedKey(""));
		// The include button is visible only while the licensed branch count is strictly greater
		// than the number of registered branches. For example, with a licence for 3 branches, 2
		// registered shows the button and 3 registered hides it.
		this.setBtnIncluirVisible(habilitarIncluir());
		
		getTablePanel().setColunasCustomizavel(FilialRN.getInstance().getColunaCostumizavelFilialWW(Contexto.getInstance().getSessao()));

		montaJanela();
		
		// The replication button is added only under this combination: PRECO_POR_FILIAL active and
		// GESTAO_CUSTO_PRECO inactive.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL) && 
				!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
			addButtonAcao(getbotaoReplicarPrecos());
			configuraTeclaAtalho(KeyEvent.VK_F6, getbotaoReplicarPrecos().getActionPerformed());
		}
		
		// The popup column customizer can be null, so its columns are set only when it exists,
		// using the same session-based list as the table panel.
		if (getTablePanel().getUnicoConfiguradorColunaPopupMenuCustomizer() != null) {
			getTablePanel().getUnicoConfiguradorColunaPopupMenuCustomizer()
				.setColunasCustomizaveis(FilialRN.getInstance().getColunaCostumizavelFilialWW(Contexto.getInstance().getSessao()));
		}
		
	}

	@Override
	protected JanelaTransacao<?> criaTransacaoFilha() {
		// The NFS-e model stays null when no row with a non-null, non-zero id is selected, or when
		// the lookup finds no branch.
		ModeloNfse mmodelo = null;
		
		try {
			Long id = getValorFromLinhaSelecionadaLong("");
			if (!Util.longNullOuZero(id)) {
				Filial filial = FilialRN.getInstance().buscarPorId(id);
				mmodelo = (filial != null) ? filial.getParametroNFSE().getModeloNfse() : null;
			}
			return new FilialTransacao(getId(), XorStringDecoderA.decryptWithFixedKey(""), false, mmodelo);
		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		}
		
		return null;

	}

	private boolean habilitarIncluir() {
		if (LicencaManager.getInstance().getQuantidadeFiliais() > FilialRN.getInstance().buscarLista().size()) {
			return true;
		}
		return false;
	}

	public UnicoButton getbotaoReplicarPrecos() {
		// Built lazily, so the action listener is registered only once however often the getter is
		// called.
		if (botaoReplicarPrecos == null) {
			botaoReplicarPrecos = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.PROCESSAR);
			botaoReplicarPrecos.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			
			botaoReplicarPrecos.addActionListener((evento) -> {
				if (MensagemSistema.showMensagemPerguntaYESNO(
						XorStringDecoderA.decryptWithFixedKey(""), 
						XorStringDecoderA.decryptWithFixedKey("")) == JOptionPane.YES_OPTION) {

					// The list is loaded again on each click, and the same list feeds both choice
					// dialogs.
					List<Filial> lstFilial = FilialRN.getInstance().buscarLista();
					
					if (!Util.listNullOrEmpty(lstFilial)) {
						JanelaEscolherFilial dialog = new JanelaEscolherFilial();
						dialog.getTable().setFonteDados(lstFilial);
						dialog.setTitle(XorStringDecoderA.decryptWithFixedKey(""));
						dialog.setVisible(true);
						
						Filial filialOrigem = (dialog.isOk()) ? dialog.getFilial() : null;
						if (filialOrigem != null) {
							
							// Removing the chosen source from the list keeps it from being offered
							// as the destination.
							lstFilial.removeIf(f-> f.getId().equals(filialOrigem.getId()));
							
							Filial filialDestino = null;
							// With more than one branch left, a second dialog asks for the
							// destination. With exactly one left, it is used directly. With none
							// left, the destination is null and the information message below is
							// shown. Example: with branches A and B, choosing A as source selects
							// B automatically.
							if (lstFilial.size() > 1) {
								dialog = new JanelaEscolherFilial();
								dialog.getTable().setFonteDados(lstFilial);
								dialog.setTitle(XorStringDecoderA.decryptWithFixedKey("") + filialOrigem.getCodigo() +
										XorStringDecoderA.decryptWithFixedKey("") + filialOrigem.getNome());
								dialog.setVisible(true);
								filialDestino = (dialog.isOk()) ? dialog.getFilial() : null;
							} else {
								filialDestino = (lstFilial.size() == 1) ? lstFilial.get(0): null;
							}
							
							if (filialDestino != null) {
								// Equal ids would mean copying a branch onto itself, so the user
								// is informed instead of replicating.
								if (!filialDestino.getId().equals(filialOrigem.getId())) {
									try {
										replicaPrecoNovaFilial(Contexto.getInstance().getSessao(), filialOrigem, filialDestino);
									} catch (UnicoMensagemUsuarioException e) {
										UnicoTratamentoExcecao.tratarErro(e);
									}
								} else {
									String msgOrigem = filialOrigem.getCodigo() +
											XorStringDecoderA.decryptWithFixedKey("") + filialOrigem.getNome();
									
									String msgDestino = filialDestino.getCodigo() + 
											XorStringDecoderA.decryptWithFixedKey("") + filialDestino.getNome();

									
									MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""),
											XorStringDecoderA.decryptWithFixedKey("") +
											msgOrigem + XorStringDecoderA.decryptWithFixedKey("") +
											msgDestino + XorStringDecoderA.decryptWithFixedKey(""));
								}
							} else {
								MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""),
										XorStringDecoderA.decryptWithFixedKey(""));
							}
						}
					}

					// The completion message depends on the flag set by the worker, and the flag
					// is reset so the next run starts from false.
					if (terminouReplicacao) {
						MensagemSistema.showMensagemInformacao(
								XorStringDecoderA.decryptWithFixedKey(""),
								XorStringDecoderA.decryptWithFixedKey(""));
						terminouReplicacao = false;

					}
				}
			});
		}
		return botaoReplicarPrecos;
	}

	private void replicaPrecoNovaFilial(Sessao sessao, Filial filialOrigem, Filial filialDestino) throws UnicoMensagemUsuarioException {
		// The progress bar is determinate with its text painted, and the window is handed to the
		// replication call together with both branches.
		final JanelaProgresso progresso = new JanelaProgresso();
		progresso.setTitle(XorStringDecoderA.decryptWithFixedKey(""));
		progresso.getProgressBar().setStringPainted(true);
		progresso.getProgressBar().setIndeterminate(false);

		SwingWorker<Boolean, Void> worker = new SwingWorker<Boolean, Void>() {
			@Override
			protected Boolean doInBackground() throws UnicoMensagemUsuarioException {
				FormacaoPrecoProdutoRN.getInstance().replicaPrecoEntreFilial(sessao, progresso,
						filialOrigem, filialDestino);
				terminouReplicacao = true;
				progresso.setVisible(false);
				return true;
			}
		};
		// The worker is started before the progress window is shown, so the replication is already
		// running when the window opens. The worker hides the window when it finishes.
		worker.execute();
		progresso.setVisible(true);
	}
}
