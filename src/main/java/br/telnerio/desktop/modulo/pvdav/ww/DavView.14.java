package br.telnerio.desktop.modulo.pvdav.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.pojo.vendas.ConferenciaDocumentoItemDivergencia;
import br.telnerio.commons.domain.regranegocio.DescontoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.modulo.vendas.ww.InterfaceDocumentoConferencia;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

public class DavView extends UnicoFormPanel<Dav> implements InterfaceDocumentoConferencia {

	private UnicoNumberField txtSaldo;
	
	private UnicoNumberField txtSaldoPrevisto;
	
	private UnicoNumberField txtPrecoUltimaVenda;
	
	private UnicoDateField txtValidade;
	private UnicoTable<DavItem> tableItens;
	private UnicoTextField txtNumeroSerieOS;
	private UnicoComboBox comboTipoValorDescontoProduto;
	private final TipoDocumentoDAV tipoDocumento;
	private UnicoNumberField txtTotal;

	private UnicoTable<DavItem> getTableItens() {
		if (tableItens == null) {
			boolean palavraReservada = PropriedadeRN.getInstance()
					.getPropriedadeBoolean(Contexto.getInstance().getFilial(), 195);
			tableItens = new UnicoTable<DavItem>(getColunas()) {

				@Override
				public void fireTableDataChanged() {
					calcularTotais();
					super.fireTableDataChanged();
				}

				@Override
				public TableCellRenderer getCellRenderer(int row, int column) {
					TableCellRenderer cell = super.getCellRenderer(row, column);

					if (tableItens.getColumnModel().getColumn(column).getIdentifier().equals(XorStringDecoderA.decode(""))) {
						// decimal places come from the item's conference divergence, if any
						int decimais = 0;
						ConferenciaDocumentoItemDivergencia conferenia;

						if ((conferenia = getObjeto(row).getConferencia()) != null) {
							decimais = conferenia.getDecimais();
						}

						cell = new BigDecimalCellRenderer(0, decimais);
					}
					return cell;
				}

				@Override
				public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
					Component c = super.prepareRenderer(renderer, row, column);

					DavItem item = getFonteDados().get(row);
					if (!this.isRowSelected(row)) {
						ConferenciaDocumentoItemDivergencia conferencia;
						if ((conferencia = getObjeto(row).getConferencia()) != null && isConferencia() && tableItens.getColumnModel().getColumn(column).getIdentifier().equals(
								XorStringDecoderA.decode(""))) {
							// COR
							c.setBackground(conferencia.getStatus().getPaleta().getCor());
							c.setForeground(Color.BLACK);
						}else {
							if (item.isCancelado() && column == 0)
							{
									c.setBackground(Color.PINK);
									c.setForeground(Color.BLACK);
							} else if (item.isCancelado()) {
								c.setBackground(Color.PINK);
								c.setForeground(Color.BLACK);
							} else if (item.getTipoKit() == TipoKit.KIT_PAI.getId().intValue()) {
								c.setBackground(Color.GRAY);
								c.setFont(new Font(XorStringDecoderA.decode(""), Font.BOLD, 12));
								c.setForeground(Color.BLACK);
							} else if (item.getTipoKit() == TipoKit.KIT_COMPONENTE.getId().intValue()) {
								c.setBackground(Color.LIGHT_GRAY);
								c.setForeground(Color.BLACK);
							} else {
								c.setForeground(Color.BLACK);
								c.setBackground(Color.WHITE);
							}
						}
					} else {
						if (item.isCancelado() && column == 0)
						{
								c.setBackground(Color.PINK);
								c.setForeground(Color.BLACK);
						} 
					}
					return c;
				}

			};
			tableItens.getTableHeader().setReorderingAllowed(false);
			tableItens.setPreferredScrollableViewportSize(new Dimension(870, 100));

			int columnIndex = 0;

			int columnCodigoWidth = palavraReservada ? 100 : 120;

			int columnProdutoWidth = tipoDocumento.equals(TipoDocumentoDAV.DAV_OS) ? (palavraReservada ? 400 : 440) :
					(palavraReservada ? 300 : 350);

			if (ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO) && //
					FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
				columnProdutoWidth += 50;
				columnCodigoWidth+=20;
			}

