/*
 * Keeps per-branch product price formations in step. It copies a product's own prices into all its
 * formations when prices are not kept per branch, and copies every formation of one branch onto
 * another. Both paths write through the inherited gravar inside the caller's session, with 1 to
 * update an existing row and 0 to insert one.
 */
package br.telnerio.commons.modulo.preco.regranegocio;

import br.telnerio.commons.domain.regranegocio.FormacaoPrecoProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.ListenerProgresso;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FormacaoPrecoProduto;
import br.telnerio.commons.domain.pojo.Produto;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderA;

public class FormacaoPrecoProdutoRN extends FormacaoPrecoProdutoCommonRN {

    public static FormacaoPrecoProdutoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(FormacaoPrecoProdutoRN.class);
    }


    /**
     * Sem preco por filial, a formacao de cada filial acompanha o cadastro do produto: depois de gravar o produto seus
     * precos e custos sao copiados para as formacoes gravadas.
     */
    public void atualizaFormacaoPrecoComProduto(Sessao sessao, Produto produto) throws UnicoMensagemUsuarioException {
        // Does nothing for an unsaved product, or when per-branch pricing is active, since each
        // branch then keeps its own prices.
        if (produto == null || produto.getId() == null || FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
            return;
        }
        // Every stored formation of the product, whatever its branch, receives the same nine
        // values from the product and is updated with gravar(1). A product with no formations
        // leaves nothing to do.
        for (FormacaoPrecoProduto formacao : buscarPrecosProduto(produto.getId())) {
            formacao.setPreco(produto.getPreco());
            formacao.setPrecoMinimoVenda(produto.getPrecoMinimoVenda());
            formacao.setPrecoCusto(produto.getPrecoCusto());
            formacao.setPrecoUltimaCompra(produto.getPrecoUltimaCompra());
            formacao.setModoCalculoPreco(produto.getModoCalculoPreco());
            formacao.setComissao(produto.getComissao());
            formacao.setPercentualLucroAjustado(produto.getPercentualLucroAjustado());
            formacao.setPercentualMarkupAjustado(produto.getPercentualMarkupAjustado());
            formacao.setPercentualPrecoMinimoVenda(produto.getPercentualPrecoMinimoVenda());
            gravar(1, formacao, sessao);
        }
    }

    /**
     * Copia as formacoes de preco dos produtos da filial de origem para a filial de destino: a formacao de cada produto
     * na filial de destino passa a ter os precos, custos e percentuais da origem (alterando a existente ou incluindo-a).
     */
    public void replicaPrecoEntreFilial(Sessao sessao, ListenerProgresso progresso, Filial filialOrigem, Filial filialDestino)
            throws UnicoMensagemUsuarioException {
        // A missing branch, an unsaved branch, or the same branch on both sides ends the method
        // without writing anything.
        if (filialOrigem == null || filialDestino == null || filialOrigem.getId() == null || filialDestino.getId() == null
                || filialOrigem.getId().equals(filialDestino.getId())) {
            return;
        }
        List<FormacaoPrecoProduto> formacoesOrigem = buscarFormacaoPrecoPorFilial(filialOrigem.getId());
        // Destination formations are indexed by product id so each origin row finds its
        // counterpart in one lookup. If two destination rows share a product, the later one wins.
        Map<Long, FormacaoPrecoProduto> formacoesDestino = new HashMap<>();
        for (FormacaoPrecoProduto formacao : buscarFormacaoPrecoPorFilial(filialDestino.getId())) {
            formacoesDestino.put(formacao.getIdProduto(), formacao);
        }
        int total = formacoesOrigem.size();
        // Progress is optional. When given, it is switched to determinate mode with the number of
        // origin formations as its maximum.
        if (progresso != null) {
            progresso.setProgressoIndeterminado(false);
            progresso.setProgressoMaximo(total);
        }
        int contador = 0;
        for (FormacaoPrecoProduto origem : formacoesOrigem) {
            contador++;
            if (progresso != null) {
                progresso.setProgresso(contador);
                // The label puts the running counter and the total between two fixed texts, e.g. 3
                // and 40 on the third of forty formations.
                progresso.atualizaLabelAcao(XorStringDecoderA.decode("") + contador + XorStringDecoderA.decode("") + total);
            }
            FormacaoPrecoProduto existente = formacoesDestino.get(origem.getIdProduto());
            // A clone is written instead of the origin object, so the origin branch's row is never
            // modified. The clone is then moved to the destination branch.
            FormacaoPrecoProduto copia = (FormacaoPrecoProduto) origem.clonar();
            copia.setIdFilial(filialDestino.getId());
            // If the product already exists at the destination, the clone takes that row's id and
            // updates it (1). Otherwise the id is cleared and the row is inserted (0), so an
            // origin id is never reused. Destination rows for products absent from the origin are
            // left as they are.
            if (existente != null) {
                copia.setId(existente.getId());
                gravar(1, copia, sessao);
            } else {
                copia.setId(null);
                gravar(0, copia, sessao);
            }
        }
    }
}
