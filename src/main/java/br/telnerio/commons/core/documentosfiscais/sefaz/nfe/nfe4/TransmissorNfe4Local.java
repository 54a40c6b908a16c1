package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.nfe4;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.core.documentosfiscais.common.enums.TipoCertificado;

public class TransmissorNfe4Local {

    private TipoCertificado versao;
    private byte[] ambiente;
    private String ufIBGE;
    private int assinatura;
    private boolean nfce;
    // TODO-GEN ctor(String ;; ? ;; TipoCertificado ;; String ;; byte[] ;; String ;; String ;; null ;; boolean ;; int)
    // TODO-GEN ctor(String ;; TipoAmbiente ;; TipoCertificado ;; String ;; byte[] ;; String ;; String ;; null ;; boolean ;; int)

    public TipoCertificado getVersao() {
        return versao;
    }

    public byte[] getAmbiente() {
        return ambiente;
    }

    public String getUfIBGE() {
        return ufIBGE;
    }

    public int getAssinatura() {
        return assinatura;
    }

    public boolean isNfce() {
        return nfce;
    }

    // TODO-GEN String getUrl(String arg0)

    // TODO-GEN String getUrl(Object arg0, String arg1)
}
