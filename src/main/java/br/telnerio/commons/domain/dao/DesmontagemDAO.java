/*
 * Loads disassemblies together with their origins and sums how much of an invoice item has already
 * been disassembled. Both tasks read the origin records through a fresh DesmontagemOrigemDAO.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.desmontagem.Desmontagem;
import br.telnerio.commons.domain.pojo.desmontagem.DesmontagemOrigem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import unnamed.XorStringDecoderB;

public class DesmontagemDAO extends AbstractDAO<Desmontagem> {

	/** A desmontagem com as suas origens, que a DesmontagemTransacao devolve ao gravar a alteração (DesmontagemRN.gravar as exclui e regrava). */
	@Override
	public Desmontagem buscarPorId(Long id) {
		// Origins are attached only when the disassembly was found; otherwise null is returned
		// unchanged.
		Desmontagem desmontagem = super.buscarPorId(id);
		if (desmontagem != null) {
			desmontagem.setListaOrigens(new DesmontagemOrigemDAO().buscarOrigensPorDesmontagem(id));
		}
		return desmontagem;
	}

	/** Quantidade ja desmontada do item da nota: o item e o documento de origem ficam nas origens das desmontagens (DesmontagemRN.getDesmontagemCabecalho). */
	public BigDecimal buscarQuantidadeDesmontadaPorNotaFiscalItem(Long id, String serieNota) {
		// Adds up the quantity of every origin that matches both the item id and the series.
		// Origins without a quantity are skipped, and no match gives zero. Example: origins of 2
		// and 3.5 give 5.5.
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, serieNota));
		return new DesmontagemOrigemDAO().buscarLista(condicoes.toArray(new Condicao[condicoes.size()])).stream()
				.map(DesmontagemOrigem::getQuantidade).filter(Objects::nonNull).reduce(BigDecimal.ZERO, BigDecimal::add);
	}
}
