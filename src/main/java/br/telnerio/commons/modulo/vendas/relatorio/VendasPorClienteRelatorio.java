/*
 * Builds a per-client sales report for chosen branches and dates, and returns it as the viewer's
 * Remessa. getRelatorio fills one shared map (client id → client → documents keyed by number plus
 * type) through getDadosSQLNotasFiscaisSaidaPdv, which builds a grouped query and hands it to
 * getDadosSQLNotaFiscalPdv. That method prices invoice rows directly, then prices the collected
 * point-of-sale operations with a second query. getRelatorio then filters documents by cash or
 * term, sorts clients and prints rows, per-client subtotals and grand totals. getDadosSQLDevolucao
 * adds return credits into the same map with the same key format, so both must build keys alike.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.Coalesce;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.entidade.CategoriaCliente;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;
import br.telnerio.commons.domain.pojo.enuns.TipoFormaPagamentoTef;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.OperacaoCommonRN;
import br.telnerio.commons.modulo.entidade.regranegocio.CategoriaClienteRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Extends AbstractRelatorio, which supplies imprimirParametroFilias for the branch parameter line.
 */
public class VendasPorClienteRelatorio extends AbstractRelatorio {

  /**
   * Document type codes, appended to each document key so an invoice and a point-of-sale sale with
   * the same number stay separate entries. Every method that looks up a document must append the
   * same code.
   */
  private static final int NOTA_FISCAL = 0;
  private static final int PDV = 1;

