/*
 * Records one change to a CentroCusto: which campo changed, on which center, its old and new
 * values as text, and the date. This class has setters only, with no getter.
 */
package br.telnerio.commons.domain.pojo.financeiro;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.CampoCentroCustoAlteracao;
import java.time.LocalDate;

public class CentroCustoAlteracao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private CampoCentroCustoAlteracao campo;
    private Long idCentroCusto;
    /**
     * Both values are strings whatever the type of the changed field, so a number or a date must
     * be turned into text before it is stored.
     */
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

    public void setCampo(CampoCentroCustoAlteracao valor) {
        campo = valor;
    }

    public void setIdCentroCusto(Long valor) {
        idCentroCusto = valor;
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
}
