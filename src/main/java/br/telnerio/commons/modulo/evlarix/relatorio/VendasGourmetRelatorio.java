package br.telnerio.commons.modulo.evlarix.relatorio;

import java.util.List;

public class VendasGourmetRelatorio {

    private List<Object> pedidos;
    private boolean imprimirItens;
    private List<Object> itensPedidos;

    public List<Object> getPedidos() {
        return pedidos;
    }

    public boolean isImprimirItens() {
        return imprimirItens;
    }

    public List<Object> getItensPedidos() {
        return itensPedidos;
    }
}
