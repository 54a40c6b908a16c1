/*
 * Window that shows a hierarchy of groups as a tree table and lets the user add root groups, add
 * subgroups, edit, delete and move groups, either through buttons and shortcut keys or by dragging
 * one row onto another. Each action reads the id from the selected row, loads the entity through
 * the business-rule object held in hierarquiaRN, and reloads the table with atualizaTabela once a
 * dialog is confirmed or a change is saved. Moving gives the group a new code derived from its new
 * parent and puts that new code in place of the old one inside each descendant's code; for product
 * groups the same change is applied to items. Subclasses supply the edit form and the update of
 * children after an edit. An optional checkbox adds a condition to the tree controller's query and
 * reloads the tree.
 */
package br.telnerio.desktop.hierarquia.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Hierarquia;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.regranegocio.HierarquiaRN;
import br.telnerio.commons.domain.regranegocio.ItemCommonRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoMenuItem;
import br.telnerio.desktop.UnicoSplitButton;
import br.telnerio.desktop.UnicoTreeCombobox;
import br.telnerio.desktop.sistema.JanelaTreeTrabalharCom;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.grid.AutoFilterTableHeader;
import com.jidesoft.grid.TreeTable;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;

import unnamed.XorStringDecoderA;

/**
 * E is the concrete business-rule type, kept in hierarquiaRN and returned by getHierarquiaRN,
 * while the parent window is typed on the base rule class.
 */
public abstract class HierarquiaWW<E extends HierarquiaRN> extends JanelaTreeTrabalharCom<HierarquiaRN> {

	/**
	 * Key passed to getIndexColunaSQL to find the row-model column that holds a group's id; the
	 * drag handler reads that column and importData parses the value as a long.
	 */
	private static final String COLUNA_CODIGO = "";
	
	private List<ColunaSQL> colunasSQL;
	
	/**
	 * Used for every lookup, save and delete in this window; it is set in the constructor before
	 * the tree controller is obtained from it.
	 */
	protected E hierarquiaRN;

	private UnicoButton botaoIncluirGrupo;

	private UnicoButton botaoIncluirSubGrupo;

	private UnicoButton botaoAlterarGrupo;
	
	private UnicoButton botaoExcluirGrupo;	
	
	private UnicoSplitButton botaoOutrasOpcoes;
	
	private UnicoMenuItem menuItemMoverGrupo;
	
	/**
	 * Created lazily by getComboMoverPara; the move dialog sets it to null each time it builds its
	 * content, and moverSolicitandoGrupo reads the chosen id from it after the dialog closes.
	 */
	private UnicoTreeCombobox comboGrupo;

	/**
	 * Fixed at construction; when false the filter panel is never added and executaFiltro returns
	 * at once, so the tree is loaded with whatever conditions the controller already has.
	 */
	private boolean possuiFiltroInativos;
	
	private UnicoCheckBox checkInativo;
	

	@SuppressWarnings("serial")
	public HierarquiaWW(String titulo, String subtitulo, E estruturaRN, boolean possuiFiltroInativo) {
		super(titulo, subtitulo);
		this.hierarquiaRN = estruturaRN;
		this.possuiFiltroInativos = possuiFiltroInativo; 
		// The tree controller comes from the business-rule object for the current session and is
		// set before montaJanela and executaFiltro, which both go through getTreeControler.
		getTreeTablePanel().setTreeControler(this.hierarquiaRN.getTreeController(Contexto.getInstance().getSessao()));
		montaJanela();
		if (possuiFiltroInativo) {
			criarPainelDeFiltro();
		}
		setComponenteDefault(getTreeTablePanel().getFilterField());
		// F2 to F5 run the same action as the matching button; the getters build each button on
		// first call, so the buttons are created here.
		configuraTeclaAtalho(KeyEvent.VK_F2,getBotaoIncluirGrupo().getActionPerformed());
		addButtonAcao(getBotaoIncluirGrupo());
		configuraTeclaAtalho(KeyEvent.VK_F3,getBotaoIncluirSubGrupo().getActionPerformed());
		addButtonAcao(getBotaoIncluirSubGrupo());
		configuraTeclaAtalho(KeyEvent.VK_F4,getBotaoAlterarGrupo().getActionPerformed());
		addButtonAcao(getBotaoAlterarGrupo());
		configuraTeclaAtalho(KeyEvent.VK_F5,getBotaoExcluirGrupo().getActionPerformed());
		addButtonAcao(getBotaoExcluirGrupo());
		addButtonAcao(getBotaoOutrasOpcoes());	
		// With single selection a drag always carries one row, and every action that reads the
		// selected row works on exactly one group.
		getTreeTablePanel().getTreeTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);	
		getTreeTablePanel().getTreeTable().setDragEnabled(true);
		getTreeTablePanel().getTreeTable().setDropMode(DropMode.USE_SELECTION);
		
