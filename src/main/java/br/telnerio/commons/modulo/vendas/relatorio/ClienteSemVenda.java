/*
 * Describes one customer in the customers-without-sales report: registration and contact data,
 * address parts, days since the last purchase with its value and date, and three lists of product
 * codes. The codes are split by whether they were bought before the period, inside it, or are no
 * longer bought. The three add methods fill the lists without repeats, and getEnderecoCompleto
 * rebuilds the one-line address from the separate parts on each call.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import br.telnerio.commons.core.util.Util;
import unnamed.XorStringDecoderB;

public class ClienteSemVenda {

    private Long id;
    private String codigo;
    private String nome;
    private LocalDate dataCadastro;
    private String telefone;
    private String celular;
    private String email;
    private String vendedor;
    private String endereco;
    private String numeroEndereco;
    private String bairro;
    private String cidade;
    private String estado;
    /**
     * The lists are final and created empty; the add methods keep each code once, but the getters
     * hand out these same lists, so a caller adding through them skips that check.
     */
    private final List<String> produtosForaPeriodo = new ArrayList<>();
    private final List<String> produtosDentroPeriodo = new ArrayList<>();
    private final List<String> produtosDeixadosDeComprar = new ArrayList<>();
    /**
     * Has no setter; it holds whatever the last getEnderecoCompleto call built and is null until
     * then.
     */
    private String enderecoCompleto;
    private int diasSemCompra;
    private BigDecimal valorUltimaCompra;
    private LocalDate dataUltimaCompra;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public LocalDate getDataCadastro() {
        return dataCadastro;
    }

    public void setDataCadastro(LocalDate dataCadastro) {
        this.dataCadastro = dataCadastro;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public String getCelular() {
        return celular;
    }

    public void setCelular(String celular) {
        this.celular = celular;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getVendedor() {
        return vendedor;
    }

    public void setVendedor(String vendedor) {
        this.vendedor = vendedor;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getNumeroEndereco() {
        return numeroEndereco;
    }

    public void setNumeroEndereco(String numeroEndereco) {
        this.numeroEndereco = numeroEndereco;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public List<String> getProdutosForaPeriodo() {
        return produtosForaPeriodo;
    }

    public List<String> getProdutosDentroPeriodo() {
        return produtosDentroPeriodo;
    }

    public List<String> getProdutosDeixadosDeComprar() {
        return produtosDeixadosDeComprar;
    }

    /** Endereco, numero, bairro, cidade e UF numa linha, omitindo as partes vazias. */
    public String getEnderecoCompleto() {
        // Walks the parts in a fixed order and keeps only those Util.stringNullOrEmpty does not
        // reject, each trimmed. The separator from XorStringDecoderB.decode is written only before
        // a kept part when something is already in the builder, so the line never starts with it
        // and skipped parts leave no doubled separator. Example: endereco " Rua A ", numero null,
        // bairro "Centro", cidade and estado empty give "Rua A", the separator, then "Centro".
        StringBuilder completo = new StringBuilder();
        for (String parte : new String[] {endereco, numeroEndereco, bairro, cidade, estado}) {
            if (!Util.stringNullOrEmpty(parte)) {
                if (completo.length() > 0) {
                    completo.append(XorStringDecoderB.decode(""));
                }
                completo.append(parte.trim());
            }
        }
        // Stores the result in the field as well, so the field reflects the parts as they were at
        // this call.
        enderecoCompleto = completo.toString();
        return enderecoCompleto;
    }

    public int getDiasSemCompra() {
        return diasSemCompra;
    }

    public void setDiasSemCompra(int diasSemCompra) {
        this.diasSemCompra = diasSemCompra;
    }

    public BigDecimal getValorUltimaCompra() {
        return valorUltimaCompra;
    }

    public void setValorUltimaCompra(BigDecimal valorUltimaCompra) {
        this.valorUltimaCompra = valorUltimaCompra;
    }

    public LocalDate getDataUltimaCompra() {
        return dataUltimaCompra;
    }

    public void setDataUltimaCompra(LocalDate dataUltimaCompra) {
        this.dataUltimaCompra = dataUltimaCompra;
    }

    /** Produto (codigo) que o cliente comprou antes do periodo. */
    public void addCodigoProdutosForaPeriodo(String codigo) {
        // contains compares with equals over the whole list, so a repeated code is ignored and the
        // first insertion keeps its place; each add costs one scan of the list.
        if (!produtosForaPeriodo.contains(codigo)) {
            produtosForaPeriodo.add(codigo);
        }
    }

    /** Produto (codigo) que o cliente comprou dentro do periodo. */
    public void addCodigoProdutosDentroPeriodo(String codigo) {
        if (!produtosDentroPeriodo.contains(codigo)) {
            produtosDentroPeriodo.add(codigo);
        }
    }

    /** Produto (codigo) que o cliente comprava e deixou de comprar no periodo. */
    public void addCodigoProdutosDeixadosDeComprar(String codigo) {
        if (!produtosDeixadosDeComprar.contains(codigo)) {
            produtosDeixadosDeComprar.add(codigo);
        }
    }
}
