package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.mercos;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractDavItem;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.b2c.RoteadorTransacaoFinanceira;
import br.telnerio.commons.domain.pojo.b2c.TransacaoFinanceira;
import br.telnerio.commons.domain.pojo.enuns.ParceiroIntegracao;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoVenda;
import br.telnerio.commons.domain.pojo.enuns.TransacaoFinanceiraEntidade;
import br.telnerio.commons.domain.pojo.enuns.TransacaoFinanceiraMeioPagamento;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.PedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusPedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.StatusPedidoEcommerceMercos;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.cliente.ClienteEmailMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.cliente.ClienteMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.cliente.ClienteTelefonesMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.pedidos.PedidoEnderecoEntregaMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.pedidos.PedidoItemMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.pedidos.PedidoMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.PedidoDavEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoConsultaPedidos;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoGerarPedido;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.GeradorPedido;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.GeradorPedidoItem;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceMercos extends	AbstractProcessarEcommerce {

	@Override
	public PedidoDavEcommerce getPedido(Sessao sessao, PedidoEcommerce obj, Entidade entidadeAtual, ConfiguracaoEcommerce configuracaoEcommerce, ResultadoGerarPedido resultadoGerarPedido)
			throws UnicoMensagemUsuarioException {
		PedidoMercosEcommerce pedidoMercosEcommerce = (PedidoMercosEcommerce) obj;
		Pedido pedido = PedidoRN.getInstance().buscaPorCodigoECommerce(((PedidoMercosEcommerce) obj).getIdPedido().toString(),	configuracaoEcommerce.getId());
		if (pedido != null) {
			StatusPedidoEcommerce stauts = retornaStatusPedidoParaEcommerce(sessao,	configuracaoEcommerce, pedido, null, pedidoMercosEcommerce);
			if (isAtualizarPedidoEcommerce(pedido, stauts))
				atualizaDadosEcommercePedido(sessao, pedido, stauts, JSONUtil.getJSONObject(pedidoMercosEcommerce).toString(), new ResultadoConsultaPedidos());
			return null;
		} else {
			if (!StatusPedidoEcommerceMercos.PEDIDO.getId().equalsIgnoreCase(pedidoMercosEcommerce.getStatusPedido()))
				return null;
		}
		boolean isPedidoBonificacao = verificaPedidoBonificacao(configuracaoEcommerce, pedidoMercosEcommerce);
		String observacae = XorStringDecoderB.decode("");
		if (!Util.stringNullOrEmpty(pedidoMercosEcommerce.getObservacaoPedido()))
			observacae = observacae.concat(Util.newLine() + pedidoMercosEcommerce.getObservacaoPedido());
		ClienteMercosEcommerce cli = new ClienteMercosEcommerce();
		cli.setIdClienteCommerce(pedidoMercosEcommerce.getIdCliente());
		cli.setRazaoSocial(pedidoMercosEcommerce.getRazaoSocialCliente());
		cli.setNomeFatasia(pedidoMercosEcommerce.getNomeFantasiaCliente());
		cli.setCpfCnpj(pedidoMercosEcommerce.getCpfCnpjCliente());
		cli.setIncricaEstadual(pedidoMercosEcommerce.getIncrisaoEstadualCliente());
		cli.setRua(pedidoMercosEcommerce.getRuaCliente());
		cli.setNumero(pedidoMercosEcommerce.getNumeroCliente());
		cli.setComplemento(pedidoMercosEcommerce.getComplementoClente());
		cli.setCep(pedidoMercosEcommerce.getCepCliente());
		cli.setBairro(pedidoMercosEcommerce.getBairroCliente());
		cli.setCidade(pedidoMercosEcommerce.getCidadeCliente());
		cli.setEstado(pedidoMercosEcommerce.getEstadoCliente());
		cli.setSuframa(pedidoMercosEcommerce.getSuframaCliente());
		if (pedidoMercosEcommerce.getTelefoneCliente() != null && pedidoMercosEcommerce.getTelefoneCliente().length > 0) {
			List<ClienteTelefonesMercosEcommerce> listaTelefones = new ArrayList<ClienteTelefonesMercosEcommerce>();
			ClienteTelefonesMercosEcommerce telefone = new ClienteTelefonesMercosEcommerce();
			telefone.setNumero(pedidoMercosEcommerce.getTelefoneCliente()[0]);
			listaTelefones.add(telefone);
			cli.setListaTelefones(listaTelefones);
		}
		if (pedidoMercosEcommerce.getEmailCliente() != null && pedidoMercosEcommerce.getEmailCliente().length > 0) {
			List<ClienteEmailMercosEcommerce> listaEmails = new ArrayList<ClienteEmailMercosEcommerce>();
			ClienteEmailMercosEcommerce email = new ClienteEmailMercosEcommerce();
			email.setEmail(pedidoMercosEcommerce.getEmailCliente()[0]);
			listaEmails.add(email);
			cli.setListaEmail(listaEmails);
		}
		Entidade entidade = cadastrarAtualizarCliente(sessao, pedidoMercosEcommerce, cli, false);
		Long idEntidade = entidade.getId();
		Long idCliente = pedidoMercosEcommerce.getIdVendedor();
		Long idCondPagto = null;
		int numeroParcelas = 1;
		String formaPagto = pedidoMercosEcommerce.getCondicaoPagamentoPedido();
		RoteadorTransacaoFinanceira roteadorTransacaoFinanceira = getRoteadorTransacaoFinanceira(configuracaoEcommerce, formaPagto);
		idCondPagto = condicaoPagamento(sessao, numeroParcelas, formaPagto, configuracaoEcommerce, roteadorTransacaoFinanceira);
		Long idTipoDocumentoFinanceiro = buscarTipoDocumentoFinanceiro(sessao, formaPagto, configuracaoEcommerce, roteadorTransacaoFinanceira);
		LocalDate dataEmissao = LocalDate.parse(pedidoMercosEcommerce.getDataEmissaoPedido());
		List<PedidoItemMercosEcommerce> listaItens = pedidoMercosEcommerce.getListaItens();
		if (Util.listNullOrEmpty(listaItens))
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),	XorStringDecoderB.decode("") + pedidoMercosEcommerce.getNumeroPedido() + XorStringDecoderB.decode(""));
		GeradorPedido gerador = (new GeradorPedido(idEntidade, idCliente, null, idCondPagto, Long.valueOf(0L), idTipoDocumentoFinanceiro, dataEmissao, BigDecimal.ZERO, BigDecimal.ZERO,
		    getStatusPedidoGerado(configuracaoEcommerce), pedidoMercosEcommerce.getValorTotalPedido(), sessao, observacae, BigDecimal.ZERO, TipoVenda.DIRETA));
		if (isPedidoBonificacao && !Util.longNullOuZero(configuracaoEcommerce.getIdTipoPedidoBonificacao()))
			gerador.setTipoPedido(configuracaoEcommerce.getIdTipoPedidoBonificacao());
		gerador.setOutrasInformacoes(pedidoMercosEcommerce.getIdPedido().toString(), null, getIdFilial(sessao, configuracaoEcommerce));
		TipoFrete tipoFrete = getTipoFretePedido(configuracaoEcommerce);
		gerador.setDadosFrete(pedidoMercosEcommerce.getValorFretePedido(), tipoFrete, getTransportadora(sessao, tipoFrete, configuracaoEcommerce, pedidoMercosEcommerce.getNomeTransportadora(),	resultadoGerarPedido));
		gerador.setDadosFinanceiro(BigDecimal.ZERO, pedidoMercosEcommerce.getValorTotalPedido(), BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
		List<PedidoEnderecoEntregaMercosEcommerce> listaEnderecoEntrega = pedidoMercosEcommerce.getListaEnderecoEntrega();
		if (!Util.listNullOrEmpty(listaEnderecoEntrega)) {
			PedidoEnderecoEntregaMercosEcommerce objEendereco = listaEnderecoEntrega.get(0);
			Estado estado = EstadoRN.getInstance().buscarPorCodigo(objEendereco.getEstadoEntrega());
			if (estado != null) {
				Long idCidade = null;
				Cidade cid = buscarCadastrarCidade(sessao, objEendereco.getCidadeEntrega(), estado.getId(), objEendereco.getCepEntrega());
				if (cid != null)
					idCidade = cid.getId();
				gerador.setDadosEntrega(null, objEendereco.getCepEntrega(), idCidade, Util.substringInversoSePossivel(objEendereco.getBairroEntrega(), 50), estado.getId(), Util.substringInversoSePossivel(objEendereco.getEnderecoEntrega(), 50),
				    Util.substringInversoSePossivel(objEendereco.getComplementoEntrega(), 50), Util.substringInversoSePossivel(objEendereco.getNumeroEntrega(), 6), null, null, null, null);
			}
		}
		for (PedidoItemMercosEcommerce itemMercos : listaItens) {
			if (itemMercos.isExcluido())
				continue;
			DavItem item = getPedidoItem(sessao, itemMercos, configuracaoEcommerce);
			GeradorPedidoItem itemPedido = gerador.adicionarItem(item.getIdProduto(), item.getIdUnidadeMedida(), item.getPreco(), item.getPreco(), item.getPreco(), item.getQuantidade(),
			    item.getDesconto(), BigDecimal.ZERO, item.getPercentualDesconto(), item.getTotal(), item.getVariacoes(), item.getInformacaoAdicional(), isPedidoBonificacao ? 1 : 0, null, BigDecimal.ZERO, item
			        .getFatorConversao(), item.getIdEmbalagem(), null, null, null, null, null, item.getTipoKit(), null, null, null, item.getPautaPreco(), itemMercos.getPrecoLiquido(), 1);
			consisteDadosExpedicaoItem(sessao, configuracaoEcommerce, pedidoMercosEcommerce, itemPedido);
			PedidoItem itemGerado = itemPedido.getItem();
			itemGerado.setIdItemEcommerce(item.getIdItemEcommerce());
			itemGerado.setFlexEcommerce(item.getFlexEcommerce());
			Produto produto = ProdutoRN.getInstance().buscarPorIdUsadoPeloCacheSistema(item.getIdProduto());
			if (produto.isKit())
				adicionarItensKit(sessao, gerador, produto, itemGerado, configuracaoEcommerce);
		}
		Pedido abstractDav = gerador.getAbstractDav();
		abstractDav.setIdLocalEstoque(getIdLocalEstoque(configuracaoEcommerce));
		abstractDav.setIdConfiguracaoEcommerce(configuracaoEcommerce.getId());
		abstractDav.setCodigoECommerce(pedidoMercosEcommerce.getIdPedido().toString());
		abstractDav.setCodigoOrigemEcommerce(pedidoMercosEcommerce.getNumeroPedido().toString());
		abstractDav.setIdStatusPedidoEcommerce(retornaStatusPedidoParaEcommerce(sessao, configuracaoEcommerce, abstractDav, null, pedidoMercosEcommerce));
		abstractDav.setValorTotalFinanceiro(pedidoMercosEcommerce.getValorTotalPedido());
		NotaFiscalRN.getInstance().atualizarInformacoesCargaNotaFiscal(abstractDav, abstractDav.getItens());
		BigDecimal valorTotalPedido = abstractDav.getItens().stream().map(AbstractDavItem::getTotal).reduce(BigDecimal.ZERO, BigDecimal::add);
		if (Util.bigDecimalNullOrZero(valorTotalPedido))
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),	XorStringDecoderB.decode("") + pedidoMercosEcommerce.getNumeroPedido());
		TransacaoFinanceira tf = null;
		if (Util.longNullOuZero(abstractDav.getIdTransacaoFinanceira())) {
			LocalDateTime dataEmissaoLocalDateTime = null;
			if (!Util.stringNullOrEmpty(pedidoMercosEcommerce.getDataEmissaoPedido())) {
				LocalDate dataEmissaoPedido = DataHoraFactory.string2LocalDate(pedidoMercosEcommerce.getDataEmissaoPedido(), "");
				if (dataEmissaoPedido != null)
					dataEmissaoLocalDateTime = dataEmissaoPedido.atStartOfDay();
			}
			// Bonus orders are settled internally, without an external payment method
			if (isPedidoBonificacao) {
				roteadorTransacaoFinanceira.setEntidade(TransacaoFinanceiraEntidade.PROPRIO);
				roteadorTransacaoFinanceira.setMeioPagamento(TransacaoFinanceiraMeioPagamento.DEFAULT);
				roteadorTransacaoFinanceira.setIdAdministradoraCartao(null);
			}
			tf = gerarTransacaoFinanceira(roteadorTransacaoFinanceira, ParceiroIntegracao.MERCOS, numeroParcelas, abstractDav.getValor(), dataEmissaoLocalDateTime, null, null, pedidoMercosEcommerce.getIdPedido().toString());
		}
		return new PedidoDavEcommerce(abstractDav, tf);
	}

}
