package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.mercadolivre;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.model.Dominio;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Contato;
import br.telnerio.commons.domain.pojo.Endereco;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEcommerceAnuncio;
import br.telnerio.commons.domain.pojo.ProdutoEcommerceAnuncioGrade;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.regranegocio.ProdutoEcommerceAnuncioRN;
import br.telnerio.commons.domain.regranegocio.ecommerce.ProdutoEcommerceAnuncioGradeRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.CompradorDadosMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.CompradorPedidoMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.OrderItem;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.PedidoMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.entrega.EntregaMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.pagamento.Payment;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoGerarPedido;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import org.apache.commons.lang3.SerializationUtils;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceMercadoLivre extends AbstractProcessarEcommerce
{
	private Entidade buscarCliente(Sessao sessao, PedidoMercadoLivre pedido, ConfiguracaoEcommerce configuracaoEcommerce, ResultadoGerarPedido resultado) throws UnicoMensagemUsuarioException
	{
		CompradorPedidoMercadoLivre buyer = pedido.getBuyer();
		EntregaMercadoLivre shipping = pedido.getShipping();
		
		Entidade cliente = EntidadeRN.getInstance().buscarPorIdMercadoLivre(buyer.getId());
		
		CompradorDadosMercadoLivre dadosCliente = buscaInformacaoCobrancaComprador(sessao, configuracaoEcommerce, pedido, resultado);
		if( dadosCliente != null )
		{
			if( StatusTransacaoEcommerce.SEM_CONTEUDO.equals(dadosCliente.getStatusTransacaoEcommerce()) )
				pedido.setStatusTransacaoEcommerceCliente(dadosCliente.getStatusTransacaoEcommerce());
		}
		
		String cpfCnpj = "";
		if( dadosCliente != null && Util.stringNullOrEmpty(cpfCnpj=dadosCliente.getCpfCnpj()) && dadosCliente.getContatoCobranca() != null )
		{
			Contato contatoCobraca = dadosCliente.getContatoCobranca();
			if( contatoCobraca != null )
				cpfCnpj = contatoCobraca.getCnpjCpf();
		}
		
		if( cliente == null )
		{
			if( Util.stringNullOrEmpty(cpfCnpj) )
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""));
			
			cliente = EntidadeRN.getInstance().buscarPorCpfCnpj(cpfCnpj);
			if( cliente == null)
			{
				cliente = new Entidade();
				cliente.setCodigo(EntidadeRN.getInstance().getCodigoUnico(sessao));
			}
			
			cliente.setInativo(false);
			cliente.setIdMercadoLivre(buyer.getId());
			cliente.setCliente(EnumSimNao.SIM.getId());
			String nome = "";
			if( !Util.stringNullOrEmpty(buyer.getFirstName()) && !Util.stringNullOrEmpty(buyer.getLastName()) )
				nome = buyer.getFirstName() + " " + buyer.getLastName();
			else
			{
				if( dadosCliente != null && Util.stringNullOrEmpty(nome=dadosCliente.getNome()) && dadosCliente.getContatoCobranca() != null )
				{
					Contato contatoCobraca = dadosCliente.getContatoCobranca();
					if( contatoCobraca != null )
						nome = contatoCobraca.getNome();
				}
			}
			cliente.setNome(Util.substringSePossivel(nome, Dominio.NOME_ENTIDADE.getTamanho()));
		}
		
		if( dadosCliente != null && !Util.stringNullOrEmpty(dadosCliente.getInscricaoEstadual()) )
			cliente.setInscricaoEstadual(dadosCliente.getInscricaoEstadual());
		
		if( Util.stringNullOrEmpty(cliente.getCnpjCpf()) )
		{
			cliente.setCnpjCpf(Util.formataCpfCnpj(cpfCnpj));
			setTipoPessoaCliente(cliente);
		}
		
		String telefone = null;
		if( shipping.getReceiverAddress() != null && !Util.stringNullOrEmpty(shipping.getReceiverAddress().getReceiverPhone()) )
		{
			telefone = Util.apenasNumeros(shipping.getReceiverAddress().getReceiverPhone());
		}
		if( Util.stringNullOrEmpty(telefone) && pedido.getPayments() != null )
		{
			Payment pagamento = buscarInformacoesPagamento(sessao, configuracaoEcommerce.getId(), pedido.getPayments().get(0).getId());
			if( pagamento != null && pagamento.getPayer().getPhone() != null )
			{
				String ddd = "";
				int dddInt = Util.string2int(pagamento.getPayer().getPhone().getAreaCode());
				if( dddInt > 0 )
					ddd = Util.zeroEsquerda(dddInt, 3);
				telefone = Util.apenasNumeros(ddd+pagamento.getPayer().getPhone().getNumber());
			}
		}
		
		if( !Util.stringNullOrEmpty(telefone) )
		{
			if( telefone.length()<11 )
				telefone = Util.zeroEsquerda(telefone, 11);
			
			if ( telefone.length() == 12 )
				cliente.setCelular( Util.formatarString(telefone, TipoMascara.TELEFONE_9_DIGITOS.getId()) );
			else
				cliente.setTelefone( Util.formatarString(telefone, TipoMascara.TELEFONE.getId()) );
		}
		if( !Util.stringNullOrEmpty(buyer.getEmail()) )
			cliente.setEmail(buyer.getEmail());
		
		if( shipping.getReceiverAddress() != null )
		{
			Endereco enderecoOrdem = new Endereco();
			
			if( shipping.getReceiverAddress().getState() != null )
			{
				String idPais = "";
				if( shipping.getReceiverAddress().getCountry() != null )
					idPais = shipping.getReceiverAddress().getCountry().getId();
				if( Util.stringNullOrEmpty(idPais) )
					idPais = "";
				String sigla = shipping.getReceiverAddress().getState().getId().replace(idPais, "");
				sigla = sigla.replace("", "");
				Estado estado = buscarEstado(sigla);
				if( estado != null )
				{
					if( shipping.getReceiverAddress().getCity() != null )
					{
						enderecoOrdem.setIdEstado(estado.getId());
						enderecoOrdem.setIdPais(estado.getIdPais());
						
						String cidade = shipping.getReceiverAddress().getCity().getName();
						String cep = shipping.getReceiverAddress().getZipCode();
						Cidade cidadeObj = buscarCadastrarCidade(sessao, cidade, estado.getId(), cep);
						if( cidadeObj != null )
							enderecoOrdem.setIdCidade(cidadeObj.getId());
					}
				}
			}
			enderecoOrdem.setEndereco(Util.substringSePossivel(Util.trim(shipping.getReceiverAddress().getStreetName()), Dominio.LOGRADOURO.getTamanho()));
			enderecoOrdem.setNumero(Util.substringSePossivel(shipping.getReceiverAddress().getStreetNumber(), 6));
			enderecoOrdem.setCep(Util.formatarString(shipping.getReceiverAddress().getZipCode(), ""));
			enderecoOrdem.setComplemento(Util.substringSePossivel(shipping.getReceiverAddress().getComment(), 50));
			if( shipping.getReceiverAddress().getNeighborhood() != null )
				enderecoOrdem.setBairro(Util.substringSePossivel(shipping.getReceiverAddress().getNeighborhood().getName(), 50));
			
			cliente.setEnderecoEntrega(enderecoOrdem);
			
			Endereco enderecocobranca = null;
			if( dadosCliente != null )
			{
				if( dadosCliente.getEnderecoCobranca() != null )
					enderecocobranca = dadosCliente.getEnderecoCobranca();
				
				if( dadosCliente.getContatoCobranca() != null )
				{
					cliente.setContatoCobranca(dadosCliente.getContatoCobranca());
					cliente.setContato(dadosCliente.getContatoCobranca());
				}
			}
			
			if( enderecocobranca == null )
				enderecocobranca = (Endereco)SerializationUtils.clone(enderecoOrdem);
			
			cliente.setEnderecoCobranca(enderecocobranca);
			cliente.setEndereco(enderecocobranca);
			
			Contato contato = cliente.getContato();
			if( contato != null && Util.stringNullOrEmpty(contato.getEmail()) )
				contato.setEmail(cliente.getEmail());
			
			Contato contatoNovo = new Contato();
			contatoNovo.setNome(Util.substringSePossivel(shipping.getReceiverAddress().getReceiverName(),50));
			String fone = Util.apenasNumeros(shipping.getReceiverAddress().getReceiverPhone());
			if( fone.length() == 11 )
				contatoNovo.setCelular(Util.formatarString(fone, TipoMascara.TELEFONE_9_DIGITOS.getId()));
			else
				contatoNovo.setTelefone(Util.formatarString(Util.zeroEsquerda(fone,11), TipoMascara.TELEFONE.getId()));
			cliente.setContatoEntrega(contatoNovo);
		}
		
		if( cliente.getEndereco() == null 
				|| Util.longNullOuZero(cliente.getEndereco().getIdEstado()) 
				|| Util.longNullOuZero(cliente.getEndereco().getIdCidade()) 
				|| Util.stringNullOrEmpty(cliente.getEndereco().getEndereco()) 
				|| Util.stringNullOrEmpty(cliente.getEndereco().getBairro()) )
			resultado.addAviso(XorStringDecoderB.decode("")+cliente.getNome()+XorStringDecoderB.decode(""));
		
		try
		{
			if( Util.longNullOuZero(cliente.getId()) )
				cliente.setId(EntidadeRN.getInstance().incluir(cliente, sessao));
			else
				EntidadeRN.getInstance().alterar(cliente, sessao);
		}
		catch(Throwable t)
		{
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),XorStringDecoderB.decode("")+cliente.getCnpjCpf()+XorStringDecoderB.decode("")+cliente.getNome()+XorStringDecoderB.decode("")+t.getMessage(), t);
		}
		
		return cliente;
	}

	private void validarSeProdutoEcommerceExistem(OrderItem itemPedido, ConfiguracaoEcommerce configuracaoEcommerce) throws UnicoMensagemUsuarioException
	{
		ProdutoEcommerceAnuncio produtoAnuncioEcommerce = ProdutoEcommerceAnuncioRN.getInstance().buscarPorCodigoAnuncioConfiguracaoEcommerce(itemPedido.getItem().getId(), configuracaoEcommerce.getId());
		ProdutoEcommerceAnuncioGrade produtoEcommerceGrade = null;
		if( produtoAnuncioEcommerce == null )
			produtoEcommerceGrade = ProdutoEcommerceAnuncioGradeRN.getInstance().buscarPorCodigoProdutoEcommerce(itemPedido.getItem().getId(), configuracaoEcommerce.getId());
		
		if( produtoAnuncioEcommerce == null &&
				 			produtoEcommerceGrade == null)
		{
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),XorStringDecoderB.decode("")+itemPedido.getItem().getId()+XorStringDecoderB.decode("")+itemPedido.getItem().getTitle()+XorStringDecoderB.decode(""));
		}
		
		if( produtoAnuncioEcommerce == null && produtoEcommerceGrade != null )
		{
			produtoAnuncioEcommerce = ProdutoEcommerceAnuncioRN.getInstance().buscarPorId(produtoEcommerceGrade.getIdProdutoEcommerceAnuncio());
			if( produtoAnuncioEcommerce == null )
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),XorStringDecoderB.decode("")+produtoEcommerceGrade.getDescricaoProdutoEcommerce()+XorStringDecoderB.decode(""));
		}
		
		Produto produto = ProdutoRN.getInstance().buscarPorIdUsadoPeloCacheSistema(produtoAnuncioEcommerce.getIdProduto());
		if( produto == null )
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),XorStringDecoderB.decode("")+itemPedido.getItem().getId()+XorStringDecoderB.decode("")+itemPedido.getItem().getTitle()+XorStringDecoderB.decode(""));
		itemPedido.setProduto(produto);
	}
}
