/*
 * Drives a PertoCheck device over a serial port. iniciaLeitura reloads the port settings from
 * configuration, then a SwingWorker opens the port, sends a read command, checks the reply,
 * requests the CMC7 data and pushes its digits into the keyboard buffer. The read and eject tasks
 * share the port fields, the ret buffer and one PertoCheck instance, and each task closes the port
 * with finaliza on its normal exit. ultimaLeituraFalhou is reset when a read starts and set by the
 * worker, so its value is meaningful only after the read task ends.
 */
package Sistema.Periferico.LeitorCMC7;

import Sistema.Control.PdvControl;
import Sistema.Periferico.ImpressorasCheque.PertoCheck;
import Sistema.RN.GeraCupomPromocional;
import Sistema.RN.GeraPdfValePresente;
import Sistema.RN.VendaManual;
import Sistema.Tef.Elgin.ElginTefInicioOperacaoDTO;
import Sistema.Util.INIFile;

import bemajava.BemaString;

import javax.swing.SwingWorker;

public class LeitorCMC7PertoCheck implements LeitorCMC7{

    private PertoCheck pertoCheck;

    PdvControl pdvControl;
    
    StringBuffer cmc7;
    
    StringBuffer ret;

    String porta;
    
    int bitrate;
    
    int parity;
    
    int databits;
    
    int stopbits;

    boolean expulsaCheque;
    
    boolean ultimaLeituraFalhou;

   LeitorCMC7PertoCheck(PdvControl pdvControl) {
        this.pdvControl = pdvControl;
        pertoCheck = new PertoCheck();
    }

    @Override
    public void iniciaLeitura(){
        // Reset before each read, so a failure from an earlier read does not leak into this one.
        ultimaLeituraFalhou = false;
        cmc7 = new StringBuffer();
        porta = pdvControl.getConfiguracao().getString(INIFile.decodeKey(""));
        bitrate = pdvControl.getConfiguracao().getInt(ElginTefInicioOperacaoDTO.decodeInicioText(""));
        parity = pdvControl.getConfiguracao().getInt(INIFile.decodeKey(""));
        databits = pdvControl.getConfiguracao().getInt(ElginTefInicioOperacaoDTO.decodeInicioText(""));
        stopbits = pdvControl.getConfiguracao().getInt(INIFile.decodeKey(""));
        // A configured value of 1 makes the check eject after a successful read; any other value
        // leaves the check in place.
        expulsaCheque = pdvControl.getConfiguracao().getInt(ElginTefInicioOperacaoDTO.decodeInicioText("")) == 1;
        TarefaLeituraCMC7 cmc = new TarefaLeituraCMC7();
        pdvControl.getPainelEntradaSaida().habilitaMensagem("");
        pdvControl.getPainelInfo().setaMensagem(INIFile.decodeKey(""));
        // execute returns at once. The info message set above is cleared later by the worker.
        cmc.execute();
    }

    @Override
    public boolean precisaConfirmarPosicionamentoCheque() {
        return true;
    }

    private class TarefaLeituraCMC7 extends SwingWorker{
        /**
         * Set in the background and read by done on the event thread; false means the port could
         * not be opened.
         */
        boolean ok;
        @Override
        protected Object doInBackground() {
            if (pertoCheck.inicializa(porta, bitrate, parity, databits, stopbits)){
                ok = true;
                if (pertoCheck.envia(VendaManual.decryptText(""))){
                    ret = pertoCheck.recebe();
                    // No reply means a failed read: the failure is flagged and the panel restarts
                    // CMC7 entry.
                    if (ret == null) {
                        ultimaLeituraFalhou = true;
                        pdvControl.getPainelEntradaSaida().retomaLeituraCMC7();
                    } else if (ret.length() == 4) {
                        pertoCheck.envia(BemaString.IIiIiiiIIIII(""));
                        ultimaLeituraFalhou = true;
                        pdvControl.getPainelEntradaSaida().retomaLeituraCMC7();
                    } else if (pertoCheck.envia(BemaString.IIiIiiiIIIII(""))) {
                        ret = pertoCheck.recebe();
                        char ch;
                        if (ret != null){
                            // Collects the digits of the reply, from the last character down to index 1
                            for (int i = ret.length() - 1; i > 0; i--){
                                ch = ret.charAt(i);
                                // Only ASCII digits 48..57 are kept. Because the loop runs
                                // backwards, cmc7 holds them in reverse reply order; for example,
                                // reply X12 gives 21, and index 0 is never examined.
                                if (ch >= 48 && ch <= 57){
                                    cmc7.append(ch);
                                }
                            }
                        }
                        if (expulsaCheque){
                            pertoCheck.envia(VendaManual.decryptText(""));
                        }
                        // Set even when the second reply was null, in which case the buffer is
                        // empty.
                        pdvControl.getPainelEntradaSaida().setaBufferTeclado(cmc7);
                    }
                }
            } else {
                ok = false;
            }
            // Reached on both the success path and the failed-open path, so the port is released
            // either way.
            pertoCheck.finaliza();
            pdvControl.getPainelInfo().setaMensagem("");
            return null;
        }

        @Override
        protected void done() {
            // Only a port-open failure shows a message here; read failures are reported through
            // ultimaLeituraFalhou instead.
            if (!ok) {
                pdvControl.exibeMensagem(VendaManual.decryptText(""), BemaString.IIiIiiiIIIII(""));
            }
        }
    }

    @Override
    public void expulsaCheque() {
        new TarefaExpulsaCheque().execute();
    }

    private class TarefaExpulsaCheque extends SwingWorker{
        boolean ok;

        @Override
        protected Object doInBackground() {
            // Eject reloads the port settings itself, overwriting the shared fields, so it works
            // even when no read has run before.
            porta = pdvControl.getConfiguracao().getString(GeraPdfValePresente.decodeString(""));
            bitrate = pdvControl.getConfiguracao().getInt(GeraCupomPromocional.decodeXorString(""));
            parity = pdvControl.getConfiguracao().getInt(GeraPdfValePresente.decodeString(""));
            databits = pdvControl.getConfiguracao().getInt(GeraCupomPromocional.decodeXorString(""));
            stopbits = pdvControl.getConfiguracao().getInt(GeraPdfValePresente.decodeString(""));
            if (pertoCheck.inicializa(porta, bitrate, parity, databits, stopbits)){
                ok = true;
                // The reply is stored in the shared ret buffer and is not examined further.
                if (pertoCheck.envia(GeraCupomPromocional.decodeXorString(""))) {
                    ret = pertoCheck.recebe();
                }
            } else {
                ok = false;
            }
            pertoCheck.finaliza();
            return null;
        }

        @Override
        protected void done() {
            // As with reading, only a failure to open the port produces a message.
            if (!ok) {
                pdvControl.exibeMensagem(GeraPdfValePresente.decodeString(""), GeraCupomPromocional.decodeXorString(""));
            }
        }
    }

    @Override
    public boolean ultimaLeituraFalhou() {
        return ultimaLeituraFalhou;
    }

}
