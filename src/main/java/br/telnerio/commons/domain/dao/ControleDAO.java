/*
 * Reads and writes control settings kept in the Controle entity's table. Most reads build a
 * one-column USelect over getTabela and take a single value through Sql.executaValorQuery; others
 * open a Sql query, read at most one row and close it. Writes either load every Controle through
 * buscarLista, change fields on each and persist it with alterar under the given Sessao, or run a
 * native command through SqlNativo. isAtualizandoBaseDados alone goes straight to the shared JDBC
 * connection, and only when SGBDManager has an instance.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Controle;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoTratamentoErroAtualizacao;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.LocalDateTime;

import unnamed.XorStringDecoderB;

public class ControleDAO
  extends AbstractDAO<Controle>
{
  public String buscarBuildSistema()
  {
    USelect usql = new USelect(getTabela());
    usql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
    Sql sql = new Sql(usql);
    // The result is the String in column 1 of the row the query yields.
    return sql.executaValorQuery(rs -> rs.getString(1));
  }
  
  public TipoTratamentoErroAtualizacao buscarTipoTratamentoErroAtualizacao()
  {
    USelect usql = new USelect(getTabela());
    usql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
    Sql sql = new Sql(usql);
    // The integer read is mapped to an enum constant by id, with FECHAR_SISTEMA handed to getPorId
    // as the fallback value.
    return EnumUtils.getPorId(TipoTratamentoErroAtualizacao.class, sql.executaValorQuery(rs -> rs.getInt(1)), TipoTratamentoErroAtualizacao.FECHAR_SISTEMA);
  }
  
  public boolean isExibirMsgFalhaConexaoYoda()
  {
    USelect usql = new USelect(getTabela());
    usql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
    Sql sql = new Sql(usql);
    // Only a stored 1 gives true; a null result or any other number, such as 0 or 2, gives false.
    Integer valor; if (((valor = sql.executaValorQuery(rs -> rs.getInt(1))) != null) && (valor.equals(Integer.valueOf(1)))) {
      return true;
    }
    return false;
  }
  
  public boolean isGerarTrustStore()
  {
    USelect usql = new USelect(getTabela());
    usql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
    Sql sql = new Sql(usql);
    // Same rule as above: true only for a non-null value equal to 1.
    Integer valor; if (((valor = sql.executaValorQuery(rs -> rs.getInt(1))) != null) && (valor.equals(Integer.valueOf(1)))) {
      return true;
    }
    return false;
  }
  
  public void atualizarGerarTrustStore()
  {
    SqlNativo.executaComandoSql(XorStringDecoderB.decryptWithFixedKey(""));
  }
  
  public void setGravarDadosGerenciadorAtualizacao(Sessao sessao, TipoTratamentoErroAtualizacao tratamento, boolean exibirMsg)
  {
    // Every row returned by buscarLista gets both fields and is saved separately; with no rows
    // nothing is written.
    for (Controle controle : buscarLista())
    {
      controle.setTratamentoErroAtualizacao(tratamento);
      controle.setExibirMsgFalhaConexaoYoda(exibirMsg);
      alterar(sessao, controle);
    }
  }
  
  public LocalDateTime buscaDataUltimoBackup()
  {
    LocalDateTime dataUltimoBackup = null;
    USelect select = new USelect(getTabela());
    
    // The MAX aggregate is read back by column name below, so the alias given here and that name
    // must stay in agreement.
    select.add(new ColunaSQL(Funcao.MAX, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
    Sql query = new Sql(select);
    query.executaQuery();
    // With no row the method returns null.
    if (query.next()) {
      dataUltimoBackup = query.getDateTime(XorStringDecoderB.decryptWithFixedKey(""));
    }
    query.close();
    return dataUltimoBackup;
  }
  
  public void setUsuarioAdminViuContratoPLUS(Sessao sessao, boolean valor)
  {
    for (Controle controle : buscarLista())
    {
      controle.setUsuarioAdminViuContratoPLUS(valor);
      alterar(sessao, controle);
    }
  }
  
  public void setUltimaChamadaWsIsItOk(Sessao sessao, LocalDate data)
  {
    for (Controle controle : buscarLista())
    {
      controle.setUltimaChamadaWsIsItOk(data);
      alterar(sessao, controle);
    }
  }
  
  public void setIdUsuarioDataAceitePLUS(Sessao sessao, Long idUsuario, LocalDateTime dataAceite)
  {
    for (Controle controle : buscarLista())
    {
      controle.setIdUsuarioAceiteContratoPLUS(idUsuario);
      // Only the date part of dataAceite is stored, the time of day is dropped, and a null
      // dataAceite throws on the first row.
      controle.setDataAceiteContratoPLUS(dataAceite.toLocalDate());
      alterar(sessao, controle);
    }
  }
  
  public void atualizaMensagensPLUS(Sessao sessao, String mensagemAtraso, String mensagemVencido, String texto)
  {
    for (Controle controle : buscarLista())
    {
      // Null or empty arguments leave the current text untouched, so this method cannot clear a
      // message; the row is still saved.
      if (!Util.stringNullOrEmpty(mensagemAtraso)) {
        controle.setMensagemAtrasoPLUS(mensagemAtraso);
      }
      if (!Util.stringNullOrEmpty(mensagemVencido)) {
        controle.setMensagemVencidoPLUS(mensagemVencido);
      }
      if (!Util.stringNullOrEmpty(texto)) {
        controle.setTextoContratoPLUS(texto);
      }
      alterar(sessao, controle);
    }
  }
  
  public void zeraUltimoCodigoOrdemServico(Sessao sessao)
  {
    for (Controle controle : buscarLista())
    {
      controle.setUltimoCodigoOrdemServico(Long.valueOf(0L));
      alterar(sessao, controle);
    }
  }
  
  public Long getUltimoCodigoOrdemServico()
  {
    // Returns the counter of the first Controle only, or null when buscarLista is empty.
    for (Controle controle : buscarLista()) {
      return controle.getUltimoCodigoOrdemServico();
    }
    return null;
  }
  
  public void alterarUltimosCodigoDocumento(Sessao sessao, Long valor)
  {
    for (Controle controle : buscarLista())
    {
      // Writes the same ultimoCodigoOrdemServico field that zeraUltimoCodigoOrdemServico resets to
      // 0.
      controle.setUltimoCodigoOrdemServico(valor);
      alterar(sessao, controle);
    }
  }
  
  public Controle buscar()
  {
    USelect usql = new USelect(getTabela());
    // The ordered, limit-1 query yields just an id; the full entity is then loaded by buscarPorId,
    // so an empty table gives null.
    usql.add(new ColunaSQL(""));
    usql.add(new Ordem(""));
    usql.setLimit(Integer.valueOf(1));
    Controle entidade = null;
    Sql query = new Sql(usql);
    query.executaQuery();
    if (query.next()) {
      entidade = buscarPorId(query.getLong(""));
    }
    query.close();
    return entidade;
  }
  
  public boolean isAtualizandoBaseDados()
  {
    boolean atualiza = false;
    // Without an SGBDManager instance no query runs and the method reports false.
    if (SGBDManager.getInstance() != null) {
      // the shared connection stays open; only the statement and result set are closed
      try (PreparedStatement stmt = ConnectionSql.getConnection().prepareStatement(XorStringDecoderB.decryptWithFixedKey(""));
           ResultSet result = stmt.executeQuery())
      {
        if (result.next()) {
          // Only 1 counts as updating; no row or any other value leaves false.
          atualiza = result.getInt(XorStringDecoderB.decryptWithFixedKey("")) == 1;
        }
      }
      catch (SQLException error)
      {
        // SQLException is wrapped in UnicoException, so callers see an unchecked failure.
        throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), error);
      }
    }
    return atualiza;
  }
  
  public void setAtualizandoBaseDados(boolean atualiza)
  {
    // One of two suffixes, chosen by the flag, is appended to a fixed command prefix before it
    // runs.
    SqlNativo.executaComandoSql(XorStringDecoderB.decryptWithFixedKey("") + (atualiza ? "" : ""));
  }
  
  public void atualizarTipoDocumentoInconsistentes()
  {
    SqlNativo sql = new SqlNativo(XorStringDecoderB.decryptWithFixedKey(""));
    // The native update runs once and the statement is closed right after.
    sql.executaUpdate();
    sql.close();
  }
  
  public void atualizarCorrecaoDocumentoDependente()
  {
    SqlNativo sql = new SqlNativo(XorStringDecoderB.decryptWithFixedKey(""));
    sql.executaUpdate();
    sql.close();
  }
  
  public LocalDate getDataImportacaoBase()
  {
    LocalDate data = null;
    // A table lacking the column returns null without running any query.
    if (SGBDManager.getInstance().existeColuna(getTabela(), XorStringDecoderB.decryptWithFixedKey("")))
    {
      USelect select = new USelect(getTabela());
      select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
      Sql query = new Sql(select);
      query.executaQuery();
      if (query.next()) {
        data = query.getDate(XorStringDecoderB.decryptWithFixedKey(""));
      }
      query.close();
    }
    return data;
  }
  
  public void atualizaTipoDocumentoCartao()
  {
    SqlNativo sql = new SqlNativo(XorStringDecoderB.decryptWithFixedKey(""));
    sql.executaUpdate();
    sql.close();
  }
  
  public boolean isPopulaPermissaoProducao()
  {
    USelect usql = new USelect(getTabela());
    usql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
    Sql sql = new Sql(usql);
    // Here the test is inverted: a stored 0 gives true, while 1, any other value or null gives
    // false.
    Integer valor; if (((valor = sql.executaValorQuery(rs -> rs.getInt(1))) != null) && (valor.equals(Integer.valueOf(0)))) {
      return true;
    }
    return false;
  }
  
  public void atualizaControleProducao()
  {
    SqlNativo.executaComandoSql(XorStringDecoderB.decryptWithFixedKey(""));
  }
}
