/*
 * Runs card transactions, CPF entry on the pinpad and PIX refunds through the CTFCLIENT native
 * library for the Auttar TEF integration, on top of the Tef base class. The library is bound once
 * per class and initialized lazily by inicializado(), which inicializaTransacao, getCpf and
 * finalizaTransacaoPendente call first. getCpf and processaDevolucaoPix run the same exchange: one
 * iniciaTransacaoCTFext call, then a loop of continuaTransacaoCTF calls that read and answer the
 * command the library writes back, then finalizaTransacaoCTF. Both use the instance buffers
 * resultado, comando, codigoSubCampo, bufferMensagemRetorno, tamanho and aux, so two exchanges on
 * one instance must not overlap. Pending transactions are kept as control files in a directory,
 * and finalizaTransacaoPendente confirms or cancels them, refunds PIX ones on cancel, deletes the
 * files and reports the outcome.
 */
package Sistema.Tef.auttar;

import Sistema.Control.FinalizaAcao;
import Sistema.Control.LogoutAcao;
import Sistema.Control.OutrasFuncoesAcao;
import Sistema.Control.PdvControl;
import Sistema.Control.Selfcheckout.SelfCheckoutAcao;
import Sistema.Control.TravaAcao;
import Sistema.JNA.CTFCLIENT;
import Sistema.Periferico.Monitoramento.Monitoramento;
import Sistema.Tef.RetornoBinCartao;
import Sistema.Tef.RetornoPinpad;
import Sistema.Tef.Tef;
import Sistema.Util.Log;
import Sistema.View.DoInBackGround;
import Sistema.View.Mensagem2;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.pafecf.IntegracaoTef;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

/**
 * IMPLEMENTA OS METODOS ABSTRATOS DA CLASSE MAE, PARA IMPLEMENTAR A TRANSACAO COM O AUTTAR
 */
public class AuttarTef extends Tef {
    /**
     * Shared by every instance and created on first use by getLog(); only reached through the
     * synchronized getLog and logar.
     */
    private static Log log;
    /**
     * Result text of the last native call, copied from resultado. Both continua() and retornoOk()
     * compare it with the same literal, so it both reports success and keeps the exchange loops
     * going.
     */
    private String controleResultadoDll = "";
    /**
     * Bound when the class loads, before any constructor runs. If binding fails, carregaDll leaves
     * null here.
     */
    private static final CTFCLIENT dll = carregaDll();
    private final PdvControl pdvControl;
    /**
     * Set to true only by inicializado() once the library accepts initialization, and never reset
     * here, so initialization is attempted again on each call until it succeeds.
     */
    private boolean inicializado;
    /**
     * Stays -1 until inicializaTransacao stores a value. executaAcaoRetorno does nothing for -1.
     */
    private int tipoTransacao = -1;

    //PARAMETROS PARA ENVIAR OS VALORES A DLL
    private final byte[] resultado = new byte[2];
    /**
     * In/out buffer for subfield data exchanged with continuaTransacaoCTF. limpaByteBufferSubCampo
     * replaces it with a new zero-filled array rather than clearing it in place.
     */
    private byte[] bufferMensagemRetorno = new byte[99000];
    /**
     * After each continuaTransacaoCTF call this holds the command the library asked for. Before
     * the next call the loops overwrite it with their reply.
     */
    private byte[] comando = {48, 48};
    /**
     * Subfield code the library reports with each command. limpaCodigoSubCampo resets it to
     * SubCamposAuttar.DEFAULT.
     */
    private byte[] codigoSubCampo = new byte[4];
    /**
     * Size field sent with the buffer. limpaTamanho resets it to five zero characters, matching
     * its five bytes.
     */
    private byte[] tamanho = new byte[5];
    /**
     * Extra byte returned by the library. logConsoleRetornoDll reads it as a number to label
     * MENSAGEM commands.
     */
    private final byte[] aux = new byte[1];
    /**
     * Text form of bufferMensagemRetorno taken right after each continuaTransacaoCTF call, read by
     * the loops and by logConsoleRetornoDll.
     */
    private String bufferString;

    /**
     * Checks the control-file directory at construction, so a missing or unwritable directory is
     * reported through pdvControl.erroFatal before any transaction starts.
     */
    public AuttarTef(final PdvControl pdvControl) {
        this.pdvControl = pdvControl;
        validaDiretorioControle();
    }

    public static CTFCLIENT getDll() {
        return dll;
    }

    /**
     * Called from the static field initializer. Any Throwable from binding CTFCLIENT.INSTANCE is
     * caught, turned into a user message with the configured library path, shown, and followed by
     * LogoutAcao.saidaSistema(1).
     */
    private static CTFCLIENT carregaDll() {
        try {
            return CTFCLIENT.INSTANCE;
        } catch (Throwable t) {
            String mensagem = TravaAcao.decodeString("") + AuttarUtil.getCaminhoDll();
            // Compares a system property with a fixed value. For UnsatisfiedLinkError this picks
            // which of two texts is appended to the message.
            boolean propriedadeCorresponde = Monitoramento.decodeXorText("").equals(System.getProperty(TravaAcao.decodeString("")));
            if (t instanceof UnsatisfiedLinkError) {
                mensagem += Monitoramento.decodeXorText("") + (propriedadeCorresponde ? TravaAcao.decodeString("") : Monitoramento.decodeXorText("")) +
                        TravaAcao.decodeString("");
            } else {
                mensagem += Monitoramento.decodeXorText("") + t.getMessage();
            }
            new Mensagem2(PdvControl.getPdvControl(), mensagem);
            LogoutAcao.saidaSistema(1);
            // Reached only if saidaSistema returns. getDll() then returns null.
            return null;
        }
    }

