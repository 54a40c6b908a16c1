/*
 * Queries NFC-e number inutilization records: by an operation's numbering, by period and filial,
 * all of them, and a yes/no check for one number. The period and check queries only consider
 * records in the CONCLUIDA situation, while buscarPorNumero matches whatever the situation. Every
 * query goes through the inherited buscarPor, buscarLista or getQuantidadeRegistros.
 */
package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;
import br.telnerio.commons.domain.pojo.enuns.nfe.SituacaoInutilizacaoNfce;
import br.telnerio.commons.domain.pojo.pafecf.InutilizacaoNfce;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class InutilizacaoNfceDAO extends AbstractDAO<InutilizacaoNfce> {

    /** Inutilização registrada para a numeração da NFC-e da operação (filial, série, número e ambiente). */
    public InutilizacaoNfce buscarPorNumero(Operacao valor) {
        // A null operation returns null before any of its fields are read.
        if (valor == null) {
            return null;
        }
        // Four equality conditions: filial, series, number and environment, all taken from the
        // operation.
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor.getFilial()),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor.getSerieNfce()),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor.getNumeroNfce()),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor.getTipoAmbienteNfce() == null ? null : valor.getTipoAmbienteNfce().getId()));
    }

    /** Inutilizações concluídas da filial com data entre as datas informadas (cada limite só quando informado). */
    public List<InutilizacaoNfce> buscarNumeracoesInutilizadasPorPeriodo(LocalDate data, LocalDate data1, String codigo) {
        List<Condicao> condicoes = new ArrayList<>();
        // Each date bound is added only when given: both null means no date limit, only data means
        // from that date on, and data later than data1 gives no rows.
        if (data != null) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, data));
        }
        if (data1 != null) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, data1));
        }
        // The filial code and the CONCLUIDA situation are always added, whatever the dates.
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigo));
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, SituacaoInutilizacaoNfce.CONCLUIDA.getId()));
        return buscarLista(new Ordem(CAMPO_ID), condicoes.toArray(new Condicao[0]));
    }

    public List<InutilizacaoNfce> buscarInutilizacoesFaixaNumeroUtilizada() {
        // No condition at all: every record, in CAMPO_ID order.
        return buscarLista(new Ordem(CAMPO_ID));
    }

    /**
     * Há inutilização concluída do número de NFC-e na série da filial, no ambiente informado.
     */
    public boolean numeracaoNFCeInutilizada(String filial, String serie, int numero, TipoAmbienteNfe ambiente) {
        // Counts matching rows and answers true for any count above zero, so duplicate records
        // still give true.
        return getQuantidadeRegistros(
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, serie),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, Util.zeroEsquerda(String.valueOf(numero), 8)),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ambiente.getId()),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, SituacaoInutilizacaoNfce.CONCLUIDA.getId())) > 0;
    }
}
