/*
 * Carries a DAV brought into the point of sale. It holds the number, type and date, the Cliente,
 * the list of ItemDav lines, the payment condition and financing plan, cheque, Pix and digital
 * wallet details, split payment amounts, delivery and freight data, and fields for an external
 * request and its integration partner. Every member is a getter or setter that stores the
 * reference as is, except the two setPautaPreco overloads, which both leave only the price list
 * id. Unlike Cliente, the BigDecimal fields here start as null, so sums over them need null
 * checks.
 */
package evdemex.pojo;

import com.fasterxml.jackson.annotation.JsonSetter;

import br.telnerio.commons.domain.pojo.PautaPreco;
import br.telnerio.commons.domain.pojo.TipoPedido;
import br.telnerio.commons.domain.pojo.enuns.ParceiroIntegracao;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

// DAV (pré-venda, orçamento, ordem de serviço) importado pelo PDV para virar venda
public class DavPdv {

    /**
     * Set independently of criticado; changing one never updates the other.
     */
    private String critica;
    private boolean criticado;
    /**
     * Int code that is 0 until set; no values are checked here.
     */
    private int tipoDav;
    private Long id;
    private String numeroDav;
    /**
     * Full Cliente object, null until set; its equals compares only codigo and idDependente.
     */
    private Cliente cliente;
    private LocalDate dataDav;
    /**
     * Null until set; no link to total or to the sum of itensDav is kept here.
     */
    private BigDecimal valor;
    private String condicaoPagamento;
    private String nomeCondicaoPagamento;
    private String nomeTipoDocumentoFinanceiro;
    private Long idLocalEstoque;
    /**
     * Starts as an empty list, so iterating a freshly built DAV needs no null check until
     * setItensDav(null) is called.
     */
    private List<ItemDav> itensDav = new ArrayList<>();
    /**
     * Cheque fields are independent values with no cross-check, e.g. vencimentoCheque can be set
     * while numeroCheque stays null.
     */
    private String numeroCheque;
    private LocalDate vencimentoCheque;
    private Long idBancoCheque;
    private String agenciaBancoCheque;
    private String numeroContaCorrenteBancoCheque;
    private String cpfCnpjEmitenteCheque;
    private String nomeEmitenteCheque;
    /**
     * Boxed ids, so a missing Pix account, wallet administrator or finalizador is null rather than
     * 0.
     */
    private Long idContaCorrentePix;
    private Long idAdmCarteiraDigital;
    private Long idFinalizador;
    private String guia;
    private String listaPresente;
    /**
     * Delivery data lives on the DAV itself, separate from the entrega fields of cliente; nothing
     * here copies one set into the other.
     */
    private String entregaCep;
    private Long entregaIdCidade;
    private String entregaCpfCnpj;
    /**
     * The area code has its own field apart from entregaTelefone, a field Cliente does not have.
     */
    private String entregaDDD;
    private String entregaEndereco;
    private String entregaComplemento;
    private String entregaBairro;
    private Long entregaIdEstado;
    private String entregaNome;
    private String entregaNumero;
    private String entregaObservacao;
    private String entregaTelefone;
    private String tabelaFinanciamento;
    /**
     * Starts as an empty string instead of null, so String methods can be called on it until
     * setPlano(null) is used.
     */
    private String plano = "";
    /**
     * No relation among entrada, prestacao, parcelas and taxa is computed or enforced in this
     * class; parcelas defaults to 0 and the BigDecimals to null.
     */
    private BigDecimal entrada;
    private BigDecimal prestacao;
    private int parcelas;
    private BigDecimal taxa;
    private BigDecimal diferenca;
    private BigDecimal valorDesconto;
    private BigDecimal total;
    private LocalDate dataPrimeiroVencimentoNegociado;
    /**
     * Plain flag that defaults to false; entregaData is set separately and may stay null even when
     * this is true.
     */
    private boolean vendaEntregaFutura;
    private BigDecimal encargosFinanceiros;
    private Long idTransportadora;
    /**
     * Enum reference that is null until set.
     */
    private TipoFrete tipoFrete;
    private BigDecimal valorFrete;
    private String autorizacao;
    /**
     * Each payment split is stored on its own and never summed or compared with total or
     * valorAPagar here.
     */
    private BigDecimal valorAPagar;
    private BigDecimal valorAVista;
    private BigDecimal valorAPrazo;
    private BigDecimal valorDinheiro;
    private BigDecimal valorCheque;
    private BigDecimal valorDevolucao;
    private BigDecimal valorOutros;
    private BigDecimal valorPix;
    private BigDecimal valorCarteiraDigital;
    private BigDecimal valorPosAPrazo;
    private BigDecimal valorPosAVista;
    private TipoPedido tipoPedido;
    /**
     * External request fields are independent; parceiroIntegracao may be null even when
     * codigoRequisicaoExterna is filled.
     */
    private String codigoRequisicaoExterna;
    private String cnpjRequisicaoExterna;
    private ParceiroIntegracao parceiroIntegracao;
    private String usuarioRequisicaoExterna;
    private String vendedor;
    private String vendedor2;
    /**
     * Holds only the price list id; both setPautaPreco overloads write here and getPautaPreco
     * returns it.
     */
    private Long pautaPreco;
    private String entregaCidade;
    private String entregaEstado;
    private LocalDate entregaData;
    private String prazosCondicaoPagamento;
    /**
     * Int code that defaults to 0; valorDesconto is set separately.
     */
    private int motivoDesconto;

