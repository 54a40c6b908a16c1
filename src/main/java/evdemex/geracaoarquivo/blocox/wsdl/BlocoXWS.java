/*
 * Builds each Bloco X request, posts it as a SOAP envelope over HttpURLConnection and turns the
 * answer into response objects. Public methods prepare the parameter: either the transmitted file,
 * zipped and base64 encoded, or a small XML signed with AssinaBlocoX and then escaped. executar
 * sends it to the address configured for the session's filial. lerResultado then pulls the inner
 * result document out of the SOAP answer for texto, filhos, lerPendencias and data to read. The
 * single instance holds no state between calls.
 */
package evdemex.geracaoarquivo.blocox.wsdl;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import evdemex.geracaoarquivo.CertificadoAssinatura;
import evdemex.geracaoarquivo.blocox.BlocoXPendencia;
import evdemex.geracaoarquivo.blocox.transmissao.AssinaBlocoX;
import evdemex.geracaoarquivo.blocox.wsdl.response.ConsultaPendenciaContribuinteEcf;
import evdemex.geracaoarquivo.blocox.wsdl.response.ConsultaPendenciaContribuinteEstoqueReferencia;
import evdemex.geracaoarquivo.blocox.wsdl.response.ConsultaPendenciaDesenvolvedorEstabelecimento;
import evdemex.geracaoarquivo.blocox.wsdl.response.RetornoConsultaPendenciaContribuinte;
import evdemex.geracaoarquivo.blocox.wsdl.response.RetornoConsultaPendenciaDesenvolvedor;
import evdemex.geracaoarquivo.blocox.wsdl.response.RetornoManutencaoArquivoBlocoX;

import unnamed.XorStringDecoderB;

/**
 * Cliente do web service do Bloco X da SEF: cada operação manda um XML assinado (o arquivo transmitido vai
 * compactado em base64) num envelope SOAP ao endereço configurado para a filial e lê a situação devolvida.
 */
public final class BlocoXWS {

    private static final BlocoXWS INSTANCE = new BlocoXWS();
    /**
     * Used for both the connect and the read timeout, so one call may wait up to 60 seconds in
     * each phase.
     */
    private static final int TEMPO_LIMITE_MS = 60_000;

    private BlocoXWS() {
    }

    public static BlocoXWS getInstance() {
        return INSTANCE;
    }

    /**
     * Transmite o arquivo (XML já assinado) com o nome informado.
     */
    public RetornoManutencaoArquivoBlocoX transmitirArquivo(Sessao sessao, String nomeArquivo, String xmlAssinado) throws UnicoMensagemUsuarioException {
        // The base64 alphabet has no ampersand or angle bracket, so the zipped file goes into the
        // message without escapar, unlike the signed XML of the other operations.
        String parametro = XorStringDecoderB.decode("") + compactar(nomeArquivo, xmlAssinado) + XorStringDecoderB.decode("");
        return chamar(sessao, XorStringDecoderB.decode(""), parametro);
    }

    public RetornoManutencaoArquivoBlocoX consultarProcessamentoArquivo(Sessao sessao, String recibo, CertificadoAssinatura certificado) throws UnicoMensagemUsuarioException {
        // Passing a null motivo makes mensagemRecibo leave the motivo part out, since a
        // consultation carries no reason.
        return chamar(sessao, XorStringDecoderB.decode(""), mensagemRecibo(recibo, null, certificado));
    }

    public RetornoManutencaoArquivoBlocoX reprocessarArquivo(Sessao sessao, String recibo, String motivo, CertificadoAssinatura certificado) throws UnicoMensagemUsuarioException {
        return chamar(sessao, XorStringDecoderB.decode(""), mensagemRecibo(recibo, motivo, certificado));
    }

    public RetornoManutencaoArquivoBlocoX cancelarArquivo(Sessao sessao, String recibo, String motivo, CertificadoAssinatura certificado) throws UnicoMensagemUsuarioException {
        return chamar(sessao, XorStringDecoderB.decode(""), mensagemRecibo(recibo, motivo, certificado));
    }

