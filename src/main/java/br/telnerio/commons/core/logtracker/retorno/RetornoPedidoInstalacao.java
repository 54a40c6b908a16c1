package br.telnerio.commons.core.logtracker.retorno;

public class RetornoPedidoInstalacao {

    private String licencas;
    private String licencaPrincipal;
    private String razaoSocialClienteFinal;

    public String getLicencas() {
        return licencas;
    }

    public void setLicencas(String licencas) {
        this.licencas = licencas;
    }

    public String getLicencaPrincipal() {
        return licencaPrincipal;
    }

    public void setLicencaPrincipal(String licencaPrincipal) {
        this.licencaPrincipal = licencaPrincipal;
    }

    public String getRazaoSocialClienteFinal() {
        return razaoSocialClienteFinal;
    }

    public void setRazaoSocialClienteFinal(String razaoSocialClienteFinal) {
        this.razaoSocialClienteFinal = razaoSocialClienteFinal;
    }
}
