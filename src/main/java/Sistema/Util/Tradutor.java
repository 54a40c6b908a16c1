package Sistema.Util;

import Sistema.Control.PdvControl;
import Sistema.RN.Operacao.IdentificaConsumidor;

import br.telnerio.commons.core.execoes.UnicoException;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

/**
 * <b>Tradutor</b>, utilizado para traduzir mensagens na forma de strings.<br>
 * Esta classe lê um arquivo no formato chave-valor e armazena-os em um mapa de strings.<br>
 * Linhas que não tenham exatamente uma chave e um valor, ou que tenham chave ou valor vazios, são ignoradas.
 */
@SuppressFBWarnings("DM_DEFAULT_ENCODING")
public class Tradutor {
	/**
	 * Mapa que armazena as chaves para tradução - a chave sendo o termo original e o seu valor a tradução.
	 */
	private HashMap<String, String> mapa = new HashMap<String, String>();

	/**
	 * Carrega o mapa de conversão a partir do arquivo informado, se ele existir.
	 * 
	 * @param arquivo Arquivo com as chaves de conversão.
	 */
	public Tradutor(String arquivo) {
		File sistemaArquivos = new File(arquivo);

		if (sistemaArquivos.exists()) {
			try (BufferedReader leitor = new BufferedReader(new FileReader(arquivo))) {
				String leitura;
				String[] tratado;
				String chave;
				String valor;

				// Ler cada linha do arquivo de conversão e armazena-la no mapa principal
				while ((leitura = leitor.readLine()) != null) {
					// Tratar a leitura
					tratado = leitura.split(PdvControl.decodeLiteral(""));

					// Verificar se processo de inserção pode ser feito
					if (tratado.length != 2) {
						continue;
					}

					// Verificar se campos chave ou valor possuem vazios. Eles podem ter vazios, mas são inúteis para essa requisição.
					chave = tratado[0];
					valor = tratado[1];

					if (chave.isEmpty() || valor.isEmpty()) {
						continue;
					}

					// Armazenar o par no mapa
					mapa.put(chave, valor);
				}

			} catch (IOException e) {
				throw new UnicoException(IdentificaConsumidor.decodeString(""), e);
			}
		}
	}

	/**
	 * Método que retorna a mensagem traduzida, podendo ou não ter sido alterada
	 * 
	 * @param mensagem Mensagem para tradução
	 * @return String com a mensagem traduzida, ou a própria mensagem se não houver tradução
	 */
	public String getConversao(String mensagem) {
		String traducao = mensagem;

		// Tentar obter a tradução.
		if ((traducao = mapa.get(mensagem)) == null) {
			traducao = mensagem;
		}

		return traducao;
	}
}
