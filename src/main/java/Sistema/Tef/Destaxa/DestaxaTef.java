/*
 * Drives card payments through a native library loaded with JNA. A DestaxaClient is created lazily
 * on the first transaction, and inicializaTransacao passes it to the PDV's payment or
 * administrative menu action. An approved transaction waits in transacaoAnterior until
 * finishTransaction confirms or cancels it. criarControleTransacao turns that transaction into an
 * empty marker file whose name carries a sequence, the date, the NSU and the amount in cents. The
 * marker files are the persistent record of open transactions: isTransacaoPendente looks for them,
 * finalizaTransacaoPendente cancels them through CancelaTransacaoPendenteDestaxa, and
 * finalizaTransacoes deletes them.
 */
package Sistema.Tef.Destaxa;

import Sistema.Control.DestaxaMenuAdmAcao;
import Sistema.Control.DestaxaMenuPagamentoAcao;
import Sistema.Control.FinalizaAcao;
import Sistema.Control.PdvControl;
import Sistema.JNA.DestaxaJNA;
import Sistema.Tef.RetornoBinCartao;
import Sistema.Tef.RetornoPinpad;
import Sistema.Tef.Tef;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.pafecf.IntegracaoTef;

import com.sun.jna.Native;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import unnamed.XorStringDecoderB;

/**
 * TEF pela DLL da Destaxa: pagamentos e funções administrativas pelas ações do PDV e, para cada transação aprovada
 * e confirmada, um arquivo de controle com data, NSU e valor, que permite cancelar a transação se o cupom não for
 * fechado.
 */
public class DestaxaTef extends Tef {

    /**
     * Shared PDV controller, used for messages, the log, the terminal number and for running
     * actions.
     */
    private final PdvControl pc = PdvControl.getPdvControl();
    /**
     * The library file whose presence isDllDisponivel checks before anything is loaded.
     */
    private final File dll = new File(XorStringDecoderB.decode(""));
    /**
     * Null until inicializado() succeeds; every library call goes through it.
     */
    private DestaxaClient client;
    private boolean inicializado;
    /**
     * Approved transaction still waiting for finishTransaction; null when there is none.
     */
    private TransacaoAnterior transacaoAnterior;

    /**
     * Transação aprovada que ainda será confirmada ao iniciar a próxima.
     */
    public static final class TransacaoAnterior {
        private final LocalDate data;
        private final String nsu;
        private final BigDecimal valor;

        private TransacaoAnterior(LocalDate data, String nsu, BigDecimal valor) {
            this.data = data;
            this.nsu = nsu;
            this.valor = valor;
        }

        public LocalDate getData() {
            return data;
        }

        public String getNsu() {
            return nsu;
        }

        public BigDecimal getValor() {
            return valor;
        }
    }

    /**
     * Loads the library and starts the client once; later calls return true at once. When the file
     * is missing it shows a message naming the file and returns false without setting the flag, so
     * the next call tries again. The startClient result is logged, and the client counts as
     * started from then on.
     */
    private boolean inicializado() {
        if (inicializado) {
            return true;
        }
        if (!isDllDisponivel()) {
            pc.exibeMensagem(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + dll.getName());
            return false;
        }
        DestaxaJNA jna = Native.loadLibrary(XorStringDecoderB.decode(""), DestaxaJNA.class);
        client = new DestaxaClient(jna);
        DestaxaResult resultado = client.startClient(pc.getNumeroPdv());
        pc.getLog().escreve("", XorStringDecoderB.decode(""), resultado);
        inicializado = true;
        return true;
    }

    public TransacaoAnterior getTransacaoAnterior() {
        return transacaoAnterior;
    }

    /**
     * Replaces whatever was pending with the approved transaction that a later finish call or
     * criarControleTransacao will consume.
     */
    public void setTransacaoAnterior(LocalDate data, String nsu, BigDecimal valor) {
        this.transacaoAnterior = new TransacaoAnterior(data, nsu, valor);
    }

    /**
     * Grava o arquivo de controle da transação anterior (já confirmada) e a tira da espera.
     */
    public void criarControleTransacao() {
        if (transacaoAnterior == null) {
            return;
        }
        // A null amount is written as zero, so the file name still has its amount part.
        BigDecimal valor = transacaoAnterior.getValor() == null ? BigDecimal.ZERO : transacaoAnterior.getValor();
        // Example: with three marker files present and a value of 10.005, the sequence part is 04,
        // and the amount becomes 1000.5 and rounds half-even to 1000.
        String nome = String.join(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                Util.zeroEsquerda(getProximaSequencia(), 2),
                Util.formataDataHora(transacaoAnterior.getData(), XorStringDecoderB.decode("")),
                transacaoAnterior.getNsu(),
                valor.movePointRight(2).setScale(0, RoundingMode.HALF_EVEN).toPlainString())
                + XorStringDecoderB.decode("");
        File arquivo = new File(getDiretorioControle(), nome);
        try {
            // Files.createFile fails if the name already exists. Any failure is only logged, and
            // the pending transaction is cleared either way.
            Files.createFile(arquivo.toPath());
        } catch (IOException e) {
            pc.getLog().escreveErro("", e);
        }
        transacaoAnterior = null;
    }

