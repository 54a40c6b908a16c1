/*
 * Applies quantity-tier discounts per product family: the summed quantity of a family's eligible
 * items picks a family tier, and each item is then priced by its own product's tier with the same
 * id. Family tiers are loaded once per family id into mapPautasFamilia, either from the tier
 * registry when PAUTA_PRECO_CADASTRO is active or from the family's four tier quantities and the
 * inherited tier names and flags, and are sorted largest quantity first. Only items whose product
 * has tier prices but no quantity tiers qualify, leaving the others to the product-level class. As
 * there, items are changed in place and a DescontoAplicado with the total is returned, or null.
 */
package Sistema.RN.Atacarejo;

import Sistema.Model.ProdutoPdv;
import Sistema.Model.ProdutoPdvPautaPreco;
import Sistema.RN.Model.DescontoAplicado;
import Sistema.RN.Model.ItemDescontoAplicada;
import Sistema.Remoto.ClientEvlarixSpringProxy;
import Sistema.Util.PdvConf.AutorizacaoEcf;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.domain.pojo.FamiliaProduto;
import br.telnerio.commons.domain.pojo.FamiliaProdutoPautaPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoDescontoPdv;
import br.telnerio.commons.domain.regranegocio.FamiliaProdutoPautaPrecoRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

public class LancaPautaPrecoAtacarejoFamilia extends AbstractPautaPrecoAtacarejo {

    /**
     * Cache of sorted family tiers by family id, filled on first lookup and kept for the life of
     * the instance.
     */
    private final Map<Long, List<FamiliaProdutoPautaPreco>> mapPautasFamilia = new HashMap<>();

    @Override
    protected Function<ItemDescontoAplicada, String> getCodigoFiltro() {
        return ItemDescontoAplicada::getFamiliaProduto;
    }

    @Override
    protected DescontoAplicado aplicarDesconto(String codigo) {
        FamiliaProduto familia = FamiliaProdutoRN.getInstance().buscarPorCodigo(codigo);
        if (familia == null) {
            return null;
        }
        List<FamiliaProdutoPautaPreco> pautas = getPautasFamilia(familia);
        if (pautas.isEmpty()) {
            return null;
        }
        // filtrarItem looks up the family and product tiers for every item, including items of
        // other families, before its condition chain runs.
        List<ItemDescontoAplicada> itensFamilia = itens.stream().filter(item -> filtrarItem(item, familia)).collect(Collectors.toList());
        if (itensFamilia.isEmpty()) {
            return null;
        }
        BigDecimal qtdeNota = somarQuantidade(itensFamilia);
        // Because the list is sorted descending, the first match is the highest tier reached, e.g.
        // tiers 24, 12, 6 with qtdeNota 15 pick 12.
        FamiliaProdutoPautaPreco pautaAplicada = pautas.stream().filter(pauta -> filtrarPauta(pauta, qtdeNota)).findFirst().orElse(null);
        if (pautaAplicada == null) {
            return null;
        }
        return lancarDescontos(familia, pautaAplicada, itensFamilia);
    }

    private DescontoAplicado lancarDescontos(FamiliaProduto familia, FamiliaProdutoPautaPreco pauta, List<ItemDescontoAplicada> itensFamilia) {
        BigDecimal desconto = BigDecimal.ZERO;
        BigDecimal calculo;

        for (ItemDescontoAplicada itemDesconto : itensFamilia) {
            ProdutoPdv produto = contexto.getProduto(itemDesconto.getProduto());
            // The family tier carries no price, so the price comes from the item's product tier
            // with the same id; an item without it is skipped but still listed in the result.
            ProdutoPdvPautaPreco itemPauta = getPautasProduto(produto).getPautas().stream().filter(item -> Objects.equals(item.getIdPauta(), pauta.getIdPauta())).findFirst().orElse(null);
            if (itemPauta == null) {
                continue;
            }
            // Same unit formula as the product class, e.g. 5.00 − 0.00 − 4.60 gives 0.40 per unit;
            // a non-positive result leaves the item unchanged.
            BigDecimal valorDesconto = produto.getPrecoOriginal()
                    .subtract(produto.getDescontoPromocao())
                    .subtract(itemPauta.getPreco());
            if (valorDesconto.compareTo(BigDecimal.ZERO) > 0) {
                BigDecimal qtdePromocao = itemDesconto.getQuantidade()
                        .multiply(itemDesconto.getFatorConversao())
                        .setScale(itemDesconto.getDecimaisQuantidade(), RoundingMode.HALF_EVEN);

                calculo = valorDesconto.multiply(qtdePromocao).setScale(2, RoundingMode.HALF_EVEN);

                if (permiteDescontoSobreDesconto) {
                    calculo = calculo.add(itemDesconto.getDescontoItem());
                }

                itemDesconto.setPauta(pauta.getIdPauta());
                itemDesconto.setDescontoItem(calculo);
                // The raw, unconverted quantity is stored, even though the discount used the
                // converted one.
                itemDesconto.setQuantidadePromocao(itemDesconto.getQuantidade());
                itemDesconto.setTipoDesconto(TipoDescontoPdv.DESCONTO_ATACAREJO_FAMILIA);

                desconto = desconto.add(calculo);
            }
        }

        DescontoAplicado descontoAplicado = new DescontoAplicado();
        descontoAplicado.setTipo(ClientEvlarixSpringProxy.decodeText(""));
        descontoAplicado.setDescricao(String.join("", AutorizacaoEcf.decodeText(""),
                familia.getNome(), ClientEvlarixSpringProxy.decodeText(""), pauta.getNomePauta()));
        descontoAplicado.setDescontos(desconto);
        descontoAplicado.getItens().addAll(itensFamilia);
        return descontoAplicado;
    }

