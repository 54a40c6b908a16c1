/*
 * Records one optional picked for an entry: the optional's id and a copied description, an extra
 * amount, and an EnumComSem value. Each member is a plain accessor. Nothing here looks up the
 * Opcional by idOpcional or checks that descricaoOpcional matches the stored description.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;
import br.telnerio.commons.domain.pojo.enuns.EnumComSem;

public class OpcionalEntry extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idOpcional;
    /**
     * Starts null and is never defaulted to zero, so code that adds extra amounts must treat null
     * as "no value".
     */
    private BigDecimal valorAdicional;
    private EnumComSem comSem;
    private String descricaoOpcional;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdOpcional() {
        return idOpcional;
    }

    public BigDecimal getValorAdicional() {
        return valorAdicional;
    }

    public EnumComSem getComSem() {
        return comSem;
    }

    public String getDescricaoOpcional() {
        return descricaoOpcional;
    }

    public void setIdOpcional(Long valor) {
        idOpcional = valor;
    }

    public void setValorAdicional(BigDecimal valor) {
        valorAdicional = valor;
    }

    public void setComSem(EnumComSem valor) {
        comSem = valor;
    }

    public void setDescricaoOpcional(String valor) {
        descricaoOpcional = valor;
    }
}
