package evdemex.servidor.service;

import javax.ws.rs.core.Response;

/**
 * O que todo servidor do PDV responde sobre si mesmo: se está no ar, se é secundário, se a carga de base
 * secundária já foi feita hoje e os parâmetros do servidor primário.
 */
public interface IServiceImpl {

    Response ping();

    Response isServidorSecundario();

    Response isCargaBaseSecundariaFeitaHoje();

    Response getParametrosServidorPrimario();
}
