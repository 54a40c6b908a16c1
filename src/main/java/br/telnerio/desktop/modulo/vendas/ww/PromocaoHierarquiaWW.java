/*
 * A work-with window for one promotion's hierarchy rows, with a product table beneath whose rows
 * are filtered by the row selected above. The constructor limits the main grid to the promotion
 * id, builds the window and adds the product panel. It then refreshes products on every settled
 * selection change and selects the first row. The product panel is created on first use. Each
 * refresh replaces its filter with an equality condition on an id read from the selected row.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoHierarquiaRN;
import br.telnerio.desktop.UnicoTablePanel;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import javax.swing.BorderFactory;

import unnamed.XorStringDecoderA;

public class PromocaoHierarquiaWW extends JanelaTrabalharCom<PromocaoHierarquiaRN> {

    public static final long serialVersionUID = 5291925325432202313L;

    private Long idPromocao;
    private String descPromocao;

    private UnicoTablePanel<ProdutoRN> tableChildren;

    public PromocaoHierarquiaWW(Long idPromocao, String descPromocao) {
        // The title joins a decoded prefix with the promotion description, or with an empty string
        // when the description is null.
        super(null, XorStringDecoderA.decryptWithFixedKey("") + (descPromocao == null ? "" : descPromocao));
        this.idPromocao = idPromocao;
        this.descPromocao = descPromocao;
        // The main grid is scoped to this promotion before montaJanela builds the window around
        // it.
        getTablePanel().setGridControler(PromocaoHierarquiaRN.getInstance().getGrid(Contexto.getInstance().getSessao(),
                idPromocao));
        montaJanela();
        addPainelTrabalho(getTableChildren());

        // Adjusting events are skipped, so the product query runs once per settled selection
        // rather than on every step of a drag.
        getTable().getSelectionModel().addListSelectionListener(evento -> {
            if (evento.getValueIsAdjusting()) {
                return;
            }
            atualizaProdutos();
        });

        // Selecting row 0 fires the listener above, which loads that row's products.
        if (getTable().getRowCount() > 0) {
            getTable().setRowSelectionInterval(0, 0);
        }

    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        // The child transaction gets this window's id, the prefixed description and the promotion
        // id.
        return new PromocaoHierarquiaTransacao(this.getId(), XorStringDecoderA.decryptWithFixedKey("") + this.descPromocao,
                this.idPromocao);
    }

    private UnicoTablePanel<ProdutoRN> getTableChildren() {
        // The panel is created on first use, which is the addPainelTrabalho call in the
        // constructor.
        if (tableChildren == null) {
            tableChildren = new UnicoTablePanel<>();
            tableChildren.setBorder(BorderFactory.createTitledBorder(XorStringDecoderA.decryptWithFixedKey("")));
            tableChildren.setGridControler(ProdutoRN.getInstance().getGridProduto(Contexto.getInstance().getSessao(), TipoRegistroProduto.PRODUTO));
            tableChildren.createTable();

            // With an empty main table, no selection event will ever fire, so products are loaded
            // once here. The call does not recurse, because tableChildren is already assigned.
            if (this.getTable().getRowCount() == 0)
                atualizaProdutos();
        }
        return tableChildren;
    }

    private void atualizaProdutos() {

        // When no row is selected the id is null, and -1 is used in its place.
        Long id = getValorFromLinhaSelecionadaLong(XorStringDecoderA.decryptWithFixedKey(""));
        if (id == null)
            id = -1L;

        // Old conditions are cleared so that each refresh filters only by the current selection.
        getTableChildren().getGridControler().limparCondicoes();
        getTableChildren().getGridControler().addReferencia(new Referencia(XorStringDecoderA.decryptWithFixedKey("")));

        getTableChildren().getGridControler().addCondicao(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, id));
        getTableChildren().atualizaTabela();

    }
}
