/*
 * Holds one record keyed by id with a reference date, a generation date, a generation timestamp
 * and an idFilial; the setters store each value as given, with no checks or conversions.
 */
package br.telnerio.commons.domain.pojo.pafecf;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.time.LocalDate;
import java.time.LocalDateTime;

public class ArquivoEstoque extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private LocalDate dataReferencia;
    /**
     * dataGeracao is not derived from dataHoraGeracao; each is set on its own and nothing here
     * keeps the two in agreement.
     */
    private LocalDateTime dataHoraGeracao;
    private LocalDate dataGeracao;
    private Long idFilial;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setDataReferencia(LocalDate valor) {
        dataReferencia = valor;
    }

    public void setDataHoraGeracao(LocalDateTime valor) {
        dataHoraGeracao = valor;
    }

    public void setDataGeracao(LocalDate valor) {
        dataGeracao = valor;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public LocalDate getDataReferencia() {
        return dataReferencia;
    }
}
