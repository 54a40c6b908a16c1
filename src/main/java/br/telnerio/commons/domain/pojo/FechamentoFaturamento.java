/*
 * Collects the detail lines of a billing close into seven lists of FechamentoFaturamentoDetalhe,
 * split by sales, receipts, administrators and cash versus term sales. Each list is created empty
 * with the object, so a getter never returns null, and each add method appends exactly one element
 * to its own list.
 */
package br.telnerio.commons.domain.pojo;

import java.util.ArrayList;
import java.util.List;

public class FechamentoFaturamento extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Getters hand out these live lists, so a caller adding to getVendas() changes this object
     * exactly as addVendas does.
     */
    private List<FechamentoFaturamentoDetalhe> vendas = new ArrayList<>();
    private List<FechamentoFaturamentoDetalhe> recebimentos = new ArrayList<>();
    private List<FechamentoFaturamentoDetalhe> administradorasVendas = new ArrayList<>();
    private List<FechamentoFaturamentoDetalhe> administradorasRecebimentos = new ArrayList<>();
    private List<FechamentoFaturamentoDetalhe> administradoras = new ArrayList<>();
    private List<FechamentoFaturamentoDetalhe> vendasAPrazo = new ArrayList<>();
    private List<FechamentoFaturamentoDetalhe> vendasAVista = new ArrayList<>();

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public List<FechamentoFaturamentoDetalhe> getVendas() {
        return vendas;
    }

    /**
     * ArrayList.add accepts null and duplicates, so unlike
     * FechamentoFaturamentoDetalhe.addMeioPagamento nothing is filtered here. The order of calls
     * becomes the order of the list.
     */
    public void addVendas(FechamentoFaturamentoDetalhe valor) {
        vendas.add(valor);
    }

    public List<FechamentoFaturamentoDetalhe> getRecebimentos() {
        return recebimentos;
    }

    public void addRecebimentos(FechamentoFaturamentoDetalhe valor) {
        recebimentos.add(valor);
    }

    public List<FechamentoFaturamentoDetalhe> getAdministradorasVendas() {
        return administradorasVendas;
    }

    public void addAdministradorasVendas(FechamentoFaturamentoDetalhe valor) {
        administradorasVendas.add(valor);
    }

    public List<FechamentoFaturamentoDetalhe> getAdministradorasRecebimentos() {
        return administradorasRecebimentos;
    }

    public void addAdministradorasRecebimentos(FechamentoFaturamentoDetalhe valor) {
        administradorasRecebimentos.add(valor);
    }

    public List<FechamentoFaturamentoDetalhe> getAdministradoras() {
        return administradoras;
    }

    public void addAdministradoras(FechamentoFaturamentoDetalhe valor) {
        administradoras.add(valor);
    }

    public void addVendasAPrazo(FechamentoFaturamentoDetalhe valor) {
        vendasAPrazo.add(valor);
    }

    public void addVendasAVista(FechamentoFaturamentoDetalhe valor) {
        vendasAVista.add(valor);
    }
}