    /**
     * Creates the directory on first use so that listing and file creation have a place to work.
     */
    private File getDiretorioControle() {
        File diretorio = new File(XorStringDecoderB.decode(""));
        if (!diretorio.exists()) {
            diretorio.mkdirs();
        }
        return diretorio;
    }

    /**
     * The count of existing marker files plus one. An empty folder gives 1, and so does a null
     * listing when the folder can't be read.
     */
    private int getProximaSequencia() {
        File[] arquivos = getArquivosTransacao();
        return arquivos == null ? 1 : arquivos.length + 1;
    }

    private File[] getArquivosTransacao() {
        String prefixo = XorStringDecoderB.decode("");
        String sufixo = XorStringDecoderB.decode("");
        // Only regular files that match both the prefix and the suffix count. Other files in the
        // folder never affect the sequence, the pending check or the deletion.
        return getDiretorioControle().listFiles(f -> f.isFile() && f.getName().startsWith(prefixo) && f.getName().endsWith(sufixo));
    }

    @Override
    public IntegracaoTef getIntegracao() {
        return IntegracaoTef.DESTAXA;
    }

    @Override
    public void inicializaTransacao(int tipo, int formaPagamento, BigDecimal valor, String extra) {
        // If the library can't be started, FinalizaAcao runs instead of a menu. A tipo that is
        // neither payment nor administrative does nothing.
        if (!inicializado()) {
            pc.executaAcao(new FinalizaAcao());
        } else if (tipo == TRANSACAO_PAGAMENTO) {
            pc.executaAcao(new DestaxaMenuPagamentoAcao(client, formaPagamento, valor));
        } else if (tipo == TRANSACAO_ADMINISTRATIVA) {
            pc.executaAcao(new DestaxaMenuAdmAcao(client));
        }
    }

    @Override
    public boolean finalizaTransacaoPendente(boolean force, boolean msg) {
        // The in-memory transaction is confirmed when force is set and cancelled otherwise, and
        // only when a client exists.
        if (transacaoAnterior != null && inicializado) {
            client.finishTransaction(force ? DestaxaClient.CONFIRMA : DestaxaClient.CANCELA);
            transacaoAnterior = null;
        }
        // Without force, the marker files are cancelled through the library. Calling
        // inicializado() here may load it first. On a failed cancel the files are still deleted,
        // and false skips the message.
        if (!force && inicializado()) {
            File[] arquivos = getArquivosTransacao();
            if (arquivos != null && arquivos.length > 0 && !new CancelaTransacaoPendenteDestaxa(client, arquivos).cancelar()) {
                finalizaTransacoes();
                return false;
            }
        }
        finalizaTransacoes();
        if (msg) {
            pc.exibeMensagem(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        return true;
    }

    @Override
    public void finalizaTransacoes() {
        Util.excluirArquivos(getArquivosTransacao());
    }

    @Override
    public boolean leCartaoMagnetico(String msg) {
        // This integration does no magnetic reading, PIN entry, track data or pinpad text; these
        // methods return fixed results.
        return false;
    }

    @Override
    public String leSenha(String msg, String titulo) {
        return null;
    }

    @Override
    public void cancelaLeituraCartaoMagnetico() {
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
    public int getTipoTransacao() {
        return TRANSACAO_NAO_DEFINIDA;
    }

    @Override
    public String getTerminal() {
        // The PDV number, the same value passed to startClient.
        return pc.getNumeroPdv();
    }

    @Override
    public boolean isTransacaoPendente() {
        File[] arquivos = getArquivosTransacao();
        return arquivos != null && arquivos.length > 0;
    }

    @Override
    public void confirmaCupomFechadoTef() {
        // With the receipt closed, the pending transaction is confirmed and every marker file
        // removed, so nothing is left to cancel.
        if (transacaoAnterior != null && inicializado) {
            client.finishTransaction(DestaxaClient.CONFIRMA);
            transacaoAnterior = null;
        }
        finalizaTransacoes();
    }

    @Override
    public RetornoPinpad getCpf(Future<RetornoPinpad> future) {
        return RetornoPinpad.ERRO_COMUNICACAO;
    }

    @Override
    public RetornoBinCartao getBinCartao(boolean envioImediato, Consumer<String> callBack, AtomicBoolean flag) {
        return new RetornoBinCartao(XorStringDecoderB.decode(""));
    }

    @Override
    public void escreveMensagemPinpad(String msg) {
    }

    @Override
    public boolean isDllDisponivel() {
        return dll.exists();
    }
}
