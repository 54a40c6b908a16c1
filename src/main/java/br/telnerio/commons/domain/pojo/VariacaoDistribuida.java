/*
 * Carries a distributed grid variation: a variation number and quantity placed at a row and a
 * column, plus a description. Each of the row and column is kept both as an id and as a Variacao
 * object. These are set through independent setters, so setting one does not update the other.
 */
package br.telnerio.commons.domain.pojo;

public class VariacaoDistribuida extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Integer variacao;
    private Integer quantidade;
    private Long idGradeLinha;
    private Variacao linha;
    private Long idGradeColuna;
    private Variacao coluna;
    private String descricao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Integer getVariacao() {
        return variacao;
    }

    /**
     * The int overloads of setVariacao and setQuantidade box their value, while the Integer
     * overloads also accept null.
     */
    public void setVariacao(int valor) {
        variacao = valor;
    }

    public void setVariacao(Integer valor) {
        variacao = valor;
    }

    public Integer getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(int valor) {
        quantidade = valor;
    }

    public void setQuantidade(Integer valor) {
        quantidade = valor;
    }

    public Long getIdGradeLinha() {
        return idGradeLinha;
    }

    public void setIdGradeLinha(Long valor) {
        idGradeLinha = valor;
    }

    public Variacao getLinha() {
        return linha;
    }

    public void setLinha(Variacao valor) {
        linha = valor;
    }

    public Long getIdGradeColuna() {
        return idGradeColuna;
    }

    public void setIdGradeColuna(Long valor) {
        idGradeColuna = valor;
    }

    public Variacao getColuna() {
        return coluna;
    }

    public void setColuna(Variacao valor) {
        coluna = valor;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public String getDescricao() {
        return descricao;
    }
}
