/*
 * Holds a process referenced by a fiscal record: the process number as text, its kind as an
 * IndicadorProcesso from the SPED Contribuições package, and an optional link to a judicial action
 * by id. All members are plain accessors with no checks, so any field may be null.
 */
package br.telnerio.commons.domain.pojo.fiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.sped.contribuicoes.IndicadorProcesso;

public class ProcessoReferenciado extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private IndicadorProcesso indicadorProcesso;
    private String numeroProcesso;
    /**
     * Held as a bare id rather than an object, so the judicial action itself must be loaded
     * separately when needed.
     */
    private Long idAcaoJudicial;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public IndicadorProcesso getIndicadorProcesso() {
        return indicadorProcesso;
    }

    public String getNumeroProcesso() {
        return numeroProcesso;
    }

    public Long getIdAcaoJudicial() {
        return idAcaoJudicial;
    }

    public void setIndicadorProcesso(IndicadorProcesso valor) {
        indicadorProcesso = valor;
    }

    public void setNumeroProcesso(String valor) {
        numeroProcesso = valor;
    }

    public void setIdAcaoJudicial(Long valor) {
        idAcaoJudicial = valor;
    }
}
