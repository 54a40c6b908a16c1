/*
 * Holds one shift's number, its start and end hours as text and as int, and its sales keyed by a
 * string.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import java.util.HashMap;
import java.util.Map;

/**
 * Turno do relatorio de vendas por turno: numero, faixa de horario (HHMM; o turno pode passar da meia-noite) e as
 * vendas somadas por produto ou grupo.
 */
public class TurnoRelatorio {

    int numeroTurno;
    String strHoraInicial;
    String strHoraFinal;
    final Map<String, VendasTurnoRelatorio> vendas = new HashMap<>();
    int horaInicial;
    int horaFinal;
}
