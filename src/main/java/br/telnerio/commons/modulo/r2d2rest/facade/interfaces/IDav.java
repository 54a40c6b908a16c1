/*
 * Contract for the sales (DAV) services that a facade offers the apps. Every service except the
 * business-hours check takes the app session type, answers with a JAX-RS Response and may throw
 * UnicoMensagemUsuarioException.
 */
package br.telnerio.commons.modulo.r2d2rest.facade.interfaces;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.enuns.TipoSessaoUnimobile;

import javax.ws.rs.core.Response;

/**
 * Servicos de venda (DAV) oferecidos aos aplicativos.
 */
public interface IDav {

    /**
     * Returns a plain boolean instead of a Response, so the caller decides how to answer when it
     * is false.
     */
    boolean validarHorarioAtendimento();

    Response putDAVList(TipoSessaoUnimobile tipoSessaoUnimobile) throws UnicoMensagemUsuarioException;

    Response buscaImpostosVenda(TipoSessaoUnimobile tipoSessaoUnimobile) throws UnicoMensagemUsuarioException;

    Response enviarDavPorEmail(TipoSessaoUnimobile tipoSessaoUnimobile) throws UnicoMensagemUsuarioException;

    Response getUltimasVendasList(TipoSessaoUnimobile tipoSessaoUnimobile) throws UnicoMensagemUsuarioException;

    Response getRankingVendas(TipoSessaoUnimobile tipoSessaoUnimobile) throws UnicoMensagemUsuarioException;

    Response getRankingProdutos(TipoSessaoUnimobile tipoSessaoUnimobile) throws UnicoMensagemUsuarioException;

    Response getRelatorioVendas(TipoSessaoUnimobile tipoSessaoUnimobile) throws UnicoMensagemUsuarioException;
}
