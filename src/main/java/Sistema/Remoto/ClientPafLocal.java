/*
 * Generates PAF files and gourmet reports in the same process, used when the PDV is not in network
 * mode. Each file method builds a fresh helper from the request, lets it generate, and returns the
 * resulting path. The two report methods delegate to the ContaClienteRN and
 * TransferenciaContaClienteRN singletons.
 */
package Sistema.Remoto;

import Sistema.Control.PdvControl;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.util.List;

import javax.net.ssl.SSLContext;

import evlarix.regranegocio.ContaClienteRN;
import evlarix.regranegocio.TransferenciaContaClienteRN;

import evdemex.dto.pdv.paf.ControleDavRequest;
import evdemex.dto.pdv.paf.RegistroPafRequest;
import evdemex.dto.pdv.paf.RelatorioGourmetRequest;
import evdemex.dto.pdv.paf.VendaIdentificadaRequest;
import evdemex.geracaoarquivo.pafecf.GerarArquivoFichaTecnicaProdutos;
import evdemex.geracaoarquivo.pafecf.RegistroPafHelper;
import evdemex.geracaoarquivo.pafecf.VendasIdentificadasEcfHelper;
import evdemex.geracaoarquivo.pafnfce.ControleDavHelper;
import evdemex.geracaoarquivo.pafnfce.GeraRegistroPafNfce;
import evdemex.geracaoarquivo.pafnfce.RequisicaoExternaHelper;
import evdemex.geracaoarquivo.pafnfce.VendasIdentificadasNfceHelper;

public class ClientPafLocal implements ClientPaf {
    /**
     * Taken once, when the object is built. Only relatorioTransferenciaMesas reads it, to pass the
     * current session.
     */
    private PdvControl pc = PdvControl.getPdvControl();

    @Override
    public String vendasIdentificadasEcf(VendaIdentificadaRequest vendaIdentificadaRequest) throws UnicoMensagemUsuarioException {
        // The returned path is what ClientPdv renames into the caller's chosen file in local mode.
        return new VendasIdentificadasEcfHelper(vendaIdentificadaRequest).gerarArquivo().getPath();
    }

    @Override
    public String vendasIdentificadasNfce(VendaIdentificadaRequest vendaIdentificadaRequest) throws UnicoMensagemUsuarioException {
        return new VendasIdentificadasNfceHelper(vendaIdentificadaRequest).gerarArquivo().getPath();
    }

    @Override
    public String requisicaoExterna(RegistroPafRequest registroPafRequest) throws UnicoMensagemUsuarioException {
        return new RequisicaoExternaHelper(registroPafRequest).gerarArquivo().getPath();
    }

    @Override
    public String controleDav(ControleDavRequest controleDavRequest) throws UnicoMensagemUsuarioException {
        return new ControleDavHelper(controleDavRequest).gerarArquivo().getPath();
    }

    @Override
    public String arquivoFichaTecnicaProdutos() {
        return new GerarArquivoFichaTecnicaProdutos().gerarArquivo().getPath();
    }

    @Override
    public void registrosPaf(RegistroPafRequest registroPafRequest) throws UnicoMensagemUsuarioException {
        // Exports through exportarRegistrosPafLocal and returns no path, unlike the NFC-e variant.
        new RegistroPafHelper(registroPafRequest).exportarRegistrosPafLocal();
    }

    @Override
    public String registrosPafNfce(RegistroPafRequest registroPafRequest) throws UnicoMensagemUsuarioException {
        // Uses the helper's gerar() rather than gerarArquivo(); the path is read from its result
        // the same way.
        return new GeraRegistroPafNfce(registroPafRequest).gerar().getPath();
    }

    @Override
    public List<String> relatorioContasEmAberta(RelatorioGourmetRequest relatorioGourmetRequest) throws UnicoMensagemUsuarioException {
        // Only the request's isNaoGerarSemContasEmAberto flag is passed on; the rest of the
        // request is ignored.
        return ContaClienteRN.getInstance().relatorioContasEmAberta(relatorioGourmetRequest.isNaoGerarSemContasEmAberto());
    }

    @Override
    public List<String> relatorioTransferenciaMesas() throws UnicoMensagemUsuarioException {
        return TransferenciaContaClienteRN.getInstance().relatorioTransferenciaEntreContas(pc.getSessao());
    }

    @Override
    public SSLContext getSSLContext() {
        // Returns null. ClientPdv asks for an SSL context only in network mode, where the factory
        // never picks this class.
        return null;
    }
}
