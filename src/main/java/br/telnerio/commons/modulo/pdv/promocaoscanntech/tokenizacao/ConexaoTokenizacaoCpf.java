/*
 * Sends CPF batches to a tokenization service over HTTP and reads back the result of a batch. Both
 * operations go through `executa`, which builds the URL from the configuration, retries on timeout
 * status, checks the status code and returns the body. That body is then parsed by `JSONUtil` into
 * a DTO. A subclass calls `enviaLoteParaTokenizar` first, keeps the batch id from the reply, and
 * later passes it to `consultaLoteTokenizacao`. The constructor only lets the object exist when
 * URL, user and password are filled, so later calls read them without checking. The credential
 * header is rebuilt on every request.
 */
package br.telnerio.commons.modulo.pdv.promocaoscanntech.tokenizacao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoScanntech;
import br.telnerio.commons.domain.pojo.CpfToken;
import br.telnerio.commons.modulo.pdv.promocaoscanntech.ConexaoScanntech;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;

import unnamed.XorStringDecoderB;

/**
 * Conexão com a API de tokenização de CPF da Scanntech: envia lotes de CPFs para tokenizar e consulta o resultado
 * de um lote. O endereço, o usuário e a senha vêm da configuração da Scanntech (dados do CRM).
 */
public abstract class ConexaoTokenizacaoCpf extends ConexaoScanntech {

    private static final String ENDPOINT_ENVIO_LOTE = "";
    private static final String ENDPOINT_CONSULTA_LOTE = "";
    /**
     * `TIMEOUT` is handed to Jsoup in milliseconds, so each attempt may wait 60 seconds.
     * `TENTATIVAS` counts the first attempt too.
     */
    private static final int TIMEOUT = 60000;
    private static final int TENTATIVAS = 3;

