/*
 * Reads table metadata through three native SQL queries, adds the key and column details to Tabela
 * objects taken from DicionarioDados, writes every collected table to a text file and then ends
 * the process. For each table row, executa runs the key query and then the column query, both
 * bound to the table name as parameter 1. A table enters baseDadosNova only once one of its
 * columns has a recognised type, so geraBaseDados never writes tables without such columns.
 * geraBaseDados runs after all reading is done and calls getTipoDado for each column's type text.
 */
package br.telnerio.commons.core.sql;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.sql.model.ChaveUnica;
import br.telnerio.commons.core.sql.model.Coluna;
import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.core.sql.model.TipoDado;
import br.telnerio.commons.core.sql.model.TipoDadoBase;
import br.telnerio.commons.core.util.Util;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JOptionPane;

import unnamed.XorStringDecoderB;

@SuppressFBWarnings(value={"DM_DEFAULT_ENCODING"}, justification="Mantido por compatibilidade")
public class GerarDicionarioDoPostgres
{
  // Keyed by table name; filled by executa and read only by geraBaseDados, so it must be complete
  // before the file is written.
  private Map<String, Tabela> baseDadosNova;

  // Runs executa on a new instance, which finishes by calling System.exit.
  public static void main(String[] argumentos)
  {
    new GerarDicionarioDoPostgres().executa();
  }

  // Reads every table, then its keys, then its columns, writes the result file, disconnects and
  // exits; any column with an unrecognised type aborts the run with UnicoException before anything
  // is written.
  @SuppressFBWarnings(value={"DM_EXIT"}, justification="Não há problema em chamar o System.exit")
  public void executa()
  {
    // Starting with an empty map means a run writes only the tables read in that run.
    this.baseDadosNova = new HashMap();
    if (ConnectionSql.getConnectionSql() == null) {
      JOptionPane.showMessageDialog(null,
        XorStringDecoderB.decryptWithFixedKey(""), null, 2);
    }

    // The key and column statements are created once and reused for every table, rebinding
    // parameter 1 and closing them after each table.
    SqlNativo sqlNativo = new SqlNativo(XorStringDecoderB.decryptWithFixedKey(""));
    SqlNativo sqlNativoColuna = new SqlNativo(XorStringDecoderB.decryptWithFixedKey(""));
    SqlNativo sqlNativoTabelas = new SqlNativo(XorStringDecoderB.decryptWithFixedKey(""));
    // Refers to the same object as sqlNativoTabelas, so advancing, reading or closing through
    // either name acts on the one query.
    SqlNativo sqlNativoTabelas1 = sqlNativoTabelas;
    sqlNativoTabelas.executaQuery();

    while (sqlNativoTabelas.next()) {
      String nomeTabela = sqlNativoTabelas1.getString(XorStringDecoderB.decryptWithFixedKey(""));
      // The keys and columns are added to the dictionary's own Tabela instance, which is also the
      // object stored in baseDadosNova.
      Tabela tabela = DicionarioDados.getInstance().getTabela(nomeTabela);

      // These are reset for each table so that one table's keys never carry over into the next.
      PK_UK chavePrimaria = null;
      PK_UK chaveUnica = null;
      Map<String, PK_UK> map = null;

      // agrupa as colunas da chave primária e das chaves únicas da tabela
      sqlNativo.setString(1, nomeTabela);
      sqlNativo.executaQuery();
      // Each row holds one column of one key, so a key with several columns arrives as several
      // rows that share a key name.
      while (sqlNativo.next()) {
        String tipoChave = sqlNativo.getString(XorStringDecoderB.decryptWithFixedKey(""));
        String nomeChave = sqlNativo.getString(XorStringDecoderB.decryptWithFixedKey(""));
        String nomeColuna = sqlNativo.getString(XorStringDecoderB.decryptWithFixedKey(""));

        // The first primary-key row creates the holder, and each later row appends its column name
        // to the same string, so the column order follows the row order.
        if (tipoChave.equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))) {
          if (chavePrimaria == null) {
            chavePrimaria = new PK_UK();
            chavePrimaria.nome = nomeChave;
            chavePrimaria.colunas = nomeColuna;
          } else {
            chavePrimaria.colunas = chavePrimaria.colunas + "" + nomeColuna;
          }
        }
        else
        {
          // The map is created only when a unique key appears, so a null map means the table has
          // none, and the loop further down is skipped.
          if (map == null) {
            map = new HashMap();
          }
          // Looking up the key name groups rows of the same unique key into one holder; a new name
          // starts a fresh holder.
          if ((chaveUnica = map.get(nomeChave)) == null) {
            chaveUnica = new PK_UK();
            chaveUnica.nome = nomeChave;
            chaveUnica.colunas = nomeColuna;
            map.put(nomeChave, chaveUnica);
          } else {
            chaveUnica.colunas = chaveUnica.colunas + "" + nomeColuna;
          }
        }
      }

