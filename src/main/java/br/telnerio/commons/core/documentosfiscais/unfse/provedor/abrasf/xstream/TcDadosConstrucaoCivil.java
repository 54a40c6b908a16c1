/*
 * Civil construction data that XStream writes as child elements named after the fields. Two
 * address types coexist: Endereco uses the v2.02 TcEndereco2 and EnderecoObra uses
 * TcEndereco2Sigcorp. Only the fields that are set are written, because null fields are skipped,
 * and there are only setters, so nothing here is read back.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcEndereco2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.sigcorp.rtc.TcEndereco2Sigcorp;

public class TcDadosConstrucaoCivil {

    private String CodigoObra;
    private String Art;
    private String CCIB;
    private String IdObra;
    private TcEndereco2 Endereco;
    private TcEndereco2Sigcorp EnderecoObra;

    public void setCodigoObra(String value) {
        this.CodigoObra = value;
    }

    public void setArt(String value) {
        this.Art = value;
    }

    public void setCCIB(String value) {
        this.CCIB = value;
    }

    public void setIdObra(String value) {
        this.IdObra = value;
    }

    public void setEndereco(TcEndereco2 value) {
        this.Endereco = value;
    }

    public void setEnderecoObra(TcEndereco2Sigcorp value) {
        this.EnderecoObra = value;
    }
}
