/*
 * Business rules for uninstall orders over PedidoDesinstalacaoDAO: a per-contract grid and the
 * operation for issuing an order. The grid method adds an equality condition on the contract id
 * and a default ordering before returning. gerarPedidoDesinstalacao does nothing but throw, so
 * callers must handle UnicoMensagemUsuarioException and never receive a PedidoDesinstalacao from
 * it.
 */
package br.telnerio.commons.modulo.telnerio.regranegocio;

import unnamed.XorStringDecoderB;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import java.util.ArrayList;
import java.util.List;

import br.telnerio.commons.domain.pojo.PedidoDesinstalacao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.telnerio.dao.PedidoDesinstalacaoDAO;

public class PedidoDesinstalacaoRN extends AbstractRegraNegocio<PedidoDesinstalacao, PedidoDesinstalacaoDAO> {

    public PedidoDesinstalacaoRN() {
        super(new PedidoDesinstalacaoDAO());
    }

    public PedidoDesinstalacaoRN(PedidoDesinstalacaoDAO dao) {
        super(dao);
    }

    /**
     * Returns the pooled instance for this class; the constructors remain for building one with a
     * given DAO.
     */
    public static PedidoDesinstalacaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PedidoDesinstalacaoRN.class);
    }

    @Override
    public PedidoDesinstalacaoDAO getDao() {
        return (PedidoDesinstalacaoDAO) super.getDao();
    }

    /** Pedidos de desinstalacao do contrato, os mais recentes primeiro. */
    public GridControler<PedidoDesinstalacaoRN> getGridPorIdContrato(Sessao sessao, Long idContrato) {
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 300, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
        GridControler<PedidoDesinstalacaoRN> grid = new GridControler<>(sessao, this, colunas);
        // The contract id is fixed into the default condition at the moment the grid is built.
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idContrato));
        grid.addOrdemDefault(new Ordem(XorStringDecoderB.decode(""), true));
        return grid;
    }

    /**
     * Emitir o pedido de desinstalacao gera a chave no servico de licencas do fornecedor; aqui so fica o substituto
     * desse servico, que recusa sempre: nenhuma chave e gerada.
     */
    public PedidoDesinstalacao gerarPedidoDesinstalacao(Sessao sessao, Long idContrato) throws UnicoMensagemUsuarioException {
        // Neither sessao nor idContrato is read, and no DAO call is made before the throw.
        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
    }
}
