/*
 * Business rules for Agendamento. It finds a schedule by one column, rewrites a task's schedule
 * with two native SQL statements, and reads or builds Quartz cron expressions. getCampoCron splits
 * an expression on whitespace and picks one field by position, and getExpressaoCron assembles an
 * expression from an Agendamento's hours and days.
 */
package br.telnerio.commons.modulo.ferramentas.agendamento.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.Agendamento;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.ferramentas.agendamento.dao.AgendamentoDAO;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.domain.pojo.enuns.StatusAgendamento;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class AgendamentoRN extends AbstractRegraNegocio<Agendamento, AgendamentoDAO> {

    public AgendamentoRN() {
        super(new AgendamentoDAO());
    }

    public AgendamentoRN(AgendamentoDAO dao) {
        super(dao);
    }

    /**
     * Returns the instance kept by PoolRegraNegocio instead of building a new one with its own
     * DAO.
     */
    public static AgendamentoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(AgendamentoRN.class);
    }

    @Override
    public AgendamentoDAO getDao() {
        return (AgendamentoDAO) super.getDao();
    }

    public Agendamento buscaAgendamento(String agendamento) {
        // Filters on a single column equal to the given text and returns whatever the DAO's
        // buscarPor yields for that condition.
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, agendamento));
    }


    /**
     * Grava o agendamento da tarefa (schedName do Quartz) com os dias da semana e as horas escolhidos, trocando o
     * agendamento que a tarefa tinha.
     */
    public void agendar(Sessao sessao, String schedName, String dias, String horas) {
        // The two statements run in this order: the first receives only schedName, and the second
        // also receives the days, the hours and the DESATUALIZADO status id.
        SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), schedName);
        SqlNativo.executaComandoSql(XorStringDecoderB.decode(""),
                schedName, dias, horas, StatusAgendamento.DESATUALIZADO.getId());
    }

    /** Campo dos dias da semana da expressao cron gravada no agendamento (a propria expressao, se nao for cron). */
    public String getExpressaoRegularDias(String expressao) {
        // Index 5 is the sixth field, the day of week, in the field order listed on getCampoCron.
        return getCampoCron(expressao, 5);
    }

    /** Campo das horas da expressao cron gravada no agendamento (a propria expressao, se nao for cron). */
    public String getExpressaoRegularHoras(String expressao) {
        // Index 2 is the third field, the hours.
        return getCampoCron(expressao, 2);
    }

    /**
     * Expressão cron (Quartz) da tarefa agendada, como a do backup e a do SMS (AgendamentoCommonRN), que recebem a
     * mesma propriedade da máquina: esse prefixo (segundos e minutos; "0 0 " quando não configurado), as horas e os
     * dias da semana do agendamento.
     */
    public String getExpressaoCron(Agendamento agendamento, String prefixo) {
        // Example: a null prefix with hours "8,14" and days "MON-FRI" gives "0 0 8,14 ? *
        // MON-FRI". Blank hours or days become "*". A non-blank prefix is used untrimmed, so it
        // must end with a space.
        String inicio = prefixo == null || prefixo.trim().isEmpty() ? "0 0 " : prefixo;
        String horas = agendamento.getHoras() == null || agendamento.getHoras().trim().isEmpty() ? "*" : agendamento.getHoras().trim();
        String dias = agendamento.getDias() == null || agendamento.getDias().trim().isEmpty() ? "*" : agendamento.getDias().trim();
        return inicio + horas + " ? * " + dias;
    }

    /** Campos do cron: segundos, minutos, horas, dia do mes, mes, dia da semana [, ano]. */
    private static String getCampoCron(String expressao, int indice) {
        // A null expression yields an empty text instead of an exception.
        if (expressao == null) {
            return "";
        }
        List<String> campos = new ArrayList<>();
        StringTokenizer tokens = new StringTokenizer(expressao);
        while (tokens.hasMoreTokens()) {
            campos.add(tokens.nextToken());
        }
        // With fewer than six fields the text is not treated as cron and is returned whole. For
        // example, "0 0 8 ? * MON" gives "8" at index 2, while "8" alone comes back as "8".
        return campos.size() >= 6 ? campos.get(indice) : expressao;
    }
}
