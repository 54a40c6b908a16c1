/*
 * Keeps a table that turns a pressed key code into the code to send. The constructor loads it from
 * a text file that holds one pair per line, and setTeclas rebuilds it from one parameter string.
 * gravar writes the table back in the same line format, so the next construction reloads it.
 */
package Sistema.Periferico.Teclado;

import Sistema.RN.Operacao.ProcessamentoOperacao;

import bemajava.BemaString;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.util.Util;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

@SuppressFBWarnings("DM_DEFAULT_ENCODING")
public class MapaTeclado {

	private HashMap<Integer, Integer> mapa;
	private String arquivo;

	public MapaTeclado(String nomeArq) {
		arquivo = nomeArq;
		mapa = new HashMap<>();

		File f = new File(nomeArq);
		if (!f.exists()) {
			return;
		}
		try (BufferedReader reader = new BufferedReader(new FileReader(f))) {
			String linha;
			while ((linha = reader.readLine()) != null) {
				// Lines that do not split into exactly two parts are skipped, and so are lines
				// whose two parsed codes are not both positive.
				String[] partes = linha.split(ProcessamentoOperacao.decodeString(""));
				if (partes.length == 2) {
					int teclaPressionada = Util.string2int(partes[0]);
					int teclaEnviada = Util.string2int(partes[1]);
					if (teclaPressionada > 0 && teclaEnviada > 0) {
						mapa.put(teclaPressionada, teclaEnviada);
					}
				}
			}
		} catch (IOException e) {
			throw new UnicoException(BemaString.decodeText(""), e);
		}
	}

	public void setTeclas(String parametro) {
		// A null or empty parameter keeps the current table. Otherwise the table is cleared and
		// rebuilt, and each entry must split into at least two parts or the indexing fails.
		if (parametro == null || parametro.isEmpty()) {
			return;
		}
		limpar();
		String[] teclas = parametro.split(ProcessamentoOperacao.decodeString(""));
		for (String tecla : teclas) {
			String[] conversao = tecla.split(BemaString.decodeText(""));
			mapa.put(Util.string2Integer(conversao[0]), Util.string2Integer(conversao[1]));
		}
	}

	public void limpar() {
		mapa.clear();
	}

	public void put(int teclaP, int teclaE) {
		mapa.put(teclaP, teclaE);
	}

	public void remove(int teclaP) {
		mapa.remove(teclaP);
	}

	public int size() {
		return mapa.size();
	}

	/**
	 * Returns the live map, so changes made through it also change what getConversao returns.
	 */
	public Map<Integer, Integer> getMapa() {
		return mapa;
	}

	public void gravar() {
		// Overwrites the file and writes the entries in HashMap iteration order.
		try (FileWriter writer = new FileWriter(new File(arquivo), false)) {
			for (Map.Entry<Integer, Integer> entry : mapa.entrySet()) {
				Integer teclaP = entry.getKey();
				Integer teclaE = entry.getValue();
				writer.write(teclaP + ProcessamentoOperacao.decodeString("") + teclaE + Util.newLine());
			}
		} catch (IOException e) {
			throw new UnicoException(BemaString.decodeText(""), e);
		}
	}

	public int getConversao(int tecla) {
		// Unmapped codes pass through unchanged: with 65 mapped to 66, getConversao(65) gives 66
		// and getConversao(10) gives 10.
		Integer conversao = mapa.get(tecla);
		return conversao != null ? conversao : tecla;
	}
}
