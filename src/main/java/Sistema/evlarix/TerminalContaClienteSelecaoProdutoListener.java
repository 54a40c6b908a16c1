/*
 * Handles a pick in the terminal's product list and routes it by the terminal's current mode. In
 * price-lookup mode it writes the product's price onto the tile. In info mode it opens the product
 * info window. In the combinations subpanel it adds the product to the selected item. Otherwise it
 * builds a launch action and hands it to the terminal. Every handled pick ends by clearing the
 * selection, so the same tile can be picked again.
 */
package Sistema.evlarix;

import Sistema.Componentes.InformacoesCliente;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;

import java.math.BigDecimal;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TerminalContaClienteSelecaoProdutoListener implements ListSelectionListener {
    /**
     * Shared terminal whose view, mode flags, current subpanel, account and selected item decide
     * what a pick does.
     */
    final TerminalContaCliente terminal;
    
    TerminalContaClienteSelecaoProdutoListener(TerminalContaCliente terminalcontacliente) {
        super();
        this.terminal = terminalcontacliente;
    }
    
    @Override
    public void valueChanged(ListSelectionEvent listselectionevent) {
        // Events fired while the selection is still moving are skipped, so each pick is handled
        // once.
        if (listselectionevent.getValueIsAdjusting()) {
            return;
        }
        // The clearSelection call at the end fires this listener again with nothing selected, and
        // this return ends that second call.
        if (this.terminal.view.getProdList().getSelectedValue() == null) {
            return;
        }
        BlocoSimples blocosimples;
        if ((blocosimples = (BlocoSimples)this.terminal.view.getProdList().getSelectedValue()) != null) {
            Produto produto = (Produto)blocosimples.getModel();
            // The flags are tested in this order, so price lookup wins over info lookup, and both
            // win over the combinations subpanel.
            if (this.terminal.modoConsultaPrecoProduto) {
                // The price is fetched by product id on every pick and shown on the tile instead
                // of launching the product.
                final BigDecimal preco = this.terminal.getPrecoProduto(produto.getId());
                blocosimples.setTextoTopo(Util.formataNumero(preco, InformacoesCliente.decryptString(""), 0));
                blocosimples.repaint();
            }
            else if (this.terminal.modoConsultaInfoProduto) {
                JanelaInfoProdutoEvlarix janelainfoprodutounichef = new JanelaInfoProdutoEvlarix(produto, TerminalContaCliente.pc);
                janelainfoprodutounichef.setVisible(true);
            }
            else if (this.terminal.subpainelAtual == TerminalContaCliente.Escolha.ESCOLHA_COMBINACOES) {
                // The picked product is attached to the item currently selected on the terminal
                // rather than launched on its own.
                this.terminal.insereCombinacao(produto, this.terminal.itemSelecionado);
            }
            else {
                LancaProdutoEvlarixAcao lancaprodutounichefacao = new LancaProdutoEvlarixAcao(this.terminal);
                lancaprodutounichefacao.setCodigoProdutoDigitado(produto.getCodigo());
                lancaprodutounichefacao.setProdutoSelecionado(produto);
                lancaprodutounichefacao.setConta(this.terminal.conta);
                // A quantity already typed with a multiplier in the by-code launch action carries
                // over to this launch; otherwise the new action keeps its own default.
                if (this.terminal.lancaProdutoPorCodigoAcao != null && this.terminal.lancaProdutoPorCodigoAcao.isQuantidadeComMultiplicador()) {
                    lancaprodutounichefacao.setQuantidade(this.terminal.lancaProdutoPorCodigoAcao.getQuantidade());
                }
                this.terminal.iniciarLancamentoProduto(lancaprodutounichefacao);
            }
            this.terminal.view.getProdList().clearSelection();
        }
    }
}