    /**
     * Checks only that a library path is configured in AuttarUtil, not that it can be loaded or
     * initialized.
     */
    @Override
    public boolean isDllDisponivel() {
        return !Util.stringNullOrEmpty(AuttarUtil.getCaminhoDll());
    }

    /**
     * Inicializa a DLL somente na primeira chamada ao inicializaTransacao. Demais chamadas
     * não executam a rotina de inicialização.
     *
     * @param tipoTransacao Tipo de operação
     */
    @Override
    public void inicializaTransacao(int tipoTransacao, final int tipoOperacaoTef, final BigDecimal valor, final String idPix) {
        // Stored before the initialization check so that, if initialization fails, erroAuttar →
        // executaAcaoRetorno already sees the caller's type and returns to the matching screen.
        this.tipoTransacao = tipoTransacao;
        if (!inicializado()) {
            return;
        }
        // The transaction itself runs in AuttarAcao, which pdvControl executes only after the
        // library is ready.
        pdvControl.executaAcao(new AuttarAcao(tipoTransacao, tipoOperacaoTef));
    }

    @Override
    public String getTrilha1() {
        return null;
    }

    @Override
    public String getTrilha2() {
        return null;
    }

    @Override
    public void cancelaLeituraCartaoMagnetico() {
        // NAO UTILIZA
    }

    /**
     * Metodo que finaliza as transacoes pendentes no TEF.
     *
     * @param confirma  Indica se a transacao pendente deve ser confirmada ou cancelada.
     * @param tipoFechamento Indica se a mensagem com o resultado deve ser exibida ao final.
     */
    @Override
    public boolean finalizaTransacaoPendente(boolean confirma, final boolean tipoFechamento) {
        // Both flags are logged on entry, so the chosen path can be traced in the Auttar log.
        logar(TravaAcao.decodeString("")
                + confirma + Monitoramento.decodeXorText("") + tipoFechamento
                + TravaAcao.decodeString(""));
        boolean transacoesOk = false;
        // Starts true because PIX refunds are attempted only on cancel when PIX files exist.
        // Confirming, or cancelling with no PIX files, leaves it true.
        boolean devolucoesOk = true;
        // Collects names of control files that could not be deleted. If it has entries,
        // trataMensagens shows them instead of the summary.
        List<String> mensagens = new ArrayList<>();
        List<String> mensagensOk = new ArrayList<>();
        boolean inicializado = inicializado();
        if (inicializado) {
            // Every control file found is deleted at the end, whatever the library result for it,
            // so a failed confirm or cancel is not retried on the next call.
            List<Path> arquivosDelete = getListaArquivosControle();
            List<ArquivoControleAuttar> listaOutrosArquivos = new ArrayList<>();
            List<ArquivoControleAuttar> listaPixDevolucoes = new ArrayList<>();
            // Splits the files into card and PIX lists and picks the date sent to the library with
            // every finalize call.
            String data = preparaArquivos(confirma, arquivosDelete, listaOutrosArquivos, listaPixDevolucoes);
            if (!confirma) {
                transacoesOk = cancelaTransacoesCartao(mensagensOk, data, listaOutrosArquivos);
                if (!Util.listNullOrEmpty(listaPixDevolucoes)) {
                    devolucoesOk = isDevolucaoPixOk(mensagensOk, listaPixDevolucoes);
                }
            } else {
                transacoesOk = confirmaTransacoes(mensagensOk, data, listaOutrosArquivos);
            }
            // Runs only when initialization succeeded. Otherwise no control file is touched and
            // the method returns false.
            excluirArquivos(mensagens, arquivosDelete);
        }
        trataMensagens(confirma, tipoFechamento, transacoesOk, devolucoesOk, mensagens, mensagensOk, inicializado);
        // Resets the TEF sequence in the operation context, when one exists, after every outcome,
        // initialized or not.
        if (pdvControl.getOperacaoContexto() != null) {
            pdvControl.getOperacaoContexto().resetaSequenciaTef();
        }
        return transacoesOk && devolucoesOk;
    }

    /**
     * Cancela de uma vez as transacoes de cartao pendentes e registra o resultado para cada arquivo.
     */
    private boolean cancelaTransacoesCartao(final List<String> mensagens,
                                            final String data,
                                            final List<ArquivoControleAuttar> listaOutrosArquivos) {
        // Card transactions are cancelled with one finalizaTransacaoCTF call, passing an empty
        // transaction number and the shared date instead of looping per file. The single result is
        // then copied to every card file's message.
        boolean transacoesOk;
        pdvControl.getPainelEntradaSaida().habilitaMensagem(TravaAcao.decodeString(""));
        logar(Monitoramento.decodeXorText(""));
        // This call runs even when the card list is empty, for example when only PIX files were
        // pending.
        getDll().finalizaTransacaoCTF(resultado, AuttarUtil.getBytes(""), "", data);

        // resultado is the two-byte result written by the library. Success means its text equals
        // StatusRetornoTransacaoAuttar.SUCESSO's id.
        transacoesOk = StatusRetornoTransacaoAuttar.SUCESSO.getId().equals(AuttarUtil.getString(resultado));
        String descStatus = transacoesOk ? TravaAcao.decodeString("") : Monitoramento.decodeXorText("");
        listaOutrosArquivos.forEach(arquivo -> mensagens.add(descStatus + arquivo.getDetalhesArquivo()));
        return transacoesOk;
    }

