/*
 * Holds the natureza de operação values used by the PDV's fiscal documents: plain sale, sale St,
 * own manufacture, own manufacture St and service. Each value is set and read independently.
 */
package evdemex.pojo;

import br.telnerio.commons.domain.pojo.NaturezaOperacao;

// CFOPs usados na emissão dos documentos fiscais do PDV
public class CfopDocFiscal {

    /**
     * All five start null, and nothing here checks that they are set, so readers must handle a
     * missing one.
     */
    private NaturezaOperacao venda;
    /**
     * The St fields are separate objects, and nothing here ties them to their plain counterparts.
     */
    private NaturezaOperacao vendaSt;
    private NaturezaOperacao fabricacaoPropria;
    private NaturezaOperacao fabricacaoPropriaSt;
    private NaturezaOperacao servico;

    public NaturezaOperacao getVenda() {
        return venda;
    }

    public void setVenda(NaturezaOperacao venda) {
        this.venda = venda;
    }

    public NaturezaOperacao getVendaSt() {
        return vendaSt;
    }

    public void setVendaSt(NaturezaOperacao vendaSt) {
        this.vendaSt = vendaSt;
    }

    public NaturezaOperacao getFabricacaoPropria() {
        return fabricacaoPropria;
    }

    public void setFabricacaoPropria(NaturezaOperacao fabricacaoPropria) {
        this.fabricacaoPropria = fabricacaoPropria;
    }

    public NaturezaOperacao getFabricacaoPropriaSt() {
        return fabricacaoPropriaSt;
    }

    public void setFabricacaoPropriaSt(NaturezaOperacao fabricacaoPropriaSt) {
        this.fabricacaoPropriaSt = fabricacaoPropriaSt;
    }

    public NaturezaOperacao getServico() {
        return servico;
    }

    public void setServico(NaturezaOperacao servico) {
        this.servico = servico;
    }
}
