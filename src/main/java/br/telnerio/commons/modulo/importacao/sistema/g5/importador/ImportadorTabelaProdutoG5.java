/*
 * Imports products from another system's database into the product import, through the same
 * ImportadorTabela base as the financial and stock importers. Each row of the custom select fills
 * a ProdutoG5, getRetorno turns it into a TabelaProduto, and the class getters tell the base to
 * hand that record to ProcessamentoLayoutProduto. Unlike the financial importer, getRetorno here
 * also fills text fields that were not set and forces codigo and unidadeMedida to non-null trimmed
 * strings before the record leaves this class.
 */
package br.telnerio.commons.modulo.importacao.sistema.g5.importador;

import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.modulo.importacao.processamento.ProcessamentoLayoutProduto;
import br.telnerio.commons.modulo.importacao.sistema.ImportadorTabela;

import java.math.BigDecimal;

import unico.importacao.TabelaProduto;

import unnamed.XorStringDecoderB;

/**
 * Importa os produtos da base do G5: le cada linha no layout {@link ProdutoG5}, converte no registro de layout de
 * produto da importacao e o processa como a importacao de arquivo o faz.
 */
public class ImportadorTabelaProdutoG5 extends ImportadorTabela<ImportadorTabelaProdutoG5.ProdutoG5, TabelaProduto, ProcessamentoLayoutProduto> {

    /**
     * Row class for the product select; its property names are the column aliases the select has
     * to produce.
     */
    @Override
    public Class<ProdutoG5> getClasseLayoutTabela() {
        return ProdutoG5.class;
    }

    /**
     * Processing class the base uses for each TabelaProduto returned by getRetorno.
     */
    @Override
    public Class<ProcessamentoLayoutProduto> getClasseProcessamentoLayout() {
        return ProcessamentoLayoutProduto.class;
    }

    /**
     * Os campos do layout do G5 tem os nomes dos campos do layout de produto: copia os que vierem preenchidos. Codigo e
     * unidade de medida nunca ficam nulos (o processamento do produto os trata como texto).
     */
    @Override
    public TabelaProduto getRetorno(ProdutoG5 layoutTabela) {
        // New record for every row, so values never carry over from one product to the next.
        TabelaProduto tabela = new TabelaProduto();
        BeanUtil.copiarValores(layoutTabela, tabela, false, null);
        // texto nao informado fica vazio, como na leitura do arquivo (o grupo sem nome vai a busca do grupo por nome)
        tabela.preencherTextosNaoInformados();
        // Runs after preencherTextosNaoInformados, so whatever that step left in codigo is trimmed
        // here. Null becomes "", and " 0042 " becomes "0042", with the leading zeros kept because
        // the code is text.
        tabela.setCodigo(tabela.getCodigo() == null ? "" : tabela.getCodigo().trim());
        // Same for the unit: " UN" becomes "UN" and null becomes "".
        tabela.setUnidadeMedida(tabela.getUnidadeMedida() == null ? "" : tabela.getUnidadeMedida().trim());
        return tabela;
    }

    /**
     * Label of this import, handed to the ImportadorTabela base.
     */
    @Override
    public String getDescricao() {
        return XorStringDecoderB.decode("");
    }

    /** Select dos produtos na base do G5, com as colunas nomeadas como os campos de {@link ProdutoG5}. */
    @Override
    protected String getSelectCustomizado() {
        // Aliases must match the ProdutoG5 property names, and those in turn the TabelaProduto
        // names, for a value to reach the record in getRetorno; renaming a field touches all
        // three.
        return XorStringDecoderB.decode("");
    }

    /**
     * Linha da consulta de produtos do G5.
     */
    public static class ProdutoG5 {

