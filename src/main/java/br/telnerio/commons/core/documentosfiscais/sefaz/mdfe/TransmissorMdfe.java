package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe;

import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.EnvioMDFe;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.EventoPagamentoTransporteMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.ManifestoDocumentoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.RetornoConsultaMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.RetornoConsultaMDFENaoEncerrado;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.RetornoConsultaStatusServicoMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.RetornoEnvioMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.RetornoEventoMDFE;
import java.time.LocalDate;
import java.time.LocalDateTime;

public class TransmissorMdfe {

    private RetornoConsultaStatusServicoMDFE statusServico;

    public RetornoConsultaStatusServicoMDFE getStatusServico() {
        return statusServico;
    }

    // TODO-GEN RetornoEnvioMDFE processaMdfe(ManifestoDocumentoXML arg0)

    // TODO-GEN RetornoConsultaMDFE consultarMDFe(String arg0)

    // TODO-GEN RetornoEventoMDFE cancelarMDFe(Integer arg0, String arg1, String arg2, LocalDateTime arg3, String arg4, String arg5)

    // TODO-GEN RetornoEventoMDFE encerrarMDFe(Integer arg0, String arg1, String arg2, LocalDateTime arg3, String arg4, LocalDate arg5, Integer arg6, Long arg7)

    // TODO-GEN RetornoEventoMDFE inclusaoCondutor(Integer arg0, String arg1, String arg2, LocalDateTime arg3, Integer arg4, String arg5, String arg6)

    // TODO-GEN Object assinar(EnvioMDFe arg0)

    // TODO-GEN RetornoEventoMDFE enviarEventoPagamentoFrete(Integer arg0, String arg1, String arg2, LocalDateTime arg3, int arg4, EventoPagamentoTransporteMDFE arg5)

    // TODO-GEN RetornoConsultaMDFENaoEncerrado consultarNaoEncerrados(String arg0)

    // TODO-GEN String assinarChaveMdfe(String arg0)
}