    @JsonSetter
    public void setPautaPreco(Long pautaPreco) {
        this.pautaPreco = pautaPreco;
    }

    /**
     * For Java callers that hold a whole PautaPreco: only its id is kept, and the rest of the
     * object is dropped.
     */
    public void setPautaPreco(PautaPreco pautaPreco) {
        // A null argument stores null instead of throwing; e.g. a PautaPreco whose getId() is 5
        // leaves the same state as setPautaPreco(5L).
        this.pautaPreco = pautaPreco == null ? null : pautaPreco.getId();
    }

    public String getCritica() {
        return critica;
    }

    public void setCritica(String critica) {
        this.critica = critica;
    }

    public boolean isCriticado() {
        return criticado;
    }

    public void setCriticado(boolean criticado) {
        this.criticado = criticado;
    }

    public int getTipoDav() {
        return tipoDav;
    }

    public void setTipoDav(int tipoDav) {
        this.tipoDav = tipoDav;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNumeroDav() {
        return numeroDav;
    }

    public void setNumeroDav(String numeroDav) {
        this.numeroDav = numeroDav;
    }

    /**
     * May return null when no customer was attached.
     */
    public Cliente getCliente() {
        return cliente;
    }

    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
    }

    public LocalDate getDataDav() {
        return dataDav;
    }

