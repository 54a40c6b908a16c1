/*
 * Builds a fixed lookup that pairs each table key with a hash value and an ordered list of column
 * names, both mostly produced by calls to XorStringDecoderB.decryptWithFixedKey. The constructor
 * runs twenty-two private add methods, one per table. Each one writes its column list into the
 * inherited mapColunas and its hash value into the local colunasHash, using the same key for both.
 * After construction no code in this class writes to either map, and getColunaHashTabela only
 * reads colunasHash. The shared instance from getInstance therefore behaves as a read-only
 * catalogue.
 */
package evdemex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/** 
 * A classe HashPafEcf herda de HashPafEcfOuNfce, sobrescrevendo alguns de seus 
 * métodos e definindo outros.
 */

public class HashPafEcf extends HashPafEcfOuNfce {

  public static final String VERSAO = "";
  /**
   * Built during class initialization, which the JVM runs once and publishes to every thread. Any
   * thread that reads it through getInstance sees both maps fully filled, even though HashMap
   * itself has no synchronization.
   */
  private static final HashPafEcf instance = new HashPafEcf();

  /**
   * Returns the one instance built at class load, so the add methods run once for that shared
   * object. The constructor is public, though, so each explicit new HashPafEcf() rebuilds every
   * list and map from scratch.
   */
  public static HashPafEcf getInstance() {
    return instance;
  }
  /**
   * Holds one hash value per table key, filled only by the add methods. It stays in step with
   * mapColunas because each add method puts the same key into both maps.
   */
  private final Map<String, String> colunasHash;

  public HashPafEcf() {
    // Must be assigned before any add method runs. Every add method ends with colunasHash.put,
    // which would throw a NullPointerException on an unassigned field.
    colunasHash = new HashMap<>();
    // The calls run in this order, and each put replaces any earlier value under the same key. If
    // two add methods ever produced the same table key, the later call would win in both maps.
    addOperacao();
    addItem();
    addPagamento();
    addDocumentoEcf();
    addEcf();
    addReducaoz();
    addTotalizadorReducaoz();
    addColunasMeioPagamento();
    addColunasTrocoTef();
    addContaCliente();
    addContaClienteItem();
    addOrdemServico();
    addOrdemServicoItem();
    addDav();
    addDavItem();
    addDavItemLog();
    addProduto();
    addSaldoEstoque();
    addRegistroE3();
    addControle();
    addNotaFiscal();
    addNotaFiscalItem();
  }

  @Override
  public String getColunaHashTabela(final String tabela) {
    // Plain HashMap lookup. It returns null for any table key that no add method registered, so
    // callers must handle a missing table themselves.
    return colunasHash.get(tabela);
  }

  /**
   * Registers one table with seventeen column entries. It follows the same steps as every add
   * method: get the table key, get the hash, build the ordered column list, then store both under
   * that key.
   */
  private void addNotaFiscal() {
    // The value returned here becomes the key in both mapColunas and colunasHash, so it must match
    // whatever table name callers pass to getColunaHashTabela.
    final String tabela = XorStringDecoderB.decryptWithFixedKey("");
    final String hash = XorStringDecoderB.decryptWithFixedKey("");
    // A new list per table, handed to mapColunas as is and not copied here. ArrayList keeps
    // insertion order, so the order of these add calls fixes each column's position for any code
    // that reads the list by index.
    final List<String> listaColunas = new ArrayList<>();
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    // Column list and hash go in under the same key, keeping the two maps aligned for this table.
    mapColunas.put(tabela, listaColunas);
    colunasHash.put(tabela, hash);
  }

  /**
   * Registers a table with eighteen column entries.
   */
  private void addNotaFiscalItem() {
    final String tabela = XorStringDecoderB.decryptWithFixedKey("");
    final String hash = XorStringDecoderB.decryptWithFixedKey("");
    final List<String> listaColunas = new ArrayList<>();
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    // This sixth entry, at index 5, is added as a literal without going through the decoder. It
    // still takes a slot, so every later column keeps its index.
    listaColunas.add("");
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    mapColunas.put(tabela, listaColunas);
    colunasHash.put(tabela, hash);
  }

  /**
   * Registers a table with twenty-five column entries. Only the seventh entry, at index 6, is a
   * literal rather than a decoder result.
   */
  private void addOperacao() {
    final String tabela = XorStringDecoderB.decryptWithFixedKey("");
    final String hash = XorStringDecoderB.decryptWithFixedKey("");
    final List<String> listaColunas = new ArrayList<>();
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    // Literal entry at index 6. Removing it would shift all eighteen columns after it down by one
    // position.
    listaColunas.add("");
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    mapColunas.put(tabela, listaColunas);
    colunasHash.put(tabela, hash);
  }

