package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.tray;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Contato;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Endereco;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoEcommerceCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoEcommerceCommonRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.CadastraTrokenChaveDeAcessoEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.RespostaTokenChavesDeAcessoEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.cliente.ClienteEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.cliente.EnderecoClienteEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.cliente.EnderecoClienteListaEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.cliente.TipoEnderecoClienteEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.cliente.TipoStatusEnderecoClienteEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido.completo.ItemPedidoCompletoEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido.completo.PedidoCompletoEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ClientResponseEcommerce;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEanRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.jsoup.Connection;

import unnamed.XorStringDecoderB;

// Tray e-commerce integration: order items, customer registration and access tokens.
public class ProcessarEcommerceTray extends AbstractProcessarEcommerce {
	
	// POST => GERAR TOKEN
	ServicoEcommerce AUTH = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, TipoSincronizacaoEcommerce.GERAR_TOKEN);
	
	private DavItem getItemPedido(Sessao sessao, ItemPedidoCompletoEcommerceTrayCommerce itemPedido, ConfiguracaoEcommerce configuracao) throws UnicoMensagemUsuarioException {

		ProdutoEcommerce produtoEcommerce = null;
		String variacoes = null;
		Embalagem embalagem = null;
		
		if (!Util.stringNullOrEmpty(itemPedido.getReferencia())) {
			
			if (itemPedido.getReferencia().contains("")) {     // PRODUTO COM VARIAÇÃO
				
				String[] arrayCodigo;

				if ((arrayCodigo = itemPedido.getReferencia().split(Pattern.quote(""))).length >= 2) {
					String codProduto = arrayCodigo[0];
					String codigoBarras = consisteCodigoBarras(arrayCodigo[1]);
					
					Produto produto;

					if ((produto = ProdutoRN.getInstance().buscarPorCodigo(codProduto)) != null) {
					
						ProdutoEan produtoEan;
						produtoEcommerce = ProdutoEcommerceCommonRN.getInstance().buscarPorProdutoFilialConfiguracaoEcommerce(produto.getId(), configuracao.getIdFilial(), configuracao.getId());
						
						if ((produtoEan = ProdutoEanRN.getInstance().buscaPorEanProduto(produto.getId(), codigoBarras)) != null) {
							variacoes = produtoEan.getVariacao() + XorStringDecoderB.decryptWithFixedKey("") + itemPedido.getQuantidade().toBigInteger();
						} // end if

						embalagem = EmbalagemRN.getInstance().buscarEmbalagemIdProdutoCodigoBarras(produto.getId(), codigoBarras);
						
						if (variacoes == null && embalagem == null) {
							if (!produto.getEan().equalsIgnoreCase(codigoBarras)) {
								throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(produto).append(XorStringDecoderB.decryptWithFixedKey("")).append(itemPedido.getReferencia()).toString());
							} // end if
						} // end if
						
					} // end if
					
				} // end if
				
			} else {   // PRODUTO SEM VARIAÇÃO
				produtoEcommerce = ProdutoEcommerceCommonRN.getInstance().buscarPorCodigoEcommerceFilialConfiguracaoEcommerce(itemPedido.getIdProdutoEcommerce().toString(), configuracao.getIdFilial(), configuracao.getId());
			} // end if
			
		} // end if
		
		if (produtoEcommerce == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(itemPedido.getId()).append(XorStringDecoderB.decryptWithFixedKey("")).append(itemPedido.getNome()).append(XorStringDecoderB.decryptWithFixedKey("")).append(itemPedido.getReferencia()).toString());
		} // end if
		
		Produto produto = ProdutoRN.getInstance().buscarPorId(produtoEcommerce.getIdProduto());
		Long codTabelaPreco = super.getPautaPrecoItem(produto, configuracao, itemPedido.getPreco(), variacoes);
		
		DavItem it = new DavItem();
		it.setIdproduto(produto.getId());
		it.setIdUnidadeMedida(produto.getIdUnidadeMedida());
		it.setTipoKit(produto.isKit() ? TipoKit.KIT_PAI.getId() : TipoKit.SEM_KIT.getId());
		it.setPreco(itemPedido.getPreco());
		it.setQuantidade(itemPedido.getQuantidade());
		it.setTotal(itemPedido.getTotalItem());
		it.setIdItemEcommerce(itemPedido.getId().toString());
		it.setVariacoes(variacoes);
		it.setPautaPreco(codTabelaPreco);
		it.setFatorConversao(BigDecimal.ONE);
		
		if (embalagem != null && !Util.bigDecimalNullOrZero(embalagem.getFatorConversao())) {
			it.setFatorConversao(embalagem.getFatorConversao());
			it.setIdUnidadeMedida(embalagem.getIdUnidadeMedida());
			it.setIdEmbalagem(embalagem.getId());
		} // end if
		
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 37)) {
			it.setInformacaoAdicional(produto.getInformacaoAdicional());
		} // end if

		return it;
	} // end getItemPedido

	private Entidade buscarClienteEcommerce(Sessao sessao, PedidoCompletoEcommerceTrayCommerce pedido) throws UnicoMensagemUsuarioException {
		
		Entidade clienteERP;
		ClienteEcommerceTrayCommerce cliente = pedido.getCliente();
		
		String cpfCnpj;
		if (Util.stringNullOrEmpty(cpfCnpj = cliente.getCnpjCpf())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		} // end if
		
		if ((clienteERP = EntidadeRN.getInstance().buscarPorCpfCnpj(cpfCnpj)) == null) {
			clienteERP = cadastrarClienteEcommerce(sessao, cliente);   // Cadastra o cliente que não está sendo encontrado baseado no CPF/CNPJ...
		} // end if
		
		return clienteERP;
	} // end buscarClienteEcommerce

	private Entidade cadastrarClienteEcommerce(Sessao sessao, ClienteEcommerceTrayCommerce clienteTray) throws UnicoMensagemUsuarioException {

		Entidade cliente = new Entidade();
		cliente.setCodigo(EntidadeRN.getInstance().getCodigoUnico(sessao));
		cliente.setNome(Util.substringSePossivel(clienteTray.getNome(), 60));
		cliente.setInativo(false);
		cliente.setCliente(EnumSimNao.SIM.getId());
		cliente.setInscricaoEstadual(clienteTray.getIncricaoEstadual());
		cliente.setCnpjCpf(Util.formataCpfCnpj(clienteTray.getCnpjCpf()));
		setTipoPessoaCliente(cliente);
		cliente.setTelefone(Util.formatarString(Util.zeroEsquerda(clienteTray.getTelefone(), 11), TipoMascara.TELEFONE.getId()));
		
		if (!Util.stringNullOrEmpty(clienteTray.getCelular())) {
			cliente.setCelular(Util.formatarString(Util.zeroEsquerda(clienteTray.getCelular(), 12), TipoMascara.TELEFONE_9_DIGITOS.getId()));
		} // end if
		
		Endereco endereco = new Endereco();
		endereco.setEndereco(Util.substringSePossivel(clienteTray.getEndereco(), 50));
		endereco.setBairro(Util.substringSePossivel(clienteTray.getBairro(), 50));
		endereco.setNumero(Util.substringSePossivel(clienteTray.getNumero(), 6));
		endereco.setComplemento(Util.substringSePossivel(clienteTray.getComplemento(), 50));
		endereco.setCep(Util.formatarString(clienteTray.getCep(), ""));
		
		Estado estado = EstadoRN.getInstance().buscarPorCodigo(clienteTray.getEstado());
		
		if (estado != null) {
			Cidade cidade = buscarCadastrarCidade(sessao, clienteTray.getCidade(), estado.getId(), clienteTray.getCep());
			
			if (cidade != null) {
				endereco.setIdCidade(cidade.getId());
				endereco.setIdEstado(cidade.getIdEstado());
			} // end if
			
			endereco.setIdPais(estado.getIdPais());
		} // end if
		
		cliente.setEndereco(endereco);
		cliente.setEmail(clienteTray.getEmail());
	
		List<EnderecoClienteListaEcommerceTrayCommerce> listaEnderecoCliente;
		
		if (!Util.listNullOrEmpty(listaEnderecoCliente = clienteTray.getListaEnderecoCliente())) {
			
			EnderecoClienteEcommerceTrayCommerce enderecoCliente;
			Estado estadoEndecoCliente;
			Endereco endereco2;
			
			for (EnderecoClienteListaEcommerceTrayCommerce e : listaEnderecoCliente) {
				
				if ((enderecoCliente = e.getEnderecoCliente()) == null) {
					continue;
				} // end if
				
				if (enderecoCliente.getAtivo().equals(TipoStatusEnderecoClienteEcommerceTrayCommerce.INDISPONIVEL.getId())) {
					continue;
				} // end if

				endereco2 = new Endereco();
				estadoEndecoCliente = EstadoRN.getInstance().buscarPorCodigo(enderecoCliente.getEstado());
				
				Cidade cidadeEndereco2 = null;
				String cidadeEnderecoCliente;
				
				if (!Util.stringNullOrEmpty(cidadeEnderecoCliente = enderecoCliente.getCidade()) && estadoEndecoCliente != null) {
					cidadeEndereco2 = buscarCadastrarCidade(sessao, cidadeEnderecoCliente, estadoEndecoCliente.getId(), enderecoCliente.getCep());
				}
				
				endereco2.setEndereco(Util.substringSePossivel(enderecoCliente.getEndereco(), 50));
				endereco2.setCep(Util.formatarString(enderecoCliente.getCep(), ""));
				
				if (cidadeEndereco2 != null) {
					endereco2.setIdCidade(cidadeEndereco2.getId());
					endereco2.setIdEstado(cidadeEndereco2.getIdEstado());	
				} // end if
				
				if (estado != null) {
					endereco2.setIdPais(estado.getIdPais());	
				} // end if
				
				if (enderecoCliente.getTipo().equals(TipoEnderecoClienteEcommerceTrayCommerce.ENTREGA.getId())) {
					cliente.setEnderecoEntrega(endereco2); 
					
					Contato contatoEntrega = new Contato();
					contatoEntrega.setNome(Util.substringSePossivel(enderecoCliente.getRecebedor(), 50));
					cliente.setContatoEntrega(contatoEntrega);
					
				} else if (enderecoCliente.getTipo().equals(TipoEnderecoClienteEcommerceTrayCommerce.COBRANCA.getId())) {
					cliente.setEnderecoCobranca(endereco2);
				} // end if
				
			} // end for
			
		} // end if...

		gravarEntidade(sessao, cliente);   // CADASTRAR CLIENTE
		return cliente;
	} // end cadastrarClienteEcommerce
	
	@Override
	public String getTokenAcesso(Sessao sessao, final ConfiguracaoEcommerce configuracao) throws UnicoMensagemUsuarioException {
		
		LocalDateTime now = DataHoraFactory.getDataHora();
		LocalDateTime tokenExpirationRefresh = configuracao.getDataExpiracaoTokenRefresh();
		LocalDateTime tokenExpirationAcess = configuracao.getDataExpiracaoTokenAcesso();
		RespostaTransacaoEcommerce r = null;
		
		if (tokenExpirationAcess == null || now.compareTo(tokenExpirationAcess) >= 0) {   // CRIA TOKEN...
			r = criarTokenChavesDeAcesso(configuracao);
		} // end if

		if (r == null && tokenExpirationRefresh != null && now.compareTo(tokenExpirationRefresh) >= 0) {   // ATUALIZA TOKEN...
			r = atualizarTokenChavesDeAcesso(configuracao);
		} // end if
		
		RespostaTokenChavesDeAcessoEcommerceTrayCommerce token;
		
		if (r != null && r.getRetorno() != null && (token = JSONUtil.getObject(r.getRetorno(), RespostaTokenChavesDeAcessoEcommerceTrayCommerce.class)) != null) {   // SALVA INFOs DA CONFIGURAÇÃO...
			LocalDateTime dataExpiracaoTokenRefresh = token.getDataExpiracaoTokenRefresh();
			dataExpiracaoTokenRefresh = dataExpiracaoTokenRefresh.plusHours(2);
			configuracao.setTokenRefresh(token.getTokenRefresh());
			configuracao.setTokenAcesso(token.getTokenAcesso());
			configuracao.setDataExpiracaoTokenRefresh(dataExpiracaoTokenRefresh); 
			configuracao.setDataExpiracaoTokenAcesso(token.getDataExpiracaoTokenAcesso());
			ConfiguracaoEcommerceCommonRN.getInstance().alterar(configuracao, sessao);
		} // end if

		return configuracao.getTokenAcesso();
	} // getTokenAcesso

	private RespostaTransacaoEcommerce atualizarTokenChavesDeAcesso(final ConfiguracaoEcommerce configuracao) throws UnicoMensagemUsuarioException {
		
		RespostaTransacaoEcommerce r = null;
		
		if (configuracao != null && !Util.stringNullOrEmpty(configuracao.getTokenRefresh())) {
			
			String endpoint = new StringBuilder().append(configuracao.getUrlGeracaoToken()).append(REFRESH_TOKEN.getUrl()).toString();
			endpoint = endpoint.replace(XorStringDecoderB.decryptWithFixedKey(""), configuracao.getTokenRefresh());
			
			ClientResponseEcommerce response = invocarMetodo(configuracao, endpoint, null, REFRESH_TOKEN.getMethod().name(), REFRESH_TOKEN.getTipoSincronizacao());
			r = tratarRetorno(response, endpoint);
			
		} // end if
		
		return r;
	} // atualizarTokenChavesDeAcesso

	private RespostaTransacaoEcommerce criarTokenChavesDeAcesso(final ConfiguracaoEcommerce configuracao) throws UnicoMensagemUsuarioException {
		
		RespostaTransacaoEcommerce r = null;

		if (configuracao != null) {
			
			String endpoint = new StringBuilder().append(configuracao.getUrlGeracaoToken()).append(AUTH.getUrl()).toString();
			String code = configuracao.getCode();
			
			CadastraTrokenChaveDeAcessoEcommerceTrayCommerce obj = new CadastraTrokenChaveDeAcessoEcommerceTrayCommerce();
			obj.setConsumer_key(XorStringDecoderB.decryptWithFixedKey(""));
			obj.setConsumer_secret(XorStringDecoderB.decryptWithFixedKey(""));
			obj.setCode(code);
			
			ClientResponseEcommerce response = invocarMetodo(configuracao, endpoint, obj, AUTH.getMethod().name(), AUTH.getTipoSincronizacao());
			
			if (response != null) {
				
				if (response.getStatus() == 200 || response.getStatus() == 201) {
					r = tratarRetorno(response, endpoint);
				} else {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
				} // end if...
				
			} // end if
			
		} // end if
		
		return r;
	} // criarTokenChavesDeAcesso
	
	@Override
	public String getUrlEnvio(ConfiguracaoEcommerce configuracao, ServicoEcommerce servicoEcommerce, Map<String, Object> params) {
		return new StringBuilder().append(configuracao.getUrl()).append(montaUrl(servicoEcommerce, params)).toString();
	} // end getUrlEnvio
	
} // end ProcessarEcommerceTray
