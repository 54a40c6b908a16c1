/*
 * Lists the links between promotions and finalizers, for one promotion or for several. Each mapped
 * record is named through FinalizadorRN, which is searched by the finalizer code stored on the
 * link.
 */
package br.telnerio.commons.modulo.vendas.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.PromocaoFinalizador;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorRN;

import java.util.List;

import unnamed.XorStringDecoderB;

public class PromocaoFinalizadorDAO  extends AbstractDAO<PromocaoFinalizador>{

    public List<PromocaoFinalizador> buscarListaPorPromocao(Long idPromocao) {
    	return buscarLista(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idPromocao));
    }
    
    public List<PromocaoFinalizador> buscarListaPorPromocoes(List<Long> idPromocao) {
    	// The list becomes a Long array for the CONTIDO_EM condition, so a null list throws a
    	// NullPointerException here.
    	return buscarLista(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idPromocao.toArray(new Long[0])));
    }
    
    @Override
    protected PromocaoFinalizador getObjeto(Sql sql) {
    	PromocaoFinalizador promocaoFinalizador = super.getObjeto(sql);
        
        // One buscarPorCodigo call per mapped row. When no finalizer is found, the name stays
        // unset.
        Finalizador finalizador = FinalizadorRN.getInstance().buscarPorCodigo(promocaoFinalizador.getFinalizador());
        
        if (finalizador != null) {
        	promocaoFinalizador.setNomeFinalizador(finalizador.getNome());
        }
        return promocaoFinalizador;
    }
}
