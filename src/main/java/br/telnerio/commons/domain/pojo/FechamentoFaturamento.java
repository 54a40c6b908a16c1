package br.telnerio.commons.domain.pojo;

public class FechamentoFaturamento extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String vendas;
    private String recebimentos;
    private String administradorasVendas;
    private String administradorasRecebimentos;
    private String administradoras;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getVendas() {
        return vendas;
    }

    public String getRecebimentos() {
        return recebimentos;
    }

    public String getAdministradorasVendas() {
        return administradorasVendas;
    }

    public String getAdministradorasRecebimentos() {
        return administradorasRecebimentos;
    }

    public String getAdministradoras() {
        return administradoras;
    }

    public void addAdministradoras(FechamentoFaturamentoDetalhe valor) {
        throw new UnsupportedOperationException(); // TODO p10
    }

    public void addAdministradorasRecebimentos(FechamentoFaturamentoDetalhe valor) {
        throw new UnsupportedOperationException(); // TODO p10
    }

    public void addAdministradorasVendas(FechamentoFaturamentoDetalhe valor) {
        throw new UnsupportedOperationException(); // TODO p10
    }

    public void addRecebimentos(FechamentoFaturamentoDetalhe valor) {
        throw new UnsupportedOperationException(); // TODO p10
    }

    public void addVendas(FechamentoFaturamentoDetalhe valor) {
        throw new UnsupportedOperationException(); // TODO p10
    }

    public void addVendasAPrazo(FechamentoFaturamentoDetalhe valor) {
        throw new UnsupportedOperationException(); // TODO p10
    }

    public void addVendasAVista(FechamentoFaturamentoDetalhe valor) {
        throw new UnsupportedOperationException(); // TODO p10
    }
}
