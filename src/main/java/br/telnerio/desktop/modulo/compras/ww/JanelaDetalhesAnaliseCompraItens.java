/*
 * Shows a read-only table of purchase-analysis items for one product, inside a dialog whose only
 * button is cancel. The constructor loads the product and, when the product has variations, turns
 * each item into one row per variation code with that variation's quantity. Items without
 * variations are shown as given.
 */
package br.telnerio.desktop.modulo.compras.ww;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.compras.AnaliseCompraItemPedido;
import br.telnerio.commons.domain.pojo.compras.CotacaoAnaliseCompraDetalhadaItem;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.awt.Dimension;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaDetalhesAnaliseCompraItens<E extends AbstractPojo> extends UnicoDialog {

    private UnicoTable<E> tableItens;

    public JanelaDetalhesAnaliseCompraItens(Long idProduto,
            boolean possuiVariacao, List<E> itens) {
        super(XorStringDecoderA.decryptWithFixedKey(""));
        carregaDados(idProduto, possuiVariacao, itens);

    }

    /**
     * Nothing is configured or loaded when no product exists for idProduto. The columns are
     * rebuilt before the data so the rows match the variation layout.
     */
    private void carregaDados(Long idProduto, boolean possuiVariacao, List<E> itens) {
        Produto produto = (Produto) ProdutoRN.getInstance().buscarPorId(idProduto);
        if (produto != null) {
            
            getTableItens().reconfigurarTable(getColunas(possuiVariacao));
            if (possuiVariacao) {
                List<E> lista = new ArrayList<>();
                itens.forEach(item -> {
                    // Items of type AnaliseCompraItemPedido take this branch. Any other element is
                    // cast to CotacaoAnaliseCompraDetalhadaItem in the else branch.
                    if (item instanceof AnaliseCompraItemPedido) {
                        AnaliseCompraItemPedido pedido = (AnaliseCompraItemPedido) item;
                        // stringToMap turns the stored variation text into a map from variation
                        // code to quantity. A map such as {1=5, 2=3} yields two rows with
                        // quantities 5 and 3.
                        Map<Integer, Integer> mapVariacao = VariacaoRN.getInstance().stringToMap(pedido.getVariacao());
                        mapVariacao.entrySet().forEach(variacao -> {
                            Variacao var = VariacaoRN.getInstance().buscarVariacaoPorIdProdutoCodigo(pedido.getIdProduto(),
                                (Integer) variacao.getKey());
                            // Each map entry works on a clone from clonar rather than on the
                            // source item, so every row carries its own description and quantity.
                            AnaliseCompraItemPedido item1 = (AnaliseCompraItemPedido) pedido.clonar();
                            item1.setDescricaoVariacao(var.getDescricao());
                            item1.setQuantidade(new BigDecimal((Integer) variacao.getValue()));
                            lista.add((E) item1);
                        });

                    } else {
                        // Same expansion as above for quotation items: look up the variation by
                        // product and code, clone the item, then set the description and the
                        // per-variation quantity.
                        CotacaoAnaliseCompraDetalhadaItem cotacaoAnaliseCompraItem = (CotacaoAnaliseCompraDetalhadaItem) item;
                        Map<Integer, Integer> mapVariacao = VariacaoRN.getInstance().stringToMap(cotacaoAnaliseCompraItem.getVariacao());
                        mapVariacao.entrySet().forEach(variacao -> {
                            Variacao var = VariacaoRN.getInstance().buscarVariacaoPorIdProdutoCodigo(cotacaoAnaliseCompraItem.getIdProduto(),
                                (Integer) variacao.getKey());
                            CotacaoAnaliseCompraDetalhadaItem item1 = (CotacaoAnaliseCompraDetalhadaItem) cotacaoAnaliseCompraItem.clonar();
                            item1.setDescricaoVariacao(var.getDescricao());
                            item1.setQuantidade(new BigDecimal((Integer) variacao.getValue()));
                            lista.add((E) item1);
                        });

                    }
                    
                });
                // The expanded list replaces the original items as the table's source only in the
                // variation case.
                getTableItens().setFonteDados(lista);
            } else {
                getTableItens().setFonteDados(itens);
            }
            // Notifies the table after the source is swapped, so the new rows are drawn.
            getTableItens().fireTableDataChanged();

        }

    }

    private UnicoTable<E> getTableItens() {
        if (tableItens == null) {
            tableItens = new UnicoTable<>();
        }
        return tableItens;
    }

    /**
     * The product column always comes first, and the variation column is added only when
     * hasVariacao is true. The quantity column is bound to the "quantidade" property and formatted
     * by BigDecimalCellRenderer.
     */
    private List<UnicoTableModelTwoColuna> getColunas(boolean hasVariacao) {
        List<UnicoTableModelTwoColuna> cols = new ArrayList<>();
        cols.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 250));
        if (hasVariacao) {
            cols.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100));
        }
        cols.add(new UnicoTableModelTwoColuna("quantidade", XorStringDecoderA.decryptWithFixedKey(""), 100, new BigDecimalCellRenderer()));

        return cols;

    }

    @Override
    protected JPanel criarContentPanel() {
        // The OK button is removed and the cancel button is relabeled, so the dialog can only be
        // closed.
        getPanelBotoes().remove(getBotaoOk());
        getBotaoCancelar().setText(XorStringDecoderA.decryptWithFixedKey(""));

        UnicoTableBotoesPanel panel = new UnicoTableBotoesPanel();        
        panel.setTitulo("");
        panel.setTable(getTableItens());
        // Fixes the preferred size at 450 by 120 pixels, which roughly matches the total column
        // width for the variation layout.
        panel.setPreferredSize(new Dimension(450, 120));
        return panel;
    }

}
