package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream.rtc;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.IBSCBSRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcSubstituicaoNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcCancelamentoNfse2;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Nfse, NfseCancelamento and NfseSubstituicao bind by field name. Any of them stays null when its
 * element is missing.
 */
public class TcCompNfseGiss {

    private TcNfseGiss Nfse;
    private TcCancelamentoNfse2 NfseCancelamento;
    private TcSubstituicaoNfse NfseSubstituicao;

    /** Grupo de informacoes do IBS CBS retorno. */
    @XStreamAlias("IBSCBSTotal")
    private IBSCBSRetorno grupoInformacoesIBSCBS;

    /**
     * Gets the value of the nfse property.
     *
     * @return possible object is
     *         {@link TcNfseGiss }
     *
     */
    public TcNfseGiss getNfse() {
        return Nfse;
    }

    /**
     * Sets the value of the nfse property.
     *
     * @param value
     *            allowed object is
     *            {@link TcNfseGiss }
     *
     */
    public void setNfse(final TcNfseGiss value) {
        this.Nfse = value;
    }

    /**
     * Gets the value of the nfseCancelamento property.
     *
     * @return possible object is
     *         {@link TcCancelamentoNfse2 }
     *
     */
    public TcCancelamentoNfse2 getNfseCancelamento() {
        return NfseCancelamento;
    }

    /**
     * Sets the value of the nfseCancelamento property.
     *
     * @param value
     *            allowed object is
     *            {@link TcCancelamentoNfse2 }
     *
     */
    public void setNfseCancelamento(final TcCancelamentoNfse2 value) {
        this.NfseCancelamento = value;
    }

    /**
     * Gets the value of the nfseSubstituicao property.
     *
     * @return possible object is
     *         {@link TcSubstituicaoNfse }
     *
     */
    public TcSubstituicaoNfse getNfseSubstituicao() {
        return NfseSubstituicao;
    }

    /**
     * Sets the value of the nfseSubstituicao property.
     *
     * @param value
     *            allowed object is
     *            {@link TcSubstituicaoNfse }
     *
     */
    public void setNfseSubstituicao(final TcSubstituicaoNfse value) {
        this.NfseSubstituicao = value;
    }

    /**
     * Recupera o valor da propriedade grupoInformacoesIBSCBS.
     */
    public IBSCBSRetorno getGrupoInformacoesIBSCBS() {
        return grupoInformacoesIBSCBS;
    }

    /**
     * Define o valor da propriedade grupoInformacoesIBSCBS.
     */
    public void setGrupoInformacoesIBSCBS(final IBSCBSRetorno value) {
        this.grupoInformacoesIBSCBS = value;
    }

}