    public void setDataDav(LocalDate dataDav) {
        this.dataDav = dataDav;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public String getCondicaoPagamento() {
        return condicaoPagamento;
    }

    public void setCondicaoPagamento(String condicaoPagamento) {
        this.condicaoPagamento = condicaoPagamento;
    }

    public String getNomeCondicaoPagamento() {
        return nomeCondicaoPagamento;
    }

    public void setNomeCondicaoPagamento(String nomeCondicaoPagamento) {
        this.nomeCondicaoPagamento = nomeCondicaoPagamento;
    }

    public String getNomeTipoDocumentoFinanceiro() {
        return nomeTipoDocumentoFinanceiro;
    }

    public void setNomeTipoDocumentoFinanceiro(String nomeTipoDocumentoFinanceiro) {
        this.nomeTipoDocumentoFinanceiro = nomeTipoDocumentoFinanceiro;
    }

    public Long getIdLocalEstoque() {
        return idLocalEstoque;
    }

    public void setIdLocalEstoque(Long idLocalEstoque) {
        this.idLocalEstoque = idLocalEstoque;
    }

    /**
     * Returns the live list; adding an ItemDav through it changes this DAV.
     */
    public List<ItemDav> getItensDav() {
        return itensDav;
    }

    /**
     * Replaces the list reference; null is accepted and replaces the empty default.
     */
    public void setItensDav(List<ItemDav> itensDav) {
        this.itensDav = itensDav;
    }

    public String getNumeroCheque() {
        return numeroCheque;
    }

    public void setNumeroCheque(String numeroCheque) {
        this.numeroCheque = numeroCheque;
    }

    public LocalDate getVencimentoCheque() {
        return vencimentoCheque;
    }

    public void setVencimentoCheque(LocalDate vencimentoCheque) {
        this.vencimentoCheque = vencimentoCheque;
    }

    public Long getIdBancoCheque() {
        return idBancoCheque;
    }

    public void setIdBancoCheque(Long idBancoCheque) {
        this.idBancoCheque = idBancoCheque;
    }

    public String getAgenciaBancoCheque() {
        return agenciaBancoCheque;
    }

    public void setAgenciaBancoCheque(String agenciaBancoCheque) {
        this.agenciaBancoCheque = agenciaBancoCheque;
    }

    public String getNumeroContaCorrenteBancoCheque() {
        return numeroContaCorrenteBancoCheque;
    }

    public void setNumeroContaCorrenteBancoCheque(String numeroContaCorrenteBancoCheque) {
        this.numeroContaCorrenteBancoCheque = numeroContaCorrenteBancoCheque;
    }

    public String getCpfCnpjEmitenteCheque() {
        return cpfCnpjEmitenteCheque;
    }

    public void setCpfCnpjEmitenteCheque(String cpfCnpjEmitenteCheque) {
        this.cpfCnpjEmitenteCheque = cpfCnpjEmitenteCheque;
    }

    public String getNomeEmitenteCheque() {
        return nomeEmitenteCheque;
    }

    public void setNomeEmitenteCheque(String nomeEmitenteCheque) {
        this.nomeEmitenteCheque = nomeEmitenteCheque;
    }

    public Long getIdContaCorrentePix() {
        return idContaCorrentePix;
    }

    public void setIdContaCorrentePix(Long idContaCorrentePix) {
        this.idContaCorrentePix = idContaCorrentePix;
    }

    public Long getIdAdmCarteiraDigital() {
        return idAdmCarteiraDigital;
    }

    public void setIdAdmCarteiraDigital(Long idAdmCarteiraDigital) {
        this.idAdmCarteiraDigital = idAdmCarteiraDigital;
    }

    public Long getIdFinalizador() {
        return idFinalizador;
    }

    public void setIdFinalizador(Long idFinalizador) {
        this.idFinalizador = idFinalizador;
    }

    public String getGuia() {
        return guia;
    }

    public void setGuia(String guia) {
        this.guia = guia;
    }

    public String getListaPresente() {
        return listaPresente;
    }

    public void setListaPresente(String listaPresente) {
        this.listaPresente = listaPresente;
    }

    public String getEntregaCep() {
        return entregaCep;
    }

    public void setEntregaCep(String entregaCep) {
        this.entregaCep = entregaCep;
    }

    public Long getEntregaIdCidade() {
        return entregaIdCidade;
    }

    public void setEntregaIdCidade(Long entregaIdCidade) {
        this.entregaIdCidade = entregaIdCidade;
    }

    public String getEntregaCpfCnpj() {
        return entregaCpfCnpj;
    }

    public void setEntregaCpfCnpj(String entregaCpfCnpj) {
        this.entregaCpfCnpj = entregaCpfCnpj;
    }

    public String getEntregaDDD() {
        return entregaDDD;
    }

    public void setEntregaDDD(String entregaDDD) {
        this.entregaDDD = entregaDDD;
    }

    public String getEntregaEndereco() {
        return entregaEndereco;
    }

    public void setEntregaEndereco(String entregaEndereco) {
        this.entregaEndereco = entregaEndereco;
    }

    public String getEntregaComplemento() {
        return entregaComplemento;
    }

    public void setEntregaComplemento(String entregaComplemento) {
        this.entregaComplemento = entregaComplemento;
    }

    public String getEntregaBairro() {
        return entregaBairro;
    }

    public void setEntregaBairro(String entregaBairro) {
        this.entregaBairro = entregaBairro;
    }

    public Long getEntregaIdEstado() {
        return entregaIdEstado;
    }

    public void setEntregaIdEstado(Long entregaIdEstado) {
        this.entregaIdEstado = entregaIdEstado;
    }

    public String getEntregaNome() {
        return entregaNome;
    }

    public void setEntregaNome(String entregaNome) {
        this.entregaNome = entregaNome;
    }

    public String getEntregaNumero() {
        return entregaNumero;
    }

    public void setEntregaNumero(String entregaNumero) {
        this.entregaNumero = entregaNumero;
    }

    public String getEntregaObservacao() {
        return entregaObservacao;
    }

    public void setEntregaObservacao(String entregaObservacao) {
        this.entregaObservacao = entregaObservacao;
    }

    public String getEntregaTelefone() {
        return entregaTelefone;
    }

    public void setEntregaTelefone(String entregaTelefone) {
        this.entregaTelefone = entregaTelefone;
    }

    public String getTabelaFinanciamento() {
        return tabelaFinanciamento;
    }

    public void setTabelaFinanciamento(String tabelaFinanciamento) {
        this.tabelaFinanciamento = tabelaFinanciamento;
    }

    /**
     * Empty by default rather than null unless setPlano stored null.
     */
    public String getPlano() {
        return plano;
    }

    public void setPlano(String plano) {
        this.plano = plano;
    }

    public BigDecimal getEntrada() {
        return entrada;
    }

    public void setEntrada(BigDecimal entrada) {
        this.entrada = entrada;
    }

    public BigDecimal getPrestacao() {
        return prestacao;
    }

    public void setPrestacao(BigDecimal prestacao) {
        this.prestacao = prestacao;
    }

    /**
     * 0 when never set, which callers cannot tell apart from an explicit zero.
     */
    public int getParcelas() {
        return parcelas;
    }

    public void setParcelas(int parcelas) {
        this.parcelas = parcelas;
    }

    public BigDecimal getTaxa() {
        return taxa;
    }

    public void setTaxa(BigDecimal taxa) {
        this.taxa = taxa;
    }

    public BigDecimal getDiferenca() {
        return diferenca;
    }

    public void setDiferenca(BigDecimal diferenca) {
        this.diferenca = diferenca;
    }

    public BigDecimal getValorDesconto() {
        return valorDesconto;
    }

    public void setValorDesconto(BigDecimal valorDesconto) {
        this.valorDesconto = valorDesconto;
    }

    /**
     * Null until set; it is not derived from valor, valorDesconto or encargosFinanceiros here.
     */
    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public LocalDate getDataPrimeiroVencimentoNegociado() {
        return dataPrimeiroVencimentoNegociado;
    }

    public void setDataPrimeiroVencimentoNegociado(LocalDate dataPrimeiroVencimentoNegociado) {
        this.dataPrimeiroVencimentoNegociado = dataPrimeiroVencimentoNegociado;
    }

    public boolean isVendaEntregaFutura() {
        return vendaEntregaFutura;
    }

    public void setVendaEntregaFutura(boolean vendaEntregaFutura) {
        this.vendaEntregaFutura = vendaEntregaFutura;
    }

    public BigDecimal getEncargosFinanceiros() {
        return encargosFinanceiros;
    }

    public void setEncargosFinanceiros(BigDecimal encargosFinanceiros) {
        this.encargosFinanceiros = encargosFinanceiros;
    }

    public Long getIdTransportadora() {
        return idTransportadora;
    }

    public void setIdTransportadora(Long idTransportadora) {
        this.idTransportadora = idTransportadora;
    }

    public TipoFrete getTipoFrete() {
        return tipoFrete;
    }

    public void setTipoFrete(TipoFrete tipoFrete) {
        this.tipoFrete = tipoFrete;
    }

    public BigDecimal getValorFrete() {
        return valorFrete;
    }

    public void setValorFrete(BigDecimal valorFrete) {
        this.valorFrete = valorFrete;
    }

    public String getAutorizacao() {
        return autorizacao;
    }

    public void setAutorizacao(String autorizacao) {
        this.autorizacao = autorizacao;
    }

    public BigDecimal getValorAPagar() {
        return valorAPagar;
    }

    public void setValorAPagar(BigDecimal valorAPagar) {
        this.valorAPagar = valorAPagar;
    }

    public BigDecimal getValorAVista() {
        return valorAVista;
    }

    public void setValorAVista(BigDecimal valorAVista) {
        this.valorAVista = valorAVista;
    }

    public BigDecimal getValorAPrazo() {
        return valorAPrazo;
    }

    public void setValorAPrazo(BigDecimal valorAPrazo) {
        this.valorAPrazo = valorAPrazo;
    }

    public BigDecimal getValorDinheiro() {
        return valorDinheiro;
    }

    public void setValorDinheiro(BigDecimal valorDinheiro) {
        this.valorDinheiro = valorDinheiro;
    }

    public BigDecimal getValorCheque() {
        return valorCheque;
    }

    public void setValorCheque(BigDecimal valorCheque) {
        this.valorCheque = valorCheque;
    }

    public BigDecimal getValorDevolucao() {
        return valorDevolucao;
    }

    public void setValorDevolucao(BigDecimal valorDevolucao) {
        this.valorDevolucao = valorDevolucao;
    }

    public BigDecimal getValorOutros() {
        return valorOutros;
    }

    public void setValorOutros(BigDecimal valorOutros) {
        this.valorOutros = valorOutros;
    }

    public BigDecimal getValorPix() {
        return valorPix;
    }

    public void setValorPix(BigDecimal valorPix) {
        this.valorPix = valorPix;
    }

    public BigDecimal getValorCarteiraDigital() {
        return valorCarteiraDigital;
    }

    public void setValorCarteiraDigital(BigDecimal valorCarteiraDigital) {
        this.valorCarteiraDigital = valorCarteiraDigital;
    }

    public BigDecimal getValorPosAPrazo() {
        return valorPosAPrazo;
    }

    public void setValorPosAPrazo(BigDecimal valorPosAPrazo) {
        this.valorPosAPrazo = valorPosAPrazo;
    }

    public BigDecimal getValorPosAVista() {
        return valorPosAVista;
    }

    public void setValorPosAVista(BigDecimal valorPosAVista) {
        this.valorPosAVista = valorPosAVista;
    }

    public TipoPedido getTipoPedido() {
        return tipoPedido;
    }

    public void setTipoPedido(TipoPedido tipoPedido) {
        this.tipoPedido = tipoPedido;
    }

    public String getCodigoRequisicaoExterna() {
        return codigoRequisicaoExterna;
    }

    public void setCodigoRequisicaoExterna(String codigoRequisicaoExterna) {
        this.codigoRequisicaoExterna = codigoRequisicaoExterna;
    }

    public String getCnpjRequisicaoExterna() {
        return cnpjRequisicaoExterna;
    }

    public void setCnpjRequisicaoExterna(String cnpjRequisicaoExterna) {
        this.cnpjRequisicaoExterna = cnpjRequisicaoExterna;
    }

    public ParceiroIntegracao getParceiroIntegracao() {
        return parceiroIntegracao;
    }

    public void setParceiroIntegracao(ParceiroIntegracao parceiroIntegracao) {
        this.parceiroIntegracao = parceiroIntegracao;
    }

    public String getUsuarioRequisicaoExterna() {
        return usuarioRequisicaoExterna;
    }

    public void setUsuarioRequisicaoExterna(String usuarioRequisicaoExterna) {
        this.usuarioRequisicaoExterna = usuarioRequisicaoExterna;
    }

    public String getVendedor() {
        return vendedor;
    }

    public void setVendedor(String vendedor) {
        this.vendedor = vendedor;
    }

    public String getVendedor2() {
        return vendedor2;
    }

    public void setVendedor2(String vendedor2) {
        this.vendedor2 = vendedor2;
    }

    public Long getPautaPreco() {
        return pautaPreco;
    }

    public String getEntregaCidade() {
        return entregaCidade;
    }

    public void setEntregaCidade(String entregaCidade) {
        this.entregaCidade = entregaCidade;
    }

    public String getEntregaEstado() {
        return entregaEstado;
    }

    public void setEntregaEstado(String entregaEstado) {
        this.entregaEstado = entregaEstado;
    }

    /**
     * Null until set, independent of vendaEntregaFutura.
     */
    public LocalDate getEntregaData() {
        return entregaData;
    }

    public void setEntregaData(LocalDate entregaData) {
        this.entregaData = entregaData;
    }

    public String getPrazosCondicaoPagamento() {
        return prazosCondicaoPagamento;
    }

    public void setPrazosCondicaoPagamento(String prazosCondicaoPagamento) {
        this.prazosCondicaoPagamento = prazosCondicaoPagamento;
    }

    public int getMotivoDesconto() {
        return motivoDesconto;
    }

    public void setMotivoDesconto(int motivoDesconto) {
        this.motivoDesconto = motivoDesconto;
    }
}
