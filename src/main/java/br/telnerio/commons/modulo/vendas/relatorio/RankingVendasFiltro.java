/*
 * Holds the user's filter choices for the sales ranking as a plain mutable bean with one
 * getter/setter pair per choice and no validation or defaults of its own. Reference fields stay
 * null until set, primitive flags start false and counters start 0. Setters keep exactly what they
 * receive, so lists and arrays are shared with the caller rather than copied. Two derived getters
 * at the end turn the chosen supplier and product into their ids and return null when none was
 * chosen.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.FamiliaProduto;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.Marca;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.RegiaoEntidade;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.OrigemRelatorioGestaoCustoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoRelatorioRankingVendas;
import br.telnerio.commons.domain.pojo.enuns.TipoVendasRanking;
import br.telnerio.commons.modulo.vendas.relatorio.enumvendas.RankingVendasLucratividadeOrdem;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;
import br.telnerio.commons.sped.fiscal.TipoCusto;

import java.time.LocalDate;
import java.util.List;

/**
 * Filtros escolhidos para o ranking de vendas.
 */
public class RankingVendasFiltro {

    /**
     * The primitive boolean flags here and below start false, so a filter built without calling
     * their setters has every such option off; there is no separate "not chosen" state for them.
     */
    private boolean abateDevolucao;
    private boolean mostrarValoresAtuais;
    /**
     * Object-typed choices start null and this class never fills them in, so any reader has to
     * handle null.
     */
    private Cidade cidade;
    private Entidade cliente;
    /**
     * The two dates are stored independently: nothing checks that dataInicial comes before
     * dataFinal, and either may be null.
     */
    private LocalDate dataInicial;
    private LocalDate dataFinal;
    private Estado estado;
    /**
     * Holds whatever list the caller passed, possibly null or empty; this class does not tell
     * those two cases apart.
     */
    private List<Filial> filiais;
    private Entidade fornecedor;
    private FamiliaProduto familiaProduto;
    /**
     * gruposProdutos and hierarquiaGrupoProduto are separate fields, and setting one neither
     * clears nor updates the other, so both can be set at once.
     */
    private List<HierarquiaGrupoProduto> gruposProdutos;
    private HierarquiaGrupoProduto hierarquiaGrupoProduto;
    /**
     * Kept apart from familiaProduto; setting the family object does not fill this id array, and
     * the reverse is also true.
     */
    private Long[] idsFamiliasProduto;
    private IPPT ippt;
    private RankingVendasLucratividadeOrdem ordenacao;
    private Produto produto;
    private Promocao promocao;
    private RegiaoEntidade regiao;
    private TipoRelatorioRankingVendas tipoRelatorio;
    /**
     * An int with no range check; it stays 0 unless set.
     */
    private int nivelTotalizador;
    private TipoVendasRanking tipoVenda;
    private TipoCalculoCusto tipoCalculoCusto;
    private Entidade vendedor;
    private TipoRegistroProduto tipoRegistroProduto;
    private OrigemRelatorioGestaoCustoPreco origemRelatorio;
    private Entidade repositor;
    /**
     * The shared list of product types, or null when not set.
     */
    private List<TipoProduto> tipos;
    private boolean somenteProdutosComSaldoPositivo;
    private boolean produtosInativosEstoque;
    /**
     * The shared list of invoice models, or null when not set.
     */
    private List<ModeloNotaFiscal> modelosNotaFiscal;
    private TipoCusto tipoCustoCompra;
    private Entidade fabricante;
    private Marca marca;
    private boolean agrupaPorCliente;
    /**
     * Defaults to 0, and an explicit 0 looks the same as a value never set.
     */
    private int numeroPDV;
    private Usuario usuario;
    /**
     * These list ids and pauta are Long wrappers, so unlike numeroPDV they can be null to mean
     * "not set".
     */
    private Long idListaProdutos;
    private Long idListaEntidades;
    private Long pauta;

    public boolean isAbateDevolucao() {
        return abateDevolucao;
    }

    public void setAbateDevolucao(boolean abateDevolucao) {
        this.abateDevolucao = abateDevolucao;
    }

    public boolean isMostrarValoresAtuais() {
        return mostrarValoresAtuais;
    }

