package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral;

import br.telnerio.commons.bridge.Bridge;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AssociacaoEcommerce;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Grade;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.ProdutoImagem;
import br.telnerio.commons.domain.pojo.ecommerce.PerguntasRespostasEcommerce;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoAssociacaoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoImagem;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.regranegocio.AssociacaoEcommerceRN;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoEcommerceCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoImagemCommonRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusPedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.TipoDadoEnvio;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.produto.regranegocio.GradeRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import com.sun.jersey.api.client.ClientHandlerException;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.XorStringDecoderB;

public abstract class AbstractProcessarEcommerce implements ProcessarEcommerce {
	protected final Logger log = LoggerFactory.getLogger(getClass());

	protected void cadastraAssociacao(Sessao sessao, ConfiguracaoEcommerce configuracao, TipoAssociacaoEcommerce tipo, Long idOrigem, String chaveStr, String id, String json) throws UnicoMensagemUsuarioException {
		AssociacaoEcommerce associacao = new AssociacaoEcommerce();
		associacao.setIdConfiguracaoEcommerce(configuracao.getId());
		associacao.setTipoAssociacao(tipo);
		associacao.setIdDe(idOrigem);
		associacao.setChaveDe(chaveStr);
		associacao.setIdPara(id);
		associacao.setJsonPara(json);
		AssociacaoEcommerceRN.getInstance().incluir(associacao, sessao);
	}

	@Override
	public void excluirAssociacao(Sessao sessao, Long id) throws UnicoMensagemUsuarioException {
		AssociacaoEcommerceRN.getInstance().excluirAssociacaoEcommerce(sessao, id);
	}

