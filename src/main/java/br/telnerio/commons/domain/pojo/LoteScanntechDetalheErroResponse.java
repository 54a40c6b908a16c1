/*
 * Holds the error code of one error detail in a batch reply; codigoErro has a getter but no
 * setter, so this class never assigns it.
 */
package br.telnerio.commons.domain.pojo;

public class LoteScanntechDetalheErroResponse extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String codigoErro;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getCodigoErro() {
        return codigoErro;
    }
}