			tableItens.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			tableItens.getColumnModel().getColumn(columnIndex).setPreferredWidth(columnCodigoWidth);
			columnIndex++;
			tableItens.getColumnModel().getColumn(columnIndex).setPreferredWidth(columnProdutoWidth);

			columnIndex++;
			tableItens.getColumnModel().getColumn(columnIndex).setPreferredWidth(palavraReservada ? 60 : 80);
			columnIndex++;
			if (PropriedadeRN.getInstance().getPropriedadeBoolean(
					Contexto.getInstance().getFilial(), 318)) {
				tableItens.getColumnModel().getColumn(columnIndex).setPreferredWidth(palavraReservada ? 60 : 80);
				columnIndex++;
			}
			if (isConferencia()) {
				tableItens.getColumnModel().getColumn(columnIndex).setPreferredWidth(palavraReservada ? 50 : 80);
				columnIndex++;
				tableItens.getColumnModel().getColumn(columnIndex).setPreferredWidth(80);
				columnIndex++;
			} else {
				tableItens.getColumnModel().getColumn(columnIndex).setPreferredWidth(palavraReservada ? 50 : 80);
				columnIndex++;
			}

			tableItens.getColumnModel().getColumn(columnIndex).setPreferredWidth(palavraReservada ? 50 : 70);

			columnIndex++;
			tableItens.getColumnModel().getColumn(columnIndex).setPreferredWidth(palavraReservada ? 45 : 50);

			columnIndex++;

			tableItens.getColumnModel().getColumn(columnIndex).setPreferredWidth(palavraReservada ? 50 : 60);
			columnIndex++;

			if ((tipoDocumento.equals(TipoDocumentoDAV.PREVENDA) || tipoDocumento.equals(TipoDocumentoDAV.PEDIDO
					) || tipoDocumento.equals(TipoDocumentoDAV.ORCAMENTO)) &&
					(isPermiteBrinde() || tipoDocumento.equals(TipoDocumentoDAV.ORCAMENTO))) {
				tableItens.getColumnModel().getColumn(columnIndex).setPreferredWidth(
						tipoDocumento.equals(TipoDocumentoDAV.ORCAMENTO) ? 83 :
								(palavraReservada ? 63 : 73));
				columnIndex++;
			}

			if (tipoDocumento.equals(TipoDocumentoDAV.PEDIDO)
					&& ProdutoRN.getInstance().mostraEnderecoProdutoPedidoVenda(Contexto.getInstance().getSessao())) {
				tableItens.getColumnModel().getColumn(columnIndex).setPreferredWidth(
						palavraReservada ? 80 : 100);
			}

