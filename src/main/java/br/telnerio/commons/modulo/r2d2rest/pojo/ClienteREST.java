/*
 * Client record sent to the app, filled through setters from a query result and the client's
 * related data. Most fields are nullable wrappers that stay null until set. The role indicators
 * are ints that default to 0, and each has a second setter taking Object, so a raw query value (a
 * Number or null) can be stored directly. The list of payment conditions is created empty and has
 * no setter, so callers add to it through getCondicoes.
 */
package br.telnerio.commons.modulo.r2d2rest.pojo;

import br.telnerio.commons.domain.pojo.EntidadeDesconto;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class ClienteREST {

    /**
     * Nested contact and address objects stay null until set; nothing in this class creates them.
     */
    private ContatoClienteREST contato;
    private EnderecoClienteREST endereco;
    private EnderecoEntregaREST enderecoEntrega;
    private EnderecoCobrancaREST enderecoCobranca;
    /**
     * Id and code of the represented company; nothing here checks that idRepresentada and
     * codigoRepresentada agree.
     */
    private Long idRepresentada;
    private String codigoRepresentada;
    private String nomeFantasia;
    private String razaoSocial;
    private String cnpj;
    /**
     * Both document numbers are plain text; nothing here ties which one is filled to tipoPessoa.
     */
    private String cpf;
    private String inscricaoEstadual;
    private String registroGeral;
    /**
     * Null when the birth date is unknown; LocalDate carries no time or zone.
     */
    private LocalDate nascimento;
    /**
     * Primitive, so a client whose flag was never set reads as active (false).
     */
    private boolean inativo;
    /**
     * Credit limits as BigDecimal; null means not set, which is not the same as zero.
     */
    private BigDecimal limiteCredito;
    private BigDecimal limiteCreditoEspecial;
    /**
     * Preferred price list, document type, payment condition, carrier and freight type use wrapper
     * types, so null can mean no preference.
     */
    private Integer pautaPrecoPreferencial;
    private Long tipoDocumentoPreferencial;
    private Long condicaoPagamentoPreferencial;
    private Long transportadoraPreferencial;
    private Integer tipoFretePreferencial;
    /**
     * Kept as a plain Long and null until set.
     */
    private Long dataAlteracaoRepresentada;
    private String observacao;
    /**
     * Null until set; the enum gets no default here.
     */
    private TipoPessoa tipoPessoa;
    /**
     * Upper value for generating flex; null until set, and not checked against the credit limits.
     */
    private BigDecimal vlMaxGerarFlex;
    /**
     * Primitive flag, false unless a caller sets it.
     */
    private boolean liberarClienteComAtraso;
    /**
     * Route and region data are copied as plain values; valorRegiao is null when not set.
     */
    private String codigoRota;
    private String dsRota;
    private String codigoRegiao;
    private String nomeRegiao;
    private BigDecimal valorRegiao;
    /**
     * Role indicators are ints. Each is 0 when unset, or when the query gave null or a non-number;
     * otherwise it holds the number's int value.
     */
    private int fornecedor;
    private int cliente;
    private int transportadora;
    private int representante;
    private int tecnico;
    private int comprador;
    private int fabricante;
    private int motorista;
    private int portador;
    private int entregador;
    private int creditoRestrito;
    /**
     * Created empty at construction, so getCondicoes never returns null; duplicate ids are
     * allowed.
     */
    private List<Long> condicoes = new ArrayList<>();
    /**
     * Null until a caller computes and sets it; no calculation happens in this class.
     */
    private BigDecimal limiteCreditoDisponivel;
    /**
     * Primitive, so selling reads as not allowed (false) until a caller sets it.
     */
    private boolean permiteVender;
    /**
     * Unlike condicoes this has no initializer, so it stays null until setEntidadeDescontos is
     * called.
     */
    private List<EntidadeDesconto> entidadeDescontos;

    public ContatoClienteREST getContato() {
        return contato;
    }

    public void setContato(ContatoClienteREST contato) {
        this.contato = contato;
    }

    public EnderecoClienteREST getEndereco() {
        return endereco;
    }

    public void setEndereco(EnderecoClienteREST endereco) {
        this.endereco = endereco;
    }

    public EnderecoEntregaREST getEnderecoEntrega() {
        return enderecoEntrega;
    }

    public void setEnderecoEntrega(EnderecoEntregaREST enderecoEntrega) {
        this.enderecoEntrega = enderecoEntrega;
    }

    public EnderecoCobrancaREST getEnderecoCobranca() {
        return enderecoCobranca;
    }

    public void setEnderecoCobranca(EnderecoCobrancaREST enderecoCobranca) {
        this.enderecoCobranca = enderecoCobranca;
    }

    public Long getIdRepresentada() {
        return idRepresentada;
    }

    public void setIdRepresentada(Long idRepresentada) {
        this.idRepresentada = idRepresentada;
    }

    public String getCodigoRepresentada() {
        return codigoRepresentada;
    }

    public void setCodigoRepresentada(String codigoRepresentada) {
        this.codigoRepresentada = codigoRepresentada;
    }

    public String getNomeFantasia() {
        return nomeFantasia;
    }

    public void setNomeFantasia(String nomeFantasia) {
        this.nomeFantasia = nomeFantasia;
    }

    public String getRazaoSocial() {
        return razaoSocial;
    }

    public void setRazaoSocial(String razaoSocial) {
        this.razaoSocial = razaoSocial;
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public String getInscricaoEstadual() {
        return inscricaoEstadual;
    }

    public void setInscricaoEstadual(String inscricaoEstadual) {
        this.inscricaoEstadual = inscricaoEstadual;
    }

    public String getRegistroGeral() {
        return registroGeral;
    }

    public void setRegistroGeral(String registroGeral) {
        this.registroGeral = registroGeral;
    }

    public LocalDate getNascimento() {
        return nascimento;
    }

    public void setNascimento(LocalDate nascimento) {
        this.nascimento = nascimento;
    }

    /**
     * Boolean getter named with get rather than is; the other primitive flags here follow the same
     * pattern.
     */
    public boolean getInativo() {
        return inativo;
    }

    public void setInativo(boolean inativo) {
        this.inativo = inativo;
    }

    public BigDecimal getLimiteCredito() {
        return limiteCredito;
    }

    public void setLimiteCredito(BigDecimal limiteCredito) {
        this.limiteCredito = limiteCredito;
    }

    public BigDecimal getLimiteCreditoEspecial() {
        return limiteCreditoEspecial;
    }

    public void setLimiteCreditoEspecial(BigDecimal limiteCreditoEspecial) {
        this.limiteCreditoEspecial = limiteCreditoEspecial;
    }

    public Integer getPautaPrecoPreferencial() {
        return pautaPrecoPreferencial;
    }

    public void setPautaPrecoPreferencial(Integer pautaPrecoPreferencial) {
        this.pautaPrecoPreferencial = pautaPrecoPreferencial;
    }

    public Long getTipoDocumentoPreferencial() {
        return tipoDocumentoPreferencial;
    }

    public void setTipoDocumentoPreferencial(Long tipoDocumentoPreferencial) {
        this.tipoDocumentoPreferencial = tipoDocumentoPreferencial;
    }

    public Long getCondicaoPagamentoPreferencial() {
        return condicaoPagamentoPreferencial;
    }

    public void setCondicaoPagamentoPreferencial(Long condicaoPagamentoPreferencial) {
        this.condicaoPagamentoPreferencial = condicaoPagamentoPreferencial;
    }

    public Long getTransportadoraPreferencial() {
        return transportadoraPreferencial;
    }

    public void setTransportadoraPreferencial(Long transportadoraPreferencial) {
        this.transportadoraPreferencial = transportadoraPreferencial;
    }

    public Integer getTipoFretePreferencial() {
        return tipoFretePreferencial;
    }

    public void setTipoFretePreferencial(Integer tipoFretePreferencial) {
        this.tipoFretePreferencial = tipoFretePreferencial;
    }

    public Long getDataAlteracaoRepresentada() {
        return dataAlteracaoRepresentada;
    }

    public void setDataAlteracaoRepresentada(Long dataAlteracaoRepresentada) {
        this.dataAlteracaoRepresentada = dataAlteracaoRepresentada;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public TipoPessoa getTipoPessoa() {
        return tipoPessoa;
    }

    public void setTipoPessoa(TipoPessoa tipoPessoa) {
        this.tipoPessoa = tipoPessoa;
    }

    public BigDecimal getVlMaxGerarFlex() {
        return vlMaxGerarFlex;
    }

    public void setVlMaxGerarFlex(BigDecimal vlMaxGerarFlex) {
        this.vlMaxGerarFlex = vlMaxGerarFlex;
    }

    public boolean getLiberarClienteComAtraso() {
        return liberarClienteComAtraso;
    }

    public void setLiberarClienteComAtraso(boolean liberarClienteComAtraso) {
        this.liberarClienteComAtraso = liberarClienteComAtraso;
    }

    public String getCodigoRota() {
        return codigoRota;
    }

    public void setCodigoRota(String codigoRota) {
        this.codigoRota = codigoRota;
    }

    public String getDsRota() {
        return dsRota;
    }

    public void setDsRota(String dsRota) {
        this.dsRota = dsRota;
    }

    public String getCodigoRegiao() {
        return codigoRegiao;
    }

    public void setCodigoRegiao(String codigoRegiao) {
        this.codigoRegiao = codigoRegiao;
    }

    public String getNomeRegiao() {
        return nomeRegiao;
    }

    public void setNomeRegiao(String nomeRegiao) {
        this.nomeRegiao = nomeRegiao;
    }

    public BigDecimal getValorRegiao() {
        return valorRegiao;
    }

    public void setValorRegiao(BigDecimal valorRegiao) {
        this.valorRegiao = valorRegiao;
    }

    public int getFornecedor() {
        return fornecedor;
    }

    /**
     * The int overloads store the value as given, with no range check. A call with an int picks
     * this overload, while a null, Integer or other object argument picks the Object overload
     * below.
     */
    public void setFornecedor(int fornecedor) {
        this.fornecedor = fornecedor;
    }

    public int getCliente() {
        return cliente;
    }

    public void setCliente(int cliente) {
        this.cliente = cliente;
    }

    public int getTransportadora() {
        return transportadora;
    }

    public void setTransportadora(int transportadora) {
        this.transportadora = transportadora;
    }

    public int getRepresentante() {
        return representante;
    }

    public void setRepresentante(int representante) {
        this.representante = representante;
    }

    public int getTecnico() {
        return tecnico;
    }

    public void setTecnico(int tecnico) {
        this.tecnico = tecnico;
    }

    public int getComprador() {
        return comprador;
    }

    public void setComprador(int comprador) {
        this.comprador = comprador;
    }

    public int getFabricante() {
        return fabricante;
    }

    public void setFabricante(int fabricante) {
        this.fabricante = fabricante;
    }

    public int getMotorista() {
        return motorista;
    }

    public void setMotorista(int motorista) {
        this.motorista = motorista;
    }

    public int getPortador() {
        return portador;
    }

    public void setPortador(int portador) {
        this.portador = portador;
    }

    public int getEntregador() {
        return entregador;
    }

    public void setEntregador(int entregador) {
        this.entregador = entregador;
    }

    public int getCreditoRestrito() {
        return creditoRestrito;
    }

    public void setCreditoRestrito(int creditoRestrito) {
        this.creditoRestrito = creditoRestrito;
    }

    /** Ids das condicoes de pagamento liberadas para o cliente. */
    public List<Long> getCondicoes() {
        // Returns the live list, so additions made through it change this client directly.
        return condicoes;
    }

    public BigDecimal getLimiteCreditoDisponivel() {
        return limiteCreditoDisponivel;
    }

    /**
     * Not checked against limiteCredito or limiteCreditoEspecial; the caller supplies the final
     * value.
     */
    public void setLimiteCreditoDisponivel(BigDecimal limiteCreditoDisponivel) {
        this.limiteCreditoDisponivel = limiteCreditoDisponivel;
    }

    public boolean getPermiteVender() {
        return permiteVender;
    }

    public void setPermiteVender(boolean permiteVender) {
        this.permiteVender = permiteVender;
    }

    public List<EntidadeDesconto> getEntidadeDescontos() {
        return entidadeDescontos;
    }

    /**
     * Stores the reference passed in, so later changes to that list by the caller show up here.
     */
    public void setEntidadeDescontos(List<EntidadeDesconto> entidadeDescontos) {
        this.entidadeDescontos = entidadeDescontos;
    }

    /** Indicador lido da consulta (numero ou nulo); nulo vale 0. */
    public void setFornecedor(Object valor) {
        // A BigDecimal 1 becomes 1 and a Long 3 becomes 3; a String such as "1" is not a Number,
        // so it becomes 0.
        setFornecedor(valor instanceof Number ? ((Number) valor).intValue() : 0);
    }

    /** Indicador lido da consulta (numero ou nulo); nulo vale 0. */
    public void setCliente(Object valor) {
        // intValue drops the fraction, so a decimal 1.9 from the query stores 1 and -1.9 stores
        // -1.
        setCliente(valor instanceof Number ? ((Number) valor).intValue() : 0);
    }

    /** Indicador lido da consulta (numero ou nulo); nulo vale 0. */
    public void setTransportadora(Object valor) {
        // A Long beyond the int range keeps only its low 32 bits through intValue, so 4294967297
        // stores 1.
        setTransportadora(valor instanceof Number ? ((Number) valor).intValue() : 0);
    }

    /** Indicador lido da consulta (numero ou nulo); nulo vale 0. */
    public void setRepresentante(Object valor) {
        // Delegates to the int setter, so anything added to that setter applies to both paths.
        setRepresentante(valor instanceof Number ? ((Number) valor).intValue() : 0);
    }

    /** Indicador lido da consulta (numero ou nulo); nulo vale 0. */
    public void setTecnico(Object valor) {
        // A Boolean true is not a Number, so it stores 0; only numeric column values count.
        setTecnico(valor instanceof Number ? ((Number) valor).intValue() : 0);
    }

    /** Indicador lido da consulta (numero ou nulo); nulo vale 0. */
    public void setComprador(Object valor) {
        // A null argument, or a call with the null literal, resolves to this overload and stores
        // 0.
        setComprador(valor instanceof Number ? ((Number) valor).intValue() : 0);
    }

    /** Indicador lido da consulta (numero ou nulo); nulo vale 0. */
    public void setFabricante(Object valor) {
        // An Integer argument also lands here, because passing it to Object needs no unboxing; the
        // stored value is the same.
        setFabricante(valor instanceof Number ? ((Number) valor).intValue() : 0);
    }

    /** Indicador lido da consulta (numero ou nulo); nulo vale 0. */
    public void setMotorista(Object valor) {
        // Short and Byte values are Numbers, so they widen through intValue unchanged, for example
        // a Short 2 stores 2.
        setMotorista(valor instanceof Number ? ((Number) valor).intValue() : 0);
    }

    /** Indicador lido da consulta (numero ou nulo); nulo vale 0. */
    public void setPortador(Object valor) {
        // Any type other than Number, including a Character, falls to 0 rather than failing.
        setPortador(valor instanceof Number ? ((Number) valor).intValue() : 0);
    }

    /** Indicador lido da consulta (numero ou nulo); nulo vale 0. */
    public void setEntregador(Object valor) {
        // A negative number is kept as is, for example -1 stores -1; there is no clamping to 0 or
        // 1.
        setEntregador(valor instanceof Number ? ((Number) valor).intValue() : 0);
    }

    /** Indicador lido da consulta (numero ou nulo); nulo vale 0. */
    public void setCreditoRestrito(Object valor) {
        // Same conversion as the other indicators: a Number gives its intValue, and anything else,
        // including null, gives 0.
        setCreditoRestrito(valor instanceof Number ? ((Number) valor).intValue() : 0);
    }
}