  /**
   * Registers the largest list in the class, with thirty-one column entries. Two of them, at
   * indexes 9 and 26, are literals rather than decoder results.
   */
  private void addItem() {
    final String tabela = XorStringDecoderB.decryptWithFixedKey("");
    final String hash = XorStringDecoderB.decryptWithFixedKey("");
    final List<String> listaColunas = new ArrayList<>();
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    // Literal at index 9. It holds a place in the ordered list, so the decoded columns that follow
    // stay at their positions.
    listaColunas.add("");
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    // Second literal in this list, at index 26. Four decoded columns follow it, at indexes 27 to
    // 30.
    listaColunas.add("");
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    // Same key for both maps, so the hash value and column list for this table are always
    // registered together.
    mapColunas.put(tabela, listaColunas);
    colunasHash.put(tabela, hash);
  }

  /**
   * Registers a table with eleven column entries, all taken from the decoder.
   */
  private void addPagamento() {
    final String tabela = XorStringDecoderB.decryptWithFixedKey("");
    final String hash = XorStringDecoderB.decryptWithFixedKey("");
    final List<String> listaColunas = new ArrayList<>();
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    mapColunas.put(tabela, listaColunas);
    colunasHash.put(tabela, hash);
  }

  /**
   * Registers a table with ten column entries, all taken from the decoder.
   */
  private void addDocumentoEcf() {
    final String tabela = XorStringDecoderB.decryptWithFixedKey("");
    final String hash = XorStringDecoderB.decryptWithFixedKey("");
    final List<String> listaColunas = new ArrayList<>();
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    mapColunas.put(tabela, listaColunas);
    colunasHash.put(tabela, hash);
  }

  /**
   * Registers a table with eleven column entries, all taken from the decoder.
   */
  private void addEcf() {
    final String tabela = XorStringDecoderB.decryptWithFixedKey("");
    final String hash = XorStringDecoderB.decryptWithFixedKey("");
    final List<String> listaColunas = new ArrayList<>();
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    mapColunas.put(tabela, listaColunas);
    colunasHash.put(tabela, hash);
  }

  /**
   * Registers a table with eleven column entries. The eighth entry, at index 7, is a literal.
   */
  private void addReducaoz() {
    final String tabela = XorStringDecoderB.decryptWithFixedKey("");
    final String hash = XorStringDecoderB.decryptWithFixedKey("");
    final List<String> listaColunas = new ArrayList<>();
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    // Literal at index 7 keeps the three decoded columns after it at indexes 8 to 10.
    listaColunas.add("");
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    mapColunas.put(tabela, listaColunas);
    colunasHash.put(tabela, hash);
  }

  /**
   * Registers a table with seven column entries, all taken from the decoder.
   */
  private void addTotalizadorReducaoz() {
    final String tabela = XorStringDecoderB.decryptWithFixedKey("");
    final String hash = XorStringDecoderB.decryptWithFixedKey("");
    final List<String> listaColunas = new ArrayList<>();
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    mapColunas.put(tabela, listaColunas);
    colunasHash.put(tabela, hash);
  }

  /**
   * Registers a four-entry list. The first and last entries, at indexes 0 and 3, are literals, so
   * only indexes 1 and 2 come from the decoder.
   */
  private void addColunasMeioPagamento() {
    final String tabela = XorStringDecoderB.decryptWithFixedKey("");
    final String hash = XorStringDecoderB.decryptWithFixedKey("");
    final List<String> listaColunas = new ArrayList<>();
    // Literal in the first position. Code that reads index 0 of this table gets this value and not
    // a decoder result.
    listaColunas.add("");
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add("");
    mapColunas.put(tabela, listaColunas);
    colunasHash.put(tabela, hash);
  }

  /**
   * Registers a table with thirteen column entries. Two literals sit side by side at indexes 8 and
   * 9.
   */
  private void addColunasTrocoTef() {
    final String tabela = XorStringDecoderB.decryptWithFixedKey("");
    final String hash = XorStringDecoderB.decryptWithFixedKey("");
    final List<String> listaColunas = new ArrayList<>();
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    // First of two consecutive literals, at indexes 8 and 9. Together they keep the last three
    // decoded columns at indexes 10 to 12.
    listaColunas.add("");
    listaColunas.add("");
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    mapColunas.put(tabela, listaColunas);
    colunasHash.put(tabela, hash);
  }

  /**
   * Registers a table with seven column entries. The second entry, at index 1, is a literal.
   */
  private void addContaCliente() {
    final String tabela = XorStringDecoderB.decryptWithFixedKey("");
    final String hash = XorStringDecoderB.decryptWithFixedKey("");
    final List<String> listaColunas = new ArrayList<>();
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add("");
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    mapColunas.put(tabela, listaColunas);
    colunasHash.put(tabela, hash);
  }

  /**
   * Registers a table with eleven column entries. Three of them are literals, at indexes 1, 3 and
   * 6, placed between decoded columns.
   */
  private void addContaClienteItem() {
    final String tabela = XorStringDecoderB.decryptWithFixedKey("");
    final String hash = XorStringDecoderB.decryptWithFixedKey("");
    final List<String> listaColunas = new ArrayList<>();
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add("");
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add("");
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    // Third literal in this list, at index 6. The four decoded columns after it occupy indexes 7
    // to 10.
    listaColunas.add("");
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    mapColunas.put(tabela, listaColunas);
    colunasHash.put(tabela, hash);
  }