  /**
   * Each call builds its own client map and viewer, so nothing carries over between calls.
   * apenasAVista takes precedence when both filter flags are true.
   */
  public Remessa getRelatorio(SaidaRelatorio saidaRelatorio, List<Filial> filiais,
      LocalDate dataInicio, LocalDate dataFim, Entidade entidade, boolean apenasAVista,
      boolean apenasAPrazo, List<ModeloNotaFiscal> modelos, Long idCategoriaCliente)
      throws UnicoMensagemUsuarioException {
    // No column widths are given; the empty array is handed to the viewer as it is.
    int[] largura = new int[0];

    // Null bounds become 1753-01-01 and 9999-12-31, so the date conditions in the query always
    // receive values and an open range covers every emission date.
    if (dataInicio == null) {
      dataInicio = DataHoraFactory.of(1753, 1, 1);
    }
    if (dataFim == null) {
      dataFim = DataHoraFactory.of(9999, 12, 31);
    }

    // Keyed by client id, with 0L for rows without an identified client, so all such rows share
    // one entry with blank code and name.
    Map<Long, RClienteRelatorio> clientes = new HashMap<>();
    getDadosSQLNotasFiscaisSaidaPdv(clientes, filiais, entidade, dataInicio, dataFim, modelos,
        idCategoriaCliente);

    //filtra se for a vista ou a prazo
    if ((apenasAVista) || (apenasAPrazo)) {
      // Explicit iterators are used so documents and clients can be removed while looping without
      // a ConcurrentModificationException.
      Iterator<RClienteRelatorio> itClientes = clientes.values().iterator();
      while (itClientes.hasNext()) {
        RClienteRelatorio cli = itClientes.next();
        for (Iterator<RDocumentoRelatorio> itDocs = cli.documentos.values().iterator(); itDocs.hasNext();) {
          RDocumentoRelatorio doc = itDocs.next();
          if (apenasAVista) {
            // Cash-only keeps documents whose term part is exactly zero. Term-only keeps any
            // document with a nonzero term part, so a mixed document of 40 cash and 60 term stays
            // under the term filter and is dropped under the cash filter.
            if (doc.valorAPrazo.compareTo(BigDecimal.ZERO) > 0) {
              itDocs.remove();
            }
          } else if (doc.valorAPrazo.compareTo(BigDecimal.ZERO) == 0) {
            itDocs.remove();
          }
        }
        // A client left with no documents is dropped so no empty header line is printed for them.
        if (cli.documentos.isEmpty()) {
          itClientes.remove();
        }
      }
    }

    // The map values are copied into a list because HashMap order is undefined and the report
    // needs clients in name order.
    List<RClienteRelatorio> clientesRel = new ArrayList<>(clientes.values());
    clientesRel.sort(Comparator.comparing(RClienteRelatorio::getNome));
    UViewer viewer = new UViewer(saidaRelatorio,
        XorStringDecoderB.decode(""), largura);
    viewer.inicioRelatorio();

    imprimirParametroFilias(viewer, filiais);
    // The period parameter always prints, even when both dates were defaulted above, in which case
    // it shows the extreme bounds.
    viewer.escreveParametro(XorStringDecoderB.decode(""), Util.formataDataHora(dataInicio, "")
        + XorStringDecoderB.decode("") + Util.formataDataHora(dataFim, ""));
    if (entidade != null) {
      viewer.escreveParametro(XorStringDecoderB.decode(""),
          entidade.getCodigo() + XorStringDecoderB.decode("") + entidade.getNome());
    }
    // The category parameter prints only for a nonzero id that still resolves to a category; an id
    // with no match prints nothing.
    if (!Util.longNullOuZero(idCategoriaCliente)) {
      CategoriaCliente categoriaCliente = CategoriaClienteRN.getInstance().buscarPorId(
          idCategoriaCliente);
      if (categoriaCliente != null) {
        viewer.escreveParametro(XorStringDecoderB.decode(""), categoriaCliente.getDescricao());
      }
    }
    if (apenasAVista) {
      viewer.escreveParametro("", XorStringDecoderB.decode(""));
    } else if (apenasAPrazo) {
      viewer.escreveParametro("", XorStringDecoderB.decode(""));
    }

    // Ten title cells are written, matching the ten columns each document row writes below. The
    // boolean flag differs between the first three cells and the last seven.
    viewer.inicioTitulo();
    viewer.escreveTitulo("", false);
    viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
    viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
    viewer.escreveTitulo("", true);
    viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
    viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
    viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
    viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
    viewer.escreveTitulo("", true);
    viewer.fimTitulo();
    // Grand totals across all printed clients. The troca total is kept apart because it only feeds
    // the separate exchange footer.
    BigDecimal sumAVista = BigDecimal.ZERO;
    BigDecimal sumAPrazo = BigDecimal.ZERO;
    BigDecimal sumTotal = BigDecimal.ZERO;
    BigDecimal sumCredDev = BigDecimal.ZERO;
    BigDecimal sumLiq = BigDecimal.ZERO;
    BigDecimal sumTroca = BigDecimal.ZERO;

    for (RClienteRelatorio cliente : clientesRel) {
      viewer.saltaLinha();
      viewer.inicioLinha();
      // One header line per client, before that client's document rows.
      viewer.escreveTexto(XorStringDecoderB.decode("") + cliente.codigo + "" + cliente.nome);
      viewer.fimLinha();
      BigDecimal subAVista = BigDecimal.ZERO;
      BigDecimal subAPrazo = BigDecimal.ZERO;
      BigDecimal subTotal = BigDecimal.ZERO;
      BigDecimal subCredDev = BigDecimal.ZERO;
      BigDecimal subLiq = BigDecimal.ZERO;
      BigDecimal subTroca = BigDecimal.ZERO;

      for (RDocumentoRelatorio doc : cliente.getDocumentosOrdenado()) {
        String numDoc = doc.numeroDocumento;
        // The complement is appended only when present, so a document without one shows just its
        // number.
        if (!doc.complementoNumero.isEmpty()) {
          numDoc = numDoc + "" + doc.complementoNumero;
        }

        viewer.inicioLinha();
        viewer.escreveColuna(doc.codigoFilial);
        viewer.escreveColuna(numDoc);
        viewer.escreveColuna(doc.emissao);
        viewer.escreveColuna(doc.valorAVista, 2);
        viewer.escreveColuna(doc.valorAPrazo, 2);
        viewer.escreveColuna(doc.valorVendaBruta, 2);
        viewer.escreveColuna(doc.creditoDevolucao, 2);
        // The printed net value comes from getValorVendaLiquida(), while the subtotal below adds
        // the valorVendaLiquida field.
        viewer.escreveColuna(doc.getValorVendaLiquida(), 2);
        viewer.escreveColuna("");
        viewer.fimLinha();

        subTroca = subTroca.add(doc.valorTroca);
        subAVista = subAVista.add(doc.valorAVista);
        subAPrazo = subAPrazo.add(doc.valorAPrazo);
        subTotal = subTotal.add(doc.valorVendaBruta);
        subCredDev = subCredDev.add(doc.creditoDevolucao);
        subLiq = subLiq.add(doc.valorVendaLiquida);
      }
      // The subtotal line is written only for clients with two or more documents; with one
      // document it would repeat that row.
      if (cliente.documentos.size() > 1) {
        escreveRodape(viewer, XorStringDecoderB.decode(""), subAVista, subAPrazo,
            subTotal, subCredDev, subLiq);
      }

      // Client subtotals are added into the grand totals whether or not a subtotal line was
      // printed.
      sumTroca = sumTroca.add(subTroca);
      sumAVista = sumAVista.add(subAVista);
      sumAPrazo = sumAPrazo.add(subAPrazo);
      sumTotal = sumTotal.add(subTotal);
      sumCredDev = sumCredDev.add(subCredDev);
      sumLiq = sumLiq.add(subLiq);
    }

    viewer.saltaLinha();
    escreveRodape(viewer, XorStringDecoderB.decode(""), sumAVista, sumAPrazo, sumTotal, sumCredDev, sumLiq);
    // The exchange footer appears only when some point-of-sale document had a goods-exchange
    // finalizer.
    if (BigDecimal.ZERO.compareTo(sumTroca) != 0) {
      escreveRodapeTrocaMercadoria(viewer, sumTroca, sumLiq);
    }
    viewer.fimRelatorio();
    return viewer.getRemessa();
  }

