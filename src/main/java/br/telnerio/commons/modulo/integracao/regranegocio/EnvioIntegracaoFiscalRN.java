/*
 * Routes a tax-rate query through UnicoIntegracaoFiscal, which is built on each call from the
 * session and an optional progress listener. A null product list means every product. The
 * integrator's bulk query is used when it offers one; otherwise all products are loaded and sent
 * like an explicit list.
 */
package br.telnerio.commons.modulo.integracao.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.ListenerProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.integracao.RetornoIntegracaoFiscal;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Envia produtos ao integrador fiscal configurado na filial para consulta da tributação
 * e grava o retorno recebido.
 */
public class EnvioIntegracaoFiscalRN {

    /**
     * Created lazily on the first getInstance; it holds no state besides itself.
     */
    private static EnvioIntegracaoFiscalRN instance;

    public static EnvioIntegracaoFiscalRN getInstance() {
        if (instance == null) {
            instance = new EnvioIntegracaoFiscalRN();
        }
        return instance;
    }

    /**
     * Same as the three-argument form, with no progress listener.
     */
    public RetornoIntegracaoFiscal incluirConsultaTributacao(Sessao sessao, List<Produto> produtos) throws UnicoMensagemUsuarioException {
        return incluirConsultaTributacao(sessao, produtos, null);
    }

    /**
     * Consulta a tributação dos produtos informados; sem produtos, consulta todos os produtos
     * (pela consulta geral do integrador, quando ele a possui).
     */
    public RetornoIntegracaoFiscal incluirConsultaTributacao(Sessao sessao, List<Produto> produtos, ListenerProgresso progresso) throws UnicoMensagemUsuarioException {
        UnicoIntegracaoFiscal integracao = new UnicoIntegracaoFiscal(sessao, progresso);
        if (produtos == null) {
            // The bulk query returns straight away, so the empty-list check and the progress
            // setting below are skipped on that path.
            if (integracao.isPossuiConsultarTodosProdutos()) {
                return integracao.consultarTodosProdutos(sessao);
            }
            produtos = ProdutoRN.getInstance().buscarLista();
        }
        // An explicit empty list, or null with no products found, is rejected with a user message
        // instead of calling the integrator.
        if (Util.listNullOrEmpty(produtos)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        if (progresso != null) {
            // Set to indeterminate only when a listener was given, right before the send.
            progresso.setProgressoIndeterminado(true);
        }
        return integracao.incluirRetornoIntegracaoFiscal(sessao, produtos);
    }
}
