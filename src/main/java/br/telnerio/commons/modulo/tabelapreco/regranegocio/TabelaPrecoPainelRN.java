package br.telnerio.commons.modulo.tabelapreco.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.TabelaPrecoPainel;
import br.telnerio.commons.domain.regranegocio.HierarquiaRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.tabelapreco.dao.TabelaPrecoPainelDAO;


public class TabelaPrecoPainelRN extends HierarquiaRN<TabelaPrecoPainel, TabelaPrecoPainelDAO> {

    public TabelaPrecoPainelRN() {
        super(new TabelaPrecoPainelDAO());
    }

    public TabelaPrecoPainelRN(TabelaPrecoPainelDAO dao) {
        super(dao);
    }

    public static TabelaPrecoPainelRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TabelaPrecoPainelRN.class);
    }

    @Override
    public TabelaPrecoPainelDAO getDao() {
        return (TabelaPrecoPainelDAO) super.getDao();
    }

    /** Inclui o painel com as imagens da tela (TabelaPrecoPainelView). */
    @Override
    public Long incluir(TabelaPrecoPainel painel, Sessao sessao) throws UnicoMensagemUsuarioException {
        Long id = super.incluir(painel, sessao);
        gravarImagens(sessao, painel, id);
        return id;
    }

    /** Altera o painel com as imagens da tela: as retiradas da tela são excluídas. */
    @Override
    public void alterar(TabelaPrecoPainel painel, Sessao sessao) throws UnicoMensagemUsuarioException {
        super.alterar(painel, sessao);
        gravarImagens(sessao, painel, painel.getId());
    }

    private void gravarImagens(Sessao sessao, TabelaPrecoPainel painel, Long id) throws UnicoMensagemUsuarioException {
        TabelaPrecoPainelImagemRN.getInstance().gravarDetalhes(sessao, painel.getImagens(),
                () -> TabelaPrecoPainelImagemRN.getInstance().buscarListaPorIds(id), imagem -> imagem.setIdTabelaPrecoPainel(id));
    }
}