			tableItens.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(
						MouseEvent evento) {

					if (evento.getClickCount() >= 2) {
						try {
							if (isHabilitaAlterar()) {
								updateItemVenda();
								verificaSeDeveExcluirBrindePromocaoValorTotal();
							}
						} catch (UnicoMensagemUsuarioException iex) {
							limpaCamposItem(true);
							
							UnicoTratamentoExcecao.tratarErro(iex);
						}
					}
					
					if (getTableItens().getSelectedRow() > -1) {
						DavItem davItem = getTableItens().getObjetoSelecionado();

						Produto produto = ProdutoRN.getInstance().buscarPorId(davItem.getIdProduto());
						getBtnVariacoes().setEnabled(produto.isPossuiVariacao());
						getBtnNumeroSerie().setEnabled(produto.isNumeroSerie());

					}
					
					getBtnCancelar().setEnabled(isHabilitaCancelar());
				}
			});

			tableItens.getSelectionModel().addListSelectionListener(arg0 -> {
                isHabilitaAlterar();
                getBtnCancelar().setEnabled(isHabilitaCancelar());

                DavItem davItem;
                if ((davItem = getTableItens().getObjetoSelecionado()) != null) {
                    getBtnDescontoItem().setEnabled(DescontoRN.getInstance().isItemPermiteDesconto(
                            Contexto.getInstance().getFilial(), davItem, null));
                }
            });
		}
		return tableItens;
	}

	private List<UnicoTableModelTwoColuna> getColunas() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
		BigDecimalCellRenderer bigDecimalRenderer = new BigDecimalCellRenderer();
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), bigDecimalRenderer));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), bigDecimalRenderer));
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(
				Contexto.getInstance().getFilial(), 318)) {
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					bigDecimalRenderer));
		}

		// in conference mode two columns take the place of the single one
		if (isConferencia()) {
			colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode(""), 0, bigDecimalRenderer, null, XorStringDecoderA.decode("")));
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 0, bigDecimalRenderer, null, XorStringDecoderA.decode("")));
		} else {
			colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode(""),
							bigDecimalRenderer));
		}

		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						bigDecimalRenderer));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						bigDecimalRenderer));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						bigDecimalRenderer));

		if (isPermiteBrinde()) {
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
							new RendererTextViewDav(EnumCampoRenderer.BRINDE)));
		} else if (tipoDocumento.equals(TipoDocumentoDAV.ORCAMENTO)) {
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
		}

		if (tipoDocumento.equals(TipoDocumentoDAV.PEDIDO)
				&& ProdutoRN.getInstance().mostraEnderecoProdutoPedidoVenda(Contexto.getInstance().getSessao())) {
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
							new RendererTextViewDav(EnumCampoRenderer.ENDERECO)));
		}
		
		if (tipoDocumento.equals(TipoDocumentoDAV.PEDIDO) && PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 37)) {
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 150));
		}

		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 150));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 150));
		
		return colunas;
	}

	private UnicoNumberField getTxtSaldo() {
		if (txtSaldo == null) {
			txtSaldo = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtSaldo.setEnabled(false);
		}
		return txtSaldo;
	}
	
	public UnicoNumberField getTxtSaldoPrevisto() {
		if (txtSaldoPrevisto == null) {
			txtSaldoPrevisto = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtSaldoPrevisto.setEnabled(false);
		}
		return txtSaldoPrevisto;
	}
	
	private UnicoNumberField getTxtPrecoUltimaVenda() {
		if (txtPrecoUltimaVenda == null) {
			txtPrecoUltimaVenda = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtPrecoUltimaVenda.setDica(XorStringDecoderA.decode(""));
			txtPrecoUltimaVenda.setEnabled(false);
		}
		return txtPrecoUltimaVenda;
	}

	public UnicoComboBox getComboTipoValorDescontoProduto() {
		if (comboTipoValorDescontoProduto == null) {
			comboTipoValorDescontoProduto = new UnicoComboBox(XorStringDecoderA.decode(""));
			comboTipoValorDescontoProduto.addItem(XorStringDecoderA.decode(""));
			comboTipoValorDescontoProduto.addItem(XorStringDecoderA.decode(""));
			comboTipoValorDescontoProduto.setFocusable(false);
			comboTipoValorDescontoProduto.setValorDefault(0);
			comboTipoValorDescontoProduto.addItemListener(e -> {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    getTxtDesconto().setValor(BigDecimal.ZERO);
                    atualizaDesconto();
                    calculaPreco();
                    if (getComboTipoValorDescontoProduto().getSelectedIndex() == 0) {
                        getTxtDesconto().setTamanho(4);
                    } else if (getComboTipoValorDescontoProduto().getSelectedIndex() == 1) {
                        getTxtDesconto().setTamanho(12);
                    }
                }
            });
		}
		return comboTipoValorDescontoProduto;
	}
	

	public UnicoDateField getTxtValidade() {
		if (txtValidade == null) {
			txtValidade = new UnicoDateField(XorStringDecoderA.decode(""));
		}

		return txtValidade;
	}
	
	public UnicoTextField getTxtNumeroSerieOS() {
		if (txtNumeroSerieOS == null) {
			txtNumeroSerieOS = new UnicoTextField(XorStringDecoderA.decode(""));
		}
		return txtNumeroSerieOS;
	}
	
	public UnicoNumberField getTxtTotal() {
		if (txtTotal == null) {
			txtTotal = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtTotal.setEnabled(false);
		}
		return txtTotal;
	}

}
