/*
 * Runs the foreign-key analysis when its action fires and shows the problems as a one-column
 * report. Problems are grouped by a text key built from table, column, referenced column and
 * referenced table, so problems sharing all four land in one group, and the groups are sorted by
 * that key as a string. Each group prints its key, then a row with the group size and the joined
 * values of its problems. An empty analysis still opens an empty report, and a
 * UnicoMensagemUsuarioException is passed to the shared error handler instead of leaving the
 * listener.
 */
package br.telnerio.desktop.modulo.ferramentas.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.ColunaTabelaComProblema;
import br.telnerio.commons.domain.regranegocio.AnaliseChavesEstrangeirasRN;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static unnamed.XorStringDecoderA.decryptWithFixedKey;

public class PatchVerificadorFK implements ActionListener {

	@Override
	public void actionPerformed(final ActionEvent event) {
		try {
			final List<ColunaTabelaComProblema> problemas = new AnaliseChavesEstrangeirasRN().analisaFks();
			// Insert at 0 on a fresh builder simply puts the prefix first; because this text is
			// also the sort key, groups are ordered by the prefix and then the table name.
			final List<Map.Entry<String, List<ColunaTabelaComProblema>>> grupos = problemas.stream().collect(Collectors.groupingBy(p -> {
				return new StringBuilder()
					.insert(0, decryptWithFixedKey("")).append(p.getTabela())
					.append(decryptWithFixedKey("")).append(p.getNomeColuna())
					.append(decryptWithFixedKey("")).append(p.getNomeColunaReferencia())
					.append(decryptWithFixedKey("")).append(p.getTabelaReferencia())
					.toString();
			})).entrySet().stream().sorted(Map.Entry.comparingByKey()).collect(Collectors.toList());
			
			final UViewer relatorio = new UViewer(true, decryptWithFixedKey(""), 1, null, new int[] { 25 });
			relatorio.inicioRelatorio();
			for (final Map.Entry<String, List<ColunaTabelaComProblema>> grupo : grupos) {
				relatorio.saltaLinha();
				relatorio.escreveTexto(grupo.getKey());
				
				relatorio.inicioLinha();
				// For a group of three problems with values 10, 11 and 12, the column reads 3, a
				// separator text, then the three values joined by the second separator.
				relatorio.escreveColuna(grupo.getValue().size() + decryptWithFixedKey("")
					+ Util.list2String(grupo.getValue().stream().map(ColunaTabelaComProblema::getValor).collect(Collectors.toList()), decryptWithFixedKey("")));
				
				relatorio.fimLinha();
			}
			relatorio.fimRelatorio();
			
			JanelaRelatorio2.visualizar(relatorio.getRemessa());
			
		} catch (final UnicoMensagemUsuarioException ex) {
			UnicoTratamentoExcecao.tratarErro(ex);
		}
	}

}