    /**
     * Confirms each file separately with its own transaction number. One failure sets the return
     * to false but the loop still goes on with the rest. An empty list returns true.
     */
    private boolean confirmaTransacoes(final List<String> mensagens,
                                       final String data,
                                       final List<ArquivoControleAuttar> listaOutrosArquivos) {
        String descStatus;
        boolean transacoesOk = true;
        for (ArquivoControleAuttar arquivoControleAuttar : listaOutrosArquivos) {
            // Transaction number from the file, passed through Util.zeroEsquerda with width 2
            // before going to the library.
            String numTransacao = Util.zeroEsquerda(arquivoControleAuttar.getNumeroTransacao(), 2);
            logar(TravaAcao.decodeString(""));
            getDll().finalizaTransacaoCTF(resultado, AuttarUtil.getBytes(""), numTransacao, data);
            if (StatusRetornoTransacaoAuttar.SUCESSO.getId().equals(AuttarUtil.getString(resultado))) {
                descStatus = Monitoramento.decodeXorText("");
            } else {
                transacoesOk = false;
                descStatus = TravaAcao.decodeString("");
            }
            mensagens.add(descStatus + arquivoControleAuttar.getDetalhesArquivo());
        }
        return transacoesOk;
    }

    /**
     * Refunds each pending PIX transaction in turn, starting with the NSU/date route (useSim =
     * true). processaDevolucaoPix itself falls back to other routes.
     */
    private boolean isDevolucaoPixOk(final List<String> mensagens,
                                     final List<ArquivoControleAuttar> listaPixDevolucoes) {
        boolean devolucoesOk = false;
        int i = 0;
        String descStatus;
        String msgDevolucao;
        String msg;
        for (ArquivoControleAuttar arquivoControleAuttar : listaPixDevolucoes) {
            // i counts files from 1, so the progress text shows the current position against
            // listaPixDevolucoes.size(), for example 2 against 3.
            i++;
            pdvControl.getPainelEntradaSaida().habilitaMensagem(Monitoramento.decodeXorText(""));
            logar(TravaAcao.decodeString(""));

            String valorFormatado = arquivoControleAuttar.getValorFormatado();
            msgDevolucao = Monitoramento.decodeXorText("")
                    + arquivoControleAuttar.getNsu()
                    + (Util.stringNullOrEmpty(valorFormatado) ? "" : TravaAcao.decodeString("") + valorFormatado);

            msg = Monitoramento.decodeXorText("") + msgDevolucao + TravaAcao.decodeString("") + i
                    + Monitoramento.decodeXorText("") + listaPixDevolucoes.size() + TravaAcao.decodeString("");
            logar(msg);
            // The refund runs through DoInBackGround with msg as its text. The returned flag
            // decides this file's status message.
            devolucoesOk = new DoInBackGround(msg).executar(() -> processaDevolucaoPix(arquivoControleAuttar, 
                    arquivoControleAuttar.getNumeroTransacao(), true));
            descStatus = devolucoesOk ? Monitoramento.decodeXorText("") : TravaAcao.decodeString("");
            mensagens.add(descStatus + arquivoControleAuttar.getDetalhesArquivo());
        }
        return devolucoesOk;
    }

    /**
     * Deletion errors are caught per file, so one failure does not stop the others. The failing
     * file names are collected for trataMensagens.
     */
    private void excluirArquivos(final List<String> erros,
                                 final List<Path> arquivosDelete) {
        arquivosDelete.forEach(arquivo -> {
            try {
                Files.deleteIfExists(arquivo);
            } catch (Throwable t) {
                erros.add(arquivo.getFileName().toString());
            }
        });
    }

    /**
     * Clears the panel message first, then shows either the deletion errors or, when there are
     * none and tipoFechamento is set after a successful initialization, a summary. The summary
     * text depends on whether everything succeeded and, if so, whether it was a confirm or a
     * cancel.
     */
    private void trataMensagens(final boolean confirma,
                                final boolean tipoFechamento,
                                final boolean transacoesOk,
                                final boolean devolucoesOk,
                                final List<String> mensagens,
                                final List<String> mensagensOk,
                                final boolean inicializado) {
        pdvControl.getPainelEntradaSaida().habilitaMensagem("");
        if (!Util.listNullOrEmpty(mensagens)) {
            pdvControl.exibeMensagem(Monitoramento.decodeXorText(""), TravaAcao.decodeString("")
                    + String.join(Monitoramento.decodeXorText(""), mensagens) + TravaAcao.decodeString(""));
        }
        // With deletion errors present the summary is skipped entirely, even when the transactions
        // succeeded.
        if (Util.listNullOrEmpty(mensagens)) {
            if (inicializado && tipoFechamento) {
                String tipo = transacoesOk && devolucoesOk ? confirma ? Monitoramento.decodeXorText("") : TravaAcao.decodeString("") : Monitoramento.decodeXorText("");
                // Appends the per-file result lines when there are any.
                if (!Util.listNullOrEmpty(mensagensOk)) {
                    tipo = tipo + TravaAcao.decodeString("") + String.join(Monitoramento.decodeXorText(""), mensagensOk) + TravaAcao.decodeString("");
                }
                new Mensagem2(PdvControl.getPdvControl(), tipo);
            }
        }
    }