        /**
         * Product code as text; it is kept as read here and trimmed, or set to "", only in
         * getRetorno.
         */
        private String codigo;
        private String nome;
        /**
         * EAN is text, so leading zeros survive; getRetorno does not trim it.
         */
        private String ean;
        private String unidadeMedida;
        private String tipoRegistro;
        /**
         * Primitive int, so when the select leaves it unset it stays 0, and "absent" cannot be
         * told apart from 0; the same holds for pesavel and casasDecimais.
         */
        private int inativo;
        /**
         * Boxed Integer, unlike inativo: iat, ippt and origem can stay null when the source has no
         * value.
         */
        private Integer iat;
        private Integer ippt;
        private Integer origem;
        /**
         * Tax situation codes are text, so a code like "00" is not reduced to 0.
         */
        private String situacaoTributaria;
        private String situacaoTributariaSN;
        private String tributacaoSN;
        private String tributacaoICMS;
        /**
         * Rates are BigDecimal, so each one is held exactly rather than as a double approximation.
         */
        private BigDecimal aliquotaICMS;
        private String cstPisCofins;
        private BigDecimal aliquotaPis;
        private BigDecimal aliquotaCofins;
        /**
         * The Entrada fields repeat the CST and the PIS and COFINS rates for the inbound side, so
         * one row carries both sets.
         */
        private String cstPisCofinsEntrada;
        private BigDecimal aliquotaPisEntrada;
        private BigDecimal aliquotaCofinsEntrada;
        private BigDecimal preco;
        private BigDecimal custo;
        /**
         * custoMedioInicial is a field of its own; nothing here derives it from custo.
         */
        private BigDecimal custoMedioInicial;
        private String ncm;
        private String cest;
        private String referencia;
        /**
         * Group name and group code are copied independently, and nothing here checks that they
         * point to the same group.
         */
        private String nomeGrupoProduto;
        private String codigoGrupoProduto;
        /**
         * The weighable flag is an int, so it is 0 when unset; peso is a separate BigDecimal and
         * is copied whatever pesavel holds.
         */
        private int pesavel;
        private BigDecimal peso;
        private String tipoProduto;
        private int casasDecimais;
        private String observacao;
        /**
         * The supplier code is text and is copied untrimmed, unlike codigo.
         */
        private String codigoFornecedor;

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

        public String getEan() {
            return ean;
        }

        public void setEan(String ean) {
            this.ean = ean;
        }

        public String getUnidadeMedida() {
            return unidadeMedida;
        }

        public void setUnidadeMedida(String unidadeMedida) {
            this.unidadeMedida = unidadeMedida;
        }

        public String getTipoRegistro() {
            return tipoRegistro;
        }

        public void setTipoRegistro(String tipoRegistro) {
            this.tipoRegistro = tipoRegistro;
        }

        public int getInativo() {
            return inativo;
        }

        public void setInativo(int inativo) {
            this.inativo = inativo;
        }

        public Integer getIat() {
            return iat;
        }

        public void setIat(Integer iat) {
            this.iat = iat;
        }

        public Integer getIppt() {
            return ippt;
        }

        public void setIppt(Integer ippt) {
            this.ippt = ippt;
        }

        public Integer getOrigem() {
            return origem;
        }

        public void setOrigem(Integer origem) {
            this.origem = origem;
        }

        public String getSituacaoTributaria() {
            return situacaoTributaria;
        }

        public void setSituacaoTributaria(String situacaoTributaria) {
            this.situacaoTributaria = situacaoTributaria;
        }

        public String getSituacaoTributariaSN() {
            return situacaoTributariaSN;
        }

        public void setSituacaoTributariaSN(String situacaoTributariaSN) {
            this.situacaoTributariaSN = situacaoTributariaSN;
        }

        public String getTributacaoSN() {
            return tributacaoSN;
        }

        public void setTributacaoSN(String tributacaoSN) {
            this.tributacaoSN = tributacaoSN;
        }

        public String getTributacaoICMS() {
            return tributacaoICMS;
        }

        public void setTributacaoICMS(String tributacaoICMS) {
            this.tributacaoICMS = tributacaoICMS;
        }

        public BigDecimal getAliquotaICMS() {
            return aliquotaICMS;
        }

