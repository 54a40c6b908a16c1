/*
 * Pages through the non-cancelled items of a customer account on the terminal display, three per
 * page. carregarItens resets the list and the page; avancarPagina and voltarPagina move the page
 * and redraw through the MicroTerminal. When there is no next page, avancarPagina hands control to
 * the terminal's next read step, and each redraw ends by asking the terminal to read the next
 * input.
 */
package evlarix.microterminal;

import br.telnerio.commons.core.util.Util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteItem;
import evlarix.regranegocio.ContaClienteItemRN;

import unnamed.XorStringDecoderB;

/**
 * Itens já lançados na conta, mostrados no display do micro terminal uma página de cada vez: ENTER avança (depois da
 * última página segue para o lançamento do produto), a tecla de apagar volta.
 */
class ListagemItemConta {

    private static final int ITENS_POR_PAGINA = 3;
    /**
     * Each display line is cut to this many characters.
     */
    private static final int COLUNAS = 20;

    private final MicroTerminal terminal;
    private final List<ContaClienteItem> itens = new ArrayList<>();
    /**
     * -1 means nothing has been shown yet; the first avancarPagina moves to page 0.
     */
    private int pagina = -1;

    ListagemItemConta(MicroTerminal terminal) {
        this.terminal = terminal;
    }

    void carregarItens(ContaCliente conta) {
        itens.clear();
        pagina = -1;
        // A null account or one without an id leaves the list empty.
        if (conta == null || Util.longNullOuZero(conta.getId())) {
            return;
        }
        for (ContaClienteItem item : ContaClienteItemRN.getInstance().buscarListaPorConta(conta.getId())) {
            if (!item.isCancelado()) {
                itens.add(item);
            }
        }
    }

    private int getNumeroPaginas() {
        // Rounds up: 7 items give (7 + 2) / 3 = 3 pages, and 0 items give 0 pages.
        return (itens.size() + ITENS_POR_PAGINA - 1) / ITENS_POR_PAGINA;
    }

    void avancarPagina() {
        // With 0 pages, the first call moves straight to the next read without drawing anything.
        if (pagina + 1 < getNumeroPaginas()) {
            pagina++;
            mostrar();
        } else {
            terminal.executaProximaLeitura();
        }
    }

    void voltarPagina() {
        // Never goes below page 0; from -1 it shows page 0.
        if (pagina > 0) {
            pagina--;
        } else {
            pagina = 0;
        }
        mostrar();
    }

    boolean isPrimeiraPagina() {
        return pagina <= 0;
    }

    private void mostrar() {
        terminal.limpaTela();
        if (itens.isEmpty()) {
            terminal.escreve(XorStringDecoderB.decode(""));
            terminal.crlf();
        }
        // The max treats page -1 as page 0, and the loop bound stops at the list end, so the last
        // page may show fewer than three lines.
        int inicio = Math.max(pagina, 0) * ITENS_POR_PAGINA;
        for (int i = inicio; i < Math.min(inicio + ITENS_POR_PAGINA, itens.size()); i++) {
            ContaClienteItem item = itens.get(i);
            BigDecimal quantidade = item.getQuantidade() == null ? BigDecimal.ZERO : item.getQuantidade();
            // The quantity is formatted with a mask built from its own number of decimals and
            // followed by the product name; a missing quantity is shown as 0.
            String linha = Util.formataNumero(quantidade, Util.getMascaraQuantidade(Util.getCasasDecimais(quantidade)), 0)
                    + XorStringDecoderB.decode("") + item.getNomeProduto();
            terminal.escreve(Util.left(linha, COLUNAS));
            terminal.crlf();
        }
        // Each redraw waits for the next input.
        terminal.le(XorStringDecoderB.decode(""));
    }
}
