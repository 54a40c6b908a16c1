/*
 * Builds request XML by hand and posts it in a UniSoap envelope whose header carries the branch's
 * fiscal integration token, login and password. Replies are parsed with a namespace-aware DOM
 * parser. incluirProdutos serializes every column of each product row, sends them in one call and
 * turns each reply item into a name-to-text map. consultarProdutos sends the paging arguments and
 * returns the raw reply. Both go through enviar, which fails before any network call when the
 * branch has no token.
 */
package br.telnerio.commons.modulo.integracao.integracaosystax;

import br.telnerio.commons.core.documentosfiscais.common.UniSoap;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ParametroIntegracaoFiscal;
import br.telnerio.commons.domain.pojo.systax.SystaxConfiguracao;
import br.telnerio.commons.domain.regranegocio.SystaxConfiguracaoCommonRN;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.lang3.StringEscapeUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import unnamed.XorStringDecoderB;

/**
 * Serviço SOAP de tributação: envio dos produtos para classificação e consulta das tributações devolvidas (por páginas,
 * a partir do ponteiro guardado na configuração da empresa). As credenciais são as da integração fiscal da filial.
 */
public class ConsultaSystax {

    /**
     * The endpoint and the two SOAP actions are constants; enviar passes the chosen action both
     * when building the client and when consuming it.
     */
    private static final String URL = "";
    private static final String SOAP_ACTION_INCLUSAO = "";
    private static final String SOAP_ACTION_CONSULTA = "";

    /**
     * Created lazily on the first getInstance; the class keeps no other state, so every call
     * builds its XML and its client afresh.
     */
    private static ConsultaSystax instance;

    public static ConsultaSystax getInstance() {
        if (instance == null) {
            instance = new ConsultaSystax();
        }
        return instance;
    }

    /** Configuração da integração da empresa da sessão (cria uma vazia quando ainda não existe). */
    public SystaxConfiguracao getConfiguracao(Sessao sessao) throws UnicoMensagemUsuarioException {
        // Looked up by the session branch's company, so all branches of one company share one
        // configuration.
        SystaxConfiguracao configuracao = SystaxConfiguracaoCommonRN.getInstance().buscarPorEmpresa(sessao.getFilial().getIdEmpresa());
        if (configuracao == null) {
            configuracao = new SystaxConfiguracao();
            configuracao.setIdEmpresa(sessao.getFilial().getIdEmpresa());
            // Persisted at once, so the next call finds this record instead of creating another
            // one.
            SystaxConfiguracaoCommonRN.getInstance().incluir(configuracao, sessao);
        }
        return configuracao;
    }

    /**
     * Envia os produtos (cada um com as colunas da consulta dos produtos) e devolve o retorno de cada um: chave
     * filial-produto, situação e mensagem.
     */
    public List<HashMap<String, String>> incluirProdutos(List<MapResultSet> produtos, Sessao sessao) throws UnicoMensagemUsuarioException {
        List<HashMap<String, String>> retornos = new ArrayList<>();
        // A null or empty list returns an empty result without contacting the service.
        if (Util.listNullOrEmpty(produtos)) {
            return retornos;
        }
        StringBuilder xml = new StringBuilder(XorStringDecoderB.decode(""));
        for (MapResultSet produto : produtos) {
            xml.append(XorStringDecoderB.decode(""));
            // Each column becomes an element named after its key, in the row's iteration order.
            // elemento drops null values, so a product with a null column simply lacks that
            // element.
            for (Map.Entry<String, Object> coluna : produto.entrySet()) {
                elemento(xml, coluna.getKey(), coluna.getValue() == null ? null : coluna.getValue().toString());
            }
            xml.append(XorStringDecoderB.decode(""));
        }
        xml.append(XorStringDecoderB.decode(""));
        // A single request carries the whole list; if enviar throws, the method exits before any
        // reply item is collected.
        String resposta = enviar(sessao, SOAP_ACTION_INCLUSAO, xml.toString());
        // Every element with that local name, in any namespace, counts as one returned item, taken
        // in document order.
        for (Element item : elementos(resposta, XorStringDecoderB.decode(""))) {
            HashMap<String, String> retorno = new HashMap<>();
            NodeList filhos = item.getChildNodes();
            for (int i = 0; i < filhos.getLength(); i++) {
                Node filho = filhos.item(i);
                // Only element children are kept, which skips whitespace text nodes. The key is
                // the local name, so prefixed and unprefixed replies map alike, with the node name
                // as fallback. A repeated child name overwrites the earlier value.
                if (filho.getNodeType() == Node.ELEMENT_NODE) {
                    retorno.put(filho.getLocalName() != null ? filho.getLocalName() : filho.getNodeName(), filho.getTextContent());
                }
            }
            retornos.add(retorno);
        }
        return retornos;
    }