    /**
     * When confirming, every file, PIX included, goes to listaOutrosArquivos. When cancelling, PIX
     * files go to listaPixDevolucoes instead.
     */
    private String preparaArquivos(boolean confirma, final List<Path> arquivosDelete, List<ArquivoControleAuttar> listaOutrosArquivos, List<ArquivoControleAuttar> listaPixDevolucoes) {
        String data = null;
        for (Path path : arquivosDelete) {
            Path filename = path.getFileName();
            if (filename != null) {
                ArquivoControleAuttar arquivoControleAuttar = new ArquivoControleAuttar(filename.toString());
                if (confirma) {
                    listaOutrosArquivos.add(arquivoControleAuttar);
                } else {
                    if (!arquivoControleAuttar.isPix()) {
                        listaOutrosArquivos.add(arquivoControleAuttar);
                    } else {
                        listaPixDevolucoes.add(arquivoControleAuttar);
                    }
                }
                // The date comes from the first file whose name parses. It is kept even if later
                // files carry a different date.
                if (data == null) {
                    data = arquivoControleAuttar.getDataTransacaoStr();
                }
            }
        }
        // With no files, or a first file with no date, today's date formatted by
        // Util.formataDataHora is used.
        if (Util.stringNullOrEmpty(data)) {
            data = Util.formataDataHora(DataHoraFactory.getData(), Monitoramento.decodeXorText(""));
        }
        return data;
    }

    /**
     * Retorna arquivos de controle TEF.
     */
    public static List<Path> getListaArquivosControle() {
        // Lists the control directory with a glob filter and collects the matches into a list,
        // closing the stream in try-with-resources.
        try (DirectoryStream<Path> arquivos = Files.newDirectoryStream(Paths.get(""), Monitoramento.decodeXorText(""))) {
            return StreamSupport.stream(arquivos.spliterator(), false).collect(Collectors.toList());
        } catch (IOException e) {
            // An IOException, such as an unreadable directory, gives an empty list, so
            // isTransacaoPendente then reports no pending transaction.
            return Collections.emptyList();
        }
    }

    @Override
    public void finalizaTransacoes() {
        // NAO UTILIZA
    }

    /**
     * Nao possui operacao de obter informacoes do terminal.
     *
     * @return Retorna null.
     */
    @Override
    public String getTerminal() {
        return null;
    }

    @Override
    public boolean leCartaoMagnetico(final String titulo) {
        return false;
    }

    @Override
    public int getTipoTransacao() {
        return tipoTransacao;
    }

    /**
     * Indica se havia uma transacao com cartao que nao foi finalizada.
     *
     * @return Retorna true se houver uma transacao nao finalizada.
     */
    @Override
    public boolean isTransacaoPendente() {
        // Any file matching the control-file filter counts as pending. The file's content is not
        // checked here.
        return !getListaArquivosControle().isEmpty();
    }

    @Override
    public String leSenha(final String titulo, final String msgInicial) {
        return null;
    }

    @Override
    public void confirmaCupomFechadoTef() {
        // NAO UTILIZA
    }

    @Override
    public RetornoBinCartao getBinCartao(final boolean parcelado, final Consumer<String> mensagem, final AtomicBoolean continuar) {
        // Returns a RetornoBinCartao built from fixed text. No card is read.
        return new RetornoBinCartao(TravaAcao.decodeString(""));
    }

