/*
 * Immutable bundle of the filters a sales report takes: branches, sale and purchase periods,
 * hierarchy, supplier, seller, family, cost options, stock flag, manufacturer, brand, product list
 * and output target. Every field is final and set once in the constructor. The branch list is
 * stored as the same reference the caller passed, so later changes to that list show through.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;

import java.time.LocalDate;
import java.util.List;

/**
 * Package-private, so only classes in this package can build or read it.
 */
class FiltrosRelatorio {
   public final List<Filial> filiais;
   public final LocalDate periodoInicial;
   public final LocalDate periodoFinal;
   public final Long idHierarquia;
   public final Entidade fornecedor;
   public final Entidade vendedor;
   public final Long idFamilia;
   public final String familia;
   /**
    * Primitive int, so unlike the Long ids it cannot be null and has no "not set" state.
    */
   public final int tipoCusto;
   public final boolean produtosEmEstoque;
   public final SaidaRelatorio saida;
   public final TipoCalculoCusto tipoCustoGestao;
   public final Long idFabricante;
   public final Long idMarca;
   public final LocalDate compraInicial;
   public final LocalDate compraFinal;
   public final Long idListaProduto;

   /**
    * Takes seventeen values by position, and several share a type (Long ids, LocalDate pairs).
    * Swapping two of them still compiles, so callers must keep this exact order.
    */
   public FiltrosRelatorio(List<Filial> filiais, LocalDate periodoInicial, LocalDate periodoFinal, Long idHierarquia, Entidade fornecedor, Entidade vendedor, Long idFamilia, String familia, int tipoCusto, boolean produtosEmEstoque, SaidaRelatorio saida, TipoCalculoCusto tipoCustoGestao, Long idFabricante, Long idMarca, LocalDate compraInicial, LocalDate compraFinal, Long idListaProduto) {
      this.filiais = filiais;
      this.periodoInicial = periodoInicial;
      this.periodoFinal = periodoFinal;
      this.idHierarquia = idHierarquia;
      this.fornecedor = fornecedor;
      this.vendedor = vendedor;
      this.idFamilia = idFamilia;
      this.familia = familia;
      this.tipoCusto = tipoCusto;
      this.produtosEmEstoque = produtosEmEstoque;
      this.saida = saida;
      this.tipoCustoGestao = tipoCustoGestao;
      this.idFabricante = idFabricante;
      this.idMarca = idMarca;
      this.compraInicial = compraInicial;
      this.compraFinal = compraFinal;
      this.idListaProduto = idListaProduto;
   }
}
