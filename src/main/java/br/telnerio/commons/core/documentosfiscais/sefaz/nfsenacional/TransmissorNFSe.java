package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TipoEvento;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.evento.Evento;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.evento.PedidoEvento;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.DPS;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.NFSe;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.ConsultaEventoResponse;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.ConsultaLoteEventoResponse;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.DPSResponse;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.EventoResponse;

public interface TransmissorNFSe {
    String getValidadeCertificado();

    Object consultarPorChaveDPS(Object arg0);

    DPSResponse consultarPorChaveNFSe(String arg0);

    DPSResponse autorizar(DPS arg0, NFSe arg1, boolean arg2);

    DPSResponse consultarChaveNFSePorProtocolo(String arg0);

    EventoResponse transmitirEvento(PedidoEvento arg0, Evento arg1, String arg2);

    ConsultaEventoResponse consultarEvento(String arg0, TipoEvento arg1, String arg2);

    ConsultaLoteEventoResponse consultarEventos(String arg0);

    byte[] buscarDanfe(String arg0);
}
