/*
 * Reads and updates fiscal notes through the USelect and UUpdate query builders. Each method
 * assembles a select from columns, references, conditions, orderings and groupings, runs it
 * through Sql, walks the rows and closes the statement, or passes its conditions to the inherited
 * buscarPor, buscarLista, buscarPorId and alterar. Several lookups run in two stages: a narrow
 * query collects ids, then full NotaFiscal objects are loaded with a single CONTIDO_EM condition.
 * Optional arguments add their filter only when they are non-null, non-blank or non-zero. OR
 * groups are written as E, an opening parenthesis, alternatives joined by OU, then a closing
 * parenthesis.
 */
package br.telnerio.commons.modulo.notafiscal.dao;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.enums.SimNao;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.Caso;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Escolha;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.NotaFiscalCommonDAO;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Serie;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscalConsignacaoEntrada;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.fiscal.TipoEmissaoRegimeEspecial;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.integracao.integracaoaccera.pojo.NotaFiscalEntradaAccera;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.SerieRN;
import br.telnerio.commons.modulo.r2d2rest.conversor.ConversorRanking;
import br.telnerio.commons.modulo.r2d2rest.pojo.DavItemUltimaVendaREST;
import br.telnerio.commons.modulo.r2d2rest.pojo.DavRankingREST;
import br.telnerio.commons.modulo.r2d2rest.pojo.DavUltimaVendaREST;
import br.telnerio.commons.modulo.r2d2rest.pojo.ProdutoRankingREST;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;
import org.jetbrains.annotations.NotNull;

/**
 * Builds on NotaFiscalCommonDAO, which supplies getTabela, getClazz, buscarPor, buscarLista,
 * buscarPorId, alterar and transformarSqlParaListaMap, and replaces its two buscarPorChaveNFe
 * overloads. The class holds no fields. Every result comes from a fresh query, so calls can be
 * made in any order. Methods that drive Sql by hand call close once the rows are read. The others
 * open Sql in try-with-resources or hand it a row mapper through executaQuery or
 * executaValorQuery.
 */
@SuppressWarnings("Duplicates")
public class NotaFiscalDAO extends NotaFiscalCommonDAO {

