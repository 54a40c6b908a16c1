/*
 * Adds no fields or behaviour of its own; only the type differs from Agendamento.
 */
package br.telnerio.commons.domain.pojo;

/**
 * Agendamento da liberacao de precos programados: os dias, as horas, a situacao e a execucao vem do agendamento.
 */
public class ProgramacaoPrecoAgendado extends Agendamento {

    private static final long serialVersionUID = 1L;
}
