/*
 * Holds one row of a price and cost analysis for a product at a branch: identification, cost and
 * price figures, margin limits, purchase and sale data, and hidden ids. The class annotation gives
 * the view its code and label. Each field carries column metadata that is retained at runtime:
 * label, whether it is in the default view, width and data type. Rows are filled either through
 * the all-arguments constructor or through the setters, and are read through the getters. The only
 * getter with logic is getUltimoPreco, which turns a null into zero and stores it.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.AvisoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.CustoOrigem;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * The codigo attribute identifies this view, and descricao is its label. Both are declared with a
 * default of "" in AnotacaoVisaoPojoSimplificado, so both must be given explicitly here.
 */
@AnotacaoVisaoPojoSimplificado(codigo = "analiseGestaoCustoPreco", descricao = "Análise de preços")
public class AnaliseGestaoCustoPreco extends AbstractPojoSimplificado {

  /**
   * Fields marked colunaDefault = true form the default view. Any field that leaves out tamanho
   * gets the annotation's default width of 20.
   */
  @AnotacaoColunaPojoSimplificado(descricao = "Código", colunaDefault = true, tamanho = 50)
  private String codigo;

  @AnotacaoColunaPojoSimplificado(descricao = "Produto", colunaDefault = true, tamanho = 350)
  private String nome;

  @AnotacaoColunaPojoSimplificado(descricao = "EAN", colunaDefault = true, tamanho = 25)
  private String ean;

  @AnotacaoColunaPojoSimplificado(descricao = "UN", colunaDefault = true, tamanho = 3)
  private String unidade;

  @AnotacaoColunaPojoSimplificado(descricao = "Filial", colunaDefault = true, tamanho = 3)
  private String filial;

  /**
   * No tamanho is given here, so custo takes the default width of 20, while preco and the other
   * money columns below ask for 12.
   */
  @AnotacaoColunaPojoSimplificado(descricao = "Custo", colunaDefault = true, tipoDado = BigDecimal.class)
  private BigDecimal custo;

  @AnotacaoColunaPojoSimplificado(descricao = "Preço", tipoDado = BigDecimal.class, colunaDefault = true, tamanho = 12)
  private BigDecimal preco;

  /**
   * colunaDefault is left false, so this column is available but not part of the default view.
   */
  @AnotacaoColunaPojoSimplificado(descricao = "P.E.", tipoDado = BigDecimal.class, tamanho = 12)
  private BigDecimal pontoEquilibrio;

  @AnotacaoColunaPojoSimplificado(descricao = "%Margem/Markup/Markdown", tipoDado = BigDecimal.class, colunaDefault = true, tamanho = 12)
  private BigDecimal margemMarkupMarkdown;

  @AnotacaoColunaPojoSimplificado(descricao = "CMV", tipoDado = BigDecimal.class, tamanho = 12)
  private BigDecimal cmv;

  /**
   * This is a field holding the group name. It is not the annotation's nomeGrupo attribute, which
   * no field in this class sets.
   */
  @AnotacaoColunaPojoSimplificado(descricao = "Grupo")
  private String nomeGrupo;
  
  /**
   * The minimum and maximum margin columns set neither colunaDefault nor tamanho. They are
   * therefore outside the default view, with width 20.
   */
  @AnotacaoColunaPojoSimplificado(descricao = "%Margem/Markup/Markdown mínimo", tipoDado = BigDecimal.class )
  private BigDecimal margemMarkupMarkdownMinimo;

  @AnotacaoColunaPojoSimplificado(descricao = "%Margem/Markup/Markdown máximo", tipoDado = BigDecimal.class )
  private BigDecimal margemMarkupMarkdownMaximo;

  /**
   * Stays null when left unset, but getUltimoPreco never returns null for it.
   */
  @AnotacaoColunaPojoSimplificado(descricao = "Último preço", tipoDado = BigDecimal.class, colunaDefault = true, tamanho = 12)
  private BigDecimal ultimoPreco;

