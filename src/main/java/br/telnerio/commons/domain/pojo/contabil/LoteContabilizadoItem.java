/*
 * Holds one entry of a posted batch: the account id, the history text, the movement type, the
 * value, and the id of the batch it belongs to. A counterpart account can be held both as an
 * object and as an id.
 */
package br.telnerio.commons.domain.pojo.contabil;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;

import java.math.BigDecimal;

public class LoteContabilizadoItem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idContaContabil;
    private String historico;
    private TipoMovimentoContabil tipoMovimento;
    private BigDecimal valor;
    private Long idLoteContabilizado;
    /**
     * The object form has only a getter in this class and is independent of idContrapartida.
     * Setting the id does not fill it, so getContrapartida can return null while
     * getIdContrapartida has a value.
     */
    @BDTransient
    private ContaContabil contrapartida;
    private Long idContrapartida;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdContaContabil() {
        return idContaContabil;
    }

    public void setIdContaContabil(Long valor) {
        idContaContabil = valor;
    }

    public String getHistorico() {
        return historico;
    }

    public void setHistorico(String valor) {
        historico = valor;
    }

    public TipoMovimentoContabil getTipoMovimento() {
        return tipoMovimento;
    }

    public BigDecimal getValor() {
        return valor;
    }

    /**
     * The parameter shares the field's name, so this. is needed; without it the assignment would
     * write the parameter to itself and leave the field unchanged.
     */
    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public Long getIdLoteContabilizado() {
        return idLoteContabilizado;
    }

    public void setIdLoteContabilizado(Long valor) {
        idLoteContabilizado = valor;
    }

    public ContaContabil getContrapartida() {
        return contrapartida;
    }

    public void setIdContrapartida(Long valor) {
        idContrapartida = valor;
    }

    public void setTipoMovimento(TipoMovimentoContabil valor) {
        tipoMovimento = valor;
    }

    public Long getIdContrapartida() {
        return idContrapartida;
    }
}
