/*
 * Computes atacarejo tier-price discounts for the sale items and leaves two things to subclasses:
 * how items are grouped, and how each group's discount is built. lancar first loads, from branch
 * properties, which of four tiers are active and what they are named. It then groups the items by
 * the key that getCodigoFiltro returns and calls aplicarDesconto once for each distinct key.
 * Subclasses get a product's tiers through getPautasProduto, which caches them per product id for
 * the life of the instance, and total item quantities with somarQuantidade.
 */
package Sistema.RN.Atacarejo;

import Sistema.Control.PdvControl;
import Sistema.Model.ProdutoPdv;
import Sistema.Model.ProdutoPdvPautaPreco;
import Sistema.RN.DescontoPromocaoAgregada;
import Sistema.RN.Model.DescontoAplicado;
import Sistema.RN.Model.ItemDescontoAplicada;
import Sistema.RN.Operacao.OperacaoContexto;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.domain.pojo.Filial;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public abstract class AbstractPautaPrecoAtacarejo implements DescontoPromocaoAgregada {
    protected final PdvControl pc = PdvControl.getPdvControl();
    protected final OperacaoContexto contexto = pc.getOperacaoContexto();
    private final Filial filial = pc.getSessao().getFilial();
    /**
     * Cache of tier lists keyed by product id; it is never cleared, so a product's list reflects
     * the tier flags and names in force at its first lookup.
     */
    private final Map<Long, ListaPautaProduto> mapPautasProduto = new HashMap<>();
    /**
     * Read once, when the instance is built, from property 194 of the session branch, and left for
     * subclasses to consult.
     */
    protected final boolean permiteDescontoSobreDesconto = PropriedadeRN.getInstance().getPropriedadeBoolean(contexto.getPc().getSessao().getFilial(), 194);
    /**
     * Set by lancar to the items it received so that aplicarDesconto can reach them; it is null
     * before the first lancar call.
     */
    protected List<ItemDescontoAplicada> itens;

    protected String pauta1Nome;
    protected String pauta2Nome;
    protected String pauta3Nome;
    protected String pauta4Nome;

    protected boolean pauta1Ativa;
    protected boolean pauta2Ativa;
    protected boolean pauta3Ativa;
    protected boolean pauta4Ativa;

    @Override
    public boolean isLancarDescontos() {
        // Requires the ATACAREJO feature to be licensed and the branch not to have it disabled;
        // when property 634 is on, a client must also be identified and flagged atacarejo, so with
        // no identified client no discount is posted.
        boolean lancarDesconto = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO) && !filial.isDesabilitarAtacarejo();
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 634)){
            lancarDesconto = lancarDesconto && contexto.getClienteIdentificado() != null && contexto.getClienteIdentificado().isClienteAtacarejo();
        }
        return lancarDesconto;
    }

    @Override
    public List<DescontoAplicado> lancar(List<ItemDescontoAplicada> itens) {
        this.itens = itens;
        // Tier flags and names must be loaded before any aplicarDesconto call, because
        // addPautaProduto reads them when a product's tiers are first built; each tier counts as
        // active only when both of its two properties are on.
        this.pauta1Ativa = isPautaAtiva(6, 648);
        this.pauta2Ativa = isPautaAtiva(9, 649);
        this.pauta3Ativa = isPautaAtiva(12, 650);
        this.pauta4Ativa = isPautaAtiva(15, 651);

        this.pauta1Nome = getPautaNome(7);
        this.pauta2Nome = getPautaNome(10);
        this.pauta3Nome = getPautaNome(13);
        this.pauta4Nome = getPautaNome(16);

        List<DescontoAplicado> descontos = new ArrayList<>();
        // Each distinct key is handled once, in first-seen order: for items with keys A, B, A,
        // aplicarDesconto runs for A and then for B, and null results are dropped.
        itens.stream().map(getCodigoFiltro()).distinct().forEach(c -> {
            DescontoAplicado descontoAplicado = aplicarDesconto(c);
            if (descontoAplicado != null)
                descontos.add(descontoAplicado);
        });
        return descontos;
    }

    private String getPautaNome(int idProp) {
        return (String) PropriedadeRN.getInstance().getPropriedade(filial, idProp);
    }

    private boolean isPautaAtiva(int idPropPauta, int idPropAtacarejo) {
        return PropriedadeRN.getInstance().getPropriedadeBoolean(filial, idPropPauta) && PropriedadeRN.getInstance().getPropriedadeBoolean(filial, idPropAtacarejo);
    }

    protected ListaPautaProduto getPautasProduto(ProdutoPdv produtoPdv) {
        ListaPautaProduto pautas;
        // A cache hit returns the same ListaPautaProduto object, together with its list.
        if ((pautas = mapPautasProduto.get(produtoPdv.getId())) != null)
            return pautas;

        List<ProdutoPdvPautaPreco> listPautaPreco;
        List<ProdutoPdvPautaPreco> cepPautaPreco;

        // With the tier-registration feature on, tiers come from the product's per-branch map
        // keyed by branch id, and a missing map or branch entry gives an empty list; otherwise
        // they are built from the product's four fixed quantity and price pairs.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
            if (produtoPdv.getPautasPreco() == null) {
                cepPautaPreco = Collections.emptyList();
            } else {
                cepPautaPreco = produtoPdv.getPautasPreco().getOrDefault(filial.getId(), Collections.emptyList());
            }
            listPautaPreco = cepPautaPreco;
        } else {
            listPautaPreco = new ArrayList<>(4);

            addPautaProduto(listPautaPreco, 1L, pauta1Nome, pauta1Ativa, produtoPdv.getQuantidadePauta1(),
                    produtoPdv.getPrecoPauta1());
            addPautaProduto(listPautaPreco, 2L, pauta2Nome, pauta2Ativa, produtoPdv.getQuantidadePauta2(),
                    produtoPdv.getPrecoPauta2());
            addPautaProduto(listPautaPreco, 3L, pauta3Nome, pauta3Ativa, produtoPdv.getQuantidadePauta3(),
                    produtoPdv.getPrecoPauta3());
            addPautaProduto(listPautaPreco, 4L, pauta4Nome, pauta4Ativa, produtoPdv.getQuantidadePauta4(),
                    produtoPdv.getPrecoPauta4());
        }

        // Largest quantity first: tiers at 6, 24 and 12 units end up ordered 24, 12, 6.
        listPautaPreco.sort(Comparator.comparing(ProdutoPdvPautaPreco::getQuantidade).reversed());

        // The sums only feed the two flags: temQuantidade is true when the quantities add up to
        // more than zero, and temPreco likewise for prices; an empty list makes both false.
        BigDecimal totalQtdePautas = BigDecimal.ZERO;
        BigDecimal totalPrecoPautas = BigDecimal.ZERO;
        for (ProdutoPdvPautaPreco pautaProduto : listPautaPreco) {
            totalQtdePautas = totalQtdePautas.add(pautaProduto.getQuantidade());
            totalPrecoPautas = totalPrecoPautas.add(pautaProduto.getPreco());
        }

        pautas = new ListaPautaProduto(listPautaPreco,
                totalQtdePautas.compareTo(BigDecimal.ZERO) > 0,
                totalPrecoPautas.compareTo(BigDecimal.ZERO) > 0);
        mapPautasProduto.put(produtoPdv.getId(), pautas);

        return pautas;
    }

    private void addPautaProduto(List<ProdutoPdvPautaPreco> listPautaPreco, Long idPauta, String pauta1Nome,
                                 boolean pauta1Ativa, BigDecimal quantidadePauta, BigDecimal precoPauta) {
        // Inactive tiers are skipped, so the built list holds between zero and four entries.
        if (!pauta1Ativa) {
            return;
        }

        ProdutoPdvPautaPreco pautaProduto = new ProdutoPdvPautaPreco();
        pautaProduto.setIdPauta(idPauta);
        pautaProduto.setNomePauta(pauta1Nome);
        pautaProduto.setPreco(precoPauta);
        pautaProduto.setQuantidade(quantidadePauta);
        listPautaPreco.add(pautaProduto);
    }

    protected BigDecimal somarQuantidade(List<ItemDescontoAplicada> itens) {
        BigDecimal quantidadeTotal = BigDecimal.ZERO;
        for (ItemDescontoAplicada item : itens) {
            // Each item's quantity is scaled by its conversion factor and rounded to the item's
            // own decimals with HALF_EVEN before summing: with no decimals, 3 × 0.5 = 1.5 becomes
            // 2 and 5 × 0.5 = 2.5 also becomes 2; an empty list sums to zero.
            BigDecimal qtdeCalculadaItem = item.getQuantidade().multiply(item.getFatorConversao()).setScale(item.getDecimaisQuantidade(), RoundingMode.HALF_EVEN);
            quantidadeTotal = quantidadeTotal.add(qtdeCalculadaItem);
        }
        return quantidadeTotal;
    }

    /**
     * Supplies the grouping key that lancar applies to each item; items sharing a key lead to a
     * single aplicarDesconto call.
     */
    protected abstract Function<ItemDescontoAplicada, String> getCodigoFiltro();
    /**
     * Builds the discount for one key, reading the items from the itens field; returning null
     * means that key gets no discount.
     */
    protected abstract DescontoAplicado aplicarDesconto(String codigoFiltro);

    /**
     * Holds a product's sorted tier list, plus flags telling whether its quantities and its prices
     * each total more than zero.
     */
    static class ListaPautaProduto {
        private List<ProdutoPdvPautaPreco> pautas;
        private boolean temQuantidade;
        private boolean temPreco;

        public ListaPautaProduto(List<ProdutoPdvPautaPreco> pautas, boolean temQuantidade, boolean temPreco) {
            this.pautas = pautas;
            this.temQuantidade = temQuantidade;
            this.temPreco = temPreco;
        }

        public List<ProdutoPdvPautaPreco> getPautas() {
            return pautas;
        }

        public boolean isTemQuantidade() {
            return temQuantidade;
        }

        public boolean isTemPreco() {
            return temPreco;
        }
    }
}
