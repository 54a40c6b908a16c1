/*
 * Request body for finding a Gefisco note by its receipt: it names the receipt by number (iRPS)
 * and date (dDataRecibo) alongside iCMC, the CPF/CNPJ and the login credentials, all under
 * aliased, type-prefixed element names. Text fields accept any object through TextoXml.texto.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.gefisco.xstream;

import java.time.LocalDate;

import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamLocalDateConverter;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import com.thoughtworks.xstream.annotations.XStreamAlias;

public class GefiscoConsultaPorRpsRequest {

    @XStreamAlias("iCMC")
    private String ICMC;
    /**
     * An Integer, so an unset number stays null and the iRPS element is omitted instead of being
     * written as zero.
     */
    @XStreamAlias("iRPS")
    private Integer IRPS;
    @XStreamAlias("sCPFCNPJ")
    private String SCPFCNPJ;
    @XStreamAlias("sLogin")
    private String SLogin;
    @XStreamAlias("sSenha")
    private String SSenha;
    @XStreamConverter(XStreamLocalDateConverter.class)
    @XStreamAlias("dDataRecibo")
    private LocalDate DDataRecibo;

    public void setiCMC(Object value) {
        this.ICMC = TextoXml.texto(value);
    }

    public void setiRPS(Integer value) {
        this.IRPS = value;
    }

    public void setsCPFCNPJ(Object value) {
        this.SCPFCNPJ = TextoXml.texto(value);
    }

    public void setsLogin(Object value) {
        this.SLogin = TextoXml.texto(value);
    }

    public void setsSenha(Object value) {
        this.SSenha = TextoXml.texto(value);
    }

    public void setdDataRecibo(LocalDate value) {
        this.DDataRecibo = value;
    }
}
