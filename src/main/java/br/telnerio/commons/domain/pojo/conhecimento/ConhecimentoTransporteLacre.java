/*
 * Records one numeroLacre string against a transport record through idConhecimento. The three
 * fields are set independently and stored as given.
 */
package br.telnerio.commons.domain.pojo.conhecimento;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class ConhecimentoTransporteLacre extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idConhecimento;
    private String numeroLacre;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdConhecimento(Long valor) {
        idConhecimento = valor;
    }

    public void setNumeroLacre(String valor) {
        numeroLacre = valor;
    }
}
