/*
 * Generates the fiscal menu files and reports on the server for the PDVs. Most endpoints build a
 * generator from the request, let it write its file and answer only the resulting path as text, so
 * the path is only meaningful on this server's file system. registrosPaf instead packs its whole
 * output folder in memory and answers it as base64, and the two gourmet reports answer their rows
 * as JSON lists. None of these calls runs inside a transaction.
 */
package evdemex.servidor.service;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.StatelessRequest;
import br.telnerio.commons.core.util.Util;

import java.io.File;
import java.util.Base64;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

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

/**
 * Os serviços do servidor do PDV para o menu fiscal dos PDVs (ClientPafRest): os arquivos respondem o caminho de onde
 * o PDV os baixa, os registros do PAF-ECF vão compactados em base64 e os relatórios gerenciais em linhas, como
 * ClientPafLocal faz na base do PDV.
 */
@Path("/paf")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
public class PafService extends AbstractServicePdv {

    @POST
    @Path("/vendasidentificadasecf/read")
    public Response vendasIdentificadasEcf(String json) throws UnicoMensagemUsuarioException {
        // getPath returns the path exactly as the File holds it, relative or absolute as the
        // helper built it.
        return okRequest(new VendasIdentificadasEcfHelper(getObject(json, VendaIdentificadaRequest.class)).gerarArquivo().getPath());
    }

    @POST
    @Path("/vendasidentificadasnfce/read")
    public Response vendasIdentificadasNfce(String json) throws UnicoMensagemUsuarioException {
        return okRequest(new VendasIdentificadasNfceHelper(getObject(json, VendaIdentificadaRequest.class)).gerarArquivo().getPath());
    }

    @POST
    @Path("/requisicaoexterna/read")
    public Response requisicaoExterna(String json) throws UnicoMensagemUsuarioException {
        return okRequest(new RequisicaoExternaHelper(getObject(json, RegistroPafRequest.class)).gerarArquivo().getPath());
    }

    @POST
    @Path("/controledav/read")
    public Response controleDav(String json) throws UnicoMensagemUsuarioException {
        return okRequest(new ControleDavHelper(getObject(json, ControleDavRequest.class)).gerarArquivo().getPath());
    }

    @POST
    @Path("/arquivofichatecnicaprodutos/read")
    public Response arquivoFichaTecnicaProdutos(String json) {
        // The body is never read; the file is generated from no request data at all.
        return okRequest(new GerarArquivoFichaTecnicaProdutos().gerarArquivo().getPath());
    }

    @POST
    @Path("/registrospaf/read")
    public Response registrosPaf(String json) {
        RegistroPafHelper helper = new RegistroPafHelper(getObject(json, RegistroPafRequest.class));
        // The export must finish before the folder is listed, otherwise the archive would miss the
        // files it writes; listFiles with File::isFile keeps only regular files, so subfolders are
        // not packed.
        helper.exportarRegistrosPafLocal();

        // o PDV descompacta cada arquivo na sua pasta temporária, de onde os geradores dos registros os leem
        return okRequest(Base64.getEncoder().encodeToString(Util.comprimirArquivoDeDiscoNaMemoria(helper.getPasta().listFiles(File::isFile))));
    }

    @POST
    @Path("/registrospafnfce/read")
    public Response registrosPafNfce(String json) {
        // Unlike registrosPaf, the NFC-e registers come back as a single generated file whose path
        // is answered, not as packed content.
        return okRequest(new GeraRegistroPafNfce(getObject(json, RegistroPafRequest.class)).gerar().getPath());
    }

    @POST
    @Path("/relatoriocontasemaberta/read")
    public Response relatorioContasEmAberta(String json) throws UnicoMensagemUsuarioException {
        RelatorioGourmetRequest request = getObject(json, RelatorioGourmetRequest.class);

        // Only isNaoGerarSemContasEmAberto is taken from the request; nothing else in it reaches
        // the report.
        return okRequestCollection(ContaClienteRN.getInstance().relatorioContasEmAberta(request.isNaoGerarSemContasEmAberto()));
    }

    @POST
    @Path("/relatoriotransferenciamesas/read")
    public Response relatorioTransferenciaMesas(String json) throws UnicoMensagemUsuarioException {
        // Mapping to StatelessRequest is enough here because only its session is passed on to the
        // report.
        StatelessRequest request = getObject(json, StatelessRequest.class);

        return okRequestCollection(TransferenciaContaClienteRN.getInstance().relatorioTransferenciaEntreContas(request.getSessao()));
    }
}
