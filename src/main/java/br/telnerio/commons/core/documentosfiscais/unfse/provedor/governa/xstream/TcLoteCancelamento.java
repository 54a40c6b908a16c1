/*
 * Top of a cancellation batch, aliased to LoteCancelamento. The three header values sit beside a
 * TcNotCan that carries the notes being cancelled. Fields with no alias take their own names as
 * element names, so renaming a field renames its element.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.governa.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("LoteCancelamento")
public class TcLoteCancelamento {

    private String ChaveAcesso;
    private String VersaoLayoutArquivo;
    private String InscricaoCadastral;
    private TcNotCan GrupoNotasCanceladas;

    public void setChaveAcesso(Object value) {
        this.ChaveAcesso = TextoXml.texto(value);
    }

    /**
     * Unlike the other text setters, this one stores the String as given, without passing it
     * through TextoXml.texto.
     */
    public void setVersaoLayoutArquivo(String value) {
        this.VersaoLayoutArquivo = value;
    }

    public void setInscricaoCadastral(Object value) {
        this.InscricaoCadastral = TextoXml.texto(value);
    }

    public void setGrupoNotasCanceladas(TcNotCan value) {
        this.GrupoNotasCanceladas = value;
    }
}
