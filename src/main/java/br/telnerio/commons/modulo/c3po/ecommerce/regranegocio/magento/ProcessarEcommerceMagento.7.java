package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.magento;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractDavItem;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.b2c.RoteadorTransacaoFinanceira;
import br.telnerio.commons.domain.pojo.b2c.TransacaoFinanceira;
import br.telnerio.commons.domain.pojo.enuns.ParceiroIntegracao;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoVenda;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.regranegocio.ProdutoEcommerceCommonRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.PedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.pedido.PedidoEnderecoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.pedido.PedidoEnvioRemessaMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.pedido.PedidoItemMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.pedido.PedidoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.PedidoDavEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoGerarPedido;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.GeradorPedido;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.GeradorPedidoItem;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEanRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.regex.Pattern;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceMagento extends AbstractProcessarEcommerce {

	@Override
	public PedidoDavEcommerce getPedido(Sessao sessao, PedidoEcommerce pedidoEcommerce, Entidade fornecedorEcommerce, ConfiguracaoEcommerce configuracaoEcommerce, ResultadoGerarPedido resultadoGerarPedido) throws UnicoMensagemUsuarioException {
		Pedido pedido = null;
		GeradorPedido geradorPedido = null;
		PedidoItem pedidoItem = null;
		BigDecimal valorTotal = BigDecimal.ZERO;
		String obsPedido = null;
		String status = ((PedidoMagentoEcommerce)pedidoEcommerce).getStatusPedido();
		
		//Validando se o pedido não existe
		pedido = PedidoRN.getInstance().buscaPorCodigoECommerce(String.valueOf(((PedidoMagentoEcommerce) pedidoEcommerce).getCodigoIdentificacaoPedido()), configuracaoEcommerce.getId());
		
		if(pedido != null)
			return null;
		
		obsPedido = XorStringDecoderB.decode("");
		if(!Util.stringNullOrEmpty(((PedidoMagentoEcommerce)pedidoEcommerce).getAnotacaoCliente()))
			obsPedido = obsPedido + Util.newLine() + ((PedidoMagentoEcommerce)pedidoEcommerce).getAnotacaoCliente();
		
		Entidade entidade = buscarClienteEcommerce(sessao, (PedidoMagentoEcommerce)pedidoEcommerce);

		RoteadorTransacaoFinanceira roteador = getRoteadorTransacaoFinanceira(configuracaoEcommerce, (((PedidoMagentoEcommerce)pedidoEcommerce).getPagamento().getMetodo()));
		Long condPgtoPadrao = condicaoPagamento(sessao, 1, (((PedidoMagentoEcommerce)pedidoEcommerce).getPagamento().getMetodo()), configuracaoEcommerce, roteador);
		Long idTipoDocPadrao = buscarTipoDocumentoFinanceiro(sessao, (((PedidoMagentoEcommerce)pedidoEcommerce).getPagamento().getMetodo()), configuracaoEcommerce, roteador);
		LocalDateTime data = LocalDateTime.parse(((PedidoMagentoEcommerce)pedidoEcommerce).getDataCriacao(), DateTimeFormatter.ofPattern("")); 
		
		geradorPedido = new GeradorPedido(
									entidade.getId(),
									getVendedorPadrao(configuracaoEcommerce),
									null,
									condPgtoPadrao,
									0L,
									idTipoDocPadrao,
									data.toLocalDate(),
									BigDecimal.ZERO,
									BigDecimal.ZERO,
									getStatusPedidoGerado(configuracaoEcommerce),
									((PedidoMagentoEcommerce)pedidoEcommerce).getValorTotalPedido(),
									sessao, 
									obsPedido,
									BigDecimal.ZERO,
									TipoVenda.DIRETA
								);
	
		
		Long idFilial = (!Util.longNullOuZero(configuracaoEcommerce.getIdFilial()))?(configuracaoEcommerce.getIdFilial()):(sessao.getIdFilial());
		geradorPedido.setOutrasInformacoes(String.valueOf(((PedidoMagentoEcommerce)pedidoEcommerce).getCodigoIdentificacaoPedido()), null, idFilial);
		geradorPedido.setDadosFrete(((PedidoMagentoEcommerce)pedidoEcommerce).getValorFrete(), getTipoFretePedido(configuracaoEcommerce), null);
		geradorPedido.setDadosFinanceiro(BigDecimal.ZERO, ((PedidoMagentoEcommerce)pedidoEcommerce).getValorTotalPedido(), BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
		
		PedidoEnderecoMagentoEcommerce enderecoEnvio = null;
		if(((PedidoMagentoEcommerce)pedidoEcommerce).getExtensaoAtributo() != null &&
		   ((PedidoMagentoEcommerce)pedidoEcommerce).getExtensaoAtributo().getListaEnvio() != null &&
		   (enderecoEnvio = ((PedidoEnvioRemessaMagentoEcommerce)((PedidoMagentoEcommerce)pedidoEcommerce).getExtensaoAtributo().getListaEnvio().get(0)).getEnvio().getEnderecoEnvio()) != null) {
						
			Estado estado = EstadoRN.getInstance().buscarPorCodigo(enderecoEnvio.getSiglaEstado());
			
			Cidade cidade = null;
			if(estado != null)
				cidade = buscarCadastrarCidade(sessao, enderecoEnvio.getCidade(), estado.getId(), enderecoEnvio.getCep());
			
			String rua = getRuaEnderecoMagento(enderecoEnvio);
			
			geradorPedido.setDadosEntrega(
					null,
					enderecoEnvio.getCep(),
					((cidade != null)?(cidade.getId()):	(null)),
					null,
					((estado != null)?(estado.getId()):	(null)),
					rua,
					null,
					null,
					enderecoEnvio.getTelefone(),
					null,
					null,
					null,
					null
					);
			
		}
			
		if(!Util.listNullOrEmpty(((PedidoMagentoEcommerce)pedidoEcommerce).getListaItens())) {			
			
		    for(PedidoItemMagentoEcommerce item: ((PedidoMagentoEcommerce)pedidoEcommerce).getListaItens()) {
		    	
		    	DavItem itemDavEcommerce = getItemPedido(sessao, item, configuracaoEcommerce);
		    	
		    	GeradorPedidoItem geradorItemPedido = geradorPedido.adicionarItem(
		    				itemDavEcommerce.getIdProduto(), 
		    				itemDavEcommerce.getIdUnidadeMedida(), 
		    				itemDavEcommerce.getPreco(), 
		    				itemDavEcommerce.getPreco(), 
		    				itemDavEcommerce.getPreco(), 
		    				itemDavEcommerce.getQuantidade(), 
		    				BigDecimal.ZERO,
		    				BigDecimal.ZERO, 
		    				BigDecimal.ZERO, 
		    				itemDavEcommerce.getTotal(), 
		    				itemDavEcommerce.getVariacoes(), 
		    				itemDavEcommerce.getInformacaoAdicional(),
							0,
							null,
							BigDecimal.ZERO,
							BigDecimal.ONE,
							null,
							null,
							null,
							null,
							null,
							null,
							itemDavEcommerce.getTipoKit(),
							null,
							null,
							null,
							itemDavEcommerce.getPautaPreco(),
							itemDavEcommerce.getPreco(),
							0								
								);
		    	
		    	pedidoItem = geradorItemPedido.getItem();
		    	pedidoItem.setIdItemEcommerce(String.valueOf(item.getCodigoItemMagento()));
		    	
	    		Produto artigoKit = ProdutoRN.getInstance().buscarPorId(itemDavEcommerce.getIdProduto());
	    		
	    		if(artigoKit.isKit())
	    			adicionarItensKit(sessao, geradorPedido, artigoKit, pedidoItem, configuracaoEcommerce);
		    }		    
		}
		
	    
		pedido = geradorPedido.getAbstractDav();
		pedido.setIdLocalEstoque(getIdLocalEstoque(configuracaoEcommerce));
		pedido.setIdConfiguracaoEcommerce(configuracaoEcommerce.getId());
		pedido.setCodigoOrigemEcommerce(((PedidoMagentoEcommerce)pedidoEcommerce).getCodigoPedidoMagento());
	   	pedido.setIdStatusPedidoEcommerce(retornaStatusPedidoParaEcommerce(sessao, configuracaoEcommerce, pedido, status, null));
		pedido.setValorTotalFinanceiro(((PedidoMagentoEcommerce)pedidoEcommerce).getValorTotalPedido());
		valorTotal = (BigDecimal) pedido.getItens().stream().map(AbstractDavItem::getTotal).reduce(BigDecimal.ZERO,BigDecimal::add);
		
		if(Util.bigDecimalNullOrZero(valorTotal)) {
			throw new UnicoMensagemUsuarioException(
									XorStringDecoderB.decode(""),
									XorStringDecoderB.decode("")
									+ ((PedidoMagentoEcommerce)pedidoEcommerce).getCodigoPedidoMagento()
								);
		}
		
        TransacaoFinanceira parcelaEcommerce = null;

        if(Util.longNullOuZero(pedido.getIdTransacaoFinanceira()))
        	parcelaEcommerce = gerarTransacaoFinanceira(roteador, ParceiroIntegracao.MAGENTO, 1, pedido.getValor(), DataHoraFactory.getDataHora(), null, null, ((PedidoMagentoEcommerce)pedidoEcommerce).getCodigoPedidoMagento());
   
		return new PedidoDavEcommerce(pedido, parcelaEcommerce);
	}
    
    private DavItem getItemPedido(Sessao sessao, PedidoItemMagentoEcommerce itemPedidoEcommerce, ConfiguracaoEcommerce configuracaoEcommerce) throws UnicoMensagemUsuarioException {
    	
    	Produto artigo = null;
    	Long pauta = null;
    	
    	if(Util.stringNullOrEmpty(itemPedidoEcommerce.getSku()))
    		throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + itemPedidoEcommerce.getNome() + XorStringDecoderB.decode(""));
    	
    	ProdutoEcommerce produtoEcommerce = null;
    	String ean = itemPedidoEcommerce.getSku();
    	String grade = null;
    	String splitTag = "";
    	
    	// SKU no formato "<código do artigo><separador><EAN>"
    	if (itemPedidoEcommerce.getSku().contains(splitTag)) {
    		
    		String[] splitItem = itemPedidoEcommerce.getSku().split(Pattern.quote(splitTag));
    		
    		if(splitItem.length >= 2) {
        		
        		String codigoArtigo = splitItem[0];
        		String codigoEan = splitItem[1];
        		        		
        		artigo = ProdutoRN.getInstance().buscarPorCodigo(codigoArtigo);
        		
        		if(artigo != null) {
        			
        			produtoEcommerce = ProdutoEcommerceCommonRN.getInstance().buscarPorProdutoFilialConfiguracaoEcommerce(artigo.getId(), configuracaoEcommerce.getIdFilial(), configuracaoEcommerce.getId());
        		
        			ProdutoEan eanObj = ProdutoEanRN.getInstance().buscaPorEanProduto(artigo.getId(), codigoEan);
        			
        			if(eanObj == null)
        				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + artigo + XorStringDecoderB.decode("") + itemPedidoEcommerce.getSku());    			
            		
        			grade = eanObj.getVariacao() + XorStringDecoderB.decode("") + itemPedidoEcommerce.getQuantidadeSolicitada().toBigInteger();
        		}
    		}
    	}
    	else
    		produtoEcommerce = ProdutoEcommerceCommonRN.getInstance().buscarPorCodigoEcommerceFilialConfiguracaoEcommerce(ean, configuracaoEcommerce.getIdFilial(), configuracaoEcommerce.getId());
    	
    	
    	if(produtoEcommerce == null)
    		throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + itemPedidoEcommerce.getCodigoProdutoMagento() + XorStringDecoderB.decode("") + itemPedidoEcommerce.getNome() + XorStringDecoderB.decode("") + itemPedidoEcommerce.getSku());
    	
    	artigo = ProdutoRN.getInstance().buscarPorId(produtoEcommerce.getIdProduto());

    	if(artigo == null)
    		throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + itemPedidoEcommerce.getCodigoProdutoMagento() + XorStringDecoderB.decode("") + itemPedidoEcommerce.getNome() + XorStringDecoderB.decode(""));
    	
    	if(Util.bigDecimalNullOrZero(itemPedidoEcommerce.getPreco()))
    		throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + itemPedidoEcommerce.getCodigoItemMagento() + XorStringDecoderB.decode(""));

    	pauta = getPautaPrecoItem(artigo, configuracaoEcommerce, itemPedidoEcommerce.getPreco(), grade);
    	
    	DavItem item = new DavItem();
    	item.setIdproduto(artigo.getId());
    	item.setIdUnidadeMedida(artigo.getIdUnidadeMedida());
    	item.setTipoKit(artigo.isKit() ? TipoKit.KIT_PAI.getId() : TipoKit.SEM_KIT.getId());
    	item.setPreco(itemPedidoEcommerce.getPreco());
    	item.setPautaPreco(pauta);
    	item.setQuantidade(itemPedidoEcommerce.getQuantidadeSolicitada());
    	item.setTotal(itemPedidoEcommerce.getValorTotal());
    	item.setIdItemEcommerce(String.valueOf(itemPedidoEcommerce.getCodigoItemMagento()));
    	item.setVariacoes(grade);
    	item.setFatorConversao(BigDecimal.ONE);
    	

    	if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 37))
			item.setInformacaoAdicional(artigo.getInformacaoAdicional());
	
    	return item;
    }

}
