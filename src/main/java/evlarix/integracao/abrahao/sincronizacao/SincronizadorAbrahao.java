/*
 * Builds one JSON array from ProdutoRN's Abrahao product list and posts it in a single call
 * through AbrahaoClient. For each product it writes the code, name, group name and price. Group
 * names are cached in a map for the run, so each group is looked up only once. The price comes
 * from the branch price query, falling back to the product's own price and then to zero. A missing
 * URL parameter stops the run before any client is created.
 */
package evlarix.integracao.abrahao.sincronizacao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.GrupoProdutoEvlarix;
import br.telnerio.commons.domain.pojo.ParametroIntegracaoAbrahao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.modulo.produto.regranegocio.GrupoProdutoEvlarixRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import evlarix.integracao.abrahao.AbrahaoLog;
import evlarix.integracao.abrahao.client.AbrahaoClient;
import evlarix.integracao.client.EvlarixIntegracaoRequestException;

import unnamed.XorStringDecoderB;

/**
 * Envia ao serviço de pedidos de mesa/comanda os produtos marcados para ele: código, nome, grupo e o preço da filial.
 * O endereço e o token vêm dos parâmetros da integração na filial.
 */
public class SincronizadorAbrahao {

    private final Sessao sessao;

    public SincronizadorAbrahao(Sessao sessao) {
        this.sessao = sessao;
    }

    public void sincronizar() {
        ParametroIntegracaoAbrahao params = sessao.getFilial().getParametrosIntegracaoAbrahao();
        if (params == null || Util.stringNullOrEmpty(params.getUrlAbrahao())) {
            // Fails early with the integration exception (status 0), so callers get the same type
            // as for a failed request.
            throw new EvlarixIntegracaoRequestException(XorStringDecoderB.decode(""));
        }
        AbrahaoClient client = new AbrahaoClient(params.getUrlAbrahao(), params.getTokenAbrahao());

        // Group cache for this run only; for example, ten products spread over two groups cause
        // two lookups, not ten. A null group id is cached too, since HashMap accepts a null key.
        Map<Long, String> grupos = new HashMap<>();
        JSONArray produtos = new JSONArray();
        for (Produto produto : ProdutoRN.getInstance().buscarListaAbrahao()) {
            JSONObject json = new JSONObject();
            JSONUtil.put(json, XorStringDecoderB.decode(""), produto.getCodigo());
            JSONUtil.put(json, XorStringDecoderB.decode(""), produto.getNome());
            JSONUtil.put(json, XorStringDecoderB.decode(""), grupos.computeIfAbsent(produto.getIdGrupoEvlarix(), SincronizadorAbrahao::nomeGrupo));
            JSONUtil.put(json, XorStringDecoderB.decode(""), getPreco(produto));
            produtos.put(json);
        }
        // Logs the product count before the post, so the count is recorded even if the request
        // then fails.
        AbrahaoLog.INT_FIS.debug(XorStringDecoderB.decode(""), produtos.length());
        // Nothing is sent per product. A single failure rejects the whole list through the
        // client's exception.
        client.postProducts(produtos);
    }

    private BigDecimal getPreco(Produto produto) {
        // Queries this product's price for the session's branch and leaves the other criteria
        // null.
        ConsultaPrecoProduto consulta = new ConsultaPrecoProduto(sessao.getFilial(), produto.getId(), null, (Long) null);
        ProdutoPreco preco = ProdutoCommonRN.getInstance().getPreco(consulta);
        // Falls back in order: branch price, then the product's own price, then zero. For example,
        // with no branch price and a product price of 12.50, the value sent is 12.50.
        BigDecimal valor = preco == null || preco.getPreco() == null ? produto.getPreco() : preco.getPreco();
        return valor == null ? BigDecimal.ZERO : valor;
    }

    private static String nomeGrupo(Long idGrupo) {
        // A null id skips the lookup. A null id or a missing group gives an empty name rather than
        // null.
        GrupoProdutoEvlarix grupo = idGrupo == null ? null : GrupoProdutoEvlarixRN.getInstance().buscarPorId(idGrupo);
        return grupo == null ? "" : grupo.getNome();
    }
}
