package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.pafecf.EnvioCresceVendas;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.EnvioCresceVendasDAO;

import unnamed.XorStringDecoderB;

public class EnvioCresceVendasRN extends AbstractRegraNegocio<EnvioCresceVendas, EnvioCresceVendasDAO> {

    public EnvioCresceVendasRN() {
        super(new EnvioCresceVendasDAO());
    }

    public EnvioCresceVendas buscarPorOperacao(Long idOperacao) {
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOperacao));
    }

    /**
     * Registra (ou reabre) a pendência de envio da operação ao Cresce Vendas: compra ou cancelamento.
     */
    public void addPendencia(Sessao sessao, Long idOperacao, boolean cancelamento) throws UnicoMensagemUsuarioException {
        EnvioCresceVendas envio = buscarPorOperacao(idOperacao);
        boolean novo = envio == null;
        if (novo) {
            envio = new EnvioCresceVendas();
            envio.setIdOperacao(idOperacao);
        }
        envio.setCancelamento(cancelamento);
        envio.setEnviado(false);
        envio.setDataHoraInclusao(DataHoraFactory.getDataHora());
        envio.setExcecao(null);
        envio.setMensagemExcecao(null);
        if (novo) {
            incluir(envio, sessao);
        } else {
            alterar(envio, sessao);
        }
    }

    /** Marca o envio da operação como feito. */
    public void concluirEnvio(Sessao sessao, Long idOperacao) throws UnicoMensagemUsuarioException {
        EnvioCresceVendas envio = buscarPorOperacao(idOperacao);
        if (envio == null) {
            return;
        }
        envio.setEnviado(true);
        envio.setDataHoraEnvio(DataHoraFactory.getDataHora());
        envio.setExcecao(null);
        envio.setMensagemExcecao(null);
        alterar(envio, sessao);
    }

    /** Guarda no envio o erro da última tentativa (a pendência continua aberta). */
    public void setException(EnvioCresceVendas envio, UnicoMensagemUsuarioException excecao) {
        envio.setEnviado(false);
        envio.setMensagemExcecao(excecao.getMessage());
        envio.setExcecao(Util.getStackTrace(excecao));
    }

    public static EnvioCresceVendasRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(EnvioCresceVendasRN.class);
    }
}
