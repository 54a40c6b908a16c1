package br.telnerio.commons.domain.pojo;

public class ColunaVisaoGrid extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private int ordem;
    private String alias;
    private String codigo;
    private int largura;
    private boolean visivel;
    private String texto;
    private String chaves;
    private boolean totalizar;
    private boolean virtual;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public int getOrdem() {
        return ordem;
    }

    public void setOrdem(int valor) {
        ordem = valor;
    }

    public String getAlias() {
        return alias;
    }

    public String getCodigo() {
        return codigo;
    }

    public int getLargura() {
        return largura;
    }

    public void setLargura(int valor) {
        largura = valor;
    }

    public boolean isVisivel() {
        return visivel;
    }

    public String getTexto() {
        return texto;
    }

    public String getChaves() {
        return chaves;
    }

    public boolean isTotalizar() {
        return totalizar;
    }

    public boolean isVirtual() {
        return virtual;
    }
}
