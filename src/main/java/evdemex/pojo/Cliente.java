/*
 * Holds one customer as the point of sale sees it. It carries registration and address data, a
 * separate delivery address, credit limits and debt totals, blocking and overdue flags with their
 * messages, loyalty card data, biometrics and a list of dependents of the same type. Apart from
 * temFinalizador, equals, hashCode and toString, every method is a plain getter or setter that
 * stores or returns the reference as is, so lists, maps and the image array handed out are this
 * object's own. Identity rests only on codigo and idDependente. Money fields start at
 * BigDecimal.ZERO except saldoPrePago, and lists start empty, but every setter accepts null and
 * overwrites those defaults.
 */
package evdemex.pojo;

import br.telnerio.commons.domain.pojo.CartaoCliente;
import br.telnerio.commons.domain.pojo.CartaoFidelidadeConfiguracao;
import br.telnerio.commons.domain.pojo.EntidadeBiometria;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import unnamed.XorStringDecoderA;

// Cliente identificado no PDV, com os dados de cadastro, crédito e fidelidade que a venda e o recebimento consultam
public class Cliente {

    /**
     * Database key that equals and hashCode ignore, so two instances with different id but the
     * same codigo and idDependente are equal.
     */
    private Long id;
    /**
     * Half of the identity used by equals and hashCode; changing it while the object is in a
     * HashSet or is a HashMap key leaves it filed under the old hash, and later lookups miss it.
     */
    private String codigo;
    private String nome;
    private String razaoSocial;
    private String cpfCnpj;
    /**
     * Kept apart from cpfCnpj; no method here derives one from the other or keeps them in step.
     */
    private String cpfToken;
    private String rg;
    private LocalDate rgExpedicao;
    private String inscricaoEstadual;
    /**
     * Raw int that is 0 until set; nothing in this class checks which values are allowed.
     */
    private int pessoaFisicaJurica;
    private TipoContribuinte tipoContribuinte;
    private LocalDate dataNascimento;
    private String endereco;
    private String numero;
    private String complemento;
    private String bairro;
    private String cep;
    private String cidade;
    private String estado;
    /**
     * Place ids are boxed Long, so an unknown place is null rather than 0.
     */
    private Long idCidade;
    private Long idEstado;
    private Long idPais;
    private Long codigoIbgeCidade;
    private String telefone;
    private String celular;
    private String email;
    /**
     * Delivery fields mirror the main address fields one for one but are set on their own; nothing
     * here falls back to the main address when they are empty.
     */
    private String entregaNome;
    private String entregaEndereco;
    private String entregaNumero;
    private String entregaComplemento;
    private String entregaBairro;
    private String entregaTelefone;
    private String entregaCep;
    private String entregaCidade;
    private String entregaEstado;
    private Long entregaIdCidade;
    private Long entregaIdEstado;
    private Long idCategoriaCliente;
    private Long idRota;
    private Long pautaDefault;
    private String vendedorDefault;
    private String informacaoPDV;
    private byte[] imagem;
    /**
     * The other half of the identity: the same codigo with idDependente 7 and with null gives two
     * unequal objects.
     */
    private Long idDependente;
    private String nomeDependente;
    /**
     * Starts as an empty list of other Cliente objects; because of equals, contains and remove on
     * it match entries by codigo and idDependente, not by reference.
     */
    private List<Cliente> listaDependentesUnico = new ArrayList<>();
    private boolean usarLimiteCreditoPai;
    /**
     * Plain int code that defaults to 0; the way it combines with the amounts below is decided
     * outside this class.
     */
    private int tipoLimiteCredito;
    /**
     * Amounts start at zero so that add or compareTo on a freshly built object does not throw, as
     * long as no setter has since stored null.
     */
    private BigDecimal valorLimiteCredito = BigDecimal.ZERO;
    private BigDecimal valorLimiteCreditoExtra = BigDecimal.ZERO;
    private BigDecimal limiteCreditoDisponivel = BigDecimal.ZERO;
    private LocalDate validadeLimiteCredito;
    /**
     * No default, so it stays null until set; callers must handle a null map as well as a missing
     * key.
     */
    private Map<String, BigDecimal> limiteCreditoPorFormaPagamento;
    /**
     * Int code, 0 when never set; no range is enforced here.
     */
    private int acaoLimiteExtrapolado;
    private BigDecimal dividaAtiva = BigDecimal.ZERO;
    private BigDecimal valorVencido = BigDecimal.ZERO;
    private BigDecimal valorVencer = BigDecimal.ZERO;
    private BigDecimal valorNegociacao = BigDecimal.ZERO;
    private BigDecimal saldoDevedorSemEncargo = BigDecimal.ZERO;
    private BigDecimal saldoDevedorComEncargo = BigDecimal.ZERO;
    /**
     * Unlike the other amounts this one has no zero default, so null (never loaded) can be told
     * apart from a real zero balance.
     */
    private BigDecimal saldoPrePago;
    private List<DividaMensal> listaDividaMensal = new ArrayList<>();
    /**
     * Days are plain ints that default to 0; no check here keeps them within a month's days.
     */
    private int diaVencimentoCartao;
    private int diaFechamentoCartao;
    private boolean naoPularMes;
    /**
     * An empty list means no restriction in temFinalizador, so clearing it widens the allowed
     * finalizadores instead of blocking all of them.
     */
    private List<Integer> finalizadores = new ArrayList<>();
    /**
     * Each flag and its message are set by separate calls; setting a flag here never fills in the
     * message.
     */
    private boolean clienteBloqueado;
    private String msgClienteBloqueado;
    private boolean financeiroAtraso;
    private String msgFinanceiroAtraso;
    private boolean pendenciaProcessamento;
    private boolean criticado;
    private String critica;
    private boolean offLine;
    private boolean solicitarSenha;
    /**
     * Password strings are held and returned exactly as given; this class does no conversion on
     * them.
     */
    private String senhaDES;
    private String senha3DES;
    private String senhaCartaoFidelidade;
    private boolean cartaofidelidade;
    private CartaoFidelidadeConfiguracao cartaoFidelidadeConfig;
    /**
     * Starts empty and is handed out live by getCartoes.
     */
    private List<CartaoCliente> cartoes = new ArrayList<>();
    private String numeroCartaoIdentificado;
    private boolean identificadoPorCartaoFidelidade;
    private boolean clienteJaValidadoFidelidade;
    /**
     * BigDecimal with a zero default, so a customer with no loaded points reads as 0 rather than
     * null.
     */
    private BigDecimal pontosAcumulados = BigDecimal.ZERO;
    private List<EntidadeBiometria> biometrias = new ArrayList<>();
    /**
     * Supervisor authorizations are separate flags; nothing here clears financeiroAtraso or
     * clienteBloqueado when they are set.
     */
    private boolean atrasoAutorizadoSupervisor;
    private boolean clienteAtacarejo;
    private boolean desbloqueioAutorizadoSupervisor;

