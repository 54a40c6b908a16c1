/*
 * Imports entities from the G5 base by running a fixed select and mapping each row onto
 * EntidadeG5. getRetorno converts each row to a TabelaEntidade, which is handed to
 * ProcessamentoLayoutEntidade. The two getClasse methods tell the generic ImportadorTabela which
 * row type and which processing step to use, and they must agree with the class's type arguments.
 * Select column aliases, EntidadeG5 fields and TabelaEntidade properties share names, which is
 * what allows the conversion to copy by name.
 */
package br.telnerio.commons.modulo.importacao.sistema.g5.importador;

import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.modulo.importacao.processamento.ProcessamentoLayoutEntidade;
import br.telnerio.commons.modulo.importacao.sistema.ImportadorTabela;

import java.math.BigDecimal;
import java.time.LocalDate;

import unico.importacao.TabelaEntidade;

import unnamed.XorStringDecoderB;

/**
 * Importa as entidades (clientes, fornecedores e demais pessoas) da base do G5: le cada linha no layout
 * {@link EntidadeG5}, converte no registro de layout de entidade da importacao e o processa como a importacao de
 * arquivo o faz.
 */
public class ImportadorTabelaEntidadeG5 extends ImportadorTabela<ImportadorTabelaEntidadeG5.EntidadeG5, TabelaEntidade, ProcessamentoLayoutEntidade> {

    /**
     * Row type for the select results; it must match the first type argument.
     */
    @Override
    public Class<EntidadeG5> getClasseLayoutTabela() {
        return EntidadeG5.class;
    }

    /**
     * Processing step that receives each converted record; it must match the third type argument.
     */
    @Override
    public Class<ProcessamentoLayoutEntidade> getClasseProcessamentoLayout() {
        return ProcessamentoLayoutEntidade.class;
    }

    /** Os campos do layout do G5 tem os nomes dos campos do layout de entidade: copia os que vierem preenchidos. */
    @Override
    public TabelaEntidade getRetorno(EntidadeG5 layoutTabela) {
        // A fresh record per row, so no value carries over from the previous row.
        TabelaEntidade tabela = new TabelaEntidade();
        // The copy runs before the text filling, so the filling only reaches fields the row left
        // empty.
        BeanUtil.copiarValores(layoutTabela, tabela, false, null);
        // texto nao informado fica vazio, como na leitura do arquivo (o processamento usa getTipo(), getCidade()... sem testar nulo)
        tabela.preencherTextosNaoInformados();
        // The code is trimmed because later steps compare codes as given, so a padded value such
        // as "  42  " becomes "42". The null guard keeps trim from failing on a row with no code.
        if (tabela.getCodigo() != null) {
            tabela.setCodigo(tabela.getCodigo().trim());
        }
        return tabela;
    }

    /**
     * Label of this importer, separate from the labels of the other G5 importers.
     */
    @Override
    public String getDescricao() {
        return XorStringDecoderB.decode("");
    }

    /** Select das entidades na base do G5, com as colunas nomeadas como os campos de {@link EntidadeG5}. */
    @Override
    protected String getSelectCustomizado() {
        // The column aliases of this select must match the EntidadeG5 field names, or those
        // columns will not reach the entity record.
        return XorStringDecoderB.decode("");
    }

    /**
     * Linha da consulta de entidades do G5.
     */
    public static class EntidadeG5 {

        /**
         * Each field receives the select column of the same name, and getRetorno copies it to the
         * TabelaEntidade property of the same name. Renaming a field therefore means renaming both
         * the select alias and the target property.
         */
        private String codigo;
        private String nome;
        private String razaoSocial;
        private String tipoPessoa;
        private String cnpjCpf;
        private String inscricaoEstadual;
        private String rg;
        private String tipo;
        private String endereco;
        private String numeroEndereco;
        private String complemento;
        private String bairro;
        private String cidade;
        private String estado;
        private String cep;
        private String telefone;
        private String celular;
        private String fax;
        private String email;
        private String nomeContato;
        /**
         * The only fields that are not text are this date, limiteCredito and inativo; all the
         * others arrive as strings.
         */
        private LocalDate dataNascimento;
        private BigDecimal limiteCredito;
        private String observacao;
        /**
         * Kept as the Integer read from the row; no conversion to a flag happens in this class.
         */
        private Integer inativo;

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

        public LocalDate getDataNascimento() {
            return dataNascimento;
        }

        public void setDataNascimento(LocalDate dataNascimento) {
            this.dataNascimento = dataNascimento;
        }

        public BigDecimal getLimiteCredito() {
            return limiteCredito;
        }

        public void setLimiteCredito(BigDecimal limiteCredito) {
            this.limiteCredito = limiteCredito;
        }

        public String getObservacao() {
            return observacao;
        }

        public void setObservacao(String observacao) {
            this.observacao = observacao;
        }

        public Integer getInativo() {
            return inativo;
        }

        public void setInativo(Integer inativo) {
            this.inativo = inativo;
        }
    }
}
