/*
 * Plain data holder for one size of a grid: grid code and name, position and size text.
 * ConsultaProdutoTamanhoGestor groups these by grid.
 */
package br.telnerio.commons.modulo.integracao.integracaogestor.pojo;

/** Tamanho de uma grade do sistema de gestão: grade (código e nome), posição e tamanho. */
public class TamanhoGestor {

    private String codGrade;
    private String nomeGrade;
    /**
     * Nullable. ConsultaProdutoTamanhoGestor.getMapTamanhos sorts by this value and treats null as
     * 0, which places such sizes before positive ones.
     */
    private Integer ordem;
    private String tamanho;

    public String getCodGrade() {
        return codGrade;
    }

    public void setCodGrade(String valor) {
        codGrade = valor;
    }

    public String getNomeGrade() {
        return nomeGrade;
    }

    public void setNomeGrade(String valor) {
        nomeGrade = valor;
    }

    public Integer getOrdem() {
        return ordem;
    }

    public void setOrdem(Integer valor) {
        ordem = valor;
    }

    public String getTamanho() {
        return tamanho;
    }

    public void setTamanho(String valor) {
        tamanho = valor;
    }
}
