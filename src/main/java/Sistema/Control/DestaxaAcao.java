/*
 * Base action for a Destaxa TEF transaction. executa resets the menu and runs iniciaTransacao on a
 * SwingWorker. The worker confirms any earlier transaction, starts the client transaction and,
 * while the returned code keeps matching, turns each result into a DestaxaColeta, prompts the
 * operator and sends the collected value back through continueTransaction. Operator answers arrive
 * on the input callbacks, which fill coleta's return value, while an ESC press sets the cancel
 * flags the worker loop checks. Subclasses decide through the three abstract hooks what
 * confirming, aborting and finishing do.
 */
package Sistema.Control;

import Sistema.Imagens.EvdeMexImagem;
import Sistema.RN.Fechamento.ValidaPeriodoFechamentoAberto;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.Tef.Destaxa.DestaxaClient;
import Sistema.Tef.Destaxa.DestaxaColeta;
import Sistema.Tef.Destaxa.DestaxaResult;
import Sistema.Tef.Destaxa.DestaxaTransacao;
import Sistema.Tef.TefFactory;
import Sistema.Util.Log;
import Sistema.View.PanelQrCode;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

public abstract class DestaxaAcao
        extends TefColetaAcao {

    protected final Log log;
    protected final OperacaoContexto contexto;
    /**
     * False on self-checkout; otherwise true only when the configured integer equals 1.
     * DestaxaAdmAcao uses it to pick which receipt copy to print.
     */
    protected final boolean viaEstabelecimento;
    /**
     * Shared empty result of getOpcoes for a null option string, so the length check in
     * colletarDados routes to lerOutrosDados.
     */
    private final String[] ARR_EMPTY = new String[0];
    protected final DestaxaClient client;
    protected final DestaxaTransacao transacao;
    /**
     * Display area saved by exibirQrCode so removerQrCode can put it back; null means no QR code
     * is on screen.
     */
    private JPanel painelBackup;
    /**
     * Set by an ESC press and read by the worker loop and by getMensagemErro.
     */
    private boolean cancelado;
    /**
     * ESC is ignored until habilitarCancelamento sets this.
     */
    private boolean podeCancelar;
    /**
     * True when the finish call made after an ESC returned the matching code, telling the loop to
     * send one more continueTransaction.
     */
    private boolean canceladoContinuaColeta;
    /**
     * Current collection step; it is replaced on every colletarDados call and filled in by the
     * input callbacks.
     */
    private DestaxaColeta coleta;

    protected abstract void confirmaTransacaoAnterior();

    protected abstract void abortarTransacao(DestaxaResult resultado);

    protected abstract void finalizarTransacao(DestaxaResult resultado);

    protected DestaxaAcao(DestaxaClient client, DestaxaTransacao transacao) {

        this.log = getPC().getLog();
        this.contexto = getPC().getOperacaoContexto();
        this.viaEstabelecimento = getPC().isSelfCheckout()
                ? false
                : getPC().getConfiguracao().getInt(TefFactory.IIiIiiiIIIII("")) == 1;
        this.client = client;
        this.transacao = transacao;
    }

    @Override
    public void executa()
            throws UnicoMensagemUsuarioException {

        log.escreve("", getClass().getSimpleName());
        getPC().getPainelEntradaSaida().habilitaMensagem(ValidaPeriodoFechamentoAberto.IIiIiiiIIIII(""));
        getPC().getPainelMenu().iniciaMenu();
        esconderTeclado();

        // The transaction dialogue runs in a background worker rather than on the calling thread.
        new SwingWorker<Object, Object>() {  //NOPMD

            @Override
            protected Object doInBackground() {

                iniciaTransacao();
                return null;
            }

            @Override
            protected void done() {

                // get() rethrows any exception from iniciaTransacao wrapped in ExecutionException;
                // without this call such errors would go unseen, so they are logged here.
                try {

                    get();

                }
                catch (InterruptedException | ExecutionException e) {

                    log.escreveErro("", e);
                }
            }

        }.execute();
    }

    private void iniciaTransacao() {

        DestaxaResult result = null;

        // Called before startTransaction so the subclass's confirmation step comes ahead of the
        // new transaction.
        confirmaTransacaoAnterior();

        result = client.startTransaction(transacao.getTipo().getOperacao(), transacao.getParametros());

        // A matching code straight after the start logs the map, shows a message and ends through
        // FinalizaAcao without reaching the collection loop.
        if (result.getCode()
                  .equals("")) {

            logarMapResult(result);
            getPC().exibeMensagem(TefFactory.IIiIiiiIIIII(""),
                                  ValidaPeriodoFechamentoAberto.IIiIiiiIIIII(""));
            getPC().executaAcao(new FinalizaAcao());
            return;
        }

        // ESC becomes usable from here on, before any data is collected.
        habilitarCancelamento();

        while (result.getCode()
                     .equals("")) {

            colletarDados(result);

            // Each round sends the value stored by the last input callback. If ESC was pressed and
            // the finish call matched, that reply is swapped for a fresh continueTransaction.
            result = verificarSeCancelouEContinuaColeta(client.continueTransaction(coleta.getValorRetorno()));
        }

        logarMapResult(result);
        removerQrCode();

        // A cancel flag that is still set, or a non-matching final code, takes the abort path;
        // only an uncancelled matching code reaches finalizarTransacao.
        if (cancelado || !result.getCode()
                                .equals("")) {

            abortarTransacao(result);
            return;
        }

        finalizarTransacao(result);
    }

    /**
     * Picks the abort text: a fixed cancel text when cancelled, otherwise the result's own error
     * message, otherwise a fixed prefix followed by the result code.
     */
    protected String getMensagemErro(DestaxaResult result) {

        String msg;

        if (cancelado) {

            return TefFactory.IIiIiiiIIIII("");
        }

        if ((msg = result.getMensagemErro()) != null) {

            return msg;
        }

        return new StringBuilder().append(ValidaPeriodoFechamentoAberto.IIiIiiiIIIII(""))
                                  .append(result.getCode())
                                  .toString();
    }

    /**
     * Order matters here. A specific result code only shows the message, a marked map entry shows
     * a QR code, a non-null tipo starts an operator prompt, and otherwise any message is simply
     * displayed.
     */
    private void colletarDados(DestaxaResult result) {

        logarMapResult(result);

        coleta = new DestaxaColeta(result.getMap());

        if (result.getCode()
                  .equals(TefFactory.IIiIiiiIIIII(""))) {

            getPC().exibeMensagem(ValidaPeriodoFechamentoAberto.IIiIiiiIIIII(""), coleta.getMensagem());
            return;
        }

        if (result.getMap()
                  .getOrDefault(TefFactory.IIiIiiiIIIII(""), "")
                  .equals(ValidaPeriodoFechamentoAberto.IIiIiiiIIIII(""))) {

            exibirQrCode();  //NOPMD
            return;
        }

        if (coleta.getTipo() != null) {

            String[] opcoes;

            // Between one and five options become a numbered menu; none, or more than five, fall
            // back to a typed reading chosen by lerOutrosDados. For example, an option string that
            // splits into three parts builds menu entries 1 to 3.
            if ((opcoes = getOpcoes(coleta.getOpcao())).length > 0 && opcoes.length <= 5) {

                montarMenu(opcoes, coleta.getOpcao());  //NOPMD

            }
            else {

                lerOutrosDados();  //NOPMD
            }

            aguardarColeta();
            return;
        }

        if (coleta.getMensagem() != null) {

            painelEntrada.habilitaMensagem(formatarMensagem(coleta.getMensagem()));
        }
    }

    /**
     * Both flags are reset before continuing, so a later ESC can cancel again and the loop does
     * not repeat this replacement.
     */
    private DestaxaResult verificarSeCancelouEContinuaColeta(DestaxaResult result) {

        if (cancelado && isCanceladoContinuaColeta()) {

            cancelado = false;
            setCanceladoContinuaColeta(false);
            return client.continueTransaction("");
        }

        return result;
    }

    private void exibirQrCode() {

        habilitarCancelamento();

        // The current display is saved before it is replaced, so removerQrCode can restore it.
        painelBackup = getPC().getAreaDisplay();

        // The message is split and its second piece is converted from hex into image bytes. An
        // unreadable image is only logged, and the display is then left unchanged.
        String[] ss = coleta.getMensagem()
                            .split(TefFactory.IIiIiiiIIIII(""));
        BufferedImage image;

        try {

            image = ImageIO.read(new ByteArrayInputStream(Util.hexToByte(ss[1])));
            getPC().setaAreaDisplay(new PanelQrCode(new ImageIcon(image), this.transacao.getValor()));
            painelEntrada.exibirImagem(EvdeMexImagem.CELULAR_QR_CODE.escalar(60));

        }
        catch (IOException e) {

            log.escreveErro("", e);
        }
    }

    /**
     * Does nothing unless a QR code was shown; clearing painelBackup makes a second call a no-op.
     */
    protected void removerQrCode() {

        if (painelBackup != null) {

            getPC().setaAreaDisplay(painelBackup);
            painelBackup = null;
            painelEntrada.exibirImagem(null);
        }
    }

    private String[] getOpcoes(String ops) {

        String[] opcoes;

        if (ops != null) {

            opcoes = ops.split(ValidaPeriodoFechamentoAberto.IIiIiiiIIIII(""));

        }
        else {

            opcoes = ARR_EMPTY;
        }

        return opcoes;
    }

    /**
     * Each option goes to the menu numbered from 1 and to retornoMenu at that number minus one,
     * which trataRequisicaoFuncao uses to map the pressed key back to the option text.
     */
    private void montarMenu(String[] opcoes, String optionFlag) {

        String[] retornoMenu = new String[opcoes.length];
        int i = 0;

        painelEntrada.habilitaMensagem(formatarMensagem(coleta.getMensagem()));

        // ESC is offered unless the option flag equals the checked constant.
        if (!optionFlag.equals(TefFactory.IIiIiiiIIIII(""))) {

            habilitarCancelamento();
        }

        for (String s : opcoes) {

            retornoMenu[i] = s;
            getPC().getPainelMenu().habilitaOpcao(++i, s);
        }

        coleta.setRetornoMenu(retornoMenu);
    }

    /**
     * The key is checked first, then the type, and the first match chooses date, password, number
     * or text input. The text readings pass 16, 5 or 100 as the last argument depending on the
     * case.
     */
    private void lerOutrosDados() {

        habilitarCancelamento();

        if (coleta.getChave()
                  .equals(ValidaPeriodoFechamentoAberto.IIiIiiiIIIII(""))) {

            lerTexto(coleta.getMensagem(), false, 16);

        }
        else
            if (coleta.getChave()
                      .equals(TefFactory.IIiIiiiIIIII(""))) {

                lerTexto(coleta.getMensagem(), false, 5);

            }
            else
                if (coleta.getTipo()
                          .equals(ValidaPeriodoFechamentoAberto.IIiIiiiIIIII(""))) {

                    leituraNumerica();

                }
                else
                    if (coleta.getTipo()
                              .equals(TefFactory.IIiIiiiIIIII(""))) {

                        lerData(coleta.getMensagem());

                    }
                    else
                        if (coleta.getTipo()
                                  .equals("")) {

                            lerSenha(coleta.getMensagem());

                        }
                        else {

                            lerTexto(coleta.getMensagem(), false, 100);
                        }
    }

    /**
     * Derives lerNumero's digit and decimal counts from the mask: decimals are the characters
     * after the separator, digits are the separator index minus one. For a mask of length 8 with
     * the separator at index 5, decimals = 8 - 5 - 1 = 2 and digits = 4. A separator at the end
     * gives 0 decimals, which becomes 999. No mask, or no separator, keeps 20 digits and 0
     * decimals; a separator at index 0 keeps 20 digits.
     */
    private void leituraNumerica() {

        String msg = coleta.getMensagem();
        int digitos = 20;
        int decimais = 0;

        if (coleta.getMascara() == null) {

            lerNumero(msg, digitos, decimais);
            return;
        }

        int indexComercial;

        if ((indexComercial = coleta.getMascara()
                                    .indexOf(ValidaPeriodoFechamentoAberto.IIiIiiiIIIII(""))) > -1) {

            decimais = coleta.getMascara()
                             .length() - indexComercial - 1;

            if (decimais == 0) {

                decimais = 999;
            }

            if (indexComercial > 0) {

                digitos = indexComercial - 1;
            }
        }

        lerNumero(msg, digitos, decimais);
    }

    protected void logarMapResult(DestaxaResult result) {

        result.logarMap(linha -> this.log.escreve("", linha));
    }

    /**
     * Completes one collection step. The typed text is checked or normalised by type, prefixed and
     * stored as coleta's return value, and the inherited coletandoDados flag is cleared. An empty
     * number or date shows a message and restarts the same reading instead.
     */
    @Override
    public void trataEntradaDados(String dados)
            throws UnicoMensagemUsuarioException {

        if (coleta.getTipo()
                  .equals(TefFactory.IIiIiiiIIIII(""))) {

            if (dados.isEmpty()) {

                getPC().exibeMensagem(ValidaPeriodoFechamentoAberto.IIiIiiiIIIII(""),
                                      TefFactory.IIiIiiiIIIII(""));
                leituraNumerica();
                return;
            }

            // Replaces one substring with another in the typed number before it is stored.
            dados = dados.replace(ValidaPeriodoFechamentoAberto.IIiIiiiIIIII(""),
                                  TefFactory.IIiIiiiIIIII(""));

        }
        else
            if (coleta.getTipo()
                      .equals(ValidaPeriodoFechamentoAberto.IIiIiiiIIIII(""))) {

                if (dados.isEmpty()) {

                    getPC().exibeMensagem(TefFactory.IIiIiiiIIIII(""),
                                          ValidaPeriodoFechamentoAberto.IIiIiiiIIIII(""));
                    lerData(coleta.getMensagem());
                    return;
                }

                // Dates are parsed and re-formatted with the collection mask.
                dados = Util.formataDataHora(DataHoraFactory.string2LocalDate(dados, ""), coleta.getMascara());
            }

        esconderTeclado();
        painelEntrada.habilitaMensagem("");
        coleta.setValorRetorno(new StringBuilder().append(TefFactory.IIiIiiiIIIII(""))
                                                  .append(dados)
                                                  .toString());
        coletandoDados = false;
    }

    /**
     * funcao is the 1-based key number assigned in montarMenu, so key 2 selects retornoMenu[1].
     * Clearing retornoMenu first means a repeated press is ignored, and the chosen text goes
     * through trataEntradaDados like typed input.
     */
    @Override
    public void trataRequisicaoFuncao(int funcao)
            throws UnicoMensagemUsuarioException {

        if (coleta.getRetornoMenu() != null) {

            habilitarCancelamento();
            String dados = coleta.getRetornoMenu()[funcao - 1];
            coleta.setRetornoMenu(null);
            trataEntradaDados(dados);
        }
    }

    /**
     * Synchronized with the flag accessors. Code 27 acts only once per cancel and only after
     * habilitarCancelamento; it finishes the client transaction with argument 9 and records
     * whether the reply matched.
     */
    @Override
    public synchronized void trataRequisicaoControle(int funcao)
            throws UnicoMensagemUsuarioException {

        if (podeCancelar && !cancelado && funcao == 27) {

            esconderTeclado();
            coletandoDados = false;
            cancelado = true;
            canceladoContinuaColeta = client.finishTransaction(9)
                                            .getCode()
                                            .equals("");
        }
    }

    /**
     * Marks ESC as accepted and offers it on a freshly started menu.
     */
    private void habilitarCancelamento() {

        podeCancelar = true;
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(ValidaPeriodoFechamentoAberto.IIiIiiiIIIII(""));
    }

    public synchronized boolean isCanceladoContinuaColeta() {

        return canceladoContinuaColeta;
    }

    public synchronized void setCanceladoContinuaColeta(boolean canceladoContinuaColeta) {

        this.canceladoContinuaColeta = canceladoContinuaColeta;
    }
}
