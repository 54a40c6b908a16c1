/*
 * Splits an item's quantity among the product's variations. carregaVariacoes fills two parallel
 * lists, active ordered variations and their quantities starting at 0, and loads a stock map keyed
 * by variation order. The inner table model reads and edits those lists directly and refreshes the
 * total label on every edit. confirma checks the total, and checks stock only when
 * setVerificarEstoque(true) was called first, then builds mapVariacoes. Callers read isOk and
 * getMapVariacoes or getStringVariacoes once the dialog has closed.
 */
package Sistema.View;

import Sistema.Componentes.Button;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.Label;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.Scroll;
import Sistema.Componentes.Tabela;
import Sistema.Control.PdvControl;
import Sistema.Model.ProdutoPdv;
import Sistema.Util.FontePdv;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

import evdemex.helper.VariacaoHelper;

import unnamed.XorStringDecoderA;

/**
 * Distribui a quantidade vendida de um produto com grade entre as suas variações (tamanho, cor...). A soma
 * das quantidades tem de ser a quantidade do item; com a verificação de estoque, nenhuma variação passa do
 * saldo. O resultado fica em ordem da variação -> quantidade.
 */
public class JanelaGradePdvManager extends Dialog {

	private static final long serialVersionUID = 1L;
	private static final PdvControl PC = PdvControl.getPdvControl();

	private final ProdutoPdv produto;
	private final int quantidade;
	/**
	 * Parallel lists: quantidades at index i is the amount for variacoes at index i, and both are
	 * filled together in carregaVariacoes.
	 */
	private final List<Variacao> variacoes = new ArrayList<>();
	private final List<Integer> quantidades = new ArrayList<>();
	/**
	 * Empty by default, so getSaldo gives 0 when the stock lookup fails or returns null.
	 */
	private Map<Integer, Integer> estoque = Collections.emptyMap();
	/**
	 * Keyed by variation order, in table order.
	 */
	private final Map<Integer, Integer> mapVariacoes = new LinkedHashMap<>();
	private boolean verificarEstoque;
	private boolean ok;
	private Label labelDistribuido;
	private GradeTableModel model;

	public JanelaGradePdvManager(ProdutoPdv produto, int quantidade) {
		super(PC.getFrame(), XorStringDecoderA.decode("") + produto.getDescricao(), true, false);
		this.produto = produto;
		this.quantidade = quantidade;
		carregaVariacoes();
		initComponents();
		setSize(600, 420);
		setLocationRelativeTo(PC.getFrame());
	}

	private void carregaVariacoes() {
		Long idProduto = Long.valueOf(produto.getId());
		// o produto grava linhas, colunas e a marca de inativos: as variações vendidas são as combinações, com a ordem como código
		for (Variacao variacao : VariacaoRN.getInstance().buscarListaPorIdProdutoTipo(idProduto, TipoVariacao.TIPO_VARIACAO)) {
			// Variations without an order are skipped, because the order is the key of both the
			// stock map and the result.
			if (!variacao.isInativo() && variacao.getOrdem() != null) {
				variacoes.add(variacao);
				quantidades.add(0);
			}
		}
		try {
			Map<Integer, Integer> saldo = VariacaoRN.getInstance().getEstoqueVariacoes(PC.getSessao(), PC.getSessao().getIdFilial(), idProduto);
			if (saldo != null) {
				estoque = saldo;
			}
		} catch (UnicoMensagemUsuarioException e) {
			// A failed stock read is only logged, and the window still opens with every saldo at
			// 0; with verificarEstoque on, that blocks any positive quantity.
			PC.getLog().escreve("", e.getMessage());
		}
		// Com uma só variação, toda a quantidade vai para ela
		if (variacoes.size() == 1) {
			// Example: a single variation and quantidade 3 show 3 in its row and a total of 3 of
			// 3, so OK can be pressed at once.
			quantidades.set(0, quantidade);
		}
	}

