/*
 * Keeps locally stored copies of published external resources current and answers web-service
 * address lookups. For each entry in a RecursoExternoRetorno, it checks the stored
 * ImportacaoArquivo of an active type. If that record is missing, empty, unversioned or older, the
 * file is read whole into memory, from disk when the path is an existing file and otherwise from
 * its URL. The file is then saved with its new version, and for CEST and NCM it is also imported
 * from the same in-memory stream. isAtualizarRecursosExternos only checks, while
 * atualizarRecursosExternos does the work; the singleton holds no mutable state.
 */
package br.telnerio.commons.tools.recursos;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.ListenerProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoServicoWebService;
import br.telnerio.commons.domain.pojo.enuns.importacao.TipoArquivoRecursoExterno;
import br.telnerio.commons.domain.pojo.importacao.ImportacaoArquivo;
import br.telnerio.commons.domain.regranegocio.CestCommonRN;
import br.telnerio.commons.domain.regranegocio.EnderecoWebServiceRN;
import br.telnerio.commons.domain.regranegocio.IbptCommonRN;
import br.telnerio.commons.domain.regranegocio.NcmCommonRN;
import br.telnerio.commons.tools.regranegocio.ImportacaoArquivoRN;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import unnamed.XorStringDecoderB;

/**
 * Recursos externos do sistema: os arquivos publicados (IBPT, NCM, CEST ...), baixados e guardados na importação de
 * arquivos quando a versão publicada é mais nova que a gravada, e os endereços dos web services dos documentos
 * fiscais.
 */
public final class RecursoExternoManager {

    /**
     * Connect and read timeouts for the URL download, in milliseconds (60 s).
     */
    private static final int TIMEOUT = 60000;

    private static final RecursoExternoManager INSTANCE = new RecursoExternoManager();

    private RecursoExternoManager() {
    }

    public static RecursoExternoManager getInstance() {
        return INSTANCE;
    }

    /** Endereço do serviço do web service (de CT-e, NFC-e ...) para o ambiente e a UF; null quando não cadastrado. */
    public String buscarLink(TipoServicoWebService tipoServico, TipoAmbiente ambiente, String uf, String servico) {
        return EnderecoWebServiceRN.getInstance().buscarLink(tipoServico, ambiente, uf, servico);
    }

    /**
     * Se há recurso ativo publicado em versão mais nova que a gravada. Sem banco de dados local instalado, nada é
     * atualizado nesta máquina.
     */
    public boolean isAtualizarRecursosExternos(RecursoExternoRetorno retorno, boolean existeInstalacaoBanco) {
        if (!existeInstalacaoBanco || retorno == null || Util.listNullOrEmpty(retorno.getArquivos())) {
            return false;
        }
        // Returns at the first outdated entry, so later entries are not queried.
        for (ArquivoRecursoExterno arquivo : retorno.getArquivos()) {
            if (isDesatualizado(arquivo)) {
                return true;
            }
        }
        return false;
    }

    /** Baixa e grava cada recurso ativo cuja versão publicada é mais nova que a gravada. */
    public void atualizarRecursosExternos(Sessao sessao, RecursoExternoRetorno retorno, ListenerProgresso progresso)
        throws UnicoMensagemUsuarioException {
        // A null or empty list returns before the progress is touched.
        if (retorno == null || Util.listNullOrEmpty(retorno.getArquivos())) {
            return;
        }
        // The maximum counts every entry, not only the outdated ones, because the progress
        // advances for skipped entries too.
        if (progresso != null) {
            progresso.setProgressoMaximo(retorno.getArquivos().size());
        }
        int processados = 0;
        for (ArquivoRecursoExterno arquivo : retorno.getArquivos()) {
            // The stored import is looked up again and passed on, so that an existing record keeps
            // its id and atualizaImportacaoArquivo edits it instead of inserting a new one.
            if (isDesatualizado(arquivo)) {
                TipoArquivoRecursoExterno tipo = getTipo(arquivo);
                atualizarRecurso(sessao, arquivo, tipo, ImportacaoArquivoRN.getInstance().buscarImportacaoArquivoPorTipoArquivo(tipo), progresso);
            }
            if (progresso != null) {
                // Pre-increment: with 3 entries the progress goes 1, 2, 3 and ends equal to the
                // maximum.
                progresso.setProgresso(++processados);
            }
        }
    }

