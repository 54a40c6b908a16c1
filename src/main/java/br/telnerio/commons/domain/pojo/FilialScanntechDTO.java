/*
 * Carries an id, a flag, an integer code and a text code with a description; only id has a setter,
 * and the other fields are exposed only through getters, starting as false and null.
 */
package br.telnerio.commons.domain.pojo;

public class FilialScanntechDTO extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private boolean ativoScanntech;
    private Integer codigoScanntech;
    private String codigo;
    private String descricao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public boolean isAtivoScanntech() {
        return ativoScanntech;
    }

    public Integer getCodigoScanntech() {
        return codigoScanntech;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getDescricao() {
        return descricao;
    }
}
