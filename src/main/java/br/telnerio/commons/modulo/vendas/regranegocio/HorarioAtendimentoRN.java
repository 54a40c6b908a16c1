/*
 * Reads the stored attendance schedule and checks whether the current time falls inside the window
 * configured for today's weekday. The lookup takes the first row of the listing as the schedule.
 * The check picks that weekday's start and end fields and compares only their time of day with the
 * current time.
 */
package br.telnerio.commons.modulo.vendas.regranegocio;

import br.telnerio.commons.domain.dao.HorarioAtendimentoCommonDAO;
import br.telnerio.commons.domain.regranegocio.HorarioAtendimentoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.vendas.HorarioAtendimento;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.List;

public class HorarioAtendimentoRN extends HorarioAtendimentoCommonRN
{

    public HorarioAtendimentoRN()
    {
        super( new HorarioAtendimentoCommonDAO() );
    }

    /**
     * Returns the instance kept by PoolRegraNegocio rather than building a new one.
     */
    public static HorarioAtendimentoRN getInstance()
    {
        return PoolRegraNegocio.getInstance().getRegraNegocio( HorarioAtendimentoRN.class );
    }

    @Override
    public HorarioAtendimentoCommonDAO getDao()
    {
        return super.getDao();
    }

    /** Horario de atendimento cadastrado (o sistema guarda um so); null quando nao ha. */
    public HorarioAtendimento getHorarioAtendimento()
    {
        List<HorarioAtendimento> horarios = buscarLista();
        return Util.listNullOrEmpty( horarios ) ? null : horarios.get( 0 );
    }

    /**
     * Se agora esta dentro do horario de atendimento do dia da semana; sem horario cadastrado o atendimento e livre, e
     * um dia sem horas informadas fica sem atendimento.
     */
    public boolean isHorarioAtendimentoValido( HorarioAtendimento horario )
    {
        if ( horario == null )
        {
            return true;
        }
        // Both the weekday and the time compared come from this single reading, so they always
        // refer to the same moment.
        LocalDateTime agora = DataHoraFactory.getDataHora();
        switch ( agora.getDayOfWeek() )
        {
            case SUNDAY:
                return isNoIntervalo( horario.getHoraInicialDomingo(), horario.getHoraFinalDomingo(), agora );
            case MONDAY:
                return isNoIntervalo( horario.getHoraInicialSegunda(), horario.getHoraFinalSegunda(), agora );
            case TUESDAY:
                return isNoIntervalo( horario.getHoraInicialTerca(), horario.getHoraFinalTerca(), agora );
            case WEDNESDAY:
                return isNoIntervalo( horario.getHoraInicialQuarta(), horario.getHoraFinalQuarta(), agora );
            case THURSDAY:
                return isNoIntervalo( horario.getHoraInicialQuinta(), horario.getHoraFinalQuinta(), agora );
            case FRIDAY:
                return isNoIntervalo( horario.getHoraInicialSexta(), horario.getHoraFinalSexta(), agora );
            // Saturday is the only DayOfWeek left for this branch.
            default:
                return isNoIntervalo( horario.getHoraInicialSabado(), horario.getHoraFinalSabado(), agora );
        }
    }

    /**
     * Both ends are inclusive and the date part of the stored values is ignored. With 08:00 to
     * 18:00, 18:00:00 is inside and 18:00:01 is not. When the end time is earlier than the start,
     * as in 22:00 to 02:00, no time of day satisfies both tests, so the result is false.
     */
    private static boolean isNoIntervalo( LocalDateTime inicio, LocalDateTime fim, LocalDateTime agora )
    {
        if ( inicio == null || fim == null )
        {
            return false;
        }
        LocalTime hora = agora.toLocalTime();
        return !hora.isBefore( inicio.toLocalTime() ) && !hora.isAfter( fim.toLocalTime() );
    }

}