    /** Baixa (ou lê, quando local) o arquivo do recurso e o grava na importação de arquivos do tipo. */
    public void atualizarRecurso(Sessao sessao, ArquivoRecursoExterno arquivo, TipoArquivoRecursoExterno tipo,
        ImportacaoArquivo importacaoArquivo, ListenerProgresso progresso) throws UnicoMensagemUsuarioException {
        // A null entry or type does nothing, not even a change of the progress label.
        if (arquivo == null || tipo == null) {
            return;
        }
        if (progresso != null) {
            progresso.atualizaLabelAcao(tipo.getDescricao());
        }
        // downloadArquivo always returns a ByteArrayInputStream, which supports mark and reset.
        // atualizaImportacaoArquivo relies on that to read the bytes and rewind, so the same
        // stream can then feed the CEST or NCM import.
        InputStream conteudo = downloadArquivo(arquivo);
        // The file and version are saved before the CEST or NCM import runs.
        atualizaImportacaoArquivo(sessao, importacaoArquivo, tipo, arquivo.getVersao(), conteudo);
        // o CEST e as descrições dos NCM (da tabela do IBPT de SC, publicada com o IBPT) só entram nas suas tabelas aqui
        if (tipo == TipoArquivoRecursoExterno.CEST) {
            CestCommonRN.getInstance().importarCest(sessao, conteudo);
        } else if (tipo == TipoArquivoRecursoExterno.NCM) {
            try {
                // The NCM file is read as a zip mapped by name, and only the "SC" entry is passed
                // on; Map.get yields null when that key is absent.
                NcmCommonRN.getInstance().atualizarNcmsAPartirTabelaIbptSC(sessao, IbptCommonRN.getInstance().zipToMap(conteudo).get("SC"));
            } catch (IOException e) {
                // An IOException while reading the zip is rethrown as a user-message exception
                // that keeps the cause.
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), e);
            }
        }
    }

    /** Conteúdo do arquivo do recurso: do disco, quando o caminho é local, ou baixado do endereço publicado. */
    public InputStream downloadArquivo(ArquivoRecursoExterno arquivo) throws UnicoMensagemUsuarioException {
        // A null entry or an empty path raises an exception instead of returning null.
        if (arquivo == null || Util.stringNullOrEmpty(arquivo.getArquivoLocal())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
        try {
            // A path that names an existing regular file is read from disk. Anything else,
            // including a URL string, falls through to the URL download.
            Path local = getCaminhoLocal(arquivo.getArquivoLocal());
            if (local != null) {
                return new ByteArrayInputStream(Files.readAllBytes(local));
            }
            // For a string that is neither a file nor a valid URL, new URL throws
            // MalformedURLException, an IOException. It is then reported by the catch below like
            // any other read failure.
            URLConnection conexao = new URL(arquivo.getArquivoLocal()).openConnection();
            conexao.setConnectTimeout(TIMEOUT);
            conexao.setReadTimeout(TIMEOUT);
            // Try-with-resources closes the connection stream once its bytes are copied into
            // memory, so the caller gets a stream that holds no network resource.
            try (InputStream entrada = conexao.getInputStream()) {
                return new ByteArrayInputStream(entrada.readAllBytes());
            }
        } catch (IOException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), e);
        }
    }

    /** Grava o conteúdo e a versão do recurso na importação de arquivos do tipo (incluindo-a quando não existe). */
    public void atualizaImportacaoArquivo(Sessao sessao, ImportacaoArquivo importacaoArquivo, TipoArquivoRecursoExterno tipo,
        int versao, InputStream conteudo) throws UnicoMensagemUsuarioException {
        // Null content or a null type does nothing, so nothing is saved.
        if (conteudo == null || tipo == null) {
            return;
        }
        byte[] bytes;
        try {
            // Marks, reads everything and resets, so the caller's stream is back at its start for
            // the CEST or NCM import that follows. With a stream that does not support mark, reset
            // throws IOException and the save is aborted.
            conteudo.mark(Integer.MAX_VALUE);
            bytes = conteudo.readAllBytes();
            conteudo.reset();
        } catch (IOException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), e);
        }
        // A missing stored import becomes a new record; an existing one is overwritten with the
        // new type, bytes and version.
        ImportacaoArquivo importacao = importacaoArquivo != null ? importacaoArquivo : new ImportacaoArquivo();
        importacao.setArquivo(tipo);
        importacao.setArquivoByte(bytes);
        importacao.setVersao(versao);
        // The code passed to gravar follows the choice above: 0 for a record without an id (new)
        // and 1 for one with an id (existing).
        ImportacaoArquivoRN.getInstance().gravar(importacao.getId() == null ? 0 : 1, importacao, sessao);
    }

    /**
     * An entry is outdated when its type is active and its stored import is missing, has no bytes,
     * has no version or has a lower version. Unknown and inactive types are never outdated.
     */
    private boolean isDesatualizado(ArquivoRecursoExterno arquivo) {
        TipoArquivoRecursoExterno tipo = getTipo(arquivo);
        if (tipo == null || !tipo.isAtivo()) {
            return false;
        }
        ImportacaoArquivo importacao = ImportacaoArquivoRN.getInstance().buscarImportacaoArquivoPorTipoArquivo(tipo);
        // Example: stored version 4 against published 5 is outdated, while 5 against 5 is not.
        return importacao == null || importacao.getArquivoByte() == null || importacao.getVersao() == null
            || importacao.getVersao() < arquivo.getVersao();
    }

    private TipoArquivoRecursoExterno getTipo(ArquivoRecursoExterno arquivo) {
        // A null entry yields null without calling EnumUtils.
        return arquivo == null ? null : EnumUtils.getPorId(TipoArquivoRecursoExterno.class, arquivo.getTipo());
    }

    /**
     * Paths.get can throw InvalidPathException, a RuntimeException, for strings such as URLs on
     * some platforms. Returning null here sends the caller to the URL download instead;
     * directories also return null.
     */
    private Path getCaminhoLocal(String caminho) {
        try {
            Path path = Paths.get(caminho);
            return Files.isRegularFile(path) ? path : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
