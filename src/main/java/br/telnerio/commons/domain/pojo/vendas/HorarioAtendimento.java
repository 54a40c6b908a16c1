/*
 * Stores weekly opening hours as seven start/end pairs, Sunday through Saturday, each a
 * LocalDateTime in its own field with a plain getter and setter. The type carries a date as well
 * as a clock time, so two values with the same hour but different dates compare as different.
 * Nothing pairs or validates the values: a day left unset stays null, and a final time earlier
 * than its initial one is accepted.
 */
package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.time.LocalDateTime;

public class HorarioAtendimento extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Sunday pair. A null initial or final value is the only way this class represents an unset
     * day, since it has no separate flag.
     */
    private LocalDateTime horaInicialDomingo;
    private LocalDateTime horaFinalDomingo;
    /**
     * The weekday pairs follow the Sunday pattern: one initial and one final field per day, read
     * and written independently.
     */
    private LocalDateTime horaInicialSegunda;
    private LocalDateTime horaFinalSegunda;
    private LocalDateTime horaInicialTerca;
    private LocalDateTime horaFinalTerca;
    private LocalDateTime horaInicialQuarta;
    private LocalDateTime horaFinalQuarta;
    private LocalDateTime horaInicialQuinta;
    private LocalDateTime horaFinalQuinta;
    private LocalDateTime horaInicialSexta;
    private LocalDateTime horaFinalSexta;
    private LocalDateTime horaInicialSabado;
    private LocalDateTime horaFinalSabado;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    /**
     * Returns the stored reference. LocalDateTime is immutable, so callers cannot change the
     * schedule through it, only through the setter.
     */
    public LocalDateTime getHoraInicialDomingo() {
        return horaInicialDomingo;
    }

    /**
     * Accepts null and any instant, including one after horaFinalDomingo; the same holds for every
     * setter below.
     */
    public void setHoraInicialDomingo(LocalDateTime valor) {
        horaInicialDomingo = valor;
    }

    public LocalDateTime getHoraFinalDomingo() {
        return horaFinalDomingo;
    }

    public void setHoraFinalDomingo(LocalDateTime valor) {
        horaFinalDomingo = valor;
    }

    public LocalDateTime getHoraInicialSegunda() {
        return horaInicialSegunda;
    }

    public void setHoraInicialSegunda(LocalDateTime valor) {
        horaInicialSegunda = valor;
    }

    public LocalDateTime getHoraFinalSegunda() {
        return horaFinalSegunda;
    }

    public void setHoraFinalSegunda(LocalDateTime valor) {
        horaFinalSegunda = valor;
    }

    public LocalDateTime getHoraInicialTerca() {
        return horaInicialTerca;
    }

    public void setHoraInicialTerca(LocalDateTime valor) {
        horaInicialTerca = valor;
    }

    public LocalDateTime getHoraFinalTerca() {
        return horaFinalTerca;
    }

    public void setHoraFinalTerca(LocalDateTime valor) {
        horaFinalTerca = valor;
    }

    public LocalDateTime getHoraInicialQuarta() {
        return horaInicialQuarta;
    }

    public void setHoraInicialQuarta(LocalDateTime valor) {
        horaInicialQuarta = valor;
    }

    public LocalDateTime getHoraFinalQuarta() {
        return horaFinalQuarta;
    }

    public void setHoraFinalQuarta(LocalDateTime valor) {
        horaFinalQuarta = valor;
    }

    public LocalDateTime getHoraInicialQuinta() {
        return horaInicialQuinta;
    }

    public void setHoraInicialQuinta(LocalDateTime valor) {
        horaInicialQuinta = valor;
    }

    public LocalDateTime getHoraFinalQuinta() {
        return horaFinalQuinta;
    }

    public void setHoraFinalQuinta(LocalDateTime valor) {
        horaFinalQuinta = valor;
    }

    public LocalDateTime getHoraInicialSexta() {
        return horaInicialSexta;
    }

    public void setHoraInicialSexta(LocalDateTime valor) {
        horaInicialSexta = valor;
    }

    public LocalDateTime getHoraFinalSexta() {
        return horaFinalSexta;
    }

    public void setHoraFinalSexta(LocalDateTime valor) {
        horaFinalSexta = valor;
    }

    public LocalDateTime getHoraInicialSabado() {
        return horaInicialSabado;
    }

    public void setHoraInicialSabado(LocalDateTime valor) {
        horaInicialSabado = valor;
    }

    public LocalDateTime getHoraFinalSabado() {
        return horaFinalSabado;
    }

    /**
     * Last of the fourteen setters. Each writes exactly one field, so setting a day's start never
     * touches its end.
     */
    public void setHoraFinalSabado(LocalDateTime valor) {
        horaFinalSabado = valor;
    }
}
