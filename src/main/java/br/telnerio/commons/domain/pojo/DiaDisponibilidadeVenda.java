package br.telnerio.commons.domain.pojo;

import java.time.LocalTime;

public class DiaDisponibilidadeVenda extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private boolean habilitado;
    private LocalTime horaInicial;
    private LocalTime horaFinal;

    public DiaDisponibilidadeVenda() {
    }

    public DiaDisponibilidadeVenda(boolean valor1, LocalTime valor2, LocalTime valor3) {
        this.habilitado = valor1;
        this.horaInicial = valor2;
        this.horaFinal = valor3;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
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
