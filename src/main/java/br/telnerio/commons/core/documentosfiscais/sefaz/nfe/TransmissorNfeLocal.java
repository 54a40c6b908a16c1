package br.telnerio.commons.core.documentosfiscais.sefaz.nfe;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.EnvioEventoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoConsultaSituacaoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoEnvioEventoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoInutilizacaoNFE;
import br.telnerio.commons.domain.pojo.Serie;
import java.time.LocalDate;

public class TransmissorNfeLocal {

    private LocalDate dataCertificado;
    private Object assinatura;

    public LocalDate getDataCertificado() {
        return dataCertificado;
    }

    public Object getAssinatura() {
        return assinatura;
    }

    // TODO-GEN RetornoEnvioEventoNFE recepcaoEvento(EnvioEventoNFE arg0, boolean arg1)

    // TODO-GEN RetornoConsultaSituacaoNFE consultar(String arg0, boolean arg1)

    // TODO-GEN NfeXML assinarNfe(NfeXML arg0)

    // TODO-GEN RetornoInutilizacaoNFE inutilizaNfe(String arg0, String arg1, String arg2, String arg3, Serie arg4, String arg5, String arg6, String arg7, boolean arg8)

    // TODO-GEN void validarCertificado()
}
