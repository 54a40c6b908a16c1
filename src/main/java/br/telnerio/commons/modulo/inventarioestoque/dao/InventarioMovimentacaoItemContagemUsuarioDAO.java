/*
 * Queries and builds the per-user count entries (product, optional lot, quantity) of an inventory
 * count. Most reads go through porContagem, which loads every entry of one count into a fresh
 * list; the callers then filter that list in memory by processed flag, product or lot. criaItens
 * builds unsaved zero-quantity entries for the products picked by the inventory's type. It adds
 * the variations that have stock and splits lot-controlled products into one entry per lot.
 * getQuantidadeProduto and getItemPorIdContagemProduto both build on
 * getContagemUsuarioByIdContagemIdProduto, each reading a null lot differently.
 */
package br.telnerio.commons.modulo.inventarioestoque.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.InventarioMovimentacaoItemContagemUsuarioCommonDAO;
import br.telnerio.commons.domain.pojo.Lote;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.SaldoEstoque;
import br.telnerio.commons.domain.pojo.enuns.EInventarioProcessado;
import br.telnerio.commons.domain.pojo.enuns.EInventarioTipo;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacao;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoGrupo;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagemUsuario;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagemUsuarioVariacao;
import br.telnerio.commons.domain.regranegocio.InventarioMovimentacaoGrupoRN;
import br.telnerio.commons.modulo.estoque.regranegocio.SaldoEstoqueRN;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import unnamed.XorStringDecoderB;

/** Lancamentos de contagem feitos por cada usuario (produto, lote e quantidade), antes de consolidados no item da contagem. */
public class InventarioMovimentacaoItemContagemUsuarioDAO extends InventarioMovimentacaoItemContagemUsuarioCommonDAO {