    // mensagem de manutenção de um arquivo já recebido (recibo e motivo), assinada
    private String mensagemRecibo(String recibo, String motivo, CertificadoAssinatura certificado) throws UnicoMensagemUsuarioException {
        StringBuilder xml = new StringBuilder();
        // The recibo is escaped before being placed in the XML to be signed, so a recibo such as
        // a&b goes in as a&amp;b.
        xml.append(XorStringDecoderB.decode("")).append(escapar(recibo)).append(XorStringDecoderB.decode(""));
        if (motivo != null) {
            xml.append(XorStringDecoderB.decode("")).append(escapar(motivo)).append(XorStringDecoderB.decode(""));
        }
        xml.append(XorStringDecoderB.decode(""));
        // The whole signed XML is escaped again because it travels as text inside the SOAP element
        // rather than as child elements.
        return escapar(AssinaBlocoX.getInstance().assinar(xml.toString(), certificado));
    }

    private RetornoManutencaoArquivoBlocoX chamar(Sessao sessao, String operacao, String parametro) throws UnicoMensagemUsuarioException {
        return lerRetorno(executar(sessao, operacao, parametro));
    }

    private String executar(Sessao sessao, String operacao, String parametro) throws UnicoMensagemUsuarioException {
        // The address is looked up on every call; when it is missing the call fails before any
        // connection is opened.
        String endereco = PropriedadeRN.getInstance().getPropriedade(sessao.getFilial(), 1067);
        if (Util.stringNullOrEmpty(endereco)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        // The operation name appears twice around the parameter and is also appended to a request
        // header, so the same string must fit both places.
        String envelope = XorStringDecoderB.decode("") + operacao + XorStringDecoderB.decode("") + parametro
                + XorStringDecoderB.decode("") + operacao + XorStringDecoderB.decode("");
        String resposta;
        try {
            HttpURLConnection conexao = (HttpURLConnection) new URL(endereco).openConnection();
            conexao.setConnectTimeout(TEMPO_LIMITE_MS);
            conexao.setReadTimeout(TEMPO_LIMITE_MS);
            conexao.setDoOutput(true);
            conexao.setRequestMethod("POST");
            conexao.setRequestProperty(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            conexao.setRequestProperty(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + operacao);
            try (OutputStream saida = conexao.getOutputStream()) {
                saida.write(envelope.getBytes(StandardCharsets.UTF_8));
            }
            int status = conexao.getResponseCode();
            // For status 400 and above, getInputStream throws, so the body of an error answer can
            // only be read through getErrorStream; a null stream counts as no body.
            try (InputStream entrada = status >= 400 ? conexao.getErrorStream() : conexao.getInputStream()) {
                resposta = entrada == null ? "" : new String(entrada.readAllBytes(), StandardCharsets.UTF_8);
            }
            // An error status that came with a body is returned and parsed like a normal answer;
            // only an empty error answer becomes an exception carrying the status code, for
            // example 503.
            if (status >= 400 && resposta.isEmpty()) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + status);
            }
        } catch (IOException e) {
            // Connection, write and read failures all end here and are reported with the endpoint
            // address attached.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + endereco, e);
        }
        return resposta;
    }

    // o resultado da operação vem como XML (escapado) dentro da resposta SOAP
    private RetornoManutencaoArquivoBlocoX lerRetorno(String resposta) throws UnicoMensagemUsuarioException {
        // Each field is found by tag name anywhere in the result document and the first match
        // wins; a missing element gives a null description or recibo.
        Resultado resultado = lerResultado(resposta);
        Document documento = resultado.documento;
        RetornoManutencaoArquivoBlocoX retorno = new RetornoManutencaoArquivoBlocoX();
        retorno.setXml(resultado.xml);
        retorno.setSituacaoOperacaoCodigo(Util.string2int(texto(documento, XorStringDecoderB.decode(""))));
        retorno.setSituacaoOperacaoDescricao(texto(documento, XorStringDecoderB.decode("")));
        retorno.setRecibo(texto(documento, XorStringDecoderB.decode("")));
        retorno.setSituacaoProcessamentoCodigo(Util.string2int(texto(documento, XorStringDecoderB.decode(""))));
        retorno.setSituacaoProcessamentoDescricao(texto(documento, XorStringDecoderB.decode("")));
        return retorno;
    }

