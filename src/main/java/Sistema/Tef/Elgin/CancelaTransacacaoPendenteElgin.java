/*
 * Cancels pending TEF transactions that are kept as files, one file at a time in sorted order,
 * stopping at the first one that fails. For each file, the fields read from the file name are
 * logged and shown in a view while a SwingWorker sends a reversal (ESTORNO) through the client.
 * The reversal loops over collect-and-continue steps until the result stops reporting collection,
 * and a failed attempt may be retried after asking the user. The coleta field carries a value from
 * colletarDados into the next continuation's parameters, which clear it once it has been sent.
 */
package Sistema.Tef.Elgin;

import Sistema.Control.ElginTef.ElginTefTransacao;
import Sistema.Control.PdvControl;
import Sistema.Periferico.LeitorSenha.LeitorSenhaFactory;
import Sistema.RN.LoginUtil;
import Sistema.View.CancelaTransacaoPendenteView;
import Sistema.evlarix.selfservice.controller.SelfServiceController;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.util.Util;

import java.io.File;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

public class CancelaTransacacaoPendenteElgin {
    private final PdvControl pc = PdvControl.getPdvControl();
    private final ElginTefClient client;
    private final File[] arquivos;
    private ElginTefColeta coleta;

    public CancelaTransacacaoPendenteElgin(ElginTefClient client, File[] arquivos) {
        this.client = client;
        this.arquivos = arquivos;
    }

    public boolean cancelar() {
        // Arrays.sort reorders the caller's array in place, so files are cancelled in ascending
        // pathname order.
        Arrays.sort(arquivos);
        for (File arquivo : arquivos) {
            // The first failure stops the loop and later files are not processed; an empty array
            // returns true.
            if (!cancelar(arquivo)) {
                return false;
            }
        }
        return true;
    }

    private boolean cancelar(File arquivo) {
        // o nome do arquivo traz sequencial, data, NSU e valor da transacao pendente
        String[] array = arquivo.getName().split(SelfServiceController.decryptText(""));
        int sequencial = Util.string2int(array[1]);
        LocalDate data = Util.string2LocalDate(array[2], "");
        String nsu = array[3];
        // movePointLeft(2) reads the number as hundredths, so a field with digits 1050 gives a
        // value of 10.50.
        BigDecimal valor = new BigDecimal(Util.apenasNumeros(array[4])).movePointLeft(2);
        pc.getLog().escreve("", LeitorSenhaFactory.decodeString(""), arquivo.getName());
        pc.getLog().escreve("", SelfServiceController.decryptText(""), sequencial);
        pc.getLog().escreve("", LeitorSenhaFactory.decodeString(""), data);
        pc.getLog().escreve("", SelfServiceController.decryptText(""), nsu);
        pc.getLog().escreve("", LeitorSenhaFactory.decodeString(""), valor);
        CancelaTransacaoPendenteView view = new CancelaTransacaoPendenteView(data, nsu, valor);
        SwingWorker<Boolean, Object> worker = new SwingWorker<Boolean, Object>() {
            @Override
            protected Boolean doInBackground() {
                boolean resultado;
                // Repeats the reversal while it fails and tentarNovamente returns true, and
                // returns the last result once it succeeds or the user stops retrying.
                while (!(resultado = doInBackGround(data, nsu, valor, view))) {
                    if (!tentarNovamente()) {
                        break;
                    }
                }
                return resultado;
            }

            @Override
            protected void done() {
                // done runs on the event thread when the background work ends, so the view is
                // hidden whether the reversal succeeded or not.
                view.setVisible(false);
            }
        };
        // The worker starts before the view is shown, so the reversal runs while the view is up.
        worker.execute();
        view.setVisible(true);
        try {
            // get waits for doInBackground; an interrupt or an exception thrown in the background
            // is rethrown wrapped in UnicoException.
            return worker.get();
        } catch (InterruptedException | ExecutionException ex) {
            throw new UnicoException(SelfServiceController.decryptText(""), ex);
        }
    }

