/*
 * Reads inventory headers. getInventarios selects inventories by period in the query and by
 * product type in memory. buscarDadosInventarioMovimentoEstoque copies one inventory's fields into
 * a map for stock movement code.
 */
package br.telnerio.commons.modulo.inventarioestoque.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.InventarioMovimentacaoCommonDAO;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacao;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class InventarioMovimentacaoDAO extends InventarioMovimentacaoCommonDAO {

    /**
     * Inventarios cujo periodo cruza o periodo informado (limites nulos nao restringem), do tipo de produto informado
     * (nulo: de todos).
     */
    public List<InventarioMovimentacao> getInventarios(LocalDate periodoInicio, LocalDate periodoFinal, TipoProduto tipoProduto) {
        List<Condicao> condicoes = new ArrayList<>();
        // Each bound adds a condition only when given, so with both bounds null every inventory is
        // loaded.
        if (periodoFinal != null) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, periodoFinal));
        }
        if (periodoInicio != null) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, periodoInicio));
        }
        // Copied into a mutable list so the type filter below can remove entries.
        List<InventarioMovimentacao> inventarios = new ArrayList<>(buscarLista(condicoes.toArray(new Condicao[0])));
        if (tipoProduto != null) {
            // Inventories without a product type are kept for any requested type; only a
            // different, non-null type removes one.
            inventarios.removeIf(inventario -> inventario.getTipoProduto() != null && !tipoProduto.equals(inventario.getTipoProduto()));
        }
        return inventarios;
    }

    /** Dados do inventario usados no movimento de estoque: filial, local de estoque, data do estoque e tipo. */
    public Map<String, Object> buscarDadosInventarioMovimentoEstoque(Long idMovimentacaoInventario) {
        Map<String, Object> dados = new HashMap<>();
        // A null id or an unknown inventory yields an empty map, so callers see missing keys
        // rather than null.
        InventarioMovimentacao inventario = idMovimentacaoInventario == null ? null : buscarPorId(idMovimentacaoInventario);
        if (inventario == null) {
            return dados;
        }
        // The keys are fixed string constants that callers read back. The zeroing flag is stored
        // as the autoboxed result of isZeraEstoqueInventariado.
        dados.put(XorStringDecoderB.decode(""), inventario.getId());
        dados.put(XorStringDecoderB.decode(""), inventario.getIdFilial());
        dados.put(XorStringDecoderB.decode(""), inventario.getIdLocalEstoque());
        dados.put(XorStringDecoderB.decode(""), inventario.getDataEstoque());
        dados.put(XorStringDecoderB.decode(""), inventario.getTipo());
        dados.put(XorStringDecoderB.decode(""), inventario.isZeraEstoqueInventariado());
        return dados;
    }
}
