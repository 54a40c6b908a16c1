/*
 * Links one mobile number to an entry in the SMS queue and to the entity it belongs to, all by id;
 * besides the id only numeroCelular can be read back, and it is stored exactly as passed, with no
 * format check.
 */
package br.telnerio.commons.domain.pojo;

public class LoteSMS extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idFilaSMS;
    private Long idEntidade;
    private String numeroCelular;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdFilaSMS(Long valor) {
        idFilaSMS = valor;
    }

    public void setIdEntidade(Long valor) {
        idEntidade = valor;
    }

    public String getNumeroCelular() {
        return numeroCelular;
    }

    public void setNumeroCelular(String valor) {
        numeroCelular = valor;
    }
}
