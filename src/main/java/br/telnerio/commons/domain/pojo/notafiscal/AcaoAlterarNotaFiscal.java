/*
 * Holds the result of a check on whether a nota fiscal may be altered: a permite flag and a
 * justificativa, plus the id whose getId and setId override AbstractPojo.
 */
package br.telnerio.commons.domain.pojo.notafiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class AcaoAlterarNotaFiscal extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * A primitive boolean, so an instance that nobody has configured reads as not permitted.
     */
    private boolean permite;
    private String justificativa;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public boolean isPermite() {
        return permite;
    }

    public void setPermite(boolean valor) {
        permite = valor;
    }

    public void setJustificativa(String valor) {
        justificativa = valor;
    }
}
