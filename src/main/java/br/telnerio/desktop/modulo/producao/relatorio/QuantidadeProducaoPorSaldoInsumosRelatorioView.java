/*
 * A report parameter window where the user builds a list of products to report on, then runs the
 * report with that list. The product field feeds addProduto, which checks the chosen product and
 * then adds it both to produtosIncluidos and, as a row map, to the table. excluirProduto removes
 * the selected rows from both places, so the two stay in step. executar hands the table's row maps
 * to QuantidadeProducaoPorSaldoInsumosRelatorio. Each component is created lazily by its getter,
 * so the form, the button actions and executar all share the same instances.
 */
package br.telnerio.desktop.modulo.producao.relatorio;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.producao.relatorio.QuantidadeProducaoPorSaldoInsumosRelatorio;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.StringDecoder;

public class QuantidadeProducaoPorSaldoInsumosRelatorioView extends JanelaRelatorio2 {

	public static final long serialVersionUID = -5519591827585119313L;

	private UnicoPromptTextFieldProduto editProduto;
	
	private UnicoTable<HashMap<String,Object>> tableProdutos;

	private UnicoButton botaoOkProduto;
	private UnicoButton botaoExcluirProduto;

	/**
	 * Holds the same products as the table rows; addProduto uses it only for the duplicate check,
	 * relying on Produto.equals through List.contains.
	 */
	private ArrayList<Produto> produtosIncluidos;

	/**
	 * The product field is made the default component before the list exists, which works because
	 * getEditProduto does not touch produtosIncluidos.
	 */
	public QuantidadeProducaoPorSaldoInsumosRelatorioView() {
		super(null, StringDecoder.decode(""), true);
		setComponenteDefault(getEditProduto());
		produtosIncluidos = new ArrayList<Produto>();
	}

	private UnicoPromptTextFieldProduto getEditProduto() {
		if(editProduto == null) {
			editProduto =  new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
		}
		return editProduto;
	}

	
	@SuppressWarnings("unchecked")
	private UnicoTable<HashMap<String, Object>> getTableProdutos() {
		if(tableProdutos == null){
			tableProdutos = new UnicoTable<HashMap<String, Object>>(getColunas());
		}
		return tableProdutos;
	}
	
