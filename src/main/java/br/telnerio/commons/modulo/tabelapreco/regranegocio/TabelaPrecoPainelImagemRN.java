/*
 * Business rule for price panel images. It loads one panel's images with an equality condition on
 * the panel id, and it merges the images of a shown panel with those of its main panel.
 */
package br.telnerio.commons.modulo.tabelapreco.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.TabelaPrecoPainelImagem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.tabelapreco.dao.TabelaPrecoPainelImagemDAO;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class TabelaPrecoPainelImagemRN extends AbstractRegraNegocio<TabelaPrecoPainelImagem, TabelaPrecoPainelImagemDAO> {

    public TabelaPrecoPainelImagemRN() {
        super(new TabelaPrecoPainelImagemDAO());
    }

    public TabelaPrecoPainelImagemRN(TabelaPrecoPainelImagemDAO dao) {
        super(dao);
    }

    public static TabelaPrecoPainelImagemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TabelaPrecoPainelImagemRN.class);
    }

    @Override
    public TabelaPrecoPainelImagemDAO getDao() {
        return (TabelaPrecoPainelImagemDAO) super.getDao();
    }

    /** Imagens cadastradas para o painel de preços. */
    public List<TabelaPrecoPainelImagem> buscarListaPorIds(Long idTabelaPrecoPainel) {
        // A null id returns a new, mutable empty list without running a query.
        if (idTabelaPrecoPainel == null) {
            return new ArrayList<>();
        }
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idTabelaPrecoPainel));
    }

    /**
     * Imagens exibidas num painel do catálogo: as do painel (tabela) mostrado e as do painel de preços principal a que
     * ele pertence.
     */
    public List<TabelaPrecoPainelImagem> buscarListaPorIds(Long idTabelaPreco, Long idTabela) {
        // The shown table's images come first. The main panel's images are appended only when its
        // id is non-null and different, so one panel is never loaded twice. For example, (5, 5)
        // queries once, (5, 9) gives 9's images and then 5's, and (null, 9) gives only 9's.
        List<TabelaPrecoPainelImagem> imagens = new ArrayList<>(buscarListaPorIds(idTabela));
        if (idTabelaPreco != null && !idTabelaPreco.equals(idTabela)) {
            imagens.addAll(buscarListaPorIds(idTabelaPreco));
        }
        return imagens;
    }
}
