package Sistema.Periferico.PosteSinalizador;

import Serialio.SerialConfig;
import Serialio.SerialPortLocal;

import java.io.IOException;

public class PosteSinalizadorLaurenti implements PosteSinalizadorDispositivo {

    /**
     * Comando cores poste.
     */
    private static final byte VERDE = 49;
    private static final byte AMARELO = 50;
    private static final byte VERMELHO = 51;

    /**
     * Porta serial.
     */
    private String portaSerial;

    /**
     * Serial port local.
     */
    private SerialPortLocal spl;

    /**
     * Erro.
     */
    private String erro;

    /**
     * Metodo contrutor.
     */
    public PosteSinalizadorLaurenti(String portaSerial) {
        this.portaSerial = portaSerial;
    }

    /**
     * Load library obs nao possui para esta marca.
     */
    @Override
    public boolean loadLibrary() {
        return true;
    }

    /**
     * Abrir porta serial.
     */
    @Override
    public int abrirPortaSerial() {
        /**
         * Configura a comunicacao serial.
         */
        SerialConfig sc = new SerialConfig(portaSerial);
        sc.setBitRate(7);
        sc.setParity(0);
        sc.setDataBits(3);
        sc.setStopBits(0);
        try {
            spl = new SerialPortLocal(sc);
            spl.setTimeoutRx(200);
            spl.setTimeoutTx(200);
            return 0;
        } catch (IOException ex) {
            erro = ex.getMessage();
            return -1;
        }
    }

    /**
     * Fechar porta sserial.
     */
    @Override
    public int fecharPortaSerial() {
        try {
            spl.close();
            return 0;
        } catch (IOException ex) {
            erro = ex.getMessage();
            return -1;
        }
    }

    /**
     * Ligar verde.
     */
    @Override
    public int ligarVerde() {
        return escreverDado(VERDE);
    }

    /**
     * Desligar verde.
     */
    @Override
    public int desligarVerde() {
        return 0;
    }

    /**
     * Ligar amarelo.
     */
    @Override
    public int ligarAmarelo() {
        return escreverDado(AMARELO);
    }

    /**
     * Desligar amarelo.
     */
    @Override
    public int desligarAmarelo() {
        return 0;
    }

    /**
     * Ligar vermelho.
     */
    @Override
    public int ligarVermelho() {
        return escreverDado(VERMELHO);
    }

    /**
     * desligar vermelho.
     */
    @Override
    public int desligarVermelho() {
        return 0;
    }

    /**
     * Liga sirene.
     */
    @Override
    public int ligarSirene() {
        return 0;
    }

    /**
     * Desliga sirene.
     */
    @Override
    public int desligarSirene() {
        return 0;
    }

    /**
     * Erro de acordo com a ultima instrucao.
     */
    @Override
    public String getErro() {
        return erro;
    }

    /**
     * Escreve um dado na porta serial.
     */
    private int escreverDado(byte dado) {
        erro = "";
        try {
            spl.putByte(dado);
            return 0;
        } catch (IOException ex) {
            erro = ex.getMessage();
            return -1;
        }
    }

}
