/*
 * Loads order items (PedidoItem) through the shared invoice-item DAO base and builds one large
 * report query over order items. When a row becomes an object, getObjeto adds serial-number
 * entries for products flagged for serial numbers. It takes them from PedidoItemSerieCommonRN, or
 * falls back to the item's own numeroSerie field. buscarDadosEntregaRetiradaPedidos puts together
 * a USelect from fixed columns, references and computed choice columns. It then adds fixed status,
 * company and document-type filters plus optional filters chosen by which arguments are set. The
 * rows come back as MapResultSet maps rather than PedidoItem objects.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Caso;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Escolha;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.PedidoItemSerie;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaEntregaItem;
import br.telnerio.commons.domain.pojo.enuns.expedicao.StatusConferencia;
import br.telnerio.commons.domain.regranegocio.PedidoItemSerieCommonRN;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Inherits the table, the row-to-object mapping and the list/query helpers (buscarLista,
 * getTabela, transformarSqlParaListaMap) from AbstractFaturamentoItemDAO, and overrides only the
 * object construction step.
 */
public class PedidoItemCommonDAO extends AbstractFaturamentoItemDAO<PedidoItem> {

  /**
   * Fetches every item whose id is among the given ids in a single query, using one CONTIDO_EM
   * condition over the varargs array rather than one lookup per id.
   */
  public List<PedidoItem> buscarPorIds(Long... ids) {
    // The ids array goes straight into the condition, so what an empty or null array yields is
    // decided by Condicao and buscarLista, not here.
    return buscarLista(new Condicao("", Operador.CONTIDO_EM, ids));
  }

  /**
   * Runs for each row that the inherited queries turn into a PedidoItem, so every list this DAO
   * returns gets the serial-number enrichment below.
   */
  @Override
  protected PedidoItem getObjeto(Sql sql) {
    // The base class fills the plain column values first, because the id, product id and
    // numeroSerie read below come from that object.
    PedidoItem objeto = super.getObjeto(sql);

    Produto produto;

    // The product comes from the system cache, not a new query. An item whose product is absent
    // from the cache or not flagged isNumeroSerie is returned with itensNumeroSerie left as the
    // base class set it.
    if ((produto = CacheSistema.getInstance().getProduto(objeto.getIdProduto())) != null && produto.isNumeroSerie()) {

      List<PedidoItemSerie> list;

      // Looks up the stored serial entries by the item id. The assignment inside the condition
      // keeps the result so the else branch can reuse it without querying again.
      if (Util.listNullOrEmpty(list = PedidoItemSerieCommonRN.getInstance().buscarListaPorIdDavItem(objeto.getId()))) {

        // With no stored entries, the item's own numeroSerie field is the only source. If it is
        // also blank, no list is set, so the item keeps whatever the base class gave it.
        if (!Util.stringNullOrEmpty(objeto.getNumeroSerie())) {

          PedidoItemSerie pedidoItemSerie = new PedidoItemSerie();

          pedidoItemSerie.setIdDavItem(objeto.getId());

          pedidoItemSerie.setNumeroSerie(objeto.getNumeroSerie());

          // Example: item 10 of a serial-tracked product, with no stored entries and numeroSerie
          // "A1", ends up with a one-element list holding an entry for item 10 and serial "A1".
          // Collections.singletonList is immutable, so callers cannot add to this list.
          objeto.setItensNumeroSerie(Collections.singletonList(pedidoItemSerie));

        }

      } else {

        // Stored entries take priority: when any exist, the item's own numeroSerie field is
        // ignored for this list.
        objeto.setItensNumeroSerie(list);

      }

    }

    return objeto;
  }