    // o cliente pode pagar com o finalizador (todos, quando a lista está vazia)
    public boolean temFinalizador(int codigoFinalizador) {
        // Null or empty short-circuits to true before contains runs, so an unconfigured customer
        // accepts any code. Otherwise the int is boxed and matched by equals: with finalizadores
        // [1, 3], code 3 gives true and code 2 gives false.
        return finalizadores == null || finalizadores.isEmpty() || finalizadores.contains(codigoFinalizador);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // instanceof also returns false for null and lets a subclass instance compare equal.
        if (!(obj instanceof Cliente)) return false;
        Cliente outro = (Cliente) obj;
        // Objects.equals counts two nulls as equal, so two objects whose codigo and idDependente
        // are both null are equal.
        return Objects.equals(codigo, outro.codigo) && Objects.equals(idDependente, outro.idDependente);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, which keeps equal objects in the same hash bucket;
        // Objects.hash accepts null values.
        return Objects.hash(codigo, idDependente);
    }

    @Override
    public String toString() {
        // Puts the string returned by XorStringDecoderA.decode between codigo and nome; a null
        // codigo or nome shows as the text null.
        return codigo + XorStringDecoderA.decode("") + nome;
    }

    public Long getId() {
        return id;
    }

    /**
     * Changing id has no effect on equality or hashing.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getCodigo() {
        return codigo;
    }

    /**
     * Do not call this on an instance already stored in a hash-based collection, because its
     * hashCode changes with codigo.
     */
    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getRazaoSocial() {
        return razaoSocial;
    }

    public void setRazaoSocial(String razaoSocial) {
        this.razaoSocial = razaoSocial;
    }