    /** Uma página das tributações a partir do ponteiro e do último produto lido: o XML da resposta, inteiro. */
    public String consultarProdutos(Sessao sessao, String ultimoCodigoProduto, String ponteiro, int quantidadeRegistros, String cenario)
            throws UnicoMensagemUsuarioException {
        // A null ponteiro or ultimoCodigoProduto leaves that element out entirely, because
        // elemento skips nulls; quantidadeRegistros is always sent.
        StringBuilder xml = new StringBuilder(XorStringDecoderB.decode(""));
        elemento(xml, XorStringDecoderB.decode(""), ponteiro);
        elemento(xml, XorStringDecoderB.decode(""), ultimoCodigoProduto);
        elemento(xml, XorStringDecoderB.decode(""), String.valueOf(quantidadeRegistros));
        elemento(xml, XorStringDecoderB.decode(""), cenario);
        xml.append(XorStringDecoderB.decode(""));
        // The reply is returned unparsed; reading the page and the next pointer out of it is up to
        // the caller.
        return enviar(sessao, SOAP_ACTION_CONSULTA, xml.toString());
    }

    private String enviar(Sessao sessao, String soapAction, String xml) throws UnicoMensagemUsuarioException {
        ParametroIntegracaoFiscal parametro = sessao.getFilial().getParametroIntegracaoFiscal();
        // Only the token is required; a null login or password just leaves that header element
        // out.
        if (parametro == null || Util.stringNullOrEmpty(parametro.getTokenIntegracaoFiscal())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        StringBuilder cabecalho = new StringBuilder(XorStringDecoderB.decode(""));
        elemento(cabecalho, XorStringDecoderB.decode(""), parametro.getTokenIntegracaoFiscal());
        elemento(cabecalho, XorStringDecoderB.decode(""), parametro.getLoginIntegracaoFiscal());
        elemento(cabecalho, XorStringDecoderB.decode(""), parametro.getSenhaIntegracaoFiscal());
        cabecalho.append(XorStringDecoderB.decode(""));
        // The anonymous subclass makes extrairRetorno return the reply unchanged, so callers
        // receive the whole response text.
        UniSoap soap = new UniSoap(URL, soapAction) {
            @Override
            protected String extrairRetorno(String resposta) {
                return resposta;
            }
        };
        soap.setEnvelope(cabecalho.toString(), xml);
        return soap.consumirEx(soapAction);
    }

    private static void elemento(StringBuilder xml, String nome, String valor) {
        // Only the value is escaped for XML 1.0; the element name is appended exactly as given.
        if (valor != null) {
            xml.append('<').append(nome).append('>').append(StringEscapeUtils.escapeXml10(valor)).append("</").append(nome).append('>');
        }
    }

    private static List<Element> elementos(String xml, String nome) throws UnicoMensagemUsuarioException {
        List<Element> lista = new ArrayList<>();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Any reply that contains a DOCTYPE declaration fails to parse and reaches the catch
            // below.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            // Namespace awareness is what lets getElementsByTagNameNS with the wildcard match
            // elements by local name.
            factory.setNamespaceAware(true);
            Document documento = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
            NodeList nos = documento.getElementsByTagNameNS("*", nome);
            for (int i = 0; i < nos.getLength(); i++) {
                lista.add((Element) nos.item(i));
            }
        } catch (Exception e) {
            // Any parser setup or parse failure is rethrown as the user-message exception carrying
            // the original message.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), e.getMessage());
        }
        return lista;
    }
}
