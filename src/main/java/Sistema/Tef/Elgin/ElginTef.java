/*
 * Implements the Tef operations for the Elgin integration by loading a native library through JNA
 * and driving it through an ElginTefClient. The client is created lazily in inicializado(), which
 * inicializaTransacao and isTransacaoPendente call, and the inicializado flag stops the setup from
 * repeating. Other methods such as finalizaTransacoes and getCpf use client as it is, so they rely
 * on an earlier successful initialization. Pending transactions are files listed by the client;
 * finalizaTransacaoPendente cancels them through CancelaTransacacaoPendenteElgin and then deletes
 * them. Several card, password and pinpad members return null, false or zero, or do nothing.
 */
package Sistema.Tef.Elgin;

import Sistema.Control.ElginTef.ElginTefMenuAdmAcao;
import Sistema.Control.ElginTef.ElginTefMenuPagamentoAcao;
import Sistema.Control.FinalizaAcao;
import Sistema.Control.PdvControl;
import Sistema.JNA.ElginTefJNA;
import Sistema.Periferico.LeitorSenha.LeitorSenhaFactory;
import Sistema.RN.ValeEstacionamento;
import Sistema.Tef.RetornoBinCartao;
import Sistema.Tef.RetornoPinpad;
import Sistema.Tef.Tef;

import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.pafecf.IntegracaoTef;

import com.sun.jna.Native;

import java.io.File;
import java.math.BigDecimal;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

public class ElginTef extends Tef {
    private PdvControl pc = PdvControl.getPdvControl();
    private final File dll = new File(ValeEstacionamento.decodeString(""));
    private ElginTefClient client;
    private boolean inicializado;

    /**
     * Once the flag is set, returns true at once. Otherwise it checks that the library file
     * exists, loads the library, fills a start DTO from the session (branch code, branch name,
     * system version and PDV number) and starts the client.
     */
    private boolean inicializado() {
        if (inicializado) {
            return true;
        }
        if (!isDllDisponivel()) {
            pc.exibeMensagem(LeitorSenhaFactory.decodeString(""), ValeEstacionamento.decodeString("") + dll.getName());
            return false;
        }
        // This local dll shadows the field, so from here on dll is the JNA interface, not the
        // file.
        ElginTefJNA dll = Native.loadLibrary(LeitorSenhaFactory.decodeString(""), ElginTefJNA.class);
        client = new ElginTefClient(dll);
        ElginTefInicioOperacaoDTO dto = new ElginTefInicioOperacaoDTO();
        dto.setIpClientTCP(ValeEstacionamento.decodeString(""));
        dto.setLoja(pc.getSessao().getCodigoFilial());
        dto.setNomeEstabelecimento(pc.getSessao().getFilial().getNome());
        dto.setVersaoAC(UnicoSistema.getVersao());
        dto.setIdentificadorPontoCaptura(pc.getNumeroPdv());
        ElginTefResult resultado = client.iniciarClient(dto);
        // Any code above zero is treated as a failure, so zero and negative codes count as
        // success.
        if (resultado.getCodigo() > 0) {
            pc.exibeMensagem(LeitorSenhaFactory.decodeString(""), ValeEstacionamento.decodeString("") + resultado.getMensagemErro());
            return false;
        }
        // On success, the sequence number returned by the client start seeds the client before the
        // flag is set.
        client.setSequencial(resultado.getSequencial());
        inicializado = true;
        return true;
    }

    @Override
    public IntegracaoTef getIntegracao() {
        return IntegracaoTef.ELGIN;
    }

    @Override
    public void inicializaTransacao(int tipo, int parcelas, BigDecimal valor, String extra) {
        // If initialization fails, a FinalizaAcao runs instead. tipo 0 opens the payment menu with
        // parcelas and valor, tipo 1 opens the administrative menu, and any other tipo does
        // nothing.
        if (!inicializado()) {
            pc.executaAcao(new FinalizaAcao());
        } else if (tipo == 0) {
            pc.executaAcao(new ElginTefMenuPagamentoAcao(client, parcelas, valor));
        } else if (tipo == 1) {
            pc.executaAcao(new ElginTefMenuAdmAcao(client));
        }
    }

    @Override
    public boolean finalizaTransacaoPendente(boolean force, boolean msg) {
        File[] arquivos;
        // force skips the cancellation. Without force, a failed cancellation still deletes every
        // file and returns false.
        if (!force) {
            if ((arquivos = client.getArquivosTransacao()) != null) {
                if (!new CancelaTransacacaoPendenteElgin(client, arquivos).cancelar()) {
                    finalizaTransacoes();
                    return false;
                }
            }
        }
        finalizaTransacoes();
        // msg decides whether a message is shown, and force picks which of the two messages is
        // used.
        if (msg) {
            if (force) {
                pc.exibeMensagem(LeitorSenhaFactory.decodeString(""), ValeEstacionamento.decodeString(""));
            } else {
                pc.exibeMensagem(LeitorSenhaFactory.decodeString(""), ValeEstacionamento.decodeString(""));
            }
        }
        return true;
    }

    @Override
    public void finalizaTransacoes() {
        Util.excluirArquivos(client.getArquivosTransacao());
    }

    @Override
    public boolean leCartaoMagnetico(String msg) {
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
        return 0;
    }

    @Override
    public String getTerminal() {
        return null;
    }

    @Override
    public boolean isTransacaoPendente() {
        File[] arquivos;
        // Initializes on demand, and a failed initialization reports that nothing is pending.
        if (!inicializado) {
            if (!inicializado()) {
                return false;
            }
        }
        // Returns true only when the file array is non-null and holds at least one file.
        if ((arquivos = client.getArquivosTransacao()) != null && arquivos.length > 0) {
            return true;
        }
        return false;
    }

    @Override
    public void confirmaCupomFechadoTef() {
    }

    @Override
    public RetornoPinpad getCpf(Future<RetornoPinpad> future) {        
        // The future argument is not used; the CPF is collected from the pinpad with arguments 2
        // and false.
        ElginTefResult resultado = client.realizarColetaPinPad(2, false);
        if (resultado.isOk()) {
            return new RetornoPinpad(resultado.getTef().getOrDefault(LeitorSenhaFactory.decodeString(""), ""));    
        }
        String erro = resultado.getMensagemErro();
        // An empty error message is reported as ERRO_COMUNICACAO; any other message is returned
        // together with a null value.
        if (erro.isEmpty()) {
            return RetornoPinpad.ERRO_COMUNICACAO;
        }
        return new RetornoPinpad(erro, null);
    }    

    @Override
    public boolean isCancelaLeituraCpf() {
        return false;
    }
    
    @Override
    public RetornoBinCartao getBinCartao(boolean envioImediato, Consumer<String> callBack, AtomicBoolean flag) {
        return null;
    }

    @Override
    public void escreveMensagemPinpad(String msg) {
    }

    @Override
    public boolean isDllDisponivel() {
        // Availability depends only on whether the file exists, not on whether the library can be
        // loaded.
        return dll.exists();
    }
    
    /**
     * Clearing the flag makes the next inicializado() call load the library again and create a new
     * client.
     */
    public void setInicializado(boolean inicializado) {
        this.inicializado = inicializado;
    }    
}
