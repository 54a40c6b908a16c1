package br.telnerio.commons.modulo.ferramentas.agendamento.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.Agendamento;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.ferramentas.agendamento.dao.AgendamentoDAO;

import unnamed.XorStringDecoderB;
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

    public static AgendamentoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(AgendamentoRN.class);
    }

    @Override
    public AgendamentoDAO getDao() {
        return (AgendamentoDAO) super.getDao();
    }

    public Agendamento buscaAgendamento(Integer agendamento) {
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, agendamento));
    }


    /** Campo dos dias da semana da expressao cron gravada no agendamento (a propria expressao, se nao for cron). */
    public String getExpressaoRegularDias(String expressao) {
        return getCampoCron(expressao, 5);
    }

    /** Campo das horas da expressao cron gravada no agendamento (a propria expressao, se nao for cron). */
    public String getExpressaoRegularHoras(String expressao) {
        return getCampoCron(expressao, 2);
    }

    /** Campos do cron: segundos, minutos, horas, dia do mes, mes, dia da semana [, ano]. */
    private static String getCampoCron(String expressao, int indice) {
        if (expressao == null) {
            return "";
        }
        List<String> campos = new ArrayList<>();
        StringTokenizer tokens = new StringTokenizer(expressao);
        while (tokens.hasMoreTokens()) {
            campos.add(tokens.nextToken());
        }
        return campos.size() >= 6 ? campos.get(indice) : expressao;
    }
}
