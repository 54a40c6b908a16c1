/*
 * Holds one product group of the order book by code and description, with its aggregated products
 * keyed by string.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import java.util.HashMap;
import java.util.Map;

/**
 * Grupo (marca, familia...) da carteira de pedidos por produto, com os produtos agrupados dele pela chave.
 */
public class RItemPeidoCarteiraGrupo {

    /**
     * A HashMap, so iteration order is unspecified and callers that need ordered output must sort.
     * The getter returns this map itself.
     */
    private final Map<String, RAgrupadoProdutoCarteiraPedidosRelatorio> mapItemAgrupadoCarteira = new HashMap<>();
    private String decricao;
    private String codigo;

    public Map<String, RAgrupadoProdutoCarteiraPedidosRelatorio> getMapItemAgrupadoCarteira() {
        return mapItemAgrupadoCarteira;
    }

    public String getDecricao() {
        return decricao;
    }

    public void setDecricao(String decricao) {
        this.decricao = decricao;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }
}
