/*
 * Asks the database manager for a list of foreign keys through
 * analiseImplantacaoChavesEstrangeiras and shows them in a formatted-text report. Each key gets
 * two lines: first its table, name and referenced table, then the SQL text of a query the manager
 * builds for that key's orphan records. A null or empty list raises a user message instead of
 * producing a report.
 */
package br.telnerio.desktop.modulo.ferramentas.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.patch.AbstractPatch;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.core.sql.model.ChaveEstrangeira;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.util.List;

import static unnamed.XorStringDecoderA.decryptWithFixedKey;

@SuppressWarnings("unchecked")
public class ImplantacaoChaveEstrangeira extends AbstractPatch {

	@Override
	public void aplicar(final Sessao sessao) throws UnicoMensagemUsuarioException {
		final List<ChaveEstrangeira> chaves = SGBDManager.getInstance().analiseImplantacaoChavesEstrangeiras();
		if(Util.collectionNullOrEmpty(chaves)) {
			throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""), decryptWithFixedKey(""));
		}
		
		// The three widths of 50 serve the three-column key rows, while the SQL line below is
		// written with escreveTexto rather than as columns.
		final UViewer relatorio = new UViewer(SaidaRelatorio.TEXTO_FORMATADO, decryptWithFixedKey(""), new int[]{50, 50, 50});
		relatorio.inicioRelatorio();
		relatorio.inicioTitulo();
		relatorio.escreveTitulo(decryptWithFixedKey(""), false);
		relatorio.escreveTitulo(decryptWithFixedKey(""), false);
		relatorio.escreveTitulo(decryptWithFixedKey(""), false);
		relatorio.fimTitulo();
		
		for (final ChaveEstrangeira chaveEstrangeira : chaves) {
			relatorio.inicioLinha();
			relatorio.escreveColuna(chaveEstrangeira.getNomeTabela());
			relatorio.escreveColuna(chaveEstrangeira.getNome());
			relatorio.escreveColuna(chaveEstrangeira.getTabelaReferencia());
			relatorio.fimLinha();
			
			relatorio.inicioLinha();
			// The USelect is built separately for each key and only rendered to SQL text by
			// geraSql for display; nothing here runs it against the database.
			final USelect select = SGBDManager.getInstance().getSqlRegistrosOrfaosChaveEstrangeira(chaveEstrangeira);
			relatorio.escreveTexto(SGBDManager.getInstance().geraSql(select));
			relatorio.fimLinha();			
		}
		relatorio.fimRelatorio();
		
		JanelaRelatorio2.visualizar(relatorio.getRemessa());
	}

}
