/*
 * Holds one hierarchy entry under a promotion supplier, linked through idPromocao, idFornecedor
 * and idHierarquia, with the hierarchy code and name texts. PromocaoFornecedor keeps these entries
 * in its listPromocaoFornecedorHierarquia.
 */
package br.telnerio.commons.domain.pojo;

public class PromocaoFornecedorHierarquia extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idHierarquia;
    private Long idPromocao;
    private Long idFornecedor;
    private String nomeHierarquia;
    private String codigo;
    private String fornecedor;
    private String hierarquia;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdHierarquia() {
        return idHierarquia;
    }

    public Long getIdPromocao() {
        return idPromocao;
    }

    public void setIdPromocao(Long valor) {
        idPromocao = valor;
    }

    public Long getIdFornecedor() {
        return idFornecedor;
    }

    public void setIdFornecedor(Long valor) {
        idFornecedor = valor;
    }

    public String getNomeHierarquia() {
        return nomeHierarquia;
    }

    public void setNomeHierarquia(String valor) {
        nomeHierarquia = valor;
    }

    /**
     * Overrides AbstractPojo's getCodigo with the codigo field, so a RastreabilidadeDocumento
     * built from this object takes its codigoDocumento from it.
     */
    @Override
    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public void setFornecedor(String valor) {
        fornecedor = valor;
    }

    public String getHierarquia() {
        return hierarquia;
    }

    public void setHierarquia(String valor) {
        hierarquia = valor;
    }

    public void setIdHierarquia(Long valor) {
        idHierarquia = valor;
    }
}
