/*
 * Groups the sales of one consumer name in the sales-by-ECF report; the name is fixed at
 * construction and addVenda appends sales in call order, keeping repeats.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import java.util.ArrayList;
import java.util.List;

/** Vendas de um consumidor (pelo nome informado no cupom) no relatorio de vendas por ECF agrupado por cliente. */
public class ConsumidorAuxVendasECF {

    private final String nome;
    private final List<VendasPorECFVenda> vendas = new ArrayList<>();

    public ConsumidorAuxVendasECF(String nome) {
        this.nome = nome;
    }

    public void addVenda(VendasPorECFVenda venda) {
        vendas.add(venda);
    }

    public String getNome() {
        return nome;
    }

    public List<VendasPorECFVenda> getVendas() {
        return vendas;
    }
}
