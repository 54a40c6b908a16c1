/*
 * Reads the evCCeCTe detail of a correction letter event and also renders its corrections as text.
 * getInformacoesCorrecao builds that text from the InformacaoCorrecaoCTe list that XStream reads
 * from the repeated infCorrecao elements.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.cce.InformacaoCorrecaoCTe;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * The detail evCCeCTe of a CT-e correction letter as read from the event: its description, the
 * corrections (infCorrecao) and the conditions of use.
 */
@XStreamAlias("evCCeCTe")
public class EventoCCeCTeCTE {

    @XStreamAlias("descEvento")
    private String descricaoEvento;
    @XStreamImplicit(itemFieldName = "infCorrecao")
    private List<InformacaoCorrecaoCTe> correcoes;
    @XStreamAlias("xCondUso")
    private String condicaoUso;
    @XStreamOmitField
    private String informacoesCorrecao;

    /** The corrections as one text, one line each: the group, the field (with its item) and the new value. */
    public String getInformacoesCorrecao() {
        // When informacoesCorrecao holds a value, it is returned unchanged; when it is null and no
        // corrections were read, the result is null, while an empty list gives an empty string.
        if (informacoesCorrecao != null || correcoes == null)
            return informacoesCorrecao;
        StringBuilder texto = new StringBuilder();
        for (InformacaoCorrecaoCTe correcao : correcoes) {
            // The line separator goes only between corrections, so two corrections give two lines
            // and no separator at the end.
            if (texto.length() > 0)
                texto.append(System.lineSeparator());
            // Each line starts with the group and the field, joined by the string returned by
            // XorStringDecoderB.decode.
            texto.append(correcao.getGrupoAlterado()).append(XorStringDecoderB.decode("")).append(correcao.getCampoAlterado());
            // The item number only goes in when it is non-null, so a correction without an item
            // has one piece fewer; for example group G, field F, item 3 and value V give G, F, 3
            // and V joined, while without an item they give G, F and V.
            if (correcao.getNumeroItemAlterado() != null)
                texto.append(XorStringDecoderB.decode("")).append(correcao.getNumeroItemAlterado());
            // The new value always closes the line, even when it is null; StringBuilder then
            // appends the text null.
            texto.append(XorStringDecoderB.decode("")).append(correcao.getValorAlterado());
        }
        return texto.toString();
    }

    public String getCondicaoUso() {
        return condicaoUso;
    }

    public String getDescricaoEvento() {
        return descricaoEvento;
    }

    public List<InformacaoCorrecaoCTe> getCorrecoes() {
        return correcoes;
    }
}