  /**
   * Returns one map per result row for pick-up/delivery listings of billing orders. The column
   * aliases set here are the keys callers read, so renaming or reordering an alias changes what
   * consumers see. tipoRetirada must not be null, because equals is called on it below.
   */
  public List<MapResultSet> buscarDadosEntregaRetiradaPedidos(
      Long idLocal,
      Long idEmpresa,
      TipoRetiradaEntregaItem tipoRetirada,
      LocalDateTime dataHoraInicio,
      LocalDateTime dataHoraFim,
      Long idRegiao,
      Long[] idsExcluidos,
      Long idVendedor,
      String textoBusca,
      Long idCaixa,
      String numeroDocumento,
      Long idUnidade,
      LocalDate dataInicio,
      LocalDate dataFim
  ) {
    // The query is rooted at this DAO's own table from getTabela, and every column, reference,
    // condition and ordering is added to this one builder.
    USelect select = new USelect(getTabela());

    select.add(new ColunaSQL("", XorStringDecoderB.decode("")));

    select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

    select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

    select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

    select.add(new ColunaSQL("", ""));

    select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

    select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

    select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

    select.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));

    select.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));

    select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

    select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

    select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

    select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

    select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

    select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

    select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

    select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

    select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

    select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

    select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

    select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

    select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

    select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

    select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

    select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

    // The ColunaSQL forms that take a String array pass several names for one output column, with
    // two or three names depending on the entry.
    select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));

    select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));

    select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));

    select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));

    select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));

    select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));

    // Each group of three Referencia entries followed by an Escolha column repeats eleven times,
    // once for escolha through escolha10. When editing one group, keep the references and the
    // choice column that follows together.
    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

    // Each Escolha is built from two Caso entries. Each entry pairs a MAIOR_QUE 0 condition with a
    // value, and the Escolha becomes one computed column that picks according to those
    // greater-than-zero tests.
    Escolha escolha = new Escolha(new Caso(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0L), XorStringDecoderB.decode("")), XorStringDecoderB.decode(""));

    escolha.add(new Caso(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0L), XorStringDecoderB.decode("")));

    // The computed choice is added as an aliased column, so the caller receives its result under
    // that alias like any plain column.
    select.add(new ColunaSQL(escolha, XorStringDecoderB.decode("")));

    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

    Escolha escolha1 = new Escolha(new Caso(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0L), XorStringDecoderB.decode("")), XorStringDecoderB.decode(""));

    escolha1.add(new Caso(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0L), XorStringDecoderB.decode("")));

    select.add(new ColunaSQL(escolha1, XorStringDecoderB.decode("")));

    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

    Escolha escolha2 = new Escolha(new Caso(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0L), XorStringDecoderB.decode("")), XorStringDecoderB.decode(""));

    escolha2.add(new Caso(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0L), XorStringDecoderB.decode("")));

    select.add(new ColunaSQL(escolha2, XorStringDecoderB.decode("")));

    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

    Escolha escolha3 = new Escolha(new Caso(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0L), XorStringDecoderB.decode("")), XorStringDecoderB.decode(""));

    escolha3.add(new Caso(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0L), XorStringDecoderB.decode("")));

    select.add(new ColunaSQL(escolha3, XorStringDecoderB.decode("")));

    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

    Escolha escolha4 = new Escolha(new Caso(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0L), XorStringDecoderB.decode("")), XorStringDecoderB.decode(""));

    escolha4.add(new Caso(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0L), XorStringDecoderB.decode("")));

    select.add(new ColunaSQL(escolha4, XorStringDecoderB.decode("")));

    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

    select.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

    select.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

    Escolha escolha5 = new Escolha(new Caso(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0L), XorStringDecoderB.decode("")), XorStringDecoderB.decode(""));

    escolha5.add(new Caso(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0L), XorStringDecoderB.decode("")));

    select.add(new ColunaSQL(escolha5, XorStringDecoderB.decode("")));

    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

    select.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

    select.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

    Escolha escolha6 = new Escolha(new Caso(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0L), XorStringDecoderB.decode("")), XorStringDecoderB.decode(""));

    escolha6.add(new Caso(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0L), XorStringDecoderB.decode("")));

    select.add(new ColunaSQL(escolha6, XorStringDecoderB.decode("")));

    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

    Escolha escolha7 = new Escolha(new Caso(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0L), XorStringDecoderB.decode("")), XorStringDecoderB.decode(""));

    escolha7.add(new Caso(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0L), XorStringDecoderB.decode("")));

    select.add(new ColunaSQL(escolha7, XorStringDecoderB.decode("")));

    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

    Escolha escolha8 = new Escolha(new Caso(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0L), XorStringDecoderB.decode("")), XorStringDecoderB.decode(""));

    escolha8.add(new Caso(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0L), XorStringDecoderB.decode("")));

    select.add(new ColunaSQL(escolha8, XorStringDecoderB.decode("")));

    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

    Escolha escolha9 = new Escolha(new Caso(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0L), XorStringDecoderB.decode("")), XorStringDecoderB.decode(""));

    escolha9.add(new Caso(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0L), XorStringDecoderB.decode("")));

    select.add(new ColunaSQL(escolha9, XorStringDecoderB.decode("")));

    select.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

    select.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

    select.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

    Escolha escolha10 = new Escolha(new Caso(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0L), XorStringDecoderB.decode("")), XorStringDecoderB.decode(""));

    escolha10.add(new Caso(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0L), XorStringDecoderB.decode("")));

    select.add(new ColunaSQL(escolha10, XorStringDecoderB.decode("")));

    // The remaining columns and references follow the choice groups. They are added after them but
    // before any filter, which keeps the column and reference order stable.
    select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));

    select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

    select.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

    select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

    // Fixed filter: only orders whose status is ABERTO, FECHADO, PARCIAL or AGUARDANDO_FATURAMENTO
    // appear, so other statuses never reach this listing.
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusDAV.ABERTO.getId(), StatusDAV.FECHADO.getId(), StatusDAV.PARCIAL.getId(), StatusDAV.AGUARDANDO_FATURAMENTO.getId()));

    // The company filter is always applied, so idEmpresa is effectively required. It is also the
    // company used for the property lookup further down.
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresa));

    // Restricts the rows to the PEDIDO_FATURAMENTO document type. The id is narrowed to int with
    // intValue before comparison.
    select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoDocumentoDAV.PEDIDO_FATURAMENTO.getId().intValue()));

    // Each optional id filter below is added only when Util.longNullOuZero does not reject the
    // value, so an unset id widens the search instead of matching nothing.
    if (!Util.longNullOuZero(idLocal)) {
      select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idLocal));
    }

    // The LocalDateTime bounds are independent. For example, a start with a null end yields only a
    // MAIOR_IGUAL_QUE lower bound and no upper bound.
    if (dataHoraInicio != null) {
      select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataHoraInicio));
    }

    if (dataHoraFim != null) {
      select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataHoraFim));
    }

    // The LocalDate bounds are separate conditions from the date-time ones above. Passing both
    // kinds applies all of them together, narrowing the result.
    if (dataInicio != null) {
      select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicio));
    }

    if (dataFim != null) {
      select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFim));
    }

    // Excluded ids become a single NAO_CONTIDO_EM condition, skipped for a null or empty array.
    if (!Util.arrayNullOrEmpty(idsExcluidos)) {
      select.add(new Condicao(XorStringDecoderB.decode(""), Operador.NAO_CONTIDO_EM, idsExcluidos));
    }

    if (!Util.longNullOuZero(idCaixa)) {
      select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCaixa));
    }

    if (!Util.longNullOuZero(idVendedor)) {
      select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idVendedor));
    }

    // Free text uses a CONTEM condition, so a partial text matches, unlike numeroDocumento below,
    // which must be IGUAL.
    if (!Util.stringNullOrEmpty(textoBusca)) {
      select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, textoBusca));
    }

    if (!Util.longNullOuZero(idUnidade)) {
      select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idUnidade));
    }

    if (!Util.stringNullOrEmpty(numeroDocumento)) {
      select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numeroDocumento));
    }

    // Only ENTREGA adds a condition. Any other value leaves this column unfiltered, so that call
    // returns rows of every pick-up/delivery type, not just the non-delivery ones.
    if (tipoRetirada.equals(TipoRetiradaEntregaItem.ENTREGA)) {
      select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoRetirada.getId().intValue()));
    }


    if (!Util.longNullOuZero(idRegiao)) {
      select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idRegiao));
    }
    // The && short-circuits, so company property 1052 is read only when the CONFERENCIA feature is
    // active. Both must hold for the conference restriction to apply.
    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONFERENCIA) &&
        PropriedadeRN.getInstance().getPropriedadeBoolean(idEmpresa, 1052)) {
      // The extra reference is added only inside this branch, so the conference condition that
      // uses it never appears without it.
      select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
      // With the conference restriction on, only items marked CONFERIDO or
      // CONFERIDO_COM_DIVERGENCIA remain, so items not yet checked drop out of the listing.
      select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusConferencia.CONFERIDO.getId(),
          StatusConferencia.CONFERIDO_COM_DIVERGENCIA.getId()));
    }

    // The ordering is added last, after every column and condition, so it applies to the fully
    // filtered result.
    select.add(new Ordem(XorStringDecoderB.decode("")));

    // The inherited helper runs the built select and turns each row into a MapResultSet, bypassing
    // getObjeto, so no serial-number enrichment happens on this path.
    return transformarSqlParaListaMap(select);
  }

}