    private List<FamiliaProdutoPautaPreco> getPautasFamilia(FamiliaProduto familia) {
        List<FamiliaProdutoPautaPreco> lista = mapPautasFamilia.get(familia.getId());
        if (lista != null) {
            return lista;
        }
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
            lista = FamiliaProdutoPautaPrecoRN.getInstance().buscarListaPorIdFamilia(familia.getId());
            // Registry tiers with zero or negative quantity are dropped so they can never match.
            lista.removeIf(pauta -> pauta.getQuantidade().compareTo(BigDecimal.ZERO) <= 0);
        } else {
            // Room for the four fixed tiers; addPautaFamilia keeps only active tiers with a
            // positive quantity.
            lista = new ArrayList<>(4);
            addPautaFamilia(lista, 1L, pauta1Nome, pauta1Ativa, familia.getQuantidadePauta1());
            addPautaFamilia(lista, 2L, pauta2Nome, pauta2Ativa, familia.getQuantidadePauta2());
            addPautaFamilia(lista, 3L, pauta3Nome, pauta3Ativa, familia.getQuantidadePauta3());
            addPautaFamilia(lista, 4L, pauta4Nome, pauta4Ativa, familia.getQuantidadePauta4());
        }
        // The descending sort lets findFirst in aplicarDesconto pick the largest tier reached.
        lista.sort(Comparator.comparing(FamiliaProdutoPautaPreco::getQuantidade).reversed());
        mapPautasFamilia.put(familia.getId(), lista);
        return lista;
    }

    protected void addPautaFamilia(List<FamiliaProdutoPautaPreco> lista, Long idPauta, String nomePauta,
                                   boolean ativa, BigDecimal quantidadePauta) {
        // Only id, name and quantity are set, since prices come from each product's own tier.
        if (ativa && quantidadePauta.compareTo(BigDecimal.ZERO) > 0) {
            FamiliaProdutoPautaPreco pauta = new FamiliaProdutoPautaPreco();
            pauta.setIdPauta(idPauta);
            pauta.setNomePauta(nomePauta);
            pauta.setQuantidade(quantidadePauta);
            lista.add(pauta);
        }
    }

    private boolean filtrarItem(ItemDescontoAplicada item, FamiliaProduto familia) {
        List<FamiliaProdutoPautaPreco> pautasFamilia = getPautasFamilia(familia);
        ProdutoPdv produto = contexto.getProduto(item.getProduto());
        ListaPautaProduto pautasProduto = getPautasProduto(produto);
        // Kits, manually priced items and packages with their own price are excluded, as are items
        // already carrying a discount type other than PROMOCAO_VALOR or DESCONTO_PRODUTO_CLIENTE.
        return item.getFamiliaProduto().equals(familia.getCodigo())
                && item.getKit() == TipoKit.SEM_KIT
                && !item.isPrecoAlterado()
                && !item.isEmbalagemComPreco()
                && !pautasFamilia.isEmpty()
                && !pautasProduto.isTemQuantidade()
                && pautasProduto.isTemPreco()
                && (item.getTipoDesconto() == null
                || item.getTipoDesconto() == TipoDescontoPdv.PROMOCAO_VALOR
                || item.getTipoDesconto() == TipoDescontoPdv.DESCONTO_PRODUTO_CLIENTE);
    }

    /**
     * Unlike the product filter, price is not checked, because family tiers hold only a quantity.
     */
    private boolean filtrarPauta(FamiliaProdutoPautaPreco pauta, BigDecimal qtdeNota) {
        return pauta.getQuantidade().compareTo(BigDecimal.ZERO) > 0
                && pauta.getQuantidade().compareTo(qtdeNota) <= 0;
    }

}
