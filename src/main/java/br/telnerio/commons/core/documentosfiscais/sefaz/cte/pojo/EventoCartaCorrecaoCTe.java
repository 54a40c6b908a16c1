/*
 * Builds the evCCeCTe detail of a correction letter to send: its description and conditions of use
 * are fixed when the object is created, and each call to adicionaInformacao adds one correction.
 * Every correction becomes its own infCorrecao element.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.cce.InformacaoCorrecaoCTe;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * evCCeCTe, the detail of the CT-e correction letter event: its description, the corrections and
 * the conditions of use.
 */
@XStreamAlias("evCCeCTe")
public class EventoCartaCorrecaoCTe {

    /**
     * The description and conditions of use have no setters, so the values set here when the
     * object is created, from XorStringDecoderB.decryptWithFixedKey, are the ones written to
     * descEvento and xCondUso.
     */
    @XStreamAlias("descEvento")
    private String descricaoEvento = XorStringDecoderB.decryptWithFixedKey("");
    /**
     * Created empty so adicionaInformacao can add without a null check.
     */
    @XStreamImplicit(itemFieldName = "infCorrecao")
    private List<InformacaoCorrecaoCTe> informacoes = new ArrayList<>();
    @XStreamAlias("xCondUso")
    private String condicaoUso = XorStringDecoderB.decryptWithFixedKey("");

    /**
     * Adds a correction that names no item, passing null as the item number.
     */
    public void adicionaInformacao(String grupoAlterado, String campoAlterado, String valorAlterado) {
        adicionaInformacao(grupoAlterado, campoAlterado, valorAlterado, null);
    }

    /** Campo sem valor não é correção: fica fora da carta (o CTeManagerRN recusa a carta que não tiver nenhuma). */
    public void adicionaInformacao(String grupoAlterado, String campoAlterado, String valorAlterado, Integer numeroItemAlterado) {
        // The null check comes first, so trim never runs on null; a value of only spaces trims to
        // empty and is dropped the same way.
        if (valorAlterado == null || valorAlterado.trim().isEmpty()) {
            return;
        }
        this.informacoes.add(new InformacaoCorrecaoCTe(grupoAlterado, campoAlterado, valorAlterado, numeroItemAlterado));
    }

    public List<InformacaoCorrecaoCTe> getInformacoes() {
        return informacoes;
    }

    public String getDescricaoEvento() {
        return descricaoEvento;
    }

    public String getCondicaoUso() {
        return condicaoUso;
    }
}
