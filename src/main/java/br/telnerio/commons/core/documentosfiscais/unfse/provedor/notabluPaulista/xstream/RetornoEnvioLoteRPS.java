/*
 * Root of a lot submission return. It holds the header plus Alerta, Erro and ChaveNFeRPS elements,
 * each kind collected into its own list.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.notabluPaulista.xstream;

import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("RetornoEnvioLoteRPS")
public class RetornoEnvioLoteRPS {

    private Cabecalho Cabecalho;
    @XStreamImplicit(itemFieldName = "Alerta")
    private List<TpAlerta> Alerta;
    @XStreamImplicit(itemFieldName = "Erro")
    private List<TpErro> Erro;
    /**
     * One entry per ChaveNFeRPS element in the return; null when there is none.
     */
    @XStreamImplicit(itemFieldName = "ChaveNFeRPS")
    private List<TpChaveNFeRPS> ChaveNFeRPS;

    /**
     * Its isSucesso and getInformacoesLote give the outcome and the lot number.
     */
    public Cabecalho getCabecalho() {
        return Cabecalho;
    }

    public List<TpAlerta> getAlerta() {
        return Alerta;
    }

    public List<TpErro> getErro() {
        return Erro;
    }

    public List<TpChaveNFeRPS> getChaveNFeRPS() {
        return ChaveNFeRPS;
    }
}