	private void initComponents() {
		model = new GradeTableModel();
		Tabela tabela = new Tabela(model);
		tabela.setFont(FontePdv.NEGRITO_14);
		tabela.setRowHeight(28);
		tabela.getColumnModel().getColumn(0).setPreferredWidth(330);
		tabela.getColumnModel().getColumn(1).setPreferredWidth(110);
		tabela.getColumnModel().getColumn(2).setPreferredWidth(110);

		Scroll scroll = new Scroll();
		scroll.setOpaque(false);
		scroll.setViewportView(tabela);

		labelDistribuido = new Label();
		labelDistribuido.setFont(FontePdv.NEGRITO_14);
		atualizaDistribuido();

		Button botaoOk = new Button(XorStringDecoderA.decode(""));
		botaoOk.addActionListener(e -> {
			// Commits a value still being typed, so it counts in the total checked by confirma.
			if (tabela.isEditing()) {
				tabela.getCellEditor().stopCellEditing();
			}
			confirma();
		});
		Button botaoCancelar = new Button(XorStringDecoderA.decode(""));
		botaoCancelar.addActionListener(e -> {
			ok = false;
			dispose();
		});

		RoundedPanel panelSul = new RoundedPanel(false);
		panelSul.setLayout(new FlowLayout(FlowLayout.CENTER));
		panelSul.add(labelDistribuido);
		panelSul.add(botaoOk);
		panelSul.add(botaoCancelar);

		setLayout(new BorderLayout());
		add(scroll, BorderLayout.CENTER);
		add(panelSul, BorderLayout.SOUTH);
	}

	private int getTotalDistribuido() {
		int total = 0;
		for (Integer qtd : quantidades) {
			total += qtd;
		}
		return total;
	}

	private void atualizaDistribuido() {
		labelDistribuido.setText(getTotalDistribuido() + XorStringDecoderA.decode("") + quantidade);
	}

	private void confirma() {
		// Example: quantidade 5 with rows of 2 and 2 totals 4, so a message is shown and the
		// dialog stays open.
		if (getTotalDistribuido() != quantidade) {
			PC.exibeMensagem(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			return;
		}
		if (verificarEstoque) {
			for (int i = 0; i < variacoes.size(); i++) {
				int saldo = getSaldo(variacoes.get(i));
				// Rows at 0 never fail, even when the stored saldo is negative.
				if (quantidades.get(i) > 0 && quantidades.get(i) > saldo) {
					PC.exibeMensagem(XorStringDecoderA.decode(""), variacoes.get(i).getDescricao());
					return;
				}
			}
		}
		mapVariacoes.clear();
		for (int i = 0; i < variacoes.size(); i++) {
			if (quantidades.get(i) > 0) {
				// merge sums the amounts if two variations share an order number; rows at 0 are
				// left out of the result.
				mapVariacoes.merge(variacoes.get(i).getOrdem(), quantidades.get(i), Integer::sum);
			}
		}
		ok = true;
		dispose();
	}

	private int getSaldo(Variacao variacao) {
		// A variation missing from the stock map counts as zero stock.
		Integer saldo = estoque.get(variacao.getOrdem());
		return saldo == null ? 0 : saldo;
	}

	public void setVerificarEstoque(boolean verificarEstoque) {
		this.verificarEstoque = verificarEstoque;
	}

	public boolean isOk() {
		return ok;
	}

	// ordem da variação -> quantidade
	public Map<Integer, Integer> getMapVariacoes() {
		return mapVariacoes;
	}

	// A distribuição no formato gravado no item
	public String getStringVariacoes() {
		return VariacaoHelper.toString(mapVariacoes);
	}

	private class GradeTableModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		@Override
		public int getRowCount() {
			return variacoes.size();
		}

		@Override
		public int getColumnCount() {
			return 3;
		}

		@Override
		public String getColumnName(int coluna) {
			return XorStringDecoderA.decode("");
		}

		@Override
		public Class<?> getColumnClass(int coluna) {
			// Column 0 is text, and saldo and quantity are Integer.
			return coluna == 0 ? String.class : Integer.class;
		}

		@Override
		public boolean isCellEditable(int linha, int coluna) {
			// Only the quantity column accepts edits; description and saldo stay read-only.
			return coluna == 2;
		}

		@Override
		public Object getValueAt(int linha, int coluna) {
			Variacao variacao = variacoes.get(linha);
			switch (coluna) {
				case 0:
					return variacao.getDescricao();
				case 1:
					return getSaldo(variacao);
				default:
					return quantidades.get(linha);
			}
		}

		@Override
		public void setValueAt(Object valor, int linha, int coluna) {
			if (coluna != 2) {
				return;
			}
			// A non-numeric value becomes 0 and a negative one is clamped to 0, so for example -2
			// is stored as 0.
			int qtd = valor instanceof Number ? ((Number) valor).intValue() : 0;
			quantidades.set(linha, Math.max(qtd, 0));
			fireTableCellUpdated(linha, coluna);
			// The label is refreshed on every edit, so the operator sees the running total against
			// quantidade.
			atualizaDistribuido();
		}
	}
}