    protected ConexaoTokenizacaoCpf(Sessao sessao, ConfiguracaoScanntech configuracao) throws UnicoMensagemUsuarioException {
        super(sessao, configuracao);
        // The check runs after `super`, because Java needs that call first. The parent therefore
        // gets `configuracao` even when it is null. Any null or empty tokenization setting stops
        // construction with a user-facing exception.
        if (configuracao == null || Util.stringNullOrEmpty(configuracao.getUrlTokenizacao())
                || Util.stringNullOrEmpty(configuracao.getUsuarioTokenizacao())
                || Util.stringNullOrEmpty(configuracao.getSenhaTokenizacao())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
    }

    public Sessao getSessao() {
        return sessao;
    }

    /**
     * Lets subclasses write to the inherited `log` at info level.
     */
    protected void logar(String mensagem) {
        log.info(mensagem);
    }

    /**
     * Envia os CPFs informados para tokenização.
     *
     * @param cpfs - CPFs a tokenizar
     * @return O lote criado pela Scanntech (id, situação e mensagem de erro)
     */
    protected RetornoEnvioLoteCpfDTO enviaLoteParaTokenizar(List<CpfToken> cpfs) throws UnicoMensagemUsuarioException {
        // Entries with a null or empty CPF are skipped, and the rest go through
        // `Util.apenasNumeros`. `cpfs` and its elements must not be null, since each element is
        // dereferenced. If every entry is skipped, a body with an empty array is still sent.
        JSONArray listaCpfs = new JSONArray();
        for (CpfToken cpfToken : cpfs) {
            if (!Util.stringNullOrEmpty(cpfToken.getCpf())) {
                listaCpfs.put(Util.apenasNumeros(cpfToken.getCpf()));
            }
        }
        JSONObject corpo = new JSONObject();
        corpo.put(XorStringDecoderB.decode(""), listaCpfs);

        // The JSON object's text is the POST body. The reply body is only returned on a 2xx
        // status.
        String retorno = executa(Connection.Method.POST, ENDPOINT_ENVIO_LOTE, corpo.toString());
        return JSONUtil.getObject(retorno, RetornoEnvioLoteCpfDTO.class);
    }

    /**
     * Consulta o resultado da tokenização de um lote.
     *
     * @param idLote - Id do lote devolvido no envio
     * @return CPFs tokenizados e não tokenizados do lote, com a situação do lote
     */
    protected RetornoLoteCpfTokenizadosDTO consultaLoteTokenizacao(String idLote) throws UnicoMensagemUsuarioException {
        // Every occurrence of the placeholder in the endpoint template is replaced with `idLote`.
        // Passing null as the body keeps the GET request without one.
        String endpoint = ENDPOINT_CONSULTA_LOTE.replace(XorStringDecoderB.decode(""), idLote);
        String retorno = executa(Connection.Method.GET, endpoint, null);
        return JSONUtil.getObject(retorno, RetornoLoteCpfTokenizadosDTO.class);
    }

    private String executa(Connection.Method metodo, String endpoint, String corpo) throws UnicoMensagemUsuarioException {
        // `replaceAll` treats its first argument as a regular expression when cleaning the
        // configured base URL. Inserting at position 0 of an empty builder acts like appending, so
        // the result is the base followed by the endpoint.
        String url = new StringBuilder().insert(0, configuracao.getUrlTokenizacao().replaceAll(XorStringDecoderB.decode(""), "")).append(endpoint).toString();
        Connection.Response resposta = null;
        int tentativas = 0;
        try {
            // The loop always runs at least once and repeats only while the last status is 408.
            // For example, 408, 408, 408 stops after the third attempt, then fails the status
            // check below. Any other status, such as 500, ends the loop at once.
            while ((resposta == null || resposta.statusCode() == 408) && tentativas < TENTATIVAS) {
                tentativas++;
                log.info(XorStringDecoderB.decode(""), metodo, url, corpo != null ? corpo : "");
                // `ignoreHttpErrors(true)` makes Jsoup return non-2xx responses instead of
                // throwing. That is what lets the loop see 408 and the later check report status
                // and body. `ignoreContentType` lets non-HTML bodies through. The third header
                // joins a fixed prefix with the credential.
                Connection conexao = Jsoup.connect(url)
                        .ignoreContentType(true)
                        .ignoreHttpErrors(true)
                        .timeout(TIMEOUT)
                        .method(metodo)
                        .header(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""))
                        .header(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""))
                        .header(XorStringDecoderB.decode(""), new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(getAutenticacaoTokenizacao()).toString());
                // A request body is attached only when one was given.
                if (corpo != null) {
                    conexao.requestBody(corpo);
                }
                resposta = conexao.execute();
                // Status and body are logged for every attempt, not only the last.
                log.info(XorStringDecoderB.decode(""), resposta.statusCode(), resposta.body());
            }
        } catch (IOException e) {
            // An `IOException` on any attempt, including a read timeout, ends the call immediately
            // with no further retry.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(e.getMessage()).toString(), e);
        }
        // This can only happen when `TENTATIVAS` is zero or less, since the loop then never runs.
        if (resposta == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        // Any status outside 200–299, including a 408 left after the last attempt, becomes an
        // exception. Its message holds the code, the status message and the body.
        if (resposta.statusCode() < 200 || resposta.statusCode() > 299) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), new StringBuilder().insert(0, resposta.statusCode()).append(XorStringDecoderB.decode("")).append(resposta.statusMessage()).append(XorStringDecoderB.decode("")).append(resposta.body()).toString());
        }
        return resposta.body();
    }

    /**
     * The stored password is Base64 text and is decoded to a string here. User, separator and
     * decoded password are joined and Base64-encoded again as UTF-8 bytes.
     */
    private String getAutenticacaoTokenizacao() {
        String senha = Util.byteArrayToString(Base64.getDecoder().decode(configuracao.getSenhaTokenizacao().getBytes(StandardCharsets.UTF_8)));
        return Base64.getEncoder().encodeToString(new StringBuilder().insert(0, configuracao.getUsuarioTokenizacao()).append(XorStringDecoderB.decode("")).append(senha).toString().getBytes(StandardCharsets.UTF_8));
    }
}
