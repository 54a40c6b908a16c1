/*
 * Supplies the table cell editors, renderers and feature checks shared by the product pricing
 * screens, leaving implementers to provide only calcularPreco. Each editor override reads the
 * typed value, uses table.getEditingRow() as an index into table.getFonteDados() to find the
 * PrecoProdutoInterface being edited, stores the value on it and calls calcularPreco with the
 * calculation type for that column (margin, markup or markdown). The recalculation runs before the
 * value is handed back to the table. The cost editor factories return null when CustoProdutoRN
 * does not allow editing cost during pricing, so callers must accept a null editor.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.domain.pojo.CustoProduto;
import br.telnerio.commons.domain.pojo.PrecoProdutoDerivado;
import br.telnerio.commons.domain.pojo.PrecoProdutoInterface;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.commons.domain.pojo.enuns.TipoCalculoPrecoMargem;
import br.telnerio.commons.domain.pojo.enuns.TipoCalculoPrecoMarkdown;
import br.telnerio.commons.domain.pojo.enuns.TipoCalculoPrecoMarkup;
import br.telnerio.commons.modulo.produto.regranegocio.CustoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoRN;
import br.telnerio.desktop.BigDecimalCellEditor;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.KeyEvent;
import java.math.BigDecimal;

import unnamed.XorStringDecoderA;

public interface PrecoProdutoDesktop {
	
	/**
	 * Builds the column description by interleaving decoded strings with the red, green and blue
	 * components of UnicoPaletaCor.GREEN's vibrant colour.
	 */
	default String getDescricaoColunaAdicao(){
		StringBuilder descricao = new StringBuilder();
		descricao.append(XorStringDecoderA.decode(""));
		descricao.append(UnicoPaletaCor.GREEN.getVibrante().getRed());
		descricao.append(XorStringDecoderA.decode(""));
		descricao.append(UnicoPaletaCor.GREEN.getVibrante().getGreen());
		descricao.append(XorStringDecoderA.decode(""));
		descricao.append(UnicoPaletaCor.GREEN.getVibrante().getBlue());
		descricao.append(XorStringDecoderA.decode(""));
		return descricao.toString();
	}
	
	/**
	 * Built exactly like getDescricaoColunaAdicao, from the same colour components and the same
	 * decoded strings in the same positions.
	 */
	default String getDescricaoColunaResultado(){
		StringBuilder descricao = new StringBuilder();
		descricao.append(XorStringDecoderA.decode(""));
		descricao.append(UnicoPaletaCor.GREEN.getVibrante().getRed());
		descricao.append(XorStringDecoderA.decode(""));
		descricao.append(UnicoPaletaCor.GREEN.getVibrante().getGreen());
		descricao.append(XorStringDecoderA.decode(""));
		descricao.append(UnicoPaletaCor.GREEN.getVibrante().getBlue());
		descricao.append(XorStringDecoderA.decode(""));
		return descricao.toString();
	}

	/**
	 * Price editor for margin pricing: typing a price stores it on the edited row and recalculates
	 * with PRECO_MANUAL.
	 */
	default PrecoCellEditor getCellEditorPrecoMargemTable(final UnicoTable<? extends PrecoProdutoInterface> table) {
		PrecoCellEditor cell = new PrecoCellEditor(10, 10) {

			@Override
			public Object getCellEditorValue() {
				// super.getCellEditorValue() is called here and again on return; the first read
				// feeds the row, the second is what the table receives after the row has been
				// recalculated.
				BigDecimal obj = (BigDecimal)super.getCellEditorValue();
				int editingRow = table.getEditingRow();
				PrecoProdutoInterface ppi = (PrecoProdutoInterface) table.getFonteDados().get(editingRow);
				ppi.setPreco(obj);
				// The false argument is passed as calcularAutomatico by every editor in this
				// interface.
				calcularPreco(ppi, TipoCalculoPrecoMargem.PRECO_MANUAL, false);
				return super.getCellEditorValue();
			}
			
		};
		cell.getNumberField().setSelecionaTudoAoReceberFoco(false);
		return cell;
	}
	
	/**
	 * Cost editor for margin pricing; it is only built when isCustoEditavel() is true at the
	 * moment of the call, otherwise the method returns null.
	 */
	default PrecoCellEditor getCellEditorCustoMargemTable(final UnicoTable<? extends PrecoProdutoInterface> table) {
		PrecoCellEditor cellCusto = null;
		if(isCustoEditavel()) {
			cellCusto = new PrecoCellEditor(10, 10) {
				@Override
				public Object getCellEditorValue() {
					BigDecimal obj = (BigDecimal)super.getCellEditorValue();
					int editingRow = table.getEditingRow();
					PrecoProdutoInterface ppi = (PrecoProdutoInterface) table.getFonteDados().get(editingRow);
					ppi.setCusto(obj);
					// A typed cost triggers a recalculation of type MARGEM, not a manual-price
					// type.
					calcularPreco(ppi, TipoCalculoPrecoMargem.MARGEM, false);
					return super.getCellEditorValue();
				}			
			};
			cellCusto.getNumberField().setSelecionaTudoAoReceberFoco(false);
		}
		return cellCusto;
	}
	
	/**
	 * One editor serves both profit columns: precificarPorLucroBruto selects whether the value
	 * goes to the gross-profit or the plain profit percentage, with the matching
	 * LUCRO_BRUTO_MANUAL or LUCRO_MANUAL calculation.
	 */
	default BigDecimalCellEditor getCellEditorLucroMargemTable(final UnicoTable<? extends PrecoProdutoInterface> table, final boolean precificarPorLucroBruto) {
		BigDecimalCellEditor lucroCellEditor = new BigDecimalCellEditor(10, 2) {

			@Override
			public Object getCellEditorValue() {
				BigDecimal obj = (BigDecimal)super.getCellEditorValue();
				int editingRow = table.getEditingRow();
				PrecoProdutoInterface ppi = (PrecoProdutoInterface) table.getFonteDados().get(editingRow);
				if(precificarPorLucroBruto) {
					ppi.setPercentualLucroBrutoMargem(obj);
					calcularPreco(ppi, TipoCalculoPrecoMargem.LUCRO_BRUTO_MANUAL, false);
				} else {
					ppi.setPercentualLucroMargem(obj);
					calcularPreco(ppi, TipoCalculoPrecoMargem.LUCRO_MANUAL, false);
				}
				return super.getCellEditorValue();
			}
			
		};
		lucroCellEditor.getNumberField().setComportamentoAtual(0);
		lucroCellEditor.getNumberField().setSelecionaTudoAoReceberFoco(false);
		return lucroCellEditor;
	}

	/**
	 * Cost editor for markup pricing; returns null when cost editing is not allowed, and a typed
	 * cost recalculates with MARKUP.
	 */
	default PrecoCellEditor getCellEditorCustoMarkupTable(final UnicoTable<? extends PrecoProdutoInterface> table) {
		PrecoCellEditor cellCusto = null;
		if(isCustoEditavel()) {
			cellCusto = new PrecoCellEditor(50, 10) {
				@Override
				public Object getCellEditorValue() {
					BigDecimal obj = (BigDecimal)super.getCellEditorValue();
					int editingRow = table.getEditingRow();
					PrecoProdutoInterface ppi = (PrecoProdutoInterface) table.getFonteDados().get(editingRow);
					ppi.setCusto(obj);
					calcularPreco(ppi, TipoCalculoPrecoMarkup.MARKUP, false);
					return super.getCellEditorValue();
				}			
			};
			cellCusto.getNumberField().setSelecionaTudoAoReceberFoco(false);
		}
		return cellCusto;
	}
	
	/**
	 * Price editor for markup pricing; the typed price is stored and recalculated as PRECO_MANUAL.
	 */
	default PrecoCellEditor getCellEditorPrecoMarkupTable(final UnicoTable<? extends PrecoProdutoInterface> table) {
		PrecoCellEditor cellPreco = new PrecoCellEditor(50, 10) {
			@Override
			public Object getCellEditorValue() {
				BigDecimal obj = (BigDecimal)super.getCellEditorValue();
				int editingRow = table.getEditingRow();
				PrecoProdutoInterface ppi = (PrecoProdutoInterface) table.getFonteDados().get(editingRow);
				ppi.setPreco(obj);
				calcularPreco(ppi, TipoCalculoPrecoMarkup.PRECO_MANUAL, false);
				return super.getCellEditorValue();
			}
		};
		cellPreco.getNumberField().setSelecionaTudoAoReceberFoco(false);
		return cellPreco;
	}

	/**
	 * Markup percentage editor; the new percentage is stored and recalculated with MARKUP, the
	 * same type the markup cost editor uses.
	 */
	default BigDecimalCellEditor getCellEditorPercentualMarkupTable(final UnicoTable<? extends PrecoProdutoInterface> table) {
		BigDecimalCellEditor cellLucro = new BigDecimalCellEditor(50, 2) {
			@Override
			public Object getCellEditorValue() {
				BigDecimal obj = (BigDecimal)super.getCellEditorValue();
				int editingRow = table.getEditingRow();
				PrecoProdutoInterface ppi = (PrecoProdutoInterface) table.getFonteDados().get(editingRow);
				ppi.setPercentualMarkup( obj);
				calcularPreco(ppi, TipoCalculoPrecoMarkup.MARKUP, false);
				return super.getCellEditorValue();
			}
		};
		cellLucro.getNumberField().setComportamentoAtual(0);
		cellLucro.getNumberField().setSelecionaTudoAoReceberFoco(false);
		return cellLucro;
	}
	
	/**
	 * Price editor for markdown pricing, recalculating with PRECO_MANUAL after storing the typed
	 * price.
	 */
	default PrecoCellEditor getCellEditorPrecoMarkdownTable(final UnicoTable<? extends PrecoProdutoInterface> table) {
		PrecoCellEditor cell = new PrecoCellEditor(50, 10) {

			@Override
			public Object getCellEditorValue() {
				BigDecimal obj = (BigDecimal)super.getCellEditorValue();
				int editingRow = table.getEditingRow();
				PrecoProdutoInterface ppi = (PrecoProdutoInterface) table.getFonteDados().get(editingRow);
				ppi.setPreco(obj);
				calcularPreco(ppi, TipoCalculoPrecoMarkdown.PRECO_MANUAL, false);
				return super.getCellEditorValue();
			}
			
		};
		cell.getNumberField().setSelecionaTudoAoReceberFoco(false);
		return cell;
	}
	
	/**
	 * Cost editor for markdown pricing; returns null when cost is not editable, and a typed cost
	 * recalculates with PRECO_AUTOMATICO.
	 */
	default PrecoCellEditor getCellEditorCustoMarkdownTable(final UnicoTable<? extends PrecoProdutoInterface> table) {
		PrecoCellEditor cellCusto = null;
		if(isCustoEditavel()) {
			cellCusto = new PrecoCellEditor(50, 10) {
				@Override
				public Object getCellEditorValue() {
					BigDecimal obj = (BigDecimal)super.getCellEditorValue();
					int editingRow = table.getEditingRow();
					PrecoProdutoInterface ppi = (PrecoProdutoInterface) table.getFonteDados().get(editingRow);
					ppi.setCusto(obj);
					calcularPreco(ppi, TipoCalculoPrecoMarkdown.PRECO_AUTOMATICO, false);
					return super.getCellEditorValue();
				}			
			};
			cellCusto.getNumberField().setSelecionaTudoAoReceberFoco(false);
		}
		return cellCusto;
	}
	
	/**
	 * Markdown percentage editor; the percentage is stored and recalculated with PRECO_AUTOMATICO,
	 * the same type as the markdown cost editor.
	 */
	default BigDecimalCellEditor getCellEditorPercentualMarkdownTable(final UnicoTable<? extends PrecoProdutoInterface> table) {
		BigDecimalCellEditor cellSalve = new BigDecimalCellEditor(50, 2) {
			@Override
			public Object getCellEditorValue() {
				BigDecimal obj = (BigDecimal)super.getCellEditorValue();
				int editingRow = table.getEditingRow();
				PrecoProdutoInterface ppi = (PrecoProdutoInterface) table.getFonteDados().get(editingRow);
				ppi.setPercentualMarkdown( obj);
				calcularPreco(ppi, TipoCalculoPrecoMarkdown.PRECO_AUTOMATICO, false);
				return super.getCellEditorValue();
			}
		};
		cellSalve.getNumberField().setComportamentoAtual(0);
		cellSalve.getNumberField().setSelecionaTudoAoReceberFoco(false);
		return cellSalve;
	}
	
	/**
	 * Editor for the minimum pauta quantity; it only stores the value and triggers no
	 * recalculation.
	 */
	default BigDecimalCellEditor getCellEditorQuantidadeMinimaPauta(final UnicoTable<? extends PrecoProdutoInterface> table) {
		BigDecimalCellEditor cellSalve = new BigDecimalCellEditor(50, 6) {
			@Override
			public Object getCellEditorValue() {
				BigDecimal obj = (BigDecimal)super.getCellEditorValue();
				int editingRow = table.getEditingRow();
				PrecoProdutoInterface ppi = (PrecoProdutoInterface) table.getFonteDados().get(editingRow);
				// The cast requires the edited row to be a PrecoProdutoDerivado; any other
				// PrecoProdutoInterface makes this throw ClassCastException.
				PrecoProdutoDerivado precoProdutoDerivado = (PrecoProdutoDerivado) ppi;
				precoProdutoDerivado.setQuantidadeMinimaPauta(obj);
				return super.getCellEditorValue();
			}
		};
		cellSalve.getNumberField().setComportamentoAtual(1);
		cellSalve.getNumberField().setSelecionaTudoAoReceberFoco(false);
		return cellSalve;
	}
	
	/**
	 * Only abstract method; every value-changing editor above calls it to refresh the edited row
	 * after storing the new value.
	 */
	public void calcularPreco(PrecoProdutoInterface preco, AbstractEnum<Integer> tipo, boolean calcularAutomatico);

	/**
	 * True when either PAUTA_PRECO or PAUTA_PRECO_CADASTRO is active.
	 */
	default boolean isPautaAtivaSistema(){
		boolean pautaAtiva = false;
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO) || FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)){
			pautaAtiva = true;
		}
		return pautaAtiva;
	}
	
	/**
	 * Requires both the ATACAREJO feature and the cost/price plus licence.
	 */
	default boolean isAtacarejo() {		
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO) && LicencaManager.getInstance().possuiLicencaGestaoCustoPrecoPlus()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Requires the PAUTA_PRECO_CADASTRO feature and automatic pauta for the current filial taken
	 * from Contexto.
	 */
	default boolean isPossuiPercentualPrecoBasePauta(){
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO) && PrecoProdutoRN.getInstance().isPautaAutomatica(Contexto.getInstance().getFilial())) {
			return true;
		}
		return false;
	}
	
	default BigDecimalCellRenderer getRendererPercentual() {
		return new BigDecimalCellRenderer(2, 2);
	}
	
	default BigDecimalCellRenderer getRendererPercentualQuatroDecimais() {
		return new BigDecimalCellRenderer(4, 4);
	}
	
	/**
	 * Returns null by default, which makes the view-cost button do nothing; implementers that use
	 * the button override this to return the selected cost.
	 */
	default CustoProduto getCustoSelecionado() {
		return null;
	}
	
	/**
	 * Creates the view-cost button, also bound to F12 on the given panel; the button itself does
	 * not take focus.
	 */
	default UnicoButton criarBotaoVisualizarCusto(UnicoPanel painel) {
		final UnicoButton botao = new UnicoButton(XorStringDecoderA.decode(""), "", IconesFactory.Botoes.VISUALIZAR);
		botao.setName(XorStringDecoderA.decode(""));
		botao.setFocusable(false);
		Janela.configuraTeclaAtalho(painel, KeyEvent.VK_F12, 0, botao.getActionPerformed());
		botao.addActionListener(evento -> {
			final CustoProduto custoSelecionado = getCustoSelecionado();
			// With no selected cost the click is ignored.
			if(custoSelecionado != null) {
				// The cost's id and origin identify the transaction window that is opened, shown
				// and then added to the frame.
				CustoProdutoTransacao binding = new CustoProdutoTransacao(null, XorStringDecoderA.decode("") + custoSelecionado.getId() , custoSelecionado.getOrigem(), 4);
				 
				binding.setIdPrograma(1100001);
				binding.setModo(4);
				binding.eventoExibirTransacao();
				binding.getFormPanel().eventoMostraFormPanel(binding);
				
				// A UnicoMensagemUsuarioException from binding or adding the document is reported
				// through UnicoTratamentoExcecao and not rethrown.
				try {
					binding.setIdBinding(custoSelecionado.getId());
					TrabalharComFrame.addDocument(binding);
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);				
				}
			}
		});
		
		return botao;
	}
	
	/**
	 * Checked each time a cost editor is requested, so a change in this setting only affects
	 * editors created afterwards.
	 */
	default boolean isCustoEditavel() {
		return CustoProdutoRN.getInstance().isPermiteEditarCustoNaPrecificacao();
	}
}
