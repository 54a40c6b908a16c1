/*
 * Runs one cycle of a folder-based import and export service. Call inicializarArquivos first: it
 * resolves the input, processed and output folders and the log file. configuraR2D2 then sets the
 * process-wide context to the default user and the head-office branch, and sends the importer's
 * messages to the log. importa feeds each input file through the importer. exporta collects
 * pending ids with four fixed queries, passes each to R2d2Exportar and marks it done. Every
 * message goes through the synchronized logar(String, String), which writes to standard output,
 * RxBus and the log file.
 */
package br.telnerio.commons.modulo.r2d2;

import br.telnerio.commons.core.eventBus.RxBus;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.importacao.UnicoImportacaoException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.importacao.ImportacaoLeituraArquivo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Servico R2D2: a cada volta importa os arquivos deixados na pasta de entrada e exporta para a pasta de saida as vendas,
 * cancelamentos e inutilizacoes ainda nao exportados, registrando cada passo no log.
 */
public class R2D2Manager {

    /**
     * Polling interval in seconds. consultaSegundos is final and has no setter, so
     * getConsultaSegundos always returns 30.
     */
    private static final int CONSULTA_SEGUNDOS_PADRAO = 30;

    /**
     * Stays null until configuraR2D2 runs, and importa does nothing while it is null.
     */
    private ImportacaoLeituraArquivo importacao;
    private final int consultaSegundos = CONSULTA_SEGUNDOS_PADRAO;
    private File diretorioEntrada;
    private File diretorioProcessados;
    private File diretorioSaida;
    private File arquivoLog;

    /**
     * Must run before importa, which returns early while diretorioEntrada is null. Until it runs,
     * logar also skips the file and writes only to standard output and RxBus. The log file itself
     * is not created here; the first append in logar creates it.
     */
    public void inicializarArquivos() {
        diretorioEntrada = criarDiretorio(Util.getArquivo(XorStringDecoderB.decode("")));
        diretorioProcessados = criarDiretorio(Util.getArquivo(XorStringDecoderB.decode("")));
        diretorioSaida = criarDiretorio(Util.getArquivo(XorStringDecoderB.decode("")));
        arquivoLog = new File(Util.getArquivo(XorStringDecoderB.decode("")));
    }

    /**
     * Creates the folder and any missing parents. A failure is only printed to standard error, and
     * the File is returned anyway. That is why importa also has to cope with listFiles returning
     * null.
     */
    private static File criarDiretorio(String caminho) {
        File diretorio = new File(caminho);
        // mkdirs is attempted only when the path does not exist yet, so an existing folder is
        // never reported as a failure.
        if (!diretorio.exists() && !diretorio.mkdirs()) {
            System.err.println(caminho);
        }
        return diretorio;
    }

    /** Prepara a importacao, cujas mensagens vao para o log, na matriz e com o usuario padrao. */
    public void configuraR2D2(ImportacaoLeituraArquivo importacao) {
        // Contexto is a shared singleton, so these calls change the user and branch for the whole
        // process, not only for this service.
        Contexto.getInstance().setUsuario(UsuarioRN.getInstance().getUsuarioDefault());
        Contexto.getInstance().setFilial(FilialRN.getInstance().buscaMatriz());
        this.importacao = importacao;
        // Each message from the importer becomes one log line under a fixed title, written through
        // the same synchronized logar.
        this.importacao.addListener(mensagem -> logar(XorStringDecoderB.decode(""), mensagem));
    }

    public int getConsultaSegundos() {
        return consultaSegundos;
    }

