package br.telnerio.commons.domain.pojo;

public class GradeValor extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Integer ordem;
    private boolean inativo;
    private String valor;
    private boolean selecionado;
    private String codigo;
    private Long idGrade;
    private String numMaxCombinacao;
    private Integer posicao;

    public GradeValor() {
    }

    public GradeValor(Object valor1, int valor2, String valor3) {
        // TODO p10 ctor valor1
        // TODO p10 ctor valor2
        this.valor = valor3;
    }

    public GradeValor(Long valor1, int valor2, String valor3, String valor4, int valor5) {
        this.idGrade = valor1;
        // TODO p10 ctor valor2
        this.valor = valor3;
        this.codigo = valor4;
        // TODO p10 ctor valor5
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Integer getOrdem() {
        return ordem;
    }

    public void setOrdem(int valor) {
        ordem = valor;
    }

    public void setOrdem(Integer valor) {
        ordem = valor;
    }

    public boolean isInativo() {
        return inativo;
    }

    public void setInativo(boolean valor) {
        inativo = valor;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public void setSelecionado(boolean valor) {
        selecionado = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public Long getIdGrade() {
        return idGrade;
    }

    public void setIdGrade(Long valor) {
        idGrade = valor;
    }

    public String getNumMaxCombinacao() {
        return numMaxCombinacao;
    }

    public Integer getPosicao() {
        return posicao;
    }
}
