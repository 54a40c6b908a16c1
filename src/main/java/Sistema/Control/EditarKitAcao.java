/*
 * Edits the product's kit component list in place. The constructor binds to the product's own
 * list, creating and attaching an empty one when none exists, so every change is already on the
 * product. The public setters and the this reference given to SelecaoProdutoAcao and
 * QuantidadeAcao let those actions leave a code or a quantity here. executa consumes whichever
 * value is pending each time it runs. componenteSelecionado ties the text read, menu options 3 and
 * 4 and the arrow keys to one component, and the table model reads the same list. Esc drops
 * components with no positive quantity, reprices a smart kit and hands the product back to the
 * sale.
 */
package Sistema.Control;

import Sistema.Componentes.BigDecimalCellRenderer;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.Scroll;
import Sistema.Componentes.Tabela;
import Sistema.Model.ComponenteKit;
import Sistema.Model.ProdutoPdv;
import Sistema.Util.FontePdv;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import unnamed.XorStringDecoderA;

/**
 * Edição dos componentes de um kit antes da venda: o operador escolhe um componente (pelo código ou pela
 * pesquisa de produtos) e informa a nova quantidade; quantidade zero retira o componente e um produto que
 * não está no kit entra como componente novo. Esc conclui e volta à venda com o kit editado.
 */
public class EditarKitAcao extends AbstractAcao {

	/**
	 * Menu option numbers passed to habilitaOpcao and compared again in trataRequisicaoFuncao, so
	 * both uses must stay in step.
	 */
	private static final int FUNCAO_ALTERAR_QUANTIDADE = 3;
	private static final int FUNCAO_PESQUISAR_PRODUTO = 4;

	private final VendaAcao vendaAcao;
	private final ProdutoPdv produto;
	private final List<ComponenteKit> componentes;
	/**
	 * Pending code from the product search; null means nothing is pending, while an empty string
	 * is consumed and ignored.
	 */
	private String codigoProdutoSelecionado;
	/**
	 * Pending quantity, applied to componenteSelecionado on the next executa and then cleared.
	 */
	private BigDecimal quantidadeSelecionada;
	/**
	 * Current component, located in componentes by indexOf; aplicaQuantidade replaces both the
	 * list entry and this reference together.
	 */
	private ComponenteKit componenteSelecionado;
	private Tabela tabela;
	private ComponentesTableModel model;
	private RoundedPanel painel;

	public EditarKitAcao(VendaAcao vendaAcao, ProdutoPdv produto) {
		this.vendaAcao = vendaAcao;
		this.produto = produto;
		// The same list object as the product's, so edits need no copy-back; the null check below
		// attaches the newly created list.
		this.componentes = produto.getListaComponentesKit() != null ? produto.getListaComponentesKit() : new ArrayList<>();
		if (produto.getListaComponentesKit() == null) {
			produto.setListaComponentesKit(componentes);
		}
	}

	@Override
	public void executa() throws UnicoMensagemUsuarioException {
		getPC().getLog().escreve("", getClass().getSimpleName());
		getPC().getPainelMenu().iniciaMenu();
		getPC().getPainelMenu().habilitaESC(XorStringDecoderA.decode(""));
		getPC().getPainelMenu().habilitaOpcao(FUNCAO_ALTERAR_QUANTIDADE, XorStringDecoderA.decode(""));
		getPC().getPainelMenu().habilitaOpcao(FUNCAO_PESQUISAR_PRODUTO, XorStringDecoderA.decode(""));
		getPC().setaAreaDisplay(getPainel());

		// Voltando da pesquisa de produtos ou da quantidade
		if (codigoProdutoSelecionado != null) {
			// The code is handled before any pending quantity and is cleared before use, so a
			// failed lookup is not retried. A found code jumps straight to the quantity prompt,
			// skipping the table refresh and the read. Because of the else, a quantity left
			// pending at the same time waits for a later run.
			String codigo = codigoProdutoSelecionado;
			codigoProdutoSelecionado = null;
			if (!Util.stringNullOrEmpty(codigo) && selecionaComponente(codigo)) {
				pedeQuantidade();
				return;
			}
		} else if (quantidadeSelecionada != null) {
			aplicaQuantidade(quantidadeSelecionada);
			// Cleared after it is applied, so each quantity is used only once.
			quantidadeSelecionada = null;
		}

		atualizaTabela();
		leitura();
	}

