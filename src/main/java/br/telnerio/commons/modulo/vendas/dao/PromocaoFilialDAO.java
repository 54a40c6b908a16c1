/*
 * Reads the links between promotions and branches. After the inherited mapping, each record is
 * filled with the branch's code, name and CNPJ, looked up through FilialRN. The lookup by
 * promotion and branch id goes through the same mapping.
 */
package br.telnerio.commons.modulo.vendas.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.PromocaoFilialCommonDAO;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.PromocaoFilial;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;

import unnamed.XorStringDecoderB;

public class PromocaoFilialDAO extends PromocaoFilialCommonDAO {

    /**
     * Both ids must match in the same record, since the two conditions reach the inherited
     * buscarPor together.
     */
    public PromocaoFilial buscaPorPromocaoFilial(final Long idPromocao, final Long idFilial) {
        return buscarPor(new Condicao[]{
            new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idPromocao),
            new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFilial)});
    }
    
    @Override
    protected PromocaoFilial getObjeto(Sql sql) {
        PromocaoFilial promocaoFilial = super.getObjeto(sql);
        
        if (promocaoFilial != null) {
            Filial filial = FilialRN.getInstance().buscarPorId(promocaoFilial.getIdFilial());
            
            // If the branch is not found, all three display fields stay unset, but the record is
            // still returned.
            if (filial != null) {
                promocaoFilial.setCodigoFilial(filial.getCodigo());
                promocaoFilial.setDescricaoFilial(filial.getNome());
                promocaoFilial.setCnpjFilial(filial.getCnpj());
            }
        }
        return promocaoFilial;
    }
}