  /**
   * Writes two footer lines in column 8 (net sale): the exchange total negated, then net minus
   * exchange. For example, net 1000.00 and exchange 150.00 print -150.00 and 850.00. The exchange
   * amount was also added into gross sales, which is why it is taken off here.
   */
  private void escreveRodapeTrocaMercadoria(UViewer viewer, BigDecimal sumTroca,
      BigDecimal subLiq) {
    viewer.inicioRodape();
    viewer.escreveRodape(1, "");
    viewer.escreveRodape(2, XorStringDecoderB.decode(""));
    viewer.escreveRodape(8, sumTroca.negate());
    viewer.fimRodape();

    viewer.inicioRodape();
    viewer.escreveRodape(1, "");
    viewer.escreveRodape(2, XorStringDecoderB.decode(""));
    viewer.escreveRodape(8, subLiq.subtract(sumTroca));
    viewer.fimRodape();
  }

  /**
   * Writes one totals line: column 2 holds the label, column 3 stays empty, and columns 4 to 8
   * hold cash, term, gross, return credit and net. Each value is rounded to two places with
   * banker's rounding, so 10.125 prints as 10.12.
   */
  private void escreveRodape(UViewer viewer, String rotulo, BigDecimal subAVista,
      BigDecimal subAPrazo, BigDecimal subTotal, BigDecimal subCredDev, BigDecimal subLiq) {
    viewer.inicioRodape();
    viewer.escreveRodape(1, "");
    viewer.escreveRodape(2, rotulo);
    viewer.escreveRodape(4, subAVista.setScale(2, RoundingMode.HALF_EVEN));
    viewer.escreveRodape(5, subAPrazo.setScale(2, RoundingMode.HALF_EVEN));
    viewer.escreveRodape(6, subTotal.setScale(2, RoundingMode.HALF_EVEN));
    viewer.escreveRodape(7, subCredDev.setScale(2, RoundingMode.HALF_EVEN));
    viewer.escreveRodape(8, subLiq.setScale(2, RoundingMode.HALF_EVEN));
    viewer.fimRodape();
  }

