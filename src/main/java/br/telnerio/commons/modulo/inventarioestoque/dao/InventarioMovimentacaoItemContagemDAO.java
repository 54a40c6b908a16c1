/*
 * Looks up count items by loading every item of a count through getItensContagens and matching
 * product, lot and variation in memory. Objects.equals is used, so a null id matches only null.
 * The count-zero checks use InventarioMovimentacaoContagemDAO to find the zero count, either for
 * the inventory that InventarioMovimentacaoContagemRN currently holds or for the count each item
 * belongs to.
 */
package br.telnerio.commons.modulo.inventarioestoque.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.InventarioMovimentacaoItemContagemCommonDAO;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagem;
import br.telnerio.commons.modulo.inventarioestoque.regranegocio.InventarioMovimentacaoContagemRN;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import unnamed.XorStringDecoderB;

/** Itens (produto/lote) consolidados de cada contagem do inventario. */
public class InventarioMovimentacaoItemContagemDAO extends InventarioMovimentacaoItemContagemCommonDAO {

    /** Itens da contagem. */
    public List<InventarioMovimentacaoItemContagem> getItensContagens(Long idContagem) {
        // A null count returns an empty list without querying, so the lookups below answer null or
        // false.
        if (idContagem == null) {
            return new ArrayList<>();
        }
        return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idContagem));
    }

    /** Id do (primeiro) item do produto na contagem; null quando o produto nao esta nela. */
    public Long getIdItemContagem(Long idContagem, Long idProduto) {
        for (InventarioMovimentacaoItemContagem item : getItensContagens(idContagem)) {
            // The lot is ignored here, so when a product has several lots the first item loaded
            // wins.
            if (Objects.equals(item.getIdproduto(), idProduto)) {
                return item.getId();
            }
        }
        return null;
    }

    /** Item do produto e lote (lote nulo: sem lote) na contagem; null quando nao existe. */
    public InventarioMovimentacaoItemContagem getItemContagem(Long idProduto, Long idContagem, Long idLote) {
        for (InventarioMovimentacaoItemContagem item : getItensContagens(idContagem)) {
            // A null idLote matches only items that have no lot.
            if (Objects.equals(item.getIdproduto(), idProduto) && Objects.equals(item.getIdLote(), idLote)) {
                return item;
            }
        }
        return null;
    }

    public boolean existeItemContagem(Long idProduto, Long idContagem, Long idLote) {
        return getItemContagem(idProduto, idContagem, idLote) != null;
    }

    /** Se alguma das contagens tem itens (idFilial mantido pela assinatura; as contagens ja sao da filial). */
    public boolean existeItemContagens(Long idFilial, Long... idsContagens) {
        // A null array answers false; a null id inside it loads no items and is passed over.
        if (idsContagens == null) {
            return false;
        }
        for (Long idContagem : idsContagens) {
            if (!getItensContagens(idContagem).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Se o produto, com o lote e a variacao, ja esta na contagem zero (itens a contar) do inventario em processamento
     * (InventarioMovimentacaoContagemRN.getInventario()), como o pede InventarioMovimentacaoItemContagemUsuarioRN.insertUpdate
     * antes de incluir o produto nela (insereProdutoContagemZero).
     */
    public boolean existeProdutoContagemZero(Long idProduto, Long idLote, int variacao) {
        Long idInventario = InventarioMovimentacaoContagemRN.getInstance().getInventario();
        // With no inventory in process, or no count zero created yet, the product counts as
        // absent.
        Long idContagemZero = idInventario == null ? null : new InventarioMovimentacaoContagemDAO().getIdContagemZero(idInventario);
        if (idContagemZero == null) {
            return false;
        }
        for (InventarioMovimentacaoItemContagem item : getItensContagens(idContagemZero)) {
            // Variation is compared as a primitive, so it must be the exact same value.
            if (Objects.equals(item.getIdproduto(), idProduto) && Objects.equals(item.getIdLote(), idLote) && item.getVariacao() == variacao) {
                return true;
            }
        }
        return false;
    }

    /** Se o produto esta em alguma contagem zero (de qualquer inventario). */
    public boolean existeProdutoContagemZero(Long idProduto) {
        // Loads the product's items across all counts, then checks each one against its own
        // inventory's count zero, with two count lookups per item.
        for (InventarioMovimentacaoItemContagem item : buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto))) {
            Long idInventario = new InventarioMovimentacaoContagemDAO().getIdInventario(item.getIdcontagem());
            Long idContagemZero = idInventario == null ? null : new InventarioMovimentacaoContagemDAO().getIdContagemZero(idInventario);
            // An item counts only when its own count is that inventory's zero count; items in
            // later counts are passed over.
            if (idContagemZero != null && idContagemZero.equals(item.getIdcontagem())) {
                return true;
            }
        }
        return false;
    }
}
