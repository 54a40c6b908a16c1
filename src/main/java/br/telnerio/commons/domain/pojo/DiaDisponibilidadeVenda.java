/*
 * Holds one day's availability settings: a DiaSemana, an enabled flag and a start and end
 * LocalTime, linked by id to a DisponibilidadeVenda.
 */
package br.telnerio.commons.domain.pojo;

import java.time.LocalTime;

public class DiaDisponibilidadeVenda extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idDisponibilidadeVenda;
    private DiaSemana diaSemana;
    private boolean habilitado;
    private LocalTime horaInicial;
    private LocalTime horaFinal;

    public DiaDisponibilidadeVenda() {
    }

    /**
     * Sets only habilitado and the two times, leaving id, idDisponibilidadeVenda and diaSemana
     * null. Those three values have no setters, so this constructor is the only way to give them
     * values. The times are not compared, so horaInicial may fall after horaFinal.
     */
    public DiaDisponibilidadeVenda(boolean habilitado, LocalTime horaInicial, LocalTime horaFinal) {
        this.habilitado = habilitado;
        this.horaInicial = horaInicial;
        this.horaFinal = horaFinal;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdDisponibilidadeVenda() {
        return idDisponibilidadeVenda;
    }

    public void setIdDisponibilidadeVenda(Long valor) {
        idDisponibilidadeVenda = valor;
    }

    public DiaSemana getDiaSemana() {
        return diaSemana;
    }

    public void setDiaSemana(DiaSemana valor) {
        diaSemana = valor;
    }

    public boolean isHabilitado() {
        return habilitado;
    }

    public LocalTime getHoraInicial() {
        return horaInicial;
    }

    public LocalTime getHoraFinal() {
        return horaFinal;
    }
}
