package br.telnerio.commons.modulo.telnerio.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimentacaoLicenca;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import unnamed.XorStringDecoderB;

/**
 * Movimento do estoque de licencas de um cliente: cada movimento fica registrado (com a origem: ajuste, contrato ou item de
 * pedido) e o saldo de licencas do cliente e atualizado pela entrada ou saida.
 */
public class MovimentoLicencaRN extends AbstractRegraNegocioSimplificada {

    public static MovimentoLicencaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(MovimentoLicencaRN.class);
    }

    public void movimentarLicenca(Sessao sessao, Long idCliente, Long idProduto, LocalDateTime dataHora, TipoMovimentacaoLicenca tipoMovimentacao,
                                  BigDecimal quantidade, String chaveMovimentacao, String historico, Long idAjusteLicenca, Long idContratoVenda,
                                  Long idPedido, Long idPedidoItem) throws UnicoMensagemUsuarioException {
        if (quantidade == null || quantidade.signum() == 0 || tipoMovimentacao == null) {
            return;
        }
        SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), idCliente, idProduto, dataHora, tipoMovimentacao.getId(),
                tipoMovimentacao.getTipoMovimentoLicenca().getId(), quantidade, chaveMovimentacao, historico, idAjusteLicenca, idContratoVenda,
                idPedido, idPedidoItem, sessao.getIdUsuario());
        SaldoLicencaRN.getInstance().atualizarSaldo(sessao, idCliente, idProduto, tipoMovimentacao.getTipoMovimentoLicenca(), quantidade);
    }

    /** Apaga os movimentos gerados por um item de pedido (o saldo e refeito por quem chama). */
    public void excluirPorIdPedidoIdPedidoItem(Sessao sessao, Long idPedido, Long idPedidoItem) {
        SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), idPedido, idPedidoItem);
    }
}
