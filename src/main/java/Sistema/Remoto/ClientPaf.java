/*
 * Declares the PAF fiscal-file and gourmet-report operations that callers such as
 * ClientPdv.gerarVendasIdentificadas get from ClientPafFactory and use without knowing whether the
 * work runs locally or on a server. In the local implementation, the methods that return a String
 * give the path of the file produced.
 */
package Sistema.Remoto;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.util.List;

import javax.net.ssl.SSLContext;

import evdemex.dto.pdv.paf.ControleDavRequest;
import evdemex.dto.pdv.paf.RegistroPafRequest;
import evdemex.dto.pdv.paf.RelatorioGourmetRequest;
import evdemex.dto.pdv.paf.VendaIdentificadaRequest;

public interface ClientPaf {

    String vendasIdentificadasEcf(VendaIdentificadaRequest vendaIdentificadaRequest) throws UnicoMensagemUsuarioException;

    String vendasIdentificadasNfce(VendaIdentificadaRequest vendaIdentificadaRequest) throws UnicoMensagemUsuarioException;

    String requisicaoExterna(RegistroPafRequest registroPafRequest) throws UnicoMensagemUsuarioException;

    String controleDav(ControleDavRequest controleDavRequest) throws UnicoMensagemUsuarioException;

    String arquivoFichaTecnicaProdutos() throws UnicoMensagemUsuarioException;

    /**
     * Unlike registrosPafNfce, this returns nothing, so a caller gets no path to fetch the output.
     */
    void registrosPaf(RegistroPafRequest registroPafRequest) throws UnicoMensagemUsuarioException;

    String registrosPafNfce(RegistroPafRequest registroPafRequest) throws UnicoMensagemUsuarioException;

    List<String> relatorioContasEmAberta(RelatorioGourmetRequest relatorioGourmetRequest) throws UnicoMensagemUsuarioException;

    List<String> relatorioTransferenciaMesas() throws UnicoMensagemUsuarioException;

    /**
     * ClientPdv uses this only in network mode, to get the socket factory for downloading a
     * generated file.
     */
    SSLContext getSSLContext();
}
