package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.PromocaoScanntechCrmGrupoCliente;

import unnamed.XorStringDecoderB;

public class PromocaoScanntechCrmGrupoClienteDAO extends AbstractDAO<PromocaoScanntechCrmGrupoCliente> {

    public void excluirPorIdPromocao(Sessao sessao, Long id) {
        excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
    }
}
