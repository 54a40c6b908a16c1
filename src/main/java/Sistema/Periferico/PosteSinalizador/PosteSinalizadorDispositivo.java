package Sistema.Periferico.PosteSinalizador;

/**
 * Base para comandos do poste.
 */
public interface PosteSinalizadorDispositivo {

    /**
     * Carrega library especifica da marca.
     */
    boolean loadLibrary();

    /**
     * Abre a porta serial.
     */
    int abrirPortaSerial();

    /**
     * Fecha a porta serial.
     */
    int fecharPortaSerial();

    /**
     * Liga luz verde.
     */
    int ligarVerde();

    /**
     * Desliga luz verde.
     */
    int desligarVerde();

    /**
     * Liga luz amarela.
     */
    int ligarAmarelo();

    /**
     * Desliga luz amarela.
     */
    int desligarAmarelo();

    /**
     * Liga luz vermelha.
     */
    int ligarVermelho();

    /**
     * Desliga luz vermelha.
     */
    int desligarVermelho();

    /**
     * Liga sirene.
     */
    int ligarSirene();

    /**
     * Desliga sirene.
     */
    int desligarSirene();

    /**
     * Retorna ultimo erro da instancia.
     */
    String getErro();

}
