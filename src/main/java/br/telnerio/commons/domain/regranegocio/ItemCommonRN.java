/*
 * Applies business rules to sale items on top of the generic insert, update and delete flow in
 * AbstractRegraNegocio. Before each insert or update, two hashes are computed over the item and
 * stored on it. After an insert or delete, a per-table counter in HashInclusaoExclusao is moved up
 * or down. An insert also saves the item's discounts once the item row exists. Validation fills in
 * missing discount percentages from the amounts, most remaining methods pass straight to
 * ItemCommonDAO, and one method builds a checkbox grid of items with a fixed set of filter
 * conditions.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ItemCommonDAO;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaEntregaItem;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.pafecf.ItemDesconto;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemDescontoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

import evdemex.HashInclusaoExclusao;
import evdemex.HashPafEcf;
import evdemex.HashPafNfce;

import unnamed.XorStringDecoderB;

public class ItemCommonRN extends AbstractRegraNegocio<Item, ItemCommonDAO> {
   /**
    * Shared instance returned by getInstance, built once when the class loads and holding its own
    * default ItemCommonDAO.
    */
   private static final ItemCommonRN instance = new ItemCommonRN();

   public static ItemCommonRN getInstance() {
      return instance;
   }

   public ItemCommonRN() {
      super(new ItemCommonDAO());
   }

   /**
    * Lets a caller supply the DAO instead of the default one built by the no-argument constructor.
    */
   public ItemCommonRN(ItemCommonDAO dao) {
      super(dao);
   }

   /**
    * Steps run in a fixed order. The hashes are set before super.incluir so the stored row carries
    * them. The discounts are saved after it because each one is linked through obj.getId(). The
    * counter is incremented last, so an exception in any earlier step leaves it unchanged.
    */
   @Override
   public Long incluir(Item obj, Sessao sessao) throws UnicoMensagemUsuarioException {
      verificaInicioTransacao();
      gerarHash(obj);
      Long id = super.incluir(obj, sessao);
      gravarDescontos(obj, sessao);
      HashInclusaoExclusao.incrementaHashRegistros(getTabela());
      return id;
   }

   /**
    * Each discount receives the item's id before ItemDescontoRN inserts it. An empty discount list
    * saves nothing.
    */
   private void gravarDescontos(Item obj, Sessao sessao) throws UnicoMensagemUsuarioException {
      for(ItemDesconto itemDesconto : obj.getDescontos()) {
         itemDesconto.setIdItem(obj.getId());
         ItemDescontoRN.getIntance().incluir(itemDesconto, sessao);
      }

   }

   /**
    * Recomputes both hashes because the item's fields may have changed. The record count is
    * unchanged, so the counter is not touched, and the discounts are not rewritten here.
    */
   @Override
   public void alterar(Item obj, Sessao sessao) throws UnicoMensagemUsuarioException {
      gerarHash(obj);
      super.alterar(obj, sessao);
   }

   /**
    * The counter is decremented only after super.excluir returns, so a failed delete leaves it
    * unchanged. No hash is computed, since the row is removed.
    */
   @Override
   public void excluir(Item obj, Sessao sessao) throws UnicoMensagemUsuarioException {
      verificaInicioTransacao();
      super.excluir(obj, sessao);
      HashInclusaoExclusao.decrementaHashRegistros(getTabela());
   }

   /**
    * Runs the same percentage rule for every value of acao, once for the item discount and once
    * for the promotion discount, each given as a getter/getter/setter triple.
    */
   @Override
   public void validarObjeto(int acao, Item obj, Sessao sessao) throws UnicoMensagemUsuarioException {
      // Verificar se já possui valor de desconto de item
      calcularPercentual(obj,
              Item::getDescontoItem,
              Item::getPercentualDescontoItem,
              Item::setPercentualDescontoItem
      );

      // Verificar se já possui valor do desconto de promocao
      calcularPercentual(obj,
              Item::getDescontoPromocao,
              Item::getPercentualDescontoPromocao,
              Item::setPercentualDescontoPromocao
      );
   }

   /**
    * Derives a percentage from a discount amount. It acts only when the amount is above zero and
    * the stored percentage is exactly zero, so a percentage that is already set is kept. An amount
    * of zero or less resets the percentage to zero. The fraction is rounded to four decimals with
    * HALF_EVEN before it is multiplied by Util.CEM. For example, an amount of 5.00 over a gross
    * price of 30.00 gives 0.1667 before the multiplication. A gross price of zero with a positive
    * amount makes BigDecimal.divide throw ArithmeticException.
    */
   public void calcularPercentual(Item item,
                                  Function<Item, BigDecimal> obterValor,
                                  Function<Item, BigDecimal> obterPercentual,
                                  BiConsumer<Item, BigDecimal> definirPercentual
   ) {
      if (obterValor.apply(item).compareTo(BigDecimal.ZERO) > 0) {
         if (obterPercentual.apply(item).compareTo(BigDecimal.ZERO) == 0) {
            definirPercentual.accept(item, obterValor.apply(item)
                    .divide(item.getPrecoBruto(), 4, RoundingMode.HALF_EVEN)
                    .multiply(Util.CEM));
         }
      } else {
         definirPercentual.accept(item, BigDecimal.ZERO);
      }
   }

   /**
    * Both hashes are computed from the item's current field values and the table name. A call
    * therefore has to follow every change to the item and come before the write, or the stored
    * hashes will not match the row.
    */
   private void gerarHash(Item obj) {
      obj.setHash(HashPafEcf.getInstance().gerarHash(obj, getTabela()));
      obj.setHashPafNfce(HashPafNfce.getInstance().gerarHash(obj, getTabela()));
   }

   public List<Item> buscarListaPorIdOperacaoComKitPai(Long idOperacao) {
      return getDao().buscarListaPorIdOperacaoComKitPai(idOperacao);
   }

   public boolean unidadeUtilizadaPDV(Unidademedida unidade) {
      return getDao().unidadeUtilizadaPDV(unidade);
   }

   public List<Item> buscarListaPorIdOperacao(Long idOperacao, boolean incluirItensFilhos) {
      return getDao().buscarListaPorIdOperacao(idOperacao, incluirItensFilhos);
   }

   public BigDecimal buscarPontosResgateVenda(Long id) {
      return getDao().buscarPontosResgateVenda(id);
   }

   public boolean existeItemTaxaNaOperacao(Long idOperacao) {
      return getDao().existeItemTaxaNaOperacao(idOperacao);
   }

   /**
    * Same as the two-argument overload with incluirItensFilhos set to true, so child items are
    * included.
    */
   public List<Item> buscarListaPorIdOperacao(Long oid) {
      return buscarListaPorIdOperacao(oid, true);
   }

   public List<Item> buscarListaItensServicoCupomFiscal(Long id) {
      return getDao().buscarListaItensServicoCupomFiscal(id);
   }

   public boolean produtoUtilizadoPDV(Produto produto) {
      return getDao().produtoUtilizadoPDV(produto);
   }

   public LocalDate buscarUltimaMovimentacaoProdutoSped(Filial filial, Produto produto, LocalDate dataLimite) {
      return getDao().buscarUltimaMovimentacaoProdutoSped(filial, produto, dataLimite);
   }

   public List<MapResultSet> buscarDadosEntregaRetirada(Long idFilial, Long idOperacao, TipoRetiradaEntregaItem tipoRetirada, LocalDate dataInicial, LocalDate dataFinal, Long idVendedor, Long[] idsTiposOperacoes, Long idPessoa, String nomePessoa, Long idTipoOperacao, String descricaoTipoOperacao, String destaque) {
      return getDao().buscarDadosEntregaRetirada(idFilial, idOperacao, tipoRetirada, dataInicial, dataFinal, idVendedor, idsTiposOperacoes, idPessoa, nomePessoa, idTipoOperacao, descricaoTipoOperacao, destaque);
   }

   /**
    * Builds a grid with checkbox selection over twelve columns, together with default references
    * and default conditions. The rows are limited to the operation given by oid, and the branch
    * and date limits are added only when those arguments are present.
    */
   public GridControler getGridItensParaTransferenciaExpedicao(Sessao sessao, Long idFilialDefault, Long oid, LocalDate dataInicial, LocalDate dataFinal) {
      //Colunas do Grid
      List<ColunaSQL> cols = new ArrayList<>();
      cols.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 0, false, new String[0]));
      cols.add(new ColunaSQL("", "", XorStringDecoderB.decryptWithFixedKey(""), 80, true, XorStringDecoderB.decryptWithFixedKey("")));
      cols.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 80, true, XorStringDecoderB.decryptWithFixedKey("")));
      cols.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), "", 200, true, XorStringDecoderB.decryptWithFixedKey("")));
      cols.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 60, true, XorStringDecoderB.decryptWithFixedKey("")));
      cols.add(new ColunaSQL("", "", XorStringDecoderB.decryptWithFixedKey(""), 100, true, new String[0]));
      cols.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 100, true, new String[0]));
      cols.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 100, true, new String[0]));
      cols.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 100, true, XorStringDecoderB.decryptWithFixedKey("")));
      cols.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 200, true, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
      cols.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 200, true, XorStringDecoderB.decryptWithFixedKey("")));
      cols.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 150, true, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

      // Checkbox selection is switched on right after construction, before the references and
      // conditions are added.
      GridControler grid = new GridControler<>(sessao, this, cols, false);
      grid.setUsarCheckbox(true);
      //Padrões de exibição do grid
      grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
      grid.addReferenciaDefault(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
      grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
      grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
      grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
      grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
      grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
      grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
      grid.addReferenciaDefault(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
      grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
      grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
      grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
      grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
      grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
      grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
      grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
      grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
      grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
      grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

      // Fixed filters come first. One column must equal oid and another must differ from it. The
      // kit type must be KIT_COMPONENTE or SEM_KIT, the withdrawal type ENTREGA or RETIRADA, and
      // the operation type VENDA or VENDA_MANUAL. Two flag columns must equal EnumSimNao.NAO,
      // compared as int values.
      grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, oid));
      grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, oid));
      grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, TipoKit.KIT_COMPONENTE.getId(), TipoKit.SEM_KIT.getId()));
      grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, TipoRetiradaEntregaItem.ENTREGA.getId(), TipoRetiradaEntregaItem.RETIRADA.getId()));
      grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, TipoOperacao.VENDA.getId(), TipoOperacao.VENDA_MANUAL.getId()));
      grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
      grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
      // Conditions are added as a flat token list, with explicit OperadorLogico and Separador
      // entries giving the grouping. This block adds: AND ( flag = NAO OR ( other flag = SIM AND
      // status in AUTORIZADA, AUTORIZADA_COM_PENDENCIA, EMITIDA_EM_CONTIGENCIA ) ). Every opened
      // parenthesis must be closed, so the two FECHA_PARENTESIS at the end of the block have to
      // stay paired with the two opens.
      grid.addCodicaoDefault(new Condicao(OperadorLogico.E));
      grid.addCodicaoDefault(new Condicao(Separador.ABRE_PARENTESIS));
      grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
      grid.addCodicaoDefault(new Condicao(OperadorLogico.OU));
      grid.addCodicaoDefault(new Condicao(Separador.ABRE_PARENTESIS));
      grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
      grid.addCodicaoDefault(new Condicao(OperadorLogico.E));
      grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, StatusNfce.AUTORIZADA.getId(), StatusNfce.AUTORIZADA_COM_PENDENCIA.getId(), StatusNfce.EMITIDA_EM_CONTIGENCIA.getId()));
      grid.addCodicaoDefault(new Condicao(Separador.FECHA_PARENTESIS));
      grid.addCodicaoDefault(new Condicao(Separador.FECHA_PARENTESIS));
      // Adds a group that accepts a value of 0 or null in the same column, so rows where the
      // column is zero and rows where it is null are both kept.
      grid.addCodicaoDefault(new Condicao(OperadorLogico.E));
      grid.addCodicaoDefault(new Condicao(Separador.ABRE_PARENTESIS));
      grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0L));
      grid.addCodicaoDefault(new Condicao(OperadorLogico.OU));
      grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
      grid.addCodicaoDefault(new Condicao(Separador.FECHA_PARENTESIS));
      // The branch filter is added only when Util.longNullOuZero rejects idFilialDefault.
      // Otherwise items from every branch stay in the grid.
      if (!Util.longNullOuZero(idFilialDefault)) {
         grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFilialDefault));
      }

      // Each date bound is optional and inclusive, using MAIOR_IGUAL_QUE for the start and
      // MENOR_IGUAL_QUE for the end. Passing null for either date leaves that side open.
      if (dataInicial != null) {
         grid.addCodicaoDefault(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicial));
      }
      if (dataFinal != null) {
         grid.addCodicaoDefault(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFinal));
      }
      return grid;
   }

    /**
     * Delegates to the DAO to check for a sale on dataVenda linked to the given scanntechOfertaId.
     */
    public boolean temVendaPromocaoScanntech(LocalDate dataVenda, String scanntechOfertaId) {
        return getDao().temVendaPromocaoScanntech(dataVenda, scanntechOfertaId);
    }

    public boolean isContemItensComHierarquia(String codigoMercadologico) {
        return getDao().isContemItensComHierarquia(codigoMercadologico);
    }

   /**
    * Delegates to the DAO, which is given the new hierarchy code together with the old one it
    * replaces.
    */
   public void atualizaHierarquia(String codigo, String codigoAntigo) {
        getDao().atualizaHierarquia(codigo, codigoAntigo);
    }
}
