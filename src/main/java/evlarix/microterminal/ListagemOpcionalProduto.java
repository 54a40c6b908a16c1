/*
 * Lists a product's options of one kind on the terminal display, three per page and numbered
 * across pages, for the user to pick by number. carregar filters and resets the list,
 * avancarPagina and voltarPagina move the page and redraw through the MicroTerminal, and
 * getOpcionalPorIndice turns a chosen number into its entry. When there is no next page,
 * avancarPagina hands control to the terminal's next read step.
 */
package evlarix.microterminal;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.OpcionalEntry;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.EnumComSem;

import java.util.ArrayList;
import java.util.List;

import evdemex.helper.EvlarixHelper;

import unnamed.XorStringDecoderB;

/**
 * Opcionais (com ou sem) do produto no display do micro terminal, numerados, uma página de cada vez: o número digitado
 * escolhe o opcional; ENTER avança (depois da última página o item é gravado), a tecla de apagar volta.
 */
class ListagemOpcionalProduto {

    private static final int OPCIONAIS_POR_PAGINA = 3;
    private static final int COLUNAS = 20;

    private final MicroTerminal terminal;
    private final List<OpcionalEntry> opcionais = new ArrayList<>();
    /**
     * -1 means nothing has been shown yet; the first avancarPagina moves to page 0.
     */
    private int pagina = -1;

    ListagemOpcionalProduto(MicroTerminal terminal) {
        this.terminal = terminal;
    }

    void carregar(Produto produto, EnumComSem opcao) {
        opcionais.clear();
        pagina = -1;
        // A null product leaves the list empty.
        if (produto == null) {
            return;
        }
        for (OpcionalEntry entrada : EvlarixHelper.getOpcionaisDoProduto(produto)) {
            // Keeps the entries of the requested kind plus those whose kind is null, which are
            // listed whichever kind is asked for.
            if (entrada.getComSem() == null || entrada.getComSem() == opcao) {
                opcionais.add(entrada);
            }
        }
    }

    // opcional pelo número mostrado no display (a partir de zero); null se não houver
    OpcionalEntry getOpcionalPorIndice(int indice) {
        // The display numbers entries as i + 1, so a typed 2 corresponds to index 1; anything
        // outside the list gives null.
        return indice >= 0 && indice < opcionais.size() ? opcionais.get(indice) : null;
    }

    private int getNumeroPaginas() {
        // Rounds up: 4 options give (4 + 2) / 3 = 2 pages, and 0 options give 0 pages.
        return (opcionais.size() + OPCIONAIS_POR_PAGINA - 1) / OPCIONAIS_POR_PAGINA;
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
        if (opcionais.isEmpty()) {
            terminal.escreve(XorStringDecoderB.decode(""));
            terminal.crlf();
        }
        // The max treats page -1 as page 0.
        int inicio = Math.max(pagina, 0) * OPCIONAIS_POR_PAGINA;
        for (int i = inicio; i < Math.min(inicio + OPCIONAIS_POR_PAGINA, opcionais.size()); i++) {
            // Numbering continues across pages, so the second page shows 4, 5 and 6, matching
            // getOpcionalPorIndice after subtracting 1.
            String linha = (i + 1) + XorStringDecoderB.decode("") + opcionais.get(i).getDescricaoOpcional();
            terminal.escreve(Util.left(linha, COLUNAS));
            terminal.crlf();
        }
        terminal.le(XorStringDecoderB.decode(""));
    }
}
