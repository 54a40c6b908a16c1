/*
 * Mutable holder for the parameters of a PAF file: ER, PAF and NFC-e version strings, the
 * developer's CNPJ, corporate name and registrations, the system name, laudo, md5 and the current
 * session. Each value has a plain getter/setter pair with no validation, and every field starts as
 * null.
 */
package evdemex;

import br.telnerio.commons.core.sistema.Sessao;

/**
 * Classe que define os dados do ParametrosArquivoPaf
 *
 */
public class ParametrosArquivoPaf {

    private String versaoER;

    private String versaoPaf;

    private String versaoNfce;

    private String cnpjDesenvolvedor;

    private String razaoSocialDesenvolvidor;

    private String ieDesenvolvedor;

    private String imDesenvolvedor;

    private String nomeSistema;

    private String laudo;

    private String md5;

    /**
     * The only non-String field; setSessao stores the given reference unchanged.
     */
    private Sessao sessao;

    public String getVersaoER() {
        return versaoER;
    }

    public void setVersaoER(String versaoER) {
        this.versaoER = versaoER;
    }

    public String getVersaoPaf() {
        return versaoPaf;
    }

    public void setVersaoPaf(String versaoPaf) {
        this.versaoPaf = versaoPaf;
    }

    public String getCnpjDesenvolvedor() {
        return cnpjDesenvolvedor;
    }

    public void setCnpjDesenvolvedor(String cnpjDesenvolvedor) {
        this.cnpjDesenvolvedor = cnpjDesenvolvedor;
    }

    public String getRazaoSocialDesenvolvidor() {
        return razaoSocialDesenvolvidor;
    }

    public void setRazaoSocialDesenvolvidor(String razaoSocialDesenvolvidor) {
        this.razaoSocialDesenvolvidor = razaoSocialDesenvolvidor;
    }

    public String getIeDesenvolvedor() {
        return ieDesenvolvedor;
    }

    public void setIeDesenvolvedor(String ieDesenvolvedor) {
        this.ieDesenvolvedor = ieDesenvolvedor;
    }

    public String getImDesenvolvedor() {
        return imDesenvolvedor;
    }

    public void setImDesenvolvedor(String imDesenvolvedor) {
        this.imDesenvolvedor = imDesenvolvedor;
    }

    public String getNomeSistema() {
        return nomeSistema;
    }

    public void setNomeSistema(String nomeSistema) {
        this.nomeSistema = nomeSistema;
    }

    public String getLaudo() {
        return laudo;
    }

    public void setLaudo(String laudo) {
        this.laudo = laudo;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public Sessao getSessao() {
        return sessao;
    }

    public void setSessao(Sessao sessao) {
        this.sessao = sessao;
    }

    public String getVersaoNfce() {
        return versaoNfce;
    }

    public void setVersaoNfce(String versaoNfce) {
        this.versaoNfce = versaoNfce;
    }
}
