/*
 * Business rules for DocumentacaoAtributo records over a DocumentacaoAtributoDAO, which is either
 * built here or injected. getInstance returns the pooled instance. Both lookups go through the
 * DAO: one lists the attributes of a class filtered by a flag, and the other finds a single
 * attribute by class and code.
 */
package br.telnerio.commons.modulo.documentacao.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.documentacao.DocumentacaoAtributo;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.documentacao.dao.DocumentacaoAtributoDAO;

import java.util.List;

import unnamed.XorStringDecoderB;

public class DocumentacaoAtributoRN extends AbstractRegraNegocio<DocumentacaoAtributo, DocumentacaoAtributoDAO> {

    public DocumentacaoAtributoRN() {
        super(new DocumentacaoAtributoDAO());
    }

    public DocumentacaoAtributoRN(DocumentacaoAtributoDAO dao) {
        super(dao);
    }

    public static DocumentacaoAtributoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(DocumentacaoAtributoRN.class);
    }

    @Override
    public DocumentacaoAtributoDAO getDao() {
        // The cast holds because both constructors hand a DocumentacaoAtributoDAO to the
        // superclass.
        return (DocumentacaoAtributoDAO) super.getDao();
    }

    public List<DocumentacaoAtributo> buscaAtributosPorClasse(Long id, boolean flag) {
        // The flag is compared as a number, so true becomes 1 and false becomes 0 before the
        // condition is built.
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, flag ? 1 : 0));
    }

    public DocumentacaoAtributo buscaAtributo(Long id, String codigo) {
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigo));
    }
}