  private void getDadosSQLNotasFiscaisSaidaPdv(Map<Long, RClienteRelatorio> clientes,
      List<Filial> filiais, Entidade entidade, LocalDate data1, LocalDate data2,
      List<ModeloNotaFiscal> modelos, Long idCategoriaCliente) {
    //prepara os dados de entrada
    USelect selectTrocaMerc = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
    // Each of the three subqueries sums one value, and its conditions use IGUAL_REFERENCIA_EXTERNA
    // to tie it to the current outer row. Each therefore yields one total per outer row instead of
    // one overall.
    selectTrocaMerc.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    selectTrocaMerc.add(new Referencia("", XorStringDecoderB.decode("")));
    selectTrocaMerc.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    selectTrocaMerc.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
    selectTrocaMerc.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));

    USelect selectAVista = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
    selectAVista.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    selectAVista.add(new Referencia("", XorStringDecoderB.decode("")));
    selectAVista.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    selectAVista.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
    selectAVista.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));

    USelect selectDesc = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
    selectDesc.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    selectDesc.add(new Referencia(XorStringDecoderB.decode(""), ""));
    selectDesc.add(new Referencia(XorStringDecoderB.decode("")));
    selectDesc.add(new Condicao("", Operador.IGUAL_REFERENCIA_EXTERNA, ""));
    selectDesc.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));

    USelect select = new USelect(XorStringDecoderB.decode(""));
    select.add(new ColunaSQL(""));
    select.add(new ColunaSQL(XorStringDecoderB.decode("")));
    select.add(new ColunaSQL(XorStringDecoderB.decode("")));
    select.add(new ColunaSQL(XorStringDecoderB.decode("")));
    select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    select.add(new ColunaSQL(XorStringDecoderB.decode("")));

    // The main select mixes a SUM with plain columns, so every plain column must also appear among
    // the grouping entries below or the database rejects the query.
    select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), ""));
    select.add(new ColunaSQL(XorStringDecoderB.decode("")));
    select.add(new ColunaSQL(XorStringDecoderB.decode("")));
    select.add(new ColunaSQL(""));
    // The three correlated subqueries are added as extra result columns, one value per grouped
    // row.
    select.add(new ColunaSQL(selectTrocaMerc));
    select.add(new ColunaSQL(selectAVista));
    select.add(new ColunaSQL(selectDesc));

    select.add(new Referencia("", XorStringDecoderB.decode("")));
    select.add(new Referencia("", ""));
    select.add(new Referencia(XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode(""),
        XorStringDecoderB.decode(""),
        XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode("")));
    select.add(new Referencia(XorStringDecoderB.decode(""),
        XorStringDecoderB.decode(""),
        XorStringDecoderB.decode("")));

    // Branches, dates and their bounds are always applied. Entity, models and category add
    // conditions only when given, so a null or empty value means no filter on that field.
    select.add(new Condicao("", Operador.CONTIDO_EM, Util.formataArrayCodigo(filiais)));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, data1));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, data2));
    if (entidade != null) {
      select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, entidade.getCodigo()));
    }
    if (!Util.listNullOrEmpty(modelos)) {
      select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, modelos));
    }
    if (!Util.longNullOuZero(idCategoriaCliente)) {
      select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCategoriaCliente));
    }

    // Adds AND ( column IS NULL OR column <> 1 ), so rows where that column equals 1 are excluded,
    // while null values stay included.
    select.add(new Condicao(OperadorLogico.E));
    select.add(new Condicao(Separador.ABRE_PARENTESIS));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
    select.add(new Condicao(OperadorLogico.OU));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, 1));
    select.add(new Condicao(Separador.FECHA_PARENTESIS));

    // Ten grouping entries, matching the non-aggregated columns; adding a plain column above
    // requires adding it here too.
    select.add(new Agrupamento(""));
    select.add(new Agrupamento(XorStringDecoderB.decode("")));
    select.add(new Agrupamento(XorStringDecoderB.decode("")));
    select.add(new Agrupamento(XorStringDecoderB.decode("")));
    select.add(new Agrupamento(XorStringDecoderB.decode("")));
    select.add(new Agrupamento(XorStringDecoderB.decode("")));
    select.add(new Agrupamento(XorStringDecoderB.decode("")));
    select.add(new Agrupamento(""));
    select.add(new Agrupamento(XorStringDecoderB.decode("")));
    select.add(new Agrupamento(XorStringDecoderB.decode("")));

    getDadosSQLNotaFiscalPdv(select, clientes);
  }

  /**
   * First pass over the main query fills or extends documents in the map. Invoice rows get their
   * values split between cash and term right away. Point-of-sale rows only record their operation
   * id, and the second query later adds their cash, term, gross and exchange values. mapClentes
   * caches entity code to id so each code hits EntidadeRN only once.
   */
  private void getDadosSQLNotaFiscalPdv(USelect select, Map<Long, RClienteRelatorio> clientes) {
    Map<String, Long> mapClentes = new HashMap<>();
    List<Long> listOperacoes = new ArrayList<>();
    Sql sql = new Sql(select);
    sql.executaQuery();
    // for each row:
    while (sql.next()) {
      // Rows without a client code keep id 0L and fall into the shared unidentified client.
      Long entidade = 0L;
      if (!Util.stringNullOrEmpty(sql.getString(XorStringDecoderB.decode("")))) {
        String codEntidade = sql.getString(XorStringDecoderB.decode(""));
        entidade = mapClentes.get(codEntidade);
        if (Util.longNullOuZero(entidade)) {
          Entidade e = EntidadeRN.getInstance().buscarPorCodigo(codEntidade);
          entidade = e.getId();
          mapClentes.put(codEntidade, entidade);
        }
      }
      RClienteRelatorio cliente = clientes.get(entidade);

      // A null or zero in this column marks the row as an invoice; any other value marks it as a
      // point-of-sale operation.
      int tipo = Util.intNullOuZero(sql.getInt(XorStringDecoderB.decode(""))) ? NOTA_FISCAL : PDV;
      String numDoc = "";

      if (cliente == null) {
        cliente = new RClienteRelatorio();
        // The unidentified client gets blank code and name; others take code and name from the
        // first row that creates them.
        if (Util.longNullOuZero(entidade)) {
          cliente.codigo = "";
          cliente.nome = "";
        } else {
          cliente.codigo = sql.getString(XorStringDecoderB.decode(""));
          cliente.nome = sql.getString(XorStringDecoderB.decode(""));
        }
        clientes.put(entidade, cliente);
      }

      // Invoices, and point-of-sale rows where the tested column is empty, take their number from
      // one pair of columns; the remaining point-of-sale rows use the other pair.
      if (tipo != PDV || Util.stringNullOrEmpty(sql.getString(XorStringDecoderB.decode("")))) {
        numDoc = sql.getString(XorStringDecoderB.decode(""))
            + "" + sql.getString(XorStringDecoderB.decode(""));
      } else {
        numDoc = sql.getString(XorStringDecoderB.decode(""))
            + "" + sql.getString(XorStringDecoderB.decode(""));
      }
      String chave = numDoc + XorStringDecoderB.decode("") + tipo;

      // Several grouped rows can map to the same key. Only the first one sets branch, emission
      // date and number; later rows only add amounts.
      RDocumentoRelatorio documento = cliente.getDocumento(chave);
      if (documento == null) {
        documento = new RDocumentoRelatorio();
        documento.codigoFilial = sql.getString("");
        documento.emissao = sql.getDate(XorStringDecoderB.decode(""));
        documento.numeroDocumento = numDoc;
        cliente.addDocumento(chave, documento);
      }

      BigDecimal aVista = BigDecimal.ZERO;
      BigDecimal aPrazo = BigDecimal.ZERO;
      BigDecimal total = BigDecimal.ZERO;
      BigDecimal valorCreditoDevolucao = BigDecimal.ZERO;

      // When one source column is positive and the other is zero, the whole value goes to that
      // side, read at two decimals. Otherwise both parts are pro-rated against the total.
      if (tipo == NOTA_FISCAL) {
        //formas de pagamento
        //verifica se a compra foi total a vista ou total a prazo
        if ((sql.getBigDecimal(XorStringDecoderB.decode(""))
            .compareTo(BigDecimal.ZERO) > 0)
            && (sql.getBigDecimal(XorStringDecoderB.decode(""))
            .compareTo(BigDecimal.ZERO) == 0)) {
          aVista = sql.getBigDecimal("", 2);
        } else if ((sql.getBigDecimal(XorStringDecoderB.decode(""))
            .compareTo(BigDecimal.ZERO) > 0)
            && (sql.getBigDecimal(XorStringDecoderB.decode(""))
            .compareTo(BigDecimal.ZERO) == 0)) {
          aPrazo = sql.getBigDecimal("", 2);
        } else {
          RDocumentoRelatorio doc = calularAvistaAprazo(sql.getBigDecimal(
              XorStringDecoderB.decode("")),
              sql.getBigDecimal(XorStringDecoderB.decode("")),
              sql.getBigDecimal(""));
          aVista = doc.valorAVista;
          aPrazo = doc.valorAPrazo;
        }
        total = sql.getBigDecimal("");
      } else {
        // The operation id is kept for the second query. An operation spanning several grouped
        // rows is added more than once, which an IN list tolerates.
        listOperacoes.add(sql.getLong(""));
      }
      // Return credit is added only when the column is neither null nor zero.
      if (!Util.bigDecimalNullOrZero(sql.getBigDecimal(XorStringDecoderB.decode("")))) {
        valorCreditoDevolucao = sql.getBigDecimal(XorStringDecoderB.decode(""));
      }
      documento.somarValorAVista(aVista);
      documento.somarValorAPrazo(aPrazo);
      documento.somarValorVendaBruta(total);
      documento.somarCreditoDevolucao(valorCreditoDevolucao);
    }
    sql.close();

    // The second query runs only when point-of-sale rows exist, so the IN condition never receives
    // an empty list.
    if ((!Util.listNullOrEmpty(listOperacoes))) {
      USelect sqTroca = new USelect(XorStringDecoderB.decode(""));
      sqTroca.add(new ColunaSQL(XorStringDecoderB.decode("")));
      sqTroca.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""),
        XorStringDecoderB.decode("")}));
      sqTroca.add(new ColunaSQL(XorStringDecoderB.decode(""),
          XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""),
        XorStringDecoderB.decode("")}));
      sqTroca.add(new ColunaSQL(XorStringDecoderB.decode(""), ""));
      sqTroca.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));
      sqTroca.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));
      sqTroca.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
      sqTroca.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
      sqTroca.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
      sqTroca.add(new ColunaSQL(XorStringDecoderB.decode("")));
      sqTroca.add(new ColunaSQL(XorStringDecoderB.decode("")));
      sqTroca.add(new ColunaSQL(XorStringDecoderB.decode("")));
      sqTroca.add(new ColunaSQL(XorStringDecoderB.decode("")));
      sqTroca.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
      sqTroca.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
      sqTroca.add(new Referencia(new Coalesce(XorStringDecoderB.decode(""), ""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
      sqTroca.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
      sqTroca.add(new Referencia("", "", XorStringDecoderB.decode("")));
      sqTroca.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, listOperacoes.toArray(new Long[]{})));

      Sql sqlTroca = new Sql(sqTroca);
      sqlTroca.executaQuery();
      while (sqlTroca.next()) {
        // The client id comes only from the cache filled in the first pass. A row with no code
        // goes to the unidentified client with id 0L.
        Long entidade = 0L;
        if (!Util.stringNullOrEmpty(sqlTroca.getString(XorStringDecoderB.decode("")))) {
          entidade = mapClentes.get(sqlTroca.getString(XorStringDecoderB.decode("")));
        }
        RClienteRelatorio cliente = clientes.get(entidade);
        String chave = XorStringDecoderB.decode("")
            + sqlTroca.getString(XorStringDecoderB.decode(""));
        // The document is looked up first by a key from one column plus the point-of-sale code. If
        // that fails and both alternate columns are filled, a key built from them is tried. Rows
        // that match neither are skipped.
        RDocumentoRelatorio doc = cliente.getDocumento(chave + XorStringDecoderB.decode("")
            + PDV);
        if ((doc == null) && (!Util.stringNullOrEmpty(
            sqlTroca.getString(XorStringDecoderB.decode(""))))
            && (!Util.stringNullOrEmpty(sqlTroca.getString(XorStringDecoderB.decode(""))))) {
          doc = cliente.getDocumento(sqlTroca.getString(XorStringDecoderB.decode(""))
              + "" + sqlTroca.getString(XorStringDecoderB.decode(""))
              + XorStringDecoderB.decode("") + PDV);
        }

        BigDecimal aVista = BigDecimal.ZERO;
        BigDecimal aPrazo = BigDecimal.ZERO;
        if (doc != null) {
          String tipoEmissaro = sqlTroca.getString("");
          BigDecimal total = sqlTroca.getBigDecimal("");
          LocalDate dataEmissaoNota = sqlTroca.getDate(XorStringDecoderB.decode(""));
          int notaFiscal = sqlTroca.getInt(XorStringDecoderB.decode(""));
          TipoFormaPagamentoTef formaPagamento = EnumUtils.getPorId(TipoFormaPagamentoTef.class, sqlTroca.getInt(XorStringDecoderB.decode("")));
          // OperacaoRN decides from emitter type, the document's emission date, the note's
          // emission date, payment form and note number whether this line counts as cash. The
          // whole line total goes to one side.
          if (OperacaoRN.getInstance().isPagamentoAVista(tipoEmissaro, doc.emissao, dataEmissaoNota, formaPagamento, notaFiscal)) {
            aVista = total;
          } else {
            aPrazo = total;
          }
          doc.somarValorAVista(aVista);
          doc.somarValorAPrazo(aPrazo);
          doc.somarValorVendaBruta(total);
          // Goods-exchange lines count in gross sales and also in valorTroca, which the exchange
          // footer later subtracts from net.
          if (TipoDocumentoFinalizador.TROCA_MERCADORIA.getId().equals(sqlTroca.getInt(XorStringDecoderB.decode("")))) {
            doc.somarValorTroca(total);
          }
        }
      }
      sqlTroca.close();
    }
  }

  /**
   * Splits a total into cash and term parts that always add up to the total. If cash plus term
   * already equals the total, both are kept. Otherwise the cash share is cash/sum to ten places,
   * applied to the total and rounded to two, and term takes the remainder. Example: cash 30, term
   * 70, total 110 gives share 0.3, cash 33.00, term 77.00. A zero sum is replaced by one to avoid
   * division by zero; with both parts zero the whole total goes to term.
   */
  private RDocumentoRelatorio calularAvistaAprazo(BigDecimal aVista, BigDecimal aPrazo,
      BigDecimal total) {
    BigDecimal sum = aVista.add(aPrazo);
    RDocumentoRelatorio doc = new RDocumentoRelatorio();

    if (sum.compareTo(total) != 0) {
      if (sum.compareTo(BigDecimal.ZERO) == 0) {
        sum = BigDecimal.ONE;
      }
      BigDecimal porc = aVista.divide(sum, 10, RoundingMode.HALF_EVEN);
      aVista = total.multiply(porc).setScale(2, RoundingMode.HALF_EVEN);
      aPrazo = total.subtract(aVista);
      doc.somarValorAVista(aVista);
      doc.somarValorAPrazo(aPrazo);
    } else {
      doc.somarValorAVista(aVista);
      doc.somarValorAPrazo(aPrazo);
    }
    return doc;
  }

  /**
   * Reads return credits grouped by document and adds them to the same map, using the same key
   * format (number, separator, type code) so credits land on the matching sale document. Missing
   * dates simply omit their bound here.
   */
  private void getDadosSQLDevolucao(Map<Long, RClienteRelatorio> clientes, List<Filial> filiais,
      LocalDate data1, LocalDate data2) {
    USelect select = new USelect(XorStringDecoderB.decode(""));
    select.add(new Referencia(XorStringDecoderB.decode("")));
    select.add(new Referencia(""));
    select.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));
    select.add(new ColunaSQL(XorStringDecoderB.decode("")));
    select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
    select.add(new ColunaSQL(Funcao.SUM, "", ""));
    select.add(new ColunaSQL(XorStringDecoderB.decode("")));
    select.add(new ColunaSQL(XorStringDecoderB.decode("")));
    select.add(new ColunaSQL(XorStringDecoderB.decode("")));
    select.add(new ColunaSQL(""));
    select.add(new ColunaSQL(XorStringDecoderB.decode("")));
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (AbstractPojo[]) filiais.toArray(new Filial[]{})));
    if (data1 != null) {
      select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, data1));
    }
    if (data2 != null) {
      select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, data2));
    }
    select.add(new Agrupamento(XorStringDecoderB.decode("")));
    select.add(new Agrupamento(XorStringDecoderB.decode("")));
    select.add(new Agrupamento(XorStringDecoderB.decode("")));
    select.add(new Agrupamento(XorStringDecoderB.decode("")));
    select.add(new Agrupamento(XorStringDecoderB.decode("")));
    select.add(new Agrupamento(XorStringDecoderB.decode("")));
    select.add(new Agrupamento(""));
    select.add(new Agrupamento(""));
    select.add(new Agrupamento(XorStringDecoderB.decode("")));

    Sql sql = new Sql(select);
    sql.executaQuery();
    while (sql.next()) {
      // 1 quando a operacao nao tem cliente informado
      int clienteNaoIdentificado = 0;
      int tipo = NOTA_FISCAL;
      String numDoc;
      // One column value marks a point-of-sale return, numbered from two columns. Otherwise the
      // document number is resolved from a nota fiscal looked up by two ids in turn, then from the
      // operation.
      if (sql.getString(XorStringDecoderB.decode("")).equals(XorStringDecoderB.decode(""))) {
        numDoc = sql.getString(XorStringDecoderB.decode(""))
            + "" + sql.getString(XorStringDecoderB.decode(""));
        tipo = PDV;
      } else {
        NotaFiscal nf = null;
        String numNota = "";
        nf = NotaFiscalCommonRN.getInstance().buscarPorId(sql.getLong(XorStringDecoderB.decode("")));
        if (nf == null) {
          nf = NotaFiscalCommonRN.getInstance().buscarPorId(sql.getLong(XorStringDecoderB.decode("")));
        }
        if (nf == null) {
          Operacao op = OperacaoCommonRN.getInstance().buscarPorId(sql.getLong(XorStringDecoderB.decode("")));
          if (op != null) {
            // A linked operation with a nonzero PDV value makes the entry point-of-sale type. An
            // operation without a client sends the credit to the unidentified client with id 0L.
            if (!Util.intNullOuZero(op.getPdv())) {
              tipo = PDV;
            }
            clienteNaoIdentificado = !op.getCliente().equals("") && !Util.stringNullOrEmpty(op.getCliente()) ? 0 : 1;
            if (!Util.stringNullOrEmpty(op.getNumeroNfce())) {
              numNota = op.getNumeroNfce();
            }
          }
        } else {
          numNota = nf.getNumeroNotaFiscal();
        }
        numDoc = sql.getString(XorStringDecoderB.decode("")) + "" + numNota;
      }
      Long codCliente = 0L;
      if (clienteNaoIdentificado == 0) {
        codCliente = sql.getLong(XorStringDecoderB.decode(""));
      }

      RClienteRelatorio cliente = clientes.get(codCliente);
      if (cliente == null) {
        cliente = new RClienteRelatorio();
        if (Util.longNullOuZero(codCliente)) {
          cliente.codigo = "";
          cliente.nome = "";
        } else {
          cliente.codigo = sql.getString(XorStringDecoderB.decode(""));
          cliente.nome = sql.getString(XorStringDecoderB.decode(""));
        }
        clientes.put(codCliente, cliente);
      }

      String chav = numDoc + XorStringDecoderB.decode("") + tipo;
      RDocumentoRelatorio documento = cliente.getDocumento(chav);

      if (documento == null) {
        documento = new RDocumentoRelatorio();
        documento.codigoFilial = sql.getString("");
        documento.emissao = sql.getDate("");
        documento.numeroDocumento = numDoc;
        cliente.addDocumento(chav, documento);
      }

      // The credit is summed, so several grouped rows for one document accumulate on the same
      // entry.
      documento.somarCreditoDevolucao(sql.getBigDecimal(""));
    }
    sql.close();
  }
}
