/*
 * One service line of a note, the servico element inside tbservico, with rate, activity code,
 * description, withheld tax flag, quantity and unit value.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.smarapd.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("servico")
public class ServicoSmarapd {

    /**
     * All six values are Strings set through TextoXml.texto from any Object, so, unlike the taxes
     * of NotaSmarapd, no BigDecimal converter formats the rate, quantity or unit value.
     */
    @XStreamAlias("aliquota")
    private String Aliquota;
    @XStreamAlias("codatividade")
    private String Codatividade;
    @XStreamAlias("descricao")
    private String Descricao;
    @XStreamAlias("impostoretido")
    private String Impostoretido;
    @XStreamAlias("quantidade")
    private String Quantidade;
    @XStreamAlias("valorunitario")
    private String Valorunitario;

    public void setAliquota(Object value) {
        this.Aliquota = TextoXml.texto(value);
    }

    public void setCodatividade(Object value) {
        this.Codatividade = TextoXml.texto(value);
    }

    public void setDescricao(Object value) {
        this.Descricao = TextoXml.texto(value);
    }

    /**
     * Held as text, not as a boolean.
     */
    public void setImpostoretido(Object value) {
        this.Impostoretido = TextoXml.texto(value);
    }

    public void setQuantidade(Object value) {
        this.Quantidade = TextoXml.texto(value);
    }

    public void setValorunitario(Object value) {
        this.Valorunitario = TextoXml.texto(value);
    }
}
