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
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import evdemex.geracaoarquivo.CertificadoAssinatura;
import evdemex.geracaoarquivo.blocox.transmissao.AssinaBlocoX;
import evdemex.geracaoarquivo.blocox.wsdl.response.RetornoManutencaoArquivoBlocoX;

import unnamed.XorStringDecoderB;

/**
 * Cliente do web service do Bloco X da SEF: cada operação manda um XML assinado (o arquivo transmitido vai
 * compactado em base64) num envelope SOAP ao endereço configurado para a filial e lê a situação devolvida.
 */
public final class BlocoXWS {

    private static final BlocoXWS INSTANCE = new BlocoXWS();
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
        String parametro = XorStringDecoderB.decode("") + compactar(nomeArquivo, xmlAssinado) + XorStringDecoderB.decode("");
        return chamar(sessao, XorStringDecoderB.decode(""), parametro);
    }

    public RetornoManutencaoArquivoBlocoX consultarProcessamentoArquivo(Sessao sessao, String recibo, CertificadoAssinatura certificado) throws UnicoMensagemUsuarioException {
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
        xml.append(XorStringDecoderB.decode("")).append(escapar(recibo)).append(XorStringDecoderB.decode(""));
        if (motivo != null) {
            xml.append(XorStringDecoderB.decode("")).append(escapar(motivo)).append(XorStringDecoderB.decode(""));
        }
        xml.append(XorStringDecoderB.decode(""));
        return escapar(AssinaBlocoX.getInstance().assinar(xml.toString(), certificado));
    }

    private RetornoManutencaoArquivoBlocoX chamar(Sessao sessao, String operacao, String parametro) throws UnicoMensagemUsuarioException {
        String endereco = PropriedadeRN.getInstance().getPropriedade(sessao.getFilial(), 1067);
        if (Util.stringNullOrEmpty(endereco)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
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
            try (InputStream entrada = status >= 400 ? conexao.getErrorStream() : conexao.getInputStream()) {
                resposta = entrada == null ? "" : new String(entrada.readAllBytes(), StandardCharsets.UTF_8);
            }
            if (status >= 400 && resposta.isEmpty()) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + status);
            }
        } catch (IOException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + endereco, e);
        }
        return lerRetorno(resposta);
    }

    // o resultado da operação vem como XML (escapado) dentro da resposta SOAP
    private RetornoManutencaoArquivoBlocoX lerRetorno(String resposta) throws UnicoMensagemUsuarioException {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(false);
            Document envelope = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(resposta.getBytes(StandardCharsets.UTF_8)));
            String resultado = texto(envelope, XorStringDecoderB.decode(""));
            Document documento = Util.stringNullOrEmpty(resultado) ? envelope
                    : dbf.newDocumentBuilder().parse(new ByteArrayInputStream(resultado.getBytes(StandardCharsets.UTF_8)));

            RetornoManutencaoArquivoBlocoX retorno = new RetornoManutencaoArquivoBlocoX();
            retorno.setXml(Util.stringNullOrEmpty(resultado) ? resposta : resultado);
            retorno.setSituacaoOperacaoCodigo(Util.string2int(texto(documento, XorStringDecoderB.decode(""))));
            retorno.setSituacaoOperacaoDescricao(texto(documento, XorStringDecoderB.decode("")));
            retorno.setRecibo(texto(documento, XorStringDecoderB.decode("")));
            retorno.setSituacaoProcessamentoCodigo(Util.string2int(texto(documento, XorStringDecoderB.decode(""))));
            retorno.setSituacaoProcessamentoDescricao(texto(documento, XorStringDecoderB.decode("")));
            return retorno;
        } catch (Exception e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
        }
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
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(nomeArquivo));
            zip.write(conteudo.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + nomeArquivo, e);
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    private static String escapar(String texto) {
        if (texto == null) {
            return "";
        }
        return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
