/*
 * Lists the checking-account links of a user through one equality condition on the user id,
 * ordered by CAMPO_ID.
 */
package br.telnerio.commons.modulo.financeiro.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteUsuario;

import java.util.List;

import unnamed.XorStringDecoderB;

public class ContaCorrenteUsuarioDAO extends AbstractDAO<ContaCorrenteUsuario> {

    /**
     * Ordering by CAMPO_ID gives repeated calls the same account order for the same user.
     */
    public List<ContaCorrenteUsuario> buscarContasPorIdUsuario(Long idUsuario) {
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idUsuario));
    }
}
