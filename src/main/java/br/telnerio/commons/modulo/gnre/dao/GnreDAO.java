package br.telnerio.commons.modulo.gnre.dao;

import br.telnerio.commons.domain.dao.GnreCommonDAO;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.gnre.Gnre;
import java.util.List;
import unnamed.XorStringDecoderB;

public class GnreDAO extends GnreCommonDAO {

    public List<Gnre> buscarListaPorIdNotaFiscal(Long idNotaFiscal) {
        return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscal));
    }

    public Gnre buscarPorIdNotaFiscal(Long idNotaFiscal) {
        return buscarPor(1, new Ordem(XorStringDecoderB.decode(""), true), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscal));
    }
}
