package br.telnerio.commons.modulo.vendas.relatorio;

import java.time.LocalTime;
import java.util.List;

public class TurnoRelatorio {

    int numeroTurno;
    String strHoraInicial;
    String strHoraFinal;
    List<Object> vendas;
    LocalTime horaInicial;
    LocalTime horaFinal;
}
