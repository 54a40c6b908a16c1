package br.telnerio.commons.domain.pojo;

public class PromocaoFilial extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String filial;
    private Long idFilial;
    private Long idPromocao;
    private Long idTabelaFinanciamento;
    private String codigoFilial;
    private String descricaoFilial;
    private String cnpjFilial;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getFilial() {
        return filial;
    }

    public void setFilial(String valor) {
        filial = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public void setIdPromocao(Long valor) {
        idPromocao = valor;
    }

    public Long getIdTabelaFinanciamento() {
        return idTabelaFinanciamento;
    }

    public void setCodigoFilial(String valor) {
        codigoFilial = valor;
    }

    public void setDescricaoFilial(String valor) {
        descricaoFilial = valor;
    }

    public void setCnpjFilial(String valor) {
        cnpjFilial = valor;
    }
}
