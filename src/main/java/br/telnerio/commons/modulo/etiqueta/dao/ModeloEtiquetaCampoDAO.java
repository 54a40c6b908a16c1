/*
 * Looks up the fields of a label model through the inherited buscarLista, building the list of
 * filter conditions at run time.
 */
package br.telnerio.commons.modulo.etiqueta.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.ModeloEtiquetaCampoCommonDAO;
import br.telnerio.commons.domain.pojo.ModeloEtiquetaCampo;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ModeloEtiquetaCampoDAO extends ModeloEtiquetaCampoCommonDAO {

	/** Campos do modelo de etiqueta com os nomes informados (todos, se nenhum nome for dado). */
	public List<ModeloEtiquetaCampo> buscaCampos(Long idEtiqueta, String[] nomeCampos) {
		// The model id filter is always present.
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEtiqueta));
		// The name filter is added only for a non-null, non-empty array, so null and an empty
		// array both return every field of the model.
		if (nomeCampos != null && nomeCampos.length > 0) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object[]) nomeCampos));
		}
		// The list becomes an array of one or two conditions, sorted by a single ordering.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