    /**
     * Returns true, meaning retry, when the user confirms the prompt. On a refusal, a logged-in
     * supervisor gets false; otherwise a login is requested with argument 1, and a null result
     * gives true while any other result gives false.
     */
    final boolean tentarNovamente() {
        if (!pc.confirma(LeitorSenhaFactory.decodeString(""), "", SelfServiceController.decryptText(""))) {
            if (pc.getUsuario() != null && pc.getUsuario().isSupervisor()) {
                return false;
            }
            if (LoginUtil.executaLogin(1, LeitorSenhaFactory.decodeString("")) == null) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Builds an ESTORNO transaction carrying the date, NSU and value, and returns false with a
     * message when the start fails or the final result is not approved.
     */
    final boolean doInBackGround(LocalDate data, String nsu, BigDecimal valor, CancelaTransacaoPendenteView view) {
        ElginTefTransacao transacao = new ElginTefTransacao();
        transacao.setTipo(TipoTransacaoElgin.ESTORNO);
        transacao.setValor(valor);
        transacao.addParam(SelfServiceController.decryptText(""), Util.formataDataHora(data, ""));
        transacao.addParam(LeitorSenhaFactory.decodeString(""), nsu);
        transacao.addParam(SelfServiceController.decryptText(""), valor.toString());
        view.setMensagem(LeitorSenhaFactory.decodeString(""));
        ElginTefResult resultado = client.iniciarTransacao(transacao);
        if (!resultado.isOk()) {
            pc.exibeMensagem(SelfServiceController.decryptText(""), resultado.getMensagemErro());
            return false;
        }
        // Each pass runs colletarDados first, because it may set coleta's return value, which
        // getParametrosContinuaTransacao then sends with the continuation built from the same
        // result.
        while (resultado.isColetando()) {
            colletarDados(resultado, view);
            resultado = client.continuarTransacao(getParametrosContinuaTransacao(resultado));
        }
        if (!resultado.isTransacaoAprovada()) {
            pc.exibeMensagem(LeitorSenhaFactory.decodeString(""), resultado.getMensagemErro());
            return false;
        }
        // The nsu parameter is replaced by the value from the result's TEF map, with a default
        // when the key is absent.
        nsu = resultado.getTef().getOrDefault(SelfServiceController.decryptText(""), LeitorSenhaFactory.decodeString(""));
        int sequencial = Util.string2int(resultado.getTef().getOrDefault(SelfServiceController.decryptText(""), ""));
        // The client's sequence number is updated from the result, with an empty string passed to
        // string2int when the key is absent.
        client.setSequencial(sequencial);
        // finalizarTransacao(sequencial, true) is called only when the returned NSU equals the
        // empty string.
        if (nsu.equals("")) {
            client.finalizarTransacao(sequencial, true);
        }
        // The flag passed to getViaComprovante is true only when the PDV is not self-checkout and
        // a configuration integer equals 1; the receipt text is then split into lines.
        List<String> via = Arrays.asList(resultado.getViaComprovante(!pc.isSelfCheckout() && pc.getConfiguracao().getInt(LeitorSenhaFactory.decodeString("")) == 1).split(SelfServiceController.decryptText("")));
        // The receipt is printed only when a non-fiscal printer is configured.
        if (pc.getImpressoraNaoFiscal() != null) {
            pc.getImpressoraFiscalUtil().imprimeComprovanteTef(false, null, via, null);
        }
        return true;
    }

    /**
     * Replaces coleta with one built from four entries of the TEF map. When its option matches a
     * fixed value, a fixed return value is set and no message is shown; otherwise any non-null
     * message is shown in the view.
     */
    private void colletarDados(ElginTefResult resultado, CancelaTransacaoPendenteView view) {
        Map<String, String> tef = resultado.getTef();
        coleta = new ElginTefColeta(tef.get(LeitorSenhaFactory.decodeString("")), tef.get(SelfServiceController.decryptText("")), tef.get(LeitorSenhaFactory.decodeString("")), tef.get(SelfServiceController.decryptText("")));
        if (coleta.getOpcao() != null && coleta.getOpcao().equals(LeitorSenhaFactory.decodeString(""))) {
            coleta.setValorRetorno(SelfServiceController.decryptText(""));
            return;
        }
        if (coleta.getMensagem() != null) {
            view.setMensagem(coleta.getMensagem());
        }
    }

    private Map<String, String> getParametrosContinuaTransacao(ElginTefResult resultado) {
        Map<String, String> tef = resultado.getTef();
        Map<String, String> parametros = new HashMap<>();
        // Two entries are copied from the result's map, with an empty string when a key is absent.
        parametros.put(LeitorSenhaFactory.decodeString(""), tef.getOrDefault(SelfServiceController.decryptText(""), ""));
        parametros.put(LeitorSenhaFactory.decodeString(""), tef.getOrDefault(SelfServiceController.decryptText(""), ""));
        // The return value is added only when it is non-empty and is then cleared, so each
        // collected value is sent once.
        if (coleta != null && !coleta.getValorRetorno().isEmpty()) {
            parametros.put(LeitorSenhaFactory.decodeString(""), coleta.getValorRetorno());
            coleta.setValorRetorno("");
        }
        return parametros;
    }
}