        public void setAliquotaICMS(BigDecimal aliquotaICMS) {
            this.aliquotaICMS = aliquotaICMS;
        }

        public String getCstPisCofins() {
            return cstPisCofins;
        }

        public void setCstPisCofins(String cstPisCofins) {
            this.cstPisCofins = cstPisCofins;
        }

        public BigDecimal getAliquotaPis() {
            return aliquotaPis;
        }

        public void setAliquotaPis(BigDecimal aliquotaPis) {
            this.aliquotaPis = aliquotaPis;
        }

        public BigDecimal getAliquotaCofins() {
            return aliquotaCofins;
        }

        public void setAliquotaCofins(BigDecimal aliquotaCofins) {
            this.aliquotaCofins = aliquotaCofins;
        }

        public String getCstPisCofinsEntrada() {
            return cstPisCofinsEntrada;
        }

        public void setCstPisCofinsEntrada(String cstPisCofinsEntrada) {
            this.cstPisCofinsEntrada = cstPisCofinsEntrada;
        }

        public BigDecimal getAliquotaPisEntrada() {
            return aliquotaPisEntrada;
        }

        public void setAliquotaPisEntrada(BigDecimal aliquotaPisEntrada) {
            this.aliquotaPisEntrada = aliquotaPisEntrada;
        }

        public BigDecimal getAliquotaCofinsEntrada() {
            return aliquotaCofinsEntrada;
        }

        public void setAliquotaCofinsEntrada(BigDecimal aliquotaCofinsEntrada) {
            this.aliquotaCofinsEntrada = aliquotaCofinsEntrada;
        }

        public BigDecimal getPreco() {
            return preco;
        }

        public void setPreco(BigDecimal preco) {
            this.preco = preco;
        }

        public BigDecimal getCusto() {
            return custo;
        }

        public void setCusto(BigDecimal custo) {
            this.custo = custo;
        }

        public BigDecimal getCustoMedioInicial() {
            return custoMedioInicial;
        }

        public void setCustoMedioInicial(BigDecimal custoMedioInicial) {
            this.custoMedioInicial = custoMedioInicial;
        }

        public String getNcm() {
            return ncm;
        }

        public void setNcm(String ncm) {
            this.ncm = ncm;
        }

        public String getCest() {
            return cest;
        }

        public void setCest(String cest) {
            this.cest = cest;
        }

        public String getReferencia() {
            return referencia;
        }

        public void setReferencia(String referencia) {
            this.referencia = referencia;
        }

        public String getNomeGrupoProduto() {
            return nomeGrupoProduto;
        }

        public void setNomeGrupoProduto(String nomeGrupoProduto) {
            this.nomeGrupoProduto = nomeGrupoProduto;
        }

        public String getCodigoGrupoProduto() {
            return codigoGrupoProduto;
        }

        public void setCodigoGrupoProduto(String codigoGrupoProduto) {
            this.codigoGrupoProduto = codigoGrupoProduto;
        }

        public int getPesavel() {
            return pesavel;
        }

        public void setPesavel(int pesavel) {
            this.pesavel = pesavel;
        }

        public BigDecimal getPeso() {
            return peso;
        }

        public void setPeso(BigDecimal peso) {
            this.peso = peso;
        }

        public String getTipoProduto() {
            return tipoProduto;
        }

        public void setTipoProduto(String tipoProduto) {
            this.tipoProduto = tipoProduto;
        }

        public int getCasasDecimais() {
            return casasDecimais;
        }

        public void setCasasDecimais(int casasDecimais) {
            this.casasDecimais = casasDecimais;
        }

        public String getObservacao() {
            return observacao;
        }

        public void setObservacao(String observacao) {
            this.observacao = observacao;
        }

        public String getCodigoFornecedor() {
            return codigoFornecedor;
        }

        public void setCodigoFornecedor(String codigoFornecedor) {
            this.codigoFornecedor = codigoFornecedor;
        }
    }
}