	private void leitura() {
		getPC().getPainelEntradaSaida().leituraAlfanumerica(XorStringDecoderA.decode(""), 20, true);
	}

	@Override
	public void trataEntradaDados(String dados) throws UnicoMensagemUsuarioException {
		// Enter alone asks for the quantity of the current component, or repeats the read when no
		// component is selected.
		if (Util.stringNullOrEmpty(dados)) {
			if (componenteSelecionado != null) {
				pedeQuantidade();
			} else {
				leitura();
			}
			return;
		}
		if (selecionaComponente(dados.trim())) {
			pedeQuantidade();
		} else {
			// Reached when the code matches no component and is not a valid non-kit product.
			getPC().getPainelEntradaSaida().retomaLeituraComErro(XorStringDecoderA.decode(""), true);
		}
	}

	@Override
	public void trataRequisicaoFuncao(int funcao) throws UnicoMensagemUsuarioException {
		if (funcao == FUNCAO_ALTERAR_QUANTIDADE) {
			// Option 3 needs a selected component; otherwise the read resumes with an error.
			if (componenteSelecionado == null) {
				getPC().getPainelEntradaSaida().retomaLeituraComErro(XorStringDecoderA.decode(""), true);
			} else {
				pedeQuantidade();
			}
		} else if (funcao == FUNCAO_PESQUISAR_PRODUTO) {
			// Hands this instance to the product search as the action it works for.
			getPC().executaAcao(new SelecaoProdutoAcao(this, "", null));
		}
	}

	@Override
	public void trataRequisicaoControle(int controle) throws UnicoMensagemUsuarioException {
		switch (controle) {
			case KeyEvent.VK_ESCAPE:
				concluir();
				break;
			case KeyEvent.VK_UP:
				moveSelecao(-1);
				break;
			case KeyEvent.VK_DOWN:
				moveSelecao(1);
				break;
			default:
				break;
		}
	}

	// Volta à venda com os componentes editados; um produto novo que ficou sem quantidade (Esc na quantidade) não
	// entra no kit, que a venda lança componente a componente pela quantidade
	private void concluir() {
		componentes.removeIf(componente -> componente.getQuantidade().signum() <= 0);
		// Only a smart kit has its price replaced by the sum of its components; other kits keep
		// their price.
		if (produto.isKitInteligente()) {
			produto.setPreco(getPrecoTotal());
		}
		// The display is restored before the product goes to the sale, which runs next.
		getPC().restauraPainelAreaDisplay();
		vendaAcao.setaObjetoProduto(produto);
		getPC().executaAcao(vendaAcao);
	}

	private BigDecimal getPrecoTotal() {
		BigDecimal valor = BigDecimal.ZERO;
		for (ComponenteKit componente : componentes) {
			// Each line is rounded to 2 decimals, half-even, before summing; for example, 3.335 ×
			// 1 becomes 3.34 and 2.50 × 3 becomes 7.50, for a total of 10.84.
			valor = valor.add(componente.getProduto().getPreco().multiply(componente.getQuantidade())
					.setScale(2, RoundingMode.HALF_EVEN));
		}
		return valor;
	}

	private void pedeQuantidade() {
		// Requires componenteSelecionado to be non-null; every caller either checks it or has just
		// set it.
		getPC().executaAcao(new QuantidadeAcao(this, componenteSelecionado.getProduto()));
	}

	// Seleciona o componente do código; um produto que não está no kit entra como componente novo
	private boolean selecionaComponente(String codigo) {
		// Matches on product code or reference, taking the first hit in list order.
		for (ComponenteKit componente : componentes) {
			if (codigo.equals(componente.getProduto().getCodigo()) || codigo.equals(componente.getProduto().getReferencia())) {
				componenteSelecionado = componente;
				atualizaTabela();
				return true;
			}
		}
		ProdutoPdv novo = ProdutoPdv.getProdutoPeloCodigo(codigo);
		// Unknown codes and products that are themselves kits cannot become components.
		if (novo == null || novo.isKit()) {
			return false;
		}
		// A new component starts at quantity zero, so concluir drops it if no quantity is ever
		// given.
		componenteSelecionado = new ComponenteKit(novo, BigDecimal.ZERO);
		componentes.add(componenteSelecionado);
		atualizaTabela();
		return true;
	}

