/*
 * Reads the poverty-fund (FCP) records kept per state and branch, and gathers the sales and credit
 * rows that feed that fund. Two small lookups go through the inherited AbstractDAO finders,
 * passing Condicao filters. Three larger queries each build a USelect step by step: selected
 * columns first, then the Referencia sources, then fixed filters, then one optional group keyed on
 * an array of ids. Each of those three returns a list of MapResultSet rows. Grouped boolean logic
 * is written as a flat sequence of Condicao tokens, using OperadorLogico and Separador, so the
 * order of the add calls is the expression.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FundoCombatePobreza;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Typed to FundoCombatePobreza, so the inherited buscarLista and buscarPor give back that entity,
 * or lists of it, with no mapping code here.
 */
public class FundoCombatePobrezaCommonDAO extends AbstractDAO<FundoCombatePobreza> {
     /**
      * Filters only on the state id taken from the branch, so it returns every record stored for
      * that state, not just ones tied to this branch. A null filial fails on getIdEstado before
      * any query runs.
      */
     public List<FundoCombatePobreza> buscarFCPPorFilial(Filial filial) {
          return buscarLista(
                  new Condicao(
                          XorStringDecoderB.decryptWithFixedKey(""),
                          Operador.IGUAL,
                          filial.getIdEstado()));
     }