  /**
   * The warning is an AvisoCalculoPreco enum value rather than free text. The column therefore
   * shows one of that enum's constants, or nothing when null.
   */
  @AnotacaoColunaPojoSimplificado(descricao = "Aviso")
  private AvisoCalculoPreco avisoCalculoPreco;

  @AnotacaoColunaPojoSimplificado(descricao = "Família")
  private String familia;

  @AnotacaoColunaPojoSimplificado(descricao = "Marca")
  private String marca;

  @AnotacaoColunaPojoSimplificado(descricao = "Repositor")
  private String repositor;

  @AnotacaoColunaPojoSimplificado(descricao = "Fabricante")
  private String fabricante;

  /**
   * The cost origin is typed as the CustoOrigem enum, like the warning column.
   */
  @AnotacaoColunaPojoSimplificado(descricao = "Origem do custo")
  private CustoOrigem origem;

  @AnotacaoColunaPojoSimplificado(descricao = "Custo de aquisição", tipoDado = BigDecimal.class)
  private BigDecimal custoAquisicao;

  @AnotacaoColunaPojoSimplificado(descricao = "Número nota fiscal")
  private String numeroNotaFiscal;

  @AnotacaoColunaPojoSimplificado(descricao = "Fornecedor da nota fiscal")
  private String fornecedorNotaFiscal;

  @AnotacaoColunaPojoSimplificado(descricao = "Custo anterior", tipoDado = BigDecimal.class)
  private BigDecimal custoAnterior;

  @AnotacaoColunaPojoSimplificado(descricao = "Estoque", tipoDado = BigDecimal.class)
  private BigDecimal estoque;

  @AnotacaoColunaPojoSimplificado(descricao = "Data da última compra", tipoDado = LocalDate.class)
  private LocalDate dataUltimaCompra;

  @AnotacaoColunaPojoSimplificado(descricao = "Data da última venda", tipoDado = LocalDate.class)
  private LocalDate dataUltimaVenda;

  /**
   * visivel = false keeps the branch, product and cost ids out of any displayed column. They stay
   * reachable through their getters.
   */
  @AnotacaoColunaPojoSimplificado(visivel = false)
  private Long idFilial;

  @AnotacaoColunaPojoSimplificado(visivel = false)
  private Long idProduto;

  @AnotacaoColunaPojoSimplificado(visivel = false)
  private Long idCusto;

  /**
   * Leaves every field null. Setters must fill the row before most getters return anything other
   * than null.
   */
  public AnaliseGestaoCustoPreco() {

  }

  /**
   * The arguments are positional and many share a type, such as fifteen BigDecimal, nine String,
   * three Long and two LocalDate. Swapping two same-typed arguments still compiles. For example,
   * passing cmv where margemMarkupMarkdown belongs silently puts the margin value in the CMV
   * column. Call sites must follow this exact order.
   */
  public AnaliseGestaoCustoPreco(String codigo, String nome, String ean, String unidade, String filial, BigDecimal custo, BigDecimal preco,
      BigDecimal pontoEquilibrio, BigDecimal margemMarkupMarkdown, BigDecimal cmv,  String nomeGrupo, BigDecimal margemMarkupMarkdownMinimo, BigDecimal margemMarkupMarkdownMaximo, BigDecimal ultimoPreco,
      AvisoCalculoPreco avisoCalculoPreco, String familia, String marca, String repositor, String fabricante, CustoOrigem origem, BigDecimal custoAquisicao,
      String numeroNotaFiscal, String fornecedorNotaFiscal, BigDecimal custoAnterior, BigDecimal estoque, LocalDate dataUltimaCompra, LocalDate dataUltimaVenda, Long idFilial, Long idProduto,
      Long idCusto) {
    // Calls the AbstractPojoSimplificado no-arg constructor before any field is assigned, just as
    // an implicit call would.
    super();
    this.codigo = codigo;
    this.nome = nome;
    this.ean = ean;
    this.unidade = unidade;
    this.filial = filial;
    this.custo = custo;
    this.preco = preco;
    this.pontoEquilibrio = pontoEquilibrio;
    this.margemMarkupMarkdown = margemMarkupMarkdown;
    this.cmv = cmv;
    this.nomeGrupo = nomeGrupo;
    this.margemMarkupMarkdownMinimo = margemMarkupMarkdownMinimo;
    this.margemMarkupMarkdownMaximo = margemMarkupMarkdownMaximo;
    this.ultimoPreco = ultimoPreco;
    this.avisoCalculoPreco = avisoCalculoPreco;
    this.familia = familia;
    this.marca = marca;
    this.repositor = repositor;
    this.fabricante = fabricante;
    this.origem = origem;
    this.custoAquisicao = custoAquisicao;
    this.numeroNotaFiscal = numeroNotaFiscal;
    this.fornecedorNotaFiscal = fornecedorNotaFiscal;
    this.custoAnterior = custoAnterior;
    this.estoque = estoque;
    this.dataUltimaCompra = dataUltimaCompra;
    this.dataUltimaVenda = dataUltimaVenda;
    this.idFilial = idFilial;
    this.idProduto = idProduto;
    // The constructor assigns each argument to its field as given, with no null checks or
    // defaults. A null ultimoPreco is only replaced later, by its getter.
    this.idCusto = idCusto;
  }