    public String getCpfCnpj() {
        return cpfCnpj;
    }

    public void setCpfCnpj(String cpfCnpj) {
        this.cpfCnpj = cpfCnpj;
    }

    public String getCpfToken() {
        return cpfToken;
    }

    public void setCpfToken(String cpfToken) {
        this.cpfToken = cpfToken;
    }

    public String getRg() {
        return rg;
    }

    public void setRg(String rg) {
        this.rg = rg;
    }

    public LocalDate getRgExpedicao() {
        return rgExpedicao;
    }

    public void setRgExpedicao(LocalDate rgExpedicao) {
        this.rgExpedicao = rgExpedicao;
    }

    public String getInscricaoEstadual() {
        return inscricaoEstadual;
    }

    public void setInscricaoEstadual(String inscricaoEstadual) {
        this.inscricaoEstadual = inscricaoEstadual;
    }

    public int getPessoaFisicaJurica() {
        return pessoaFisicaJurica;
    }

    public void setPessoaFisicaJurica(int pessoaFisicaJurica) {
        this.pessoaFisicaJurica = pessoaFisicaJurica;
    }

    public TipoContribuinte getTipoContribuinte() {
        return tipoContribuinte;
    }

    public void setTipoContribuinte(TipoContribuinte tipoContribuinte) {
        this.tipoContribuinte = tipoContribuinte;
    }

    public LocalDate getDataNascimento() {
        return dataNascimento;
    }

