package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.magento;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoStatusPadraoFaturamentoMagento;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.PedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusPedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.StatusPedidoEcommerceMagento;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.pedido.PedidoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.atributo.AtributoProdutoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.atributo.atributoset.AtributoSetMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.categoria.CategoriaProdutoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoConsultaPedidos;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import java.util.HashMap;
import java.util.Map;
import org.jsoup.Connection;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceMagento extends AbstractProcessarEcommerce {

	private final String SEPARADOR_EAN_VARIACAO = "";
	private final Map<String, CategoriaProdutoMagentoEcommerce> mapCategoria = new HashMap<>();
	private final Map<String, AtributoProdutoMagentoEcommerce> mapAtributoProduto = new HashMap<>();
	private AtributoSetMagentoEcommerce atributoSetProduto = null;

	ServicoEcommerce POST_TOKEN = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, false, TipoSincronizacaoEcommerce.GERAR_TOKEN);
	ServicoEcommerce POST_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, true, TipoSincronizacaoEcommerce.CADASTRAR_PRODUTO);
	ServicoEcommerce GET_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, true, TipoSincronizacaoEcommerce.CONSULTAR_PRODUTO);
	ServicoEcommerce PUT_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.PUT, true, TipoSincronizacaoEcommerce.ATUALIZAR_PRODUTO);

	ServicoEcommerce PUT_ESTOQUE = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.PUT, false, TipoSincronizacaoEcommerce.ATUALIZAR_PRODUTO_ESTOQUE);

	ServicoEcommerce POST_IMAGEM = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, false, TipoSincronizacaoEcommerce.ENVIAR_IMAGEM_PRODUTO);
	ServicoEcommerce GET_IMAGEM = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, true, TipoSincronizacaoEcommerce.CONSULTAR_IMAGEM);
	ServicoEcommerce DELETE_IMAGEM = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.DELETE, false, TipoSincronizacaoEcommerce.EXCLUIR_IMAGEM);

	ServicoEcommerce POST_CATEGORIA = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, true, TipoSincronizacaoEcommerce.CADASTRAR_ATRIBUTO_CATEGORIA);
	ServicoEcommerce GET_CATEGORIAS = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, true, TipoSincronizacaoEcommerce.CONSULTAR_ATRIBUTO_CATEGORIA);

	ServicoEcommerce POST_ATRIBUTO_PRINCIPAL = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, true, TipoSincronizacaoEcommerce.CADASTRAR_ATRIBUTO_CATEGORIA);
	ServicoEcommerce GET_ATRIBUTOS = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, true, TipoSincronizacaoEcommerce.CONSULTAR_ATRIBUTO_CATEGORIA);
	ServicoEcommerce POST_ATRIBUTO_OPTIONS = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, false, TipoSincronizacaoEcommerce.CADASTRAR_ATRIBUTO_CATEGORIA);

	ServicoEcommerce GET_ATRIBUTOSET = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, true, TipoSincronizacaoEcommerce.CONSULTAR_ATRIBUTO_CATEGORIA);
	ServicoEcommerce GET_ATRIBUTOSET_FILHO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, true, TipoSincronizacaoEcommerce.CONSULTAR_ATRIBUTO_CATEGORIA);
	ServicoEcommerce POST_ATRIBUTOSET_FILHO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, false, TipoSincronizacaoEcommerce.CADASTRAR_ATRIBUTO_CATEGORIA);

	ServicoEcommerce POST_PEDIDO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, true, TipoSincronizacaoEcommerce.ATUALIZAR_PEDIDO);
	ServicoEcommerce POST_PEDIDO_CANCELA = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, false, TipoSincronizacaoEcommerce.CANCELAR_PEDIDO);

	ServicoEcommerce GET_PEDIDOS = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, true, TipoSincronizacaoEcommerce.CONSULTAR_PEDIDOS);
	ServicoEcommerce GET_PEDIDO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, true, TipoSincronizacaoEcommerce.CONSULTAR_PEDIDO);
	ServicoEcommerce GET_CLIENTE = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, true, TipoSincronizacaoEcommerce.CONSULTAR_INFORMACOES_CLIENTE);

	@Override
	public PedidoEcommerce consultarPedidoPorId(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, AbstractDav dav, ResultadoConsultaPedidos result) throws UnicoMensagemUsuarioException {

		return getPedidoEcommerce(sessao, configuracaoEcommerce, dav.getCodigoECommerce());
	}

	@Override
	public StatusPedidoEcommerce retornaStatusPedidoParaEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, AbstractDav dav, String statusInformado, PedidoEcommerce pedidoEcommerce) {
		final String statusPedido = !Util.stringNullOrEmpty(statusInformado) ? statusInformado : ((PedidoMagentoEcommerce) pedidoEcommerce).getStatusPedido();
		StatusPedidoEcommerce status = dav.getIdStatusPedidoEcommerce();

		if (statusPedido.equalsIgnoreCase(StatusPedidoEcommerceMagento.CANCELADO.getId())
				|| dav.getStatus().in(StatusDAV.CANCELADO, StatusDAV.CANCELADO_PDV)) {
			if (dav.getStatus().in(StatusDAV.CANCELADO, StatusDAV.CANCELADO_PDV)
					&& statusPedido.equalsIgnoreCase(StatusPedidoEcommerceMagento.FECHADO.getId())
			) {
				status = StatusPedidoEcommerce.CANCELADO;
			} else {
				status = StatusPedidoEcommerce.CANCELAMENTO_PENDENTE;
			}
		} else if (statusPedido.equalsIgnoreCase(StatusPedidoEcommerceMagento.ENVIADO.getId())
				|| statusPedido.equalsIgnoreCase(StatusPedidoEcommerceMagento.PEDIDO_EM_TRANSPORTE.getId())
				|| statusPedido.equalsIgnoreCase(StatusPedidoEcommerceMagento.ENTREGUE.getId())
				|| statusPedido.equalsIgnoreCase(StatusPedidoEcommerceMagento.EM_SEPARACAO.getId())) {
			status = StatusPedidoEcommerce.NF_EMITIDA;
		} else if (dav.getStatus().equals(StatusDAV.NOTAFISCAL_GERADA) && !StatusPedidoEcommerce.NF_EMITIDA.equals(dav.getIdStatusPedidoEcommerce()) &&
				statusPedido.equalsIgnoreCase(StatusPedidoEcommerceMagento.PAGAMENTO_CONFIRMADO.getId())) {
			return StatusPedidoEcommerce.NF_EMITIDA_NAO_SINC;
		} else {
			if (statusPedido.equalsIgnoreCase(StatusPedidoEcommerceMagento.PAGAMENTO_CONFIRMADO.getId())) {
				status = getStatusPadraoPedidoAprovado();
			}
		}

		return status;
	}

	@Override
	public void enviarDadosPedidoEcommerce(Sessao sessao, AbstractDav dav, ConfiguracaoEcommerce config, ResultadoConsultaPedidos result) throws UnicoMensagemUsuarioException {

		if (dav.getStatus().equals(StatusDAV.NOTAFISCAL_GERADA) && dav.getIdStatusPedidoEcommerce().equals(StatusPedidoEcommerce.NF_EMITIDA_NAO_SINC)) {
			NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorId(dav.getIdNotaFiscal());
			if (notaFiscal != null &&  StatusNotaFiscal.NFE_AUTORIZADA.equals(notaFiscal.getStatus())) {
				TipoStatusPadraoFaturamentoMagento tipoStatusPadraoFaturamentoMagento = config.getStatusFaturamentoMagento();
				String statusFaturamento = StatusPedidoEcommerceMagento.EM_ANALISE.getId();
				if (tipoStatusPadraoFaturamentoMagento != null) {
					if (TipoStatusPadraoFaturamentoMagento.OUTROS.equals(tipoStatusPadraoFaturamentoMagento)) {
						statusFaturamento = config.getStatusOutroMagento();
					} else {
						statusFaturamento = tipoStatusPadraoFaturamentoMagento.getStatus();
					}
				}
				this.atualizaSatusPedidoEcommerce(sessao, config, dav.getCodigoECommerce(), statusFaturamento, result);
			}
		}
	}
}
