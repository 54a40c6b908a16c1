/*
 * Builds a PDF report of pending NFC-e work and returns it as a Remessa, or null when nothing is
 * pending. getRelatorio runs four queries up front: two through getListPendencias with different
 * StatusNfce sets, one for cancellations and one for inutilizations. Each query maps its rows into
 * Pendencia objects. imprimirPendencias then writes each non-empty list as its own titled section
 * on a single shared UViewer. The viewer calls follow a fixed order: inicioRelatorio, parameter,
 * title block, sections, fimRelatorio, then getRemessa.
 */
package br.telnerio.commons.modulo.pdv.promocaoscanntech.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.EnumJoin;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.enuns.nfe.SituacaoInutilizacaoNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.CancelamentoOperacaoStatus;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class PendenciasNfceRelatorioParaEmail
  extends AbstractRelatorio
{
  /**
   * One report row: NFC-e number and series plus a rejection code/message and an error
   * code/message. Only getListPendencias fills the error pair. The other two queries pass empty
   * strings for it.
   */
  private static class Pendencia
  {
    public String numeroNfce;
    public String serieNfce;
    public String codigoRejeicao;
    public String mensagemRejeicao;
    public String codigoErro;
    public String mensagemErro;
    
    public Pendencia(String numeroNfce, String serieNfce, String codigoRejeicao, String mensagemRejeicao, String codigoErro, String mensagemErro)
    {
      this.numeroNfce = numeroNfce;
      this.serieNfce = serieNfce;
      this.codigoRejeicao = codigoRejeicao;
      this.mensagemRejeicao = mensagemRejeicao;
      this.codigoErro = codigoErro;
      this.mensagemErro = mensagemErro;
    }
    
    @Override
    public String toString() {
      // Joins all six fields, in declaration order, between fixed text pieces. The report itself
      // never calls this and reads the fields directly.
      return XorStringDecoderB.decode("") + this.numeroNfce + XorStringDecoderB.decode("") + this.serieNfce + XorStringDecoderB.decode("") + this.codigoRejeicao + XorStringDecoderB.decode("") + this.mensagemRejeicao + XorStringDecoderB.decode("") + this.codigoErro + XorStringDecoderB.decode("") + this.mensagemErro + XorStringDecoderB.decode("");
    }
  }
  
  /**
   * Selects inutilization records whose situation is AUTORIZANDO or ERRO_NA_INUTILIZACAO, with two
   * sort keys, and reads four values per row. If a row's rejection message is null or empty,
   * imprimirPendencias falls back to the error pair. That pair is "" here, so the last two columns
   * of such a row print blank.
   */
  private static List<Pendencia> getListPendenciasInutilizacao()
  {
    USelect into = new USelect(XorStringDecoderB.decode(""));
    into.add(new ColunaSQL(XorStringDecoderB.decode("")));
    into.add(new ColunaSQL(XorStringDecoderB.decode("")));
    into.add(new ColunaSQL(XorStringDecoderB.decode("")));
    into.add(new ColunaSQL(XorStringDecoderB.decode("")));
    into.add(new ColunaSQL(XorStringDecoderB.decode("")));
    // CONTIDO_EM with an array of ids gives an IN-list filter. Adding a situation to the report
    // means adding its id to this array.
    into.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, new Object[] { Integer.valueOf(SituacaoInutilizacaoNfce.AUTORIZANDO.getId()), Integer.valueOf(SituacaoInutilizacaoNfce.ERRO_NA_INUTILIZACAO.getId()) }));
    into.add(new Ordem(XorStringDecoderB.decode("")));
    into.add(new Ordem(XorStringDecoderB.decode("")));
    
    Sql sql = new Sql(into);
    sql.executaQuery();
    
    List<Pendencia> pendencias = new ArrayList<Pendencia>();
    
    // Each row becomes one Pendencia, kept in the query's sort order. A query with no rows yields
    // an empty list, which hides this section.
    while (sql.next()) {
      String numeroNfce = sql.getString(XorStringDecoderB.decode(""));
      String serieNfce = sql.getString(XorStringDecoderB.decode(""));
      String codigoRejeicao = sql.getString(XorStringDecoderB.decode(""));
      String mensagemRejeicao = sql.getString(XorStringDecoderB.decode(""));
      pendencias.add(new Pendencia(numeroNfce, serieNfce, codigoRejeicao, mensagemRejeicao, "", ""));
    }
    
    sql.close();
    
    return pendencias;
  }
  
  /**
   * Selects cancellation records whose status is ERRO, PENDENTE or REJEITADO. Two of the five
   * selected columns come from other tables through right joins.
   */
  private static List<Pendencia> getListPendenciasCancelamento()
  {
    USelect into = new USelect(XorStringDecoderB.decode(""));
    into.add(new ColunaSQL(XorStringDecoderB.decode("")));
    // The four-argument ColunaSQL form names a column, a related table, the join type and the join
    // key. Changing RIGHT_JOIN changes which rows survive the join.
    into.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, new String[] { XorStringDecoderB.decode("") }));
    into.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, new String[] { XorStringDecoderB.decode("") }));
    into.add(new ColunaSQL(XorStringDecoderB.decode("")));
    into.add(new ColunaSQL(XorStringDecoderB.decode("")));
    into.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, new Object[] { Integer.valueOf(CancelamentoOperacaoStatus.ERRO.getId()), Integer.valueOf(CancelamentoOperacaoStatus.PENDENTE.getId()), Integer.valueOf(CancelamentoOperacaoStatus.REJEITADO.getId()) }));
    into.add(new Ordem(XorStringDecoderB.decode("")));
    into.add(new Ordem(XorStringDecoderB.decode("")));
    
    Sql sql = new Sql(into);
    sql.executaQuery();
    
    List<Pendencia> pendencias = new ArrayList<Pendencia>();
    
    while (sql.next()) {
      String numeroNfce = sql.getString(XorStringDecoderB.decode(""));
      String serieNfce = sql.getString(XorStringDecoderB.decode(""));
      String codigoRejeicao = sql.getString(XorStringDecoderB.decode(""));
      String mensagemRejeicao = sql.getString(XorStringDecoderB.decode(""));
      pendencias.add(new Pendencia(numeroNfce, serieNfce, codigoRejeicao, mensagemRejeicao, "", ""));
    }
    
    sql.close();
    
    return pendencias;
  }
  
  /**
   * Shared NFC-e query. The caller passes the status ids, so one method serves both the
   * contingency and the server-problem sections. It reads six values per row, the only query that
   * fills both the rejection and the error pairs.
   */
  private static List<Pendencia> getListPendencias(Integer[] statuses)
  {
    USelect into = new USelect(XorStringDecoderB.decode(""));
    into.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, new String[] { XorStringDecoderB.decode("") }));
    into.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, new String[] { XorStringDecoderB.decode("") }));
    into.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), EnumJoin.RIGHT_JOIN, new String[] { XorStringDecoderB.decode("") }));
    into.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    into.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    into.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    into.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    // The statuses array goes into the IN filter unchanged. getRelatorio always passes exactly two
    // ids per call.
    into.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, statuses));
    into.add(new Ordem(XorStringDecoderB.decode("")));
    into.add(new Ordem(XorStringDecoderB.decode("")));
    
    Sql sql = new Sql(into);
    sql.executaQuery();
    
    List<Pendencia> pendencias = new ArrayList<Pendencia>();
    
    while (sql.next()) {
      String numeroNfce = sql.getString(XorStringDecoderB.decode(""));
      String serieNfce = sql.getString(XorStringDecoderB.decode(""));
      String codigoRejeicao = sql.getString(XorStringDecoderB.decode(""));
      String mensagemRejeicao = sql.getString(XorStringDecoderB.decode(""));
      String codigoErro = sql.getString(XorStringDecoderB.decode(""));
      String mensagemErro = sql.getString(XorStringDecoderB.decode(""));
      pendencias.add(new Pendencia(numeroNfce, serieNfce, codigoRejeicao, mensagemRejeicao, codigoErro, mensagemErro));
    }
    
    sql.close();
    
    return pendencias;
  }
  
  /**
   * Writes nothing for an empty list, so sections with no pendencies disappear from the PDF.
   * Otherwise it writes the title, then one row per item: series, number, then a code and a
   * message. A blank line closes the section.
   */
  private void imprimirPendencias(String titulo, List<Pendencia> pendencias, UViewer uViewer) {
    if (!pendencias.isEmpty()) {
      uViewer.escreveTexto(titulo);
      for (Pendencia pendencia : pendencias) {
        uViewer.inicioLinha();
        uViewer.escreveColuna(pendencia.serieNfce);
        uViewer.escreveColuna(pendencia.numeroNfce);
        // Without a rejection message, the error code and message are shown instead
        if (Util.stringNullOrEmpty(pendencia.mensagemRejeicao)) {
          uViewer.escreveColuna(pendencia.codigoErro);
          uViewer.escreveColuna(pendencia.mensagemErro);
        } else {
          uViewer.escreveColuna(pendencia.codigoRejeicao);
          uViewer.escreveColuna(pendencia.mensagemRejeicao);
        }
        uViewer.fimLinha();
      }
      uViewer.saltaLinha();
    }
  }
  
  /**
   * All four queries run before any output is created. A null return means there is nothing to
   * report, and callers must check for it before using the Remessa.
   */
  public Remessa getRelatorio() throws UnicoMensagemUsuarioException
  {
    // Contingency section: NFC-e emitted in contingency, or whose contingency emission was
    // rejected.
    List<Pendencia> pendenciasTransmissaoPorContigencia = getListPendencias(new Integer[] {
      Integer.valueOf(StatusNfce.EMITIDA_EM_CONTIGENCIA.getId()), 
      Integer.valueOf(StatusNfce.CONTIGENCIA_REJEITADA.getId()) });

    
    // Server section: NFC-e with problems in authorization or in the status query.
    List<Pendencia> pendenciasEnviadasServidor = getListPendencias(new Integer[] {
      Integer.valueOf(StatusNfce.PROBLEMAS_NA_AUTORIZACAO.getId()), 
      Integer.valueOf(StatusNfce.PROBLEMAS_NA_CONSULTA.getId()) });
    
    List<Pendencia> pendenciasCancelamento = getListPendenciasCancelamento();
    List<Pendencia> pendenciasInutilizacao = getListPendenciasInutilizacao();
    
    // The PDF is produced only if at least one of the four lists has rows.
    if ((pendenciasTransmissaoPorContigencia.isEmpty()) && (
      pendenciasEnviadasServidor.isEmpty()) && (
      pendenciasCancelamento.isEmpty()) && 
      (pendenciasInutilizacao.isEmpty())) {
      return null;
    }
    
    // Output format is PDF, and the constructor is given an empty int array.
    UViewer uViewer = new UViewer(SaidaRelatorio.PDF, XorStringDecoderB.decode(""), new int[] {});
    
    uViewer.inicioRelatorio();
    
    // Stamps the report with the current date from DataHoraFactory.
    uViewer.escreveParametro(XorStringDecoderB.decode(""), DataHoraFactory.getData());
    
    // Four headings are written, matching the four columns that imprimirPendencias writes on every
    // row. Adding a column in one place needs the other changed too.
    uViewer.inicioTitulo();
    uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
    uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
    uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
    uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
    uViewer.fimTitulo();
    
    // Sections print in this order: contingency, server, inutilization, cancellation. The queries
    // above ran in a different order, so the print order is set here.
    imprimirPendencias(XorStringDecoderB.decode(""), pendenciasTransmissaoPorContigencia, uViewer);
    imprimirPendencias(XorStringDecoderB.decode(""), pendenciasEnviadasServidor, uViewer);
    imprimirPendencias(XorStringDecoderB.decode(""), pendenciasInutilizacao, uViewer);
    imprimirPendencias(XorStringDecoderB.decode(""), pendenciasCancelamento, uViewer);
    
    // fimRelatorio closes the document. It must run before getRemessa so the returned Remessa
    // holds the finished report.
    uViewer.fimRelatorio();
    
    return uViewer.getRemessa();
  }
}
