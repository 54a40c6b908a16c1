/*
 * Stock-adjustment data access: pending adjustments per branch and user, lookups by id or by
 * invoice, a code check, and a mobile count list from native SQL.
 */
package br.telnerio.commons.modulo.estoque.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.AjusteEstoque;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.pojo.ContagemMobile;
import java.util.List;
import unnamed.XorStringDecoderB;

public class AjusteEstoqueDAO extends AbstractDAO<AjusteEstoque> {

    /** Diz se algum ajuste tem código com letras (e então o código não pode ser ordenado como número). */
    public boolean codigoDocumentoContemAlfanumerico() {
        // The answer rests only on whether the native query returns a value at all; any non-null
        // result means true.
        return SqlNativo.executaQueryValor(XorStringDecoderB.decode("")) != null;
    }

    public String buscarCodigoAjusteEstoque(Long id) {
        // Reads one column by id; a missing value gives null rather than the text "null".
        Object codigo = buscarValorPorID(id, XorStringDecoderB.decode(""));
        return codigo == null ? null : codigo.toString();
    }

    public List<AjusteEstoque> buscarListaAjusteEstoquePendente(Sessao sessao, Long idUsuario) {
        // Three conditions are combined: the session's branch, the user, and EnumSimNao.NAO as an
        // int; sessao and its filial must not be null.
        return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getFilial().getId()), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idUsuario), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
    }

    public AjusteEstoque buscarAjusteEstoquePendente(Sessao sessao, Long idUsuario) {
        // Same filters as the list, limited to one row by the given ordering with flag true.
        return buscarPor(1, new Ordem(XorStringDecoderB.decode(""), true), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getFilial().getId()), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idUsuario),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
    }

    public AjusteEstoque buscarPorIdNotaFiscalControlePerda(Long idNotaFiscal) {
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscal));
    }

    public List<ContagemMobile> buscarListaContagemMobile(Long idFilial) {
        SqlNativo sql = new SqlNativo(XorStringDecoderB.decode(""));
        // The filial id fills the first placeholder, and each result row becomes a ContagemMobile
        // through the constructor reference.
        sql.setLong(1, idFilial);
        return sql.executaQueryToObject(ContagemMobile::new);
    }
}
