/*
 * Lists the ControleSupervisorPdv rows waiting for PDV replication, either for one operation id or
 * for rows recorded without an operation, always in one fixed Ordem.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.ControleSupervisorPdv;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusReplicacao;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ControleSupervisorPdvCommonDAO extends AbstractDAO<ControleSupervisorPdv> {

	public List<ControleSupervisorPdv> getListControleSupervisorFaltaReplicar(long valor1) {
		List<Condicao> condicoes = new ArrayList<>();
		// valor1 is a primitive long, so 0 stands for no operation. It selects rows whose
		// operation column is null and whose status equals REPLICAR_OPERACAO's id in string form.
		// Any other value filters by equality on that id alone.
		if (valor1 == 0L) {
			// liberações fora de uma operação (gravadas sem operação) que o PDV ainda não replicou
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, String.valueOf(StatusReplicacao.REPLICAR_OPERACAO.getId())));
		} else {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor1));
		}
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
