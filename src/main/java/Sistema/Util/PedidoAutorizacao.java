package Sistema.Util;

import Sistema.Util.PdvConf.OpcaoComboBox;
import Sistema.View.Tecladonumerico.TecladoNumerico;

import br.telnerio.commons.core.util.Util;

import java.math.BigDecimal;

import evdemex.Genexus.Encryption;
import evdemex.ModeloEcf;

/**
 * Classe que gera o pedido de autorização criptografado.
 */
public class PedidoAutorizacao {

	/**
	 * @param ecf Objeto ECF que está realizando a operação.
	 * @param operacao Código da operação
	 * @param valor Valor da operação.
	 */
	public static String gerar(ModeloEcf ecf, String operacao, BigDecimal valor) {
		// Montar Id
		StringBuilder dados = new StringBuilder(100);
		dados.append(TecladoNumerico.decodeXorString(""));
		dados.append(ecf.getId()).append(OpcaoComboBox.decodeText(""));// ID do ECF
		dados.append(operacao).append(TecladoNumerico.decodeXorString(""));// Operação em código
		dados.append(Util.formataNumero(valor, OpcaoComboBox.decodeText(""), 2));// Valor

		// Hash
		int hash = 0;

		for (int i = 0; i < dados.length(); i++) {
			hash += dados.charAt(i);
		}

		// Checksum
		dados.append(TecladoNumerico.decodeXorString("")).append(hash);

		// Criptografar e devolver
		return Encryption.encrypt64(dados.toString());
	}

}
