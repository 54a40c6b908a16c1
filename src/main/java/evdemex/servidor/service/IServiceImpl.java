/*
 * Declares four POST endpoints without a body, each answering one fact about the server itself;
 * implementing classes supply the answers while the paths come from these annotations.
 */
package evdemex.servidor.service;

import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.core.Response;

/**
 * O que todo servidor do PDV responde sobre si mesmo: se está no ar, se é secundário, se a carga de base
 * secundária já foi feita hoje e os parâmetros do servidor primário.
 */
public interface IServiceImpl {

    @POST
    @Path("/ping/read")
    Response ping();

    @POST
    @Path("/isservidorsecundario/read")
    Response isServidorSecundario();

    @POST
    @Path("/iscargabasesecundariafeitahoje/read")
    Response isCargaBaseSecundariaFeitaHoje();

    @POST
    @Path("/getparametrosservidorprimario/read")
    Response getParametrosServidorPrimario();
}
