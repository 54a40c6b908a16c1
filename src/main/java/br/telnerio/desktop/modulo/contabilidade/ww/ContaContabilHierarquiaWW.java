/*
 * Shows an accounting exercise's chart of accounts as a tree table and lets the user add, change
 * and delete accounts, import account plans, copy a plan between exercises, edit budgets and print
 * the plan. The exercise in use comes from getExercicioContabil. When filial property 497 is true,
 * it is looked up through external accounting; otherwise it is read from the exercise combo box,
 * and a combo selection rebuilds the tree controller through atualizarDados. Account add, change
 * and delete each run validaConfiguracaoPorNivel first, then open a ContaContabilTransacao
 * document with mode 0, 1 or 2. The tree is refreshed after a save or when the document closes.
 * Components are built lazily by their getters, and each getter creates its component only on the
 * first call.
 */
package br.telnerio.desktop.modulo.contabilidade.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.domain.pojo.contabil.ConfiguracaoContabilidade;
import br.telnerio.commons.domain.pojo.contabil.ContaContabil;
import br.telnerio.commons.domain.pojo.contabil.ExercicioContabil;
import br.telnerio.commons.domain.pojo.contabil.SaldoContabil;
import br.telnerio.commons.domain.pojo.contabil.TipoContaContabil;
import br.telnerio.commons.modulo.contabilidade.regranegocio.ConfiguracaoContabilidadeRN;
import br.telnerio.commons.modulo.contabilidade.regranegocio.ContaContabilRN;
import br.telnerio.commons.modulo.contabilidade.regranegocio.ContaContabilReferencialRN;
import br.telnerio.commons.modulo.contabilidade.regranegocio.ExercicioContabilRN;
import br.telnerio.commons.modulo.contabilidade.regranegocio.SaldoContabilRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoSplitButton;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.sistema.JanelaTreeTrabalharCom;
import br.telnerio.desktop.sistema.Launcher;
import br.telnerio.desktop.sistema.SaidaImpressaoPanel;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;
import com.jidesoft.utils.SwingWorker;

import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

/**
 * Tree-table window over the accounts (ContaContabil) of one exercise, and the source of the
 * exercise and configuration that its account dialogs receive.
 */
public class ContaContabilHierarquiaWW extends JanelaTreeTrabalharCom {

	private UnicoButton botaoIncluirNovaConta;
	
	private UnicoButton botaoTransferenciaSaldo;
	
	private UnicoButton botaoExcluirConta;
	
	private UnicoButton botaoAlterarConta;
	
	private UnicoButton botaoVisualizarLancamentos;
	
	private UnicoButton botaoImportarPlanoContasReferencial;
	
	private UnicoButton botaoImportarPlanoContasContabilidade;
	
	private UnicoButton botaoImportarPlanoContasSpedContabil;
	
	private UnicoSplitButton botaoOutrasOpcoes;
		
	private UnicoAutoCompletionComboBox comboExercicioContabil;
	
	private JPanel panelTopo;
	
	private JLabel labelExercicio;
	
	private UnicoButton botaoOrcamento;
	
