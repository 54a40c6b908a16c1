/*
 * Gathers the criteria for a valued inventory query: the filiais and products, the stock date and
 * time, cost and model codes, product types, optional supplier, family, group, stock location and
 * cost centre filters, and flags for negatives, inactives, variations, closing and tax totals. The
 * constructors set the core criteria, and the other filters are added afterwards through setters,
 * three of which return this so they can be chained. Everything is read back through the getters,
 * and the object checks none of it.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.core.sql.usql.Operador;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import java.time.LocalTime;

public class FiltroInventarioValorizado extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private boolean retornarNegativos;
    /**
     * tipoModelo and tipoCusto are int codes passed through unchanged; both are 0 when the
     * no-argument constructor is used.
     */
    private int tipoModelo;
    private LocalDate dataInicioCusto;
    private Filial filialSessao;
    /**
     * Lists given to the constructors are stored by reference, so later changes to the caller's
     * list show up in the filter.
     */
    private List<Long> idsProdutos;
    private LocalDateTime dataHoraEstoque;
    private List<Filial> filiais;
    private int tipoCusto;
    private Long idListaProdutos;
    private boolean fechamentoEstoque;
    private boolean enviarInativos;
    private boolean listarTotaisPorTributacao;
    private List<TipoProduto> tiposProduto;
    private Long idFornecedor;
    private Long idFamilia;
    private Long idGrupoProduto;
    private boolean buscarVariacoes;
    private List<Long> idsLocalEstoque;
    /**
     * Starts as MENOR_IGUAL_QUE, which the LocalDate constructors keep; the LocalDateTime
     * constructor overwrites it with whatever it receives, null included.
     */
    private Operador operadorDataHoraFinalMovimentacao = Operador.MENOR_IGUAL_QUE;
    private LocalDateTime dataHoraInicioMovimentacaoEstoque;
    /**
     * Only the LocalDateTime constructor sets this and the start date; in every other case both
     * stay null.
     */
    private Operador operadorDataHoraInicioMovimentacao;
    private Long idCentroCusto;

    /**
     * Leaves every field at its default: null references, 0 codes, false flags and MENOR_IGUAL_QUE
     * for the final date operator.
     */
    public FiltroInventarioValorizado() {
    }

    /**
     * Filtro do inventario valorizado ate a data e hora informada, com o operador da comparacao da data final e,
     * opcionalmente, o inicio da movimentacao considerada e o seu operador.
     */
    public FiltroInventarioValorizado(Filial filialSessao, List<Filial> filiais, LocalDateTime dataHora, int tipoModelo, int tipoCusto,
            List<Long> idsProdutos, boolean enviarInativos, boolean listarTotaisPorTributacao, List<TipoProduto> tiposProduto,
            boolean retornarNegativos, boolean fechamentoEstoque, boolean buscarVariacoes, Operador operadorDataHoraFinalMovimentacao,
            LocalDateTime dataHoraInicioMovimentacaoEstoque, Operador operadorDataHoraInicioMovimentacao) {
        this.filialSessao = filialSessao;
        this.filiais = filiais;
        // The date and time is taken as given, with no move to the end of the day as the LocalDate
        // forms do.
        this.dataHoraEstoque = dataHora;
        this.tipoModelo = tipoModelo;
        this.tipoCusto = tipoCusto;
        this.idsProdutos = idsProdutos;
        this.retornarNegativos = retornarNegativos;
        this.buscarVariacoes = buscarVariacoes;
        this.tiposProduto = tiposProduto;
        this.fechamentoEstoque = fechamentoEstoque;
        this.enviarInativos = enviarInativos;
        this.listarTotaisPorTributacao = listarTotaisPorTributacao;
        // Passing null here replaces the MENOR_IGUAL_QUE default, so a caller wanting that
        // operator must pass it explicitly.
        this.operadorDataHoraFinalMovimentacao = operadorDataHoraFinalMovimentacao;
        this.dataHoraInicioMovimentacaoEstoque = dataHoraInicioMovimentacaoEstoque;
        this.operadorDataHoraInicioMovimentacao = operadorDataHoraInicioMovimentacao;
    }

    /**
     * Unlike the LocalDateTime form, this one leaves operadorDataHoraFinalMovimentacao at
     * MENOR_IGUAL_QUE and the start date and its operator at null.
     */
    public FiltroInventarioValorizado(Filial filialSessao, List<Filial> filiais, LocalDate data, int tipoModelo, int tipoCusto,
            List<Long> idsProdutos, boolean enviarInativos, boolean listarTotaisPorTributacao, List<TipoProduto> tiposProduto,
            boolean retornarNegativos, boolean fechamentoEstoque, boolean buscarVariacoes) {
        this.filialSessao = filialSessao;
        this.filiais = filiais;
        // A plain date is widened to its last instant, so a day D becomes D at 23:59:59.999999999
        // and every time on day D compares as not later than it; a null date stays null.
        this.dataHoraEstoque = data == null ? null : data.atTime(LocalTime.MAX);
        this.tipoModelo = tipoModelo;
        this.tipoCusto = tipoCusto;
        this.idsProdutos = idsProdutos;
        this.retornarNegativos = retornarNegativos;
        this.buscarVariacoes = buscarVariacoes;
        this.tiposProduto = tiposProduto;
        this.fechamentoEstoque = fechamentoEstoque;
        this.enviarInativos = enviarInativos;
        this.listarTotaisPorTributacao = listarTotaisPorTributacao;
    }

    /** Filtro do inventario valorizado na data, restrito ao centro de custo informado (null = todos). */
    public FiltroInventarioValorizado(Filial filialSessao, List<Filial> filiais, LocalDate data, int tipoModelo, int tipoCusto,
            List<Long> idsProdutos, boolean enviarInativos, boolean listarTotaisPorTributacao, List<TipoProduto> tiposProduto,
            boolean retornarNegativos, boolean fechamentoEstoque, boolean buscarVariacoes, Long idCentroCusto) {
        // Delegates to the twelve-argument constructor first, since a this(...) call must be the
        // first statement, and only then adds the cost centre.
        this(filialSessao, filiais, data, tipoModelo, tipoCusto, idsProdutos, enviarInativos, listarTotaisPorTributacao, tiposProduto,
                retornarNegativos, fechamentoEstoque, buscarVariacoes);
        this.idCentroCusto = idCentroCusto;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public boolean isRetornarNegativos() {
        return retornarNegativos;
    }

    public int getTipoModelo() {
        return tipoModelo;
    }

    public LocalDate getDataInicioCusto() {
        return dataInicioCusto;
    }

    public Filial getFilialSessao() {
        return filialSessao;
    }

    public List<Long> getIdsProdutos() {
        return idsProdutos;
    }

    public LocalDateTime getDataHoraEstoque() {
        return dataHoraEstoque;
    }

    public List<Filial> getFiliais() {
        return filiais;
    }

    public int getTipoCusto() {
        return tipoCusto;
    }

    public Long getIdListaProdutos() {
        return idListaProdutos;
    }

    public boolean isFechamentoEstoque() {
        return fechamentoEstoque;
    }

    public boolean isEnviarInativos() {
        return enviarInativos;
    }

    public boolean isListarTotaisPorTributacao() {
        return listarTotaisPorTributacao;
    }

    public List<TipoProduto> getTiposProduto() {
        return tiposProduto;
    }

    public Long getIdFornecedor() {
        return idFornecedor;
    }

    public Long getIdFamilia() {
        return idFamilia;
    }

    public Long getIdGrupoProduto() {
        return idGrupoProduto;
    }

    public boolean isBuscarVariacoes() {
        return buscarVariacoes;
    }

    public List<Long> getIdsLocalEstoque() {
        return idsLocalEstoque;
    }

    public Operador getOperadorDataHoraFinalMovimentacao() {
        return operadorDataHoraFinalMovimentacao;
    }

    public LocalDateTime getDataHoraInicioMovimentacaoEstoque() {
        return dataHoraInicioMovimentacaoEstoque;
    }

    public Operador getOperadorDataHoraInicioMovimentacao() {
        return operadorDataHoraInicioMovimentacao;
    }

    /**
     * No constructor sets this, so it is null until this setter runs.
     */
    public void setDataInicioCusto(LocalDate valor) {
        dataInicioCusto = valor;
    }

    /**
     * Stored by reference like the constructor lists; no constructor sets it.
     */
    public void setIdsLocalEstoque(List<Long> valor) {
        idsLocalEstoque = valor;
    }

    public void setIdListaProdutos(Long valor) {
        idListaProdutos = valor;
    }

    /**
     * Returns this so supplier, group and family can be chained after construction, as in new
     * FiltroInventarioValorizado(...).setIdFornecedor(f).setIdFamilia(g); the other setters return
     * void and cannot be chained.
     */
    public FiltroInventarioValorizado setIdFornecedor(Long valor) {
        idFornecedor = valor;
        return this;
    }

    public FiltroInventarioValorizado setIdGrupoProduto(Long valor) {
        idGrupoProduto = valor;
        return this;
    }

    public FiltroInventarioValorizado setIdFamilia(Long valor) {
        idFamilia = valor;
        return this;
    }

    public Long getIdCentroCusto() {
        return idCentroCusto;
    }

    public void setIdCentroCusto(Long valor) {
        idCentroCusto = valor;
    }
}
