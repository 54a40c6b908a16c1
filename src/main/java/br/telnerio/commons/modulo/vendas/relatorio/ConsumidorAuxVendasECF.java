package br.telnerio.commons.modulo.vendas.relatorio;

import java.util.List;

public class ConsumidorAuxVendasECF {

    private String nome;
    private List<VendasPorECFVenda> vendas;

    public String getNome() {
        return nome;
    }

    public List<VendasPorECFVenda> getVendas() {
        return vendas;
    }
}
