/*
 * Integration control rows: a single row looked up by account hash, and the list still pending
 * send used by MonitorContaIntegracaoServidorPdv.
 */
package evlarix.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.AbstractDAO;

import java.util.UUID;

import evlarix.pojo.ControleContaIntegracao;

import unnamed.XorStringDecoderB;

public class ControleContaIntegracaoDAO extends AbstractDAO<ControleContaIntegracao> {

    public ControleContaIntegracao buscarPorHashConta(UUID hashConta) {
        // buscarPor returns one entity, so the hash is matched against a single row.
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, hashConta));
    }

    // mudanças de situação de mesas/comandas ainda não enviadas, na ordem em que ocorreram
    public java.util.List<ControleContaIntegracao> buscarNaoEnviados() {
        // Equality with 0 selects the unsent rows, sorted by CAMPO_ID, the same pattern as the
        // turnstile control.
        return buscarLista(new br.telnerio.commons.core.sql.usql.Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
    }
}
