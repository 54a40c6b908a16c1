/*
 * Subclass of the core Serial class that only forwards both constructors and adds no state or
 * behaviour, so it accepts exactly what the parent accepts.
 */
package evdemex.pdvconf;

// Configuração de uma porta serial, a mesma do núcleo, no pacote em que a configuração do PDV a usa
public class Serial extends br.telnerio.commons.core.periferico.balanca.Serial {

    public Serial(String configuracaoResumida) {
        super(configuracaoResumida);
    }

    public Serial(String velocidade, String paridade, String palavra, String stopbits) {
        super(velocidade, paridade, palavra, stopbits);
    }
}