     /**
      * Looks for one record matching both idEstado and idFilial. If idExcluir is set, that id is
      * left out of the match, so a caller can check whether another record already uses the pair
      * while the one being edited is ignored.
      */
     public FundoCombatePobreza buscarFCPParaConferencia(Long idEstado, Long idFilial, Long idExcluir) {
          List<Condicao> condicoes = new ArrayList<>();
          condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idEstado));
          condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFilial));

          // Null and zero both mean "exclude nothing". For example, idExcluir 0 sends two
          // conditions, while idExcluir 15 adds a third requiring the id to differ from 15.
          if (!Util.longNullOuZero(idExcluir)) {
               condicoes.add(new Condicao("", Operador.DIFERENTE, idExcluir));
          }

          // The list becomes the varargs array that buscarPor expects. Its size is always two or
          // three, depending on the check above.
          return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
     }

     /**
      * Collects output invoices (TipoNotaFiscal.SAIDA) for the branch id within the closed date
      * range, restricted to three invoice statuses. Unlike the other two queries, it runs the
      * statement itself through Sql and closes it.
      */
     public List<MapResultSet> buscarVendasNotasFiscais(Filial filial, LocalDate dataInicial, LocalDate dataFinal, Long[] idsNotasExcluidas) {
          USelect usSelect = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
          
          // Twenty-three selected expressions are added here: sixteen with one argument and seven
          // with three. Callers read the resulting MapResultSet rows by these columns, so removing
          // or renaming one changes what they find.
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL(""));
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

          // Five Referencia sources follow, the first with two arguments and the other four with
          // three. They supply the tables the selected columns and conditions refer to.
          usSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

          // The branch is matched on filial.getId() here. buscarVendasPDV uses getCodigo instead,
          // and buscarFCPPorFilial uses getIdEstado.
          usSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoNotaFiscal.SAIDA.getId()));
          usSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, filial.getId()));
          // Both bounds are inclusive, so a one-day period passes the same LocalDate as
          // dataInicial and dataFinal.
          usSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
          usSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));
          // Only NORMAL, NFE_AUTORIZADA and NFE_EMITIDA_CONTINGENCIA statuses qualify; any other
          // status drops the invoice.
          usSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, StatusNotaFiscal.NORMAL.getId(), StatusNotaFiscal.NFE_AUTORIZADA.getId(), StatusNotaFiscal.NFE_EMITIDA_CONTINGENCIA.getId()));
          // Accepts only the values 0 and 2 for this field; 1 and any other value are filtered
          // out.
          usSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, 0, 2));

          // With ids given, the last filter becomes a group: (flag equal to SIM and id in the
          // array) OR (value greater than zero). For example, with ids {10, 11}, a row flagged SIM
          // with id 10 passes even at zero value, while a row with id 12 needs a positive value.
          if(!Util.arrayNullOrEmpty(idsNotasExcluidas)) {
               // The explicit E links the whole group to the fixed filters above. The outer
               // parentheses keep the OU inside the group, so it cannot split the full condition.
               usSelect.add(new Condicao(OperadorLogico.E));
               usSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
               usSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
               usSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
               usSelect.add(new Condicao(OperadorLogico.E));
               usSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, (Object[]) idsNotasExcluidas));
               usSelect.add(new Condicao(Separador.FECHA_PARENTESIS));
               usSelect.add(new Condicao(OperadorLogico.OU));
               usSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
               usSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, BigDecimal.ZERO));
               usSelect.add(new Condicao(Separador.FECHA_PARENTESIS));
               usSelect.add(new Condicao(Separador.FECHA_PARENTESIS));
          }else{
               // A null or empty array gives this plain form, so only rows whose value is above
               // zero remain.
               usSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, BigDecimal.ZERO));
          }

          // transformarSqlParaListaMap reads the rows from the executed Sql, and close is only
          // called after that read has finished.
          Sql sql = new Sql(usSelect);
          sql.executaQuery();
          List<MapResultSet> lista = transformarSqlParaListaMap(sql);
          sql.close();

          return lista;
     }

     /**
      * Collects point-of-sale sales for the branch. The branch is matched on filial.getCodigo(),
      * not its id. The query runs through the transformarSqlParaListaMap overload that takes the
      * USelect directly.
      */
     public List<MapResultSet> buscarVendasPDV(Filial filial, LocalDate dataInicial, LocalDate dataFinal, Long[] notasExcluidas) {
          USelect usSelect = new USelect(XorStringDecoderB.decryptWithFixedKey(""));

          // Twenty-six selected expressions are added in three blocks: fifteen with three
          // arguments, eight with one and three with two.
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL("", "", XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));

          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

          // Five Referencia sources, taking two, one and three arguments, define what the columns
          // and filters below can refer to.
          usSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new Referencia("", "", XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

          // Branch code plus an inclusive date range, as in the invoice queries.
          usSelect.add(new Condicao("", Operador.IGUAL, filial.getCodigo()));
          usSelect.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicial));
          usSelect.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFinal));
          // Both flags must differ from SIM. These two carry no IS_NULL alternative, unlike the
          // flag tested further down.
          usSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, EnumSimNao.SIM.getId().intValue()));
          usSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, EnumSimNao.SIM.getId().intValue()));
          // The same {0, 2} restriction used by the invoice queries applies here.
          usSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, 0, 2));
          // The sale-type group: the VENDA_MANUAL pair inside the inner parentheses, OR a type of
          // VENDA or RESGATE_CARTAO_FIDELIDADE. The inner pair has no logical token between its
          // members, so the builder joins them the same way it joins the plain filters above.
          usSelect.add(new Condicao(OperadorLogico.E));
          usSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
          usSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
          usSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoOperacao.VENDA_MANUAL.getId().intValue()));
          usSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));
          usSelect.add(new Condicao(Separador.FECHA_PARENTESIS));
          usSelect.add(new Condicao(OperadorLogico.OU));
          // These two operation types qualify on type alone, with none of the extra test applied
          // to manual sales.
          usSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, TipoOperacao.VENDA.getId(), TipoOperacao.RESGATE_CARTAO_FIDELIDADE.getId()));
          usSelect.add(new Condicao(Separador.FECHA_PARENTESIS));
          // The electronic-receipt group accepts three cases: the flag equal to NAO, the flag
          // empty, or the flag equal to SIM with one of three NFC-e statuses. A row flagged SIM
          // whose status is outside that list is dropped.
          usSelect.add(new Condicao(OperadorLogico.E));
          usSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
          usSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
          usSelect.add(new Condicao(OperadorLogico.OU));
          // The explicit IS_NULL branch lets rows that never had this flag set count the same as
          // NAO.
          usSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
          usSelect.add(new Condicao(OperadorLogico.OU));
          usSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
          usSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
          usSelect.add(new Condicao(OperadorLogico.E));
          // AUTORIZADA, AUTORIZADA_COM_PENDENCIA and EMITIDA_EM_CONTIGENCIA are the only NFC-e
          // statuses accepted for flagged rows.
          usSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, StatusNfce.AUTORIZADA.getId(), StatusNfce.AUTORIZADA_COM_PENDENCIA.getId(), StatusNfce.EMITIDA_EM_CONTIGENCIA.getId()));
          usSelect.add(new Condicao(Separador.FECHA_PARENTESIS));
          usSelect.add(new Condicao(Separador.FECHA_PARENTESIS));

          // Unlike the invoice queries, this group has one level only: id in notasExcluidas OR
          // value above zero, with no SIM test. Any listed id therefore passes even at zero value.
          if(!Util.arrayNullOrEmpty(notasExcluidas)) {
               usSelect.add(new Condicao(OperadorLogico.E));
               usSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
               usSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, (Object[]) notasExcluidas));
               usSelect.add(new Condicao(OperadorLogico.OU));
               usSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, BigDecimal.ZERO));
               usSelect.add(new Condicao(Separador.FECHA_PARENTESIS));
          }else{
               // A null or empty array leaves only the positive-value requirement.
               usSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, BigDecimal.ZERO));
          }

          // Executing the query and building the maps happen inside this overload, so no Sql
          // object is opened or closed here.
          return transformarSqlParaListaMap(usSelect);
     }

     /**
      * Has the same shape as buscarVendasNotasFiscais but selects input invoices
      * (TipoNotaFiscal.ENTRADA). It adds two filters that always apply, and it runs the query
      * through the USelect overload.
      */
     public List<MapResultSet> buscarCreditosNotasFiscais(Filial filial, LocalDate dataInicial, LocalDate dataFinal, Long[] idsNotasExcluidas) {
          USelect usSelect = new USelect(XorStringDecoderB.decryptWithFixedKey(""));

          // Twenty-three selected expressions are added, sixteen with one argument and seven with
          // three, matching the column layout of the sales-invoice query.
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL(""));
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

          // Five Referencia sources, the first with two arguments and the rest with three, as in
          // the sales-invoice query.
          usSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
          usSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

          // ENTRADA instead of SAIDA is the first difference from the sales-invoice filters. The
          // branch id, date bounds, statuses and {0, 2} test below are repeated as they are there.
          usSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));
          usSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, filial.getId()));
          usSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
          usSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));
          usSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM,
               StatusNotaFiscal.NORMAL.getId(), StatusNotaFiscal.NFE_AUTORIZADA.getId(), StatusNotaFiscal.NFE_EMITIDA_CONTINGENCIA.getId()));
          usSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, 0, 2));

          // These two filters always apply, whether or not ids are passed: the field must be
          // present and the amount must be above zero. Both apply before the optional group below.
          usSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NOT_NULL));
          usSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, BigDecimal.ZERO));

          // The same nested group as in the sales-invoice query: (flag SIM and id in the array) OR
          // a positive value. It is tied to the rest by the explicit E.
          if(!Util.arrayNullOrEmpty(idsNotasExcluidas)) {
               usSelect.add(new Condicao(OperadorLogico.E));
               usSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
               usSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
               usSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
               usSelect.add(new Condicao(OperadorLogico.E));
               usSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, (Object[]) idsNotasExcluidas));
               usSelect.add(new Condicao(Separador.FECHA_PARENTESIS));
               usSelect.add(new Condicao(OperadorLogico.OU));
               usSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
               usSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, BigDecimal.ZERO));
               usSelect.add(new Condicao(Separador.FECHA_PARENTESIS));
               usSelect.add(new Condicao(Separador.FECHA_PARENTESIS));
          }else{
               // With no ids, only the positive-value condition is added.
               usSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, BigDecimal.ZERO));
          }

          // Execution and mapping again happen in the USelect overload, with no explicit close
          // here.
          return transformarSqlParaListaMap(usSelect);
     }
}
