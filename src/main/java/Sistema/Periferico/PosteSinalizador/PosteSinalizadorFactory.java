/*
 * Picks the device implementation from the configured brand, passing the serial port name to the
 * brands that talk to hardware; the disabled brand gets PosteSinalizadorDummy, which needs no
 * port.
 */
package Sistema.Periferico.PosteSinalizador;

import br.telnerio.commons.core.periferico.MarcaPosteSinalizador;

public class PosteSinalizadorFactory {

    /**
     * Construtor vazio.
     */
    private PosteSinalizadorFactory() {

    }

    /**
     * Cria implementacao correta de acordo com a marca.
     */
    public static PosteSinalizadorDispositivo getIt(MarcaPosteSinalizador marca, String portaSerial) {
        if (marca == MarcaPosteSinalizador.ELGIN) {
            return new PosteSinalizadorElgin(portaSerial);
        }

        if (marca == MarcaPosteSinalizador.LAURENTI) {
            return new PosteSinalizadorLaurenti(portaSerial);
        }
        
        if (marca == MarcaPosteSinalizador.DESABILITADO) {
            return new PosteSinalizadorDummy();
        }
        
        if (marca == MarcaPosteSinalizador.VIDEOSOFT) {
            return new PosteSinalizadorVideosoft(portaSerial);
        }

        // Any other brand value, null included, falls through to PosteSinalizadorTeste.
        return new PosteSinalizadorTeste();
    }

}