    /**
     * Metodo que retorna o cpf digitado no pinpad.
     *
     * @param continuaOperacao Operacao que, se cancelada, encerra a transacao
     * @return Retorno do pinpad com o cpf informado ou o erro ocorrido
     */
    @Override
    public RetornoPinpad getCpf(final Future<RetornoPinpad> continuaOperacao) {
        // Stays null if the library rejects the start call, so the caller then gets null rather
        // than an error object.
        RetornoPinpad retornoPinpad = null;
        try {
            if (!inicializado()) {
                // Failed initialization is reported as a communication error without calling the
                // library.
                return RetornoPinpad.ERRO_COMUNICACAO;
            }

            String data = Util.formataDataHora(DataHoraFactory.getData(), Monitoramento.decodeXorText(""));
            String transacao = TravaAcao.decodeString("");
            String subCampos = Monitoramento.decodeXorText("");
            // Starts the CPF transaction with a zero amount and the current date. The loop runs
            // only if the library accepts this call.
            getDll().iniciaTransacaoCTFext(resultado, transacao, "000000000000", "", data, "", subCampos);
            controleResultadoDll = getResultado();

            if (retornoOk()) {
                comando = AuttarUtil.getBytes(ComandosAuttar.ARMAZENA_VALOR_CONTINUA_TRANSACAO.getId());
                controleResultadoDll = "";
                // Clears subfield code, buffer and size but not comando, so the first
                // continuaTransacaoCTF call sends the store-and-continue command.
                limpaParametros();
                boolean encerrado = false;
                boolean tentativaCancelamento = false;
                while (continua() && !encerrado) {
                    //CASO A TRANSACAO TENHA SIDO CANCELADA A PARTIR DA INTERFACE
                    if (continuaOperacao.isCancelled() && !tentativaCancelamento) {
                        logar(TravaAcao.decodeString(""));
                        logConsoleRetornoDll(AuttarUtil.getComandoAuttar(AuttarUtil.getString(comando)));
                        limpaParametros();
                        comando = AuttarUtil.getBytes(ComandosAuttar.AGUARDA_ENCERRA.getId());
                        tentativaCancelamento = true;
                    }
                    // The library overwrites comando, codigoSubCampo, bufferMensagemRetorno,
                    // tamanho and aux, and its result becomes controleResultadoDll, which ends the
                    // loop once continua() is false.
                    getDll().continuaTransacaoCTF(resultado, comando, codigoSubCampo, bufferMensagemRetorno, tamanho, aux);
                    controleResultadoDll = getResultado();
                    bufferString = AuttarUtil.getString(bufferMensagemRetorno);
                    logConsoleRetornoDll(AuttarUtil.getComandoAuttar(AuttarUtil.getString(comando)));
                    ComandosAuttar comandos = AuttarUtil.getComandoAuttar(AuttarUtil.getString(comando));
                    if (comandos == ComandosAuttar.ARMAZENA_VALOR_CONTINUA_TRANSACAO) {
                        // Unknown subfield codes map to SubCamposAuttar.DEFAULT, which falls
                        // through to only clearing the buffers.
                        final SubCamposAuttar subCampoAuttar = EnumUtils.getPorId(SubCamposAuttar.class, AuttarUtil.getString(codigoSubCampo), SubCamposAuttar.DEFAULT);
                        if (subCampoAuttar == SubCamposAuttar.ERRO) {
                            final ErroAuttar erroAuttar = AuttarUtil.getErroAuttar(bufferString);
                            retornoPinpad = new RetornoPinpad(erroAuttar.getDescricao(), null);
                            // After an error or a CPF value the reply becomes AGUARDA_ENCERRA.
                            // limpaParametros below leaves comando alone, so that reply is what
                            // the next pass sends.
                            comando = AuttarUtil.getBytes(ComandosAuttar.AGUARDA_ENCERRA.getId());
                        } else if (subCampoAuttar == SubCamposAuttar.RETORNO_7029) {
                            retornoPinpad = new RetornoPinpad(bufferString);
                            comando = AuttarUtil.getBytes(ComandosAuttar.AGUARDA_ENCERRA.getId());
                        }
                        limpaParametros();
                    } else if (comandos == ComandosAuttar.AGUARDA_ENCERRA) {
                        // When the library is waiting to close, the loop answers by storing and
                        // continuing until the library ends the exchange.
                        limpaParametros();
                        comando = AuttarUtil.getBytes(ComandosAuttar.ARMAZENA_VALOR_CONTINUA_TRANSACAO.getId());
                    } else if (comandos == ComandosAuttar.MENU_OPCOES || comandos == ComandosAuttar.MENSAGEM_CONFIRMACAO) {
                        // Menus and confirmation prompts are answered with fixed data copied to
                        // the start of a fresh buffer, a reset subfield code and a fixed size.
                        bufferMensagemRetorno = new byte[99000];
                        byte[] dadosConfirmacao = AuttarUtil.getBytes("");
                        System.arraycopy(dadosConfirmacao, 0, bufferMensagemRetorno, 0, dadosConfirmacao.length);
                        limpaCodigoSubCampo();
                        tamanho = AuttarUtil.getBytes(Monitoramento.decodeXorText(""));
                    } else {
                        limpaParametros();
                    }
                }
                // Always closes the CPF transaction with an empty transaction number once the loop
                // ends, whatever the outcome.
                getDll().finalizaTransacaoCTF(resultado, AuttarUtil.getBytes(""), "", data);
            }
            pdvControl.getPainelEntradaSaida().habilitaMensagem("");
        } catch (final Throwable e) {
            // Any Throwable, including errors from the native call, becomes a RetornoPinpad
            // carrying the exception message.
            retornoPinpad = new RetornoPinpad(e.getMessage(), null);
        }
        return retornoPinpad;
    }

    @Override
    public void escreveMensagemPinpad(String mensagem) {
        // NAO UTILIZA
    }

    @Override
    public IntegracaoTef getIntegracao() {
        return IntegracaoTef.AUTTAR;
    }

    /**
     * Logs and shows a message that does not come from the library, then goes back to the screen
     * matching tipoTransacao.
     */
    private void erroTratado(final String msg) {
        pdvControl.getLog().escreve("", msg);
        pdvControl.exibeMensagem(TravaAcao.decodeString(""), Monitoramento.decodeXorText("") + msg);
        executaAcaoRetorno();
    }

    /**
     * Maps a library result code to readable text through AuttarUtil, logs it with the raw code,
     * shows it, and goes back to the screen for the current tipoTransacao.
     */
    private void erroAuttar(final String valor) {
        final String mensagem = AuttarUtil.getRespostaRetornoAuttar(valor);
        pdvControl.getLog().escreve("", mensagem + TravaAcao.decodeString("") + valor + Monitoramento.decodeXorText(""));
        pdvControl.exibeMensagem(TravaAcao.decodeString(""), Monitoramento.decodeXorText("") + mensagem);
        executaAcaoRetorno();
    }

