/*
 * Maps one disp entry of the toll-voucher data: CNPJForn, CNPJPg, CPFPg, nCompra, vValePed and
 * tpValePed, written by XStream in field order with null fields left out.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.math.BigDecimal;

@XStreamAlias("disp")
public class DispositivoValePedagioMDFE {

    @XStreamAlias("CNPJForn")
    private String cnpjFornecedor;
    /**
     * The payer's CNPJ and CPF are separate fields and nothing here chooses between them, so
     * whichever are set get written.
     */
    @XStreamAlias("CNPJPg")
    private String cnpjResponsavelPagamento;
    @XStreamAlias("CPFPg")
    private String cpfResponsavelPagamento;
    @XStreamAlias("nCompra")
    private String numeroComprovante;
    /**
     * Goes through XStreamBigDecimalCasasConverter with the argument 2, while the type and the
     * receipt number stay plain strings with no checking here.
     */
    @XStreamAlias("vValePed")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valor;
    @XStreamAlias("tpValePed")
    private String tipo;

    public String getCnpjResponsavelPagamento() {
        return cnpjResponsavelPagamento;
    }

    public void setCnpjResponsavelPagamento(String value) {
        this.cnpjResponsavelPagamento = value;
    }

    public String getCpfResponsavelPagamento() {
        return cpfResponsavelPagamento;
    }

    public void setCpfResponsavelPagamento(String value) {
        this.cpfResponsavelPagamento = value;
    }

    public String getCnpjFornecedor() {
        return cnpjFornecedor;
    }

    public void setCnpjFornecedor(String value) {
        this.cnpjFornecedor = value;
    }

    public String getNumeroComprovante() {
        return numeroComprovante;
    }

    public void setNumeroComprovante(String value) {
        this.numeroComprovante = value;
    }

    public void setValor(BigDecimal value) {
        this.valor = value;
    }

    public void setTipo(String value) {
        this.tipo = value;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public String getTipo() {
        return tipo;
    }
}
