/*
 * Holds a license record: an id, a prefix, a description and two flags, all filled through
 * setters. Only the id can be read back through this class's own methods.
 */
package br.telnerio.commons.domain.pojo;

public class ProdutoLicencaTelnerioDTO extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String prefixo;
    private String descricao;
    /**
     * Both flags are primitives and read false until their setters run.
     */
    private boolean licencaBase;
    private boolean inativo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setPrefixo(String valor) {
        prefixo = valor;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public void setLicencaBase(boolean valor) {
        licencaBase = valor;
    }

    public void setInativo(boolean valor) {
        inativo = valor;
    }
}