    /**
     * tipoTransacao 0 opens FinalizaAcao. 1, 7 and 10 open SelfCheckoutAcao on a self-checkout PDV
     * and OutrasFuncoesAcao otherwise. Any other value, including the initial -1, leaves the
     * screen as it is.
     */
    private void executaAcaoRetorno() {
        if (tipoTransacao == 0) {
            pdvControl.executaAcao(new FinalizaAcao());
        } else if (tipoTransacao == 1 || tipoTransacao == 7 || tipoTransacao == 10) {
            if (pdvControl.isSelfCheckout()) {
                pdvControl.executaAcao(new SelfCheckoutAcao());
            } else {
                pdvControl.executaAcao(new OutrasFuncoesAcao());
            }
        }
    }

    private String getResultado() {
        // Reads the two result bytes as UTF-8 text, so the comparisons in retornoOk and continua
        // work on that text.
        return new String(resultado, StandardCharsets.UTF_8);
    }

    private boolean retornoOk() {
        // Same test as continua(). Here it is read after a start or finalize call to decide
        // whether the library accepted it.
        return "".equals(controleResultadoDll);
    }

    /**
     * useSim = true: devolucao por NSU/DATA. useSim = false: devolucao por IDPIX/PSP.
     */
    public boolean processaDevolucaoPix(ArquivoControleAuttar arquivoControleAuttar, String numTransacao, boolean useSim) {
        // Refunds one PIX transaction described by a control file. numTransacao and useSim choose
        // the route, and failed attempts retry on other routes by calling this method again.
        String retorno;
        String valorStr = arquivoControleAuttar.getValorTransacaoStr();
        String rede = arquivoControleAuttar.getNumeroOperacao();
        String dataStr = arquivoControleAuttar.getDataTransacaoStr();
        String nsu = arquivoControleAuttar.getNsu();
        String status;
        boolean pixDevolvidoCIelo = true;
        String valor;
        String transacao;
        LocalDate data;
        String subCampos;
        try {
            // The value is passed through Util.zeroEsquerda with width 12, the same width as the
            // fixed amount used in getCpf.
            valor = Util.zeroEsquerda(valorStr, 12);
            // A null or empty transaction number becomes an empty string before going through
            // Util.zeroEsquerda with width 2.
            transacao = Util.zeroEsquerda(Util.stringNullOrEmpty(numTransacao) ? "" : numTransacao, 2);
            data = Util.string2LocalDate(dataStr, TravaAcao.decodeString(""));
            if (useSim) {
                subCampos = Monitoramento.decodeXorText("") + nsu + TravaAcao.decodeString("")
                        + Util.formataDataHora(data, Monitoramento.decodeXorText("")) + TravaAcao.decodeString("");
            } else {
                // The IDPIX/PSP route needs both values in the file. Without them a message is
                // shown and the refund fails without calling the library.
                if (!podeDevolverPorIdPix(arquivoControleAuttar)) {
                    erroTratado(TravaAcao.decodeString(""));
                    return false;
                }
                subCampos = Monitoramento.decodeXorText("") + arquivoControleAuttar.getIdPix() + TravaAcao.decodeString("")
                        + arquivoControleAuttar.getCodigoPspPix() + Monitoramento.decodeXorText("");
            }
            logar(Monitoramento.decodeXorText("") + Arrays.toString(resultado) + TravaAcao.decodeString("") + TipoTransacaoAuttar.DEVOLUCAO_PIX.getId() +
                    Monitoramento.decodeXorText("") + valor + TravaAcao.decodeString("") + rede + Monitoramento.decodeXorText("") + dataStr
                    + TravaAcao.decodeString("") + transacao + Monitoramento.decodeXorText("") + subCampos
                    + TravaAcao.decodeString(""));
            logar(Monitoramento.decodeXorText("") + useSim + TravaAcao.decodeString("") + numTransacao);
            // Calls CTFCLIENT.INSTANCE directly rather than through getDll(), using the network,
            // date and transaction number taken from the control file.
            CTFCLIENT.INSTANCE.iniciaTransacaoCTFext(resultado, TipoTransacaoAuttar.DEVOLUCAO_PIX.getId(), valor, rede, dataStr, transacao, subCampos);
            controleResultadoDll = getResultado();
            // These four values are filled from the subfields seen during the exchange. Only the
            // last value received for each subfield is kept.
            StatusRetornoTransacaoAuttar statusRetornoTransacaoAuttar = null;
            StatusRetornoTransacaoAuttar statusRetornoTransacaoAuttarCodigoResposta = null;
            ErroAuttar autErros = null;
            String autMensagem = null;
            if (retornoOk()) {
                comando = AuttarUtil.getBytes(ComandosAuttar.ARMAZENA_VALOR_CONTINUA_TRANSACAO.getId());
                limpaParametros();
                controleResultadoDll = "";
                // Unlike getCpf, this loop never chooses a reply. It resends the command the
                // library returned and clears the buffers after every pass until continua() is
                // false.
                while (continua()) {
                    CTFCLIENT.INSTANCE.continuaTransacaoCTF(resultado, comando, codigoSubCampo, bufferMensagemRetorno, tamanho, aux);
                    controleResultadoDll = getResultado();
                    bufferString = AuttarUtil.getString(bufferMensagemRetorno);
                    logConsoleRetornoDll(AuttarUtil.getComandoAuttar(AuttarUtil.getString(comando)));
                    ComandosAuttar comandos = AuttarUtil.getComandoAuttar(AuttarUtil.getString(comando));
                    if (comandos == ComandosAuttar.ARMAZENA_VALOR_CONTINUA_TRANSACAO) {
                        final SubCamposAuttar subCampoAuttar = EnumUtils.getPorId(SubCamposAuttar.class, AuttarUtil.getString(codigoSubCampo), SubCamposAuttar.DEFAULT);
                        switch (subCampoAuttar) {
                            case STATUS_TRANSACAO:
                                statusRetornoTransacaoAuttar = EnumUtils.getPorId(StatusRetornoTransacaoAuttar.class, bufferString, StatusRetornoTransacaoAuttar.NAO_MAPEADO);
                                break;
                            case CODIGO_RESPOSTA:
                                statusRetornoTransacaoAuttarCodigoResposta = EnumUtils.getPorId(StatusRetornoTransacaoAuttar.class, bufferString, StatusRetornoTransacaoAuttar.NAO_MAPEADO);
                                break;
                            case ERRO:
                                autErros = AuttarUtil.getErroAuttar(bufferString);
                                break;
                            case MENSAGEM:
                                autMensagem = bufferString;
                                break;
                            default:
                                break;
                        }
                    }
                    limpaParametros();
                }
                // Closes with the transaction number as given (not padded) and the file's raw date
                // text.
                getDll().finalizaTransacaoCTF(resultado, AuttarUtil.getBytes(""), numTransacao, dataStr);
                if (retornoOk()) {
                    // Success needs both the transaction status and the response code to map to
                    // SUCESSO. A missing or unmapped value in either counts as failure.
                    if (StatusRetornoTransacaoAuttar.SUCESSO != statusRetornoTransacaoAuttar || StatusRetornoTransacaoAuttar.SUCESSO != statusRetornoTransacaoAuttarCodigoResposta) {
                        // First fallback: repeat the same route without a transaction number.
                        if (!numTransacao.equals("")) {
                            pixDevolvidoCIelo = processaDevolucaoPix(arquivoControleAuttar, "", useSim);
                        } else if (useSim && podeDevolverPorIdPix(arquivoControleAuttar)) {
                            pixDevolvidoCIelo = processaDevolucaoPix(arquivoControleAuttar, arquivoControleAuttar.getNumeroTransacao(), false);
                        } else {
                            pixDevolvidoCIelo = false;
                            status = null;
                            // When both an error and a library message were received, the message
                            // replaces the error in the logged status.
                            if (autErros != null) {
                                status = Monitoramento.decodeXorText("") + autErros;
                            }
                            if (!Util.stringNullOrEmpty(autMensagem)) {
                                status = TravaAcao.decodeString("") + autMensagem;
                            }
                            if (!Util.stringNullOrEmpty(status)) {
                                pdvControl.getLog().escreve("", status);
                                logar(status);
                            }
                        }
                    }
                } else {
                    // When the finalize call itself is rejected, the same fallbacks apply, but the
                    // retry without a transaction number passes useSim = true whatever route was
                    // in use.
                    if (!numTransacao.equals("")) {
                        pixDevolvidoCIelo = processaDevolucaoPix(arquivoControleAuttar, "", true);
                    } else if (useSim && podeDevolverPorIdPix(arquivoControleAuttar)) {
                        pixDevolvidoCIelo = processaDevolucaoPix(arquivoControleAuttar, arquivoControleAuttar.getNumeroTransacao(), false);
                    } else {
                        pixDevolvidoCIelo = false;
                        // With no route left, the raw result code and its readable text from
                        // AuttarUtil are logged.
                        retorno = controleResultadoDll + Monitoramento.decodeXorText("") + AuttarUtil.getRespostaRetornoAuttar(controleResultadoDll);
                        pdvControl.getLog().escreve("", retorno);
                        logar(retorno);
                    }
                }
            }
        } catch (Throwable t) {
            // Any Throwable, such as an unparsable date, makes this attempt fail instead of
            // reaching the caller.
            pixDevolvidoCIelo = false;
        }
        return pixDevolvidoCIelo;
    }