	private void aplicaQuantidade(BigDecimal quantidade) {
		if (componenteSelecionado == null || quantidade == null) {
			return;
		}
		// Zero or a negative quantity removes the component and clears the selection.
		if (quantidade.compareTo(BigDecimal.ZERO) <= 0) {
			componentes.remove(componenteSelecionado);
			componenteSelecionado = null;
			return;
		}
		// A new ComponenteKit replaces the old one at the same index rather than changing the old
		// one.
		ComponenteKit atualizado = new ComponenteKit(componenteSelecionado.getProduto(), quantidade);
		int indice = componentes.indexOf(componenteSelecionado);
		// If the old entry is no longer in the list, the new object becomes the selection without
		// being added.
		if (indice >= 0) {
			componentes.set(indice, atualizado);
		}
		componenteSelecionado = atualizado;
	}

	private void moveSelecao(int passo) {
		if (componentes.isEmpty()) {
			return;
		}
		// With no selection, atual is -1, so both Down and Up land on row 0; with 3 rows and row 2
		// selected, Down stays on row 2.
		int atual = componenteSelecionado == null ? -1 : componentes.indexOf(componenteSelecionado);
		int novo = Math.max(0, Math.min(componentes.size() - 1, atual + passo));
		componenteSelecionado = componentes.get(novo);
		atualizaTabela();
	}

	private void atualizaTabela() {
		getModel().fireTableDataChanged();
		// A row is selected and scrolled into view only when the current component is found in the
		// list.
		int linha = componenteSelecionado == null ? -1 : componentes.indexOf(componenteSelecionado);
		if (linha >= 0) {
			getTabela().setRowSelectionInterval(linha, linha);
			getTabela().scrollRectToVisible(getTabela().getCellRect(linha, 0, false));
		}
	}

	public void setCodigoProdutoSelecionado(String codigo) {
		this.codigoProdutoSelecionado = codigo;
	}

	public void setQuantidadeSelecionada(BigDecimal quantidade) {
		this.quantidadeSelecionada = quantidade;
	}

	private ComponentesTableModel getModel() {
		if (model == null) {
			model = new ComponentesTableModel();
		}
		return model;
	}

	private Tabela getTabela() {
		if (tabela == null) {
			tabela = new Tabela(getModel());
			tabela.setFont(FontePdv.NEGRITO_16);
			tabela.setFocusable(false);
			tabela.setOpaque(false);
			tabela.setRowHeight(25);
			tabela.setDefaultRenderer(BigDecimal.class, new BigDecimalCellRenderer());
			tabela.getColumnModel().getColumn(0).setPreferredWidth(100);
			tabela.getColumnModel().getColumn(1).setPreferredWidth(300);
			tabela.getColumnModel().getColumn(2).setPreferredWidth(100);
			tabela.getColumnModel().getColumn(3).setPreferredWidth(100);
		}
		return tabela;
	}

	private RoundedPanel getPainel() {
		if (painel == null) {
			Scroll scroll = new Scroll();
			scroll.setOpaque(false);
			scroll.setViewportView(getTabela());
			painel = new RoundedPanel();
			painel.setLayout(new BorderLayout());
			painel.add(scroll, BorderLayout.CENTER);
		}
		return painel;
	}

	private class ComponentesTableModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		@Override
		public int getRowCount() {
			return componentes.size();
		}

		@Override
		public int getColumnCount() {
			return 4;
		}

		@Override
		public String getColumnName(int coluna) {
			return XorStringDecoderA.decode("");
		}

		@Override
		public Class<?> getColumnClass(int coluna) {
			// Code and description are strings; quantity and gross price are BigDecimal so they
			// use the registered renderer.
			return coluna < 2 ? String.class : BigDecimal.class;
		}

		@Override
		public Object getValueAt(int linha, int coluna) {
			ComponenteKit componente = componentes.get(linha);
			switch (coluna) {
				case 0:
					return componente.getProduto().getCodigo();
				case 1:
					return componente.getProduto().getDescricao();
				case 2:
					return componente.getQuantidade();
				default:
					// Column 3, and any higher index, returns the gross price.
					return componente.getPrecoBruto();
			}
		}
	}
}
