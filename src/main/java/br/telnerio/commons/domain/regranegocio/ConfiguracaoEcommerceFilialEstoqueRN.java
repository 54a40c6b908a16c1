/*
 * Business rules for the branch and stock-location rows attached to an e-commerce configuration.
 * Loading fills each row's display names for its branch and stock location, with a fallback text
 * built around the id when the name lookup comes back empty. Saving deletes every row on the
 * configuration's exclusion list first. It then drops from the list every row that already has an
 * id, and inserts the rest with operation 0 under the configuration's id.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ConfiguracaoEcommerceFilialEstoqueDAO;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerceFilialEstoque;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;

import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Classe de regras de negócio de ConfiguracaoEcommerceFilialEstoque
 */
public class ConfiguracaoEcommerceFilialEstoqueRN extends AbstractRegraNegocio<ConfiguracaoEcommerceFilialEstoque, ConfiguracaoEcommerceFilialEstoqueDAO> {

    public ConfiguracaoEcommerceFilialEstoqueRN() {
        super(new ConfiguracaoEcommerceFilialEstoqueDAO());
    }

    public static ConfiguracaoEcommerceFilialEstoqueRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ConfiguracaoEcommerceFilialEstoqueRN.class);
    }

    /**
     * Display names are filled only for rows with a nonzero id, so rows with a null or zero id
     * keep whatever name they already had.
     */
    public List<ConfiguracaoEcommerceFilialEstoque> buscarListaPorIdConfiguracaoEcommerce(final Long idConfiguracaoEcommerce) {
        List<ConfiguracaoEcommerceFilialEstoque> lista = this.getDao().buscarListaPorIdConfiguracaoEcommerce(idConfiguracaoEcommerce);
        if (!Util.listNullOrEmpty(lista)) {
            for (ConfiguracaoEcommerceFilialEstoque filialEstoque : lista) {
                if (!Util.longNullOuZero(filialEstoque.getIdFilial())) {
                    // Reads one property value of the branch by id, and the cast assumes that
                    // value is a String.
                    String nomeFilial = (String) FilialRN.getInstance().buscarValorPorID(filialEstoque.getIdFilial(), XorStringDecoderB.decryptWithFixedKey(""));
                    // Falls back to prefix + id + suffix, such as prefix + 12 + suffix for branch
                    // 12, so the screen still shows the id when no name is found.
                    filialEstoque.setNomeFilial(!Util.stringNullOrEmpty(nomeFilial) ? nomeFilial :
                            new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(filialEstoque.getIdFilial()).append(XorStringDecoderB.decryptWithFixedKey(""))
                                    .toString());
                }
                if (!Util.longNullOuZero(filialEstoque.getIdLocalEstoque())) {
                    // Same lookup and fallback as for the branch, applied to the stock location.
                    String nomeLocalEstoque = (String) LocalEstoqueCommonRN.getInstance().buscarValorPorID(filialEstoque.getIdLocalEstoque(), XorStringDecoderB.decryptWithFixedKey(""));
                    filialEstoque.setNomeLocalEstoque(!Util.stringNullOrEmpty(nomeLocalEstoque) ? nomeLocalEstoque :
                            new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(filialEstoque.getIdLocalEstoque()).append(XorStringDecoderB.decryptWithFixedKey("")).toString());
                }
            }
        }
        return lista;
    }

    public void gravarConfiguracaoEcommerce(final ConfiguracaoEcommerce configuracaoEcommerce, final Sessao sessao) throws UnicoMensagemUsuarioException {
        if (configuracaoEcommerce != null) {
            // Exclusão
            if (!Util.listNullOrEmpty(configuracaoEcommerce.getListaConfiguracaoEcommerceFilialEstoqueExcluir())) {
                for (ConfiguracaoEcommerceFilialEstoque filialEstoqueExcluir : configuracaoEcommerce.getListaConfiguracaoEcommerceFilialEstoqueExcluir()) {
                    // Deletions run before inserts and go straight through the inherited excluir,
                    // one call per row.
                    super.excluir(filialEstoqueExcluir, sessao);
                }
            }
            // Inclusão apenas dos registros ainda sem id
            List<ConfiguracaoEcommerceFilialEstoque> listaConfiguracaoEcommerceFilialEstoque = configuracaoEcommerce.getListaConfiguracaoEcommerceFilialEstoque();
            // Mutates the list returned by the getter. For example, rows with ids 5, null and 0
            // leave only the null and 0 rows, because 5 is already stored.
            listaConfiguracaoEcommerceFilialEstoque.removeIf((ce) -> {
                if (!Util.longNullOuZero(ce.getId())) {
                    return true;
                }
                return false;
            });
            if (!Util.listNullOrEmpty(listaConfiguracaoEcommerceFilialEstoque)) {
                for (ConfiguracaoEcommerceFilialEstoque filialEstoque : listaConfiguracaoEcommerceFilialEstoque) {
                    // Each new row gets the parent configuration's id before saving, so the parent
                    // must already have its id by this point.
                    filialEstoque.setIdConfiguracaoEcommerce(configuracaoEcommerce.getId());
                    // Operation 0 inserts. Rows that already had an id are dropped earlier and
                    // never updated here.
                    super.gravar(0, filialEstoque, sessao);
                }
            }
        }
    }

}
