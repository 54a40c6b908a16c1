package br.telnerio.commons.domain.regranegocio;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.ProdutoCommonDAO;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoValidacaoSaldo;
import br.telnerio.commons.domain.pojo.enuns.TipoVenda;
import br.telnerio.commons.domain.regranegocio.b2c.CarrinhoComprasItemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;

import evlarix.regranegocio.ContaClienteItemRN;

public class ProdutoCommonRN extends AbstractRegraNegocio<Produto, ProdutoCommonDAO> {

    /**
     * <p>Saldo de estoque descontadas as previsões de venda, de OS, das contas em aberto e do carrinho,
     * somados os pedidos de compra quando a propriedade 773 estiver ativa</p>
     *
     */
    public BigDecimal getSaldoPrevistoEstoque(Long idEmpresa, Long idDeposito, Long idProduto, int tipo, List<Long> listaIdsPedidos, List<Long> listaIdsOs,
    		UUID uuidSessao){
        BigDecimal resultado = getSaldoEstoque(idEmpresa, idDeposito, tipo, idProduto);
        BigDecimal saldoInicial = resultado;
        // The scale of the raw stock balance is kept so the result is returned with the same
        // number of decimals, even after the subtracted forecasts and added purchase orders have
        // changed it.
        int count = resultado.scale();
        resultado = resultado.subtract(DavItemCommonRN.getInstance().buscaPrevisaoVendaPorProduto(idProduto, listaIdsPedidos, idEmpresa, tipo, null, idDeposito));
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VENDA_ENTREGA_FUTURA)) {
            // Delayed-delivery and scheduled sales are fetched by separate calls and subtracted
            // only when their feature is active. Otherwise they do not reduce the forecast.
            resultado = resultado.subtract(DavItemCommonRN.getInstance().buscaPrevisaoVendaPorProduto(idProduto, listaIdsPedidos, idEmpresa, tipo, null, idDeposito, TipoVenda.ENTREGA_FUTURA)); 
        }
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VENDA_PROGRAMADA)) {
			resultado = resultado.subtract(DavItemCommonRN.getInstance().buscaPrevisaoVendaPorProduto(idProduto, listaIdsPedidos, idEmpresa, tipo, null, idDeposito, TipoVenda.PROGRAMADA)); 
		}
        resultado = resultado.subtract(OrdemServicoItemCommonRN.getInstance().buscaPrevisaoOSPorProduto(idProduto, listaIdsOs, idEmpresa, tipo, null, idDeposito));
        // Open client-account quantities are looked up by session, so the calling session's own
        // open items are part of what gets subtracted.
        resultado = resultado.subtract(ContaClienteItemRN.getInstance().buscaQuantidadeEmAberto(idProduto, uuidSessao));
        if (ModuloManager.getInstance().isAtivo(Modulo.UNIPLUS_SHOP)){
    		resultado = resultado.subtract(CarrinhoComprasItemRN.getInstance().buscaPrevisaoVendaPorProduto(idProduto, idEmpresa, tipo));
    	}
		// When property 773 is on, stock still to arrive on purchase orders is added after every
		// forecast has been subtracted. The result can therefore exceed the current balance.
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(idEmpresa, 773)) {
			// tipo 0: soma o saldo de todos os pedidos de compra
			if (tipo == 0) {
				resultado = resultado.add(ProdutoRN.getInstance().getSaldoPedidosCompra(idEmpresa, idProduto));
			} else {
				resultado = resultado.add(ProdutoRN.getInstance().getSaldoPedidoCompra(idEmpresa, idProduto, tipo));
			}
		}
        // Half-down rounding means a digit beyond the original scale that is exactly 5 rounds
        // toward zero. For example, 10.125 at scale 2 becomes 10.12.
        return resultado.setScale(count, BigDecimal.ROUND_HALF_DOWN);
    }
	
    public BigDecimal getSaldoEstoqueAtualOuPrevisto(boolean usarPedidosOs, Sessao sessao, Long idProduto, Long idDeposito, Long idEmpresa, int tipo, 
    		List<Long> listaIdsPedidos, List<Long> listaIdsOs, UUID uuidSessao) throws UnicoMensagemUsuarioException {
		// The product's validation type decides between the current balance and the forecast
		// balance. When order/OS use is requested, the order/OS-specific setting is read instead.
		TipoValidacaoSaldo tipoValidacaoSaldo = usarPedidosOs ? 
				ProdutoRN.getInstance().buscaTipoValidacaoSaldoOSPedidos(idProduto) : 
				ProdutoRN.getInstance().buscaTipoValidacaoSaldo(idProduto);
		if (TipoValidacaoSaldo.ATUAL.equals(tipoValidacaoSaldo)) {
			// A null warehouse delegates to the session-based overload; a given warehouse uses the
			// warehouse-specific overload.
			if (idDeposito == null) {
				return ProdutoRN.getInstance().getSaldoEstoque(sessao, idProduto, idEmpresa, tipo);
			} else {
				return ProdutoRN.getInstance().getSaldoEstoque(idProduto, idDeposito, tipo, idEmpresa);
			}
		} else {
			if (idDeposito == null) {
				return ProdutoRN.getInstance().getSaldoPrevistoEstoque(sessao, idProduto, idEmpresa, tipo, listaIdsPedidos, listaIdsOs, uuidSessao);
			} else {
				return ProdutoRN.getInstance().getSaldoPrevistoEstoque(idProduto, idDeposito, idEmpresa, tipo, listaIdsPedidos, listaIdsOs, uuidSessao);
			}
		}
	}

	public List<Produto> buscarListaPorNcm(String ncm, String ncmAux) {
		return getDao().buscarListaPorNcm(ncm, ncmAux);
	}

	public List<Long> buscarIdsPorNCM(Long idEmpresa, String ncm, String ncmAux) {
		return getDao().buscarIdsPorNCM(idEmpresa, ncm, ncmAux);
	}

	@Override
	public Long gravar(int tipoOperacao, Produto produto, Sessao sessao) throws UnicoMensagemUsuarioException {
		// The single-step save passes false for the extra flag of the four-argument overload.
		return gravar(tipoOperacao, produto, false, sessao);
	}
	
}
