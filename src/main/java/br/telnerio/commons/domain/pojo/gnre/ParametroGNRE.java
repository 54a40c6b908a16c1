package br.telnerio.commons.domain.pojo.gnre;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class ParametroGNRE extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String arquivoCertificadoGnre;
    private String tipoCertificadoGnre;
    private byte[] certificadoGnre;
    private Integer diasVencimentoGnre;
    private Long idTipoDocumentoFinanceiroGnre;
    private Long idPlanoContasGnre;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getArquivoCertificadoGnre() {
        return arquivoCertificadoGnre;
    }

    public String getTipoCertificadoGnre() {
        return tipoCertificadoGnre;
    }

    public void setCertificadoGnre(byte[] valor) {
        certificadoGnre = valor;
    }

    public Integer getDiasVencimentoGnre() {
        return diasVencimentoGnre;
    }

    public Long getIdTipoDocumentoFinanceiroGnre() {
        return idTipoDocumentoFinanceiroGnre;
    }

    public Long getIdPlanoContasGnre() {
        return idPlanoContasGnre;
    }
}
