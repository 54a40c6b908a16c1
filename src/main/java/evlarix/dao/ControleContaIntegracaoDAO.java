package evlarix.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.AbstractDAO;

import java.util.UUID;

import evlarix.pojo.ControleContaIntegracao;

import unnamed.XorStringDecoderB;

public class ControleContaIntegracaoDAO extends AbstractDAO<ControleContaIntegracao> {

    public ControleContaIntegracao buscarPorHashConta(UUID hashConta) {
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, hashConta));
    }
}
