/*
 * Supplies MonitorCatracaServidorPdv with the turnstile events still waiting to be handled.
 */
package evlarix.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;

import java.util.List;

import evlarix.pojo.ControleContaCatraca;

import unnamed.XorStringDecoderB;

public class ControleContaCatracaDAO extends AbstractDAO<ControleContaCatraca> {

    // eventos de abertura/fechamento de comanda ainda não passados à catraca, na ordem em que ocorreram
    public List<ControleContaCatraca> buscarNaoProcessados() {
        // Rows whose control field equals 0 are the pending ones, sorted by CAMPO_ID.
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
    }
}
