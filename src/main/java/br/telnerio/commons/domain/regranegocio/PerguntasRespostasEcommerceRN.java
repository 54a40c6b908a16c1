/*
 * Business rules for marketplace questions and answers. List queries are passed straight to the
 * DAO. carregaDadosPerguntasRepostas fills display names by looking up each referenced
 * configuration, product and user. Synchronisation asks the integration rule of each configuration
 * to fetch its questions. Sending an answer and fetching question details both go through the
 * ProcessarEcommerce that belongs to the question's integration type.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.PerguntasRespostasEcommerceDAO;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.ecommerce.PerguntasRespostasEcommerce;
import br.telnerio.commons.domain.pojo.enuns.StatusPerguntaRespostaEcommerce;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ProcessarEcommerce;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class PerguntasRespostasEcommerceRN extends AbstractRegraNegocio<PerguntasRespostasEcommerce, PerguntasRespostasEcommerceDAO> {

	public PerguntasRespostasEcommerceRN(PerguntasRespostasEcommerceDAO dao) {
		super(dao);
	}

	public PerguntasRespostasEcommerceRN() {
		super(new PerguntasRespostasEcommerceDAO());
	}
	
	public static PerguntasRespostasEcommerceRN getInstance(){
		return PoolRegraNegocio.getInstance().getRegraNegocio(PerguntasRespostasEcommerceRN.class);
	}

	/**
	 * lista pela idConfiguracaoEcommerce
	 */
	public List<PerguntasRespostasEcommerce> buscarListaPorIdConfiguracaoEcommerce(Long idConfiguracaoEcommerce){
		return this.getDao().buscarListaPorIdConfiguracaoEcommerce(idConfiguracaoEcommerce);
	}

