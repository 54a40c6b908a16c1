/*
 * Dialog that lets the user link one imported-XML detail (CFOP, carrier state, fiscal operation,
 * product or service) to an existing record, or to an item already resolved earlier in the same
 * import. The static getTitulo runs inside the super call and stores the detail and resolved list
 * in static fields, so criarContentPanel and getComponente can read them while the base dialog is
 * being built. The constructor then fills the widgets and, when resolved items exist, wires the
 * table behind a quick filter. On confirm, gravarObjeto writes the chosen id, an observation text
 * and the OK status back into the detail.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.CadastroRealizadoImportacaoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ItemImportadoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.StatusDetalheItemImportacaoXML;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXML;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLCfop;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLEstadoTransportador;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLOperacaoFiscal;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLProduto;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLServico;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.OperacaoFiscal;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.OperacaoFiscalRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.UnicoTableModelTwo;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;

import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.TableModelWrapperUtils;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaAssociarCadastroXML extends UnicoDialog{

	private UnicoTextField txtConteudoXML;
	
	private UnicoFormComponent componente;
	
	/**
	 * Static, so every construction of this dialog overwrites it; it is the detail the widgets are
	 * built for and that gravarObjeto updates.
	 */
	private static DetalheImportacaoXML detalhe;
	
	/**
	 * Items already resolved in this import; when non-null and non-empty, criarContentPanel adds
	 * the table section and gravarObjeto accepts a table row instead of a manual value.
	 */
	private static List<CadastroRealizadoImportacaoXML> itensResolvidos;
	
	private static String descricaoDetalhe;
	
	private UnicoTable<CadastroRealizadoImportacaoXML> tableItensResolvidos;
	
	private QuickTableFilterField txtFiltro;
	
	private UnicoCheckBox checkBoxAplicarParaTodos; 
	
	// Called before super(): stores the dialog data in static fields so criarContentPanel can use it during construction
	private static String getTitulo(DetalheImportacaoXML detalhe, List<CadastroRealizadoImportacaoXML> resolvidos){
		JanelaAssociarCadastroXML.detalhe = detalhe;
		JanelaAssociarCadastroXML.itensResolvidos = resolvidos;
		JanelaAssociarCadastroXML.descricaoDetalhe = detalhe.getDescricaoDetalhe();
		return XorStringDecoderA.decode("") + detalhe.getDescricaoDetalhe();
	}

	public JanelaAssociarCadastroXML(DetalheImportacaoXML detalhe, List<CadastroRealizadoImportacaoXML> resolvidos) {
		super(getTitulo(detalhe, resolvidos));
		getTxtConteudoXML().setValor(detalhe.getConteudoArquivo());
		// The manual field is mandatory only when there is no resolved item the user could pick
		// instead.
		getComponente().setObrigatorio(Util.listNullOrEmpty(resolvidos));
		getComponente().setValor(detalhe.getIdAssociado());
		
		if(!Util.listNullOrEmpty(resolvidos)){
			int indexItemAssociado;
			
			getTableItensResolvidos().setFonteDados(resolvidos);
			getTableItensResolvidos().fireTableDataChanged();
		
			// The filter field takes over the table's original model, and the table then displays
			// the filter's wrapped model, so row indices shown no longer equal positions in the
			// source list.
			getTxtFiltro().setTable(getTableItensResolvidos());
			getTxtFiltro().setTableModel(getTableItensResolvidos().getModel());
			getTableItensResolvidos().setModel(getTxtFiltro().getDisplayTableModel());
			
			// Widths are applied again because swapping the model may rebuild the table's columns.
			configuraTableItensResolvidos();
			
			if(detalhe.getItemAssociado() != null){
				if((indexItemAssociado = getIndexItemAssociado(resolvidos, detalhe.getItemAssociado())) >= 0){
					getTableItensResolvidos().addRowSelectionInterval(indexItemAssociado, indexItemAssociado);
				}
			}
		}
	}

	/**
	 * Returns the zero-based position of the first item whose numeroItem equals the XML item's id,
	 * or -1 for an empty list or no match; e.g. numbers [4, 7, 9] with id 7 give 1. The
	 * post-increment in the match line does not change the returned value.
	 */
	private int getIndexItemAssociado(List<CadastroRealizadoImportacaoXML> itens, ItemImportadoXML itemXml) {
		int indice = -1;
		
		if(!Util.listNullOrEmpty(itens)){
			int posicao = 0;
			for (CadastroRealizadoImportacaoXML item : itens) {
				if(item.getNumeroItem() == itemXml.getId().intValue()){
					indice = posicao++;
					break;
				}
				posicao++;
			}
		}
		
		return indice;				
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoForm form;
		UnicoFormPanel panel = new UnicoFormPanel();
		
		form = new UnicoForm();
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtConteudoXML(), 50, false, true);
		
		// Product and service pickers get a narrow code field plus the prompt's own display text
		// beside it; other detail types use a single wider field.
		if(detalhe instanceof DetalheImportacaoXMLProduto || detalhe instanceof DetalheImportacaoXMLServico){
			form.addFormComponente("", getLabel(), getComponente(), 20, false, false);
			form.addFormComponente("", null, ((UnicoPromptTextFieldProduto) getComponente()).getTextDisplay(), 50, false, true);
		}else{
			form.addFormComponente("", getLabel(), getComponente(), 50, false, true);
		}
		
		form.addFormComponente(XorStringDecoderA.decode(""), "", getCheckBoxAplicarParaTodos(), 70, false, true);
		
		panel.add(XorStringDecoderA.decode(""), form, true);
		
		// The resolved-items section (filter, table and its button panel) is only built when the
		// static list has entries.
		if(!Util.listNullOrEmpty(itensResolvidos)){
			UnicoTableBotoesPanel botoesPanel = new UnicoTableBotoesPanel();
			botoesPanel.setTable(getTableItensResolvidos());
			UnicoPanel filtroPanel = new UnicoPanel(new FlowLayout(FlowLayout.LEFT));
			filtroPanel.add(new UnicoLabel(XorStringDecoderA.decode("")));
			filtroPanel.add(getTxtFiltro());
			UnicoFormPanel tabelaPanel = new UnicoFormPanel();
			
			// Uses the static description because this runs before the constructor body.
			tabelaPanel.setTitulo(XorStringDecoderA.decode("") + descricaoDetalhe.toLowerCase() + XorStringDecoderA.decode(""));
			tabelaPanel.add(XorStringDecoderA.decode(""), filtroPanel, true);
			tabelaPanel.add(XorStringDecoderA.decode(""), botoesPanel, true);
			panel.add(XorStringDecoderA.decode(""), tabelaPanel, true);
		}
		
		return panel;
	}

	public UnicoCheckBox getCheckBoxAplicarParaTodos() {
		if(checkBoxAplicarParaTodos == null){
			checkBoxAplicarParaTodos = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			// Starts checked.
			checkBoxAplicarParaTodos.setSelected(true);
		}
		return checkBoxAplicarParaTodos;
	}

	public UnicoTable<CadastroRealizadoImportacaoXML> getTableItensResolvidos() {
		if(tableItensResolvidos == null){
			tableItensResolvidos = new UnicoTable<CadastroRealizadoImportacaoXML>(getColunasItens());

			tableItensResolvidos.setPreferredScrollableViewportSize(new Dimension(800, 200));
			// A double-click clears the manual value and presses OK, so gravarObjeto takes the
			// branch that links the selected row.
			tableItensResolvidos.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					super.mouseClicked(e);
			       if(e.getClickCount() >= 2){
			    	   getComponente().setValor(null);
			    	   getBotaoOk().doClick();
			       }
			     }
			});
			
			configuraTableItensResolvidos();
		}
		
		return tableItensResolvidos;
	}

	/**
	 * Equal min and max pin the three columns at 50, 170 and 580 pixels, overriding the sizes
	 * given in getColunasItens.
	 */
	private void configuraTableItensResolvidos() {
		getTableItensResolvidos().getColumnModel().getColumn(0).setMinWidth(50);
		getTableItensResolvidos().getColumnModel().getColumn(0).setMaxWidth(50);
		getTableItensResolvidos().getColumnModel().getColumn(1).setMinWidth(170);
		getTableItensResolvidos().getColumnModel().getColumn(1).setMaxWidth(170);
		getTableItensResolvidos().getColumnModel().getColumn(2).setMinWidth(580);
		getTableItensResolvidos().getColumnModel().getColumn(2).setMaxWidth(580);
	}

	public QuickTableFilterField getTxtFiltro() {
		if(txtFiltro == null){
			// Built on the table's current model; the constructor then makes the table show this
			// field's display model.
			txtFiltro = new QuickTableFilterField(getTableItensResolvidos().getModel());
			// Allows wildcard patterns in the quick filter text.
			txtFiltro.setWildcardEnabled(true);
			txtFiltro.setObjectConverterManagerEnabled(true);
			txtFiltro.setPreferredSize(new Dimension(350,20));
		}
		return txtFiltro;
	}

	private List<UnicoTableModelTwoColuna> getColunasItens(){
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 30));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 90));
		colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode(""), 500));
		
		return colunas;
	}
	
	public UnicoTextField getTxtConteudoXML() {
		if(txtConteudoXML  == null){
			txtConteudoXML = new UnicoTextField(100, XorStringDecoderA.decode(""));
			// Disabled, so the XML content is shown for reference only.
			txtConteudoXML.setEnabled(false);
		}
		return txtConteudoXML;
	}
	
	/**
	 * Lazily creates the value widget matching the detail subtype; its getValor is a Long id for
	 * CFOP, state and fiscal operation, and a Produto for product and service.
	 */
	private UnicoFormComponent getComponente(){
		if(this.componente == null){
			if(detalhe instanceof DetalheImportacaoXMLCfop){
				this.componente = new UnicoTableComboBox("", null);
				String prefixoCodigo;
				// Without a code prefix the grid lists entry-movement CFOPs for the detail's
				// state; with one it lists CFOPs starting with that prefix.
				if((prefixoCodigo = ((DetalheImportacaoXMLCfop) detalhe).getPrefixoCodigo()) == null){
					((UnicoTableComboBox)	this.componente).setGridControler(NaturezaOperacaoRN.getInstance().getGridCFOP(Contexto.getInstance().getSessao(), TipoMovimento.ENTRADA,null, ((DetalheImportacaoXMLCfop) detalhe).getEstado() ) );
					
				}else{
					((UnicoTableComboBox)	this.componente).setGridControler(NaturezaOperacaoRN.getInstance().getGridCFOPPorPrefixo(Contexto.getInstance().getSessao(), prefixoCodigo));
				}
				
				((UnicoTableComboBox)	this.componente).setColunaPesquisa(1);
				((UnicoTableComboBox)	this.componente).setSearchColumnIndices(1,2);
				((UnicoTableComboBox)	this.componente).setAjustarTableConformeColunas(false);
			}else if(detalhe instanceof DetalheImportacaoXMLEstadoTransportador){
				this.componente = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 16);
				((UnicoAutoCompletionComboBox) this.componente).setRegraNegocio(EstadoRN.getInstance());
				((UnicoAutoCompletionComboBox) this.componente).setSelectedIndex(-1);
			}else if(detalhe instanceof DetalheImportacaoXMLOperacaoFiscal){
				this.componente = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 226);
				((UnicoAutoCompletionComboBox) this.componente).setRegraNegocio(OperacaoFiscalRN.getInstance());
				((UnicoAutoCompletionComboBox) this.componente).
				setCarregarComboboxListener(() -> {
					// Loader for the combo: restricted to the detail's finalidade when present,
					// otherwise the full list for the current session.
					if(((DetalheImportacaoXMLOperacaoFiscal) detalhe).getFinalidade() != null){
						return OperacaoFiscalRN.getInstance().getComboPorFinalidade(((DetalheImportacaoXMLOperacaoFiscal) detalhe).getFinalidade());
					}
					return OperacaoFiscalRN.getInstance().getCombo(Contexto.getInstance().getSessao());
				});
			} else if (detalhe instanceof DetalheImportacaoXMLProduto) {
				this.componente = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
			} else if (detalhe instanceof DetalheImportacaoXMLServico) {
				this.componente = new UnicoPromptTextFieldProduto(TipoRegistroProduto.SERVICO);
			}
		}
		
		return this.componente;
	}
	
	/**
	 * Protected so a subclass can change the field label; by default it is the detail description.
	 */
	protected String getLabel(){
		return detalhe.getDescricaoDetalhe();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		Long idAssociado = null;
		String observacao = XorStringDecoderA.decode("");
		int selectedRow;
		ItemImportadoXML itemXml;
		
		// -1 when the filter field has no table attached or nothing is selected.
		selectedRow = getTxtFiltro().getTable() != null ? getTxtFiltro().getTable().getSelectedRow(): -1;
		
		// A table row is used only when no manual value was chosen; a manual value always takes
		// precedence.
		if(getComponente().getValor() == null && !Util.listNullOrEmpty(itensResolvidos) && selectedRow >= 0){
			
			// Translates the selected display row through the filter wrappers to the source row;
			// e.g. if the filter leaves only source row 3 visible, display row 0 maps to 3.
			int actualRowAt = TableModelWrapperUtils.getActualRowAt(getTxtFiltro().getDisplayTableModel(), getTxtFiltro().getTable().getSelectedRow(), 
					UnicoTableModelTwo.class);
			
			itemXml = ((UnicoTableModelTwo<CadastroRealizadoImportacaoXML>) TableModelWrapperUtils.getActualTableModel(getTxtFiltro().getDisplayTableModel(), UnicoTableModelTwo.class)).getFonteDados().get(actualRowAt).getItemXml();
			
			// Picks the resolved item's detail of the same class as this one, so a CFOP detail
			// copies the observation of that item's CFOP detail.
			DetalheImportacaoXML detalheItem = (DetalheImportacaoXML) itemXml.getListaDetalhes().stream().filter(d -> d.getClass().equals(detalhe.getClass()) ).findFirst().get();
			// Linking to an item leaves idAssociado null; the association is carried by the item
			// reference instead.
			detalhe.setItemAssociado(itemXml);
			
			observacao += XorStringDecoderA.decode("") + itemXml.getId() + XorStringDecoderA.decode("") + detalheItem.getObservacao() + XorStringDecoderA.decode("");
		}else if(getComponente().getValor() == null){
			// Neither a manual value nor a selected row: the user gets a message and the detail is
			// left unchanged.
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}else{
			
			// A manual choice replaces any earlier link to a resolved item.
			detalhe.setItemAssociado(null);
			
			if(detalhe instanceof DetalheImportacaoXMLCfop){
				idAssociado = (Long) getComponente().getValor();
				
				// The record is looked up only to enrich the observation; the id is stored even if
				// the lookup returns null.
				NaturezaOperacao cfop = NaturezaOperacaoRN.getInstance().buscarPorId(idAssociado);
				if(cfop != null){
					observacao += XorStringDecoderA.decode("") + cfop.getCodigo();
				}
			}else if(detalhe instanceof DetalheImportacaoXMLEstadoTransportador){
				idAssociado = (Long) getComponente().getValor();
				
				Estado estado = EstadoRN.getInstance().buscarPorId(idAssociado);
				if(estado != null){
					observacao += XorStringDecoderA.decode("") + estado.getCodigo();
				}
			}else if(detalhe instanceof DetalheImportacaoXMLOperacaoFiscal){
				idAssociado = (Long) getComponente().getValor();
				
				OperacaoFiscal operacaoFiscal = OperacaoFiscalRN.getInstance().buscarPorId(idAssociado);
				if(operacaoFiscal != null){
					observacao += XorStringDecoderA.decode("") + operacaoFiscal.getDescricao();
				}
			}else if(detalhe instanceof DetalheImportacaoXMLProduto){
				
				Produto produto = (Produto) getComponente().getValor();
				if(produto != null){
					idAssociado = produto.getId();
					// The EAN suffix is appended only when the product has a non-empty EAN.
					observacao += XorStringDecoderA.decode("") + produto +
							(!Util.stringNullOrEmpty(produto.getEan()) ? XorStringDecoderA.decode("") + produto.getEan() : "");
				}
			}else if(detalhe instanceof DetalheImportacaoXMLServico){
				Produto servico = (Produto) getComponente().getValor();
				if(servico != null){
					idAssociado = servico.getId();
					observacao += XorStringDecoderA.decode("") + servico;
				}
			}
		}
		
		// Reached from both linking branches; the detail is always marked OK before the base
		// dialog finishes the save.
		detalhe.setIdAssociado(idAssociado);
		detalhe.setObservacao(observacao);
		detalhe.setStatus(StatusDetalheItemImportacaoXML.OK);
		
		super.gravarObjeto();
	}

}
