package br.telnerio.tef.infraestrutura.discado;

import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.utils.EnchantedMap;
import br.telnerio.tef.utils.TefDateUtil;
import br.telnerio.tef.utils.TefFileUtil;
import br.telnerio.tef.utils.TefUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static br.telnerio.tef.infraestrutura.discado.TefDiscadoConst.IDENTIFICACAO;

/**
 * Classe responsável por enviar e receber dados de cada uma das funções do TEF Discado.
 * Esta classe também possui a responsabilidade de validar o sequencial de cada uma das funções.
 */
abstract class TefDiscadoFuncao {

    /**
     * Logger da classe.
     */
    private static final Logger log = LoggerFactory.getLogger(TefDiscadoFuncao.class);
    /**
     * Diretório do TEF Discado para gravação dos arquivos de requisição.
     */
    public static final String DIR_REQ = "/tef_dial/Req/";
    /**
     * Diretório do TEF Discado para leitura dos arquivos de resposta.
     */
    public static final String DIR_RESP = "/tef_dial/Resp/";

    /**
     * Nome da classe.
     */
    private final String simpleName;
    /**
     * Arquivo de requisição.
     */
    private final Path arqReq;
    /**
     * Arquivo de resposta da requisição.
     */
    private final Path arqResp;
    /**
     * Arquivo de status.
     */
    private final Path arqStatus;
    /**
     * Campos da função.
     */
    private final Map<String, Object> campos = new TreeMap<>();

    /**
     * Construtor da classe.
     */
    TefDiscadoFuncao() {
        // Request and response share one fixed file name, so only one function can be in progress
        // at a time.
        this.arqReq = Paths.get(DIR_REQ, "IntPos.001");
        this.arqResp = Paths.get(DIR_RESP, "IntPos.001");
        this.arqStatus = Paths.get(DIR_RESP, "IntPos.sts");
        this.simpleName = this.getClass().getSimpleName();
    }

    /**
     * Adiciona um campo e seu valor.
     *
     * @param campo Nome do campo.
     * @param valor Valor do campo.
     */
    public void add(String campo, Object valor) {
        campos.put(campo, valor);
    }

    /**
     * Apaga os arquivos de requisição, resposta e status do TEF Discado.
     */
    public void apagarArquivos() throws UniTefException {
        TefFileUtil.deleteIfExists(arqResp);
        TefFileUtil.deleteIfExists(arqReq);
        TefFileUtil.deleteIfExists(arqStatus);
    }

    /**
     * Grava os campos no arquivo de requisição para o TEF Discado.
     * <p>
     * Apaga os arquivos do TEF Discado antes de iniciar a gravação do arquivo.
     * Os dados são gravados em um arquivo temporário e depois movidos para o diretório do TEF Discado.
     *
     * @throws UniTefException Caso ocorra algum erro na gravação do arquivo
     */
    public void gravar() throws UniTefException {
        log.info("Gravando arquivo: {}", simpleName);
        // Old response and status files are removed first so a leftover from an earlier exchange
        // cannot satisfy the wait.
        apagarArquivos();
        // The file is written to a local temporary path and then moved, so the TEF never reads a
        // half-written request.
        Path tmp = Paths.get("tef/discado", "IntPos.tmp");
        try (BufferedWriter bw = Files.newBufferedWriter(tmp)) {
            gravarMap(bw);
            bw.close();
            TefFileUtil.move(tmp, arqReq);
        } catch (IOException e) {
            // The IOException cause is not attached; only the target path appears in the message.
            throw new UniTefException("Erro ao gravar arquivo do Tef Discado: " + arqReq);
        }
    }

    /**
     * Aguarda arquivo de status do TEF Discado ser criado e validado.
     *
     * @param sequencial Sequencial enviado para validação.
     * @throws UniTefException em caso de erro na leitura do arquivo ou validação do sequencial.
     */
    public void aguardarStatus(int sequencial) throws UniTefException {
        log.info("Aguardando status: {}", simpleName);
        // A fixed 7-second wait: if no status file appears, the TEF is taken to be inactive.
        aguardar(7, arqStatus, "Tef não está ativo");
        // The status file carries the same identifier field, so a stale status from another
        // request is rejected.
        validarSequencia(sequencial, lerArquivo(arqStatus));
    }

    /**
     * Aguarda arquivo de retorno do TEF Discado e gera um mapa com os dados do arquivo.
     * Apaga o arquivo de retorno após a leitura.
     *
     * @param tempo Tempo máximo de espera, em segundos.
     * @param sequencial Sequencial enviado para validação.
     * @return Mapa com os dados do arquivo.
     * @throws UniTefException em caso de erro na leitura do arquivo ou validação do sequencial.
     */
    public EnchantedMap<String> lerRetorno(int tempo, int sequencial) throws UniTefException {
        log.info("Aguardando retorno: {}", simpleName);
        aguardar(tempo, arqResp, "O Tef não respondeu no tempo esperado");
        EnchantedMap<String> map = lerArquivo(arqResp);
        validarSequencia(sequencial, map);
        return map;
    }

