/*
 * Builds the menu client once from the branch token and then offers two steps. buscarCardapio
 * reads the whole menu and looks up each item's externalId as a PDV product code. setExternalId
 * writes a chosen product's code back to one item and updates the local row. Request failures
 * become a user-facing exception when loading, but are only logged when linking.
 */
package evlarix.integracao.anotaai.sincronizacao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ParametroIntegracaoAnotaAI;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.util.ArrayList;
import java.util.List;

import evlarix.integracao.anotaai.AnotaAILog;
import evlarix.integracao.anotaai.client.AnotaAIMenuClient;
import evlarix.integracao.anotaai.json.MenuItem;
import evlarix.integracao.client.EvlarixIntegracaoRequestException;

import unnamed.XorStringDecoderB;

/**
 * Liga o cardápio da loja no Anota AI aos produtos do PDV: lista os itens do cardápio com o produto de mesmo código e
 * grava no item o código do produto escolhido, para que os pedidos cheguem com o produto certo.
 */
public class SincronizadorAnotaAI {

    private final AnotaAIMenuClient client;

    public SincronizadorAnotaAI(Sessao sessao) throws UnicoMensagemUsuarioException {
        ParametroIntegracaoAnotaAI params = sessao.getFilial().getParametrosIntegracaoAnotaAI();
        // Without a token the constructor fails, so every instance has a token to send.
        if (params == null || Util.stringNullOrEmpty(params.getTokenAnotaAI())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        this.client = new AnotaAIMenuClient(params.getTokenAnotaAI(), AnotaAILog.INT_FIS);
    }

    public List<SincItem> buscarCardapio() throws UnicoMensagemUsuarioException {
        try {
            List<SincItem> itens = new ArrayList<>();
            for (MenuItem menuItem : client.menuItems()) {
                // Items with no external id skip the database lookup and show as unidentified.
                Produto produto = Util.stringNullOrEmpty(menuItem.getExternalId()) ? null
                        : ProdutoRN.getInstance().buscarPorCodigo(menuItem.getExternalId());
                itens.add(new SincItem(menuItem, produto));
            }
            return itens;
        } catch (EvlarixIntegracaoRequestException e) {
            // Any request failure aborts the whole load, and no partial list is returned.
            throw e.toUnicoMensagemUsuarioException();
        }
    }

    // grava o código do produto no item do cardápio; a falha fica no log e o item não muda
    public void setExternalId(SincItem item, Produto produto) {
        try {
            // The remote PATCH comes first. The local item and row change only after it returns,
            // so a failure leaves both as they were.
            client.setExternalId(item.getMenuItem().getId(), produto.getCodigo());
            item.getMenuItem().setExternalId(produto.getCodigo());
            item.setProduto(produto);
        } catch (EvlarixIntegracaoRequestException e) {
            AnotaAILog.INT_FIS.erro(e);
        }
    }
}
