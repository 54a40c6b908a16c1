/*
 * Reads rows that tie a promotion and supplier pair to a product hierarchy. After the inherited
 * mapping, each record gets the hierarchy's name from HierarquiaGrupoProdutoRN.
 */
package br.telnerio.commons.modulo.vendas.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.PromocaoFornecedorHierarquiaCommonDAO;
import br.telnerio.commons.domain.pojo.Hierarquia;
import br.telnerio.commons.domain.pojo.PromocaoFornecedorHierarquia;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;

import unnamed.XorStringDecoderB;

public class PromocaoFornecedorHierarquiaDAO extends PromocaoFornecedorHierarquiaCommonDAO {

    /**
     * Three conditions must all match: promotion, supplier and hierarchy id. They go to the
     * inherited buscarPor together.
     */
    public PromocaoFornecedorHierarquia buscaPorPromocaoFornecedor(final Long idPromocao, final Long idFornecedor,
            final Long idHierarquia) {
        return buscarPor(new Condicao[]{new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idPromocao),
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFornecedor),
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idHierarquia)});
    }

    @Override
    protected PromocaoFornecedorHierarquia getObjeto(Sql sql) {

        PromocaoFornecedorHierarquia promocaoFornecedorHierarquia = super.getObjeto(sql);
        // A null mapping is returned as is. Otherwise one buscarPorId call per row fills the name,
        // which stays unset when no hierarchy is found.
        if (promocaoFornecedorHierarquia != null) {
            Hierarquia hierarquia = HierarquiaGrupoProdutoRN.getInstance()
                    .buscarPorId(promocaoFornecedorHierarquia.getIdHierarquia());
            if (hierarquia != null) {
                promocaoFornecedorHierarquia.setNomeHierarquia(hierarquia.getNome());
            }
        }
        return promocaoFornecedorHierarquia;
    }

}
