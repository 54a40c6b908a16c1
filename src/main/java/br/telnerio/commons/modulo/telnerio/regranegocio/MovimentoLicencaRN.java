/*
 * Records license stock movements and keeps the client's license balance in step with them.
 * movimentarLicenca inserts the movement row through native SQL, then asks SaldoLicencaRN to apply
 * the same quantity in the direction given by the movement type, one step after the other.
 * excluirPorIdPedidoIdPedidoItem deletes rows without touching the balance, and getGrid lists the
 * movements for the screens.
 */
package br.telnerio.commons.modulo.telnerio.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.MovimentoLicenca;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimentacaoLicenca;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.telnerio.dao.MovimentoLicencaDAO;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Movimento do estoque de licencas de um cliente: cada movimento fica registrado (com a origem: ajuste, contrato ou item de
 * pedido) e o saldo de licencas do cliente e atualizado pela entrada ou saida.
 */
public class MovimentoLicencaRN extends AbstractRegraNegocio<MovimentoLicenca, MovimentoLicencaDAO> {

    public MovimentoLicencaRN() {
        super(new MovimentoLicencaDAO());
    }

    public static MovimentoLicencaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(MovimentoLicencaRN.class);
    }

    public void movimentarLicenca(Sessao sessao, Long idCliente, Long idProduto, LocalDateTime dataHora, TipoMovimentacaoLicenca tipoMovimentacao,
                                  BigDecimal quantidade, String chaveMovimentacao, String historico, Long idAjusteLicenca, Long idContratoVenda,
                                  Long idPedido, Long idPedidoItem) throws UnicoMensagemUsuarioException {
        // Nothing happens for a null type or for a null or zero quantity. signum is used so that a
        // zero with scale, such as 0.00, is also skipped, which equals(BigDecimal.ZERO) would
        // miss. A negative quantity passes this check and is sent on as is.
        if (quantidade == null || quantidade.signum() == 0 || tipoMovimentacao == null) {
            return;
        }
        // Arguments are bound in the order the SQL expects: client, product, date/time, movement
        // type id, the id of its entry/exit kind, quantity, key, history, the four origin ids, and
        // last the session's user id.
        SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), idCliente, idProduto, dataHora, tipoMovimentacao.getId(),
                tipoMovimentacao.getTipoMovimentoLicenca().getId(), quantidade, chaveMovimentacao, historico, idAjusteLicenca, idContratoVenda,
                idPedido, idPedidoItem, sessao.getIdUsuario());
        // The balance is updated only after the insert returns, using the movement type's
        // TipoMovimentoLicenca to decide whether the quantity is an entry or an exit.
        SaldoLicencaRN.getInstance().atualizarSaldo(sessao, idCliente, idProduto, tipoMovimentacao.getTipoMovimentoLicenca(), quantidade);
    }

    /** Movimentos de licenças: data/hora, cliente, produto, tipo, quantidade e histórico, os mais recentes primeiro. */
    @Override
    public GridControler getGrid(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<>();
        // Only this leading column is built with 0 and false; the six after it carry a positive
        // number and true.
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 120, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 250, true));
        GridControler<MovimentoLicencaRN> grid = new GridControler<>(sessao, this, colunas);
        grid.addOrdemDefault(new Ordem(XorStringDecoderB.decode(""), true));
        return grid;
    }

    /** Apaga os movimentos gerados por um item de pedido (o saldo e refeito por quem chama). */
    public void excluirPorIdPedidoIdPedidoItem(Sessao sessao, Long idPedido, Long idPedidoItem) {
        // SaldoLicencaRN is not called here, so unless the caller recalculates, the balance still
        // includes the deleted movements.
        SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), idPedido, idPedidoItem);
    }
}
