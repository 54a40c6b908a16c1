/*
 * Checks a serial number entered for a serial-controlled product against the current operation's
 * items and the stock records. isUsadoNaOperacao reads the operation's items from the database.
 * isVendido and isEmEstoque share buscar, which looks up the product by code and then its serial
 * record, and each tests that record's status.
 */
package Sistema.Util;

import Sistema.Control.PdvControl;
import Sistema.RN.Operacao.OperacaoContexto;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoNumeroSerie;
import br.telnerio.commons.domain.pojo.enuns.StatusProdutoNumeroSerie;
import br.telnerio.commons.domain.regranegocio.ProdutoNumeroSerieCommonRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

// Validações do número de série informado na venda ou na devolução de um produto controlado por série
public final class NumeroSerie {

    private NumeroSerie() {
    }

    // o número de série já foi lançado, num item não cancelado do produto, na operação em andamento (os itens lançados
    // ficam na base, pela operação, como os lê o cancelamento de item; a operação do PDV não os guarda)
    public static boolean isUsadoNaOperacao(OperacaoContexto contexto, String codigoProduto, String numeroSerie) {
        // Without a context, an operation, or a non-zero operation id there are no stored items to
        // compare, so the answer is false.
        if (contexto == null || contexto.getOperacao() == null || Util.longNullOuZero(contexto.getOperacao().getId())) {
            return false;
        }
        for (Item item : ItemRN.getInstance().buscarListaPorIdOperacao(contexto.getOperacao().getId())) {
            // Cancelled items are skipped, so a serial freed by a cancellation can be entered
            // again. Case is ignored, and a null codigoProduto matches any product. numeroSerie
            // must not be null, since equalsIgnoreCase is called on it.
            if (!item.isCancelado() && numeroSerie.equalsIgnoreCase(item.getNumeroSerie())
                    && (codigoProduto == null || codigoProduto.equals(item.getProduto()))) {
                return true;
            }
        }
        return false;
    }

    // o número de série do produto já saiu do estoque (vendido)
    public static boolean isVendido(String codigoProduto, String numeroSerie) {
        ProdutoNumeroSerie serie = buscar(codigoProduto, numeroSerie);
        return serie != null && serie.getStatus() == StatusProdutoNumeroSerie.BAIXADO;
    }

    // o número de série do produto está no estoque da loja
    public static boolean isEmEstoque(PdvControl pdvControl, String codigoProduto, String numeroSerie) {
        ProdutoNumeroSerie serie = buscar(codigoProduto, numeroSerie);
        return serie != null && serie.getStatus() == StatusProdutoNumeroSerie.EM_ESTOQUE;
    }

    /**
     * An unknown product code or a missing serial record gives null, which makes both status
     * checks return false.
     */
    private static ProdutoNumeroSerie buscar(String codigoProduto, String numeroSerie) {
        Produto produto = ProdutoRN.getInstance().buscarPorCodigo(codigoProduto);
        if (produto == null) {
            return null;
        }
        return ProdutoNumeroSerieCommonRN.getInstance().buscarPorIdProdutoNumeroSerie(produto.getId(), numeroSerie);
    }

    public static String decodeText(String texto) {
        return texto;
    }
}
