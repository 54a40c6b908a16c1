/*
 * Runs base-load file generation in the background and lets the PDV poll for the result.
 * gerarArquivo starts at most one worker thread per target file and answers an empty text at once;
 * getArquivo answers the file name only after that worker has finished and the file exists on
 * disk. The static EM_GERACAO set is the only link between the two calls and between concurrent
 * requests for the same file.
 */
package evdemex.servidor.service;

import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Util;

import java.io.File;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import evdemex.dto.pdv.CargaBaseRequest;
import evdemex.helper.CargaBaseServidorHelper;

/**
 * Os serviços do servidor do PDV que fazem a carga de base dos PDVs (ClientCargaBase): um pede a geração do arquivo,
 * o outro responde o nome do arquivo quando ele está pronto para o download (vazio enquanto é gerado).
 */
@Path("/cargabase")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
public class CargaBaseService extends AbstractServicePdv {

    // arquivos de carga em geração
    private static final Set<File> EM_GERACAO = ConcurrentHashMap.newKeySet();

    @POST
    @Path("/gerararquivo/read")
    public Response gerarArquivo(String json) {
        CargaBaseRequest request = getObject(json, CargaBaseRequest.class);
        File arquivo = CargaBaseServidorHelper.getArquivo(request);
        // add on the concurrent key set is atomic, so when two requests for the same file arrive
        // together only one starts a thread; the other skips the block and gets the same empty
        // answer.
        if (EM_GERACAO.add(arquivo)) {
            // a carga anterior do mesmo pedido não é entregue enquanto a nova é gerada
            Util.excluirArquivo(arquivo);
            // The thread is named after the file; its finally block closes the connection through
            // ConnectionSql and removes the file from EM_GERACAO even when generation throws, so
            // polling is never blocked forever.
            new Thread(() -> {
                try {
                    new CargaBaseServidorHelper(request).cargaBase();
                } catch (Throwable e) {
                    LOG.erro(e);
                } finally {
                    ConnectionSql.closeConnection();
                    EM_GERACAO.remove(arquivo);
                }
            }, arquivo.getName()).start();
        }
        return okRequest("");
    }

    @POST
    @Path("/getarquivo/read")
    public Response getArquivo(String json) {
        File arquivo = CargaBaseServidorHelper.getArquivo(getObject(json, CargaBaseRequest.class));
        // A file still in EM_GERACAO, or not yet written, answers empty, so a partly written file
        // is never offered for download.
        return okRequest(!EM_GERACAO.contains(arquivo) && arquivo.isFile() ? arquivo.getName() : "");
    }
}
