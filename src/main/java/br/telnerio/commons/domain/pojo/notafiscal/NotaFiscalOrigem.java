/*
 * Data holder linking a nota fiscal id to an idOrigem, with an int origem value alongside;
 * accessors store values as given.
 */
package br.telnerio.commons.domain.pojo.notafiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class NotaFiscalOrigem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idNotaFiscal;
    private Long idOrigem;
    /**
     * Primitive int, so it reads 0 rather than null until set, unlike the Long ids beside it.
     */
    private int origem;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdNotaFiscal() {
        return idNotaFiscal;
    }

    public void setIdNotaFiscal(Long valor) {
        idNotaFiscal = valor;
    }

    public Long getIdOrigem() {
        return idOrigem;
    }

    public void setIdOrigem(Long valor) {
        idOrigem = valor;
    }

    public int getOrigem() {
        return origem;
    }

    public void setOrigem(int valor) {
        origem = valor;
    }
}