  public String getCodigo() {
    return codigo;
  }

  public void setCodigo(String codigo) {
    this.codigo = codigo;
  }

  public String getNome() {
    return nome;
  }

  public void setNome(String nome) {
    this.nome = nome;
  }

  public String getUnidade() {
    return unidade;
  }

  public void setUnidade(String unidade) {
    this.unidade = unidade;
  }

  public String getEan() {
    return ean;
  }

  public void setEan(String ean) {
    this.ean = ean;
  }

  public BigDecimal getCusto() {
    return custo;
  }

  public void setCusto(BigDecimal custo) {
    this.custo = custo;
  }

  public BigDecimal getCmv() {
    return cmv;
  }

  public void setCmv(BigDecimal cmv) {
    this.cmv = cmv;
  }

  public BigDecimal getPreco() {
    return preco;
  }

  public void setPreco(BigDecimal preco) {
    this.preco = preco;
  }

  public BigDecimal getPontoEquilibrio() {
    return pontoEquilibrio;
  }

  public void setPontoEquilibrio(BigDecimal pontoEquilibrio) {
    this.pontoEquilibrio = pontoEquilibrio;
  }

  public BigDecimal getMargemMarkupMarkdown() {
    return margemMarkupMarkdown;
  }

  public void setMargemMarkupMarkdown(BigDecimal margemMarkupMarkdown) {
    this.margemMarkupMarkdown = margemMarkupMarkdown;
  }

  public String getNomeGrupo() {
    return nomeGrupo;
  }

  public void setNomeGrupo(String nomeGrupo) {
    this.nomeGrupo = nomeGrupo;
  }

  public String getFilial() {
    return filial;
  }

  public void setFilial(String filial) {
    this.filial = filial;
  }

  public BigDecimal getMargemMarkupMarkdownMinimo() {
    return margemMarkupMarkdownMinimo;
  }

  public void setMargemMarkupMarkdownMinimo(BigDecimal margemMarkupMarkdownMinimo) {
    this.margemMarkupMarkdownMinimo = margemMarkupMarkdownMinimo;
  }

  public BigDecimal getMargemMarkupMarkdownMaximo() {
    return margemMarkupMarkdownMaximo;
  }

  public void setMargemMarkupMarkdownMaximo(BigDecimal margemMarkupMarkdownMaximo) {
    this.margemMarkupMarkdownMaximo = margemMarkupMarkdownMaximo;
  }

