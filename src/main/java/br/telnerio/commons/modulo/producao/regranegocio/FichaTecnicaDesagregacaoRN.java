/*
 * Business rule for product desagregacao items in the ficha tecnica, meaning the items a product
 * breaks down into. buscarListaPorIdProdutoComEstrutura walks the whole tree level by level. That
 * walk is what verificaSeProdutoPaiEstaNosInsumos uses to detect cycles before a component is
 * added. The exclusion and search methods narrow by variation only when one is given. incluirItens
 * rewrites each item as a new row under the product and numbers the sequence.
 */
package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.producao.FichaTecnicaDesagregacao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.FichaTecnicaDesagregacaoDAO;

import java.util.List;

import unnamed.XorStringDecoderB;

public class FichaTecnicaDesagregacaoRN extends AbstractRegraNegocio<FichaTecnicaDesagregacao, FichaTecnicaDesagregacaoDAO> {

    public FichaTecnicaDesagregacaoRN() {
        super(new FichaTecnicaDesagregacaoDAO());
    }

    public FichaTecnicaDesagregacaoRN(FichaTecnicaDesagregacaoDAO dao) {
        super(dao);
    }

    public static FichaTecnicaDesagregacaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(FichaTecnicaDesagregacaoRN.class);
    }

    @Override
    public FichaTecnicaDesagregacaoDAO getDao() {
        return (FichaTecnicaDesagregacaoDAO) super.getDao();
    }

    /**
     * Itens da desagregacao do produto da variacao informada (os que a desmontagem gera); quando null, os de todas,
     * seguidos dos de cada componente, nivel a nivel (a arvore da ficha).
     */
    public List<FichaTecnicaDesagregacao> buscarListaPorIdProdutoComEstrutura(Long id, Integer variacao) {
        // The variation condition is added only when variacao is non-null. With null, every
        // variation of the product is read.
        List<FichaTecnicaDesagregacao> lista = variacao == null ? getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id))
                : getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, variacao));
        // lidos starts with the root id, so a component that points back to the root is never
        // expanded again. This keeps a cyclic structure from looping forever.
        java.util.Set<Long> lidos = new java.util.HashSet<>(java.util.Collections.singleton(id));
        // The loop runs only when variacao is null, and it re-reads lista.size() each pass, so
        // items appended during the loop are visited too. This gives a breadth-first walk. For
        // example, if product 10 yields items for products 20 and 30, then 20's items are appended
        // and later visited, then 30's.
        for (int i = 0; variacao == null && i < lista.size(); i++) {
            // Set.add returns false for a product already read, so a component that appears under
            // several parents is expanded only once. Its items then appear in the result only
            // once.
            if (lidos.add(lista.get(i).getIdProduto())) {
                // variacao is always null here, so this resolves to the overload that delegates to
                // buscarListaPorIdProduto(Long) and reads all variations of the component.
                lista.addAll(buscarListaPorIdProduto(lista.get(i).getIdProduto(), variacao));
            }
        }
        return lista;
    }

    public List<FichaTecnicaDesagregacao> buscarListaPorIdProduto(Long idProduto) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
    }

    public List<FichaTecnicaDesagregacao> buscarProdutosMestrePorIdProdutoComponente(Long idProdutosMestrePorIdProdutoComponente) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProdutosMestrePorIdProdutoComponente));
    }

    /** Exclui os itens da desagregacao do produto (da variacao informada, ou de todas quando null). */
    public void excluirPorIdProduto(Sessao sessao, Long id, Object valor) {
        // With a null valor, the delete matches every variation of the product. The early return
        // keeps the two-condition delete below from running with a null value.
        if (valor == null) {
            getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
            return;
        }
        getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor));
    }

    /** Itens da desagregacao do produto (da variacao informada, ou de todas quando null). */
    public List<FichaTecnicaDesagregacao> buscarListaPorIdProduto(Long id, Object valor) {
        // A null valor falls back to the single-condition search, giving all variations. Otherwise
        // both equality conditions narrow the result.
        if (valor == null) {
            return buscarListaPorIdProduto(id);
        }
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor));
    }

    /**
     * Grava os itens da desagregacao do produto (ja excluidos os anteriores): cada item como componente do produto, na
     * ordem da lista. variacao mantida pela assinatura (desagregacao sem grade).
     */
    public void incluirItens(Sessao sessao, Long idProduto, Long variacao, List<FichaTecnicaDesagregacao> itens)
            throws br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException {
        // A null list writes nothing. An empty list also writes nothing, because the loop body
        // never runs.
        if (itens == null) {
            return;
        }
        // The counter advances for every item, including items that keep their own sequence. It
        // therefore tracks list position: an item third in the list with no sequence gets 3.
        int sequencia = 1;
        for (FichaTecnicaDesagregacao item : itens) {
            // Clearing the id makes incluir insert a new row even for items loaded from earlier
            // rows. This is why the previous items must already be deleted.
            item.setId(null);
            // Each item is re-parented to idProduto, whatever parent it carried when it arrived.
            item.setIdProdutoPai(idProduto);
            if (item.getSequencia() == null) {
                item.setSequencia(sequencia);
            }
            sequencia++;
            incluir(item, sessao);
        }
    }

    /**
     * Se o produto idInsumo (o da ficha) aparece na estrutura de idPai (o componente a incluir), direta ou indiretamente:
     * incluir o componente criaria um ciclo.
     */
    public boolean verificaSeProdutoPaiEstaNosInsumos(Long idPai, int variacaoPai, Long idInsumo, int variacaoInsumo) {
        // Builds idPai's whole tree across all variations and reports true if any item's product
        // equals idInsumo. That means adding idPai under idInsumo would make idInsumo a descendant
        // of itself.
        return buscarListaPorIdProdutoComEstrutura(idPai, null).stream().anyMatch(item -> idInsumo.equals(item.getIdProduto()));
    }
}
