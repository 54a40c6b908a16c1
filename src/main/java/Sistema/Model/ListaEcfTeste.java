/*
 * Keeps a fixed set of strings, built once when the class loads, and answers whether a brand and
 * model pair, joined with no separator, is one of them.
 */
package Sistema.Model;

import Sistema.Control.Selfcheckout.Gourmet.Pojo.OpcionalDisponivel;

import java.util.HashSet;
import java.util.Set;

public class ListaEcfTeste {
	
	/**
	 * Filled only in the static block and only read afterwards. HashSet drops duplicates, so the
	 * set can hold fewer entries than there are add calls.
	 */
	private static Set<String> ecfs;
	
	static {
		ecfs = new HashSet<>(20);
		ecfs.add(KitComponente.unscrambleText(""));
		ecfs.add(OpcionalDisponivel.decodeXorString(""));
		ecfs.add(KitComponente.unscrambleText(""));
		ecfs.add(OpcionalDisponivel.decodeXorString(""));
		ecfs.add(KitComponente.unscrambleText(""));
		ecfs.add(OpcionalDisponivel.decodeXorString(""));
		ecfs.add(KitComponente.unscrambleText(""));
		ecfs.add(OpcionalDisponivel.decodeXorString(""));
		ecfs.add(KitComponente.unscrambleText(""));
		ecfs.add(OpcionalDisponivel.decodeXorString(""));
		ecfs.add(KitComponente.unscrambleText(""));
		ecfs.add(OpcionalDisponivel.decodeXorString(""));
		ecfs.add(KitComponente.unscrambleText(""));
		ecfs.add(OpcionalDisponivel.decodeXorString(""));
		ecfs.add(KitComponente.unscrambleText(""));
		ecfs.add(OpcionalDisponivel.decodeXorString(""));
		ecfs.add(KitComponente.unscrambleText(""));
		ecfs.add(OpcionalDisponivel.decodeXorString(""));
	}
	
	/**
	 * Matching is exact and case-sensitive on the joined text, so "AB" + "C" and "A" + "BC" both
	 * test "ABC".
	 */
	public static boolean isEcfTeste(String marca, String modelo) {
		return ecfs.contains(marca + modelo);
	}

}
