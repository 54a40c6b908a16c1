/*
 * Shows a searchable product table built from ProdutoRN's lookup grid controller, with larger
 * fonts and an optional background image. When stock balance display is on, a row listener
 * computes each product's expected balance for the session's branch while rows load. The listener
 * runs in a thread and is triggered once after the table is created.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.desktop.PrecoCellRenderer;
import br.telnerio.desktop.UnicoTableListener;
import br.telnerio.desktop.UnicoTablePanel;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

import unnamed.XorStringDecoderA;

public class ConsultaProdutosViewGrid extends UnicoTablePanel<ProdutoRN> {
	/**
	 * May be null. It is drawn over the panel's own painting.
	 */
	private Image imagem;

	public ConsultaProdutosViewGrid(Sessao sessao, boolean mostraSaldoEstoque, Image imagemFundo) {
		imagem = imagemFundo;
		setGridControler(ProdutoRN.getInstance().getGridConsultaProduto(sessao, mostraSaldoEstoque));
		if (mostraSaldoEstoque) {
			addUnicoTableListener(new UnicoTableListener() {
				@Override
				public void inicioCarga() {}
				
				@Override
				public void finalCarga() {}
				
				@Override
				public void carregaLinha(int rowIndex, Map<String, Object> map) {
					// The product id is cast straight to Long, so a value of another type would
					// throw ClassCastException.
					Long idProduto = (Long) map.get("");
					try {
						BigDecimal saldoEstoque = ProdutoRN.getInstance().getSaldoPrevistoEstoque(
								sessao, sessao.getIdFilial(), idProduto);
						Integer scale = UnidademedidaRN.getInstance().getCasasDecimais(
								(Long) map.get(XorStringDecoderA.decode("")));
						// The balance is scaled to the unit of measure's decimal places with
						// half-even rounding. For example, 2.345 at 2 places becomes 2.34.
						map.put(XorStringDecoderA.decode(""), saldoEstoque.setScale(scale, RoundingMode.HALF_EVEN));
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.logar(e);
					}
				}
			});
			setExecutarListenersEmThread(true);
		}
		getMapRenderer().put(XorStringDecoderA.decode(""), new PrecoCellRenderer(2, XorStringDecoderA.decode("")));
		// Created only after the renderer map and listeners are set. The font changes follow
		// because the table exists only from here.
		createTable();
		getTable().setFont(new Font(getTable().getFont().getFontName(), getTable().getFont().getStyle(), 16));
		getTable().setRowHeight(30);
		Font fontTextField = getTextFieldPesquisa().getFont();
		getTextFieldPesquisa().setFont(new Font(fontTextField.getFontName(), fontTextField.getStyle(), 16));
		getLabelPesquisa().setFont(new Font(fontTextField.getFontName(), fontTextField.getStyle(), 16));
		Font fontLabelRegistros = getLabelRegistros().getFont();
		getLabelRegistros().setFont(new Font(fontLabelRegistros.getFontName(), fontLabelRegistros.getStyle(), 15));
		if (mostraSaldoEstoque) {
			// Runs the balance listener once over the rows now loaded.
			executarListenersGrid();
		}
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.drawImage(imagem, 0, 0, this);
	};
}
