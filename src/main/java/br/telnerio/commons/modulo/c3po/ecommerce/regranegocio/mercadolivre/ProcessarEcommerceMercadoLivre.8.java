package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.mercadolivre;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.model.Dominio;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Contato;
import br.telnerio.commons.domain.pojo.Endereco;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.ProdutoEcommerceAnuncio;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoEcommerceCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoEcommerceAnuncioRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.AccessTokenMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.ErroMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.CompradorDadosMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.PedidoMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.comprador.cobranca.CobrancaInfomacaoIdentificadorMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.comprador.cobranca.CobrancaInformacaoEnderecoMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.comprador.cobranca.CobrancaInformacaoMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.comprador.cobranca.CobrancaInformacaoTaxesMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.comprador.cobranca.CompradorCobrancaMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.entrega.EntregaMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.entrega.ReceiverAddress;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.pagamento.Payment;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.ProdutoMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.imagem.ImagemProdutoMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.usuario.UsuarioMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoGerarPedido;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONObject;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceMercadoLivre extends AbstractProcessarEcommerce {
	private ImagemProdutoMercadoLivre uploadImagem(AccessTokenMercadoLivre accessToken, File arquivo) throws UnicoMensagemUsuarioException {
		String url = UPLOAD_IMAGEM_PRODUTO.getUrl().replace(XorStringDecoderB.decryptWithFixedKey(""), accessToken.getAccessToken());
		String retorno = "", mensagemErro = "";
		OkHttpClient client = new OkHttpClient().newBuilder()
				.build();
		MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart(XorStringDecoderB.decryptWithFixedKey(""), arquivo.getPath(),
						RequestBody.create(MediaType.parse(XorStringDecoderB.decryptWithFixedKey("")), arquivo))
				.build();
		Request request = new Request.Builder()
				.url(url)
				.method(XorStringDecoderB.decryptWithFixedKey(""), body)
				.addHeader(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
				.build();
		try {
			Response response = client.newCall(request).execute();
			if(response.code() == 200 || response.code() == 201) {
				retorno = response.body().string();
			} else {
				String retornoErro = response.body().string();
				ErroMercadoLivre erroMercadoLivre = JSONUtil.getObject(retornoErro, ErroMercadoLivre.class);
				if(erroMercadoLivre != null) {
					mensagemErro = erroMercadoLivre.getMensagem();
				} else {
					mensagemErro = retornoErro;
				}
			}
		} catch (IOException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), e.getMessage());
		}
		if(!Util.stringNullOrEmpty(mensagemErro)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), mensagemErro);
		}
		ImagemProdutoMercadoLivre imagemProdutoMercadoLivreRetorno = null;
		if(!Util.stringNullOrEmpty(retorno)) {
			imagemProdutoMercadoLivreRetorno = JSONUtil.getObject(retorno, ImagemProdutoMercadoLivre.class);
		}
		return imagemProdutoMercadoLivreRetorno;
	}

	public boolean isAnuncioPossuiVendas(final Sessao sessao, List<ProdutoEcommerce> produtos) throws UnicoMensagemUsuarioException {
		if(!Util.listNullOrEmpty(produtos)) {
			for(ProdutoEcommerce produto : produtos) {
				if(!Util.longNullOuZero(produto.getId())) {
					ConfiguracaoEcommerce configuracaoEcommerce = ConfiguracaoEcommerceCommonRN.getInstance().buscarPorId(produto.getIdConfiguracaoEcommerce());
					if(configuracaoEcommerce != null) {
						if(TipoIntegracaoEcommerce.MERCADO_LIVRE.equals(configuracaoEcommerce.getTipoIntegracao())) {
							List<ProdutoEcommerceAnuncio> anuncios = ProdutoEcommerceAnuncioRN.getInstance().buscaListaPorIdProdutoEcommerce(produto.getId());
							return this.isAnuncioPossuiVendas(sessao, configuracaoEcommerce, anuncios);
						}
					}
				}
			}
		}
		return false;
	}
	public boolean isAnuncioPossuiVendas(final Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, List<ProdutoEcommerceAnuncio> produtos) throws UnicoMensagemUsuarioException {
		if(!Util.listNullOrEmpty(produtos)) {
			for(ProdutoEcommerceAnuncio produto : produtos) {
				if(!Util.stringNullOrEmpty(produto.getCodigoProdutoEcommerce())) {
					if(this.isAnuncioPossuiVendas(sessao, configuracaoEcommerce, produto.getCodigoProdutoEcommerce())) {
						return true;
					}
				}
			}
		}
		return false;
	}
	public boolean isAnuncioPossuiVendas(final Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, String codigoProdutoEcommerce) {
		try {
			ProdutoMercadoLivre produtoMercado = this.consultaAnuncioNoEcommerce(sessao, codigoProdutoEcommerce, configuracaoEcommerce.getId());
			if(produtoMercado == null || Util.bigDecimalNullOrZero(produtoMercado.getQuantidadeVendida())) {
				return false;
			}
			return true;
		} catch (UnicoMensagemUsuarioException ex) {
			return false;
		}
	}
	public EntregaMercadoLivre buscarShipment(final Sessao sessao, final Long idConfiguracao, final Long idShipment) throws UnicoMensagemUsuarioException {
		HashMap<String, Object> parametros = new HashMap<String, Object>();
		parametros.put(XorStringDecoderB.decryptWithFixedKey(""), idShipment);
		EntregaMercadoLivre entregaMercadoLivre = null;
		RespostaTransacaoEcommerce resposta = this.enviar(sessao, idConfiguracao, INFOMACOES_SHIPMENT, parametros, null);
		if(StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
			entregaMercadoLivre = JSONUtil.getObject(resposta.getRetorno(), EntregaMercadoLivre.class);
		}
		return entregaMercadoLivre;
	}
	public ReceiverAddress buscarInformacoesEntrega(final Sessao sessao, final Long idConfiguracao, final Long idEntrega) {
		try {
			final EntregaMercadoLivre entrega = this.buscarShipment(sessao, idConfiguracao, idEntrega);
			if(entrega == null) {
				return null;
			}
			return entrega.getReceiverAddress();
		} catch (final Throwable ex) {
			return null;
		}
	}
	public UsuarioMercadoLivre buscarInformacoesUsuario(final Sessao sessao, final Long idConfiguracao, final Long idUsuario) throws UnicoMensagemUsuarioException {
		HashMap<String, Object> parametros = new HashMap<String, Object>();
		parametros.put(XorStringDecoderB.decryptWithFixedKey(""), idUsuario);
		RespostaTransacaoEcommerce resposta = this.enviar(sessao, idConfiguracao, INFORMACOES_USUARIO, parametros, null);
		if(StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
			try {
				final JSONObject retorno = resposta.getRetorno();
				final UsuarioMercadoLivre usuarioMercadoLivre = JSONUtil.getObject(retorno, UsuarioMercadoLivre.class);
				return usuarioMercadoLivre;
			} catch (final Throwable e) {
				return null;
			}
		}
		return null;
	}
	public Payment buscarInformacoesPagamento(final Sessao sessao, final Long idConfiguracao, final Long idPagamento) throws UnicoMensagemUsuarioException {
		final HashMap<String, Object> parametros = new HashMap<String, Object>();
		parametros.put(XorStringDecoderB.decryptWithFixedKey(""), idPagamento);
		final RespostaTransacaoEcommerce resposta = this.enviar(sessao, idConfiguracao, INFOMACOES_PAGAMENTO, parametros, null);
		if(StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
			try {
				final Payment retornoPayment = JSONUtil.getObject(resposta.getRetorno(), Payment.class);
				return retornoPayment;
			} catch (final Throwable e) {
				return null;
			}
		}
		return null;
	}
	private CompradorDadosMercadoLivre buscaInformacaoCobrancaComprador(final Sessao sessao, final ConfiguracaoEcommerce configuracaoEcommerce, PedidoMercadoLivre pedidoMercadoLivre, ResultadoGerarPedido resultadoGerarPedido) {
		CompradorDadosMercadoLivre compradorDadosMercadoLivre = null;
		try {
			PedidoMercadoLivre pedidoMercadoLivreRetorno = null;
			HashMap<String, Object> parametros = new HashMap<String, Object>();
			parametros.put(XorStringDecoderB.decryptWithFixedKey(""), pedidoMercadoLivre.getId());
			RespostaTransacaoEcommerce resposta = this.enviar(sessao, configuracaoEcommerce.getId(), BUSCAR_PEDIDO, parametros, null);
			if(StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
				pedidoMercadoLivreRetorno = JSONUtil.getObject(resposta.getRetorno(), PedidoMercadoLivre.class);
			}
			if(pedidoMercadoLivreRetorno == null || pedidoMercadoLivreRetorno.getBuyer() == null || pedidoMercadoLivreRetorno.getBuyer().getBillingInfo() == null) {
				return null;
			}
			compradorDadosMercadoLivre = this.buscarDadosCompradorBillingInfo(sessao, configuracaoEcommerce, pedidoMercadoLivreRetorno.getBuyer().getBillingInfo().getId(), resultadoGerarPedido);
			// sem dados de cobrança, tenta os dados gerais do comprador
			if(compradorDadosMercadoLivre == null) {
				compradorDadosMercadoLivre = this.buscarDadosComprador(sessao, configuracaoEcommerce, pedidoMercadoLivreRetorno.getBuyer().getBillingInfo().getId(), resultadoGerarPedido);
			}
		} catch (Throwable ex) {
			resultadoGerarPedido.addErro(XorStringDecoderB.decryptWithFixedKey("") + ex.getMessage());
		}
		return compradorDadosMercadoLivre;
	}
	private CompradorDadosMercadoLivre buscarDadosCompradorBillingInfo(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, String codigoBillin, ResultadoGerarPedido resultadoGerarPedido) {
		CompradorDadosMercadoLivre compradorDadosMercadoLivre = null;
		try {
			HashMap<String, Object> parametros = new HashMap<>();
			parametros.put(XorStringDecoderB.decryptWithFixedKey(""), codigoBillin);
			RespostaTransacaoEcommerce respostaTransacaoEcommerce = this.enviar(sessao, configuracaoEcommerce.getId(), INFORMACOES_COMPRADOR_BILLING_INFO, parametros, null);
			if(!StatusTransacaoEcommerce.ENVIADO.equals(respostaTransacaoEcommerce.getStatus())) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
			}
			CompradorCobrancaMercadoLivre compradorCobrancaMercadoLivre = JSONUtil.getObject(respostaTransacaoEcommerce.getRetorno(), CompradorCobrancaMercadoLivre.class);
			if(compradorCobrancaMercadoLivre == null || compradorCobrancaMercadoLivre.getCompradorCobranca() == null || compradorCobrancaMercadoLivre.getCompradorCobranca().getInformacaoCobranca() == null) {
				return null;
			}
			compradorDadosMercadoLivre = new CompradorDadosMercadoLivre();
			compradorDadosMercadoLivre.setStatusTransacaoEcommerce(respostaTransacaoEcommerce.getStatus());
			CobrancaInformacaoMercadoLivre cobrancaInformacaoMercadoLivre = compradorCobrancaMercadoLivre.getCompradorCobranca().getInformacaoCobranca();
			if(cobrancaInformacaoMercadoLivre.getEndereco() != null) {
				CobrancaInformacaoEnderecoMercadoLivre enderecoMercadoLivre = cobrancaInformacaoMercadoLivre.getEndereco();
				Endereco enderecoCobranca = new Endereco();
				compradorDadosMercadoLivre.setEnderecoCobranca(enderecoCobranca);
				enderecoCobranca.setEndereco(Util.substringSePossivel(enderecoMercadoLivre.getRua(), Dominio.LOGRADOURO.getTamanho()));
				enderecoCobranca.setNumero(Util.substringInversoSePossivel(enderecoMercadoLivre.getNumero(), 6));
				enderecoCobranca.setBairro(Util.substringInversoSePossivel(enderecoMercadoLivre.getBairro(), 50));
				enderecoCobranca.setCep(Util.formatarString(enderecoMercadoLivre.getCep(), ""));
				if(enderecoMercadoLivre.getEstado() != null && !Util.stringNullOrEmpty(enderecoMercadoLivre.getEstado().getNomeEstado())) {
					this.carregaCidadeEstado(enderecoMercadoLivre.getPais(), enderecoMercadoLivre.getEstado().getNomeEstado(), enderecoMercadoLivre.getCidade(), enderecoCobranca);
				}
			}
			if(cobrancaInformacaoMercadoLivre.getIdentificacao() != null) {
				Contato contato = new Contato();
				compradorDadosMercadoLivre.setContatoCobranca(contato);
				CobrancaInfomacaoIdentificadorMercadoLivre infomacaoIdentificadorMercadoLivre = cobrancaInformacaoMercadoLivre.getIdentificacao();
				if(infomacaoIdentificadorMercadoLivre != null) {
					contato.setCnpjCpf(infomacaoIdentificadorMercadoLivre.getNumero());
					if(!Util.stringNullOrEmpty(infomacaoIdentificadorMercadoLivre.getTipo())) {
						if(infomacaoIdentificadorMercadoLivre.getTipo().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))) {
							contato.setTipoPessoa(TipoPessoa.FISICA);
						} else {
							contato.setTipoPessoa(TipoPessoa.JURIDICA);
						}
					}
					if(Util.stringNullOrEmpty(compradorDadosMercadoLivre.getCpfCnpj())) {
						compradorDadosMercadoLivre.setCpfCnpj(contato.getCnpjCpf());
					}
					String nomeTemp = "";
					String sobrenomeTemp = "";
					if(!Util.stringNullOrEmpty(cobrancaInformacaoMercadoLivre.getNome())) {
						nomeTemp = cobrancaInformacaoMercadoLivre.getNome();
					}
					if(!Util.stringNullOrEmpty(cobrancaInformacaoMercadoLivre.getFinalNome())) {
						sobrenomeTemp = cobrancaInformacaoMercadoLivre.getFinalNome();
					}
					contato.setNome(Util.substringInversoSePossivel(nomeTemp.concat(" ").concat(sobrenomeTemp), 50));
					compradorDadosMercadoLivre.setNome(contato.getNome());
				}
			}
			CobrancaInformacaoTaxesMercadoLivre cobrancaInformacaoTaxesMercadoLivre;
			if(cobrancaInformacaoMercadoLivre.getTaxes() != null && (cobrancaInformacaoTaxesMercadoLivre = cobrancaInformacaoMercadoLivre.getTaxes()).getInscriptions() != null && cobrancaInformacaoTaxesMercadoLivre.getInscriptions().getValor() != null) {
				compradorDadosMercadoLivre.setInscricaoEstadual(cobrancaInformacaoTaxesMercadoLivre.getInscriptions().getValor());
			}
		} catch (Throwable ex) {
			resultadoGerarPedido.addErro(XorStringDecoderB.decryptWithFixedKey("") + ex.getMessage());
		}
		return compradorDadosMercadoLivre;
	}
}
