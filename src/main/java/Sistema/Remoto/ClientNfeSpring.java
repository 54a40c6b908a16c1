/*
 * Sends NF-e operations to a remote server through the inherited getObjetoEx, each to its own
 * path, and returns the deserialized response DTOs. The two DANFE methods first build a
 * DanfeNfceRequest from their arguments.
 */
package Sistema.Remoto;

import Sistema.RN.Operacao.MensagemCupomNaoFiscal;
import Sistema.Tef.Destaxa.DestaxaTransacao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import evdemex.dto.doceletronico.DanfeNfceRequest;
import evdemex.dto.pdv.CancelamentoNFeRequest;
import evdemex.dto.pdv.CancelamentoNFeResponse;
import evdemex.dto.pdv.TransmissaoNFeRequest;
import evdemex.dto.pdv.TransmissaoNFeResponse;
import evdemex.pojo.nfce.DanfeNfce;

public class ClientNfeSpring extends ClientSpring implements ClientNfe {

    public ClientNfeSpring() {
        // Delegates to the other constructor with the server configuration returned by
        // pc.getConfigServidor().
        this(pc.getConfigServidor());
    }

    public ClientNfeSpring(ConfiguracaoServidorPdv configuracaoServidor) {
        // Lets a caller target a given server configuration instead of the default one.
        super(DestaxaTransacao.decodeString(""), configuracaoServidor);
    }

    @Override
    public TransmissaoNFeResponse transmitirNfe(TransmissaoNFeRequest nfeRequest) throws UnicoMensagemUsuarioException {
        return getObjetoEx(MensagemCupomNaoFiscal.unscramble(""), nfeRequest, TransmissaoNFeResponse.class);
    }

    @Override
    public CancelamentoNFeResponse cancelarNfe(CancelamentoNFeRequest cancelamentoNFeRequest) throws UnicoMensagemUsuarioException {
        return getObjetoEx(DestaxaTransacao.decodeString(""), cancelamentoNFeRequest, CancelamentoNFeResponse.class);
    }

    @Override
    public DanfeNfce getDanfeNfePdv(String filial, String serie, String numero, boolean ocultarDados) throws UnicoMensagemUsuarioException {
        DanfeNfceRequest request = new DanfeNfceRequest();
        // Selects one DANFE by filial, serie and numero. The PDV number stays unset.
        request.setFilial(filial);
        request.setSerie(serie);
        request.setNumero(numero);
        request.setOcultarDadosSensiveis(ocultarDados);
        return getObjetoEx(MensagemCupomNaoFiscal.unscramble(""), request, DanfeNfce.class);
    }

    @Override
    public DanfeNfce getUltimaDanfeNfePdv(String filial, int pdv, boolean ocultarDados) throws UnicoMensagemUsuarioException {
        DanfeNfceRequest request = new DanfeNfceRequest();
        // Leaves serie and numero unset and supplies the PDV number instead. The request is posted
        // to a different path than getDanfeNfePdv uses.
        request.setFilial(filial);
        request.setPdv(pdv);
        request.setOcultarDadosSensiveis(ocultarDados);
        return getObjetoEx(DestaxaTransacao.decodeString(""), request, DanfeNfce.class);
    }

}