    /**
     * Consulta as pendências do contribuinte da inscrição estadual: as de Redução Z, por ECF, e as de estoque, por
     * data de referência, com a situação da operação e o início da obrigação.
     */
    public RetornoConsultaPendenciaContribuinte consultarPendencias(Sessao sessao, String inscricaoEstadual, CertificadoAssinatura certificado)
            throws UnicoMensagemUsuarioException {
        StringBuilder xml = new StringBuilder();
        // Only the digits of inscricaoEstadual are sent, so dots or dashes are stripped before
        // escaping and signing.
        xml.append(XorStringDecoderB.decode("")).append(escapar(Util.apenasNumeros(inscricaoEstadual))).append(XorStringDecoderB.decode(""));
        String parametro = escapar(AssinaBlocoX.getInstance().assinar(xml.toString(), certificado));
        Resultado resultado = lerResultado(executar(sessao, XorStringDecoderB.decode(""), parametro));
        Document documento = resultado.documento;

        RetornoConsultaPendenciaContribuinte retorno = new RetornoConsultaPendenciaContribuinte();
        retorno.setXml(resultado.xml);
        retorno.setCodigoSituacao(Util.string2int(texto(documento, XorStringDecoderB.decode(""))));
        retorno.setDescricaoSituacao(texto(documento, XorStringDecoderB.decode("")));
        // The start date goes through data, so a missing or malformed value leaves it null instead
        // of failing the whole consultation.
        retorno.setDataInicioObrigacao(data(texto(documento, XorStringDecoderB.decode(""))));

        NodeList nosReducoes = documento.getElementsByTagName(XorStringDecoderB.decode(""));
        // Without a reductions block, reducoes is left unset; only the first such element is used,
        // and its ECF elements are collected at any depth beneath it.
        if (nosReducoes.getLength() > 0) {
            RetornoConsultaPendenciaContribuinte.Reducoes reducoes = new RetornoConsultaPendenciaContribuinte.Reducoes();
            List<ConsultaPendenciaContribuinteEcf> ecfs = new ArrayList<>();
            for (Element elementoEcf : filhos((Element) nosReducoes.item(0), XorStringDecoderB.decode(""))) {
                ConsultaPendenciaContribuinteEcf ecf = new ConsultaPendenciaContribuinteEcf();
                ecf.setNumeroFabricacao(texto(elementoEcf, XorStringDecoderB.decode("")));
                ecf.setPendencias(lerPendencias(elementoEcf));
                ecfs.add(ecf);
            }
            reducoes.setEcf(ecfs);
            retorno.setReducoes(reducoes);
        }

        NodeList nosEstoques = documento.getElementsByTagName(XorStringDecoderB.decode(""));
        // The stock block is handled the same way: when it is absent estoques stays unset, and
        // each reference's pendencies are read from inside that reference element.
        if (nosEstoques.getLength() > 0) {
            RetornoConsultaPendenciaContribuinte.Estoques estoques = new RetornoConsultaPendenciaContribuinte.Estoques();
            List<ConsultaPendenciaContribuinteEstoqueReferencia> referencias = new ArrayList<>();
            for (Element elementoReferencia : filhos((Element) nosEstoques.item(0), XorStringDecoderB.decode(""))) {
                ConsultaPendenciaContribuinteEstoqueReferencia referencia = new ConsultaPendenciaContribuinteEstoqueReferencia();
                referencia.setDataReferencia(data(texto(elementoReferencia, XorStringDecoderB.decode(""))));
                referencia.setPendencias(lerPendencias(elementoReferencia));
                referencias.add(referencia);
            }
            estoques.setReferencias(referencias);
            retorno.setEstoques(estoques);
        }
        return retorno;
    }

