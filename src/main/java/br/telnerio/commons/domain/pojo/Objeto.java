package br.telnerio.commons.domain.pojo;

public class Objeto extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String marca;
    private String modelo;
    private String placa;
    private int anoFabricacao;
    private String renavam;
    private String numeroFabricacao;
    private String campoChave;
    private boolean inativo;
    private String descricao;
    private Long idEntidade;
    private String codigo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getMarca() {
        return marca;
    }

    public String getModelo() {
        return modelo;
    }

    public String getPlaca() {
        return placa;
    }

    public int getAnoFabricacao() {
        return anoFabricacao;
    }

    public String getRenavam() {
        return renavam;
    }

    public String getNumeroFabricacao() {
        return numeroFabricacao;
    }

    public String getCampoChave() {
        return campoChave;
    }

    public boolean isInativo() {
        return inativo;
    }

    public String getDescricao() {
        return descricao;
    }

    public Long getIdEntidade() {
        return idEntidade;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }
}
