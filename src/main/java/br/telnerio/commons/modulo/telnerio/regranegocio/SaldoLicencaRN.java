/*
 * Works on SaldoLicenca rows found by client and product and applies movements to them.
 * atualizarSaldo turns the movement into a signed quantity and looks the pair up through the
 * SaldoLicencaDAO. It then either inserts a new row with that quantity or adds the quantity to the
 * stored one, saving through the base incluir or alterar. Plain lookups go straight to the DAO,
 * and the grid method lists one client's rows.
 */
package br.telnerio.commons.modulo.telnerio.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.domain.pojo.SaldoLicenca;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimentoLicenca;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.telnerio.dao.SaldoLicencaDAO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class SaldoLicencaRN extends AbstractRegraNegocio<SaldoLicenca, SaldoLicencaDAO>{

	public SaldoLicencaRN() {
		super(new SaldoLicencaDAO());
	}

	public static SaldoLicencaRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(SaldoLicencaRN.class);
	}
	
	public List<SaldoLicenca> buscarListaPorIdCliente(Long idCliente){
		return getDao().buscarListaPorIdCliente(idCliente);
	}

	/**
	 * Worked example: a stored quantity of 10 and a SAIDA of 3 become 10 + (-3) = 7, while an
	 * entry of 3 on a pair with no row yet creates a row holding 3. Any movement type other than
	 * SAIDA, including null, is added unchanged because the constant is on the left of equals.
	 */
	public void atualizarSaldo(Sessao sessao, Long idCliente, Long idProduto, TipoMovimentoLicenca tipoMovimento,	BigDecimal quantidade) throws UnicoMensagemUsuarioException {
		if(TipoMovimentoLicenca.SAIDA.equals(tipoMovimento)){
			quantidade = quantidade.negate();
		}
		SaldoLicenca saldoLicenca = getDao().buscarPorIdClienteIdProduto(idCliente, idProduto);
		// The first movement for a pair creates its row with the signed quantity, so a first SAIDA
		// leaves a row holding a negative amount.
		if(saldoLicenca == null){
			saldoLicenca = new SaldoLicenca();
			saldoLicenca.setIdCliente(idCliente);
			saldoLicenca.setIdProduto(idProduto);
			saldoLicenca.setQuantidade(quantidade);
			incluir(saldoLicenca, sessao);
		}else{
			saldoLicenca.setQuantidade(saldoLicenca.getQuantidade().add(quantidade));
			alterar(saldoLicenca, sessao);
		}
	}

	public SaldoLicenca buscarPorIdClienteIdProduto(Long idCliente, Long idProduto) {
		return getDao().buscarPorIdClienteIdProduto(idCliente, idProduto);
	}

	public GridControler getGridPorIdCliente(Sessao sessao, Long idCliente) {
		
		//Colunas da lista
		List<ColunaSQL> c2 = new ArrayList<ColunaSQL>();
		c2.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 0, false));
		c2.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), "", 200, true, new String[]{XorStringDecoderB.decryptWithFixedKey("")}));
		c2.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), "", 200, true, new String[]{XorStringDecoderB.decryptWithFixedKey("")}));
		c2.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 100, true));		
		
		GridControler gc = new GridControler<>(sessao,this, c2);
		
		//Tabela usada na busca
		gc.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		//Condicao de Busca
		gc.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), 	Operador.IGUAL, idCliente));
		// This default condition is added next to the client filter and compares against
		// BigDecimal.ZERO with MAIOR_QUE. Rows whose compared value is zero or below therefore
		// stay stored but are left out of the grid.
		gc.addCodicaoDefault(new Condicao("", Operador.MAIOR_QUE, BigDecimal.ZERO));
		//Ordem de Busca
		gc.setOrdemDefault(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));
		
		return gc;
	}

}
