/*
 * Business rule for credit-generating operations: it keeps their table in step with the
 * TabelaOperacaoGeradoraCredito enum and maps a CFOP to an operation code. atualizaTabela and
 * buscaOperacaoGeradora both look records up with the inherited buscarPorCodigo, so the stored
 * codigo is the enum id as text. The object obtained from PoolRegraNegocio is kept in a static
 * field after the first getInstance call.
 */
package br.telnerio.commons.sped.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.sped.OperacaoGeradoraCredito;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.sped.contribuicoes.TabelaOperacaoGeradoraCredito;
import br.telnerio.commons.sped.dao.OperacaoGeradoraCreditoDAO;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class OperacaoGeradoraCreditoRN extends AbstractRegraNegocio<OperacaoGeradoraCredito, OperacaoGeradoraCreditoDAO> {
	
	private static OperacaoGeradoraCreditoRN instance;

	public OperacaoGeradoraCreditoRN() {
		super(new OperacaoGeradoraCreditoDAO());
	}

	public static OperacaoGeradoraCreditoRN getInstance() {

		// Only the first call reaches the pool; later calls return the stored reference.
		if (instance == null) {
			instance = PoolRegraNegocio.getInstance().getRegraNegocio(OperacaoGeradoraCreditoRN.class);
		}

		return instance;
	}

	@Override
	public GridControler getGrid(Sessao sessao) {

		List<ColunaSQL> listaColunas = new ArrayList<ColunaSQL>();
		listaColunas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 0, false));
		listaColunas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 50, true));
		listaColunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 100, true));
		listaColunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 50, true));

		return new GridControler<OperacaoGeradoraCreditoRN>(sessao, this, listaColunas);
	}

	public void atualizaTabela(Sessao sessao) throws UnicoMensagemUsuarioException {
		// Upsert per enum constant: a row found by code is refreshed and a missing one is created.
		// Running this again adds no duplicates, and it overwrites any edited description or base
		// code with the enum values.
		for (TabelaOperacaoGeradoraCredito codigo : TabelaOperacaoGeradoraCredito.values()) {
			OperacaoGeradoraCredito operacaoGeradoraCredito = buscarPorCodigo(codigo.getId().toString());
			if (operacaoGeradoraCredito == null) {
				operacaoGeradoraCredito = new OperacaoGeradoraCredito();
				operacaoGeradoraCredito.setCodigo(codigo.getId().toString());
			}
			operacaoGeradoraCredito.setDescricao(codigo.getDescricao());
			operacaoGeradoraCredito.setCodigoBaseCalculoCredito(codigo.getCodigoNatureza());
			// A null id marks an object not yet persisted, which sends it to incluir rather than
			// alterar.
			if (operacaoGeradoraCredito.getId() == null) {
				incluir(operacaoGeradoraCredito, sessao);
			} else {
				alterar(operacaoGeradoraCredito, sessao);
			}
		}
	}

	public OperacaoGeradoraCredito buscaOperacaoGeradora(String cfop, String ufOrigem, Filial filial) {

		// The prefix depends on whether the origin state equals the branch's state, equals one
		// fixed state value, or is anything else; ufOrigem and cfop must not be null.
		String primeiraParte = "";

		if (ufOrigem.equalsIgnoreCase(filial.getEstado())) {
			primeiraParte = "";
		} else if (ufOrigem.equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))) {
			primeiraParte = "";
		} else {
			primeiraParte = "";
		}

		// Apenas os 4 primeiros digitos serão analisados
		if (cfop.length() > 4) {
			cfop = cfop.substring(0, 4);
		}

		// Example: "51021" is first cut to "5102". If it does not already start with the prefix,
		// its first character is replaced by that prefix. An empty CFOP is looked up unchanged.
		if (!cfop.startsWith(primeiraParte) && !cfop.isEmpty()) {
			cfop = primeiraParte + cfop.substring(1);
		}

		return buscarPorCodigo(cfop);
	}

}