/**
 * lista pela idProduto e idConfiguracaoEcommerce
 */
	public List<PerguntasRespostasEcommerce> buscarListaPorIdProdutoIdConfiguracaoEcommerce(Long idProduto, Long idConfiguracaoEcommerce){
		return this.getDao().buscarListaPorIdProdutoIdConfiguracaoEcommerce(idProduto, idConfiguracaoEcommerce);
	}

	public List<PerguntasRespostasEcommerce> buscarLista(Long idConfiguracaoEcommerce, StatusPerguntaRespostaEcommerce status, LocalDate dataInicio, LocalDate dataFim) {
		return this.getDao().buscarLista(idConfiguracaoEcommerce, status, dataInicio,dataFim);
	}
	
	/**
	 * Changes the given objects in place and returns early on a null or empty list. For each item,
	 * every id that is neither null nor zero triggers its own lookup, with no reuse between items.
	 * A name is set only when the lookup finds the entity; otherwise the field is left as it was.
	 */
	public void carregaDadosPerguntasRepostas(List<PerguntasRespostasEcommerce> perguntas) {
		if(Util.listNullOrEmpty(perguntas)) {
			return;
		}
		for (PerguntasRespostasEcommerce p : perguntas) {
			if(!Util.longNullOuZero(p.getIdConfiguracaoEcommerce())) {
				ConfiguracaoEcommerce configuracaoEcommerce = ConfiguracaoEcommerceCommonRN.getInstance().buscarPorId(p.getIdConfiguracaoEcommerce());
				if(configuracaoEcommerce != null) {
					p.setNomeConfiguracaoEcommerce(configuracaoEcommerce.getNome());
				}
			}
			if(!Util.longNullOuZero(p.getIdProduto())) {
				Produto produto = ProdutoRN.getInstance().buscarPorId(p.getIdProduto());
				if(produto != null) {
					p.setNomeProduto(produto.getNome());
				}
			}
			if(!Util.longNullOuZero(p.getIdUsuario())) {
				Usuario usuario = UsuarioRN.getInstance().buscarPorId(p.getIdUsuario());
				if(usuario != null) {
					p.setNomeUsuario(usuario.getNome());
				}
			}
		}
	}

	/**
	 * Builds a new list on each call, and it holds only MERCADO_LIVRE. sincronizarPerguntar
	 * iterates over this list when no configuration id is given, so adding a type here widens that
	 * sweep.
	 */
	public List<TipoIntegracaoEcommerce> getEcommerceSuportaPerguntaResposta() {
		List<TipoIntegracaoEcommerce> lista = new ArrayList<>();
		lista.add(TipoIntegracaoEcommerce.MERCADO_LIVRE);
		return lista;
	}
	
	/**
	 * A non-zero id synchronises just that configuration, without the inactive check. A null or
	 * zero id synchronises every configuration of every supported type and skips the inactive
	 * ones.
	 */
	public void sincronizarPerguntar(Sessao sessao, Long idConfiguracaoEcommerce) throws UnicoMensagemUsuarioException {
		if(!Util.longNullOuZero(idConfiguracaoEcommerce)) {
			ConfiguracaoEcommerce configuracaoEcommerce = ConfiguracaoEcommerceCommonRN.getInstance().buscarPorId(idConfiguracaoEcommerce);
			this.buscarPerguntaNoEcommerce(sessao, configuracaoEcommerce);
		} else {
			for(TipoIntegracaoEcommerce tipo : this.getEcommerceSuportaPerguntaResposta()) {
				List<ConfiguracaoEcommerce> lista = ConfiguracaoEcommerceCommonRN.getInstance().buscarPorTipoIntegracaoEcommerce(tipo);
				if(!Util.listNullOrEmpty(lista)) {
					for(ConfiguracaoEcommerce ecommerce : lista) {
						if(ecommerce.isInativo())
							continue;
						this.buscarPerguntaNoEcommerce(sessao, ecommerce);
					}
				}
			}
		}
	}

	private void buscarPerguntaNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce) throws UnicoMensagemUsuarioException {
		// Selects the integration rule by the configuration's integration type and asks it to
		// fetch questions, passing null as the second argument.
		UnicoIntegracaoEcommerceRN IR = UnicoIntegracaoEcommerceRN.getInstance(configuracaoEcommerce.getTipoIntegracao());
		IR.getPerguntasEcommerce(sessao, null, configuracaoEcommerce);
	}
	
	/**
	 * Loads the question's configuration and throws a user-facing exception when it is not found.
	 * Otherwise it returns the processor of that configuration's integration type.
	 */
	private ProcessarEcommerce buscarProcessarEcommerce(PerguntasRespostasEcommerce perguntasRespostasEcommerce) throws UnicoMensagemUsuarioException {
		ConfiguracaoEcommerce configuracaoEcommerce = ConfiguracaoEcommerceCommonRN.getInstance().buscarPorId(perguntasRespostasEcommerce.getIdConfiguracaoEcommerce());
		if(configuracaoEcommerce == null)
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		UnicoIntegracaoEcommerceRN eRN = UnicoIntegracaoEcommerceRN.getInstance(configuracaoEcommerce.getTipoIntegracao());
		return eRN.getProcessarEcommerce();
	}

	public void enviarResposta(Sessao sessao, PerguntasRespostasEcommerce perguntaResposta) throws UnicoMensagemUsuarioException {
		// Resolving the processor first means a question whose configuration is missing fails
		// before anything is sent.
		ProcessarEcommerce processar = this.buscarProcessarEcommerce(perguntaResposta);
		processar.enviarRespostasEcommerce(sessao, perguntaResposta);
	}
	
	public void buscarDadosPerguntaEcommerce(Sessao sessao, PerguntasRespostasEcommerce perguntaResposta) throws UnicoMensagemUsuarioException {
		// Uses the same resolution as enviarResposta, so both operations reach the same
		// integration for a given question.
		ProcessarEcommerce processar = this.buscarProcessarEcommerce(perguntaResposta);
		processar.buscarDadosPerguntaEcommerce(sessao, perguntaResposta);
	}


}