    private boolean podeDevolverPorIdPix(ArquivoControleAuttar arquivoControleAuttar) {
        // Both the PIX id and the PSP code must be present for the IDPIX/PSP route.
        return !Util.stringNullOrEmpty(arquivoControleAuttar.getIdPix()) && !Util.stringNullOrEmpty(arquivoControleAuttar.getCodigoPspPix());
    }

    /**
     * Metodo que limpa os buffers
     */
    private void limpaParametros() {
        // Resets the fields the library writes between exchange steps. comando is left out on
        // purpose so the loops can choose the reply separately.
        limpaCodigoSubCampo();
        limpaByteBufferSubCampo();
        limpaTamanho();
    }

    private void limpaCodigoSubCampo() {
        codigoSubCampo = AuttarUtil.getBytes(SubCamposAuttar.DEFAULT.getId());
    }

    private void limpaByteBufferSubCampo() {
        bufferMensagemRetorno = new byte[99000];
    }

    private void limpaTamanho() {
        tamanho = AuttarUtil.getBytes("00000");
    }

    /**
     * Metodo que faz a leitura do retorno da DLL para averiguacao em caso de erro
     *
     * @param comandoAuttar Comando retornado pela DLL
     */
    private void logConsoleRetornoDll(ComandosAuttar comandoAuttar) {
        // Only the MENSAGEM command gets a type label. The number in aux picks between three label
        // texts, with every value other than 2 and 3 sharing one.
        String tipoMensagem = "";
        if (comandoAuttar.equals(ComandosAuttar.MENSAGEM)) {
            int i = AuttarUtil.getInt(aux);
            if (i == 2) {
                tipoMensagem = TravaAcao.decodeString("");
            } else if (i == 3) {
                tipoMensagem = Monitoramento.decodeXorText("");
            } else {
                tipoMensagem = TravaAcao.decodeString("");
            }
        }
        String comandoString = AuttarUtil.getString(comando);
        String codigoSubCampoString = AuttarUtil.getString(codigoSubCampo);
        // One log line per exchange step with the result code, command, subfield code and its
        // description, buffer text, size and aux value, read from the shared fields.
        logar(Monitoramento.decodeXorText("") + controleResultadoDll + TravaAcao.decodeString("")
                + comandoString + Monitoramento.decodeXorText("") + comandoAuttar.getDescricao() + tipoMensagem
                + TravaAcao.decodeString("") + codigoSubCampoString + Monitoramento.decodeXorText("") + bufferString
                + TravaAcao.decodeString("") + codigoSubCampoString + Monitoramento.decodeXorText("")
                + AuttarUtil.getSubCampoAuttar(codigoSubCampoString) + TravaAcao.decodeString("")
                + AuttarUtil.getString(tamanho) + Monitoramento.decodeXorText("") + AuttarUtil.getInt(aux));
    }