    public void setDataNascimento(LocalDate dataNascimento) {
        this.dataNascimento = dataNascimento;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String complemento) {
        this.complemento = complemento;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public String getCep() {
        return cep;
    }

    public void setCep(String cep) {
        this.cep = cep;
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

    public Long getIdCidade() {
        return idCidade;
    }

    public void setIdCidade(Long idCidade) {
        this.idCidade = idCidade;
    }

    public Long getIdEstado() {
        return idEstado;
    }

    public void setIdEstado(Long idEstado) {
        this.idEstado = idEstado;
    }

    public Long getIdPais() {
        return idPais;
    }

    public void setIdPais(Long idPais) {
        this.idPais = idPais;
    }

    public Long getCodigoIbgeCidade() {
        return codigoIbgeCidade;
    }

    public void setCodigoIbgeCidade(Long codigoIbgeCidade) {
        this.codigoIbgeCidade = codigoIbgeCidade;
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

    public String getEntregaNome() {
        return entregaNome;
    }

    public void setEntregaNome(String entregaNome) {
        this.entregaNome = entregaNome;
    }

    public String getEntregaEndereco() {
        return entregaEndereco;
    }

    public void setEntregaEndereco(String entregaEndereco) {
        this.entregaEndereco = entregaEndereco;
    }

    public String getEntregaNumero() {
        return entregaNumero;
    }

    public void setEntregaNumero(String entregaNumero) {
        this.entregaNumero = entregaNumero;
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

    public String getEntregaTelefone() {
        return entregaTelefone;
    }

    public void setEntregaTelefone(String entregaTelefone) {
        this.entregaTelefone = entregaTelefone;
    }

    public String getEntregaCep() {
        return entregaCep;
    }

    public void setEntregaCep(String entregaCep) {
        this.entregaCep = entregaCep;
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

    public Long getEntregaIdCidade() {
        return entregaIdCidade;
    }

    public void setEntregaIdCidade(Long entregaIdCidade) {
        this.entregaIdCidade = entregaIdCidade;
    }

    public Long getEntregaIdEstado() {
        return entregaIdEstado;
    }

    public void setEntregaIdEstado(Long entregaIdEstado) {
        this.entregaIdEstado = entregaIdEstado;
    }

    public Long getIdCategoriaCliente() {
        return idCategoriaCliente;
    }

    public void setIdCategoriaCliente(Long idCategoriaCliente) {
        this.idCategoriaCliente = idCategoriaCliente;
    }

    public Long getIdRota() {
        return idRota;
    }

    public void setIdRota(Long idRota) {
        this.idRota = idRota;
    }

    public Long getPautaDefault() {
        return pautaDefault;
    }

    public void setPautaDefault(Long pautaDefault) {
        this.pautaDefault = pautaDefault;
    }

    public String getVendedorDefault() {
        return vendedorDefault;
    }

    public void setVendedorDefault(String vendedorDefault) {
        this.vendedorDefault = vendedorDefault;
    }

    public String getInformacaoPDV() {
        return informacaoPDV;
    }

    public void setInformacaoPDV(String informacaoPDV) {
        this.informacaoPDV = informacaoPDV;
    }

    /**
     * Returns the stored array itself, so writing into it changes this customer's image.
     */
    public byte[] getImagem() {
        return imagem;
    }

    /**
     * Keeps the caller's array reference, so later writes to that array show up here.
     */
    public void setImagem(byte[] imagem) {
        this.imagem = imagem;
    }

    public Long getIdDependente() {
        return idDependente;
    }

    /**
     * Changes hashCode just as setCodigo does.
     */
    public void setIdDependente(Long idDependente) {
        this.idDependente = idDependente;
    }

    public String getNomeDependente() {
        return nomeDependente;
    }

    public void setNomeDependente(String nomeDependente) {
        this.nomeDependente = nomeDependente;
    }

    /**
     * Returns the live list; adding a dependent through it changes this customer.
     */
    public List<Cliente> getListaDependentesUnico() {
        return listaDependentesUnico;
    }

    /**
     * Replaces the list outright; passing null means later callers of the getter get null instead
     * of the empty default.
     */
    public void setListaDependentesUnico(List<Cliente> listaDependentesUnico) {
        this.listaDependentesUnico = listaDependentesUnico;
    }

    public boolean isUsarLimiteCreditoPai() {
        return usarLimiteCreditoPai;
    }

    public void setUsarLimiteCreditoPai(boolean usarLimiteCreditoPai) {
        this.usarLimiteCreditoPai = usarLimiteCreditoPai;
    }

    public int getTipoLimiteCredito() {
        return tipoLimiteCredito;
    }

    public void setTipoLimiteCredito(int tipoLimiteCredito) {
        this.tipoLimiteCredito = tipoLimiteCredito;
    }

    public BigDecimal getValorLimiteCredito() {
        return valorLimiteCredito;
    }

    /**
     * Accepts null, which replaces the zero default and makes arithmetic on the getter's result
     * throw.
     */
    public void setValorLimiteCredito(BigDecimal valorLimiteCredito) {
        this.valorLimiteCredito = valorLimiteCredito;
    }

    public BigDecimal getValorLimiteCreditoExtra() {
        return valorLimiteCreditoExtra;
    }

    public void setValorLimiteCreditoExtra(BigDecimal valorLimiteCreditoExtra) {
        this.valorLimiteCreditoExtra = valorLimiteCreditoExtra;
    }

    public BigDecimal getLimiteCreditoDisponivel() {
        return limiteCreditoDisponivel;
    }

    public void setLimiteCreditoDisponivel(BigDecimal limiteCreditoDisponivel) {
        this.limiteCreditoDisponivel = limiteCreditoDisponivel;
    }

    public LocalDate getValidadeLimiteCredito() {
        return validadeLimiteCredito;
    }

    public void setValidadeLimiteCredito(LocalDate validadeLimiteCredito) {
        this.validadeLimiteCredito = validadeLimiteCredito;
    }

    /**
     * May return null, since the map has no default.
     */
    public Map<String, BigDecimal> getLimiteCreditoPorFormaPagamento() {
        return limiteCreditoPorFormaPagamento;
    }

    public void setLimiteCreditoPorFormaPagamento(Map<String, BigDecimal> limiteCreditoPorFormaPagamento) {
        this.limiteCreditoPorFormaPagamento = limiteCreditoPorFormaPagamento;
    }

    public int getAcaoLimiteExtrapolado() {
        return acaoLimiteExtrapolado;
    }

    public void setAcaoLimiteExtrapolado(int acaoLimiteExtrapolado) {
        this.acaoLimiteExtrapolado = acaoLimiteExtrapolado;
    }

    public BigDecimal getDividaAtiva() {
        return dividaAtiva;
    }

    public void setDividaAtiva(BigDecimal dividaAtiva) {
        this.dividaAtiva = dividaAtiva;
    }

    public BigDecimal getValorVencido() {
        return valorVencido;
    }

    public void setValorVencido(BigDecimal valorVencido) {
        this.valorVencido = valorVencido;
    }

    public BigDecimal getValorVencer() {
        return valorVencer;
    }

    public void setValorVencer(BigDecimal valorVencer) {
        this.valorVencer = valorVencer;
    }

    public BigDecimal getValorNegociacao() {
        return valorNegociacao;
    }

    public void setValorNegociacao(BigDecimal valorNegociacao) {
        this.valorNegociacao = valorNegociacao;
    }

    public BigDecimal getSaldoDevedorSemEncargo() {
        return saldoDevedorSemEncargo;
    }

    public void setSaldoDevedorSemEncargo(BigDecimal saldoDevedorSemEncargo) {
        this.saldoDevedorSemEncargo = saldoDevedorSemEncargo;
    }

    public BigDecimal getSaldoDevedorComEncargo() {
        return saldoDevedorComEncargo;
    }

    public void setSaldoDevedorComEncargo(BigDecimal saldoDevedorComEncargo) {
        this.saldoDevedorComEncargo = saldoDevedorComEncargo;
    }

    /**
     * May return null when no prepaid balance was ever set.
     */
    public BigDecimal getSaldoPrePago() {
        return saldoPrePago;
    }

    public void setSaldoPrePago(BigDecimal saldoPrePago) {
        this.saldoPrePago = saldoPrePago;
    }

    /**
     * Returns the live list of DividaMensal entries.
     */
    public List<DividaMensal> getListaDividaMensal() {
        return listaDividaMensal;
    }

    public void setListaDividaMensal(List<DividaMensal> listaDividaMensal) {
        this.listaDividaMensal = listaDividaMensal;
    }

    public int getDiaVencimentoCartao() {
        return diaVencimentoCartao;
    }

    public void setDiaVencimentoCartao(int diaVencimentoCartao) {
        this.diaVencimentoCartao = diaVencimentoCartao;
    }

    public int getDiaFechamentoCartao() {
        return diaFechamentoCartao;
    }

    public void setDiaFechamentoCartao(int diaFechamentoCartao) {
        this.diaFechamentoCartao = diaFechamentoCartao;
    }

    public boolean isNaoPularMes() {
        return naoPularMes;
    }

    public void setNaoPularMes(boolean naoPularMes) {
        this.naoPularMes = naoPularMes;
    }

    /**
     * Returns the live list that temFinalizador reads, so adding through it narrows the allowed
     * codes at once.
     */
    public List<Integer> getFinalizadores() {
        return finalizadores;
    }

    /**
     * Null is accepted and makes temFinalizador allow every code, the same as an empty list.
     */
    public void setFinalizadores(List<Integer> finalizadores) {
        this.finalizadores = finalizadores;
    }

    /**
     * Reports only the stored flag; desbloqueioAutorizadoSupervisor is not combined with it here.
     */
    public boolean isClienteBloqueado() {
        return clienteBloqueado;
    }

    public void setClienteBloqueado(boolean clienteBloqueado) {
        this.clienteBloqueado = clienteBloqueado;
    }

    public String getMsgClienteBloqueado() {
        return msgClienteBloqueado;
    }

    public void setMsgClienteBloqueado(String msgClienteBloqueado) {
        this.msgClienteBloqueado = msgClienteBloqueado;
    }

    /**
     * Reports only the stored flag; atrasoAutorizadoSupervisor is kept separately and not applied
     * here.
     */
    public boolean isFinanceiroAtraso() {
        return financeiroAtraso;
    }

    public void setFinanceiroAtraso(boolean financeiroAtraso) {
        this.financeiroAtraso = financeiroAtraso;
    }

    public String getMsgFinanceiroAtraso() {
        return msgFinanceiroAtraso;
    }

    public void setMsgFinanceiroAtraso(String msgFinanceiroAtraso) {
        this.msgFinanceiroAtraso = msgFinanceiroAtraso;
    }

    public boolean isPendenciaProcessamento() {
        return pendenciaProcessamento;
    }

    public void setPendenciaProcessamento(boolean pendenciaProcessamento) {
        this.pendenciaProcessamento = pendenciaProcessamento;
    }

    public boolean isCriticado() {
        return criticado;
    }

    public void setCriticado(boolean criticado) {
        this.criticado = criticado;
    }

    public String getCritica() {
        return critica;
    }

    public void setCritica(String critica) {
        this.critica = critica;
    }

    public boolean isOffLine() {
        return offLine;
    }

    public void setOffLine(boolean offLine) {
        this.offLine = offLine;
    }

    public boolean isSolicitarSenha() {
        return solicitarSenha;
    }

    public void setSolicitarSenha(boolean solicitarSenha) {
        this.solicitarSenha = solicitarSenha;
    }

    public String getSenhaDES() {
        return senhaDES;
    }

    public void setSenhaDES(String senhaDES) {
        this.senhaDES = senhaDES;
    }

    public String getSenha3DES() {
        return senha3DES;
    }

    public void setSenha3DES(String senha3DES) {
        this.senha3DES = senha3DES;
    }

    public String getSenhaCartaoFidelidade() {
        return senhaCartaoFidelidade;
    }

    public void setSenhaCartaoFidelidade(String senhaCartaoFidelidade) {
        this.senhaCartaoFidelidade = senhaCartaoFidelidade;
    }

    /**
     * Flag named cartaofidelidade, separate from cartaoFidelidadeConfig, which may stay null even
     * when this is true.
     */
    public boolean isCartaofidelidade() {
        return cartaofidelidade;
    }

    public void setCartaofidelidade(boolean cartaofidelidade) {
        this.cartaofidelidade = cartaofidelidade;
    }

    public CartaoFidelidadeConfiguracao getCartaoFidelidadeConfig() {
        return cartaoFidelidadeConfig;
    }

    public void setCartaoFidelidadeConfig(CartaoFidelidadeConfiguracao cartaoFidelidadeConfig) {
        this.cartaoFidelidadeConfig = cartaoFidelidadeConfig;
    }

    /**
     * Returns the live list of CartaoCliente entries.
     */
    public List<CartaoCliente> getCartoes() {
        return cartoes;
    }

    public void setCartoes(List<CartaoCliente> cartoes) {
        this.cartoes = cartoes;
    }

    public String getNumeroCartaoIdentificado() {
        return numeroCartaoIdentificado;
    }

    public void setNumeroCartaoIdentificado(String numeroCartaoIdentificado) {
        this.numeroCartaoIdentificado = numeroCartaoIdentificado;
    }

    public boolean isIdentificadoPorCartaoFidelidade() {
        return identificadoPorCartaoFidelidade;
    }

    public void setIdentificadoPorCartaoFidelidade(boolean identificadoPorCartaoFidelidade) {
        this.identificadoPorCartaoFidelidade = identificadoPorCartaoFidelidade;
    }

    /**
     * Plain flag; nothing here resets it when a different card number is identified.
     */
    public boolean isClienteJaValidadoFidelidade() {
        return clienteJaValidadoFidelidade;
    }

    public void setClienteJaValidadoFidelidade(boolean clienteJaValidadoFidelidade) {
        this.clienteJaValidadoFidelidade = clienteJaValidadoFidelidade;
    }

    /**
     * Returns the stored BigDecimal, zero by default unless a setter stored null.
     */
    public BigDecimal getPontosAcumulados() {
        return pontosAcumulados;
    }

    public void setPontosAcumulados(BigDecimal pontosAcumulados) {
        this.pontosAcumulados = pontosAcumulados;
    }

    /**
     * Returns the live list of EntidadeBiometria entries.
     */
    public List<EntidadeBiometria> getBiometrias() {
        return biometrias;
    }

    public void setBiometrias(List<EntidadeBiometria> biometrias) {
        this.biometrias = biometrias;
    }

    public boolean isAtrasoAutorizadoSupervisor() {
        return atrasoAutorizadoSupervisor;
    }

    public void setAtrasoAutorizadoSupervisor(boolean atrasoAutorizadoSupervisor) {
        this.atrasoAutorizadoSupervisor = atrasoAutorizadoSupervisor;
    }

    public boolean isDesbloqueioAutorizadoSupervisor() {
        return desbloqueioAutorizadoSupervisor;
    }

    public void setDesbloqueioAutorizadoSupervisor(boolean desbloqueioAutorizadoSupervisor) {
        this.desbloqueioAutorizadoSupervisor = desbloqueioAutorizadoSupervisor;
    }

    public boolean isClienteAtacarejo() {
        return clienteAtacarejo;
    }

    /**
     * Stores the flag directly; no other field changes with it.
     */
    public void setClienteAtacarejo(boolean valor) {
        clienteAtacarejo = valor;
    }
}
