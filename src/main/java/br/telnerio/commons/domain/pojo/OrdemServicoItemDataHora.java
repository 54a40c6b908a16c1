/*
 * Holds timing data for a service item as mutable fields: start and end date-times, a counter, a
 * separate date, and start and end hours kept as text. Each getter returns its field and each
 * setter replaces it, with no validation.
 */
package br.telnerio.commons.domain.pojo;

import java.time.LocalDate;
import java.time.LocalDateTime;

public class OrdemServicoItemDataHora extends AbstractPojo {

    /**
     * If instances are serialized, changing this value makes earlier serialized forms unreadable.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private LocalDateTime dataHoraInicialServico;
    private LocalDateTime dataHoraFinalServico;
    private Integer contador;
    private LocalDate dataServico;
    /**
     * Hours are plain strings with no format check, and setting them or the date never updates the
     * date-time fields.
     */
    private String horaInicialServico;
    private String horaFinalServico;

    /**
     * Overrides the identifier accessors inherited through AbstractPojo; id stays null until set.
     */
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public LocalDateTime getDataHoraInicialServico() {
        return dataHoraInicialServico;
    }

    public void setDataHoraInicialServico(LocalDateTime valor) {
        dataHoraInicialServico = valor;
    }

    public LocalDateTime getDataHoraFinalServico() {
        return dataHoraFinalServico;
    }

    public void setDataHoraFinalServico(LocalDateTime valor) {
        dataHoraFinalServico = valor;
    }

    public Integer getContador() {
        return contador;
    }

    public void setContador(Integer valor) {
        contador = valor;
    }

    public LocalDate getDataServico() {
        return dataServico;
    }

    public void setDataServico(LocalDate valor) {
        dataServico = valor;
    }

    public String getHoraInicialServico() {
        return horaInicialServico;
    }

    public void setHoraInicialServico(String valor) {
        horaInicialServico = valor;
    }

    public String getHoraFinalServico() {
        return horaFinalServico;
    }

    public void setHoraFinalServico(String valor) {
        horaFinalServico = valor;
    }
}
