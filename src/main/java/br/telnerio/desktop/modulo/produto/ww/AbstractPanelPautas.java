/*
 * Provides a reusable Swing panel that edits a list of price-table entries of type E in a table,
 * with buttons that clear the form, load the selected row for editing and remove the selected row.
 * Subclasses supply the form fields, the table columns and how an edited object is built. The OK
 * button validates the chosen pauta, replaces or appends the entry, and stores the table's list
 * under a branch id in a shared map. With branch filtering on, leaving the branch combo reloads
 * the table from that map and narrows the pauta combo to that branch.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.PautaPreco;
import br.telnerio.commons.domain.regranegocio.PautaPrecoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

public abstract class AbstractPanelPautas<E> extends UnicoFormPanel {
	
	private UnicoForm formDadosPauta;
	
	private UnicoEscolhaEmpresaFilial comboFilial;
	/**
	 * Lists of entries keyed by branch id, written by atualizaValoresPorFilial and read when the
	 * branch combo loses focus.
	 */
	private Map<Long, List<E>> mapListaPorFilial;
	
	private UnicoAutoCompletionComboBox comboPauta;
	private UnicoTable<E> tablePautas;
	private UnicoButton botaoIncluir;
	private UnicoButton botaoAlterar;
	private UnicoButton botaoExcluir;
	private UnicoButton botaoOkPauta;
	/**
	 * Clone of the row being edited, or null when the form is set to add a new entry.
	 */
	private E objetoPautaAtual;
	/**
	 * Table position of the row being edited; -1 means OK appends instead of replacing.
	 */
	private int indexPautaAtual = -1;
	
	private int casasDecimaisQuantidade = 3;
	private int casasDecimaisPreco = 6;
	
	
	public abstract UnicoForm addComponents(UnicoForm unicoForm);
    
    public abstract Dimension getTamanhoTable();
    
    public abstract List<UnicoTableModelTwoColuna> getColunasTable();
    
    public abstract List<Integer> getColunasQuantidade();
    
    public abstract List<Integer> getColunasPreco();
    
    protected abstract void populaFormAlteracao(E object);
    
    protected abstract E getObjetoPautaEditado(E object);
    
    protected abstract void setCasasDecimaisCampoPreco(int casas);
    
    protected abstract void setCasasDecimaisCampoQuantidade(int casas);
    
    protected abstract boolean isUtilizaFiltroFilial();
    
    
    
	/**
	 * Subclass overrides called from initComponents run before the subclass's own field
	 * initializers, so they must not depend on subclass instance fields.
	 */
	public AbstractPanelPautas(){
		initComponents();
	}
	
	
	
	public void initComponents(){
		// Created first because addComponents fills it and limpaCampos later changes its title.
		formDadosPauta = new UnicoForm(XorStringDecoderA.decode(""));
    	
         UnicoTableBotoesPanel tablePanelPauta = new UnicoTableBotoesPanel();
         tablePanelPauta.setTitulo(getTituloPanelPautas());
         tablePanelPauta.setTable(getTablePautas(), 22, 30);
         tablePanelPauta.addBotao(getBotaoIncluir());
         tablePanelPauta.addBotao(getBotaoAlterar());
         tablePanelPauta.addBotao(getBotaoExcluir());
    	
    	addComponents(formDadosPauta);
    	
         // The branch form is added above the data form only when the subclass turns filtering on,
         // so the panel order is branch, data, then table.
         if(isUtilizaFiltroFilial()){
         	UnicoForm formFilial = new UnicoForm();
        	 	formFilial.addFormComponente(XorStringDecoderA.decode(""), null, getComboFilial(), 70, false, true);
        	add(XorStringDecoderA.decode(""), formFilial, true);
         }
         
    	add(XorStringDecoderA.decode(""), formDadosPauta, true);
        add(XorStringDecoderA.decode(""), tablePanelPauta, true);
	}

	
	public UnicoEscolhaEmpresaFilial getComboFilial()
    {        
        if(comboFilial == null)
        {            
            comboFilial = new UnicoEscolhaEmpresaFilial(true,true,false);
            comboFilial.getComboFilial().setObrigatorio(false);
            // Reacts on focus loss of the editor rather than on selection, so the table reloads
            // once the user leaves the field.
            comboFilial.getComboFilial().getEditor().getEditorComponent().addFocusListener(new FocusAdapter(){
                @Override
                public void focusLost(FocusEvent focustreeevent)
                {                    
                    super.focusLost(focustreeevent);
                    Long idSelecionado = comboFilial.getComboFilial().getValorLong();
                    // A null or zero id leaves the table and the edit state untouched.
                    if(!Util.longNullOuZero(idSelecionado)){
                        atualizaTablePorFilial(idSelecionado);
                        // Refreshes the pauta combo because its loader reads the branch just
                        // chosen, then drops any edit in progress.
                        getComboPauta().atualizaDados();
                        limpaCampos();
                    }
                }
            });
        }

        return comboFilial;
    }

    protected void atualizaTablePorFilial(Long idSelecionado)
    {
        // Is null when the map has no entry for this branch, and that null goes through
        // getListaOrdenada into the table.
        List listaPauta = getMapListaPorFilial().get(idSelecionado);

        getTablePautas().setFonteDados(getListaOrdenada(listaPauta));
        getTablePautas().fireTableDataChanged();
    }
	
    public String getTituloPanelPautas() {
        return XorStringDecoderA.decode("");
    }
	
    public UnicoAutoCompletionComboBox getComboPauta() {
    	 if (comboPauta == null) {
    		 comboPauta = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 1470);
             comboPauta.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {
                 @Override
                 public UnicoComboboxControler getCombo()
                 {
                     // With filtering on and a branch chosen, only that branch's pautas are
                     // offered; otherwise every pauta is loaded.
                     if(isUtilizaFiltroFilial() && !Util.longNullOuZero(getComboFilial().getComboFilial().getValorLong())){
                    	 return PautaPrecoRN.getInstance().getComboPorFilial(getComboFilial().getComboFilial().getValorLong(), false, false);
                     }else{
                    	return PautaPrecoRN.getInstance().getCombo(false, false);
                     }
                 }
             });
         }
         return comboPauta;
    }
    
    public String getNomePautaEscolhida(){
    	// Stays null when nothing is selected or no PautaPreco is found for the id.
    	String nomePauta = null;
    	Long idPautaSelecionada = getComboPauta().getValorLong();
    	
    	if(!Util.longNullOuZero(idPautaSelecionada)){
    		PautaPreco pautaPreco = PautaPrecoRN.getInstance().buscarPorId(idPautaSelecionada);
    		if(pautaPreco != null){
    			nomePauta = pautaPreco.getNome();
    		}
    	}
    	return nomePauta;
    }
    
    
    public UnicoTable<E> getTablePautas() {
		if (tablePautas == null) {
			tablePautas = new UnicoTable<E>(getColunasTable()) {

				@Override
				public TableCellRenderer getCellRenderer(int row, int column) {

					TableCellRenderer tablecellrenderer = super.getCellRenderer(row, column);

					// A new renderer is built on each call, so changes from setCasasDecimaisPreco
					// or setCasasDecimaisQuantidade show on the next repaint.
					if(!Util.listNullOrEmpty(getColunasPreco()) && getColunasPreco().contains(column)){
						tablecellrenderer = new BigDecimalCellRenderer(0, casasDecimaisPreco);
					}

					// Checked after price, so a column listed in both wins as quantity: column 2
					// in both lists renders with casasDecimaisQuantidade (default 3), not 6.
					if(!Util.listNullOrEmpty(getColunasQuantidade()) && getColunasQuantidade().contains(column)){
						tablecellrenderer = new BigDecimalCellRenderer(0, casasDecimaisQuantidade);
					}

					return tablecellrenderer;
				}

				public void fireTableDataChanged() {
					// Lets subclasses act before listeners see the new data.
					eventoAntesDeAtualizarTabela();
					super.fireTableDataChanged();
				}

			};																
              
			tablePautas.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			tablePautas.setPreferredScrollableViewportSize(getTamanhoTable());
			tablePautas.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// Sorting stays off because getObjetoPautaSelecionado uses the view row directly as an
			// index into the data list.
			tablePautas.setSortable(false);
			tablePautas.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent mouseevent) {
					super.mouseClicked(mouseevent);
					if (mouseevent.getClickCount() >= 2) {
						carregaPautaParaAlterar();
					}
				}
			});
		}
		
		return tablePautas;
	}
	
	
	/**
	 * Empty hook for subclasses, called on every table refresh.
	 */
	public void eventoAntesDeAtualizarTabela() {}
	
	
	public UnicoButton getBotaoIncluir() {
		if (botaoIncluir == null) {
			botaoIncluir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
			botaoIncluir.addActionListener(evento -> {
				// Resets the edit state so the next OK adds a new row.
				limpaCampos();
			});
		} 
		
		return botaoIncluir;
	}
	
	
	protected void limpaCampos() {
		formDadosPauta.setTitulo(XorStringDecoderA.decode(""));
		objetoPautaAtual = null;
		indexPautaAtual = -1;

		// Clearing the combo is what validaPautaInformada checks, so OK fails until a pauta is
		// picked again.
		getComboPauta().setValor(null);
		getComboPauta().requestFocus();
	}
	
	
	public UnicoButton getBotaoAlterar() {
		if (botaoAlterar == null) {
			botaoAlterar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
			botaoAlterar.addActionListener(evento -> {
				carregaPautaParaAlterar();
			});
		} 
		
		return botaoAlterar;
	}

	
	private void carregaPautaParaAlterar() {
		formDadosPauta.setTitulo(XorStringDecoderA.decode(""));

		// The form edits a clone, so the table row is not changed until OK replaces it. With no
		// row selected, objetoPautaAtual becomes null and indexPautaAtual keeps its previous
		// value.
		objetoPautaAtual = (getObjetoPautaSelecionado() != null) ? (E) ((AbstractPojo) getObjetoPautaSelecionado()).clonar() : null;
		if (objetoPautaAtual != null) {
			// Recorded so OK removes this position before adding the edited copy.
			indexPautaAtual = getTablePautas().getSelectedRow();
			populaFormAlteracao(objetoPautaAtual);
		}
	}

	
	public UnicoButton getBotaoExcluir() {
		if (botaoExcluir == null) {
			botaoExcluir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
			botaoExcluir.addActionListener(evento -> {
				Object objeto;

				if ((objeto = getObjetoPautaSelecionado()) != null) {
					// Removes by object from the table's list; the map is updated only by a later
					// OK.
					getTablePautas().getFonteDados().remove(objeto);
					getTablePautas().fireTableDataChanged();
				}
			});
		} 
		
		return botaoExcluir;
	}
	
	
	public UnicoButton getBotaoOkPauta() {
		if (botaoOkPauta == null) {
			botaoOkPauta = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
			botaoOkPauta.addActionListener(evento -> {
				List<E> list = getTablePautas().getFonteDados();
				// Receives null when adding, or the clone when editing; the subclass builds the
				// object from the form fields.
				E objetoPautaEditado = getObjetoPautaEditado(objetoPautaAtual);
		     
				try {
		    		 validaPautaInformada(objetoPautaEditado);
		    		 // Both checks run before the list is touched, so a failure leaves the table,
		    		 // the map and the form as they were.
		    		 validaPautaDuplicada(objetoPautaEditado, indexPautaAtual, list);
		    	
		    		 if (indexPautaAtual > -1) {
		    			 // Editing a 3-row list at index 1 removes that row and appends the edited
		    			 // one as row 3, then getListaOrdenada may reorder the list.
		    			 list.remove(indexPautaAtual);
		    		 }
		    	
		    		 list.add(objetoPautaEditado);
		    		 getTablePautas().setFonteDados(getListaOrdenada(list));
		    		 getTablePautas().fireTableDataChanged();
	    	
		    		 // Stored before limpaCampos, which does not touch the table list.
		    		 atualizaValoresPorFilial();
		    		 limpaCampos();
				} catch (UnicoMensagemUsuarioException e) {
					// Shows the validation message; the form keeps its values so the user can
					// correct them.
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		} 
		
		return botaoOkPauta;
	}
	
	
	public void validaPautaInformada(E objetoPautaEditado) throws UnicoMensagemUsuarioException {
		// Only the combo selection is checked here; subclasses may override to validate the edited
		// object as well.
		if (Util.longNullOuZero(getComboPauta().getValorLong())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
	}
	
	
	private void validaPautaDuplicada(E objetoPautaEditado, int indiceAlterando, List<E> list) throws UnicoMensagemUsuarioException {
		Long idPautaSelecionada = (Long) BeanUtil.get(objetoPautaEditado, XorStringDecoderA.decode("")); 
		Long idPautaDaLista;
		
		if (!Util.listNullOrEmpty(list)) {
			int indiceLinha = -1;
			for(E obj : list){
				indiceLinha++;
				idPautaDaLista = (Long) BeanUtil.get(obj, XorStringDecoderA.decode(""));
				// The row being edited is skipped, so saving it with its own pauta passes. With
				// pauta ids [10, 20] and index 1 edited to 10, row 0 matches and the save is
				// refused. A null or empty list skips the check.
				if ((indiceLinha != indiceAlterando) && idPautaSelecionada.equals(idPautaDaLista)) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				}
			}				
		}
	}

	
	/**
	 * Returns the same list unchanged; subclasses override it to impose an order after each save
	 * or branch switch.
	 */
	public List<E> getListaOrdenada(List<E> listaPauta){
        return listaPauta;
    }

    
    private void atualizaValoresPorFilial(){
        if(isUtilizaFiltroFilial()){                    
            // The key is the branch in the combo when filtering is on, otherwise the session's
            // branch; the table's list is stored as it stands.
            getMapListaPorFilial().put(getComboFilial().getComboFilial().getValorLong(), getTablePautas().getFonteDados());
        }else{
            getMapListaPorFilial().put(Contexto.getInstance().getSessao().getIdFilial(), getTablePautas().getFonteDados());
        }
    }

	
	public E getObjetoPautaSelecionado() {
		int indice;
		
		if ((indice = getTablePautas().getSelectedRow()) > -1) {
			// Reads from the model's list at the view row, which matches only while sorting stays
			// off.
			return (E) getTablePautas().getModelo().getFonteDados().get(indice);
		} else {
			return null;
		}
	}

	
	public void setDadosTabela(List<E> listPauta) {
		// Loads the list as given, without getListaOrdenada and without writing to the branch map.
		getTablePautas().setFonteDados(listPauta);
		getTablePautas().fireTableDataChanged();
	}

	
	public List<E> getDadosTabela() {
		return getTablePautas().getFonteDados();
	}

	
	public void setCasasDecimaisPreco(int casasDecimais) {
		casasDecimaisPreco = casasDecimais;
	}

	
	public void setCasasDecimaisQuantidade(int casasDecimais) {
		casasDecimaisQuantidade = casasDecimais;
	}
	
	
	public Map<Long, List<E>> getMapListaPorFilial() {
		if (mapListaPorFilial == null) {
			// Created on first use, so a null passed to setMapListaPorFilial yields a fresh empty
			// map on the next read.
			mapListaPorFilial = new HashMap<Long, List<E>>();
		}
		return mapListaPorFilial;
	}

	
	public void setMapListaPorFilial(Map<Long, List<E>> mapFiliais) {
		// Replaces the whole map; later saves write into the map given here.
		mapListaPorFilial = mapFiliais;
	}
    
}