	@Override
	public void getPerguntasEcommerce(Sessao sessao, Produto produto, ConfiguracaoEcommerce configuracaoEcommerce)
			throws UnicoMensagemUsuarioException {
		throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + configuracaoEcommerce.getTipoIntegracao().getDescricao());
	}

	@Override
	public void enviarRespostasEcommerce(Sessao sessao, PerguntasRespostasEcommerce respostasEcommerce) throws UnicoMensagemUsuarioException {
		ConfiguracaoEcommerce ecommerce = ConfiguracaoEcommerceCommonRN.getInstance().buscarPorId(respostasEcommerce.getIdConfiguracaoEcommerce());
		throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + ecommerce.getTipoIntegracao().getDescricao());
	}

	@Override
	public void buscarDadosPerguntaEcommerce(Sessao sessao, PerguntasRespostasEcommerce respostasEcommerce)
			throws UnicoMensagemUsuarioException {
		ConfiguracaoEcommerce ecommerce = ConfiguracaoEcommerceCommonRN.getInstance().buscarPorId(respostasEcommerce.getIdConfiguracaoEcommerce());
		throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + ecommerce.getTipoIntegracao().getDescricao());
	}

	protected ConfiguracaoEcommerce getConfiguracaoEcommerce(Long idConfiguracaoEcommerce) throws UnicoMensagemUsuarioException {
		ConfiguracaoEcommerce configuracaoEcommerce = ConfiguracaoEcommerceCommonRN.getInstance()
				.buscarPorId(idConfiguracaoEcommerce);
		if (configuracaoEcommerce == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
		return configuracaoEcommerce;
	}

	protected long getCurrentTimeMillisServidor() {
		return DataHoraFactory.getCurrentTimeMillisServidor(true);
	}

	protected String getDescricaoVariacaoGrade(Produto produto, TipoVariacao tipoVariacao, String descricao) {
		String descricaoAux = descricao;
		if (isProdutoGradePadrao(produto)) {
			if (TipoVariacao.TIPO_LINHA.equals(tipoVariacao)) {
				Grade gradeLinha = GradeRN.getInstance().buscarPorId(produto.getIdGradeLinha());
				if (gradeLinha != null) {
					descricaoAux = gradeLinha.getDescricao();
				}
			} else if (TipoVariacao.TIPO_COLUNA.equals(tipoVariacao)) {
				Grade gradeColuna = GradeRN.getInstance().buscarPorId(produto.getIdGradeColuna());
				if (gradeColuna != null) {
					descricaoAux = gradeColuna.getDescricao();
				}
			}
		} else {
			String descVariacao;
			if (TipoVariacao.TIPO_LINHA.equals(tipoVariacao)) {
				descVariacao = produto.getDescricaoLinhaGrade();
				descricaoAux = descVariacao;
			} else if (TipoVariacao.TIPO_COLUNA.equals(tipoVariacao)) {
				descVariacao = produto.getDescricaoColunaGrade();
				descricaoAux = descVariacao;
			} else {
				descVariacao = descricaoAux;
			}
			if (Util.stringNullOrEmpty(descVariacao)) {
				descricaoAux = descricao;
			}
		}
		return descricaoAux;
	}

	/**
	 * Verifica se a imagem do produto é do tipo e-commerce ou capa do e-commerce.
	 *
	 * @param idProdutoImagem Id da imagem do produto
	 * @return 'true' se esta imagem for do tipo e-commerce ou capa do e-commerce
	 */
	protected boolean isImagemEcommerce(Long idProdutoImagem) {
		if (ProdutoImagemCommonRN.getInstance().isTipoProdutoImagem(idProdutoImagem, TipoProdutoImagem.ECOMMERCE)
				|| ProdutoImagemCommonRN.getInstance().isTipoProdutoImagem(idProdutoImagem, TipoProdutoImagem.CAPA_ECOMMERCE)) {
			return true;
		}
		return false;
	}

	protected boolean isProdutoGradePadrao(Produto produto) {
		boolean isProdutoGradePadrao = false;

		if (produto != null && !ProdutoRN.getInstance().isPossuiGradeAntiga(produto.getId())) {
			isProdutoGradePadrao = true;
		}
		return isProdutoGradePadrao;
	}

	protected boolean isEnviarImagens(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, Produto produto, ProdutoEcommerce produtoEcommerce) {
		if (sessao == null || configuracaoEcommerce == null || produto == null || produtoEcommerce == null) {
			return false;
		}
		boolean enviarImagens = false;
		List<ProdutoImagem> imagens = ProdutoImagemCommonRN.getInstance().buscarImagensEcommerce(produto.getId());
		if (Util.listNullOrEmpty(imagens)) {
			return false;
		}
		if (!Util.longNullOuZero(produtoEcommerce.getMillisAtualizacaoImagem())) {
			/**
			 * Procura uma imagem cujo CurrentTimeMillis seja maior que o da última atualização de imagens do produto no e-commerce.
			 * Ou seja, uma imagem nova.
			 */
			Optional<ProdutoImagem> primeiraAtualizada = imagens.stream()
					.filter(imagem -> {
						if (imagem.getCurrentTimeMillis().compareTo(produtoEcommerce.getMillisAtualizacaoImagem()) > 0)
							return true;
						return false;
					}).findFirst();
			/**
			 * Obtém uma String representando os IDs das imagens em ordem de ID.
			 * Caso alguma imagem seja removida ou uma nova seja adicionada, este identificador muda e as imagens são reenviadas.
			 */
			String controle = getControleAtualizacaoImagem(imagens);
			if (primeiraAtualizada.isPresent() || Util.stringNullOrEmpty(produtoEcommerce.getControleAtualizacaoImagem()) || !produtoEcommerce.getControleAtualizacaoImagem().equalsIgnoreCase(controle)) {
				enviarImagens = true;
				produtoEcommerce.setControleAtualizacaoImagem(controle);
			}
		} else {
			enviarImagens = true;
		}
		return enviarImagens;
	}

	private String getControleAtualizacaoImagem(List<ProdutoImagem> imagens) {
		String controle = "";
		if (!Util.listNullOrEmpty(imagens)) {
			controle = Util.list2String(imagens.stream().sorted(Comparator.comparing(ProdutoImagem::getId)).map(ProdutoImagem::getId).collect(Collectors.toList()), "");
		}
		return controle;
	}

	protected void gravarEntidade(Sessao sessao, Entidade entidade) throws UnicoMensagemUsuarioException {
		if (Util.longNullOuZero(entidade.getId())) {
			Long idEntidade = EntidadeRN.getInstance().incluir(entidade, sessao);
			entidade.setId(idEntidade);
		} else {
			EntidadeRN.getInstance().alterar(entidade, sessao);
		}
	}

	protected Map<String, Object> retornaAtributoCodigo(String codigo) {
		Map<String, Object> atributos = new HashMap<>();
		atributos.put(XorStringDecoderB.decryptWithFixedKey(""), codigo);
		return atributos;
	}


	protected void beginTransaction() {
		if (UnicoSistema.isWebOrYoda()) {
			if (Bridge.getBridgeConnection().isConnected()) {
				Bridge.getBridgeConnection().beginTransaction();
			}
		} else if (!ConnectionSql.isTransacaoIniciada()) {
			ConnectionSql.inicioTransacao();
		}
	}

	protected void commit() {
		if (UnicoSistema.isWebOrYoda()) {
			Bridge.getBridgeConnection().commit();
		} else {
			ConnectionSql.commit();
		}
	}

	protected void rollback() {
		if (UnicoSistema.isWebOrYoda()) {
			Bridge.getBridgeConnection().rollback();
		} else {
			ConnectionSql.rollback();
		}
	}

	protected StatusDAV getStatusPedidoGerado(ConfiguracaoEcommerce configuracaoEcommerce) {
		return configuracaoEcommerce.getTipoDocumentoDav().equals(TipoDocumentoDAV.PEDIDO_FATURAMENTO) ? StatusDAV.AGUARDANDO_FATURAMENTO : StatusDAV.FECHADO;
	}

	@Override
	public Object getEtiquetaEnvio(Sessao sessao, Long id) throws UnicoMensagemUsuarioException {
		throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
	}

	@Override
	public StatusPedidoEcommerce getStatusPadraoPedidoAprovado() {
		return StatusPedidoEcommerce.PENDENTE_FATURAMENTO;
	}


	//================================ Métodos para comunicação com o servidor ================================

	public RespostaTransacaoEcommerce enviar(Sessao sessao, Long idConfiguracaoEcommerce, ServicoEcommerce servico, Map<String, Object> parametros, Object dados)
			throws UnicoMensagemUsuarioException {
		try {
			ConfiguracaoEcommerce configuracaoEcommerce = carregarConfiguracao(idConfiguracaoEcommerce);
			final String url = getUrlEnvio(configuracaoEcommerce, servico, parametros);
			log.error(XorStringDecoderB.decryptWithFixedKey("") + url + " " + servico.getMethod());
			int tentativas = 1;
			ClientResponseEcommerce response = null;
			for (int tentativa = tentativas; tentativa <= 3; tentativa++) {
				response = invocarMetodo(configuracaoEcommerce, url, dados, servico.getMethod().name(), servico.getTipoSincronizacao());
				/**
				 * Tenta novamente, até 3 tentativas, quando o retorno for:
				 * 400 - Bad Request
				 * 500 - Erro Servidor
				 * 429 - Too Many Requests (aguarda mais antes de tentar)
				 */
				if (response.getStatus() == 400 || response.getStatus() == 500 || response.getStatus() == 429) {
					if (response.getStatus() == 429) {
						Util.espera( 30 * 1000);
					}
					tentativas++;
					Thread.sleep(5 * 1000);
				} else {
					break;
				}
			}
			return tratarRetorno(response, url);
		} catch (Throwable e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + getMensagemErro(e), e);
		}
	}

	protected ClientResponseEcommerce invocarMetodo(ConfiguracaoEcommerce configuracaoEcommerce, String url, Object dados, String method,
			TipoSincronizacaoEcommerce tipo) throws UnicoMensagemUsuarioException {
		return invocarMetodo(configuracaoEcommerce, url, dados, method, TipoDadoEnvio.JSON, tipo);
	}

	protected ClientResponseEcommerce invocarMetodo(ConfiguracaoEcommerce configuracaoEcommerce, String url, Object dados, String method, TipoDadoEnvio tipoDadoEnvio,
			TipoSincronizacaoEcommerce tipo) throws UnicoMensagemUsuarioException {
		try {
			WebResource resource = getWrapperComunicationService().create(url, configuracaoEcommerce.getTimeOut());
			String dadosSerializados = null;
			if (dados != null) {
				dadosSerializados = getWrapperComunicationService().encryptJson((invocarMetodoIsArray(url) ? JSONUtil.getJSONArray(dados) : JSONUtil.getJSONObject(dados)).toString(), false);
			}
			ClientResponseEcommerce resposta = getTypeInvocarMetodo(resource, method, dadosSerializados, configuracaoEcommerce, tipoDadoEnvio);
			gravaLogComunicacao(configuracaoEcommerce, resposta, dadosSerializados, tipo);
			return resposta;
		} catch (ClientHandlerException e) {
			throw e;
		} catch (Throwable t) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), t);
		}
	}

	protected boolean invocarMetodoIsArray(String url) {
		return false;
	}

	protected ClientResponseEcommerce getTypeInvocarMetodo(WebResource resource, String method, String dados) {
		return getTypeInvocarMetodo(resource, method, dados, null, TipoDadoEnvio.JSON);
	}

	protected ClientResponseEcommerce getTypeInvocarMetodo(WebResource resource, String method, String dados, ConfiguracaoEcommerce configuracaoEcommerce,
			TipoDadoEnvio tipoDadoEnvio) {
		ClientResponse response = resource.type(XorStringDecoderB.decryptWithFixedKey("")).method(method, ClientResponse.class, dados);
		return new ClientResponseEcommerce(response, String.valueOf(resource.getURI()), dados);
	}

}
