/*
 * Supplies default server calls for the ClientPaf operations. Each one sends its request to a
 * decoded endpoint through the inherited consumirEx or getListEx, so server errors arrive as
 * UnicoMensagemUsuarioException. Most return the raw reply text or a list of strings. registrosPaf
 * instead decodes the reply from Base64 and hands the bytes to a utility that decompresses them to
 * disk.
 */
package Sistema.Remoto;

import Sistema.RN.RegistroExtratoFechamentoPdv;
import Sistema.evlarix.TerminalFactory;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.StatelessRequest;
import br.telnerio.commons.core.util.Util;

import java.util.List;

import org.apache.commons.net.util.Base64;

import evdemex.dto.pdv.paf.ControleDavRequest;
import evdemex.dto.pdv.paf.RegistroPafRequest;
import evdemex.dto.pdv.paf.RelatorioGourmetRequest;
import evdemex.dto.pdv.paf.VendaIdentificadaRequest;

public interface AbstractClientPaf extends IAbstractClient,ClientPaf{

    @Override
    default String vendasIdentificadasEcf(VendaIdentificadaRequest request) throws UnicoMensagemUsuarioException {
        return this.consumirEx(TerminalFactory.xorDecodeString(""), request);
    }

    @Override
    default String vendasIdentificadasNfce(VendaIdentificadaRequest request) throws UnicoMensagemUsuarioException {
        return this.consumirEx(RegistroExtratoFechamentoPdv.unscrambleString(""), request);
    }

    /**
     * Uses the same RegistroPafRequest type as registrosPaf but posts to its own endpoint and
     * returns the reply as text.
     */
    @Override
    default String requisicaoExterna(RegistroPafRequest request) throws UnicoMensagemUsuarioException {
        return this.consumirEx(TerminalFactory.xorDecodeString(""), request);
    }

    @Override
    default String controleDav(ControleDavRequest request) throws UnicoMensagemUsuarioException {
        return this.consumirEx(RegistroExtratoFechamentoPdv.unscrambleString(""), request);
    }
    
    /**
     * Takes no parameters, so an empty StatelessRequest is sent; clientResponse still attaches the
     * session to it.
     */
    @Override
    default String arquivoFichaTecnicaProdutos() throws UnicoMensagemUsuarioException {
        return this.consumirEx(TerminalFactory.xorDecodeString(""), new StatelessRequest());
    }

    /**
     * Nothing is returned to the caller; the Base64-decoded reply bytes go to Util, which
     * decompresses them onto disk.
     */
    @Override
    default void registrosPaf(RegistroPafRequest request) throws UnicoMensagemUsuarioException {
        String retorno = this.consumirEx(RegistroExtratoFechamentoPdv.unscrambleString(""), request);
        Util.descomprimirArquivoDeMemoriaNoDisco(Base64.decodeBase64(retorno));
    }

    @Override
    default String registrosPafNfce(RegistroPafRequest request) throws UnicoMensagemUsuarioException {
        return this.consumirEx(TerminalFactory.xorDecodeString(""), request);
    }

    /**
     * Each element of the reply list is read as a String.
     */
    @Override
    default List<String> relatorioContasEmAberta(RelatorioGourmetRequest request) throws UnicoMensagemUsuarioException {
        return getListEx(RegistroExtratoFechamentoPdv.unscrambleString(""), request, String.class);
    }

    /**
     * Sends an empty StatelessRequest because the call has no parameters; the list elements are
     * read as String.
     */
    @Override
    default List<String> relatorioTransferenciaMesas() throws UnicoMensagemUsuarioException {
        return getListEx(TerminalFactory.xorDecodeString(""), new StatelessRequest(), String.class);
    }
}
