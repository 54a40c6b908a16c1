/*
 * Computes buy-N-get-X discounts for the items of the current sale and returns them grouped by
 * promotion code. lancar stores the item list in the itens field. getPromocoesCompreNGanheX then
 * finds a promotion for each product, first from the operation context's map and otherwise through
 * the buscarPromocao database query. aplicarDesconto works out the eligible quantity, the free
 * units and the spread of the discount for each promotion. The helpers share the PdvControl
 * context, the branch and the date captured when the instance is built, and they all read itens,
 * so lancar must run first.
 */
package Sistema.RN.Promocoes;

import Sistema.Control.PdvControl;
import Sistema.Model.ComponenteFichaTecnica;
import Sistema.Model.Promocao;
import Sistema.RN.ConsultaOptinDotz;
import Sistema.RN.DescontoPromocaoAgregada;
import Sistema.RN.Model.DescontoAplicado;
import Sistema.RN.Model.ItemDescontoAplicada;
import Sistema.RN.Operacao.OperacaoContexto;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoDescontoPdv;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoFilialRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class LancaPromocaoCompreNGanheX extends AbstractPromocaoAgregada implements DescontoPromocaoAgregada {

    /**
     * The context, branch and date are taken once, when the object is built, so an instance
     * reflects the sale and the day that were active at construction.
     */
    private final PdvControl pc = PdvControl.getPdvControl();
    private final OperacaoContexto contexto = pc.getOperacaoContexto();
    private final Filial filial = pc.getSessao().getFilial();

    /**
     * Serves as both bounds in buscarPromocao, so only rows whose two date columns enclose this
     * date qualify.
     */
    private final LocalDate hoje = DataHoraFactory.getData();

    /**
     * Replaced on every lancar call and read by filtrarItens and getPromocoesCompreNGanheX, which
     * fail on a null list if lancar has not run.
     */
    private List<ItemDescontoAplicada> itens;

    @Override
    protected TipoDescontoPdv getTipoDesconto() {
        return TipoDescontoPdv.PROMOCAO_COMPRE_N_GANHE_X;
    }

    @Override
    public boolean isLancarDescontos() {
        // This class lances discounts only while this license feature is active.
        return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PROMOCAO_COMPRE_N_PAGUE_X);
    }

    @Override
    public List<DescontoAplicado> lancar(List<ItemDescontoAplicada> itensAplicados) {
        this.itens = itensAplicados;

        // If no item has a valid promotion the map stays empty and an empty list is returned.
        Map<String, DescontoAplicado> promocoes = new HashMap<>();

        // Aplicar Compre N Ganhe X
        for (Promocao promocao : getPromocoesCompreNGanheX().values()) {
            // Promotions are keyed by product, so two products sharing one promotion code merge
            // into one DescontoAplicado, which gathers the items and discounts of both.
            DescontoAplicado descontoAplicado = promocoes.computeIfAbsent(promocao.getCodigoPromocao(), cod -> toPromocaoAplicada(promocao));
            aplicarDesconto(descontoAplicado, promocao);
        }

        return new ArrayList<>(promocoes.values());
    }

    /**
     * The discount total starts at zero so aplicarDesconto can add each product's share under the
     * same code.
     */
    private DescontoAplicado toPromocaoAplicada(Promocao promocaoOrigem) {
        DescontoAplicado promocaoAplicada = new DescontoAplicado();
        promocaoAplicada.setCodigoPromocao(promocaoOrigem.getCodigoPromocao());
        promocaoAplicada.setDescricao(promocaoOrigem.getNome());
        promocaoAplicada.setTipo(ConsultaOptinDotz.decodeString(""));
        promocaoAplicada.setDescontos(BigDecimal.ZERO);
        return promocaoAplicada;
    }

    /**
     * Worked example with buy 3 pay 2 and item lines of 2 and 5 units: the total is 7, so 7 - 7 %
     * 3 = 6 units qualify, which is 2 groups and 2 free units. With limitePromocao 1 the units are
     * capped at 3, giving 1 free unit.
     */
    private void aplicarDesconto(DescontoAplicado alvo, Promocao promocao) {
        List<ItemDescontoAplicada> itensPromocao = filtrarItens(promocao);
        if (itensPromocao.isEmpty()) {
            return;
        }

        // Quantities are summed over every matching line, so one product split across several
        // lines counts as a single pile.
        BigDecimal quantidadeItens = itensPromocao.stream().map(ItemDescontoAplicada::getQuantidade).reduce(BigDecimal.ZERO, BigDecimal::add);

        // Verificar se o tipo Compre N Ganhe X ,você precisa comprar pelo menos N quantidade
        if (quantidadeItens.compareTo(promocao.getQuantidadeCompreN()) < 0) {
            return;
        }

        // Validar Limite Quantidade que pode ser lançado
        BigDecimal quantidadeLancar = quantidadeItens.subtract(quantidadeItens.remainder(promocao.getQuantidadeCompreN()));
        // A limit of zero or less means no cap. Otherwise the cap is N times the limit, which
        // always stays a multiple of N.
        if (promocao.getLimitePromocao() > 0) {
            BigDecimal limiteQuantidade = promocao.getQuantidadeCompreN().multiply(new BigDecimal(promocao.getLimitePromocao()));
            if (quantidadeLancar.compareTo(limiteQuantidade) > 0) {
                quantidadeLancar = limiteQuantidade;
            }
        }

        // Atribuir quantidades aos itens
        atribuirQuantidades(itensPromocao, quantidadeLancar);

        // Calcular desconto
        BigDecimal quantidadeGanhe = quantidadeLancar.divide(promocao.getQuantidadeCompreN(), 0, RoundingMode.FLOOR);
        // Free units are compreN minus pagueN per completed group, so buy 3 pay 2 with 2 groups
        // gives 2 units to price in getDesconto.
        BigDecimal descontoTotal = getDesconto(promocao, promocao.getQuantidadeCompreN().subtract(promocao.getQuantidadePagueN()).multiply(quantidadeGanhe));

        // Rateiar Descontos
        BigDecimal valorTotal = getTotalItens(itensPromocao);
        // The discount is spread over the matched items before they are added to alvo, so the
        // items carry their share when they are exposed.
        ratearDesconto(promocao.getCodigoPromocao(), itensPromocao, valorTotal, descontoTotal);

        alvo.getItens().addAll(itensPromocao);
        // Adds this product's discount to the total, because alvo may already hold another
        // product's share under the same code.
        alvo.setDescontos(alvo.getDescontos().add(descontoTotal));
    }

    /**
     * Prices the free units at the promotion product's pauta price from the context, not at the
     * item prices, and rounds half-even to 2 decimals. For example, 2 units at 4.50 give 9.00.
     */
    private BigDecimal getDesconto(Promocao promocao, BigDecimal quantidadeGanhe) {
        return contexto.getProduto(promocao.getProduto())
                .getPrecoPautaSem()
                .multiply(quantidadeGanhe)
                .setScale(2, RoundingMode.HALF_EVEN);
    }

    private List<ItemDescontoAplicada> filtrarItens(Promocao promocao) {
        // A promotion with no pauta price matches items whose pauta is -1 or 0. Otherwise it
        // matches only items with exactly that pauta.
        Predicate<ItemDescontoAplicada> isItemPromocao = Util.longNullOuZero(promocao.getPautaPreco())
                ? this.filtrarSemPautaOuPautaZero(promocao.getProduto())
                : this.filtrarPautaIdentificada(promocao.getProduto(), promocao.getPautaPreco());

        return this.itens.stream().filter(isItemPromocao).collect(Collectors.toList());
    }

    private Predicate<ItemDescontoAplicada> filtrarSemPautaOuPautaZero(String produto) {
        return item -> {
            // Each item's product and pauta must be non-null, because equals is called on them.
            if (!item.getProduto().equals(produto)) {
                return false;
            }
            if (item.getPauta().equals(-1L) || item.getPauta().equals(0L)) {
                return true;
            }
            return false;
        };
    }

    private Predicate<ItemDescontoAplicada> filtrarPautaIdentificada(String produto, Long pauta) {
        return item -> {
            if (!item.getProduto().equals(produto)) {
                return false;
            }
            if (item.getPauta().equals(pauta)) {
                return true;
            }
            return false;
        };
    }

    /**
     * Lookups go through the context map, so each product is queried at most once per context, and
     * a null result is stored too. A later containsKey then hits and returns null without a new
     * query.
     */
    private Map<String, Promocao> getPromocoesCompreNGanheX() {
        Map<String, Promocao> promocoes = contexto.getPromocoesCompreNGanheX();
        Map<String, Promocao> promocoesValidas = new HashMap<>();

        Promocao promocao = null;
        for (ItemDescontoAplicada item : itens) {
            if (promocoes.containsKey(item.getProduto())) {
                promocao = promocoes.get(item.getProduto());
            } else {
                promocao = buscarPromocao(item.getProduto());
                promocoes.put(item.getProduto(), promocao);
            }

            // Requiring compreN above zero keeps aplicarDesconto from dividing or taking a
            // remainder by zero. Repeated lines of one product yield a single entry.
            if (promocao != null && promocao.getQuantidadeCompreN().compareTo(BigDecimal.ZERO) > 0) {
                promocoesValidas.put(item.getProduto(), promocao);
            }
        }

        return promocoesValidas;
    }

    /**
     * Returns null when the query finds no row or when the first row fails isPromocaoValida. Only
     * the first row is read.
     */
    private Promocao buscarPromocao(String produto) {
        Promocao promocao = null;

        USelect select = new USelect(ComponenteFichaTecnica.decodeString(""));
        select.add(new ColunaSQL(ConsultaOptinDotz.decodeString("")));
        select.add(new ColunaSQL(ComponenteFichaTecnica.decodeString("")));
        select.add(new ColunaSQL(ConsultaOptinDotz.decodeString("")));
        select.add(new ColunaSQL(ComponenteFichaTecnica.decodeString("")));
        select.add(new ColunaSQL(ConsultaOptinDotz.decodeString("")));
        select.add(new ColunaSQL(ComponenteFichaTecnica.decodeString("")));
        select.add(new ColunaSQL(ConsultaOptinDotz.decodeString(""), ComponenteFichaTecnica.decodeString(""), ConsultaOptinDotz.decodeString("")));
        select.add(new ColunaSQL(ComponenteFichaTecnica.decodeString(""), ConsultaOptinDotz.decodeString(""), ComponenteFichaTecnica.decodeString("")));
        select.add(new ColunaSQL(ConsultaOptinDotz.decodeString(""), ComponenteFichaTecnica.decodeString(""), ConsultaOptinDotz.decodeString("")));
        select.add(new Referencia(ComponenteFichaTecnica.decodeString(""), ConsultaOptinDotz.decodeString(""), ComponenteFichaTecnica.decodeString("")));
        select.add(new Referencia(ConsultaOptinDotz.decodeString(""), ComponenteFichaTecnica.decodeString(""), ConsultaOptinDotz.decodeString("")));
        select.add(new Referencia(ComponenteFichaTecnica.decodeString(""), ConsultaOptinDotz.decodeString(""), ComponenteFichaTecnica.decodeString("")));

        // The conditions are: the product must match, one numeric column must be positive, a flag
        // must equal NAO, and today must fall within the date bounds.
        select.add(new Condicao(ConsultaOptinDotz.decodeString(""), Operador.IGUAL, produto));
        select.add(new Condicao(ComponenteFichaTecnica.decodeString(""), Operador.MAIOR_QUE, 0));
        select.add(new Condicao(ConsultaOptinDotz.decodeString(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        select.add(new Condicao(ComponenteFichaTecnica.decodeString(""), Operador.MENOR_IGUAL_QUE, hoje));
        select.add(new Condicao(ConsultaOptinDotz.decodeString(""), Operador.MAIOR_IGUAL_QUE, hoje));

        Sql sql = new Sql(select);
        sql.executaQuery();
        // The value read here drives both the general and the branch check in isPromocaoValida.
        if (sql.next() && isPromocaoValida(sql.getLong(ComponenteFichaTecnica.decodeString("")))) {
            promocao = new Promocao();
            promocao.setCodigoPromocao(sql.getString(ConsultaOptinDotz.decodeString("")));
            promocao.setNome(sql.getString(ComponenteFichaTecnica.decodeString("")));
            promocao.setLimitePromocao(sql.getInt(ConsultaOptinDotz.decodeString("")));
            promocao.setProduto(sql.getString(ComponenteFichaTecnica.decodeString("")));
            promocao.setIdPromocao(sql.getLong(ConsultaOptinDotz.decodeString("")));
            promocao.setValor(sql.getBigDecimal(ComponenteFichaTecnica.decodeString("")));
            promocao.setPercentual(sql.getBigDecimal(ConsultaOptinDotz.decodeString("")));
            promocao.setQuantidadeCompreN(sql.getBigDecimal(ComponenteFichaTecnica.decodeString("")));
            promocao.setQuantidadePagueN(sql.getBigDecimal(ConsultaOptinDotz.decodeString("")));
        }
        // Closed after the single read, whether or not a row was found.
        sql.close();

        return promocao;
    }

    /**
     * Both checks must pass: the promotion's own validity and its assignment to the session
     * branch.
     */
    private boolean isPromocaoValida(Long idPromocao) {
        return PromocaoRN.getInstance().isPromocaoValida(idPromocao)
                && PromocaoFilialRN.getInstance().isPromocaoParaFilial(idPromocao, filial.getId());
    }
}