  /**
   * Lazily defaults the last price. When the field is null, it writes BigDecimal.ZERO back into
   * the field and returns that. After the first call the field is no longer null, so the getter
   * both reads and mutates state. The other BigDecimal getters can still return null.
   */
  public BigDecimal getUltimoPreco() {
    if (ultimoPreco == null) {
      ultimoPreco = BigDecimal.ZERO;
    }
    return ultimoPreco;
  }

  /**
   * Accepts null. The following getUltimoPreco call then replaces it with zero, so a cleared last
   * price reads back as 0 rather than null.
   */
  public void setUltimoPreco(BigDecimal ultimoPreco) {
    this.ultimoPreco = ultimoPreco;
  }

  public AvisoCalculoPreco getAvisoCalculoPreco() {
    return avisoCalculoPreco;
  }

  public void setAvisoCalculoPreco(AvisoCalculoPreco avisoCalculoPreco) {
    this.avisoCalculoPreco = avisoCalculoPreco;
  }

  public String getFamilia() {
    return familia;
  }

  public void setFamilia(String familia) {
    this.familia = familia;
  }

  public String getMarca() {
    return marca;
  }

  public void setMarca(String marca) {
    this.marca = marca;
  }

  public String getRepositor() {
    return repositor;
  }

  public void setRepositor(String repositor) {
    this.repositor = repositor;
  }

  public String getFabricante() {
    return fabricante;
  }

  public void setFabricante(String fabricante) {
    this.fabricante = fabricante;
  }

  /**
   * Returns the enum value as stored, null included. Nothing here derives it from custoAquisicao
   * or custoAnterior.
   */
  public CustoOrigem getOrigem() {
    return origem;
  }

  public void setOrigem(CustoOrigem origem) {
    this.origem = origem;
  }

  public BigDecimal getCustoAquisicao() {
    return custoAquisicao;
  }

  public void setCustoAquisicao(BigDecimal custoAquisicao) {
    this.custoAquisicao = custoAquisicao;
  }

  public String getNumeroNotaFiscal() {
    return numeroNotaFiscal;
  }

  public void setNumeroNotaFiscal(String numeroNotaFiscal) {
    this.numeroNotaFiscal = numeroNotaFiscal;
  }

  public String getFornecedorNotaFiscal() {
    return fornecedorNotaFiscal;
  }

  public void setFornecedorNotaFiscal(String fornecedorNotaFiscal) {
    this.fornecedorNotaFiscal = fornecedorNotaFiscal;
  }

  public BigDecimal getCustoAnterior() {
    return custoAnterior;
  }

  public void setCustoAnterior(BigDecimal custoAnterior) {
    this.custoAnterior = custoAnterior;
  }

  /**
   * The stock quantity is a BigDecimal rather than an integer, so fractional amounts pass through
   * unchanged.
   */
  public BigDecimal getEstoque() {
    return estoque;
  }

  public void setEstoque(BigDecimal estoque) {
    this.estoque = estoque;
  }

  /**
   * The purchase and sale dates are plain LocalDate values with no time or zone, returned exactly
   * as set.
   */
  public LocalDate getDataUltimaCompra() {
    return dataUltimaCompra;
  }

  public void setDataUltimaCompra(LocalDate dataUltimaCompra) {
    this.dataUltimaCompra = dataUltimaCompra;
  }

  public LocalDate getDataUltimaVenda() {
    return dataUltimaVenda;
  }

  public void setDataUltimaVenda(LocalDate dataUltimaVenda) {
    this.dataUltimaVenda = dataUltimaVenda;
  }

  public Long getIdFilial() {
    return idFilial;
  }

  public void setIdFilial(Long idFilial) {
    this.idFilial = idFilial;
  }

  public Long getIdProduto() {
    return idProduto;
  }

  public void setIdProduto(Long idProduto) {
    this.idProduto = idProduto;
  }

  /**
   * The cost id is the last of the three hidden ids. Like idFilial and idProduto, it may be null
   * for a row built with the no-arg constructor.
   */
  public Long getIdCusto() {
    return idCusto;
  }

  public void setIdCusto(Long idCusto) {
    this.idCusto = idCusto;
  }
}
