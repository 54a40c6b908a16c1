package Sistema.BaseRemota;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.io.File;

/**
 * Monitor de arquivos de ECF. Replica estes arquivos para o servidor PAF se possível.
 *
 */
public abstract class MonitorArquivosPaf  {

	/**
	 * Arquivo de movimento de ECF. Se houver servidor PAF configurado replica este arquivo para o servidor.
	 * @param file arquivo de movimento de ECF.
	 * @return true se o arquivo foi replicado.
	 */
	public abstract boolean replicarArquivoMovimentEcf(File file);
	/**
	 * Envia o arquivo para o servidor PAF.
	 * @param destino pasta no destino.
	 * @param arquivo arquivo que você quer copiar para a outra ponta.
	 * @throws UnicoMensagemUsuarioException
	 */
	public abstract void replicarArquivo(String destino, File arquivo) throws UnicoMensagemUsuarioException;
	/**
	 * Método de decryptografia dos textos em literais do sistema.
	 * @param texto Texto criptografado.
	 * @return String texto decodificado.
	 */
	public static String decodeText(String texto) {
			char[] c = new char[texto.length()];
			int length = texto.length() - 1;
			int m = 125;
			int k = length;
			int aux = 119;
			while (k >= 0){
				c[k] = (char)(texto.charAt(k--) ^ aux);
				if (k < 0) break; 
				c[k] = (char)(texto.charAt(k) ^ m); 
				k--; 
			}
			 
			return new String(c);
	}

	public static String IIiIiiiIIIII(String s) {
		return s;
	}

	public static String decodeMsg(String s) {
		return s;
	}
}
