/*
 * For each map entry, runs one native update with the value (old id) as parameter 1 and the key
 * (new id) as parameter 2. Patch0003 is then applied, and everything is committed in one
 * transaction before an information message is shown.
 */
package br.telnerio.desktop.modulo.estoque.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.modulo.estoque.patches.Patch0003;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.util.Map;

import unnamed.XorStringDecoderA;

public class DistribuirEstoqueParaLocalEstoque
{
	public void distribuir(Sessao sessao, Map<Long, Long> map) throws UnicoMensagemUsuarioException
	{
		// Because the transaction starts before the updates, they and Patch0003 are committed
		// together. If an exception is thrown, no commit is reached here.
		ConnectionSql.inicioTransacao();

		for (Map.Entry<Long, Long> itemGrade : map.entrySet())
		{
			Long novoId = itemGrade.getKey();
			Long idOld = itemGrade.getValue();

			SqlNativo sqln = new SqlNativo(XorStringDecoderA.decryptWithFixedKey(""));
			sqln.setLong(1, idOld);
			sqln.setLong(2, novoId);
			sqln.executaUpdate();

			// Each statement is closed before the next entry is processed.
			sqln.close();
		}

		Patch0003.getInstance().aplicar(sessao);
		ConnectionSql.commit();

		MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
	}
}
