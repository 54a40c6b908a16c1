/*
 * Looks up ProgramacaoAlteracaoPreco records. The three single-result methods build a USelect one
 * filter at a time, each filter being a Referencia followed by its Condicao. They run the query
 * through Sql, read one id and then load the full record with buscarPorId. The period search
 * instead passes a list of conditions to the inherited buscarLista. Each Sql is closed after its
 * id is read and before buscarPorId runs, so the cursor is released before the record is loaded.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ProgramacaoAlteracaoPreco;
import br.telnerio.commons.domain.pojo.enuns.StatusProgramacaoAlteracaoPreco;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ProgramacaoAlteracaoPrecoCommonDAO extends AbstractDAO<ProgramacaoAlteracaoPreco> {


/**
 * Returns the first AGENDADO record for the date and idFilial, narrowed to idProduto and idEmpresa
 * only when they are neither null nor zero. idFilial is a primitive int, so its condition is
 * always added.
 */
public ProgramacaoAlteracaoPreco buscaUltimaProgramacaoNaData(LocalDate data, Long idProduto, int idFilial, Long idEmpresa) {
      
      USelect select = new USelect(getTabela());

      // Only one column is selected; its value is read back below as a Long and used as the id
      // passed to buscarPorId.
      select.add(new ColunaSQL("", ""));

      select.add(new Referencia(XorStringDecoderB.decode("")));
      select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusProgramacaoAlteracaoPreco.AGENDADO.getId().intValue()));
      
      select.add(new Referencia(XorStringDecoderB.decode("")));
      // The same date is tested with >= here and with <= on the next line, and a row must pass
      // both tests.
      select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, data));
      select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, data));
      
      if (!Util.longNullOuZero(idProduto)) {
          select.add(new Referencia(XorStringDecoderB.decode("")));
          select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
      }

      select.add(new Referencia(XorStringDecoderB.decode("")));
      select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
      
      if (!Util.longNullOuZero(idEmpresa)) {
          select.add(new Referencia(XorStringDecoderB.decode("")));
          select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresa));
      }
       
      // The ordering plus a limit of 1 make the query return at most one row, the first in this
      // order.
      select.add(new Ordem("", true));
      select.setLimit(1);

      Sql sql = new Sql(select);
      sql.executaQuery();

      Long id = null;
      // With the limit of 1 the loop body runs at most once; if more rows came back, the last one
      // read would win.
      while (sql.next()) {
          id = sql.getLong("");
      }

      sql.close();

      // When no row matches, id stays null and null is returned without a second lookup.
      if (id == null)
          return null;

      return buscarPorId(id);

  }
	
    /**
     * Returns the first LIBERADA record for idLoja in the given order. idLoja is always applied,
     * while idProduto is skipped when it is null or zero.
     */
    public ProgramacaoAlteracaoPreco buscaUltimaProgramacao(Long idProduto, Long idLoja) {
        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idLoja));

        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
            XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,
            StatusProgramacaoAlteracaoPreco.LIBERADA.getId().intValue()));

        if (!Util.longNullOuZero(idProduto)) {
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
        }

        select.add(new Ordem(XorStringDecoderB.decode(""), true));
        select.setLimit(1);

        Sql sql = new Sql(select);
        sql.executaQuery();

        Long id = null;
        while (sql.next()) {
            id = sql.getLong(XorStringDecoderB.decode(""));
        }

        sql.close();

        // Unlike the dated lookups, an id of zero also counts as no match here, so buscarPorId is
        // never called with 0.
        if (Util.longNullOuZero(id)) {
            return null;
        }

        return buscarPorId(id);

    }
  
  /**
   * Builds the same query, step for step, as buscaUltimaProgramacaoNaData. It has the same
   * optional idProduto and idEmpresa filters and also returns null when nothing matches.
   */
  public ProgramacaoAlteracaoPreco buscaUltimaProgramacaoNaDataUsuario(LocalDate data, Long idProduto, int idFilial, Long idEmpresa) {
      
      USelect select = new USelect(getTabela());

      select.add(new ColunaSQL("", ""));

      select.add(new Referencia(XorStringDecoderB.decode("")));
      select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusProgramacaoAlteracaoPreco.AGENDADO.getId().intValue()));
      
      select.add(new Referencia(XorStringDecoderB.decode("")));
      select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, data));
      select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, data));
     
      if (!Util.longNullOuZero(idProduto)) {
          select.add(new Referencia(XorStringDecoderB.decode("")));
          select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
      }

      select.add(new Referencia(XorStringDecoderB.decode("")));
      select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
      
      if (!Util.longNullOuZero(idEmpresa)) {
      select.add(new Referencia(XorStringDecoderB.decode("")));
          select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresa));
      }
       
      select.add(new Ordem("", true));
      select.setLimit(1);
      
      Sql sql = new Sql(select);
      sql.executaQuery();
      
      Long id = null;
      while (sql.next()) {
          id = sql.getLong("");
      }
      
      sql.close();
      
      if (id == null) {
          return null;
      }
      
      return buscarPorId(id);
      
  }
	
  /**
   * Searches a single day by passing data as both bounds and AGENDADO as the status. For example,
   * buscarProgramacaoPorData(d, null) yields three conditions: status, >= d and <= d, with no
   * product condition.
   */
  public List<ProgramacaoAlteracaoPreco> buscarProgramacaoPorData(LocalDate data, Long idProduto) {
    return buscarProgramacaoPorPeriodo(data, data, StatusProgramacaoAlteracaoPreco.AGENDADO, idProduto);
  }
	
  /**
   * Each null argument simply adds no condition. idProduto is only checked for null here, so a
   * zero idProduto is still applied as a filter.
   */
  public List<ProgramacaoAlteracaoPreco> buscarProgramacaoPorPeriodo(LocalDate dataInicio, LocalDate dataFim,
               StatusProgramacaoAlteracaoPreco status, Long idProduto) {

   List<Condicao> condicoes = new ArrayList<Condicao>();

   if(status != null){
               condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, status.getId().intValue()));
   } 

   if(dataInicio != null){
               condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicio));
   }

   if(dataFim != null){
               condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFim));
   }

  if(idProduto != null) {
             	condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
  } 
   
  // With no filter at all, buscarLista() is called with no Ordem and no conditions. Otherwise the
  // conditions go in as an array together with an Ordem.
  if(condicoes.size() == 0){
     return buscarLista();
  }
  
  return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));

 }
	
}