	/**
	 * Two columns, 150 and 350 pixels wide; the table reads its cells from the row maps built in
	 * addProduto.
	 */
	private List<UnicoTableModelTwoColuna> getColunas(){
		List<UnicoTableModelTwoColuna> l = new ArrayList<UnicoTableModelTwoColuna>();
		l.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), "", 150));
		l.add(new UnicoTableModelTwoColuna("", StringDecoder.decode(""), 350));
		return l;
	}

	

	private UnicoButton getBotaoOkProduto() {
		if(botaoOkProduto == null) {
			botaoOkProduto = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""), IconesFactory.Botoes.INCLUIR);

			// Clicking the include button runs addProduto; every check happens there, not in the
			// listener.
			botaoOkProduto.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					addProduto();
				}
			});
		}
		return botaoOkProduto;
	}

	private UnicoButton getBotaoExcluirProduto() {
		if(botaoExcluirProduto == null) {
			botaoExcluirProduto = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""), IconesFactory.Botoes.EXCLUIR);
			botaoExcluirProduto.setNomeAcao(StringDecoder.decode(""));
			botaoExcluirProduto.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					excluirProduto();
				}
			});
		}
		return botaoExcluirProduto;
	}

	

	/**
	 * Three checks run in order: a product is chosen, it is manufactured by the contributor, and
	 * it is not already listed. A failed check shows a warning, returns focus to the field and
	 * leaves the list and table unchanged.
	 */
	private void addProduto() {
		final Produto produto = getEditProduto().getValor();

		if (produto == null) {
			MensagemSistema.showMensagemAtencao(StringDecoder.decode(""), StringDecoder.decode(""));
			getEditProduto().requestFocus();
			return;

		}

		// equals is called on the constant, so a product whose IPPT is null is also rejected
		// rather than throwing.
		if (!IPPT.MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE.equals(produto.getIppt())) {
			MensagemSistema.showMensagemAtencao(StringDecoder.decode(""), StringDecoder.decode(""));
			getEditProduto().requestFocus();
			return;
		}

		if (produtosIncluidos.contains(produto)) {
			MensagemSistema.showMensagemAtencao(StringDecoder.decode(""), StringDecoder.decode(""));
			getEditProduto().requestFocus();
			return;
		}

		produtosIncluidos.add(produto);

		// The row keeps the Produto object itself next to the display values; excluirProduto reads
		// it back to remove the matching entry from produtosIncluidos.
		HashMap<String, Object> hash = new HashMap<String, Object>();
		hash.put(StringDecoder.decode(""), produto);
		hash.put("", produto.getId());
		hash.put(StringDecoder.decode(""), produto.getCodigo());
		hash.put("", produto.getNome());

		getTableProdutos().getFonteDados().add(hash);
		// Without this notification the table would not repaint the new row.
		getTableProdutos().fireTableDataChanged();

		// The field is cleared so the next product can be typed at once.
		getEditProduto().setValor((Long) null);
		getEditProduto().requestFocus();
	}

	/**
	 * Selected rows are copied into a list before anything is removed, because removing by index
	 * would shift the rows that follow. For example, with rows 1 and 2 selected, removing row 1
	 * first would move the old row 2 to index 1, and the wrong row would then be removed.
	 */
	private void excluirProduto() {

		int[] linhasSelecionadas = getTableProdutos().getSelectedRows();
		HashMap<String, Object> hashSelecionado;
		List<HashMap<String, Object>> listSelecionados = new ArrayList<HashMap<String, Object>>();

		// Monta a lista de itens que serão excluídos
		if (linhasSelecionadas.length > 0) {
			for (int linhaSelecionada : linhasSelecionadas) {
				hashSelecionado = (HashMap<String, Object>) getTableProdutos().getFonteDados().get(linhaSelecionada);

				if (hashSelecionado != null) {
					listSelecionados.add(hashSelecionado);
				}
			}
		}

		for (HashMap<String, Object> hashExcluir : listSelecionados) {
			// Removing the Produto from produtosIncluidos lets the same product be added again
			// later.
			produtosIncluidos.remove(hashExcluir.get(StringDecoder.decode("")));
			getTableProdutos().getFonteDados().remove(hashExcluir);
		}

		getTableProdutos().fireTableDataChanged();
	}

	

	/**
	 * The report receives the table's own row maps, not produtosIncluidos, so only what the table
	 * shows is reported.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		QuantidadeProducaoPorSaldoInsumosRelatorio quantidadeProducaoPorSaldoInsumosRelatorio = new QuantidadeProducaoPorSaldoInsumosRelatorio();
		return quantidadeProducaoPorSaldoInsumosRelatorio.getRelatorio(Contexto.getInstance().getSessao(), getSaidaRelatorio(), getTableProdutos().getFonteDados());
	}

	@SuppressWarnings("rawtypes")
	@Override
	public UnicoFormPanel getFormPanelParametros() {
		// With the variation feature active, the description field gets width 34 instead of 64.
		boolean usandoVariacao = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VARIACAO);

		UnicoForm formProdutos = new UnicoForm(StringDecoder.decode(""));
		formProdutos.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getEditProduto(), 27, false, false);
		formProdutos.addFormComponente(StringDecoder.decode(""), "", getEditProduto().getTextDisplay(), usandoVariacao ? 34 : 64, false, false);
		formProdutos.addFormComponente(StringDecoder.decode(""), getBotaoOkProduto(), 10, true);

		// The table sits in a 500x400 panel along with the delete button.
		UnicoTableBotoesPanel painelTableProdutos = new UnicoTableBotoesPanel();
		painelTableProdutos.setPreferredSize(new Dimension(500, 400));
		painelTableProdutos.setTable(getTableProdutos());
		painelTableProdutos.addBotao(getBotaoExcluirProduto());

		@SuppressWarnings("unchecked")
		UnicoFormPanel formPrincipal = new UnicoFormPanel();
		formPrincipal.add(StringDecoder.decode(""), formProdutos, true);
		formPrincipal.add(StringDecoder.decode(""), painelTableProdutos, true);

		return formPrincipal;
	}
}