    public void setMostrarValoresAtuais(boolean mostrarValoresAtuais) {
        this.mostrarValoresAtuais = mostrarValoresAtuais;
    }

    public Cidade getCidade() {
        return cidade;
    }

    public void setCidade(Cidade cidade) {
        this.cidade = cidade;
    }

    public Entidade getCliente() {
        return cliente;
    }

    public void setCliente(Entidade cliente) {
        this.cliente = cliente;
    }

    public LocalDate getDataInicial() {
        return dataInicial;
    }

    public void setDataInicial(LocalDate dataInicial) {
        this.dataInicial = dataInicial;
    }

    public LocalDate getDataFinal() {
        return dataFinal;
    }

    public void setDataFinal(LocalDate dataFinal) {
        this.dataFinal = dataFinal;
    }

    public Estado getEstado() {
        return estado;
    }

    public void setEstado(Estado estado) {
        this.estado = estado;
    }

    public List<Filial> getFiliais() {
        return filiais;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list show up
     * in this filter, and getFiliais returns that same list.
     */
    public void setFiliais(List<Filial> filiais) {
        this.filiais = filiais;
    }

    public Entidade getFornecedor() {
        return fornecedor;
    }

    public void setFornecedor(Entidade fornecedor) {
        this.fornecedor = fornecedor;
    }

    public FamiliaProduto getFamiliaProduto() {
        return familiaProduto;
    }

    public void setFamiliaProduto(FamiliaProduto familiaProduto) {
        this.familiaProduto = familiaProduto;
    }

    public List<HierarquiaGrupoProduto> getGruposProdutos() {
        return gruposProdutos;
    }

    /**
     * Same sharing as filiais: the stored list is the caller's own instance.
     */
    public void setGruposProdutos(List<HierarquiaGrupoProduto> gruposProdutos) {
        this.gruposProdutos = gruposProdutos;
    }

    public HierarquiaGrupoProduto getHierarquiaGrupoProduto() {
        return hierarquiaGrupoProduto;
    }

    public void setHierarquiaGrupoProduto(HierarquiaGrupoProduto hierarquiaGrupoProduto) {
        this.hierarquiaGrupoProduto = hierarquiaGrupoProduto;
    }

    public Long[] getIdsFamiliasProduto() {
        return idsFamiliasProduto;
    }

    /**
     * The array is kept by reference, so changing its elements after this call also changes the
     * filter.
     */
    public void setIdsFamiliasProduto(Long[] idsFamiliasProduto) {
        this.idsFamiliasProduto = idsFamiliasProduto;
    }

    public IPPT getIppt() {
        return ippt;
    }

    public void setIppt(IPPT ippt) {
        this.ippt = ippt;
    }

    public RankingVendasLucratividadeOrdem getOrdenacao() {
        return ordenacao;
    }

    public void setOrdenacao(RankingVendasLucratividadeOrdem ordenacao) {
        this.ordenacao = ordenacao;
    }

    public Produto getProduto() {
        return produto;
    }

    public void setProduto(Produto produto) {
        this.produto = produto;
    }

    public Promocao getPromocao() {
        return promocao;
    }

    public void setPromocao(Promocao promocao) {
        this.promocao = promocao;
    }

    public RegiaoEntidade getRegiao() {
        return regiao;
    }

    public void setRegiao(RegiaoEntidade regiao) {
        this.regiao = regiao;
    }

    public TipoRelatorioRankingVendas getTipoRelatorio() {
        return tipoRelatorio;
    }

    public void setTipoRelatorio(TipoRelatorioRankingVendas tipoRelatorio) {
        this.tipoRelatorio = tipoRelatorio;
    }

    public int getNivelTotalizador() {
        return nivelTotalizador;
    }

    /**
     * Any int is accepted, including negative values.
     */
    public void setNivelTotalizador(int nivelTotalizador) {
        this.nivelTotalizador = nivelTotalizador;
    }

    public TipoVendasRanking getTipoVenda() {
        return tipoVenda;
    }

    public void setTipoVenda(TipoVendasRanking tipoVenda) {
        this.tipoVenda = tipoVenda;
    }

    public TipoCalculoCusto getTipoCalculoCusto() {
        return tipoCalculoCusto;
    }

    public void setTipoCalculoCusto(TipoCalculoCusto tipoCalculoCusto) {
        this.tipoCalculoCusto = tipoCalculoCusto;
    }

    public Entidade getVendedor() {
        return vendedor;
    }

    public void setVendedor(Entidade vendedor) {
        this.vendedor = vendedor;
    }

    public TipoRegistroProduto getTipoRegistroProduto() {
        return tipoRegistroProduto;
    }

    public void setTipoRegistroProduto(TipoRegistroProduto tipoRegistroProduto) {
        this.tipoRegistroProduto = tipoRegistroProduto;
    }

    public OrigemRelatorioGestaoCustoPreco getOrigemRelatorio() {
        return origemRelatorio;
    }

    public void setOrigemRelatorio(OrigemRelatorioGestaoCustoPreco origemRelatorio) {
        this.origemRelatorio = origemRelatorio;
    }

    public Entidade getRepositor() {
        return repositor;
    }

    public void setRepositor(Entidade repositor) {
        this.repositor = repositor;
    }

    public List<TipoProduto> getTipos() {
        return tipos;
    }

    /**
     * Stores the caller's list reference, with no copy and no null check.
     */
    public void setTipos(List<TipoProduto> tipos) {
        this.tipos = tipos;
    }

    public boolean isSomenteProdutosComSaldoPositivo() {
        return somenteProdutosComSaldoPositivo;
    }

    public void setSomenteProdutosComSaldoPositivo(boolean somenteProdutosComSaldoPositivo) {
        this.somenteProdutosComSaldoPositivo = somenteProdutosComSaldoPositivo;
    }

    public boolean isProdutosInativosEstoque() {
        return produtosInativosEstoque;
    }

    public void setProdutosInativosEstoque(boolean produtosInativosEstoque) {
        this.produtosInativosEstoque = produtosInativosEstoque;
    }

    public List<ModeloNotaFiscal> getModelosNotaFiscal() {
        return modelosNotaFiscal;
    }

    /**
     * Stores the caller's list reference, with no copy and no null check.
     */
    public void setModelosNotaFiscal(List<ModeloNotaFiscal> modelosNotaFiscal) {
        this.modelosNotaFiscal = modelosNotaFiscal;
    }

    public TipoCusto getTipoCustoCompra() {
        return tipoCustoCompra;
    }

    public void setTipoCustoCompra(TipoCusto tipoCustoCompra) {
        this.tipoCustoCompra = tipoCustoCompra;
    }

    public Entidade getFabricante() {
        return fabricante;
    }

    public void setFabricante(Entidade fabricante) {
        this.fabricante = fabricante;
    }

    public Marca getMarca() {
        return marca;
    }

    public void setMarca(Marca marca) {
        this.marca = marca;
    }

    public boolean isAgrupaPorCliente() {
        return agrupaPorCliente;
    }

    public void setAgrupaPorCliente(boolean agrupaPorCliente) {
        this.agrupaPorCliente = agrupaPorCliente;
    }

    public int getNumeroPDV() {
        return numeroPDV;
    }

    /**
     * Any int is accepted; 0 stays indistinguishable from "not set".
     */
    public void setNumeroPDV(int numeroPDV) {
        this.numeroPDV = numeroPDV;
    }

    public Usuario getUsuario() {
        return usuario;
    }

    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
    }

    public Long getIdListaProdutos() {
        return idListaProdutos;
    }

    public void setIdListaProdutos(Long idListaProdutos) {
        this.idListaProdutos = idListaProdutos;
    }

    public Long getIdListaEntidades() {
        return idListaEntidades;
    }

    public void setIdListaEntidades(Long idListaEntidades) {
        this.idListaEntidades = idListaEntidades;
    }

    public Long getPauta() {
        return pauta;
    }

    public void setPauta(Long pauta) {
        this.pauta = pauta;
    }

    /**
     * Null-safe shortcut: with no supplier chosen it returns null instead of throwing; with a
     * supplier whose id is 42 it returns 42. Whatever getId returns, including null, is passed
     * through.
     */
    public Long getIdFornecedor() {
        return fornecedor == null ? null : fornecedor.getId();
    }

    /**
     * Works like getIdFornecedor but for the chosen product, returning null when produto is null.
     */
    public Long getIdProduto() {
        return produto == null ? null : produto.getId();
    }
}
