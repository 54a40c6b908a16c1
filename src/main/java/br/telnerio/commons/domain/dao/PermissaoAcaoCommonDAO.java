package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.PermissaoAcao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import java.util.List;
import unnamed.XorStringDecoderB;

public class PermissaoAcaoCommonDAO extends AbstractDAO<PermissaoAcao> {

	public List<PermissaoAcao> buscarListaPorIdPerfilIdPrograma(Long idPerfil, int idPrograma) {
		return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPerfil), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPrograma));
	}
}
