/*
 * Static entry point over the two kinds of import critique. It sends each critique to the business
 * class of its type for saving, merges both kinds when reading an order's critiques, and solves
 * them. A critique is solved once the user enters a product code that exists in ProdutoRN. The
 * class only dispatches by type and validates; storage stays with the two per-type classes.
 */
package evlarix.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CriticaIntegracaoEvlarix;
import br.telnerio.commons.domain.pojo.CriticaIntegracaoEvlarixItemSemCodigoPdv;
import br.telnerio.commons.domain.pojo.CriticaIntegracaoEvlarixProdutoInexistente;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.util.ArrayList;
import java.util.List;

import evlarix.pojo.TipoIntegracaoEvlarix;

import unnamed.XorStringDecoderB;

/**
 * Críticas da importação de pedidos das integrações, de todos os tipos: cada crítica é gravada pela regra do seu tipo
 * (item sem código do PDV, produto inexistente) e solucionada quando o usuário informa um produto do PDV que exista.
 */
public final class CriticaIntegracaoEvlarixRN {

    /**
     * The private constructor means the class is only used through its static methods.
     */
    private CriticaIntegracaoEvlarixRN() {
    }

    public static void incluir(List<CriticaIntegracaoEvlarix> criticas, Sessao sessao) throws UnicoMensagemUsuarioException {
        // A null or empty list saves nothing.
        if (Util.listNullOrEmpty(criticas)) {
            return;
        }
        for (CriticaIntegracaoEvlarix critica : criticas) {
            // Critiques of any other subtype are skipped without error.
            if (critica instanceof CriticaIntegracaoEvlarixItemSemCodigoPdv) {
                CriticaIntegracaoEvlarixItemSemCodigoPdvRN.getInstance().incluir((CriticaIntegracaoEvlarixItemSemCodigoPdv) critica, sessao);
            } else if (critica instanceof CriticaIntegracaoEvlarixProdutoInexistente) {
                CriticaIntegracaoEvlarixProdutoInexistenteRN.getInstance().incluir((CriticaIntegracaoEvlarixProdutoInexistente) critica, sessao);
            }
        }
    }

    // todas as críticas do pedido, dos dois tipos
    public static List<CriticaIntegracaoEvlarix> buscar(String codigoPedido, TipoIntegracaoEvlarix tipoIntegracao) {
        List<CriticaIntegracaoEvlarix> criticas = new ArrayList<>();
        // Unknown-product critiques come first in the result, then those without a point-of-sale
        // code. An order with none gives an empty list.
        criticas.addAll(CriticaIntegracaoEvlarixProdutoInexistenteRN.getInstance().buscarPorPedido(codigoPedido, tipoIntegracao));
        criticas.addAll(CriticaIntegracaoEvlarixItemSemCodigoPdvRN.getInstance().buscarPorPedido(codigoPedido, tipoIntegracao));
        return criticas;
    }

    /**
     * Soluciona as críticas em que o usuário informou o código de um produto do PDV: o produto tem de existir; as demais
     * continuam pendentes. Uma solução com código de produto inexistente interrompe com a mensagem ao usuário.
     */
    public static void validarSolucionar(List<CriticaIntegracaoEvlarix> criticas, Sessao sessao) throws UnicoMensagemUsuarioException {
        if (Util.listNullOrEmpty(criticas)) {
            return;
        }
        for (CriticaIntegracaoEvlarix critica : criticas) {
            // Critiques already solved are neither checked again nor saved again.
            if (critica.isSolucionada()) {
                continue;
            }
            if (critica instanceof CriticaIntegracaoEvlarixProdutoInexistente) {
                CriticaIntegracaoEvlarixProdutoInexistente produtoInexistente = (CriticaIntegracaoEvlarixProdutoInexistente) critica;
                String codigo = produtoInexistente.getCodigoProdutoSolucao();
                // A null or blank solution leaves the critique pending without an error.
                if (Util.stringNullOrEmpty(codigo)) {
                    continue;
                }
                // The product is checked before the flag is set, so a code that is not found
                // leaves this critique unsolved and unsaved. Critiques earlier in the list have
                // already been saved by then. Example: with A having solution " 123 " and B having
                // none, A is trimmed to "123", found, flagged and saved, and B is skipped.
                validarProduto(codigo);
                produtoInexistente.setSolucionada(true);
                CriticaIntegracaoEvlarixProdutoInexistenteRN.getInstance().alterar(produtoInexistente, sessao);
            } else if (critica instanceof CriticaIntegracaoEvlarixItemSemCodigoPdv) {
                CriticaIntegracaoEvlarixItemSemCodigoPdv itemSemCodigo = (CriticaIntegracaoEvlarixItemSemCodigoPdv) critica;
                String codigo = itemSemCodigo.getSolucaoItemSemCodigoPdv();
                if (Util.stringNullOrEmpty(codigo)) {
                    continue;
                }
                validarProduto(codigo);
                itemSemCodigo.setSolucionada(true);
                CriticaIntegracaoEvlarixItemSemCodigoPdvRN.getInstance().alterar(itemSemCodigo, sessao);
            }
        }
    }

    private static void validarProduto(String codigo) throws UnicoMensagemUsuarioException {
        // Only the lookup uses the trimmed code; the stored solution keeps its spaces.
        Produto produto = ProdutoRN.getInstance().buscarPorCodigo(codigo.trim());
        if (produto == null) {
            // The message to the user ends with the code as typed.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + codigo);
        }
    }
}
