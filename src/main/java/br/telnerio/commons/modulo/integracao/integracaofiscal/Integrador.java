/*
 * Contract that every fiscal tax integrator implements, so callers can run the same queries,
 * registrations, exports and imports against any of them. The five isPossui flags report which
 * optional operations an implementation supports. Failures meant for the user surface as
 * UnicoMensagemUsuarioException.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.integracao.IntegracaoFiscalConsultaProdutoCadastro;
import br.telnerio.commons.domain.pojo.integracao.RetornoIntegracaoFiscal;
import br.telnerio.commons.domain.pojo.integracao.RetornoIntegracaoFiscalProduto;
import br.telnerio.commons.modulo.integracao.arquivo.ArquivoRemessaIntegracao;

import java.time.LocalDate;
import java.util.List;

import org.slf4j.Logger;

/**
 * Integrador de tributação fiscal (consulta da tributação dos produtos num serviço externo). Os parâmetros de texto
 * (credenciais e complementos) têm o significado que cada integrador dá a eles.
 */
public interface Integrador {

    boolean isPossuiConsultaMultipla();

    boolean isPossuiExportacaoXls();

    boolean isPossuiConsultaTodosProdutos();

    boolean isPossuiConsultaProdutosAtualizados();

    boolean isPossuiExportacaoXmlProdutosInexistentes();

    /**
     * Void, so it either returns or throws; the exception is its only way to reject the EAN and
     * description pair.
     */
    void validaConsultaTributacaoNoCadastroProduto(String ean, String descricao) throws UnicoMensagemUsuarioException;

    RetornoIntegracaoFiscalProduto consultarViaEan(Sessao sessao, String parametro1, String parametro2, String ean, String complemento1,
            String complemento2, String complemento3) throws UnicoMensagemUsuarioException;

    /**
     * Like consultarViaEan but keyed by the client's own product code, with an extra boolean whose
     * effect each implementation defines.
     */
    RetornoIntegracaoFiscalProduto consultarViaCodigoProdutoCliente(Sessao sessao, String parametro1, String parametro2, String codigo,
            boolean opcao, String complemento1, String complemento2, String complemento3) throws UnicoMensagemUsuarioException;

    /**
     * Returns a registration-lookup result rather than a single product, whereas
     * consultarViaIdDescricao returns one product.
     */
    IntegracaoFiscalConsultaProdutoCadastro consultarViaDescricao(Sessao sessao, String parametro1, String parametro2) throws UnicoMensagemUsuarioException;

    RetornoIntegracaoFiscalProduto consultarViaIdDescricao(Sessao sessao, String parametro1, String parametro2) throws UnicoMensagemUsuarioException;

    RetornoIntegracaoFiscalProduto efetuarCadastroItemInexistente(Sessao sessao, String parametro1, String parametro2, String parametro3,
            String parametro4, String parametro5, String parametro6, String parametro7) throws UnicoMensagemUsuarioException;

    RetornoIntegracaoFiscal consultarTodosProdutos(Sessao sessao, String parametro1, String parametro2) throws UnicoMensagemUsuarioException;

    RetornoIntegracaoFiscal consultarProdutosAtualizados(Sessao sessao, String parametro1, String parametro2, LocalDate data, String complemento1,
            String complemento2, String complemento3, Logger logger) throws UnicoMensagemUsuarioException;

    /**
     * Two remessa forms: this one takes product ids and returns a file object, while the Json form
     * takes loaded Produto objects and returns a RetornoIntegracaoFiscal.
     */
    ArquivoRemessaIntegracao geraRemessaProdutos(Sessao sessao, List<Long> idsProdutos, String complemento1, String complemento2,
            String complemento3, String complemento4, Logger logger) throws UnicoMensagemUsuarioException;

    RetornoIntegracaoFiscal geraRemessaProdutosJson(Sessao sessao, String complemento1, String complemento2, String complemento3,
            String complemento4, List<Produto> produtos, Logger logger) throws UnicoMensagemUsuarioException;

    /**
     * Returns nothing, so results can only come back through retornoIntegracao or the products
     * passed in.
     */
    void efetuaConsultaMultipla(Sessao sessao, RetornoIntegracaoFiscal retornoIntegracao, List<Produto> produtos) throws UnicoMensagemUsuarioException;

    /**
     * Takes the raw file bytes; reading the format is left to the implementation.
     */
    RetornoIntegracaoFiscal importarArquivo(Sessao sessao, byte[] arquivo) throws UnicoMensagemUsuarioException;

    /**
     * The only setter in the contract, so an implementation may keep a current product as state
     * between the other calls.
     */
    void setProduto(Produto produto);
}