	/**
	 * Counts the notes of one supplier that match number, species and series and whose status is
	 * not CANCELADA. The count is taken by walking every returned row, so a number that was reused
	 * after a cancellation does not count against the supplier. All five filters are always
	 * applied, so a null argument is passed to the builder as it is rather than being skipped.
	 */
	public int getNumeroOcorrenciasNumeroNotaFiscalPorFornecedor(Long idFornecedor, String notaFiscal, String especieNotaFiscal, String serie) {

		USelect u = new USelect(this.getTabela());
		u.add(new ColunaSQL(""));
		u.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		u.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		u.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		u.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		u.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		u.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, StatusNotaFiscal.CANCELADA.getId().intValue()));
		u.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, especieNotaFiscal));
		u.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, serie));
		u.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFornecedor));
		u.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, notaFiscal));

    int ocorrencias = 0;
    Sql sql = new Sql(u);
    sql.executaQuery();

    // Each row is one matching note. Counting in Java instead of selecting a COUNT keeps the query
    // a plain id select.
    while (sql.next()) {
      ocorrencias++;
    }
    sql.close();
    return ocorrencias;
  }

  /**
   * Single-note lookup by number, model and branch through the inherited buscarPor. No status or
   * series filter is applied, so buscarPor decides what happens when more than one note matches.
   */
  public NotaFiscal buscarPorNumeroModeloIdFilial(String numero, String modelo, Long pIdFilial) {
    return buscarPor(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, numero),
                     new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, modelo),
                     new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, pIdFilial));
  }

  /**
   * Loads full notes for a set of ids with one CONTIDO_EM condition. Several two-stage lookups
   * below finish with this same pattern.
   */
  public List<NotaFiscal> buscarListaPorIds(Long[] pIds) {
    return buscarLista(new Condicao("", Operador.CONTIDO_EM, pIds));
  }

  /**
   * Number, model, series and branch are always filtered. The entity filter is added only when
   * pIdEntidade is neither null nor zero, so passing 0 searches across all entities.
   */
  public NotaFiscal buscarPorNumeroModeloIdFilialIdEntidade(String numero, String modelo, String pSerie, Long pIdFilial, Long pIdEntidade) {
    List<Condicao> lstCond = new ArrayList<Condicao>();
    lstCond.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, numero));
    lstCond.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, modelo));
    lstCond.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, pSerie));
    lstCond.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, pIdFilial));
    // Util.longNullOuZero treats null and 0 the same, so either value skips the entity filter.
    if (!Util.longNullOuZero(pIdEntidade)) {
      lstCond.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, pIdEntidade));
    }
    
    return buscarPor(lstCond.toArray(new Condicao[0]));
  }

  /**
   * Unlike the other single-note lookups, this one also filters by note type and calls
   * pTipoNotaFiscal.getId() unconditionally, so the type argument must not be null.
   */
  public NotaFiscal buscarPorNumeroModeloSerieIdFilial(String numero, String modelo, String pSerie, Long pIdFilial, TipoNotaFiscal pTipoNotaFiscal) {
    return buscarPor(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, numero),
                     new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, modelo),
                     new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, pSerie),
                     new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, pIdFilial),
                     new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, pTipoNotaFiscal.getId()));
  }

  /**
   * Finds one note whose status is NORMAL, NFE_AUTORIZADA or NFE_NEGADA. Every other filter is
   * optional. With all optional arguments blank or zero, only the status filter remains and
   * buscarPor receives a condition that many notes may match.
   */
  public NotaFiscal buscarNota(String numNota, String especie,
                               String serie, Long idFilial, Long pIdEntidade) {

    List<Condicao> lstCond = new ArrayList<Condicao>();
    // The status restriction is added first and always, so cancelled notes and notes in other
    // states are never returned by this overload.
    lstCond.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, StatusNotaFiscal.NORMAL.getId(),
                                                                           StatusNotaFiscal.NFE_AUTORIZADA.getId(),
                                                                           StatusNotaFiscal.NFE_NEGADA.getId()));
    if (!Util.stringNullOrEmpty(numNota)) {
      lstCond.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, numNota));
    }
    if (!Util.stringNullOrEmpty(especie)) {
      lstCond.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, especie));
    }
    if (!Util.stringNullOrEmpty(serie)) {
      lstCond.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, serie));
    }
    if (!Util.longNullOuZero(idFilial)) {
      lstCond.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFilial));
    }
    if (!Util.longNullOuZero(pIdEntidade)) {
      lstCond.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, pIdEntidade));
    }

    return buscarPor(lstCond.toArray(new Condicao[0]));
  }

  /**
   * Delegates to buscarListaNota and keeps its first element. It returns null rather than an empty
   * result when nothing matches. No ordering is applied, so with several matches the chosen note
   * is whichever the list yields first.
   */
  public NotaFiscal buscarNota(String numNota, String especie, 
                               String serie, Long idFilial, TipoNotaFiscal tipoNotaFiscal, Long pIdEntidade) {
    List<NotaFiscal> lstNotas = buscarListaNota(numNota, especie, serie, idFilial, tipoNotaFiscal, pIdEntidade);
    if (!Util.listNullOrEmpty(lstNotas)) {
      return lstNotas.get(0);
    }
    return null;
  }

  /**
   * Two-stage search. The first query selects only ids, adding each reference and condition pair
   * only for arguments that are present. The second loads the full notes through buscarLista. The
   * note number is compared as an integer, so a stored "00042" matches the argument "42". It
   * returns a new empty list, never null, when the first stage finds nothing.
   */
  public List<NotaFiscal> buscarListaNota(String numNota, String especie, 
                                          String serie, Long idFilial, TipoNotaFiscal tipoNotaFiscal, Long pIdEntidade) {

    List<Long> lstIdsNotas = new ArrayList<Long>();

    USelect u = new USelect(this.getTabela());
    u.add(new ColunaSQL(""));
    // The STR2INT reference converts the stored number to an integer and Util.string2int does the
    // same to the argument, so the comparison ignores leading zeros on both sides.
    if (!Util.stringNullOrEmpty(numNota)) {
      u.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
      u.add(new Referencia(Funcao.STR2INT, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
      u.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, Util.string2int(numNota)));
    }
    if (!Util.stringNullOrEmpty(especie)) {
      u.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
      u.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, especie));
    }
    if (!Util.stringNullOrEmpty(serie)) {
      u.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
      u.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, serie));
    }
    if (!Util.longNullOuZero(idFilial)) {
      u.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
      u.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFilial));
    }
    // Each optional filter brings its own Referencia, so the first query only refers to what the
    // active filters need.
    if (tipoNotaFiscal != null) {
      u.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
      u.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, tipoNotaFiscal.getId()));
    }
    if (!Util.longNullOuZero(pIdEntidade)) {
      u.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
      u.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, pIdEntidade));
    }

    Sql sql = new Sql(u);
    sql.executaQuery();
    // Collects every matching id before the second stage. The Sql is closed before buscarLista
    // opens its own query.
    while (sql.next()) {
      lstIdsNotas.add(sql.getLong(""));
    }
    sql.close();

    
    // Skips the second query when no ids were found, because an empty CONTIDO_EM list would give
    // the builder nothing to put inside the IN clause.
    if (!Util.listNullOrEmpty(lstIdsNotas)) {
      return buscarLista(new Condicao("", Operador.CONTIDO_EM, lstIdsNotas.toArray(new Long[0])));
    }
    return new ArrayList<NotaFiscal>();
  }

  /**
   * Single-stage variant that accepts several branches at once. Here the note number is compared
   * as text without integer conversion, so "00042" and "42" do not match. An empty branch array
   * removes the branch filter entirely instead of matching nothing.
   */
  public List<NotaFiscal> buscarListaNota(String numNota, String especie, 
                                          String serie, Long[] idsFilial, TipoNotaFiscal tipoNotaFiscal, Long pIdEntidade) {

    List<Condicao> lstCond = new ArrayList<Condicao>();

    if (!Util.stringNullOrEmpty(numNota)) {
      lstCond.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, numNota));
    }

    if (!Util.stringNullOrEmpty(especie)) {
      lstCond.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, especie));
    }

    if (!Util.stringNullOrEmpty(serie)) {
      lstCond.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, serie));
    }

    if (!Util.arrayNullOrEmpty(idsFilial)) {
      lstCond.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsFilial));
    }

    if (tipoNotaFiscal != null) {
      lstCond.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, tipoNotaFiscal.getId()));
    }

    if (!Util.longNullOuZero(pIdEntidade)) {
      lstCond.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, pIdEntidade));
    }

    return buscarLista(lstCond.toArray(new Condicao[0]));
  }

  /**
   * Looks up an outgoing transfer note. The type is fixed to SAIDA and a flag column is fixed to
   * 1, the same value isNotaFiscalTransferencia reads as a transfer. Number and series are
   * optional, but a missing branch returns null without running any query.
   */
  public NotaFiscal buscarNotaTransferencia(String numNota, String serie, Long idFilial) {
    List<Condicao> lstCond = new ArrayList<Condicao>();
    lstCond.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoNotaFiscal.SAIDA.getId()));
    lstCond.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1));
    
    if (!Util.stringNullOrEmpty(numNota)) {
      lstCond.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, numNota));
    }
    if (!Util.stringNullOrEmpty(serie)) {
      lstCond.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, serie));
    }
    // The branch is mandatory. The null return in the else branch happens after the other
    // conditions have already been built, which is harmless because they are simply discarded.
    if (!Util.longNullOuZero(idFilial)) {
      lstCond.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFilial));
    } else {
      return null;
    }
    return buscarPor(lstCond.toArray(new Condicao[0]));
  }

  /**
   * Lookup by access key alone, overriding the inherited version. Because no emission-type filter
   * is applied, a key stored both for an own note and for a third-party copy is resolved by
   * buscarPor.
   */
  @Override
  public NotaFiscal buscarPorChaveNFe(String pChaveAcesso) {
    return buscarPor(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, pChaveAcesso));
  }

  /**
   * Returns only the id of the own-emission note with this access key, or null when none exists.
   * Reading a single column avoids loading the whole NotaFiscal when the caller only needs to know
   * whether, and which, note exists.
   */
  public Long buscarIdPorChaveNfeEmissaoPropria(String chaveNFe) {
    USelect u = new USelect(getTabela());
    u.add(new ColunaSQL(""));
    u.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    u.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    u.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, chaveNFe));
    u.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoEmissaoNotaFiscal.PROPRIA.getId()));

    Sql sql = new Sql(u);
    sql.executaQuery();
    Long id = null;
    // Only the first row is read. Any further rows with the same key and emission type are
    // ignored.
    if (sql.next()) id = sql.getLong("");
    sql.close();
    return id;
  }

  /**
   * Mirror of buscarIdPorChaveNfeEmissaoPropria that filters by TERCEIROS emission. A key can
   * therefore resolve to different ids depending on which of the two methods is called.
   */
  public Long buscarIdPorChaveNfeTerceiros(String chaveNFe) {
    USelect u = new USelect(getTabela());
    u.add(new ColunaSQL(""));
    u.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    u.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
    u.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, chaveNFe));
    u.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoEmissaoNotaFiscal.TERCEIROS.getId()));

    Sql sql = new Sql(u);
    sql.executaQuery();
    Long id = null;
    if (sql.next()) id = sql.getLong("");
    sql.close();
    return id;
  }

    /**
     * Returns a few selected columns of the third-party note with the given key as MapResultSet
     * rows instead of a NotaFiscal. The rows are keyed by the column labels given in the ColunaSQL
     * constructors.
     */
    public List<MapResultSet> buscarMapPorChaveDeTerceiros(String chave) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, chave));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoEmissaoNotaFiscal.TERCEIROS.getId()));

        return transformarSqlParaListaMap(select);
    }

    /**
     * Access-key lookup restricted by a second fixed-value condition, built as an explicit array
     * rather than varargs. The result is still a single note from buscarPor.
     */
    public NotaFiscal buscarPorChaveNFeEmissaoPropria(String chave) {
        return buscarPor(new Condicao[]{new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, chave),
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, "")});
    }

    /**
     * Access-key lookup scoped to one branch. The same key in another branch is not found.
     */
    @Override
    public NotaFiscal buscarPorChaveNFe(String chave, Long idFilial) {
        return buscarPor(new Condicao[]{new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, chave),
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFilial)});
    }

    /**
     * Builds a single-note lookup from whichever of number, series, access key, code and type are
     * present. With every argument empty, buscarPor receives an empty condition array.
     */
    public NotaFiscal buscarPorSerieNumeroFilialTipo(String serie,
                                                     String numero,
                                                     TipoNotaFiscal tipo,
                                                     Long codigo,
                                                     String chaveNfe) {

        List<Condicao> condicoes = new ArrayList<>();

        if (!Util.stringNullOrEmpty(numero))
            condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),
                    Operador.IGUAL,
                    numero));

        if (!Util.stringNullOrEmpty(serie))
            condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, serie));

        if (!Util.stringNullOrEmpty(chaveNfe))
            condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, chaveNfe));


        if (!Util.longNullOuZero(codigo))
            condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, codigo));

        if (!Util.longNullOuZero(codigo))
            condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, codigo));

        if (tipo != null)
            condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, tipo.getId()));

        return buscarPor(condicoes.toArray(new Condicao[]{}));
    }

    /**
     * True only when the note exists and its impresso flag is set. A missing id gives false, not
     * an error.
     */
    public boolean isNotaFiscalImpressa(Long idNota) {
        NotaFiscal notaFiscal;

        // The assignment inside the condition loads the note once and tests it for null before
        // isImpresso is called.
        if ((notaFiscal = buscarPorId(idNota)) != null && notaFiscal.isImpresso())
            return true;
        else
            return false;
    }

    /**
     * Reads only the status column and maps its integer id to StatusNotaFiscal through
     * EnumUtils.getPorId. It returns null both for a null id, which is checked before any query,
     * and for an id with no row.
     */
    public StatusNotaFiscal getStatusNotaFiscal(Long idNota) {
        if (idNota == null)
            return null;

        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(""));
        select.add(new Condicao("", Operador.IGUAL, idNota));

        Sql sql = new Sql(select);
        sql.executaQuery();
        StatusNotaFiscal status = null;
        if (sql.next()) {
            status = EnumUtils.getPorId(StatusNotaFiscal.class, sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
        }

        sql.close();

        return status;
    }

    /**
     * A note counts as a transfer when the selected flag column equals 1. A null id or a missing
     * row gives false.
     */
    public boolean isNotaFiscalTransferencia(Long idNota) {
        if (idNota == null)
            return false;

        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(""));
        select.add(new Condicao("", Operador.IGUAL, idNota));

        Sql sql = new Sql(select);
        sql.executaQuery();
        boolean transferencia = false;
        if (sql.next()) {
            transferencia = sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) == 1;
        }

        sql.close();

        return transferencia;
    }

    /**
     * Same single-column pattern as getStatusNotaFiscal, but the emission type is read as a string
     * id before being mapped to TipoEmissaoNotaFiscal.
     */
    public TipoEmissaoNotaFiscal getTipoEmissasoNotaFiscal(Long idNota) {
        if (idNota == null)
            return null;

        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(""));
        select.add(new Condicao("", Operador.IGUAL, idNota));

        Sql sql = new Sql(select);
        sql.executaQuery();
        TipoEmissaoNotaFiscal tipoEmissao = null;
        if (sql.next()) {
            tipoEmissao = EnumUtils.getPorId(TipoEmissaoNotaFiscal.class, sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
        }

        sql.close();

        return tipoEmissao;
    }

    /**
     * Outgoing notes in the inclusive date range, across every branch returned by FilialRN, whose
     * status is NORMAL, NFE_AUTORIZADA or NFSE_AUTORIZADA. The seller id is matched against either
     * of two columns inside one OR group, so a note is returned when the seller appears in either
     * one.
     */
    public List<NotaFiscal> buscaNotasFiscaisPorVendedor(Long idVendedor, LocalDate dataInicial, LocalDate dataFinal) {
        // Collects the ids of all branches so the search is not limited to the session's branch.
        Long[] idsFiliais = FilialRN.getInstance().buscarLista().stream().map(Filial::getId).toArray(Long[]::new);
        return buscarLista(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsFiliais),
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial),
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal),
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoNotaFiscal.SAIDA.getId()),
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, StatusNotaFiscal.NORMAL.getId(), StatusNotaFiscal.NFE_AUTORIZADA.getId(), StatusNotaFiscal.NFSE_AUTORIZADA.getId()),
                new Condicao(OperadorLogico.E),
                new Condicao(Separador.ABRE_PARENTESIS),
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idVendedor),
                new Condicao(OperadorLogico.OU),
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idVendedor),
                new Condicao(Separador.FECHA_PARENTESIS));
    }

    /**
     * Runs two differently shaped queries built by
     * montaConsultabuscaFiscaisEntradaOriginadasDeDevolucao, one with porSimNao false and one with
     * true, and merges their ids. distinct on the ordered stream keeps the first occurrence of
     * each id. For example, [5, 7] from the first query and [7, 9] from the second give [5, 7, 9].
     */
    public List<Long> buscaNotasFiscaisEntradaOriginadasDeDevolucao(Long codigo, LocalDate dataInicial, LocalDate dataFinal) {
        List<Long> ids = new ArrayList<>();
        USelect select = montaConsultabuscaFiscaisEntradaOriginadasDeDevolucao(codigo, dataInicial, dataFinal, false);
        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next())
            ids.add(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));

        sql.close();

        // The second query runs only after the first Sql is closed, so the two statements are
        // never open at the same time.
        USelect select1 = montaConsultabuscaFiscaisEntradaOriginadasDeDevolucao(codigo, dataInicial, dataFinal, true);
        Sql sql2 = new Sql(select1);
        sql2.executaQuery();
        while (sql2.next())
            ids.add(sql2.getLong(XorStringDecoderB.decryptWithFixedKey("")));

        sql2.close();

        return ids.stream().distinct().collect(Collectors.toList());
    }

    /**
     * Builds one of the two id queries for the method above. With porSimNao true it filters a
     * different source by a SimNao.SIM flag. With porSimNao false it filters by a column equal to
     * 3 and by ENTRADA type. Both branches apply the inclusive date range, and the codigo filter
     * only when codigo is neither null nor zero.
     */
    private USelect montaConsultabuscaFiscaisEntradaOriginadasDeDevolucao(Long codigo, LocalDate dataInicial, LocalDate dataFinal, boolean porSimNao) {
        if (porSimNao) {
            USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));

            if (!Util.longNullOuZero(codigo))
                select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, codigo));

            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, SimNao.SIM.getId()));
            return select;
        } else {
            USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
            select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 3));

            if (!Util.longNullOuZero(codigo))
                select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, codigo));

            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));
            return select;
        }
    }

  /**
   * Returns MapResultSet rows for one branch and date range whose status is NFE_AUTORIZADA or
   * CANCELADA, ordered by three columns. One column is a CASE expression built from Escolha and
   * Caso: it yields one text when its tested column equals 1 and another text otherwise. The
   * series filter and its reference are added only for a non-zero idSerie.
   */
  public List<MapResultSet> buscaNotasFiscais(Long idFilial, LocalDate dataInicial, LocalDate dataFinal, Long idSerie) {
    USelect select = new USelect(getTabela());
    select.add(new ColunaSQL(""));
    select.add(new ColunaSQL(XorStringDecoderB.decode("")));
    select.add(new ColunaSQL(XorStringDecoderB.decode("")));
    select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    select.add(new ColunaSQL(XorStringDecoderB.decode("")));
    select.add(new ColunaSQL(XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    // The Caso holds the condition and the text used when it matches. The second argument of
    // Escolha is the fallback text. The outer ColunaSQL gives the resulting column a label.
    select.add(new ColunaSQL(new Escolha(new Caso(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1),
        XorStringDecoderB.decode("")), XorStringDecoderB.decode("")), XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode("")));
    if (!Util.longNullOuZero(idSerie)) {
      select.add(new Referencia(XorStringDecoderB.decode("")));
      select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idSerie));
    }
    select.add(new Referencia(XorStringDecoderB.decode("")));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
    // The explicit E joins the parenthesised status alternatives to the filters before it, so the
    // OU only chooses between the two statuses.
    select.add(new Condicao(OperadorLogico.E));
    select.add(new Condicao(Separador.ABRE_PARENTESIS));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusNotaFiscal.NFE_AUTORIZADA.getId().intValue()));
    select.add(new Condicao(OperadorLogico.OU));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusNotaFiscal.CANCELADA.getId().intValue()));
    select.add(new Condicao(Separador.FECHA_PARENTESIS));
    select.add(new Ordem(XorStringDecoderB.decode("")));
    select.add(new Ordem(XorStringDecoderB.decode("")));
    select.add(new Ordem(XorStringDecoderB.decode("")));
    Sql sql = new Sql(select);
    sql.executaQuery();
    // This overload of transformarSqlParaListaMap receives an already executed Sql, so the
    // statement is closed here afterwards.
    List<MapResultSet> listaResult = transformarSqlParaListaMap(sql);
    sql.close();
    return listaResult;
  }

  /**
   * Outgoing notes of one branch with optional date bounds: a null dataInicial or dataFinal leaves
   * that side of the range open. The result is ordered by one column. Besides type and branch, it
   * requires a fixed-value column, a column that differs from a fixed value and a column that is
   * not null.
   */
  public List<NotaFiscal> buscaNotasFiscaisEletronicasSaida(LocalDate dataInicial, LocalDate dataFinal, Long idFilial) {
    List<Condicao> condicoes = new ArrayList<>();
    if (dataInicial != null) {
      condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
    }
    if (dataFinal != null) {
      condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
    }
    condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
    condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.SAIDA.getId()));
    condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, ""));
    condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
    condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));

    return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[0]));
  }

  /**
   * Esse metodo zera qualquer alíquota de icms de itens de nota de entrada cujo cst se enquadre nas situações filtradas e passa os
   * valores que deveriam ter aproveitado icms para "não aproveitados".
   *
   * @param sessao
   * @param dataInicial
   * @param dataFinal
   * @throws UnicoMensagemUsuarioException
   **/
  public void atualizarICMSCst1070(Sessao sessao, LocalDate dataInicial, LocalDate dataFinal) throws UnicoMensagemUsuarioException {
    // Selects the entrance-note items in the date range whose tax situation ends with either of
    // two suffixes, TERMINE_COM being a suffix match, and returns one note id per row. Each note
    // is then reloaded and all its items are re-examined in Java, so the SQL filter only chooses
    // which notes to visit.
    final USelect select = new USelect(NotaFiscalItemRN.getInstance().getTabela());
    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode("")));
    select.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    // Parâmetros.
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));

    // E followed by a parenthesised OU makes the two suffix tests alternatives, while the date and
    // type filters still apply to both.
    select.add(new Condicao(OperadorLogico.E));
    select.add(new Condicao(Separador.ABRE_PARENTESIS));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.TERMINE_COM, XorStringDecoderB.decode("")));
    select.add(new Condicao(OperadorLogico.OU));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.TERMINE_COM, XorStringDecoderB.decode("")));
    select.add(new Condicao(Separador.FECHA_PARENTESIS));
    select.add(new Ordem(""));
    final Sql sql = new Sql(select);
    sql.executaQuery();

    //Quando o cst se enquadra nas situações filtradas, libera base, aliquota e icms de icms e, se existir, de fcp, para campo de não
    // aproveitado. Os campos base, icms e aliquota ficam zerados.
    while (sql.next()) {
      // A row whose note id no longer loads is skipped. Items are only read for notes that still
      // exist.
      final NotaFiscal notaFiscal = buscarPorId(sql.getLong(""));
      if (notaFiscal != null) {
        final List<NotaFiscalItem> itens = NotaFiscalItemRN.getInstance().buscarListaByIdNotaFiscal(notaFiscal.getId());
        if (!Util.listNullOrEmpty(itens)) {
          // Running totals for one note. The não aproveitado sums collect the moved values, and
          // baseNotaFiscal and icmsNotaFiscal collect what stays on the note. They restart at zero
          // for each note.
          BigDecimal baseNaoAprov = BigDecimal.ZERO;
          BigDecimal icmsNaoAprov = BigDecimal.ZERO;
          BigDecimal baseNotaFiscal = BigDecimal.ZERO;
          BigDecimal icmsNotaFiscal = BigDecimal.ZERO;

          //fcp.
          BigDecimal totalFcp = BigDecimal.ZERO;

          for (final NotaFiscalItem notaFiscalItem : itens) {
            // Items with a null situation are left out of every total. Those items add nothing to
            // the base and ICMS that may later be written back to the note.
            String sitTrb = notaFiscalItem.getSituacaotributaria();
            if (sitTrb != null) {
              // Codes longer than two characters lose their first character before the comparison.
              // A three-character code is compared by its last two characters, and a two-character
              // code is compared as it is.
              if (sitTrb.length() > 2) {
                sitTrb = sitTrb.substring(1);
              }
              // Matching items move their ICMS and FCP values into the não aproveitado fields and
              // then have the originals zeroed. Worked case: item A matches with base 100, ICMS 18
              // and FCP 2, and item B does not match with base 50 and ICMS 9. The note ends with
              // base 50, ICMS 9, base não aproveitado 100, ICMS não aproveitado 18, and its
              // internal FCP reduced by 2.
              if (sitTrb.equals(XorStringDecoderB.decode("")) || sitTrb.equals(XorStringDecoderB.decode(""))) {
                baseNaoAprov = baseNaoAprov.add(notaFiscalItem.getBaseIcms());
                icmsNaoAprov = icmsNaoAprov.add(notaFiscalItem.getIcms());

                //fcp.
                totalFcp = totalFcp.add(notaFiscalItem.getIcmsFundoPobrezaInterno());

                // The copies must be taken before the zeroing below, because the getters read the
                // same fields the setters then clear.
                notaFiscalItem.setBaseIcmsNaoAproveitado(notaFiscalItem.getBaseIcms());
                notaFiscalItem.setIcmsNaoAproveitado(notaFiscalItem.getIcms());
                notaFiscalItem.setPercentualIcmsNaoAproveitado(notaFiscalItem.getPercentualIcms());
                notaFiscalItem.setPercentualReducaoIcmsNaoAprov(notaFiscalItem.getPercentualReducaoIcms());

                //fcp.
                notaFiscalItem.setBaseFcpInternoNaoAproveitado(notaFiscalItem.getBaseFundoPobrezaInterno());
                notaFiscalItem.setIcmsFcpInternoNaoAprovaitado(notaFiscalItem.getIcmsFundoPobrezaInterno());
                notaFiscalItem.setPercFcpInternoNaoAproveitado(notaFiscalItem.getPercIcmsFundoPobrezaInterno());

                // Libera o percentual de redução, zerando a base, icms e % de ICMS.
                notaFiscalItem.setBaseIcms(BigDecimal.ZERO);
                notaFiscalItem.setIcms(BigDecimal.ZERO);
                notaFiscalItem.setPercentualIcms(BigDecimal.ZERO);
                notaFiscalItem.setPercentualReducaoIcms(BigDecimal.ZERO);

                //fcp.
                notaFiscalItem.setBaseFundoPobrezaInterno(BigDecimal.ZERO);
                notaFiscalItem.setIcmsFundoPobrezaInterno(BigDecimal.ZERO);
                notaFiscalItem.setPercIcmsFundoPobrezaInterno(BigDecimal.ZERO);

                // Each changed item is saved at once through NotaFiscalItemRN with the caller's
                // session. The note totals are saved after the whole item loop.
                NotaFiscalItemRN.getInstance().alterar(notaFiscalItem, sessao);

              } else {
                // Items that do not match keep their values. Their base and ICMS become the note's
                // new aproveitado totals.
                icmsNotaFiscal = icmsNotaFiscal.add(notaFiscalItem.getIcms());
                baseNotaFiscal = baseNotaFiscal.add(notaFiscalItem.getBaseIcms());
              }
            }
          }

          //fcp
          if (!Util.bigDecimalNullOrZero(baseNaoAprov) || !Util.bigDecimalNullOrZero(icmsNaoAprov) || !Util.bigDecimalNullOrZero(totalFcp)) {
            notaFiscal.setBaseIcms(baseNotaFiscal);
            notaFiscal.setIcms(icmsNotaFiscal);

            notaFiscal.setBaseIcmsNaoAproveitado(baseNaoAprov);
            notaFiscal.setIcmsNaoAproveitado(icmsNaoAprov);
            //fcp.
            notaFiscal.setIcmsFundoPobrezaInterno(notaFiscal.getIcmsFundoPobrezaInterno().subtract(totalFcp));
            alterar(sessao, notaFiscal);
          }
        }
      }
    }
    // The outer Sql stays open during the whole loop, including the nested loads and saves, and is
    // closed only after the last row.
    sql.close();
  }

  /**
   * Returns true when no note in the same branch and series has a numerically greater number. The
   * comparison is strict, so a duplicate with the same number does not stop a note from being the
   * last. For example, with numbers 103, 104 and 105 stored, note 105 gives true and note 104
   * gives false.
   */
  public boolean isUltimaNotaEmitida(NotaFiscal notaFiscal) {
    boolean ultima;

    USelect uSqlUltimaNota = new USelect(getTabela());
    uSqlUltimaNota.add(new ColunaSQL(""));
    uSqlUltimaNota.add(new Referencia(Funcao.STR2INT, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    uSqlUltimaNota.add(new Referencia(XorStringDecoderB.decode("")));
    uSqlUltimaNota.add(new Referencia(XorStringDecoderB.decode("")));
    uSqlUltimaNota.add(new Referencia(XorStringDecoderB.decode("")));
    uSqlUltimaNota.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, notaFiscal.getIdFilial()));
    uSqlUltimaNota.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, notaFiscal.getIdSerie()));
    uSqlUltimaNota.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, Util.string2int(notaFiscal.getNumeroNotaFiscal())));

    Sql sql = new Sql(uSqlUltimaNota);
    sql.executaQuery();

    // Only the existence of one greater number matters, so the first call to next decides the
    // result.
    ultima = !sql.next();

    sql.close();
    return ultima;
  }

  /**
   * Loads the own-emission notes of a branch and series whose numeric number lies in the inclusive
   * range. Both bounds are unboxed with intValue and so must not be null. It returns a new empty
   * list when no id matches.
   */
  public List<NotaFiscal> buscarListaPorFaixaNumeracaoFilialModelo(Long idFilial, Long pIdSerie, Integer numeracaoInicial, Integer numeracaoFinal) {
    USelect select = new USelect(getTabela());
    select.add(new ColunaSQL(""));

    select.add(new Referencia(Funcao.STR2INT, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode("")));

    // STR2INT makes the range numeric. With bounds 9 and 11, note "10" is included, whereas a text
    // comparison would also fall outside the numeric order for "100".
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, numeracaoInicial.intValue()));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, numeracaoFinal.intValue()));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, pIdSerie));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoEmissaoNotaFiscal.PROPRIA.getId()));

    List<Long> idNotasFiscais = new ArrayList<>();
    Sql sql = new Sql(select);
    sql.executaQuery();
    while (sql.next()) {
      idNotasFiscais.add(sql.getLong(""));
    }
    sql.close();


    List<NotaFiscal> nota;
    // Same two-stage pattern as buscarListaNota: an empty id list skips the second query.
    if (idNotasFiscais.size() > 0) {
      nota = buscarLista(new Condicao("", Operador.CONTIDO_EM, idNotasFiscais.toArray(new Long[0])));
    } else {
      nota = new ArrayList<>();
    }
    return nota;
  }

	/**
	 * Sums one value column over the entity's notes whose status is in
	 * StatusNotaFiscal.getListaFaturadas, with either of two flags equal to 1 and another column
	 * equal to 0. Without a grouping, SQL returns one row even when nothing matches, so the
	 * returned value comes from getBigDecimal on that row. The initial ZERO is kept only if no row
	 * comes back at all.
	 */
	public BigDecimal buscaValorFaturadoPorEntidade(Long entidadeId){
		BigDecimal retorno = BigDecimal.ZERO;
		USelect uSql = new USelect(getTabela());
		uSql.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), ""));
		uSql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		uSql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		uSql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		uSql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		uSql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		uSql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		uSql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
		uSql.add(new Condicao(OperadorLogico.E));
		uSql.add(new Condicao(Separador.ABRE_PARENTESIS));
		// The two flags sit in one OU group, so a note qualifies when either of them is 1.
		uSql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
		uSql.add(new Condicao(OperadorLogico.OU));
		uSql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
		uSql.add(new Condicao(Separador.FECHA_PARENTESIS));
		uSql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNotaFiscal.getListaFaturadas()));
		uSql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, entidadeId));
		uSql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));

		Sql sql = new Sql(uSql);
		sql.executaQuery();

		if(sql.next()){
			retorno = sql.getBigDecimal("");
		}
		sql.close();

		return retorno;
	}

	/**
	 * Returns the date column of the first row among the entity's own-emission outgoing notes. The
	 * Ordem with its flag set decides which row comes first. It returns null when the entity has
	 * no such note.
	 */
	public LocalDate getUltimaDataCompraDoCliente(Long idEntidade) {

		USelect uSql = new USelect(getTabela());
		uSql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		uSql.add(new Referencia(XorStringDecoderB.decode("")));
		uSql.add(new Referencia(XorStringDecoderB.decode("")));
		uSql.add(new Referencia(XorStringDecoderB.decode("")));
		uSql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade));
		uSql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoEmissaoNotaFiscal.PROPRIA.getId()));
		uSql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.SAIDA.getId()));
		uSql.add(new Ordem(XorStringDecoderB.decode(""), true));

		Sql sql = new Sql(uSql);
		sql.executaQuery();
		LocalDate ultimaDataCompra = null;

		if (sql.next()) {
			ultimaDataCompra = sql.getDate(XorStringDecoderB.decode(""));
		}

		sql.close();
		return ultimaDataCompra;
	}

    /**
     * Concatenates the numbers of the given notes into one string: an initial text, each number
     * with a separator before every number after the first, then a closing text. The numbers are
     * read with getInt, so leading zeros are dropped. With no matching ids, only the initial and
     * closing texts remain.
     */
    public String buscarNumerosNotaFiscalPorListaId(List<Long> listaId) {
        USelect uSql = new USelect(getTabela());

        uSql.add(new ColunaSQL(XorStringDecoderB.decode("")));
	    uSql.add(new Referencia(""));
	    uSql.add(new Condicao("", Operador.CONTIDO_EM, listaId.toArray(new Long[0])));

        Sql sql = new Sql(uSql);
        sql.executaQuery();

        StringBuilder numeros = new StringBuilder(XorStringDecoderB.decode(""));

        while (sql.next()) {
            // The builder is compared with the same decoded text it was created with, so the
            // separator is skipped only before the first number.
            if(!numeros.toString().equals(XorStringDecoderB.decode(""))) {
                numeros.append(XorStringDecoderB.decode(""));
            }
	        numeros.append(sql.getInt(XorStringDecoderB.decode("")));
        }

		numeros.append(XorStringDecoderB.decode(""));

		sql.close();
		return numeros.toString();
    }

	/**
	 * Same string-building as buscarNumerosNotaFiscalPorListaId, but the ids are item ids and the
	 * note number comes through a joined column. setDistinct keeps a note that owns several of the
	 * items from being listed more than once.
	 */
	public String buscarNumerosNotaFiscalPorIdsItens(List<Long> listaIds) {
		USelect uSql = new USelect(XorStringDecoderB.decode(""));
		uSql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		uSql.add(new Referencia(""));
		uSql.add(new Condicao("", Operador.CONTIDO_EM, listaIds.toArray(new Long[0])));
		uSql.setDistinct(true);

		Sql sql = new Sql(uSql);
		sql.executaQuery();

		StringBuilder numeros = new StringBuilder(XorStringDecoderB.decode(""));

		while (sql.next()) {
			if(!numeros.toString().equals(XorStringDecoderB.decode(""))) {
				numeros.append(XorStringDecoderB.decode(""));
			}
			numeros.append(sql.getInt(XorStringDecoderB.decode("")));
		}

		numeros.append(XorStringDecoderB.decode(""));

		sql.close();
		return numeros.toString();
	}

	/**
	 * Notes of one branch in the inclusive emission range whose status is NFE_AUTORIZADA,
	 * NFE_NEGADA or CANCELADA, plus third-party entrance notes with a non-null column whatever
	 * their status. filial must not be null. The entity filter is optional.
	 */
	public List<NotaFiscal> buscarNfePorEmissao(LocalDate dataInicio, LocalDate dataFim, Filial filial, Entidade entidade){
	    List<Condicao> listaCondicoes = new ArrayList<>();

	    listaCondicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicio));
	    listaCondicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFim));
	    listaCondicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId()));
	    listaCondicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));

	    if(entidade != null){
		    listaCondicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, entidade.getId()));
	    }

	    listaCondicoes.add(new Condicao(OperadorLogico.E));
	    listaCondicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
	    listaCondicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusNotaFiscal.NFE_AUTORIZADA.getId().intValue()));
	    listaCondicoes.add(new Condicao(OperadorLogico.OU));
	    listaCondicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusNotaFiscal.NFE_NEGADA.getId().intValue()));
	    listaCondicoes.add(new Condicao(OperadorLogico.OU));
	    listaCondicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusNotaFiscal.CANCELADA.getId().intValue()));
	    listaCondicoes.add(new Condicao(OperadorLogico.OU));
	    // The inner parenthesis groups the entrance-type, not-null and TERCEIROS conditions, so
	    // they form a single alternative beside the three status tests.
	    listaCondicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
	    listaCondicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));
	    listaCondicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
	    listaCondicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoEmissaoNotaFiscal.TERCEIROS.getId()));
	    listaCondicoes.add(new Condicao(Separador.FECHA_PARENTESIS));
	    listaCondicoes.add(new Condicao(Separador.FECHA_PARENTESIS));

	    List<NotaFiscal> notas = buscarLista(listaCondicoes.toArray(new Condicao[0]));
	    return notas;
    }

    /**
     * Looks up the branch's NFSe series first and searches only notes in those series whose status
     * is NFSE_AUTORIZADA or CANCELADA. If the branch has no such series, the method returns null,
     * not an empty list, and runs no note query.
     */
    public List<NotaFiscal> buscarNfsePorEmissao(LocalDate dataInicio, LocalDate dataFim, Filial filial, Entidade entidade){
	    List<NotaFiscal> notas = null;

	    List<Serie> series = SerieRN.getInstance().buscarSeriesNFSe(filial.getId());

	    if (!Util.listNullOrEmpty(series)) {
		    List<Condicao> listaCondicoes = new ArrayList<>();

		    listaCondicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicio));
		    listaCondicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFim));
		    listaCondicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId()));
		    // Serie ids are collected into a Long array because CONTIDO_EM receives the values as
		    // an array.
		    listaCondicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, series.stream().map(Serie::getId).toArray(Long[]::new)));

		    if(entidade != null){
			    listaCondicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, entidade.getId()));
		    }

		    listaCondicoes.add(new Condicao(OperadorLogico.E));
		    listaCondicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
		    listaCondicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusNotaFiscal.NFSE_AUTORIZADA.getId().intValue()));
		    listaCondicoes.add(new Condicao(OperadorLogico.OU));
		    listaCondicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusNotaFiscal.CANCELADA.getId().intValue()));
		    listaCondicoes.add(new Condicao(Separador.FECHA_PARENTESIS));

		    notas = buscarLista(listaCondicoes.toArray(new Condicao[0]));
	    }

		return notas;
	}

	/**
	 * Covers one whole calendar month: from day 1 to the last day reported by
	 * Util.getUltimoDiaMes, inclusive through ENTRE. For month 2 of a leap year the range ends on
	 * day 29. Only NORMAL notes of the branch are returned, and only those whose state column
	 * differs from the branch's own state.
	 */
	public List<MapResultSet> buscarNotasFiscaisDIA(int mes, int ano, Filial filial) {
		LocalDate dataInicio = DataHoraFactory.of(ano, mes, 1);
		LocalDate dataFim = DataHoraFactory.of(ano, mes, Util.getUltimoDiaMes(mes, ano));

		USelect uSql = new USelect(getTabela());
		uSql.add(new ColunaSQL(""));
		uSql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		uSql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		uSql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		uSql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		uSql.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
		uSql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		uSql.add(new Referencia(XorStringDecoderB.decode("")));
		uSql.add(new Referencia(XorStringDecoderB.decode("")));
		uSql.add(new Referencia(XorStringDecoderB.decode("")));
		uSql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId()));
		uSql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusNotaFiscal.NORMAL.getId().intValue()));
		uSql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
		uSql.add(new Condicao(XorStringDecoderB.decode(""), Operador.ENTRE, dataInicio, dataFim));
		// Notes addressed to the branch's own state are excluded by comparing a state column with
		// filial.getEstado().
		uSql.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, filial.getEstado()));
		uSql.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, XorStringDecoderB.decode("")));

		return transformarSqlParaListaMap(uSql);
	}

        /**
         * Own-emission electronic notes of the branch from emissao up to but not including today,
         * whose status is NORMAL or NFE_REJEITADA. MENOR_QUE against DataHoraFactory.getData()
         * leaves today's notes out. The ordering is passed first to buscarLista.
         */
        @SuppressWarnings("ConditionCoveredByFurtherCondition")
        public List<NotaFiscal> buscaNFeNaoTransmitidaRejeitadaPorEmissaoStatus(final LocalDate emissao, final Filial filial) {
            return buscarLista(
                    new Ordem(XorStringDecoderB.decode(""), true),
                    new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, emissao), new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_QUE, DataHoraFactory.getData()), new Condicao(OperadorLogico.E),
                    new Condicao(Separador.ABRE_PARENTESIS),
                    new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusNotaFiscal.NORMAL.getId().intValue()),
                    new Condicao(OperadorLogico.OU),
                    new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusNotaFiscal.NFE_REJEITADA.getId().intValue()),
                    new Condicao(Separador.FECHA_PARENTESIS),
                    new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA.getId()),
                    new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoEmissaoNotaFiscal.PROPRIA.getId()),
                    new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId())
            );
        }

        /**
         * Reads three text columns of one note into a map. The map is empty, never null, when the
         * id does not exist.
         */
        public Map<String, Object> buscarDadosNotaFiscalMovimentoEstoque(final Long idNotaFiscal) {
            USelect usql = new USelect(getTabela());
            usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
            usql.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            usql.add(new Referencia(""));
            usql.add(new Condicao("",Operador.IGUAL,idNotaFiscal));

            final Map<String, Object> returnMap = new HashMap<>();
            Sql sql = new Sql(usql);
            sql.executaQuery();
            if(sql.next()){
                returnMap.put(XorStringDecoderB.decode(""),sql.getString(XorStringDecoderB.decode("")));
                returnMap.put(XorStringDecoderB.decode(""),sql.getString(XorStringDecoderB.decode("")));
                returnMap.put(XorStringDecoderB.decode(""),sql.getString(XorStringDecoderB.decode("")));
            }

            sql.close();
            return returnMap;
        }

        /**
         * Checks whether a transport-knowledge note with the same series, key, supplier and number
         * already exists. It returns 0 or 1 and never a larger count, since only the first row is
         * tested. When idNotaAtual is given, that note is excluded, so the note being edited does
         * not count as its own duplicate.
         */
        public int getNumeroOcorrenciasNumeroConhecimentoPorFornecedor(final Long idFornecedor,final String numero,final String serie ,final String chave, final Long idNotaAtual) {
            USelect usql = new USelect(getTabela());
            usql.add(new ColunaSQL(""));
            usql.add(new Referencia(XorStringDecoderB.decode("")));
            usql.add(new Referencia(XorStringDecoderB.decode("")));
            usql.add(new Referencia(XorStringDecoderB.decode("")));
            usql.add(new Referencia(XorStringDecoderB.decode("")));
            usql.add(new Referencia(XorStringDecoderB.decode("")));
            usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, serie));
            usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, chave));
            usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFornecedor));
            usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numero));
            usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.CONHECIMENTO_TRANSPORTE.getId()));
            // The extra reference and the DIFERENTE condition are added only for a non-zero
            // idNotaAtual. With 0 or null, every matching note counts.
            if(!Util.longNullOuZero(idNotaAtual)){
                usql.add(new Referencia("", ""));
                usql.add(new Condicao("",Operador.DIFERENTE,idNotaAtual));
            }
            int numeroOcorrencias = 0;
            Sql sql = new Sql(usql);
            sql.executaQuery();
            if(sql.next()){
                numeroOcorrencias++;
            }
            sql.close();
            return numeroOcorrencias;
        }

        /**
         * True only when the note exists and its status id is NORMAL, NFE_AUTORIZADA or
         * NFE_NEGADA. A missing note gives false.
         */
        public boolean isStatusValidoParaAdicionarConhecimento(final Long idNotaFiscal) {
            boolean retorno = false;
            USelect usql = new USelect(getTabela());
            usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
            usql.add(new Referencia(""));
            usql.add(new Condicao("",Operador.IGUAL,idNotaFiscal));
            Sql sql = new Sql(usql);
            sql.executaQuery();

            if (sql.next()) {
                final int status = sql.getInt(XorStringDecoderB.decode(""));
                retorno = Util.intExistsIn(status,StatusNotaFiscal.NORMAL.getId(),StatusNotaFiscal.NFE_AUTORIZADA.getId(),StatusNotaFiscal.NFE_NEGADA.getId());
            }
            sql.close();
            return retorno;
        }

        /**
         * Ids of cancelled outgoing notes in the inclusive date range for the given branches. The
         * branches are passed as Filial objects to CONTIDO_EM, and turning them into ids is left
         * to the condition builder.
         */
        public List<Long> buscaIdsNotasCanceladas(List<Filial> filiais, LocalDate dataInicioCertificado, LocalDate dataFim) {
            final List<Long> idsNotasCanceladas = new ArrayList<>();
            USelect usql = new USelect(getTabela());
            usql.add(new ColunaSQL(""));
            usql.add(new Referencia(XorStringDecoderB.decode("")));
            usql.add(new Referencia(XorStringDecoderB.decode("")));
            usql.add(new Referencia(XorStringDecoderB.decode("")));
            usql.add(new Referencia(XorStringDecoderB.decode("")));
            usql.add(new Condicao(XorStringDecoderB.decode(""),Operador.MAIOR_IGUAL_QUE,dataInicioCertificado));
            usql.add(new Condicao(XorStringDecoderB.decode(""),Operador.MENOR_IGUAL_QUE,dataFim));
            usql.add(new Condicao(XorStringDecoderB.decode(""),Operador.IGUAL,TipoNotaFiscal.SAIDA.getId()));
            usql.add(new Condicao(XorStringDecoderB.decode(""),Operador.IGUAL,StatusNotaFiscal.CANCELADA.getId().intValue()));
            usql.add(new Condicao(XorStringDecoderB.decode(""),Operador.CONTIDO_EM, filiais.toArray(new Filial[0])));

            Sql sql = new Sql(usql);
            sql.executaQuery();
            while (sql.next()){
                idsNotasCanceladas.add(sql.getLong(""));
            }
            sql.close();
            return idsNotasCanceladas;
        }

        /**
         * Returns recent sales grouped per DAV, each with its item rows. Rows are filtered by a
         * column at most qtde, a non-null column and the given product ids. When idsCliente is
         * non-empty the rows are filtered by those clients, otherwise by the session branch. The
         * seller filter applies only when the branch property with id 759 is true.
         */
        public List<DavUltimaVendaREST> buscarUltimasVendasPorCliente(final Sessao sessao,final Long idVendedor,final int qtde, final Long[] idsProduto, final List<Long> idsCliente) {
            try {
                final boolean usarVendedorMaster = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(),759);
                Map<Long, Map<Long, DavUltimaVendaREST>> mapaAgente = new HashMap<>();
                // Usa o USQL para recuperar os últimos davs fechados.
                USelect usql = new USelect(XorStringDecoderB.decode(""));
                usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                usql.add(new ColunaSQL(""));
                usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                // The qtde bound applies to a column of the source rows, not to the number of DAVs
                // returned.
                usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, qtde));
                usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
                usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsProduto));//ITENS DO DAV
                if(!Util.listNullOrEmpty(idsCliente)){
                    usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsCliente.toArray(new Long[0])));
                } else {
                    usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getFilial().getId()));
                }

                if (usarVendedorMaster) {
                    usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idVendedor));
                }
                // try-with-resources closes the Sql even when mapping a row throws.
                try (Sql sql = new Sql(usql)) {
                    sql.executaQuery();
                    while(sql.next()){
                        // The outer key comes from the first id column and the inner key is the
                        // DAV id. A DAV appears once however many item rows it has. The first row
                        // seen for a DAV fills its header fields, and each row, including that
                        // first one, adds one item.
                        Map<Long, DavUltimaVendaREST> mapaVenda = mapaAgente.computeIfAbsent(sql.getLong(XorStringDecoderB.decode("")), k -> new HashMap<>());
                        final Long idDav = sql.getLong(XorStringDecoderB.decode(""));
                        DavUltimaVendaREST ultimaVendaREST = mapaVenda.get(idDav);
                        if(ultimaVendaREST == null) {
                            ultimaVendaREST = getDavUltimaVendaREST(sql);
                            mapaVenda.put(idDav, ultimaVendaREST);
                        }
                        final DavItemUltimaVendaREST itemUltimaVendaREST = getDavItemUltimaVendaREST(sql);
                        ultimaVendaREST.getItens().add(itemUltimaVendaREST);
                    }
                }
                // The nested maps are HashMaps, so the flattened list has no defined order. The
                // nonNull filters guard against null entries in the maps.
                return mapaAgente.isEmpty()
                        ? Collections.emptyList()
                        : mapaAgente.values()
                        .stream()
                        .filter(Objects::nonNull)
                        .flatMap(classMap -> classMap.values().stream().filter(Objects::nonNull))
                        .collect(Collectors.toList());
            } catch (Throwable thrown) {
                // Repassa qualquer exceção sem precisar declará-la na assinatura.
                throw rethrow$(thrown);
            }
        }

	/**
	 * Maps the item columns of the current row. It must be called while sql is positioned on a
	 * row, and reads that row without advancing it.
	 */
	@NotNull
	private static DavItemUltimaVendaREST getDavItemUltimaVendaREST(Sql sql) {
		DavItemUltimaVendaREST davItemUltimaVendaREST = new DavItemUltimaVendaREST();

		davItemUltimaVendaREST.setIdRepresentada(sql.getLong(XorStringDecoderB.decode("")));
		davItemUltimaVendaREST.setIdNota(sql.getLong(XorStringDecoderB.decode("")));
		davItemUltimaVendaREST.setNumeroNota(sql.getString(XorStringDecoderB.decode("")));
		davItemUltimaVendaREST.setSerie(sql.getString(XorStringDecoderB.decode("")));
		davItemUltimaVendaREST.setIdProduto(sql.getLong(XorStringDecoderB.decode("")));
		davItemUltimaVendaREST.setDesconto(sql.getBigDecimal(XorStringDecoderB.decode("")));
		davItemUltimaVendaREST.setDescontoSubTotal(sql.getBigDecimal(XorStringDecoderB.decode("")));
		davItemUltimaVendaREST.setAcrescimo(sql.getBigDecimal(XorStringDecoderB.decode("")));
		davItemUltimaVendaREST.setAcrescimoSubTotal(sql.getBigDecimal(XorStringDecoderB.decode("")));
		davItemUltimaVendaREST.setPrecoTotal(sql.getBigDecimal(XorStringDecoderB.decode("")));
		davItemUltimaVendaREST.setPrecoUnitario(sql.getBigDecimal(XorStringDecoderB.decode("")));
		davItemUltimaVendaREST.setCodigoProduto(sql.getString(XorStringDecoderB.decode("")));
		davItemUltimaVendaREST.setNomeProduto(sql.getString(XorStringDecoderB.decode("")));
		davItemUltimaVendaREST.setQuantidade(sql.getBigDecimal(""));
		davItemUltimaVendaREST.setIdUnidadeMedida(sql.getLong(XorStringDecoderB.decode("")));
		davItemUltimaVendaREST.setOrdem(sql.getInt(XorStringDecoderB.decode("")));
		davItemUltimaVendaREST.setUnidadeMedida(sql.getString(XorStringDecoderB.decode("")));
		return davItemUltimaVendaREST;
	}

	/**
	 * Maps the DAV header columns of the current row. notaFiscal is true only when one integer
	 * column equals 2, and any other value gives false.
	 */
	@NotNull
	private static DavUltimaVendaREST getDavUltimaVendaREST(Sql sql) {
		DavUltimaVendaREST davUltimaVendaREST = new DavUltimaVendaREST();

		davUltimaVendaREST.setIdRepresentada(sql.getLong(XorStringDecoderB.decode("")));
		davUltimaVendaREST.setIdCliente(sql.getLong(XorStringDecoderB.decode("")));
		davUltimaVendaREST.setIdFilial(sql.getLong(XorStringDecoderB.decode("")));
		davUltimaVendaREST.setNumeroNota(sql.getString(XorStringDecoderB.decode("")));
		davUltimaVendaREST.setSerie(sql.getString(XorStringDecoderB.decode("")));
		davUltimaVendaREST.setDataLancamento(sql.getDate(XorStringDecoderB.decode("")));
		davUltimaVendaREST.setIdCondicao(sql.getLong(XorStringDecoderB.decode("")));
		davUltimaVendaREST.setDsCondicao(sql.getString(XorStringDecoderB.decode("")));
		davUltimaVendaREST.setTotalVenda(sql.getBigDecimal(XorStringDecoderB.decode("")));
		davUltimaVendaREST.setDesconto(sql.getBigDecimal(XorStringDecoderB.decode("")));
		davUltimaVendaREST.setFrete(sql.getBigDecimal(XorStringDecoderB.decode("")));
		davUltimaVendaREST.setNotaFiscal(sql.getInt(XorStringDecoderB.decode("")) == 2);
		return davUltimaVendaREST;
	}

	/**
	 * Returns MapResultSet rows ordered by one column with its flag set. Rows are filtered by the
	 * given branches, or by the session branch when the list is empty, by a column in 1 or 31, by
	 * another column equal to 0, and by client in the list or a null client column. Two virtual
	 * columns are read back as strings and rewritten in each map.
	 */
	private List<MapResultSet> buscarUltimasVendasPorClienteModelo65(Sessao sessao, Long[] idsCliente, List<Long> idsFiliais) {
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL(""));

		ColunaSQL modeloSegundaGeracaoColuna = new ColunaSQL(XorStringDecoderB.decode(""));
		// Marking a column virtual hands it specially to the builder. Its value is still read back
		// from the row map in the loop below.
		modeloSegundaGeracaoColuna.setVirtual(true);

		ColunaSQL modeloSATColuna = new ColunaSQL(XorStringDecoderB.decode(""));
		modeloSATColuna.setVirtual(true);

		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(modeloSegundaGeracaoColuna);
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(modeloSATColuna);
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		if (!Util.listNullOrEmpty(idsFiliais)) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsFiliais.toArray(new Long[0])));
		} else {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getFilial().getId()));
		}
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, 1, 31));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		// The OU group lets rows with a null client column through alongside the listed clients.
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsCliente));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		select.add(new Ordem(XorStringDecoderB.decode(""), true));

		List<MapResultSet> resultado = transformarSqlParaListaMap(select);

		for (MapResultSet map : resultado) {
			// Every row first gets a false entry under one key before its two numeric entries are
			// rewritten.
			map.put(XorStringDecoderB.decode(""), false);

			String modeloSegundaGeracao = (String) map.get(XorStringDecoderB.decode(""));

			String modeloSAT = (String) map.get(XorStringDecoderB.decode(""));

			// A non-empty, digits-only value is converted to Long, and anything else becomes 0L.
			// For example, "123" becomes 123 and "12a" becomes 0.
			if (!modeloSegundaGeracao.isEmpty() && Util.isApenasNumeros(modeloSegundaGeracao)) {
				map.put(XorStringDecoderB.decode(""), Long.valueOf(modeloSegundaGeracao));
			} else {
				map.put(XorStringDecoderB.decode(""), 0L);
			}

			// The second virtual value gets the same rule, converted to BigDecimal, with
			// BigDecimal.ZERO as the fallback.
			if (!modeloSAT.isEmpty() && Util.isApenasNumeros(modeloSAT)) {
				map.put(XorStringDecoderB.decode(""), Util.string2BigDecimal(modeloSAT));
			} else {
				map.put(XorStringDecoderB.decode(""), BigDecimal.ZERO);
			}
		}
		return resultado;
	}

	/**
	 * True when the client has at least one own-emission electronic note in the inclusive range
	 * whose status is not NFE_AUTORIZADA, CANCELADA or NFE_NEGADA. setLimit(1) stops the query at
	 * the first such note, and only next() is checked.
	 */
	public boolean verificaSePossuiNotaInvalidaAtivo(Long idCliente, LocalDate dataInicial, LocalDate dataFinal) {
		List<StatusNotaFiscal> statusNotaFiscal = new ArrayList<>();
		statusNotaFiscal.add(StatusNotaFiscal.NFE_AUTORIZADA);
		statusNotaFiscal.add(StatusNotaFiscal.CANCELADA);
		statusNotaFiscal.add(StatusNotaFiscal.NFE_NEGADA);
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(""));

		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCliente));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.NAO_CONTIDO_EM, statusNotaFiscal));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA.getId()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoEmissaoNotaFiscal.PROPRIA.getId()));
		select.setLimit(1);
		Sql sql = new Sql(select);
		sql.executaQuery();
		boolean next = sql.next();
		sql.close();
		return next;
	}

	/**
	 * Busca as notas fiscais por vendedor no período
	 *
	 * @param idVendedor   idVendedor
	 * @param dataInicial  dataInicial
	 * @param dataFinal    dataFinal
	 * @return List<DavRankingREST>
	 */
	public List<DavRankingREST> buscaNotasFiscaisPorVendedorMobile(Long idVendedor, LocalDate dataInicial, LocalDate dataFinal) {
		// Selects the seller's notes in the inclusive range with status NORMAL, NFE_AUTORIZADA or
		// NFSE_AUTORIZADA, ordered by two columns with their flags set. The rows are then
		// converted into DavRankingREST objects by ConversorRanking.getDavRanking.
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idVendedor));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNotaFiscal.NORMAL.getId(),
				StatusNotaFiscal.NFE_AUTORIZADA.getId(), StatusNotaFiscal.NFSE_AUTORIZADA.getId()));
		select.add(new Ordem(XorStringDecoderB.decode(""), true));
		select.add(new Ordem("", true));

		return ConversorRanking.getDavRanking(transformarSqlParaListaMap(select));
	}

	/**
	 * Sums two columns per group of three grouping columns for one seller and branch, restricted
	 * to status NORMAL, NFE_AUTORIZADA or NFSE_AUTORIZADA, and converts the groups with
	 * ConversorRanking.getProdutoRanking. Null date bounds leave that side of the range open.
	 */
	public List<ProdutoRankingREST> buscaRankingProdutosPorVendedorMobile(Entidade vendedor, Filial filial,
	        LocalDate dataInicial, LocalDate dataFinal) {
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), ""));
		select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNotaFiscal.NORMAL.getId(),
		        StatusNotaFiscal.NFE_AUTORIZADA.getId(), StatusNotaFiscal.NFSE_AUTORIZADA.getId()));
		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, vendedor.getId()));

		// Each optional date is preceded by its own explicit E, keeping the condition chain well
		// formed whichever of the two bounds are present.
		if (dataInicial != null) {
			select.add(new Condicao(OperadorLogico.E));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		}

		if (dataFinal != null) {
			select.add(new Condicao(OperadorLogico.E));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
		}

		select.add(new Agrupamento(XorStringDecoderB.decode("")));
		select.add(new Agrupamento(XorStringDecoderB.decode("")));
		select.add(new Agrupamento(XorStringDecoderB.decode("")));
		return ConversorRanking.getProdutoRanking(transformarSqlParaListaMap(select));
	}

	/*
	 * Se a consulta retornar um id, anula a coluna de referencia dessa nota
	 */
	public void removerNotaFiscalTransferenciaDestino(Long idNotaFiscal) {
		// Finds the note linked to idNotaFiscal through a referenced column and clears that link
		// on the linked note. The parameter is reused to hold the linked note's id, so after the
		// lookup it no longer refers to the note passed in.
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL("", XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscal));
		idNotaFiscal = new Sql(select).executaValorQuery(rs -> rs.getLong(XorStringDecoderB.decode("")));
		// The UPDATE runs only when the lookup returned a non-zero id. Otherwise nothing is
		// written.
		if (!Util.longNullOuZero(idNotaFiscal)) {
			// The cast (Long) null selects the Long overload of ColunaUPD. A bare null would not
			// tell the compiler which overload to use.
			UUpdate update = new UUpdate(getTabela(), getClazz(), idNotaFiscal, new ColunaUPD(XorStringDecoderB.decode(""), (Long) null));
			Sql sql = new Sql(update);
			sql.executaUpdate();
			sql.close();
		}
	}

	/**
	 * Third-party entrance notes with status NORMAL in the inclusive range, grouped by two columns
	 * with two summed values. Each group becomes one NotaFiscalEntradaAccera through the row
	 * mapper. The action field is set to the same fixed text on every record.
	 */
	public List<NotaFiscalEntradaAccera> buscarListaNFEntradaIntegracaoAccera(LocalDate dataInicial, LocalDate dataFinal) {
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(Funcao.SUM, "", XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoEmissaoNotaFiscal.TERCEIROS.getId()));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusNotaFiscal.NORMAL.getId().intValue()));
		select.add(new Agrupamento(XorStringDecoderB.decode("")));
		select.add(new Agrupamento(XorStringDecoderB.decode("")));
		select.add(new Ordem(XorStringDecoderB.decode("")));
		return new Sql(select).executaQuery(rs -> {
			NotaFiscalEntradaAccera accera = new NotaFiscalEntradaAccera();
			accera.setNumeroNF(rs.getString(XorStringDecoderB.decode("")));
			accera.setAcao(XorStringDecoderB.decode(""));
			accera.setValor(rs.getBigDecimal(XorStringDecoderB.decode("")));
			accera.setQuantidade(rs.getBigDecimal(XorStringDecoderB.decode("")));
			accera.setDataRecebimento(rs.getDate(XorStringDecoderB.decode("")));
			accera.setDataEntradaEstoque(rs.getDate(XorStringDecoderB.decode("")));
			return accera;
		});
	}

	/**
	 * True when any note in the table has the NFE_EMITIDA_EPEC status. No limit is set, and only
	 * the first row is tested.
	 */
	public boolean possuiNotaComStatusEpec() {
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusNotaFiscal.NFE_EMITIDA_EPEC.getId().intValue()));
		Sql sql = new Sql(select);
		sql.executaQuery();
		boolean next = sql.next();
		sql.close();
		return next;
	}

	/**
	 * Reads six columns of one note and turns them into a map of flags and values: the SIM flag, a
	 * text, an id, whether the type is SAIDA or ENTRADA, the status, and whether the emission is
	 * own. It returns null, not an empty map, when the id does not exist.
	 */
	public Map<String, Object> isPermiteGeracaoNFeWeb(Long idNotaFiscal) {
		Map<String, Object> retorno = null;
		USelect select = new USelect(getTabela());

		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Referencia(""));

		select.add(new Condicao("", Operador.IGUAL, idNotaFiscal));

		Sql sql = new Sql(select);
		sql.executaQuery();
		if (sql.next()) {
			TipoNotaFiscal tipoNotaFiscal = EnumUtils.getPorId(TipoNotaFiscal.class, sql.getString(XorStringDecoderB.decode("")));
			StatusNotaFiscal statusNotaFiscal = EnumUtils.getPorId(StatusNotaFiscal.class,
			        Integer.valueOf(sql.getInt(XorStringDecoderB.decode(""))));
			TipoEmissaoNotaFiscal tipoEmissaoNotaFiscal = EnumUtils.getPorId(TipoEmissaoNotaFiscal.class,
			        sql.getString(XorStringDecoderB.decode("")));

			retorno = new HashMap<>();
			// The integer column is compared with EnumSimNao.SIM's id, so only that exact value
			// gives true.
			retorno.put(XorStringDecoderB.decode(""), (sql.getInt(XorStringDecoderB.decode("")) == EnumSimNao.SIM.getId().intValue()));
			retorno.put(XorStringDecoderB.decode(""), sql.getString(XorStringDecoderB.decode("")));
			retorno.put(XorStringDecoderB.decode(""), sql.getLong(XorStringDecoderB.decode("")));
			retorno.put(XorStringDecoderB.decode(""), tipoNotaFiscal.equals(TipoNotaFiscal.SAIDA));
			retorno.put(XorStringDecoderB.decode(""), tipoNotaFiscal.equals(TipoNotaFiscal.ENTRADA));
			retorno.put(XorStringDecoderB.decode(""), statusNotaFiscal);
			retorno.put(XorStringDecoderB.decode(""), tipoEmissaoNotaFiscal.equals(TipoEmissaoNotaFiscal.PROPRIA));
		}
		sql.close();

		return retorno;
	}

	/**
	 * Returns the number column of one note as stored, without integer conversion, or null when
	 * the id is missing.
	 */
	public String getNumeroNotaFiscal(Long idNotaFiscal) {
		String retorno = null;
		USelect select = new USelect(getTabela());

		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Referencia(""));

		select.add(new Condicao("", Operador.IGUAL, idNotaFiscal));

		Sql sql = new Sql(select);
		sql.executaQuery();
		if (sql.next()) {
			retorno = sql.getString(XorStringDecoderB.decode(""));
		}
		sql.close();

		return retorno;
	}

	/**
	 * Returns false as soon as any of the listed notes has a null value in the tested column, and
	 * true otherwise. An empty match, including an id list with no existing notes, also gives
	 * true.
	 */
	public boolean isTodasNotasComStatusDeConsignacao(List<Long> listaIds) {
		boolean statusIncorreto = true;
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(""));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Condicao("", Operador.CONTIDO_EM, listaIds.toArray(new Long[] {})));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));

		Sql sql = new Sql(select);
		sql.executaQuery();
		if (sql.next()) {
			statusIncorreto = false;
		}
		sql.close();
		return statusIncorreto;
	}

	/**
	 * Joins the numbers of the listed notes whose consignment status is CONCLUIDA. A separator
	 * goes between numbers, and the length check leaves it out before the first. It returns an
	 * empty string when none qualify.
	 */
	public String buscarNumerosNotasConsignadasConcluidas(List<Long> listaIds) {
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(""));
		select.add(new Condicao("", Operador.CONTIDO_EM, listaIds.toArray(new Long[] {})));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusNotaFiscalConsignacaoEntrada.CONCLUIDA.getId()
		        .intValue()));

		Sql sql = new Sql(select);
		sql.executaQuery();
		StringBuilder numerosNotasConsignadasConcluidas = new StringBuilder();
		while (sql.next()) {
			if (numerosNotasConsignadasConcluidas.length() > 0) {
				numerosNotasConsignadasConcluidas.append(XorStringDecoderB.decode(""));
			}
			numerosNotasConsignadasConcluidas.append(sql.getString(XorStringDecoderB.decode("")));
		}
		sql.close();
		return numerosNotasConsignadasConcluidas.toString();
	}

	/**
	 * Groups the listed notes by one column and returns false as soon as a second group appears.
	 * One group or no rows gives true. SQL places all null values in one group, so a set of notes
	 * that all have a null supplier also yields true.
	 */
	public boolean isTodasNotasPertencemAoMesmoFornecedor(List<Long> idsNotas) {
		boolean retorno = true;

		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Referencia(""));
		select.add(new Condicao("", Operador.CONTIDO_EM, idsNotas.toArray(new Long[0])));
		select.add(new Agrupamento(XorStringDecoderB.decode("")));

		Sql sql = new Sql(select);
		sql.executaQuery();
		int count = 0;
		while (sql.next()) {
			// The loop stops at the second group, because more groups cannot change the result.
			if (++count > 1) {
				retorno = false;
				break;
			}
		}
		sql.close();

		return retorno;
	}

	/**
	 * Returns the date column of the first listed note in the Ordem on that column, with
	 * setLimit(1), or null when none of the ids exists.
	 */
	public LocalDate buscarDataPrimeiraEntrada(List<Long> idsNotas) {
		LocalDate retorno = null;

		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Referencia(""));
		select.add(new Condicao("", Operador.CONTIDO_EM, idsNotas.toArray(new Long[0])));
		select.add(new Ordem(XorStringDecoderB.decode("")));
		select.setLimit(1);

		Sql sql = new Sql(select);
		sql.executaQuery();
		if (sql.next())
			retorno = sql.getDate(XorStringDecoderB.decode(""));
		sql.close();

		return retorno;
	}

	/**
	 * Same ordering and limit as buscarDataPrimeiraEntrada, but returns the id of that first note
	 * instead of its date.
	 */
	public Long buscarIdPrimeiraEntrada(List<Long> idsNotas) {
		Long retorno = null;

		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(""));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Condicao("", Operador.CONTIDO_EM, idsNotas.toArray(new Long[0])));
		select.add(new Ordem(XorStringDecoderB.decode("")));
		select.setLimit(1);

		Sql sql = new Sql(select);
		sql.executaQuery();
		if (sql.next())
			retorno = sql.getLong("");
		sql.close();

		return retorno;
	}

	/**
	 * Loads the note, replaces its consignment status and saves it with the caller's session. The
	 * id must refer to an existing note, because the loaded object is used without a null check.
	 */
	public void atualizaStatusConsignacaoEntrada(Sessao sessao, StatusNotaFiscalConsignacaoEntrada status, Long id) {

		NotaFiscal notaFiscal = buscarPorId(id);
		notaFiscal.setStatusConsignacaoEntrada(status);
		alterar(sessao, notaFiscal);

	}

	/**
	 * Autocomplete for MDF-e starting from getSelectComboWeb, further restricted by id and a
	 * fixed-value column. One OR group offers two alternatives: outgoing notes with status
	 * NFE_AUTORIZADA or NFE_EMITIDA_EPEC, or entrance notes with status NORMAL or NFE_AUTORIZADA
	 * whose column is not null and differs from a fixed value.
	 */
	public List<NotaFiscal> buscarNotasFiscalAutoCompleteMDFEWeb(Long id, int limite, String nomeObjeto,
			Long idPessoaFilial) {

		USelect selectComboWeb = getSelectComboWeb(limite, nomeObjeto, idPessoaFilial);
		selectComboWeb.add(new Referencia(XorStringDecoderB.decode("")));
		selectComboWeb.add(new Referencia(XorStringDecoderB.decode("")));
		selectComboWeb.add(new Referencia(XorStringDecoderB.decode("")));
		selectComboWeb.add(new Referencia(XorStringDecoderB.decode("")));
		selectComboWeb.add(new Referencia(XorStringDecoderB.decode("")));

		selectComboWeb.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		selectComboWeb.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
		selectComboWeb.add(new Condicao(OperadorLogico.E));

		// parentes para regras
		selectComboWeb.add(new Condicao(Separador.ABRE_PARENTESIS));

		selectComboWeb.add(new Condicao(Separador.ABRE_PARENTESIS));
		selectComboWeb.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
				StatusNotaFiscal.NFE_AUTORIZADA.getId(), StatusNotaFiscal.NFE_EMITIDA_EPEC.getId()));
		selectComboWeb.add(new Condicao(OperadorLogico.E));
		selectComboWeb.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,
				TipoNotaFiscal.SAIDA.getId()));
		selectComboWeb.add(new Condicao(Separador.FECHA_PARENTESIS));

		selectComboWeb.add(new Condicao(OperadorLogico.OU));

		selectComboWeb.add(new Condicao(Separador.ABRE_PARENTESIS));
		selectComboWeb.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
				StatusNotaFiscal.NORMAL.getId(), StatusNotaFiscal.NFE_AUTORIZADA.getId()));
		selectComboWeb.add(new Condicao(OperadorLogico.E));
		selectComboWeb.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,
				TipoNotaFiscal.ENTRADA.getId()));
		selectComboWeb.add(new Condicao(OperadorLogico.E));
		selectComboWeb.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
		selectComboWeb.add(new Condicao(OperadorLogico.E));
		selectComboWeb.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, ""));

		selectComboWeb.add(new Condicao(Separador.FECHA_PARENTESIS));
		// fechamento dos parentes
		selectComboWeb.add(new Condicao(Separador.FECHA_PARENTESIS));

		// A further ordering is appended after the one getSelectComboWeb already added.
		selectComboWeb.add(new Ordem(XorStringDecoderB.decode(""), true));
		Sql sql = new Sql(selectComboWeb);
		// executaQueryToObject builds each result through NotaFiscal::new, so only the selected
		// columns are set on the returned notes.
		return sql.executaQueryToObject(NotaFiscal::new);
	}

	/**
	 * Autocomplete for GNRE filtered by id. When somenteComChaveAcesso is true, a reference and a
	 * fixed-value condition on it are added as well.
	 */
	public List<NotaFiscal> buscarNotasFiscalAutoCompleteGNREWeb(Long id, int limite, String nomeObjeto,
			Long idPessoaFilial, boolean somenteComChaveAcesso) {

		USelect selectComboWeb = getSelectComboWeb(limite, nomeObjeto, idPessoaFilial);
		selectComboWeb.add(new Referencia(XorStringDecoderB.decode("")));
		selectComboWeb.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		selectComboWeb.add(new Referencia(XorStringDecoderB.decode("")));
		if (somenteComChaveAcesso) {
			selectComboWeb.add(new Referencia(XorStringDecoderB.decode("")));
			selectComboWeb.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
		}
		selectComboWeb.add(new Ordem(XorStringDecoderB.decode(""), true));

		Sql sql = new Sql(selectComboWeb);
		return sql.executaQueryToObject(NotaFiscal::new);
	}

	/**
	 * Shared base for the autocomplete searches: the id column plus the display columns, an
	 * optional search filter, a limit and an ordering. A non-zero idPessoaFilial wins and is
	 * matched exactly. Only without it is nomeObjeto used, as a CONTEM match on either of two
	 * columns. A limite of 0 means no limit. Callers append their own references and conditions
	 * afterwards.
	 */
	private USelect getSelectComboWeb(int limite, String nomeObjeto, Long idPessoaFilial) {

		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		if (!Util.longNullOuZero(idPessoaFilial)) {
			// The parentheses keep the chosen filter together, so conditions appended by the
			// callers join it as a whole.
			select.add(new Condicao(Separador.ABRE_PARENTESIS));
			select.add(new Condicao("", Operador.IGUAL, idPessoaFilial));
			select.add(new Condicao(Separador.FECHA_PARENTESIS));
		} else if (!Util.stringNullOrEmpty(nomeObjeto)) {
			select.add(new Condicao(Separador.ABRE_PARENTESIS));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, nomeObjeto));
			select.add(new Condicao(OperadorLogico.OU));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, nomeObjeto));
			select.add(new Condicao(Separador.FECHA_PARENTESIS));
		}

		if (limite != 0) {
			select.setLimit(limite);
		}
		select.add(new Ordem(XorStringDecoderB.decode(""), true));
		return select;
	}

	/**
	 * Autocomplete for export: NFE_AUTORIZADA notes whose referenced column equals a fixed text.
	 */
	public List<NotaFiscal> buscarNotasFiscalAutoCompleteExportacaoWeb(int limite, String nomeObjeto,
			Long idPessoaFilial) {
		USelect selectComboWeb = getSelectComboWeb(limite, nomeObjeto, idPessoaFilial);
		selectComboWeb.add(new Referencia(XorStringDecoderB.decode("")));
		selectComboWeb.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,
				StatusNotaFiscal.NFE_AUTORIZADA.getId().intValue()));
		selectComboWeb.add(new Referencia(XorStringDecoderB.decode("")));
		selectComboWeb.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,
				XorStringDecoderB.decode("")));
		Sql sql = new Sql(selectComboWeb);
		return sql.executaQueryToObject(NotaFiscal::new);
	}

	/**
	 * Autocomplete for third-party notes: TERCEIROS emission plus a fixed-value column.
	 */
	public List<NotaFiscal> buscarNotasFiscalAutoCompleteTerceirosWeb(int limite, String nomeObjeto,
			Long idPessoaFilial) {
		USelect selectComboWeb = getSelectComboWeb(limite, nomeObjeto, idPessoaFilial);
		selectComboWeb.add(new Referencia(XorStringDecoderB.decode("")));
		selectComboWeb.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,
				TipoEmissaoNotaFiscal.TERCEIROS.getId()));
		selectComboWeb.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
		Sql sql = new Sql(selectComboWeb);
		return sql.executaQueryToObject(NotaFiscal::new);
	}

	/**
	 * Returns the notes linked to idNotaFiscal through one column as MapResultSet rows with the
	 * display columns. removerRelacionamentoNotaExpedicao reads the id entry of these rows.
	 */
	public List<MapResultSet> buscarNotasExpedicaoVinculadas(Long idNotaFiscal) {
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL("", XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("")));
		select.add(
				new ColunaSQL("", XorStringDecoderB.decode(""),
						new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscal));
		return transformarSqlParaListaMap(select);
	}

	/**
	 * Returns the id rows of notes whose referenced column equals the given id. The label of the
	 * id column is set in the first ColunaSQL.
	 */
	public List<MapResultSet> buscarNotaTransferenciaVinculada(Long idNotasFiscal) {
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL("", XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotasFiscal));
		return transformarSqlParaListaMap(select);
	}

	/**
	 * Unlinks every note returned by buscarNotasExpedicaoVinculadas by clearing its
	 * idNotaFiscalVendaExpedicao and saving it. Each note is reloaded by id first, and rows whose
	 * note no longer exists are skipped.
	 */
	public void removerRelacionamentoNotaExpedicao(Sessao sessao, Long idNotaFiscal) {
		List<MapResultSet> notasTransferenciaVinculadas = buscarNotasExpedicaoVinculadas(idNotaFiscal);
		for (MapResultSet mapResultSet : notasTransferenciaVinculadas) {

			// The map value is cast to Long, so the entry read here must hold a Long id.
			NotaFiscal notaVinculada = buscarPorId((Long) mapResultSet.get(XorStringDecoderB.decode("")));

			if (notaVinculada != null) {
				notaVinculada.setIdNotaFiscalVendaExpedicao(null);
				alterar(sessao, notaVinculada);
			}

		}
	}

    /**
     * Own-emission notes of one company on a single date whose status is in
     * StatusNotaFiscal.getListaFaturadas. Equality on the date matches that day only.
     */
    public List<NotaFiscal> buscaNotasFiscaisPreparacaoPorData(Long empresaId, LocalDate data) {
        return buscarLista(
                new Condicao("", Operador.IGUAL, empresaId),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, data),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoEmissaoNotaFiscal.PROPRIA.getId()),
                new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNotaFiscal.getListaFaturadas())
        );
    }

    /**
     * Builds a short text describing where the note came from. When an integer column is 1, it is
     * a prefix plus one column if a text column is filled, or another prefix plus a column if not.
     * Any other value gives a third prefix plus a column. It returns an empty string when the id
     * is missing.
     */
    public String buscarOrigemDocumento(Long notaFiscalId) {
        String retorno = "";

        final USelect usConsulta = new USelect(getTabela());
        usConsulta.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usConsulta.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usConsulta.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usConsulta.add(new Referencia(""));
        usConsulta.add(new Condicao("", Operador.IGUAL, notaFiscalId));

        final Sql sql = new Sql(usConsulta);
        sql.executaQuery();

        if (sql.next()) {
            if (sql.getInt(XorStringDecoderB.decode("")) == 1) {
                retorno = !Util.stringNullOrEmpty(sql.getString(XorStringDecoderB.decode("")))
                        ? new StringBuilder().append(XorStringDecoderB.decode("")).append(sql.getString(XorStringDecoderB.decode(""))).toString()
                        : new StringBuilder().append(XorStringDecoderB.decode("")).append(sql.getString(XorStringDecoderB.decode(""))).toString();
            } else {
                retorno = new StringBuilder().append(XorStringDecoderB.decode("")).append(sql.getString(XorStringDecoderB.decode(""))).toString();
            }

        }
        sql.close();

        return retorno;
    }

    /**
     * Returns the maximum of a text number column computed with MAXSTR for one company, series and
     * model. It starts from 0L, so a query with no row gives 0. Unlike
     * getUltimoNumeroNfeTransmitido, the value read is returned without a null check and no status
     * filter is applied.
     */
    public Long getUltimoNumeroNfseTransmitido(Long empresaId, String serie, String modelo) {
        final USelect usConsulta = new USelect(getTabela());
        usConsulta.add(new ColunaSQL(Funcao.MAXSTR, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usConsulta.add(new Referencia(XorStringDecoderB.decode("")));
        usConsulta.add(new Referencia(XorStringDecoderB.decode("")));
        usConsulta.add(new Referencia(XorStringDecoderB.decode("")));
        usConsulta.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, empresaId));
        usConsulta.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, serie));
        usConsulta.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, modelo));

        Long numero = 0L;

        final Sql sql = new Sql(usConsulta);
        sql.executaQuery();
        if (sql.next()) {
            numero = sql.getLong(XorStringDecoderB.decode(""));
        }
        sql.close();

        return numero;
    }

    /**
     * Same MAXSTR lookup for company, series and model, but only over notes whose status is
     * NFSE_AUTORIZADA or CANCELADA. A null read value is turned into 0, so callers always get a
     * number.
     */
    public Long getUltimoNumeroNfeTransmitido(Long empresaId, String serie, String modelo) {
        final USelect usConsulta = new USelect(getTabela());
        usConsulta.add(new ColunaSQL(Funcao.MAXSTR, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usConsulta.add(new Referencia(XorStringDecoderB.decode("")));
        usConsulta.add(new Referencia(XorStringDecoderB.decode("")));
        usConsulta.add(new Referencia(XorStringDecoderB.decode("")));
        usConsulta.add(new Referencia(XorStringDecoderB.decode("")));
        usConsulta.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, empresaId));
        usConsulta.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, serie));
        usConsulta.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, modelo));
        usConsulta.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNotaFiscal.NFSE_AUTORIZADA.getId(), StatusNotaFiscal.CANCELADA.getId()));
        Long numero = 0L;

        final Sql sql = new Sql(usConsulta);
        sql.executaQuery();
        if (sql.next()) {
            numero = sql.getLong(XorStringDecoderB.decode(""));
        }
        sql.close();

        return (numero == null)?0L:numero;
    }

    /**
     * Returns two columns of one item joined with a literal between them, read from the first row
     * only because of setLimit(1). The joined text comes from the mapper passed to
     * executaValorQuery.
     */
    public String buscarDescricaoNFPorIdItem(Long idItem) {

        USelect usConsulta = new USelect(XorStringDecoderB.decode(""));
        usConsulta.add(new ColunaSQL(""));
        usConsulta.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usConsulta.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usConsulta.add(new Condicao("", Operador.IGUAL, idItem));
        usConsulta.setLimit(1);

        final Sql sql = new Sql(usConsulta);
        String retorno = sql.executaValorQuery("",
                resultset -> new StringBuilder().append(resultset.getString(XorStringDecoderB.decode(""))).append("").append(resultset.getString(XorStringDecoderB.decode(""))).toString());

        return retorno;
    }

    /**
     * Same column set as buscarNotasExpedicaoVinculadas, filtered by one linking column equal to
     * idNota, returned as MapResultSet rows.
     */
    public List<MapResultSet> buscarOperacaoExpedicaoVinculadas(Long idNota) {
        USelect usConsulta = new USelect(getTabela());

        usConsulta.add(new ColunaSQL("", XorStringDecoderB.decode("")));
        usConsulta.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usConsulta.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usConsulta.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usConsulta.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usConsulta.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usConsulta.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usConsulta.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        usConsulta.add(new Referencia(XorStringDecoderB.decode("")));
        usConsulta.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNota));

        return transformarSqlParaListaMap(usConsulta);


    }

    /**
     * Returns a text column from the first non-cancelled note of the given entity and
     * special-regime type dated within the calendar month of dataAtual. The month is taken from
     * TemporalAdjusters. Any day of a 30-day month gives the inclusive range from day 1 to day 30.
     */
    public String buscarNotaFiscalEstornoCreditoRegimeEspecial(Long autoPecaID, LocalDate dataAtual, TipoEmissaoRegimeEspecial tipo) {
        USelect uSql = new USelect(getTabela());
        uSql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSql.add(new Referencia(XorStringDecoderB.decode("")));
        uSql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, autoPecaID));
        uSql.add(new Referencia(XorStringDecoderB.decode("")));

        // firstDayOfMonth and lastDayOfMonth give full-day inclusive bounds, so every note of the
        // month matches whatever day dataAtual falls on.
        uSql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataAtual.with(TemporalAdjusters.firstDayOfMonth())));
        uSql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataAtual.with(TemporalAdjusters.lastDayOfMonth())));

        uSql.add(new Referencia(XorStringDecoderB.decode("")));
        uSql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipo.getId().intValue()));

        uSql.add(new Referencia(XorStringDecoderB.decode("")));
        uSql.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, StatusNotaFiscal.CANCELADA.getId().intValue()));

        final Sql sql = new Sql(uSql);
        String notaId = sql.executaValorQuery(resultset -> resultset.getString(XorStringDecoderB.decode("")));

        return notaId;
    }

    /**
     * Own-emission notes of one company with status NFE_AUTORIZADA or CANCELADA and a fixed-value
     * column, ordered by two columns. Null date bounds leave that side of the range open. Each
     * ColunaSQL carries a label and two more arguments for the builder.
     */
    public List<MapResultSet> buscaNotasFiscaisConciliacao(Long empresaId, LocalDate dataInicio, LocalDate dataFim) {

        final USelect usConsulta = new USelect(getTabela());
        usConsulta.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        usConsulta.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 30, true));
        usConsulta.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 30, true));
        usConsulta.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 30, true));
        usConsulta.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 30, true));
        usConsulta.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));

        usConsulta.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 30, true));
        usConsulta.add(new Referencia(XorStringDecoderB.decode("")));
        usConsulta.add(new Referencia(XorStringDecoderB.decode("")));

        usConsulta.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, empresaId));
        if (dataInicio != null) usConsulta.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicio));
        if (dataFim != null) usConsulta.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFim));
        usConsulta.add(new Referencia(XorStringDecoderB.decode("")));
        usConsulta.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoEmissaoNotaFiscal.PROPRIA.getId()));
        usConsulta.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
        usConsulta.add(new Condicao(OperadorLogico.E));
        usConsulta.add(new Condicao(Separador.ABRE_PARENTESIS));
        usConsulta.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusNotaFiscal.NFE_AUTORIZADA.getId().intValue()));
        usConsulta.add(new Condicao(OperadorLogico.OU));
        usConsulta.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusNotaFiscal.CANCELADA.getId().intValue()));
        usConsulta.add(new Condicao(Separador.FECHA_PARENTESIS));
        usConsulta.add(new Ordem(XorStringDecoderB.decode(""), true));
        usConsulta.add(new Ordem(XorStringDecoderB.decode("")));

        final Sql sql = new Sql(usConsulta);
        sql.executaQuery();
        // The query has already been executed, so this overload only reads the rows, and the Sql
        // is closed right after.
        List<MapResultSet> retorno = transformarSqlParaListaMap(sql);
        sql.close();

        return retorno;
    }

    /**
     * Repassa a exceção (verificada ou não) sem declará-la: o chamador escreve {@code throw rethrow$(e)}.
     */
    private static RuntimeException rethrow$(Throwable erro) {
        // Never returns normally. The RuntimeException return type only lets callers write throw
        // rethrow$(e) where the compiler requires a throw or return. Calling lancar$ with
        // RuntimeException as its type argument means the compiler requires no throws clause,
        // whatever the real type of erro.
        throw NotaFiscalDAO.<RuntimeException>lancar$(erro);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T lancar$(Throwable erro) throws T {
        // The cast to T is unchecked and removed at runtime by type erasure, so the original
        // Throwable, checked or not, is thrown unchanged and keeps its stack trace.
        throw (T) erro;
    }
}
