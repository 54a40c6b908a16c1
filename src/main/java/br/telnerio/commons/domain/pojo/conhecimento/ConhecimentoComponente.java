/*
 * Holds one value component of a CT-e: the service it charges (id, code and description) and its
 * amount, tied to a conhecimento and to a delivery by id. Equality and hashing rest only on id.
 */
package br.telnerio.commons.domain.pojo.conhecimento;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class ConhecimentoComponente extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String descricaoServico;
    private BigDecimal valor;
    private Long idConhecimento;
    private Long idEntrega;
    private Long idServico;
    private String codigoServico;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getDescricaoServico() {
        return descricaoServico;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public void setIdConhecimento(Long valor) {
        idConhecimento = valor;
    }

    public void setIdEntrega(Long valor) {
        idEntrega = valor;
    }

    public Long getIdServico() {
        return idServico;
    }

    public void setCodigoServico(String valor) {
        codigoServico = valor;
    }

    public void setIdServico(Long valor) {
        idServico = valor;
    }

    public void setDescricaoServico(String valor) {
        descricaoServico = valor;
    }

    /** O mesmo registro (mesmo id): a gravação dos componentes do CT-e (ConhecimentoComponenteCommonRN) compara por ele os da tela com os gravados. */
    @Override
    public boolean equals(Object outro) {
        // Components not yet saved equal only themselves: two new items with the same service and
        // value stay distinct, and after setId(7L) on both they compare equal.
        return this == outro || (outro instanceof ConhecimentoComponente && id != null && id.equals(((ConhecimentoComponente) outro).id));
    }

    @Override
    public int hashCode() {
        // Identity hash for a null id keeps this consistent with equals; an id set later changes
        // the hash of an object already in a HashSet.
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }
}
