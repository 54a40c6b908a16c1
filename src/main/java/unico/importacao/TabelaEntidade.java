/*
 * Holds one client or supplier record as a mutable bean on top of LayoutTabela. It has a main
 * address plus separate delivery and billing address blocks, contact data, personal data, credit
 * amounts and six free extra slots. Every field carries AnotacaoImportacaoCampo and starts null,
 * dates and numbers included, so any getter can return null until its setter has run. Setters
 * store their argument as given, with no trimming, format check or cross-field rule, so a CPF or
 * CEP stays exactly as the source wrote it. Descriptions for additional fields come from the
 * inherited getDescricaoCampoExtra.
 */
package unico.importacao;

import br.telnerio.commons.core.importacao.AnotacaoImportacaoCampo;

import java.math.BigDecimal;
import java.time.LocalDate;

import unnamed.XorStringDecoderB;

// Registro de cliente/fornecedor (entidade) do layout de importação e da troca de cadastros
public class TabelaEntidade extends LayoutTabela {

    /**
     * The code is text, so 007 and 7 are different values here; this class has no equality or
     * lookup logic of its own.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private String codigo;

    @AnotacaoImportacaoCampo(descricao = "")
    private String nome;

    @AnotacaoImportacaoCampo(descricao = "")
    private String razaoSocial;

    /**
     * Only this table has tipoPessoa; TabelaEntidadeMobile has no such field, so a mobile record
     * has nothing to put here.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private String tipoPessoa;

    /**
     * One field holds either document kind. Punctuation is not removed and the digit count is not
     * checked, so the same number written with and without dots and dash gives two different
     * strings.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private String cnpjCpf;

    @AnotacaoImportacaoCampo(descricao = "")
    private String inscricaoEstadual;

    @AnotacaoImportacaoCampo(descricao = "")
    private String rg;

    /**
     * To this class tipo is free text; nothing here maps it to the role flags used by the mobile
     * table.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private String tipo;

    /**
     * This is the main address block, endereco through cep; the delivery and billing blocks
     * further down follow the same pattern with their own suffix.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private String endereco;

    @AnotacaoImportacaoCampo(descricao = "")
    private String numeroEndereco;

    @AnotacaoImportacaoCampo(descricao = "")
    private String complemento;

    @AnotacaoImportacaoCampo(descricao = "")
    private String bairro;

    /**
     * cidade and estado are free text, not codes; nothing here checks that they match the CEP.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private String cidade;

    @AnotacaoImportacaoCampo(descricao = "")
    private String estado;

    /**
     * The CEP is a String, so leading zeros survive; no length or format check is made.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private String cep;

    @AnotacaoImportacaoCampo(descricao = "")
    private String telefone;

    @AnotacaoImportacaoCampo(descricao = "")
    private String celular;

    @AnotacaoImportacaoCampo(descricao = "")
    private String fax;

    /**
     * The address format is not checked; an empty string and null are both accepted and stay
     * distinct.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private String email;

    @AnotacaoImportacaoCampo(descricao = "")
    private String nomeContato;

    /**
     * LocalDate carries no time or zone, and the field stays null when the source gave no date.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private LocalDate dataNascimento;

    /**
     * A boxed number whose codes are not defined in this class; null means not informed.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private Integer estadoCivil;

    @AnotacaoImportacaoCampo(descricao = "")
    private String conjuge;

    @AnotacaoImportacaoCampo(descricao = "")
    private String pai;

    @AnotacaoImportacaoCampo(descricao = "")
    private String mae;

    @AnotacaoImportacaoCampo(descricao = "")
    private String profissao;

    /**
     * Both amounts are BigDecimal, which keeps scale: 10.0 and 10.00 are not equal under equals
     * while compareTo returns 0, so compare values read from here with compareTo.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal renda;

    @AnotacaoImportacaoCampo(descricao = "")
    private BigDecimal limiteCredito;

    /**
     * usuario exists only in this table, not in the mobile one.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private String usuario;

    /**
     * Free text of any length; this class applies no limit.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private String observacao;

    /**
     * A boxed Integer rather than a boolean, so not informed (null) is distinct from 0.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private Integer inativo;

    /**
     * The delivery block has the contact first, then the address lines and CEP, then telephone,
     * mobile, fax and email.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private String contatoEntrega;

    @AnotacaoImportacaoCampo(descricao = "")
    private String enderecoEntrega;

    @AnotacaoImportacaoCampo(descricao = "")
    private String numeroEntrega;

    @AnotacaoImportacaoCampo(descricao = "")
    private String complementoEntrega;

    @AnotacaoImportacaoCampo(descricao = "")
    private String bairroEntrega;

    @AnotacaoImportacaoCampo(descricao = "")
    private String cidadeEntrega;

    @AnotacaoImportacaoCampo(descricao = "")
    private String estadoEntrega;

    @AnotacaoImportacaoCampo(descricao = "")
    private String cepEntrega;

    @AnotacaoImportacaoCampo(descricao = "")
    private String telefoneEntrega;

    @AnotacaoImportacaoCampo(descricao = "")
    private String celularEntrega;

    @AnotacaoImportacaoCampo(descricao = "")
    private String faxEntrega;

    @AnotacaoImportacaoCampo(descricao = "")
    private String emailEntrega;

    /**
     * The billing block has the same shape as the delivery block but no fax field.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private String contatoCobranca;

    @AnotacaoImportacaoCampo(descricao = "")
    private String enderecoCobranca;

    @AnotacaoImportacaoCampo(descricao = "")
    private String numeroCobranca;

    @AnotacaoImportacaoCampo(descricao = "")
    private String complementoCobranca;

    @AnotacaoImportacaoCampo(descricao = "")
    private String bairroCobranca;

    @AnotacaoImportacaoCampo(descricao = "")
    private String cidadeCobranca;

    @AnotacaoImportacaoCampo(descricao = "")
    private String estadoCobranca;

    @AnotacaoImportacaoCampo(descricao = "")
    private String cepCobranca;

    @AnotacaoImportacaoCampo(descricao = "")
    private String telefoneCobranca;

    @AnotacaoImportacaoCampo(descricao = "")
    private String celularCobranca;

    @AnotacaoImportacaoCampo(descricao = "")
    private String emailCobranca;

    /**
     * Six free text slots with no fixed meaning in this class; all start null.
     */
    @AnotacaoImportacaoCampo(descricao = "")
    private String extra1;

