/*
 * Business rules for the links between a product family and its price lists, with storage
 * delegated to FamiliaProdutoPautaPrecoDAO. buscarListaPorIdFamilia adds the price list's name and
 * inactive flag to each link, while the other lookups return what the DAO returns. gravarLista
 * writes a whole list for one family, and FamiliaProdutoCommonRN calls it and excluirPorIdFamilia
 * when families are saved or removed.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.FamiliaProdutoPautaPrecoDAO;
import br.telnerio.commons.domain.pojo.FamiliaProdutoPautaPreco;
import br.telnerio.commons.domain.pojo.PautaPreco;

import java.util.Collections;
import java.util.List;

public class FamiliaProdutoPautaPrecoRN
    extends AbstractRegraNegocio<FamiliaProdutoPautaPreco, FamiliaProdutoPautaPrecoDAO> {

  public FamiliaProdutoPautaPrecoRN() {
    super(new FamiliaProdutoPautaPrecoDAO());
  }

  public FamiliaProdutoPautaPrecoRN(final FamiliaProdutoPautaPrecoDAO dao) {
    super(dao);
  }

  public void excluirPorIdFamilia(final Sessao sessao, final Long idFamilia) {
    this.getDao().excluirPorIdFamilia(sessao, idFamilia);
  }

  public List<FamiliaProdutoPautaPreco> buscarListaPorIdFamilia(final Long idFamilia) {
    // A null family id returns an immutable empty list without querying.
    if(idFamilia == null) {
      return Collections.emptyList();
    }
    final List<FamiliaProdutoPautaPreco> lista = this.getDao().buscarListaPorIdFamilia(idFamilia);
    if(!Util.listNullOrEmpty(lista)) {
      lista.forEach(item -> {
        // One PautaPrecoRN lookup per link; a link whose price list is not found keeps its name
        // and inactive values unchanged.
        final PautaPreco pauta = PautaPrecoRN.getInstance().buscarPorId(item.getIdPauta());
        if(pauta != null) {
          item.setNomePauta(pauta.getNome());
          item.setInativo(pauta.isInativo());
        }
      });
    }

    return lista;
  }

  public List<FamiliaProdutoPautaPreco> buscarListaPorIdFamiliaFilial(final Long idFamilia) {
    return this.getDao().buscarListaPorIdFamiliaFilial(idFamilia);
  }

  public FamiliaProdutoPautaPreco buscarPorIdFamiliaPauta(final Long idFamilia, final Long idPauta) {
    return this.getDao().buscarPorIdFamiliaPauta(idFamilia, idPauta);
  }

  public void gravarLista(final Sessao sessao, final Long idFamilia, final List<FamiliaProdutoPautaPreco> lista) throws UnicoMensagemUsuarioException {
    // A null or empty list writes nothing; each item gets the family id before it is saved, so
    // callers need not set it.
    if(!Util.listNullOrEmpty(lista)) {
      for(final FamiliaProdutoPautaPreco item : lista) {
        item.setIdFamilia(idFamilia);
        this.gravar(0, item, sessao);
      }
    }
  }

  public boolean isPossuiQuantidadeMinima(final Long idFamilia) {
    return this.getDao().isPossuiQuantidadeMinima(idFamilia);
  }

  public static FamiliaProdutoPautaPrecoRN getInstance() {
    return PoolRegraNegocio.getInstance().getRegraNegocio(FamiliaProdutoPautaPrecoRN.class);
  }
}
