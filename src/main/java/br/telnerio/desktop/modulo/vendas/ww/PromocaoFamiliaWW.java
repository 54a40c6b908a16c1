/*
 * Shows one promotion's family entries in the main table, with a second table of products below
 * it. The main grid is scoped to the promotion id before montaJanela runs. After that, the product
 * panel is added and a selection listener reloads the products each time the selection settles.
 * atualizaProdutos clears the product grid's conditions, adds a reference and an equality
 * condition on a value read from the selected row, then refreshes the table.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoFamiliaRN;
import br.telnerio.desktop.UnicoTablePanel;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import javax.swing.BorderFactory;

import unnamed.XorStringDecoderA;

public class PromocaoFamiliaWW extends JanelaTrabalharCom<PromocaoFamiliaRN> {

	private Long idPromocao;
	private String descricao;

	private UnicoTablePanel<ProdutoRN> tableChildren;

	public PromocaoFamiliaWW(Long id, String descricao) {
		// When descricao is null the title is empty; otherwise it is a fixed prefix followed by
		// the description.
		super(null, "" + (descricao != null ? XorStringDecoderA.decryptWithFixedKey("") + descricao : ""));

		idPromocao = id;
		this.descricao = descricao;
		// The grid must be scoped to this promotion before montaJanela builds the table from it.
		getTablePanel().setGridControler(PromocaoFamiliaRN.getInstance().getGrid(Contexto.getInstance().getSessao(), id));
		montaJanela();

		addPainelTrabalho(getTableChildren());
		// Selection events that are still adjusting are skipped, so the products reload once per
		// settled selection instead of on every intermediate step.
		getTable().getSelectionModel().addListSelectionListener(evento -> {
			if (evento.getValueIsAdjusting()) {
				return;
			}

			atualizaProdutos();
		});

		// The listener is registered first, so selecting the first row here triggers the initial
		// product load. An empty table leaves nothing selected.
		if (getTable().getRowCount() > 0) {
			getTable().setRowSelectionInterval(0, 0);
		}
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return new PromocaoFamiliaTransacao(getId(),
				XorStringDecoderA.decryptWithFixedKey("")
						+ (descricao != null ? (XorStringDecoderA.decryptWithFixedKey("") + descricao) : ""),
				idPromocao);
	}

	private UnicoTablePanel<ProdutoRN> getTableChildren() {
		if (tableChildren == null) {
			tableChildren = new UnicoTablePanel<>();
			tableChildren.setBorder(BorderFactory.createTitledBorder(XorStringDecoderA.decryptWithFixedKey("")));
			tableChildren.setGridControler(
					ProdutoRN.getInstance().getGridProduto(Contexto.getInstance().getSessao(), TipoRegistroProduto.PRODUTO));
			tableChildren.createTable();

			// On the panel's first build, products load here only when the main table is empty,
			// because otherwise the constructor's initial row selection loads them.
			if (getTable().getRowCount() == 0) {
				atualizaProdutos();
			}
		}

		return tableChildren;
	}

	private void atualizaProdutos() {
		Long valorFromLinhaSelecionadaLong;
		if ((valorFromLinhaSelecionadaLong = getValorFromLinhaSelecionadaLong(XorStringDecoderA.decryptWithFixedKey("")))
				== null) {
			// With no value read from the selected row, the condition compares against -1.
			valorFromLinhaSelecionadaLong = -1L;
		}

		// Conditions are cleared first so each reload filters by the current row alone, rather
		// than stacking conditions from earlier selections.
		getTableChildren().getGridControler().limparCondicoes();
		getTableChildren().getGridControler().addReferencia(new Referencia(XorStringDecoderA.decryptWithFixedKey("")));
		getTableChildren().getGridControler()
				.addCondicao(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL,
						valorFromLinhaSelecionadaLong));

		getTableChildren().atualizaTabela();
	}

}
