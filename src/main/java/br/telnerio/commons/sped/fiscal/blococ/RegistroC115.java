/*
 * Holds the pickup and delivery party data of a C115 entry and turns it into one SPED line.
 * Callers fill the nine fields through the setters. getLayout then writes the register code and
 * the transport indicator's id, followed by the pickup CNPJ, state registration, CPF and IBGE city
 * code, and then the same four values for delivery, always in that fixed order. validarRegistro
 * checks only that a transport indicator is set, and it records a SpedException instead of
 * throwing. getLayout needs that same field to be non-null.
 */
package br.telnerio.commons.sped.fiscal.blococ;

import br.telnerio.commons.sped.fiscal.IndicadorTipoTransporte;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.SpedException;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoC;

import java.util.List;

import unnamed.XorStringDecoderB;

@RegistroSpedFiscalAnotacao(registro = "C115", descricao = "Local da coleta e/ou entrega 01 1B e 4")
public class RegistroC115
        extends RegistroSped
        implements RegistroBlocoC {
    public static final long serialVersionUID = 9128900411693821644L;
    /**
     * Required: getLayout calls getId() on it directly, and validarRegistro reports it when it is
     * absent.
     */
    private IndicadorTipoTransporte indicadorTipoTransporte;
    private String cnpjColeta;
    private String inscricaoEstadualColeta;
    private String cpfColeta;
    /**
     * Kept as a Long and handed to appendString as an object rather than as preformatted text; a
     * null value is passed to appendString unchanged.
     */
    private Long codigoIBGECidadeColeta;
    private String cnpjEntrega;
    private String inscricaoEstadualEntrega;
    private String cpfEntrega;
    private Long codigoIBGECidadeEntrega;

    public String getCnpjColeta() {
        return this.cnpjColeta;
    }

    public void setCnpjColeta(String cnpj) {
        this.cnpjColeta = cnpj;
    }

    public String getCnpjEntrega() {
        return this.cnpjEntrega;
    }

    public void setCnpjEntrega(String cnpj) {
        this.cnpjEntrega = cnpj;
    }

    public Long getCodigoIBGECidadeColeta() {
        return this.codigoIBGECidadeColeta;
    }

    public void setCodigoIBGECidadeColeta(Long codigoIBGECidade) {
        this.codigoIBGECidadeColeta = codigoIBGECidade;
    }

    public Long getCodigoIBGECidadeEntrega() {
        return this.codigoIBGECidadeEntrega;
    }

    public void setCodigoIBGECidadeEntrega(Long codigoIBGECidade) {
        this.codigoIBGECidadeEntrega = codigoIBGECidade;
    }

    public String getCpfColeta() {
        return this.cpfColeta;
    }

    public void setCpfColeta(String cpf) {
        this.cpfColeta = cpf;
    }

    public String getCpfEntrega() {
        return this.cpfEntrega;
    }

    public void setCpfEntrega(String cpf) {
        this.cpfEntrega = cpf;
    }

    public IndicadorTipoTransporte getIndicadorTipoTransporte() {
        return this.indicadorTipoTransporte;
    }

    public void setIndicadorTipoTransporte(IndicadorTipoTransporte indicador) {
        this.indicadorTipoTransporte = indicador;
    }

    public String getInscricaoEstadualColeta() {
        return this.inscricaoEstadualColeta;
    }

    public void setInscricaoEstadualColeta(String inscricaoEstadual) {
        this.inscricaoEstadualColeta = inscricaoEstadual;
    }

    public String getInscricaoEstadualEntrega() {
        return this.inscricaoEstadualEntrega;
    }

    public void setInscricaoEstadualEntrega(String inscricaoEstadual) {
        this.inscricaoEstadualEntrega = inscricaoEstadual;
    }

    /**
     * The order of these calls is the output column order, so swapping two appendString calls
     * shifts every later column. Building the line throws NullPointerException when no transport
     * indicator was set, so validarRegistro has to run first for that case to become a reported
     * error.
     */
    @Override
    public String getLayout() {
        StringBuilder sb = new StringBuilder();

        appendString(sb, getRegistro());
        appendString(sb, getIndicadorTipoTransporte().getId());
        appendString(sb, getCnpjColeta());
        appendString(sb, getInscricaoEstadualColeta());
        appendString(sb, getCpfColeta());
        appendString(sb, getCodigoIBGECidadeColeta());
        appendString(sb, getCnpjEntrega());
        appendString(sb, getInscricaoEstadualEntrega());
        appendString(sb, getCpfEntrega());
        appendString(sb, getCodigoIBGECidadeEntrega());
        appendFim(sb);

        return sb.toString();
    }

    /**
     * Adds one SpedException to the inherited list when the indicator is null, then returns
     * excecoes. The other eight fields are not checked, so null or empty CNPJ, CPF and city values
     * pass.
     */
    @Override
    public List<SpedException> validarRegistro()
            throws SpedException {
        if (getIndicadorTipoTransporte() == null) {
            getExcecoes().add(
                    new SpedException(
                            XorStringDecoderB.decr(""),
                    getClass(), XorStringDecoderB.decr("")));
        }
        return this.excecoes;
    }
}
