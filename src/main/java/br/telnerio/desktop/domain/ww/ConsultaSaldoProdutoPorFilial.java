/*
 * Shows a dialog with a product's stock balance per filial or per local de estoque, with one row
 * per variação and one column per filial or local when the product has variações. The constructor
 * presets the saldo previsto checkbox from a property, then carregaDados builds the column list,
 * asks ProdutoRN for the row maps and sizes the columns. Saldo previsto cells are filled lazily:
 * the table's getValueAt queues a Celula in VectorCelula when the cell's value is null. Each newly
 * queued cell starts a thread that fetches the value from ProdutoCommonRN, stores it in the row
 * map and refreshes the table while a timer animates a loading label. Filiais, locais de estoque
 * and variações are fetched once and then cached in fields.
 */
package br.telnerio.desktop.domain.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.InativoFilial;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.LocalEstoque;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.regranegocio.LocalEstoqueCommonRN;
import br.telnerio.commons.domain.regranegocio.PerfilFilialCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.VariacaoCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EmpresaRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

public class ConsultaSaldoProdutoPorFilial extends UnicoDialog {

	public static final long serialVersionUID = 728856111883967552L;

	private UnicoCheckBox checkApenasComSaldoMaiorQueZero;
	
	private UnicoCheckBox checkMostrarSaldoPrevisto;
	
	private UnicoEscolhaEmpresaFilial cbxFilial;
	
	private Long idProduto;
	
	/**
	 * Each row is a HashMap keyed by the column identifier, so values written into the map show up
	 * after the next table refresh.
	 */
	private UnicoTable<HashMap<String, Object>> tableSaldo;
	
	private Boolean mostrarPorLocalEstoque;
	
	private Timer timerLabelCarregamentoSaldoPrevisto;
	
	private UnicoLabel labelCarregamentoSaldoPrevisto;
	
	/**
	 * Holds the cells whose saldo previsto has already been scheduled; it is emptied only at the
	 * start of carregaDados.
	 */
	private VectorCelula celulasParaProcessar;
	
    private List<Filial> filiais;
	
	private List<LocalEstoque> locaisEstoque;
	
	private List<Variacao> variacoes;
	
	/**
	 * Set to true by carregaDados once variações are found and never set back to false.
	 */
	private boolean produtoPossuiVariacao;
	
