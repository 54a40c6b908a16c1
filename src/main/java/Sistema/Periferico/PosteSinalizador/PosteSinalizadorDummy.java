/*
 * Stands in when the pole is disabled: every light, siren and port command does nothing and
 * returns 0, library loading reports failure, and no error is ever reported.
 * PosteSinalizadorFactory returns it for DESABILITADO, and PosteSinalizador.inicializar returns on
 * this type before marking the pole configured.
 */
package Sistema.Periferico.PosteSinalizador;

/**
 * Dummy.
 */
public class PosteSinalizadorDummy implements PosteSinalizadorDispositivo {

    /**
     * Load library.
     */
    @Override
    public boolean loadLibrary() {
        // Returns false, so a caller reaching this would treat the library as failed to load;
        // inicializar returns before calling it for this class.
        return false;
    }

    /**
     * Abrir porta serial.
     */
    @Override
    public int abrirPortaSerial() {
        return 0;
    }

    /**
     * Fechar porta serial.
     */
    @Override
    public int fecharPortaSerial() {
        return 0;
    }

    /**
     * Ligar verde.
     */
    @Override
    public int ligarVerde() {
        return 0;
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
        return 0;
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
        return 0;
    }

    /**
     * Desligar vermelho.
     */
    @Override
    public int desligarVermelho() {
        return 0;
    }

    /**
     * Ligar sirene.
     */
    @Override
    public int ligarSirene() {
        return 0;
    }

    /**
     * Desligar sirene.
     */
    @Override
    public int desligarSirene() {
        return 0;
    }

    /**
     * Erro.
     */
    @Override
    public String getErro() {
        // Null, which PosteSinalizador.executarFuncao treats as nothing to log.
        return null;
    }
}