    @AnotacaoImportacaoCampo(descricao = "")
    private String extra2;

    @AnotacaoImportacaoCampo(descricao = "")
    private String extra3;

    @AnotacaoImportacaoCampo(descricao = "")
    private String extra4;

    @AnotacaoImportacaoCampo(descricao = "")
    private String extra5;

    @AnotacaoImportacaoCampo(descricao = "")
    private String extra6;

    public TabelaEntidade() {
        // Follows the same pattern as the other tables: three values from
        // XorStringDecoderB.decryptWithFixedKey go to the LayoutTabela constructor on every
        // instantiation.
        super(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
    }

    @Override
    public String getDescricaoCampoAdicional(String campo) {
        // Passes campo unchanged to the inherited getDescricaoCampoExtra, so any rule for
        // describing additional fields sits in LayoutTabela, not here.
        return getDescricaoCampoExtra(campo);
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        // Stores the argument as given, null or blank included; no setter in this class trims or
        // normalizes.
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

    public String getTipoPessoa() {
        return tipoPessoa;
    }

    public void setTipoPessoa(String tipoPessoa) {
        this.tipoPessoa = tipoPessoa;
    }

    public String getCnpjCpf() {
        return cnpjCpf;
    }

    public void setCnpjCpf(String cnpjCpf) {
        // The value is kept exactly as passed, so a caller that needs only digits must strip the
        // rest itself.
        this.cnpjCpf = cnpjCpf;
    }

    public String getInscricaoEstadual() {
        return inscricaoEstadual;
    }

    public void setInscricaoEstadual(String inscricaoEstadual) {
        this.inscricaoEstadual = inscricaoEstadual;
    }

    public String getRg() {
        return rg;
    }

    public void setRg(String rg) {
        this.rg = rg;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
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

    public String getCep() {
        return cep;
    }

    public void setCep(String cep) {
        this.cep = cep;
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

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNomeContato() {
        return nomeContato;
    }

    public void setNomeContato(String nomeContato) {
        this.nomeContato = nomeContato;
    }

    /**
     * LocalDate is immutable, so returning the stored reference lets no caller change this
     * record's date.
     */
    public LocalDate getDataNascimento() {
        return dataNascimento;
    }

    public void setDataNascimento(LocalDate dataNascimento) {
        this.dataNascimento = dataNascimento;
    }

    public Integer getEstadoCivil() {
        return estadoCivil;
    }

    public void setEstadoCivil(Integer estadoCivil) {
        // Accepts any integer, negative ones included; there is no range check.
        this.estadoCivil = estadoCivil;
    }

    public String getConjuge() {
        return conjuge;
    }

    public void setConjuge(String conjuge) {
        this.conjuge = conjuge;
    }

    public String getPai() {
        return pai;
    }

    public void setPai(String pai) {
        this.pai = pai;
    }

    public String getMae() {
        return mae;
    }

    public void setMae(String mae) {
        this.mae = mae;
    }

    public String getProfissao() {
        return profissao;
    }

    public void setProfissao(String profissao) {
        this.profissao = profissao;
    }

    /**
     * BigDecimal is immutable too, so the returned amount cannot be altered in place.
     */
    public BigDecimal getRenda() {
        return renda;
    }

    public void setRenda(BigDecimal renda) {
        this.renda = renda;
    }

    public BigDecimal getLimiteCredito() {
        return limiteCredito;
    }

    public void setLimiteCredito(BigDecimal limiteCredito) {
        // No sign or scale check is made: -1 or 1.005 is stored as given.
        this.limiteCredito = limiteCredito;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    /**
     * Returns the boxed value, so getInativo() == 1 throws NullPointerException while the field is
     * null.
     */
    public Integer getInativo() {
        return inativo;
    }

    public void setInativo(Integer inativo) {
        this.inativo = inativo;
    }

    public String getContatoEntrega() {
        return contatoEntrega;
    }

    public void setContatoEntrega(String contatoEntrega) {
        this.contatoEntrega = contatoEntrega;
    }

    public String getEnderecoEntrega() {
        return enderecoEntrega;
    }

    public void setEnderecoEntrega(String enderecoEntrega) {
        this.enderecoEntrega = enderecoEntrega;
    }

    public String getNumeroEntrega() {
        return numeroEntrega;
    }

    public void setNumeroEntrega(String numeroEntrega) {
        this.numeroEntrega = numeroEntrega;
    }

    public String getComplementoEntrega() {
        return complementoEntrega;
    }

    public void setComplementoEntrega(String complementoEntrega) {
        this.complementoEntrega = complementoEntrega;
    }

    public String getBairroEntrega() {
        return bairroEntrega;
    }

    public void setBairroEntrega(String bairroEntrega) {
        this.bairroEntrega = bairroEntrega;
    }

    public String getCidadeEntrega() {
        return cidadeEntrega;
    }

    public void setCidadeEntrega(String cidadeEntrega) {
        this.cidadeEntrega = cidadeEntrega;
    }

    public String getEstadoEntrega() {
        return estadoEntrega;
    }

    public void setEstadoEntrega(String estadoEntrega) {
        this.estadoEntrega = estadoEntrega;
    }

    public String getCepEntrega() {
        return cepEntrega;
    }

    public void setCepEntrega(String cepEntrega) {
        this.cepEntrega = cepEntrega;
    }

    public String getTelefoneEntrega() {
        return telefoneEntrega;
    }

    public void setTelefoneEntrega(String telefoneEntrega) {
        this.telefoneEntrega = telefoneEntrega;
    }

    public String getCelularEntrega() {
        return celularEntrega;
    }

    public void setCelularEntrega(String celularEntrega) {
        this.celularEntrega = celularEntrega;
    }

    public String getFaxEntrega() {
        return faxEntrega;
    }

    public void setFaxEntrega(String faxEntrega) {
        this.faxEntrega = faxEntrega;
    }

    public String getEmailEntrega() {
        return emailEntrega;
    }

    public void setEmailEntrega(String emailEntrega) {
        this.emailEntrega = emailEntrega;
    }

    public String getContatoCobranca() {
        return contatoCobranca;
    }

    public void setContatoCobranca(String contatoCobranca) {
        this.contatoCobranca = contatoCobranca;
    }

    public String getEnderecoCobranca() {
        return enderecoCobranca;
    }

    public void setEnderecoCobranca(String enderecoCobranca) {
        this.enderecoCobranca = enderecoCobranca;
    }

    public String getNumeroCobranca() {
        return numeroCobranca;
    }

    public void setNumeroCobranca(String numeroCobranca) {
        this.numeroCobranca = numeroCobranca;
    }

    public String getComplementoCobranca() {
        return complementoCobranca;
    }

    public void setComplementoCobranca(String complementoCobranca) {
        this.complementoCobranca = complementoCobranca;
    }

    public String getBairroCobranca() {
        return bairroCobranca;
    }

    public void setBairroCobranca(String bairroCobranca) {
        this.bairroCobranca = bairroCobranca;
    }

    public String getCidadeCobranca() {
        return cidadeCobranca;
    }

    public void setCidadeCobranca(String cidadeCobranca) {
        this.cidadeCobranca = cidadeCobranca;
    }

    public String getEstadoCobranca() {
        return estadoCobranca;
    }

    public void setEstadoCobranca(String estadoCobranca) {
        this.estadoCobranca = estadoCobranca;
    }

    public String getCepCobranca() {
        return cepCobranca;
    }

    public void setCepCobranca(String cepCobranca) {
        this.cepCobranca = cepCobranca;
    }

    public String getTelefoneCobranca() {
        return telefoneCobranca;
    }

    public void setTelefoneCobranca(String telefoneCobranca) {
        this.telefoneCobranca = telefoneCobranca;
    }

    public String getCelularCobranca() {
        return celularCobranca;
    }

    public void setCelularCobranca(String celularCobranca) {
        this.celularCobranca = celularCobranca;
    }

    public String getEmailCobranca() {
        return emailCobranca;
    }

    public void setEmailCobranca(String emailCobranca) {
        this.emailCobranca = emailCobranca;
    }

    /**
     * Each extra getter returns the stored text, which is null until its setter runs.
     */
    public String getExtra1() {
        return extra1;
    }

    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }

    public String getExtra2() {
        return extra2;
    }

    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }

    public String getExtra3() {
        return extra3;
    }

    public void setExtra3(String extra3) {
        this.extra3 = extra3;
    }

    public String getExtra4() {
        return extra4;
    }

    public void setExtra4(String extra4) {
        this.extra4 = extra4;
    }

    public String getExtra5() {
        return extra5;
    }

    public void setExtra5(String extra5) {
        this.extra5 = extra5;
    }

    public String getExtra6() {
        return extra6;
    }

    public void setExtra6(String extra6) {
        // Like every setter here, it accepts null, which clears a value set earlier.
        this.extra6 = extra6;
    }
}
