/*
 * Mutable holder of everything a credit-sale receipt reads: the operation, customer, items,
 * installments, header lines, printer columns, payment-method code and the flags that switch
 * receipt sections on or off. ComprovanteCredito takes the payment-method code from it and passes
 * the whole object on to the receipt model. Nothing is validated or copied here: setters keep the
 * references they are given, so later changes to a list or array passed in show up in the receipt.
 */
package evdemex.pdv.comprovantes;

import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ColunaImpressora;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Operacao;

import java.math.BigDecimal;
import java.util.List;

import evdemex.pojo.Cliente;
import evdemex.pojo.Parcela;

// Dados do comprovante de venda a crédito (duplicata/carnê)
public class ComprovanteCreditoParam {

    private Operacao operacao;
    private Cliente cliente;
    /**
     * Stored by reference and null until set, so readers must allow for a missing list.
     */
    private List<Item> itens;
    private List<Parcela> parcelas;
    /**
     * The header array itself is kept, not a copy.
     */
    private String[] cabecalho;
    private ColunaImpressora colunaImpressora;
    /**
     * This is the code of the payment method. ComprovanteCredito looks it up through FinalizadorRN
     * and throws when nothing matches; an unset value stays 0.
     */
    private int finalizador;
    /**
     * Starts at BigDecimal.ZERO, so a limit that was never set reads as zero instead of null.
     */
    private BigDecimal limiteCredito = BigDecimal.ZERO;
    private String nomeVendedor;
    private String condicaoPagamento;
    /**
     * All the boolean flags default to false, so a new instance has every imprimir flag off and
     * reimpressao off.
     */
    private boolean aprovadoPorSenha;
    private boolean impressoraNaoFiscal;
    private boolean imprimirCabecalhoEmpresa;
    private boolean imprimirCodigoBarra;
    private boolean imprimirItens;
    private boolean imprimirLimiteCredito;
    private boolean imprimirNotaPromissoria;
    private boolean ocultarDadosSensiveis;
    private boolean reimpressao;

    public Operacao getOperacao() {
        return operacao;
    }

    public void setOperacao(Operacao operacao) {
        this.operacao = operacao;
    }

    public Cliente getCliente() {
        return cliente;
    }

    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
    }

    public List<Item> getItens() {
        return itens;
    }

    /**
     * Keeps the caller's list instance, so items added to it after this call still reach the
     * receipt.
     */
    public void setItens(List<Item> itens) {
        this.itens = itens;
    }

    public List<Parcela> getParcelas() {
        return parcelas;
    }

    public void setParcelas(List<Parcela> parcelas) {
        this.parcelas = parcelas;
    }

    public String[] getCabecalho() {
        return cabecalho;
    }

    public void setCabecalho(String[] cabecalho) {
        this.cabecalho = cabecalho;
    }

    public ColunaImpressora getColunaImpressora() {
        return colunaImpressora;
    }

    public void setColunaImpressora(ColunaImpressora colunaImpressora) {
        this.colunaImpressora = colunaImpressora;
    }

    public int getFinalizador() {
        return finalizador;
    }

    /**
     * There is no range check: any int is accepted, and only the lookup in ComprovanteCredito
     * decides whether it is valid.
     */
    public void setFinalizador(int finalizador) {
        this.finalizador = finalizador;
    }

    public BigDecimal getLimiteCredito() {
        return limiteCredito;
    }

    /**
     * Accepts null, which replaces the zero default, and readers then get null.
     */
    public void setLimiteCredito(BigDecimal limiteCredito) {
        this.limiteCredito = limiteCredito;
    }

    public String getNomeVendedor() {
        return nomeVendedor;
    }

    public void setNomeVendedor(String nomeVendedor) {
        this.nomeVendedor = nomeVendedor;
    }

    public String getCondicaoPagamento() {
        return condicaoPagamento;
    }

    public void setCondicaoPagamento(String condicaoPagamento) {
        this.condicaoPagamento = condicaoPagamento;
    }

    public boolean isAprovadoPorSenha() {
        return aprovadoPorSenha;
    }

    public void setAprovadoPorSenha(boolean aprovadoPorSenha) {
        this.aprovadoPorSenha = aprovadoPorSenha;
    }

    public boolean isImpressoraNaoFiscal() {
        return impressoraNaoFiscal;
    }

    public void setImpressoraNaoFiscal(boolean impressoraNaoFiscal) {
        this.impressoraNaoFiscal = impressoraNaoFiscal;
    }

    public boolean isImprimirCabecalhoEmpresa() {
        return imprimirCabecalhoEmpresa;
    }

    public void setImprimirCabecalhoEmpresa(boolean imprimirCabecalhoEmpresa) {
        this.imprimirCabecalhoEmpresa = imprimirCabecalhoEmpresa;
    }

    public boolean isImprimirCodigoBarra() {
        return imprimirCodigoBarra;
    }

    public void setImprimirCodigoBarra(boolean imprimirCodigoBarra) {
        this.imprimirCodigoBarra = imprimirCodigoBarra;
    }

    public boolean isImprimirItens() {
        return imprimirItens;
    }

    public void setImprimirItens(boolean imprimirItens) {
        this.imprimirItens = imprimirItens;
    }

    public boolean isImprimirLimiteCredito() {
        return imprimirLimiteCredito;
    }

    public void setImprimirLimiteCredito(boolean imprimirLimiteCredito) {
        this.imprimirLimiteCredito = imprimirLimiteCredito;
    }

    public boolean isImprimirNotaPromissoria() {
        return imprimirNotaPromissoria;
    }

    public void setImprimirNotaPromissoria(boolean imprimirNotaPromissoria) {
        this.imprimirNotaPromissoria = imprimirNotaPromissoria;
    }

    public boolean isOcultarDadosSensiveis() {
        return ocultarDadosSensiveis;
    }

    public void setOcultarDadosSensiveis(boolean ocultarDadosSensiveis) {
        this.ocultarDadosSensiveis = ocultarDadosSensiveis;
    }

    public boolean isReimpressao() {
        return reimpressao;
    }

    public void setReimpressao(boolean reimpressao) {
        this.reimpressao = reimpressao;
    }
}