    /**
     * Aguarda o arquivo existir.
     *
     * @param tempo    Tempo máximo de espera, em segundos.
     * @param path     Caminho do arquivo.
     * @param msg      Mensagem de erro caso o arquivo não exista.
     * @throws UniTefException caso o arquivo não exista dentro do tempo de espera.
     */
    private void aguardar(int tempo, Path path, String msg) throws UniTefException {
        // Polling uses 250 ms steps, so the real wait may run up to one step past the limit; with
        // tempo 0 it throws without checking.
        int timeOut = tempo * 1000;
        long tempoInicial = System.currentTimeMillis();
        while ((System.currentTimeMillis() - tempoInicial) < timeOut) {
            TefUtil.esperar(250);
            if (Files.exists(path)) {
                return;
            }
        }
        throw new UniTefException(msg);
    }

    /**
     * Lê os dados do arquivo do TEF Discado e apaga o arquivo em seguida.
     *
     * @param path Caminho do arquivo.
     * @return EnchantedMap com os dados do arquivo.
     * @throws UniTefException Caso ocorra algum erro na leitura do arquivo
     */
    private EnchantedMap<String> lerArquivo(Path path) throws UniTefException {
        Map<String, Object> map = new HashMap<>(100);
        try (BufferedReader leitor = Files.newBufferedReader(path)) {
            // ready() stops at the first point with no buffered data, so a file still being
            // written may be read only in part.
            while (leitor.ready()) {
                String ln = leitor.readLine();
                if (ln != null) {
                    int idx = ln.indexOf("=");
                    // Lines without '=' are ignored; a repeated key keeps its last value.
                    if (idx > -1) {
                        String chave = ln.substring(0, idx).trim();
                        String valor = ln.substring(idx + 1).trim();
                        map.put(chave, valor);
                        log.info("{}={}", chave, valor);
                    }
                }
            }
            return new EnchantedMap<>(map);
        } catch (IOException e) {
            throw new UniTefException("Erro ao ler arquivo de retorno do Tef Discado: " + arqResp);
        } finally {
            // The file is deleted even when reading fails, so a response can be read only once.
            TefFileUtil.delete(path);
        }
    }

    /**
     * Lê o sequencial do arquivo e valida se é igual ao sequencial enviado.
     *
     * @param sequenciaEnviada Sequencial enviado para validação.
     */
    private void validarSequencia(int sequenciaEnviada, EnchantedMap<String> map) throws UniTefException {
        // The identifier field is compared with the sequence number sent, tying each response to
        // its own request.
        int sequenciaRecebida = map.getInt(IDENTIFICACAO);
        if (sequenciaEnviada != sequenciaRecebida) {
            throw new UniTefException("Sequência recebida do TEF discado é diferente do enviado: " + sequenciaEnviada + " <> " + sequenciaRecebida);
        }
    }

    /**
     * Grava os dados do mapa no arquivo.
     *
     * @param bw BufferedWriter do arquivo.
     * @throws IOException Caso ocorra algum erro na gravação do arquivo
     */
    private void gravarMap(BufferedWriter bw) throws IOException {
        // TreeMap gives sorted key order, so "000-000" comes first and "999-999" comes last
        // whatever order add was called in.
        for (Map.Entry<String, Object> entry : campos.entrySet()) {
            String chave = entry.getKey();
            String valor = getValorFormatado(entry.getValue());
            log.info("{}={}", chave, valor);
            bw.write(chave);
            bw.write(" = ");
            bw.write(valor);
            bw.write("\r\n");
        }
    }

    /**
     * Formata o valor do campo de acordo com o tipo de dado.
     *
     * @param valor Valor do campo.
     * @return Valor formatado.
     * @throws IOException Caso ocorra algum erro na formatação do valor
     */
    private String getValorFormatado(Object valor) throws IOException {
        if (valor instanceof BigDecimal) {
            BigDecimal bd = (BigDecimal) valor;
            // Amounts are written in cents without a separator, for example 10.50 becomes "1050";
            // values with more than two decimals keep a fraction.
            return bd.movePointRight(2).toString();
        } else if (valor instanceof LocalDate) {
            LocalDate ld = (LocalDate) valor;
            return TefDateUtil.formatar(ld, "ddMMyyyy");
        } else if (valor instanceof LocalTime) {
            LocalTime lt = (LocalTime) valor;
            return TefDateUtil.formatar(lt, "HHmmss");
        }
        // A null value throws NullPointerException here, so every field added must be non-null.
        return valor.toString();
    }
}