    /**
     * Consulta as pendências dos estabelecimentos que usam o programa (consulta do desenvolvedor, assinada com o
     * certificado do desenvolvedor).
     */
    public RetornoConsultaPendenciaDesenvolvedor consultarPendenciaDesenvolvedor(Sessao sessao, CertificadoAssinatura certificado)
            throws UnicoMensagemUsuarioException {
        StringBuilder xml = new StringBuilder();
        // Nothing from the caller goes into this request: it is two fixed fragments, signed with
        // the certificate passed in.
        xml.append(XorStringDecoderB.decode("")).append(XorStringDecoderB.decode(""));
        String parametro = escapar(AssinaBlocoX.getInstance().assinar(xml.toString(), certificado));
        Resultado resultado = lerResultado(executar(sessao, XorStringDecoderB.decode(""), parametro));
        Document documento = resultado.documento;

        RetornoConsultaPendenciaDesenvolvedor retorno = new RetornoConsultaPendenciaDesenvolvedor();
        retorno.setXml(resultado.xml);
        retorno.setSituacaoOperacaoCodigo(Util.string2int(texto(documento, XorStringDecoderB.decode(""))));
        retorno.setSituacaoOperacaoDescricao(texto(documento, XorStringDecoderB.decode("")));
        NodeList nos = documento.getElementsByTagName(XorStringDecoderB.decode(""));
        if (nos.getLength() > 0) {
            List<ConsultaPendenciaDesenvolvedorEstabelecimento> estabelecimentos = new ArrayList<>();
            // Establishment elements are taken from the whole document, not from one parent block
            // as in consultarPendencias.
            for (int i = 0; i < nos.getLength(); i++) {
                Element elemento = (Element) nos.item(i);
                ConsultaPendenciaDesenvolvedorEstabelecimento estabelecimento = new ConsultaPendenciaDesenvolvedorEstabelecimento();
                estabelecimento.setInscricaoEstadual(texto(elemento, XorStringDecoderB.decode("")));
                estabelecimento.setCnpj(texto(elemento, XorStringDecoderB.decode("")));
                estabelecimento.setRazaoSocial(texto(elemento, XorStringDecoderB.decode("")));
                estabelecimento.setDataInicioObrigacao(data(texto(elemento, XorStringDecoderB.decode(""))));
                estabelecimento.setPendencias(lerPendencias(elemento));
                estabelecimentos.add(estabelecimento);
            }
            retorno.setEstabelecimentos(estabelecimentos);
        }
        return retorno;
    }

    // as pendências (código, descrição, quantidade e recibos) dentro do elemento; nula quando não há nenhuma
    private static List<BlocoXPendencia> lerPendencias(Element elemento) {
        // getElementsByTagName searches all descendants, so pendencies nested deeper inside the
        // element are collected too.
        NodeList nos = elemento.getElementsByTagName(XorStringDecoderB.decode(""));
        if (nos.getLength() == 0) {
            return null;
        }
        List<BlocoXPendencia> pendencias = new ArrayList<>();
        for (int i = 0; i < nos.getLength(); i++) {
            Element no = (Element) nos.item(i);
            BlocoXPendencia pendencia = new BlocoXPendencia();
            pendencia.setCodigo(Util.string2int(texto(no, XorStringDecoderB.decode(""))));
            pendencia.setDescricao(texto(no, XorStringDecoderB.decode("")));
            pendencia.setQuantidade(Util.string2int(texto(no, XorStringDecoderB.decode(""))));
            NodeList recibos = no.getElementsByTagName(XorStringDecoderB.decode(""));
            // A Recibos list is attached whenever at least one recibo element exists, even if all
            // are blank. Blank ones are skipped and the rest trimmed, so " R1 " is stored as "R1".
            if (recibos.getLength() > 0) {
                BlocoXPendencia.Recibos lista = new BlocoXPendencia.Recibos();
                for (int r = 0; r < recibos.getLength(); r++) {
                    String recibo = recibos.item(r).getTextContent();
                    if (!Util.stringNullOrEmpty(recibo)) {
                        lista.getLista().add(recibo.trim());
                    }
                }
                pendencia.setRecibos(lista);
            }
            pendencias.add(pendencia);
        }
        return pendencias;
    }