	/**
	 * The tree controller is set from the current exercise before montaJanela builds the window,
	 * and the action buttons are then added in display order.
	 */
	public ContaContabilHierarquiaWW(String titulo, String hint) {
		super(titulo, hint);
		ExercicioContabil exercicioContabil = getExercicioContabil();
		getTreeTablePanel().setTreeControler(ContaContabilRN.getInstance().getTreeControler(Contexto.getInstance().getSessao(), exercicioContabil));
		this.montaJanela();
		
		// The exercise header (label and combo) is added only when property 497 is false, because
		// only then does getExercicioContabil read the exercise from the combo.
		if (!PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 497) == true)
			this.addComponenteCabecalho(getPanelTopo());

		
		this.addButtonAcao(this.getBotaoIncluirNovaConta());
		this.addButtonAcao(this.getBotaoAlterarConta());
		this.addButtonAcao(this.getBotaoExcluirConta());
		// The two plan-import buttons appear when at least one of these three functionalities is
		// active.
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INTEGRACAO_COM_CONTABILIDADE) ||
			FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SPED_CONTRIBUICOES_CONTA_CONTABIL) ||
			FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SPED_FISCAL_CONTA_CONTABIL)){
			this.addButtonAcao(this.getBotaoImportarPlanoContasContabilidade());
			this.addButtonAcao(this.getBotaoImportarPlanoContasSpedContabil());
		}
		
		// F2, F3 and F4 reuse the same actions as the add, change and delete buttons.
		this.configuraTeclaAtalho(KeyEvent.VK_F2, this.getBotaoIncluirNovaConta().getActionPerformed());
		this.configuraTeclaAtalho(KeyEvent.VK_F3, this.getBotaoAlterarConta().getActionPerformed());
		this.configuraTeclaAtalho(KeyEvent.VK_F4, this.getBotaoExcluirConta().getActionPerformed());
	}
	
	/**
	 * Rebuilds the tree controller for the exercise now in use and refreshes the table. It is
	 * called on a combo selection, after the import documents close and from atualizaExercicio.
	 */
	private void atualizarDados() {
		ExercicioContabil exercicioContabil = getExercicioContabil();
		getTreeTablePanel().setTreeControler(ContaContabilRN.getInstance().getTreeControler(Contexto.getInstance().getSessao(), exercicioContabil));
		atualizaTabela();
	}
	
	public UnicoAutoCompletionComboBox getComboExercicioContabil(){
		if(comboExercicioContabil == null){
			comboExercicioContabil = new UnicoAutoCompletionComboBox("", 903){
				
				@Override
				public void setValor(Object valor) {
					// When a Long id is set, the item list is reloaded before the value is stored,
					// so the id can be found among the items. At this point the carregar listener
					// still sees the previous combo value.
					if (valor != null && valor instanceof Long) {
						comboExercicioContabil.atualizaDados();
					}
					
					super.setValor(valor);
				}
				
			};

			comboExercicioContabil.setCarregarComboboxListener(new UnicoCarregarComboboxListener(){
				
				@Override
				public UnicoComboboxControler getCombo() {
					// If the combo holds an existing exercise, the list shows the exercises of
					// that exercise's empresa. A null, zero or unknown id falls back to the
					// session-based list.
					Long valorLong = comboExercicioContabil.getValorLong();
					ExercicioContabil exercicio = null;
					if (!Util.longNullOuZero(valorLong))
						exercicio = ExercicioContabilRN.getInstance().buscarPorId(valorLong);
					
					if (exercicio != null)
						return ExercicioContabilRN.getInstance().getSelectCombo(true, exercicio.getIdEmpresa());
					else
						return ExercicioContabilRN.getInstance().getSelectCombo(Contexto.getInstance().getSessao(), true);
				}
			});
			
			// Preselects the exercise for the year given by DataHoraFactory.getData() in the
			// filial's empresa. If none exists, the combo stays empty and getExercicioContabil
			// returns null.
			ExercicioContabil exercicio = ExercicioContabilRN.getInstance().buscaExercicioContabil(DataHoraFactory.getData().getYear(), Contexto.getInstance().getFilial().getIdEmpresa());
			if(exercicio != null)
				comboExercicioContabil.setValor(exercicio.getId());
			
			// The listener is registered after the preselection, so the initial setValor never
			// reaches atualizarDados; the constructor sets the controller itself. Only SELECTED
			// events are handled, so one change gives one refresh instead of a second one for the
			// deselected item.
			comboExercicioContabil.addItemListener(new ItemListener() {
				
				@Override
				public void itemStateChanged(ItemEvent arg0) {
					if(arg0.getStateChange() == ItemEvent.SELECTED)
						atualizarDados();	
				}
			});
		}
		return comboExercicioContabil;
	}
	
	public JPanel getPanelTopo(){
		if(panelTopo == null){
			panelTopo = new JPanel(new FlowLayout(FlowLayout.LEFT));
			panelTopo.add(getLabelExercicio());
			panelTopo.add(getComboExercicioContabil());
		}
		return panelTopo;
	}
	
	public JLabel getLabelExercicio(){
		if(labelExercicio == null){
			labelExercicio = new JLabel(XorStringDecoderA.decode(""));
		}
		return labelExercicio;
	}
	
	/**
	 * Resolves the exercise on every call, with no caching. In external mode a lookup error is
	 * shown to the user and null is returned. In combo mode, a null or zero combo value gives
	 * null. Callers that need an id go through validaConfiguracaoPorNivel, which throws on null.
	 */
	public ExercicioContabil getExercicioContabil(){
		
		ExercicioContabil exercicio = null;
		
		if(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 497) == true){
			
			try {
				exercicio = ExercicioContabilRN.getInstance().buscaExercioContabilidadeExterna(Contexto.getInstance().getSessao(), Contexto.getInstance().getFilial().getIdEmpresa());
			} catch (UnicoMensagemUsuarioException e) {
				UnicoTratamentoExcecao.tratarErro(e);
				return exercicio;
			}
			
		}
		else{
			if(!Util.longNullOuZero(getComboExercicioContabil().getValorLong()))
				return exercicio = ExercicioContabilRN.getInstance().buscarPorId(getComboExercicioContabil().getValorLong());
		}
		return exercicio;
		
	}

	/**
	 * Reads the id from the selected row and loads the account again from the database on each
	 * call; with no row selected it returns null.
	 */
	public ContaContabil getContaSelecionada(){
		if(isLinhaSelecionada()){
			Long valorLong = getValorFromLinhaSelecionadaLong("");
			return ContaContabilRN.getInstance().buscarPorId(valorLong);
		}else
			return null;
	}

	/**
	 * Each button action wraps its work and sends a UnicoMensagemUsuarioException to
	 * UnicoTratamentoExcecao, so a business error becomes a message and does not escape the event
	 * thread.
	 */
	public UnicoButton getBotaoIncluirNovaConta() {
		if (this.botaoIncluirNovaConta == null) {
			this.botaoIncluirNovaConta = new UnicoButton(
					XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
			this.botaoIncluirNovaConta.setNomeAcao(XorStringDecoderA.decode(""));
			this.botaoIncluirNovaConta.addActionListener(new AbstractAction() {
				public static final long serialVersionUID = -4728215266813041279L;

				public void actionPerformed(ActionEvent e) {
					try {
						incluirNovaConta();
					} catch (UnicoMensagemUsuarioException e1) {
						UnicoTratamentoExcecao.tratarErro(e1);
					}
				}
			});
		}
		return this.botaoIncluirNovaConta;
	}
	
	/**
	 * Groups the balance-copy and referential-import actions under one split button.
	 */
	public UnicoSplitButton getBotaoOutrasOpcoes(){
		if(botaoOutrasOpcoes == null){
			botaoOutrasOpcoes = new UnicoSplitButton(XorStringDecoderA.decode(""));
			botaoOutrasOpcoes.setToolTipText(XorStringDecoderA.decode(""));
			botaoOutrasOpcoes.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.INCLUIR));
			botaoOutrasOpcoes.add(getBotaoTransferenciaSaldo());
			botaoOutrasOpcoes.add(getBotaoImportarPlanoContasReferencial());
		}		
		return botaoOutrasOpcoes;
	}
	
	public UnicoButton getBotaoImportarPlanoContasReferencial(){
		if (this.botaoImportarPlanoContasReferencial == null) {
			this.botaoImportarPlanoContasReferencial = new UnicoButton(
					XorStringDecoderA.decode(""),""
					, IconesFactory.Botoes.IMPORTAR);
			this.botaoImportarPlanoContasReferencial.setNomeAcao(XorStringDecoderA.decode(""));
			this.botaoImportarPlanoContasReferencial.addActionListener(new AbstractAction() {
				public static final long serialVersionUID = 912347939471888899L;

				public void actionPerformed(ActionEvent e) {
					try {
						importar();
					} catch (UnicoMensagemUsuarioException e1) {
						UnicoTratamentoExcecao.tratarErro(e1);
					}
				}
			});
		}
		return this.botaoImportarPlanoContasReferencial;
	}
	
	/**
	 * Runs the referential plan import in a SwingWorker while a JanelaProgresso dialog is shown.
	 * done() disposes the dialog whether doInBackground returns or throws.
	 */
	private void importar() throws UnicoMensagemUsuarioException {
		JanelaProgresso progress = new JanelaProgresso();
		progress.setTitle(XorStringDecoderA.decode(""));

		SwingWorker<Boolean, Void> worker = new SwingWorker<Boolean, Void>() {

			@Override
			public Boolean doInBackground()  {		
				BufferedReader buffer = null;
								
				try {

					JFileChooser jfc = new JFileChooser();
					jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
					jfc.setDialogType(JFileChooser.OPEN_DIALOG);
					jfc.setCurrentDirectory(new File(Util.getDiretorioUsuario()));
					// If the user cancels the chooser, nothing is imported and the worker still
					// returns true.
					if (jfc.showOpenDialog(Launcher.getLauncher().getJanelaPrincipal()) == JFileChooser.APPROVE_OPTION) {
						List<String> linhas = new ArrayList<String>();

						File fileTXT = new File(jfc.getSelectedFile()
								.getPath());

						if (!fileTXT.exists()) 
							throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
									XorStringDecoderA.decode("")
											+ jfc.getSelectedFile().getPath() + XorStringDecoderA.decode(""));                		

						buffer = new BufferedReader(new InputStreamReader(
								new FileInputStream(fileTXT), XorStringDecoderA.decode("")));

						// Every line of the file is collected in order into memory, so the import
						// receives the whole plan at once.
						while (buffer.ready())
							linhas.add(buffer.readLine());

						// An empty file is rejected before the rule layer is called.
						if (linhas.size() == 0)
							throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));

						ContaContabilReferencialRN.getInstance().importaPlanoContas(Contexto.getInstance().getSessao(), linhas);
					}
				} catch(UnicoMensagemUsuarioException | IOException e){
					// A caught exception is shown as a user message only if its cause is a
					// UnicoMensagemUsuarioException. Any other exception is rethrown wrapped in
					// the unchecked UnicoException.
					if(e.getCause() instanceof UnicoMensagemUsuarioException)
						UnicoTratamentoExcecao.tratarErro((UnicoMensagemUsuarioException) e.getCause());
					else {
						throw new UnicoException(XorStringDecoderA.decode(""), e);
					}
				}
				finally {
					// The reader is closed on every path once it has been opened. A close failure
					// is also wrapped in UnicoException.
					if (buffer != null){
						try {
							buffer.close();
						} catch (IOException e) {
							throw new UnicoException(XorStringDecoderA.decode(""), e);
						}
					}
				}

				return true;
			}
						
			@Override
			protected void done() {
				super.done();
				progress.dispose();
			};

		};
		worker.execute();	  		        
		// The dialog is shown after execute so the worker is already running when setVisible is
		// reached.
		progress.setVisible(true);
	}
	
	public UnicoButton getBotaoTransferenciaSaldo(){
		if(botaoTransferenciaSaldo == null){
			botaoTransferenciaSaldo = new UnicoButton(XorStringDecoderA.decode(""), "", IconesFactory.Botoes.TRANSFERIR);
			botaoTransferenciaSaldo.setNomeAcao(XorStringDecoderA.decode(""));
			botaoTransferenciaSaldo.addActionListener(new AbstractAction() {
				
				public static final long serialVersionUID = 9168710174905103810L;

				@Override
				public void actionPerformed(ActionEvent arg0) {
					try {
						transferenciaSaldo();
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}
		return botaoTransferenciaSaldo;
	}
	
	/**
	 * Copies the plan of the window's exercise (the origin) to the exercise picked in
	 * JanelaCopiarPlanoContas (the destination). If either one cannot be loaded, a warning is
	 * shown and nothing is copied.
	 */
	public void transferenciaSaldo() throws UnicoMensagemUsuarioException{
		
		JanelaCopiarPlanoContas janela = new JanelaCopiarPlanoContas(getComboExercicioContabil().getValorLong(), XorStringDecoderA.decode(""));
		janela.setVisible(true);
		if(janela.isOk()){
			
			ExercicioContabil exercicioDestino = ExercicioContabilRN.getInstance().buscarPorId(janela.getComboExercicioContabil().getValorLong());
			if(exercicioDestino == null){
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				return;				
			}
			
			ExercicioContabil exercicioOrigem = ExercicioContabilRN.getInstance().buscarPorId(getComboExercicioContabil().getValorLong());
			
			if(exercicioOrigem == null){
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				return;				
			}
			
			// For a closed (encerrado) origin the copy always runs, and the answer to a yes/no
			// question naming both years becomes the last copiaPlanoContas argument. For example,
			// origin 2022 and destination 2023 answered YES passes true.
			if(exercicioOrigem.isEncerrado()){
				ContaContabilRN.getInstance().copiaPlanoContas(Contexto.getInstance().getSessao(), exercicioOrigem, exercicioDestino, 
																MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""),
								XorStringDecoderA.decode("") + exercicioOrigem.getAno() + XorStringDecoderA.decode("") 
								+ exercicioDestino.getAno() + XorStringDecoderA.decode("")) == JOptionPane.YES_OPTION);
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				// After a copy the window switches to the destination exercise so the new plan is
				// shown.
				atualizaExercicio(exercicioDestino);
				return;
			} 
			else {				
				if(MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""),
						XorStringDecoderA.decode("") + exercicioOrigem.getAno() + XorStringDecoderA.decode("")) == JOptionPane.YES_OPTION){
					ContaContabilRN.getInstance().copiaPlanoContas(Contexto.getInstance().getSessao(), exercicioOrigem, exercicioDestino, false);
					MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					atualizaExercicio(exercicioDestino);
					return;
				}
			}
		}
	}
	
	/**
	 * Moves the combo to the given exercise, or clears it for null, and then calls atualizarDados
	 * directly instead of relying on the combo's item listener.
	 */
	public void atualizaExercicio(ExercicioContabil exercicio){
		if(exercicio != null)
			getComboExercicioContabil().setValor(exercicio.getId());
		else
			getComboExercicioContabil().setValor(null);
		
		atualizarDados();
	}
	
	public UnicoButton getBotaoAlterarConta() {
		if (this.botaoAlterarConta == null) {
			this.botaoAlterarConta = new UnicoButton(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
			this.botaoAlterarConta.setNomeAcao(XorStringDecoderA.decode(""));
			this.botaoAlterarConta.addActionListener(new AbstractAction() {
				public static final long serialVersionUID = 8284018870886175030L;

				public void actionPerformed(ActionEvent e) {
					try {
						alteraConta();
					} catch (UnicoMensagemUsuarioException e1) {
						UnicoTratamentoExcecao.tratarErro(e1);
					}
				}
			});
		}
		return this.botaoAlterarConta;
	}

	public UnicoButton getBotaoExcluirConta() {
		if (this.botaoExcluirConta == null) {
			this.botaoExcluirConta = new UnicoButton(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
			this.botaoExcluirConta.setNomeAcao(XorStringDecoderA.decode(""));
			this.botaoExcluirConta.addActionListener(new AbstractAction() {
				public static final long serialVersionUID = 5677069039669438033L;

				public void actionPerformed(ActionEvent e) {
					try {
						excluirConta();
					} catch (UnicoMensagemUsuarioException e1) {
						UnicoTratamentoExcecao.tratarErro(e1);
					}
				}
			});
		}
		return this.botaoExcluirConta;
	}
	
	public UnicoButton getBotaoVisualizarLancamentos() {
		if (this.botaoVisualizarLancamentos == null) {
			this.botaoVisualizarLancamentos = new UnicoButton(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), IconesFactory.Botoes.DETALHAR);
			this.botaoVisualizarLancamentos.setNomeAcao(XorStringDecoderA.decode(""));
			// Opens the postings document for the selected account. With no selection the click
			// does nothing.
			this.botaoVisualizarLancamentos.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent arg0) {
					
					if (getContaSelecionada() != null){
						try {
							TrabalharComFrame.addDocument(new LoteContabilizadoItemWW(getContaSelecionada()));
						} catch (UnicoMensagemUsuarioException e) {
							UnicoTratamentoExcecao.tratarErro(e);
						}
					}
				}
			});
		}
		return this.botaoVisualizarLancamentos;
	}
	
	/**
	 * Validates the configuration at the account's own level and opens the transaction in mode 2
	 * with the parent account loaded by idContaPai. The table is refreshed when that document
	 * closes, whatever the user did in it.
	 */
	public void excluirConta()throws UnicoMensagemUsuarioException {
		ContaContabil contaSelecionada = getContaSelecionada();
		
		if(contaSelecionada != null) {
			ConfiguracaoContabilidade configuracao = validaConfiguracaoPorNivel(contaSelecionada.getNivelConta());
						
			TrabalharComFrame.addDocument(
					new ContaContabilTransacao(2, ContaContabilRN.getInstance().buscarPorId(contaSelecionada.getIdContaPai()),
							contaSelecionada, getExercicioContabil().getId(), configuracao))
			.addDocumentComponentListener(new DocumentComponentAdapter(){
				public void documentComponentClosed(DocumentComponentEvent e) {
					super.documentComponentClosed(e);					
					atualizaTabela();
				}
			});
			
		}
	}
	
	/**
	 * Opens the transaction in mode 1 for the selected account at its own level. Unlike the add
	 * flow, the refresh and the replication to child accounts run when the document closes, not
	 * after a save.
	 */
	public void alteraConta()throws UnicoMensagemUsuarioException {
		ContaContabil conta = getContaSelecionada();
		
		if(conta != null) {
			
			ConfiguracaoContabilidade configuracao = validaConfiguracaoPorNivel(conta.getNivelConta());
			
			TrabalharComFrame.addDocument(
					new ContaContabilTransacao(1, ContaContabilRN.getInstance().buscarPorId(conta.getIdContaPai()),
							conta, getExercicioContabil().getId(), configuracao))
			.addDocumentComponentListener(new DocumentComponentAdapter(){
				public void documentComponentClosed(DocumentComponentEvent e) {							
					atualizaTabela();
					
					// replica as alterações da conta para as contas filhas
					try {
						// Child replication runs between inicioTransacao and commit so all child
						// updates are committed together. A business error is shown and the commit
						// is skipped.
						ConnectionSql.inicioTransacao();
						replicaDados(conta);
						ConnectionSql.commit();	
					} catch (UnicoMensagemUsuarioException e1) {
						UnicoTratamentoExcecao.tratarErro(e1);
					}									
				}												
			});					
		}
	}
	
	/**
	 * Loads the direct children of the account by parent id and passes them to replicaDados only
	 * when the list is non-empty. An account with no children makes no call.
	 */
	private void replicaDados(ContaContabil conta) throws UnicoMensagemUsuarioException {
		List<ContaContabil> listaContasAnaliticas = null;
		listaContasAnaliticas = ContaContabilRN.getInstance().buscaContaPorContaPai(conta.getId());
		if(!Util.listNullOrEmpty(listaContasAnaliticas))
			ContaContabilRN.getInstance().replicaDadosFilhos(Contexto.getInstance().getSessao(), conta, listaContasAnaliticas);
	}
	
	/**
	 * The new account becomes a child of the selected account. With nothing selected it is created
	 * at level 1; for example, a selected account at level 2 gives a new account at level 3, and
	 * the configuration is checked for level 3.
	 */
	public void incluirNovaConta() throws UnicoMensagemUsuarioException {
		ContaContabil contaSelecionada = getContaSelecionada();
		
		int nivel = 1;
		if(contaSelecionada != null) {
						
			nivel = contaSelecionada.getNivelConta() + 1;
		}
		
		ConfiguracaoContabilidade configuracao = validaConfiguracaoPorNivel(nivel);

		// Mode 0 has no account to edit. depoisGravar is overridden so the table refreshes after
		// each successful save, while the document is still open.
		TrabalharComFrame.addDocument(
				new ContaContabilTransacao(0, contaSelecionada, 
						null, getExercicioContabil().getId(), configuracao){
			@Override
			protected void depoisGravar() throws UnicoMensagemUsuarioException {
				super.depoisGravar();
				atualizaTabela();
			}
		});
	}
	
	/**
	 * Returns the exercise's ConfiguracaoContabilidade after checking that an exercise and its
	 * configuration exist; either one missing throws a user message.
	 */
	public ConfiguracaoContabilidade validaConfiguracaoPorNivel(int nivelConta) throws UnicoMensagemUsuarioException{
		if(getExercicioContabil() == null)
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		
		ConfiguracaoContabilidade configuracao = ConfiguracaoContabilidadeRN.getInstance().buscaConfiguracao(getExercicioContabil().getId());
		
		if(configuracao == null)
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));

		// lê a quantidade de caracteres configurada para o nível pela propriedade do bean
		Integer nivelProximo = (Integer)BeanUtil.get(configuracao, XorStringDecoderA.decode("") + nivelConta);

		// A missing or zero size for the level is rejected only when filial property 635 is true.
		// For example, level 4 with size 0 and property 635 false still returns the configuration.
		if((nivelProximo == null || nivelProximo == 0) && PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 635))
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + nivelConta + XorStringDecoderA.decode(""));
		
		return configuracao;
	}

	public UnicoButton getBotaoOrcamento(){

		if (this.botaoOrcamento == null) {
			this.botaoOrcamento = new UnicoButton("",
					IconesFactory.CommandBarMenu.CONTACORRENTEMOVIMENTO);
			this.botaoOrcamento.setNomeAcao(XorStringDecoderA.decode(""));
			this.botaoOrcamento.setText(XorStringDecoderA.decode(""));
			this.botaoOrcamento.addActionListener(new AbstractAction() {
				public static final long serialVersionUID = 521554675874913338L;

				// Edits the budget balance of the selected account in
				// JanelaContaContabilOrcamento. A returned balance with a null or zero id is
				// inserted; any other id is updated.
				public void actionPerformed(ActionEvent evento) {
					try {
						if (getContaSelecionada() == null)
							return;						
						JanelaContaContabilOrcamento janela = new JanelaContaContabilOrcamento(getContaSelecionada());
				
						janela.setVisible(true);
						if(janela.isOk()){
							SaldoContabil saldo = janela.getObjeto();
							if(saldo.getId() == null || saldo.getId().equals(0l))
								SaldoContabilRN.getInstance().incluir(saldo, Contexto.getInstance().getSessao());							
							else
								SaldoContabilRN.getInstance().alterar(saldo, Contexto.getInstance().getSessao());
						}
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}
		return this.botaoOrcamento;
	}

	/**
	 * Asks for the output settings in a confirm dialog and prints only on OK. Preferences are
	 * saved only after printing succeeds, and the finally block restores the default cursor on
	 * every path, including cancel and error.
	 */
	protected void imprimir() throws UnicoMensagemUsuarioException {
		
		try {
			SaidaImpressaoPanel saida = new SaidaImpressaoPanel(1);
			int resultado = JOptionPane.showConfirmDialog(
					Launcher.getLauncher().getJanelaPrincipal(), saida,
					XorStringDecoderA.decode(""), JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.PLAIN_MESSAGE);
			if (resultado == JOptionPane.OK_OPTION) {
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				imprimePlanoContas(saida);	
				saida.gravarPreferencias();
			}
		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
			return;
		} finally {
			setCursor(Cursor.getDefaultCursor());
		}		
		
	}

	/**
	 * Builds the report from the rows that getFonteDados reads off the tree table and shows it in
	 * JanelaRelatorio2.
	 */
	private void imprimePlanoContas(SaidaImpressaoPanel saida)
			throws UnicoMensagemUsuarioException  {
		JanelaRelatorio2.visualizar(ContaContabilRN.getInstance().imprimePlanoContas(
				new SaidaRelatorio(saida.getSaida(), saida.getDelimitador()), getFonteDados()));
	}
	
	/**
	 * Walks the rows from 0 up to getRowCount, reads each account id from the column whose index
	 * the controller reports, and loads each account separately. The list keeps the table's row
	 * order, and an empty table gives an empty list.
	 */
	public List<ContaContabil> getFonteDados(){
		
		ContaContabil contaContabil;
		Long idContaContabil;
		List<ContaContabil> contas = new ArrayList<ContaContabil>();
		
		int indexColunaSQL = getTreeTablePanel().getTreeControler().getIndexColunaSQL("");
		for(int i = 0; i < getTreeTablePanel().getTreeTable().getRowCount(); i++){
			idContaContabil = (Long) getTreeTablePanel().getTreeTable().getValueAt(i, indexColunaSQL);
			contaContabil = ContaContabilRN.getInstance().buscarPorId(idContaContabil);
			contas.add(contaContabil);
		}
		return contas;
	}
	
	/**
	 * Only analytic (ANALITICA) accounts can be selected. When no row is selected the result is
	 * false.
	 */
	@Override
	protected boolean podeSelecionar() {
		ContaContabil conta = getContaSelecionada();
		if (conta != null)
			return conta.getTipoContaContabil().equals(TipoContaContabil.ANALITICA);
		return false;
	}
	
	
	/**
	 * Opens the accounting plan import with false. On close, atualizarDados rebuilds the tree
	 * controller and does not only refresh the table, so imported accounts show up.
	 */
	public UnicoButton getBotaoImportarPlanoContasContabilidade() {
		if(botaoImportarPlanoContasContabilidade == null){
			botaoImportarPlanoContasContabilidade = new UnicoButton(
					XorStringDecoderA.decode(""), 
					XorStringDecoderA.decode(""),
					IconesFactory.Botoes.IMPORTAR);
			botaoImportarPlanoContasContabilidade.addActionListener(
					new ActionListener() {						
						@Override
						public void actionPerformed(ActionEvent evento) {
							try {
								TrabalharComFrame.addDocument(new ImportarContasContabilidadeTransacao(false)).
									addDocumentComponentListener(new DocumentComponentAdapter() {
										@Override
										public void documentComponentClosed(DocumentComponentEvent e) {
											super.documentComponentClosed(e);
											atualizarDados();
										}
									});
							} catch (UnicoMensagemUsuarioException e) {
								UnicoTratamentoExcecao.tratarErro(e);
							}
						}
					}
			);
		}
		return botaoImportarPlanoContasContabilidade;
	}


	/**
	 * Same flow as the accounting import but passes true to ImportarContasContabilidadeTransacao,
	 * and also rebuilds the tree when the document closes.
	 */
	public UnicoButton getBotaoImportarPlanoContasSpedContabil() {		
		if(botaoImportarPlanoContasSpedContabil== null){
			botaoImportarPlanoContasSpedContabil = new UnicoButton(
					XorStringDecoderA.decode(""), 
					XorStringDecoderA.decode(""),
					IconesFactory.Botoes.IMPORTAR);
			botaoImportarPlanoContasSpedContabil.addActionListener(
					new ActionListener() {						
						@Override
						public void actionPerformed(ActionEvent evento) {
							try {
								TrabalharComFrame.addDocument(new ImportarContasContabilidadeTransacao(true)).
									addDocumentComponentListener(new DocumentComponentAdapter() {
										@Override
										public void documentComponentClosed(DocumentComponentEvent e) {
											super.documentComponentClosed(e);
											atualizarDados();
										}
									});
							} catch (UnicoMensagemUsuarioException e) {
								UnicoTratamentoExcecao.tratarErro(e);
							}
						}
					}
			);
		}
		return botaoImportarPlanoContasSpedContabil;
	}
}
