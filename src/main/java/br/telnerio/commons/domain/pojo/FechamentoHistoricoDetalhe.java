package br.telnerio.commons.domain.pojo;

public class FechamentoHistoricoDetalhe extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String descricao;
    private String entrada;
    private String saida;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getEntrada() {
        return entrada;
    }

    public String getSaida() {
        return saida;
    }
}