    /**
     * Collects matches at any depth under pai, in document order, not only its direct children.
     */
    private static List<Element> filhos(Element pai, String nome) {
        List<Element> filhos = new ArrayList<>();
        NodeList nos = pai.getElementsByTagName(nome);
        for (int i = 0; i < nos.getLength(); i++) {
            filhos.add((Element) nos.item(i));
        }
        return filhos;
    }

    // datas do serviço no formato ISO (AAAA-MM-DD); nula quando ausente ou inválida
    private static LocalDate data(String texto) {
        if (Util.stringNullOrEmpty(texto)) {
            return null;
        }
        try {
            // Longer values keep only their first 10 characters, so a date followed by a time part
            // parses as the date alone; anything not in ISO date form returns null.
            return LocalDate.parse(texto.trim().length() > 10 ? texto.trim().substring(0, 10) : texto.trim());
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    // o XML do resultado, tirado de dentro da resposta SOAP (ou a própria resposta, quando não vem envelopado)
    private Resultado lerResultado(String resposta) throws UnicoMensagemUsuarioException {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Without namespace awareness, tag names are matched exactly as written, prefix
            // included, so each name looked up must carry the prefix the answer uses.
            dbf.setNamespaceAware(false);
            // A response that declares a DOCTYPE is rejected by the parser and ends in the catch
            // below as a user exception.
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document envelope = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(resposta.getBytes(StandardCharsets.UTF_8)));
            // The parser has already turned the escaped result text back into markup characters,
            // so that text can be parsed as a second document. When the element is absent or
            // empty, the envelope itself is read instead.
            String resultado = texto(envelope, XorStringDecoderB.decode(""));
            Resultado retorno = new Resultado();
            retorno.documento = Util.stringNullOrEmpty(resultado) ? envelope
                    : dbf.newDocumentBuilder().parse(new ByteArrayInputStream(resultado.getBytes(StandardCharsets.UTF_8)));
            retorno.xml = Util.stringNullOrEmpty(resultado) ? resposta : resultado;
            return retorno;
        } catch (Exception e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
        }
    }

    /**
     * Pairs the parsed document with the raw XML text it came from, which callers keep through
     * setXml.
     */
    private static final class Resultado {
        private Document documento;
        private String xml;
    }

    /**
     * Both overloads return the trimmed text of the first matching element at any depth, or null
     * when there is none; this one limits the search to the element's subtree.
     */
    private static String texto(Element elemento, String nome) {
        NodeList nos = elemento.getElementsByTagName(nome);
        if (nos.getLength() == 0) {
            return null;
        }
        Node no = nos.item(0);
        return no.getTextContent() == null ? null : no.getTextContent().trim();
    }

    private static String texto(Document documento, String elemento) {
        NodeList nos = documento.getElementsByTagName(elemento);
        if (nos.getLength() == 0) {
            return null;
        }
        Node no = nos.item(0);
        return no.getTextContent() == null ? null : no.getTextContent().trim();
    }

    private static String compactar(String nomeArquivo, String conteudo) throws UnicoMensagemUsuarioException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // try-with-resources closes the zip before toByteArray runs; the archive's closing
        // directory is written only on close, so reading the bytes inside the block would give an
        // incomplete archive.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // The entry takes the caller's file name, so the service receives a zip holding one
            // file under that name.
            zip.putNextEntry(new ZipEntry(nomeArquivo));
            zip.write(conteudo.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + nomeArquivo, e);
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    private static String escapar(String texto) {
        // A null value becomes an empty string, so a null recibo is sent as empty text rather than
        // failing here.
        if (texto == null) {
            return "";
        }
        // The ampersand is replaced first so the entities added by the later replacements are not
        // escaped twice: "<a&b>" becomes "&lt;a&amp;b&gt;".
        return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
