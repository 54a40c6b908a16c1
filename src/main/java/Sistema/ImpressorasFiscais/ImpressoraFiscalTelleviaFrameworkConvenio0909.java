/*
 * A Tellevia framework printer variant for the MFD_BLINDADA_09_09 ICMS convention: it changes only
 * the logged printer name, the SCU settings and the reported convention, and leaves all other
 * behaviour to ImpressoraFiscalTelleviaFramework.
 */
package Sistema.ImpressorasFiscais;

import Sistema.JNA.Tellevia.TelleviaUtil;
import Sistema.RN.Fechamento.VerificaSuprimentoInicial;
import Sistema.Sql.ConexaoEvdeMex;

import br.telnerio.commons.domain.pojo.enuns.pafecf.ConvenioIcmsEcf;

/**
 * Versão da MFD para o convênio 09/09.
 */
public class ImpressoraFiscalTelleviaFrameworkConvenio0909 extends ImpressoraFiscalTelleviaFramework {

    public ImpressoraFiscalTelleviaFrameworkConvenio0909() {
        super();
    }

    @Override
    protected void logarNomeImpressora(){
        getPdvControl().getLog().escreve("", VerificaSuprimentoInicial.decodeText(""));
    }

    @Override
    protected void habilitarDesabilitaSCU() {

        // Three values are written through TelleviaUtil.regAlterarValor, with keys produced by the
        // two decoding helpers.
        TelleviaUtil.regAlterarValor(ConexaoEvdeMex.unmaskAlternatingXor(""), "");
        TelleviaUtil.regAlterarValor(VerificaSuprimentoInicial.decodeText(""), "");
        TelleviaUtil.regAlterarValor(ConexaoEvdeMex.unmaskAlternatingXor(""), "");

    }

    @Override
    public ConvenioIcmsEcf getConvenioIcms() {
        return ConvenioIcmsEcf.MFD_BLINDADA_09_09;
    }

}
