package br.telnerio.commons.core.documentosfiscais.gnre;

import br.telnerio.commons.core.documentosfiscais.gnre.pojo.ConsultaConfigUf;
import br.telnerio.commons.core.documentosfiscais.gnre.pojo.GuiaGnre;
import br.telnerio.commons.core.documentosfiscais.gnre.pojo.ResultadoLote;
import br.telnerio.commons.core.documentosfiscais.gnre.pojo.RetornoLote;
import br.telnerio.commons.domain.pojo.Estado;
import java.util.List;

public class TransmissorGnre {

    // TODO-GEN ConsultaConfigUf consultarConfigUf(Estado arg0, String arg1)

    // TODO-GEN RetornoLote enviarLote(List<GuiaGnre> arg0)

    // TODO-GEN ResultadoLote consultarRecibo(Long arg0)
}