    /**
     * Base loader for the other queries. The rows are copied into a new ArrayList so the removeIf
     * calls in the callers work on a list of their own and never on the one buscarLista returned.
     */
    private List<InventarioMovimentacaoItemContagemUsuario> porContagem(Long idContagem) {
        // A null count id gives an empty list without running a query.
        if (idContagem == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idContagem)));
    }

    /** Lancamentos da contagem ainda nao processados (consolidados). */
    public List<InventarioMovimentacaoItemContagemUsuario> getListaNaoProcessados(Long idContagem) {
        List<InventarioMovimentacaoItemContagemUsuario> lista = porContagem(idContagem);
        // Only entries marked SIM are dropped, so entries whose processado is null stay in the
        // result.
        lista.removeIf(item -> item.getProcessado() == EInventarioProcessado.SIM);
        return lista;
    }

    /** Id do lancamento do usuario para o produto na contagem; null quando ele ainda nao lancou o produto. */
    public Long getIdItemContagemUsuario(Long idContagem, Long idProduto, Long idUsuario) {
        // All three conditions must match, so the lookup is per user: another user's entry for the
        // same product and count is not found.
        InventarioMovimentacaoItemContagemUsuario item = buscarPor(
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idContagem),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idUsuario));
        return item == null ? null : item.getId();
    }

    /**
     * Lancamentos (nao gravados) da contagem para os produtos do filtro do inventario (fornecedor, grupos ou familia), com quantidade zero.
     */
    public List<InventarioMovimentacaoItemContagemUsuario> criaItens(Sessao sessao, InventarioMovimentacao inventario, Long idContagem) {
        // Keying by product id removes duplicates while keeping the order in which products were
        // first found. For example, a product reached through two groups of a GRUPO inventory is
        // kept once.
        Map<Long, Produto> produtos = new LinkedHashMap<>();
        // A null inventory, or a type other than these three, leaves the map empty and the method
        // returns an empty list. For the same reason the later inventario.getIdFilial() calls are
        // never reached with a null inventory.
        if (inventario != null && inventario.getTipo() == EInventarioTipo.FORNECEDOR) {
            ProdutoRN.getInstance().buscarListaPorFornecedorSugestaoCompra(inventario.getIdFornecedor(), null, false).forEach(p -> produtos.put(p.getId(), p));
        } else if (inventario != null && inventario.getTipo() == EInventarioTipo.GRUPO) {
            // For GRUPO, the products of every hierarchy linked to the inventory are merged into
            // the one map.
            for (InventarioMovimentacaoGrupo grupo : InventarioMovimentacaoGrupoRN.getInstance().buscaListaPorIdInventario(inventario.getId())) {
                ProdutoRN.getInstance().buscarListaPorGrupoSugestaoCompra(grupo.getIdHierarquia(), null, false).forEach(p -> produtos.put(p.getId(), p));
            }
        } else if (inventario != null && inventario.getTipo() == EInventarioTipo.FAMILIA) {
            ProdutoRN.getInstance().buscarListaPorFamiliaSugestaoCompra(inventario.getIdFamilia(), null, false).forEach(p -> produtos.put(p.getId(), p));
        }
        List<InventarioMovimentacaoItemContagemUsuario> itens = new ArrayList<>();
        for (Produto produto : produtos.values()) {
            InventarioMovimentacaoItemContagemUsuario item = new InventarioMovimentacaoItemContagemUsuario();
            item.setIdContagem(idContagem);
            item.setIdProduto(produto.getId());
            item.setQuantidade(BigDecimal.ZERO);
            // como nos nao inventariados (InventarioMovimentacaoRN.inserirNaoInventariados): as variacoes com saldo e um item por lote
            for (SaldoEstoque saldo : SaldoEstoqueRN.getInstance().getSaldoPorProduto(inventario.getIdFilial(), produto.getId())) {
                // Variation 0 is skipped, and so is any variation whose balance is zero by
                // compareTo. A balance of 0.000 is dropped just like 0, and each variation that is
                // kept starts at quantity zero.
                if (!saldo.getVariacao().equals(0) && saldo.getQuantidade().compareTo(BigDecimal.ZERO) != 0) {
                    InventarioMovimentacaoItemContagemUsuarioVariacao variacao = new InventarioMovimentacaoItemContagemUsuarioVariacao();
                    variacao.setQuantidade(BigDecimal.ZERO);
                    variacao.setVariacao(saldo.getVariacao());
                    item.getListaVariacao().add(variacao);
                }
            }
            // A lot-controlled product gets one entry per lot it has in the inventory's branch,
            // and the base entry without a lot is not added. Such a product with no lots in that
            // branch therefore yields no entry at all.
            if (produto.isPossuiLote()) {
                for (Lote lote : LoteRN.getInstance().getPorProdutoFilial(produto.getId(), inventario.getIdFilial())) {
                    // Each lot entry starts from clonar() of the base entry and then gets its own
                    // lot id.
                    InventarioMovimentacaoItemContagemUsuario itemLote = (InventarioMovimentacaoItemContagemUsuario) item.clonar();
                    itemLote.setIdLote(lote.getId());
                    itens.add(itemLote);
                }
            } else {
                itens.add(item);
            }
        }
        return itens;
    }

    /** Lancamentos do produto na contagem, de todos os usuarios. */
    public List<InventarioMovimentacaoItemContagemUsuario> getContagemUsuarioByIdContagemIdProduto(Long idContagem, Long idProduto) {
        List<InventarioMovimentacaoItemContagemUsuario> lista = porContagem(idContagem);
        // Filters with Objects.equals, so a null idProduto keeps only the entries whose product id
        // is also null.
        lista.removeIf(item -> !Objects.equals(item.getIdProduto(), idProduto));
        return lista;
    }

    /** Quantidade total lancada do produto e lote (lote nulo: todos) na contagem. */
    public BigDecimal getQuantidadeProduto(Long idContagem, Long idProduto, Long idLote) {
        BigDecimal total = BigDecimal.ZERO;
        for (InventarioMovimentacaoItemContagemUsuario item : getContagemUsuarioByIdContagemIdProduto(idContagem, idProduto)) {
            // With idLote null every lot counts, and null quantities are skipped instead of
            // failing. Example: entries of 2 in lot 5, 3 in lot 7 and 1 without a lot sum to 6 for
            // null and to 2 for lot 5.
            if ((idLote == null || idLote.equals(item.getIdLote())) && item.getQuantidade() != null) {
                total = total.add(item.getQuantidade());
            }
        }
        return total;
    }

    /** Primeiro lancamento do produto e lote (lote nulo: sem lote) na contagem; null quando nao ha. */
    public InventarioMovimentacaoItemContagemUsuario getItemPorIdContagemProduto(Long idContagem, Long idProduto, Long idLote) {
        // Returns the first match in the order porContagem loaded the rows, which can be any
        // user's entry.
        for (InventarioMovimentacaoItemContagemUsuario item : getContagemUsuarioByIdContagemIdProduto(idContagem, idProduto)) {
            // Here a null idLote matches only entries with no lot, unlike getQuantidadeProduto,
            // where a null lot means every lot.
            if (Objects.equals(item.getIdLote(), idLote)) {
                return item;
            }
        }
        return null;
    }

    /** Lancamentos da contagem; com idProduto, so os do produto. */
    public List<InventarioMovimentacaoItemContagemUsuario> getLista(Long idContagem, Long idProduto) {
        // A null product id returns every entry of the count; otherwise the result is the same as
        // getContagemUsuarioByIdContagemIdProduto.
        return idProduto == null ? porContagem(idContagem) : getContagemUsuarioByIdContagemIdProduto(idContagem, idProduto);
    }
}