    /** Importa, em ordem de nome, cada arquivo da pasta de entrada e, gravado sem erros, o move para a pasta de processados. */
    public void importa(Sessao sessao) {
        if (importacao == null || diretorioEntrada == null) {
            return;
        }
        // Only regular files are taken, so subfolders in the input folder are ignored. The result
        // is null when the folder is missing or cannot be read.
        File[] arquivos = diretorioEntrada.listFiles(File::isFile);
        if (arquivos == null) {
            return;
        }
        // Sorting by path name gives a stable, lexicographic order. For example, "10.txt" is
        // processed before "9.txt".
        Arrays.sort(arquivos);
        for (File arquivo : arquivos) {
            try {
                importacao.lerArquivo(sessao, arquivo, true);
                // A file with read errors gets one log line per error and stays in the input
                // folder. It is therefore read again, and its errors logged again, on every later
                // cycle.
                if (!importacao.getModel().getErros().isEmpty()) {
                    for (UnicoImportacaoException erro : importacao.getModel().getErros()) {
                        logar(XorStringDecoderB.decode("") + arquivo.getName(), erro.getMessage());
                    }
                    continue;
                }
                // The import runs only after an error-free read, and the move happens only after
                // importar returns. If importar throws, the file stays in place and is retried
                // next cycle.
                importacao.importar(sessao);
                Util.renomearArquivo(arquivo, new File(diretorioProcessados, arquivo.getName()));
                logar(XorStringDecoderB.decode(""), arquivo.getName());
            } catch (UnicoImportacaoException | UnicoMensagemUsuarioException e) {
                logar(XorStringDecoderB.decode("") + arquivo.getName(), e);
            }
        }
    }

    /** Exporta as operacoes, cancelamentos e inutilizacoes pendentes e marca cada uma como exportada. */
    public void exporta() throws UnicoMensagemUsuarioException {
        // One exporter, holding a reference to this manager, serves all four categories in this
        // call.
        R2d2Exportar exportar = new R2d2Exportar(this);
        // Each id is marked with a fixed statement right after its own export. If an export
        // throws, that id and every later one stay pending for the next call. Categories always
        // run in the order operations, cancellations, Z reductions, then inutilizations.
        for (Long id : buscarPendentes(XorStringDecoderB.decode(""))) {
            exportar.exportarOperacoes(id);
            SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), id);
        }
        for (Long id : buscarPendentes(XorStringDecoderB.decode(""))) {
            exportar.exportarCancelamentoOperacao(id);
            SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), id);
        }
        for (Long id : buscarPendentes(XorStringDecoderB.decode(""))) {
            exportar.exportarReducaoZ(id);
            SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), id);
        }
        for (Long id : buscarPendentes(XorStringDecoderB.decode(""))) {
            exportar.exportarInutilizacao(id);
            SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), id);
        }
    }

    /**
     * Reads the first column of every row as a Long. A query with no rows gives an empty list. The
     * statement is closed in finally even when the query throws, and the exception still reaches
     * exporta.
     */
    private static List<Long> buscarPendentes(String consulta) {
        List<Long> ids = new ArrayList<>();
        SqlNativo sql = new SqlNativo(consulta);
        try {
            sql.executaQuery();
            while (sql.next()) {
                ids.add(sql.getLong(1));
            }
        } finally {
            sql.close();
        }
        return ids;
    }

    /**
     * An entry with an exception is logged as a stack trace. Otherwise it is logged only when
     * arquivo is not empty. An entry with neither is dropped without output.
     */
    public void logar(R2d2Log log) {
        if (log.getException() != null) {
            logar(log.getTipo() + XorStringDecoderB.decode("") + log.getArquivo(), log.getException());
        } else if (!Util.stringNullOrEmpty(log.getArquivo())) {
            logar(log.getTipo(), log.getArquivo() + XorStringDecoderB.decode("") + log.getIdentificacao());
        }
    }

    public void logar(String titulo, Throwable erro) {
        logar(titulo, Util.getStackTrace(erro));
    }

    /** Escreve a linha com data e hora no arquivo de log do servico e na saida padrao. */
    public synchronized void logar(String titulo, String mensagem) {
        // Timestamp from DataHoraFactory in a fixed pattern, then the title and the message joined
        // with fixed separators.
        String linha = Util.localDateTime2String(DataHoraFactory.getDataHora(), XorStringDecoderB.decode("")) + XorStringDecoderB.decode("")
                + titulo + XorStringDecoderB.decode("") + mensagem;
        System.out.println(linha);
        // Posted before the file write, so listeners on RxBus get the line even when the log file
        // is unset or cannot be written.
        RxBus.getInstance().post(new R2D2Mensagem(linha));
        if (arquivoLog == null) {
            return;
        }
        // The file is opened in append mode for each line and closed by try-with-resources.
        // Because the method is synchronized, concurrent callers append whole lines one at a time.
        // A write failure is only printed to standard error.
        try (PrintWriter escritor = new PrintWriter(new FileWriter(arquivoLog, true))) {
            escritor.println(linha);
        } catch (IOException e) {
            System.err.println(e.getMessage());
        }
    }
}
