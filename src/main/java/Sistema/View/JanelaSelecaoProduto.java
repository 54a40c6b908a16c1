/*
 * Searches products by description and lets the operator pick one. exibeLista clears the previous
 * result and runs the query built by SelecaoProdutoAcao, limited to LIMITE_PRODUTOS rows. It then
 * fills PainelSelecaoProduto and shows the window. Enter stores the current product and hides the
 * window, while Esc marks the give-up and clears the product. Callers tell a give-up apart from an
 * empty pick through isEscPresionado, since getProduto is null in both cases.
 */
package Sistema.View;

import Sistema.Componentes.Dialog;
import Sistema.Control.PdvControl;
import Sistema.Control.SelecaoProdutoAcao;
import Sistema.Model.ControleSelecaoProduto;
import Sistema.Model.ProdutoPdv;

import br.telnerio.commons.core.sql.Sql;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.util.List;

import unnamed.XorStringDecoderA;

/**
 * Janela de escolha de um produto pela descrição: lista os produtos cuja descrição contém o texto pesquisado;
 * setas movem a seleção, Enter escolhe e Esc desiste.
 */
public class JanelaSelecaoProduto extends Dialog {

	private static final long serialVersionUID = 1L;
	/**
	 * Upper bound on the rows the query may return.
	 */
	private static final int LIMITE_PRODUTOS = 200;

	private final PdvControl pdvControl;
	private final PainelSelecaoProduto<ControleSelecaoProduto> painel;
	private ProdutoPdv produto;
	private boolean escPresionado;

	public JanelaSelecaoProduto(PdvControl pdvControl) {
		super(pdvControl.getFrame(), XorStringDecoderA.decode(""), true);
		this.pdvControl = pdvControl;
		this.painel = new PainelSelecaoProduto<>(null);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(painel, BorderLayout.CENTER);
		setHabilitaESC(true);
		setSize(900, 500);
		setLocationRelativeTo(pdvControl.getFrame());
	}

	// Pesquisa pela descrição, mostra a lista e espera a escolha (a janela é modal)
	public void exibeLista(String pesquisa) {
		// Both results are reset before each search, so a call never returns the previous one.
		produto = null;
		escPresionado = false;
		List<ProdutoPdv> lista;
		// A null search text is sent as an empty one.
		Sql consulta = new Sql(SelecaoProdutoAcao.getUselect(pesquisa == null ? "" : pesquisa, null, true, false, false, LIMITE_PRODUTOS));
		try {
			lista = ProdutoPdv.getListItens(consulta, false, pdvControl);
		} finally {
			// The Sql is closed even when loading the list throws; in that case the exception
			// leaves before the window opens.
			consulta.close();
		}
		painel.exibeLista(lista);
		setVisible(true);
		pdvControl.retomaFoco();
	}

	private void seleciona() {
		// May be null when the list has no current row, and escPresionado stays false in that
		// case.
		produto = painel.getProdutoAtual();
		setVisible(false);
	}

	@Override
	public void escPressionado() {
		escPresionado = true;
		produto = null;
	}

	@Override
	public void keyPressed(KeyEvent evento) {
		switch (evento.getKeyCode()) {
			case KeyEvent.VK_UP:
				painel.moveParaCima();
				break;
			case KeyEvent.VK_DOWN:
				painel.moveParaBaixo();
				break;
			case KeyEvent.VK_ENTER:
				seleciona();
				break;
			default:
				super.keyPressed(evento);
		}
	}

	public boolean isEscPresionado() {
		return escPresionado;
	}

	// O produto escolhido; null quando o operador desistiu
	public ProdutoPdv getProduto() {
		return produto;
	}
}
