package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.tray;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractDavItem;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.b2c.RoteadorTransacaoFinanceira;
import br.telnerio.commons.domain.pojo.b2c.TransacaoFinanceira;
import br.telnerio.commons.domain.pojo.enuns.ParceiroIntegracao;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoVenda;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.regranegocio.GeradorAbstractDav;
import br.telnerio.commons.domain.regranegocio.GeradorAbstractDavItem;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.PedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.cliente.EnderecoClienteEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.cliente.EnderecoClienteListaEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.cliente.TipoEnderecoClienteEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.cliente.TipoStatusEnderecoClienteEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido.completo.ItemListaPedidoCompletoEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido.completo.PagamentoListaPedidoCompletoEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido.completo.PagamentoPedidoCompletoEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido.completo.PedidoCompletoEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido.completo.UrlsPedidoCompletoEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.PedidoDavEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoGerarPedido;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Iterator;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceTray extends AbstractProcessarEcommerce {

	@Override
	public PedidoDavEcommerce getPedido(Sessao sessao, PedidoEcommerce pedido, Entidade usuario,
			ConfiguracaoEcommerce configuracaoEcommerce, ResultadoGerarPedido rgp) throws UnicoMensagemUsuarioException {
		PedidoCompletoEcommerceTrayCommerce pedidoEcommerce = (PedidoCompletoEcommerceTrayCommerce) pedido;

		// pedido ja importado
		if (buscaPedidoDavPorCodigoECommerce(configuracaoEcommerce,
				pedidoEcommerce.getIdPedidoEcommerce().toString()) != null) {
			return null;
		}

		String status = pedidoEcommerce.getStatus();
		String meioPagamento = "";
		if (!Util.stringNullOrEmpty(pedidoEcommerce.getMeioPagamento())) {
			meioPagamento = pedidoEcommerce.getMeioPagamento();
		}
		List<PagamentoListaPedidoCompletoEcommerceTrayCommerce> pagamentos = pedidoEcommerce.getListaPagamentos();
		if (!Util.listNullOrEmpty(pagamentos)) {
			PagamentoListaPedidoCompletoEcommerceTrayCommerce pagamento = pagamentos.get(0);
			PagamentoPedidoCompletoEcommerceTrayCommerce pagamentoPedido = pagamento.getPagamentoPedido();
			meioPagamento = pagamentoPedido.getMetodoPagamento();
		}

		if (Util.stringNullOrEmpty(meioPagamento)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode("") + pedidoEcommerce.getIdPedidoEcommerce()
							+ XorStringDecoderB.decode(""));
		}

		StringBuilder observacao = new StringBuilder(XorStringDecoderB.decode(""));
		if (!Util.stringNullOrEmpty(pedidoEcommerce.getAnotacao())) {
			observacao.append(Util.newLine() + pedidoEcommerce.getAnotacao());
		}
		Entidade entidadeCliente = buscarClienteEcommerce(sessao, (PedidoCompletoEcommerceTrayCommerce) pedido);
		Long idCliente = entidadeCliente.getId();
		int totalParcelas = 1;

		if (!Util.intNullOuZero(pedidoEcommerce.getQuantidadeParcelas())) {
			totalParcelas = pedidoEcommerce.getQuantidadeParcelas();
		}
		RoteadorTransacaoFinanceira roteadorTransacaoFinanceira = getRoteadorTransacaoFinanceira(
				configuracaoEcommerce, meioPagamento);
		Long idCondicaoPagamento = condicaoPagamento(sessao, totalParcelas,
				((PedidoCompletoEcommerceTrayCommerce) pedido).getMeioPagamento(), configuracaoEcommerce,
				roteadorTransacaoFinanceira);

		Long idTipoDocumento = buscarTipoDocumentoFinanceiro(sessao,
				((PedidoCompletoEcommerceTrayCommerce) pedido).getMeioPagamento(), configuracaoEcommerce,
				roteadorTransacaoFinanceira);

		LocalDate dataCriacao = LocalDate.parse(((PedidoCompletoEcommerceTrayCommerce) pedido).getDataCriacao());

		BigDecimal desconto = BigDecimal.ZERO;
		if (!Util.bigDecimalNullOrZero(pedidoEcommerce.getValorDesconto())) {
			desconto = pedidoEcommerce.getValorDesconto();
		}

		// taxa negativa do meio de pagamento entra como desconto
		if (!Util.bigDecimalNullOrZero(pedidoEcommerce.getTaxaMeioPagamento())
				&& BigDecimal.ZERO.compareTo(pedidoEcommerce.getTaxaMeioPagamento()) > 0) {
			desconto = desconto.add(pedidoEcommerce.getTaxaMeioPagamento().abs());
		}

		if (pedidoEcommerce.getCupom() != null && !Util.bigDecimalNullOrZero(pedidoEcommerce.getCupom().getDesconto())) {
			desconto = desconto.add(pedidoEcommerce.getCupom().getDesconto());
		}
		GeradorAbstractDav geradorPedidoDAV = getGeradorPedidoDAV(configuracaoEcommerce, idCliente,
				getVendedorPadrao(configuracaoEcommerce), idCondicaoPagamento, 0L, idTipoDocumento, dataCriacao,
				desconto, BigDecimal.ZERO, pedidoEcommerce.getValorTotal(), sessao, observacao.toString(),
				BigDecimal.ZERO, TipoVenda.DIRETA);

		Long idFilial = !Util.longNullOuZero(configuracaoEcommerce.getIdFilial()) ? configuracaoEcommerce.getIdFilial()
				: sessao.getIdFilial();
		geradorPedidoDAV.setOutrasInformacoes(pedidoEcommerce.getIdPedidoEcommerce().toString(), null, idFilial);

		TipoFrete tipoFretePedido = getTipoFretePedido(configuracaoEcommerce);

		geradorPedidoDAV.setDadosFrete(pedidoEcommerce.getValorEnvio(), tipoFretePedido,
				getTransportadora(sessao, tipoFretePedido, configuracaoEcommerce, pedidoEcommerce.getEnvio(), rgp));

		geradorPedidoDAV.setDadosFinanceiro(BigDecimal.ZERO, pedidoEcommerce.getValorTotal(), BigDecimal.ZERO,
				BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO,
				BigDecimal.ZERO, BigDecimal.ZERO);

		// taxa positiva do meio de pagamento entra como outras despesas
		if (!Util.bigDecimalNullOrZero(pedidoEcommerce.getTaxaMeioPagamento())
				&& pedidoEcommerce.getTaxaMeioPagamento().compareTo(BigDecimal.ZERO) > 0) {
			geradorPedidoDAV.setOutrasDespesas(pedidoEcommerce.getTaxaMeioPagamento());
		}

		// primeiro endereco de entrega ativo do cliente
		Iterator<EnderecoClienteListaEcommerceTrayCommerce> enderecos = pedidoEcommerce.getCliente()
				.getListaEnderecoCliente().iterator();
		EnderecoClienteEcommerceTrayCommerce enderecoEscolhido = null;
		while (enderecos.hasNext()) {
			EnderecoClienteListaEcommerceTrayCommerce next = enderecos.next();
			EnderecoClienteEcommerceTrayCommerce enderecoCliente = next.getEnderecoCliente();
			if (enderecoCliente.getAtivo()
					.equals(TipoStatusEnderecoClienteEcommerceTrayCommerce.INDISPONIVEL.getId())) {
				continue;
			}
			if (enderecoCliente.getTipo().equals(TipoEnderecoClienteEcommerceTrayCommerce.ENTREGA.getId())) {
				enderecoEscolhido = enderecoCliente;
				break;
			}
		}

		Estado estado = null;
		if (enderecoEscolhido != null
				&& (estado = EstadoRN.getInstance().buscarPorCodigo(enderecoEscolhido.getEstado())) != null) {
			Cidade cidade = buscarCadastrarCidade(sessao, enderecoEscolhido.getCidade(), estado.getId(),
					enderecoEscolhido.getCep());
			Long idCidade = null;
			if (cidade != null) {
				idCidade = cidade.getId();
			}
			geradorPedidoDAV.setDadosEntrega(null, enderecoEscolhido.getCep(), idCidade,
					Util.substringInversoSePossivel(enderecoEscolhido.getBairro(), 40), estado.getId(),
					Util.substringInversoSePossivel(enderecoEscolhido.getEndereco(), 50),
					Util.substringInversoSePossivel(enderecoEscolhido.getComplemento(), 40),
					Util.substringInversoSePossivel(enderecoEscolhido.getNumero(), 6), null, null, null, null, null);
		}

		DavItem itemPedido = null;
		List<ItemListaPedidoCompletoEcommerceTrayCommerce> itensPedido = pedidoEcommerce.getListaItens();
		if (!Util.listNullOrEmpty(itensPedido)) {
			for (ItemListaPedidoCompletoEcommerceTrayCommerce itemListaPedidoCompletoEcommerce : itensPedido) {
				itemPedido = getItemPedido(sessao, itemListaPedidoCompletoEcommerce.getItemPedido(),
						configuracaoEcommerce);

				if (Util.bigDecimalNullOrZero(itemPedido.getPreco())) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
							XorStringDecoderB.decode("") + itemPedido.getIdItemEcommerce()
									+ XorStringDecoderB.decode(""));
				}

				GeradorAbstractDavItem item = geradorPedidoDAV.adicionarItem(itemPedido.getIdProduto(),
						itemPedido.getIdUnidadeMedida(), itemPedido.getPreco(), itemPedido.getPreco(),
						itemPedido.getPreco(),
						itemPedido.getQuantidade(), BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO,
						itemPedido.getTotal(), itemPedido.getVariacoes(), itemPedido.getInformacaoAdicional(), 0, null,
						BigDecimal.ZERO, itemPedido.getFatorConversao(), itemPedido.getIdEmbalagem(), null, null, null,
						null, null, itemPedido.getTipoKit(), null, null, null, itemPedido.getPautaPreco(),
						itemPedido.getPreco(), 0);
				AbstractDavItem abstractDavItem = item.getItem();
				abstractDavItem.setIdItemEcommerce(itemPedido.getIdItemEcommerce());

				Produto produto = ProdutoRN.getInstance().buscarPorId(itemPedido.getIdProduto());
				if (produto.isKit()) {
					adicionarItensKit(sessao, geradorPedidoDAV, produto, abstractDavItem, configuracaoEcommerce);
				}

			}
		}

		AbstractDav abstractDav = geradorPedidoDAV.getAbstractDav();
		abstractDav.setIdLocalEstoque(getIdLocalEstoque(configuracaoEcommerce));
		abstractDav.setIdConfiguracaoEcommerce(configuracaoEcommerce.getId());
		abstractDav.setCodigoECommerce(pedidoEcommerce.getIdPedidoEcommerce().toString());

		abstractDav.setIdStatusPedidoEcommerce(
				retornaStatusPedidoParaEcommerce(sessao, configuracaoEcommerce, abstractDav, status, null));

		this.consisteDadosFinanceiro(abstractDav, pedidoEcommerce.getValorTotal(),
				pedidoEcommerce.getIdPedidoEcommerce().toString());

		vericarValoresKitPedido(geradorPedidoDAV, abstractDav);

		TransacaoFinanceira transacaoFinanceira = null;

		if (Util.longNullOuZero(abstractDav.getIdTransacaoFinanceira())) {

			String link = null;
			List<UrlsPedidoCompletoEcommerceTrayCommerce> listaUrls = pedidoEcommerce.getListaUrls();
			if (!Util.listNullOrEmpty(listaUrls)) {
				link = listaUrls.get(0).getPagamento();
			}

			LocalDateTime dataHoraPagamento = null;
			LocalDate dtPagamento = null;
			if (!Util.stringNullOrEmpty(pedidoEcommerce.getDataPagamento())
					&& !pedidoEcommerce.getDataPagamento().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
				dtPagamento = DataHoraFactory.string2LocalDate(pedidoEcommerce.getDataPagamento(), "");
				if (dtPagamento != null) {
					dataHoraPagamento = dtPagamento.atStartOfDay();
				}
			}

			transacaoFinanceira = gerarTransacaoFinanceira(roteadorTransacaoFinanceira, ParceiroIntegracao.TRAY,
					totalParcelas, abstractDav.getValor(), dataHoraPagamento, null, null,
					pedidoEcommerce.getIdPedidoEcommerce().toString());
			transacaoFinanceira.setLink(link);
		}

		return new PedidoDavEcommerce(abstractDav, transacaoFinanceira);
	}

}