		AutoFilterTableHeader header = new AutoFilterTableHeader(getTreeTablePanel().getTreeTable());
		// The JIDE header is installed with its per-column auto filter switched off; filtering
		// goes through the panel's filter field and the optional checkbox instead.
		header.setAutoFilterEnabled(false);			
		getTreeTablePanel().getTreeTable().setTableHeader(header);	
		
		// arrastar um grupo sobre outra linha move o grupo para baixo dela
		getTreeTablePanel().getTreeTable().setTransferHandler(new TransferHandler() {
			
			@Override		
		     public int getSourceActions(JComponent c) {		        		           
		         // Only move is offered, so the drag never starts a copy.
		         return TransferHandler.MOVE;		         
		     }
			
			@Override		
		    public Transferable createTransferable(JComponent c) { 
				TreeTable table = (TreeTable)c;					
				int linhaSelecionada = table.getSelectedRow();				
				// The dragged group's id is read from the selected row at the id column and sent
				// as text; importData turns it back into a long.
				int index = getTreeTablePanel().getTreeControler().getIndexColunaSQL(COLUNA_CODIGO);
				
				String mensagem = Util.all2Atring(table.getModel().getValueAt(linhaSelecionada, index));				
		        return new StringSelection(mensagem);		    
		    }
			
			@Override		
		    public boolean canImport(TransferHandler.TransferSupport info) {		
		        // Any drop is accepted and paste is refused; the target row is not checked here,
		        // since moverGrupo validates the move itself.
		        if (!info.isDrop()) {
		            return false;
		        }
		        return true;		
		    }
			
			@Override		
		    public boolean importData(TransferHandler.TransferSupport info) {		
		        if (!canImport(info)) {
		            return false;
		        }
		        JTable.DropLocation drop = (JTable.DropLocation)info.getDropLocation();	
		        // With DropMode.USE_SELECTION this is the row under the pointer, which becomes the
		        // new parent.
		        int linhaLocalDrop = drop.getRow();
		        String valor = null;
		        try {
					// If the text cannot be read, the drop is refused and nothing is moved.
					valor = (String)info.getTransferable().getTransferData(DataFlavor.stringFlavor);
				} catch (UnsupportedFlavorException e) {
					return false;
				} catch (IOException e) {
					return false;
				}		        
		        moverGrupoDragDrop(Long.parseLong(valor), linhaLocalDrop);		        
		        return true;		
		    }
		});
		executaFiltro();
	}
	
	private void criarPainelDeFiltro() {
		// Puts the inactive checkbox in a small form inside the window header; the constructor
		// calls this only when the filter was requested.
		UnicoForm painel = new UnicoForm();
		painel.setMargem(1, 1, 1, 1);
		painel.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getCheckInativo(), 12, false, false);
		painel.pack();
		addComponenteCabecalho(painel);
	}
	
	public UnicoCheckBox getCheckInativo() {		
		// Built on first use; each click reapplies the filter and reloads the tree.
		if(checkInativo == null) {
			checkInativo = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			checkInativo.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					executaFiltro();	
				}
			});
		}
		return checkInativo;
	}
	
	private void executaFiltro() {
		if (!possuiFiltroInativos) {
			return;
		}
		
		List<Condicao> condicoes = new ArrayList<Condicao>();
		List<Referencia> referencias = new ArrayList<Referencia>();
		// Unchecked adds one reference and a condition that the referenced field equals 0; checked
		// leaves both lists empty, so the query carries no such condition.
		if (!getCheckInativo().isSelected()) {
			referencias.add(new Referencia(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
			condicoes.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, 0));
		}	
		
		// Both lists are replaced, not appended, so toggling the checkbox back and forth does not
		// pile up conditions before atualizaTree reloads.
		getTreeTablePanel().getTreeControler().setReferencias(referencias);			
		getTreeTablePanel().getTreeControler().setCondicoes(condicoes);
		getTreeTablePanel().atualizaTree();
	}
	
	
	private void moverGrupoDragDrop(Long idGrupoMovido, int linhaDestino) {

		// Loads the dragged group, reads the target row's id from the id column, loads that group
		// as the new parent and hands both to moverGrupo; user-facing errors are shown instead of
		// being thrown back to Swing.
		Hierarquia hierarquiaMovida = (Hierarquia) this.hierarquiaRN.buscarPorId(idGrupoMovido);
		int index = getTreeTablePanel().getTreeControler().getIndexColunaSQL("");

		Long idGrupoNovoPai = (Long)getTreeTablePanel().getTreeTable().getRowAt(linhaDestino).getValueAt(index);
		Hierarquia hierarquiaPai = (Hierarquia) this.hierarquiaRN.buscarPorId(idGrupoNovoPai);
		
		try {
			moverGrupo(hierarquiaMovida, hierarquiaPai);
		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		}	
		
	}
	
	public UnicoSplitButton getBotaoOutrasOpcoes() {
		if (botaoOutrasOpcoes == null) {
			// Split button whose menu holds the move item; more options would be added to it the
			// same way.
			botaoOutrasOpcoes = new UnicoSplitButton(XorStringDecoderA.decryptWithFixedKey(""));
			botaoOutrasOpcoes.setToolTipText(XorStringDecoderA.decryptWithFixedKey(""));
			botaoOutrasOpcoes.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.INCLUIR));
			
			botaoOutrasOpcoes.add(getMenuItemMoverGrupo());			
		}
		
		return botaoOutrasOpcoes;
	}
	
	public UnicoMenuItem getMenuItemMoverGrupo() {
		if (menuItemMoverGrupo == null) {
			menuItemMoverGrupo = new UnicoMenuItem(XorStringDecoderA.decryptWithFixedKey(""));
			menuItemMoverGrupo.addActionListener(new java.awt.event.ActionListener() {
		
				public void actionPerformed(java.awt.event.ActionEvent e) { 
					
					try {
						// Unlike the other actions, which do nothing without a selection, this one
						// reports the missing selection through the handler in the catch below.
						if (!isLinhaSelecionada()) {
							throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
						}							
						// Passing false only picks the move title for the dialog; the group is
						// moved either way.
						moverSolicitandoGrupo(false);
					} catch (UnicoMensagemUsuarioException e1) {
						UnicoTratamentoExcecao.tratarErro(e1);
					}
				}
				
			});
		}
		return menuItemMoverGrupo;
	}
	
	public UnicoButton getBotaoAlterarGrupo() {
		if (botaoAlterarGrupo == null) {
			botaoAlterarGrupo = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
			botaoAlterarGrupo.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			botaoAlterarGrupo.setText(XorStringDecoderA.decryptWithFixedKey(""));

			// Each button handler runs its action and shows any UnicoMensagemUsuarioException
			// through UnicoTratamentoExcecao, so validation errors become messages instead of
			// stack traces.
			botaoAlterarGrupo.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					try {
						alterarGrupo();
					} catch (UnicoMensagemUsuarioException e1) {
						UnicoTratamentoExcecao.tratarErro(e1);
					}
				}
			});
		}
		return botaoAlterarGrupo;
	}
	
	public UnicoButton getBotaoExcluirGrupo() {
		if (botaoExcluirGrupo == null) {
			botaoExcluirGrupo = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
			botaoExcluirGrupo.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			botaoExcluirGrupo.setText(XorStringDecoderA.decryptWithFixedKey(""));	
			
			botaoExcluirGrupo.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					try {
						excluirGrupo();
					} catch (UnicoMensagemUsuarioException e1) {
						UnicoTratamentoExcecao.tratarErro(e1);
					}
				}
			});
		}
		
		return botaoExcluirGrupo;
	}
	
	public UnicoButton getBotaoIncluirSubGrupo() {
		if (botaoIncluirSubGrupo == null) {
			botaoIncluirSubGrupo = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR_SUBGRUPO);
			botaoIncluirSubGrupo.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			botaoIncluirSubGrupo.setText(XorStringDecoderA.decryptWithFixedKey(""));		

			botaoIncluirSubGrupo.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					try {
						addSubGrupo();
					} catch (UnicoMensagemUsuarioException e1) {
						UnicoTratamentoExcecao.tratarErro(e1);
					}
				}
			});
		}
		
		return botaoIncluirSubGrupo;
	}

	public UnicoButton getBotaoIncluirGrupo() {
		if (botaoIncluirGrupo == null) {
			botaoIncluirGrupo = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
			botaoIncluirGrupo.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			botaoIncluirGrupo.setText(XorStringDecoderA.decryptWithFixedKey(""));	

			botaoIncluirGrupo.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					try {
						addGrupo();
					} catch (UnicoMensagemUsuarioException e1) {
						UnicoTratamentoExcecao.tratarErro(e1);
					}
				}
			});
		}
		return botaoIncluirGrupo;	
	}
		

	private void addGrupo() throws UnicoMensagemUsuarioException{						
		HierarquiaView form = createHierarquiaView();		
		// No parent and no existing object, so the form creates a new top-level group; the table
		// is reloaded only if the form was confirmed.
		form.setObjeto(null,null);		
		if (form.isOk()) {			
			atualizaTabela();		
		}				
	}
	
	public UnicoTreeCombobox getComboMoverPara() {
		if (comboGrupo == null) {
			comboGrupo = new UnicoTreeCombobox(XorStringDecoderA.decryptWithFixedKey(""), null,hierarquiaRN.getTreeComboBoxController(Contexto.getInstance().getSessao()));
			// Lets a group at any level, not just a leaf, be picked as the new parent.
			comboGrupo.setSelecionaApenasUltimoNivel(false);
		}
		return comboGrupo;
	}	
	
	private void addSubGrupo() throws UnicoMensagemUsuarioException{
		
		if (isLinhaSelecionada()) {
			
			// The selected group becomes the parent of the new subgroup; with nothing selected the
			// method returns without any message.
			Hierarquia hierarquiaPai = (Hierarquia) this.hierarquiaRN.buscarPorId(getValorFromLinhaSelecionadaLong(""));
			
			// Checked before the form opens, so no subgroup can be started under a fifth-level
			// group.
			validaGrupo(hierarquiaPai);
			
			HierarquiaView form = createHierarquiaView();	
			form.setTitle(form.getTitle() + XorStringDecoderA.decryptWithFixedKey("")+hierarquiaPai.getNome());				
			// Parent given and no existing object, so the form creates a child of hierarquiaPai.
			form.setObjeto(hierarquiaPai,null);			
			
			if (form.isOk()) {
				atualizaTabela();
			}		

			
		}
				
	}
	
	public void validaGrupo(Hierarquia hierarquia) throws UnicoMensagemUsuarioException {
		// Shared by adding a subgroup and by moving, so both refuse a fifth-level group as parent.
		if (hierarquia.isQuintoNivel()) {
    		throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
    	}		
	}

	
	private void alterarGrupo() throws UnicoMensagemUsuarioException{
		
		if (isLinhaSelecionada()) {
			Hierarquia hierarquia = (Hierarquia) this.hierarquiaRN.buscarPorId(getValorFromLinhaSelecionadaLong(""));
			HierarquiaView form = createHierarquiaView();			
			// No parent and an existing object puts the form in edit mode for the selected group.
			form.setObjeto(null,hierarquia);				
			if (form.isOk()) {
				// After a confirmed edit the subclass updates the children; the same object is
				// passed as both the new and the old group.
				setDadosFilhos(hierarquia, hierarquia);
				atualizaTabela();
			}
		}
					
	}
	
	private void excluirGrupo() throws UnicoMensagemUsuarioException{

		if (isLinhaSelecionada()) {

			Hierarquia hierarquia = (Hierarquia) this.hierarquiaRN.buscarPorId(getValorFromLinhaSelecionadaLong(""));
			
			// Only YES_OPTION deletes; a No or a closed prompt leaves the group in place.
			int resposta = getMensagemExclusao(hierarquia);		

			if(resposta == JOptionPane.YES_OPTION){
				
				// The delete runs between the transaction start and commit; if excluir throws,
				// neither the commit nor the table reload is reached.
				ConnectionSql.inicioTransacao();

				this.hierarquiaRN.excluir(hierarquia,Contexto.getInstance().getSessao());
				
				ConnectionSql.commit();
				
				atualizaTabela();
			}

			
		}
				
	}
	
	public int getMensagemExclusao(Hierarquia hierarquia) {
		
		// The start value is always overwritten, since both branches ask; they differ only in the
		// texts shown when the selected row has children or not.
		int resposta = JOptionPane.CLOSED_OPTION;
		
		if(getTreeTablePanel().isLinhaSelecionadaPossuiFilhos()) {
			resposta = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")+hierarquia.getNome()+XorStringDecoderA.decryptWithFixedKey(""));
		}else {
			resposta = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")+hierarquia.getNome()+XorStringDecoderA.decryptWithFixedKey(""));
		}
		return resposta;
	}
	
	
	/**
	 * Called after an edit is confirmed, before the table reloads, so subclasses can carry changes
	 * on to the children.
	 */
	public abstract void setDadosFilhos(Hierarquia hierarquia, Hierarquia hierarquiaAntiga) throws UnicoMensagemUsuarioException;
	
	/**
	 * Called once per add or edit action, so each action gets a new form.
	 */
	public abstract HierarquiaView createHierarquiaView();

	@SuppressWarnings("serial")
	public void moverSolicitandoGrupo(boolean isCopiar) throws UnicoMensagemUsuarioException {
		if (isLinhaSelecionada()) {
			
			String titulo = XorStringDecoderA.decryptWithFixedKey("");			
			if (isCopiar)
				titulo = XorStringDecoderA.decryptWithFixedKey("");	
			
			Hierarquia hierarquiaMovida = (Hierarquia) this.hierarquiaRN.buscarPorId(getValorFromLinhaSelecionadaLong(""));
			UnicoDialog dialog = new UnicoDialog(titulo) {
				
				protected JPanel criarContentPanel() {
					UnicoForm form = new UnicoForm();	
					// Clearing the field makes getComboMoverPara build a new combo each time, so
					// an earlier dialog's choice is not carried over.
					comboGrupo = null;
					form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboMoverPara(), 50,true);
					
					UnicoFormPanel<HierarquiaGrupoProduto> painel = new UnicoFormPanel<HierarquiaGrupoProduto>();
					painel.add(form);
					
					return painel;
				}
			};
			
			dialog.setVisible(true);	
			
			if (dialog.isOk()) {
				// The chosen id is loaded as the new parent; moverGrupo treats a null parent as a
				// move to the top level.
				Hierarquia novoPai = (Hierarquia) this.hierarquiaRN.buscarPorId(comboGrupo.getValorLong());
				moverGrupo(hierarquiaMovida, novoPai);

			}
			
			
			
		}
	}
	
	private void moverGrupo(Hierarquia hierarquiaMovida, Hierarquia novoPai) throws UnicoMensagemUsuarioException  {
		
		String codigoOriginal = hierarquiaMovida.getCodigo();
		
		String novoCodigo = "";
		
		// The descendants are loaded by the moved group's id; the moved group itself is dropped
		// from the list by id, so only true descendants have their codes rewritten below.
		List<Hierarquia> filhosCopiados = this.hierarquiaRN.buscarHierarquiasFilhas(hierarquiaMovida.getId());
		
		if(!Util.listNullOrEmpty(filhosCopiados))
			filhosCopiados.removeIf(x -> x.getId().equals(hierarquiaMovida.getId()));
		
		
		if (novoPai == null) {			
			// With no parent the group gets a new top-level code, and the checks in
			// getValidarMoverGrupo are not run.
			novoCodigo = this.hierarquiaRN.incrementaCodigo();			

		} else {				
			validaGrupo(novoPai);
			novoCodigo = getValidarMoverGrupo(hierarquiaMovida, novoPai, codigoOriginal, filhosCopiados);
		}	

		hierarquiaMovida.setCodigo(novoCodigo);
		this.hierarquiaRN.alterar(hierarquiaMovida,Contexto.getInstance().getSessao());
		
		// os filhos recebem o novo prefixo de código
		if(!Util.listNullOrEmpty(filhosCopiados)) {
			for (Hierarquia filho : filhosCopiados) {
				// String.replace swaps every occurrence of the old code; for example, moving a
				// group from code 0102 to 0305 turns a child 010201 into 030501.
				filho.setCodigo(filho.getCodigo().replace(codigoOriginal, novoCodigo));
				this.hierarquiaRN.alterar(filho,Contexto.getInstance().getSessao());
			}
		}
		
		if(hierarquiaMovida instanceof HierarquiaGrupoProduto) {
			// Only for product groups, items that use the old code are updated to the new one, and
			// only when at least one such item exists.
			if(ItemCommonRN.getInstance().isContemItensComHierarquia(codigoOriginal)) {
				ItemCommonRN.getInstance().atualizaHierarquia(codigoOriginal, novoCodigo);
			}					
		}		
		
		atualizaTabela();
	}
	
	
	/**
	 * Checks the move and returns the new code without saving anything. The target may not be the
	 * group itself or one of its descendants, which is found by the target's code starting with
	 * the moved code. The new code is the next one under the target's code and may not exceed 30
	 * characters. permiteMoverGrupo is asked for the group and each descendant, and each
	 * descendant's rewritten code is held to the same limit. For example, a new code of 28
	 * characters with a child that adds 4 characters gives 32 and is refused.
	 */
	public String getValidarMoverGrupo(Hierarquia hierarquiaMovida, Hierarquia novoPai, String codigoOriginal, List<Hierarquia> filhosCopiados) throws UnicoMensagemUsuarioException {
		
		if (novoPai.getId().equals(hierarquiaMovida.getId())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));				
		}

		if (novoPai.getCodigo().startsWith(hierarquiaMovida.getCodigo())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")+hierarquiaMovida.getNome()+XorStringDecoderA.decryptWithFixedKey("")+novoPai.getNome() +XorStringDecoderA.decryptWithFixedKey(""));
		}

		// Asks the rule object for the next free code under the new parent's code.
		String novoCodigo = this.hierarquiaRN.incrementaCodigo(novoPai.getCodigo());
		
		if (novoCodigo.length() > 30) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		
		this.hierarquiaRN.permiteMoverGrupo(hierarquiaMovida);
		
		if(!Util.listNullOrEmpty(filhosCopiados)) {
			for (Hierarquia filho : filhosCopiados) {
				this.hierarquiaRN.permiteMoverGrupo(filho);
				if (filho.getCodigo().replace(codigoOriginal, novoCodigo).length() > 30) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				}
			}
		}
		
		return novoCodigo;
	}

	/**
	 * Gives subclasses and callers the typed business-rule object passed to the constructor.
	 */
	public E getHierarquiaRN() {
		return hierarquiaRN;
	}
	
}