      // Closed before the next table binds a new name to the same statement.
      sqlNativo.close();
      if (chavePrimaria != null) {
        tabela.setChavePrimaria(chavePrimaria.nome,
          chavePrimaria.colunas.split(""));
      }
      if (map != null) {
        // A HashMap gives no fixed order, so unique keys are added to the table in an unspecified
        // order.
        for (Iterator<PK_UK> it = map.values().iterator(); it.hasNext(); ) {
          chaveUnica = it.next();
          tabela.addChaveUnica(chaveUnica.nome, chaveUnica.colunas.split(""));
        }
      }

      SqlNativo sqlNativo2 = sqlNativoColuna;
      sqlNativoColuna.setString(1, nomeTabela);
      sqlNativoColuna.executaQuery();
      while (sqlNativo2.next())
      {
        String nomeColuna = sqlNativoColuna.getString(XorStringDecoderB.decryptWithFixedKey(""));
        sqlNativoColuna.getString(XorStringDecoderB.decryptWithFixedKey(""));
        String tipo = sqlNativoColuna.getString(XorStringDecoderB.decryptWithFixedKey(""));
        // Length and precision are both read because tamanho takes the length when it is positive
        // and falls back to precision otherwise.
        int comprimento = sqlNativoColuna.getInt(XorStringDecoderB.decryptWithFixedKey(""));
        int precisao = sqlNativoColuna.getInt(XorStringDecoderB.decryptWithFixedKey(""));
        sqlNativoColuna.getInt(XorStringDecoderB.decryptWithFixedKey(""));
        sqlNativoColuna.getString(XorStringDecoderB.decryptWithFixedKey("")).equals(XorStringDecoderB.decryptWithFixedKey(""));
        TipoDadoBase tipoDadoBase = null;

        // The first matching comparison wins; a type matching none of them leaves tipoDadoBase
        // null.
        if (tipo.equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey("")))
          tipoDadoBase = TipoDadoBase.SMALLINT;
        else if (tipo.equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey("")))
          tipoDadoBase = TipoDadoBase.INT;
        else if (tipo.equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey("")))
          tipoDadoBase = TipoDadoBase.BIGINT;
        else if (tipo.equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey("")))
          tipoDadoBase = TipoDadoBase.CHARACTER;
        else if (tipo.equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey("")))
          tipoDadoBase = TipoDadoBase.CHARACTER_VARYING;
        else if (tipo.equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey("")))
          tipoDadoBase = TipoDadoBase.DATE;
        else if (tipo.equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey("")))
          tipoDadoBase = TipoDadoBase.NUMERIC;
        else if (tipo.equalsIgnoreCase(""))
          tipoDadoBase = TipoDadoBase.TEXT;
        else if (tipo.equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey("")))
          tipoDadoBase = TipoDadoBase.BYTE;
        else if (tipo.equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey("")))
          tipoDadoBase = TipoDadoBase.DATETIME;
        else if (tipo.equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))) {
          tipoDadoBase = TipoDadoBase.TIME;
        }

        // An unmapped type closes the column and table queries (the key query is already closed)
        // and throws with the type, table name and column name, so geraBaseDados and the exit are
        // never reached.
        if (tipoDadoBase == null) {
          sqlNativoColuna.close();
          sqlNativoTabelas1.close();
          throw new UnicoException(
            XorStringDecoderB.decryptWithFixedKey(""),
            XorStringDecoderB.decryptWithFixedKey("") + tipo +
            XorStringDecoderB.decryptWithFixedKey("") + tabela.getNome() +
            XorStringDecoderB.decryptWithFixedKey("") + nomeColuna);
        }
        // For example, comprimento 60 gives 60, while comprimento 0 with precisao 10 gives 10.
        int tamanho = comprimento > 0 ? comprimento : precisao;
        if ((tipoDadoBase == TipoDadoBase.INT) || (tipoDadoBase == TipoDadoBase.BIGINT) ||
          (tipoDadoBase == TipoDadoBase.SMALLINT))
        {
          int decimal = 0;
        }
        // Runs once per column, but every put uses the same key and object, so the table appears
        // once in the map.
        baseDadosNova.put(tabela.getNome(), tabela);
        // Adds the column object that the table itself returns for this name.
        tabela.addColuna(tabela.getColuna(nomeColuna));
      }

      // Closed once per table, after its last column row.
      sqlNativoColuna.close();
    }
    // The steps run in this order: close the table query, write the file, disconnect, and then
    // exit with status 0.
    sqlNativoTabelas1.close();

    geraBaseDados();

    ConnectionSql.desconectaBancoDados();
    System.exit(0);
  }

  // Holds one key's name and its accumulated column string while rows are grouped; as an inner
  // class, each instance keeps a reference to its enclosing object.
  @SuppressFBWarnings(value={"SIC_INNER_SHOULD_BE_STATIC"}, justification="Mantido por compatibilidade")
  private class PK_UK
  {
    String nome;
    String colunas;
  }

  // Writes one block per table in the map's iteration order: a header, one line per column, the
  // primary key, the unique keys and closing text, followed by a footer after all tables. An
  // IOException is rethrown wrapped in UnicoException.
  private void geraBaseDados()
  {
    try {
      File file = new File(XorStringDecoderB.decryptWithFixedKey(""));
      BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file));

      bufferedWriter.write(XorStringDecoderB.decryptWithFixedKey(""));
      for (Iterator it = this.baseDadosNova.entrySet().iterator(); it.hasNext(); ) {
        Tabela tabela = (Tabela)((Map.Entry)it.next()).getValue();
        bufferedWriter.write(XorStringDecoderB.decryptWithFixedKey(""));
        bufferedWriter.write(XorStringDecoderB.decryptWithFixedKey("") + tabela.getNome() +
          XorStringDecoderB.decryptWithFixedKey("") +
          tabela.getComentario() +
          XorStringDecoderB.decryptWithFixedKey("") + tabela.isPafEcf() +
          XorStringDecoderB.decryptWithFixedKey(""));

        // maior nome de coluna, usado para alinhar os tipos
        int maiorNome = 0;
        // The first pass finds the longest column name so that the second pass can pad shorter
        // names and line up the type column.
        for (String nomeColuna : tabela.getColunas().keySet()) {
          Coluna coluna = tabela.getColuna(nomeColuna);
          if (coluna.getNome().length() > maiorNome) {
            maiorNome = coluna.getNome().length();
          }
        }

        for (String nomeColuna : tabela.getColunas().keySet()) {
          Coluna coluna = tabela.getColuna(nomeColuna);
          int espacos = 0;
          // With maiorNome 10, a name of length 6 gives espacos 5, and a name of length 10 gives
          // 0.
          if (coluna.getNome().length() != maiorNome) {
            espacos = maiorNome - coluna.getNome().length() + 1;
          }
          bufferedWriter.write(XorStringDecoderB.decryptWithFixedKey(""));
          // There are three layouts: NUMERIC writes its size and decimal places, CHARACTER and
          // CHARACTER_VARYING write only the size, and every other type writes the type alone.
          if (coluna.getTipoDado() == TipoDadoBase.NUMERIC)
            bufferedWriter.write(XorStringDecoderB.decryptWithFixedKey("") + coluna.getNome() +
              XorStringDecoderB.decryptWithFixedKey("") +
              Util.padr("", espacos) +
              getTipoDado(coluna.getTipoDado()) +
              XorStringDecoderB.decryptWithFixedKey("") +
              coluna.getTamanho() +
              XorStringDecoderB.decryptWithFixedKey("") +
              coluna.getDecimal());
          else {
            if ((coluna.getTipoDado() == TipoDadoBase.CHARACTER_VARYING) ||
              (coluna.getTipoDado() == TipoDadoBase.CHARACTER)) {
              bufferedWriter.write(XorStringDecoderB.decryptWithFixedKey("") + coluna.getNome() +
                XorStringDecoderB.decryptWithFixedKey("") +
                Util.padl(" ", espacos) +
                getTipoDado(coluna.getTipoDado()) +
                XorStringDecoderB.decryptWithFixedKey("") +
                coluna.getTamanho());
            }
            else bufferedWriter.write(XorStringDecoderB.decryptWithFixedKey("") +
                coluna.getNome() +
                XorStringDecoderB.decryptWithFixedKey("") +
                Util.padl(" ", espacos) +
                getTipoDado(coluna.getTipoDado()));
          }
          // The not-null text is written only for columns marked not null.
          if (coluna.isNotNull())
            bufferedWriter.write(
              XorStringDecoderB.decryptWithFixedKey(""));
          bufferedWriter.write(XorStringDecoderB.decryptWithFixedKey("") +
            coluna.getComentario() + "");
          bufferedWriter.write(XorStringDecoderB.decryptWithFixedKey(""));
        }

        if (tabela.getChavePrimaria() != null) {
          StringBuilder stringBuilder = new StringBuilder();
          for (String coluna : tabela.getChavePrimaria().getColunas()) {
            // The separator is added only when the builder already holds text, so it falls between
            // column names and never before the first one.
            if (stringBuilder.length() > 0) {
              stringBuilder.append(XorStringDecoderB.decryptWithFixedKey(""));
            }
            stringBuilder.append("").append(coluna).append("");
          }
          bufferedWriter.write(XorStringDecoderB.decryptWithFixedKey("") +
            tabela.getChavePrimaria().getNome() + XorStringDecoderB.decryptWithFixedKey("") +
            stringBuilder.toString() + XorStringDecoderB.decryptWithFixedKey(""));
        }
        // Unique keys are written in the same form as the primary key, each with its own name and
        // joined column list.
        if (!tabela.isChavesUnicaNula()) {
          for (Iterator itChaves = tabela.getChavesUnica().keySet().iterator(); itChaves.hasNext(); ) {
            ChaveUnica chaveUnica = tabela.getChaveUnica((String)itChaves.next());
            StringBuilder stringBuilder = new StringBuilder();
            for (String coluna : chaveUnica.getColunas()) {
              if (stringBuilder.length() > 0) {
                stringBuilder.append(XorStringDecoderB.decryptWithFixedKey(""));
              }
              stringBuilder.append("").append(coluna).append("");
            }
            bufferedWriter.write(XorStringDecoderB.decryptWithFixedKey("") + chaveUnica.getNome() +
              XorStringDecoderB.decryptWithFixedKey("") + stringBuilder.toString() +
              XorStringDecoderB.decryptWithFixedKey(""));
          }
        }
        // Closing text and a newline end each table's block.
        bufferedWriter.write(XorStringDecoderB.decryptWithFixedKey(""));
        bufferedWriter.write("\n");
      }
      // The footer is written once after every table, and then the writer is closed.
      bufferedWriter.write(XorStringDecoderB.decryptWithFixedKey(""));
      bufferedWriter.close();
    }
    catch (IOException e) {
      throw new UnicoException(
        XorStringDecoderB.decryptWithFixedKey(""),
        e);
    }
  }

  // Compares the given type by identity against each TipoDadoBase constant and returns a fixed
  // prefix followed by that type's text; for an unmatched type, tipo stays null, and string
  // concatenation renders it as "null".
  public String getTipoDado(TipoDado tipoDado)
  {
    String tipo = null;

    if (tipoDado == TipoDadoBase.BIGINT)
      tipo = XorStringDecoderB.decryptWithFixedKey("");
    else if (tipoDado == TipoDadoBase.BYTE)
      tipo = XorStringDecoderB.decryptWithFixedKey("");
    else if (tipoDado == TipoDadoBase.CHARACTER)
      tipo = XorStringDecoderB.decryptWithFixedKey("");
    else if (tipoDado == TipoDadoBase.CHARACTER_VARYING)
      tipo = XorStringDecoderB.decryptWithFixedKey("");
    else if (tipoDado == TipoDadoBase.DATE)
      tipo = XorStringDecoderB.decryptWithFixedKey("");
    else if (tipoDado == TipoDadoBase.DATETIME)
      tipo = XorStringDecoderB.decryptWithFixedKey("");
    else if (tipoDado == TipoDadoBase.INT)
      tipo = XorStringDecoderB.decryptWithFixedKey("");
    else if (tipoDado == TipoDadoBase.NUMERIC)
      tipo = XorStringDecoderB.decryptWithFixedKey("");
    else if (tipoDado == TipoDadoBase.SMALLINT)
      tipo = XorStringDecoderB.decryptWithFixedKey("");
    else if (tipoDado == TipoDadoBase.TEXT)
      tipo = XorStringDecoderB.decryptWithFixedKey("");
    else if (tipoDado == TipoDadoBase.TIME) {
      tipo = XorStringDecoderB.decryptWithFixedKey("");
    }

    return XorStringDecoderB.decryptWithFixedKey("") + tipo;
  }
}