	/**
	 * Loading errors go to UnicoTratamentoExcecao, so the dialog still opens, with an empty table,
	 * when carregaDados fails.
	 */
	public ConsultaSaldoProdutoPorFilial(Long idProduto, Boolean mostrarPorLocalEstoque) {
		super(XorStringDecoderA.decode(""));
		this.idProduto = idProduto;
		this.mostrarPorLocalEstoque = mostrarPorLocalEstoque;
		// Property 569 of the current filial is read before carregaDados, so the first load
		// already includes the previsto columns when it is on.
		this.getCheckMostrarSaldoPrevisto().setSelected(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 569));
		// The filial chooser starts hidden; carregaDados shows it only for the local de estoque
		// view of a product without variações.
		this.getCbxFilial().setVisible(false);
		try {
			this.carregaDados();
		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		}
		// With the OK button removed, the renamed cancel button is the only way to close the
		// dialog.
		this.getPanelBotoes().remove(this.getBotaoOk());
		this.getBotaoCancelar().setText(XorStringDecoderA.decode(""));
	}
	
	
	@Override
	protected JPanel criarContentPanel() {
		JPanel painel = new JPanel(new BorderLayout());
		JPanel painelNorte = new JPanel(new FlowLayout(FlowLayout.LEFT));
		painelNorte.add(this.getCbxFilial());
		painelNorte.add( this.getCheckApenasComSaldoMaiorQueZero() );
		painelNorte.add( this.getCheckMostrarSaldoPrevisto() );
		painelNorte.add( this.getLabelCarregamentoSaldoPrevisto() );
		painel.add( painelNorte, XorStringDecoderA.decode("") );
		painel.add( new JScrollPane( this.getTableSaldo() ), XorStringDecoderA.decode(""));
		painel.setPreferredSize(new Dimension(800, 400));
		return painel;
	}
	
	/**
	 * Built hidden; the timer makes it visible while a saldo previsto is being fetched, and the
	 * worker thread hides it again.
	 */
	public UnicoLabel getLabelCarregamentoSaldoPrevisto() {
		if(this.labelCarregamentoSaldoPrevisto == null) {
			this.labelCarregamentoSaldoPrevisto = new UnicoLabel(XorStringDecoderA.decode(""));
			this.labelCarregamentoSaldoPrevisto.setFont(new Font(this.labelCarregamentoSaldoPrevisto.getFont().getFontName(), Font.BOLD, this.labelCarregamentoSaldoPrevisto.getFont().getSize() + 2));
			this.labelCarregamentoSaldoPrevisto.setForeground(Color.RED);
			this.labelCarregamentoSaldoPrevisto.setVisible(false);
			this.labelCarregamentoSaldoPrevisto.setUtilizarSufixoLabel(false);
		}
		return this.labelCarregamentoSaldoPrevisto;
	}
	
	public UnicoCheckBox getCheckApenasComSaldoMaiorQueZero() {
		if(this.checkApenasComSaldoMaiorQueZero == null) {
			this.checkApenasComSaldoMaiorQueZero = new UnicoCheckBox(XorStringDecoderA.decode(""));
			this.checkApenasComSaldoMaiorQueZero.addItemListener(new ConsultaSaldoProdutoPorFilialSaldoMaiorQueZeroListener(this));
		}
		return this.checkApenasComSaldoMaiorQueZero;
	}
	
	public UnicoCheckBox getCheckMostrarSaldoPrevisto() {
		if(this.checkMostrarSaldoPrevisto == null) {
			this.checkMostrarSaldoPrevisto = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			// Reacts to mouse events, through a listener that receives this dialog, rather than to
			// item changes like the other checkbox.
			this.checkMostrarSaldoPrevisto.addMouseListener(new ConsultaSaldoProdutoPorFilialSaldoPrevistoListener(this));
		}
		return this.checkMostrarSaldoPrevisto;
	}
	
	/**
	 * setaEmpresa calls back into this getter, but the field is already assigned by then, so no
	 * second chooser is built.
	 */
	private UnicoEscolhaEmpresaFilial getCbxFilial() {
		if (this.cbxFilial == null) {
			this.cbxFilial = new UnicoEscolhaEmpresaFilial(false, true, true, true);
			this.cbxFilial.setVisible(false);
			this.cbxFilial.pack();
			this.setaEmpresa();
			this.cbxFilial.getComboMultiFilial().addActionListener(new ConsultaSaldoProdutoPorFilialSelecaoFilialListener(this));
		}
		return this.cbxFilial;
	}
	
	private void setaEmpresa() {
        final Long idEmpresa = Contexto.getInstance().getFilial().getIdEmpresa();

        // The company is preselected only when the context filial has a non-null, non-zero company
        // id.
        if (!Util.longNullOuZero(idEmpresa)) {
            this.getCbxFilial().getComboEmpresa().setValorSelecionadoByTexto(EmpresaRN.getInstance().buscarPorId(idEmpresa).getRazaoSocial());
        }
    }
	
	public UnicoTable<HashMap<String, Object>> getTableSaldo() {
		if(this.tableSaldo == null) {
			// Column 0 keeps the default renderer; every other column gets a new
			// BigDecimalCellRenderer on each call.
			this.tableSaldo = new UnicoTable<HashMap<String, Object>>() {
				@Override
				public TableCellRenderer getCellRenderer(int linha, int coluna) {
					if(coluna > 0) 
						return new BigDecimalCellRenderer();
					return super.getCellRenderer(linha, coluna);
				}
				
				@Override
				public Object getValueAt(int linha, int coluna) {
					// Only while previsto is shown, and only for columns whose identifier has the
					// previsto prefix and whose value is still null, a cell is queued.
					// VectorCelula.add skips cells already queued, so repeated repaints do not
					// start repeated fetches.
					if(ConsultaSaldoProdutoPorFilial.this.getCheckMostrarSaldoPrevisto().isSelected()) {
						String id = this.getColumnModel().getColumn(coluna).getIdentifier().toString();
						if(id != null &&
						   id.startsWith(XorStringDecoderA.decode("")) &&
						   (BigDecimal) ((HashMap<String, Object>)super.getFonteDados().get(linha)).get(id) == null) {
							// saldo previsto ainda não calculado: agenda o cálculo da célula
							ConsultaSaldoProdutoPorFilial.this.getCelulasParaProcessar().add(new Celula(id, linha, coluna));
						}
					}
					return super.getValueAt(linha, coluna);
				}
			};
			// Auto resize is off so that the preferred widths set in carregaDados hold and wide
			// tables scroll horizontally.
			this.tableSaldo.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		}
		return this.tableSaldo;
	}
	
	public void carregaDados() throws UnicoMensagemUsuarioException { 
		// Nothing is loaded when no product id was given.
		if(idProduto != null) {
			// Clearing lets cells of the new data be scheduled again; otherwise their row and
			// column pairs would match old entries and be skipped.
			this.getCelulasParaProcessar().clear();
			if(this.mostrarPorLocalEstoque)
				this.setTitle(XorStringDecoderA.decode(""));
			this.getCheckApenasComSaldoMaiorQueZero().setText(
				!VariacaoCommonRN.getInstance().isVariacao(idProduto) ?			
						XorStringDecoderA.decode("") + (this.mostrarPorLocalEstoque ? XorStringDecoderA.decode("") : XorStringDecoderA.decode("")) + XorStringDecoderA.decode("") :
							XorStringDecoderA.decode("")
			);
			boolean mostrarSaldoPrevisto = this.getCheckMostrarSaldoPrevisto().isSelected();
			List<UnicoTableModelTwoColuna> lista = new ArrayList<>();
			if(this.getVariacoes() != null && this.getVariacoes().size() > 0) {
				this.produtoPossuiVariacao = true;
			}
			// With variações, the first column is for the variação, followed by one column per
			// local de estoque or per active filial, each followed by its previsto column when
			// previsto is shown. Without variações, a fixed layout of two or three columns is
			// used.
			if(this.produtoPossuiVariacao) {
				lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 200));
				if(this.mostrarPorLocalEstoque) {
					for(LocalEstoque le : this.getLocaisEstoque()) {
						lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode("") + le.getId(), XorStringDecoderA.decode("") ,150, null,
								null, le.getCodigo() + XorStringDecoderA.decode("") + le.getDescricao()));
						if(mostrarSaldoPrevisto) {
							lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode("") + le.getId() + XorStringDecoderA.decode("") + le.getIdFilial(), XorStringDecoderA.decode(""), 150, null,
									null, le.getCodigo() + XorStringDecoderA.decode("") + le.getDescricao()));
						}
					}
				}
				else {
					for(Filial f : this.getFiliais()) {
						// Inactive filiais get no column.
						if(f.getInativo().equals(InativoFilial.NAO)) {
							lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode("") + f.getId(), XorStringDecoderA.decode(""), 150, null,
									null, XorStringDecoderA.decode("") + f.getCodigo() + XorStringDecoderA.decode("") + f.getNome()));
							if(mostrarSaldoPrevisto) {
								lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode("") + f.getId(), XorStringDecoderA.decode(""), 150, null,
										null, XorStringDecoderA.decode("") + f.getCodigo() + XorStringDecoderA.decode("") + f.getNome()));
							}
						}
					}
				}
			}
			else {
				lista.add(mostrarPorLocalEstoque ? new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")) :
					new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
				lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
				if(mostrarSaldoPrevisto) {
					lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
				}
			}
			// Only the local de estoque view without variações gets the extra column and the
			// filial chooser; pack resizes the chooser after it becomes visible.
			if(this.mostrarPorLocalEstoque && !this.produtoPossuiVariacao) {
				lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
				if(!this.getCbxFilial().getComboMultiFilial().isVisible()) {
					this.getCbxFilial().setVisible(true);
					this.getCbxFilial().pack();
				}
			}	
			// The columns must be reconfigured before the data is set, because the row maps are
			// read by column identifier.
			this.getTableSaldo().reconfigurarTable(lista);
			// The filial ids chosen in cbxFilial and the cached lists and flags are handed to
			// ProdutoRN, which builds the row maps.
			this.getTableSaldo().setFonteDados(ProdutoRN.getInstance().buscarSaldoPorFilial(
					idProduto, 
					this.getCbxFilial().getIdsFiliais(), 
					this.getVariacoes(),
					this.getFiliais(),
					this.getLocaisEstoque(),
					this.produtoPossuiVariacao,
					this.mostrarPorLocalEstoque,
					this.getCheckMostrarSaldoPrevisto().isSelected(),
					this.getCheckApenasComSaldoMaiorQueZero().isSelected(),
					false
			));
						
			// Widths are set by index. Column 2 gets the previsto width only when previsto is
			// shown, and column 3 or 2 gets the chooser width when the multi-filial combo is
			// visible.
			this.getTableSaldo().getColumnModel().getColumn(0).setMinWidth(50);
			this.getTableSaldo().getColumnModel().getColumn(0).setPreferredWidth(
				this.getTamanhoPrimeiraColuna(this.getCbxFilial().getComboMultiFilial().isVisible(), mostrarSaldoPrevisto));
			
			this.getTableSaldo().getColumnModel().getColumn(1).setMinWidth(50);
			this.getTableSaldo().getColumnModel().getColumn(1).setPreferredWidth(200);
			
			if(mostrarSaldoPrevisto) {
				this.getTableSaldo().getColumnModel().getColumn(2).setMinWidth(50);
				this.getTableSaldo().getColumnModel().getColumn(2).setPreferredWidth(200);
			}

			if(this.getCbxFilial().getComboMultiFilial().isVisible()) {
				this.getTableSaldo().getColumnModel().getColumn(mostrarSaldoPrevisto ? 3 : 2).setMinWidth(50);
				this.getTableSaldo().getColumnModel().getColumn(mostrarSaldoPrevisto ? 3 : 2).setPreferredWidth(100);
			}
			this.getTableSaldo().fireTableDataChanged();
		}
	}
	
	/**
	 * Recupera o tamanho da primeira coluna da tabela conforme a definição da largura das outras colunas
	 * @param multiempresa
	 * @param mostrarPrevisto
	 * @return a largura preferida da primeira coluna
	 */
	private int getTamanhoPrimeiraColuna(boolean multiempresa, boolean mostrarPrevisto) {
		// Each case makes the widths add up to 805: previsto with multi gives 305+200+200+100,
		// previsto alone gives 405+200+200, neither gives 605+200, and multi alone gives
		// 505+200+100.
		if(mostrarPrevisto && !multiempresa)
			return 405;
		else if(mostrarPrevisto && multiempresa)
			return 305;
		else if(!mostrarPrevisto && !multiempresa)
			return 605;
		else if(!mostrarPrevisto && multiempresa)
			return 505;
		return 605;
	}
	
	public Timer getTimerLabelCarregamentoSaldoPrevisto() {
		if(this.timerLabelCarregamentoSaldoPrevisto == null) {
			// Fires every 200 ms. Each tick shows the label and sets its text to the prefix
			// followed by the repeated string vez times, with vez cycling 1 through 10: at 10 it
			// resets to 0, and the pre-increment makes it 1.
			this.timerLabelCarregamentoSaldoPrevisto = new Timer(200, new ActionListener() {
				
				private int vez = 0;
				private int limite = 10;
				
				@Override
				public void actionPerformed(ActionEvent e) {
					if(!ConsultaSaldoProdutoPorFilial.this.getLabelCarregamentoSaldoPrevisto().isVisible())
						ConsultaSaldoProdutoPorFilial.this.getLabelCarregamentoSaldoPrevisto().setVisible(true);
					if(this.vez == this.limite)
						this.vez = 0;
					ConsultaSaldoProdutoPorFilial.this.getLabelCarregamentoSaldoPrevisto().setText(XorStringDecoderA.decode("") + Util.replicate(XorStringDecoderA.decode(""), ++this.vez));
				}
				
			});
		}
		return this.timerLabelCarregamentoSaldoPrevisto;
	}
	
    private List<Filial> getFiliais() {
        if (filiais == null) {
            // Only the filiais of the current user's perfil are loaded, once.
            filiais =
                    PerfilFilialCommonRN.getInstance().buscaListaFilialPorIdPerfil(Contexto.getInstance().getUsuario().getIdPerfil());
        }
        return filiais;
    }
    
    @SuppressWarnings({ "unused", "unchecked"})
	private HashMap<Long, String> getMapFiliais() {
		HashMap<Long, String> map = new HashMap<Long, String>();
		for(Filial f : this.getFiliais()) 
			map.put(f.getId(), f.getCodigo());
		return map;
	}
	
	private List<LocalEstoque> getLocaisEstoque() {
		if(this.locaisEstoque == null) {
			this.locaisEstoque = LocalEstoqueCommonRN.getInstance().buscarLista(false);
		}
		return this.locaisEstoque;
	}
	
	private List<Variacao> getVariacoes() {
		if(this.variacoes == null) {
			// Fetched once for the product, limited to TIPO_VARIACAO; an empty list leaves
			// produtoPossuiVariacao false.
			this.variacoes = VariacaoCommonRN.getInstance().buscarListaPorIdProdutoTipo(idProduto, TipoVariacao.TIPO_VARIACAO);
		}
		return this.variacoes;
	}
	
	public VectorCelula getCelulasParaProcessar() {
		if(this.celulasParaProcessar == null)
			this.celulasParaProcessar = new VectorCelula();
		return this.celulasParaProcessar;
	}
	
	/**
	 * A Vector of scheduled cells whose add starts a fetch for each cell it has not seen before.
	 */
	private class VectorCelula extends Vector<Celula> {

		/**
		 * The synchronized lock covers only starting the thread; the fetch itself runs outside it.
		 */
		private synchronized void atualizaCelula(final Celula celulaAtual) {
			new Thread (
					new Runnable() {
						public void run() {
							// The row map is read again inside the thread, so a cell already
							// filled by another fetch is not fetched twice.
							HashMap<String, Object> map = ConsultaSaldoProdutoPorFilial.this.getTableSaldo().getFonteDados().get(celulaAtual.getLinha());
							BigDecimal saldoPrevisto = (BigDecimal) map.get(celulaAtual.getId());
							if(saldoPrevisto == null) {
								// The selection is saved because fireTableDataChanged clears it.
								int linhaSelecionada = ConsultaSaldoProdutoPorFilial.this.getTableSaldo().getSelectedRow();
								if(!ConsultaSaldoProdutoPorFilial.this.getTimerLabelCarregamentoSaldoPrevisto().isRunning())
									ConsultaSaldoProdutoPorFilial.this.getTimerLabelCarregamentoSaldoPrevisto().start();
								// Stays 0 when the product has no variações.
								Integer idVariacao2 = 0;
								Long idLocalEstoque = null, idFilial = null;
								if(ConsultaSaldoProdutoPorFilial.this.produtoPossuiVariacao) {
									idVariacao2 = (Integer) map.get(XorStringDecoderA.decode(""));
									if(ConsultaSaldoProdutoPorFilial.this.mostrarPorLocalEstoque) {
										// With the prefix removed, the text before the separator
										// is the local id and the text after it is the filial id.
										// For 12, separator, 3, that gives local 12 and filial 3.
										// The filial part starts one character after the
										// separator, so the separator must be a single character.
										String idLocalEstoqueID_FILIAL = celulaAtual.getId().replace(XorStringDecoderA.decode(""), "");
										idLocalEstoque = Long.parseLong(
											idLocalEstoqueID_FILIAL.substring(0, idLocalEstoqueID_FILIAL.indexOf(XorStringDecoderA.decode("")))
										);
										idFilial = Long.parseLong(
											idLocalEstoqueID_FILIAL.substring(idLocalEstoqueID_FILIAL.indexOf(XorStringDecoderA.decode("")) + 1)
										);
									}
									else
										idFilial = Long.parseLong(celulaAtual.getId().replace(XorStringDecoderA.decode(""), ""));
								}
								else {
									// Without variações, the ids come from entries of the row map
									// rather than from the column identifier.
									if(ConsultaSaldoProdutoPorFilial.this.mostrarPorLocalEstoque)								
										idLocalEstoque = (Long) map.get(XorStringDecoderA.decode(""));
									idFilial = (Long) map.get(XorStringDecoderA.decode(""));
								}
								saldoPrevisto = ProdutoCommonRN.getInstance().getSaldoPrevistoEstoque(idFilial, idLocalEstoque, ConsultaSaldoProdutoPorFilial.this.idProduto, idVariacao2, (Long) null, null);
								map.put(celulaAtual.getId(), saldoPrevisto);
								// The timer stops and the label hides as soon as this cell's fetch
								// ends.
								ConsultaSaldoProdutoPorFilial.this.getTimerLabelCarregamentoSaldoPrevisto().stop();
								ConsultaSaldoProdutoPorFilial.this.getLabelCarregamentoSaldoPrevisto().setVisible(false);
								
								// After the refresh, getValueAt finds a non-null value, so the
								// cell is not queued again.
								ConsultaSaldoProdutoPorFilial.this.getTableSaldo().fireTableDataChanged();
								// restaura a linha selecionada após a atualização da tabela
								SwingUtilities.invokeLater(() -> {
									// The saved row is restored only if it is still inside the
									// table's current row count.
									if (linhaSelecionada >= 0 && linhaSelecionada < ConsultaSaldoProdutoPorFilial.this.getTableSaldo().getRowCount())
										ConsultaSaldoProdutoPorFilial.this.getTableSaldo().setRowSelectionInterval(linhaSelecionada, linhaSelecionada);
								});
							}
						}
				}
			).start();
		}
				
		@Override
		public synchronized boolean add(Celula celulasParaRecalcular) {
			if(!super.contains(celulasParaRecalcular)) {
				super.add(celulasParaRecalcular);
				this.atualizaCelula(celulasParaRecalcular);
			}
			return false;
		}
	
	}
	
	/**
	 * Identifies a table cell by its column identifier and by its row and column indexes.
	 */
	private static class Celula {
		
		private String id;
		
		private int linha;
		
		private int coluna;

		public Celula(String id, int linha, int coluna) {
			super();
			this.id = id;
			this.linha = linha;
			this.coluna = coluna;
		}

		public String getId() {
			return this.id;
		}

		public int getLinha() {
			return this.linha;
		}

		public int getColuna() {
			return this.coluna;
		}
		
		@Override
		public boolean equals(Object o) {
			if(o != null && o instanceof Celula) {
				Celula celula = (Celula) o;
				if(celula.getLinha() == this.linha && celula.getColuna() == this.coluna)
					return true;
				return false;
			}
			return false;
		}
		
		@Override
		public int hashCode() {
			return this.linha * this.coluna * this.id.hashCode();
		}
		
	}

}
