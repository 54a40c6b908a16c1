/*
 * Sends SAT operations to a remote server through the injected ClientSat instead of to a local
 * device. Consultations and cancellation each delegate to one client call, passing the operation's
 * branch and UUID. Only transmitir handles a lost connection.
 */
package Sistema.SAT;

import Sistema.ImpressorasFiscais.ImpressoraDocumentoEletronico;
import Sistema.RN.OperacaoNaoFiscalServidorUtil;
import Sistema.Remoto.ClientSat;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.Operacao;

import java.util.UUID;

import evdemex.servidor.sat.RetornoCFE;

public class SatServidorUtil extends SatUtil implements OperacaoNaoFiscalServidorUtil {
    private final ClientSat clientSat;

    public SatServidorUtil(ImpressoraDocumentoEletronico impressora, ClientSat clientSat, SatExtratoUtil satExtratoUtil) {
        super(impressora, satExtratoUtil);
        this.clientSat = clientSat;
    }

    @Override
    protected RetornoCFE transmitir(int tentativa) throws UnicoMensagemUsuarioException {
        try {
            return clientSat.transmitir(gerarDadosTransmissao(getPdvControl().getOperacaoContexto()));
        } catch (UnicoMensagemUsuarioException e) {
            // If trataFaltaConexaoComServidor returns true, the same request is sent again by
            // recursion with the same attempt number. This repeats until it succeeds, the handler
            // returns false, or the handler throws.
            if (trataFaltaConexaoComServidor(e)) {
                return transmitir(tentativa);
            }
            throw e;
        }
    }

    @Override
    public RetornoCFE consultarCfe(String cnpj, UUID chaveAcesso) throws UnicoMensagemUsuarioException {
        return clientSat.consultarCfe(cnpj, chaveAcesso);
    }

    @Override
    public RetornoCFE consultarCancelamento(Operacao operacao) throws UnicoMensagemUsuarioException {
        return clientSat.consultarCancelamento(operacao.getFilial(), operacao.getUuid());
    }

    @Override
    public RetornoCFE cancelar(int tentativa, Operacao operacao, String chaveAcesso, String assinaturaQrCode) throws UnicoMensagemUsuarioException {
        return clientSat.cancelar(operacao.getFilial(), operacao.getUuid(), chaveAcesso, assinaturaQrCode);
    }
}
