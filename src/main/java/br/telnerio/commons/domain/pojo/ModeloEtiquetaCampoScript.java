/*
 * Carries one script field of a label model as plain state: a Long id through the @Override id
 * accessors, the field name campo, an optional ModeloEtiquetaCampo it points to, a description,
 * and a size and number of decimals. Nothing is computed, and each setter overwrites its field
 * without any check.
 */
package br.telnerio.commons.domain.pojo;

public class ModeloEtiquetaCampoScript extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String campo;
    private ModeloEtiquetaCampo campoReferencia;
    private String descricao;
    /**
     * tamanho and decimais are primitive int, so before they are set they read 0, never null.
     */
    private int tamanho;
    private int decimais;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getCampo() {
        return campo;
    }

    public void setCampo(String valor) {
        campo = valor;
    }

    public void setCampoReferencia(ModeloEtiquetaCampo valor) {
        campoReferencia = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public int getTamanho() {
        return tamanho;
    }

    public void setTamanho(int valor) {
        tamanho = valor;
    }

    public int getDecimais() {
        return decimais;
    }

    public void setDecimais(int valor) {
        decimais = valor;
    }
}
