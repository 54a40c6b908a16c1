/*
 * Fulfils the same ClientNfce contract as ClientNfceRest, but every call goes through the
 * inherited ClientSpring helpers getObjetoEx, getStringEx and getBooleanEx, so serialization and
 * error mapping live in the superclass. Methods that take loose arguments first wrap them in
 * request DTOs: CancelaNfceRequest for cancellation, ConsultaNfceRequest for lookups by id, and
 * ConsultaUltimoDocumento for the last-number query.
 */
package Sistema.Remoto;

import Sistema.Periferico.Balanca.Balanca;
import Sistema.RN.GravaConfiguracaoPdv;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.StatelessRequest;

import com.sun.jersey.api.client.config.ClientConfig;

import java.util.UUID;

import evdemex.dto.doceletronico.CancelaNfceRequest;
import evdemex.dto.doceletronico.ConsultaNfceRequest;
import evdemex.dto.doceletronico.ConsultaUltimoDocumento;
import evdemex.dto.doceletronico.DanfeNfceRequest;
import evdemex.dto.doceletronico.DocumentoEletronicoRequest;
import evdemex.pojo.nfce.DanfeNfce;
import evdemex.pojo.nfce.RetornoAutorizacao;
import evdemex.pojo.nfce.RetornoCancelamento;

public class ClientNfceSpring extends ClientSpring implements ClientNfce {

    public ClientNfceSpring() {
        super(Balanca.decodeString(""));
    }

    @Override
    public void configuraTimeOut(ClientConfig cc) {
        // Uses the same timeouts as ClientNfceRest: 20000 and 180000 milliseconds, the latter
        // three minutes.
        cc.getProperties().put(GravaConfiguracaoPdv.decodeXorString(""), 20000);
        cc.getProperties().put(Balanca.decodeString(""), 180000); // 3 minutos
    }

    @Override
    public RetornoAutorizacao transmitir(DocumentoEletronicoRequest request) throws UnicoMensagemUsuarioException {
        return getObjetoEx(GravaConfiguracaoPdv.decodeXorString(""), request, RetornoAutorizacao.class);
    }

    @Override
    public RetornoCancelamento cancelarNfce(UUID idRequest, String chaveAcesso, String justificativa) throws UnicoMensagemUsuarioException {
        // The three cancellation arguments are bundled into one CancelaNfceRequest, so the helper
        // posts a single DTO.
        return getObjetoEx(Balanca.decodeString(""), new CancelaNfceRequest(idRequest, chaveAcesso, justificativa), RetornoCancelamento.class);
    }

    @Override
    public RetornoAutorizacao tratarTransmissaoInterrompida(DocumentoEletronicoRequest request) throws UnicoMensagemUsuarioException {
        return getObjetoEx(GravaConfiguracaoPdv.decodeXorString(""), request, RetornoAutorizacao.class);
    }

    @Override
    public RetornoAutorizacao tratarCancelametoInterrompido(UUID request) throws UnicoMensagemUsuarioException {
        // Uses the same ConsultaNfceRequest wrapper as the lookups below, but its own path. Unlike
        // ClientNfceRest, no session is added to the body.
        return getObjetoEx(Balanca.decodeString(""), new ConsultaNfceRequest(request), RetornoAutorizacao.class);
    }

    @Override
    public DanfeNfce getDanfeNfce(DanfeNfceRequest request) throws UnicoMensagemUsuarioException {
        return getObjetoEx(GravaConfiguracaoPdv.decodeXorString(""), request, DanfeNfce.class);
    }

    @Override
    public RetornoAutorizacao buscarRetornoAutorizacao(UUID request) throws UnicoMensagemUsuarioException {
        return getObjetoEx(Balanca.decodeString(""), new ConsultaNfceRequest(request), RetornoAutorizacao.class);
    }

    @Override
    public RetornoCancelamento buscarRetornoCancelamento(UUID request) throws UnicoMensagemUsuarioException {
        return getObjetoEx(GravaConfiguracaoPdv.decodeXorString(""), new ConsultaNfceRequest(request), RetornoCancelamento.class);
    }

    @Override
    public String buscarUltimoNumeroEmitido(String filial, String serie) throws UnicoMensagemUsuarioException {
        // Only this operation expects a plain String back, hence getStringEx.
        return getStringEx(Balanca.decodeString(""), new ConsultaUltimoDocumento(filial, serie));
    }

    @Override
    public boolean existeContingenciaPendente() throws UnicoMensagemUsuarioException {
        return getBooleanEx(GravaConfiguracaoPdv.decodeXorString(""), new StatelessRequest());
    }

}
