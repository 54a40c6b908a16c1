/*
 * Holds one combo service record with an id, a license service id, a code, a name and a product
 * id, each stored as given by its setter.
 */
package br.telnerio.commons.domain.pojo;

public class ComboServico extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * idServicoLicenca and idProduto are Long, so null is a possible value for either until it is
     * set.
     */
    private Long idServicoLicenca;
    private String codigo;
    private String nome;
    private Long idProduto;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdServicoLicenca() {
        return idServicoLicenca;
    }

    public void setIdServicoLicenca(Long valor) {
        idServicoLicenca = valor;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public void setNome(String valor) {
        nome = valor;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }
}
