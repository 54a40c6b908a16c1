/*
 * Data access for NcmClassificacaoTributaria, adding the list of links that belong to one NCM.
 */
package br.telnerio.commons.modulo.fiscal.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.fiscal.NcmClassificacaoTributaria;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import java.util.List;
import unnamed.XorStringDecoderB;

public class NcmClassificacaoTributariaDAO extends AbstractDAO<NcmClassificacaoTributaria> {

    public List<NcmClassificacaoTributaria> buscarPorIdNcm(Long idNcm) {
        // Returns every link of the NCM, not just one, ordered on a single column.
        return buscarLista(new Ordem(XorStringDecoderB.decode(""), true), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNcm));
    }
}
