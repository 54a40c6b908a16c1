/*
 * Lists LogOperacao records: those marked for replication, and those for sales of one ECF on one
 * movement day.
 */
package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.pafecf.LogOperacao;

import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderB;

public class LogOperacaoDAO extends AbstractDAO<LogOperacao> {

    /** Registros gravados para replicar (ValidarOperacao grava a marca 1; a replicação a desmarca depois de enviado). */
    public List<LogOperacao> buscarListaPendenteReplicacao() {
        // Equality with 1 on the mark column; records with any other value are not returned, and
        // the list is in CAMPO_ID order.
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
    }

    /** Registros de operações de venda do ECF (pelo número de série) no dia do movimento. */
    public List<LogOperacao> buscarListaOperacoesVendas(String numeroSerie, LocalDate data) {
        // Three conditions: serial number, exact date and an IN on the VENDA and
        // DESCARGA_PREVENDAS type ids, so other operation types of the same day are left out.
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numeroSerie),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, data),
                new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoOperacao.VENDA.getId(), TipoOperacao.DESCARGA_PREVENDAS.getId()));
    }
}
