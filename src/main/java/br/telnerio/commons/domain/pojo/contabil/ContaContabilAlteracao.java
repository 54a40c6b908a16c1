/*
 * Records one change to an account: which campo changed, the account's id, the previous and new
 * values, and the date. Values of any type are carried as text, so callers convert them before
 * calling setValorAnterior and setValorNovo. Apart from the id, only the date can be read back
 * through this class.
 */
package br.telnerio.commons.domain.pojo.contabil;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import java.time.LocalDate;

public class ContaContabilAlteracao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private CampoContaContabilAlteracao campo;
    private Long idContaContabil;
    private String valorAnterior;
    private String valorNovo;
    private LocalDate data;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setCampo(CampoContaContabilAlteracao valor) {
        campo = valor;
    }

    public void setIdContaContabil(Long valor) {
        idContaContabil = valor;
    }

    public void setValorAnterior(String valor) {
        valorAnterior = valor;
    }

    public void setValorNovo(String valor) {
        valorNovo = valor;
    }

    public void setData(LocalDate valor) {
        data = valor;
    }

    public LocalDate getData() {
        return data;
    }
}
