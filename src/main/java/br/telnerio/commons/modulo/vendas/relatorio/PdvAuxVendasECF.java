/*
 * Groups the sales of one point-of-sale terminal under its number, keeping them in the order
 * addVenda is called.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import java.util.ArrayList;
import java.util.List;

/** Vendas de um PDV (ECF) no relatorio de vendas por ECF agrupado por equipamento. */
public class PdvAuxVendasECF {

    private final Integer pdv;
    private final List<VendasPorECFVenda> vendas = new ArrayList<>();

    public PdvAuxVendasECF(Integer pdv) {
        this.pdv = pdv;
    }

    public void addVenda(VendasPorECFVenda venda) {
        vendas.add(venda);
    }

    public Integer getPdv() {
        return pdv;
    }

    /**
     * Returns the live list, so changes made by the caller alter this group.
     */
    public List<VendasPorECFVenda> getVendas() {
        return vendas;
    }
}
