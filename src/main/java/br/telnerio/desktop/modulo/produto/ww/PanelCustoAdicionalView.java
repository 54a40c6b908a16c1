/*
 * Swing panel for editing a product's list of additional costs, which lives in the table's backing
 * list. A user fills in date, document, history and value, then presses OK to replace the row
 * being edited or append a new one. Include, Alter, double-click and Delete work on the same list
 * through two shared fields: indexCustoAtual and custoAdicionalAtual. Every list change calls
 * fireTableDataChanged, which the table subclass overrides so the read-only total field is
 * recomputed. carregaDados fills the list from the business-rule singleton, and callers read
 * isCustoAdicionalAlterado and getValorTotalLancamentos to find out what changed.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.adicional.CustoAdicional;
import br.telnerio.commons.domain.pojo.adicional.TipoDocumentoAdicional;
import br.telnerio.commons.modulo.produto.regranegocio.CustoAdicionalRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.modulo.ordemservico.ww.OrdemServicoTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import unnamed.XorStringDecoderA;

public class PanelCustoAdicionalView extends UnicoFormPanel {
	
	public static final long serialVersionUID = -2296157323123197975L;
	
	/**
	 * Set to true by addCusto and excluirCusto and never reset in this class, so it means "changed
	 * at least once since construction"; carregaDados does not clear it.
	 */
	private boolean isCustoAdicionalAlterado = false;
	
	/**
	 * Only stored and returned; carregaDados takes its own id parameter instead of reading this
	 * field.
	 */
	private Long idProduto;
	/**
	 * Position in the table's backing list of the cost loaded into the form; -1 means the next OK
	 * appends a new cost. Written by carregaCustoParaAlterar and reset by limpaCamposCusto.
	 */
	private int indexCustoAtual = -1; 
	/**
	 * The cost object being edited; addCusto writes the form values into this same instance, or
	 * creates one when it is null.
	 */
	private CustoAdicional custoAdicionalAtual;
	
	private UnicoEnumComboBox<TipoDocumentoAdicional> comboTipoDocumento;
	private UnicoTextField editDocumento;
	private UnicoTextField editHistorico;
	private UnicoDateField editData;
	private UnicoNumberField editValor;
	
	private UnicoButton botaoOk;
	
	private UnicoTable<CustoAdicional> tableCustosAdicionais;
	private UnicoButton botaoIncluir;
	private UnicoButton botaoAlterar;
	private UnicoButton botaoExcluir;
	private UnicoButton botaoVisualizarOS;
	
	private UnicoLabel labelTotal;
	private UnicoNumberField editTotalCusto;
	
	public PanelCustoAdicionalView() {
		super();
		initComponents();
	}
	
	/**
	 * The getters create each component on first call, so the order of calls here only decides
	 * layout position, not creation order.
	 */
	public void initComponents() {
		
		UnicoForm formCadastro = new UnicoForm(XorStringDecoderA.decode(""));
		
		formCadastro.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditData(), 15, false, false);
		formCadastro.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDocumento(), 30, false, false);
		formCadastro.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValor(), 20, false, true);
		formCadastro.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditHistorico(), 70, false, false);
		formCadastro.addFormComponente(XorStringDecoderA.decode(""), getBotaoOk(), 15, true);

		// Painel com todos os botoes do Grid.
		UnicoTableBotoesPanel tableBotoesPanel = new UnicoTableBotoesPanel();
		// Fixes the initial size of the grid area at 800 by 400 pixels.
		tableBotoesPanel.setPreferredSize(new Dimension(800, 400));
		
		tableBotoesPanel.setTable(getTableCustosAdicionais());
		
		tableBotoesPanel.addBotao(getBotaoIncluir());
		tableBotoesPanel.addBotao(getBotaoAlterar());
		tableBotoesPanel.addBotao(getBotaoExcluir());
		
		// Added after the three editing buttons; its enabled state is switched by the table's
		// selection listener.
		tableBotoesPanel.addBotao(getBotaoVisualizarOS());
		
		add(XorStringDecoderA.decode(""), formCadastro, true);
		add(XorStringDecoderA.decode(""), tableBotoesPanel, true);
		add(XorStringDecoderA.decode(""), getLabelTotal(), false);
		add(XorStringDecoderA.decode(""), getEditTotalCusto(), true);
	}
	
	
	// *****************************************************************************************************************
	// * Campos Comuns
	// *****************************************************************************************************************
	public Long getIdProduto() {
		return idProduto;
	}
	public void setIdProduto(Long idProduto) {
		this.idProduto = idProduto;
	}
	
	// *****************************************************************************************************************
	// * Campos Manutencao
	// *****************************************************************************************************************
	
	public UnicoEnumComboBox<TipoDocumentoAdicional> getComboTipoDocumento() {
		// Lazy getter: creates the component once and then keeps returning the same instance; the
		// other component getters follow the same pattern.
		if(comboTipoDocumento == null) {
			comboTipoDocumento = new UnicoEnumComboBox<TipoDocumentoAdicional>(TipoDocumentoAdicional.class, XorStringDecoderA.decode(""));
		}
		return comboTipoDocumento;
	}
	public UnicoTextField getEditDocumento() {
		if(editDocumento == null) {
			editDocumento = new UnicoTextField(30, XorStringDecoderA.decode(""));
		}
		return editDocumento;
	}
	public UnicoTextField getEditHistorico() {
		if(editHistorico == null) {
			editHistorico = new UnicoTextField(512, XorStringDecoderA.decode(""));
		}
		return editHistorico;
	}
	public UnicoDateField getEditData() {
		if(editData == null) {
			editData = new UnicoDateField(XorStringDecoderA.decode(""));
		}
		return editData;
	}
	public UnicoNumberField getEditValor() {
		if(editValor == null) {
			editValor = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return editValor;
	}
	
	/**
	 * OK runs addCusto, which handles both inserting and saving an edited row depending on
	 * indexCustoAtual.
	 */
	public UnicoButton getBotaoOk() {
		if(botaoOk == null) {
			botaoOk = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
			botaoOk.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					addCusto();
				}
			});
		}
		return botaoOk;
	}
	
	// *****************************************************************************************************************
	// * Grid Custos Adicionais
	// *****************************************************************************************************************
	public UnicoTable<CustoAdicional> getTableCustosAdicionais() {
		if(tableCustosAdicionais == null) {
			// Anonymous subclass so that every data refresh also recomputes the total. super runs
			// first so the table is redrawn before totalizaLancamentos reads the same list.
			tableCustosAdicionais = new UnicoTable<CustoAdicional>(getColunas()) {
				
				public static final long serialVersionUID = -8016531331663853949L;

				@Override
				public void fireTableDataChanged() {

					super.fireTableDataChanged();
					
					totalizaLancamentos();
					
				}
			};
			tableCustosAdicionais.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseClicked(MouseEvent evt) {

					super.mouseClicked(evt);

					// A double-click (click count 2 or more) behaves like the Alter button and
					// loads the selected row into the form.
					if (evt.getClickCount() >= 2) {   
						carregaCustoParaAlterar();
					}
				}
			});
			tableCustosAdicionais.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
						
				@Override
				public void valueChanged(ListSelectionEvent event) {
					
					CustoAdicional ca;
					
					int row;
					// With no selection the row is -1 and the button state is left as it was.
					// Otherwise the view-OS button is enabled only when the selected cost's type
					// is OS. The view row index is used directly as the list index.
					if((row = tableCustosAdicionais.getSelectedRow()) >= 0) {
					
						ca = (CustoAdicional) tableCustosAdicionais.getFonteDados().get(row);
						getBotaoVisualizarOS().setEnabled((ca != null && ca.getTipoDocumento().equals(TipoDocumentoAdicional.OS)));
						
					}
			    }
			});
		}
		return tableCustosAdicionais;
	}
	
	/**
	 * Defines five columns with widths 120, 100, 380, 70 and 80. Only the fourth and fifth columns
	 * get renderers: the fourth a date renderer and the fifth a BigDecimal renderer built with 2.
	 */
	public List<UnicoTableModelTwoColuna> getColunas(){

		BigDecimalCellRenderer valorRenderer = new BigDecimalCellRenderer(2);
		LocalDateCellRenderer dataRenderer = new LocalDateCellRenderer("");

		List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();

		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 120));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 380));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 70, dataRenderer));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, valorRenderer));

		return colunas;
	}
	/**
	 * Include only clears the form and sets indexCustoAtual to -1, so the next OK appends instead
	 * of replacing.
	 */
	public UnicoButton getBotaoIncluir() {
		if(botaoIncluir == null) {
			botaoIncluir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
			botaoIncluir.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					limpaCamposCusto();
				}
			});
		}
		return botaoIncluir;
	}
	
	public UnicoButton getBotaoAlterar() {
		if(botaoAlterar == null) {
			botaoAlterar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
			botaoAlterar.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					carregaCustoParaAlterar();
				}
			});
		}
		return botaoAlterar;
	}
	
	public UnicoButton getBotaoExcluir() {
		if(botaoExcluir == null) {
			botaoExcluir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
			botaoExcluir.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					excluirCusto();
				}
			});
		}
		return botaoExcluir;
	}
	
	public UnicoButton getBotaoVisualizarOS() {
		if(botaoVisualizarOS == null) {
			botaoVisualizarOS = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.VISUALIZAR);
			botaoVisualizarOS.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					
					CustoAdicional ca;
					
					int row;
					// The type is checked again here because the click can come from a selection
					// made before the button state changed.
					if((row = getTableCustosAdicionais().getSelectedRow()) >= 0) {
						try {
							ca = (CustoAdicional) getTableCustosAdicionais().getFonteDados().get(row);
							if(ca != null && ca.getTipoDocumento().equals(TipoDocumentoAdicional.OS)) {
		
								// Opens the order-service screen read-only, bound to the cost's
								// order id, and hands it to TrabalharComFrame to be shown.
								OrdemServicoTransacao ordemServicoDialog = new OrdemServicoTransacao(null, XorStringDecoderA.decode(""));
								ordemServicoDialog.setModo(4);
								ordemServicoDialog.eventoExibirTransacao();
								ordemServicoDialog.setIdBinding(ca.getIdOrdemServico());
								ordemServicoDialog.setApenasVisualizar(true);
					
								TrabalharComFrame.addDocument(ordemServicoDialog);
							
							}
						} catch (UnicoMensagemUsuarioException e2) {			
							// A user-message exception raised while building the screen goes to
							// the shared handler instead of escaping the listener.
							UnicoTratamentoExcecao.tratarErro(e2);
						}
					}
					
				}
			});
		}
		return botaoVisualizarOS;
	}
	
	/**
	 * Checks run in a fixed order: date, document, value, then duplicate. The first failure shows
	 * a warning, moves focus to the relevant field and returns without touching the list. A zero
	 * value counts as missing, just like null.
	 */
	public void addCusto() {
		
		// Validacoes...
		if(getEditData().getLocalDate() == null) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			getEditData().grabFocus();
			return;
		}
		
		if(Util.stringNullOrEmpty(getEditDocumento().getValorString())) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			getEditDocumento().grabFocus();
			return;
		}
		
		if(Util.bigDecimalNullOrZero(getEditValor().getValor())) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			getEditValor().grabFocus();
			return;
		}
		
		// Custo ja existe?
		if(isCustoJaExiste(indexCustoAtual, getEditData().getLocalDate(), getEditDocumento().getValorString(), getEditHistorico().getValorString(), getEditValor().getValor())) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			getEditData().grabFocus();
			return;
		}
		
		if(custoAdicionalAtual == null) {
			custoAdicionalAtual = new CustoAdicional();
		}
		
		custoAdicionalAtual.setData(getEditData().getLocalDate());
		custoAdicionalAtual.setDocumento(getEditDocumento().getValorString());
		custoAdicionalAtual.setHistorico(getEditHistorico().getValorString());
		// Every cost saved from this form gets type LA, including an edited row that was OS
		// before. After that its view-OS button stays disabled.
		custoAdicionalAtual.setTipoDocumento(TipoDocumentoAdicional.LA);
		custoAdicionalAtual.setValor(getEditValor().getValor());
		
		// Editing replaces the element in place (for example set(2, ...) for row 2); a new cost
		// goes at the end of the list.
		if(indexCustoAtual >= 0) {
			getTableCustosAdicionais().getFonteDados().set(indexCustoAtual, custoAdicionalAtual);
		} else {
			getTableCustosAdicionais().getFonteDados().add(custoAdicionalAtual);
		}
		
		isCustoAdicionalAlterado = true;
		
		getTableCustosAdicionais().fireTableDataChanged();
		
		// Clearing afterwards resets the index and drops the reference, so a later OK cannot
		// change the object just saved.
		limpaCamposCusto();
		
	}
	
	/**
	 * Copies the selected cost into the form fields but not its type. With no selection the index
	 * becomes -1 and the fields are left untouched.
	 */
	public void carregaCustoParaAlterar() {
		indexCustoAtual = getTableCustosAdicionais().getSelectedRow();
		if(indexCustoAtual >= 0) {
			
			custoAdicionalAtual = (CustoAdicional) getTableCustosAdicionais().getFonteDados().get(indexCustoAtual);
			
			if(custoAdicionalAtual != null) {
				getEditData().setValor(custoAdicionalAtual.getData());
				getEditDocumento().setValor(custoAdicionalAtual.getDocumento());
				getEditHistorico().setValor(custoAdicionalAtual.getHistorico());
				getEditValor().setValor(custoAdicionalAtual.getValor());
				getEditData().grabFocus();
			}
		}
	}
	
	/**
	 * The selected objects are collected before anything is removed, because removing by position
	 * would shift the later rows. For example, with rows [1, 3] selected, removing row 1 first
	 * would move the old row 3 to position 2.
	 */
	public void excluirCusto() {
		int selectedRows[] = getTableCustosAdicionais().getSelectedRows();
		if(selectedRows.length > 0) {
		
			CustoAdicional custoAdicional;
			
			List<CustoAdicional> list = new ArrayList<>();

			for(int row : selectedRows) {
				list.add((CustoAdicional) getTableCustosAdicionais().getFonteDados().get(row));
			}
			
			Iterator<CustoAdicional> it = list.iterator();
			while(it.hasNext()) {
				custoAdicional = (CustoAdicional) it.next();
				// Removal goes by object through the list's remove(Object), which removes the
				// first element equal to it.
				getTableCustosAdicionais().getFonteDados().remove(custoAdicional);
			}
			getTableCustosAdicionais().fireTableDataChanged();
			
			isCustoAdicionalAlterado = true;
		}
	}
	
	/**
	 * The value field is reset to zero rather than null, and focus returns to the date field for
	 * the next entry.
	 */
	public void limpaCamposCusto() {
		getEditData().setValor(null);
		getEditDocumento().setValor(null);
		getEditHistorico().setValor(null);
		getEditValor().setValor(BigDecimal.ZERO);
		
		indexCustoAtual = -1;
		custoAdicionalAtual = null;
		
		getEditData().grabFocus();
	}
	
	/**
	 * Disabled so the user cannot type in it; only totalizaLancamentos writes its value. Preferred
	 * size is 150 by 20.
	 */
	public UnicoNumberField getEditTotalCusto() {
		if(editTotalCusto == null) {
			editTotalCusto = new UnicoNumberField("", XorStringDecoderA.decode(""));
			editTotalCusto.setPreferredSize(new Dimension(150, 20));
			editTotalCusto.setEnabled(false);
		}
		return editTotalCusto;
	}
	
	public UnicoLabel getLabelTotal(){
		if(labelTotal == null) {
			labelTotal = new UnicoLabel(XorStringDecoderA.decode(""));
		}
		return labelTotal;
	}
	
	/**
	 * Linear scan that needs all four fields to match with equals, skipping the element at
	 * indexIgnorado; -1 skips nothing. BigDecimal.equals also compares scale, so a value of 10.0
	 * does not match 10.00.
	 */
	public boolean isCustoJaExiste(int indexIgnorado, LocalDate data, String documento, String historico, BigDecimal valor) {
		
		List<CustoAdicional> lista;
		if(!Util.listNullOrEmpty(
				lista = getTableCustosAdicionais().getFonteDados())){
			
			CustoAdicional c;
			int index = 0;

			for(Iterator<CustoAdicional> it = lista.iterator(); it.hasNext();) {
				c = (CustoAdicional) it.next();
				if(c.getData().equals(data)
						&& c.getDocumento().equals(documento)
						&& c.getHistorico().equals(historico)
						&& c.getValor().equals(valor)
						&& index != indexIgnorado) {
					return true;
				}
				// The counter moves in step with the iterator, so it always holds the list
				// position of c.
				index++;
			}
			
		}
		
		return false;
	}

	/**
	 * When the business rule returns null the current list is kept. Otherwise the list is replaced
	 * and the refresh recomputes the total. The edit state and the changed flag are not reset.
	 */
	public void carregaDados(Long idProduto) {
		
		List<CustoAdicional> lista;
		if((lista = CustoAdicionalRN.getInstance().buscarListaPorProduto(idProduto)) != null) {
	
			getTableCustosAdicionais().setFonteDados(lista);
			getTableCustosAdicionais().fireTableDataChanged();
		
		}
		
	}
	
	/**
	 * Starts from zero and adds each cost's value. For example, 10.50 plus 4.25 shows 14.75. A
	 * null list gives zero.
	 */
	public void totalizaLancamentos() {
		
		BigDecimal total = BigDecimal.ZERO;
		
		List<CustoAdicional> lista;
		if((lista = getTableCustosAdicionais().getFonteDados()) != null) {
			
			for(Iterator<CustoAdicional> it = lista.iterator(); it.hasNext();) {
				total = total.add(it.next().getValor());
			}
			
		}
		
		getEditTotalCusto().setValor(total);
		
	}
	
	/**
	 * Returns what the total field holds, which is the sum from the last refresh; it does not
	 * recompute it.
	 */
	public BigDecimal getValorTotalLancamentos() {
		return getEditTotalCusto().getValor();
	}

	/**
	 * Lets the caller tell whether the list was edited and needs to be saved.
	 */
	public boolean isCustoAdicionalAlterado() {
		return isCustoAdicionalAlterado;
	}

}
