/*
 * Keeps the per-table concentrator settings that decide in which direction changes travel between
 * head office and branches, and saves the whole settings screen in one call. The two direction
 * checks accept an already loaded list, so a caller checking many tables avoids one database read
 * per table. A null list makes each check query the database. gravarConfiguracoes writes, in
 * order, the integration type, the table settings, the removed points and then the remaining
 * points.
 */
package br.telnerio.commons.modulo.concentrador.regranegocio;

import br.telnerio.commons.domain.pojo.concentrador.ConcentradorConfiguracao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.concentrador.dao.ConcentradorConfiguracaoDAO;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.concentrador.ConcentradorPonto;
import br.telnerio.commons.domain.pojo.concentrador.TipoIntegracaoConcentrador;
import java.util.List;
import unnamed.XorStringDecoderB;

public class ConcentradorConfiguracaoRN extends AbstractRegraNegocio<ConcentradorConfiguracao, ConcentradorConfiguracaoDAO> {

    public ConcentradorConfiguracaoRN() {
        super(new ConcentradorConfiguracaoDAO());
    }

    public ConcentradorConfiguracaoRN(ConcentradorConfiguracaoDAO dao) {
        super(dao);
    }

    public static ConcentradorConfiguracaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ConcentradorConfiguracaoRN.class);
    }

    @Override
    public ConcentradorConfiguracaoDAO getDao() {
        return (ConcentradorConfiguracaoDAO) super.getDao();
    }


    /**
     * Uses the given list when there is one, comparing table names without regard to case. An
     * empty list yields null without touching the database; only a null list falls back to a query
     * by table name.
     */
    private ConcentradorConfiguracao buscarConfiguracao(String nomeTabela, List<ConcentradorConfiguracao> configuracoes) {
        if (configuracoes != null) {
            // nomeTabela must not be null, since equalsIgnoreCase is called on it.
            return configuracoes.stream().filter(c -> nomeTabela.equalsIgnoreCase(c.getNomeTabela())).findFirst().orElse(null);
        }
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, nomeTabela));
    }

    /** Se as alteracoes da tabela feitas na matriz vao para as filiais (sem configuracao gravada, vao). */
    public boolean isTabelaGravaModificacoesMatrizParaFilial(String nomeTabela, List<ConcentradorConfiguracao> configuracoes) {
        ConcentradorConfiguracao configuracao = buscarConfiguracao(nomeTabela, configuracoes);
        // The two directions have opposite defaults. A table with no setting sends head-office
        // changes to branches but does not send branch changes to the head office.
        return configuracao == null || configuracao.isGravaModificacoesMatrizFilial();
    }

    /** Se as alteracoes da tabela feitas nas filiais vao para a matriz (so quando configurado). */
    public boolean isTabelaGravaModificacoesFilialParaMatriz(String nomeTabela, List<ConcentradorConfiguracao> configuracoes) {
        ConcentradorConfiguracao configuracao = buscarConfiguracao(nomeTabela, configuracoes);
        // A missing configuration gives false here, while the method above gives true.
        return configuracao != null && configuracao.isGravaModificacoesFilialMatriz();
    }

    /**
     * Grava o tipo de integracao (propriedade 142), a configuracao de cada tabela e os pontos do concentrador, excluindo os
     * pontos retirados da lista.
     */
    public void gravarConfiguracoes(Sessao sessao, TipoIntegracaoConcentrador tipoIntegracao, List<ConcentradorConfiguracao> configuracoes,
                                    List<ConcentradorPonto> pontos, List<ConcentradorPonto> pontosParaExcluir) throws UnicoMensagemUsuarioException {
        // A null type leaves the stored property as it was.
        if (tipoIntegracao != null) {
            PropriedadeRN.getInstance().setPropriedade(sessao, 142, tipoIntegracao.getId());
        }
        if (configuracoes != null) {
            for (ConcentradorConfiguracao configuracao : configuracoes) {
                // Each table is matched to its stored row by name, not by the caller's id. On a
                // match, the stored id is copied in and the row is updated; with no match, the
                // configuration is inserted.
                ConcentradorConfiguracao gravada = getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, configuracao.getNomeTabela()));
                if (gravada == null) {
                    incluir(configuracao, sessao);
                } else {
                    configuracao.setId(gravada.getId());
                    alterar(configuracao, sessao);
                }
            }
        }
        // Removed points are deleted before the remaining list is saved. A point with a null or
        // zero id was never stored, so it is skipped.
        if (pontosParaExcluir != null) {
            for (ConcentradorPonto ponto : pontosParaExcluir) {
                if (!Util.longNullOuZero(ponto.getId())) {
                    ConcentradorPontoRN.getInstance().excluir(ponto, sessao);
                }
            }
        }
        if (pontos != null) {
            for (ConcentradorPonto ponto : pontos) {
                // A null or zero id marks a new point to insert; any other id updates the existing
                // row.
                if (Util.longNullOuZero(ponto.getId())) {
                    ConcentradorPontoRN.getInstance().incluir(ponto, sessao);
                } else {
                    ConcentradorPontoRN.getInstance().alterar(ponto, sessao);
                }
            }
        }
    }
}