  /**
   * Registers a table with fifteen column entries. The literals are at indexes 7 and 10.
   */
  private void addOrdemServico() {
    final String tabela = XorStringDecoderB.decryptWithFixedKey("");
    final String hash = XorStringDecoderB.decryptWithFixedKey("");
    final List<String> listaColunas = new ArrayList<>();
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add("");
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    // Literal at index 10. Four decoded columns follow it, at indexes 11 to 14.
    listaColunas.add("");
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    mapColunas.put(tabela, listaColunas);
    colunasHash.put(tabela, hash);
  }

  /**
   * Registers a table with sixteen column entries. The only literal is at index 5.
   */
  private void addOrdemServicoItem() {
    final String tabela = XorStringDecoderB.decryptWithFixedKey("");
    final String hash = XorStringDecoderB.decryptWithFixedKey("");
    final List<String> listaColunas = new ArrayList<>();
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add("");
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    mapColunas.put(tabela, listaColunas);
    colunasHash.put(tabela, hash);
  }

  /**
   * Registers a table with fifteen column entries. Literals sit at indexes 7, 8 and 10, so index 9
   * is the only decoded column between them.
   */
  private void addDav() {
    final String tabela = XorStringDecoderB.decryptWithFixedKey("");
    final String hash = XorStringDecoderB.decryptWithFixedKey("");
    final List<String> listaColunas = new ArrayList<>();
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add("");
    listaColunas.add("");
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    // Literal at index 10. Four decoded columns follow it, at indexes 11 to 14.
    listaColunas.add("");
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    mapColunas.put(tabela, listaColunas);
    colunasHash.put(tabela, hash);
  }

  /**
   * Registers a table with sixteen column entries. The only literal is at index 5, the same layout
   * as the list in addOrdemServicoItem.
   */
  private void addDavItem() {
    final String tabela = XorStringDecoderB.decryptWithFixedKey("");
    final String hash = XorStringDecoderB.decryptWithFixedKey("");
    final List<String> listaColunas = new ArrayList<>();
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add("");
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    mapColunas.put(tabela, listaColunas);
    colunasHash.put(tabela, hash);
  }

  /**
   * Registers a table with sixteen column entries. The only literal is at index 4.
   */
  private void addDavItemLog() {
    final String tabela = XorStringDecoderB.decryptWithFixedKey("");
    final String hash = XorStringDecoderB.decryptWithFixedKey("");
    final List<String> listaColunas = new ArrayList<>();
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add("");
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    mapColunas.put(tabela, listaColunas);
    colunasHash.put(tabela, hash);
  }

  /**
   * Registers a table with fifteen column entries. The only literal is at index 1.
   */
  private void addProduto() {
    final String tabela = XorStringDecoderB.decryptWithFixedKey("");
    final String hash = XorStringDecoderB.decryptWithFixedKey("");
    final List<String> listaColunas = new ArrayList<>();
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add("");
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    mapColunas.put(tabela, listaColunas);
    colunasHash.put(tabela, hash);
  }

  /**
   * Registers a table with seven column entries. The only literal is at index 3.
   */
  private void addSaldoEstoque() {
    final String tabela = XorStringDecoderB.decryptWithFixedKey("");
    final String hash = XorStringDecoderB.decryptWithFixedKey("");
    final List<String> listaColunas = new ArrayList<>();
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add("");
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    // Both maps now hold this key. The puts that follow pass the same key and the same list and
    // hash objects.
    mapColunas.put(tabela, listaColunas);
    colunasHash.put(tabela, hash);
    mapColunas.put(tabela, listaColunas);
    colunasHash.put(tabela, hash);
  }

  /**
   * Registers a table with seven column entries. The only literal is at index 5, just before the
   * last decoded column.
   */
  private void addRegistroE3() {
    final String tabela = XorStringDecoderB.decryptWithFixedKey("");
    final String hash = XorStringDecoderB.decryptWithFixedKey("");
    final List<String> listaColunas = new ArrayList<>();
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add("");
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    mapColunas.put(tabela, listaColunas);
    colunasHash.put(tabela, hash);
  }

  /**
   * Registers the last table, with six column entries, all taken from the decoder. The constructor
   * calls this method before addNotaFiscal and addNotaFiscalItem, even though it appears last
   * here.
   */
  private void addControle() {
    final String tabela = XorStringDecoderB.decryptWithFixedKey("");
    final String hash = XorStringDecoderB.decryptWithFixedKey("");
    final List<String> listaColunas = new ArrayList<>();
    // As in every add method, the list order is the order of these add calls. Inserting or moving
    // a line changes the index of each column after it.
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    listaColunas.add(XorStringDecoderB.decryptWithFixedKey(""));
    // After this method and the two that follow it in the constructor, the maps receive no further
    // writes from this class.
    mapColunas.put(tabela, listaColunas);
    colunasHash.put(tabela, hash);
  }
}
