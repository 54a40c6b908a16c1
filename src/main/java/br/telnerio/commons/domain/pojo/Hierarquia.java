package br.telnerio.commons.domain.pojo;

public class Hierarquia extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String codigo;
    private boolean temFilhos;
    private String filhos;
    private String nome;
    private boolean quintoNivel;
    private boolean segundoNivel;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public boolean isTemFilhos() {
        return temFilhos;
    }

    public String getFilhos() {
        return filhos;
    }

    public String getNome() {
        return nome;
    }

    public boolean isQuintoNivel() {
        return quintoNivel;
    }

    public boolean isSegundoNivel() {
        return segundoNivel;
    }
}
