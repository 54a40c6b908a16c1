/*
 * Builds a two-tab Swing panel where the user picks orders by code and products by prompt, showing
 * each choice as a row in a table with a delete button. Typed order text is parsed into single
 * codes or inclusive ranges, and each code is looked up as two document types, keeping only
 * results whose status is in the allowed status string. Each table is fed by a list of row maps,
 * with a parallel list of codes that blocks duplicates. Components are created lazily by their
 * getters, so initComponents can call them in any order while building the layout.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class UnicoPanelEscolhaPedidos extends UnicoFormPanel
{
	
	public static final long 						serialVersionUID = -2073966329594752753L;
	
	/**
	 * Codes already requested through addPedido, kept even when no order was found, so the same
	 * code is never looked up twice; removerPedidos takes codes back out of it.
	 */
	private List<Long> 								listaCodigosPedidos;
	private List<String> 							listaCodigosProdutos;
	/**
	 * Row maps shown in the order table; addPedidos installs this same list as the table's data
	 * source, so rows added here appear after the next data-changed event.
	 */
	private List<HashMap<String, Object>> 			listaPedidos;
	private List<HashMap<String, Object>> 			listaProdutos;
	
	private UnicoTextField							editPedidos;
	private UnicoPromptTextFieldProduto 			editProduto;
	
	private UnicoTableBotoesPanel					panelPedidos;
	private UnicoTableBotoesPanel					panelProdutos;
	
	private UnicoTable<HashMap<String, Object>> 	tablePedidos;
	private UnicoTable<HashMap<String, Object>> 	tableProdutos;

	private UnicoButton 						   	botaoOkPedido;
	private UnicoButton 						   	botaoOkProduto;
	private UnicoButton 						   	botaoExcluirPedido;
	private UnicoButton 						   	botaoExcluirProduto;

	/**
	 * Built lazily from enum values by getTiposDocumentos, or replaced through the setter.
	 */
	private String 									tiposDocumentos;
	/**
	 * Concatenated status ids that addPedido tests with contains; null means the default built by
	 * getStatusDocumentos.
	 */
	private String 									statusDocumentos;

	public UnicoPanelEscolhaPedidos( ) {
		initComponents();
	}
	
	@Override
	public void requestFocus( ) {
		super.requestFocus();
		// Focus moves to the order field in a later event-queue task, so it lands after the
		// panel's own focus handling has run.
		SwingUtilities.invokeLater(
			new Runnable( ) {
				
				@Override
				public void run( ) {
					
					getEditPedidos().requestFocus();
				}
			});
	}

	public void initComponents( ) {
		String titulo;
		
		// First tab holds the order input row and order table; the product input row and table are
		// added after addNovaTab.
		UnicoFormPanel panel = new UnicoFormPanel<>("", XorStringDecoderA.decryptWithFixedKey(""));
		
		UnicoForm form = new UnicoForm();
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPedidos(), 35, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getBotaoOkPedido(), 10, true);		
		panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
		panel.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelPedidos(), true);
		titulo = XorStringDecoderA.decryptWithFixedKey("");
		panel.addNovaTab("", titulo);
		
		form = new UnicoForm();
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditProduto(), 20, false);
		// The prompt's display text sits beside its code field so the chosen product's description
		// is visible before pressing Ok.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditProduto().getTextDisplay(), 60, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getBotaoOkProduto(), 10, true);		
		panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
		panel.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelProdutos(), true);		
		titulo = XorStringDecoderA.decryptWithFixedKey("");
		
		this.add(titulo, panel, false);

		// Must run after all forms are added, so every form is laid out with its final components.
		packAllForms();
	}

	public UnicoTextField getEditPedidos( ) {

		if ( editPedidos == null ) {
			editPedidos = new UnicoTextField(100, XorStringDecoderA.decryptWithFixedKey(""));
		}

		return editPedidos;
	}
	
	public UnicoPromptTextFieldProduto getEditProduto( ) {
		
		if ( editProduto == null ) {
			editProduto = new UnicoPromptTextFieldProduto( TipoRegistroProduto.PRODUTO );
		}
		
		return editProduto;
	}	
	
	public UnicoTableBotoesPanel getPanelPedidos( ) {
		
		if ( panelPedidos == null ) {
			
			panelPedidos = new UnicoTableBotoesPanel();
			// Fixed preferred size keeps the table area at 90 pixels high inside the form layout.
			panelPedidos.setPreferredSize( new Dimension( 667, 90 ) );
			panelPedidos.setTable( getTablePedidos() );
			panelPedidos.addBotao( getBotaoExcluirPedido() );
		}
		
		return panelPedidos;
	}
	
	public UnicoTableBotoesPanel getPanelProdutos( ) {
		
		if ( panelProdutos == null ) {
			
			panelProdutos = new UnicoTableBotoesPanel();
			panelProdutos.setPreferredSize( new Dimension( 667, 90 ) );
			panelProdutos.setTable( getTableProdutos() );
			panelProdutos.addBotao( getBotaoExcluirProduto() );
		}
		
		return panelProdutos;
	}
	
	public UnicoButton getBotaoOkPedido( ) {
		
		if ( botaoOkPedido == null ) {
			
			botaoOkPedido =  new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
			botaoOkPedido.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			
			botaoOkPedido.addActionListener(
				new ActionListener( ) {
					
					@Override
					public void actionPerformed( ActionEvent evento ) {
						
						try {
							// UnicoMensagemUsuarioException from parsing or lookup goes to the
							// shared handler; other runtime exceptions, such as
							// NumberFormatException from Long.valueOf, are not caught here.
							addPedidos();
						} catch ( UnicoMensagemUsuarioException e ) {
							UnicoTratamentoExcecao.tratarErro( e );
						}
					}
				});
		}
		
		return botaoOkPedido;
	}

	public UnicoButton getBotaoOkProduto( ) {
		
		if ( botaoOkProduto == null ) {
			
			botaoOkProduto =  new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
			botaoOkProduto.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			
			botaoOkProduto.addActionListener(
				new ActionListener( ) {
					
					@Override
					public void actionPerformed( ActionEvent evento ) {
						
						addProduto();
					}
				});
		}
		
		return botaoOkProduto;
	}
	
	public UnicoButton getBotaoExcluirPedido( ) {
		
		if ( botaoExcluirPedido == null ) {
			
			botaoExcluirPedido = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
			botaoExcluirPedido.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			
			botaoExcluirPedido.addActionListener(
				new ActionListener( ) {
					
					@Override
					public void actionPerformed( ActionEvent evento ) {
						
						removerPedidos();
					}
				});
		}
		
		return botaoExcluirPedido;
	}	

	public UnicoButton getBotaoExcluirProduto( ) {
		
		if ( botaoExcluirProduto == null ) {
			
			botaoExcluirProduto = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
			botaoExcluirProduto.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			
			botaoExcluirProduto.addActionListener(
				new ActionListener( ) {
					
					@Override
					public void actionPerformed( ActionEvent evento ) {
						
						removerProdutos();
					}
				});
		}
		
		return botaoExcluirProduto;
	}

	public UnicoTable<HashMap<String,Object>> getTablePedidos( ) {
		
		if ( tablePedidos == null ) {
			tablePedidos = new UnicoTable<HashMap<String,Object>>( getColunasTableModel() );
		}
		
		return tablePedidos;
	}
	
	public UnicoTable<HashMap<String,Object>> getTableProdutos( ) {
		
		if ( tableProdutos == null ) {
			tableProdutos = new UnicoTable<HashMap<String,Object>>( getColunasTableModelProdutos() );
		}
		
		return tableProdutos;
	}
	
	public List<UnicoTableModelTwoColuna> getColunasTableModel( ) {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>(4);
		
		colunas.add( new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), "") );
		colunas.add( new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), "") );
		// Third column shows the order value through BigDecimalCellRenderer; the two plain columns
		// use the default renderer.
		colunas.add( new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new BigDecimalCellRenderer( )) );
		
		return colunas;
	}
	
	public List<UnicoTableModelTwoColuna> getColunasTableModelProdutos( ) {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>(4);
		
		colunas.add( new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), "") );
		colunas.add( new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")) );
		
		return colunas;
	}

	public void removerPedidos( ) {
		// Selected rows are gathered first and removed afterwards, because removing by index
		// inside the first loop would shift the rows that later indices point to.
		List<HashMap<String, Object>> itensSelecionados = new ArrayList<HashMap<String,Object>>();
		int[] selectedRows = getTablePedidos().getSelectedRows();
		
		if ( selectedRows.length >= 1 ) {
			
			for( int selectedRow : selectedRows ) {
				HashMap<String, Object> mapItem = null;
				
				// The selected index is used directly as a position in the data-source list.
				mapItem = getTablePedidos().getModelo().getFonteDados().get( selectedRow );
				
				if ( mapItem != null ) {
					itensSelecionados.add( mapItem );
				}
			}
			
			for( HashMap<String, Object> item : itensSelecionados ) {
				
					// Dropping the code lets the same order be added again later; the row map
					// itself is removed by identity from the data source.
					getListaCodigosPedidos().remove( item.get( XorStringDecoderA.decryptWithFixedKey("") ) );
					getTablePedidos().getModelo().getFonteDados().remove( item );
			}

			// One data-changed event after all removals redraws the table once; nothing happens
			// when no row is selected.
			getTablePedidos().getModelo().fireTableDataChanged();
		}
		
	}
	
	public void removerProdutos( ) {
		List<HashMap<String, Object>> itensSelecionados = new ArrayList<HashMap<String,Object>>();
		// Same two-pass removal as removerPedidos, applied to the product table and its code list.
		int[] selectedRows = getTableProdutos().getSelectedRows();
		
		if ( selectedRows.length >= 1 ) {
			
			for( int selectedRow : selectedRows ) {
				HashMap<String, Object> mapItem = null;
				
				mapItem = getTableProdutos().getModelo().getFonteDados().get( selectedRow );
				
				if ( mapItem != null ) {
					itensSelecionados.add( mapItem );
				}
			}
			
			for( HashMap<String, Object> item : itensSelecionados ) {
				
				// Removing the code from the code list lets addProduto accept that product again.
				getListaCodigosProdutos().remove( item.get( XorStringDecoderA.decryptWithFixedKey("") ) );
				getTableProdutos().getModelo().getFonteDados().remove( item );
			}
			
			getTableProdutos().getModelo().fireTableDataChanged();
		}
		
	}	

	public void addPedidos( ) throws UnicoMensagemUsuarioException {
		String textoDigitado = getEditPedidos().getText();

		// Blank or null text adds nothing, but the table refresh, clearing and refocus below still
		// run.
		if ( textoDigitado != null && !textoDigitado.trim().equals("") ) {
			
			// Text with either marker is a list or range; otherwise the whole text is one code and
			// Long.valueOf throws NumberFormatException if it is not numeric.
			if ( textoDigitado.contains( XorStringDecoderA.decryptWithFixedKey("") ) || textoDigitado.contains( XorStringDecoderA.decryptWithFixedKey("") ) ) {
				
				// Without the separator the whole text is taken as one range; with it, each piece
				// is handled on its own.
				if ( !textoDigitado.contains( XorStringDecoderA.decryptWithFixedKey("") ) ) {
					addPedidosPorSequencia( textoDigitado );
				}
				else {
					String[] codigos = textoDigitado.split( XorStringDecoderA.decryptWithFixedKey("") );
					
					for( int index = 0; index < codigos.length; index++ ) {
						
						String codigo = codigos[ index ];
						
						// Empty pieces, such as those between two consecutive separators, are
						// skipped.
						if ( codigo != null && !codigo.trim().equals("") ) {
							
							if ( codigo.contains( XorStringDecoderA.decryptWithFixedKey("") ) )  {
								addPedidosPorSequencia( codigo );
							}
							else {
								addPedido( Long.valueOf( codigo ) );
							}
						}
					}
				}
			}
			else {
				
				addPedido( Long.valueOf( textoDigitado ) );
			}
		}

		// Re-setting the data source to the same list and firing the change makes every row added
		// by addPedido visible.
		this.getTablePedidos().getModelo().setFonteDados( getListaPedidos() );
		this.getTablePedidos().getModelo().fireTableDataChanged();
		
		// Clearing the field and refocusing lets the next code be typed at once.
		getEditPedidos().setText("");
		getEditPedidos().requestFocus();
	}

	// Adds every order code from the first bound up to the second bound, inclusive
	public void addPedidosPorSequencia( String sequenciaCodigos ) throws UnicoMensagemUsuarioException {
		// Only the first two pieces are used as bounds, so repeats of the outer loop add the same
		// range again and addPedido drops every repeated code.
		String[] codigos = sequenciaCodigos.split( XorStringDecoderA.decryptWithFixedKey("") );

		for( int index = 0; index < codigos.length; index++ ) {

			String codigoInicial = codigos[ 0 ];
			String codigoFinal   = codigos[ 1 ];
			
			if ( codigoInicial != null && codigoFinal != null && !codigoInicial.trim().equals("") && !codigoFinal.trim().equals("") ) {

				// BigInteger parsing lets the loop compare and step bounds of any length; a
				// non-numeric bound throws NumberFormatException.
				BigInteger codigoBInicial = new BigInteger( codigoInicial );
				BigInteger codigoBFinal   = new BigInteger( codigoFinal );
					
				// Bounds 5 and 8 add 5, 6, 7 and 8; a first bound greater than the second adds
				// nothing.
				for( BigInteger codigo = codigoBInicial; codigo.compareTo( codigoBFinal ) <= 0; codigo = codigo.add( BigInteger.ONE ) ) {
					addPedido( codigo.longValue() );
				}
			}
		}
	}
	
	public void addPedido( Long codigo ) throws UnicoMensagemUsuarioException {
		
		// A code already in the list is ignored, so ranges that overlap earlier input add no
		// duplicate rows.
		if ( !getListaCodigosPedidos().contains( codigo ) ) {
			
			// The code is recorded before the lookups, so it stays recorded even if neither
			// document type finds an order.
			getListaCodigosPedidos().add( codigo );
			
			// The same code is searched as both document types, so one code can yield zero, one or
			// two rows.
			for ( TipoDocumentoDAV tipoDocumento : new TipoDocumentoDAV[] { TipoDocumentoDAV.PEDIDO, TipoDocumentoDAV.PEDIDO_FATURAMENTO} ) {
				Pedido pedido = PedidoRN.getInstance().buscarPorCodigoETipoDocumento(codigo, tipoDocumento );
				
				// Status is tested as a substring of the allowed-status string; for example, ids
				// 1, 2 and 3 give "123", which contains "2".
				if ( pedido != null && getStatusDocumentos().contains( "" + pedido.getStatus() ) ) {
					HashMap<String, Object> mapItem = new HashMap<String, Object>();
					mapItem.put( XorStringDecoderA.decryptWithFixedKey(""), pedido );
					mapItem.put( XorStringDecoderA.decryptWithFixedKey(""), pedido.getId() );
					mapItem.put( XorStringDecoderA.decryptWithFixedKey(""), pedido.getCodigo() );
					// The client name is fetched only for a non-null, non-zero client id;
					// otherwise the cell holds null.
					mapItem.put( XorStringDecoderA.decryptWithFixedKey(""), pedido.getIdCliente() != null && pedido.getIdCliente().longValue() != 0L ? EntidadeRN.getInstance().buscarPorId( pedido.getIdCliente() ).getNome() : null );
					mapItem.put( XorStringDecoderA.decryptWithFixedKey(""), pedido.getValor() );
					
					// Rows go into the shared list only; addPedidos fires the table update once
					// all codes are processed.
					getListaPedidos().add(mapItem);
				}
			}
		}
	}
	
	public void addProduto( ) {
		// A null value means no product is chosen in the prompt, and the method returns without
		// any change.
		Produto produto = getEditProduto().getValor();
		
		if ( produto == null ) {
			return;
		}
		
		// A product whose code is already listed is not added again; focus returns to the prompt
		// so another product can be picked.
		if ( getListaCodigosProdutos().contains( produto.getCodigo() ) ) {
			
			getEditProduto().requestFocus();
			return;
		}
		else {
			
			getListaCodigosProdutos().add( produto.getCodigo() );
			
			HashMap<String, Object> mapItem = new HashMap<String, Object>();
			
			mapItem.put( XorStringDecoderA.decryptWithFixedKey(""), produto.getCodigo() );
			mapItem.put( XorStringDecoderA.decryptWithFixedKey(""), produto.getNome() );
			mapItem.put( XorStringDecoderA.decryptWithFixedKey(""), produto.getId() );
			mapItem.put( XorStringDecoderA.decryptWithFixedKey(""), produto );
			
			getListaProdutos().add(mapItem);
			
			// Unlike orders, each product refreshes the table immediately, since only one product
			// is added per click.
			getTableProdutos().getModelo().setFonteDados( getListaProdutos() );
			getTableProdutos().getModelo().fireTableDataChanged();
			
			// The Long cast selects the setValor overload taking a code, and null clears the
			// prompt for the next entry.
			getEditProduto().setValor( (Long) null );
			getEditProduto().requestFocus();
		}
	}

	/**
	 * Created on first use so callers never see null; the same instance backs the order table.
	 */
	public List<HashMap<String, Object>> getListaPedidos( ) {
		
		if ( listaPedidos == null ) {
			listaPedidos = new ArrayList<HashMap<String,Object>>();
		}
		
		return listaPedidos;
	}
	
	public List<HashMap<String, Object>> getListaProdutos( ) {
		
		if ( listaProdutos == null ) {
			listaProdutos = new ArrayList<HashMap<String,Object>>();
		}
		
		return listaProdutos;
	}
	
	/**
	 * Lazily created and shared by addPedido and removerPedidos, which keep it in step with the
	 * table rows.
	 */
	public List<Long> getListaCodigosPedidos( ) {
		
		if ( listaCodigosPedidos == null ) {
			listaCodigosPedidos = new ArrayList<Long>();
		}
		
		return listaCodigosPedidos;
	}

	public List<String> getListaCodigosProdutos( ) {
		
		if ( listaCodigosProdutos == null ) {
			listaCodigosProdutos = new ArrayList<String>();
		}
		
		return listaCodigosProdutos;
	}
	
	public String getTiposDocumentos( ) {
		
		if ( tiposDocumentos == null ) {
			// Builds the default string from the two document types that addPedido searches; a
			// value set through the setter is returned unchanged.
			tiposDocumentos = "" + TipoDocumentoDAV.PEDIDO.getId() + TipoDocumentoDAV.PEDIDO_FATURAMENTO;
		}
		
		return tiposDocumentos;
	}

	public void setTiposDocumentos( String tiposDocumentos ) {
		this.tiposDocumentos = tiposDocumentos;
	}

	public String getStatusDocumentos( ) {
		
		if ( statusDocumentos == null ) {
			// Default allowed statuses are the three ids joined with no separator;
			// setStatusDocumentos replaces this string, and addPedido reads it for every order it
			// finds.
			statusDocumentos = "" + StatusDAV.ABERTO.getId() + StatusDAV.FECHADO.getId() + StatusDAV.PARCIAL.getId();
		}
		
		return statusDocumentos;
	}

	public void setStatusDocumentos( String statusDocumentos ) {
		this.statusDocumentos = statusDocumentos;
	}
}