    /**
     * Metodo que indica se a operação deverá continuar trocando dados com a DLL.
     *
     * @return Retorno se o loop continua
     */
    private boolean continua() {
        // Loop condition for both exchange loops. It ends as soon as a continuaTransacaoCTF result
        // differs from the compared literal.
        return "".equals(controleResultadoDll);
    }

    /**
     * Synchronized so that concurrent first calls create only one Log.
     */
    private static synchronized Log getLog() {
        if (log == null) {
            log = new Log(TravaAcao.decodeString(""), PdvControl.getPdvControl());
        }
        return log;
    }

    public synchronized static void logar(final String logar) {
        // Null or empty text is skipped, so callers can pass optional messages without checking
        // them.
        if (!Util.stringNullOrEmpty(logar)) getLog().escreve(logar);
    }

    /**
     * Metodo que tenta inicializar a DLL
     *
     * @return Retorna true se o leitor foi inicializado
     */
    public boolean inicializado() {
        // Attempts initialization only while not yet initialized and while a library path is
        // configured. Otherwise it just clears the panel message and returns the current flag.
        if (!inicializado && isDllDisponivel()) {
            logar(TravaAcao.decodeString("") + AuttarUtil.getCaminhoDll());
            pdvControl.getPainelEntradaSaida().habilitaMensagem(Monitoramento.decodeXorText(""));
            // Runs the native initialization on another thread so that future.get can bound the
            // wait to 10 seconds.
            CompletableFuture<String> future = CompletableFuture.supplyAsync(() -> {
                inicializaDll();
                return AuttarUtil.getString(resultado);
            });
            try {
                /* REALIZA A INICIALIZACAO */
                String retorno = future.get(10, TimeUnit.SECONDS);
                // On success the flag is set, so later calls skip initialization. Any other result
                // code is shown through erroAuttar, which also leaves the current screen.
                if ("".equals(retorno)) {
                    inicializado = true;
                } else {
                    erroAuttar(retorno);
                }
            } catch (TimeoutException e) {
                // A timeout and any other failure each show their own fixed message through
                // erroAuttar, and the flag stays false.
                erroAuttar(TravaAcao.decodeString(""));
            } catch (Throwable e) {
                erroAuttar(Monitoramento.decodeXorText(""));
            } finally {
                future.cancel(true);
            }
        }
        // Clears the panel message whether initialization ran or not.
        pdvControl.getPainelEntradaSaida().habilitaMensagem("");
        return inicializado;
    }

    /**
     * Creates the control directory when it is missing and its parent exists and is writable. The
     * exceptions thrown here are caught right below and passed to pdvControl.erroFatal along with
     * any other failure.
     */
    private void validaDiretorioControle() {
        Path atual = Paths.get("");
        // The parent can be null. Then creation is not attempted and the missing directory is
        // reported.
        Path parent = atual.getParent();
        try {
            if (!Files.exists(atual)) {
                if (parent != null && Files.isWritable(parent)) {
                    Files.createDirectories(atual);
                } else {
                    final String erro = TravaAcao.decodeString("");
                    logar(erro);
                    throw new UnicoMensagemUsuarioException(Monitoramento.decodeXorText(""), erro);
                }
            }
            // Checked after creation too, so an existing but read-only directory is also a fatal
            // error.
            if (!Files.isWritable(atual)) {
                final String erro = TravaAcao.decodeString("");
                logar(erro);
                throw new UnicoMensagemUsuarioException(Monitoramento.decodeXorText(""), erro);
            }
        } catch (final Throwable t) {
            final String msg = TravaAcao.decodeString("") + t.getMessage();
            logar(msg);
            pdvControl.erroFatal(Monitoramento.decodeXorText(""), msg);
        }
    }

    /**
     * Initializes the client with a fixed zero value, the system's version and name from
     * UnicoSistema, and the remaining fields empty. The library writes its result into resultado,
     * which inicializado() reads.
     */
    private void inicializaDll() {
        getDll().iniciaClientCTF(resultado,
                "000000000000",
                UnicoSistema.getVersao(),
                UnicoSistema.getNomeSistema(),
                "",
                "",
                "",
                "",
                "",
                "");
    }
}
