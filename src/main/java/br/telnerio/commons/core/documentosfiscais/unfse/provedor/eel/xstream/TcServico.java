/*
 * Holds one service entry for an XML document built with XStream, which names each element after
 * its field because no alias is set, so renaming a field renames the element. Most setters take
 * any object and keep the text TextoXml.texto gives for it, so callers may pass numbers or
 * strings, while CodigoServico116 is stored exactly as passed. Only ValorDesconto stays numeric
 * and is formatted on output by XStreamBigDecimalComPontoConverter.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream;

import java.math.BigDecimal;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamBigDecimalComPontoConverter;
import com.thoughtworks.xstream.annotations.XStreamConverter;

public class TcServico {

    private String Aliquota;
    private String CodigoCnae;
    private String CodigoServico116;
    private String CodigoServicoMunicipal;
    private String Descricao;
    private String NumeroAlvara;
    private String Quantidade;
    private String Unidade;
    /**
     * The converter, not the caller, turns this value into text, and a null value leaves the
     * element out, since XStream skips null fields.
     */
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal ValorDesconto;
    private String ValorIssqn;
    private String ValorServico;

    public void setAliquota(Object value) {
        this.Aliquota = TextoXml.texto(value);
    }

    public void setCodigoCnae(Object value) {
        this.CodigoCnae = TextoXml.texto(value);
    }

    public void setCodigoServico116(String value) {
        this.CodigoServico116 = value;
    }

    public void setCodigoServicoMunicipal(Object value) {
        this.CodigoServicoMunicipal = TextoXml.texto(value);
    }

    public void setDescricao(Object value) {
        this.Descricao = TextoXml.texto(value);
    }

    public void setNumeroAlvara(Object value) {
        this.NumeroAlvara = TextoXml.texto(value);
    }

    public void setQuantidade(Object value) {
        this.Quantidade = TextoXml.texto(value);
    }

    public void setUnidade(Object value) {
        this.Unidade = TextoXml.texto(value);
    }

    public void setValorDesconto(BigDecimal value) {
        this.ValorDesconto = value;
    }

    public void setValorIssqn(Object value) {
        this.ValorIssqn = TextoXml.texto(value);
    }

    public void setValorServico(Object value) {
        this.ValorServico = TextoXml.texto(value);
    }
}
