/*
 * Registers, for each of twelve tables, the ordered list of column names used by the hash logic of
 * HashPafEcfOuNfce, storing each list in the inherited mapColunas under that table's key. The
 * constructor runs one private add method per table, and each builds a fresh ArrayList and puts it
 * into the map. Some list slots hold a literal empty string while the rest come from
 * XorStringDecoderB.decode. getColunaHashTabela returns the same fixed string whatever table is
 * asked for, and getInstance hands out one shared, eagerly built instance.
 */
package evdemex;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class HashPafNfce extends HashPafEcfOuNfce {

public static final String VERSAO = "";
	
	/**
	 * Ignores the tabela argument, so every table reports the same hash column name, the one
	 * produced by XorStringDecoderB.decode.
	 */
	@Override
	public String getColunaHashTabela(String tabela) {
		
		return XorStringDecoderB.decode("");
	}
	
	/**
	 * Built when the class is initialised, so the constructor and all twelve add calls run once
	 * before getInstance can return; the constructor is still public, so other instances can be
	 * created, each filling its own map.
	 */
	private static final HashPafNfce instance = new HashPafNfce();

	public static HashPafNfce getInstance() {
		return instance;
	}
	
	/**
	 * Each add method writes a separate key, so the order of calls here only sets the order in
	 * which the keys are inserted, not which columns a table ends up with.
	 */
	public HashPafNfce() {

		addMeioPagamento();
		addProduto();
		addSaldoEstoquePaf();
		addDav();
		addDavItem();
		
		addOrdemServico();
		addOrdemServicoItem();
		addDavItemLog(); 
		addContaCliente();
		addContaClienteItem();
		
		addOperacao();
		addItem();
	}

	/**
	 * Six entries; slots one and four are literal empty strings, so their positions stay fixed
	 * even though they carry no name of their own.
	 */
	private void addMeioPagamento() {
	    // ArrayList keeps insertion order, so the order of the add calls below is the column order
	    // a consumer of mapColunas will see.
	    List<String> lstColunas = new ArrayList<String>();
	    lstColunas.add("");
	    lstColunas.add(XorStringDecoderB.decode(""));
	    lstColunas.add(XorStringDecoderB.decode(""));
	    lstColunas.add("");
	    lstColunas.add(XorStringDecoderB.decode(""));
	    lstColunas.add(XorStringDecoderB.decode(""));
	    mapColunas.put(XorStringDecoderB.decode(""), lstColunas);
	}

	/**
	 * Eighteen entries, with slot three a literal empty string; putting a new column in the middle
	 * moves every later column's index.
	 */
	private void addProduto() {
	    List<String> lstColunas = new ArrayList<String>();
	    lstColunas.add(XorStringDecoderB.decode(""));
	    lstColunas.add(XorStringDecoderB.decode(""));
	    lstColunas.add("");
	    lstColunas.add(XorStringDecoderB.decode(""));
	    lstColunas.add(XorStringDecoderB.decode(""));
	    lstColunas.add(XorStringDecoderB.decode(""));
	    lstColunas.add(XorStringDecoderB.decode(""));
	    lstColunas.add(XorStringDecoderB.decode(""));
	    lstColunas.add(XorStringDecoderB.decode(""));
	    lstColunas.add(XorStringDecoderB.decode(""));
	    lstColunas.add(XorStringDecoderB.decode(""));
	    lstColunas.add(XorStringDecoderB.decode(""));
	    lstColunas.add(XorStringDecoderB.decode(""));
	    lstColunas.add(XorStringDecoderB.decode(""));
	    lstColunas.add(XorStringDecoderB.decode(""));
	    lstColunas.add(XorStringDecoderB.decode(""));
	    lstColunas.add(XorStringDecoderB.decode(""));
	    lstColunas.add(XorStringDecoderB.decode(""));
	    mapColunas.put(XorStringDecoderB.decode(""), lstColunas);
	}

	/**
	 * Eight entries, with slots five and eight left as literal empty strings.
	 */
	private void addSaldoEstoquePaf() {
	    List<String> lstColunas = new ArrayList<String>();
	    lstColunas.add(XorStringDecoderB.decode(""));
	    lstColunas.add(XorStringDecoderB.decode(""));
	    lstColunas.add(XorStringDecoderB.decode(""));
	    lstColunas.add(XorStringDecoderB.decode(""));
	    lstColunas.add("");
	    lstColunas.add(XorStringDecoderB.decode(""));
	    lstColunas.add(XorStringDecoderB.decode(""));
	    lstColunas.add("");
	    mapColunas.put(XorStringDecoderB.decode(""), lstColunas);
	}
  
	/**
	 * Seven entries, three of them literal empty strings, in slots two, three and five.
	 */
	private void addDav() {
	    List<String> lstColunas = new ArrayList<String>();
	    lstColunas.add(XorStringDecoderB.decode(""));
	    lstColunas.add("");
	    lstColunas.add("");
	    lstColunas.add(XorStringDecoderB.decode(""));
	    lstColunas.add("");
	    lstColunas.add(XorStringDecoderB.decode(""));
	    lstColunas.add(XorStringDecoderB.decode(""));
	    mapColunas.put(XorStringDecoderB.decode(""), lstColunas);
	}

	/**
	 * Eighteen entries; slot six is a literal empty string.
	 */
	private void addDavItem() {
		 List<String> lstColunas = new ArrayList<String>();
		 lstColunas.add(XorStringDecoderB.decode(""));
		 lstColunas.add(XorStringDecoderB.decode(""));
		 lstColunas.add(XorStringDecoderB.decode(""));
		 lstColunas.add(XorStringDecoderB.decode(""));
		 lstColunas.add(XorStringDecoderB.decode(""));
		 lstColunas.add("");
		 lstColunas.add(XorStringDecoderB.decode(""));
		 lstColunas.add(XorStringDecoderB.decode(""));
		 lstColunas.add(XorStringDecoderB.decode(""));
		 lstColunas.add(XorStringDecoderB.decode(""));
		 lstColunas.add(XorStringDecoderB.decode(""));
		 lstColunas.add(XorStringDecoderB.decode(""));
		 lstColunas.add(XorStringDecoderB.decode(""));
		 lstColunas.add(XorStringDecoderB.decode(""));
		 lstColunas.add(XorStringDecoderB.decode(""));
		 lstColunas.add(XorStringDecoderB.decode(""));
		 lstColunas.add(XorStringDecoderB.decode(""));
		 lstColunas.add(XorStringDecoderB.decode(""));
		 mapColunas.put(XorStringDecoderB.decode(""), lstColunas);
	}
	
	/**
	 * Seven entries; slots two and five are literal empty strings.
	 */
	private void addOrdemServico() {
		// Named colunas here rather than lstColunas, but it plays the same role: a new list per
		// table, handed straight to mapColunas.
		List<String> colunas = new ArrayList<String>();
		colunas.add(XorStringDecoderB.decode(""));
		colunas.add("");
		colunas.add(XorStringDecoderB.decode(""));		
		colunas.add(XorStringDecoderB.decode(""));
		colunas.add("");
		colunas.add(XorStringDecoderB.decode(""));		
		colunas.add(XorStringDecoderB.decode(""));
		mapColunas.put(XorStringDecoderB.decode(""), colunas);	
	}
	
	/**
	 * Eighteen entries, with slot six a literal empty string.
	 */
	private void addOrdemServicoItem() {
		List<String> colunas = new ArrayList<String>();
		colunas.add(XorStringDecoderB.decode(""));
		colunas.add(XorStringDecoderB.decode(""));
		colunas.add(XorStringDecoderB.decode(""));		
		colunas.add(XorStringDecoderB.decode(""));
		colunas.add(XorStringDecoderB.decode(""));
		colunas.add("");		
		colunas.add(XorStringDecoderB.decode(""));
		colunas.add(XorStringDecoderB.decode(""));
		colunas.add(XorStringDecoderB.decode(""));		
		colunas.add(XorStringDecoderB.decode(""));
		colunas.add(XorStringDecoderB.decode(""));		
		colunas.add(XorStringDecoderB.decode(""));
		colunas.add(XorStringDecoderB.decode(""));
		colunas.add(XorStringDecoderB.decode(""));
		colunas.add(XorStringDecoderB.decode(""));
		colunas.add(XorStringDecoderB.decode(""));
		colunas.add(XorStringDecoderB.decode(""));
		colunas.add(XorStringDecoderB.decode(""));
		mapColunas.put(XorStringDecoderB.decode(""), colunas);	
	}
	
	
	/**
	 * Sixteen entries; slot five is a literal empty string.
	 */
	private void addDavItemLog() {
		List<String> colunas = new ArrayList<String>();
		colunas.add(XorStringDecoderB.decode(""));
		colunas.add(XorStringDecoderB.decode(""));
		colunas.add(XorStringDecoderB.decode(""));		
		colunas.add(XorStringDecoderB.decode(""));
		colunas.add("");
		colunas.add(XorStringDecoderB.decode(""));		
		colunas.add(XorStringDecoderB.decode(""));
		colunas.add(XorStringDecoderB.decode(""));
		colunas.add(XorStringDecoderB.decode(""));		
		colunas.add(XorStringDecoderB.decode(""));
		colunas.add(XorStringDecoderB.decode(""));		
		colunas.add(XorStringDecoderB.decode(""));
		colunas.add(XorStringDecoderB.decode(""));
		colunas.add(XorStringDecoderB.decode(""));
		colunas.add(XorStringDecoderB.decode(""));
		colunas.add(XorStringDecoderB.decode(""));
		mapColunas.put(XorStringDecoderB.decode(""), colunas);	
	}
	
	
	/**
	 * Six entries, with slot two a literal empty string.
	 */
	private void addContaCliente() {
		List<String> colunas = new ArrayList<String>();
		colunas.add(XorStringDecoderB.decode(""));
		colunas.add("");
		colunas.add(XorStringDecoderB.decode(""));
		colunas.add(XorStringDecoderB.decode(""));
		colunas.add(XorStringDecoderB.decode(""));
		colunas.add(XorStringDecoderB.decode(""));
		mapColunas.put(XorStringDecoderB.decode(""), colunas);
	}
	
	/**
	 * Eleven entries; slots two, four and seven are literal empty strings.
	 */
	private void addContaClienteItem() {
		List<String> colunas = new ArrayList<String>();
		colunas.add(XorStringDecoderB.decode(""));
		colunas.add("");
		colunas.add(XorStringDecoderB.decode(""));
		colunas.add("");
		colunas.add(XorStringDecoderB.decode(""));
		colunas.add(XorStringDecoderB.decode(""));
		colunas.add("");
		colunas.add(XorStringDecoderB.decode(""));
		colunas.add(XorStringDecoderB.decode(""));
		colunas.add(XorStringDecoderB.decode(""));
		colunas.add(XorStringDecoderB.decode(""));
		mapColunas.put(XorStringDecoderB.decode(""), colunas);
	}
	
	
	/**
	 * Thirteen entries, with slot two a literal empty string.
	 */
	private void addOperacao() {
	    List<String> lstColunas = new ArrayList<String>();
	    lstColunas.add(XorStringDecoderB.decode(""));
	    lstColunas.add("");
	    lstColunas.add(XorStringDecoderB.decode(""));
	    lstColunas.add(XorStringDecoderB.decode(""));
	    lstColunas.add(XorStringDecoderB.decode(""));
	    lstColunas.add(XorStringDecoderB.decode(""));
	    lstColunas.add(XorStringDecoderB.decode(""));
	    lstColunas.add(XorStringDecoderB.decode(""));
	    lstColunas.add(XorStringDecoderB.decode(""));
	    lstColunas.add(XorStringDecoderB.decode(""));
	    lstColunas.add(XorStringDecoderB.decode(""));
	    lstColunas.add(XorStringDecoderB.decode(""));
	    lstColunas.add(XorStringDecoderB.decode(""));
	    mapColunas.put(XorStringDecoderB.decode(""), lstColunas);
	}
	
	
	
	/**
	 * Eighteen entries; slots two and six are literal empty strings.
	 */
	private void addItem() {
		List<String> colunas = new ArrayList<String>();
		colunas.add(XorStringDecoderB.decode(""));
		colunas.add("");
		colunas.add(XorStringDecoderB.decode(""));
		colunas.add(XorStringDecoderB.decode(""));
		colunas.add(XorStringDecoderB.decode(""));
		colunas.add("");
		colunas.add(XorStringDecoderB.decode(""));
		colunas.add(XorStringDecoderB.decode(""));
		colunas.add(XorStringDecoderB.decode(""));
		colunas.add(XorStringDecoderB.decode(""));
		colunas.add(XorStringDecoderB.decode(""));
		colunas.add(XorStringDecoderB.decode(""));
		colunas.add(XorStringDecoderB.decode(""));
		colunas.add(XorStringDecoderB.decode(""));
		colunas.add(XorStringDecoderB.decode(""));
		colunas.add(XorStringDecoderB.decode(""));
		colunas.add(XorStringDecoderB.decode(""));
		colunas.add(XorStringDecoderB.decode(""));
		mapColunas.put(XorStringDecoderB.decode(""), colunas);
	}

}
