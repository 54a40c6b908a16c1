/*
 * Holds one report row of the developer pending query, built by BlocoXRN from one establishment
 * and printed by BlocoXPendenciaRelatorio. Extending BlocoX and annotating each field with
 * ColunaPendenciaBlocoX turns every field into a printed column whose width is its largura.
 */
package evdemex.geracaoarquivo.blocox;

import java.time.LocalDate;

/**
 * Estabelecimento usuário do programa com pendências no Bloco X, na consulta de pendências do desenvolvedor:
 * inscrição estadual, razão social, quantidade de pendências, as pendências e o início da obrigação (a sexta coluna).
 */
public class BlocoXPendenciaDesenvolvedor extends BlocoX {

    @ColunaPendenciaBlocoX(nome = "", largura = 100)
    private String inscricaoEstadual;
    /**
     * Kept as received, possibly formatted; BlocoXRN strips it to digits only when it looks up the
     * contract client.
     */
    @ColunaPendenciaBlocoX(nome = "", largura = 120)
    private String cnpj;
    @ColunaPendenciaBlocoX(nome = "", largura = 250)
    private String razaoSocial;
    /**
     * Sum over the establishment's pendencies, each counted as at least 1; stays 0 when the
     * establishment is listed without pendencies.
     */
    @ColunaPendenciaBlocoX(nome = "", largura = 80)
    private int quantidadePendencias;
    /**
     * Each pendency as codigo, decoded separator and descricao, all joined; in the
     * no-establishments case it carries situacaoOperacao and descricaoSituacao instead, and it
     * stays null for a row without pendencies.
     */
    @ColunaPendenciaBlocoX(nome = "", largura = 400)
    private String descricao;
    @ColunaPendenciaBlocoX(nome = "", largura = 100)
    private LocalDate inicioObrigacao;
    /**
     * Every receipt of every pendency joined into one string; null for a row without pendencies.
     */
    @ColunaPendenciaBlocoX(nome = "", largura = 300)
    private String recibo;

    public String getInscricaoEstadual() {
        return inscricaoEstadual;
    }

    public void setInscricaoEstadual(String inscricaoEstadual) {
        this.inscricaoEstadual = inscricaoEstadual;
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public String getRazaoSocial() {
        return razaoSocial;
    }

    public void setRazaoSocial(String razaoSocial) {
        this.razaoSocial = razaoSocial;
    }

    public int getQuantidadePendencias() {
        return quantidadePendencias;
    }

    public void setQuantidadePendencias(int quantidadePendencias) {
        this.quantidadePendencias = quantidadePendencias;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public LocalDate getInicioObrigacao() {
        return inicioObrigacao;
    }

    public void setInicioObrigacao(LocalDate inicioObrigacao) {
        this.inicioObrigacao = inicioObrigacao;
    }

    public String getRecibo() {
        return recibo;
    }

    public void setRecibo(String recibo) {
        this.recibo = recibo;
    }
}
