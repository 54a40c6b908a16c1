/*
 * Form panel listing the items that lack variations, with a button that opens the product grade
 * window for the selected row. The chosen variations are written straight into that row's Item
 * object. The transaction's grava later reads these items back through getItens and saves them.
 * The layout stacks the inherited form, the item table and a bold red notice label.
 */
package br.telnerio.desktop.modulo.pdv.ww.pendencias;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.modulo.produto.ww.JanelaGradeProduto;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;

import unnamed.StringDecoder;

public class PendenciaOperacaoSemVariacaoView extends SolucaoPendenciaView {

    private UnicoButton botaoSelecionaGrade;

    public PendenciaOperacaoSemVariacaoView() {
        initComponentes();

    }

    /**
     * The button is added to the table panel before that panel is placed in the layout, and
     * packAllForms runs last so it sizes every part added above.
     */
    private void initComponentes() {
        getTablePanel().setLarguraPadraoBotao(100);
        getTablePanel().addBotao(getBotaoSelecionaGrade());

        final UnicoForm form = getUnicoForm();

        add(StringDecoder.decode(""), form, true);
        add(StringDecoder.decode(""), getTablePanel(), true);
        add(StringDecoder.decode(""), criarLabel(StringDecoder.decode("")), true);

        packAllForms();
    }

    /**
     * Built once on first call; the null check keeps a second call from adding a second listener.
     */
    private UnicoButton getBotaoSelecionaGrade() {
        if (botaoSelecionaGrade == null) {
            botaoSelecionaGrade = new UnicoButton(StringDecoder.decode(""), IconesFactory.Botoes.GRADEPRODUTO);
            botaoSelecionaGrade.setText(StringDecoder.decode(""));
            botaoSelecionaGrade.addActionListener((final ActionEvent evt) ->  informarGrade());
        }
        return botaoSelecionaGrade;
    }

    /**
     * Bold 14-point red text, used for the notice placed under the table.
     */
    private UnicoLabel criarLabel(final String string) {
        final UnicoLabel label = new UnicoLabel(string);
        label.setFont(new Font(StringDecoder.decode(""), Font.BOLD, 14));
        label.setForeground(Color.RED);
        return label;
    }

    /**
     * Does nothing when no row is selected (getSelectedRow returns -1).
     */
    private void informarGrade() {
        final int indexSelecionado = getTableItens().getSelectedRow();
        if (indexSelecionado > -1) {
            // The table row index is used straight as an index into getItens, which assumes the
            // table shows the items in list order.
            final Item item = getItens().get(indexSelecionado);
            final Produto produto = ProdutoRN.getInstance().buscarPorCodigo(item.getProduto());
            // The quantity is cut to an int with intValue, so a fractional quantity such as 2.5 is
            // passed as 2.
            final JanelaGradeProduto janelaVariacao = new JanelaGradeProduto(produto.getId(), item.getQuantidade().intValue(),false, false);
            // Existing variations are loaded first so that reopening the window starts from what
            // was already chosen.
            janelaVariacao.carregaVariacoes(item.getVariacoes());
            janelaVariacao.setVisible(true);
            // The result is read after setVisible returns and edits the Item in place; nothing is
            // stored until the transaction's grava runs.
            item.setVariacoes(janelaVariacao.getStringVariacoes());
        }
    }
}
