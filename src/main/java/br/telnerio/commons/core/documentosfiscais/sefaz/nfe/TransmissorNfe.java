package br.telnerio.commons.core.documentosfiscais.sefaz.nfe;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.EnvioEventoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoConsultaCadastroNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoConsultaDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoConsultaReciboNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoConsultaSituacaoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoConsultaStatusServicoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoEnvioEventoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoEnvioNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoInutilizacaoNFE;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.enuns.FormaEmissaoNfe;
import java.util.Map;

public class TransmissorNfe {

    private String validadeCertificado;

    public String getValidadeCertificado() {
        return validadeCertificado;
    }

    // TODO-GEN RetornoConsultaStatusServicoNFE getStatusServico(boolean arg0)

    // TODO-GEN RetornoEnvioNFE autorizar(Sessao arg0, String arg1, Map<Long,NfeXML> arg2, boolean arg3)

    // TODO-GEN RetornoConsultaReciboNFE consultarRecibo(String arg0, boolean arg1)

    // TODO-GEN RetornoEnvioEventoNFE recepcaoEvento(EnvioEventoNFE arg0, boolean arg1)

    // TODO-GEN NfeXML assinarNfe(NfeXML arg0)

    // TODO-GEN RetornoConsultaSituacaoNFE consultar(String arg0, boolean arg1)

    // TODO-GEN Object assinarEvento(EnvioEventoNFE arg0)

    // TODO-GEN RetornoConsultaDFE consultarDfe(String arg0, String arg1, Long arg2, boolean arg3)

    // TODO-GEN RetornoInutilizacaoNFE inutilizaNfe(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, boolean arg8)

    // TODO-GEN RetornoConsultaDFE downloadNF(String arg0, String arg1, boolean arg2)

    // TODO-GEN RetornoConsultaCadastroNFE consultaCadastro(String arg0, String arg1, boolean arg2)

    // TODO-GEN void configurarTransmissorPorFormaEmissao(FormaEmissaoNfe arg0)
}
