package br.telnerio.commons.domain.pojo;

public class ProdutoSemVendaFilial extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idFilial;
    private SaldoEstoque saldoEstoque;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public SaldoEstoque getSaldoEstoque() {
        return saldoEstoque;
    }
}
