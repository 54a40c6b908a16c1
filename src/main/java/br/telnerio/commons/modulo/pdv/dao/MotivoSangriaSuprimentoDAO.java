/*
 * Looks up MotivoSangriaSuprimento records by type or by numeric code.
 */
package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoSangriaSuprimento;
import br.telnerio.commons.domain.pojo.pafecf.MotivoSangriaSuprimento;

import java.util.List;

import unnamed.XorStringDecoderB;

public class MotivoSangriaSuprimentoDAO extends AbstractDAO<MotivoSangriaSuprimento> {

    public List<MotivoSangriaSuprimento> buscarListaPorTipo(TipoSangriaSuprimento tipo) {
        // Compares with tipo.getId(), so tipo must not be null; results follow a chosen column's
        // order rather than CAMPO_ID.
        return buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipo.getId()));
    }

    public MotivoSangriaSuprimento buscarPorCodigo(int codigo) {
        // Single record whose code column equals codigo.
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigo));
    }
}
