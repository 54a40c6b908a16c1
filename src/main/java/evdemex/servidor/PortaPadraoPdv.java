/*
 * Gives the default port text for a server type: "1099" for types 0 and 1, an empty string
 * otherwise.
 */
package evdemex.servidor;

// Porta padrão do servidor dos PDVs conforme o tipo de servidor configurado
public final class PortaPadraoPdv {

	// servidor PDV local (0) e servidor Yoda (1) atendem na porta do servidor REST; na nuvem a porta vem na URL
	private static final int PORTA_SERVIDOR_PDV = 1099;

	private PortaPadraoPdv() {
	}

	public static String getPorta(int tipoServidor) {
		if (tipoServidor == 0 || tipoServidor == 1) {
			return String.valueOf(PORTA_SERVIDOR_PDV);
		}
		return "";
	}
}
